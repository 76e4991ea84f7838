/*
 * Drives the visitor's home screen, city picker, category lists, new-building room chooser, deals
 * list, search history and map. What each list's adapter holds is compared with the test server's
 * house data, which is often edited mid-test and then reloaded by a pull down. rows() returns
 * everything loaded into the adapter, and scrollToEnd() pages by swiping until that count stops
 * growing. key() tells which list an entry opened from the int extra it started with. Where a step
 * acts on a view, an editor action or a map listener directly instead of through a tap, settle()
 * follows it.
 */
package pro.calratra.yijiake

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import backend.i
import backend.s
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.MarkerOptions
import com.autonavi.amap.mapcore.interfaces.IAMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pro.calratra.yijiake.activity.BuildingActivity
import pro.calratra.yijiake.activity.ChooseHouseActivity
import pro.calratra.yijiake.activity.HouseDetailActivity
import pro.calratra.yijiake.activity.LoginActivity
import pro.calratra.yijiake.activity.MapActivity
import pro.calratra.yijiake.bean.BuildingsBean
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.start.Phone

/** Browse jobs 8–14: home, city, category lists, new buildings, deals, search, map. */
class BrowseTest : AppTest() {

    /** Enters as a visitor in the default city (Constants outlive a test). */
    private fun home(): Phone {
        Constants.cityId = "3708"
        return phone.launch(LoginActivity::class.java).tap("btn_login_visitor")
    }

    /** The items of the list shown under that id (all loaded pages, not only the rows on the screen). */
    private fun rows(id: String = "recycleView"): List<String> =
        ((phone.find(id).first() as RecyclerView).adapter as BaseQuickAdapter<*, *>).data.map {
            // Houses give their title and buildings their name. Any other item falls back to
            // toString, so a list of history strings comes out as its entries.
            if (it is HouseBean) it.title else if (it is BuildingsBean) it.buildingName else it.toString()
        }

    /**
     * Returns 0 when the current screen was started without that extra.
     */
    private fun key() = phone.activity.intent.getIntExtra("list_com_key", 0)

    /** Swipes the list up until no more rows arrive. */
    private fun scrollToEnd(): List<String> {
        // Starting at -1 makes at least one round run. Example: 10 rows, a round brings 15, the
        // next brings 15 again, and the loop stops.
        var seen = -1
        while (rows().size != seen) {
            seen = rows().size
            // Four swipes and a two-second wait give the list time to ask for and add the next
            // page before the count is compared.
            repeat(4) { phone.swipe("recycleView", "up") }
            phone.wait(2000)
        }
        return rows()
    }

    /**
     * A set, so the lists are compared without order or duplicates.
     */
    private fun titles(f: (JsonObject) -> Boolean) = server.db.houses.filter(f).map { it.s("title") }.toSet()

