/*
 * Shows one paginated list of property listings, and the integer extra "list_com_key" picks which
 * list it is: plain house lists, new buildings, closed deals, followed houses, viewing
 * appointments or the user's own houses. getLayout reads that mode once, sets the title and which
 * filter bars are visible, sends the first page request and builds the tab strip. Pickers, tabs,
 * the sort button, pull-to-refresh and onRestart each reset the paging fields and the cached list,
 * then call the same fetch method again. Each fetch callback either creates a fresh adapter or
 * appends to the current one, then re-registers a load-more listener that raises mPageNum and
 * fetches the next page. Filters live in the mCurrent* fields, so each later request reuses
 * whatever was last picked, and several Constants fields are written as shared static state.
 */
package pro.calratra.yijiake.activity

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_com_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.HouseCommunityAdapter
import pro.calratra.yijiake.adapter.HouseTypeAdapter
import pro.calratra.yijiake.adapter.HouseTypeUserAdapter
import pro.calratra.yijiake.bean.AppointmentsUserBean
import pro.calratra.yijiake.bean.BuildingsBean
import pro.calratra.yijiake.bean.CityBean
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.entity.TabEntity2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * BaseActivity supplies initLayout, initView and initData, the loading indicator and
 * mRetrofitUtils. Every request here is sent with Retrofit enqueue, so results arrive later in
 * callbacks that change the fields below.
 */
class ComListActivity : BaseActivity() {

    val TAG: String = "ComListActivity"
    /**
     * Holds the screen mode, or -1 when the intent carries no value. getLayout has no branch for
     * -1, so it sends no request then. The else branches in tabLayoutMagaer, refresh and onRestart
     * still run for -1.
     */
    private var intExtra: Int = 0
    /**
     * Holds the tab labels. Each label must be a key in classifyIdMap, because onTabSelect turns
     * the tapped label into the classify id it sends.
     */
    private val mTitles = arrayOf("新楼盘", "租房", "二手房", "商业地产")
    /**
     * Used for both the my-viewings and the my-houses modes. Its first label maps to id 1, which
     * matches the "1" those modes start with.
     */
    private val mMyHouseTitles = arrayOf( "租房", "二手房", "商业地产")
    /**
     * Holds the tabs of the price-cut mode. Both labels map to ids 2 and 4.
     */
    private val mPriceShortTitles = arrayOf( "二手房", "商业地产")
    private val mCitySellTitles = arrayOf( "商业地产")
    /**
     * tabLayoutMagaer fills this list by appending only, and the tab positions reported by
     * onTabSelect index into it.
     */
    private val mTabEntities = java.util.ArrayList<CustomTabEntity>()
    /**
     * Each mCurrent* filter starts empty and is sent as-is in every request that includes it. The
     * value set last stays in effect across tab switches, refreshes and restarts.
     */
    var mCurrentClassifyId: String = ""
    /**
     * Holds the one-based position of the chosen price option as a string; for example, picking
     * the second entry stores "2".
     */
    var mCurrentPrice: String = ""
    /**
     * Holds the one-based position of the chosen rent option. Only the rent mode sets it.
     */
    var mCurrentRental: String = ""
    /**
     * Holds the room count option, from "1" to "7" (the seventh entry is the open-ended one).
     */
    var mCurrentRoom: String = ""
    /**
     * Holds the hall count option, from "1" to "5". It is sent under the "office" key.
     */
    var mCurrentRoomT: String = ""
    /**
     * Holds an area id taken from areaHashMap, not the displayed area name.
     */
    var mCurrentAreaId: String = ""
    /**
     * Only the price-cut ("2") and city-sell ("3") modes set this; otherwise it stays empty.
     */
    var mCurrentSelltype: String = ""
    /**
     * getAreaData fills this list asynchronously, so it stays empty until that response arrives.
     */
    private var arealist: ArrayList<String> = ArrayList()
    private var pricelist: ArrayList<String> = ArrayList()
    private var rentallist: ArrayList<String> = ArrayList()
    private var roomlist: ArrayList<String> = ArrayList()
    private var roomTlist: ArrayList<String> = ArrayList()
    /**
     * The three caches hold the first page of the current list. Null means the next response must
     * build a new adapter instead of appending; every reset path nulls the caches for that reason.
     */
    var buildingsData: List<BuildingsBean>? = null
    var data: List<HouseBean>? = null
    /**
     * This cache is kept apart because appointments use their own bean type and
     * HouseTypeUserAdapter.
     */
    var appointmentsUserData: List<AppointmentsUserBean>? = null
    /**
     * initPickView rebuilds this picker on every filter click, so it always reflects the last
     * clicked filter code and option list.
     */
    private var areaOptions: OptionsPickerView<String>? = null
    /**
     * Maps an area name to its id. It is filled in the same loop as arealist, so every listed name
     * has an entry.
     */
    var areaHashMap = HashMap<String, String>()
    var priceHashMap = HashMap<String, String>()
    var roomHashMap = HashMap<String, String>()
    /**
     * Maps a tab label to its classify id (1 to 5). onTabSelect reads it only when a tab is
     * tapped.
     */
    var classifyIdMap = HashMap<String, Int>()

    /**
     * Each response adds its page length here. Every reset puts it back to 0 along with mPageNum.
     */
    var mCurrentCounter = 0//已加载的数目

    override fun initLayout(): Int {
        return R.layout.activity_com_list
    }

