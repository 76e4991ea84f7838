/*
 * Binds each LoansUserBean into an item_loans_my row of a loans list: name, gender icon, ID card
 * number, amount in 万, creation time and a review status label. convert fills the plain fields and
 * then calls getStatus, which styles the status view and also returns its text, and convert writes
 * that text again. Both methods are marked as needing API level 23.
 */
package pro.calratra.yijiake.adapter

import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.LoansUserBean

class LoansAdapter(data: List<LoansUserBean>?) : BaseQuickAdapter<LoansUserBean, BaseViewHolder>
(R.layout.item_loans_my, data) {
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: LoansUserBean?) {
        helper?.getView<TextView>(R.id.tv_loans_name)?.setText(item?.userName)
        // Gender 2 (女, as LoansActivity sends it) shows the woman icon. Any other value, a null
        // gender or a null item shows the man icon.
        if (item!=null&&item?.gender == 2) {
            helper?.getView<ImageView>(R.id.iv_loans_sex)?.setImageResource(R.drawable.ic_sex_woman)
        } else {
            helper?.getView<ImageView>(R.id.iv_loans_sex)?.setImageResource(R.drawable.ic_sex_man)
        }
        helper?.getView<TextView>(R.id.tv_loans_idcard)?.setText(item?.identifyCard)
        // The 万 suffix is added only when loanAmount is non-null. Otherwise this text view is
        // blanked, so a recycled row keeps no earlier amount.
        if ( item?.loanAmount!=null&&helper!=null){
            helper?.getView<TextView>(R.id.tv_loans_money)?.setText(item?.loanAmount.toString() + "万")
        } else {
            helper?.getView<TextView>(R.id.tv_loans_money)?.setText("")
        }
        helper?.getView<TextView>(R.id.tv_loans_time)?.setText(item?.createTime)
        // getStatus gets the same helper, so it styles this row's label. For a status outside 1 to
        // 3 it returns an empty string, which blanks the text while the background from the
        // earlier item stays.
        helper?.getView<TextView>(R.id.tv_loans_status)?.setText(getStatus(item?.status, helper))
    }
    /**
     * Status 1 maps to 待审核 (awaiting review), 2 to 已审核 (reviewed) and 3 to 审核驳回 (review rejected),
     * each with its own drawable background. For example, status 3 gives the label 审核驳回 on
     * shape_btn_color_c2ccd8_2dp.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun getStatus(status: Int?, helper: BaseViewHolder?): String {
        var statusStr: String = ""
        if (status == 1) {
            statusStr = "待审核"
            helper?.getView<TextView>(R.id.tv_loans_status)?.setText(statusStr)
            helper?.getView<TextView>(R.id.tv_loans_status)
                ?.setBackground(mContext.getDrawable(R.drawable.shape_btn_color_ff2ff5_2dp))
        } else if (status == 2) {
            statusStr = "已审核"
            helper?.getView<TextView>(R.id.tv_loans_status)?.setText(statusStr)
            helper?.getView<TextView>(R.id.tv_loans_status)
                ?.setBackground(mContext.getDrawable(R.drawable.shape_btn_color_9f9f9f_2dp))
        } else if (status == 3) {
            statusStr = "审核驳回"
            helper?.getView<TextView>(R.id.tv_loans_status)?.setText(statusStr)
            helper?.getView<TextView>(R.id.tv_loans_status)
                ?.setBackground(mContext.getDrawable(R.drawable.shape_btn_color_c2ccd8_2dp))
        }
        return statusStr
    }
}
