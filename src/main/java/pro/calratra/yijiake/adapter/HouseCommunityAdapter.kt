/*
 * Binds each building to a list row: Glide loads the first image URL taken from buildingImage, and
 * the name, account name, region and address fill four text views. Tapping ll_new_build opens
 * ChooseHouseActivity through its start method with the building id as an Int.
 */
package pro.calratra.yijiake.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.R
import pro.calratra.yijiake.activity.ChooseHouseActivity
import pro.calratra.yijiake.bean.BuildingsBean

class HouseCommunityAdapter(data: MutableList<BuildingsBean>?) : BaseQuickAdapter<BuildingsBean, BaseViewHolder>(R.layout.item_house_community, data) {
    override fun convert(helper: BaseViewHolder?, item: BuildingsBean?) {
        // Keeps its initial value when buildingImage is null or empty, and that value is then
        // passed to Glide.
        var imgUrl = ""
        if (!StringUtils.isEmpty(item?.buildingImage)) {
            // Several images are comma-separated; only the first is shown
            if (item?.buildingImage?.contains(",")!!) {
                // For "a.jpg,b.jpg" the split gives [a.jpg, b.jpg] and a.jpg is loaded; a leading
                // comma would make the first entry empty.
                val split = item.buildingImage!!.split(",")

                imgUrl = split.get(0)
            } else {
                imgUrl = item.buildingImage.toString()
            }
        }


        LogUtils.i(TAG, "imgUrl :" + imgUrl.toString())
        Glide.with(mContext).load(imgUrl).into(helper?.getView<ImageView>(R.id.iv_house) ?: throw NullPointerException())


        helper?.getView<TextView>(R.id.tv_buildingName)?.text = item?.buildingName
        helper?.getView<TextView>(R.id.tv_develop)?.text = item?.accountName
        helper?.getView<TextView>(R.id.tv_zone)?.text = item?.regionName
        helper?.getView<TextView>(R.id.tv_address)?.text = item?.address
        helper?.getView<LinearLayout>(R.id.ll_new_build)?.setOnClickListener(View.OnClickListener {
            // A new ChooseHouseActivity instance exists only to call start; the id is read at
            // click time, and a null id throws inside the click handler.
            ChooseHouseActivity().start(mContext, item?.id?.toInt() ?: throw NullPointerException())
        })

    }
}