    /**
     * Holds the sort flag sent as "isDesc". The iv_share button flips it between 1 and 0 outside
     * search mode.
     */
    var isDesc = 1
    /**
     * Holds the JSON of the last getHouseData response body. It is handed to MapActivity in search
     * mode and stays empty until a response arrives.
     */
    var searchData: String = ""
    /**
     * mPageNum starts at 1 and only load-more increases it. Every reset sets mPageNum back to 1
     * and mPageSize to 10.
     */
    var mPageNum = 1
    var mPageSize = 10

    /**
     * These adapters are assigned only inside response callbacks. The load-more helpers run after
     * that assignment, so they always see an initialised adapter.
     */
    lateinit var houseTypeAdapter : HouseTypeAdapter
    lateinit var houseCommunityAdapter : HouseCommunityAdapter
    lateinit var houseTypeUserAdapter : HouseTypeUserAdapter

    /**
     * intExtra is read before getLayout because every branch there depends on it. The layout
     * manager is set before any request can produce an adapter.
     */
    override fun initView() {
        iv_collect.visibility = View.GONE
        iv_share.visibility = View.GONE
        intExtra = intent.getIntExtra("list_com_key", -1)

        initRecycleView()
        initSetData()
        getLayout()

        iv_back.setOnClickListener {
            finish()
        }
        iv_back2.setOnClickListener {
            finish()
        }

        // The manager link appears only when the user's role equals 5. When user info is null, the
        // safe call gives null, the comparison is false and the link stays hidden.
        if (AppUser.getUserInfo()?.role==5) {
            tv_manager.visibility = View.VISIBLE
            tv_manager.setOnClickListener {
                onStartActivity(this, OrderedHouseActivity::class.java)
            }
        }

        iv_share.setOnClickListener {
            // 搜索列表时打开地图，其余切换排序
            if (intExtra != Constants.LIST_SEARCH) {
                // The flag flips between values, so 1 becomes 0 and 0 becomes 1. Paging and the
                // cache are then reset so the reply builds a fresh adapter in the new order.
                if (isDesc == 0) isDesc = 1 else isDesc = 0
                mPageNum = 1
                mPageSize = 10
                mCurrentCounter =0
                data = null
                // This call passes empty sellType and title, while refresh and onRestart pass
                // mCurrentSelltype and Constants.list_com_title.
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, mCurrentAreaId, mCurrentRental, mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)
            } else {

                val intent = Intent(this@ComListActivity, MapActivity::class.java)
                // Hands over searchData, which is still empty if no getHouseData reply has arrived
                // yet.
                intent.putExtra("map",searchData)
                startActivity(intent)
            }

        }

        btn_add.setOnClickListener {
            onStartActivity(this, AddHouseSourceActivity::class.java)}

