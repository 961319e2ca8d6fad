package com.melvilia.egplatformdemo

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.game.mind_match.EGMindMatch
import com.melvilia.egplatform.game.mind_match.EGMindMatchTile
import com.melvilia.egplatform.game.mind_match.EGMindMatchView
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Mind Match (game 8), from its title screen through levels to the time running out. */
@RunWith(RobolectricTestRunner::class)
class MindMatchTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /** demo1 opens Mind Match from the game list, plays it, and closes the tutorial and the daily intro. */
    private fun startGame() {
        app.step("type textField demo1")
        app.step("tap launchButton")
        val list = app.view("tableView") as RecyclerView
        val pos = Global.allGames.indexOfFirst { it.gameId == 8 }
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, 0)
        app.settle()
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.promoButton).performClick()
        app.settle()
        assertEquals("EGGameTitleView", app.screen())
        app.step("tap playButton")
        assertEquals("EGMindMatchView", app.screen())
        app.step("tap tutButton")
        app.step("tap continueButton")
        untilLevelDealt()
    }

    private val gameTime = EGMindMatchView::class.java.getDeclaredField("gameTime").apply { isAccessible = true }
    private fun tiles(): List<EGMindMatchTile> = (app.view("gridView") as ViewGroup).children.filterIsInstance<EGMindMatchTile>().toList()
    private fun number(id: String): Int = app.texts(app.view(id)).replace(",", "").toInt()
    private fun faceUp(t: EGMindMatchTile) = t.back.visibility != View.VISIBLE

    /** Lets the app run (real time too: the bonus count-up ticks on a timer) until the next level's tiles take taps. */
    private fun untilLevelDealt() {
        repeat(40) {
            if (tiles().isNotEmpty() && tiles().all { it.button.isEnabled }) return
            app.step("wait 300")
        }
        throw AssertionError("no level dealt")
    }

    private fun tapTile(t: EGMindMatchTile) = app.step("touch gridView ${t.x + t.width / 2} ${t.y + t.height / 2}")

    @Test fun levelsOfPairsThenTimeRunsOutAndStatsAreSaved() {
        startGame()
        assertEquals("1", app.texts(app.view("lvlValue")))
        assertEquals(16, tiles().size)
        assertTrue(tiles().none { faceUp(it) })
        // Level 1's pool of 60 s has started (it drains on real time: it is made long for the test).
        assertTrue(number("bonusValue") in 1..60000)
        gameTime.setInt(app.current, 600_000)

        // Two different pictures turn back over and score nothing.
        val first = tiles()[0]
        val other = tiles().first { it.item != first.item }
        tapTile(first)
        tapTile(other)
        app.step("wait 1500")
        assertFalse(faceUp(first) || faceUp(other))
        assertEquals(0, number("scoreValue"))

        // Each pair stays face up and scores 50 (matchPoints x level 1); the last one completes the level.
        for ((n, pair) in tiles().groupBy { it.item }.values.withIndex()) {
            if (n == 7) gameTime.setInt(app.current, 600_000)
            tapTile(pair[0])
            tapTile(pair[1])
            assertTrue(pair.all { it.isMatched && faceUp(it) })
            if (n < 7) assertEquals(50 * (n + 1), number("scoreValue"))
        }
        // The clock stops; the time left (600 s less the real time the last two taps took) is
        // counted into the score on a real-time timer before level 2 is dealt.
        for (i in 0..60) if (app.texts(app.view("lvlValue")) == "2" && tiles().none { it.isMatched }) break else app.sleep(300)
        untilLevelDealt()
        assertTrue(number("scoreValue") in 400 + 540_000..400 + 600_000)
        // Level 2 deals a new face-down grid.
        assertEquals("2", app.texts(app.view("lvlValue")))
        assertEquals(16, tiles().size)
        assertTrue(tiles().none { it.isMatched || faceUp(it) })

        // The pool runs out (it drains on real time, java.util.Timer: cut to 0.3 s rather than a
        // minute's wait): time's up, game over, stats, the daily's reward, the end screen.
        val score = number("scoreValue")
        gameTime.setInt(app.current, 300)
        app.sleep(1000)
        repeat(8) {
            if (app.views("quitGameButton").isNotEmpty()) return@repeat
            if (app.views("continueButton").isNotEmpty()) app.step("tap continueButton") else app.step("wait 2000")
        }
        assertEquals(1, app.server.requestCount("/saveStats"))
        val saved = app.server.player("demo1").game(8)
        assertEquals(score, saved.stats.getInt("best_score"))
        assertEquals(2, saved.stats.getInt("highest_level"))
        assertEquals(1, saved.achievements.getInt("complete_levels"))
        assertEquals(8, saved.achievements.getInt("match_pairs"))
        assertEquals(1, saved.achievements.getInt("finish_games"))
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun gridGrowsWithTheLevelAndBacksChangeColour() {
        val mm = EGMindMatch()
        assertEquals(listOf(4, 4, 4, 5, 5, 5, 6, 6), (1..8).map { mm.getNumRows(it) })
        assertEquals(listOf(0, 0, 1, 1, 2, 3, 4, 5, 0), listOf(1, 3, 4, 6, 7, 10, 13, 18, 19).map { mm.getColorIndex(it) })
        // Each level's grid holds numRows x 4 tiles, every picture on exactly two of them.
        startGame()
        assertTrue(tiles().groupBy { it.item }.values.all { it.size == 2 })
        assertEquals(mm.getNumRows(1) * 4, tiles().size)
    }

    @Test fun bonusPoolGrowsWithTheDailyStreakUnlessThePerkIsOff() {
        EGPrefs.initialize(app.current)
        val mm = EGMindMatch()
        val ug = EGUserGame()
        assertEquals(60000, mm.getBonusTime(1, ug))
        assertEquals(59800, mm.getBonusTime(2, ug))
        ug.currentStreak = 3
        assertEquals(62500, mm.getBonusTime(1, ug))
        ug.currentStreak = 7
        assertEquals(65000, mm.getBonusTime(1, ug))
        ug.currentStreak = 15
        assertEquals(70000, mm.getBonusTime(1, ug))
        EGPrefs.setBoolean("mm_streak_perk", false)
        assertEquals(60000, mm.getBonusTime(1, ug))
    }

    @Test fun pauseStopsTheClockAndOffersNewGameAndQuit() {
        startGame()
        tapTile(tiles()[0])
        app.step("tap pauseButton")
        assertTrue(app.texts().contains("PAUSED"))
        val pool = number("bonusValue")
        app.sleep(1000)
        assertEquals(pool, number("bonusValue"))
        app.step("tap butClosePause")
        app.sleep(1000)
        assertTrue(number("bonusValue") <= pool - 500)

        app.step("tap pauseButton")
        app.step("tap newGame")
        app.step("tap continueButton")
        untilLevelDealt()
        assertEquals(0, number("scoreValue"))
        assertEquals("1", app.texts(app.view("lvlValue")))
        assertTrue(tiles().none { faceUp(it) })
        app.step("tap pauseButton")
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
    }
}
