package pro.calratra.yijiake.start

import backend.BackendServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pro.calratra.yijiake.activity.LaunchActivity
import java.io.File

/**
 * The start: runs the app as a phone would, on Robolectric, against the backend stand-in on a free localhost port.
 * Commands, one a line on standard input: `tap <id name or text> [n]`, `type <id name> <text>`, `back`, `wait <ms>`,
 * `shot <file.png>`. After each it prints the current activity, the texts shown and the last toast.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class Start {
    @Test
    fun run() {
        val server = BackendServer(0).start()
        System.setProperty("yijiake.backend", server.baseUrl)
        println("backend: ${server.baseUrl}")
        val phone = Phone().launch(LaunchActivity::class.java)
        println(phone.screen())
        for (line in System.`in`.bufferedReader().lineSequence()) {
            val words = line.trim().split(Regex("\\s+"), limit = 3)
            val before = phone.external.size
            try {
                when (words[0]) {
                    "tap" -> words.getOrNull(2)?.toIntOrNull()?.let { phone.tap(words[1], it) } ?: phone.tap(line.trim().substring(3).trim())
                    "type" -> phone.type(words[1], words.getOrElse(2) { "" })
                    "back" -> phone.back()
                    "wait" -> phone.wait(words[1].toLong())
                    "shot" -> phone.shot(File(words[1]))
                    "swipe" -> phone.swipe(words[1], words.getOrElse(2) { "up" })
                    "intent" -> { // a screen of the app with extras k=v (whole numbers as Int), started from the current one as a tap that cannot fire here (a map's info window) would
                        val intent = android.content.Intent().setClassName(phone.app, "pro.calratra.yijiake.activity." + words[1])
                        words.getOrElse(2) { "" }.split(" ").filter { "=" in it }.map { it.split("=", limit = 2) }
                            .forEach { (k, v) -> v.toIntOrNull()?.let { intent.putExtra(k, it) } ?: intent.putExtra(k, v) }
                        phone.activity.startActivity(intent)
                        phone.settle()
                    }
                    "launch" -> phone.launch(LaunchActivity::class.java) // the app icon again, with what the app has stored
                    "open" -> phone.launch(Class.forName("pro.calratra.yijiake.activity." + words[1]).asSubclass(android.app.Activity::class.java)) // an activity by an intent, as another app would start it
                    "" -> continue
                    else -> { println("? tap, type, back, wait, shot, launch, swipe, open, intent"); continue }
                }
                println("> $line\n${phone.screen()}")
                phone.external.drop(before).forEach { println("external: ${it.action} ${it.dataString ?: ""}") } // intents for other apps (the dialer, …)
            } catch (e: Exception) {
                println("> $line\n! $e")
            }
        }
        server.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
