/*
 * Answers load-more requests for houseTypeAdapter. 2000 ms after the request it increments
 * ComListActivity's mPageNum and ends loading once mCurrentCounter reaches total. Otherwise it
 * completes the load and calls getHouseDealData.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import pro.calratra.yijiake.R

class LoadMoreDealDataListener(private val comListActivity: ComListActivity, private val total: Int) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        (comListActivity.findViewById(R.id.recycleView) as RecyclerView).postDelayed({
            comListActivity.mPageNum++
            if (comListActivity.mCurrentCounter >= total) {
                comListActivity.houseTypeAdapter?.loadMoreEnd()
            } else {

                comListActivity.houseTypeAdapter?.loadMoreComplete()
                // Only the page number and page size are passed; no classify, area or city value
                // is sent.
                comListActivity.getHouseDealData("${comListActivity.mPageNum}", "${comListActivity.mPageSize}")

            }
        }, 2000)
    }

}
