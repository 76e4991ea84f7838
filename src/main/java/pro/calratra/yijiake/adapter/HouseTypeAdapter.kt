/*
 * Binds each HouseBean into an item_house_type row: the first image or a cleared image view, text
 * fields, feature badges, a price chosen from classifyId and the price fields, and a click that
 * opens HouseDetailActivity. The tv_houser label also depends on shared state outside the item,
 * namely the logged-in user's role from AppUser and the Constants.list_my_house flag. The same
 * item can therefore render differently depending on that global state.
 */
package pro.calratra.yijiake.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.R
import pro.calratra.yijiake.activity.HouseDetailActivity
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.utils.Utils

class HouseTypeAdapter(data: List<HouseBean>?) : BaseQuickAdapter<HouseBean, BaseViewHolder>(R.layout.item_house_type, data) {

    override fun convert(helper: BaseViewHolder?, item: HouseBean?) {
        if (!StringUtils.isEmpty(item?.images)) {
            var images = Utils.getListStr(item?.images!!)
            Glide.with(mContext)
                .load(images[0])
                .into(helper?.getView<ImageView>(R.id.iv_house)!!)
        } else {
            // Clearing the view here keeps a recycled row from still showing the image of the
            // house it held before.
            Glide.with(mContext).clear(helper?.getView<ImageView>(R.id.iv_house)!!)
        }

        helper?.getView<TextView>(R.id.tv_title)?.setText(item?.title)
        helper?.getView<TextView>(R.id.tv_regionName)?.setText(item?.regionName)
        helper?.getView<TextView>(R.id.tv_buildingName)?.setText(item?.buildingName)
        helper?.getView<TextView>(R.id.tv_room)?.setText(Utils.getRoom(item?.room))
        helper?.getView<TextView>(R.id.tv_house_area)?.setText(item?.houseArea + "m²")
        // Badges are toggled on every bind, so each row reflects only its own houseCharacteristic.
        getHouseCharacteristic(item?.houseCharacteristic, helper)
        // tv_houser is made visible only when the user's role is 2 and list_my_house equals
        // LIST_MY_HOUSE.
        if (AppUser.getUserInfo()?.role == 2 && Constants.list_my_house == Constants.LIST_MY_HOUSE) {
            helper?.getView<TextView>(R.id.tv_houser)?.setVisibility(View.VISIBLE)
            Constants.list_my_house = Constants.LIST_MY_HOUSE
        }
        when {
            // Price choice: classifyId 1 shows rental in 元 when rental is non-empty, otherwise the
            // total price in 万; other items use houseTotalPrice when it is non-empty, else rental.
            // For example, classifyId 2 with houseTotalPrice "120" shows "120万", while classifyId
            // 1 with rental "3000" shows "3000元".
            item?.classifyId == 1 -> {
                if (!StringUtils.isEmpty(item?.rental)) {
                    helper?.getView<TextView>(R.id.tv_price)?.setText(item?.rental + "元")
                } else {
                    helper?.getView<TextView>(R.id.tv_price)?.setText(item?.houseTotalPrice + "万")
                }
            }
            item?.houseTotalPrice != null -> {
                // An empty but non-null houseTotalPrice lands here and falls back to rental.
                if (!StringUtils.isEmpty(item?.houseTotalPrice)) {
                    helper?.getView<TextView>(R.id.tv_price)?.setText(item?.houseTotalPrice + "万")
                } else {
                    helper?.getView<TextView>(R.id.tv_price)?.setText(item?.rental + "元")
                }
            }

            else -> {
                helper?.getView<TextView>(R.id.tv_price)?.setText(item?.rental + "元")
            }
        }

        helper?.getView<LinearLayout>(R.id.ll_house_type)?.setOnClickListener {
            // Utils.getClassifyId runs with this item's classifyId just before the detail screen
            // is started, and item and id must be non-null or the click throws.
            Utils.getClassifyId(item?.classifyId)
            HouseDetailActivity().start(mContext, item!!.id!!)

        }
    }

    /**
     * Each digit 1 to 9 found anywhere in the string makes the matching tv_N badge visible and the
     * others are hidden, as rows are recycled. For example, "2,5" shows tv_2 and tv_5. A null or
     * empty string shows none.
     */
    fun getHouseCharacteristic(string: String?, helper: BaseViewHolder?) {
        helper?.getView<TextView>(R.id.tv_1)?.setVisibility(if (string?.contains("1") == true) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_2)?.setVisibility(if (string?.contains("2") == true) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_3)?.setVisibility(if (string?.contains("3") == true) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_4)?.setVisibility(if (string?.contains("4") == true) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_5)?.setVisibility(if (string?.contains("5") == true) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_6)?.setVisibility(if (string?.contains("6") == true) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_7)?.setVisibility(if (string?.contains("7") == true) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_8)?.setVisibility(if (string?.contains("8") == true) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_9)?.setVisibility(if (string?.contains("9") == true) View.VISIBLE else View.GONE)
    }
}
