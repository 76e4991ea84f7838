/*
 * Runs the form for adding one house listing: it switches visible inputs by listing kind, turns
 * picker choices into coded strings, uploads each photo as it is picked, and posts every collected
 * value in one request. initData sets the layout, starts the area request and builds all pickers
 * before initShowPickView wires views to them. Picker callbacks, text watchers and upload
 * callbacks write into the m* string fields, which addModifyHouse reads together on submit. Photo
 * paths live in the grid, and their uploaded addresses live in mImagesAddress and
 * mImagesAddressMap. The addresses are joined into mImages and trimmed whenever photos leave the
 * grid.
 */
package pro.calratra.yijiake.fragment

import android.Manifest
import android.app.Activity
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
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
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
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_add.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.apache.commons.lang3.StringUtils.isEmpty

import pro.calratra.yijiake.BaseFragment
import pro.calratra.yijiake.MainActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.CityBean
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.FileBean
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
 * Acts as the photo grid's delegate, so taps, adds, swaps and deletes in bga_add_photos arrive at
 * the four overrides near the end of the class.
 */
class AddFragment : BaseFragment(), BGASortableNinePhotoLayout.Delegate {

    /**
     * Tag passed to every LogUtils call in this class.
     */
    val TAG: String = "AddFragment"
    val KEY: String = "add-house-key"

    /**
     * Each picker is null until its init* method builds it, and every click handler calls show()
     * through ?., so a tap before building does nothing.
     */
    private var statusOptions: OptionsPickerView<String>? = null
    private var requireOptions: OptionsPickerView<String>? = null
    private var roomOptions: OptionsPickerView<String>? = null
    private var roomTOptions: OptionsPickerView<String>? = null
    private var houseTowardOptions: OptionsPickerView<String>? = null
    private var elevatorOptions: OptionsPickerView<String>? = null
    private var otherOptions: OptionsPickerView<String>? = null
    private var hasParkingOptions: OptionsPickerView<String>? = null
    private var hasStoreroomOptions: OptionsPickerView<String>? = null
    private var decorateTypeOptions: OptionsPickerView<String>? = null
    private var housePurposeOptions: OptionsPickerView<String>? = null
    private var classifyIdOptions: OptionsPickerView<String>? = null
    private var rentTypeOptions: OptionsPickerView<String>? = null
    private var payTypeOptions: OptionsPickerView<String>? = null
    private var houseTypeOptions: OptionsPickerView<String>? = null
    private var areaOptions: OptionsPickerView<String>? = null
    private var classOptions: OptionsPickerView<String>? = null
    private var businessTypeOptions: OptionsPickerView<String>? = null
    private var businessOptions: OptionsPickerView<String>? = null
    private var shoppassengerTypeOptions: OptionsPickerView<String>? = null
    private var floorOptions: OptionsPickerView<String>? = null
    private var buildTime: TimePickerView? = null
    private var createTime: TimePickerView? = null


    /**
     * Label lists back the pickers: a selection's index options1 reads the same list to get the
     * text shown in the matching view.
     */
    private val classifyIdOptionsList = arrayListOf<String>()

    private val statusOptionsList = arrayListOf<String>()
    /**
     * Filled by getAreaData together with areaHashMap, which maps each area name to its id; the
     * area picker looks the chosen name up there to get mRegion.
     */
    private var arealist: ArrayList<String> = arrayListOf()
    var areaHashMap = HashMap<String, String>()
    private val requireOptionsList = arrayListOf<String>()
    private val roomOptionsList = arrayListOf<String>()
    private val roomTOptionsList = arrayListOf<String>()
    private val elevatorOptionsList = arrayListOf<String>()
    private val otherOptionsList = arrayListOf<String>()
    private val houseTowardOptionsList = arrayListOf<String>()
    private val decorateTypeOptionsList = arrayListOf<String>()
    private val housePurposeOptionsList = arrayListOf<String>()
    private val rentTypeOptionsList = arrayListOf<String>()
    private val payTypeOptionsList = arrayListOf<String>()
    private val houseTypeOptionsList = arrayListOf<String>()

    private val businessOptionsList = arrayListOf<String>()
    private val classOptionsList = arrayListOf<String>()
    private val businessTypeOptionsList = arrayListOf<String>()

    private val floorOptionsList = arrayListOf<String>()
    private val hasParkingOptionsList = arrayListOf<String>()
    private val hasStoreroomOptionsList = arrayListOf<String>()
    private val shoppassengerTypeOptionsList = arrayListOf<String>()

