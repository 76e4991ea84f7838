/*
 * Answers load-more requests for ComListActivity's houseTypeUserAdapter. After a 2000 ms delay
 * posted on the recycleView, it increments the activity's shared mPageNum. It then either ends
 * loading once mCurrentCounter reaches the total fixed at construction, or completes the load and
 * fetches the next page through getAppointmentsUser.
 */
package pro.calratra.yijiake.activity

import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import pro.calratra.yijiake.R

class LoadMoreAppointmentsUserListener(private val comListActivity: ComListActivity, private val total: Int) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        (comListActivity.findViewById(R.id.recycleView) as RecyclerView).postDelayed({
            comListActivity.mPageNum++
            LogUtils.i(comListActivity.TAG,"loadMoreAppointmentsUser :${comListActivity.mCurrentCounter >= total},mCurrentCounter${comListActivity.mCurrentCounter},total:$total")
            // For example, with total 30 and mCurrentCounter 20 another page is requested; at 30
            // or more, loadMoreEnd marks the list as fully loaded.
            if (comListActivity.mCurrentCounter >= total) {
                comListActivity.houseTypeUserAdapter?.loadMoreEnd()
            } else {

                comListActivity.houseTypeUserAdapter?.loadMoreComplete()
                comListActivity.getAppointmentsUser(comListActivity.mCurrentClassifyId, "${comListActivity.mPageNum}", "${comListActivity.mPageSize}")

            }
        }, 2000)
    }




}
