/*
 * Covers the services reached from 其他功能 and 我的: find-a-house requests, loan applications with
 * photos, my loans, the loan calculator, property certification and cooperation. Most tests fill a
 * form through the app and check that each toast names the first missing field in a fixed order.
 * They then read the record the server keeps in server.db. Small helpers do the common moves:
 * submit() taps and returns the toast, pick() attaches a photo, served() fetches an uploaded URL,
 * and rows() reads a RecyclerView's attached rows as texts. Some tests change the server's city
 * data or the yijiake.backend property to reach empty lists and failed uploads.
 */
package pro.calratra.yijiake

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import backend.s
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pro.calratra.yijiake.activity.LoansActivity
import pro.calratra.yijiake.activity.LoansCalcActivity
import pro.calratra.yijiake.activity.MyApproveActivity
import pro.calratra.yijiake.activity.OtherActivity
import pro.calratra.yijiake.activity.SeekCooperationActivity
import pro.calratra.yijiake.bean.LoansUserBean
import pro.calratra.yijiake.start.Phone
import java.net.URL

/** Service jobs 30–35: find a house, loans with photos, my loans, loan calculator, property certification, cooperation. */
class ServicesTest : AppTest() {

    private fun other(): Phone = signIn().tap("其他功能")

    /**
     * With agent set to true, signs in as an agent, whose 我的 page lacks some entries.
     */
    private fun my(agent: Boolean = false): Phone = signIn(agent).tap("我的")

    /** Taps submit and returns the toast it shows. */
    private fun submit(id: String = "btn_submit") = phone.tap(id).toast()

    /**
     * Taps the image view to open the picker, then the named picture, which is uploaded.
     */
    private fun pick(view: String, picture: String) = phone.tap(view).tap(picture)

    /**
     * True when the URL answers with at least one byte.
     */
    private fun served(url: String) = URL(url).readBytes().isNotEmpty()

    /** The rows of the table under that id, a row a list of its texts. */
    private fun rows(id: String): List<List<String>> = (phone.find(id).first() as RecyclerView).let { list ->
        (0 until list.childCount).map { i ->
            val row = list.getChildAt(i) as android.view.ViewGroup
            (0 until row.childCount).map { (row.getChildAt(it) as android.widget.TextView).text.toString() }
        }
    }

    /**
     * Fills every field of the find-a-house form on the given tab, leaving only the submit.
     */
    private fun fillFind(tab: String, love: String, require: String) {
        phone.tap("cv_find").tap(tab).type("et_pay", "100").tap("tv_love").tap(love)
            .tap("tv_province").tap("山东省").tap("tv_city").tap("济宁市").tap("tv_area").tap("兖州区")
            .tap("tv_houseType").tap("三室").tap("tv_houseTypeT").tap("二厅").tap("tv_require").tap(require)
            .type("et_tel", "13812345678")
    }

    @Test
    fun findHouseToBuyAndToRentIsKeptByTheServer() {
        other()
        fillFind("我要买房", "二手房", "离地铁近")
        assertEquals("我要买房请求成功", submit())
        assertEquals(OtherActivity::class.java, phone.activity.javaClass)
        fillFind("我要租房", "合租", "独卫")
        assertEquals("请求成功", submit())
        // Destructuring takes the first two finds in submit order, buy then rent.
        val (buy, rent) = server.db.finds
        // The buy request stores kind buy, budget 100, the city and area codes, 三室 as room 3, 二厅
        // as office 2, and the contact phone.
        assertEquals(listOf("buy", "100", "3708", "370812", "3", "2", "2", "2", "13812345678"),
            listOf("kind", "budget", "city", "region", "room", "office", "preference", "requirement", "phone").map { buy.s(it) })
        // The rent request is stored under kind find, with its own preference and requirement
        // codes.
        assertEquals(listOf("find", "2", "2"), listOf("kind", "preference", "requirement").map { rent.s(it) })
    }

