/*
 * Shows a splash screen for two seconds, then routes the user. When AppUser's first-run flag is
 * true, it logs in again with the saved method (QQ, WeChat or account); otherwise it opens
 * LoginActivity. Both login paths call the server asynchronously and open MainActivity when the
 * response code is 0. A failure or a non-zero code sends the user to LoginActivity. Every path
 * shown finishes this activity. The results of a successful login are written to AppUser, and
 * check() reads that state back on the next launch.
 */
package pro.calratra.yijiake.activity

import android.widget.ImageView

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson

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

/**
 * @description: 启动页面
 */
class LaunchActivity : BaseActivity() {

    val TAG = "LaunchActivity"

    override fun initLayout(): Int = R.layout.activity_launch

    override fun initView() {
        // The delayed post runs check() on the main thread after 2000 ms, which keeps the splash
        // visible for at least that long.
        findViewById<ImageView>(R.id.imgView).postDelayed({ check() }, 2000)
    }

    override fun initData() {
        // The push registration ID is only logged here; neither login request in this class sends
        // it.
        val registrationID = JPushInterface.getRegistrationID(this)
        LogUtils.i(TAG, "registrationID :" + registrationID)

    }

    fun check() {
        LogUtils.i(TAG, "getIsFirstRun:" + AppUser.getIsFirstRun() + ",getLoginWay:" + AppUser.getLoginWay())

        if (AppUser.getIsFirstRun()) {
            when (AppUser.getLoginWay()) {
                1 -> onAuthorizeLogin(1)//QQ授权登录
                2 -> onAuthorizeLogin(2)//微信授权登录
                3 -> requsetLogin()//帐号登录
            }
        } else {
            onStartActivity(this, LoginActivity::class.java)
            finish()
        }

    }

    fun requsetLogin() {
        val user = AppUser.getUser()
        // With no stored user there are no credentials to replay, so the user goes to manual
        // login.
        if (user == null) {
            onStartActivity(this, LoginActivity::class.java)
            finish()
        } else {
            val map = HashMap<String, String>()
            map.put("account", user?.phone!!)
            map.put("password", user?.password!!)
            map.put("type", user?.type!!)
            // filterKeys makes a filtered copy for the log without the password entry; the map
            // that is sent still contains it.
            LogUtils.i(TAG, "requsetLogin map:" + map.filterKeys { it != "password" }.toString())

            mRetrofitUtils.request(this).requsetLogin(map)
                    .enqueue(object : Callback<Result<UserBean>> {
                        override fun onFailure(call: Call<Result<UserBean>>?, t: Throwable?) {
                            LogUtils.e("requsetLogin onResponse:", t.toString())
                            onStartActivity(this@LaunchActivity, LoginActivity::class.java)
                            finish()
                        }

                        override fun onResponse(call: Call<Result<UserBean>>?, response: Response<Result<UserBean>>?) {
                            LogUtils.i(TAG, "onResponse", "code:" + response?.code())
                            LogUtils.i(TAG, "onResponse", Gson().toJson(response?.body()))
                            // Only code 0 counts as success; a missing body maps to -1 and takes
                            // the else branch.
                            if ((response?.body()?.code ?: -1) == 0) {
                                //保存用户信息
                                AppUser.putUserInfo(response?.body()?.data)

                                // The stored credentials are rebuilt from the locally held phone,
                                // password and type. Only role comes from the server response.
                                val userInfoBean = UserInfoBean()
                                userInfoBean.phone = user.phone!!
                                userInfoBean.password = user.password!!
                                userInfoBean.role = response?.body()?.data?.role
                                userInfoBean.type=user.type?:""
                                AppUser.putUser(userInfoBean)

                                // Setting the flag and login way 3 makes the next check() take the
                                // account-login branch again.
                                AppUser.putFirstRun(true)
                                AppUser.putLoginWay(3)
                                onStartActivity(this@LaunchActivity, MainActivity::class.java)
                                finish()
                            } else {
                                ToastUtils.showShort(response?.body()?.message?:null)
                                onStartActivity(this@LaunchActivity, LoginActivity::class.java)
                                finish()
                            }

                        }
                    })
        }
    }


    /**
     * 第三方授权
     */
    private fun onAuthorizeLogin(type: Int) {
        LogUtils.i(TAG, "onAuthorizeLogin ...type:" + type)
        var map = HashMap<String, Any>()

        // Type 1 reads the stored QQ profile and type 2 reads the WeChat profile. Both send an
        // icon, a nickname and an ID under openId.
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
        map.put("type", type)

        // Recorded in shared Constants before the request is sent, whatever its outcome.
        Constants.authorizeType = type
        LogUtils.i(TAG, "onAuthorizeLogin ...map" + map.toString())
        showLoading()
        mRetrofitUtils.request(this).requsetAuthorizeLogin(map).enqueue(object : Callback<Result<UserBean>> {
            override fun onFailure(call: Call<Result<UserBean>>, t: Throwable) {
                hideLoading()
                LogUtils.e("onResponse", t.toString())
                onStartActivity(this@LaunchActivity, LoginActivity::class.java)
                finish()
            }

            override fun onResponse(call: Call<Result<UserBean>>, response: Response<Result<UserBean>>) {

                hideLoading()
                LogUtils.i(TAG, "onAuthorizeLogin :" + response.toString())
                LogUtils.i(TAG, "onAuthorizeLogin :" + Gson().toJson(response.body()))
                // The user info is stored before the code is checked, so it is written whatever
                // the response code, and is null when the body is missing.
                AppUser.putUserInfo(response?.body()?.data)
                // Unlike requsetLogin, a successful third-party login does not update the
                // first-run flag or the login way here.
                if ((response?.body()?.code ?: -1) == 0) {
                    onStartActivity(this@LaunchActivity, MainActivity::class.java)
                    finish()
                } else {
                    onStartActivity(this@LaunchActivity, LoginActivity::class.java)
                    finish()
                }
            }


        })
    }

}
