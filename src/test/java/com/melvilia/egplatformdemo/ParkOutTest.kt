package com.melvilia.egplatformdemo

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
 * Park Out (game 6). The stand-in's po_meta.db (stubs/games/6/po_meta.sql) holds two
 * levels on a 300 px board of 50 px cells. Level 1 (exit right, goal 2): car 0 is the player's
 * car across row 2 (cols 0-1), car 1 stands in col 3 (rows 1-2), car 2 lies across row 0
 * (cols 2-3), car 3 stands in col 5 (rows 3-5). Level 2 (exit down, goal 2): car 0 stands in
 * col 2 (rows 0-1), car 1 lies across row 4 (cols 1-2).
 */
@RunWith(RobolectricTestRunner::class)
class ParkOutTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /** From the host through the game list and Park Out's title screen to level 1's board. */
    private fun openLevel() {
        app.step("type textField demo1")
        app.step("tap launchButton")
        app.step("drag tableView 100 300 100 20")
        app.step("drag tableView 100 300 100 20")
        app.step("tap promoButton 0")
        app.step("tap playButton")
        app.step("tap tutButton")
        // The daily challenge comes first on the first play.
        app.step("tap continueButton")
        assertEquals("EGParkOutView", app.screen())
    }

    private fun car(i: Int): View = (app.view("gameView") as ViewGroup).getChildAt(i)
    private fun text(id: String) = app.texts(app.view(id))
    private fun drag(x1: Int, y1: Int, x2: Int, y2: Int) = app.step("drag gameView $x1 $y1 $x2 $y2")

    /** The car's exit and the level's end sequence, then the stats request. */
    private fun exit(x1: Int, y1: Int, x2: Int, y2: Int) {
        drag(x1, y1, x2, y2)
        app.step("wait 2000")
    }

    private fun stats() = app.server.player("demo1").game(6).stats
    private fun achievements() = app.server.player("demo1").game(6).achievements

    /** The daily challenge and achievement cards after a level, one Continue each. */
    private fun dismissRewards() {
        repeat(6) { if (app.views("dailyHeader").isNotEmpty()) app.step("tap continueButton") }
    }

    @Test fun solvedLevelSavesStatsAndContinueOpensTheNext() {
        openLevel()
        assertEquals(listOf("1", "0", "2"), listOf(text("levelValue"), text("movesValue"), text("goalValue")))
        drag(175, 100, 175, 200)
        assertEquals("1", text("movesValue"))
        exit(50, 125, 280, 125)

        assertEquals(1, app.server.requestCount("/saveStats"))
        assertEquals(1, stats().getInt("highest_level"))
        assertEquals(1, stats().getInt("perfect_levels"))
        assertEquals(1, achievements().getInt("complete_levels"))
        assertEquals(1, achievements().getInt("complete_no_undos"))
        assertEquals(1, achievements().getInt("finish_minimum"))

        dismissRewards()
        assertTrue(app.views("quitGameButton").isNotEmpty())
        app.step("tap continueButton")
        assertEquals("2", text("levelValue"))
        assertEquals(3, (app.view("gameView") as ViewGroup).childCount)

        // Level 2 exits downward: the crossing car moves aside, then the player's car drives out.
        drag(100, 225, 200, 225)
        exit(125, 50, 125, 280)
        assertEquals(300f, car(0).y)
        assertEquals(2, app.server.requestCount("/saveStats"))
        assertEquals(2, stats().getInt("highest_level"))
        assertEquals(2, stats().getInt("perfect_levels"))

        dismissRewards()
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun aCarSlidesAlongItsLaneUntilBlockedAndSnapsToACell() {
        openLevel()
        // Car 1 cannot go up: car 2 lies across row 0 above it. Back where it started: no move.
        drag(175, 100, 175, 20)
        assertEquals(50f, car(1).y)
        assertEquals("0", text("movesValue"))
        // 10 px down snaps back to the same cell: no move either.
        drag(175, 100, 175, 110)
        assertEquals(50f, car(1).y)
        assertEquals("0", text("movesValue"))

        // 70 px down snaps to the nearest cell (100) and counts one move.
        drag(175, 100, 175, 170)
        assertEquals(100f, car(1).y)
        assertEquals("1", text("movesValue"))

        // The player's car stops against car 1 (now rows 2-3 in col 3).
        drag(50, 125, 280, 125)
        assertEquals(50f, car(0).x)
        assertEquals("2", text("movesValue"))

        // Another car reaching the right edge only snaps there: the level goes on.
        exit(150, 25, 290, 25)
        assertEquals(200f, car(2).x)
        assertEquals("3", text("movesValue"))
        assertEquals(0, app.server.requestCount("/saveStats"))
        assertEquals("EGParkOutView", app.screen())
    }

    @Test fun undoPutsTheLastCarBackAndRestartStartsTheLevelOver() {
        openLevel()
        // Nothing to undo yet.
        app.step("tap butUndo")
        assertEquals("3", text("butUndo"))

        drag(150, 25, 50, 25)
        drag(175, 100, 175, 200)
        assertEquals(listOf(0f, 150f), listOf(car(2).x, car(1).y))
        assertEquals("2", text("movesValue"))

        app.step("tap butUndo")
        assertEquals(50f, car(1).y)
        assertEquals("1", text("movesValue"))
        assertEquals("2", text("butUndo"))
        app.step("tap butUndo")
        assertEquals(100f, car(2).x)
        assertEquals("0", text("movesValue"))
        assertEquals("1", text("butUndo"))

        // Out of undos: the last move stays.
        drag(150, 25, 50, 25)
        app.step("tap butUndo")
        drag(150, 25, 50, 25)
        app.step("tap butUndo")
        assertEquals(listOf("1", "0"), listOf(text("movesValue"), text("butUndo")))
        assertEquals(0f, car(2).x)

        app.step("tap butRestart")
        assertEquals(listOf("0", "3"), listOf(text("movesValue"), text("butUndo")))
        assertEquals(100f, car(2).x)

        // The pause switches write the game's prefs; Quit goes back to the title screen.
        app.step("tap butPause")
        app.step("tap pauseSwitch 0")
        assertFalse(EGPrefs.getBoolean("po_sound", true))
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
        assertEquals(0, app.server.requestCount("/saveStats"))
    }

    @Test fun overTheGoalOrWithAnUndoTheLevelCountsLess() {
        openLevel()
        drag(175, 100, 175, 150)
        app.step("tap butUndo")
        drag(175, 100, 175, 150)
        drag(175, 150, 175, 200)
        // Three moves against a goal of two: the count turns red.
        drag(150, 25, 50, 25)
        assertEquals("3", text("movesValue"))
        assertEquals(Color.parseColor("#FF7474"), (app.view("movesValue") as TextView).currentTextColor)
        exit(50, 125, 280, 125)

        assertEquals(1, app.server.requestCount("/saveStats"))
        assertEquals(1, stats().getInt("highest_level"))
        assertEquals(0, stats().getInt("perfect_levels"))
        assertEquals(1, achievements().getInt("complete_levels"))
        assertEquals(0, achievements().optInt("complete_no_undos"))
        assertEquals(0, achievements().optInt("finish_minimum"))
    }
}
