/*
 * Lets the user enter and confirm a password, then acts on a mode read from the launching intent:
 * register, reset a forgotten password, or bind a QQ or WeChat account to a phone number. The
 * phone number, verification code and authorization type come from shared static state in
 * Constants and AppUser, which earlier screens set. Registration and binding both continue into
 * requsetLogin, which stores the session and opens MainActivity on success. A password reset does
 * not log in; it sends the user to LoginActivity. Every request shows the loading indicator and
 * hides it again in both of its callbacks.
 */
package pro.calratra.yijiake.activity

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.MainActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.bean.UserBean
import pro.calratra.yijiake.bean.UserInfoBean
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PasswordSetActivity : BaseActivity() {
    
    /**
     * Serves both as the log tag and as the intent extra key that carries the mode, so the
     * launching screen must use this same string.
     */
    val TAG = "PasswordSetActivity"

    override fun initLayout(): Int {
        return R.layout.activity_pass_word_set


    }

    override fun initView() {
        // A missing extra falls back to REGISTER, and a value that matches no branch below keeps
        // the layout's own title, checkbox and button text.
        val value: Int = intent.getIntExtra(TAG, Constants.REGISTER)
        LogUtils.i(TAG, "value :$value")
        when (value) {


            Constants.REGISTER -> {
                findViewById<TextView>(R.id.tv_title).text = "设置密码"
                findViewById<CheckBox>(R.id.cb_agreement).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_register).text = "完成注册"
            }
            Constants.FORGOTPWD -> {
                findViewById<TextView>(R.id.tv_title).text = "重置密码"
                findViewById<CheckBox>(R.id.cb_agreement).visibility = View.GONE
                findViewById<Button>(R.id.btn_register).text = "完成"
            }
            // Unlike the other two branches, this one leaves the agreement checkbox visibility as
            // the layout declares it.
            Constants.AUTHORIZE -> {
                findViewById<TextView>(R.id.tv_title).text = "设置密码"
                findViewById<Button>(R.id.btn_register).text = "绑定"
            }
        }

        // The box starts checked, so the agreement check in the click handler passes unless the
        // user unchecks it.
        findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The field is checked for emptiness before the two entries are compared. For example,
        // "abc" and "abd" show the mismatch toast and send no request.
        findViewById<Button>(R.id.btn_register).setOnClickListener {

            val firstPassWord: String = findViewById<EditText>(R.id.et_password).text.toString()
            val secondPassWord: String = findViewById<EditText>(R.id.et_rePassword).text.toString()
            if (StringUtils.isEmpty(firstPassWord)) {
                ToastUtils.showShort("设置密码不能为空!")
                return@setOnClickListener
            }
            if (!StringUtils.equals(secondPassWord, firstPassWord)) {
                ToastUtils.showShort("两次输入密码不一致")
                return@setOnClickListener
            }
            // Uses the mode captured when initView ran. FORGOTPWD is the only mode that skips the
            // agreement check.
            when (value) {
                Constants.REGISTER -> {
                    if (!findViewById<CheckBox>(R.id.cb_agreement).isChecked) {
                        ToastUtils.showShort("您还未同意用户协议!")
                        return@setOnClickListener
                    }
                    onRegister()
                }
                Constants.FORGOTPWD -> {
                    modifyPwd()
                }

                Constants.AUTHORIZE -> {
                    if (!findViewById<CheckBox>(R.id.cb_agreement).isChecked) {
                        ToastUtils.showShort("您还未同意用户协议!")
                        return@setOnClickListener
                    }
                    onAuthorizeBind()
                }


            }


        }


    }

    override fun initData() {
    }


    /**
     * 注册
     */
    private fun onRegister() {
        val map: HashMap<String, String> = HashMap()
        map["account"] = Constants.phone
        map["password"] = findViewById<EditText>(R.id.et_password).text.toString()

        // The password is filtered out of the logged copy of the map, but the map sent to the
        // server still contains it.
        LogUtils.i(TAG, "onRegister :" + map.filterKeys { it != "password" }.toString())
        showLoading()

        mRetrofitUtils.request(this).requsetRegister(map).enqueue(object : Callback<Result<Data>> {
            // On Android, Retrofit delivers these callbacks on the main thread, so they can update
            // views and show toasts directly.
            override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {

                hideLoading()
                LogUtils.i("onResponse", response.toString())
                LogUtils.i("onRegister onResponse", Gson().toJson(response.body()))

                // A code of 0 in the body means success. The password is read again from the field
                // and passed on to the login request.
                if (response.body() != null && response.body()?.code == 0) {

                    requsetLogin(Constants.phone, findViewById<EditText>(R.id.et_password).text.toString())


                } else {
                    // When the body is null or the code is non-zero, the server's message is shown
                    // and the user stays on this screen.
                    ToastUtils.showShort(response.body()?.message)

                }
            }

            // On a network failure the request is only logged, so the user can press the button
            // again.
            override fun onFailure(call: Call<Result<Data>>, t: Throwable) {

                hideLoading()

                LogUtils.e("onRegister onResponse", t.toString())
            }
        })
    }

    /**
     * 重置密码
     */

    private fun modifyPwd() {
        val map: HashMap<String, String> = HashMap()
        map["account"] = Constants.phone
        // The verification code from the earlier step goes into the request but, like the
        // password, is left out of the log line.
        map["code"] = Constants.requestCode
        map["password"] = findViewById<EditText>(R.id.et_password).text.toString()

        showLoading()
        LogUtils.i(TAG, "modifyPwd map:" + map.filterKeys { it != "password" && it != "code" }.toString())
        mRetrofitUtils.request(this).resetPwd(map).enqueue(object : Callback<Result<Data>> {
            override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {

                hideLoading()
                LogUtils.i("resetPwd onResponse", Gson().toJson(response.body()))
                if (response.body() != null && response.body()?.code == 0) {
                    ToastUtils.showShort("重置成功！")
                    // A successful reset does not log in automatically; the user must sign in on
                    // LoginActivity with the new password.
                    this@PasswordSetActivity.onStartActivity(this@PasswordSetActivity, LoginActivity::class.java)
                    finish()

                } else {
                    ToastUtils.showShort(response.body()?.message)

                }

            }

            override fun onFailure(call: Call<Result<Data>>, t: Throwable) {

                hideLoading()

                Log.e("onResponse", t.toString())

            }

        })

    }

    /**
     * 第三方授权绑定（1：QQ，2：微信）
     */
    private fun onAuthorizeBind() {
        val map: HashMap<String, String> = HashMap()

        // A type of 1 reads the stored QQ profile and 2 reads the WeChat profile. Any other value
        // sends only the password, phone and type fields.
        when (Constants.authorizeType) {
            1 -> {

                map["headImage"] = AppUser.getQQInfo()?.icon!!
                map["nickName"] = AppUser.getQQInfo()?.nickname!!
                map["openId"] = AppUser.getQQInfo()?.userID!!

            }


            2 -> {
                map["headImage"] = AppUser.getWechatInfo()?.icon!!

                map["nickName"] = AppUser.getWechatInfo()?.nickname!!
                map["openId"] = AppUser.getWechatInfo()?.openid!!

            }

        }
        map["password"] = findViewById<EditText>(R.id.et_password).text.toString()
        map["phone"] = Constants.phone
        // The type is concatenated into a string, so an authorizeType of 2 is sent as "2".
        map["type"] = "" + Constants.authorizeType

        LogUtils.i(TAG, "onAuthorizeBind:" + map.filterKeys { it != "password" }.toString())
        showLoading()
        mRetrofitUtils.request(this).requsetAuthorizeBind(map).enqueue(object : Callback<Result<Data>> {
            override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {


                hideLoading()
                LogUtils.i("onAuthorizeBind onResponse", Gson().toJson(response.body()))

                LogUtils.i("onAuthorizeBind onResponse", Gson().toJson(response.body()?.code))
                LogUtils.i("onAuthorizeBind onResponse", Gson().toJson(response.body()?.message))

                if (response.body() != null && response.body()?.code == 0) {
                    // A successful bind continues into the same login step that registration uses.
                    requsetLogin(Constants.phone, findViewById<EditText>(R.id.et_password).text.toString())
                } else {
                    ToastUtils.showShort(response.body()?.message)

                }

            }

            override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                hideLoading()
                LogUtils.e("onResponse", t.toString())

            }

        })

    }

    /**
     * Logs in with the account and password, always with type "1". This call does not show the
     * loading indicator, which its caller has already hidden.
     */
    fun requsetLogin(phone: String, password: String) {
        val map: HashMap<String, String> = HashMap()
        map["account"] = phone
        map["password"] = password
        map["type"] = "1"
        LogUtils.i(TAG, "requsetLogin map:" + map.filterKeys { it != "password" }.toString())
        mRetrofitUtils.request(this@PasswordSetActivity).requsetLogin((map)).enqueue(object : Callback<Result<UserBean>> {
            override fun onResponse(call: Call<Result<UserBean>>, response: Response<Result<UserBean>>) {
                LogUtils.i("onResponse", response.toString())
                LogUtils.i("onResponse", Gson().toJson(response.body()))

                if (response.body() != null && response.body()?.code == 0) {


                    // Stores the returned user data, then saves a UserInfoBean holding this phone,
                    // password, type and the returned role. It then sets the first-run flag to
                    // true before opening MainActivity.
                    AppUser.putUserInfo(response.body()?.data)
                    val userInfo = UserInfoBean()
                    userInfo.phone = phone
                    userInfo.password = password
                    userInfo.type = "1"
                    userInfo.role = response.body()?.data?.role
                    AppUser.putUser(userInfo)
                    AppUser.putFirstRun(true)
                    onStartActivity(this@PasswordSetActivity, MainActivity::class.java)
                    finish()

                } else {
                    // After a server-side login failure the user is sent to LoginActivity, because
                    // the account or binding already exists by the time this runs.
                    ToastUtils.showShort(response.body()?.message)

                    onStartActivity(this@PasswordSetActivity, LoginActivity::class.java)
                    finish()

                }


            }

            override fun onFailure(call: Call<Result<UserBean>>, t: Throwable) {
                LogUtils.e("requsetLogin onResponse:", t.toString())
                // A network failure during login also ends on LoginActivity, and this screen is
                // closed.
                onStartActivity(this@PasswordSetActivity, LoginActivity::class.java)
                finish()


            }
        })


    }


}
