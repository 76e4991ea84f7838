/*
 * Collects a cooperation request made of a name, a gender chosen in a picker, and a phone number.
 * It checks each field, then posts them as a string map through requestCooperation. The screen
 * closes only when the server replies with code 0. The picker sets mSex, and submit reads it to
 * tell whether a gender was chosen.
 */
package pro.calratra.yijiake.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 简述:  寻求合作
 */
class SeekCooperationActivity : BaseActivity() {
    val TAG = "SeekCooperationActivity"

    private var pvOptions: OptionsPickerView<String>? = null
    /**
     * The index of the chosen label becomes the gender value, so "女" is sent as "0" and "男" as
     * "1".
     */
    private val list = ArrayList<String>()
    /**
     * Stays empty until the picker is confirmed; submit treats empty as no gender chosen.
     */
    var mSex = ""
    override fun initLayout(): Int {
        return R.layout.activity_seek_cooperation
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "寻求合作"
        findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    override fun initData() {
        // The picker is built before the tv_select click handler is attached, so pvOptions is
        // already set when the user taps.
        initPickView()

        findViewById<TextView>(R.id.tv_select).setOnClickListener { pvOptions?.show() }
        findViewById<Button>(R.id.btn_submit).setOnClickListener { submit() }

    }

    fun initPickView() {
        list.add("女")
        list.add("男")

        pvOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                findViewById<TextView>(R.id.tv_select).text = list[options1]
                mSex = "" + options1
            })
            .build()

        pvOptions?.setNPicker(list, null, null)
        // Only moves the wheel to "女"; mSex stays empty until the user confirms a choice.
        pvOptions?.setSelectOptions(0)
    }

    /**
     * Checks name, then gender, then phone; the first empty field shows a toast and stops, and
     * nothing is sent. Only emptiness is checked, not the phone format.
     */
    private fun submit() {
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        val phone = findViewById<EditText>(R.id.et_tel).text.toString()

        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入您的姓名！")
            return
        }
        if (StringUtils.isEmpty(mSex)) {
            ToastUtils.showShort("请选择性别！")
            return
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入您的手机号码！")
            return
        }

        val map = HashMap<String, String>()
        map["gender"] = mSex
        map["phone"] = phone
        map["userName"] = name

        LogUtils.i(TAG, "submit map:" + map.toString())

        // Both callbacks call hideLoading, so the indicator is cleared on success, on a server
        // error and on a network failure.
        showLoading()

        mRetrofitUtils.request(this@SeekCooperationActivity).requestCooperation(map)
            .enqueue(object : Callback<Result<Data>> {
                // A network failure is only logged; the user sees no message and stays on the
                // form.
                override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                    hideLoading()
                    LogUtils.e("onResponse", t.toString())
                }

                override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                    hideLoading()
                    LogUtils.i("onResponse", "" + response.toString())
                    LogUtils.i("onResponse", "" + Gson().toJson(response.body()))
                    // Code 0 means success; any other code, or a missing body, shows the body's
                    // message, which is null when there is no body.
                    if (null != response.body() && response.body()!!.code == 0) {
                        ToastUtils.showShort("提交成功！")
                        finish()
                    } else
                        ToastUtils.showShort(response.body()?.message)
                }

            })


    }
}
