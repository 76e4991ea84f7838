/*
 * Shows a city selection screen built on the CityPicker library. initLayout supplies the layout,
 * and initView sets the title and makes the back arrow close the activity. initData then opens the
 * picker with a fixed located city and the hotCities list.
 */
package pro.calratra.yijiake.activity

import android.view.View
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity
import kotlinx.android.synthetic.main.activity_citys.*
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R

class CitysActivity : BaseActivity() {
    /**
     * Passed to the picker as-is when showCityPicker() runs, so while empty the picker receives
     * no hot cities.
     */
    var hotCities: List<HotCity> = mutableListOf()
    override fun initLayout(): Int {
        // The synthetic tv_title and iv_back references used in initView are resolved against this
        // layout.
        return R.layout.activity_citys
    }

    override fun initView() {
        tv_title.text = "城市选择"
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
    }

    override fun initData() {
        showCityPicker()
    }

    fun showCityPicker() {

        // The located city is built from constant values, so it is the same on every run whatever
        // the device's position.
        val locatedCity = LocatedCity("杭州", "浙江", "101210101")
        CityPicker.from(this@CitysActivity)
                .enableAnimation(true)  //启用动画效果
                .setLocatedCity(locatedCity) //APP自身已定位的城市
                .setHotCities(hotCities)    //指定热门城市
                .setOnPickListener(object : OnPickListener {
                    override fun onPick(position: Int, data: City?) {

                    }

                    override fun onLocate() {

                    }

                    override fun onCancel() {

                    }
                })  //监听选择点击事件
                .show()
    }

}
