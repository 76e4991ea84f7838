package pro.calratra.yijiake

import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.ImageView
import cn.sharesdk.framework.Platform
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pro.calratra.yijiake.activity.ComListActivity
import pro.calratra.yijiake.activity.HouseDetailActivity
import pro.calratra.yijiake.activity.LoginActivity
import pro.calratra.yijiake.activity.ShareActivity
import pro.calratra.yijiake.activity.VedioActivity
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.web.WebviewActivity

/** Issue 10: the house detail and what it offers (jobs 15–20). */
class DetailTest : AppTest() {

    /** Opens a house's detail as the house rows do (HouseDetailActivity.start with the house id). */
    private fun detail(id: Int) = phone.apply { HouseDetailActivity().start(activity, id) }.settle()

    private fun shown(id: String) = phone.find(id).isNotEmpty()

    private fun icon(id: String) = shadowOf((phone.find(id).first() as ImageView).drawable).createdFromResId

    @Test
    fun detailShowsTheHouseByKindWithSimilarHousesAndLoadMore() {
        Constants.list_my_house = 0
        phone.launch(MainActivity::class.java).tap("阳光花园三室两厅") // a home row, as a visitor
        assertEquals(HouseDetailActivity::class.java, phone.activity.javaClass)
        val texts = phone.texts()
        for (t in listOf("二手房详情", "阳光花园三室两厅 急售", "135万", "三室二厅", "120m²", "中楼层(共18层)", "业主急售，满五唯一。",
                "李经理", "易家客房产经纪有限公司", "兴隆小区四室大平层", "唐村新城两室 降价", "学府花园一室 学区房")) {
            assertTrue(t, texts.contains(t))
        }
        // a rent house: its own title and the rent per month
        phone.back()
        detail(1)
        assertTrue(phone.texts().containsAll(listOf("租房详情", "1800元/月", "阳光花园精装两室 拎包入住")))
        // a new-building room has more than a page of similar rooms: the list loads more when it reaches its end
        detail(1003)
        assertTrue(phone.texts().containsAll(listOf("楼盘详情", "运河新城 1栋1单元201")))
        val rows = { phone.texts().count { it.startsWith("运河新城 ") || it.startsWith("孔孟花园 ") } - 1 } // less the room's own title
        assertEquals(10, rows())
        phone.wait(2100)
        assertEquals(20, rows())
    }

    @Test
    fun callDialsTheAgentUnlessTheNumberIsMissing() {
        Constants.list_my_house = 0
        phone.launch(MainActivity::class.java)
        detail(5).tap("tv_phone")
        val dial = phone.external.last()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:$AGENT", dial.dataString)
        server.db.house(6)!!.addProperty("agentId", 0) // a house whose agent the server no longer knows
        detail(6).tap("tv_phone")
        assertEquals("电话号码获取为空", phone.toast())
        assertEquals(1, phone.external.size)
    }

    @Test
    fun followAndUnfollowAreKeptAndListedInMyFollows() {
        Constants.list_my_house = 0
        signIn().tap("阳光花园三室两厅")
        phone.tap("iv_collect")
        assertEquals("关注成功!", phone.toast())
        assertEquals(R.drawable.ic_collect_true, icon("iv_collect"))
        assertTrue(server.db.follows.any { it.userId == 1 && it.houseId == 5 })
        // 我的 → 我的关注 → 二手房 lists it; its detail comes back followed, and a tap unfollows
        phone.back().tap("navigation_my").tap("tv_userFoucs")
        assertEquals(ComListActivity::class.java, phone.activity.javaClass)
        phone.tap("二手房").tap("阳光花园三室两厅")
        assertEquals(R.drawable.ic_collect_true, icon("iv_collect"))
        phone.tap("iv_collect")
        assertEquals("取消关注成功!", phone.toast())
        assertEquals(R.drawable.ic_collect, icon("iv_collect"))
        assertTrue(server.db.follows.isEmpty())
    }

