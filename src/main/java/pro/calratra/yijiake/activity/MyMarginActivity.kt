/*
 * Shows the margin-records screen: sets the title and hides the collect and share icons, while
 * initData loads nothing.
 */
package pro.calratra.yijiake.activity

import android.view.View

import kotlinx.android.synthetic.main.activity_my_margin.*

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R

class MyMarginActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_my_margin
    }

    override fun initView() {
        tv_title.text = "保证金记录"
        iv_collect.visibility = View.GONE
        iv_share.visibility = View.GONE
    }

    override fun initData() {

    }
}
