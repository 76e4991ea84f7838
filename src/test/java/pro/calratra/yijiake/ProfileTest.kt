/*
 * Walks the 我的 tab and the settings screens, checking the messages each form shows in order and
 * then the records the server keeps. my() and settings() are the shared entry paths, and every
 * test starts from signIn(). Beyond server state, some checks read the locally stored user and
 * served image URLs. For the exit path, the test reads the process shadow while a security manager
 * intercepts exit. The last test opens the city picker and the pull-load screen by launching their
 * activities directly.
 */
package pro.calratra.yijiake

import android.os.Process
import android.support.v7.widget.RecyclerView
import backend.s
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowProcess
import pro.calratra.yijiake.activity.CitysActivity
import pro.calratra.yijiake.activity.FeedbackActivity
import pro.calratra.yijiake.activity.PullLoadTestActivity
import pro.calratra.yijiake.activity.SetActivity
import pro.calratra.yijiake.activity.UserInfoActivity
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.start.Phone
import java.net.URL
import java.security.Permission

/** Profile and settings jobs 36–41, and the two screens nothing in the app opens. */
class ProfileTest : AppTest() {

    private fun my(): Phone = signIn().tap("我的")

    private fun settings(): Phone = my().tap("tv_set")

    @Test
    fun messagesComeFromTheServerAndTheHeaderOpensTheChat() {
        my().tap("tv_userMsg")
        assertTrue(phone.texts().containsAll(listOf("订购成功", "系统通知", "欢迎使用易家客，找房、卖房、贷款一站搞定。")))
        assertFalse(phone.texts().contains("新的预约"))
        phone.tap("iv_share")
        // The activity is matched by simple name, so the chat screen's class need not be imported.
        assertEquals("MQConversationActivity", phone.activity.javaClass.simpleName)
    }

    @Test
    fun editedProfileIsSavedAndShownOnMy() {
        // Clearing the name first checks the empty-name refusal before any valid edit is saved.
        my().tap("ll_user").type("et_name", "")
        assertEquals("名字不能为空！", phone.tap("tv_sure").toast())
        phone.type("et_name", "张大明").tap("tv_sex").tap("女")
        phone.tap("civ_user").tap("civ_user").tap("IMG_2.jpg")
        assertEquals(UserInfoActivity::class.java, phone.activity.javaClass)
        // The save stays on UserInfoActivity up to the success toast, then returns to 我的 showing
        // the new name.
        assertEquals("修改信息成功！", phone.tap("tv_sure").toast())
        assertTrue(phone.texts().containsAll(listOf("个人中心", "张大明")))
        val me = server.db.user(1)!!
        // Choosing 女 is stored as gender 1 on the server.
        assertEquals(listOf("张大明", "1"), listOf(me.userName, me.gender.toString()))
        // The portrait field holds the URL of the one upload made by the photo pick, the locally
        // kept user has the same URL, and that URL serves bytes.
        assertEquals(server.db.uploads.single().url, me.headPortrait)
        assertEquals(me.headPortrait, AppUser.getUserInfo()!!.headPortrait)
        assertTrue(URL(me.headPortrait).readBytes().isNotEmpty())
    }

    @Test
    fun passwordChangedBySmsLogsInAndTheOldOneNoLonger() {
        settings().tap("tv_setModifyPwd")
        assertEquals("请输入您的手机号码！", phone.tap("tv_code").toast())
        // a refused request leaves the code button ready for another try
        assertEquals("响应失败", phone.type("et_phone", "1380000").tap("tv_code").toast())
        val button = phone.find("tv_code").first() as android.widget.TextView
        assertEquals(listOf("获取验证码", true), listOf(button.text.toString(), button.isEnabled))
        phone.type("et_phone", USER).tap("tv_code")
        // server.smsCode returns the code sent to that number, so the test can type the real one.
        val code = server.smsCode(USER)!!
        assertEquals("请输入验证码", phone.tap("btn_submit").toast())
        // The refusals come in order: code present, passwords matching, then the code itself
        // checked by the server.
        phone.type("et_code", code).type("et_password", "654321").type("et_rePassword", "654320")
        assertEquals("两次输入密码不一致", phone.tap("btn_submit").toast())
        phone.type("et_code", "000000").type("et_rePassword", "654321")
        assertEquals("验证码错误", phone.tap("btn_submit").toast())
        phone.type("et_code", code)
        assertEquals("修改密码成功", phone.tap("btn_submit").toast())
        assertEquals(SetActivity::class.java, phone.activity.javaClass)
        // The server record now holds the new password.
        assertEquals("654321", server.db.user(1)!!.password)
        // Logging out and back in proves the change: the old password is refused and the new one
        // reaches MainActivity.
        phone.tap("btn_exit").type("et_phone", USER).type("et_password", PASSWORD).tap("btn_login_user")
        assertEquals("密码错误", phone.toast())
        phone.type("et_password", "654321").tap("btn_login_user")
        assertEquals(MainActivity::class.java, phone.activity.javaClass)
    }

