/*
 * Shows which third-party accounts are linked to the user. initData fetches the bind status once,
 * and the callback relabels the WeChat and QQ rows. A loading dialog covers the request and is
 * hidden on both success and failure.
 */
package pro.calratra.yijiake.activity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_relevance.*

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.bean.UserBindStatus

import retrofit2.Call
import retrofit2.Response

class RelevanceActivity : BaseActivity() {
    val TAG = "RelevanceActivity"
    override fun initLayout(): Int {
        return R.layout.activity_relevance
    }

    override fun initView() {
        tv_title.text = "关联账号"

        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        getStatus()
    }

    /**
     * 获取绑定状态
     */
    fun getStatus() {
        showLoading()
        // run only scopes the Call so that enqueue can be called on it; Retrofit delivers the
        // callbacks asynchronously, on the main thread on Android.
        mRetrofitUtils.request(this).getBindStatus().run {
            enqueue(object : retrofit2.Callback<Result<UserBindStatus>> {
                override fun onFailure(call: Call<Result<UserBindStatus>>, t: Throwable) {
                    hideLoading()
                    // 上面发生异常时回掉
                    LogUtils.e("onResponse", t.toString())
                }


                override fun onResponse(call: Call<Result<UserBindStatus>>, response: Response<Result<UserBindStatus>>) {
                    hideLoading()
                    LogUtils.i(TAG, "getStatus onResponse:" + Gson().toJson(response.body()))
                    if (response.body()?.code == 0) {
                        val data = response.body()?.data
                        // Any non-zero flag counts as bound; a row whose flag is zero keeps the
                        // text and colour from the layout.
                        if (data?.weChat != 0) {
                            tv_wechat.text = "已绑定"
                            tv_wechat.setTextColor(resources.getColor(R.color.color_black))
                        }
                        if (data?.qq != 0) {
                            tv_qq.text = "已绑定"
                            tv_qq.setTextColor(resources.getColor(R.color.color_black))
                        }
                    } else {
                        // A non-zero code leaves both rows unchanged and only shows the server
                        // message.
                        ToastUtils.showShort(response.body()?.message)

                    }
                }


            })

        }

    }

}