    /**
     * Values sent by addModifyHouse: each starts empty and, if nothing writes it, goes out as an
     * empty string. Picker callbacks, text watchers, upload callbacks and addModifyHouse itself
     * fill them.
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
     * PRC_PHOTO_PICKER is the permission request code; the other two are activity request codes
     * that onActivityResult uses to tell a fresh pick from a preview result, so all three must
     * stay distinct.
     */
    companion object {
        const val PRC_PHOTO_PICKER = 1001
        const val RC_CHOOSE_PHOTO = 1002
        const val RC_PHOTO_PREVIEW = 1003
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add
    }

    /**
     * Sets the header title and hides tv_set on this screen.
     */
    override fun initView() {
        tv_title.text = "新增房源"
        tv_set.visibility = View.GONE
    }

    /**
     * mClassifyId and mCity are set first so the layout and the area request start from them; "1"
     * matches the first picker entry that initClassifyId preselects. getAreaData returns at once
     * and fills the area lists later, and the pickers must be built before initShowPickView wires
     * clicks to them.
     */
    override fun initData() {
        mClassifyId = "1"
        mCity = Constants.cityId
        getClassIdLayout(mClassifyId)
        getAreaData(Constants.cityId)
        initAreaData()
        initPickView()
        initTimePick()
        initShowPickView()
    }


