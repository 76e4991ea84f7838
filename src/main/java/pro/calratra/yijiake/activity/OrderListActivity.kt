/*
 * Displays the user's order records as a paged list with pull-to-refresh. getOrderList sends
 * pageNum and pageSize. Its callback either creates a HouseOrderAdapter for a first page or
 * appends rows, then calls loadMore. loadMore registers a load-more listener that advances
 * mPageNum and requests the next page until mCurrentCounter reaches the server total. Refreshing
 * clears data and the counters, so the following response rebuilds the adapter.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_order_list.*

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.HouseOrderAdapter
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.OrderHouseBean
import pro.calratra.yijiake.bean.Result

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderListActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_order_list
    }


    /**
     * Created only in onResponse, so loadMore can only run once a page has arrived.
     */
    lateinit var houseOrderAdapter: HouseOrderAdapter
    /**
     * Total rows received since the last reset; checked against total in loadMore.
     */
    var mCurrentCounter = 0
    var mPageSize = 10
    var mPageNum = 1
    val TAG = "OrderListActivity"
    override fun initView() {
        tv_title.text = "订购记录"
        iv_back.setOnClickListener {
            finish()
        }
        // The layout manager is set here in initView, before initData starts the first request.
        initRecycleView()
    }

    override fun initData() {
        getOrderList("$mPageNum", "$mPageSize")
        swipeRefreshLayout.setOnRefreshListener {
            // Clearing data makes the next response replace the adapter rather than append.
            data = null
            mPageNum = 1
            mPageSize = 10
            mCurrentCounter = 0
            getOrderList("$mPageNum", "$mPageSize")
        }
    }

    fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation =  LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager

    }

    /**
     * Null until the first page arrives; its null state chooses between replacing and appending.
     */
    var data:List<OrderHouseBean>? = null
    fun getOrderList(pageNum: String, pageSize: String) {
        val map = HashMap<String, String>()
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        LogUtils.i(TAG,"getOrderList map:${map.toString()}")
        mRetrofitUtils.request(this).getOrderHouses(map).enqueue(object : Callback<Result<HouseResult<List<OrderHouseBean>>>>{
            override fun onFailure(call: Call<Result<HouseResult<List<OrderHouseBean>>>>, t: Throwable) {
                hideLoading()
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }

            override fun onResponse(call: Call<Result<HouseResult<List<OrderHouseBean>>>>, response: Response<Result<HouseResult<List<OrderHouseBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getOrderList:${response.toString()}")
                LogUtils.i(TAG, "getOrderList:${Gson().toJson(response.body())}")
                val total = response.body()?.data?.total
                val data = response.body()?.data?.data
                if (data != null) {
                    mCurrentCounter += data.size
                    LogUtils.i(TAG, "getOrderList mCurrentCounter:$mCurrentCounter")
                    // Unlike a count check against total, this appends any page that comes after
                    // the first one, as long as total is present.
                    if (this@OrderListActivity.data!=null && total!=null) {
                        houseOrderAdapter.addData(data)
                    } else {
                        // The local data shadows this field, so the qualified name is needed.
                        this@OrderListActivity.data = data
                        houseOrderAdapter = HouseOrderAdapter(this@OrderListActivity.data)
                        recycleView.adapter = houseOrderAdapter
                    }
                    // Called after each response, so the listener always holds the latest total.
                    loadMore(total!!, data)
                }
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        })
    }

    fun loadMore(total: Int, data1: List<OrderHouseBean>) {
        houseOrderAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // After two seconds the page number is increased. With total 15 and pages of 10,
                // the second request brings the count to 15, and the next trigger calls
                // loadMoreEnd.
                recycleView.postDelayed({
                    mPageNum++
                    if (mCurrentCounter >= total) {
                        houseOrderAdapter.loadMoreEnd()
                    } else {
                        houseOrderAdapter.loadMoreComplete()
                        getOrderList("$mPageNum", "$mPageSize")
                    }
                }, 2000)
            }

        })
    }

}
