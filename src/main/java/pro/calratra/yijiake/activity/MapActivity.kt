/*
 * Shows a map centred on a fixed point and drops one marker per building returned by the
 * house-list request. onCreate builds the MapView in code, adds it to rl_map, keeps its AMap,
 * installs the info-window click handler, then starts the request. That order matters because the
 * click handler and every marker go through aMap with safe calls. Each lifecycle override forwards
 * to the MapView. Tapping a marker's info window opens BuildingActivity for that building and
 * closes the map.
 */
package pro.calratra.yijiake.activity

import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.view.animation.BounceInterpolator
import android.content.Intent
import android.widget.LinearLayout

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_map.*

import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.http.RetrofitUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapActivity : AppCompatActivity() {
    val TAG = "MapActivity"

    /**
     * Set only in onCreate; the lifecycle overrides dereference it with !!, so they assume
     * onCreate has already run.
     */
    private var mapView: MapView? = null

    private var aMap: AMap? = null

    private var marker: Marker? = null

    private var markerOption: MarkerOptions? = null

    /**
     * Initial camera target, used in onCreate with zoom 10, tilt 0 and bearing 0.
     */
    private val centerSDpoint = LatLng(35.393613, 116.569659)

    val mRetrofitUtils = RetrofitUtils()
    private var mParams: LinearLayout.LayoutParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        val aOptions = AMapOptions()
        aOptions.camera(
                CameraPosition(
                        centerSDpoint,
                        10f,
                        0f,
                        0f
                )
        )
        mapView = MapView(this, aOptions)
        // The MapView must get onCreate with the saved state before it is used; the overrides
        // below pass on its later lifecycle calls.
        mapView!!.onCreate(savedInstanceState)

        mParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        rl_map.addView(mapView, mParams)
        // aMap is only non-null from here on. onClick and addMarkersToMap reach it through ?., so
        // calling them earlier would silently do nothing.
        aMap = mapView!!.map
        onClick()

        // The arguments map by position to city, classifyId, pageNum, pageSize, price, region,
        // rental, room, sellType, title, misDesc and office. Only city, classifyId and title are
        // filled; the rest go out as empty values.
        getHouseData(
                Constants.cityId,
                Constants.list_com_classifyId,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                Constants.list_com_title,
                "",
                ""
        )
    }

    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView!!.onSaveInstanceState(outState)
    }

    /**
     * Each call adds one marker, carrying its building's id, and opens its info window.
     * markerOption and marker keep only the latest one.
     */
    private fun addMarkersToMap(id: Int, buildingName: String, latitude: Double, longitude: Double) {
        LogUtils.i(TAG, "addMarkersToMap:$buildingName,latitude:$latitude,longitude:$longitude")
        markerOption = MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .defaultMarker(210f))
                .position(LatLng(latitude, longitude))
                .title(buildingName)
                .draggable(true)
        marker = aMap?.addMarker(markerOption)
        marker?.`object` = id
        marker?.showInfoWindow()

    }

    /**
     * Opens BuildingActivity with the clicked marker's "buildingId" and "buildingName" extras, then
     * finishes this activity so Back does not return to the map.
     */
    private fun onClick() {
        aMap?.setOnInfoWindowClickListener {
            val intent = Intent(this@MapActivity, BuildingActivity::class.java)
            // Reads the building id that addMarkersToMap stored in the marker's object, as an Int.
            intent.putExtra("buildingId", it.`object` as Int)
            intent.putExtra("buildingName", it.title)
            startActivity(intent)
            finish()

        }
    }

    /**
     * Gives null for null input; otherwise copies latitude and longitude into a map LatLng.
     */
    fun convertToLatLng(latLonPoint: LatLonPoint?): LatLng? {
        return if (latLonPoint == null)
            null
        else
            LatLng(latLonPoint.latitude, latLonPoint.longitude)
    }

    /**
     * Makes the marker drop from 100 screen pixels above its spot back onto it, with a bounce,
     * over 1500 ms.
     */
    fun jumpPoint(marker: Marker) {
        // 跳动要重新设置一下起始位置
        val handler = Handler()
        val start = SystemClock.uptimeMillis()
        val proj = aMap!!.projection
        val markerLatlng = marker.position
        // The point is moved up 100 px, because screen y grows downward, and turned back into a
        // LatLng as the start position.
        var markerPoint = proj.toScreenLocation(markerLatlng)
        markerPoint.offset(0, -100)
        val startLatLng = proj.fromScreenLocation(markerPoint)
        // 动画时间
        val duration = 1500L
        val interpolator = BounceInterpolator()
        handler.post(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                // Maps elapsed time to progress through the bounce curve; for example, 750 ms of
                // 1500 gives an input of 0.5.
                val t = interpolator.getInterpolation(elapsed
                        .toFloat() / duration)
                // This is a linear blend: t = 0 puts the marker at the raised start, and t = 1
                // puts it on its real position.
                val lng = t * markerLatlng.longitude + (1 - t) *
                        startLatLng.longitude
                val lat = t * markerLatlng.latitude + (1 - t) *
                        startLatLng.latitude
                marker.position = LatLng(lat, lng)

                // Reposts itself about every 16 ms until the curve reaches 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 16)
                }
            }
        })
    }

    fun getHouseData(city: String, classifyId: String, pageNum: String, pageSize: String, price: String, region: String, rental: String, room: String, sellType: String, title: String, misDesc: String, office: String) {
        // Every key is always sent, even when empty; note that the misDesc parameter goes out
        // under the key "isDesc".
        var map = HashMap<String, String>()
        map.put("city", city)
        map.put("classifyId", classifyId)
        map.put("isDesc", misDesc)
        map.put("office", office)
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        map.put("price", price)
        map.put("region", region)
        map.put("rental", rental)
        map.put("room", room)
        map.put("sellType", sellType)
        map.put("title", title)
        LogUtils.i(TAG, "getHouseData map:$map")
        mRetrofitUtils.request(this@MapActivity).getHouseData(map)
                .enqueue(object : Callback<Result<HouseResult<List<HouseBean>>>> {
                    override fun onResponse(call: Call<Result<HouseResult<List<HouseBean>>>>, response: Response<Result<HouseResult<List<HouseBean>>>>) {
                        LogUtils.i(TAG, "getHouseData:${Gson().toJson(response.body())}")
                        LogUtils.i(TAG, "getHouseData:${response.body()?.data?.data},112:${(response.body()?.data?.data?.size ?: 0) <= 0}")
                        // A missing body, data or list just adds no markers, and nothing is shown
                        // to the user.
                        val dataBeans = response.body()?.data?.data
                        if (dataBeans != null) {
                            dataBeans.forEach {
                                addMarkersToMap(it.buildingId, it.buildingName, it.latitude.toDouble(), it.longitude.toDouble())
                            }
                        }

                    }

                    // Failure is only logged; the map stays without markers.
                    override fun onFailure(call: Call<Result<HouseResult<List<HouseBean>>>>, t: Throwable) {
                        LogUtils.e(TAG, "getHouseData onFailure:$t")
                    }

                })
    }
}
