/*
 * Drives a phone-verification screen shared by registration, password recovery and third-party
 * account binding, with the mode read from an intent extra in initView. The user first requests an
 * SMS code, which starts a countdown timer that locks the resend label. The user then submits the
 * code, and checkCode verifies it on the server. On success it either opens PasswordSetActivity
 * with the mode or, when binding, calls requsetAuthorizeNeed. All three network calls are enqueued
 * asynchronously and branch on the body's code field, where 0 means success. The timer is shared
 * between the request flow and onDestroy, which cancels and clears it.
 */
package pro.calratra.yijiake.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.Log

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_register.*

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants

import retrofit2.Call
import retrofit2.Response

class RegisterActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_register
    }

    /**
     * Also serves as the intent extra key that initView reads to select the screen mode.
     */
    val TAG = "RegisterActivity"
    var openId = ""
    /**
     * Holds the screen mode; it is overwritten in initView and read again in the checkCode
     * callback to choose the binding branch.
     */
    var value = Constants.REGISTER

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling stops further onTick and onFinish calls from touching views of the destroyed
        // screen, and nulling makes any later countDownTimer?. call do nothing.
        if (countDownTimer != null) {

            countDownTimer!!.cancel()
            countDownTimer = null

        }

    }

    override fun initView() {
        // A missing extra falls back to REGISTER; a value matching none of the three constants
        // leaves the title as set in the layout.
        value = intent.getIntExtra(TAG, Constants.REGISTER)
        when (value) {
            Constants.REGISTER -> tv_title.text = "立即注册"
            Constants.FORGOTPWD -> tv_title.text = "忘记密码"
            Constants.AUTHORIZE -> tv_title.text = "立即绑定"
        }

        iv_back.setOnClickListener {
            finish()
        }
        tv_code.setOnClickListener {
            getCode()
        }

        btn_next.setOnClickListener {
            // Phone and code are written into Constants before the empty check, so they are
            // overwritten even when this click is rejected.
            Constants.phone = et_phone.text.toString()
            Constants.requestCode = et_code.text.toString()
            if (StringUtils.isEmpty(et_code.text.toString())) {
                ToastUtils.showShort("请输入验证码！")
                return@setOnClickListener

            }
            // Every branch passes the same constant the field already holds, so checkCode receives
            // value itself; any other mode does nothing.
            when (value) {
                Constants.REGISTER -> checkCode(Constants.REGISTER)

                Constants.FORGOTPWD -> checkCode(Constants.FORGOTPWD)

                Constants.AUTHORIZE -> checkCode(Constants.AUTHORIZE)

            }

        }
    }

    override fun initData() {

    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        val phone = et_phone.text.toString()
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入您的手机号码！")
            return
        }
        // The countdown starts before the request returns; both the failure callback and a
        // non-zero result code cancel it.
        countDownTimer?.start()
        val regBody = HashMap<String, String>()
        regBody["phone"] = phone
        showLoading()
        mRetrofitUtils.request(this)
                .requestSms(regBody).enqueue(object : retrofit2.Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        hideLoading()
                        countDownTimer?.cancel()
                        // 上面发生异常时回掉
                        Log.e("onResponse", t.toString())
                    }


                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        hideLoading()
                        Log.i("onResponse", response.headers().toString())
                        LogUtils.i(TAG, "onResponse:" + Gson().toJson(response.headers()))
                        Log.i("onResponse", response.body().toString())
                        // A null body makes code null, which fails the == 0 test and lands in the
                        // else branch.
                        if (response.body()?.code == 0) {
                            ToastUtils.showShort("获取验证码成功")
                        } else {
                            ToastUtils.showShort(response.body()?.message)
                            countDownTimer?.cancel()

                        }
                    }
                })

    }

    private fun checkCode(value: Int) {
        val regBody = HashMap<String, String>()
        regBody["code"] = et_code.text.toString()
        LogUtils.i(TAG, "checkCode map :" + regBody.toString())

        showLoading()
        mRetrofitUtils.request(this)
                .checkCode(regBody).enqueue(object : retrofit2.Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        hideLoading()
                        // 上面发生异常时回掉
                        ToastUtils.showShort("连接服务器失败")
                        LogUtils.e("checkCode onResponse", t.toString())
                    }


                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        hideLoading()
                        LogUtils.i(TAG, "checkCode onResponse:" + Gson().toJson(response.body()))
                        LogUtils.i(TAG, "checkCode onResponse:" + Gson().toJson(response.body()?.code))
                        LogUtils.i(TAG, "checkCode onResponse:", Gson().toJson(response.body()?.message))

                        if (response.body()?.code == 0) {
                            if (this@RegisterActivity.value == Constants.AUTHORIZE) {
                                requsetAuthorizeNeed(value)
                            } else {
                                onStartActivity(this@RegisterActivity, PasswordSetActivity::class.java, "PasswordSetActivity", value)

                            }

                        } else {
                            ToastUtils.showShort(response.body()?.message)

                        }
                    }
                })

    }

    @SuppressLint("ResourceAsColor")
    internal var countDownTimer: CountDownTimer? = object : CountDownTimer(Constants.TOTAL_TIME, Constants.INTERVAL_TIME) {

        override fun onTick(millisUntilFinished: Long) {
            // Stops label updates once finish() has been called but before onDestroy has cancelled
            // the timer.
            if (this@RegisterActivity.isFinishing) {
                return
            }
            // Integer division truncates, so 59,500 ms remaining gives 59, shown before the resend
            // suffix.
            val showTime = (millisUntilFinished / 1000).toInt().toString() + ""
            tv_code.isEnabled = false
            tv_code.text = "${showTime}秒后重发"

        }

        override fun onFinish() {
            if (this@RegisterActivity.isFinishing) {
                return
            }

            tv_code.isEnabled = true
            tv_code.text = "获取验证码"
        }
    }

    fun requsetAuthorizeNeed(value: Int) {
        val regBody = HashMap<String, String>()
        // An authorizeType of 1 takes the QQ userID and 2 takes the WeChat openid; the !! throws a
        // NullPointerException when that info is absent, and any other type sends no openId key.
        when (Constants.authorizeType) {
            1 -> regBody["openId"] = AppUser.getQQInfo()?.userID!!
            2 -> regBody["openId"] = AppUser.getWechatInfo()?.openid!!
        }
        regBody["phone"] = et_phone.text.toString()
        regBody["type"] = (Constants.authorizeType).toString()
        LogUtils.i(TAG, "requsetAuthorizeNeed map :" + regBody.toString())
        mRetrofitUtils.request(this)
                .requsetAuthorizeNeed(regBody).enqueue(object : retrofit2.Callback<Result<Data>> {
                    // No loading dialog was shown for this call, so a failure is only logged.
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        // 上面发生异常时回掉
                        LogUtils.e("requsetAuthorizeNeed onResponse", t.toString())
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        LogUtils.i(TAG, "requsetAuthorizeNeed onResponse:" + Gson().toJson(response.body()))
                        LogUtils.i(TAG, "requsetAuthorizeNeed onResponse:" + Gson().toJson(response.body()?.code))
                        LogUtils.i(TAG, "requsetAuthorizeNeed onResponse:", Gson().toJson(response.body()?.message))

                        // Result codes branch four ways: 0 continues to PasswordSetActivity in
                        // AUTHORIZE mode, -1 and 2009 each show a toast and close this screen, and
                        // anything else shows the server message.
                        if (response.body()?.code == 0) {
                            onStartActivity(this@RegisterActivity, PasswordSetActivity::class.java, "PasswordSetActivity", Constants.AUTHORIZE)

                        } else if (response.body()?.code == -1) {
                            ToastUtils.showShort("绑定成功！")
                            finish()

                        } else if (response.body()?.code == 2009) {
                            ToastUtils.showShort("已绑定！")
                            finish()

                        } else {
                            ToastUtils.showShort(response.body()?.message)

                        }
                    }
                })

    }


}
