/*
 * Runs the login screen: phone-and-password login as a user or as an agent, entry as a guest, and
 * QQ or WeChat authorization. initView wires navigation and a label swap that decides the account
 * type, and initData wires the login buttons. Password login goes straight to requsetLogin.
 * Third-party login runs loginQQ or loginWechat, whose ShareSDK listener stores the platform data
 * in AppUser and Constants.OPENID before calling onAuthorizeLogin, which reads that stored data
 * back. Each successful path saves the user through AppUser, records the login way (1 QQ, 2
 * WeChat, 3 password) and replaces this screen with MainActivity.
 */
package pro.calratra.yijiake.activity

import android.text.Editable
import android.util.Log
import android.view.View
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_login.*
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.MainActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.bean.UserBean
import pro.calratra.yijiake.bean.UserInfoBean
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity() {
    val TAG = "LoginActivity"
    /**
     * requsetLogin overwrites this with "1" or "2" before every request, so the initial value is
     * never sent.
     */
    var loginType = "1"//默认当前用户 1=用户
    override fun initLayout(): Int {
        return R.layout.activity_login;
    }

    override fun initView() {
        tv_title.text = "登陆"
        ll.visibility = View.GONE
        iv_back.setOnClickListener { finish() }

        tv_register.setOnClickListener { onStartActivity(this@LoginActivity, RegisterActivity::class.java, "RegisterActivity", Constants.REGISTER) }
        tv_forgot.setOnClickListener { onStartActivity(this@LoginActivity, RegisterActivity::class.java, "RegisterActivity", Constants.FORGOTPWD) }
        // Prefills the phone field with the last saved account; when no user is stored the field
        // stays empty.
        val user = AppUser.getUser()
        if (user != null) {
            et_phone.text = Editable.Factory.getInstance().newEditable(user.phone)
        }

        // 经纪人登录，用户登陆
        btn_login_agent.setOnClickListener {
            // The two buttons trade labels, not listeners. After one tap btn_login_agent reads
            // user login and btn_login_user reads agent login, and requsetLogin reads that label
            // to send type 2. Agent mode also hides registration and third-party login.
            if (StringUtils.equals(btn_login_agent!!.text.toString(), "经纪人登陆")) {
                rl_register.visibility = View.GONE // 隐藏注册登陆按钮
                ll_login_other.visibility = View.GONE

                btn_login_agent.text = "用户登陆"
                btn_login_user.text = "经纪人登陆"
            } else {
                rl_register.visibility = View.VISIBLE
                ll_login_other.visibility = View.VISIBLE
                btn_login_agent.text = "经纪人登陆"
                btn_login_user.text = "用户登陆"
            }
        }
    }

    override fun initData() {
        // 用户登陆
        btn_login_user.setOnClickListener {requsetLogin() }
        //游客身份登录
        btn_login_visitor.setOnClickListener { onStartActivity(this@LoginActivity, MainActivity::class.java);finish() }
        // qq 授权登录
        iv_qq.setOnClickListener {
            // loginQQ returns once the request is handed to ShareSDK, so the icon is re-enabled
            // straight away rather than when authorization ends.
            iv_qq.setEnabled(false)
            loginQQ()
            iv_qq.setEnabled(true)
        }

        // 微信授权登录
        iv_weixin.setOnClickListener {
            iv_weixin.setEnabled(false)
            loginWechat()
            iv_weixin.setEnabled(true)
        }


    }

    /**
     * 微信登录
     */
    fun loginWechat() {

        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        // Without the WeChat client installed only a toast is shown and no authorization starts.
        if (!wechat.isClientValid()) {
            ToastUtils.showShort("未检测到微信，请安装微信应用");
            return
        }
        // Removing a still-valid authorization makes showUser authorize again instead of reusing
        // the stored account.
        if (wechat!!.isAuthValid()) {
            wechat!!.removeAccount(true)
        }

        wechat!!.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {

                LogUtils.i("ShareSDK", "onComplete ---->  登录成功" + platform.db.exportData())
                LogUtils.i("ShareSDK", "onComplete ---->  opend:" + platform.db.get("openid"))
                // WeChat keeps the id under openid. It goes into Constants.OPENID even when empty,
                // but the backend call only runs for a non-empty id.
                var openid = platform.db.get("openid")
                Constants.OPENID = openid
                val data = platform.db.exportData()
                // 登陆成功存储获取到的数据
                AppUser.putWechatInfo(data)
                if (!StringUtils.isEmpty(openid)) {
                    // onAuthorizeLogin shows the loading dialog and starts activities, so the
                    // listener posts it to the UI thread.
                    runOnUiThread { onAuthorizeLogin(2) }
                }
            }

            // Errors and cancellations are only logged; the user gets no message and stays on this
            // screen.
            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                LogUtils.i("ShareSDK", "onError ---->  登录失败" + throwable)
            }

            override fun onCancel(platform: Platform, i: Int) {
                LogUtils.i("ShareSDK", "onCancel ---->  登录取消")
            }
        })
        //true表示不使用SSO方式授权，false表示使用SSO方式授权
        wechat!!.SSOSetting(false)
        // Starts authorization and the user-info fetch. Results come back through the listener,
        // which therefore has to be registered before this call.
        wechat!!.showUser(null)
    }

    /**
     * qq内部授权登录
     */
    private fun loginQQ() {
        val qq = ShareSDK.getPlatform(QQ.NAME)

        if (!qq.isClientValid()) {
            ToastUtils.showShort("未检测到QQ，请安装QQ应用");
            return
        }
        if (qq!!.isAuthValid()) {
            qq!!.removeAccount(true)
        }
        qq!!.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                LogUtils.i("ShareSDK", "onComplete ---->  登录成功" + platform.db.exportData())
                LogUtils.i("ShareSDK", "onComplete ---->  opid:" + platform.db.get("userID"))
                val data = platform.db.exportData()
                AppUser.putQQInfo(data)

                // QQ keys its id as userID. onAuthorizeLogin later sends the stored userID as
                // openId.
                val openid = platform.db.get("userID")
                Constants.OPENID = openid
                if (!StringUtils.isEmpty(openid)) {
                    runOnUiThread { onAuthorizeLogin(1) }
                }
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                LogUtils.i("ShareSDK", "onError ---->  登录失败" + throwable)
            }

            override fun onCancel(platform: Platform, i: Int) {
                LogUtils.i("ShareSDK", "onCancel ---->  登录取消")
            }
        })
        //true表示不使用SSO方式授权，false表示使用SSO方式授权
        qq!!.SSOSetting(false)
        qq!!.showUser(null)
    }


    /**
     * Validates the fields and posts account, password and type. The type comes from the
     * btn_login_user label at call time: the agent label gives "2", anything else gives "1". An
     * empty phone is checked before an empty password, and each stops the request with a toast.
     */
    fun requsetLogin() {
        var phone = et_phone.text.toString()
        var password = et_password.text.toString()
        var btn_text = btn_login_user.text.toString()
        if (StringUtils.equals(btn_text, "经纪人登陆")) {
            loginType = "2"
        } else {
            loginType = "1"
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号码!")
            return
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码!")
            return
        }

        val map = HashMap<String, String>()
        map["account"] = phone
        map["password"] = password
        map["type"] = loginType //1 普通登录，2经纪人登录

        showLoading()
        // The password entry is filtered out before the map is logged.
        LogUtils.i(TAG, "requsetLogin map:" + map.filterKeys { it != "password" }.toString())
        mRetrofitUtils!!.request(this@LoginActivity).requsetLogin(map).enqueue(object : Callback<Result<UserBean>> {
            override fun onFailure(call: Call<Result<UserBean>>, t: Throwable) {
                hideLoading()
                Log.e("onResponse", t.toString())
            }

            override fun onResponse(call: Call<Result<UserBean>>, response: Response<Result<UserBean>>) {
                hideLoading()
                Log.i("onResponse", "code:" + response.code())
                Log.i("onResponse", Gson().toJson(response.body()))
                Log.i("onResponse", response.body()?.data.toString())
                // Only a body code of 0 counts as success. A null body or any other code shows the
                // server message instead.
                if (response?.body()?.code == 0) {
                    val userInfo = UserInfoBean()
                    userInfo.phone = phone
                    userInfo.password = password
                    userInfo.type = loginType
                    userInfo.role = response?.body()?.data?.role
                    // Saves the entered credentials and type next to the server profile. Login way
                    // 3 separates password login from the QQ (1) and WeChat (2) ways that
                    // onAuthorizeLogin stores.
                    AppUser.putUser(userInfo)
                    AppUser.putUserInfo(response?.body()?.data)
                    AppUser.putFirstRun(true)
                    AppUser.putLoginWay(3)
                    onStartActivity(this@LoginActivity, MainActivity::class.java)
                    finish()
                } else {
                    ToastUtils.showShort(response?.body()?.message)
                }
            }
        })
    }


    /**
     * 用三方登录平台返回的基本信息登录
     */
    internal fun onAuthorizeLogin(type: Int) {
        // type 1 reads the QQ data and type 2 the WeChat data saved by the listeners. For any
        // other value the map carries only the type field.
        LogUtils.i(TAG,"onAuthorizeLogin ...type:"+type)
        var map = HashMap<String, Any>()
        // 三方登录做的必传参数
        when (type) {

            1 -> {
                map.put("headImage", AppUser.getQQInfo()?.icon!!)
                map.put("nickName", AppUser.getQQInfo()?.nickname!!)
                map.put("openId", AppUser.getQQInfo()?.userID!!)
            }
            2 -> {
                map.put("headImage", AppUser.getWechatInfo()?.icon!!)
                map.put("nickName", AppUser.getWechatInfo()?.nickname!!)
                map.put("openId", AppUser.getWechatInfo()?.openid!!)
            }
        }
// 三方登录的方式包括1qq,2微信
        map.put("type", type)
        Constants.authorizeType = type // 记录三方登录的类型
        LogUtils.i(TAG,"onAuthorizeLogin ...map"+map.toString())
        showLoading()
        mRetrofitUtils!!.request(this).requsetAuthorizeLogin(map).enqueue(object : Callback<Result<UserBean>> {
            override fun onFailure(call: Call<Result<UserBean>>, t: Throwable) {
                hideLoading()
                LogUtils.e("onResponse", t.toString())
            }

            override fun onResponse(call: Call<Result<UserBean>>, response: Response<Result<UserBean>>) {
                hideLoading()
                LogUtils.i(TAG,"onAuthorizeLogin :" + response.toString())

                LogUtils.i(TAG,"onAuthorizeLogin :" + Gson().toJson(response.body()))
                // The returned profile is stored before any status check, so it is written
                // whatever the outcome.
                AppUser.putUserInfo(response?.body()?.data)
                if (response.isSuccessful()) {
                    // A successful HTTP reply whose message mentions 注册 (registration) is checked
                    // before the body code. It opens RegisterActivity with Constants.AUTHORIZE and
                    // leaves this screen open, so pressing back returns here.
                    if (response.body()?.message?.contains("注册") == true) {
                        onStartActivity(this@LoginActivity, RegisterActivity::class.java, "RegisterActivity", Constants.AUTHORIZE)
                    } else {
                        if (response?.body()?.code == 0) {
                            AppUser.putFirstRun(true)
                            // Stores 1 or 2, matching the platform that authorized, where password
                            // login stores 3.
                            AppUser.putLoginWay(type)//登陆成功后将三方的登陆方式进行保存
                            onStartActivity(this@LoginActivity, MainActivity::class.java)
                            finish()
                        } else{
                            ToastUtils.showShort(response?.body()?.message)

                        }
                    }
                } else {
                    ToastUtils.showShort(response?.body()?.message)
                }
            }
        })
    }

}
