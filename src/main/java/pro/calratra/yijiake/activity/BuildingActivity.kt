/*
 * Shows a vertical, paged list of houses for one building, which is identified by the buildingId
 * and buildingName intent extras. initData sends the request for the first page. Each response
 * either creates the adapter from the first batch or appends to it, then registers a load-more
 * listener with the server's total. When the user scrolls to the end, the listener waits two
 * seconds and requests the next page, stopping once the running item count reaches that total.
 * mPageNum and mCurrentCounter are shared between the response handler and the listener.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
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

class BuildingActivity : BaseActivity(){
    val TAG = "BuildingActivity"
    var data: List<HouseBean>? = null
    lateinit var houseTypeAdapter: HouseTypeAdapter
    var buildingId = 0
    var buildingName = ""

    /**
     * Running count of items received across all pages so far. The load-more listener compares it
     * with the server total to decide when paging is finished.
     */
    var mCurrentCounter = 0
    var mPageNum = 1 // 页码 默认为 1
    var mPageSize = 10 // 每页个数 默认为 10

    override fun initLayout(): Int {
        return R.layout.activity_building
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "小区房源"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        initRecycleView()
    }

    override fun initData() {
        if(intent != null){
            buildingId = intent.getIntExtra("buildingId",0)
            buildingName = intent.getStringExtra("buildingName")

            LogUtils.i(TAG,"buildingId:$buildingId,buildingName:$buildingName")
            getBuildingData(buildingId.toString(),buildingName,mPageNum.toString(),mPageSize.toString())
        }
    }

    fun initRecycleView() {

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.recycleView).let {
            it.layoutManager = layoutManager
        }

    }
    /**
     * Every parameter is sent as a string. Only the building, name and paging fields carry values;
     * each other filter is sent as an empty string. The loading indicator stays visible until one
     * of the two callbacks runs.
     */
    fun getBuildingData(buildingId:String,buildingName:String,pageNum:String,pageSize:String){
        val map = HashMap<String,String>()
        map["buildingId"] = buildingId
        map["buildingName"] = buildingName
        map["city"] = ""
        map["classifyId"] = ""
        map["isDesc"] = ""
        map["office"] = ""
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        map["price"] = ""
        map["region"] = ""
        map["rental"] = ""
        map["room"] = ""
        map["sellType"] = ""
        map["title"] = ""

        LogUtils.i(TAG,"getBuildingData map:${map.toString()}")

        showLoading()
        mRetrofitUtils.request(this).getHouseData(map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                hideLoading()
            }

            override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                hideLoading()
                LogUtils.i(TAG,"getBuildingData:${Gson().toJson(response.body())}")
                // total is the server's count over all pages, while data holds only the items of
                // the requested page.
                val total = response.body()?.data?.total
                val data = response.body()?.data?.data
                if(data != null){
                    mCurrentCounter +=data.size
                    LogUtils.i(TAG,"getHouseData mCurrentCounter:$mCurrentCounter")

                    // The first batch, or any batch without a total, replaces the list and
                    // attaches a new adapter. Later batches are appended to the existing adapter
                    // with addData.
                    if(this@BuildingActivity.data == null || total == null){
                        this@BuildingActivity.data = data
                        houseTypeAdapter = HouseTypeAdapter(data)
                        findViewById<RecyclerView>(R.id.recycleView).let {
                            it.adapter = houseTypeAdapter
                        }
                    }else{
                        houseTypeAdapter.addData(data)
                    }

                    // Runs after every successful page, so the listener is registered again each
                    // time with the latest total.
                    loadMore(total!!,data)

                }
            }
        })
    }

    //上滑加载一堆数据
    fun loadMore(total:Int,data:List<HouseBean>){
        houseTypeAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // The two-second delay runs on the RecyclerView's handler, so the adapter calls
                // below happen on the main thread.
                findViewById<RecyclerView>(R.id.recycleView).postDelayed({
                    mPageNum += 1
                    // The page number is advanced before this check. For example, with total 23
                    // and page size 10, pages 1 to 3 bring the counter to 23, so the next request
                    // ends paging with loadMoreEnd and fetches nothing.
                    if (mCurrentCounter >= total) {
                        houseTypeAdapter.loadMoreEnd()
                    } else {
                        houseTypeAdapter.loadMoreComplete()
                        getBuildingData(buildingId.toString(),buildingName,mPageNum.toString(),mPageSize.toString())
                    }
                }, 2000)
            }
        })
    }
}
