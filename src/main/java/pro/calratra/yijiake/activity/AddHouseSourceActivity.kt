/*
 * Lets a user fill in a house listing and either create it or edit an existing one, then send it
 * to the server. initData applies the layout for the listing class, switches to edit mode when the
 * intent carries a house id, starts the area request and builds one option picker per choice
 * field. Each picker shows its label in a row and stores a numeric code in one of the m* string
 * fields; initModifyShow fills the same fields from a fetched listing, and addModifyHouse reads
 * them all into the request map. Photos go into a grid, and each newly chosen photo is compressed
 * and uploaded on its own. The returned addresses are kept in mImagesAddress and joined into
 * mImages, which is submitted with the form.
 */
package pro.calratra.yijiake.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.nanchen.compresshelper.CompressHelper

import java.io.File

import kotlinx.android.synthetic.main.activity_add_house_source.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.CityBean
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.FileBean
import pro.calratra.yijiake.bean.HouseDetailBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.utils.Utils

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the nine-photo grid's Delegate so that the grid's add, delete, tap and reorder events
 * reach the overrides at the end of the class. initLayout, initView and initData are the
 * BaseActivity hooks that set the screen up.
 */
class AddHouseSourceActivity : BaseActivity(), BGASortableNinePhotoLayout.Delegate {

    /**
     * Tag passed to every LogUtils call in this class.
     */
    val TAG = AddHouseSourceActivity::class.java.simpleName
    /**
     * Intent extra key for the house id: start writes it and onGetIntent reads it. When the extra
     * is absent, onGetIntent reads -1, which means add mode.
     */
    val KEY = "add-house-key"

    /**
     * Supplies the layout whose synthetic view ids (tv_title, bga_add_photos, et_money and the
     * rest) are used throughout the class.
     */
    override fun initLayout(): Int {
        return R.layout.activity_add_house_source
    }

    /**
     * Reuses the shared title bar: the collect and share icons are hidden, and back closes the
     * screen without saving anything.
     */
    override fun initView() {
        tv_title.text = "新增房源"
        iv_collect.visibility = View.GONE
        iv_share.visibility = View.GONE
        iv_back.setOnClickListener {
            finish()
        }
    }

    /**
     * The order matters: class "1" and its layout are applied first so that a new listing opens as
     * 租房, and onGetIntent may then override both for edit mode. getAreaData only enqueues a
     * request, so the area list fills later, after initAreaData has already handed arealist to its
     * picker.
     */
    override fun initData() {
        mClassifyId = "1"
        getClassIdLayout(mClassifyId)
        onGetIntent()
        getAreaData(Constants.cityId)
        initAreaData()
        initPickView()
        initTimePick()
        initShowPickView()
    }

    /**
     * Opens this screen with houseId stored under KEY. Any value other than -1 makes onGetIntent
     * take the edit path, and -1 opens an empty add form.
     */
    fun start(context: Context, houseId:Int) {
        Intent(context, AddHouseSourceActivity::class.java).apply {
            putExtra(KEY, houseId)
            context.startActivity(this)
        }
    }

    companion object {
        const val PRC_PHOTO_PICKER = 1001
        const val RC_CHOOSE_PHOTO = 1002
        const val RC_PHOTO_PREVIEW = 1003
    }

    /**
     * Reads the house id with -1 as the default. In edit mode the initial layout comes from
     * Constants.mClassifyIdDetailType rather than from the intent, and the detail request then
     * prefills the form through initModifyShow.
     */
    fun onGetIntent() {
        mHouseId = intent.getIntExtra(KEY, -1)
        if (mHouseId != -1) {
            tv_title.text = "房源详情修改"
            mClassifyId = "" + Constants.mClassifyIdDetailType
            LogUtils.i(TAG, "mClassifyId :$mClassifyId")
            getClassIdLayout(mClassifyId)
            // The id is turned into a string because getHouseDetail and modifyHouseDetail take the
            // id as a String.
            getHouseDetail(mHouseId.toString() + "")
        }
    }

