/*
 * Publishes, edits, deletes and follows houses through the app, then checks the house records the
 * server keeps. house() looks up a record by title, and pickPhotos() drives the photo picker. Each
 * confirmed photo is uploaded at once, so server.db.uploads grows in pick order, and tests compare
 * submitted image URLs against it. The photo tests rearrange the grid by long press, delete and
 * preview, to show that only URLs still in the grid are sent. Constants.cityId and the
 * yijiake.backend property control which areas the form loads.
 */
package pro.calratra.yijiake

import android.view.View
import backend.Follow
import backend.i
import backend.s
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pro.calratra.yijiake.activity.AddHouseSourceActivity
import pro.calratra.yijiake.activity.ComListActivity
import pro.calratra.yijiake.activity.HouseDetailActivity
import pro.calratra.yijiake.config.Constants

/** Issue 11: publish a house with photos, my houses (edit, delete), my follows. */
class PublishTest : AppTest() {

    /**
     * Returns null when no record has that title, so callers use !! to fail at once on a missing
     * house.
     */
    private fun house(title: String) = server.db.houses.firstOrNull { it.s("title") == title }

    /**
     * Opens the picker from the + tile, ticks each named photo and confirms with 完成; each
     * confirmed photo starts its own upload.
     */
    private fun pickPhotos(vararg names: String) {
        phone.tap("+")
        names.forEach { phone.tap(it) }
        phone.tap("完成")
    }

    @Test
    fun publishRentFromTheMiddleTabWithPhotos() {
        // Sets the city whose areas the publish form loads; 任城区 must be among them for the tap
        // below.
        Constants.cityId = "3708"
        signIn().tap("发布")
        phone.type("et_houseTitle", "任城区两室出租")
        pickPhotos("IMG_1.jpg", "IMG_2.jpg")
        assertEquals(2, server.db.uploads.size) // each photo goes to common/file as it is added
        phone.tap("tv_add_area").tap("任城区")
        phone.tap("tv_house_classifyId").tap("商业地产").tap("tv_house_classifyId").tap("租房") // the room picker shows again
        phone.tap("tv_add_room").tap("二室")
        phone.type("et_add_buildName", "阳光花园").type("et_add_houseArea", "80").type("et_money", "1500")
        phone.type("et_add_description", "南北通透，近地铁。").tap("btn_submit")

        assertEquals("新增成功！", phone.toast())
        // Success returns to the home tab.
        assertTrue(phone.texts().contains("首页"))
        val h = house("任城区两室出租")!!
        // The owner is the signed-in user 1, 租房 is stored as classifyId 1 and 二室 as room 2, along
        // with the picked area's region.
        assertEquals(listOf(1, 1, 2, 370811), listOf(h.i("ownerId"), h.i("classifyId"), h.i("room"), h.i("region")))
        assertEquals("1500", h.s("rental"))
        // images is a comma-separated list; trimmed and compared as sets, it must hold exactly the
        // two uploaded URLs, in any order.
        assertEquals(server.db.uploads.map { it.url }.toSet(), h.s("images").split(",").map { it.trim() }.toSet())
        // The new rental shows in the rent list with its 1500元 price.
        phone.tap("ll_houseRent")
        assertTrue(phone.texts().containsAll(listOf("任城区两室出租", "1500元")))
    }

    @Test
    fun photosMovedDeletedOrDroppedInPreviewSendOnlyTheirOwnAddresses() {
        signIn().tap("发布")
        phone.type("et_houseTitle", "任城区一室出租")
        listOf("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg").forEach { pickPhotos(it) } // one at a time: uploads answer in grid order
        // The nth tile is the parent of the nth × delete button, so the index follows grid order.
        fun tile(n: Int) = phone.find("×")[n].parent as View
        tile(2).performLongClick() // IMG_3 moves before IMG_2
        // Trace: the grid 1,2,3 becomes 1,3,2 after the move, and deleting index 1 removes IMG_3,
        // leaving 1,2.
        phone.settle().tap("×", 1) // and is deleted
        // Previewing tile 0 and confirming without it leaves only IMG_2.
        tile(0).performClick() // IMG_1 is previewed and dropped there
        phone.settle().tap("选择").tap("完成")
        phone.tap("tv_add_area").tap("任城区")
        phone.type("et_money", "900").type("et_add_description", "朝南。").tap("btn_submit")
        assertEquals("新增成功！", phone.toast())
        // Only IMG_2's URL, the second upload, is sent, and there are still three uploads, so
        // nothing was uploaded twice.
        assertEquals(server.db.uploads[1].url, house("任城区一室出租")!!.s("images"))
        assertEquals(3, server.db.uploads.size)
    }

    @Test
    fun cityWithoutAreasStillOpensThePublishTab() {
        Constants.cityId = "3799" // the server answers its areas without data
        signIn().tap("发布")
        // The form opens even though the area list came back without data.
        assertTrue(phone.texts().contains("新增房源"))
    }

