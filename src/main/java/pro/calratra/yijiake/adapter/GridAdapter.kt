/*
 * Supplies one button per house number for a single floor's grid. Each button shows the number and
 * a background chosen by sale status. Views are reused through the convertView and ViewHolder
 * pattern: a view is inflated only when none is offered, and its Button is cached in the tag.
 * getCount and getItem index straight into the list, and getItemId returns the position.
 */
package pro.calratra.yijiake.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button

import com.blankj.utilcode.util.LogUtils

import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.BuildingSellFloorHouseNumberBean

class GridAdapter(private val context: Context, private val houseNumberList: List<BuildingSellFloorHouseNumberBean>, private var floor: String)
    : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            // Only freshly inflated views get a ViewHolder in their tag; the cast in the else
            // branch relies on every reused view having come from this branch.
            view = LayoutInflater.from(context).inflate(R.layout.item_house_code, null)

            holder = ViewHolder()
            holder.houseCode = view.findViewById<View>(R.id.houseCode) as Button
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val houseNumber = houseNumberList[position].houseNumber

        LogUtils.i("GridAdapter", "houseNumber:" + houseNumber)
        // Background reflects the sale status: 0 selectable, 1 sold
        val status = houseNumberList[position].status

        // Only the values 0 and 1 change the background; other statuses leave it as it is.
        if (status == 0 ) {
            holder.houseCode.background = context.getDrawable(R.drawable.choose_house_number_background_select)
        } else if (status == 1){
            holder.houseCode.background = context.getDrawable(R.drawable.choose_house_number_background_normal)

        }

        holder.houseCode.text = houseNumber

        return view
    }

    inner class ViewHolder {
        lateinit var houseCode:Button
    }
    override fun getItem(position: Int): Any {
        return houseNumberList[position]
    }

    /**
     * Ids are plain positions, so they shift whenever the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return houseNumberList.size
    }

}
