/*
 * Shows each Caculate entry as one item_loans_calc row, writing its period number, monthly
 * principal, monthly total, monthly interest and remaining principal as their toString() text.
 */
package pro.calratra.yijiake.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.Caculate

class LoanCaculateAdapter(val context: Context, list: List<Caculate>) : BaseQuickAdapter<Caculate, BaseViewHolder>(R.layout.item_loans_calc, list) {
    override fun convert(helper: BaseViewHolder?, item: Caculate?) {
        // helper and item are asserted with !!, so both must be non-null. backgroundResId is
        // passed to setBackgroundColor, which takes it as an ARGB color value.
        helper?.getView<LinearLayout>(R.id.item)!!.setBackgroundColor(item!!.backgroundResId)
        helper?.getView<TextView>(R.id.tv_id)!!.setText(item.periods.toString())
        helper.getView<TextView>(R.id.tv_monthPrincipal).setText(item.monthPrincipals.toString())
        helper.getView<TextView>(R.id.tv_monthTotal).setText(item.monthTotal.toString())
        helper.getView<TextView>(R.id.tv_monthInterest).setText(item.monthInyerest.toString())//每月利息
        helper.getView<TextView>(R.id.tv_monthSurplus).setText(item.surplusTotal.toString())//剩余本金
    }

}
