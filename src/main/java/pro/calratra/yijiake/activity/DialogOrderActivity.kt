/*
 * Collects a contact name and phone for the house given by the mHouseId extra, then fetches two
 * payment signatures in sequence before opening PayActivity. Submit first checks name, phone and
 * Constants.mEarnestMoney. getAliSignature stores its result in Constants.mAliSignature and, only
 * on code 0, calls getWeChatSignature. That call stores the JSON of its data in
 * Constants.mWeChatSignature and starts PayActivity for a result. When PayActivity returns any
 * data Intent, this activity reports RESULT_OK to its caller and closes.
 */
package pro.calratra.yijiake.activity

import android.app.Activity
import android.content.Intent

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_dialog_order.*

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.FileBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.bean.WeChatPayBean
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.wxapi.PayActivity

import retrofit2.Call
import retrofit2.Response

class DialogOrderActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_dialog_order

    val TAG = "DialogOrderActivity"

    /**
     * Stays null until initPickView runs; the safe call makes a tap on the sex field before then
     * do nothing.
     */
    private var pvOptions: OptionsPickerView<String>? = null

    private val list = ArrayList<String>()
    /**
     * Index of the picked entry in list, 0 or 1; it starts at 0 to match the preselected option.
     */
    private var mSex = 0

    override fun initView() {

        iv_dialog_delete.setOnClickListener {
            finish()
        }

        tv_dialog_sex.setOnClickListener {
            pvOptions?.show()
        }
    }

    private var mHouseId = 0
    override fun initData() {
        // Falls back to -1 when the extra is absent, and that value is then sent as houseId in
        // both signature requests.
        mHouseId = intent.getIntExtra("mHouseId", -1)
        initPickView()
        tv_money.text = "缴纳定金：" + Constants.mEarnestMoney + "元"
        tv_number.text = "当前抢购：" + Constants.houseDetailNum
        btn_submit.setOnClickListener {
            // The checks run in order and only the first empty field is reported; payment starts
            // only when all three are non-empty.
            when {
                StringUtils.isEmpty(et_name.text) -> ToastUtils.showShort("请输入联系人姓名！")
                StringUtils.isEmpty(et_tel.text) -> ToastUtils.showShort("请输入联系人手机号码！")
                StringUtils.isEmpty(Constants.mEarnestMoney) -> ToastUtils.showShort("请联系客服确认缴纳定金！")
                else -> {
                    getAliSignature()

                }
            }
        }
    }

    fun initPickView() {
        list.add("男")
        list.add("女")
        pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            LogUtils.i(TAG, "initPickView :" + options1)
            tv_dialog_sex.text = list[options1]
            mSex = options1
        }).build()
        // Only the first wheel is filled, since the second and third levels are null, and
        // setSelectOptions(0) preselects the first entry.
        pvOptions?.setNPicker(list, null, null)
        pvOptions?.setSelectOptions(0)
    }


    private val requestCodeOrder = 2
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither requestCode nor resultCode is checked, so any returned Intent closes this dialog
        // with RESULT_OK and an empty Intent.
        if (null != data) {
            LogUtils.i(TAG, "onActivityResult requestCodeOrder")
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }


    /**
     * 获取阿里支付签名
     * houseId
     * phone
     * userName
     */
    fun getAliSignature() {
        val map = HashMap<String, String>()
        map["houseId"] = mHouseId.toString()
        map["phone"] = et_tel.text.toString()
        map["userName"] = et_name.text.toString()
        LogUtils.i(TAG, "getAliSignature map:" + map.toString())

        mRetrofitUtils.request(this).getAliSignature(map).enqueue(object : retrofit2.Callback<FileBean> {
            override fun onFailure(call: Call<FileBean>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG, "getAliSignature onFailure:" + t.toString())
            }

            override fun onResponse(call: Call<FileBean>, response: Response<FileBean>) {
                hideLoading()
                LogUtils.i(TAG, "getAliSignature onResponse:" + response.toString())
                LogUtils.i(TAG, "getAliSignature onResponse:" + Gson().toJson(response.body()))
                // Code 0 marks success; any other code shows the server message, and the WeChat
                // step never runs.
                if (response.body()?.code == 0) {
                    // Stored before getWeChatSignature is called, so both signatures are in
                    // Constants by the time PayActivity starts.
                    Constants.mAliSignature = response.body()?.data!!
                    getWeChatSignature()
                } else {
                    ToastUtils.showShort(response.body()?.message)
                }
            }
        })
    }

    /**
     * 获取微信支付签名
     * houseId
     * ip
     * phone
     * userName
     */
    fun getWeChatSignature() {
        val map = HashMap<String, String>()
        map["houseId"] = mHouseId.toString()
        // Passing true asks NetworkUtils for the device's IPv4 address.
        map["ip"] = NetworkUtils.getIPAddress(true)
        map["phone"] = et_tel.text.toString()
        map["userName"] = et_name.text.toString()
        LogUtils.i(TAG, "getWeChatSignature map:" + map.toString())

        mRetrofitUtils.request(this).getWeChatSignature(map).enqueue(object : retrofit2.Callback<Result<WeChatPayBean>> {
            override fun onFailure(call: Call<Result<WeChatPayBean>>, t: Throwable) {
                // Failure is only logged: no toast is shown and PayActivity is not opened.
                hideLoading()
                LogUtils.e(TAG, "getWeChatSignature onFailure:" + t.toString())
            }

            override fun onResponse(call: Call<Result<WeChatPayBean>>, response: Response<Result<WeChatPayBean>>) {
                hideLoading()
                LogUtils.i(TAG, "getWeChatSignature onResponse:" + response.toString())
                LogUtils.i(TAG, "getWeChatSignature onResponse:" + Gson().toJson(response.body()))
                if (response.body()?.code == 0) {
                    // The data object is stored re-serialized as a JSON string, not as the object
                    // itself.
                    Constants.mWeChatSignature = Gson().toJson(response.body()!!.data)
                    val intent = Intent(this@DialogOrderActivity, PayActivity::class.java)
                    startActivityForResult(intent, requestCodeOrder)
                } else {
                    ToastUtils.showShort(response.body()?.message)
                }
            }
        })
    }


}
