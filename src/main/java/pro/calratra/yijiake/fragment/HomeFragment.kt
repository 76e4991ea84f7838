/*
 * Home screen of the app: a title bar, a banner carousel, a city picker, a three-tab list of
 * recommended houses and a second list of direct houses, each filled by an asynchronous Retrofit
 * request. initView builds the tabs and the click handlers, and initData then sets up the banner
 * loader, starts the city, banner and house requests, and attaches the pull-to-refresh listener.
 * mPosition is shared by the tab listener, the refresh listener and the "more" button, so all
 * three act on the same tab. The shared Constants.cityId is written by the city picker and read by
 * every later city-filtered load. Every reply that arrives after the fragment's view is gone is
 * dropped before it touches any widget.
 */
package pro.calratra.yijiake.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.stx.xhb.xbanner.XBanner

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseFragment
import pro.calratra.yijiake.R
import pro.calratra.yijiake.activity.ComListActivity
import pro.calratra.yijiake.activity.OtherActivity
import pro.calratra.yijiake.activity.SearchActivity
import pro.calratra.yijiake.adapter.HouseTypeAdapter
import pro.calratra.yijiake.bean.BannerBean
import pro.calratra.yijiake.bean.CityBean
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.config.Constants.Companion.cityId
import pro.calratra.yijiake.config.Constants.Companion.list_my_house
import pro.calratra.yijiake.entity.TabEntity2
import pro.calratra.yijiake.web.WebviewActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : BaseFragment() {
    /**
     * Tag passed to every LogUtils call in this fragment.
     */
    val TAG = "HomeFragment"
    /**
     * Tab order is significant: index 0 loads sellType "2", index 1 loads sellType "3" and index 2
     * loads the sold-house list, in the tab listener, the refresh listener and the "more" button
     * alike.
     */
    private val mRecommendedTitles = arrayOf("降价急售", "全城热卖", "成交房源")
    /**
     * Filled in initView with one TabEntity2 per title, in title order, and handed to the
     * CommonTabLayout.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Parallel to bannerUrls: the image and the URL at the same index belong to the same banner.
     * Both lists are only appended to, in getBannersData.
     */
    private val bannerImages = arrayListOf<String>()
    private val bannerUrls = arrayListOf<String>()
    /**
     * City names in the order the server returned them; the picker's selected index is used
     * directly as an index into this list.
     */
    private var citylist = arrayListOf<String>()
    /**
     * Maps a city name to its id. If two cities share a name, the id put last wins.
     */
    var cityMap = hashMapOf<String, String>()
    /**
     * Reassigned by each house loader, so it holds whichever list (main or direct) was loaded most
     * recently.
     */
    lateinit var houseTypeAdapter: HouseTypeAdapter
    /**
     * Index of the selected tab. It starts at 0, which matches the sellType "2" load that initData
     * fires.
     */
    var mPosition = 0


    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = "首页"
        requireView().findViewById<TextView>(R.id.tv_set).visibility = View.GONE

        //数据初始化
        for (i in mRecommendedTitles.indices) {
            mTabEntities.add(TabEntity2(mRecommendedTitles[i]))
        }
        // The tab data must be set before the listener can report any positions; one tab is
        // created per title.
        requireView().findViewById<CommonTabLayout>(R.id.ctablayout).setTabData(mTabEntities)
        requireView().findViewById<CommonTabLayout>(R.id.ctablayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mPosition = position
                LogUtils.i(TAG, "onTabSelect ..." + position)
                // Selecting a tab replaces the main list with a fresh request; there is no cache,
                // so switching back to a tab loads it again.
                when (position) {
                    0 -> {
                        getComHouseData(cityId, "2")
                    }
                    1 -> {
                        getComHouseData(cityId, "3")
                    }
                    2 -> getHouseDealData()
                }
            }

            override fun onTabReselect(position: Int) {
                // Reselecting only records the position and does not reload the list.
                mPosition = position
            }
        })

        onClick()
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, the shared list_my_house value is set back to 0.
        list_my_house = 0
    }

    /**
     * initBanner runs before getBannersData so that the image loader and the click listener are in
     * place before any banner data arrives. The first house loads use whatever cityId holds at
     * this moment.
     */
    override fun initData() {
        initBanner()
        getCityData()
        getBannersData()
        getComHouseData(cityId, "2")
        // Only the layout managers are set here; the adapters are created later by the loaders'
        // callbacks.
        initRecycleView()
        // An empty sellType leaves that filter blank for the direct list.
        getDirectData(cityId, "")


        // A pull reloads only the list of the current tab; the banners, the cities and the direct
        // list are not requested again. Each loader's callbacks stop the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                when (mPosition) {
                    0 -> {
                        getComHouseData(cityId, "2")
                    }
                    1 -> {
                        getComHouseData(cityId, "3")
                    }
                    2 -> getHouseDealData()
                }
            }
        })

    }

    override fun lazyLoad() {
    }

    fun initRecycleView() {
        val layoutManager = LinearLayoutManager(context)
        // Both lists are vertical linear lists, each with its own LinearLayoutManager, because a
        // layout manager belongs to a single RecyclerView.
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.recycleView).isNestedScrollingEnabled = false

        val layoutManager2 = LinearLayoutManager(context)
        layoutManager2.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recycleView_direct).layoutManager = layoutManager2
    }

    private fun initBanner() {
        // The loader reads the image address by position from bannerImages, trimming it, and casts
        // the banner's item view to ImageView for Glide.
        requireView().findViewById<XBanner>(R.id.xbanner).loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                Glide.with(this@HomeFragment)
                        .load(bannerImages.get(position).toString().trim())
                        .into(view as ImageView)
            }
        })


        requireView().findViewById<XBanner>(R.id.xbanner).setOnItemClickListener(object : XBanner.OnItemClickListener {
            override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
                // A URL that is empty after trimming shows a toast instead of opening a page.
                // Otherwise the untrimmed URL is passed to WebviewActivity with the title "网页".
                if (StringUtils.isEmpty(bannerUrls.get(position).toString().trim())) {
                    ToastUtils.showShort("地址不能为空")
                } else {
                    WebviewActivity().start(context!!, bannerUrls.get(position), "网页")
                }
            }
        })
    }

    /**
     * Stays null until the city reply has arrived and initPickView has run.
     */
    private var pvOptions: OptionsPickerView<String>? = null

    /**
     * Builds a single-level picker over citylist. Choosing a city shows its name in tv_location
     * and sets the shared cityId from cityMap. Every name in citylist was put into cityMap at the
     * same time, so the lookup finds it. Changing the city does not reload anything: for example,
     * after picking a city the current lists stay as they are until a tab select or a
     * pull-to-refresh sends the new cityId.
     */
    fun initPickView() {
        pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            requireView().findViewById<TextView>(R.id.tv_location).text = citylist.get(options1)

            cityId = cityMap.get(citylist.get(options1)).toString()
        }).build<String>()

        pvOptions?.setPicker(citylist)//一级选择器
        // The first city is preselected each time the picker is built.
        pvOptions?.setSelectOptions(0)
    }


    private fun onClick() {

        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onStartActivity(context!!, SearchActivity::class.java)
            }

        })
        requireView().findViewById<LinearLayout>(R.id.ll_other).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onStartActivity(context!!, OtherActivity::class.java)
            }

        })
        requireView().findViewById<LinearLayout>(R.id.ll_houseRent).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onStartActivity(context!!, ComListActivity::class.java, "list_com_key", Constants.LIST_HOUSE_RENT)
            }

        })
        requireView().findViewById<LinearLayout>(R.id.ll_houseSecond).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onStartActivity(context!!, ComListActivity::class.java, "list_com_key", Constants.LIST_HOUSE_SEONND)
            }

        })
        requireView().findViewById<LinearLayout>(R.id.ll_houseNew).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onStartActivity(context!!, ComListActivity::class.java, "list_com_key", Constants.LIST_HOUSE_NEW)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_houseShop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onStartActivity(context!!, ComListActivity::class.java, "list_com_key", Constants.LIST_HOUSE_SHOP)
            }
        })
        // The "more" link opens the full list that matches the selected tab, using the same
        // index-to-list mapping as the tab listener.
        requireView().findViewById<TextView>(R.id.tv_moreRecommend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (mPosition) {
                    0 -> {
                        onStartActivity(context!!, ComListActivity::class.java, "list_com_key", Constants.LIST_HOME_PRICE_SHORT)
                    }
                    1 -> {
                        onStartActivity(context!!, ComListActivity::class.java, "list_com_key", Constants.LIST_HOME_CITY_SELL)
                    }
                    2 -> onStartActivity(context!!, ComListActivity::class.java, "list_com_key", Constants.LIST_HOUSE_DEAL)

                }

            }
        })
        requireView().findViewById<TextView>(R.id.tv_moreDirect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onStartActivity(context!!, ComListActivity::class.java, "list_com_key", Constants.LIST_HOUSE_DIRECT)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_location).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Until the city reply has built the picker, pvOptions is null and a tap here does
                // nothing.
                pvOptions?.show()
            }
        })
    }

    //获取城市列表数据
    fun getCityData() {
        // On success (code 0) each city's name is appended to citylist and entered in cityMap, and
        // the picker is rebuilt from the whole list. Any other code shows the server message as a
        // toast. A failure is only logged, which leaves the picker unbuilt.
        mRetrofitUtils.request(context!!).getCitys().enqueue(object : Callback<Result<List<CityBean>>> {
            override fun onFailure(call: Call<Result<List<CityBean>>>, t: Throwable) {
                LogUtils.e(TAG, "getCityData onFailure:" + t.toString())
            }

            override fun onResponse(call: Call<Result<List<CityBean>>>, response: Response<Result<List<CityBean>>>) {
                // A reply that arrives after the view is gone (the user left the home screen) is
                // dropped, here and in the loaders below.
                if (view == null) return
                LogUtils.i(TAG, "getCityData onResponse:" + Gson().toJson(response.body()?.data))

                if (response.body()?.code == 0) {
                    // The data is cast to ArrayList, so the loop and the picker see the server's
                    // list in its original order.
                    var result = response.body()?.data as ArrayList<CityBean>
                    for (i in result) {
                        citylist.add(i.name)
                        cityMap.put(i.name, i.id)
                    }
                    initPickView()
                } else {
                    ToastUtils.showShort(response.body()?.message)
                }


            }
        })
    }


    //获取banner列表数据
    fun getBannersData() {
        // Fills the two parallel banner lists from each BannerBean and hands both to the XBanner.
        // A non-zero code or a failure leaves the carousel empty.
        mRetrofitUtils.request(context!!).getBanners().enqueue(object : Callback<Result<List<BannerBean>>> {
            override fun onFailure(call: Call<Result<List<BannerBean>>>, t: Throwable) {
                LogUtils.e(TAG, "getBannersData onFailure:" + t.toString())
            }

            override fun onResponse(call: Call<Result<List<BannerBean>>>, response: Response<Result<List<BannerBean>>>) {
                if (view == null) return
                LogUtils.i(TAG, "getBannersData onResponse:" + response.toString())
                LogUtils.i(TAG, "getBannersData onResponse 1:" + Gson().toJson(response.body()))
                if (response.body()?.code == 0) {
                    // With code 0 the data is asserted non-null.
                    var result = response.body()?.data!!

                    for (i in result.indices) {
                        bannerImages.add(result.get(i).bannerImage)
                        bannerUrls.add(result.get(i).bannerUrl)
                    }

                    requireView().findViewById<XBanner>(R.id.xbanner).setData(bannerImages, bannerUrls)

                }


            }
        })
    }

    /**
     * Queries houses for one city and one sellType in a single page of up to 100, with every other
     * filter sent empty. For example, tab 1 with cityId "12" sends city=12, sellType=3 and
     * pageSize=100. showLoading runs first. The request is enqueued from a new thread, and both
     * callbacks post their widget work through runOnUiThread.
     */
    fun getComHouseData(city: String, sellType: String) {
        //查询所有房源
        val map = HashMap<String, String>()
        map.put("city", city)
        map.put("classifyId", "")
        map.put("pageNum", "")
        map.put("pageSize", "100")
        map.put("price", "")
        map.put("region", "")
        map.put("rental", "")
        map.put("room", "")
        map.put("sellType", sellType)
        map.put("title", "")

        LogUtils.i(TAG, "getComHouseData map:" + map.toString())
        showLoading()
        Thread(Runnable {
            mRetrofitUtils.request(context!!).getHouseData(map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
                override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                    // The view check comes before the activity!! dereference, so a reply for a
                    // closed screen returns here.
                    if (view == null) return
                    // Loading is hidden and the refresh indicator stopped on failure too, so the
                    // spinner never stays on while the view is there.
                    activity!!.runOnUiThread {
                        kotlin.run {
                            hideLoading()
                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                            }
                        }
                    }
                }

                override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                    if (view == null) return

                    LogUtils.i(TAG, "getComHouseData:" + Gson().toJson(response.body()))
                    activity!!.runOnUiThread {
                        kotlin.run {

                            hideLoading()

                            // A new adapter is built for every reply and replaces the main list's
                            // adapter, whatever the response code; the list comes from the nested
                            // data.data field and may be null.
                            houseTypeAdapter = HouseTypeAdapter(response.body()?.data?.data)
                            requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = houseTypeAdapter

                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                            }
                        }
                    }

                }
            })

        }).start()
    }

    /**
     * Loads the direct list: classifyId "5", page 1, up to 10 items, for the given city and
     * sellType. It follows the same thread and callback pattern as getComHouseData, but fills
     * recycleView_direct.
     */
    fun getDirectData(city: String, sellType: String) {

        val map = HashMap<String, String>()
        map.put("city", city)
        map.put("classifyId", "5")
        map.put("pageNum", "1")
        map.put("pageSize", "10")
        map.put("price", "")
        map.put("region", "")
        map.put("rental", "")
        map.put("room", "")
        map.put("sellType", sellType)
        map.put("title", "")

        LogUtils.i(TAG, "getDirectData map:" + map.toString())
        showLoading()
        Thread(Runnable {

            mRetrofitUtils.request(context!!).getHouseData(map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
                override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                    if (view == null) return
                    activity!!.runOnUiThread {
                        kotlin.run {
                            hideLoading()
                            // The refresh spinner is stopped here as well, although the refresh
                            // listener never calls this loader.
                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                            }
                        }
                    }
                }

                override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                    if (view == null) return

                    LogUtils.i(TAG, "getDirectData:" + Gson().toJson(response.body()))
                    activity!!.runOnUiThread {
                        kotlin.run {

                            hideLoading()

                            // This reassigns the shared houseTypeAdapter field, which then points
                            // to the direct list's adapter instead of the main list's.
                            houseTypeAdapter = HouseTypeAdapter(response.body()?.data?.data)

                            requireView().findViewById<RecyclerView>(R.id.recycleView_direct).adapter = houseTypeAdapter

                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                            }
                        }
                    }

                }
            })

        }).start()
    }

    /**
     * Loads sold houses, sending only the page fields, so this list is not filtered by the
     * selected city. Unlike the two loaders above, it touches widgets directly in its callbacks,
     * with no extra thread and no runOnUiThread.
     */
    private fun getHouseDealData() {
        //获取已成交房源
        val map = HashMap<String, String>()
        map.put("pageNum", "")
        map.put("pageSize", "100")

        showLoading()
        mRetrofitUtils.request(context!!).getHousesDeal(map).enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
            override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                if (view == null) return
                // Loading is hidden on failure too, and the spinner is stopped, so neither stays
                // on after a failed request.
                hideLoading()
                LogUtils.e(TAG, "getHouseDealData onFailure:" + t.toString())
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            }

            override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                if (view == null) return
                hideLoading()
                LogUtils.i(TAG, "getHouseDealData onResponse:" + response.toString())
                LogUtils.i(TAG, "getHouseDealData onResponse:" + Gson().toJson(response.body()))

                // As with the other loaders, the adapter is built without checking the response
                // code.
                houseTypeAdapter = HouseTypeAdapter(response.body()?.data?.data)
                requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = houseTypeAdapter

                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }

            }
        })
    }
}
