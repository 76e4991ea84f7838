/*
 * Pages the similar-houses list on HouseDetailActivity. When the adapter asks for more, it waits
 * two seconds. It then ends loading once mCurrentCounter reaches total, or fetches the next page.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter

import pro.calratra.yijiake.R

class HouseLoadMoreListener constructor(private val activity: HouseDetailActivity, private val total: Int) :
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        activity.findViewById<RecyclerView>(R.id.recycleView).postDelayed({
            // The page number goes up before the check, so it also increases on the final call
            // that ends loading.
            activity.mPageNum = activity.mPageNum + 1
            if (activity.mCurrentCounter >= total) {
                activity.houseTypeAdapter?.loadMoreEnd()
            } else {
                activity.houseTypeAdapter?.loadMoreComplete()
                activity.getSimilarHouseData("${activity.mHouseId}", "${activity.mPageNum}", "${activity.mPageSize}")
            }
        }, 2000)
    }
}
