/*
 * Shows one house listing in detail: it reads the house id from the launching intent, fetches the
 * detail and a page of similar houses, then lays out the screen for the listing's category. Nearly
 * all state comes from the detail response stored in houseDetailBean. Click handlers and media-tab
 * handlers are attached only after that response succeeds, because they read houseDetailBean.
 * Follow, appointment, delete and order actions send their own requests and update the local flags
 * and icons from each result. When an appointment succeeds, the whole detail is loaded again so
 * the buttons reflect the server's state.
 */
package pro.calratra.yijiake.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.activity_house_detail.*
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.HouseTypeAdapter
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.bean.HouseDetailBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.utils.Utils
import pro.calratra.yijiake.web.WebviewActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Entered through start with the house id under comlistkey. BaseActivity supplies
 * initLayout/initView/initData, showLoading/hideLoading and mRetrofitUtils.
 */
class HouseDetailActivity : BaseActivity() {

    /**
     * Assigned only in the success branch of getHouseDetail. It is lateinit, so reading it before
     * a successful load throws; this is why initClick and onTouchChangeStatus are attached only
     * after that branch.
     */
    lateinit var houseDetailBean: HouseDetailBean
    /**
     * 0 means not followed, and any other value means followed. It is copied from the server on
     * each load and set to 1 or 0 by addfollows and patchfollows, and the collect button picks its
     * request from it.
     */
    var isFollow: Int = 0
    /**
     * Becomes true only when getLayout sees classifyId 3. onActivityResult checks it before
     * marking the listing as bought.
     */
    var isNewBuild: Boolean = false
    /**
     * Records which media tab was chosen last: true after the VR tab, false after the video tab.
     * The photo tab leaves it unchanged. iv_detail_change uses it to pick its target.
     */
    var isVr: Boolean = false
    var mCurrentCounter = 0
    /**
     * Filled from the intent in getIntentValue and set to -1 when the extra is missing. Every
     * request on this screen sends it as a string.
     */
    var mHouseId: Int = 0
    val TAG: String = "HouseDetailActivity"
    override fun initLayout(): Int {
        return R.layout.activity_house_detail
    }

    /**
     * Sets a generic title, which getLayout later replaces with a title for the category.
     */
    override fun initView() {
        tv_title.text = "房源详情"
        iv_back.setOnClickListener {
            finish()
        }
    }

    /**
     * initBanner runs first so the banner adapter exists before any data arrives. getIntentValue
     * then starts both requests, and their results arrive only after this method returns.
     */
    override fun initData() {
        initBanner()
        getIntentValue()
        initRecycleView()
    }

    /**
     * Called after each successful getHouseDetail, including the reload after an appointment.
     * setOnClickListener replaces any earlier listener, so handlers never pile up.
     */
    fun initClick() {
        // A user who is not logged in goes to LoginActivity, and the appointment request is sent
        // only when AppUser has user info.
        layout_deatil_order.setOnClickListener {
            if (AppUser.getUserInfo() == null) {
                onStartActivity(this, LoginActivity::class.java)
            } else {
                appointmentHouse(mHouseId.toString())
            }
        }
        // If the agent phone is empty, shows a toast and stops. ACTION_DIAL only opens the dialer
        // with the number filled in, so no call-phone permission is needed.
        tv_phone.setOnClickListener {
            if (houseDetailBean != null) {
                if (StringUtils.isEmpty(houseDetailBean!!.agentPhone)) {
                    ToastUtils.showShort("电话号码获取为空")
                    return@setOnClickListener
                }
            }
            val phoneNumber = houseDetailBean!!.agentPhone
            val myCallIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
            myCallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(myCallIntent)
        }
        // Opens the edit screen for the same id. This button is inside layout_deatil_modify, which
        // is visible only in own-listing mode.
        tv_modify.setOnClickListener {
            AddHouseSourceActivity().start(this, mHouseId)
        }
        // Deletes at once with no confirmation. On success, deleteHouseDetail closes this screen.
        tv_delete.setOnClickListener {
            deleteHouseDetail(mHouseId.toString())
        }
        // Requires login, then toggles the follow state: isFollow 0 sends addfollows, and anything
        // else sends patchfollows.
        iv_collect.setOnClickListener {
            if (AppUser.getUserInfo() == null) {
                onStartActivity(this, LoginActivity::class.java)
            } else {
                LogUtils.i(TAG, "isFollow111:$isFollow")
                if (isFollow == 0) {
                    addfollows()
                } else {
                    patchfollows()
                }
            }
        }
        // Uses the building name and description only when both are non-empty. If either is empty,
        // a fixed title and text are shared.
        iv_share.setOnClickListener {
            if (!StringUtils.isEmpty(houseDetailBean.buildingName) && !StringUtils.isEmpty(houseDetailBean.description)) {
                ShareActivity().start(this, mHouseId, houseDetailBean.buildingName, houseDetailBean.description)
            } else {
                ShareActivity().start(this, mHouseId, "易家客详情", "易家客")
            }
        }
        // If isPay is 1, shows a toast and stops. Otherwise opens the order dialog for a result
        // under requestCodeOrder, which onActivityResult checks.
        tv_snapup.setOnClickListener {
            if (houseDetailBean.isPay == 1) {
                ToastUtils.showShort("已抢购！")
                return@setOnClickListener
            }
            val intent = Intent(this, DialogOrderActivity::class.java)
            intent.putExtra("mHouseId", mHouseId);
            startActivityForResult(intent, requestCodeOrder)
        }
    }


