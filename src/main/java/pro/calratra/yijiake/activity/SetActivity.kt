/*
 * Shows the settings screen, where each entry opens another activity and the exit button logs the
 * user out. The logout call goes to the server first. Stored user data is cleared and the login
 * screen opened only when the reply has code 0.
 */
package pro.calratra.yijiake.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.AppUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_set
    }


    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_setFeedback).setOnClickListener { onStartActivity(this, FeedbackActivity::class.java) }
        findViewById<TextView>(R.id.tv_setWe).setOnClickListener { onStartActivity(this, AboutWeActivity::class.java) }
        findViewById<TextView>(R.id.tv_setRelevance).setOnClickListener { onStartActivity(this, RelevanceActivity::class.java) }
        findViewById<TextView>(R.id.tv_setModifyPwd).setOnClickListener { onStartActivity(this, PasswordModifyActivity::class.java) }
        // Only shows a toast; nothing here touches any cache.
        findViewById<TextView>(R.id.tv_setClean).setOnClickListener { ToastUtils.showShort("已清除缓存！") }
    }

    override fun initData() {
        findViewById<Button>(R.id.btn_exit).setOnClickListener { logout() }
    }

    /**
     * No loading indicator is shown, and a failed request is only logged, so the user stays logged
     * in on this screen.
     */
    private fun logout() {
        mRetrofitUtils.request(this).logout()
            .enqueue(object : Callback<Result<Data>> {
                override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                    LogUtils.e("onResponse", t.toString())
                }

                override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                    LogUtils.i("onResponse", "" + Gson().toJson(response.toString()))
                    LogUtils.i("onResponse", "" + Gson().toJson(response.body().toString()))
                    LogUtils.i("onResponse  code", response.body()?.code)
                    // Local session data is cleared only on code 0, and before LoginActivity
                    // starts; finish then removes this screen from the back stack.
                    if (null != response.body() && response.body()!!.code == 0) {
                        ToastUtils.showShort("退出成功！")
                        AppUser.putFirstRun(false)
                        AppUser.putUserInfo(null)
                        onStartActivity(this@SetActivity, LoginActivity::class.java)
                        finish()
                    } else
                        ToastUtils.showShort(response.body()?.message)
                }

            })
    }
}
