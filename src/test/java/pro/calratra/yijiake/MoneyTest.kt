/*
 * Drives the snap-up and payment flow through the app's screens, then reads the server's orders
 * and the shared Constants to check what each step left behind. order() is the common path: it
 * resets the static flags, signs in, opens room 102 and submits the order form, leaving the phone
 * on PayActivity. paying() then fetches the order the server holds for house 1002. Alipay answers
 * are set through Billing.answer, and WeChat answers come from calling WXPayEntryActivity.onResp
 * directly; both are reset in finally blocks because Constants and Billing outlive a test. Later
 * tests cover the form's checks, the order list with its paging, and the margin screen.
 */
package pro.calratra.yijiake

import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import backend.Order
import com.alipay.sdk.app.Billing
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pro.calratra.yijiake.activity.DialogOrderActivity
import pro.calratra.yijiake.activity.HouseDetailActivity
import pro.calratra.yijiake.activity.MyMarginActivity
import pro.calratra.yijiake.activity.OrderListActivity
import pro.calratra.yijiake.bean.OrderHouseBean
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.start.Phone
import pro.calratra.yijiake.wxapi.PayActivity
import pro.calratra.yijiake.wxapi.WXPayEntryActivity

/** Issue 13: snap up a room and pay the earnest money, order records, margin records (jobs 27–29). */
class MoneyTest : AppTest() {

    /** 首页 → 新楼盘 → 运河新城 → room 102 of 1栋1单元 → 抢购 → the order form, filled in and sent. */
    private fun order(): Phone {
        // Constants is static and survives between tests, so both flags are reset first; a
        // leftover mWeChatPay would be read by the next payment screen.
        Constants.list_my_house = 0
        Constants.mWeChatPay = false
        signIn().tap("ll_houseNew").tap("运河新城").tap("102")
        assertTrue(phone.texts().containsAll(listOf("楼盘详情", "运河新城 1栋1单元102")))
        phone.tap("tv_snapup")
        assertEquals(DialogOrderActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().containsAll(listOf("缴纳定金：20000元", "当前抢购：1栋1单元1楼102")))
        // Returns the phone after submit, which by then shows PayActivity; the form only accepts a
        // name, a phone and a room whose earnest money is set.
        return phone.type("et_name", "张三").type("et_tel", USER).tap("btn_submit")
    }

    /**
     * single() throws unless exactly one order exists for house 1002, so it also proves one submit
     * creates one order, not zero or two.
     */
    private fun paying() = server.db.orders.single { it.houseId == 1002 }

    @Test
    fun snapUpAsksForBothPaymentsAndAlipayAnswersUnpaid() {
        order()
        assertEquals(PayActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().containsAll(listOf("￥20000", "支付宝支付", "微信支付")))
        val o = paying()
        // The order is stored before any payment, with its contact, the room's 20000 earnest money
        // as a string, and paid still false.
        assertEquals(listOf("张三", USER, "20000", "false"), listOf(o.contactName, o.contactPhone, o.amount, "${o.paid}"))
        // Both payment requests are built from the same order: the Alipay signature carries the
        // trade number, and the WeChat one carries it with a wx prefix.
        assertTrue(Constants.mAliSignature.contains(o.tradeNo))
        assertTrue(Constants.mWeChatSignature.contains("wx" + o.tradeNo))
        // No Billing answer is set here, so the Alipay call returns without a result; the screen
        // shows this toast and stays on PayActivity.
        phone.tap("btn_submit")
        assertEquals("金额不能为空", phone.toast())
        assertEquals(PayActivity::class.java, phone.activity.javaClass)
        // the two ways are not grouped, and a tap always leaves one chosen; with neither, the code refuses
        phone.find("rb_ali").single().let { it as RadioButton }.isChecked = false
        phone.tap("btn_submit")
        assertEquals("请选择支付方式！", phone.toast())
    }

    @Test
    fun aPaidAlipayAnswerGoesBackToTheDetailAsBought() {
        order()
        // The canned answer is a successful Alipay result whose out_trade_no is this order's trade
        // number and whose amount is the 20000 deposit; finally clears it so no later test
        // inherits a paid answer, even if the tap throws.
        Billing.answer(mapOf("resultStatus" to "9000", "result" to """{"alipay_trade_app_pay_response":{"code":"10000","msg":"Success",""" +
                """"out_trade_no":"${paying().tradeNo}","total_amount":"20000"},"sign":"s","sign_type":"RSA2"}"""))
        try {
            phone.tap("btn_submit")
        } finally {
            Billing.answer(null)
        }
        // A matching paid answer closes the payment screen and returns to the house detail, where
        // the snap-up button now reads 已抢购.
        assertEquals("抢购成功", phone.toast())
        assertEquals(HouseDetailActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().contains("已抢购"))
    }