    @Test
    fun linkedAccountsShowWhatTheServerHasBound() {
        // Only the WeChat open id is set, so WeChat shows as bound and QQ as unbound; dropWhile
        // cuts the texts before 微信 so only the list rows are compared.
        server.db.user(1)!!.weChatOpenId = "wx-open-1"
        settings().tap("tv_setRelevance")
        assertEquals(listOf("微信", "已绑定", "QQ", "未绑定"), phone.texts().dropWhile { it != "微信" })
    }

    @Test
    fun feedbackIsKeptByTheServer() {
        settings().tap("tv_setFeedback")
        assertEquals("意见反馈不能为空！", phone.tap("btn_submit").toast())
        assertEquals(FeedbackActivity::class.java, phone.activity.javaClass)
        phone.type("et_content", "希望增加更多济南房源")
        assertEquals("意见反馈成功！", phone.tap("btn_submit").toast())
        assertEquals(SetActivity::class.java, phone.activity.javaClass)
        // single() also checks the feedback is stored once; it carries the content and the
        // signed-in user's id 1.
        val kept = server.db.suggestions.single()
        assertEquals("希望增加更多济南房源", kept.s("content"))
        assertEquals(1, kept.get("userId").asInt)
    }

    @Test
    fun aboutClearCacheAndBackTwiceToLeave() {
        settings().tap("tv_setWe")
        assertTrue(phone.texts().contains("V1.0.7"))
        phone.back()
        assertEquals("已清除缓存！", phone.tap("tv_setClean").toast())
        // On the home tab the first back only warns and keeps MainActivity open.
        phone.back().tap("首页").back()
        assertEquals("再按一次退出易家客！", phone.toast())
        val main = phone.activity
        assertFalse(main.isFinishing)
        // The second back within 2 s ends the process: checked only where exit can be refused.
        val before = System.getSecurityManager()
        try {
            System.setSecurityManager(object : SecurityManager() {
                override fun checkPermission(perm: Permission) {}
                override fun checkExit(status: Int) = throw SecurityException("exit $status")
            })
        } catch (e: UnsupportedOperationException) {
            return
        }
        try {
            // The second back, sent straight to the activity within 2 s, must reach
            // System.exit(0), whose status comes back in the exception message.
            main.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
            throw AssertionError("the second back did not exit")
        } catch (e: SecurityException) {
            assertEquals("exit 0", e.message)
        } finally {
            // The previous manager is restored before any later assertion can fail.
            System.setSecurityManager(before)
        }
        // Because exit threw, the activity must have finished and the process been marked killed
        // before System.exit was called.
        assertTrue(main.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun cityPickerAndPullLoadScreensOpenByIntent() {
        phone.launch(CitysActivity::class.java)
        // Apart from its title, the city picker lists only 杭州.
        assertEquals(listOf("杭州"), phone.texts().filter { it != "城市选择" })
        phone.tap("杭州").back()
        phone.launch(PullLoadTestActivity::class.java)
        val list = phone.find("recycleView").first() as RecyclerView
        // The cast is unchecked: the adapter's data is read as house beans to take their ids.
        val ids = { ((list.adapter as BaseQuickAdapter<*, *>).data as List<HouseBean>).map { it.id } }
        // The first load shows ten houses.
        assertEquals(10, ids().size)
        repeat(4) { phone.swipe("recycleView", "up") }
        phone.wait(2000)
        // Swiping past the end loads a second page within the 2000 ms wait, and 20 distinct ids
        // mean it did not repeat the first.
        assertEquals(20, ids().size)
        assertEquals(20, ids().toSet().size)
    }
}
