package pro.calratra.yijiake.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The phone's part, for the start and the tests: keeps the app's activities as the system would (starts what the app
 * starts, finishes, hands results back, answers permission requests with allow), types, taps, goes back, lets time pass,
 * and reads or draws the screen. Intents for other apps (dial, chat, …) are kept in [external].
 */
class Phone {
    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int)

    private val stack = ArrayList<Entry>()
    private val answered = HashSet<ShadowActivity.PermissionsRequest>()
    val app: Application = RuntimeEnvironment.getApplication()
    val external = ArrayList<Intent>()
    val activity: Activity get() = stack.last().controller.get()

    init {
        // view animations run as on a phone: moved by drawing the frames (draw), so their ends reach the views (a pull-to-refresh)
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true)
        // Retrofit hands its answers to the main thread only on a VM named Dalvik, as on a phone
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform", true, javaClass.classLoader)
        System.setProperty("java.vm.name", vm)
        // the phone's gallery: a few plain pictures
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, color ->
            val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(color)
            FileOutputStream(File(dir, "IMG_${i + 1}.jpg")).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }

    /** Opens an activity as the launcher would. */
    fun launch(cls: Class<out Activity>): Phone {
        start(Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1)
        return settle()
    }

    private fun start(intent: Intent, requestCode: Int) {
        val name = intent.component?.className
        val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            external.add(intent)
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) remove(stack.last())
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && stack.any { it.controller.get().javaClass == cls }) {
            while (stack.last().controller.get().javaClass != cls) remove(stack.last())
            remove(stack.last())
        }
        stack.lastOrNull()?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent).setup()
        stack.lastOrNull()?.controller?.stop()
        stack.add(Entry(controller, requestCode))
    }

    private fun remove(entry: Entry) {
        val top = entry === stack.last()
        stack.remove(entry)
        entry.controller.pause().stop().destroy()
        if (top && stack.isNotEmpty()) {
            val under = stack.last()
            val finished = shadowOf(entry.controller.get())
            if (entry.requestCode >= 0) {
                shadowOf(under.controller.get()).callOnActivityResult(entry.requestCode, finished.resultCode, finished.resultIntent)
            }
            under.controller.restart().resume()
        }
    }

    /** Runs the main looper, a frame at a time, until the app is idle and the server's answers have arrived. */
    fun settle(): Phone {
        val system = shadowOf(app)
        var quiet = 0
        var frames = 0
        val end = System.currentTimeMillis() + 20000
        while ((quiet < 3 || frames < 25) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val windows = roots()
            windows.forEach { scroll(it) } // the frame's drawing part: pagers and scrollers move on
            windows.firstOrNull()?.let { draw(it) }
            frames++
            var changed = false
            val started = generateSequence { system.nextStartedActivityForResult }.toList().reversed()
            system.clearNextStartedActivities()
            for (next in started) {
                start(next.intent, next.requestCode)
                changed = true
            }
            for (entry in stack.toList()) {
                if (entry.controller.get().isFinishing) {
                    remove(entry)
                    changed = true
                }
            }
            for (entry in stack.toList()) {
                val request = shadowOf(entry.controller.get()).lastRequestedPermission ?: continue
                if (answered.add(request)) {
                    shadowOf(app).grantPermissions(*request.requestedPermissions)
                    entry.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size))
                    changed = true
                }
            }
            if (stack.isEmpty()) break
            val busy = Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }
            quiet = if (changed || busy) 0 else quiet + 1
            Thread.sleep(if (busy) 20 else 5)
        }
        return this
    }

    /** Moves what scrolls on its own (a pager turning to a tab) a frame on, as drawing the frame would. */
    private fun scroll(view: View) {
        view.computeScroll()
        if (view is ViewGroup) for (i in 0 until view.childCount) scroll(view.getChildAt(i))
    }

    /** Draws the top window as the display would at this frame (into a picture, not rasterised): view animations move on and end. */
    private fun draw(root: View) {
        val info = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root) ?: return
        info.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(info, android.os.SystemClock.uptimeMillis())
        val picture = android.graphics.Picture()
        root.draw(picture.beginRecording(root.width, root.height))
        picture.endRecording()
    }

    /** Lets [ms] of the phone's time pass. */
    fun wait(ms: Long): Phone {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        return settle()
    }

    fun back(): Phone {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        return settle()
    }

    /** Taps the view with that id name or showing that text (the [nth] of those found), as a finger on it would. */
    fun tap(target: String, nth: Int = 0): Phone {
        var view: View? = find(target).getOrNull(nth) ?: throw IllegalArgumentException("no view '$target' on ${screen()}")
        while (view != null) {
            val parent = view.parent
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(view)
                parent.performItemClick(view, position, parent.getItemIdAtPosition(position))
                break
            }
            if (view.hasOnClickListeners() || (view.isClickable && view !is ViewGroup)) {
                view.performClick()
                break
            }
            view = parent as? View
        }
        if (view == null) touch(find(target)[nth], 0f, 0f) // nothing tappable around it: a finger on its middle
        return settle()
    }

    /** Drags a finger across the view with that id name or text: up (to see more of a list), down (to pull it), left or right. */
    fun swipe(target: String, way: String): Phone {
        val dx = when (way) { "left" -> -0.8f; "right" -> 0.8f; else -> 0f }
        val dy = when (way) { "up" -> -0.8f; "down" -> 0.8f; else -> 0f }
        touch(find(target).firstOrNull() ?: throw IllegalArgumentException("no view '$target' on ${screen()}"), dx, dy)
        return settle()
    }

    private fun touch(view: View, dx: Float, dy: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width * (0.5f - dx / 2)
        val y = at[1] + view.height * (0.5f - dy / 2)
        val start = android.os.SystemClock.uptimeMillis()
        fun send(action: Int, i: Int) = android.view.MotionEvent.obtain(start, start + i * 30L, action, x + view.width * dx * i / 10,
            y + view.height * dy * i / 10, 0).also { view.rootView.dispatchTouchEvent(it) }.recycle()
        send(android.view.MotionEvent.ACTION_DOWN, 0)
        if (dx != 0f || dy != 0f) for (i in 1..10) send(android.view.MotionEvent.ACTION_MOVE, i)
        send(android.view.MotionEvent.ACTION_UP, if (dx != 0f || dy != 0f) 10 else 0)
    }

    fun type(target: String, text: String): Phone {
        val view = find(target).firstOrNull() as? TextView ?: throw IllegalArgumentException("no input '$target' on ${screen()}")
        view.requestFocus()
        view.text = text
        return settle()
    }

    /** The views that have the id name [target] or show the text [target], the top window first. */
    fun find(target: String): List<View> {
        val id = app.resources.getIdentifier(target, "id", app.packageName)
        val all = roots().flatMap { shown(it) }
        val byId = if (id != 0) all.filter { it.id == id } else emptyList()
        if (byId.isNotEmpty()) return byId
        val texts = all.filterIsInstance<TextView>()
        return texts.filter { it.text.toString() == target }.ifEmpty { texts.filter { it.text.toString().contains(target) } }
    }

    /** The windows shown: dialogs and pop-ups above the top activity, then the activity. */
    fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val views = (field.get(instance) as List<View>).toList()
        val covered = stack.dropLast(1).map { it.controller.get().window.decorView }
        return views.filter { v -> covered.none { it === v } && v.isShown }.reversed()
    }

    /** The views shown in a window: visible, and not beside the screen (as the other pages of a pager are). */
    private fun shown(view: View): List<View> {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        if (view.visibility != View.VISIBLE || at[0] >= view.rootView.width || at[0] + view.width <= 0) return emptyList()
        val out = arrayListOf(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) out += shown(view.getChildAt(i))
        return out
    }

    fun texts(): List<String> = roots().reversed().flatMap { shown(it) }.filterIsInstance<TextView>()
        .map { if (it is EditText && it.text.isEmpty()) "[${it.hint ?: ""}]" else it.text.toString() }
        .filter { it.isNotBlank() }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() // utilcode's toasts carry a view

    fun screen(): String = "activity: ${if (stack.isEmpty()) "(none)" else activity.javaClass.simpleName}\n" +
        "texts: ${texts().joinToString(" | ")}\ntoast: ${toast() ?: ""}"

    /** Draws the top window into a PNG file. */
    fun shot(file: File): Phone {
        val root = roots().first()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return this
    }
}
