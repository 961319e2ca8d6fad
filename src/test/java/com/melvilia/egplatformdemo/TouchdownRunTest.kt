package com.melvilia.egplatformdemo

import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.touchdown_run.EGTRGLSurfaceView
import com.melvilia.egplatform.game.touchdown_run.EGTRGameObj
import com.melvilia.egplatform.game.touchdown_run.EGTouchdownRun.ObjType
import com.melvilia.egplatform.game.touchdown_run.EGTouchdownRun.State
import com.melvilia.egplatform.game.touchdown_run.EGTouchdownRunView
import com.melvilia.egplatform.utils.EGPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Touchdown Run (game 11). The game runs in its GL view's renderer, whose frames the
 * stand-in GL thread (stubs/java/com/melvilia/stubs/GLThreadStandIn.java) draws every 16 ms of the
 * app's clock. The rules tests hold the frames (the view's own onPause) while they set the field,
 * then let a few frames run.
 */
@RunWith(RobolectricTestRunner::class)
class TouchdownRunTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private val gv get() = (app.current as EGTouchdownRunView).gameView
    private fun field(name: String) = EGTRGLSurfaceView::class.java.getDeclaredField(name).apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST") private fun <T> get(name: String): T = field(name).get(gv) as T
    private val runner get() = get<EGTRGameObj>("runner")
    private val lane get() = get<Float>("runnerXPos")
    private fun text(id: String) = app.texts(app.view(id))
    private fun stats() = app.server.player("demo1").game(11)

    /** The game list, Touchdown Run's card, its title screen, Play and the tutorial. */
    private fun openGame() {
        app.step("type textField demo1")
        app.step("tap launchButton")
        until("the game list") { app.views("tableView").isNotEmpty() }
        app.step("scroll tableView 10")
        app.views("promoButton").first { textsUnder(it.parent as ViewGroup).contains("Dodge the defenders and run it into the end zone.") }.performClick()
        // The zip holds 120 images: the first run in a JVM takes a while.
        until("the title screen, with the game's files", 120000) {
            app.views("playButton").isNotEmpty() && File(app.current.filesDir, "egplatform/11/asset_url.txt").exists()
        }
        app.step("tap playButton")
        assertEquals(11, GameLaunchContext.game.gameId)
        until("the tutorial") { app.views("tutButton").isNotEmpty() }
        app.step("tap tutButton")
        assertFalse(EGPrefs.getBoolean("td_show_tutorial", true))
    }

    private fun textsUnder(v: android.view.View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is ViewGroup -> v.children.flatMap { textsUnder(it) }.toList()
        else -> emptyList()
    }

    private fun until(what: String, maxMs: Long = 30000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + maxMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what on ${app.screen()}")
            app.settle(100)
        }
    }

    /** Frames run for ms of the app's clock (until cond holds, if given), then are held again. */
    private fun frames(ms: Long, cond: () -> Boolean = { false }) {
        gv.onResume()
        var left = ms
        while (left > 0 && !cond()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); left -= 16 }
        gv.onPause()
    }

    /** From the daily challenge card to the runner in lane 2, play on, the frames held. */
    private fun play() {
        openGame()
        app.view("continueButton").performClick()
        frames(5000) { gv.appState == State.Play }
        assertEquals(State.Play, gv.appState)
    }

    /** Takes every defender and marker off the field. */
    private fun clearField() {
        for (o in get<List<EGTRGameObj>>("gameObjects")) if (o.type != ObjType.Runner) o.isHidden = true
    }

    /** Puts a piece from the pool dx / dy px from the runner. */
    private fun put(type: ObjType, dx: Float, dy: Float): EGTRGameObj {
        val o = get<List<EGTRGameObj>>("gameObjects").first { it.isHidden && it.type != ObjType.Runner }
        o.type = type
        o.isHidden = false
        o.passedRunner = false
        o.slideSpeed = 0f
        o.direction = 1f
        o.leftPos = 1f
        o.rightPos = 5f
        o.position.x = runner.position.x + dx
        o.position.y = runner.position.y + dy
        return o
    }

    /** Lane n's x, as the game lays out its five lanes. */
    private fun laneX(n: Int): Float = get<Float>("runnerSize").let { n.toFloat() * (it * 0.5f) + it * 0.25f }

    @Test fun aRunEndsInATackleSavesTheStatsAndQuitReturnsToTheTitle() {
        openGame()
        assertTrue(app.texts().contains("DAILY CHALLENGE"))
        app.step("tap continueButton")
        app.step("drag gameOuterView 60 300 260 300")
        // The runner stays in its lane until a defender tackles it; a touchdown's placard waits for a tap.
        until("the tackle and the saved stats", 120000) {
            if (gv.appState == State.Touchdown) app.step("touch gameOuterView 100 300")
            app.server.requestCount("/saveStats") == 1
        }
        assertTrue(Global.isGameOver)
        assertEquals(gv.gameScore, stats().stats.getInt("best_score"))
        assertEquals(gv.numTouchdowns, stats().stats.getInt("most_tds"))
        assertTrue(gv.gameScore > 0)
        until("the end screen") {
            if (app.views("dailyHeader").isNotEmpty()) app.step("tap continueButton")
            app.views("quitGameButton").isNotEmpty()
        }
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun aSwipeOfOver150pxMovesTheRunnerOneLaneWithinTheFiveAndThePauseQuits() {
        play()
        assertEquals(2f, lane)
        app.step("drag gameOuterView 60 300 260 300")
        assertEquals(3f, lane)
        // 100 px is too short a swipe.
        app.step("drag gameOuterView 60 300 160 300")
        assertEquals(3f, lane)
        app.step("drag gameOuterView 60 300 260 300")
        app.step("drag gameOuterView 60 300 260 300")
        assertEquals(4f, lane)
        clearField()
        frames(1000)
        assertEquals(laneX(4), runner.position.x)
        repeat(5) { app.step("drag gameOuterView 260 300 60 300") }
        assertEquals(0f, lane)
        clearField()
        frames(2000)
        assertEquals(laneX(0), runner.position.x)
        assertEquals(State.Play, gv.appState)

        // The pause screen: its switches write the game's prefs; Quit goes back to the title screen.
        app.step("tap pauseButton")
        assertTrue(app.texts().contains("PAUSED"))
        app.step("tap pauseSwitch 0")
        assertFalse(EGPrefs.getBoolean("td_sound", true))
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun aBlockerBesideTheRunnerPassesButASliderReachesFurtherAndTackles() {
        play()
        clearField()
        val dp16 = Global.getDP(16).toFloat()
        val blocker = put(ObjType.Blocker, dp16, -Global.getDP(40).toFloat())
        frames(2000) { blocker.passedRunner }
        assertTrue(blocker.passedRunner)
        assertEquals(State.Play, gv.appState)
        assertFalse(Global.isGameOver)

        clearField()
        val slider = put(ObjType.Slider, dp16, -Global.getDP(40).toFloat())
        frames(2000) { gv.appState != State.Play }
        assertEquals(State.Tackled, gv.appState)
        assertEquals(4, get<Int>("tackledBy"))
        assertTrue(Global.isGameOver)
        assertFalse((app.current as EGTouchdownRunView).isPausable)
        assertEquals(slider.position.x, runner.position.x)
    }

    @Test fun markersPayByStreakTheTargetBringsATouchdownAndTheNextTargetGrows() {
        play()
        assertEquals("0 of 3", text("markerValue"))
        for ((n, score) in listOf(100, 300, 600).withIndex()) {
            clearField()
            put(ObjType.Pickup, 0f, -Global.getDP(10).toFloat())
            frames(100)
            assertEquals(score, gv.gameScore)
            assertEquals("${n + 1} of 3", text("markerValue"))
        }
        // No more defenders come: the end zone scrolls in and the runner rushes in.
        clearField()
        frames(120000) { gv.appState == State.Touchdown }
        assertEquals(State.Touchdown, gv.appState)
        assertEquals(1600, gv.gameScore)
        assertEquals("1", text("tdValue"))

        // A tap takes the placard away; the next run keeps the score and needs four markers.
        app.step("touch gameOuterView 100 300")
        frames(5000) { gv.appState == State.Play }
        assertEquals(State.Play, gv.appState)
        assertEquals("0 of 4", text("markerValue"))
        assertTrue(gv.gameScore > 1600)

        // The target by touchdowns so far, one less with a 15-day streak and the perk on.
        val target = EGTRGLSurfaceView::class.java.getDeclaredMethod("getTargetMarkers").apply { isAccessible = true }
        fun targets() = listOf(0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 20).map { gv.numTouchdowns = it; target.invoke(gv) as Int }
        assertEquals(listOf(3, 4, 5, 6, 7, 7, 8, 9, 9, 10, 10), targets())
        GameLaunchContext.userGame.currentStreak = 15
        assertEquals(listOf(2, 3, 4, 5, 6, 6, 7, 8, 8, 9, 9), targets())
        EGPrefs.setBoolean("td_streak_perk", false)
        assertEquals(listOf(3, 4, 5, 6, 7, 7, 8, 9, 9, 10, 10), targets())
    }
}