    /**
     * Wires each tappable view to its picker, hiding the soft keyboard first, configures the photo
     * grid, and attaches two watchers that keep the computed unit price in step with amount and
     * area. Some pickers serve two views (both floor views, both purpose views), and their
     * callbacks write the choice to both.
     */
    fun initShowPickView() {
        tv_house_classifyId.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            classifyIdOptions?.show()
        }
        tv_add_status.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            statusOptions?.show()
        }
        // Grid of up to nine photo paths, editable, with this fragment as delegate; tapping its
        // add cell reaches onClickAddNinePhotoItem and then choicePhoto.
        bga_add_photos.setPlusEnable(true)
        bga_add_photos.setMaxItemCount(9)
        bga_add_photos.setEditable(true)
        bga_add_photos.setDelegate(this)
        bga_add_photos.setOnClickListener {
            choicePhotoWrapper()
        }
        tv_add_area.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            areaOptions?.show()
        }

        tv_add_require.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            requireOptions?.show()
        }

        tv_add_room.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            roomOptions?.show()
        }

        tv_add_roomT.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            roomTOptions?.show()
        }

        tv_add_houseToward.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            houseTowardOptions?.show()
        }

        tv_add_elevator.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            elevatorOptions?.show()
        }

        tv_add_shop_other.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            otherOptions?.show()
        }

        tv_add_decorateType.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            decorateTypeOptions?.show()
        }
        tv_add_housePurpose.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            housePurposeOptions?.show()
        }
        tv_add_housePurpose1.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            housePurposeOptions?.show()
        }
        tv_add_rentType.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            rentTypeOptions?.show()
        }
        tv_add_payType.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            payTypeOptions?.show()
        }
        tv_add_houseType.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            houseTypeOptions?.show()
        }
        tv_add_shop_business.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            businessOptions?.show()
        }
        tv_add_shop_class.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            classOptions?.show()
        }

        tv_add_shop_businessType.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            businessTypeOptions?.show()
        }
        tv_add_floor.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            floorOptions?.show()
        }
        tv_add_shop_floor.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            floorOptions?.show()
        }
        tv_add_parking.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            hasParkingOptions?.show()
        }
        tv_add_storeroom.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            hasStoreroomOptions?.show()
        }

        // Submitting only reads and validates the current form state; see addModifyHouse.
        btn_submit.setOnClickListener {
            addModifyHouse()
        }

        et_add_time.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            createTime?.show()
        }
        tv_add_shop_passengerType.setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            shoppassengerTypeOptions?.show()
        }

        // Both watchers compute one figure: the amount in et_money divided by the area in
        // et_add_houseArea. They write only to the unit-price and average-price fields, never to
        // the fields they watch, so setting that text does not retrigger them.
        et_money.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                LogUtils.i(TAG, "et_money addTextChangedListener s:${s}")
                try {
                    if (!isEmpty(et_add_houseArea.text)) {
                        mHouseUnitPrice = (s.toString().toDouble() / et_add_houseArea.text.toString().toDouble()).toString()
                        // The result is cut to its first seven characters, e.g. 100 / 3 =
                        // 33.333333333333336 becomes "33.3333"; a shorter string such as "50.0"
                        // stays whole.
                        if (mHouseUnitPrice.length > 7) {
                            mHouseUnitPrice = mHouseUnitPrice.substring(0, 7)
                        }
                        // The same value goes into both price fields because getClassIdLayout
                        // shows one or the other by kind, and addModifyHouse reads et_averageprice
                        // when it is visible, otherwise et_add_houseUnitPrice.
                        et_add_houseUnitPrice.setText(Editable.Factory.getInstance().newEditable(mHouseUnitPrice))
                        et_averageprice.setText(Editable.Factory.getInstance().newEditable(mHouseUnitPrice))
                        LogUtils.i(TAG, "et_money addTextChangedListener mHouseUnitPrice:$mHouseUnitPrice,money:${et_money.text.toString().toDouble()}houseArea:${et_add_houseArea.text.toString().toDouble()}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

        et_add_houseArea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                LogUtils.i(TAG, "et_add_houseArea addTextChangedListener s:${s}")
            }

            override fun afterTextChanged(s: Editable) {
                LogUtils.i(TAG, "et_add_houseArea addTextChangedListener Editable:${s.toString()}")

                try {
                    // Mirror of the amount watcher: here s is the area, and an amount must already
                    // be present. An area that is empty or not a number throws and is caught, so
                    // the price fields keep their last value.
                    if (!isEmpty(et_money.text)) {
                        mHouseUnitPrice = (et_money.text.toString().toDouble() / s.toString().toDouble()).toString()
                        if (mHouseUnitPrice.length > 7) {
                            mHouseUnitPrice = mHouseUnitPrice.substring(0, 7)
                        }
                        et_add_houseUnitPrice.setText(Editable.Factory.getInstance().newEditable(mHouseUnitPrice))
                        et_averageprice.setText(Editable.Factory.getInstance().newEditable(mHouseUnitPrice))
                        LogUtils.i(TAG, "et_add_houseArea addTextChangedListener mHouseUnitPrice:$mHouseUnitPrice,money:${et_money.text.toString().toDouble()}houseArea:${et_add_houseArea.text.toString().toDouble()}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }


    /**
     * Shows and hides form sections for a listing kind and sets the amount hints: "1" uses yuan
     * and shows rent type and pay type, "2" and "5" use ten-thousand yuan with the unit-price
     * field, and "4" swaps the normal section for the shop section with the average-price field.
     * Any other code changes nothing. The parameter shadows the field, so callers set the field
     * first.
     */
    fun getClassIdLayout(mClassifyId: String) {
        when (mClassifyId) {
            "1" -> {//租房
                tv_house_classifyId.setText("租房")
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
                tv_house_classifyId.setText("二手房")
                et_add_houseUnitPrice.visibility = View.VISIBLE//房源单价
                tv_add_rentType.visibility = View.GONE//是否整合租
                tv_add_payType.visibility = View.GONE//付款方式
                tv_add_houseType.visibility = View.VISIBLE//房屋类型
                ll_add_shop.visibility = View.GONE
                ll_add_normal.visibility = View.VISIBLE
                tv_add_shop_other.visibility = View.GONE
                tv_add_roomT.visibility = View.VISIBLE
                tv_add_room.visibility = View.VISIBLE
                et_address.visibility = View.GONE
                et_add_buildName.visibility = View.VISIBLE//楼盘名称
                et_averageprice.visibility = View.GONE
                et_add_time.visibility = View.GONE
                et_add_buildTime.visibility = View.VISIBLE
                et_money.hint = "输入房源金额（万元）"
                et_averageprice!!.hint = "输入房源均价（万元）"
            }
            "4" -> {//商业地产

                tv_house_classifyId.setText("商业地产")
                et_add_buildName.visibility = View.GONE//楼盘名称
                et_address.visibility = View.VISIBLE
                tv_add_room.visibility = View.GONE
                et_averageprice.visibility = View.VISIBLE
                tv_add_rentType.visibility = View.GONE//是否整合租
                ll_add_shop.visibility = View.VISIBLE
                ll_add_normal.visibility = View.GONE
                tv_add_shop_other.visibility = View.VISIBLE
                et_add_houseUnitPrice.visibility = View.GONE
                tv_add_roomT.visibility = View.GONE
                et_add_time.visibility = View.VISIBLE
                et_add_buildTime.visibility = View.VISIBLE

                et_money.hint = "输入房源金额（万元）"
                et_averageprice!!.hint = "输入房源均价（万元）"
            }
            "5" -> {//直接房源
                tv_house_classifyId.setText("直接房源")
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
                et_averageprice!!.hint = "输入房源均价（万元）"
            }
        }
    }


    /**
     * Builds every option picker once; each init* appends its labels to a list field, so running
     * these again would repeat the entries.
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
     * Maps each kind label to the classify code sent to the server; the picker offers three kinds,
     * so only "1", "2" and "4" can come from it.
     */
    val classifyIdMap = HashMap<String, String>()

    fun initClassifyId() {
        classifyIdOptionsList.add("租房")
        classifyIdOptionsList.add("二手房")
        classifyIdOptionsList.add("商业地产")
        classifyIdMap.put("租房", "1");
        classifyIdMap.put("二手房", "2");
        classifyIdMap.put("商业地产", "4");
        // The code is looked up by label rather than by index because the codes skip "3": index 2
        // maps to "4". The layout is then switched at once for the new kind.
        classifyIdOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_house_classifyId.text = classifyIdOptionsList[options1]
            mClassifyId = classifyIdMap.get(classifyIdOptionsList[options1]).toString()
            getClassIdLayout(mClassifyId)
        })
            .build()
        classifyIdOptions?.setNPicker(classifyIdOptionsList, null, null)
        // Preselects the first kind, the same one initData already set.
        classifyIdOptions?.setSelectOptions(0)
    }

    fun initHouseType() {
        houseTypeOptionsList.add("商品房")
        houseTypeOptionsList.add("安置房")

        houseTypeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_houseType.text = houseTypeOptionsList[options1]
            // Most pickers send the 1-based position: 商品房 gives "1", 安置房 gives "2".
            mHouseType = (options1 + 1).toString()
        })
            .build()
        houseTypeOptions?.setNPicker(houseTypeOptionsList, null, null)
        houseTypeOptions?.setSelectOptions(0)
    }

    fun initClassType() {
        classOptionsList.add("其他-临街")
        classOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_shop_class.text = classOptionsList[options1]
            mClass = (options1 + 1).toString()
        })
            .build()
        classOptions?.setNPicker(classOptionsList, null, null)
        classOptions?.setSelectOptions(0)
    }

    fun initFloorType() {
        floorOptionsList.add("低楼层")
        floorOptionsList.add("中楼层")
        floorOptionsList.add("高楼层")
        floorOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_floor.text = floorOptionsList[options1]
            tv_add_shop_floor.text = floorOptionsList[options1]
            // Floor codes are 1-based, 低楼层 "1" up to 高楼层 "3", and the choice is shown in both the
            // normal and the shop floor views.
            mFloor = (options1 + 1).toString()
        })
            .build()
        floorOptions?.setNPicker(floorOptionsList, null, null)
        floorOptions?.setSelectOptions(0)
    }

    fun initBusinessType() {
        businessTypeOptionsList.add("不限")
        businessTypeOptionsList.add("餐饮")

        businessTypeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_shop_businessType.text = businessTypeOptionsList[options1]
            mBusinessType = (options1 + 1).toString()
        })
            .build()
        businessTypeOptions?.setNPicker(businessTypeOptionsList, null, null)
        businessTypeOptions?.setSelectOptions(0)
    }

    fun initBusiness() {
        businessOptionsList.add("未营业")
        businessOptionsList.add("营业中")

        businessOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_shop_business.text = businessOptionsList[options1]
            // Unlike most pickers this one sends the 0-based index, so 未营业 gives "0" and 营业中 gives
            // "1".
            mBusiness = options1.toString()
        })
            .build()
        businessOptions?.setNPicker(businessOptionsList, null, null)
        businessOptions?.setSelectOptions(0)
    }

    fun initShoppassengerType() {
        shoppassengerTypeOptionsList.add("学生")
        shoppassengerTypeOptionsList.add("办公")
        shoppassengerTypeOptionsList.add("上班族")
        shoppassengerTypeOptionsList.add("不限")

        shoppassengerTypeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_shop_passengerType.text = shoppassengerTypeOptionsList[options1]
            // 学生 gives "1" through 不限 "4".
            mPassengerType = (options1 + 1).toString()
        })
            .build()
        shoppassengerTypeOptions?.setNPicker(shoppassengerTypeOptionsList, null, null)
        shoppassengerTypeOptions?.setSelectOptions(0)
    }

    fun initRentType() {
        rentTypeOptionsList.add("整租")
        rentTypeOptionsList.add("合租")

        rentTypeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_rentType.text = rentTypeOptionsList[options1]
            // 整租 gives "1", 合租 "2".
            mRentType = (options1 + 1).toString()
        })
            .build()
        rentTypeOptions?.setNPicker(rentTypeOptionsList, null, null)
        rentTypeOptions?.setSelectOptions(0)
    }

    fun initPayType() {
        payTypeOptionsList.add("月付")
        payTypeOptionsList.add("季度付")
        payTypeOptionsList.add("半年付")
        payTypeOptionsList.add("年付")
        payTypeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_payType.text = payTypeOptionsList[options1]
            // 月付 gives "1" through 年付 "4".
            mPayType = (options1 + 1).toString()
        })
            .build()
        payTypeOptions?.setNPicker(payTypeOptionsList, null, null)
        payTypeOptions?.setSelectOptions(0)
    }

    fun initStatus() {
        statusOptionsList.add("已售出")
        statusOptionsList.add("出售中")
        statusOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_status.text = statusOptionsList[options1]
            // 已售出 gives "1", 出售中 "2". Until the user confirms a pick, mStatus stays empty even
            // though the wheel starts on the first entry; the same holds for every picker here.
            mStatus = (options1 + 1).toString()
        })
            .build()
        statusOptions?.setNPicker(statusOptionsList, null, null)
        statusOptions?.setSelectOptions(0)
    }

    /**
     * Holds the chosen feature labels as shown text; its length also acts as the limit on how many
     * can be chosen.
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

        // Each pick either starts the list, is refused as a duplicate, or is appended. Every label
        // has four characters, so strRequire grows 4, 8, 12 and the length check refuses a fourth
        // pick, allowing three. mRequire keeps the 1-based codes, e.g. 南北通透 then 交通便利 gives "3,4".
        requireOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            if (isEmpty(strRequire)) {
                strRequire = requireOptionsList[options1]
                mRequire = "${options1 + 1}"
                LogUtils.i(TAG, "initRequire strRequire 111:$strRequire,mRequire:$mRequire")
            } else {
                // The duplicate test searches the joined text, not a list of earlier picks.
                if (strRequire.contains(requireOptionsList[options1])) {
                    ToastUtils.showShort("选择重复！")
                } else {
                    if (strRequire.length < 12) {
                        strRequire += requireOptionsList[options1]
                        mRequire += ",${options1 + 1}"
                    } else {
                        ToastUtils.showShort("最多只能选择3个！")
                    }
                }
            }

            // Runs after every pick, refused ones included, so the view and mHouseCharacteristic
            // always show the current accumulated choice.
            mHouseCharacteristic = mRequire
            tv_add_require.text = strRequire
            LogUtils.i(TAG, "initRequire strRequire 222:$strRequire,mRequire:$mRequire,mHouseCharacteristic：$mHouseCharacteristic")
        })
            .build()
        requireOptions?.setNPicker(requireOptionsList, null, null)
        requireOptions?.setSelectOptions(0)
    }

    fun initRoomType() {
        roomOptionsList.add("一室")
        roomOptionsList.add("二室")
        roomOptionsList.add("三室")
        roomOptionsList.add("四室")
        roomOptionsList.add("五室")
        roomOptionsList.add("六室")
        roomOptionsList.add("六室以上")
        roomOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_room.text = roomOptionsList[options1]
            // Rooms and halls both send 1-based positions; the hall count mRoomT is sent under the
            // key "office".
            mRoom = "${options1 + 1}"
        })
            .build()
        roomOptions?.setPicker(roomOptionsList)
        roomOptions?.setSelectOptions(0)

        roomTOptionsList.add("一厅")
        roomTOptionsList.add("二厅")
        roomTOptionsList.add("三厅")
        roomTOptionsList.add("四厅")
        roomTOptionsList.add("四厅以上")
        roomTOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_roomT.text = roomTOptionsList[options1]
            mRoomT = "${options1 + 1}"
        })
            .build()
        roomTOptions?.setPicker(roomTOptionsList)
        roomTOptions?.setSelectOptions(0)
    }

    fun initElevator() {
        elevatorOptionsList.add("否")
        elevatorOptionsList.add("是")

        elevatorOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_elevator.text = elevatorOptionsList[options1]
            // Sends the 0-based index: 否 gives "0", 是 gives "1". The transfer-fee, parking and
            // storeroom pickers use the same yes/no coding.
            mElevator = "$options1"
        })
            .build()
        elevatorOptions?.setPicker(elevatorOptionsList)
        elevatorOptions?.setSelectOptions(0)
    }

    fun initOther() {
        otherOptionsList.add("否")
        otherOptionsList.add("是")

        otherOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_shop_other.text = otherOptionsList[options1]
            // This shop yes/no picker fills mTransferFee, sent as "transferFee".
            mTransferFee = "$options1"
            LogUtils.i(TAG, "mTransferFee:$mTransferFee")
        })
            .build()
        otherOptions?.setPicker(otherOptionsList)
        otherOptions?.setSelectOptions(0)
    }

    fun initHasParking() {
        hasParkingOptionsList.add("无")
        hasParkingOptionsList.add("有")

        hasParkingOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_parking.text = hasParkingOptionsList[options1]
            // 无 gives "0", 有 gives "1".
            mHasParking = "$options1"
        })
            .build()
        hasParkingOptions?.setPicker(hasParkingOptionsList)
        hasParkingOptions?.setSelectOptions(0)
    }

    fun initHasStoreroom() {
        hasStoreroomOptionsList.add("无")
        hasStoreroomOptionsList.add("有")

        hasStoreroomOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_storeroom.text = hasStoreroomOptionsList[options1]
            mHasStoreroom = "$options1"
        })
            .build()
        hasStoreroomOptions?.setPicker(hasStoreroomOptionsList)
        hasStoreroomOptions?.setSelectOptions(0)
    }

    fun initHouseToward() {
        houseTowardOptionsList.add("东")
        houseTowardOptionsList.add("南")
        houseTowardOptionsList.add("西")
        houseTowardOptionsList.add("北")

        houseTowardOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_houseToward.text = houseTowardOptionsList[options1]
            // 东 gives "1" through 北 "4".
            mHouseToward = "${options1 + 1}"
        })
            .build()
        houseTowardOptions?.setPicker(houseTowardOptionsList)
        houseTowardOptions?.setSelectOptions(0)
    }

    fun initDecorateType() {
        decorateTypeOptionsList.add("毛坯")
        decorateTypeOptionsList.add("简装")
        decorateTypeOptionsList.add("精装")

        decorateTypeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_decorateType.text = decorateTypeOptionsList[options1]
            // 毛坯 gives "1" through 精装 "3".
            mDecorateType = "${options1 + 1}"
        })
            .build()
        decorateTypeOptions?.setPicker(decorateTypeOptionsList)
        decorateTypeOptions?.setSelectOptions(0)
    }

    fun initHousePurpose() {
        housePurposeOptionsList.add("普通住宅")
        housePurposeOptionsList.add("公寓")
        housePurposeOptionsList.add("写字楼")
        housePurposeOptionsList.add("门面房")
        housePurposeOptionsList.add("别墅")
        housePurposeOptionsList.add("厂房")
        housePurposeOptionsList.add("商铺")

        housePurposeOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_housePurpose.text = housePurposeOptionsList[options1]
            tv_add_housePurpose1.text = housePurposeOptionsList[options1]
            // Both purpose views show the choice; 普通住宅 gives "1" through 商铺 "7".
            mHousePurpose = "${options1 + 1}"
        })
            .build()
        housePurposeOptions?.setPicker(housePurposeOptionsList)
        housePurposeOptions?.setSelectOptions(0)
    }

    /**
     * Builds the area picker over arealist, which is usually still empty here because getAreaData
     * has only just started; names are appended to this same list object when the reply arrives.
     */
    fun initAreaData() {
        areaOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_add_area.text = arealist[options1]
            // The region is sent as the id kept in areaHashMap, as the other house requests send it.
            mRegion = areaHashMap.get(arealist[options1]).toString()
        })
            .build()
        areaOptions?.setPicker(arealist)
        areaOptions?.setSelectOptions(0)
    }

    /**
     * Requests the areas of the given city and, on a successful reply, appends each name to
     * arealist and maps it to its id. A network failure is only logged; an unsuccessful reply
     * shows the body's message.
     */
    fun getAreaData(id: String) {
        // Requires the fragment to be attached: context!! throws otherwise.
        mRetrofitUtils.request(context!!).getAreaData(id).enqueue(object : Callback<Result<List<CityBean>>> {
            override fun onFailure(call: Call<Result<List<CityBean>>>, t: Throwable) {
                LogUtils.e(TAG, "getAreaData onFailure:${t.toString()}")
            }

            override fun onResponse(call: Call<Result<List<CityBean>>>, response: Response<Result<List<CityBean>>>) {
                LogUtils.i(TAG, "getAreaData onResponse:${Gson().toJson(response.body()?.data)}")
                if (response.isSuccessful) {
                    // A reply without data lists no areas.
                    for (city in (response.body()?.data ?: arrayListOf<CityBean>())) {
                        arealist.add(city.name)
                        // A repeated name adds a second list entry but keeps one map entry holding
                        // the later id, so either entry selects that id.
                        areaHashMap.put(city.name, city.id)
                    }
                } else {
                    ToastUtils.showShort(response.body()?.message)
                }
            }
        })
    }


    /**
     * Only the start-time picker is built here; its callback stores the formatted date in
     * mStartTime and shows the same text in et_add_time.
     */
    fun initTimePick() {

        //时间选择器
        createTime = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            mStartTime = Utils.getTime(date!!)
            et_add_time.text = Utils.getTime(date)
        }).build()

    }

    /**
     * Collects the form into the m* fields, checks required inputs in a fixed order and stops at
     * the first missing one with a toast, then posts all values as one map. The map always carries
     * every key, with empty strings for fields never set. Success is a body code of 0 and returns
     * to MainActivity; any other reply shows its message.
     */
    fun addModifyHouse() {
        mBuildYear = et_add_buildTime.text.toString()
        mBuildingName = et_add_buildName.text.toString()
        mDescription = et_add_description.text.toString()
        mHouseArea = et_add_houseArea.text.toString()
        mHouseTotalPrice = et_money.text.toString()
        // The single amount field feeds both total price and rental, so the same text goes out
        // under "houseTotalPrice" and "rental".
        mRental = et_money.text.toString()
        mHouseUnitPrice = et_add_houseUnitPrice.text.toString()
        // The average-price field is read only where the layout shows it in place of the unit price.
        if (et_averageprice.visibility == View.VISIBLE) mHouseUnitPrice = et_averageprice.text.toString()
        // With no stored user info, ?. yields null and toString() turns it into the text "null",
        // which is what gets sent; the same applies to the three lines like it.
        mOwner = AppUser.getUserInfo()?.userName.toString()
        mOwnerPhone = AppUser.getUserInfo()?.phone.toString()
        mSpecification = et_add_shop_specification.text.toString()
        mTitle = et_houseTitle.text.toString()
        mUploadAccount = AppUser.getUserInfo()?.loginAccount.toString()
        mUploadUser = AppUser.getUserInfo()?.userName.toString()

        if (isEmpty(mClassifyId)) {
            ToastUtils.showShort("请选择房源类型！")
            return
        }

        if (isEmpty(mTitle)) {
            ToastUtils.showShort("请输入房源标题！")
            return
        }

        // Counts paths in the grid; the images actually sent are whatever uploaded addresses
        // mImages holds at the moment of submit.
        if (bga_add_photos.data.size == 0) {
            ToastUtils.showShort("请选择照片！")
            return
        }

        if (isEmpty(mRegion)) {
            ToastUtils.showShort("请选择所属区域！")
            return
        }

        if (isEmpty(mHouseTotalPrice)) {
            ToastUtils.showShort("请输入房源金额！")
            return
        }

        if (isEmpty(mDescription)) {
            ToastUtils.showShort("房屋简介不能为空！")
            return
        }

        // Most values are picker codes, so their meaning rests on the list order in the init*
        // methods.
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
        map["hasParking"] = mHasParking
        map["hasStoreroom"] = mHasStoreroom
        LogUtils.i(TAG, "addHouse map:$map")
        // Asynchronous: the form stays as it is until the reply arrives, and a network failure is
        // only logged.
        mRetrofitUtils.request(context!!).addHouseData(map).enqueue(object : Callback<Result<Data>> {
            override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                LogUtils.e(TAG, "addHouse onFailure:${t.toString()}")
            }

            override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                LogUtils.i(TAG, "addHouse onResponse:${response.toString()}")
                LogUtils.i(TAG, "addHouse onResponse:${Gson().toJson(response.body())}")
                if (response.body() != null && response.body()?.code == 0) {
                    ToastUtils.showShort("新增成功！")
                    // CLEAR_TOP with NEW_TASK finishes any activities above an existing
                    // MainActivity in the task before delivering this intent, which carries the
                    // extra "add".
                    activity?.startActivity(Intent(activity, MainActivity::class.java).putExtra("add", "add").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
                } else {
                    ToastUtils.showShort(response.body()?.message)
                }
            }

        })
    }

    /**
     * Uploaded addresses in the order uploads finished, and a path-to-address map so a photo's
     * address can be dropped when its path leaves the grid.
     */
    var mImagesAddress = ArrayList<String>()
    var mImagesAddressMap = HashMap<String, String>()

    /**
     * Compresses the photo, sends it as the multipart part "file" under a random name ending in
     * .png, and on a body code of 0 records its address in both collections. mImages is rebuilt
     * after every reply, success or not; a network failure is only logged, and the photo stays in
     * the grid without an address.
     */
    fun postFile(picturePath: String) {
        var file: File = FileUtils.getFileByPath(picturePath)
        // The compressed file is what gets uploaded, while the original picturePath stays the map
        // key, matching the path the grid holds.
        file = CompressHelper.getDefault(activity).compressToFile(file)
        val fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        val filePart = MultipartBody.Part.createFormData("file", Utils.getRandom() + ".png", fileRQ)
        LogUtils.i(TAG, "postFile filePart:${filePart.headers()}")
        mRetrofitUtils.request(context!!).postFile(filePart)
                .enqueue(object : Callback<FileBean> {
                    override fun onFailure(call: Call<FileBean>, t: Throwable) {
                        LogUtils.e(TAG, "postFile onFailure:${t.toString()}")
                    }

                    override fun onResponse(call: Call<FileBean>, response: Response<FileBean>) {
                        LogUtils.i(TAG, "postFile onResponse${response.toString()}")
                        LogUtils.i(TAG, "postFile onResponse${Gson().toJson(response.body())}")
                        val fileBean = response.body()
                        if (fileBean != null && fileBean.code == 0) {
                            // Completion order, not pick order: uploads started together can
                            // finish either way round.
                            mImagesAddress.add(fileBean.data)
                            mImagesAddressMap.put(picturePath, fileBean.data)
                        }
                        mImages = Utils.getStrAsList(mImagesAddress.toString()).trim()
                        LogUtils.i(TAG, "mImages 22:" + mImages)
                    }
                })
    }

    fun choicePhotoWrapper() {
    }

    /**
     * Opens the preview over all grid photos, all marked selected, starting at the tapped one; its
     * result returns to onActivityResult as RC_PHOTO_PREVIEW, where the grid is replaced by the
     * photos left selected.
     */
    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        LogUtils.i(TAG, "onClickNinePhotoItem position:$position,model:$model,models:$models")
        val photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.IntentBuilder(context)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(bga_add_photos.maxItemCount)
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build()
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW)
    }

    /**
     * The add cell opens the picker, subject to permissions.
     */
    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
        LogUtils.i(TAG, "onClickAddNinePhotoItem position:$position,models:$models")
        choicePhoto()
    }

    /**
     * Reordering only logs: mImagesAddress keeps completion order whatever the grid order.
     */
    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {
        LogUtils.i(TAG, "onNinePhotoItemExchanged models:$models")
    }

    /**
     * Drops the photo from the grid and its own uploaded address (found by its path, since the
     * addresses follow completion order), then rebuilds mImages.
     */
    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        LogUtils.i(TAG, "onClickDeleteNinePhotoItem position:$position,model:$model,models:$models")
        // Removing first means bga_add_photos.data already lacks the path; retainAll on the key
        // view then deletes that path's entry from the map itself, and the address list keeps only
        // addresses still mapped.
        bga_add_photos.removeItem(position)
        mImagesAddressMap.keys.retainAll(bga_add_photos.data)
        mImagesAddress.retainAll(mImagesAddressMap.values)
        mImages = Utils.getStrAsList(mImagesAddress.toString()).trim()
        LogUtils.i(TAG, "mImages :" + mImages)
    }

    /**
     * 打开相册
     * 同时进行照片访问和拍照操作
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private fun choicePhoto() {
        //图片选择同时进行照片访问和拍照操作
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Storage and camera permissions are both required; without them EasyPermissions asks with
        // the text below, and the annotation lets it call this method again once PRC_PHOTO_PICKER
        // is granted.
        if (EasyPermissions.hasPermissions(context!!, *perms)) {
            val takePhotoDir = File(Environment.getExternalStorageDirectory(), "yijiekephoto")
            // The pick limit is the space left in the grid: nine slots with four photos allow at
            // most five more.
            val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(context)
                    .cameraFileDir(takePhotoDir) // 指定拍照的照片存储位置
                    .maxChooseCount(bga_add_photos.maxItemCount - bga_add_photos.itemCount) // 最多选择照片数量
                    .selectedPhotos(null) // 当前已选中的照片
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build()
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO)
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, *perms)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without result data nothing changes and nothing is uploaded.
        if (data == null) {
            return
        }
        // Read for every request code; after a pick these are the new paths to upload.
        var selectedPhotos: ArrayList<String>? = BGAPhotoPickerActivity.getSelectedPhotos(data)
        LogUtils.i(TAG, "onActivityResult requestCode:$requestCode,selectedPhotos:${selectedPhotos.toString()}")
        // A confirmed pick adds to the grid. A preview result replaces the whole grid with the
        // photos still selected, whatever its result code, and drops the addresses of the others.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            // New paths are appended after the existing ones; their uploads start below.
            bga_add_photos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data))
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            // Keys and then addresses are trimmed to the remaining paths, as in
            // onClickDeleteNinePhotoItem.
            bga_add_photos.data = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data)
            mImagesAddressMap.keys.retainAll(bga_add_photos.data)
            mImagesAddress.retainAll(mImagesAddressMap.values)
            mImages = Utils.getStrAsList(mImagesAddress.toString()).trim()
            // The photos kept were uploaded when they were picked.
            selectedPhotos = null
        }
        LogUtils.i(TAG, "data :" + Utils.getStrAsList(bga_add_photos.data.toString()))
        // Each newly picked path starts its own upload, one request per photo.
        selectedPhotos?.forEach {
            postFile(it)
        }
    }

    override fun lazyLoad() {
    }
}
