/*
 * Binds each MsgBean in the list to an item_msg row, showing its title and content in two text
 * views.
 */
package pro.calratra.yijiake.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.MsgBean

class MsgAdapter(data:MutableList<MsgBean>) : BaseQuickAdapter<MsgBean, BaseViewHolder>(R.layout.item_msg,data) {
    override fun convert(helper: BaseViewHolder?, item: MsgBean?) {
        // With a null item the safe calls set the text to null, which leaves the field blank
        // instead of throwing.
        helper?.getView<TextView>(R.id.tv_msg_title)?.text=item?.title
        helper?.getView<TextView>(R.id.tv_content)?.text=item?.content
    }
}
