/*
 * Shows a paged list of houses in a vertical RecyclerView and fetches further pages when the user
 * reaches the end of the list. initData requests the first page. Each successful response either
 * builds the adapter around the returned list or appends to it, then re-installs the load-more
 * listener with the server's total. That listener waits, advances mPageNum, and then either ends
 * loading or requests the next page. mPageNum, mCurrentCounter, data and houseTypeAdapter are
 * shared state that only these callbacks change.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.HouseTypeAdapter
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 上拉加载
 */
class PullLoadTestActivity : BaseActivity() {
    val TAG = "PullLoadTestActivity"
    /**
     * Running count of items treated as loaded, compared with the server total to decide when
     * loading stops.
     */
    var mCurrentCounter = 0
    var mPageNum = 1 //当前的页码
    var mPageSize = 10 //每页条数
    var data: MutableList<HouseBean>? = null
    var houseTypeAdapter: HouseTypeAdapter? = null
    override fun initLayout(): Int {
        return R.layout.activity_pull_load_test
    }

    override fun initView() {
        initRecycleView()
    }

    override fun initData() {
        getHouseData(mPageNum.toString() + "", mPageSize.toString() + "")
    }

    fun initRecycleView() {
        //布局管理器
        val linearLayoutManager = LinearLayoutManager(this)
        //线性显示
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        //设置布局管理器
        recycleView.layoutManager = linearLayoutManager
        //自动加载更多，true
        houseTypeAdapter?.setEnableLoadMore(true)
    }

    /**
     * Called after every successful page, so each call replaces the earlier listener and the total
     * it checks comes from the latest response.
     */
    fun loadMore(total: Int, data1: MutableList<HouseBean>) {
        houseTypeAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The 2000 ms delay is posted to the RecyclerView's message queue, and no state
                // changes until it runs.
                findViewById<RecyclerView>(R.id.recycleView).postDelayed(Runnable {
                    // Incremented before the check, so the page number advances even when loading
                    // ends. Example: total 25, pageSize 10, counter 10 and 20 fetch pages 2 and 3;
                    // after page 3 the counter is 30, which is at least 25, so loadMoreEnd stops
                    // further requests.
                    mPageNum++
                    if (mCurrentCounter >= total) {
                        houseTypeAdapter?.loadMoreEnd()
                    } else {
                        houseTypeAdapter?.loadMoreComplete()
                        getHouseData(mPageNum.toString() + "", mPageSize.toString() + "")
                    }
                }, 2000)
            }
        })
    }

    fun getHouseData(pageNum: String, pageSize: String) {
        // Every filter key is sent with an empty value; only pageNum and pageSize change between
        // calls.
        val map: HashMap<String, String> = java.util.HashMap()
        map.put("city", "")
        map.put("classifyId", "")
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        map.put("price", "")
        map.put("region", "")
        map.put("rental", "")
        map.put("room", "")
        map.put("sellType", "")
        map.put("title", "")
        LogUtils.i(TAG, "getHouseData map:" + map.toString())
        // Paired with hideLoading in both callbacks, so the indicator closes on success and on
        // failure alike.
        showLoading()
        (mRetrofitUtils.request(this).getHouseData(map) as Call<Result<HouseResult<MutableList<HouseBean>>>>).enqueue(object : Callback<Result<HouseResult<MutableList<HouseBean>>>> {
            override fun onResponse(call: Call<Result<HouseResult<MutableList<HouseBean>>>>, response: Response<Result<HouseResult<MutableList<HouseBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getHouseData @@@@:" + Gson().toJson(response.body()))
                Log.i(TAG, "getHouseData @@@@111:" + Gson().toJson(response.body()))
                LogUtils.i(TAG, "getHouseData map111:" + Gson().toJson(response.body()?.data?.total))
                LogUtils.i(TAG, "getHouseData map222:" + Gson().toJson(response.body()?.data?.pageNum))
                LogUtils.i(TAG, "getHouseData map333:" + Gson().toJson(response.body()?.data?.pageSize))
                // A null body or list (an HTTP error) ends here, before any counter or list is
                // touched.
                LogUtils.i(TAG, "getHouseData:" + response.body()?.data?.data + ",112:" + ((response.body()?.data?.data?.size ?: 0) <= 0))
                if (response.body()?.data?.data == null) return
                // Adds the requested page size rather than the number of items returned, so a
                // short last page still counts as a full one.
                mCurrentCounter += pageSize.toInt()
                val total = response.body()?.data?.total
                val data1 = response.body()?.data?.data
                // The first response's list becomes the shared list, shown by a new adapter; later
                // pages are appended to it through that adapter, which keeps the scroll position.
                if (data != null) {
                    houseTypeAdapter!!.addData(data1!!)
                }else{
                    data = data1!!
                    houseTypeAdapter = HouseTypeAdapter(data)
                    findViewById<RecyclerView>(R.id.recycleView).adapter = houseTypeAdapter
                }
                // Re-arms load-more with this response's total after the first page and after
                // every later one.
                loadMore(total!!, data1)
            }

            override fun onFailure(call: Call<Result<HouseResult<MutableList<HouseBean>>>>, t: Throwable) {
                // Failures only close the loader and show a toast; the counter, list and listener
                // stay as they were.
                hideLoading()
                ToastUtils.showShort("连接服务器失败")
            }
        })
    }


}
