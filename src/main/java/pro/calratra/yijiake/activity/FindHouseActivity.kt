/*
 * A screen where the user fills in a buy or rent request for a house and sends it to the server.
 * Two tabs set mPosition, which decides which preference and requirement pickers open and which
 * request the submit button sends. Each picker's select callback writes a code into one of the
 * m-prefixed fields and shows the chosen label. Cities are requested once when the screen is set
 * up, and the areas of a city are requested each time a city is confirmed. Submitting checks the
 * fields in order, stops at the first empty one with a toast, and otherwise posts them as a map
 * and closes the screen on success.
 */
package pro.calratra.yijiake.activity

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_find_house.*
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.CityBean
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.entity.TabEntity2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The form state lives in the m-prefixed fields further down. Pickers write them, a tab switch
 * clears two of them, and findBuyHouse or findRentHouse reads them, so a submission sends whatever
 * was last confirmed.
 */
class FindHouseActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_find_house
    }

    val TAG = "FindHouseActivity"
    /**
     * Sets up the header, which has a title, a back arrow, and hidden collect and share icons. It
     * then builds one tab per entry of mTitles and routes tab events to the buy or rent label
     * reset.
     */
    override fun initView() {

        tv_title.text = "帮我找房"
        iv_collect.visibility = View.GONE
        iv_share.visibility = View.GONE

        iv_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        // Tabs are added in mTitles order, so tab index 0 is the buy tab and index 1 is the rent
        // tab. The when blocks below rely on that order.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity2(mTitles[i]))
        }
        ctablayout.setTabData(mTabEntities)
        ctablayout.setOnTabSelectListener(object :OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                // mPosition is set before the reset so that later taps on tv_love, tv_require and
                // btn_submit go to the pickers and the request of the tab now shown.
                mPosition=position
                // Tab 1 is rent and every other tab is buy. Switching tabs changes the labels and
                // clears the preference and requirement, whose codes differ by tab.
                if(position==1){
                    onHouseRent()
                } else{
                  onHousePay()
                }
            }

            // A reselect repeats the tab handling, so tapping the current tab also resets the
            // labels and clears the preference and requirement.
            override fun onTabReselect(position: Int) {
                mPosition=position
                if(position==1){
                 onHouseRent()
                } else{
                  onHousePay()
                }
            }

        })
    }

    /**
     * Builds every picker and wires the form fields. Each init function appends to its list, so
     * running one a second time would list each option twice.
     */
    override fun initData() {
        initLovePickView()
        initTypePickView()
        initRequirePickView()
        initLoveRentPickView()
        initRequireRentPickView()

        initProvinceOptionsPickView()
        // This starts the city request. The picker is built right away, and the response adds
        // cities to citylist afterwards.
        initCityOptionsPickView()

        tv_love.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Only positions 0 and 1 exist, so each tap opens exactly one of the two
                // preference pickers.
                when(mPosition){
                  0-> loveOptions?.show()
                  1->loveOptionsRent?.show()
                }

            }
        })
        // The room and hall pickers are shared by both tabs, so their codes carry over a tab
        // switch, unlike mlove and mrequirement.
        tv_houseType.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
               typeOptions?.show()
            }
        })
        tv_houseTypeT.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
               typeTOptions?.show()
            }
        })

        tv_require.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                when(mPosition){
                    0-> requireOptions?.show()
                    1->requireOptionsRent?.show()
                }
            }
        })

        // The submit button routes by tab: position 0 sends the buy request and position 1 sends
        // the rent request.
        btn_submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                when(mPosition){
                  0->findBuyHouse()
                  1-> findRentHouse()
                }

            }
        })

        tv_province.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                provinceOptions?.show()
            }
        })
        tv_city.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // tv_province still shows its placeholder until a province is confirmed. Opening
                // the city picker is blocked only by that label, since the city request itself
                // takes no province.
                if(StringUtils.equals(tv_province.text.toString(),"省份")){
                    ToastUtils.showShort("请选择省份")
                    return
                }
                cityOptions?.show()
            }
        })
        tv_area.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // tv_city keeps its placeholder until a city is confirmed, because the city
                // callback replaces it with the chosen name.
                if(StringUtils.equals(tv_city.text.toString(),"城市")){
                    ToastUtils.showShort("请选择城市")
                    return
                }
                // A fresh picker is built on each tap from arealist as it stands at that moment.
                // This lets areas that arrived after the city was chosen appear in the list.
                initAreaOptionsPickView()
                areaOptions?.show()
            }
        })

    }

    /**
     * 0 means buy and 1 means rent. It starts at 0 to match the first tab.
     */
    var mPosition :Int= 0
    private val mTitles = arrayOf("我要买房", "我要租房")
    private val mTabEntities = ArrayList<CustomTabEntity>()

    private fun onHouseRent(){

        // Only the hint changes, so a budget already typed stays in et_pay and is sent by
        // whichever request is submitted.
        et_pay.setHint("租房预算")
        // On the rent tab these labels replace any choice shown. The preference and requirement
        // are picked again, since the buy tab's codes mean other things here.
        tv_love.setText("租房的偏好")
        tv_houseType.setText("想租的房型")
        tv_require.setText("特殊要求")
        mlove = ""
        mrequirement = ""
    }

    private fun onHousePay(){
        et_pay.setHint("首付预算")
        tv_love.setText("购买的偏好")
        tv_houseType.setText("购买的房型")
        tv_require.setText("特殊要求")
        mlove = ""
        mrequirement = ""
    }

    /**
     * Each picker is paired with the list it shows. A callback's options1 is the position in that
     * list, which the callback uses for both the label and the code.
     */
    private var loveOptions: OptionsPickerView<String>? = null
    private val loveOptionsList= ArrayList<String>()

    private var loveOptionsRent: OptionsPickerView<String>? = null
    private val loveOptionsListRent= ArrayList<String>()

    private var typeOptions: OptionsPickerView<String>? = null
    private val typeOptionsList= ArrayList<String>()
    private var typeTOptions: OptionsPickerView<String>? = null
    private val typeTOptionsList= ArrayList<String>()

    private var requireOptions: OptionsPickerView<String>? = null
    private val requireOptionsList= ArrayList<String>()

    private var requireOptionsRent: OptionsPickerView<String>? = null
    private val requireOptionsListRent= ArrayList<String>()

    private var provinceOptions: OptionsPickerView<String>? = null
    private val provinceOptionsList= ArrayList<String>()

    private var cityOptions: OptionsPickerView<String>? = null
    private var citylist= ArrayList<String>()
    /**
     * Maps a city name shown in the picker to its server id. mcity stores the id, not the name,
     * and if two cities share a name the later one's id wins.
     */
    var cityMap=HashMap<String,String>()

    private var areaOptions: OptionsPickerView<String>? = null
    private var arealist= ArrayList<String>()
    /**
     * Maps an area name to its server id. arealist is cleared when a city changes but this map is
     * not, so entries from earlier cities stay in it.
     */
    var areaMap=HashMap<String,String>()

    /*******************
     *data *
     */
    var mbudget = ""
    /**
     * These fields hold the values the requests send, and an empty string means not chosen. Picker
     * fields store a 1-based position as text, so picking the second entry sets "2". mcity and
     * mregion store server ids taken from cityMap and areaMap.
     */
    var mlove = ""
    var mcity = ""
    var mregion = ""
    var mhouseType = ""
    var mhouseTypeT = ""
    var mrequirement = ""

    /********************
     *帮我找房 *
     */

    fun initLovePickView() {

        // Codes follow list order: 新房 is "1", 二手房 is "2" and 不限 is "3".
        loveOptionsList.add("新房")
        loveOptionsList.add("二手房")
        loveOptionsList.add("不限")

        loveOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // options1 counts from 0, so the first entry becomes code "1". Appending "" leaves
                // the text unchanged.
                mlove = (options1 + 1).toString() + ""
                tv_love.setText(loveOptionsList.get(options1))
            }
        })
            .build()
        loveOptions?.setPicker(loveOptionsList)
        // Only the select callback writes mlove. Preselecting the first entry therefore leaves
        // mlove empty until the user confirms a choice.
        loveOptions?.setSelectOptions(0)
    }

    fun initLoveRentPickView() {
        loveOptionsListRent.add("整租")
        loveOptionsListRent.add("合租")

        loveOptionsRent = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // This writes the same mlove as the buy picker; a tab switch clears it, so the
                // preference submitted is one confirmed on the current tab. "整租" sends "1" and
                // "合租" sends "2".
                mlove = (options1 + 1).toString() + ""
                tv_love.setText(loveOptionsListRent.get(options1))
            }
        })
            .build()
        loveOptionsRent?.setPicker(loveOptionsListRent)
        loveOptionsRent?.setSelectOptions(0)
    }

    /**
     * Room codes run from "1" for 一室 to "7" for 六室以上.
     */
    fun initTypePickView() {
        typeOptionsList.add("一室")
        typeOptionsList.add("二室")
        typeOptionsList.add("三室")
        typeOptionsList.add("四室")
        typeOptionsList.add("五室")
        typeOptionsList.add("六室")
        typeOptionsList.add("六室以上")
        typeOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // Picking 三室 gives options1 = 2, so mhouseType becomes "3".
                mhouseType = (options1 + 1).toString() + ""
                tv_houseType.setText(typeOptionsList.get(options1))
            }
        })
            .build()
        typeOptions?.setPicker(typeOptionsList)
        typeOptions?.setSelectOptions(0)

        // Hall codes run from "1" for 一厅 to "5" for 四厅以上.
        typeTOptionsList.add("一厅")
        typeTOptionsList.add("二厅")
        typeTOptionsList.add("三厅")
        typeTOptionsList.add("四厅")
        typeTOptionsList.add("四厅以上")
        typeTOptions = OptionsPickerBuilder(this,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    options2: Int,
                    options3: Int,
                    v: View?
                ) {
                    mhouseTypeT = (options1 + 1).toString() + ""
                    tv_houseTypeT.setText(typeTOptionsList.get(options1))
                }
            })
            .build()
        typeTOptions?.setPicker(typeTOptionsList)
        typeTOptions?.setSelectOptions(0)
    }

    /**
     * Buy requirement codes run from "1" for 优质学区 to "5" for 不限.
     */
    fun initRequirePickView() {
        requireOptionsList.add("优质学区")
        requireOptionsList.add("离地铁近")
        requireOptionsList.add("生活方便")
        requireOptionsList.add("南北通透")
        requireOptionsList.add("不限")

        requireOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                mrequirement = (options1 + 1).toString() + ""
                tv_require.setText(requireOptionsList.get(options1))
            }
        })
            .build()
        requireOptions?.setPicker(requireOptionsList)
        requireOptions?.setSelectOptions(0)
    }

    /**
     * Rent requirement codes run from "1" for 空调房 to "5" for 押一付一. The same code means a different
     * requirement on the buy tab, which is why a tab switch clears mrequirement.
     */
    fun initRequireRentPickView() {
        requireOptionsListRent.add("空调房")
        requireOptionsListRent.add("独卫")
        requireOptionsListRent.add("拎包入住")
        requireOptionsListRent.add("独立阳台")
        requireOptionsListRent.add("押一付一")

        requireOptionsRent = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                mrequirement = (options1 + 1).toString() + ""
                tv_require.setText(requireOptionsListRent.get(options1))
            }
        })
            .build()
        requireOptionsRent?.setPicker(requireOptionsListRent)
        requireOptionsRent?.setSelectOptions(0)
    }
    fun initProvinceOptionsPickView() {

        // There is a single province, so options1 is always 0. The choice only changes the label,
        // and neither request includes a province.
        provinceOptionsList.add("山东省")

        provinceOptions=    OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                tv_province.setText(provinceOptionsList.get(options1))
            }
        })
            .build()
        provinceOptions?.setPicker(provinceOptionsList)
        provinceOptions?.setSelectOptions(0)
    }

    fun initCityOptionsPickView() {
        // The request runs asynchronously while the picker is built below.
        getCityData()
        cityOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // An empty city list (its request failed) has nothing to confirm.
                if (citylist.isEmpty()) return
                // citylist and cityMap are filled together in the city response, so every listed
                // name has an id here.
                mcity = cityMap.get(citylist.get(options1))!!
                tv_city.setText(citylist.get(options1))

                arealist.clear()
                // The area list and the area chosen are emptied before the request so that they
                // hold only the areas of the city just chosen. The response fills it asynchronously.
                mregion = ""
                tv_area.setText("区域")
                // The id is looked up through the label set just above. That label equals
                // citylist[options1], so this is the same id stored in mcity.
                getAreaData(cityMap.get(tv_city.text.toString())!!)
            }
        })
            .build()
        cityOptions?.setPicker(citylist)
        cityOptions?.setSelectOptions(0)
    }
    fun initAreaOptionsPickView() {

        areaOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // An empty area list (its request failed) has nothing to confirm.
                if (arealist.isEmpty()) return
                mregion = areaMap.get(arealist.get(options1))!!
                tv_area.setText(arealist.get(options1))

            }
        })
            .build()
        areaOptions?.setPicker(arealist)
        areaOptions?.setSelectOptions(0)
    }

    /*********************************
     * 城市和地区  *
     */

    fun getCityData() {
        // The loading indicator is hidden in both callbacks, whether the request succeeds or
        // fails.
        showLoading()
        mRetrofitUtils.request(this).getCitys().enqueue(object : Callback<Result<List<CityBean>>>{
            override fun onFailure(call: Call<Result<List<CityBean>>>, t: Throwable) {
                hideLoading()
                LogUtils.e(TAG,"getCityData onFailure:"+t.toString())
            }

            override fun onResponse(
                call: Call<Result<List<CityBean>>>,
                response: Response<Result<List<CityBean>>>
            ) {
                hideLoading()
                LogUtils.i(TAG,"getCityData onResponse:"+Gson().toJson(response.body()))
                // A code of 0 counts as success. Any other code shows the server's message, while
                // a connection failure is only logged and leaves the city list empty.
                if (response.body()!=null && response.body()!!?.code==0){

                    // Each city is appended to citylist and mapped from name to id. Nothing is
                    // cleared first, since this runs once per screen.
                    val arrayList: ArrayList<CityBean> = response.body()?.data as ArrayList<CityBean>
                    for (item in arrayList){
                        citylist.add(item.name)
                        cityMap.put(item.name,item.id)
                    }

                }else{
                    ToastUtils.showShort(response.body()?.message)
                }
            }
        })

    }

    /**
     * Requests the areas of the city with the given server id. The response appends them to
     * arealist and areaMap, which the area picker reads when it is next opened.
     */
    fun getAreaData(id:String) {
        showLoading()
        mRetrofitUtils.request(this).getAreaData(id).enqueue(object :Callback<Result<List<CityBean>>>{
           override fun onFailure(call: Call<Result<List<CityBean>>>, t: Throwable) {
               hideLoading()
               ToastUtils.showShort("连接服务器失败")
               LogUtils.e(TAG,"getCityData onFailure:"+t.toString())
           }

           override fun onResponse(
               call: Call<Result<List<CityBean>>>,
               response: Response<Result<List<CityBean>>>
           ) {
               hideLoading()
               LogUtils.i(TAG,"getCityData onResponse:"+Gson().toJson(response.body()?.data))
               // A non-zero code shows a fixed failure toast, and arealist stays empty.
               if (response.body()!=null && response.body()!!?.code==0){
                   val arrayList: ArrayList<CityBean> = response.body()?.data as ArrayList<CityBean>
                   for (item in arrayList){
                       arealist.add(item.name)
                       areaMap.put(item.name,item.id)
                   }

               }else{
                   ToastUtils.showShort("响应失败")
               }
           }

       })
    }

    /************** * 找房  */
    fun findRentHouse() {
        // The budget and phone are read as typed text. The checks that follow run in order, and
        // the first empty field shows its toast and stops the submission.
        mbudget = et_pay.text.toString()
        val tel: String = et_tel.text.toString()

        if (StringUtils.isEmpty(mbudget)) {
            ToastUtils.showShort("请输入预算")
            return
        }
        if (StringUtils.isEmpty(mlove)) {
            ToastUtils.showShort("请选择租房的偏好")
            return
        }
        if (StringUtils.isEmpty(mcity)) {
            ToastUtils.showShort("请选择城市")
            return
        }
        if (StringUtils.isEmpty(mregion)) {
            ToastUtils.showShort("请选择区域")
            return
        }
        if (StringUtils.isEmpty(mhouseType)) {
            ToastUtils.showShort("请选择想租的房型")
            return
        }
        if (StringUtils.isEmpty(mrequirement)) {
            ToastUtils.showShort("请选择特殊要求")
            return
        }
        if (StringUtils.isEmpty(tel)) {
            ToastUtils.showShort("请输入您的手机号码！")
            return
        }
        // Both requests send the same keys. Values are codes or server ids: room is mhouseType,
        // office is mhouseTypeT, and preference and requirement are the rent-tab codes here.
        val map = HashMap<String, String>()
        map["budget"] = mbudget
        map["city"] = mcity
        map["office"] = mhouseTypeT
        map["room"] = mhouseType
        map["phone"] = tel
        map["preference"] = mlove
        map["region"] = mregion
        map["requirement"] = mrequirement

        LogUtils.i(TAG,"findRentHouse map:"+map.toString())

        // Loading is shown only after every check has passed.
        showLoading()
        mRetrofitUtils.request(this).findRentHouse(map).enqueue(object : Callback<Result<Data>>{
            override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                hideLoading()
                Log.e("onResponse", t.toString() + "")
            }

            override fun onResponse(
                call: Call<Result<Data>>,
                response: Response<Result<Data>>
            ) {
                hideLoading()
                LogUtils.i("onResponse", response.toString() + "")
                LogUtils.i("onResponse:", Gson().toJson(response.body()))
                LogUtils.i("onResponse code:",response.body()?.code)

                // On code 0 the screen closes after a toast. Any other code shows the server's
                // message and keeps the form, and a connection failure is only logged.
                if(response.body()!=null && response.body()?.code==0){
                    ToastUtils.showShort("请求成功")
                    finish()
                }else{
                    ToastUtils.showShort(response.body()?.message)
                }
            }

        })


    }

    /**
     * Mirrors findRentHouse with the buy wording in its toasts and the buy endpoint. On this tab,
     * preference and requirement carry the buy-tab codes.
     */
    fun findBuyHouse() {

        mbudget = et_pay.text.toString()
        var tel: String = et_tel.text.toString()

        if (StringUtils.isEmpty(mbudget)) {
            ToastUtils.showShort("请输入预算")
            return
        }
        if (StringUtils.isEmpty(mlove)) {
            ToastUtils.showShort("请选择购买的偏好")
            return
        }
        if (StringUtils.isEmpty(mcity)) {
            ToastUtils.showShort("请选择城市")
            return
        }
        if (StringUtils.isEmpty(mregion)) {
            ToastUtils.showShort("请选择区域")
            return
        }
        if (StringUtils.isEmpty(mhouseType)) {
            ToastUtils.showShort("请选择购买的房型")
            return
        }
        if (StringUtils.isEmpty(mrequirement)) {
            ToastUtils.showShort("请选择特殊要求")
            return
        }
        if (StringUtils.isEmpty(tel)) {
            ToastUtils.showShort("请输入您的手机号码！")
            return
        }
        val map = HashMap<String, String>()
        map["budget"] = mbudget
        map["city"] = mcity
        map["office"] = mhouseTypeT
        map["room"] = mhouseType
        map["phone"] = tel
        map["preference"] = mlove
        map["region"] = mregion
        map["requirement"] = mrequirement

        // Here loading is shown before the map is logged, while the rent path logs first. Either
        // way, both happen only after the checks pass.
        showLoading()
        LogUtils.i(TAG,"findBuyHouse map:"+map.toString())
        mRetrofitUtils.request(this).findBuyHouse(map).enqueue(object : Callback<Result<Data>>{
            override fun onFailure(call: Call<Result<Data>>, t: Throwable) {
                hideLoading()
                LogUtils.e("onResponse", t.toString() + "")
            }

            override fun onResponse(
                call: Call<Result<Data>>,
                response: Response<Result<Data>>
            ) {
                LogUtils.i(TAG,"findBuyHouse onResponse:"+response.toString() + "")
                hideLoading()
                // The same success rule as the rent request applies: code 0 closes the screen, and
                // anything else shows the server's message.
                if(response.body()!=null && response.body()?.code==0){
                    Log.i("onResponse",response.body().toString())
                    ToastUtils.showShort("我要买房请求成功")
                    finish()
                }else{
                    ToastUtils.showShort(response.body()?.message)
                }
            }

        })

    }
}
