/*
 * Shows a titled screen of cards, and each card opens another activity through onStartActivity.
 * The share and collect icons are hidden, and the back icon finishes the screen. The class holds
 * no state of its own.
 */
package pro.calratra.yijiake.activity

import android.view.View

import kotlinx.android.synthetic.main.activity_other.*

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R

class OtherActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_other
    }

    override fun initView() {
        tv_title.text = "其他功能"
        iv_collect.visibility = View.GONE
        iv_share.visibility = View.GONE
        iv_back.setOnClickListener {
            finish()
        }
        cv_find.setOnClickListener { onStartActivity(this@OtherActivity, FindHouseActivity::class.java) }
        cv_loan.setOnClickListener { onStartActivity(this@OtherActivity, LoansActivity::class.java) }
        cv_loancalc.setOnClickListener { onStartActivity(this@OtherActivity, LoansCalcActivity::class.java) }

    }

    /**
     * Left empty because the screen loads no data.
     */
    override fun initData() {
    }

}
