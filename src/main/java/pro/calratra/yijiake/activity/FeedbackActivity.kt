/*
 * Collects feedback text and posts it to the server. initView sets the title and back button, and
 * initData wires the submit button to requsetSuggestion, which checks the input, shows a loading
 * indicator and enqueues an asynchronous request. Both callbacks hide the loading indicator. The
 * screen closes only when the response code is 0; otherwise the server's message is shown and the
 * user can edit and resubmit.
 */
package pro.calratra.yijiake.activity

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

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
 *@Description : 建议投诉
 */
class FeedbackActivity : BaseActivity() {


    override fun initLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "建议投诉"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<Button>(R.id.btn_submit).setOnClickListener { requsetSuggestion() }
    }
    
    
    fun requsetSuggestion(){
        // StringUtils.isEmpty rejects only zero-length text, so input made only of spaces passes
        // this check and is sent.
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
            ToastUtils.showShort("意见反馈不能为空！")
            return
        }
        var map = HashMap<String, String>()
        map.put("content", findViewById<EditText>(R.id.et_content).text.toString())

        LogUtils.i("requsetSuggestion", "content :" + findViewById<EditText>(R.id.et_content).text.toString())
        showLoading()
        mRetrofitUtils.request(this).requsetSuggestion(map).enqueue(
                object :Callback<Result<Data>>{
                    // A network or parsing failure is only logged, so the form stays open with its
                    // text intact.
                    override fun onFailure(call: Call<Result<Data>>?, t: Throwable?) {
                        hideLoading()
                        LogUtils.e("onResponse",t.toString())
                    }

                    override fun onResponse(call: Call<Result<Data>>?, response: Response<Result<Data>>?) {
                        hideLoading()
                        LogUtils.i("onResponse", Gson().toJson(response?.body()))
                        // A missing response or body falls back to -1, so it is treated as an
                        // error rather than a success.
                        if ((response?.body()?.code?:-1)==0){
                            ToastUtils.showShort("意见反馈成功！")
                            finish()
                        }else{
                            ToastUtils.showShort(response?.body()?.message)
                        }
                    }
                }
        )
    }
}