    /**
     * Wires every form row to its picker. Each picker row closes the soft keyboard before showing
     * its wheel so that a focused text field's keyboard is not left open over the picker. Any
     * `?.show()` does nothing if its picker has not been built yet.
     */
    fun initShowPickView() {
        tv_house_classifyId.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            classifyIdOptions?.show()
        }
        tv_add_status.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            statusOptions?.show()
        }
        // The grid shows a plus cell, holds at most 9 photos and shows delete marks. It reports
        // its events to this activity through the Delegate overrides.
        bga_add_photos.setPlusEnable(true)
        bga_add_photos.setMaxItemCount(9)
        bga_add_photos.setEditable(true)
        bga_add_photos.setDelegate(this)
        bga_add_photos.setOnClickListener {
            choicePhotoWrapper()
        }
        tv_add_area.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            areaOptions?.show()
        }
        tv_add_require.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            requireOptions?.show()
        }
        tv_add_room.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            roomOptions?.show()
        }
        tv_add_roomT.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            roomTOptions?.show()
        }
        tv_add_houseToward.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            houseTowardOptions?.show()
        }
        tv_add_elevator.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            elevatorOptions?.show()
        }
        tv_add_shop_other.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            otherOptions?.show()
        }
        tv_add_decorateType.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            decorateTypeOptions?.show()
        }
        // Both purpose rows open the same picker, whose callback writes both labels, so the two
        // rows always show the same choice.
        tv_add_housePurpose.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            housePurposeOptions?.show()
        }
        tv_add_housePurpose1.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            housePurposeOptions?.show()
        }
        tv_add_rentType.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            rentTypeOptions?.show()
        }
        tv_add_payType.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            payTypeOptions?.show()
        }
        tv_add_houseType.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            houseTypeOptions?.show()
        }
        tv_add_shop_business.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            businessOptions?.show()
        }
        tv_add_shop_class.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            classOptions?.show()
        }
        tv_add_shop_businessType.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            businessTypeOptions?.show()
        }
        // tv_add_floor and tv_add_shop_floor share floorOptions in the same way, and one pick sets
        // both labels and mFloor.
        tv_add_floor.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            floorOptions?.show()
        }
        tv_add_shop_floor.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            floorOptions?.show()
        }
        tv_add_parking.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            hasParkingOptions?.show()
        }
        tv_add_storeroom.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            hasStoreroomOptions?.show()
        }
        tv_add_shop_passengerType.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            shoppassengerTypeOptions?.show()
        }
        // The mode is chosen from mHouseId: -1 sends a new listing (1), and any loaded id sends a
        // modification (2). These are the two values addModifyHouse branches on.
        btn_submit.setOnClickListener {
            if (mHouseId == -1) {
                addModifyHouse(1)
            } else {
                addModifyHouse(2)
            }
        }
        // The creation-time field opens createTime instead of the keyboard; confirming a date sets
        // mStartTime and the field's text.
        et_add_time.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            createTime?.show()
        }
        // Keeps the unit price in step with the amount: whenever the amount changes and the area
        // field is not empty, amount / area is written into both unit-price fields. Neither of
        // those fields has a watcher, so the update does not trigger further recalculation.
        et_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                LogUtils.i(TAG, "et_money addTextChangedListener s:$s")
                try {
                    if (!StringUtils.isEmpty(et_add_houseArea?.text)) {
                        // Example: amount 150 and area 90 give 150 / 90 = 1.6666666666666667. Text
                        // that is empty or not a number throws NumberFormatException, which the
                        // catch prints, and both unit-price fields keep their previous value.
                        mHouseUnitPrice = "" + (s.toString().toDouble() / et_add_houseArea?.text.toString().toDouble())

                        // Cuts the decimal string to 7 characters, so 1.6666666666666667 becomes
                        // "1.66666" and 1234567.8 becomes "1234567".
                        if (mHouseUnitPrice.length > 7) {
                            mHouseUnitPrice = mHouseUnitPrice.substring(0, 7)
                        }
                        et_add_houseUnitPrice.text = Editable.Factory.getInstance().newEditable(mHouseUnitPrice)
                        et_averageprice.text = Editable.Factory.getInstance().newEditable(mHouseUnitPrice)
                        LogUtils.i(TAG, "et_money addTextChangedListener mHouseUnitPrice:$mHouseUnitPrice,money:${et_money.text.toString().toDouble()}houseArea:${et_add_houseArea?.text.toString().toDouble()}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        // Mirror of the amount watcher for the area field: when the area changes and an amount is
        // present, the unit price is recomputed from the new area. The result is truncated to 7
        // characters in the same way.
        et_add_houseArea.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                LogUtils.i(TAG, "et_add_houseArea addTextChangedListener Editable:${s.toString()}")
                try {
                    if (!StringUtils.isEmpty(et_money.text)) {
                        mHouseUnitPrice = "" + (et_money.text.toString().toDouble() / s.toString().toDouble())
                        if (mHouseUnitPrice.length > 7) {
                            mHouseUnitPrice = mHouseUnitPrice.substring(0, 7)
                        }
                        et_add_houseUnitPrice.text = Editable.Factory.getInstance().newEditable(mHouseUnitPrice)
                        et_averageprice.text = Editable.Factory.getInstance().newEditable(mHouseUnitPrice)

                        LogUtils.i(TAG, "et_add_houseArea addTextChangedListener mHouseUnitPrice:$mHouseUnitPrice,money:${et_money.text.toString().toDouble()}houseArea:${et_add_houseArea.text.toString().toDouble()}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                LogUtils.i(TAG, "et_add_houseArea addTextChangedListener s:$s")
            }

        })
    }


    /**
     * Shows the rows that belong to one listing class. The ids come from classifyIdMap ("1", "2",
     * "4") or, only in onGetIntent, from Constants.mClassifyIdDetailType. Any other id changes
     * nothing, and each branch sets only some views, so views a branch does not touch keep
     * whatever an earlier call gave them. Only the "4" layout shows et_averageprice, which is the
     * field addModifyHouse then sends as the unit price.
     */
    fun getClassIdLayout(mClassifyId: String) {
        when (mClassifyId) {
            "1" -> {
                // Rental layout: rent type and pay type are shown, both unit-price fields are
                // hidden, and the amount hint is in 元 while the other classes use 万元.
                tv_house_classifyId.text = "租房"
                tv_add_rentType.visibility = View.VISIBLE
                et_add_houseUnitPrice.visibility = View.GONE
                ll_add_shop.visibility = View.GONE
                ll_add_normal.visibility = View.VISIBLE
                tv_add_shop_other.visibility = View.GONE
                tv_add_payType.visibility = View.VISIBLE
                tv_add_houseType.visibility = View.GONE
                et_address.visibility = View.GONE
                et_add_buildName.visibility = View.VISIBLE
                et_averageprice.visibility = View.GONE
                tv_add_roomT.visibility = View.VISIBLE
                tv_add_room.visibility = View.VISIBLE
                et_add_time.visibility = View.GONE
                et_add_buildTime.visibility = View.GONE
                et_money.hint = "输入房源金额（元）"
            }
            "2" -> {
                // Second-hand layout: the unit price, house type and build time are shown, and the
                // rent-only rows are hidden.
                tv_house_classifyId.text = "二手房"
                et_add_houseUnitPrice.visibility = View.VISIBLE
                tv_add_rentType.visibility = View.GONE
                tv_add_payType.visibility = View.GONE
                tv_add_houseType.visibility = View.VISIBLE
                ll_add_shop.visibility = View.GONE
                ll_add_normal.visibility = View.VISIBLE
                tv_add_shop_other.visibility = View.GONE
                tv_add_room.visibility = View.VISIBLE
                tv_add_roomT.visibility = View.VISIBLE
                et_address.visibility = View.GONE
                et_add_buildName.visibility = View.VISIBLE
                et_averageprice.visibility = View.GONE
                et_add_time.visibility = View.GONE
                et_add_buildTime.visibility = View.VISIBLE
                et_money.hint = "输入房源金额（万元）"
                et_averageprice.hint = "输入房源均价（万元）"
            }
            "4" -> {
                // Commercial layout: ll_add_shop replaces ll_add_normal, the address field
                // replaces the building name, and et_averageprice carries the unit price instead
                // of et_add_houseUnitPrice.
                tv_house_classifyId.text = "商业地产"
                et_add_buildName.visibility = View.GONE
                et_address.visibility = View.VISIBLE
                et_averageprice.visibility = View.VISIBLE
                tv_add_rentType.visibility = View.GONE
                ll_add_shop.visibility = View.VISIBLE
                ll_add_normal.visibility = View.GONE
                tv_add_shop_other.visibility = View.VISIBLE
                et_add_houseUnitPrice.visibility = View.GONE
                tv_add_room.visibility = View.GONE
                tv_add_roomT.visibility = View.GONE
                et_add_time.visibility = View.VISIBLE
                et_add_buildTime.visibility = View.VISIBLE
                et_money.hint = "输入房源金额（万元）"
                et_averageprice.hint = "输入房源均价（万元）"
            }
            "5" -> {
                // Layout for class "5", which the class picker cannot produce. tv_add_rentType is
                // set VISIBLE and then GONE, so it ends hidden. This branch leaves et_add_time and
                // et_add_buildTime as the previous layout set them.
                tv_house_classifyId.text = "直接房源"
                tv_add_rentType.visibility = View.VISIBLE
                et_add_houseUnitPrice.visibility = View.VISIBLE
                ll_add_shop.visibility = View.GONE
                ll_add_normal.visibility = View.VISIBLE
                tv_add_rentType.visibility = View.GONE
                tv_add_payType.visibility = View.GONE
                tv_add_shop_other.visibility = View.VISIBLE
                tv_add_room.visibility = View.VISIBLE
                et_address.visibility = View.GONE
                et_add_buildName.visibility = View.VISIBLE
                et_averageprice.visibility = View.GONE
                tv_add_roomT.visibility = View.VISIBLE
                et_money.hint = "输入房源金额（万元）"
                et_averageprice.hint = "输入房源均价（万元）"
            }
        }
    }

    /**
     * Builds every option picker once. Each init method appends to its label list, so calling this
     * a second time would show every entry twice.
     */
    fun initPickView() {
        initClassifyId()
        initStatus()
        initRequire()
        initRoomType()
        initElevator()
        initOther()
        initHasParking()
        initHasStoreroom()
        initHouseToward()
        initDecorateType()
        initHousePurpose()
        initRentType()
        initPayType()
        initHouseType()
        initBusiness()
        initClassType()
        initBusinessType()
        initFloorType()
        initShoppassengerType()
    }

    /**
     * Picker for the listing class. The list holds the labels in wheel order, and classifyIdMap
     * turns the chosen label into the class id that is sent.
     */
    private var classifyIdOptions: OptionsPickerView<String>? = null
    private val classifyIdOptionsList: ArrayList<String> = ArrayList()
    val classifyIdMap = hashMapOf<String, String>()

    fun initClassifyId() {
        classifyIdOptionsList.add("租房")
        classifyIdOptionsList.add("二手房")
        classifyIdOptionsList.add("商业地产")

        classifyIdMap["租房"] = "1"
        classifyIdMap["二手房"] = "2"
        classifyIdMap["商业地产"] = "4"

        // Example: picking index 2 gives "商业地产", which maps to "4", and the layout switches to the
        // commercial rows. Every label in the list has a map entry, so the lookup is not null
        // here.
        classifyIdOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_house_classifyId.text = classifyIdOptionsList[options1]
            mClassifyId = classifyIdMap.get(classifyIdOptionsList[options1]).toString()
            getClassIdLayout(mClassifyId)
        }
                .build<String>()
        classifyIdOptions?.setNPicker(classifyIdOptionsList, null, null)
        // Only the first entry starts highlighted. The m* field behind a picker stays "" until the
        // user confirms a choice, and the same holds for every picker built below.
        classifyIdOptions?.setSelectOptions(0)
    }

    private var statusOptions: OptionsPickerView<String>? = null
    private val statusOptionsList: ArrayList<String> = ArrayList()
    /**
     * Status codes are index + 1: 已售出 becomes "1" and 出售中 becomes "2".
     */
    fun initStatus() {
        statusOptionsList.add("已售出")
        statusOptionsList.add("出售中")

        statusOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_status.text = statusOptionsList[options1]
            mStatus = "" + (options1 + 1)
        }
                .build<String>()

        statusOptions?.setNPicker(statusOptionsList, null, null)
        statusOptions?.setSelectOptions(0)
    }

    /**
     * arealist holds the area names in response order, and areaHashMap maps each name to its id.
     * Both are filled together in getAreaData, and if two areas share a name, the later id
     * overwrites the earlier one.
     */
    private var areaOptions: OptionsPickerView<String>? = null
    private var arealist: ArrayList<String> = ArrayList()
    var areaHashMap = hashMapOf<String, String>()

    private var requireOptions: OptionsPickerView<String>? = null
    private val requireOptionsList: ArrayList<String> = ArrayList()
    /**
     * strRequire is the displayed text, made of the chosen labels joined with no separator. The
     * matching codes, index + 1, build up comma-separated in mRequire.
     */
    var strRequire: String = ""
    fun initRequire() {
        requireOptionsList.add("产权清晰")
        requireOptionsList.add("配套齐全")
        requireOptionsList.add("南北通透")
        requireOptionsList.add("交通便利")
        requireOptionsList.add("性价比高")
        requireOptionsList.add("优质学区")
        requireOptionsList.add("绿化率高")
        requireOptionsList.add("封闭小区")
        requireOptionsList.add("位置优越")

        // A first pick starts both values. A later pick whose label already appears in strRequire
        // is refused as a repeat. Every label is 4 characters long, so a length of 12 means 3
        // labels are already chosen and a fourth is refused.
        requireOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            if (StringUtils.isEmpty(strRequire)) {
                strRequire = requireOptionsList[options1]
                mRequire = "" + (options1 + 1)
                LogUtils.i(TAG, "initRequire strRequire 111:$strRequire,mRequire:$mRequire")
            } else {
                if (strRequire.contains(requireOptionsList[options1])) {
                    ToastUtils.showShort("选择重复！")
                } else {
                    if (strRequire.length >= 12) {
                        ToastUtils.showShort("最多只能选择3个！")
                    } else {
                        // Example: picking 南北通透 (index 2) and then 交通便利 (index 3) gives strRequire
                        // "南北通透交通便利" and mRequire "3,4". Adding 优质学区 (index 5) makes them
                        // "...优质学区" and "3,4,6", and after that the length check blocks any
                        // further pick.
                        strRequire += requireOptionsList[options1]
                        mRequire += "," + (options1 + 1)
                    }
                }
            }
            // mHouseCharacteristic is the value that is submitted. It is copied after every
            // confirm, including refused ones, in which case it stays unchanged.
            mHouseCharacteristic = mRequire
            tv_add_require.text = strRequire
            LogUtils.i(TAG, "initRequire strRequire 222:$strRequire,mRequire:$mRequire,mHouseCharacteristic：$mHouseCharacteristic")
        }
                .build<String>()

        requireOptions?.setNPicker(requireOptionsList, null, null)
        requireOptions?.setSelectOptions(0)
    }

    private var roomOptions: OptionsPickerView<String>? = null
    private val roomOptionsList: ArrayList<String> = ArrayList()
    private var roomTOptions: OptionsPickerView<String>? = null
    private val roomTOptionsList: ArrayList<String> = ArrayList()
    /**
     * Room codes are index + 1, so 三室 becomes "3" and 六室以上 becomes "7". Hall codes run the same
     * way from 一厅 "1" to 四厅以上 "5", and mRoomT is submitted under the key "office".
     */
    fun initRoomType() {

        roomOptionsList.add("一室")
        roomOptionsList.add("二室")
        roomOptionsList.add("三室")
        roomOptionsList.add("四室")
        roomOptionsList.add("五室")
        roomOptionsList.add("六室")
        roomOptionsList.add("六室以上")

        roomOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_room.text = roomOptionsList[options1]
            mRoom = "" + (options1 + 1)
        }
                .build<String>()

        roomOptions?.setPicker(roomOptionsList)
        roomOptions?.setSelectOptions(0)


        roomTOptionsList.add("一厅")
        roomTOptionsList.add("二厅")
        roomTOptionsList.add("三厅")
        roomTOptionsList.add("四厅")
        roomTOptionsList.add("四厅以上")

        roomTOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_roomT.text = roomTOptionsList[options1]
            mRoomT = "" + (options1 + 1)
        }
                .build<String>()

        roomTOptions?.setPicker(roomTOptionsList)
        roomTOptions?.setSelectOptions(0)

    }

    private var elevatorOptions: OptionsPickerView<String>? = null
    private val elevatorOptionsList: ArrayList<String> = ArrayList()
    /**
     * Unlike most pickers, the yes/no pickers store the bare index: 否 becomes "0" and 是 becomes
     * "1". The same holds for the other, parking, storeroom and business pickers.
     */
    fun initElevator() {
        elevatorOptionsList.add("否")
        elevatorOptionsList.add("是")

        elevatorOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_elevator.text = elevatorOptionsList[options1]
            mElevator = "" + (options1)
        }
                .build<String>()

        elevatorOptions?.setPicker(elevatorOptionsList)
        elevatorOptions?.setSelectOptions(0)
    }

    private var otherOptions: OptionsPickerView<String>? = null
    private val otherOptionsList: ArrayList<String> = ArrayList()
    /**
     * Confirming this 否/是 picker sets mTransferFee to "0" or "1", which is submitted as
     * transferFee.
     */
    fun initOther() {
        otherOptionsList.add("否")
        otherOptionsList.add("是")

        otherOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_shop_other.text = otherOptionsList[options1]
            mTransferFee = "" + (options1)
            LogUtils.i(TAG,"mTransferFee:$mTransferFee")
        }
                .build<String>()

        otherOptions?.setPicker(otherOptionsList)
        otherOptions?.setSelectOptions(0)
    }

    private var hasParkingOptions: OptionsPickerView<String>? = null
    private val hasParkingOptionsList: ArrayList<String> = ArrayList()
    fun initHasParking() {
        hasParkingOptionsList.add("无")
        hasParkingOptionsList.add("有")

        hasParkingOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_parking.text = hasParkingOptionsList[options1]
            mHasParking = "" + (options1)
        }
                .build<String>()

        hasParkingOptions?.setPicker(hasParkingOptionsList)
        hasParkingOptions?.setSelectOptions(0)
    }

    private var hasStoreroomOptions: OptionsPickerView<String>? = null
    private val hasStoreroomOptionsList: ArrayList<String> = ArrayList()
    fun initHasStoreroom() {
        hasStoreroomOptionsList.add("无")
        hasStoreroomOptionsList.add("有")

        hasStoreroomOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_storeroom.text = hasStoreroomOptionsList[options1]
            mHasStoreroom = "" + (options1)
        }
                .build<String>()

        hasStoreroomOptions?.setPicker(hasStoreroomOptionsList)
        hasStoreroomOptions?.setSelectOptions(0)
    }

    private var houseTowardOptions: OptionsPickerView<String>? = null
    private val houseTowardOptionsList: ArrayList<String> = ArrayList()
    /**
     * Orientation codes are index + 1: 东 "1", 南 "2", 西 "3", 北 "4".
     */
    fun initHouseToward() {
        houseTowardOptionsList.add("东")
        houseTowardOptionsList.add("南")
        houseTowardOptionsList.add("西")
        houseTowardOptionsList.add("北")

        houseTowardOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_houseToward.text = houseTowardOptionsList[options1]
            mHouseToward = "" + (options1 + 1)
        }
                .build<String>()

        houseTowardOptions?.setPicker(houseTowardOptionsList)
        houseTowardOptions?.setSelectOptions(0)
    }

    private var decorateTypeOptions: OptionsPickerView<String>? = null
    private val decorateTypeOptionsList: ArrayList<String> = ArrayList()
    /**
     * Decoration codes are index + 1, from 毛坯 "1" to 精装 "3".
     */
    fun initDecorateType() {
        decorateTypeOptionsList.add("毛坯")
        decorateTypeOptionsList.add("简装")
        decorateTypeOptionsList.add("精装")

        decorateTypeOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_decorateType.text = decorateTypeOptionsList[options1]
            mDecorateType = "" + (options1 + 1)
        }
                .build<String>()

        decorateTypeOptions?.setPicker(decorateTypeOptionsList)
        decorateTypeOptions?.setSelectOptions(0)
    }

    private var housePurposeOptions: OptionsPickerView<String>? = null
    private val housePurposeOptionsList: ArrayList<String> = ArrayList()
    /**
     * Purpose codes are index + 1, from 普通住宅 "1" to 商铺 "7". The callback updates both purpose
     * rows.
     */
    fun initHousePurpose() {
        housePurposeOptionsList.add("普通住宅")
        housePurposeOptionsList.add("公寓")
        housePurposeOptionsList.add("写字楼")
        housePurposeOptionsList.add("门面房")
        housePurposeOptionsList.add("别墅")
        housePurposeOptionsList.add("厂房")
        housePurposeOptionsList.add("商铺")

        housePurposeOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_housePurpose.text = housePurposeOptionsList[options1]
            tv_add_housePurpose1.text = housePurposeOptionsList[options1]
            mHousePurpose = "" + (options1 + 1)
        }
                .build<String>()

        housePurposeOptions?.setPicker(housePurposeOptionsList)
        housePurposeOptions?.setSelectOptions(0)
    }

    private var rentTypeOptions: OptionsPickerView<String>? = null
    private val rentTypeOptionsList: ArrayList<String> = ArrayList()
    /**
     * Rent type codes are 整租 "1" and 合租 "2".
     */
    fun initRentType() {
        rentTypeOptionsList.add("整租")
        rentTypeOptionsList.add("合租")

        rentTypeOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_rentType.text = rentTypeOptionsList[options1]
            mRentType = "" + (options1 + 1)
        }
                .build<String>()

        rentTypeOptions?.setNPicker(rentTypeOptionsList, null, null)
        rentTypeOptions?.setSelectOptions(0)
    }

    private var payTypeOptions: OptionsPickerView<String>? = null
    private val payTypeOptionsList: ArrayList<String> = ArrayList()
    /**
     * Pay type codes run from 月付 "1" to 年付 "4".
     */
    fun initPayType() {
        payTypeOptionsList.add("月付")
        payTypeOptionsList.add("季度付")
        payTypeOptionsList.add("半年付")
        payTypeOptionsList.add("年付")

        payTypeOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_payType.text = payTypeOptionsList[options1]
            mPayType = "" + (options1 + 1)
        }
                .build<String>()

        payTypeOptions?.setNPicker(payTypeOptionsList, null, null)
        payTypeOptions?.setSelectOptions(0)
    }

    private var houseTypeOptions: OptionsPickerView<String>? = null
    private val houseTypeOptionsList: ArrayList<String> = ArrayList()
    /**
     * House type codes are 商品房 "1" and 安置房 "2".
     */
    fun initHouseType() {
        houseTypeOptionsList.add("商品房")
        houseTypeOptionsList.add("安置房")

        houseTypeOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_houseType.text = houseTypeOptionsList[options1]
            mHouseType = "" + (options1 + 1)
        }
                .build<String>()

        houseTypeOptions?.setNPicker(houseTypeOptionsList, null, null)
        houseTypeOptions?.setSelectOptions(0)
    }

    private var businessOptions: OptionsPickerView<String>? = null
    private val businessOptionsList: ArrayList<String> = ArrayList()
    /**
     * Business state uses the bare index: 未营业 becomes "0" and 营业中 becomes "1".
     */
    fun initBusiness() {
        businessOptionsList.add("未营业")
        businessOptionsList.add("营业中")

        businessOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_shop_business.text = businessOptionsList[options1]
            mBusiness = "" + (options1)
        }
                .build<String>()

        businessOptions?.setNPicker(businessOptionsList, null, null)
        businessOptions?.setSelectOptions(0)
    }

    private var classOptions: OptionsPickerView<String>? = null
    private val classOptionsList: ArrayList<String> = ArrayList()
    /**
     * This picker has a single entry, so any confirm sets mClass to "1".
     */
    fun initClassType() {
        classOptionsList.add("其他-临街")

        classOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_shop_class.text = classOptionsList[options1]
            mClass = "" + (options1 + 1)
        }
                .build<String>()

        classOptions?.setNPicker(classOptionsList, null, null)
        classOptions?.setSelectOptions(0)
    }

    private var businessTypeOptions: OptionsPickerView<String>? = null
    private val businessTypeOptionsList: ArrayList<String> = ArrayList()
    /**
     * Business type codes are 不限 "1" and 餐饮 "2".
     */
    fun initBusinessType() {
        businessTypeOptionsList.add("不限")
        businessTypeOptionsList.add("餐饮")

        businessTypeOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_shop_businessType.text = businessTypeOptionsList[options1]
            mBusinessType = "" + (options1 + 1)
        }
                .build<String>()

        businessTypeOptions?.setNPicker(businessTypeOptionsList, null, null)
        businessTypeOptions?.setSelectOptions(0)
    }

    private var floorOptions: OptionsPickerView<String>? = null
    private val floorOptionsList: ArrayList<String> = ArrayList()
    /**
     * Floor codes run from 低楼层 "1" to 高楼层 "3", and one pick labels both floor rows.
     */
    fun initFloorType() {
        floorOptionsList.add("低楼层")
        floorOptionsList.add("中楼层")
        floorOptionsList.add("高楼层")

        floorOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_floor.text = floorOptionsList[options1]
            tv_add_shop_floor.text = floorOptionsList[options1]
            mFloor = "" + (options1 + 1)
        }
                .build<String>()

        floorOptions?.setNPicker(floorOptionsList, null, null)
        floorOptions?.setSelectOptions(0)
    }

    private var shoppassengerTypeOptions: OptionsPickerView<String>? = null
    private val shoppassengerTypeOptionsList: ArrayList<String> = ArrayList()
    /**
     * Passenger type codes run from 学生 "1" to 不限 "4".
     */
    fun initShoppassengerType() {
        shoppassengerTypeOptionsList.add("学生")
        shoppassengerTypeOptionsList.add("办公")
        shoppassengerTypeOptionsList.add("上班族")
        shoppassengerTypeOptionsList.add("不限")

        shoppassengerTypeOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_shop_passengerType.text = shoppassengerTypeOptionsList[options1]
            mPassengerType = "" + (options1 + 1)
        }
                .build<String>()

        shoppassengerTypeOptions?.setNPicker(shoppassengerTypeOptionsList, null, null)
        shoppassengerTypeOptions?.setSelectOptions(0)
    }

    fun initAreaData() {
        // The area pick shows the name and stores its id from areaHashMap in mRegion, as the edit
        // path does.
        areaOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            tv_add_area.text = arealist[options1]
            mRegion = areaHashMap.get(arealist[options1]).toString()
        }
                .build<String>()

        // arealist is handed over while the area request may still be pending. Its entries are
        // appended to this same list object when the response arrives.
        areaOptions?.setPicker(arealist)
        areaOptions?.setSelectOptions(0)
    }

    /**
     * Loads the areas of the given city. On success each entry's name and id are appended to
     * arealist and areaHashMap. A network failure is only logged, which leaves the area picker
     * without entries.
     */
    fun getAreaData(id: String) {
        mRetrofitUtils.request(this).getAreaData(id).enqueue(object : Callback<Result<List<CityBean>>> {
            override fun onFailure(call: Call<Result<List<CityBean>>>, t: Throwable) {
                LogUtils.e(TAG, "getAreaData onFailure:${t.toString()}")
            }

            override fun onResponse(call: Call<Result<List<CityBean>>>, response: Response<Result<List<CityBean>>>) {
                LogUtils.i(TAG, "getAreaData onResponse:${Gson().toJson(response.body()?.data)}")
                if (response.isSuccessful) {
                    val result = response.body()
                    result?.data?.forEach {
                        arealist.add(it.name)
                        areaHashMap.put(it.name,it.id)
                    }
                } else {
                    ToastUtils.showShort(response.body()?.message)
                }
            }
        })
    }

    /**
     * createTime is the date picker behind et_add_time.
     */
    private var createTime: TimePickerView? = null
    private var buildTime: TimePickerView? = null

    /**
     * On confirm, the chosen date is formatted once by Utils.getTime for mStartTime, which is
     * submitted as startTime, and once for the field's text. The `!!` assumes the picker always
     * passes a date.
     */
    fun initTimePick() {
        //创建时间
        createTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            mStartTime = Utils.getTime(date!!)
            et_add_time.text = Utils.getTime(date)
        })
                .build()
    }

    /**
     * Each m* field holds one value to submit, as a string, and "" stands for not chosen. Picker
     * callbacks, initModifyShow and addModifyHouse write these fields, and addModifyHouse copies
     * them into the request map under the server's keys.
     */
    var mStatus: String = ""
    var mRequire: String = ""
    var mHouseType: String = ""
    var mElevator: String = ""
    var mHouseToward: String = ""
    var mDecorateType: String = ""
    var mBuildYear: String = ""
    var mBuilding: String = ""
    var mBuildingName: String = ""
    var mBusiness: String = ""
    var mBusinessType: String = ""
    var mCity: String = ""
    var mFloor: String = ""
    var mDescription: String = ""
    var mClassifyId: String = ""
    var mEndTime: String = ""
    var mEquityType: String = ""
    var mHouseArea: String = ""
    var mHouseCharacteristic: String = ""
    var mHouseNumber: String = ""
    var mHousePurpose: String = ""
    var mHouseTotalPrice: String = ""
    var mHouseUnitPrice: String = ""
    var mImages: String = ""
    var mIsUnique: String = ""
    var mOwner: String = ""
    var mOwnerPhone: String = ""
    var mPassengerType: String = ""
    var mPayType: String = ""
    var mPropertyFee: String = ""
    var mTransferFee: String = ""
    var mRegion: String = ""
    var mRentType: String = ""
    var mRental: String = ""
    var mRoom: String = ""
    var mRoomT: String = ""
    var mSellType: String = ""
    var mSpecification: String = ""
    var mStartTime: String = ""
    var mSubscribe: String = ""
    var mTitle: String = ""
    var mTotalFloor: String = ""
    var mUnit: String = ""
    var mUploadAccount: String = ""
    var mUploadUser: String = ""
    var mVrUrl: String = ""
    var mClass: String = ""
    var mHasParking: String = ""
    var mHasStoreroom: String = ""
    /**
     * -1 means a new listing. Otherwise this is the id of the listing being edited; it is used for
     * the modify call and to pick mode 2 on submit.
     */
    var mHouseId = -1

    /**
     * Prefills the form from a fetched listing: picker rows get labels from the Utils helpers,
     * text fields get Editable copies of the stored strings, and the codes are then copied into
     * the m* fields. Because of that copy, a resubmit sends the stored choices even for rows the
     * user never touches. Class ids other than 1, 2 and 4 are labelled 租房.
     */
    private fun initModifyShow(houseDetailBean: HouseDetailBean) {

        var house_classifyId: String
        when (houseDetailBean.classifyId) {
            1 -> {
                house_classifyId = "租房"
            }
            2 -> {
                house_classifyId = "二手房"
            }
            4 -> {
                house_classifyId = "商业地产"
            }
            else -> {
                house_classifyId = "租房"
            }
        }
        tv_house_classifyId.text = house_classifyId
        tv_add_status.text = Utils.getHouseStatus(houseDetailBean.status)
        et_houseTitle.text = Editable.Factory.getInstance().newEditable(houseDetailBean.title)
        tv_add_area.text = houseDetailBean.regionName
        et_add_buildName.text = Editable.Factory.getInstance().newEditable(houseDetailBean.buildingName)

        var strhouseCharacteristic: String = ""
        if (!StringUtils.isEmpty(houseDetailBean.houseCharacteristic)) {
            if (houseDetailBean.houseCharacteristic.contains("1")) {
                strhouseCharacteristic += "位置安静"
            } else {
                if (houseDetailBean.houseCharacteristic.contains("2")) {
                    strhouseCharacteristic += "南北通透"
                } else {
                    if (houseDetailBean.houseCharacteristic.contains("3")) {
                        strhouseCharacteristic += "优质学区"
                    } else {
                        if (houseDetailBean.houseCharacteristic.contains("3")) {
                            strhouseCharacteristic += "交通方便"
                        }
                    }
                }
            }
        }
        // Text fields are filled only when the stored value is not empty, so an empty value leaves
        // the layout's hint showing.
        if (!StringUtils.isEmpty(houseDetailBean.houseTotalPrice)) {
            et_money.text = Editable.Factory.getInstance().newEditable(houseDetailBean.houseTotalPrice)
        }

        if (!StringUtils.isEmpty(houseDetailBean.houseUnitPrice)) {
            et_averageprice.text = Editable.Factory.getInstance().newEditable(houseDetailBean.houseUnitPrice)
        }
        tv_add_room.text = Utils.getRoom(houseDetailBean.room)
        tv_add_roomT.text = Utils.getRoomT(houseDetailBean.office)
        if (!StringUtils.isEmpty(houseDetailBean.houseArea)) {
            // Setting the area while an amount is present fires the area watcher, which overwrites
            // both unit-price fields with amount / area.
            et_add_houseArea.text = Editable.Factory.getInstance().newEditable(houseDetailBean.houseArea)
        }
        tv_add_rentType.text = Utils.getRentType(houseDetailBean.rentType)
        // The stored unit price is written after the amount and the area so that the server's
        // value replaces what the watchers just computed. This also resets et_averageprice, which
        // the area watcher had overwritten.
        if (!StringUtils.isEmpty(houseDetailBean.houseUnitPrice)) {
            et_add_houseUnitPrice.text = Editable.Factory.getInstance().newEditable(houseDetailBean.houseUnitPrice)
            et_averageprice.text = Editable.Factory.getInstance().newEditable(houseDetailBean.houseUnitPrice)
        }
        if (!StringUtils.isEmpty(houseDetailBean.createTime)) {
            et_add_time.text = Editable.Factory.getInstance().newEditable(houseDetailBean.createTime)
        }
        tv_add_houseToward.text = Utils.getHouseToward(houseDetailBean.houseToward)
        tv_add_floor.text = Utils.getHouseFloor(houseDetailBean.floor)
        tv_add_elevator.text = Utils.getHasElevator(houseDetailBean.hasElevator)
        tv_add_decorateType.text = Utils.getDecorateType(houseDetailBean.decorateType)
        tv_add_housePurpose.text = Utils.getHousePurpose(houseDetailBean.housePurpose)

        tv_add_payType.text = Utils.getPayType(houseDetailBean.payType)
        tv_add_houseType.text = Utils.getHouseType(houseDetailBean.houseType)

        tv_add_shop_business.text = Utils.getBusiness(houseDetailBean.business)
        tv_add_shop_businessType.text = Utils.getBusinessType(houseDetailBean.businessType)
        tv_add_shop_passengerType.text = Utils.getPassengerType(houseDetailBean.passengerType)
        tv_add_shop_floor.text = Utils.getHouseFloor(houseDetailBean.floor)
        if (!StringUtils.isEmpty(houseDetailBean.specification)) {
            et_add_shop_specification.text = Editable.Factory.getInstance().newEditable(houseDetailBean.specification)
        }
        // Parking and storeroom are labelled with the same Utils mapping as the elevator flag,
        // matching their 0/1 codes from the 无/有 pickers.
        tv_add_parking.text = Utils.getHasElevator(houseDetailBean.hasParking)
        tv_add_storeroom.text = Utils.getHasElevator(houseDetailBean.hasStoreroom)

        if (!StringUtils.isEmpty(houseDetailBean.description)) {
            et_add_description.text = Editable.Factory.getInstance().newEditable(houseDetailBean.description)
        }


        // Both characteristic fields start from the stored code string, so resubmitting without
        // using the characteristic picker sends it unchanged.
        mRequire = houseDetailBean.houseCharacteristic
        mHouseCharacteristic = "" + houseDetailBean.houseCharacteristic
        mTransferFee = "" + houseDetailBean.transferFee
        // The status picker's codes (1 已售出, 2 出售中) differ from the stored ones (1 出售中, 2 已售出,
        // 5 出租中, 6 已出租).
        mStatus = when (houseDetailBean.status) {
            1, 5 -> "2"
            2, 6 -> "1"
            else -> ""
        }
        mHouseType = "" + houseDetailBean.houseType
        mElevator = "" + houseDetailBean.hasElevator
        mHasStoreroom = "" + houseDetailBean.hasStoreroom
        mHasParking = "" + houseDetailBean.hasParking
        // The submitted class becomes the fetched listing's class, even though the layout was
        // chosen in onGetIntent from Constants.mClassifyIdDetailType.
        mClassifyId = "" + houseDetailBean.classifyId
        mBusiness = "" + houseDetailBean.business
        // mImages takes the stored images, which satisfies the photo check in addModifyHouse even
        // before any new photo is uploaded.
        mImages = "" + houseDetailBean.images
        mBusinessType = "" + houseDetailBean.businessType
        mPayType = "" + houseDetailBean.payType
        mRentType = "" + houseDetailBean.rentType
        mHouseArea = "" + houseDetailBean.houseArea
        mRoom = "" + houseDetailBean.room
        mRoomT = "" + houseDetailBean.office
        mHousePurpose = "" + houseDetailBean.housePurpose
        mDecorateType = "" + houseDetailBean.decorateType
        mBuildYear = "" + houseDetailBean.buildYear
        mBuilding = "" + houseDetailBean.building
        mBuildingName = "" + houseDetailBean.buildingName
        mEquityType = "" + houseDetailBean.equityType
        mFloor = "" + houseDetailBean.floor
        mHouseTotalPrice = "" + houseDetailBean.houseTotalPrice
        mHouseToward = "" + houseDetailBean.houseToward
        mIsUnique = "" + houseDetailBean.isUnique
        mPassengerType = "" + houseDetailBean.passengerType
        mRegion = "" + houseDetailBean.region
        mRental = "" + houseDetailBean.rental
        mTitle = "" + houseDetailBean.title
        mTotalFloor = "" + houseDetailBean.totalFloor

    }

    /**
     * Collects the typed fields, checks the required ones and sends the whole form: i = 1 creates
     * a listing and i = 2 modifies mHouseId. Any other value builds the map but sends nothing. The
     * owner and uploader fields come from the logged-in user held by AppUser.
     */
    fun addModifyHouse(i: Int) {
        LogUtils.i(TAG, "addModifyHouse int:$i")
        mBuildYear = et_add_buildTime.text.toString()
        mBuildingName = et_add_buildName.text.toString()
        mDescription = et_add_description.text.toString()
        mHouseArea = et_add_houseArea.text.toString()
        mHouseTotalPrice = et_money.text.toString()
        // The same amount text is sent both as houseTotalPrice and as rental, whatever the listing
        // class.
        mRental = et_money.text.toString()
        // The visible field is sent: et_averageprice in the 商业地产 layout, et_add_houseUnitPrice
        // otherwise.
        mHouseUnitPrice = et_add_houseUnitPrice.text.toString()
        if (et_averageprice.visibility == View.VISIBLE) mHouseUnitPrice = et_averageprice.text.toString()
        mOwner = AppUser.getUserInfo()?.userName.toString()
        mOwnerPhone = AppUser.getUserInfo()?.phone.toString()
        mSpecification = et_add_shop_specification.text.toString()
        mTitle = et_houseTitle.text.toString()
        mUploadAccount = AppUser.getUserInfo()?.loginAccount.toString()
        mUploadUser = AppUser.getUserInfo()?.userName.toString()

        // The checks run in the order of the form. The first failure shows a toast and returns
        // before any request is made.
        if (StringUtils.isEmpty(mClassifyId)) {
            ToastUtils.showShort("请选择房源类型！")
            return
        }
        if (StringUtils.isEmpty(mTitle)) {
            ToastUtils.showShort("请输入房源标题！")
            return
        }

        // The photo check passes when mImages holds addresses, either uploaded or loaded from an
        // existing listing, or when the grid shows at least one photo.
        if (StringUtils.isEmpty(mImages)) {
            if (bga_add_photos.data.size == 0) {
                ToastUtils.showShort("请选择照片！")
                return
            }
        }
        if (StringUtils.isEmpty(mRegion)) {
            ToastUtils.showShort("请选择所属区域！")
            return
        }
        if (StringUtils.isEmpty(mHouseTotalPrice)) {
            ToastUtils.showShort("请输入房源金额！")
            return
        }

        if (StringUtils.isEmpty(mDescription)) {
            ToastUtils.showShort("房屋简介不能为空！")
            return
        }

        // Every field is sent, with empty strings for unset ones. Some keys differ from the field
        // names: mRoomT goes under "office" and mElevator under "hasElevator".
        val map = HashMap<String, String>()

        map["buildYear"] = mBuildYear
        map["building"] = mBuilding
        map["buildingName"] = mBuildingName
        map["business"] = mBusiness
        map["businessType"] = mBusinessType
        map["city"] = mCity
        map["classifyId"] = mClassifyId
        map["decorateType"] = mDecorateType
        map["description"] = mDescription
        map["endTime"] = mEndTime
        map["equityType"] = mEquityType
        map["floor"] = mFloor
        map["hasElevator"] = mElevator
        map["hasParking"] = mHasParking
        map["hasStoreroom"] = mHasStoreroom
        map["houseArea"] = mHouseArea
        map["houseCharacteristic"] = mHouseCharacteristic
        map["houseNumber"] = mHouseNumber
        map["housePurpose"] = mHousePurpose
        map["houseTotalPrice"] = mHouseTotalPrice
        map["houseToward"] = mHouseToward
        map["houseType"] = mHouseType
        map["houseUnitPrice"] = mHouseUnitPrice
        map["images"] = mImages
        map["isUnique"] = mIsUnique
        map["office"] = mRoomT
        map["owner"] = mOwner
        map["ownerPhone"] = mOwnerPhone
        map["passengerType"] = mPassengerType
        map["payType"] = mPayType
        map["propertyFee"] = mPropertyFee
        map["region"] = mRegion
        map["rentType"] = mRentType
        map["rental"] = mRental
        map["room"] = mRoom
        map["sellType"] = mSellType
        map["specification"] = mSpecification
        map["startTime"] = mStartTime
        map["status"] = mStatus
        map["subscribe"] = mSubscribe
        map["title"] = mTitle
        map["totalFloor"] = mTotalFloor
        map["transferFee"] = mTransferFee
        map["unit"] = mUnit
        map["uploadAccount"] = mUploadAccount
        map["uploadUser"] = mUploadUser
        map["vrUrl"] = mVrUrl
        LogUtils.i(TAG, "addHouse map:" + map.toString())

        when (i) {
            1 -> {
                // Server code 0 means success: a toast is shown and the screen closes. Any other
                // code shows the server's message. A network failure is only logged and the form
                // stays open, so the user can submit again.
                mRetrofitUtils.request(this).addHouseData(map).enqueue(object : Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        LogUtils.e(TAG, "addHouse onFailure:${t.toString()}")
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        LogUtils.i(TAG, "addHouse onResponse:${response.toString()}")
                        LogUtils.i(TAG, "addHouse onResponse:${Gson().toJson(response.body())}")
                        if (response.body() != null) {
                            if (response.body()?.code == 0) {
                                ToastUtils.showShort("新增成功！")
                                finish()
                            } else {
                                ToastUtils.showShort(response.body()?.message)
                            }
                        } else {
                            ToastUtils.showShort(response.body()?.message)
                        }
                    }

                })
            }

            2 -> {
                // The modify call passes the listing id next to the same map, and its responses
                // are handled like those of the add call.
                mRetrofitUtils.request(this).modifyHouseDetail(mHouseId.toString() + "", map).enqueue(object : Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        LogUtils.e(TAG, "modifyHouse onFailure:${t.toString()}")
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        LogUtils.i(TAG, "addHouse onResponse:${response.toString()}")
                        LogUtils.i(TAG, "modifyHouse onResponse:${Gson().toJson(response.body())}")
                        if (response.body() != null) {
                            if (response.body()?.code == 0) {
                                ToastUtils.showShort("修改成功！")
                                finish()
                            } else {
                                ToastUtils.showShort(response.body()?.message)
                            }
                        } else {
                            ToastUtils.showShort(response.body()?.message)
                        }
                    }

                })
            }
        }

    }

    /**
     * mImagesAddress lists the upload addresses in the order the uploads finished, and
     * mImagesAddressMap maps each local path to its address. Delete and preview use the map to
     * find which address belongs to a photo in the grid.
     */
    var mImagesAddress: ArrayList<String> = ArrayList()
    var mImagesAddressMap = hashMapOf<String, String>()
    /**
     * Compresses the photo into a new file and sends it as the multipart part "file", named with
     * Utils.getRandom() plus ".png". Uploads run in parallel and can finish in any order.
     */
    fun postFile(picturePath: String) {
        val file: File = CompressHelper.getDefault(this).compressToFile(FileUtils.getFileByPath(picturePath))
        val fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val filePart = MultipartBody.Part.createFormData("file", Utils.getRandom() + ".png", fileRQ)
        mRetrofitUtils.request(this).postFile(filePart).enqueue(object : Callback<FileBean> {
            override fun onFailure(call: Call<FileBean>, t: Throwable) {
                LogUtils.e(TAG, "postFile onFailure:${t.toString()}")
            }

            override fun onResponse(call: Call<FileBean>, response: Response<FileBean>) {
                LogUtils.i(TAG, "postFile onResponse" + response.toString())
                LogUtils.i(TAG, "postFile onResponse" + Gson().toJson(response.body()))
                val fileBean = response.body()
                // An address is recorded only when the body is present and its code is 0. A failed
                // upload leaves no map entry for the path, which the delete handler relies on.
                if (fileBean != null) {
                    if (fileBean.code == 0) {
                        mImagesAddress.add(fileBean.data)
                        mImagesAddressMap.put(picturePath, fileBean.data)
                    }
                }
                // mImages is rebuilt from the whole list's toString form, e.g. "[a, b]", after
                // every response, so it always reflects every address received so far.
                mImages = Utils.getStrAsList(mImagesAddress.toString())
                LogUtils.i(TAG, "mImages 22:$mImages")
            }

        })
    }

    /**
     * Fetches the listing being edited behind the loading indicator, which is hidden on both
     * outcomes. Any exception while prefilling is caught and printed, so the form keeps whatever
     * fields were filled before it.
     */
    fun getHouseDetail(houseId: String) {
        showLoading()
        mRetrofitUtils.request(this).getHouseDetail(houseId).enqueue(object : Callback<Result<HouseDetailBean>> {
            override fun onFailure(call: Call<Result<HouseDetailBean>>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG, "getHouseDetail onFailure:${t.toString()}")

            }

            override fun onResponse(call: Call<Result<HouseDetailBean>>, response: Response<Result<HouseDetailBean>>) {
                hideLoading()
                LogUtils.i(TAG, "getHouseDetail onResponse:${Gson().toJson(response.body()?.data)}")
                response.body()?.data?.let {
                    try {
                        initModifyShow(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    fun choicePhotoWrapper() {
    }

    /**
     * The plus cell goes through the permission check in choicePhoto before the picker opens.
     */
    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
        LogUtils.i(TAG, "onClickAddNinePhotoItem position:$position,models:$models")
        choicePhoto()
    }

    /**
     * Reordering only logs. mImagesAddress keeps upload order, so the submitted order does not
     * follow the grid.
     */
    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {
        LogUtils.i(TAG, "onNinePhotoItemExchanged models:$models")
    }

    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        LogUtils.i(TAG, "onClickDeleteNinePhotoItem position:$position,model:$model,models:$models")
        // The grid item is removed first. The photo's uploaded address, found by its path since
        // uploads finish in any order and the grid can be reordered, is dropped only if one
        // exists, and mImages is then rebuilt from what remains.
        bga_add_photos.removeItem(position)
        // 上传失败的照片没有对应的地址
        val address = mImagesAddressMap[model]
        if (address != null) {
            mImagesAddress.remove(address)
            mImages = Utils.getStrAsList(mImagesAddress.toString())
        }
        LogUtils.i(TAG, "mImages :${mImages}")
    }

    /**
     * Opens a preview with the grid's photos as both the shown and the selected set. The list the
     * user keeps comes back as RC_PHOTO_PREVIEW in onActivityResult.
     */
    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        LogUtils.i(TAG, "onClickNinePhotoItem position:$position,model:$model,models:$models")
        val photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                // 当前预览的图片路径集合
                .previewPhotos(models)
                // 当前已选中的图片路径集合，可以传 null
                .selectedPhotos(models)
                // 图片选择张数的最大值
                .maxChooseCount(bga_add_photos.maxItemCount)
                // 当前预览图片的索引
                .currentPosition(position)
                // 不是拍照后的预览
                .isFromTakePhoto(false)
                .build()
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW)
    }

    /**
     * The annotation lets EasyPermissions run this again when request PRC_PHOTO_PICKER is granted.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private fun choicePhoto() {
        // Both storage write and camera access are required, and if either is missing, the request
        // dialog shows the rationale text.
        val perms = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // 拍照后照片的存放目录
            val takePhotoDir = File(Environment.getExternalStorageDirectory(), "yijiekephoto")

            val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(takePhotoDir)
                    // 相册中显示的图片最大张数
                    .maxChooseCount(bga_add_photos.maxItemCount - bga_add_photos.itemCount)
                    // 当前已选中的图片路径集合，可以传 null
                    .selectedPhotos(null)
                    // 滚动列表时是否暂停加载图片
                    .pauseOnScroll(false)
                    .build()
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO)
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, *perms)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data, e.g. when the picker is closed with back, skips everything. A choose result
        // appends to the grid, and a preview result replaces the grid with the list kept in the
        // preview and drops the addresses of the photos left out.
        if (data != null) {
            val selectedPhotos = BGAPhotoPickerActivity.getSelectedPhotos(data)
            LogUtils.i(TAG, "onActivityResult requestCode:$requestCode,selectedPhotos:${selectedPhotos.toString()}")
            // A pick is added only with RESULT_OK, whereas a preview result is applied whenever it
            // returns data.
            if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
                bga_add_photos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data))
            } else if (requestCode == RC_PHOTO_PREVIEW) {
                bga_add_photos.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data))
                // Keeps only the addresses whose photo is still in the grid. Example: grid [a, b,
                // c] with addresses A, B and C; when the preview drops b, the grid becomes [a, c]
                // and the list becomes [A, C].
                mImagesAddress.retainAll(bga_add_photos.data.mapNotNull { mImagesAddressMap[it] })
                mImages = Utils.getStrAsList(mImagesAddress.toString())
            }
            LogUtils.i(TAG, "data :${Utils.getStrAsList(bga_add_photos.data.toString())}")
            // Only the photos a choose result adds are compressed and uploaded; those of a preview
            // result were uploaded when they were chosen.
            if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
                // Each chosen path starts its own upload, so its address is added to
                // mImagesAddress only when that response arrives.
                selectedPhotos?.forEach {
                    postFile(it)
                }
            }
        }
    }
}