        // Each filter bar calls initPickView with a code that tells the select handler which field
        // to set: 1 area, 2 price or rent, 3 rooms, 4 new-building area, 5 halls.
        ll_area.setOnClickListener {
            initPickView(1,arealist)
            areaOptions?.show()
        }
        ll_price.setOnClickListener {
            // 租房按租金筛选
            if (intExtra == Constants.LIST_HOUSE_RENT){
                initPickView(2,rentallist)
            }else initPickView(2,pricelist)
            areaOptions?.show()
        }
        ll_type.setOnClickListener {
            initPickView(3,roomlist)
            areaOptions?.show()
        }
        ll_office.setOnClickListener {
            initPickView(5,roomTlist)
            areaOptions?.show()
        }
        // Uses arealist like code 1, but code 4 reloads through getNewBuildHouseData, because
        // rl_new appears only in the new-building mode.
        rl_new.setOnClickListener {
            initPickView(4,arealist)
            areaOptions?.show()
        }
    }

    /**
     * The area list is requested once here. The refresh listener repeats the same reset and mode
     * switch as onRestart.
     */
    override fun initData() {
        getAreaData(Constants.cityId)
        initClassifyIdMap()
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPageNum = 1
                mPageSize = 10
                mCurrentCounter = 0
                data = null
                // All three caches are cleared because the listener cannot tell which one the
                // current mode uses. Whichever callback answers then builds a new adapter.
                buildingsData = null
                appointmentsUserData = null
                LogUtils.i(TAG,"intExtra :"+intExtra)
                when (intExtra) {
                    // The else branch covers the rent, second-hand, shop, recommend, direct,
                    // price-cut, city-sell and search modes, and it passes the current sell type
                    // and shared search title.
                    Constants.LIST_HOUSE_NEW -> getNewBuildHouseData(Constants.cityId, "" + mPageNum, "" + mPageSize, mCurrentAreaId)//新楼盘
                    Constants.LIST_MY_FOUCS -> getFollows(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)//我的关注
                    Constants.LIST_MY_SEE -> getAppointmentsUser(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)//我的约看
                    Constants.LIST_MY_HOUSE -> getHousesOwner(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)//我的房源
                    Constants.LIST_HOUSE_DEAL -> getHouseDealData( "" + mPageNum, "" + mPageSize)//成交房源
                    else -> getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, mCurrentAreaId, mCurrentRental, mCurrentRoom, mCurrentSelltype, Constants.list_com_title, "" + isDesc, mCurrentRoomT)
                }
            }
        })
    }

    /**
     * Reloads the first page with the current filters each time the activity comes back from the
     * stopped state.
     */
    override fun onRestart() {
        super.onRestart()
        mPageNum = 1
        mPageSize = 10
        mCurrentCounter = 0
        data = null
        buildingsData = null
        appointmentsUserData = null
        LogUtils.i(TAG,"onRestart intExtra :"+intExtra)
        when (intExtra) {
            Constants.LIST_HOUSE_NEW -> getNewBuildHouseData(Constants.cityId, "" + mPageNum, "" + mPageSize, mCurrentAreaId)//新楼盘
            Constants.LIST_MY_FOUCS -> getFollows(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)//我的关注
            Constants.LIST_MY_SEE -> getAppointmentsUser(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)//我的约看
            Constants.LIST_MY_HOUSE -> getHousesOwner(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)//我的房源
            Constants.LIST_HOUSE_DEAL -> getHouseDealData( "" + mPageNum, "" + mPageSize)//成交房源
            else -> getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, mCurrentAreaId, mCurrentRental, mCurrentRoom, mCurrentSelltype, Constants.list_com_title, "" + isDesc, mCurrentRoomT)
        }

    }

    fun initRecycleView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager

    }
    /**
     * While this screen is in front, the shared static flag is LIST_MY_HOUSE in the my-houses mode
     * and 0 in every other mode.
     */
    override fun onResume() {
        super.onResume()
        if (intExtra == Constants.LIST_MY_HOUSE){
            Constants.list_my_house = Constants.LIST_MY_HOUSE
            LogUtils.i(TAG,"onResume list_my_house =LIST_MY_HOUSE")
        }else{
            Constants.list_my_house = 0
            LogUtils.i(TAG,"onResume list_my_house =0")

        }

    }
    /**
     * Clears the shared flag so it does not outlive this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        Constants.list_my_house = 0
        LogUtils.i(TAG,"onDestroy list_my_house =0")
    }

    /**
     * Also publishes intExtra as Constants.houseDetailType. In the my-houses mode, onTabSelect
     * later overwrites that value according to the tapped tab.
     */
    private fun getLayout() {

        Constants.houseDetailType = intExtra
        Constants.list_my_house = 0
        data = null
        buildingsData = null
        appointmentsUserData = null
        mPageNum = 1
        mPageSize = 10
        mCurrentCounter = 0
        // Each branch fixes the title, visible bars, classify id and sometimes the sell type, then
        // sends the first request. Modes not listed send no request here.
        when (intExtra) {
            Constants.LIST_HOUSE_RENT -> {
                tv_title.text = "租房"
                // Classify id "1" for rent, "2" for second-hand and "4" for shop match the ids
                // that classifyIdMap gives those tab labels.
                mCurrentClassifyId = "1"
                iv_share.visibility = View.VISIBLE
                iv_share.setImageResource(R.drawable.icon_time)
                Constants.list_com_title = ""
                //查询数据
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice,  "", "", mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)

            }
            Constants.LIST_HOUSE_SEONND -> {
                tv_title.text = "二手房"
                mCurrentClassifyId = "2"
                iv_share.visibility = View.VISIBLE
                iv_share.setImageResource(R.drawable.icon_time)
                //查询数据
                Constants.list_com_title = ""
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, "", "", mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)
            }
            Constants.LIST_HOUSE_SHOP -> {
                tv_title.text = "商业地产"
                mCurrentClassifyId = "4"
                iv_share.visibility = View.VISIBLE
                iv_share.setImageResource(R.drawable.icon_time)
                //查询数据
                Constants.list_com_title = ""
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, "", "", mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)
            }
            Constants.LIST_HOUSE_RECOMMEND -> {
                tv_title.text = "推荐房源"
                // An empty classify id is sent, so no category is put in the request.
                mCurrentClassifyId = ""
                Constants.list_com_title = ""
                //查询数据
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice,  "", "", mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)

            }
            Constants.LIST_HOUSE_NEW -> {
                tv_title.text = "新楼盘"
                ll_tab.visibility = View.GONE
                rl_new.visibility = View.VISIBLE
                // Classify "3" is stored for later use, but getNewBuildHouseData does not send a
                // classify id.
                mCurrentClassifyId = "3"
                //查询数据
                getNewBuildHouseData(Constants.cityId, "" + mPageNum, "" + mPageSize, mCurrentAreaId)
            }
            Constants.LIST_HOME_CITY_SELL -> {
                tv_title.text = "全城热卖"
                ll_tab.visibility = View.GONE
                rl_new.visibility = View.GONE
                ctablayout.visibility = View.VISIBLE
                // City-sell fixes category 4 and sell type "3". Price-cut below uses category 2
                // and sell type "2".
                mCurrentClassifyId = "4"
                mCurrentSelltype = "3"
                Constants.list_com_title = ""
                //查询数据
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, "", "", mCurrentRoom, mCurrentSelltype, "", "" + isDesc, mCurrentRoomT)
            }
            Constants.LIST_HOME_PRICE_SHORT -> {
                tv_title.text = "降价急售"
                ll_tab.visibility = View.GONE
                rl_new.visibility = View.GONE
                ctablayout.visibility = View.VISIBLE
                mCurrentClassifyId = "2"
                mCurrentSelltype = "2"
                Constants.list_com_title = ""
                //查询数据
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, "", "", mCurrentRoom, mCurrentSelltype, "", "" + isDesc, mCurrentRoomT)
            }
            Constants.LIST_HOUSE_DIRECT -> {
                tv_title.text = "直接房源"
                mCurrentClassifyId = "5"
                Constants.list_com_title = ""
                //查询数据
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice,"", "", mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)
            }
            Constants.LIST_SEARCH -> {
                tv_title.text = "搜索列表"
                iv_collect.visibility = View.GONE
                iv_share.visibility = View.VISIBLE
                iv_share.setImageResource(R.drawable.icon_map)
                ll_tab.visibility = View.GONE
                rl_new.visibility = View.GONE
                ctablayout.visibility = View.GONE
                // The search mode takes both its category and its title filter from Constants,
                // where list_com_classifyId and list_com_title are read.
                mCurrentClassifyId = Constants.list_com_classifyId

                //查询数据
                getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, "", "", mCurrentRoom, mCurrentSelltype, Constants.list_com_title, "" + isDesc, mCurrentRoomT)
            }
            Constants.LIST_HOUSE_DEAL -> {
                tv_title.text = "成交房源"
                ctablayout.visibility = View.GONE
                ll_tab.visibility = View.GONE
                rl_new.visibility = View.GONE
                // The deals list sends only paging, so the filter bars are hidden.
                getHouseDealData( "" + mPageNum, "" + mPageSize)
            }
            Constants.LIST_MY_FOUCS -> {
                tv_title.text = "我的关注"
                ll_tab.visibility = View.GONE
                rl_new.visibility = View.GONE
                ctablayout.visibility = View.VISIBLE
                // The start value "3" matches the first tab, whose label classifyIdMap maps to 3.
                mCurrentClassifyId = "3"
                getFollows(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)
            }
            Constants.LIST_MY_SEE -> {
                tv_title.text = "我的约看"
                ll_tab.visibility = View.GONE
                rl_new.visibility = View.GONE
                ctablayout.visibility = View.VISIBLE
                mCurrentClassifyId = "1"
                getAppointmentsUser(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)
            }
            Constants.LIST_MY_HOUSE -> {
                // Sets the shared flag here as well, before onResume runs, and shows the own-title
                // bar and the add button.
                Constants.list_my_house = Constants.LIST_MY_HOUSE
                tv_title.text = "我的房源"
                iv_share.visibility = View.GONE
                ll_tab.visibility = View.GONE
                rl_new.visibility = View.GONE
                ctablayout.visibility = View.VISIBLE
                rl_title.visibility = View.VISIBLE
                com_title.visibility = View.GONE
                ll_add.visibility = View.VISIBLE
                mCurrentClassifyId = "1"
                getHousesOwner(mCurrentClassifyId,"" + mPageNum, "" + mPageSize)
            }

        }
        // Runs after the branch for every mode. It depends only on intExtra.
        tabLayoutMagaer(intExtra)
    }

    private fun tabPopManager() {
    }

    /**
     * Picks the title array by mode; any other mode gets all four titles. It then attaches one
     * listener that turns a tapped label into a classify id.
     */
    private fun tabLayoutMagaer(intExtra: Int) {
        when (intExtra) {
            Constants.LIST_MY_FOUCS -> {
                for (i in mTitles.indices)
                    mTabEntities.add(TabEntity2(mTitles[i]))
            }
            Constants.LIST_MY_SEE -> {
                for (i in mMyHouseTitles.indices)
                    mTabEntities.add(TabEntity2(mMyHouseTitles[i]))

            }
            Constants.LIST_MY_HOUSE -> {
                for (i in mMyHouseTitles.indices)
                    mTabEntities.add(TabEntity2(mMyHouseTitles[i]))
            }
            Constants.LIST_HOME_PRICE_SHORT -> {
                // Sets the same sell type that getLayout already set for this mode.
                mCurrentSelltype = "2"
                for (i in mPriceShortTitles.indices)
                    mTabEntities.add(TabEntity2(mPriceShortTitles[i]))
            }
            Constants.LIST_HOME_CITY_SELL -> {
                mCurrentSelltype = "3"
                for (i in mCitySellTitles.indices)
                    mTabEntities.add(TabEntity2(mCitySellTitles[i]))
            }
            else -> {
                for (i in mTitles.indices)
                    mTabEntities.add(TabEntity2(mTitles[i]))
            }
        }

        ctablayout.setTabData(mTabEntities)
        ctablayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // For example, tapping the second-hand tab looks up 2, so the id "2" is sent. The
                // label always comes from a title array, and classifyIdMap holds every one of
                // those labels.
                var classifyId = classifyIdMap[mTabEntities[position].tabTitle]
                mCurrentClassifyId = classifyId.toString()
                LogUtils.i(TAG, "onTabSelect :" + mTabEntities[position].tabTitle+",classifyId:"+classifyId)
                //重置
                mPageNum = 1
                mPageSize = 10
                mCurrentCounter = 0
                data = null
                buildingsData = null
                appointmentsUserData = null

                // Only these five modes reload on a tab tap. In the other modes the tap only
                // changes mCurrentClassifyId, which the next picker choice or refresh then sends.
                when (intExtra){
                    Constants.LIST_MY_FOUCS -> getFollows(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)
                    Constants.LIST_MY_SEE -> getAppointmentsUser(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)
                    Constants.LIST_MY_HOUSE -> {

                        // Ids 1, 2 and 4 choose the detail type used by the detail screen. Any
                        // other id leaves houseDetailType as it was.
                        when(classifyId){
                            0 -> Constants.houseDetailType = Constants.LIST_HOUSE_DIRECT //直接房源
                            1 -> Constants.houseDetailType = Constants.LIST_HOUSE_RENT//租房
                            2 -> Constants.houseDetailType = Constants.LIST_HOUSE_SEONND//二手房
                            4 -> Constants.houseDetailType = Constants.LIST_HOUSE_SHOP//商业地产
                        }
                        LogUtils.i(TAG,"houseDetailType :"+Constants.houseDetailType)
                        // Publishes the tapped category as a string in shared state.
                        Constants.mClassifyIdDetailType = mCurrentClassifyId
                        getHousesOwner(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)

                    }

                    Constants.LIST_HOME_PRICE_SHORT -> getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, "", "", mCurrentRoom, mCurrentSelltype, "", "" + isDesc, mCurrentRoomT)
                    Constants.LIST_HOME_CITY_SELL -> getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, "", "", mCurrentRoom, mCurrentSelltype, "", "" + isDesc, mCurrentRoomT)

                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * Fills the display lists. An entry's position plus one is the code sent to the server, so
     * reordering entries changes the codes.
     */
    fun initSetData() {
        pricelist.add("10万以下")
        pricelist.add("10-40万")
        pricelist.add("40-100万")
        pricelist.add("100万以上")

        rentallist.add("1000元以下")
        rentallist.add("1000-2000")
        rentallist.add("2000-3000")
        rentallist.add("3000元以上")

        priceHashMap.put("10万以下", "1")
        priceHashMap.put("10~40万", "2")
        priceHashMap.put("40~100万", "3")
        priceHashMap.put("100万以上", "4")

        roomlist.add("一室")
        roomlist.add("二室")
        roomlist.add("三室")
        roomlist.add("四室")
        roomlist.add("五室")
        roomlist.add("六室")
        roomlist.add("六室以上")

        roomTlist.add("一厅")
        roomTlist.add("二厅")
        roomTlist.add("三厅")
        roomTlist.add("四厅")
        roomTlist.add("四厅以上")

    }

    /**
     * Builds a new picker for one filter. The handler closes over code, so the same callback
     * serves all five bars.
     */
    fun initPickView(code: Int,list :ArrayList<String>) {
        areaOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // 返回的分别是三个级别的选中位置
                LogUtils.i(this@ComListActivity.TAG,"initPickView code:"+code)
                // Clears all caches so that the reply to the filtered request replaces the list
                // instead of appending to it.
                data = null
                buildingsData = null
                appointmentsUserData = null

                when (code) {
                    1 ->{
                        if (arealist != null) {
                            tv_area.text = arealist[options1]
                            // The name always comes from arealist, which is filled together with
                            // areaHashMap, so the lookup finds it. When two areas share a name,
                            // the later id wins.
                            mCurrentAreaId = areaHashMap[arealist[options1]]!!

                            mPageNum = 1
                            mPageSize = 10
                            mCurrentCounter=0
                            // Filter requests send empty sellType and title, unlike refresh, which
                            // sends the current sell type and shared title.
                            getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, mCurrentAreaId, mCurrentRental, mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)
                        }
                    }
                    2 -> {
                        // Rent mode fills rental and other modes fill price. For example, the
                        // third entry (index 2) becomes "3". The other field keeps whatever it
                        // held before.
                        if (intExtra == Constants.LIST_HOUSE_RENT){
                            mCurrentRental = "" + (options1+1)
                            tv_price.text = rentallist[options1]
                        }else{
                            tv_price.text = pricelist[options1]
                            mCurrentPrice = "" + (options1+1)
                        }

                        mPageNum = 1
                        mPageSize = 10
                        mCurrentCounter=0
                        getHouseData(Constants.cityId, mCurrentClassifyId,""+mPageNum,""+mPageSize, mCurrentPrice, mCurrentAreaId, mCurrentRental, mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)
                        }
                    3 -> {
                        tv_type.text = roomlist[options1]
                        // For example, the last room entry, at index 6, is sent as "7".
                        mCurrentRoom = "" + (options1 + 1)

                        mPageNum = 1
                        mPageSize = 10
                        mCurrentCounter=0
                        getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, mCurrentAreaId, mCurrentRental, mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)

                    }
                    4 -> {
                        if (arealist != null) {
                            tv_new_area.text = arealist[options1]
                            mPageNum = 1
                            mPageSize = 10
                            mCurrentCounter=0
                            // New-building mode stores the area id, then reloads through the
                            // buildings endpoint with only city, page and region.
                            mCurrentAreaId = areaHashMap[arealist[options1]]!!
                            getNewBuildHouseData(Constants.cityId, "" + mPageNum, "" + mPageSize, mCurrentAreaId)
                        }
                    }
                    5 -> {
                        tv_office.text = roomTlist[options1]
                        // For example, the fifth hall entry, at index 4, is sent as "5".
                        mCurrentRoomT = "" + (options1 + 1)

                        mPageNum = 1
                        mPageSize = 10
                        mCurrentCounter=0
                        getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, mCurrentAreaId, mCurrentRental, mCurrentRoom, "", "", "" + isDesc, mCurrentRoomT)

                    }
                }
            }
        }).build<String>()

        // setSelectOptions(0) highlights the first entry every time, whatever was chosen last.
        areaOptions?.setPicker(list)
        areaOptions?.setSelectOptions(0)


    }

    /**
     * Every one of the twelve keys is always put in the form map, even when its value is empty.
     * The loading indicator shows until either callback hides it.
     */
    fun getHouseData(city: String, classifyId: String, pageNum: String, pageSize: String, price: String, region: String, rental: String, room: String, sellType: String, title: String, misDesc: String, office: String) {

        var map = HashMap<String, String>()
        map.put("city", city)
        map.put("classifyId", classifyId)
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        map.put("price", price)
        map.put("region", region)
        map.put("rental", rental)
        map.put("room", room)
        map.put("sellType", sellType)
        map.put("title", title)
        map.put("isDesc", misDesc)
        map.put("office", office)
        LogUtils.i(TAG, "getHouseData map:" + map.toString())
        showLoading()
        mRetrofitUtils.request(this@ComListActivity).getHouseData(map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                hideLoading()
                // A failure only hides the indicators. The current list and paging stay as they
                // were, and mPageNum keeps any increment load-more already made.
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

            override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getHouseData:" + Gson().toJson(response.body()))
                // When the body or its data is null, both total and the page list are null, so
                // nothing is shown or counted.
                var total: Int? = response.body()?.data?.total
                LogUtils.i(TAG, "getHouseData total:" + total)
                val homeBeanList = response.body()?.data?.data
                if (homeBeanList != null) {
                    mCurrentCounter+= homeBeanList.size
                    LogUtils.i(TAG, "getHouseData mCurrentCounter:" + mCurrentCounter)

                    // Appends only when a cached first page exists and total is present. Otherwise
                    // a new adapter replaces the old one, which is how every reset takes effect.
                    if (data != null && total != null) {
                        houseTypeAdapter.addData(homeBeanList)
                    } else {
                        data = homeBeanList
                        houseTypeAdapter = HouseTypeAdapter(homeBeanList)
                        recycleView.setAdapter(houseTypeAdapter)
                    }
                    // Registers the load-more listener again on the current adapter with this
                    // response's total.
                    loadMoreGetHouseData(total!!,homeBeanList)
                }
                // Updated on every response, so the map view receives the most recent search
                // result.
                searchData= Gson().toJson(response.body())
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

        })

    }

    /**
     * Re-registered after every page so the check uses the latest total. The page number is
     * incremented before the next request is sent. The coroutine runs unconfined, so on the UI
     * thread that asks for more, as do the other load-more coroutines here.
     */
    fun loadMoreGetHouseData(total: Int, data1: List<HouseBean>) {
        // Registered on houseTypeAdapter as it is at this moment; a later new adapter gets its own
        // listener from the next response.
        houseTypeAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                GlobalScope.launch(Dispatchers.Unconfined) {
                    // Compares the size of data with the server total. For example, with 10 items
                    // held and a total of 25, page 2 is requested; otherwise loadMoreEnd stops
                    // further requests.
                    if (data!!.size < total) {
                        mPageNum++
                        getHouseData(Constants.cityId, mCurrentClassifyId, "" + mPageNum, "" + mPageSize, mCurrentPrice, mCurrentAreaId, mCurrentRental, mCurrentRoom, mCurrentSelltype, Constants.list_com_title, "" + isDesc, mCurrentRoomT)
                        // Marks loading complete right after the request is sent, before the next
                        // page arrives; the rows appear when its callback appends them.
                        houseTypeAdapter.loadMoreComplete()
                    } else {
                        houseTypeAdapter.loadMoreEnd()
                    }
                }
            }

        })
    }

    /**
     * Unlike getHouseData, this shows no loading indicator. It sends city, page, size and region
     * only.
     */
    fun getNewBuildHouseData(city: String, pageNum: String, pageSize: String, region: String) {

        var map = HashMap<String, String>()
        map.put("city", city)
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        map.put("region", region)
        LogUtils.i(TAG, "getNewBuildHouseData map:" + map.toString())
        mRetrofitUtils.request(this@ComListActivity).getBuildingsData(map).enqueue(object : Callback<Result<HouseResult<List<BuildingsBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<List<BuildingsBean>>>>, t: Throwable) {
                LogUtils.e(TAG, "getNewBuildHouseData onFailure:" + t.toString())
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

            override fun onResponse(call: Call<Result<HouseResult<List<BuildingsBean>>>>, response: Response<Result<HouseResult<List<BuildingsBean>>>>) {
                LogUtils.i(TAG, "getNewBuildHouseData onResponse :" + response.toString())
                LogUtils.i(TAG, "getNewBuildHouseData onResponse :" + Gson().toJson(response.body()))
                var total: Int? = response.body()?.data?.total
                LogUtils.i(TAG, "getNewBuildHouseData total:" + total)
                val homeBeanList = response.body()?.data?.data
                if (homeBeanList != null) {
                    mCurrentCounter+= homeBeanList.size
                    LogUtils.i(TAG, "getNewBuildHouseData mCurrentCounter:" + mCurrentCounter)

                    // The same append-or-replace rule applies, but it is keyed on buildingsData
                    // and uses HouseCommunityAdapter. The list is cast to MutableList for that
                    // adapter.
                    if (buildingsData != null&&total!=null) {
                        houseCommunityAdapter.addData(homeBeanList)
                    } else {
                        buildingsData = homeBeanList
                        houseCommunityAdapter = HouseCommunityAdapter(homeBeanList as MutableList<BuildingsBean>)
                        recycleView.setAdapter(houseCommunityAdapter)

                    }
                    loadMoreBuildingsData(total!!,homeBeanList)
                }
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

        })
    }


    /**
     * Same paging rule as the house list, but it compares the size of buildingsData with total.
     */
    fun loadMoreBuildingsData(total: Int, data1: List<BuildingsBean>) {
        houseCommunityAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                GlobalScope.launch(Dispatchers.Unconfined) {
                    if (buildingsData!!.size < total) {
                        mPageNum++
                        getNewBuildHouseData(Constants.cityId, "" + mPageNum, "" + mPageSize, mCurrentAreaId)
                        houseCommunityAdapter.loadMoreComplete()
                    } else {
                        houseCommunityAdapter.loadMoreEnd()
                    }
                }
            }

        })
    }


    /**
     * Appends every returned area to arealist and areaHashMap when the code is 0; any other code
     * shows the server message. Each call appends again, and only initData calls it.
     */
    fun getAreaData(id: String) {
        mRetrofitUtils.request(this@ComListActivity).getAreaData(id).enqueue(object : Callback<Result<List<CityBean>>> {
            override fun onFailure(call: Call<Result<List<CityBean>>>, t: Throwable) {
                LogUtils.e(TAG, "getAreaData onFailure:" + t.toString())
            }

            override fun onResponse(call: Call<Result<List<CityBean>>>, response: Response<Result<List<CityBean>>>) {
                LogUtils.i(TAG, "getAreaData onResponse:" + Gson().toJson(response.body()?.data))
                if (response.body()?.code == 0) {
                    for (cityBean in response.body()?.data as ArrayList<CityBean>) {
                        arealist.add(cityBean.name)
                        areaHashMap[cityBean.name] = cityBean.id
                    }
                } else {
                    ToastUtils.showShort(response.body()?.message)
                }
            }

        })
    }

    /**
     * Closed deals share data and houseTypeAdapter with the house lists. A reset must therefore
     * null data before this request so that a new adapter is built.
     */
    fun getHouseDealData( pageNum: String, pageSize: String) {
        var map = HashMap<String, String>()
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        mRetrofitUtils.request(this@ComListActivity).getHousesDeal(map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                LogUtils.e(TAG, "getHouseDealData onFailure:" + t.toString())
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

            override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                LogUtils.i(TAG, "getHouseDealData onResponse:" + response.toString())
                LogUtils.i(TAG, "getHouseDealData onResponse:" + Gson().toJson(response.body()))
                var total: Int? = response.body()?.data?.total
                LogUtils.i(TAG, "getHouseDealData total:" + total)

                val homeBeanList = response.body()?.data?.data
                if (homeBeanList != null) {
                    mCurrentCounter+= homeBeanList.size
                    LogUtils.i(TAG, "getHouseData mCurrentCounter:" + mCurrentCounter)
                    if (data != null&&total!=null) {
                        houseTypeAdapter.addData(homeBeanList)
                    } else {
                        data = homeBeanList
                        houseTypeAdapter = HouseTypeAdapter(homeBeanList)
                        recycleView.setAdapter(houseTypeAdapter)
                    }
                    loadMoreDealData(total!!, homeBeanList)

                }

                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false
            }
        })
    }


    /**
     * Same paging rule, re-requesting deals with the next page number.
     */
    fun loadMoreDealData(total: Int, data1: List<HouseBean>) {

        houseTypeAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                GlobalScope.launch(Dispatchers.Unconfined) {
                    if (data!!.size < total) {
                        mPageNum++
                        getHouseDealData("" + mPageNum, "" + mPageSize)
                        houseTypeAdapter.loadMoreComplete()
                    } else {
                        houseTypeAdapter.loadMoreEnd()
                    }
                }
            }

        })
    }

    /**
     * Sends the tab's classify id with paging. The reply goes into data and houseTypeAdapter like
     * the other house lists.
     */
    fun getFollows(classifyId: String, pageNum: String, pageSize: String) {
        var map = HashMap<String, String>()
        map.put("classifyId", classifyId)
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        LogUtils.i(TAG, "getFollows map:" + map.toString())
        showLoading()
        mRetrofitUtils.request(this@ComListActivity).getFollows(map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG, "getFollows onFailure:" + t.toString())
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

            override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getFollows onResponse:" + Gson().toJson(response.body()))
                var total: Int? = response.body()?.data?.total
                LogUtils.i(TAG, "getFollows total:" + total)

                val homeBeanList = response.body()?.data?.data
                if (homeBeanList != null) {
                    mCurrentCounter+= homeBeanList.size
                    LogUtils.i(TAG, "getFollows mCurrentCounter:" + mCurrentCounter)
                    if (data != null&&total!=null) {
                        houseTypeAdapter.addData(homeBeanList)
                    } else {
                        data = homeBeanList
                        houseTypeAdapter = HouseTypeAdapter(homeBeanList)
                        recycleView.setAdapter(houseTypeAdapter)
                    }
                    loadMoreFollowsData(total!!, homeBeanList)

                }

                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

        })
    }

    fun loadMoreFollowsData(total: Int, data1: List<HouseBean>) {

        houseTypeAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                GlobalScope.launch(Dispatchers.Unconfined) {
                    if (data!!.size < total) {
                        mPageNum++
                        getFollows(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)
                        houseTypeAdapter.loadMoreComplete()
                    } else {
                        houseTypeAdapter.loadMoreEnd()
                    }
                }
            }

        })
    }

    /**
     * Appointments use their own cache and adapter. A load-more listener is registered only when
     * the server reports more items than one page.
     */
    fun getAppointmentsUser(classifyId: String, pageNum: String, pageSize: String) {

        var map = HashMap<String, String>()
        map.put("classifyId", classifyId)
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        LogUtils.i(TAG, "getAppointmentsUser map:" + map.toString())
        showLoading()
        mRetrofitUtils.request(this@ComListActivity).getAppointmentsUser(map).enqueue(object : Callback<Result<HouseResult<List<AppointmentsUserBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<List<AppointmentsUserBean>>>>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG, "getAppointmentsUser onFailure:" + t.toString())
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

            override fun onResponse(call: Call<Result<HouseResult<List<AppointmentsUserBean>>>>, response: Response<Result<HouseResult<List<AppointmentsUserBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getAppointmentsUser onResponse:" + Gson().toJson(response.body()))
                var total: Int? = response.body()?.data?.total
                // pageSize here is the server's page size from the reply, not the String parameter
                // it shadows.
                var pageSize: Int? = response.body()?.data?.pageSize

                LogUtils.i(TAG, "getAppointmentsUser total:" + total)

                val homeBeanList = response.body()?.data?.data
                if (homeBeanList != null) {
                    mCurrentCounter+= homeBeanList.size
                    LogUtils.i(TAG, "getAppointmentsUser mCurrentCounter:" + mCurrentCounter)

                    if (appointmentsUserData != null&&total!=null) {
                        houseTypeUserAdapter.addData(homeBeanList)
                    } else {
                        appointmentsUserData = homeBeanList
                        houseTypeUserAdapter = HouseTypeUserAdapter(homeBeanList)
                        recycleView.setAdapter(houseTypeUserAdapter)
                    }
                    if (total!=null && pageSize!=null){
                        // For example, with pageSize 10 and total 8, no listener is registered and
                        // the single page stays; with total 25, load-more is enabled.
                        if (pageSize < total){
                            loadMoreAppointmentsUser(total!!)

                        }
                    }

                }

                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }


        })
    }

    /**
     * Compares the size of appointmentsUserData with total before fetching the next page.
     */
    fun loadMoreAppointmentsUser(total: Int) {

        houseTypeUserAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                GlobalScope.launch(Dispatchers.Unconfined) {
                    if (appointmentsUserData!!.size < total) {
                        mPageNum++
                        LogUtils.i(TAG,"loadMoreAppointmentsUser mPageNum:"+mPageNum)

                        getAppointmentsUser(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)
                        houseTypeUserAdapter.loadMoreComplete()
                    } else {
                        houseTypeUserAdapter.loadMoreEnd()
                    }
                }
            }

        })
    }
    /**
     * Loads the user's own houses for the tab's classify id. The reply goes into data and
     * houseTypeAdapter.
     */
    fun getHousesOwner(classifyId: String, pageNum: String, pageSize: String) {
        var map = HashMap<String, String>()
        map.put("classifyId", classifyId)
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        LogUtils.i(TAG, "getHousesOwner map:" + map.toString())
        showLoading()
        mRetrofitUtils.request(this@ComListActivity).getHousesOwner(map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG, "getHousesOwner onFailure:" + t.toString())
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

            override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                hideLoading()
                LogUtils.i(TAG, "getHousesOwner onResponse:" + response.toString())
                LogUtils.i(TAG, "getHousesOwner onResponse:" + Gson().toJson(response.body()))
                var total: Int? = response.body()?.data?.total
                LogUtils.i(TAG, "getFollows total:" + total)

                val homeBeanList = response.body()?.data?.data
                if (homeBeanList != null) {
                    mCurrentCounter+= homeBeanList.size

                    LogUtils.i(TAG, "getFollows mCurrentCounter:" + mCurrentCounter)
                    if (data != null&&total!=null) {
                        houseTypeAdapter.addData(homeBeanList)
                    } else {
                        data = homeBeanList
                        houseTypeAdapter = HouseTypeAdapter(homeBeanList)
                        recycleView.setAdapter(houseTypeAdapter)
                    }
                    loadMoregetHousesOwner(total!!, homeBeanList)

                }

                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            }

        })
    }

    /**
     * Same paging rule, re-requesting own houses for the current classify id.
     */
    fun loadMoregetHousesOwner(total: Int, data1: List<HouseBean>) {

        houseTypeAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                GlobalScope.launch(Dispatchers.Unconfined) {
                    if (data!!.size < total) {
                        mPageNum++
                        getHousesOwner(mCurrentClassifyId, "" + mPageNum, "" + mPageSize)
                        houseTypeAdapter.loadMoreComplete()
                    } else {
                        houseTypeAdapter.loadMoreEnd()
                    }
                }
            }

        })
    }

    /**
     * Id 5 has no matching label in any title array, so no tab maps to it. The other four labels
     * cover every tab.
     */
    fun initClassifyIdMap(){
        classifyIdMap.put("租房",1)
        classifyIdMap.put("二手房",2)
        classifyIdMap.put("新楼盘",3)
        classifyIdMap.put("商业地产",4)
        classifyIdMap.put("直接房源",5)
    }

}
