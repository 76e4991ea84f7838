/*
 * Answers load-more requests for houseCommunityAdapter. After 2000 ms it increments
 * ComListActivity's mPageNum, then ends loading when mCurrentCounter reaches total. Otherwise it
 * completes the load and calls getNewBuildHouseData.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import pro.calratra.yijiake.R
import pro.calratra.yijiake.config.Constants

class LoadMoreBuildingsDataListener(private val comListActivity: ComListActivity, private val total: Int) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        (comListActivity.findViewById(R.id.recycleView) as RecyclerView).postDelayed({
            comListActivity.mPageNum++
            if (comListActivity.mCurrentCounter >= total) {
                comListActivity.houseCommunityAdapter?.loadMoreEnd()
            } else {

                comListActivity.houseCommunityAdapter?.loadMoreComplete()
                // Constants.cityId and mCurrentAreaId are read when the delayed block runs, so the
                // request uses whatever values they hold at that moment.
                comListActivity.getNewBuildHouseData( Constants.cityId, "${comListActivity.mPageNum}", "${comListActivity.mPageSize}", comListActivity.mCurrentAreaId)

            }
        }, 2000)
    }
}
