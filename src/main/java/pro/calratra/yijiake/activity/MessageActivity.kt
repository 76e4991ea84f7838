/*
 * Lists the logged-in user's messages in a RecyclerView with pull-to-refresh, and sends users who
 * are not logged in to LoginActivity. initView sets up the title bar, a customer-service button
 * and a vertical list. initData fetches messages, and getMsgData posts the request with a loading
 * indicator. A response with code 0 installs a fresh MsgAdapter. Both success and failure hide the
 * loading view and stop any refresh spinner.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import kotlinx.android.synthetic.main.activity_message.*

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.MsgAdapter
import pro.calratra.yijiake.bean.MsgBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.AppUser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_message
    }

    override fun initView() {
        tv_title.setText("我的消息")
        iv_back.setOnClickListener { finish() }
        // The share-icon slot is reused as a customer-service button that opens the chat screen
        // built by MQIntentBuilder.
        iv_share.setVisibility(View.VISIBLE)
        iv_share.setImageResource(R.drawable.ic_servicer)
        iv_share.setOnClickListener {
            val intent = MQIntentBuilder(this@MessageActivity).build()
            startActivity(intent)
        }
        val layoutManager = LinearLayoutManager(this);
        layoutManager.orientation = LinearLayoutManager.VERTICAL;
        recycleView.layoutManager = layoutManager;
    }

    override fun initData() {
        // Login guard: the return skips the fetch and the refresh listener, so a user who is not
        // logged in never triggers a request.
        if (AppUser.getUserInfo() == null) {
            onStartActivity(this@MessageActivity,LoginActivity::class.java)
            finish()
            return
        }
        getMsgData()
        // When the "msg" extra is present, this asks for the messages a second time, right after
        // the fetch above.
        onGetIntent()

        swipeRefreshLayout.setOnRefreshListener {
            getMsgData()
        }
    }

    fun onGetIntent() {
        // isEmpty is true for both null and "", so only a non-empty "msg" extra triggers a reload.
        if (StringUtils.isEmpty(intent.getStringExtra("msg")).not()) {
            getMsgData()
        }
    }


    val TAG = "MessageActivity"
    override fun onStart() {
        super.onStart()
    }

    var msgAdapter: MsgAdapter? = null
    fun getMsgData() {
        val userInfo = AppUser.getUserInfo()
        LogUtils.i(TAG, "userInfo :$userInfo")
        val map = HashMap<String, String>()
        map.put("id", "")
        // Paired with hideLoading in both callbacks, so the indicator closes whatever the result.
        showLoading()
        mRetrofitUtils.request(this).getMsg(map)
                .enqueue(object : Callback<Result<List<MsgBean>>> {
                    override fun onResponse(call: Call<Result<List<MsgBean>>>, response: Response<Result<List<MsgBean>>>) {
                        hideLoading()
                        LogUtils.i(TAG, "getMsgData onResponse:${response.toString()}")
                        LogUtils.i(TAG, "getMsgData onResponse:${Gson().toJson(response.body())}")
                        if (response.body()?.code == 0) {
                            // Each success builds a new adapter that replaces the whole list. The
                            // !! means code 0 must come with a non-null data list.
                            msgAdapter = MsgAdapter(response.body()?.data!! as MutableList<MsgBean>)
                            recycleView.adapter = msgAdapter
                        }
                        // Clears the spinner started by a pull-to-refresh; an ordinary load leaves
                        // it untouched.
                        if (swipeRefreshLayout.isRefreshing) {
                            swipeRefreshLayout.isRefreshing = false
                        }

                    }

                    override fun onFailure(call: Call<Result<List<MsgBean>>>, t: Throwable) {
                        hideLoading()
                        LogUtils.e(TAG, "getMsgData onFailure:${t.toString()}")
                        if (swipeRefreshLayout.isRefreshing) {
                            swipeRefreshLayout.isRefreshing = false
                        }
                    }

                })

    }


}