    @Test
    fun homeShowsBannersTabsDirectHousesAndOpensLists() {
        home()
        assertEquals(listOf("阳光花园三室两厅 急售", "唐村新城两室 降价"), rows())
        assertEquals(listOf("业主直售 任城两室", "业主直售 兖州三室"), rows("recycleView_direct"))
        // Read when called, from whichever activity is then on top.
        val web = { shadowOf(phone.activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl }
        phone.tap("xbanner")
        assertEquals(server.db.banners[0].s("bannerUrl"), web())
        // The swipe moves the banner on one page, so the tap opens the second banner's address.
        phone.back().swipe("xbanner", "left").tap("xbanner")
        assertEquals(server.db.banners[1].s("bannerUrl"), web())
        phone.back().tap("全城热卖")
        assertEquals(listOf("太白广场临街商铺", "曲阜写字楼整层"), rows())
        // After this edit, house 12 must appear in the refreshed 全城热卖 list.
        server.db.house(12)!!.addProperty("sellType", "3")
        phone.swipe("swipeRefreshLayout", "down")
        assertEquals(titles { it.s("sellType") == "3" }, rows().toSet())
        phone.tap("tv_moreRecommend")
        // The same 更多 button opens a list whose key depends on the home tab selected: here 全城热卖.
        assertEquals(65557, key())
        phone.back().tap("成交房源")
        assertEquals(listOf("杏坛小区两室（已出租）", "阳光花园两室（已售）"), rows().takeLast(2))
        assertEquals(6, rows().size)
        // The first pair runs with 成交房源 selected. The 降价急售 entry only switches the tab, without a
        // list to check or leave, so the last tv_moreRecommend expects that tab's key, 65556.
        for ((target, mode) in listOf("tv_moreRecommend" to 65559, "tv_moreDirect" to 65545, "ll_houseRent" to 65537,
                "ll_houseSecond" to 65538, "ll_houseNew" to 65539, "ll_houseShop" to 65540, "降价急售" to 0, "tv_moreRecommend" to 65556)) {
            phone.tap(target)
            if (mode == 0) continue
            // target is the failure message, naming which entry opened the wrong list.
            assertEquals(target, mode, key())
            phone.back()
        }
        phone.tap("业主直售 兖州三室")
        assertEquals(HouseDetailActivity::class.java, phone.activity.javaClass)
        // The detail is started with house 14's id.
        assertEquals(14, phone.activity.intent.getIntExtra("comlist-key", 0))
    }

    @Test
    fun homeRepliesArrivingAfterTheVisitorLeftAreDropped() {
        val main = home().activity
        val held = java.util.concurrent.CountDownLatch(1)
        // Holding the server's monitor holds back the replies until MainActivity is destroyed, for
        // at most 1000 rounds of 10 ms. The latch makes the taps wait until the lock is held.
        Thread { synchronized(server) { held.countDown(); repeat(1000) { if (!main.isDestroyed) Thread.sleep(10) } } }.start() // the server answers once home is gone
        held.await()
        for (tab in listOf("全城热卖", "成交房源")) // tapped without waiting for their lists
            // Climbs from the tab's text to the first ancestor with a click listener and clicks it
            // directly, so nothing waits for the replies. first throws if no ancestor is
            // clickable.
            generateSequence(phone.find(tab)[0]) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        phone.tap("我的") // a visitor goes to login: the home screen is gone before the lists arrive
        assertEquals(LoginActivity::class.java, phone.activity.javaClass)
    }

    @Test
    fun bannerWithoutAddressOpensNothing() {
        // An address of a single space counts as empty.
        server.db.banners[0].addProperty("bannerUrl", " ")
        home().tap("xbanner")
        assertEquals("地址不能为空", phone.toast())
        assertEquals(MainActivity::class.java, phone.activity.javaClass)
    }

    @Test
    fun cityPickAppliesToLaterLists() {
        home().tap("tv_location")
        assertTrue(phone.texts().containsAll(listOf("济宁市", "济南市", "青岛市")))
        phone.tap("济南市")
        assertEquals("济南市", phone.find("tv_location").map { (it as TextView).text }.first())
        assertEquals("3701", Constants.cityId)
        // After the pick, later lists hold only the picked city's houses.
        phone.tap("ll_houseSecond")
        assertEquals(listOf("历下区泉城两室"), rows())
        phone.tap("ll_area")
        assertTrue(phone.texts().containsAll(listOf("历下区", "市中区")))
        // The first back closes the area panel, the second leaves the list.
        phone.back().back().tap("ll_houseNew")
        assertEquals(listOf("泉城府"), rows())
    }

    @Test
    fun categoryListsNarrowSortRefreshAndPage() {
        home().tap("ll_houseRent")
        // The unfiltered rent list is every house of classifyId 1 with status 5.
        assertEquals(titles { it.i("classifyId") == 1 && it.i("status") == 5 }, rows().toSet())
        phone.tap("ll_price").tap("1000-2000")
        assertEquals(listOf("阳光花园精装两室 拎包入住", "我的一室出租"), rows())
        // Each filter narrows the one before: price, then area, then rooms, then halls, ending
        // with nothing.
        phone.tap("ll_area").tap("任城区")
        assertEquals(listOf("阳光花园精装两室 拎包入住", "我的一室出租"), rows())
        phone.tap("ll_type").tap("二室")
        assertEquals(listOf("阳光花园精装两室 拎包入住"), rows())
        phone.tap("ll_office").tap("二厅")
        assertEquals(emptyList<String>(), rows())
        phone.back().tap("ll_houseSecond")
        val newest = rows()
        assertEquals(listOf("阳光花园三室两厅 急售", "唐村新城两室 降价", "兴隆小区四室大平层", "学府花园一室 学区房"), newest)
        phone.tap("iv_share")
        // iv_share flips the order: one tap reverses the list, a second restores it.
        assertEquals(newest.reversed(), rows())
        phone.tap("iv_share")
        assertEquals(newest, rows())
        phone.tap("ll_price").tap("100万以上")
        assertEquals(listOf("阳光花园三室两厅 急售", "兴隆小区四室大平层"), rows())
        // a shop list of 15: pages of 10 until the total, then no more
        phone.back().tap("ll_houseShop")
        // Copies house 12 twelve times under ids 901 to 912. Badges cycle n % 9 + 1, so 商铺8 gets
        // "9" and 商铺9 gets "1". Every third copy has no images.
        for (n in 1..12) server.db.houses.add(server.db.house(12)!!.deepCopy().apply {
            addProperty("id", 900 + n); addProperty("title", "商铺$n"); addProperty("createTime", "2023-01-%02d".format(n))
            addProperty("houseCharacteristic", "${n % 9 + 1}")
            if (n % 3 == 0) addProperty("images", "")
        })
        phone.swipe("swipeRefreshLayout", "down")
        // The refresh loads only the first page of ten.
        assertEquals(10, rows().size)
        assertEquals(15, scrollToEnd().size)
        // rows scrolled in reuse the views of rows scrolled out: each shows its own house's badges only, no photo if it has none
        val list = phone.find("recycleView").first() as RecyclerView
        for (row in (0 until list.childCount).map { list.getChildAt(it) }) {
            val house = server.db.houses.first { it.s("title") == row.findViewById<TextView>(R.id.tv_title).text.toString() }
            // The visible tv_1..tv_9 badges must equal the digits in the house's
            // houseCharacteristic. For 商铺8 that is tv_9 alone, so a badge left visible from a
            // reused row fails.
            assertEquals(house.s("houseCharacteristic").filter { it in '1'..'9' }.toSet(), ('1'..'9').filter {
                row.findViewById<View>(phone.app.resources.getIdentifier("tv_$it", "id", phone.app.packageName)).visibility == View.VISIBLE }.toSet())
            if (house.s("images").isEmpty()) assertEquals(null, row.findViewById<ImageView>(R.id.iv_house).drawable)
        }
        assertEquals(titles { it.i("classifyId") == 4 }, rows().toSet())
        // the home's 更多 lists keep their kind over the pages
        phone.back().tap("tv_moreRecommend")
        assertEquals(listOf("阳光花园三室两厅 急售", "唐村新城两室 降价"), rows())
        phone.back().tap("全城热卖").tap("tv_moreRecommend")
        assertEquals(listOf("太白广场临街商铺", "曲阜写字楼整层"), rows())
        phone.back().tap("tv_moreDirect")
        assertEquals(listOf("业主直售 任城两室", "业主直售 兖州三室"), rows())
    }

    @Test
    fun newBuildingRoomsOpenTheirHouse() {
        home().tap("ll_houseNew")
        assertEquals(listOf("运河新城", "孔孟花园"), rows())
        phone.tap("rl_new").tap("曲阜市")
        assertEquals(listOf("孔孟花园"), rows())
        // rl_new is tapped again before each pick, since the district panel closes after one
        // choice.
        phone.tap("rl_new").tap("任城区").tap("运河新城")
        assertEquals(ChooseHouseActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().containsAll(listOf("1栋1单元", "6楼", "1楼", "101", "602")))
        phone.tap("101")
        assertEquals("此房已售", phone.toast())
        assertEquals(ChooseHouseActivity::class.java, phone.activity.javaClass)
        // On the room chooser, rl_new picks the unit whose rooms are shown.
        phone.tap("rl_new").tap("1栋2单元").tap("502")
        val room = server.db.houses.first { it.i("buildingId") == 1 && it.s("unit") == "2" && it.s("houseNumber") == "502" }
        assertEquals(HouseDetailActivity::class.java, phone.activity.javaClass)
        assertEquals(room.i("id"), phone.activity.intent.getIntExtra("comlist-key", 0))
        // Holds building, unit, floor and room, with 502 on the fifth floor.
        assertEquals("1栋2单元5楼502", Constants.houseDetailNum)
        assertTrue(phone.texts().contains("运河新城 1栋2单元502"))
    }

    @Test
    fun dealsPageThroughAllSoldHouses() {
        home().tap("成交房源").tap("tv_moreRecommend")
        assertEquals("成交房源", phone.find("tv_title").map { (it as TextView).text.toString() }.first())
        // Marking building 2's classify 3 houses as status 2 adds them to the deals once the list
        // is refreshed.
        server.db.houses.filter { it.i("buildingId") == 2 && it.i("classifyId") == 3 }.forEach { it.addProperty("status", 2) }
        phone.swipe("swipeRefreshLayout", "down")
        assertEquals(10, rows().size)
        val all = scrollToEnd()
        assertEquals(25, all.size)
        // Status 2 or 6, plus the one room titled 运河新城 1栋1单元302.
        assertEquals(titles { it.i("status") == 2 || it.i("status") == 6 || it.s("title") == "运河新城 1栋1单元302" }, all.toSet())
    }

    @Test
    fun searchKeepsHistoryAndFindsByKeyword() {
        AppUser.putSearchData("阳光花园", 1) // searched before
        Constants.list_com_classifyId = "2"
        home().tap("tv_search").tap("tv_search")
        assertEquals("请输入内容！", phone.toast())
        phone.type("et_search", "阳光").tap("tv_search")
        assertEquals(65558, key())
        // With classifyId preset to 2, 阳光 finds a single house.
        assertEquals(listOf("阳光花园三室两厅 急售"), rows())
        phone.back().tap("tv_name").tap("租房").type("et_search", "兴隆")
        (phone.find("et_search").first() as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH) // the keyboard's search key
        // The editor action goes around Phone, so the app is let to catch up before rows() is
        // read.
        phone.settle()
        assertEquals(listOf("兴隆小区单间合租"), rows())
        phone.back().type("et_search", "")
        // History keeps its order: the seeded entry first, then each search in the order it was
        // made.
        assertEquals(listOf("阳光花园", "阳光", "兴隆"), rows("recycleView_search"))
        // The category is still 租房, so the history entry searches rent houses.
        phone.tap("阳光")
        assertEquals(listOf("阳光花园精装两室 拎包入住", "阳光花园三室 近学校", "我的一室出租").toSet(), rows().toSet())
        // Deletes the second entry, 阳光.
        phone.back().tap("iv_search_delete", 1)
        assertEquals(listOf("阳光花园", "兴隆"), rows("recycleView_search"))
        phone.back().tap("tv_search")
        // The deletion is kept: a reopened search screen lists the same two entries.
        assertEquals(listOf("阳光花园", "兴隆"), rows("recycleView_search"))
        phone.tap("iv_all_delete")
        assertEquals(emptyList<String>(), rows("recycleView_search"))
    }

    @Test
    fun mapMarksEachHouseFoundAndItsBuildingLists() {
        AppUser.putSearchData("", 1)
        home().tap("tv_search").tap("tv_name").tap("新楼盘").type("et_search", "运河新城").tap("tv_search")
        assertEquals(10, rows().size)
        // The search list pages through the building's status 1 houses, less that one room.
        assertEquals(titles { it.s("buildingName") == "运河新城" && it.i("status") == 1 && it.s("title") != "运河新城 1栋1单元302" }, scrollToEnd().toSet())
        val found = rows().size
        phone.tap("iv_share")
        assertEquals(MapActivity::class.java, phone.activity.javaClass)
        // one marker per house found: the real AMap numbers its markers, so a marker added after the screen's shows their count
        val map = { (phone.activity.findViewById<ViewGroup>(R.id.rl_map).getChildAt(0) as MapView).map }
        val probe = { map().addMarker(MarkerOptions()).id.removePrefix("Marker").toInt() }
        val before = probe()
        phone.back().tap("iv_share")
        // The marker counter runs on across maps. Example: 15 houses, so the first map's markers
        // are 1–15 and the probe gets 16. The second map's markers are 17–31 and its probe gets
        // 32, and 32 − 16 − 1 = 15.
        assertEquals(found, probe() - before - 1)
        // a click on the info window of a marker of another building, which cannot fire from an undrawn map:
        // the map's listener is handed the marker, made as the app makes its own (its building's id and name)
        val delegate = AMap::class.java.declaredFields.single { it.type == IAMap::class.java }.apply { isAccessible = true }.get(map())
        val listener = delegate.javaClass.declaredFields.single { it.type == AMap.OnInfoWindowClickListener::class.java }
            .apply { isAccessible = true }.get(delegate) as AMap.OnInfoWindowClickListener
        // The marker carries building id 2 and its name, as the app's own markers do.
        listener.onInfoWindowClick(map().addMarker(MarkerOptions().title("孔孟花园")).apply { `object` = 2 })
        phone.settle()
        assertEquals(BuildingActivity::class.java, phone.activity.javaClass)
        assertEquals(10, rows().size)
        // The building list pages through building 2's houses with status 1.
        assertEquals(titles { it.i("buildingId") == 2 && it.i("status") == 1 }, scrollToEnd().toSet())
    }
}