    @Test
    fun findHouseNamesTheFirstMissingFieldInOrder() {
        other().tap("cv_find")
        assertEquals("请输入预算", submit())
        phone.type("et_pay", "100")
        assertEquals("请选择购买的偏好", submit())
        phone.tap("tv_love").tap("不限").tap("tv_require").tap("不限").tap("我要租房") // the buy tab's codes mean nothing for rent
        // Switching tabs resets both choices to the rent tab's placeholders.
        assertEquals(listOf("租房的偏好", "特殊要求"), listOf("tv_love", "tv_require").map { text(it) })
        assertEquals("请选择租房的偏好", submit())
        phone.tap("tv_love").tap("整租")
        assertEquals("请选择城市", submit())
        // City needs a province first and area needs a city, each refused with a toast.
        assertEquals("请选择省份", phone.tap("tv_city").toast())
        assertEquals("请选择城市", phone.tap("tv_area").toast())
        phone.tap("tv_province").tap("山东省").tap("tv_city").tap("济宁市")
        assertEquals("请选择区域", submit())
        // Changing the city after an area was chosen clears the area, so the next submit asks for
        // it again.
        phone.tap("tv_area").tap("任城区").tap("tv_city").tap("济南市") // another city: its own areas
        assertEquals("请选择区域", submit())
        phone.tap("tv_area").tap("历下区")
        assertEquals("请选择想租的房型", submit())
        phone.tap("tv_houseType").tap("一室")
        assertEquals("请选择特殊要求", submit())
        phone.tap("tv_require").tap("空调房")
        assertEquals("请输入您的手机号码！", submit())
        // No refused submit reached the server.
        assertTrue(server.db.finds.isEmpty())
    }

    private fun text(id: String) = (phone.find(id).first() as TextView).text.toString()

    /** The picker's confirm with its wheel at the first row (this stand-in's dialog confirms only a row it lists). */
    private fun confirmFirstRow(picker: String) {
        // getDeclaredField sees only fields declared on the current activity class itself. The
        // picker's listener is then called with row 0, as if the user had confirmed it.
        val view = phone.activity.javaClass.getDeclaredField(picker).apply { isAccessible = true }.get(phone.activity)
        (view.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(view) as OnOptionsSelectListener).onOptionsSelect(0, 0, 0, null)
        phone.settle()
    }

    @Test
    fun findHouseConfirmsNothingFromAnEmptyCityOrAreaList() {
        // 济宁市 keeps its entry but gets an empty regions list.
        server.db.cities.first { it.s("name") == "济宁市" }.add("regions", JsonArray())
        other().tap("cv_find").tap("tv_province").tap("山东省").tap("tv_city").tap("济宁市").tap("tv_area")
        confirmFirstRow("areaOptions")
        // Confirming row 0 of the empty list leaves the label at its placeholder, 区域.
        assertEquals("区域", phone.tap("Cancel").let { text("tv_area") })
        // With no cities at all, the city list is empty too, and confirming leaves 城市.
        server.db.cities.clear()
        phone.back().tap("cv_find").tap("tv_province").tap("山东省")
        confirmFirstRow("cityOptions")
        assertEquals("城市", text("tv_city"))
    }

    @Test
    fun loanApplicationWithThreePhotosShowsInMyLoans() {
        other().tap("cv_loan").type("et_name", "王五").tap("tv_loan_sex").tap("女").type("et_tel", "13811112222")
            .type("et_idCard", "370811199001011234").type("et_address", "济宁市任城区").type("et_money", "50")
        pick("iv_loan_fangchan", "IMG_1.jpg")
        pick("iv_loan_idcard_b", "IMG_2.jpg")
        pick("iv_loan_idcard_a", "IMG_3.jpg")
        assertEquals("申请成功！", submit())
        assertEquals(OtherActivity::class.java, phone.activity.javaClass)
        val loan = server.db.loans.single()
        // 女 is stored as gender 2 here, and the amount 50 is shown in the list as 50万.
        assertEquals(listOf("王五", "2", "13811112222", "370811199001011234", "济宁市任城区", "50"),
            listOf("userName", "gender", "phone", "identifyCard", "address", "loanAmount").map { loan.s(it) })
        val photos = listOf("propertyImage", "identifyCardBackImage", "identifyCardPositiveImage").map { loan.s(it) }
        // Three distinct URLs show each image field got its own upload, and each one is served.
        assertEquals(3, photos.toSet().size)
        assertTrue(photos.all { served(it) })
        phone.back().tap("我的").tap("tv_userLoans")
        assertTrue(phone.texts().containsAll(listOf("王五", "370811199001011234", "50万", "待审核")))
        // The row's sex icon is the woman drawable for gender 2.
        assertEquals(R.drawable.ic_sex_woman, shadowOf((phone.find("iv_loans_sex").single() as ImageView).drawable).createdFromResId)
    }

