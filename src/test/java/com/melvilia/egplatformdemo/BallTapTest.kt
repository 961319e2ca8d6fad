package com.melvilia.egplatformdemo

import android.graphics.RectF
import com.melvilia.egplatform.game.ball_tap.EGBTObstacle
import com.melvilia.egplatform.game.ball_tap.EGBTPlayer
import com.melvilia.egplatform.game.ball_tap.EGBTSurfaceView
import com.melvilia.egplatform.game.ball_tap.EGBallTap
import com.melvilia.egplatform.game.ball_tap.EGBallTap.ObstacleType
import com.melvilia.egplatform.game.ball_tap.EGBallTapView
import com.melvilia.egplatform.utils.EGPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.cos
import kotlin.math.sin

/**
 * Ball Tap (game 10): a round from the title screen to game over, and the rules it rests
 * on: the colour match at an obstacle, the level table, the points for obstacles and logos with the
 * streak perk, game over. The surface draws on the Choreographer, so frames run paused (they come
 * as the clock moves on); the rules tests reach the surface's own private parts by reflection.
 */
@RunWith(RobolectricTestRunner::class)
class BallTapTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private val view get() = app.current as EGBallTapView
    private val surface get() = view.gameView

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(name: String): T =
        EGBTSurfaceView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(surface) as T

    private fun call(name: String, vararg args: Any?): Any? =
        EGBTSurfaceView::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(surface, *args)

    private val player get() = field<EGBTPlayer>("player")
    private val obstacles get() = field<MutableList<EGBTObstacle>>("obstacles")
    private val colors get() = field<MutableList<Int>>("colorHexes")
    private fun state() = field<Enum<*>>("appState").name
    private fun text(id: String) = app.texts(app.view(id))

    /** Runs the app (main looper and frames) until the condition holds. */
    private fun until(what: String, maxMs: Long = 60000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + maxMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what on ${app.screen()}")
            app.settle(100)
        }
    }

    /** The game list, Ball Tap's title screen, Play, the tutorial, the daily card, level 1 waiting for a tap. */
    private fun openLevel1() {
        app.step("frames paused")
        app.step("type textField demo1")
        app.step("tap launchButton")
        app.step("scroll tableView 9")
        app.step("tap promoButton 0")
        app.step("tap playButton")
        app.step("tap tutButton")
        app.step("tap continueButton")
        until("level 1") { app.screen() == "EGBallTapView" && view.isPausable && state() == "Wait" }
        assertEquals("1", text("lvlValue"))
        // Only short settles from here: the ball falls while the clock moves on.
        app.step("settle 100")
    }

    private fun stats() = app.server.player("demo1").game(10).stats

    /** Game over: the panel, the saved stats (the round's score), the end view, Quit to the title screen. */
    private fun endAndQuit() {
        app.step("settle 4000")
        assertEquals("End", state())
        until("saved stats") { app.server.requestCount("/saveStats") == 1 }
        assertEquals(text("scoreValue").replace(",", "").toInt(), stats().getInt("best_score"))
        assertEquals(1, stats().getInt("highest_level"))
        until("the end view") { app.views("quitGameButton").isNotEmpty() }
        app.step("tap quitGameButton")
        until("the title screen") { app.screen() == "EGGameTitleView" }
    }

    @Test fun aTapBouncesTheBallAndFallingOffEndsTheRoundWithItsStatsSaved() {
        openLevel1()
        assertEquals("0/2", text("starsValue"))
        val y = player.position.y
        app.step("touch gameOuterView 160 300")
        assertEquals("Play", state())
        assertTrue(player.position.y < y)
        // No more taps: the ball falls off the bottom (or meets a wrong colour) and the round ends.
        endAndQuit()
    }

    /** A new circle at angle 0; its arc i (clockwise from 3 o'clock, 90 degrees each) has colour i. */
    private fun circle(): EGBTObstacle {
        call("addCircle")
        return obstacles.last { it.type == ObstacleType.Circle }.also { it.angle = 0f }
    }

    /** The point of the circle's stroke at that angle, in its bitmap. */
    private fun onStroke(c: EGBTObstacle, degrees: Double): Pair<Float, Float> {
        val r = (c.bitmap.width - surface.getBallTap().strokeW) / 2
        val rad = Math.toRadians(degrees)
        return (c.bitmap.width / 2 + r * cos(rad)).toFloat() to (c.bitmap.height / 2 + r * sin(rad)).toFloat()
    }

    @Test fun theBallPassesOnlyItsOwnColourAndAWrongColourEndsTheGame() {
        openLevel1()
        val c = circle()
        fun passes(p: Pair<Float, Float>): Boolean {
            val x = c.position.x + p.first
            val y = c.position.y + p.second
            return call("isSameColor", c, RectF(x - 1, y - 1, x + 1, y + 1)) as Boolean
        }
        player.hexColor = colors[0]
        assertTrue(passes(onStroke(c, 45.0)))
        assertFalse(passes(onStroke(c, 135.0)))
        // The hollow middle is no colour.
        assertTrue(passes(c.bitmap.width / 2f to c.bitmap.height / 2f))
        // Turned 90 degrees clockwise, arc 3 lies where arc 0 was.
        c.angle = 90f
        assertFalse(passes(onStroke(c, 45.0)))
        player.hexColor = colors[3]
        assertTrue(passes(onStroke(c, 45.0)))
        // The ball on the circle's bottom band: on its own colour it goes on; on another, game over.
        c.angle = 0f
        fun ballAt(degrees: Double) {
            val (x, y) = onStroke(c, degrees)
            player.setCenter(android.graphics.PointF(c.position.x + x, c.position.y + y))
            call("checkForCollisions")
        }
        player.hexColor = colors[1]
        ballAt(108.0)
        assertEquals("Wait", state())
        ballAt(72.0)
        assertEquals("End", state())
        assertTrue(obstacles.isEmpty())
        endAndQuit()
    }

    @Test fun eachLevelSetsItsStarsAndObstaclesAndTheLastStarStartsTheNext() {
        val table = EGBallTap()
        // (stars, obstacles between stars): fixed to level 34, then the second cycles 5..10.
        assertEquals(2 to 2, table.getLevelData(1))
        assertEquals(5 to 3, table.getLevelData(10))
        assertEquals(10 to 10, table.getLevelData(33))
        assertEquals(10 to 5, table.getLevelData(35))
        assertEquals(10 to 10, table.getLevelData(40))
        assertEquals(listOf(ObstacleType.Circle, ObstacleType.Square), table.getObstaclePool(1))
        assertFalse(ObstacleType.Cannon in table.getObstaclePool(7))
        assertTrue(ObstacleType.Cannon in table.getObstaclePool(8))

        openLevel1()
        // Level 1: two stars, one after every two obstacles; the finish line at the last; then nothing more.
        repeat(12) { call("addObstacle") }
        val stars = obstacles.filter { it.type == ObstacleType.Star }
        assertEquals(2, stars.size)
        val finish = obstacles.single { it.type == ObstacleType.FinishLine }
        assertEquals(stars[1].center().y, finish.center().y, 0.5f)
        val placed = field<Int>("obstaclesPlaced")
        assertEquals(4, placed)
        call("addObstacle")
        assertEquals(4, field<Int>("obstaclesPlaced"))
        // The stars: the count, then the last one ends the level; the goal panel, then level 2.
        call("hitStar", stars[0])
        assertEquals("1/2", text("starsValue"))
        call("hitStar", stars[1])
        assertEquals("2/2", text("starsValue"))
        assertEquals(1, view.dailyCounters["complete_level"])
        until("level 2") { text("lvlValue") == "2" && state() == "Wait" }
        assertEquals("0/2", text("starsValue"))
        assertEquals(3, field<Int>("obstaclesBetweenStars"))
    }

    @Test fun anObstacleScores1000AndALogoScoresMoreWithTheStreakPerk() {
        openLevel1()
        surface.clearObstacles()
        EGBTSurfaceView::class.java.getDeclaredField("appState").apply { isAccessible = true }.set(surface, EGBallTap.State.Play)
        // The ball's top above a circle's top: passed, once.
        val c = circle()
        player.position.y = c.position.y - 100
        call("checkForPassedObstacle")
        assertEquals("1,000", text("scoreValue"))
        call("checkForPassedObstacle")
        assertEquals("1,000", text("scoreValue"))
        assertEquals(1, view.dailyCounters["pass_circles"])
        assertEquals(1, view.dailyCounters["pass_obstacles"])
        // A logo: 250, x1.2 from a 3-day streak, x1.4 from 15 days, while the streak perk is on.
        val points = listOf(0, 3, 15).map { surface.userGame.currentStreak = it; call("getLogoPoints") as Int }
        assertEquals(listOf(250, 300, 350), points)
        EGPrefs.setBoolean("bt_streak_perk", false)
        assertEquals(250, call("getLogoPoints"))
        EGPrefs.setBoolean("bt_streak_perk", true)
        call("hitPickupLogo", EGBTObstacle().also { it.bitmap = c.bitmap })
        assertEquals("1,350", text("scoreValue"))
        assertEquals(1, view.dailyCounters["collect_logos"])
    }
}
