/*
 * Shows the user's message list and a customer-chat entry. initView fixes a vertical layout on the
 * RecyclerView and makes the iv_mq image open the screen built by MQIntentBuilder. Each onStart
 * calls getMsgData, which shows a loading indicator and sends an asynchronous getMsg request. A
 * reply with body code 0 creates a new MsgAdapter over the returned list and attaches it to that
 * RecyclerView. Any other reply only clears the indicator and logs.
 */
package pro.calratra.yijiake.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import pro.calratra.yijiake.BaseFragment
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.MsgAdapter
import pro.calratra.yijiake.bean.MsgBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.AppUser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageFragment : BaseFragment() {
    val TAG = "MessageFragment"
    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun initView() {
        // view!! throws unless the fragment's view already exists when this runs.
        view!!.findViewById<TextView>(R.id.tv_title).text = "消息中心"
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
        view!!.findViewById<ImageView>(R.id.iv_mq).setOnClickListener {
            val intent = MQIntentBuilder(this@MessageFragment.context).build()
            startActivity(intent)
        }
    }

    override fun lazyLoad() {
    }

    /**
     * Assigned only on a successful reply, so reading it before the first one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var msgAdapter: MsgAdapter

    override fun initData() {
    }

    /**
     * The list is fetched again each time the fragment starts, so coming back from another screen
     * reloads it.
     */
    override fun onStart() {
        super.onStart()
        getMsgData()
    }

    fun getMsgData() {
        var userInfo = AppUser.getUserInfo()
        LogUtils.i(TAG, "userInfo :$userInfo")
        var map = HashMap<String, String>()
        map["id"] = ""
        // Both callback paths call hideLoading while the view exists, so the indicator clears on
        // failure as well as on success.
        showLoading()
        // context!! throws if the fragment is detached at the moment the request is built.
        mRetrofitUtils.request(context!!).getMsg(map)
            .enqueue(object : Callback<Result<List<MsgBean>>> {
                override fun onFailure(call: Call<Result<List<MsgBean>>>, t: Throwable) {
                    // A reply that arrives after the view is gone (the user left the screen) is
                    // dropped.
                    if (view == null) return
                    hideLoading()
                    LogUtils.e(TAG, "getMsgData onFailure:$t")
                }

                override fun onResponse(
                    call: Call<Result<List<MsgBean>>>,
                    response: Response<Result<List<MsgBean>>>
                ) {
                    if (view == null) return
                    hideLoading()
                    LogUtils.i(TAG, "getMsgData onResponse:$response")
                    LogUtils.i(TAG, "getMsgData onResponse:${Gson().toJson(response.body())}")
                    // A null body or any code other than 0 leaves the current adapter, if there is
                    // one, in place.
                    if (response.body() != null && response.body()!!.code == 0) {
                        msgAdapter =
                            MsgAdapter((response.body()?.data ?: throw NullPointerException()) as MutableList<MsgBean>)
                        view!!.findViewById<RecyclerView>(R.id.recycleView).adapter = msgAdapter
                    }
                }
            })
    }

}
