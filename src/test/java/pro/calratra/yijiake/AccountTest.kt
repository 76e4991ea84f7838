/*
 * Drives the sign-in, registration, password reset, QQ and WeChat binding and log-out screens
 * through the phone. Each outcome is checked on three sides: the activity on top, the toast shown,
 * and the test server's users and sessions, along with what AppUser keeps. Helpers return the
 * Phone, so a flow reads as one chain of calls. Server records are read live through user(), so a
 * change made to them between steps is seen by the app's next request.
 */
package pro.calratra.yijiake

import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import pro.calratra.yijiake.activity.LaunchActivity
import pro.calratra.yijiake.activity.LoginActivity
import pro.calratra.yijiake.activity.PasswordSetActivity
import pro.calratra.yijiake.activity.RegisterActivity
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.http.RetrofitUtils
import java.net.InetSocketAddress

class AccountTest : AppTest() {
    /**
     * Compares exact classes, so a subclass of the expected activity fails too.
     */
    private fun on(cls: Class<*>) = assertEquals(cls, phone.activity.javaClass)
    /**
     * Looks the user up on the server at call time; throws NoSuchElementException if no account
     * has that phone, e.g. before registration finished.
     */
    private fun user(phoneNo: String) = server.db.users.first { it.phone == phoneNo }

    /** On RegisterActivity: asks for a code for [phoneNo] and goes on with the code the server sent. */
    private fun verify(phoneNo: String) {
        // The tap on tv_code has to come first: only then has the server stored a code for this
        // phone.
        phone.type("et_phone", phoneNo).tap("tv_code")
        // The !! fails the test if the server never sent a code to this phone.
        phone.type("et_code", server.smsCode(phoneNo)!!).tap("btn_next")
    }

    /**
     * A mismatch happens only when again is passed explicitly.
     */
    private fun setPassword(password: String, again: String = password) =
        phone.type("et_password", password).type("et_rePassword", again).tap("btn_register")

    private fun logOut() = phone.tap("我的").tap("tv_set").tap("btn_exit")

    @Test
    fun splashLogsInAgainWithTheStoredAccountAndSendsARefusedOneToLogin() {
        // The later QQ test shows 1 is what a QQ sign-in stores, so the splash starts with that
        // way already kept.
        AppUser.putLoginWay(1) // this phone once signed in with QQ
        signIn(agent = true)
        phone.launch(LaunchActivity::class.java).wait(2100)
        on(MainActivity::class.java)
        // Two sessions: one from the sign-in above and one from the splash signing in again.
        assertEquals(2, server.db.sessions.values.count { it.userId == user(AGENT).id })

        // Changing the password on the server makes the stored credentials stale, so the next
        // splash sign-in is refused.
        user(AGENT).password = "654321"
        phone.launch(LaunchActivity::class.java).wait(2100)
        on(LoginActivity::class.java)
        assertEquals("密码错误", phone.toast())
        // neither the login screen nor the splash writes the password to the log
        assertTrue(ShadowLog.getLogs().none { PASSWORD in "${it.msg}" })
    }

    @Test
    fun agentLogsInAfterTheToggleAndMySeesTheServersProfile() {
        phone.launch(LoginActivity::class.java).tap("btn_login_agent")
        // After the toggle, the same btn_login_user button carries the agent label, and it is the
        // one tapped to sign in.
        assertEquals("经纪人登陆", (phone.find("btn_login_user")[0] as android.widget.TextView).text)
        phone.type("et_phone", AGENT).type("et_password", PASSWORD).tap("btn_login_user").tap("我的")
        on(MainActivity::class.java)
        assertTrue(phone.texts().containsAll(listOf("李经理", AGENT, "易家客房产经纪有限公司")))
        assertTrue("我的约看" !in phone.texts()) // role 5
        assertEquals("2", AppUser.getUser()!!.type)
        assertEquals(5, AppUser.getUser()!!.role)
        // Exactly one session, so the tap to 我的 did not sign in a second time.
        assertEquals(1, server.db.sessions.values.count { it.userId == user(AGENT).id })
    }

    @Test
    fun loginChecksItsFieldsAndShowsTheServersRefusals() {
        phone.launch(LoginActivity::class.java).tap("btn_login_user")
        assertEquals("请输入手机号码!", phone.toast())
        phone.type("et_phone", USER).tap("btn_login_user")
        assertEquals("请输入密码!", phone.toast())
        phone.type("et_password", "000000").tap("btn_login_user")
        assertEquals("密码错误", phone.toast())
        // The password is now right, but USER has no agent account, so the refusal comes from the
        // agent toggle.
        phone.type("et_password", PASSWORD).tap("btn_login_agent").tap("btn_login_user")
        assertEquals("经纪人账号不存在", phone.toast())
        on(LoginActivity::class.java)
        assertNull(AppUser.getUserInfo())
        // Sessions with no user may exist; only one bound to a user would break this.
        assertTrue(server.db.sessions.values.none { it.userId != null })
    }

    @Test
    fun visitorBrowsesButTheMiddleAndMyTabsSendToLogin() {
        phone.launch(LoginActivity::class.java).tap("btn_login_visitor")
        on(MainActivity::class.java)
        assertNull(AppUser.getUserInfo())
        phone.tap("发布")
        on(LoginActivity::class.java)
        // Both 发布 and 我的 redirect a visitor, each from a fresh visitor entry.
        phone.tap("btn_login_visitor").tap("我的")
        on(LoginActivity::class.java)
    }

