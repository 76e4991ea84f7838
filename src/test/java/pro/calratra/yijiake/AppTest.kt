package pro.calratra.yijiake

import backend.BackendServer
import com.blankj.utilcode.util.SPUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pro.calratra.yijiake.activity.LoginActivity
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.start.Phone

/** Each test: a fresh backend stand-in on a free localhost port, the app pointed at it, and a phone to drive the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
abstract class AppTest {
    lateinit var server: BackendServer
    lateinit var phone: Phone

    @Before
    fun startServer() {
        server = BackendServer(0).start()
        System.setProperty("yijiake.backend", server.baseUrl)
        // the app's statics and utilcode's store outlive one test in this JVM: a fresh phone has nothing kept
        Constants.cookie = ""
        Constants.cityId = "3708"
        SPUtils.getInstance().clear()
        phone = Phone()
    }

    @After
    fun stopServer() = server.stop()

    /** Signs in through the login screen, as the seeded user (or the agent, after the toggle). */
    fun signIn(agent: Boolean = false): Phone {
        phone.launch(LoginActivity::class.java)
        if (agent) phone.tap("btn_login_agent")
        phone.type("et_phone", if (agent) AGENT else USER).type("et_password", PASSWORD)
        return phone.tap("btn_login_user")
    }

    companion object {
        const val USER = "13800000001"
        const val AGENT = "13900000002"
        const val PASSWORD = "123456"
    }
}
