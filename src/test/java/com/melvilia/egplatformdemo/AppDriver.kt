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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.random.asKotlinRandom

/**
 * Runs the demo app as Android would under Robolectric: the manifest's Application (MyApp) and
 * launcher activity (MainView), then every activity the app starts, against the stand-in platform
 * server. Steps act on views by their id names or texts; after each one the app settles (main
 * looper idle, network answered). Nothing here knows a screen.
 */
class AppDriver {
    val server: PlatformServer = PlatformServer.start()
    /** The threads there were before the app started (the JVM's, the test runner's, the server's listener). */
    private val baseline: Set<Thread> = Thread.getAllStackTraces().keys
    private val live = mutableListOf<ActivityController<out Activity>>()
    /** Who started each activity, with the intent it was started with, to hand back its result. */
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()
    private var lastToast: CharSequence? = null
    /** How far the clock may move on as the app settles after each step ("settle <ms>"). */
    private var stepMs = 4000L
    /** What the app asked other apps to open (intents naming no class here, e.g. a browser's URL). */
    val opened = mutableListOf<String>()
    /** The last intent the app sent to another app, which nothing here runs. */
    var otherAppIntent: Intent? = null

    init {
        // Frames move the clock on themselves unless a run asks for "frames paused".
        ShadowChoreographer.setPaused(false)
        // The platform keeps its session in static objects, which outlive one run of the app.
        Global.isSessionInitialized = false
        Global.eventTracker = null
        ShadowGlobalRandom.seeds = null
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
            // Like a finger, a tap does nothing on a disabled view.
            "tap" -> if (args[0].startsWith("\"")) tapText(args[0].trim('"')) else view(args[0], args.getOrNull(1)?.toInt() ?: 0).let { if (it.isEnabled) it.performClick() }
            // "tap?": the same where that view shows, else nothing (a card a round may or may not bring).
            "tap?" -> views(args[0]).firstOrNull()?.let { if (it.isEnabled) it.performClick() }
            "touch" -> gesture(view(args[0]), listOf(args[1].toFloat() to args[2].toFloat()))
            "drag" -> gesture(view(args[0]), drag(args[1].toFloat(), args[2].toFloat(), args[3].toFloat(), args[4].toFloat()))
            // "path": a finger down at the first point, moving through each next one, up at the last.
            "path" -> gesture(view(args[0]), args.drop(1).map { it.toFloat() }.chunked(2).map { it[0] to it[1] })
            "scroll" -> ((view(args[0]) as androidx.recyclerview.widget.RecyclerView).layoutManager as androidx.recyclerview.widget.LinearLayoutManager)
                .scrollToPositionWithOffset(args[1].toInt(), 0)
            "back" -> (current as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
            // "away": the app goes to the background and comes back (restart() runs onRestart and onStart).
            "away" -> live.last().pause().stop().restart().resume()
            "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(args[0].toLong()))
            // "frames paused": frames come only as the clock moves on (settle, wait), as on a
            // display, for screens with an endless animation, which otherwise keeps the looper
            // busy for ever (each frame moves the clock itself). "frames auto" goes back.
            "frames" -> ShadowChoreographer.setPaused(args[0] == "paused")
            "sleep" -> sleep(args[0].toLong())
            "qualifiers" -> {
                RuntimeEnvironment.setQualifiers(args[0])
                val controller = live.last()
                controller.configurationChange(RuntimeEnvironment.getApplication().resources.configuration)
                // An activity recreated for the change is not yet attached to its window.
                if (!controller.get().window.decorView.isAttachedToWindow) controller.visible()
            }
            "shot" -> shot(args[0])
            "seed" -> seedRandom(args[0].toLong())
            "settle" -> stepMs = args[0].toLong()
            else -> throw IllegalArgumentException("unknown step: $line")
        }
        settle(stepMs)
        return true
    }

