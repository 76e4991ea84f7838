/*
 * Answers load-more requests for houseTypeAdapter. After a 2000 ms delay it increments
 * ComListActivity's mPageNum and ends loading once mCurrentCounter reaches total. Otherwise it
 * completes the load and requests the next page through getFollows.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import pro.calratra.yijiake.R

class LoadMoreFollowsDataListener(private val comListActivity: ComListActivity, private val total: Int) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        (comListActivity.findViewById(R.id.recycleView) as RecyclerView).postDelayed({
            comListActivity.mPageNum++
            if (comListActivity.mCurrentCounter >= total) {
                comListActivity.houseTypeAdapter?.loadMoreEnd()
            } else {

                comListActivity.houseTypeAdapter?.loadMoreComplete()
                // mCurrentClassifyId is read when the delayed block runs, not when the load was
                // requested.
                comListActivity.getFollows(comListActivity.mCurrentClassifyId, "${comListActivity.mPageNum}", "${comListActivity.mPageSize}")

            }
        }, 2000)
    }

}
