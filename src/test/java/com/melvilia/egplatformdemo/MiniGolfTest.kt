package com.melvilia.egplatformdemo

import android.graphics.PointF
import com.badlogic.gdx.math.Vector2
import com.melvilia.egplatform.game.mini_golf.EGMGSprite
import com.melvilia.egplatform.game.mini_golf.EGMiniGolf
import com.melvilia.egplatform.game.mini_golf.EGMiniGolfView
import com.melvilia.egplatform.utils.EGPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Mini Golf (game 12), for demo1 (no streak, daily not done). The screen is 320 x 470 px
 * (mdpi): hole 1's tee spans x 122-198 at y 413-438 with the ball on its centre (160, 426). The
 * course's walls and the coffee mug make aimed shots depend on the frame the shot starts, so past
 * the first stroke the tests put the ball where the rules look (the hole, a star) and let the game
 * run from there.
 */
@RunWith(RobolectricTestRunner::class)
class MiniGolfTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /** From the host through the game list, Mini Golf's title screen and tutorial to hole 1, Ready. */
    private fun openHoleOne() {
        // The game's frame loop never rests: frames only as the clock moves on.
        app.step("frames paused")
        app.step("type textField demo1")
        app.step("tap launchButton")
        repeat(4) { app.step("drag tableView 100 300 100 10") }
        app.step("tap promoButton 0")
        app.step("tap playButton")
        app.step("tap tutButton")
        // The daily challenge card, then hole 1's scorecard.
        app.step("tap continueButton")
        assertEquals("1", text("holeValue"))
        app.step("tap continueButton")
        assertEquals(EGMiniGolf.State.Ready, game().gameView.appState)
    }

    private fun game() = app.current as EGMiniGolfView
    private fun text(id: String) = app.texts(app.view(id))
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(name: String): T =
        game().gameView.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(game().gameView) as T
    private fun ball() = field<EGMGSprite>("ball")
    private fun call(name: String): Any? = game().gameView.javaClass.declaredMethods
        .first { it.name == name && it.parameterCount == 0 }.apply { isAccessible = true }.invoke(game().gameView)
    private fun setBall(p: PointF, vx: Float = 0f, vy: Float = 0f) {
        ball().setCenter(p)
        call("syncBallBodyToSprite")
        ball().body!!.linearVelocity = Vector2(vx, vy)
    }

    /** Ends the current hole in that many strokes: the ball drops into the cup, the panel and card follow. */
    private fun sink(strokes: Int) {
        val v = game()
        // Holes 1, 4 and 7 check the cup only in their second section, past a pipe.
        if (v.gameHole in listOf(1, 4, 7)) v.holeSection = 1
        v.gameStrokes = strokes
        setBall(call("getHolePoint") as PointF)
        v.gameView.appState = EGMiniGolf.State.BallMoving
        app.step("wait 4000")
    }

    @Test fun nineHolesToTheEndSaveStatsAndQuit() {
        openHoleOne()
        // The tee's right spot, a swipe to the right to aim, then power by dragging down; release swings.
        app.step("touch gameOuterView 190 425")
        assertEquals(PointF(182f, 423f), ball().center())
        app.step("drag gameOuterView 100 300 160 300")
        assertTrue(field<EGMGSprite>("putter").lastAngle > 185f)
        app.step("drag gameOuterView 182 300 182 370")
        assertEquals("1", text("strokesValue"))
        assertTrue(ball().center().y < 423f)

        val par = game().parArray
        for (hole in 1..9) {
            assertEquals("$hole", text("holeValue"))
            val strokes = if (hole == 1) 1 else par[hole]
            sink(strokes)
            val score = game().totalScore - (1 until hole).sumOf { app.texts(app.view("h${it}Score")).toInt() }
            assertEquals("$strokes", text("h${hole}Strokes"))
            assertEquals("$score", text("h${hole}Score"))
            if (hole < 9) app.step("tap continueButton")
        }
        // Hole 9 loads nothing after it: Continue ends the round.
        assertEquals("9", text("holeValue"))
        assertEquals("${game().totalScore}", text("ttlScore"))
        app.step("tap continueButton")
        app.step("wait 3000")

        assertEquals(1, app.server.requestCount("/saveStats"))
        val player = app.server.player("demo1").game(12)
        assertEquals(game().totalScore, player.stats.getInt("best_score"))
        assertEquals(9, player.achievements.getInt("complete_holes"))
        assertEquals(1, player.achievements.getInt("get_holein1"))
        assertEquals(1, player.achievements.getInt("finish_par_better"))
        // The reward cards, then the end view; Quit returns to the title screen.
        repeat(6) { if (app.views("dailyHeader").isNotEmpty()) app.step("tap continueButton") }
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun aSwipeBackUpAfterPullingBackSwingsToo() {
        openHoleOne()
        app.step("drag gameOuterView 100 300 160 300")
        // Pulled back for power, then swiped up before the finger leaves: the putter swings.
        app.step("path gameOuterView 182 300 182 320 182 340 182 360 182 370 182 360 182 350 182 340")
        app.step("wait 1000")
        assertEquals("1", text("strokesValue"))
    }

    @Test fun holeFiveDoorOpensOnceAllThreeTubsAreHit() {
        openHoleOne()
        repeat(4) { sink(3); app.step("tap continueButton") }
        assertEquals("5", text("holeValue"))
        val sprites = field<List<EGMGSprite>>("allSprites")
        val door = sprites.first { it.body?.userData == "blocker" }
        val tubs = listOf("tub1", "tub2", "tub3").map { name -> sprites.first { it.body?.userData == name } }
        for (tub in tubs) {
            if (tub.hitCount > 0) continue
            // The ball rolls up into the tub from below it (and may bounce on into another).
            setBall(PointF(tub.center().x, tub.bottom() + 20f), 0f, -3f)
            game().gameView.appState = EGMiniGolf.State.BallMoving
            app.step("wait 1000")
            assertTrue(tub.hitCount > 0)
            // The door stays shut until every tub has been hit.
            assertEquals(tubs.any { it.hitCount == 0 }, door.body!!.isActive)
        }
        // The last tub opened the door: its body left the world's collisions and it slid open; the
        // game goes on to the cup and hole 6.
        assertEquals(door.endPos, door.center())
        sink(4)
        app.step("tap continueButton")
        assertEquals("6", text("holeValue"))
    }

    @Test fun holeScoreByStrokesAgainstParWithStreakPerksAndPlacards() {
        openHoleOne()
        val v = game()
        fun score(hole: Int, strokes: Int, streak: Int = 0, perk: Boolean = true): Int {
            v.gameHole = hole; v.gameStrokes = strokes; v.gameScore = 0
            v.gameView.userGame.currentStreak = streak
            EGPrefs.setBoolean("mg_streak_perk", perk)
            call("addScore")
            return v.gameScore
        }
        // Par 3: 1,000 a stroke under par, less 1,000 a stroke over, never below 0.
        assertEquals(listOf(3000, 4000, 5000, 1000, 0, 0), listOf(score(1, 3), score(1, 2), score(1, 1), score(1, 5), score(1, 6), score(1, 9)))
        // A 5-day streak: 1,250 a stroke under, 750 over; 10 days: 1,500 and 500; the switch off: plain.
        assertEquals(listOf(3750, 5000, 3000), listOf(score(1, 3, 5), score(1, 2, 5), score(1, 4, 5)))
        assertEquals(listOf(4500, 6000, 4000, 3000), listOf(score(1, 3, 10), score(1, 2, 10), score(1, 4, 10), score(1, 3, 10, false)))

        // The placard's counters: one stroke is a hole in one (not an eagle), then par - 1 and par - 2.
        fun placard(hole: Int, strokes: Int): Map<String, Int> {
            v.gameHole = hole; v.gameStrokes = strokes
            val before = v.achievementCounters.toMap()
            v.setPlacard()
            return v.achievementCounters.filter { it.value != before[it.key] }.mapValues { it.value - before[it.key]!! }
        }
        assertEquals(mapOf("get_holein1" to 1), placard(1, 1))
        assertEquals(mapOf("get_birdies" to 1), placard(4, 4))
        assertEquals(mapOf("get_eagles" to 1), placard(4, 3))
        assertEquals(emptyMap<String, Int>(), placard(4, 5))
        assertEquals(emptyMap<String, Int>(), placard(4, 7))
    }

    @Test fun ballInHoleStoppedBallAndStars() {
        openHoleOne()
        val v = game()
        val g = v.gameView
        val hole = call("getHolePoint") as PointF
        fun inHole() = call("isBallInHole") as Boolean

        // Away from the cup nothing happens. Over it too fast (7 or more on an axis) it skips: it
        // halves its speed and does not drop while it stays over the cup.
        setBall(PointF(hole.x + 40f, hole.y))
        assertFalse(inHole())
        setBall(hole, 8f, 0f)
        assertFalse(inHole())
        assertTrue(ball().isSkipping)
        assertEquals(4f, ball().body!!.linearVelocity.x)
        ball().body!!.linearVelocity = Vector2(1f, 0f)
        assertFalse(inHole())
        // Leaving the cup ends the skip; slow enough over it, the ball drops and the hole scores.
        setBall(PointF(hole.x, hole.y + 40f))
        assertFalse(inHole())
        assertFalse(ball().isSkipping)
        v.gameStrokes = 3; v.gameScore = 0
        setBall(hole, 6.9f, -6.9f)
        assertTrue(inHole())
        assertEquals(EGMiniGolf.State.InHole, g.appState)
        assertEquals(3000, v.gameScore)

        // A ball under 0.5 on both axes has stopped: it is zeroed and the putter comes back.
        g.appState = EGMiniGolf.State.BallMoving
        setBall(PointF(100.6f, 300.2f), 0.6f, 0f)
        call("checkForStoppedBall")
        assertEquals(EGMiniGolf.State.BallMoving, g.appState)
        ball().body!!.linearVelocity = Vector2(0.4f, -0.4f)
        call("checkForStoppedBall")
        assertEquals(EGMiniGolf.State.Ready, g.appState)
        assertEquals(Vector2(0f, 0f), ball().body!!.linearVelocity)
        assertEquals(PointF(100f, 300f), field<EGMGSprite>("putter").center())

        // A star under the ball scores 500 once (600 from a 3-day streak with the perk on) and
        // counts for the daily challenge and the achievement.
        val stars = field<List<EGMGSprite>>("allSprites").filter { it.type == EGMiniGolf.ObjectType.Pickup }
        v.gameScore = 0
        setBall(stars[0].center())
        call("checkPickupCollisions")
        call("checkPickupCollisions")
        assertTrue(stars[0].isHidden)
        assertEquals(500, v.gameScore)
        g.userGame.currentStreak = 3
        setBall(stars[1].center())
        call("checkPickupCollisions")
        assertEquals(1100, v.gameScore)
        assertEquals(2, v.dailyCounters["finish_stars"])
        assertEquals(2, v.achievementCounters["collect_stars"])

        // The pause: the sound switch writes its pref; New game starts over at hole 1; Quit.
        app.step("tap pauseButton")
        app.step("tap pauseSwitch 0")
        assertFalse(EGPrefs.getBoolean("mg_sound", true))
        app.step("tap newGame")
        // The daily challenge card comes again over the scorecard, then the scorecard's Continue.
        app.step("tap continueButton 1")
        app.step("tap continueButton")
        assertEquals(listOf("1", "0", "0"), listOf(text("holeValue"), text("scoreValue"), text("strokesValue")))
        app.step("tap pauseButton")
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
        assertEquals(0, app.server.requestCount("/saveStats"))
    }
}

