/*
 * Displays the user's loans as a paged list with pull-to-refresh. getUserLoans sends pageNum and
 * pageSize. Its callback builds a new LoansAdapter for a first page or appends later pages, then
 * calls loadMore to hook the adapter's load-more event. That event advances mPageNum and calls
 * getUserLoans again until mCurrentCounter reaches the server total. The refresh handler resets
 * mPageNum, mCurrentCounter and data, so the next response is handled as a first page.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_loans_list.*

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.LoansAdapter
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.LoansUserBean
import pro.calratra.yijiake.bean.Result

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyLoansListActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_loans_list

    }
    /**
     * Assigned only inside onResponse, so addData and loadMore must not run before the first page
     * has arrived.
     */
    lateinit var loansAdapter: LoansAdapter
    /**
     * Rows received since the last reset; compared with the server total to decide when paging
     * stops.
     */
    var mCurrentCounter = 0
    var mPageSize = 10
    var mPageNum = 1
    val TAG = "MyLoansListActivity"
    override fun initView() {
        tv_title.text = "抵押贷款"
        iv_back.setOnClickListener {
            finish()
        }
        iv_collect.visibility = View.GONE
        iv_share.visibility = View.GONE
    }

    override fun initData() {
        initRecycleView()
        getUserLoans("$mPageNum", "$mPageSize")
        swipeRefreshLayout.setOnRefreshListener {
            mPageNum = 1
            mPageSize = 10
            mCurrentCounter = 0
            // With data null again, the coming response replaces the list instead of adding to old
            // rows.
            data = null
            getUserLoans("$mPageNum", "$mPageSize")
        }
    }

    fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation =  LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager
    }

    /**
     * Null means the next response is shown as a first page.
     */
    var data: List<LoansUserBean>? = null
    fun getUserLoans(pageNum: String, pageSize: String) {
        val map = HashMap<String, String>()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        LogUtils.i(TAG,"getUserLoans map:${map.toString()}")
        showLoading()
        mRetrofitUtils.request(this).getUserLoans(map).enqueue(object : Callback<Result<HouseResult<List<LoansUserBean>>>>{
            override fun onFailure(call: Call<Result<HouseResult<List<LoansUserBean>>>>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG, "getUserLoans onFailure:${t.toString()}")
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }

            override fun onResponse(call: Call<Result<HouseResult<List<LoansUserBean>>>>, response: Response<Result<HouseResult<List<LoansUserBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getUserLoans onResponse:${Gson().toJson(response.body())}")
                val total = response.body()?.data?.total
                val data = response.body()?.data?.data
                if (data != null) {
                    mCurrentCounter += data.size
                    LogUtils.i(TAG, "getHouseData mCurrentCounter:$mCurrentCounter")
                    // Appends only when a list already exists and the count stays within total.
                    // For example, with total 25 and pages of 10, the counts are 10, 20 and 25, so
                    // pages two and three are appended.
                    if (this@MyLoansListActivity.data!=null && total!=null && mCurrentCounter<=total) {
                        loansAdapter.addData(data)
                    } else {
                        // The local data shadows this field, hence the qualified name.
                        this@MyLoansListActivity.data = data
                        loansAdapter = LoansAdapter(this@MyLoansListActivity.data)
                        recycleView.adapter = loansAdapter
                    }
                    // Called after every response, so the listener always uses the latest total.
                    loadMore(total!!, data)

                }
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        })
    }

    fun loadMore(total: Int, data1: List<LoansUserBean>) {
        loansAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Runs after two seconds. In the example above, the next request finds 25 >= 25
                // and calls loadMoreEnd instead of fetching.
                recycleView.postDelayed({
                    mPageNum++
                    if (mCurrentCounter >= total) {
                        loansAdapter.loadMoreEnd()
                    } else {
                        loansAdapter.loadMoreComplete()
                        getUserLoans("$mPageNum", "$mPageSize")
                    }
                }, 2000)
            }

        })
    }
}