    /**
     * The adapter reads bannerImages[position] when each page is bound, not when the adapter is
     * set. Because of that it sees the list that getHouseDetail assigns later. URLs are trimmed
     * before Glide loads them.
     */
    private fun initBanner() {
        xbanner.loadImage(XBanner.XBannerAdapter { banner, model, view, position ->
            val url = bannerImages[position]
            Glide.with(applicationContext)
                    .load(url.trim())
                    .into(view as ImageView)
        })
        xbanner.setOnItemClickListener(HouseBannerItemClickListener())
    }

    /**
     * Chooses which sections and labels are visible. First it applies own-listing or public mode
     * from Constants.list_my_house, then it adjusts for the category. For example, classifyId 2
     * hides the general introduction, shows the second-hand section and labels the price as sale
     * price. Values 3 and 5 keep the general introduction, and any other value only applies the
     * mode. Sections here are only ever made visible, never hidden again.
     */
    private fun getLayout(classifyId: Int) {
        mLayoutShow = Constants.houseDetailType
        LogUtils.i(TAG, "mLayoutShow :$mLayoutShow,list_my_house:${Constants.list_my_house}")
        iv_collect.visibility = View.VISIBLE
        iv_share.visibility = View.VISIBLE
        // In own-listing mode only the modify/delete bar shows; appointment, share and collect are
        // hidden. getHouseDetail relies on this when it skips the appointment buttons in this
        // mode.
        if (Constants.list_my_house == Constants.LIST_MY_HOUSE) {
            layout_deatil_modify.visibility = View.VISIBLE
            layout_deatil_order.visibility = View.GONE
            layout_deatil_ordered.visibility = View.GONE
            iv_share.visibility = View.GONE
            iv_collect.visibility = View.GONE
        } else {
            layout_deatil_modify.visibility = View.GONE
            iv_share.visibility = View.VISIBLE
            iv_collect.visibility = View.VISIBLE
        }
        when (classifyId) {
            /**
             * "1":"租房",
             * "2":"二手房",
             * "3":"新楼盘",
             * "4":"地产",
             */
            1 -> {
                tv_title.text = "租房详情"
                layout_deatil_introduce_house.visibility = View.GONE
                layout_deatil_introduce_rent.visibility = View.VISIBLE
                tv_price_text.text = "租金"
                tv_house_type.text = "房型"
            }
            2 -> {
                tv_title.text = "二手房详情"
                layout_deatil_introduce_house.visibility = View.GONE
                layout_deatil_introduce_second.visibility = View.VISIBLE
                tv_price_text.text = "售价"
                tv_house_type.text = "房型"
            }
            3 -> {
                // Only new builds can be bought through the order dialog, so this flag and the
                // snap-up bar are set only in this branch.
                isNewBuild = true
                tv_title.text = "楼盘详情"
                tv_price_text.text = "单价"
                tv_house_type.text = "房型"
                layout_deatil_snapup.visibility = View.VISIBLE
            }
            4 -> {
                tv_title.text = "地产详情"
                layout_deatil_introduce_house.visibility = View.GONE
                layout_deatil_introduce_shop.visibility = View.VISIBLE
                tv_price_text.text = "售价"
                tv_house_type.text = "均价"
            }
            5 -> {
                tv_title.text = "房源详情"
            }
        }
    }