    @Test
    fun registerWithAnSmsCodeSignsIn() {
        phone.launch(LoginActivity::class.java).tap("tv_register")
        verify("13700000003")
        on(PasswordSetActivity::class.java)
        setPassword("abc123").tap("我的")
        on(MainActivity::class.java)
        assertTrue(phone.texts().containsAll(listOf("用户0003", "13700000003")))
        // The password is checked on the server's record, not only in the app.
        assertEquals("abc123", user("13700000003").password)
        assertEquals(user("13700000003").id, AppUser.getUserInfo()!!.id)
    }

    @Test
    fun registerChecksThePhoneCodeAndPasswords() {
        phone.launch(LoginActivity::class.java).tap("tv_register").tap("tv_code")
        assertEquals("请输入您的手机号码！", phone.toast())
        phone.type("et_phone", USER).tap("btn_next")
        assertEquals("请输入验证码！", phone.toast())
        phone.tap("tv_code").type("et_code", "000000").tap("btn_next")
        assertEquals("验证码错误", phone.toast())
        on(RegisterActivity::class.java)
        phone.type("et_code", server.smsCode(USER)!!).tap("btn_next")
        // From here on the code was accepted and PasswordSetActivity is shown.
        phone.tap("btn_register")
        assertEquals("设置密码不能为空!", phone.toast())
        setPassword("abc123", "abc124")
        assertEquals("两次输入密码不一致", phone.toast())
        // cb_agreement starts checked, so this first tap unchecks it. The tap at the next check-in
        // re-checks it, and the request reaches the server.
        phone.tap("cb_agreement")
        setPassword("abc123")
        assertEquals("您还未同意用户协议!", phone.toast())
        phone.tap("cb_agreement").tap("btn_register")
        assertEquals("该手机号已注册", phone.toast())
        on(PasswordSetActivity::class.java)
        // The refused registration left the seeded password as it was.
        assertEquals(PASSWORD, user(USER).password)
    }

    @Test
    fun forgotPasswordResetsItWithAnSmsCode() {
        phone.launch(LoginActivity::class.java).tap("tv_forgot")
        verify(USER)
        setPassword("new789")
        on(LoginActivity::class.java)
        assertEquals("重置成功！", phone.toast())
        assertEquals("new789", user(USER).password)
        // The old password must now fail on the server and the new one must succeed.
        phone.type("et_phone", USER).type("et_password", PASSWORD).tap("btn_login_user")
        assertEquals("密码错误", phone.toast())
        phone.type("et_password", "new789").tap("btn_login_user")
        on(MainActivity::class.java)
    }

    @Test
    fun qqSignInBindsANewPhoneThenSignsInAtOnce() {
        phone.launch(LoginActivity::class.java).tap("iv_qq")
        on(RegisterActivity::class.java)
        verify("13600000004")
        setPassword("qq1234").tap("我的")
        on(MainActivity::class.java)
        val openId = AppUser.getQQInfo()!!.userID
        // The QQ identity the app keeps is the one the server bound to the new account.
        assertEquals(openId, user("13600000004").qqOpenId)
        assertTrue(phone.texts().contains("13600000004"))

        // Once bound, a second QQ tap skips registration and lands on MainActivity.
        logOut().tap("iv_qq")
        on(MainActivity::class.java)
        assertEquals(1, AppUser.getLoginWay())
        assertEquals(user("13600000004").id, AppUser.getUserInfo()!!.id)
        // the next start signs in again through the stored QQ identity
        phone.launch(LaunchActivity::class.java).wait(2100)
        on(MainActivity::class.java)
        // with the server out of reach, the splash goes on to the login screen
        server.stop()
        phone.launch(LaunchActivity::class.java).wait(2100)
        on(LoginActivity::class.java)
    }

    @Test
    fun qqSignInGoesOnWhenTheReplyHasNoMessage() {
        // a server whose sign-in reply is a success without a message
        val bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path gets the same reply, code 0 with data id 9 and no message. Passing 0 as the
        // length makes HttpServer send a body of any length.
        bare.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write("{\"code\":0,\"data\":{\"id\":9}}".toByteArray()) } }
        bare.start()
        // Overrides the address AppTest set, so the app's requests go to this server instead.
        System.setProperty("yijiake.backend", "http://127.0.0.1:${bare.address.port}/")
        try {
            phone.launch(LoginActivity::class.java).tap("iv_qq")
            on(MainActivity::class.java)
            assertEquals(9, AppUser.getUserInfo()!!.id)
        } finally {
            bare.stop(0)
        }
    }

    @Test
    fun weChatSignInBindsAPhoneThatHasAnAccount() {
        phone.launch(LoginActivity::class.java).tap("iv_weixin")
        verify(USER)
        on(LoginActivity::class.java)
        assertEquals("绑定成功！", phone.toast())
        // The WeChat identity the app keeps is now bound to the existing USER account on the
        // server.
        assertEquals(AppUser.getWechatInfo()!!.openid, user(USER).weChatOpenId)
        phone.tap("iv_weixin").tap("我的")
        on(MainActivity::class.java)
        assertTrue(phone.texts().containsAll(listOf("张先生", USER)))
    }

    @Test
    fun logOutEndsTheSessionAndClearsTheStoredUser() {
        signIn()
        logOut()
        on(LoginActivity::class.java)
        assertEquals("退出成功！", phone.toast())
        assertNull(AppUser.getUserInfo())
        // Logging out does not bring back the first-run state.
        assertEquals(false, AppUser.getIsFirstRun())
        assertTrue(server.db.sessions.values.none { it.userId != null })
        // A request made through the app's own HTTP client after log-out must get code 1001 back
        // from the server.
        assertEquals(1001, RetrofitUtils().request(phone.app).getBindStatus().execute().body()!!.code)
    }
}
