/*
 * Runs the viewing screens end to end. Each test seeds or edits appointments directly in
 * server.db, signs in as a user or an agent, and taps through the app with phone. It then checks
 * both the texts on screen and the stored Appointment fields. Status codes follow the server: 0 is
 * pending, 1 is completed by the agent and 2 is rated. The list and rowsAtEnd helpers read
 * whichever RecyclerView is current. They scroll it until paging stops and pair each on-screen row
 * with its adapter item, so stars and photos can be checked against the data.
 */
package pro.calratra.yijiake

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import backend.Appointment
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pro.calratra.yijiake.activity.AgentScoreActivity
import pro.calratra.yijiake.activity.ComListActivity
import pro.calratra.yijiake.activity.CommentsListActivity
import pro.calratra.yijiake.activity.OrderedHouseActivity
import pro.calratra.yijiake.bean.AgentCommentsBean
import pro.calratra.yijiake.bean.AppointmentsUserBean
import pro.calratra.yijiake.bean.AppointmentsagentBean

/** Issue 12: my viewings, rate the agent, the agent's bookings. Seeded: viewing 1 (house 5, rated 5), viewing 2 (house 2, pending). */
class ViewingsTest : AppTest() {

    /**
     * Reads the server's live record, so checks see what the app's requests changed; single throws
     * if the id is missing.
     */
    private fun viewing(id: Int) = server.db.appointments.single { it.id == id }

    /**
     * Looked up again on every call, so it gives the RecyclerView of the screen shown at that
     * moment, even after a tap has opened another screen.
     */
    private fun list() = phone.find("recycleView").first() as RecyclerView

    /** Swipes the list up until no more rows arrive; then gives the rows on screen with their items. */
    private fun <T> rowsAtEnd(): List<Pair<View, T>> {
        // Starts at -1 so the loop runs at least once, even when the list is empty: 0 != -1 forces
        // one round of swipes before the count can settle.
        var seen = -1
        while (list().adapter!!.itemCount != seen) {
            seen = list().adapter!!.itemCount
            // Each round is four swipes and a two-second wait; the loop ends only when a round
            // adds no items, e.g. counts of 20, then 26, then 26 stop it.
            repeat(4) { phone.swipe("recycleView", "up") }
            phone.wait(2000)
        }
        // Only attached child views are paired; getChildAdapterPosition maps each one to its index
        // in the adapter data, so recycled views are checked against the item they now show.
        val data = (list().adapter as BaseQuickAdapter<*, *>).data
        @Suppress("UNCHECKED_CAST")
        return (0 until list().childCount).map { list().getChildAt(it) }.map { it to data[list().getChildAdapterPosition(it)] as T }
    }

