/*
 * Fetches one page of similar houses for HouseDetailActivity and merges it into the activity's
 * list. run() only enqueues the Retrofit call, so the work happens in the callbacks. On the first
 * page (activity.data is null) it creates a HouseTypeAdapter and attaches it to the RecyclerView;
 * later pages are appended to that adapter. Each page adds its size to mCurrentCounter, which
 * HouseLoadMoreListener compares with total to stop paging, and then loadMore is called. View
 * changes go through runOnUiThread.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson

import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.HouseTypeAdapter
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.Result

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//相似房源
class SimilarHouseRequest constructor(
    private val activity: HouseDetailActivity,
    private val id: String,
    private var map: HashMap<String, String>
) :
    Runnable {
    override fun run() {
        activity.mRetrofitUtils.request(activity)
            .getSimilarHouse(id, map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
                override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                    activity.runOnUiThread {
                        activity.hideLoading()
                    }
                    LogUtils.e(activity.TAG, "e:" + t.toString())
                }

                override fun onResponse(
                    call: Call<Result<HouseResult<List<HouseBean>>>>,
                    response: Response<Result<HouseResult<List<HouseBean>>>>
                ) {
                    LogUtils.i(activity.TAG, "getSimilarHouseData:" + Gson().toJson(response.body()))
                    activity.runOnUiThread {
                        activity.hideLoading()
                    }
                    // total and the item list come from the nested HouseResult; a missing body
                    // leaves both null.
                    val total = response.body()?.data?.total
                    LogUtils.i(activity.TAG, "getSimilarHouseData toal:" + total)
                    val mData = response.body()?.data?.data as MutableList<HouseBean>?
                    if (mData != null) {
                        // For example, two pages of 10 items bring mCurrentCounter to 20; with a
                        // total of 20, the next load-more request ends paging.
                        activity.mCurrentCounter = activity.mCurrentCounter + mData.size
                        LogUtils.i(activity.TAG, "getHouseData mCurrentCounter:" + activity.mCurrentCounter)
                        if (activity.data != null && total != null) {
                            activity.runOnUiThread {
                                activity.houseTypeAdapter.addData(mData)
                            }
                        } else {
                            // data is set before the adapter is created, so the next response sees
                            // it as non-null and appends instead.
                            activity.data = mData
                            activity.runOnUiThread{
                                activity.houseTypeAdapter = HouseTypeAdapter(mData)
                                activity.findViewById<RecyclerView>(R.id.recycleView).adapter = activity.houseTypeAdapter
                            }
                        }
                        activity.loadMore(total!!,mData)
                    }
                }
            })
    }
    
}
