/*
 * Lets the user choose a building unit for one house id and lists the floors of that unit.
 * initData reads the id stored under KEY, connects the rl_new click to the picker, then calls
 * getBuildingsSell. That response turns each unit into a label such as "3栋2单元", shows the first
 * unit by default and builds the picker. Either the default or a picker selection writes the label
 * to Constants.houseUnit, stores the unit's floors in mFloor and rebuilds the RecyclerView with
 * ChooseHouseAdapter. onRestart reloads from the server once floors have been shown.
 */
package pro.calratra.yijiake.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.ChooseHouseAdapter
import pro.calratra.yijiake.bean.BuildingSellBean
import pro.calratra.yijiake.bean.BuildingSellFloorBean
import pro.calratra.yijiake.bean.BuildingSellFloorHouseNumberBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChooseHouseActivity:BaseActivity(){
    private var TAG = "ChooseHouseActivity"

    /**
     * Stays -1 when the intent has no KEY extra, and is then sent to the server as "-1".
     */
    var mHouseId = -1
    val KEY = "choosehouse"

    //选项数据列表
    var list = ArrayList<String>()
    //选中楼栋单元地址
    var map = HashMap<String, List<String>>()

    //请求数据的楼层数据
    var mFloor: List<BuildingSellFloorBean>? = null

    private var pvOptions: OptionsPickerView<String>? = null


    override fun initLayout(): Int {
        return R.layout.activity_choose_house_type
    }

    override fun initView() {
        LogUtils.i(TAG)
        findViewById<TextView>(R.id.tv_title).text = "选择户型"
        findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        mHouseId = intent.getIntExtra(KEY, -1)
        LogUtils.i(TAG,"getIntentValue mHouseId:$mHouseId")

        initEvent()
        getBuildingsSell(mHouseId.toString())
    }

    /**
     * Acts only after floors have been loaded. It first redraws the cached floors at once; when
     * the new response arrives, the view is reset to the first unit.
     */
    override fun onRestart() {
        super.onRestart()
        if(mFloor != null){
            getBuildingsSell(mHouseId.toString())
            initRecycleView(mFloor!!)
        }
    }


    /**
     * This is an instance method, so calling it needs an existing ChooseHouseActivity. It stores
     * houseId under the same KEY that initData reads.
     */
    fun start(context: Context, houseId:Int) {
        val intent = Intent(context, ChooseHouseActivity::class.java)
        intent.putExtra(KEY, houseId)
        context.startActivity(intent)
    }

    private fun initEvent(){
        findViewById<RelativeLayout>(R.id.rl_new).setOnClickListener {
            // pvOptions stays null until initPick has built the picker, so clicks before the units
            // arrive do nothing.
            pvOptions?.show()
        }

    }

    /**
     * The picker is built only for a non-empty list. options1 indexes both list and buildingSell,
     * so both must have the same order and length, as getBuildingsSell builds them. A selection
     * updates the label, Constants.houseUnit and the floor list.
     */
    private fun initPick(list: List<String>?,buildingSell:List<BuildingSellBean>?){
        if (list?.size!! > 0) {
            pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    findViewById<TextView>(R.id.tv_new).text = list?.get(options1)
                    Constants.houseUnit = list?.get(options1) ?: ""
                    mFloor = buildingSell!![options1].floors
                    initRecycleView(buildingSell!![options1].floors)
                }
            }).build()
            pvOptions?.setPicker(list)
            // Preselects index 0 so the picker matches the default unit that getBuildingsSell
            // already shows.
            pvOptions?.setSelectOptions(0)
        }
    }

    private fun getBuildingsSell(id:String){
        LogUtils.i(TAG,"getBuildingsSell id:$id")

        mRetrofitUtils.request(this).getBuildingsSell(id).enqueue(object : Callback<Result<List< BuildingSellBean>>> {
            override fun onFailure(call: Call<Result<List<BuildingSellBean>>>, t: Throwable) {
                LogUtils.e(TAG,"e:${t.toString()}")
            }

            override fun onResponse(call: Call<Result<List<BuildingSellBean>>>, response: Response<Result<List<BuildingSellBean>>>) {
                LogUtils.i(TAG,"getBuildingsSell onResponse:${response.toString()}")
                LogUtils.i(TAG,"getBuildingsSell onResponse:${Gson().toJson(response.body())}")

                // isSuccessful covers HTTP 2xx only. If the data is null or empty, the screen and
                // picker are left unchanged.
                if(response.isSuccessful){
                    val data = response.body()?.data
                    //构造下拉列表数据
                    if(data != null && data.size > 0){
                        val strList = ArrayList<String>()
                        // Labels are added in the same order as data, so index i in strList is
                        // unit data[i], which the picker's options1 relies on. For example,
                        // building "3" with unit "2" gives "3栋2单元".
                        for(i in 0..data.size-1){
                            val str = "${data[i].building}栋${data[i].unit}单元"
                            LogUtils.i(str)
                            strList.add(str)
                        }

                        LogUtils.i(strList)
                        if(strList.size > 0){
                            findViewById<TextView>(R.id.tv_new).text = strList.get(0)
                            Constants.houseUnit = strList.get(0)
                            // The first unit is the default selection, so its floors are shown
                            // before the user opens the picker.
                            mFloor = data[0].floors

                            if(mFloor != null){
                                initRecycleView(mFloor!!)
                            }
                        }
                        initPick(strList, data)

                    }
                }else{
                    ToastUtils.showShort(response.body()?.message)
                }


            }
        })
    }

    //楼层房间号
    private fun initTestData():List<BuildingSellBean>{
        // Builds sample data: 20 room numbers whose status alternates (odd j gives 1, even j gives
        // 0). Ten floors all share that one room list, and five buildings with unit numbers 1 to 5
        // all share the same floor list.
        val houseNumberList:MutableList<BuildingSellFloorHouseNumberBean> = ArrayList()
        for(j in 1..20){
            var isSoldStatus: Int
            if(j%2 == 0){
                isSoldStatus = 0
            }else{
                isSoldStatus = 1
            }
            val floorHouseNumberBean = BuildingSellFloorHouseNumberBean(j.toString(),j,isSoldStatus)
            houseNumberList.add(floorHouseNumberBean)
        }

        val floorList:MutableList<BuildingSellFloorBean> = ArrayList()
        for(i in 1..10){
            val floor = BuildingSellFloorBean(i.toString(),houseNumberList)
            floorList.add(floor)
        }

        val list:MutableList<BuildingSellBean> = ArrayList()
        for(k in 1..5){
            var buildingBean = BuildingSellBean("1",floorList,k.toString())
            list.add(buildingBean)
        }
        return list
    }

    /**
     * A null or empty floor list leaves the current list untouched. Otherwise each call replaces
     * both the layout manager and the adapter.
     */
    private fun initRecycleView(floor: List<BuildingSellFloorBean>?) {
        if (floor != null && floor.size > 0) {

            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL

            findViewById<RecyclerView>(R.id.recycleView).let {
                it.layoutManager = layoutManager
            }
            val houseTypeAdapter = ChooseHouseAdapter(this, floor)
            findViewById<RecyclerView>(R.id.recycleView).let {
                it.adapter = houseTypeAdapter
            }

        }
    }

}
