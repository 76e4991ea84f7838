/*
 * Answers load-more requests for houseTypeAdapter. After 2000 ms it increments ComListActivity's
 * mPageNum and ends loading once mCurrentCounter reaches total. Otherwise it completes the load
 * and calls getHouseData with every current filter.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import pro.calratra.yijiake.R
import pro.calratra.yijiake.config.Constants

class LoadMoreGetHouseDataListener(private val comListActivity: ComListActivity, private val total: Int) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        (comListActivity.findViewById(R.id.recycleView) as RecyclerView).postDelayed({
            comListActivity.mPageNum++
            if (comListActivity.mCurrentCounter >= total) {
                comListActivity.houseTypeAdapter?.loadMoreEnd()
            } else {

                comListActivity.houseTypeAdapter?.loadMoreComplete()
                // Price, area, rental, room, sell type, room T, Constants.list_com_title and
                // isDesc are all re-read on each page; isDesc is sent as its string form, such as
                // "true".
                comListActivity.getHouseData(Constants.cityId, comListActivity.mCurrentClassifyId, "${comListActivity.mPageNum}", "${comListActivity.mPageSize}", comListActivity.mCurrentPrice, comListActivity.mCurrentAreaId, comListActivity.mCurrentRental, comListActivity.mCurrentRoom, comListActivity.mCurrentSelltype, Constants.list_com_title, "${comListActivity.isDesc}",comListActivity.mCurrentRoomT)

            }
        }, 2000)
    }
}