    @Test
    fun loanApplicationNamesTheFirstMissingField() {
        other().tap("cv_loan")
        assertEquals("请输入贷款联系人姓名！", submit())
        phone.type("et_name", "王五")
        assertEquals("请输入联系人手机号码！", submit())
        phone.type("et_tel", "13811112222")
        assertEquals("请输入贷款金额！", submit())
        phone.type("et_money", "50")
        assertEquals("请选择照片！", submit())
        // Nothing listens on port 1, so the upload fails; finally restores the saved address
        // before any later request.
        val backend = System.getProperty("yijiake.backend") // a photo whose upload fails does not count
        System.setProperty("yijiake.backend", "http://127.0.0.1:1/")
        try {
            pick("iv_loan_fangchan", "IMG_1.jpg")
        } finally {
            System.setProperty("yijiake.backend", backend)
        }
        assertEquals("连接服务器失败", phone.toast())
        // The failed photo is not attached, so the form still asks for one.
        assertEquals("请选择照片！", submit())
        assertEquals(LoansActivity::class.java, phone.activity.javaClass)
        assertTrue(server.db.loans.isEmpty())
    }

    @Test
    fun myLoansArePagedWithTheirStatus() {
        // Twelve loans, the last owned by user 2, so user 1 sees eleven; status i % 3 + 1 gives 1,
        // 2 or 3, and gender alternates.
        for (i in 1..12) server.db.loans += JsonObject().apply {
            addProperty("userId", if (i == 12) 2 else 1); addProperty("userName", "申请人$i"); addProperty("gender", i % 2)
            addProperty("identifyCard", "3708$i"); addProperty("loanAmount", "$i"); addProperty("status", i % 3 + 1)
            addProperty("createTime", "2024-05-01 10:00:00")
        }
        my().tap("tv_userLoans")
        val list = phone.find("recycleView").first() as RecyclerView
        val loaded = { (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as LoansUserBean).userName } }
        // The first page holds ten rows, newest first.
        assertEquals(10, loaded().size)
        // Status text follows the code: 申请人11 has 11 % 3 + 1 = 3, shown as 审核驳回; 申请人10 has 2,
        // shown as 已审核; 申请人9 has 1, shown as 待审核.
        assertTrue(phone.texts().containsAll(listOf("申请人11", "审核驳回", "申请人10", "已审核", "申请人9", "待审核")))
        repeat(4) { phone.swipe("recycleView", "up") }
        phone.wait(2000)
        // After load-more, the adapter holds user 1's eleven loans from 11 down to 1, without user
        // 2's loan and without repeats.
        assertEquals((11 downTo 1).map { "申请人$it" }, loaded())
    }

    @Test
    fun loanCalculatorTablesFollowTheirFormulas() {
        other().tap("cv_loancalc").tap("tv_loan_calc").tap("商业贷款").tap("tv_loan_calc_type").tap("先息后本")
            .type("et_payFirst", "30").type("et_payLoan", "100").type("et_payYear", "30").type("et_payRate", "4.9").tap("btn_submit")
        // 5307.27 is the level monthly payment on 1,000,000 at 4.9%/12 over 360 months. 360 ×
        // 5307.27 is about 1,910,617, shown as 191.06 in total and 91.06 in interest, in 万.
        assertTrue(phone.texts().containsAll(listOf("5307.27", "191.06", "91.06", "期数")))
        assertEquals(listOf("期数", "本金", "月供", "利息", "剩余本金"), phone.texts().dropWhile { it != "期数" }.take(5))
        // First row: interest is 1,000,000 × 0.049 / 12 = 4083.33, principal is the payment less
        // that, 1223.93, and 998776.07 remains.
        assertEquals(listOf("1", "1223.93", "5307.27", "4083.33", "998776.07"), rows("recyclerView")[0])
        phone.tap("iv_back").tap("tv_loan_calc_type").tap("先本后息").tap("btn_submit")
        assertEquals("首月月供", phone.find("tv_month_capital_title").map { (it as android.widget.TextView).text.toString() }.single())
        // 先本后息 repays 1,000,000 / 360 = 2777.78 each month; with 4083.33 interest the first month
        // is 6861.11, and 997222.22 remains.
        assertEquals(listOf("1", "2777.78", "6861.11", "4083.33", "997222.22"), rows("recyclerView")[0])
        // the combined loan takes the ways as the single one does; its first month is formatted like its other figures
        val first = { phone.find("tv_month_capital").map { (it as android.widget.TextView).text.toString() }.single() }
        phone.tap("iv_back").tap("tv_loan_calc").tap("组合贷款").type("et_payLoan_2", "50").type("et_payRate2", "3.25").tap("btn_submit")
        // Adding 500,000 at 3.25%: principal is 1,500,000 / 360 = 4,166.7, interest is 4083.33 +
        // 1354.17 = 5,437.5, the first month is 9,604.2, and 1,495,833.3 remains.
        assertEquals(listOf("1", "4,166.7", "9,604.2", "5,437.5", "1,495,833.3"), rows("recyclerView")[0])
        assertEquals("9,604.2", first())
        phone.tap("iv_back").tap("tv_loan_calc_type").tap("先息后本").tap("btn_submit")
        // The two level payments, 5307.27 plus about 2176.0 on the 500,000 part, sum to 7,483.3;
        // less 5,437.5 interest, that leaves 2,045.8 of principal.
        assertEquals(listOf("1", "2,045.8", "7,483.3", "5,437.5", "1,497,954.2"), rows("recyclerView")[0])
        assertEquals("7,483.3", first())
    }

    @Test
    fun loanCalculatorChecksItsInputs() {
        other().tap("cv_loancalc")
        // The loan type is checked first, then the first payment, then the way of repaying.
        assertEquals("请选择贷款类型", submit())
        phone.tap("tv_loan_calc").tap("商业贷款")
        assertEquals("请输入首付金额", submit())
        phone.type("et_payFirst", "30").type("et_payLoan", "100").type("et_payYear", "30").type("et_payRate", "4.9")
        assertEquals("请选择贷款方式", submit())
        phone.tap("tv_loan_calc_type").tap("先本后息").type("et_payFirst", "0")
        // A first payment of 0 fails the minimum check.
        assertEquals("请输入首付金额需大于1万元", submit())
        phone.tap("tv_loan_calc").tap("组合贷款")
        // The combined type also needs the provident fund amount.
        assertEquals("请输入公积金贷款金额", submit())
        phone.type("et_payLoan_2", "1.5").type("et_payRate2", "3.25").type("et_payFirst", "30")
        phone.tap("btn_submit")
        // With a provident amount of 1.5, the calculator form is still current and shows its start
        // button.
        assertEquals(LoansCalcActivity::class.java, phone.activity.javaClass)
        assertTrue(phone.texts().contains("开始计算"))
    }

    @Test
    fun propertyCertificationWithPhotoIsKept() {
        my().tap("tv_userApprove")
        // The order of checks is name, sex, phone, ID card, then the property photo.
        assertEquals("请输入贷款联系人姓名！", submit())
        phone.type("et_name", "张三")
        assertEquals("请选择性别！", submit())
        phone.tap("tv_sex").tap("女")
        assertEquals("请输入联系人手机号码！", submit())
        phone.type("et_tel", "13800000001")
        assertEquals("请输入联系人身份证号码！", submit())
        phone.type("et_idCard", "370811198805055678")
        assertEquals("请选择房产图片！", submit())
        assertEquals(MyApproveActivity::class.java, phone.activity.javaClass)
        phone.tap("iv_property")
        pick("iv_property", "IMG_3.jpg")
        assertEquals("提交成功", submit())
        val p = server.db.properties.single()
        // The record takes its account from the signed-in user and stores 女 as gender 1.
        assertEquals(listOf(USER, "张三", "1", "13800000001", "370811198805055678"),
            listOf("account", "userName", "gender", "phone", "identifyCard").map { p.s(it) })
        assertTrue(served(p.s("propertyImage")))
    }

    @Test
    fun seekCooperationIsKept() {
        my().tap("tv_userCooperation")
        assertEquals("请输入您的姓名！", submit())
        phone.type("et_name", "钱七")
        assertEquals("请选择性别！", submit())
        phone.tap("tv_select").tap("男")
        assertEquals("请输入您的手机号码！", submit())
        assertEquals(SeekCooperationActivity::class.java, phone.activity.javaClass)
        phone.type("et_tel", "13822223333")
        assertEquals("提交成功！", submit())
        // Cooperation stores 男 as gender 1.
        assertEquals(listOf("钱七", "1", "13822223333"), listOf("userName", "gender", "phone").map { server.db.cooperations.single().s(it) })
    }

    @Test
    fun agentsSeeNoLoanApprovalOrCooperationEntries() {
        my(agent = true)
        // None of the three views is found on an agent's 我的 page.
        assertTrue(listOf("tv_userLoans", "tv_userApprove", "tv_userCooperation").all { phone.find(it).isEmpty() })
    }
}