    /**
     * Request code shared by the snap-up handler and onActivityResult. The two must match for the
     * bought label to appear.
     */
    val requestCodeOrder = 1
    /**
     * Sets only a vertical layout manager. houseTypeAdapter is lateinit, so it must be assigned
     * before loadMore uses it.
     */
    fun initRecycleView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recycleView.layoutManager = layoutManager

    }

    /**
     * Extra key written by start and read by getIntentValue.
     */
    val comlistkey = "comlist-key"
    /**
     * Uses only the given context, so any instance of this class can launch the screen.
     */
    fun start(context: Context, houseId: Int) {
        val starter = Intent(context, HouseDetailActivity::class.java)
        starter.putExtra(comlistkey, houseId)
        context.startActivity(starter)
    }

    val layoutkey = "layoutkey"
    /**
     * Stays -1 until getLayout copies Constants.houseDetailType into it. Here it is only logged.
     */
    var mLayoutShow: Int = -1
    /**
     * A missing extra gives -1, and that value is still sent to both requests as "-1". Similar
     * houses always begin at page mPageNum with mPageSize items, which is "1" and "10" by default.
     */
    fun getIntentValue() {
        mHouseId = intent.getIntExtra(comlistkey, -1)
        LogUtils.i(TAG, "getIntentValue mHouseId:" + mHouseId)
        getHouseDetail(mHouseId.toString())
        getSimilarHouseData(mHouseId.toString(), mPageNum.toString(), mPageSize.toString())
    }

    /**
     * Any non-null result data for requestCodeOrder marks a new build as bought. resultCode is not
     * checked, and an empty result leaves the label unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == requestCodeOrder && isNewBuild) {
            tv_snapup.text = "已抢购"
        }
    }

    lateinit var houseTypeAdapter: HouseTypeAdapter
    /**
     * Starts empty. It is replaced only when the detail has a non-empty images string. Otherwise
     * the banner gets the current list, which is empty on first load.
     */
    private var bannerImages = ArrayList<String>()
    /**
     * Loads the detail asynchronously and drives the whole screen from it. On success it stores
     * the bean, applies the layout, fills the fields, banner, follow icon, appointment buttons,
     * agent info and media tabs, then attaches the click handlers. A network failure is only
     * logged, so the screen stays unfilled.
     */
    fun getHouseDetail(houseId: String) {
        showLoading()
        mRetrofitUtils.request(this).getHouseDetail(houseId)
                .enqueue(object : Callback<Result<HouseDetailBean>> {
                    override fun onFailure(call: Call<Result<HouseDetailBean>>, t: Throwable) {
                        hideLoading()
                        LogUtils.e(TAG, "getHouseDetail onFailure:" + t.toString())
                        LogUtils.e(TAG, "getHouseDetail onFailure:" + call.toString())
                    }

                    override fun onResponse(call: Call<Result<HouseDetailBean>>, response: Response<Result<HouseDetailBean>>) {
                        hideLoading()
                        LogUtils.i(TAG, "getHouseDetail onResponse:" + Gson().toJson(response.body()?.data))
                        // Success requires a body with code 0. A null data field in that case
                        // throws at the !! below.
                        if (response.body() != null && response.body()!!.code == 0) {
                            houseDetailBean = response.body()!!.data!!
                            // Layout is applied before setViewData. setViewData writes every
                            // section's fields, and only the visibility set here decides which
                            // section is seen.
                            getLayout(houseDetailBean.classifyId)
                            setViewData(houseDetailBean)
                            if (!StringUtils.isEmpty(houseDetailBean.images)) {
                                bannerImages = Utils.getListStr(houseDetailBean.images)
                            }
                            // The null second argument passes no per-image tips.
                            xbanner.setData(bannerImages, null)
                            if (houseDetailBean.isFollow == 0) {
                                iv_collect.setImageResource(R.drawable.ic_collect)
                            } else {
                                iv_collect.setImageResource(R.drawable.ic_collect_true)
                            }
                            // Skipped in own-listing mode, where getLayout already hid both
                            // buttons. Otherwise isAppointment 1 shows the booked state, 0 shows
                            // the book button, and any other value hides both.
                            if (Constants.list_my_house != Constants.LIST_MY_HOUSE) {
                                if (houseDetailBean.isAppointment == 1) {
                                    layout_deatil_order.visibility = View.GONE
                                    layout_deatil_ordered.visibility = View.VISIBLE
                                } else if (houseDetailBean.isAppointment == 0) {
                                    layout_deatil_order.visibility = View.VISIBLE
                                    layout_deatil_ordered.visibility = View.GONE
                                } else {
                                    layout_deatil_order.visibility = View.GONE
                                    layout_deatil_ordered.visibility = View.GONE
                                }
                            }
                            // Status 2 or 6 hides both appointment buttons, overriding the check
                            // above.
                            if (houseDetailBean.status == 2 || houseDetailBean.status == 6) {
                                layout_deatil_order.visibility = View.GONE
                                layout_deatil_ordered.visibility = View.GONE
                            }
                            // New builds never show appointment buttons; they use the snap-up bar
                            // that getLayout shows.
                            if (houseDetailBean.classifyId==3) {
                                layout_deatil_order.visibility = View.GONE
                                layout_deatil_ordered.visibility = View.GONE
                            }
                            // Keeps the local flag in step with the server so the collect button
                            // sends the right request.
                            isFollow = houseDetailBean.isFollow
                            tv_detail_name.text = houseDetailBean.agentName
                            tv_detail_name2.text = houseDetailBean.agentName
                            tv_detail_agency.text = houseDetailBean.agentCompany
                            tv_detail_agency2.text = houseDetailBean.agentCompany
                            Glide.with(this@HouseDetailActivity).load(houseDetailBean.agentHeadPortrait).into(civ_agent1)
                            Glide.with(this@HouseDetailActivity).load(houseDetailBean.agentHeadPortrait).into(civ_agent2)
                            if (houseDetailBean.isPay == 1) {
                                tv_snapup.text = "已抢购"
                            }
                            // Overwrites the shared Constants value on every successful load.
                            Constants.mEarnestMoney = houseDetailBean?.earnestMoney
                            // The VR and video tabs appear only when their URL is non-empty, so
                            // the handlers below are usually reached with a URL.
                            if (StringUtils.isEmpty(houseDetailBean.vrUrl)) {
                                tv_vr.visibility = View.GONE
                            } else {
                                tv_vr.visibility = View.VISIBLE
                            }
                            if (StringUtils.isEmpty(houseDetailBean.videoUrl)) {
                                tv_vedio.visibility = View.GONE
                            } else {
                                tv_vedio.visibility = View.VISIBLE
                            }
                            // Attached only here, so before the first successful load no button on
                            // this screen except back reacts.
                            initClick()
                            onTouchChangeStatus()
                        } else {
                            // A non-zero code only shows the server message and leaves the screen
                            // as it is.
                            ToastUtils.showShort(response.body()?.message)
                        }
                    }
                })
    }

    /**
     * Treats the three tabs as one selector: the tapped tab gets the dark background and white
     * text, and the other two get the light style. Photo shows the banner. VR and video hide it
     * and show ll_detail with a matching icon, and they record the choice in isVr for
     * iv_detail_change.
     */
    private fun onTouchChangeStatus() {
        tv_photo.setOnClickListener {
            tv_photo.background = getDrawable(R.drawable.shape_btn_color_1f4ba5)
            tv_vedio.background = getDrawable(R.drawable.shape_btn_color_dae9ff)
            tv_vr.background = getDrawable(R.drawable.shape_btn_color_dae9ff)
            tv_photo.setTextColor(resources.getColor(R.color.color_white))
            tv_vr.setTextColor(resources.getColor(R.color.color_778087))
            tv_vedio.setTextColor(resources.getColor(R.color.color_778087))
            xbanner.visibility = View.VISIBLE
            ll_detail.visibility = View.GONE
        }
        tv_vr.setOnClickListener {
            tv_vr.background = getDrawable(R.drawable.shape_btn_color_1f4ba5)
            tv_vedio.background = getDrawable(R.drawable.shape_btn_color_dae9ff)
            tv_photo.background = getDrawable(R.drawable.shape_btn_color_dae9ff)
            tv_vr.setTextColor(resources.getColor(R.color.color_white))
            tv_photo.setTextColor(resources.getColor(R.color.color_778087))
            tv_vedio.setTextColor(resources.getColor(R.color.color_778087))
            xbanner.visibility = View.GONE
            ll_detail.visibility = View.VISIBLE
            iv_detail_change.setImageResource(R.drawable.ic_detail_vr)
            tv_vr.setTextColor(resources.getColor(R.color.color_white))
            isVr = true
        }
        tv_vedio.setOnClickListener {
            tv_vedio.background = getDrawable(R.drawable.shape_btn_color_1f4ba5)
            tv_vr.background = getDrawable(R.drawable.shape_btn_color_dae9ff)
            tv_photo.background = getDrawable(R.drawable.shape_btn_color_dae9ff)
            tv_vedio.setTextColor(resources.getColor(R.color.color_white))
            tv_photo.setTextColor(resources.getColor(R.color.color_778087))
            tv_vr.setTextColor(resources.getColor(R.color.color_778087))
            xbanner.visibility = View.GONE
            ll_detail.visibility = View.VISIBLE
            iv_detail_change.setImageResource(R.drawable.ic_detail_vedio)
            tv_vedio.setTextColor(resources.getColor(R.color.color_white))
            isVr = false
        }
        // Opens the VR URL in WebviewActivity, titled with the building name, when isVr is true.
        // Otherwise it plays the video URL in VedioActivity. An empty URL only shows a toast.
        iv_detail_change.setOnClickListener {
            if (isVr) {
                if (!StringUtils.isEmpty(houseDetailBean?.vrUrl)) {
                    WebviewActivity().start(this, houseDetailBean.vrUrl, houseDetailBean.buildingName)
                } else {
                    ToastUtils.showShort("地址不能为空")
                }
            } else {
                if (!StringUtils.isEmpty(houseDetailBean?.videoUrl)) {
                    VedioActivity().start(this, houseDetailBean.videoUrl)
                } else {
                    ToastUtils.showShort("地址不能为空")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Price falls back to rental when houseTotalPrice is null. For a rental, the result of
     * Utils.getMoneyStr is shown with a per-month yuan suffix, and the other categories get a
     * ten-thousand suffix. Categories outside 1 to 4 leave the price and room fields unset.
     */
    private fun setViewData(houseDetailBean: HouseDetailBean) {
        LogUtils.i(TAG, "mLayoutShow :$mLayoutShow")
        val price: String = if (houseDetailBean.houseTotalPrice == null) {
            houseDetailBean.rental
        } else {
            houseDetailBean.houseTotalPrice
        }
        when (houseDetailBean.classifyId) {
            /**
             * "1":"租房",
             * "2":"二手房",
             * "3":"新楼盘",
             * "4":"地产",
             */
            1 -> {
                tv_houseTotalPrice.text = Utils.getMoneyStr(price) + "元/月"
                tv_room.text = Utils.getRoom(houseDetailBean?.room) + Utils.getRoomT(houseDetailBean?.office)
            }
            2 -> {
                tv_houseTotalPrice.text = Utils.getMoneyStr(price) + "万"
                tv_room.text = Utils.getRoom(houseDetailBean?.room) + Utils.getRoomT(houseDetailBean?.office)
            }
            3 -> {
                tv_houseTotalPrice.text = Utils.getMoneyStr(price) + "万"
                tv_room.text = Utils.getRoom(houseDetailBean?.room) + Utils.getRoomT(houseDetailBean?.office)
            }
            // Land/shop listings use the room field for the unit price in ten-thousand per square
            // metre, which matches the label getLayout sets for category 4.
            4 -> {
                tv_houseTotalPrice.text = Utils.getMoneyStr(price) + "万"
                tv_room.text = Utils.getMoneyStr(houseDetailBean.houseUnitPrice) + "万/平方"
            }
        }
        // From here on, the rent, second-hand, shop and general sections are all filled whatever
        // the category, and getLayout's visibility decides which of them the user sees.
        tv_houseTitle.text = houseDetailBean?.title
        tv_area.text = houseDetailBean?.regionName
        tv_buildName.text = houseDetailBean?.buildingName
        // Characteristic tags are updated only when the string is non-empty. With an empty string,
        // every tag keeps its layout default.
        if (!StringUtils.isEmpty(houseDetailBean?.houseCharacteristic)) {
            getHouseCharacteristic(houseDetailBean?.houseCharacteristic!!)
        }
        tv_describe.text = houseDetailBean?.description
        tv_houseArea.text = houseDetailBean?.houseArea + "m²"
        tv_rentToward.text = Utils.getHouseToward(houseDetailBean?.houseToward)
        tv_rentCreateTime.text = Utils.getTimeTrime(houseDetailBean.createTime)
        tv_rentHasElevator.text = Utils.getHasElevator(houseDetailBean?.hasElevator)
        tv_rentFloor.text = Utils.getHouseFloor(houseDetailBean?.floor) + "(共" + houseDetailBean?.totalFloor + "层)"
        tv_rentBuildYear.text = houseDetailBean?.buildYear + "建成"
        tv_rentDecorateType.text = Utils.getDecorateType(houseDetailBean?.decorateType)
        tv_rentHousePurpose.text = Utils.getHousePurpose(houseDetailBean?.housePurpose)
        tv_rentPayType.text = Utils.getPayType(houseDetailBean?.payType)
        tv_rentType.text = Utils.getRentType(houseDetailBean?.rentType)
        // Each section hides its parking and storeroom rows when the value is 0. Rows are only
        // hidden here and never shown again.
        if (houseDetailBean?.hasParking == 0) {
            ll_rent_hasParking.visibility = View.GONE
        }
        if (houseDetailBean?.hasStoreroom == 0) {
            ll_rent_hasStoreroom.visibility = View.GONE
        }
        tv_rent_hasParking.text = Utils.getHasElevator(houseDetailBean?.hasParking)
        tv_rent_hasStoreroom.text = Utils.getHasElevator(houseDetailBean?.hasStoreroom)
        if (StringUtils.isEmpty(houseDetailBean?.buildYear)) {
            ll_second_buildYear.visibility = View.GONE
        }
        tv_second_buildYear.text = houseDetailBean?.buildYear
        tv_second_toward.text = Utils.getHouseToward(houseDetailBean?.houseToward)
        tv_second_type.text = Utils.getHousePurpose(houseDetailBean?.housePurpose)
        tv_second_decorateType.text = Utils.getDecorateType(houseDetailBean?.decorateType)
        tv_second_elevator.text = Utils.getHasElevator(houseDetailBean?.hasElevator)
        tv_second_equityType.text = Utils.getEquityType(houseDetailBean?.equityType)
        tv_second_floor.text = Utils.getHouseFloor(houseDetailBean?.floor) + "(共" + houseDetailBean?.totalFloor + "层)"
        tv_second_houseType.text = Utils.getHouseType(houseDetailBean?.houseType)
        tv_second_houseUnitPrice.text = houseDetailBean?.houseUnitPrice + "万元"
        tv_second_isUnique.text = Utils.getIsUnique(houseDetailBean?.isUnique)
        if (houseDetailBean?.hasParking == 0) {
            ll_second_hasParking.visibility = View.GONE
        }
        if (houseDetailBean?.hasStoreroom == 0) {
            ll_second_hasStoreroom.visibility = View.GONE
        }
        tv_second_hasParking.text = Utils.getHasElevator(houseDetailBean?.hasParking)
        tv_second_hasStoreroom.text = Utils.getHasElevator(houseDetailBean?.hasStoreroom)

        tv_shop_business.text = Utils.getBusiness(houseDetailBean?.business)
        tv_shop_businessType.text = Utils.getBusinessType(houseDetailBean?.businessType)
        tv_shop_floor.text = Utils.getHouseFloor(houseDetailBean?.floor) + "(共" + houseDetailBean?.totalFloor + "层)"
        tv_shop_housePurpose.text = Utils.getHousePurpose(houseDetailBean?.housePurpose)
        tv_shop_passengerType.text = Utils.getPassengerType(houseDetailBean?.passengerType)
        tv_shop_propertyFee.text = Utils.getIsUnique(houseDetailBean?.transferFee)
        tv_shop_specification.text = houseDetailBean?.specification
        if (houseDetailBean?.hasParking == 0) {
            ll_shop_hasParking.visibility = View.GONE
        }
        if (houseDetailBean?.hasStoreroom == 0) {
            ll_shop_hasStoreroom.visibility = View.GONE
        }
        tv_shop_hasParking.text = Utils.getHasElevator(houseDetailBean?.hasParking)
        tv_shop_hasStoreroom.text = Utils.getHasElevator(houseDetailBean?.hasStoreroom)

        tv_house_Purpose.text = Utils.getHousePurpose(houseDetailBean?.housePurpose)
        tv_house_createTime.text = Utils.getTimeTrime(houseDetailBean.createTime)
        tv_house_buildYear.text = houseDetailBean?.buildYear
        tv_house_decorateType.text = Utils.getDecorateType(houseDetailBean?.decorateType)
        tv_house_elevator.text = Utils.getHasElevator(houseDetailBean?.hasElevator)
        tv_house_floor.text = Utils.getHouseFloor(houseDetailBean?.floor) + "(共" + houseDetailBean?.totalFloor + "层)"
        tv_house_houseType.text = Utils.getHouseType(houseDetailBean?.houseType)
        tv_house_houseUnitPrice.text = houseDetailBean?.houseUnitPrice + "万元"
        tv_house_toward.text = Utils.getHouseToward(houseDetailBean?.houseToward)
        if (houseDetailBean?.hasParking == 0) {
            ll_house_hasParking.visibility = View.GONE
        }
        if (houseDetailBean?.hasStoreroom == 0) {
            ll_house_hasStoreroom.visibility = View.GONE
        }
        tv_house_hasParking.text = Utils.getHasElevator(houseDetailBean?.hasParking)
        tv_house_hasStoreroom.text = Utils.getHasElevator(houseDetailBean?.hasStoreroom)
    }

    /**
     * Matching is by character: each digit 1 to 9 that appears anywhere in the string turns its
     * tag on. For example, "2,5" shows tags 2 and 5. Tags are only made visible, never hidden.
     */
    fun getHouseCharacteristic(string: String) {
        if (string.contains("1")) {
            tv_chara1.visibility = View.VISIBLE
        }
        if (string.contains("2")) {
            tv_chara2.visibility = View.VISIBLE
        }
        if (string.contains("3")) {
            tv_chara3.visibility = View.VISIBLE
        }
        if (string.contains("4")) {
            tv_chara4.visibility = View.VISIBLE
        }
        if (string.contains("5")) {
            tv_chara5.visibility = View.VISIBLE
        }
        if (string.contains("6")) {
            tv_chara6.visibility = View.VISIBLE
        }
        if (string.contains("7")) {
            tv_chara7.visibility = View.VISIBLE
        }
        if (string.contains("8")) {
            tv_chara8.visibility = View.VISIBLE
        }
        if (string.contains("9")) {
            tv_chara9.visibility = View.VISIBLE
        }
    }

    /**
     * Paging values that getIntentValue sends to the similar-house request.
     */
    var mPageNum = 1
    var mPageSize = 10
    var data: MutableList<HouseBean>? = null
    /**
     * Runs on a plain background thread through SimilarHouseRequest, with paging passed as
     * strings (for example, pageNum "1", pageSize "10"). The spinner shown here is not hidden in
     * this method.
     */
    fun getSimilarHouseData(id: String, pageNum: String, pageSize: String) {
        var map = HashMap<String, String>()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        showLoading()
        LogUtils.i(TAG, "getSimilarHouseData map:" + map.toString())
        // SimilarHouseRequest receives this activity, so whatever it does with the result goes
        // through this instance.
        Thread(SimilarHouseRequest(this, id, map)).start()
    }

    /**
     * On code 0, fills the collect icon and sets isFollow to 1. Any other code or a failure only
     * hides the spinner, and no message is shown.
     */
    fun addfollows() {
        var map = HashMap<String, String>()
        map["houseId"] = mHouseId.toString()
        showLoading()
        mRetrofitUtils.request(this).addfollows(map)
                .enqueue(object : Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        hideLoading()
                        LogUtils.e(TAG, "addfollows onFailure:" + t.toString())
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        hideLoading()
                        LogUtils.i(TAG, "addfollows onResponse:" + response.toString())
                        LogUtils.i(TAG, "addfollows onResponse:" + Gson().toJson(response.body()))
                        if (response.body() != null && response.body()!!.code == 0) {
                            ToastUtils.showShort("关注成功!")
                            iv_collect.setImageResource(R.drawable.ic_collect_true)
                            isFollow = 1
                        }
                    }
                })
    }

    /**
     * Reverse of addfollows: on code 0, clears the icon and sets isFollow to 0. Any other code
     * shows the server message.
     */
    fun patchfollows() {
        var map = HashMap<String, String>()
        map["houseId"] = mHouseId.toString()
        showLoading()
        mRetrofitUtils.request(this).patchfollows(map)
                .enqueue(object : Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        hideLoading()
                        LogUtils.e(TAG, "addfollows onFailure:" + t.toString())
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        hideLoading()
                        LogUtils.i(TAG, "addfollows onResponse:" + response.toString())
                        LogUtils.i(TAG, "addfollows onResponse:" + Gson().toJson(response.body()))
                        if (response.body() != null && response.body()!!.code == 0) {
                            ToastUtils.showShort("取消关注成功!")
                            iv_collect.setImageResource(R.drawable.ic_collect)
                            isFollow = 0
                        } else {
                            ToastUtils.showShort(response.body()?.message)
                        }
                    }
                })
    }

    /**
     * On success, reloads the whole detail instead of editing the buttons here. That reruns
     * getLayout, setViewData and initClick, so the appointment buttons follow the server's new
     * isAppointment.
     */
    fun appointmentHouse(id: String) {
        showLoading()
        mRetrofitUtils.request(this).addAppointmentHouse(id)
                .enqueue(object : Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        hideLoading()
                        LogUtils.e(TAG, "appointmentHouse onFailure:" + t.toString())
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        hideLoading()
                        LogUtils.i(TAG, "appointmentHouse onResponse:" + response.toString())
                        LogUtils.i(TAG, "appointmentHouse onResponse:" + Gson().toJson(response.body()))
                        if (response.body() != null && response.body()!!.code == 0) {
                            ToastUtils.showShort("预约成功!")
                            getHouseDetail(mHouseId.toString())
                        } else {
                            ToastUtils.showShort(response.body()?.message)
                        }
                    }
                })
    }

    /**
     * Only code 0 closes the screen. Other codes and failures leave it open with no message.
     */
    fun deleteHouseDetail(id: String) {
        LogUtils.i(TAG, "deleteHouseDetail id:" + id)

        showLoading()
        mRetrofitUtils.request(this).deleteHouseDetail(id)
                .enqueue(object : Callback<Result<Data>> {
                    override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                        hideLoading()
                        LogUtils.e(TAG, "deleteHouseDetail onFailure:" + t.toString())
                    }

                    override fun onResponse(call: Call<Result<Data>>, response: Response<Result<Data>>) {
                        hideLoading()
                        LogUtils.i(TAG, "deleteHouseDetail onResponse:" + response.toString())
                        LogUtils.i(TAG, "deleteHouseDetail onResponse:" + Gson().toJson(response.body()))
                        if (response.body() != null && response.body()!!.code == 0) {
                            ToastUtils.showShort("删除成功!")
                            finish()
                        }
                    }
                })
    }

    /**
     * Registers a load-more listener built from this activity and the total count.
     * houseTypeAdapter must already be initialized, or this throws.
     */
    fun loadMore(total: Int, data1: MutableList<HouseBean>) {
        houseTypeAdapter.setOnLoadMoreListener(HouseLoadMoreListener(this, total))
    }

}
