/*
 * Answers load-more requests for houseTypeAdapter. After a 2000 ms delay it increments
 * ComListActivity's mPageNum and ends loading once mCurrentCounter reaches total. Otherwise it
 * completes the load and fetches the next page through getHousesOwner.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import pro.calratra.yijiake.R

class LoadMoreHousesOwnerListener(private val comListActivity: ComListActivity, private val total: Int) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        (comListActivity.findViewById(R.id.recycleView) as RecyclerView).postDelayed({
            comListActivity.mPageNum++
            if (comListActivity.mCurrentCounter >= total) {
                comListActivity.houseTypeAdapter?.loadMoreEnd()
            } else {
                comListActivity.houseTypeAdapter?.loadMoreComplete()
                // Passes the activity's classify id together with the page number as already
                // incremented above.
                comListActivity.getHousesOwner(comListActivity.mCurrentClassifyId, "${comListActivity.mPageNum}", "${comListActivity.mPageSize}")
            }
        }, 2000)
    }




}
