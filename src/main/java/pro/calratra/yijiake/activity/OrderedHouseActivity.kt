/*
 * Requests a paged list of viewing appointments from the server and shows it in a RecyclerView
 * through HouseTypeAgentAdapter. Later pages are appended as the user scrolls to the end of the
 * list. The list restarts from page 1 on pull-to-refresh or when the adapter calls back. The
 * fields data, mCurrentCounter and mPageNum are shared by the request callback, the refresh and
 * adapter callbacks, and the load-more listener. initRecycleView must run before the first
 * request, because each response attaches its adapter to recycleView.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_ordered_house.*

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.HouseTypeAgentAdapter
import pro.calratra.yijiake.bean.AppointmentsagentBean
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.Result

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderedHouseActivity : BaseActivity(), HouseTypeAgentAdapter.CallEventback {

    val TAG = "OrderedHouseActivity"

    /**
     * While this is null, the next response builds a new adapter instead of appending, so every
     * reset path sets it to null.
     */
    var data: MutableList<AppointmentsagentBean>? = null


    /**
     * Counts the rows received since the last reset; loadMore compares it with the server total to
     * decide when paging stops.
     */
    var mCurrentCounter = 0

    /**
     * loadMore increments this before each further request, so it always holds the last page
     * requested.
     */
    var mPageNum = 1//第一次加载的页数

    var mPageSize = 10

    var houseTypeAgentAdapter: HouseTypeAgentAdapter? = null

    override fun initLayout(): Int {
        return R.layout.activity_ordered_house
    }

    override fun initView() {
        tv_title.text = "预约看房"
        iv_share.visibility = View.GONE
        iv_collect.visibility = View.GONE
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        initRecycleView()
        getAppointmentsAgent(mPageNum.toString(), mPageSize.toString())
        // Resetting the counter and setting data to null makes the response replace the old
        // adapter rather than append to it.
        swipeRefreshLayout.setOnRefreshListener {
            mPageNum = 1
            mPageSize = 10
            mCurrentCounter = 0
            data = null
            getAppointmentsAgent(mPageNum.toString(), mPageSize.toString())
        }
    }

    fun initRecycleView() {
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager
    }

    /**
     * 获取预约看房列表
     */
    fun getAppointmentsAgent(pageNum: String, pageSize: String) {
        // Both paging values are sent as strings in the request map.
        var map = HashMap<String, String>()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        // Both callbacks hide the loading view, so it never stays visible after the request
        // finishes.
        showLoading()
        (mRetrofitUtils.request(this).getAppointmentsAgent(map) as Call<Result<HouseResult<MutableList<AppointmentsagentBean>>>>).enqueue(object : Callback<Result<HouseResult<MutableList<AppointmentsagentBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<MutableList<AppointmentsagentBean>>>>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG, "getAppointmentsAgent onFailure:${t.toString()}")
            }

            override fun onResponse(call: Call<Result<HouseResult<MutableList<AppointmentsagentBean>>>>, response: Response<Result<HouseResult<MutableList<AppointmentsagentBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getAppointmentsAgent onResponse:${response.toString()}")
                LogUtils.i(TAG, "getAppointmentsAgent onResponse:${Gson().toJson(response.body())}")
                val result = response.body()
                val total = result?.data?.total
                val data1 = result?.data?.data
                // A null body or a missing list leaves the screen unchanged, but the refresh
                // spinner is still cleared below.
                if (data1 != null) {
                    mCurrentCounter += data1.size
                    LogUtils.i(TAG, "getHouseData mCurrentCounter:${mCurrentCounter}")
                    // Appends only when a list is already shown; for example, a second page of 10
                    // after a first page of 10 brings mCurrentCounter to 20.
                    if (data != null && total != null) {
                        houseTypeAgentAdapter!!.addData(data1)
                    } else {
                        data = data1
                        houseTypeAgentAdapter = HouseTypeAgentAdapter(data)
                        recycleView.adapter = houseTypeAgentAdapter
                    }
                    // The load-more listener is registered again after every page, so it always
                    // holds the latest total.
                    loadMore(total!!, data1)
                }
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
                // This runs on every response, so a newly created adapter also reports back to
                // this activity.
                houseTypeAgentAdapter?.setOnItemTouchEvent(this@OrderedHouseActivity)

            }
        })
    }

    override fun callBack(isSuccess: Boolean) {
        LogUtils.i(TAG, "callBack ........")
        mCurrentCounter = 0
        data = null
        // The 20 rows reloaded are pages 1 and 2 of mPageSize, so load-more goes on with page 3.
        mPageNum = 2
        getAppointmentsAgent("1", "20")
    }


    /**
     * After a 2-second delay, the page number is incremented and either paging ends or the next
     * page is requested. With a total of 25 and pages of 10, the counter goes from 20 to 25 after
     * page 3, and the next scroll calls loadMoreEnd.
     */
    fun loadMore(total: Int, data1: List<AppointmentsagentBean>) {
        houseTypeAgentAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                recycleView.postDelayed({
                    mPageNum++
                    if (mCurrentCounter >= total) {
                        //数据全部加载完毕
                        houseTypeAgentAdapter?.loadMoreEnd()
                    } else {
                        //成功获取更多数据
                        houseTypeAgentAdapter?.loadMoreComplete()
                        getAppointmentsAgent(mPageNum.toString(), mPageSize.toString())
                    }
                }, 2000)
            }
        })
    }
}