    @Test
    fun publishFormChecksInOrderThenAddsFromMyHouses() {
        // The add button on my houses opens the same form the 发布 tab uses.
        signIn().tap("我的").tap("我的房源").tap("btn_add")
        assertEquals(AddHouseSourceActivity::class.java, phone.activity.javaClass)
        phone.tap("tv_house_classifyId").tap("二手房")
        // Each call returns the toast, so the lines below check the refusals in order: title,
        // photos, area, amount, description.
        fun submit(): String? = phone.tap("btn_submit").toast()
        assertEquals("请输入房源标题！", submit())
        phone.type("et_houseTitle", "兖州区三室急售")
        assertEquals("请选择照片！", submit())
        pickPhotos("IMG_3.jpg")
        assertEquals("请选择所属区域！", submit())
        phone.tap("tv_add_area").tap("兖州区")
        assertEquals("请输入房源金额！", submit())
        phone.type("et_money", "88").type("et_add_houseArea", "110")
        assertEquals("房屋简介不能为空！", submit())
        phone.type("et_add_description", "满五唯一。")
        assertEquals("新增成功！", submit())

        // Adding from my houses returns to that list, ComListActivity.
        assertEquals(ComListActivity::class.java, phone.activity.javaClass)
        val h = house("兖州区三室急售")!!
        // 二手房 is stored as classifyId 2.
        assertEquals(listOf(2, 370812), listOf(h.i("classifyId"), h.i("region")))
        assertEquals(server.db.uploads.single().url, h.s("images"))
        phone.tap("二手房")
        // The second-hand list shows the amount in 万.
        assertTrue(phone.texts().containsAll(listOf("兖州区三室急售", "88万")))
    }

    @Test
    fun photosLeftOutInThePreviewOrDeletedAreNotSubmitted() {
        signIn().tap("我的").tap("我的房源").tap("btn_add").type("et_houseTitle", "三张照片留一张")
        listOf("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg").forEach { pickPhotos(it) } // uploads in this order
        fun tile(n: Int) = phone.find("×")[n].parent as View
        // Trace: leaving IMG_1 out in the preview turns the grid 1,2,3 into 2,3.
        tile(0).performClick() // IMG_1 previewed and left out
        phone.settle().tap("选择").tap("完成")
        assertEquals(3, server.db.uploads.size) // the kept photos are not uploaded again
        // The long press on tile 1 gives 3,2, and deleting index 0 then removes IMG_3, leaving
        // IMG_2.
        tile(1).performLongClick() // IMG_3 moves before IMG_2 and is deleted
        phone.settle().tap("×", 0).tap("tv_add_area").tap("任城区").type("et_money", "1500")
        phone.type("et_add_description", "只留第二张。").tap("btn_submit")
        assertEquals("新增成功！", phone.toast())
        assertEquals(server.db.uploads[1].url, house("三张照片留一张")!!.s("images"))
    }

    @Test
    fun anAnswerWithoutAreasLeavesTheFormOpen() {
        // Port 0 lets the system choose a free port; every path answers code 0 with no data field.
        val bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0) // success, no data
        bare.createContext("/") { ex ->
            val b = "{\"code\":0,\"message\":\"成功\"}".toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        bare.start()
        // Points the app's requests at this server, so the form's area request gets the bare
        // answer.
        System.setProperty("yijiake.backend", "http://127.0.0.1:${bare.address.port}/")
        try {
            phone.launch(AddHouseSourceActivity::class.java)
        } finally {
            // Stopped whether or not the launch throws.
            bare.stop(0)
        }
        // After the empty answer, the form is still the current screen.
        assertEquals(AddHouseSourceActivity::class.java, phone.activity.javaClass)
    }

    @Test
    fun myHouseIsEditedThenDeleted() {
        Constants.mClassifyIdDetailType = "1"
        signIn().tap("我的").tap("我的房源")
        assertTrue(phone.texts().contains("我的一室出租"))
        // Opening my house and tapping 修改 shows the edit form filled with the current title.
        phone.tap("我的一室出租").tap("修改")
        assertEquals("房源详情修改", phone.texts()[0])
        assertEquals("我的一室出租", phone.find("et_houseTitle").map { (it as android.widget.TextView).text.toString() }.single())
        phone.type("et_houseTitle", "")
        assertEquals("请输入房源标题！", phone.tap("btn_submit").toast())
        phone.type("et_houseTitle", "我的一室出租 可短租").type("et_money", "1300").tap("btn_submit")
        assertEquals("修改成功！", phone.toast())
        val h = house("我的一室出租 可短租")!!
        // The edit updates house 16 in place and keeps its region.
        assertEquals(listOf(16, 370811), listOf(h.i("id"), h.i("region")))
        assertEquals("1300", h.s("rental"))

        // Back on my houses, the list shows the new title and rent.
        phone.back()
        assertTrue(phone.texts().containsAll(listOf("我的一室出租 可短租", "1300元")))
        phone.tap("我的一室出租 可短租").tap("删除")
        assertEquals("删除成功!", phone.toast())
        // Delete removes the record from the server and the row from the list.
        assertEquals(null, server.db.house(16))
        assertFalse(phone.texts().any { it.startsWith("我的一室出租") })
    }

    @Test
    fun myFollowsByKindAndUnfollow() {
        // A follow written straight into the server's store, alongside the one the app adds below.
        server.db.follows += Follow(1, 7, 1)
        signIn().tap("ll_houseRent").tap("兴隆小区单间合租").tap("iv_collect")
        assertEquals("关注成功!", phone.toast())
        phone.back().back().tap("我的").tap("我的关注")
        // The follows screen opens on its first tab, 新楼盘, and each tab lists only its own kind.
        assertFalse(phone.texts().contains("兴隆小区单间合租")) // first tab: 新楼盘
        phone.tap("租房")
        assertTrue(phone.texts().contains("兴隆小区单间合租"))
        phone.tap("二手房")
        assertTrue(phone.texts().contains("兴隆小区四室大平层"))

        phone.tap("兴隆小区四室大平层").tap("iv_collect")
        assertEquals("取消关注成功!", phone.toast())
        phone.back()
        assertFalse(phone.texts().contains("兴隆小区四室大平层"))
        // After the unfollow, one follow remains, for house 3.
        assertEquals(listOf(3), server.db.follows.map { it.houseId })
    }
}