    @Test
    fun bookingAViewingIsKeptAndShownAsBooked() {
        Constants.list_my_house = 0
        signIn().tap("唐村新城两室")
        assertTrue(shown("layout_deatil_order"))
        phone.tap("layout_deatil_order")
        assertEquals("预约成功!", phone.toast())
        val booking = server.db.appointments.single { it.houseId == 6 }
        assertEquals(listOf(1, 2, 0), listOf(booking.userId, booking.agentId, booking.status))
        assertTrue(shown("layout_deatil_ordered") && !shown("layout_deatil_order"))
    }

    @Test
    fun aVisitorIsSentToLoginToFollowOrBook() {
        Constants.list_my_house = 0
        AppUser.putUserInfo(null) // a visitor (what an earlier test stored may still be there)
        phone.launch(MainActivity::class.java).tap("唐村新城两室")
        phone.tap("iv_collect")
        assertEquals(LoginActivity::class.java, phone.activity.javaClass)
        phone.back().tap("layout_deatil_order")
        assertEquals(LoginActivity::class.java, phone.activity.javaClass)
        assertTrue(server.db.follows.isEmpty() && server.db.appointments.none { it.houseId == 6 })
    }

    @Test
    fun shareAHouseToWechatOrTheAppToMoments() {
        Constants.list_my_house = 0
        signIn().tap("阳光花园三室两厅").tap("iv_share")
        assertEquals(ShareActivity::class.java, phone.activity.javaClass)
        phone.tap("ll_wechat")
        assertEquals("分享成功", phone.toast())
        assertEquals(HouseDetailActivity::class.java, phone.activity.javaClass)
        var shared = Platform.lastShared.toMap()
        assertEquals(listOf("阳光花园", "业主急售，满五唯一。", "http://h5.example/share.html?id=5"),
                listOf(shared["title"], shared["text"], shared["url"]))
        // 我的 → 分享: the app's link, to Moments
        phone.back().tap("navigation_my").tap("tv_userShare").tap("ll_wechat_ment")
        assertEquals("分享成功", phone.toast())
        shared = Platform.lastShared.toMap()
        assertEquals(listOf("易家客APP", "分享易家客APP", "http://share.example/app/"), listOf(shared["title"], shared["text"], shared["url"]))
    }

    @Test
    fun vrOpensInTheWebViewAndTheVideoPlays() {
        Constants.list_my_house = 0
        phone.launch(MainActivity::class.java).tap("阳光花园三室两厅")
        phone.tap("tv_vr")
        assertTrue(shown("ll_detail") && !shown("xbanner"))
        phone.tap("iv_detail_change")
        assertEquals(WebviewActivity::class.java, phone.activity.javaClass)
        val web = phone.activity.findViewById<WebView>(R.id.webview)
        assertEquals(server.baseUrl + "pages/vr5.html", shadowOf(web).lastLoadedUrl)
        // a link followed on the page: a volume key keeps it, back returns to the first page, then to the detail
        listOf("vr5", "vr10").forEach { shadowOf(web).pushEntryToHistory(server.baseUrl + "pages/$it.html") }
        phone.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(0, shadowOf(web).goBackInvocations)
        phone.back()
        assertEquals(listOf(WebviewActivity::class.java, 1), listOf(phone.activity.javaClass, shadowOf(web).goBackInvocations))
        phone.back().tap("tv_vedio").tap("iv_detail_change")
        assertEquals(VedioActivity::class.java, phone.activity.javaClass)
        val player = phone.find("player").first() as StandardGSYVideoPlayer
        assertEquals(server.baseUrl + "video/house5.mp4", player.url)
        phone.tap("▶")
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        // back on the detail, the photo tab shows the images again
        phone.back().tap("tv_photo")
        assertTrue(shown("xbanner") && !shown("ll_detail"))
    }
}