    @Test
    fun wechatPaySendsThePrepayAndASuccessAnswerMarksTheRoomBought() {
        order().tap("rb_wechat")
        assertTrue(phone.find("rb_wechat").single().let { it as RadioButton }.isChecked)
        // With WeChat chosen, submit sends the prepay request and nothing answers, so the screen
        // stays until onResp is called by hand.
        phone.tap("btn_submit")
        assertEquals(PayActivity::class.java, phone.activity.javaClass) // no WeChat on this phone: nothing answers
        // WeChat's answers come to WXPayEntryActivity: a cancel leaves the order open, a success sets the flag PayActivity reads
        try {
            phone.launch(WXPayEntryActivity::class.java)
            (phone.activity as WXPayEntryActivity).onResp(PayResp().apply { errCode = -2 })
            phone.settle()
            assertFalse(Constants.mWeChatPay)
            assertEquals(PayActivity::class.java, phone.activity.javaClass)
            phone.launch(WXPayEntryActivity::class.java)
            (phone.activity as WXPayEntryActivity).onResp(PayResp().apply { errCode = 0 })
            phone.settle()
            assertEquals(HouseDetailActivity::class.java, phone.activity.javaClass)
            assertTrue(phone.texts().contains("已抢购"))
            assertFalse(Constants.mWeChatPay) // taken once: a later payment is checked again
        } finally {
            // Reset even when an assertion fails, so the flag cannot leak into other tests.
            Constants.mWeChatPay = false
        }
    }

    @Test
    fun theOrderFormChecksNameThenPhoneThenEarnestMoney() {
        Constants.list_my_house = 0
        // The empty earnestMoney is written into the server's house record before the app loads
        // it, so the detail and the form both see a room with no deposit amount.
        server.db.house(1002)!!.addProperty("earnestMoney", "") // a room whose earnest money is not set yet
        signIn().tap("ll_houseNew").tap("运河新城").tap("102").tap("tv_snapup").tap("btn_submit")
        assertEquals("请输入联系人姓名！", phone.toast())
        phone.type("et_name", "张三").tap("btn_submit")
        assertEquals("请输入联系人手机号码！", phone.toast())
        phone.type("et_tel", USER).tap("btn_submit")
        // The deposit is checked only after name and phone pass; with none set, the form refuses
        // and stays open.
        assertEquals("请联系客服确认缴纳定金！", phone.toast())
        assertEquals(DialogOrderActivity::class.java, phone.activity.javaClass)
        // A refused form sends nothing: no order for house 1002 reaches the server.
        assertTrue(server.db.orders.none { it.houseId == 1002 })
    }

    @Test
    fun orderRecordsListThePaidOrderAndOpenItsHouse() {
        Constants.list_my_house = 0
        signIn().tap("navigation_my").tap("tv_userOrder")
        assertEquals(OrderListActivity::class.java, phone.activity.javaClass)
        // The list shows the server's paid order for room 302 with its paid time and the 20000
        // amount; the title is also what the next line taps.
        assertTrue(phone.texts().containsAll(listOf("订购记录", "运河新城 1栋1单元302", "2024-05-12 10:20:33", "￥20000")))
        phone.tap("运河新城 1栋1单元302")
        assertEquals(HouseDetailActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().containsAll(listOf("楼盘详情", "已抢购")))
        // Snap-up on a room already bought only toasts and stays on the detail, so no second order
        // form opens.
        phone.tap("tv_snapup")
        assertEquals("已抢购！", phone.toast())
        assertEquals(HouseDetailActivity::class.java, phone.activity.javaClass)
    }

    @Test
    fun orderRecordsRefreshAndPageWithoutRepeats() {
        // Eleven extra paid orders for houses 2001 to 2011 give more than one page of ten. The
        // %02d format gives each a distinct day, 01 to 11, so repeats or gaps show up in the time
        // list.
        for (n in 1..11) server.db.orders += Order(300 + n, 1, 2000 + n, "20000", "T$n", paid = true, notifyTime = "2024-04-%02d 10:00:00".format(n))
        signIn().tap("navigation_my").tap("tv_userOrder").swipe("swipeRefreshLayout", "down")
        val times = { ((phone.find("recycleView").first() as RecyclerView).adapter as BaseQuickAdapter<*, *>).data.map { (it as OrderHouseBean).notifyTime } }
        assertEquals(10, times().size)
        // Four upward swipes reach the end and trigger load-more; the 2100 ms wait lets the second
        // page arrive.
        repeat(4) { phone.swipe("recycleView", "up") }
        phone.wait(2100)
        // The sorted times of all server orders must equal those in the adapter, so every order is
        // listed exactly once; a page loaded twice would add duplicates and break the match.
        assertEquals(server.db.orders.map { it.notifyTime }.sorted(), times().sorted())
    }

    @Test
    fun marginRecordsShowTheirTitle() {
        signIn().tap("navigation_my").tap("tv_userMargin")
        assertEquals(MyMarginActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().contains("保证金记录") && phone.find("iv_back").isNotEmpty())
    }
}
