/*
 * Renders one row per floor: a "<floor>楼" label and a five-column grid of house numbers drawn by
 * GridAdapter. Tapping a house with status 1 only shows a sold toast. Any other status writes a
 * door label into the shared Constants.houseDetailNum. It then opens HouseDetailActivity with the
 * house id under "comlist-key".
 */
package pro.calratra.yijiake.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import pro.calratra.yijiake.R
import pro.calratra.yijiake.activity.HouseDetailActivity
import pro.calratra.yijiake.bean.BuildingSellFloorBean
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.views.GridViews

class ChooseHouseAdapter(val context: Context, data: List<BuildingSellFloorBean>)
    : BaseQuickAdapter<BuildingSellFloorBean, BaseViewHolder>(R.layout.item_choose_house, data) {

    override fun convert(helper: BaseViewHolder?, item: BuildingSellFloorBean?) {

        helper?.getView<TextView>(R.id.tv_floor)?.text = "${item?.floor}楼"

        // Throws when the row has no gridView, before the item null check below.
        val gridView = helper?.getView<GridViews>(R.id.gridView)?:throw NullPointerException()

        if (item == null)
            throw NullPointerException()
        val houseNumberList = item.houseNumbers

        // A floor with a null or empty house list gets an empty grid and no click listener, so a
        // recycled row keeps no other floor's houses.
        if (houseNumberList != null && houseNumberList.size > 0) {
            // A new GridAdapter is made on every bind, so the grid always shows this item's list.
            val gridAdapter = GridAdapter(context,houseNumberList,item.floor)
            gridView?.adapter = gridAdapter
            gridView?.numColumns = 5

            // The listener captures this item and its list; both branches replace it, so a
            // recycled row never reacts with an old floor's data.
            gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    if (houseNumberList?.get(position)?.status == 1) {
                        ToastUtils.showShort("此房已售")
                    } else {

                        // With houseUnit U, floor 3 and house number 301, the label becomes
                        // U3楼301; it is stored globally before the detail screen is started.
                        Constants.houseDetailNum = Constants.houseUnit + item.floor + "楼" + item.houseNumbers[position].houseNumber
                        LogUtils.i("订购的房源详情具体门牌号：" + Constants.houseDetailNum)

                        // The house id, not the grid position, is what the detail screen receives.
                        val houseId = houseNumberList[position].id
                        val intent = Intent(context, HouseDetailActivity::class.java)
                        intent.putExtra("comlist-key", houseId)
                        context?.startActivity(intent)
                    }
                }
            }
        } else {
            gridView.adapter = null
            gridView.onItemClickListener = null
        }
    }
}