    /**
     * Lets the app run until the main looper is idle and its other threads have been idle for a
     * while of real time: no request open at the server, no request waiting in a Volley queue, no
     * thread of the app's running. While they work the clock stands still; otherwise the main
     * looper's clock moves on in 50 ms steps, at most maxMs in all, so animations and delayed work
     * finish.
     */
    fun settle(maxMs: Long = 4000) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + 60_000_000_000L
        // A thread that never rests (a game's loop) holds the clock for 10 s at most.
        val busyUntil = System.nanoTime() + 10_000_000_000L
        var advanced = 0L
        var quietSince = System.nanoTime()
        var maxedSince = System.nanoTime()
        while (System.nanoTime() < deadline) {
            looper.idle()
            val started = startActivities()
            finishActivities()
            drawFrame()
            val busy = (server.inFlight() > 0 || appThreadsBusy()) && System.nanoTime() < busyUntil
            val next = looper.nextScheduledTaskTime
            // With frames paused, a frame the display owes (an animation running) is work to come.
            val frame = ShadowChoreographer.getNextVsyncTimeNanos() / 1_000_000 > SystemClock.uptimeMillis()
            val soon = frame || next != Duration.ZERO && next.toMillis() - SystemClock.uptimeMillis() < 1000
            // Delayed work may start requests on other threads as it runs: the quiet time starts after it.
            if (busy || started || !looper.isIdle || (soon && advanced < maxMs)) quietSince = System.nanoTime()
            val quietMs = (System.nanoTime() - quietSince) / 1_000_000
            if (quietMs >= 500 && (!soon || advanced >= maxMs)) break
            // Once the clock has moved maxMs, a real-time timer posting to the main thread (a game's
            // java.util.Timer) does not hold the step: 500 ms of real time with no thread at work.
            if (advanced < maxMs || busy || started) maxedSince = System.nanoTime()
            else if (System.nanoTime() - maxedSince >= 500_000_000L) break
            Thread.sleep(10)
            if (!busy && advanced < maxMs && (soon || quietMs < 500)) {
                looper.idleFor(Duration.ofMillis(50))
                advanced += 50
            }
        }
    }

    /**
     * Lets ms of real time pass with the app running, its clock moving with it: for clocks that run
     * on real time (java.util.Timer), which wait does not move.
     */
    fun sleep(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            startActivities()
            finishActivities()
            drawFrame()
            Thread.sleep(20)
        }
    }

    /** A thread of the app's is running, or a Volley queue holds a request no thread has taken yet. */
    private fun appThreadsBusy(): Boolean = Thread.getAllStackTraces().keys.any { t ->
        // Native graphics' render thread waits in native code, which Java reports as RUNNABLE.
        if (t in baseline || t === Thread.currentThread() || t.name == "RenderThread") return@any false
        if (t.state == Thread.State.RUNNABLE) return@any true
        var c: Class<*>? = t.javaClass
        while (c != null && c != Thread::class.java) {
            for (f in c.declaredFields) if (java.util.Queue::class.java.isAssignableFrom(f.type)) {
                f.isAccessible = true
                if ((f.get(t) as? java.util.Queue<*>)?.isEmpty() == false) return@any true
            }
            c = c.superclass
        }
        false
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
            // An intent for another app (no component here, e.g. a Custom Tab or an sms: view) is only recorded.
            if (intent.component == null) { otherAppIntent = intent; opened.add(intent.dataString ?: intent.action.orEmpty()); continue }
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
                // As on Android, the activity on top pauses (finishing or not) before the next one resumes.
                caller?.let { if (isResumed(it.get())) runCatching { it.pause() } }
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
            if (isResumed(c.get())) runCatching { c.pause() }
            runCatching { c.stop() }
            runCatching { c.destroy() }
            // An activity started for a result hands it back to its caller as it finishes.
            callers.remove(c.get())?.let { (caller, intent) ->
                val done = shadowOf(c.get())
                if (!caller.isDestroyed) runCatching { shadowOf(caller).receiveResult(intent, done.resultCode, done.resultIntent) }
            }
            // The activity now on top comes back, unless it is already running (then a second
            // onResume would be one Android never makes).
            live.lastOrNull()?.let { if (!it.get().isFinishing && !isResumed(it.get())) runCatching { it.resume() } }
        }
    }

    private fun isResumed(a: Activity) =
        (a as? androidx.lifecycle.LifecycleOwner)?.lifecycle?.currentState == androidx.lifecycle.Lifecycle.State.RESUMED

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

    /** "a|b": the first visible view showing any of them (a right answer among those a game may ask). */
    private fun tapText(text: String) {
        val texts = text.split('|')
        val v = roots().firstNotNullOfOrNull { r -> visible(r).firstOrNull { it is TextView && it.text.toString() in texts } }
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

    /**
     * Makes the app's random draws repeat from run to run: Collections.shuffle(list) (Kotlin's
     * MutableList.shuffle) and Kotlin's Random.Default ((a..b).random()) each draw from one shared
     * Random, which this replaces with a seeded one, and Global.getRandom's seeds come from another
     * (ShadowGlobalRandom).
     */
    private fun seedRandom(seed: Long) {
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val field = java.util.Collections::class.java.getDeclaredField("r")
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), java.util.Random(seed))
        val kotlinDefault = kotlin.random.Random::class.java.getDeclaredField("defaultRandom")
        unsafe.putObject(unsafe.staticFieldBase(kotlinDefault), unsafe.staticFieldOffset(kotlinDefault), java.util.Random(seed).asKotlinRandom())
        ShadowGlobalRandom.seeds = java.util.Random(seed)
    }

    private fun shot(name: String) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/shots").mkdirs()
        FileOutputStream(File("target/shots/$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun screen(): String = current.javaClass.simpleName

    private var reportedCounts: Map<String, Int> = emptyMap()

    /** The current activity's name, a toast if a new one showed, the requests the stand-in answered since, and the texts on screen. */
    fun report(): String {
        val counts = server.requestCounts()
        val sent = counts.filter { (path, n) -> n > (reportedCounts[path] ?: 0) }.keys
        reportedCounts = counts
        val sentLine = if (sent.isEmpty()) "" else "\n  to the server: ${sent.joinToString(" ")}"
        val toast = ShadowToast.getTextOfLatestToast()
        val toastLine = if (toast != null && toast != lastToast) "\n  toast: $toast" else ""
        lastToast = toast
        val other = otherAppIntent?.let { i ->
            "\n  to another app: ${i.action} ${i.data}" + i.extras?.keySet().orEmpty().joinToString("") { " $it=${i.extras!!.get(it)}" }
        }.orEmpty()
        otherAppIntent = null
        val ids = roots().flatMap { r -> visible(r).filterIsInstance<TextView>().filter { it.text.isNotBlank() }.toList() }
        return "== ${screen()}$toastLine$other$sentLine\n" + ids.joinToString("\n") { v ->
            val name = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
            "  ${if (name.isEmpty()) "" else "[$name] "}${v.text}"
        }
    }
}
