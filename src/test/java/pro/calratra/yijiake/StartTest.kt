/*
 * Launches LaunchActivity, checks that it is the current screen, waits 2100 ms and then expects
 * LoginActivity to have replaced it.
 */
package pro.calratra.yijiake

import org.junit.Assert.assertEquals
import org.junit.Test
import pro.calratra.yijiake.activity.LaunchActivity
import pro.calratra.yijiake.activity.LoginActivity

class StartTest : AppTest() {
    @Test
    fun firstRunSplashGoesToLoginAfterTwoSeconds() {
        phone.launch(LaunchActivity::class.java)
        assertEquals(LaunchActivity::class.java, phone.activity.javaClass)
        phone.wait(2100)
        assertEquals(LoginActivity::class.java, phone.activity.javaClass)
    }
}
