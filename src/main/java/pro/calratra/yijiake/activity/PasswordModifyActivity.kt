/*
 * Screen for resetting a password with an SMS code. getCode sends the phone number to requestSms
 * and runs a countdown on the code button. modify checks the code and both password fields, then
 * posts account, code and password to resetPwd. The countdown timer is one shared field: getCode
 * starts it, a failed SMS request cancels and resets it, and onDestroy cancels and nulls it, so
 * every use checks it for null first. Both requests count as successful only when the body is
 * non-null and its code is 0.
 */
package pro.calratra.yijiake.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_password_modify.*
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 功能：修改密码
 **/
class PasswordModifyActivity : BaseActivity() {
    val TAG = "PasswordModifyActivity"
    @SuppressLint("ResourceAsColor")
    internal var countDownTimer: CountDownTimer? = object : CountDownTimer(Constants.TOTAL_TIME, Constants.INTERVAL_TIME) {
        override fun onTick(millisUntilFinished: Long) {
            // Ticks can still arrive while the activity is closing, so the views are left alone
            // then.
            if (!isFinishing) {
                // Integer division truncates to whole seconds, e.g. 59500 ms left gives 59 and
                // shows "59秒后重发".
                val showTime = (millisUntilFinished / 1000).toInt().toString()
                // Disabling on each tick keeps the code button unclickable for the whole
                // countdown.
                tv_code.isEnabled = false
                tv_code.text = showTime + "秒后重发"
            }
        }

        override fun onFinish() {
            if (!isFinishing) {
                // Besides the natural end, the failure paths call this by hand to restore the
                // button.
                tv_code.isEnabled = true
                tv_code.text = "获取验证码"
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_password_modify
    }

    override fun initView() {
        tv_title.text = "修改密码"
        iv_back.setOnClickListener {finish()}

    }

    override fun initData() {
        btn_submit.setOnClickListener {modify() }
        tv_code.setOnClickListener {  getCode() }
    }

    private fun getCode() {
        val phone = et_phone.text.toString()
        // Only emptiness is checked, and it returns before the timer starts, so the button stays
        // enabled.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入您的手机号码！")
            return
        }
        // The countdown starts before the request goes out, so the button is disabled at once; the
        // failure paths below cancel it and enable the button again.
        if (countDownTimer != null) {
            countDownTimer!!.start()
        }
        val map = HashMap<String, String>()
        map.put("phone", phone)
        showLoading()
        mRetrofitUtils.request(this).requestSms(map)
            .enqueue(object : Callback<Result<Data>> {
                override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                    hideLoading()
                    Log.i("onResponse", response.headers().toString())
                    LogUtils.i(TAG, "onResponse:" + Gson().toJson(response.body()))
                    val result = response.body()
                    // A null body, as Retrofit gives for a non-2xx response, counts as failure
                    // just like a non-zero code.
                    if (result != null && result.code == 0) {
                        ToastUtils.showShort("获取验证码成功！")
                    } else {
                        ToastUtils.showShort("响应失败")
                        if (countDownTimer != null) {
                            countDownTimer!!.cancel()
                            // cancel() does not run onFinish, so it is called directly to
                            // re-enable the button and reset its label.
                            countDownTimer!!.onFinish()
                        }
                    }
                }

                override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                    hideLoading()
                    ToastUtils.showShort("连接服务器失败")
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                        countDownTimer!!.onFinish()
                    }
                    Log.e("onResponse", t.toString())
                }
            })
    }

    fun modify(){
        val pwd = et_password.text.toString()
        val repwd = et_rePassword.text.toString()
        // Checks run in order (code, new password, match), and the first failure shows its toast
        // and stops.
        if (StringUtils.isEmpty(et_code.text.toString())) {
            ToastUtils.showShort("请输入验证码")
            return
        }

        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入新密码")
            return
        }

        // pwd is known to be non-empty here, so an empty confirmation is rejected as a mismatch.
        if (!StringUtils.equals(repwd, pwd)) {
            ToastUtils.showShort("两次输入密码不一致")
            return
        }
        val map = HashMap<String,String>()
        // The phone field is sent as the account without an emptiness check in this method.
        map["account"] = et_phone.text.toString()
        map["code"] = et_code.text.toString()
        map["password"] = et_password.text.toString()
        showLoading()
        mRetrofitUtils.request(this)
            .resetPwd(map)
            .enqueue(object : Callback<Result<Data>> {
                override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                    hideLoading()
                    LogUtils.i(TAG, "onResponse:" + Gson().toJson(response.body()))
                    val result = response.body()
                    if (result != null && result.code == 0) {
                        ToastUtils.showShort("修改密码成功")
                        finish()
                    } else {
                        // On failure the server's message field is shown as is.
                        ToastUtils.showShort(response.body()?.message)
                    }
                }

                override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                    hideLoading()
                    ToastUtils.showShort("连接服务器失败")
                    Log.e("onResponse", t.toString())
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field makes the null checks in any later network callbacks skip the timer.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }
}