    /**
     * Counts how many of the five star views were drawn from the filled-star resource, read
     * through Robolectric's shadow, giving 0 to 5 to compare with a level.
     */
    private fun stars(row: View) = listOf(R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5)
        .count { shadowOf(row.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.ic_star_en }

    /**
     * Checks only rows whose item has no images: their photo view must hold no drawable, so a
     * recycled row keeps no earlier picture.
     */
    private fun noPhotoIfNone(row: View, images: String) { if (images.isEmpty()) assertNull(row.findViewById<ImageView>(R.id.iv_house).drawable) }

    @Test
    fun myViewingsByKindAndTheAgentsReviews() {
        signIn().tap("我的").tap("我的约看")
        assertTrue(phone.texts().containsAll(listOf("阳光花园三室 近学校", "李经理", "13900000002", "2600元")))
        assertFalse(phone.texts().contains("评价")) // pending: stars, no 评价 label
        phone.tap("二手房")
        assertTrue(phone.texts().containsAll(listOf("阳光花园三室两厅 急售", "135万")))
        assertFalse(phone.texts().contains("阳光花园三室 近学校"))

        phone.tap("cv_star")
        assertEquals(CommentsListActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().containsAll(listOf("张先生", "经纪人很专业，讲解很细致。")))
        assertTrue(phone.find("tv_manager").isEmpty()) // rated already: no way to rate again
    }

    @Test
    fun agentCompletesAPendingViewing() {
        signIn(agent = true).tap("我的").tap("我的房源").tap("tv_manager")
        assertEquals(OrderedHouseActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().containsAll(listOf("阳光花园三室 近学校", "张先生", "13800000001", "未完成", "已评价")))
        phone.tap("已评价")
        assertEquals("已完成！", phone.toast())

        phone.tap("未完成")
        assertEquals("成功！", phone.toast())
        // Status 1 is what the server's PATCH stores when the agent completes a pending viewing.
        assertEquals(1, viewing(2).status)
        assertFalse(phone.texts().contains("未完成"))
        assertEquals(2, (phone.activity as OrderedHouseActivity).houseTypeAgentAdapter!!.data.size) // reloaded, not appended

        signIn().tap("我的").tap("我的约看")
        assertTrue(phone.texts().containsAll(listOf("阳光花园三室 近学校", "评价")))
    }

    @Test
    fun agentsReviewsAndBookingsPageOnWithoutRepeats() {
        // Adds eleven more rated viewings (status 2, level 4) for agent 2 with distinct texts.
        // With the seeded review that makes 12, so equal set and list sizes show that no page was
        // loaded twice.
        for (n in 1..11) server.db.appointments += Appointment(100 + n, 3, 5, 2, 2, 4, "好评$n", "2023-01-%02d 10:00:00".format(n))
        signIn().tap("我的").tap("我的约看").tap("cv_star").swipe("swipeRefreshLayout", "down").wait(2100) // all rows show: the next page loads
        val reviews = { ((phone.find("recycleView").first() as RecyclerView).adapter as BaseQuickAdapter<*, *>).data.map { (it as AgentCommentsBean).evaluate } }
        assertEquals(12, reviews().toSet().size)
        assertEquals(12, reviews().size)

        // the agent's bookings: a change reloads 20, and the next page follows them
        for (n in 1..10) server.db.appointments += Appointment(200 + n, 3, 5, 2, 1, 0, "", "2022-01-%02d 10:00:00".format(n))
        signIn(agent = true).tap("我的").tap("我的房源").tap("tv_manager").tap("未完成")
        assertEquals("成功！", phone.toast())
        val ids = { (phone.activity as OrderedHouseActivity).houseTypeAgentAdapter!!.data.map { it.id } }
        // There are now 23 stored bookings (2 seeded, 11 and 10 added). The reload after 未完成 gives
        // the first 20, and the swipes below must bring the last 3 with no repeats.
        assertEquals(20, ids().size)
        repeat(8) { phone.swipe("recycleView", "up") }
        phone.wait(2100)
        assertEquals(server.db.appointments.map { it.id }.sorted(), ids().sorted())
    }

    @Test
    fun userRatesTheAgentAfterACompletedViewing() {
        // Marks viewing 2 as completed directly in the store, because the server refuses ratings
        // while the status is 0.
        viewing(2).status = 1
        signIn().tap("我的").tap("我的约看").tap("评价")
        assertEquals(View.VISIBLE, phone.find("tv_manager").single().visibility)
        phone.tap("tv_manager")
        assertEquals(AgentScoreActivity::class.java, phone.activity.javaClass)
        assertEquals("请输入评价内容！", phone.tap("btn_submit").toast())
        // The status is still 1, so the empty submission stored nothing.
        assertEquals(1, viewing(2).status)

        // This tap on the rating bar sets the level, which is checked below as 3.
        phone.tap("ratingbar").type("et_content", "讲解耐心，准时到场。").tap("btn_submit")
        assertEquals("提交成功！", phone.toast())
        assertEquals(ComListActivity::class.java, phone.activity.javaClass)
        // Status 2 marks the viewing as rated; the server clamps the level to 0..5.
        assertEquals(listOf(2, 3), listOf(viewing(2).status, viewing(2).level))
        assertEquals("讲解耐心，准时到场。", viewing(2).content)
        assertFalse(phone.texts().contains("评价"))

        phone.tap("cv_star")
        assertTrue(phone.texts().containsAll(listOf("讲解耐心，准时到场。", "经纪人很专业，讲解很细致。")))
    }

    @Test
    fun recycledRowsShowTheirOwnStarsAndPhotos() {
        // 24 more rated viewings of rent houses: the older three rated 2, 1, 0 for a house without a photo, the rest 5
        for (n in 1..24) server.db.appointments.add(Appointment(100 + n, 1, if (n > 3) 1 else 3, 2, 2, if (n > 3) 5 else n - 1,
            "评价$n", "2024-06-%02d 10:00:00".format(n)))
        // Houses were filled when seeded, so this empty images value stays, and rows for house 3
        // must show no photo.
        server.db.house(3)!!.addProperty("images", "")
        signIn().tap("我的").tap("我的约看")
        // The added rows push the list well past one screen, so rows at its end reuse views that
        // showed other rows earlier, and a stale star or photo would fail here.
        for ((row, item) in rowsAtEnd<AppointmentsUserBean>()) {
            assertEquals(item.level, stars(row))
            noPhotoIfNone(row, item.images)
            // A rated row's status label must be white, whatever colour its recycled view had
            // before.
            if (item.status == 2) assertEquals(Color.WHITE, row.findViewById<TextView>(R.id.tv_agentStatus).currentTextColor)
        }
        phone.tap("cv_star")
        // score arrives as a String, so it is converted before comparing it with the star count.
        for ((row, item) in rowsAtEnd<AgentCommentsBean>()) assertEquals(item.score.toInt(), stars(row))
        signIn(agent = true).tap("我的").tap("我的房源").tap("tv_manager")
        for ((row, item) in rowsAtEnd<AppointmentsagentBean>()) noPhotoIfNone(row, item.images)
    }
}
