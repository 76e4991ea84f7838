/*
 * Binds agent appointment records to list rows, filling the image, text fields, a price whose unit
 * depends on the record's kind, visible feature tags and a status label. Tapping the status label
 * of a pending record starts a request through the shared Retrofit helper. On a success response
 * the row's label is rewritten and the callback stored by setOnItemTouchEvent is notified. That
 * callback should be registered before any tap, or a success updates only the row.
 */
package pro.calratra.yijiake.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.AppointmentsagentBean
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.http.RetrofitUtils
import pro.calratra.yijiake.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each row is inflated from item_house_ordered, and the list passed in may be null.
 */
class HouseTypeAgentAdapter(data: MutableList<AppointmentsagentBean>?) :BaseQuickAdapter<AppointmentsagentBean, BaseViewHolder>(R.layout.item_house_ordered, data){

    /**
     * Stays null until setOnItemTouchEvent stores a listener, and every use checks for null first.
     */
    var callEventback: CallEventback? = null
    /**
     * A single helper is created per adapter and reused by every status request this adapter
     * sends.
     */
    val mRetrofitUtils = RetrofitUtils()

    /**
     * Runs each time a row is bound, and rows are recycled, so the image and each text view are
     * set or cleared on every call so no value lingers from an earlier record.
     */
    override fun convert(helper: BaseViewHolder?, item: AppointmentsagentBean?) {
        if (!StringUtils.isEmpty(item?.images)) {
            // Only the first entry of the parsed image list is loaded into the row.
            var images = Utils.getListStr(item!!.images!!)
            LogUtils.i("HouseTypeAdapter","images:"+images)
            Glide.with(mContext).load(images[0]).into(helper?.getView<ImageView>(R.id.iv_house)!!)
        } else {
            // Clearing drops any image a recycled row still shows from an earlier record.
            Glide.with(mContext).clear(helper?.getView<ImageView>(R.id.iv_house)!!)
        }
        helper?.getView<TextView>(R.id.tv_title)?.text = item?.title
        helper?.getView<TextView>(R.id.tv_regionName)?.text  =item?.regionName
        helper?.getView<TextView>(R.id.tv_buildingName)?.text  =item?.buildingName
        helper?.getView<TextView>(R.id.tv_room)?.text  =Utils.getRoom(item?.room)
        helper?.getView<TextView>(R.id.tv_house_Area)?.text  =item?.houseArea+"m²"
        getHouseCharacteristic(item?.houseCharacteristic,helper)
        helper?.getView<TextView>(R.id.tv_data)?.text  =item?.userName
        helper?.getView<TextView>(R.id.tv_status)?.text  =getStatusStr(item?.status)
        helper?.getView<TextView>(R.id.tv_agentPhone)?.text  =item?.phone
        // A classifyId of 1 shows the rental in yuan, so "3000" becomes "3000元". Any other value,
        // null included, shows the total price in 万, so "150" becomes "150万".
        if(item?.classifyId == 1){
            helper?.getView<TextView>(R.id.tv_TotalPrice)?.text  =item?.rental+"元"
        }else{
            helper?.getView<TextView>(R.id.tv_TotalPrice)?.text  =item?.houseTotalPrice+"万"
        }
        // The listener is set again on every bind so it captures the record now shown in this row.
        helper?.getView<TextView>(R.id.tv_status)?.setOnClickListener {
            // Only status 0 sends the request. Statuses 1 and 2, or any other value, only show the
            // completed toast.
            if(item != null && item!!.status == 0){
                patchAppointments(""+item!!.id,helper)
            }else{
                ToastUtils.showShort("已完成！")
            }
        }
    }

    // Shows the tag views whose digit appears in the characteristic string and hides the others
    fun getHouseCharacteristic(string: String?, helper: BaseViewHolder?) {
        helper?.getView<TextView>(R.id.tv_character_1)?.visibility = if (string?.contains("1") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_character_2)?.visibility = if (string?.contains("2") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_character_3)?.visibility = if (string?.contains("3") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_character_4)?.visibility = if (string?.contains("4") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_character_5)?.visibility = if (string?.contains("5") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_character_6)?.visibility = if (string?.contains("6") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_character_7)?.visibility = if (string?.contains("7") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_character_8)?.visibility = if (string?.contains("8") == true) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tv_character_9)?.visibility = if (string?.contains("9") == true) View.VISIBLE else View.GONE
    }

    /**
     * Maps 0, 1 and 2 to their labels. Null or any other value leaves the empty string.
     */
    fun getStatusStr(status: Int?): String {
        var statusStr = ""
        when(status){
            0 -> {
                statusStr = "未完成"
            }
            1 -> {
                statusStr = "已完成"
            }
            2 -> {
                statusStr = "已评价"
            }
        }
        return statusStr
    }

    /**
     * Replaces any listener stored earlier, as only one is kept.
     */
    fun setOnItemTouchEvent(callEventback: CallEventback) {
        this.callEventback = callEventback
    }

    interface CallEventback {
        fun callBack(isSuccess: Boolean)
    }

    /**
     * The id is sent as a string. The holder is kept so the row's label can be updated once the
     * response arrives.
     */
    fun patchAppointments(id: String,helper:BaseViewHolder?){
        LogUtils.i("patchAppointments", "id:" + id)
        mRetrofitUtils.request(mContext.applicationContext).patchAppointments(id)
                .enqueue(object : Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        LogUtils.e("patchAppointments", "patchAppointments onFailure:" + t.toString())
                        ToastUtils.showShort("连接服务器失败")
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        LogUtils.i("patchAppointments", "patchAppointments onResponse:" + response.toString())
                        val result = response.body()
                        // Success needs both a parsed body and a code of 0. Any other response
                        // falls to the else branch.
                        if (result != null && result.code == 0) {
                            ToastUtils.showShort("成功！")
                            if(helper !=null){
                                // Only the shown label changes, and the record's own status field
                                // keeps its old value.
                                helper?.getView<TextView>(R.id.tv_status)?.text = "已完成"
                            }
                            if (callEventback != null) {
                                // The callback fires only with true on success, and a network
                                // failure shows a toast without calling it.
                                callEventback!!.callBack(true)
                            }
                        } else {
                            // Shows the message from the response body when the request did not
                            // succeed.
                            ToastUtils.showShort(response.body()?.message)
                        }
                    }
                })
    }
}
