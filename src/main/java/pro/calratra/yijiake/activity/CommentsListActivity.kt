/*
 * Shows a paged list of comments for the agent passed in the intent, loading ten per page through
 * getAppointments into an AgentCommentsAdapter. Each response either builds a fresh adapter or
 * appends to the current one. It then reinstalls the load-more listener with the newest total, and
 * that listener keeps advancing mPageNum and fetching until mCurrentCounter, the running count of
 * loaded items, reaches the total. A pull-to-refresh resets page, size, counter and data, so the
 * next response starts the list over.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_comments_list.*

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.AgentCommentsAdapter
import pro.calratra.yijiake.bean.AgentCommentsBean
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.Result

import retrofit2.Call
import retrofit2.Response

class CommentsListActivity : BaseActivity() {

    /**
     * Holds the list from the response that created the adapter; null means the next response must
     * build a new adapter instead of appending.
     */
    var data: List<AgentCommentsBean>?=null

    val TAG = "OrderListActivity"

    var agentId = -1
    var appointmentId = -1

    var status = -1

    override fun initLayout(): Int = R.layout.activity_comments_list

    var mPageNum = 1
    var mPageSize = 10

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back2).setOnClickListener {
            finish()
        }
        initRecycleView()
    }

    override fun initData() {

        // Every extra falls back to -1 when absent, so an agentId of -1 is still sent to the
        // server, and an appointmentId of -1 stops AgentScoreActivity from opening.
        status = intent.getIntExtra("status", -1)
        agentId = intent.getIntExtra("agentId", -1)
        appointmentId = intent.getIntExtra("appointmentId", -1)

        LogUtils.i(TAG, "status:$status,agentId :$agentId,appointmentId:$appointmentId")

        if (status == 1) {
            tv_manager.visibility = View.VISIBLE
        } else {
            tv_manager.visibility = View.GONE
        }

        getAppointments(mPageNum.toString(), mPageSize.toString())


        // Clearing data and the counter makes the next response replace the adapter and restart
        // the total check from zero.
        swipeRefreshLayout.setOnRefreshListener {
            data = null
            mPageNum = 1
            mPageSize = 10
            mCurrentCounter = 0
            getAppointments(mPageNum.toString(), mPageSize.toString())
        }

        tv_manager.setOnClickListener {
            if (appointmentId != -1) {
                AgentScoreActivity().start(this, appointmentId)
            }

        }

    }

    lateinit var commentsAdapter: AgentCommentsAdapter

    /**
     * Items received since the last refresh, compared against the server total to decide when
     * paging stops.
     */
    var mCurrentCounter = 0




    fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(this)
        //垂直布局
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager

    }

    fun getAppointments(pageNum: String, pageSize: String) {

        val map = HashMap<String, String>()
        map["agentId"] = agentId.toString()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize

        mRetrofitUtils.request(this).getAppointments(map).enqueue(object : retrofit2.Callback<Result<HouseResult<List<AgentCommentsBean>>>> {
            // On failure the page number and counter are left as they were; only the loading and
            // refresh indicators are cleared.
            override fun onFailure(call: Call<Result<HouseResult<List<AgentCommentsBean>>>>, t: Throwable) {
                hideLoading()
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false)
                }
            }

            override fun onResponse(call: Call<Result<HouseResult<List<AgentCommentsBean>>>>, response: Response<Result<HouseResult<List<AgentCommentsBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getAppointments:" + Gson().toJson(response.body()))
                val total = response.body()?.data?.total
                val data = response.body()?.data?.data
                if (data != null) {
                    mCurrentCounter += data.size
                    LogUtils.i(TAG, "getAppointments mCurrentCounter:$mCurrentCounter")

                    // A new adapter is built when nothing is loaded yet or the server sent no
                    // total; otherwise the page is appended to the existing adapter.
                    if (this@CommentsListActivity.data == null||total == null) {
                        this@CommentsListActivity.data = data
                        commentsAdapter = AgentCommentsAdapter(data as MutableList<AgentCommentsBean>)
                        recycleView.adapter = commentsAdapter
                    } else {
                        commentsAdapter.addData(data)
                    }

                    // Runs after every non-null page, so the listener always compares against the
                    // latest total.
                    loadMore(total!!, data)
                }


                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false)
                }
            }
        })

    }

    fun loadMore(total: Int, data: List<AgentCommentsBean>) {
        commentsAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The 2000 ms delay postpones both the page increment and the next request.
                recycleView.postDelayed({
                    mPageNum += 1
                    // Example with total 25 and size 10: the count goes 10, 20, 25, so the third
                    // load-more request ends paging, though mPageNum still advances.
                    if (mCurrentCounter >= total) {
                        commentsAdapter.loadMoreEnd()
                    } else {
                        commentsAdapter.loadMoreComplete()
                        getAppointments(mPageNum.toString(), mPageSize.toString())
                    }
                }, 2000)
            }

        })

    }

}
