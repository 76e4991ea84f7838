/*
 * Binds each OrderHouseBean into an item_order_list row for the base quick adapter. It loads the
 * first image with Glide when images is set, fills title, region, building, notify time and an
 * amount prefixed with ￥, and makes the ll_house_type area open HouseDetailActivity for the
 * order's house id.
 */
package pro.calratra.yijiake.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.R
import pro.calratra.yijiake.activity.HouseDetailActivity
import pro.calratra.yijiake.bean.OrderHouseBean
import pro.calratra.yijiake.utils.Utils

class HouseOrderAdapter(data: List<OrderHouseBean>?) : BaseQuickAdapter<OrderHouseBean, BaseViewHolder>(R.layout.item_order_list, data) {

    override fun convert(helper: BaseViewHolder?, item: OrderHouseBean?) {
        if (!StringUtils.isEmpty(item?.images)) {
            // Only the first entry of the list built from images is shown, and an empty images
            // string skips loading altogether.
            var images = Utils.getListStr(item?.images!!)
            Glide.with(mContext)
                    .load(images[0])
                    .into(helper?.getView<ImageView>(R.id.iv_house)!!)
        }
        helper?.getView<TextView>(R.id.tv_title)?.setText(item?.title)
        helper?.getView<TextView>(R.id.tv_regionName)?.setText(item?.regionName)
        helper?.getView<TextView>(R.id.tv_buildingName)?.setText(item?.buildingName)

        helper?.getView<TextView>(R.id.tv_time)?.setText(item?.notifyTime)
        helper?.getView<TextView>(R.id.tv_amount)?.setText("￥" + item?.amount)

        helper?.getView<LinearLayout>(R.id.ll_house_type)?.setOnClickListener {
            // The id is read when the click happens, so a null item or id throws at that moment.
            HouseDetailActivity().start(mContext, item!!.id!!)
        }
    }
}
