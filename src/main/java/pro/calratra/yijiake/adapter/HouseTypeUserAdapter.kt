/*
 * Fills one row of an appointment list from an AppointmentsUserBean: house photo, agent portrait,
 * listing text, feature tags, the agent's star rating, a status-dependent review area and a price.
 * convert binds the plain fields itself and hands the tags, stars and status to
 * getHouseCharacteristic, getStar and getStatusShow, which only change views inside the holder
 * they are given. Rows are recycled, so the tag and star helpers set every view they own on each
 * call. getStatusShow leaves its views alone for a status other than 0, 1 or 2. Tapping the star
 * card opens CommentsListActivity for the bound appointment.
 */
package pro.calratra.yijiake.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.R
import pro.calratra.yijiake.activity.CommentsListActivity
import pro.calratra.yijiake.bean.AppointmentsUserBean
import pro.calratra.yijiake.utils.Utils

/**
 * 预约列表
 */
class HouseTypeUserAdapter(
    data: List<AppointmentsUserBean>?
) : BaseQuickAdapter<AppointmentsUserBean, BaseViewHolder>(R.layout.item_house_type_agent, data) {
    /**
     * helper must be non-null, since the image views are fetched through !!. Up to the getStar
     * call, item is read only through ?. and may be null; from that call on it is asserted.
     */
    override fun convert(helper: BaseViewHolder?, item: AppointmentsUserBean?) {
        var urlList: ArrayList<String>
        // The house photo is loaded only when images is non-empty, and only the first entry that
        // Utils.getListStr returns is shown; otherwise the recycled row's photo is cleared.
        if (!StringUtils.isEmpty(item?.images)) {
            urlList = Utils.getListStr(item?.images!!)
            Glide.with(mContext).load(urlList[0]).into(helper?.getView<ImageView>(R.id.iv_house)!!)
        } else {
            Glide.with(mContext).clear(helper?.getView<ImageView>(R.id.iv_house)!!)
        }
        // The agent portrait is loaded without the emptiness check used for the house photo, so a
        // null or empty agentHeadPortrait is still passed to Glide.
        Glide.with(mContext).load(item?.agentHeadPortrait).into(helper?.getView<ImageView>(R.id.civ_agent)!!)
        helper.getView<TextView>(R.id.tv_title)?.setText(item?.title)
        helper.getView<TextView>(R.id.tv_address)?.setText(item?.region)
        //大厦名
        helper.getView<TextView>(R.id.tv_buildingName)?.setText(item?.buildingName)
        helper.getView<TextView>(R.id.tv_regionName)?.setText(item?.regionName)
        helper.getView<TextView>(R.id.tv_room)?.setText(Utils.getRoom(item?.room))
        helper.getView<TextView>(R.id.tv_houseArea)?.setText(item?.houseArea + "m²")
        helper.getView<TextView>(R.id.tv_agentPhone)?.setText(item?.agentPhone)
        helper.getView<TextView>(R.id.tv_agentName)?.setText(item?.agentName)
        getHouseCharacteristic(item?.houseCharacteristic ?: null, helper)
        // From here on item is smart-cast to non-null, so the later calls and the click lambda
        // read its fields directly. A null item throws at this point.
        getStar(item!!.level, helper)
        getStatusShow(item.status, helper)
        // The listener is set again on every bind, so the lambda captures the item now bound
        // rather than the one the recycled view showed before. CommentsListActivity receives
        // agentId, the bean's id as appointmentId, and status as extras.
        helper?.getView<CardView>(R.id.cv_star)?.setOnClickListener {
            var intent = Intent(mContext,CommentsListActivity::class.java)
            intent.putExtra("agentId",item.agentId)
            intent.putExtra("appointmentId",item.id)
            intent.putExtra("status",item.status)
            mContext.startActivity(intent)
        }
        // A classifyId of 1 shows the rental in 元, and any other value shows the total price in 万
        // (units of ten thousand). For example, classifyId 1 with rental 3500 shows 3500元, and
        // classifyId 2 with houseTotalPrice 180 shows 180万.
        if (item.classifyId != 1) {
            helper?.getView<TextView>(R.id.tv_price)?.setText("${item?.houseTotalPrice}万")
        } else {
            helper?.getView<TextView>(R.id.tv_price)?.setText("${item?.rental}元")
        }
    }

    /**
     * Each tag shows exactly when its digit is in the string, so a recycled row keeps none of an
     * earlier house's tags. A null or empty string shows no tags.
     */
    fun getHouseCharacteristic(string: String?, helper: BaseViewHolder?) {
        helper?.getView<TextView>(R.id.tv_all_point)?.visibility = if (string?.contains("1") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_door)?.visibility = if (string?.contains("2") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_back)?.visibility = if (string?.contains("3") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_elevator)?.visibility = if (string?.contains("4") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_disabled_access)?.visibility = if (string?.contains("5") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_refuges)?.visibility = if (string?.contains("6") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_corridorAir)?.visibility = if (string?.contains("7") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_mgtQuality)?.visibility = if (string?.contains("8") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_officeAir)?.visibility = if (string?.contains("9") == true) View.VISIBLE else View.GONE
    }

    /**
     * Maps the appointment status onto the star row ll_star and the label tv_agentStatus. Status 0
     * shows the stars and hides the label. Status 1 hides the stars and shows the label as 评价
     * (review) on the shape_btn_color_157_2dp background. Status 2 shows the stars again. Any
     * other status, null included, changes neither view, so the row keeps what it showed for its
     * earlier item. The lint warning about color resources is suppressed for this method.
     */
    @SuppressLint("ResourceAsColor")
    fun getStatusShow(status: Int?, helper: BaseViewHolder?) {
        if (status == 0) {
            helper?.getView<LinearLayout>(R.id.ll_star)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.tv_agentStatus)?.visibility = View.GONE
        } else if (status == 1) {
            helper?.getView<LinearLayout>(R.id.ll_star)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tv_agentStatus)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.tv_agentStatus)?.text = "评价"
            helper?.getView<TextView>(R.id.tv_agentStatus)
                ?.setBackground(
                    mContext.getDrawable(
                        R.
                            drawable.shape_btn_color_157_2dp
                    )
                )
        } else if (status == 2) {
            // Status 2 hides the label, as status 0 does, so the 已评价 (reviewed) text and the
            // white-on-blue colors set below are not on screen while the label stays hidden.
            helper?.getView<LinearLayout>(R.id.ll_star)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.tv_agentStatus)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tv_agentStatus)?.text = "已评价"
            helper?.getView<TextView>(R.id.tv_agentStatus)?.setBackgroundColor(mContext.resources.getColor(R.color.color_157CF8))
            helper?.getView<TextView>(R.id.tv_agentStatus)?.setTextColor(mContext.resources.getColor(R.color.color_white))
        }
    }

    /**
     * Levels 1 to 5 fill that many stars, starting from the first, and the rest are set empty, as
     * rows are recycled. Level 0 fills none, and any level above 5 or below 0 falls to else and
     * fills all five.
     */
    fun getStar(level: Int, helper: BaseViewHolder?) {
        // All five stars are reset to empty before the when, because every branch only fills stars
        // and none clears one.
        listOf(R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5).forEach { helper?.getView<ImageView>(it)?.setImageResource(R.drawable.ic_star) }
        when (level) {
            0 -> {}
            1 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
            }
            2 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
            }
            3 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star3)?.setImageResource(R.drawable.ic_star_en)
            }
            4 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star3)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star4)?.setImageResource(R.drawable.ic_star_en)
            }
            5 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star3)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star4)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star5)?.setImageResource(R.drawable.ic_star_en)
            }
            else -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star3)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star4)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star5)?.setImageResource(R.drawable.ic_star_en)
            }
        }
    }
}
