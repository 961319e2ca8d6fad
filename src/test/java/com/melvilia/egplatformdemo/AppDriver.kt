package com.melvilia.egplatformdemo

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.melvilia.egplatform.Global
import com.melvilia.stubs.PlatformServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the demo app as Android would under Robolectric: the manifest's Application (MyApp) and
 * launcher activity (MainView), then every activity the app starts, against the stand-in platform
 * server. Steps act on views by their id names or texts; after each one the app settles (main
 * looper idle, network answered). Nothing here knows a screen.
 */
class AppDriver {
    val server: PlatformServer = PlatformServer.start()
    private val live = mutableListOf<ActivityController<out Activity>>()
    /** Who started each activity, with the intent it was started with, to hand back its result. */
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()
    private var lastToast: CharSequence? = null

    init {
        // Frames come as the clock moves on, as on a device; unpaused, each frame moves the clock
        // on itself, and a long animation runs to its end within one idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // The platform keeps its session in static objects, which outlive one run of the app.
        Global.isSessionInitialized = false
        Global.eventTracker = null
        // A host app sets these before it initializes the platform.
        Global.apiEndPoint = server.apiEndPoint()
        Global.eventsEndPoint = server.eventsEndPoint()
        Global.assetURL = server.assetURL()
        // Android creates the manifest's content providers at start-up; Robolectric only on use.
        val app = RuntimeEnvironment.getApplication()
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (p in providers) Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider::class.java), p.authority)
        live.add(Robolectric.buildActivity(MainView::class.java).setup())
        settle()
    }

    val current: Activity get() = live.last().get()

    fun close() {
        for (c in live.reversed()) runCatching { c.pause().stop().destroy() }
        live.clear()
        runCatching { server.stop() }
    }

    /** One line of a steps file. Returns false for a blank line or a comment. */
    fun step(line: String): Boolean {
        val words = Regex("\"[^\"]*\"|\\S+").findAll(line.trim()).map { it.value }.toList()
        if (words.isEmpty() || words[0].startsWith("#")) return false
        val args = words.drop(1)
        when (words[0]) {
            "type" -> (view(args[0]) as EditText).setText(line.trim().split(Regex("\\s+"), 3).getOrElse(2) { "" })
            "submit" -> (view(args[0]) as TextView).let { it.onEditorAction(it.imeOptions and EditorInfo.IME_MASK_ACTION) }
            "tap" -> if (args[0].startsWith("\"")) tapText(args[0].trim('"')) else view(args[0], args.getOrNull(1)?.toInt() ?: 0).performClick()
            "touch" -> gesture(view(args[0]), listOf(args[1].toFloat() to args[2].toFloat()))
            "drag" -> gesture(view(args[0]), drag(args[1].toFloat(), args[2].toFloat(), args[3].toFloat(), args[4].toFloat()))
            "back" -> (current as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
            "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(args[0].toLong()))
            "qualifiers" -> {
                RuntimeEnvironment.setQualifiers(args[0])
                val controller = live.last()
                controller.configurationChange(RuntimeEnvironment.getApplication().resources.configuration)
            }
            "shot" -> shot(args[0])
            else -> throw IllegalArgumentException("unknown step: $line")
        }
        settle()
        return true
    }

    /**
     * Lets the app run until the main looper is idle and no request has been open for a while of
     * real time (the app's network and file work runs on other threads). The main looper's clock
     * moves on in 50 ms steps, at most maxMs in all, so animations and delayed work finish.
     */
    fun settle(maxMs: Long = 4000) {
        val looper = shadowOf(Looper.getMainLooper())
        var advanced = 0L
        var quietSince = System.nanoTime()
        while (advanced < maxMs) {
            looper.idle()
            val started = startActivities()
            finishActivities()
            drawFrame()
            if (server.inFlight() > 0 || started || !looper.isIdle) quietSince = System.nanoTime()
            val quietMs = (System.nanoTime() - quietSince) / 1_000_000
            val next = looper.nextScheduledTaskTime
            val soon = next != Duration.ZERO && next.toMillis() - SystemClock.uptimeMillis() < 1000
            if (quietMs >= 300 && !soon) break
            Thread.sleep(20)
            if (soon || quietMs < 300) {
                looper.idleFor(Duration.ofMillis(50))
                advanced += 50
            }
        }
    }

    private var frame: Bitmap? = null

    /** Draws the screen once, as the display would: view animations move on only as they are drawn. */
    private fun drawFrame() {
        val root = current.window.decorView
        if (root.width == 0 || root.height == 0) return
        val bitmap = frame?.takeIf { it.width == root.width && it.height == root.height }
            ?: Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { frame = it }
        // A frame's drawing time, which view animations read, is set by the window as it draws.
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)
        attachInfo?.javaClass?.getDeclaredField("mDrawingTime")?.apply { isAccessible = true }?.setLong(attachInfo, SystemClock.uptimeMillis())
        root.draw(Canvas(bitmap))
    }

    private fun startActivities(): Boolean {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started = false
        while (true) {
            val intent = app.nextStartedActivity ?: break
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                for (c in live.toList()) if (!c.get().isFinishing) c.get().finish()
            }
            val existing = live.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }
            if (existing != null && intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                live.remove(existing); live.add(existing)
                existing.newIntent(intent).resume()
            } else {
                val caller = live.lastOrNull()
                caller?.let { if (!it.get().isFinishing) runCatching { it.pause() } }
                val controller = Robolectric.buildActivity(cls, intent).setup()
                caller?.let { callers[controller.get()] = it.get() to intent }
                live.add(controller)
            }
            started = true
        }
        return started
    }

    private fun finishActivities() {
        for (c in live.toList()) if (c.get().isFinishing && live.size > 1 || c.get().isDestroyed) {
            live.remove(c)
            runCatching { c.pause().stop().destroy() }
            // An activity started for a result hands it back to its caller as it finishes.
            callers.remove(c.get())?.let { (caller, intent) ->
                val done = shadowOf(c.get())
                if (!caller.isDestroyed) runCatching { shadowOf(caller).receiveResult(intent, done.resultCode, done.resultIntent) }
            }
            // The one below comes back to the front, unless it is resumed already (it was just started).
            live.lastOrNull()?.let {
                val resumed = (it.get() as? androidx.lifecycle.LifecycleOwner)?.lifecycle?.currentState == androidx.lifecycle.Lifecycle.State.RESUMED
                if (!it.get().isFinishing && !resumed) runCatching { it.resume() }
            }
        }
    }

    /** The roots that show: the open dialogs over the current activity's window. */
    private fun roots(): List<View> {
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { (it as Dialog).window!!.decorView }
        return dialogs.reversed() + current.window.decorView
    }

    private fun visible(root: View): Sequence<View> = sequence {
        if (!root.isShown) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(visible(root.getChildAt(i)))
    }

    fun views(idName: String): List<View> {
        val id = current.resources.getIdentifier(idName, "id", current.packageName)
        require(id != 0) { "no id named $idName" }
        return roots().flatMap { visible(it).filter { v -> v.id == id }.toList() }
    }

    fun view(idName: String, n: Int = 0): View =
        views(idName).getOrNull(n) ?: throw AssertionError("no visible view $idName[$n] on ${screen()}")

    /** The text of one view. */
    fun texts(v: View): String = (v as TextView).text.toString()

    fun texts(): List<String> = roots().flatMap { r ->
        visible(r).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }.toList()
    }

    private fun tapText(text: String) {
        val v = roots().firstNotNullOfOrNull { r -> visible(r).firstOrNull { it is TextView && it.text.toString() == text } }
            ?: throw AssertionError("no visible text \"$text\" on ${screen()}")
        v.performClick()
    }

    private fun drag(x1: Float, y1: Float, x2: Float, y2: Float) = (0..10).map { x1 + (x2 - x1) * it / 10 to y1 + (y2 - y1) * it / 10 }

    private fun gesture(v: View, points: List<Pair<Float, Float>>) {
        val down = SystemClock.uptimeMillis()
        val loc = IntArray(2).also { v.getLocationInWindow(it) }
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(down, down + i * 16L, action, x + loc[0], y + loc[1], 0)
            v.rootView.dispatchTouchEvent(event)
            event.recycle()
            drawFrame()
            if (points.size == 1) {
                val up = MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_UP, x + loc[0], y + loc[1], 0)
                v.rootView.dispatchTouchEvent(up); up.recycle()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    private fun shot(name: String) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/shots").mkdirs()
        FileOutputStream(File("target/shots/$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun screen(): String = current.javaClass.simpleName

    /** The current activity's name, a toast if a new one showed, and the texts on screen. */
    fun report(): String {
        val toast = ShadowToast.getTextOfLatestToast()
        val toastLine = if (toast != null && toast != lastToast) "\n  toast: $toast" else ""
        lastToast = toast
        val ids = roots().flatMap { r -> visible(r).filterIsInstance<TextView>().filter { it.text.isNotBlank() }.toList() }
        return "== ${screen()}$toastLine\n" + ids.joinToString("\n") { v ->
            val name = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
            "  ${if (name.isEmpty()) "" else "[$name] "}${v.text}"
        }
    }
}
