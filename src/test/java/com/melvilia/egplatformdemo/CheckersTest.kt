package com.melvilia.egplatformdemo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvilia.egplatform.game.checkers.EGCheckerPiece
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Checkers (game 2) against the computer, from its title screen to a game's end, and its rules. */
@RunWith(RobolectricTestRunner::class)
class CheckersTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private fun pref(key: String, value: Boolean) =
        RuntimeEnvironment.getApplication().getSharedPreferences("egplatform_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean(key, value).commit()

    /** demo1 opens Checkers from its title screen and closes the tutorial and the daily challenge card. */
    private fun openGame(tutorial: Boolean = true, computerFirst: Boolean = true) {
        pref("ck_show_tutorial", tutorial)
        pref("player_two_first", computerFirst)
        for (s in listOf("type textField demo1", "tap launchButton", "tap promoButton 1", "tap playButton")) app.step(s)
        assertEquals("EGCheckersView", app.screen())
        if (tutorial) app.step("tap tutButton")
        app.step("tap continueButton")
        app.step("wait 1000")
    }

    private val board get() = app.view("checkersView") as ViewGroup
    private val cell get() = board.width / 8f
    private fun children() = (0 until board.childCount).map { board.getChildAt(it) }.filterIsInstance<EGCheckerPiece>()
    /** The pieces on the board (ghosts and captured pieces left out). */
    private fun pieces(player: Int) = children().filter { (it.tag as Int) < 200 && it.isActive && it.player == player }
    /** The faded pieces that show where the chosen piece may land. */
    private fun ghosts() = children().filter { (it.tag as Int) >= 200 }.map { it.row to it.col }.toSet()
    private fun at(row: Int, col: Int) = children().single { (it.tag as Int) < 200 && it.isActive && it.row == row && it.col == col }
    private fun touch(row: Int, col: Int) = app.step("touch checkersView ${col * cell - cell / 2} ${row * cell - cell / 2}")
    private fun score() = (app.view("scoreValue") as TextView).text.toString().replace(",", "").toInt()
    private fun turn() = (app.view("playerNameLabel") as TextView).text.toString()

    /**
     * Sets the board to the given squares (player 1's pieces move up, the computer's down), takes
     * the other pieces off, and lets the game list the moves of the side to move.
     */
    private fun stage(mine: List<Pair<Int, Int>>, computers: List<Pair<Int, Int>>) {
        for ((player, squares) in listOf(1 to mine, 2 to computers)) {
            val all = children().filter { (it.tag as Int) < 200 && it.player == player }
            all.forEachIndexed { i, p ->
                val square = squares.getOrNull(i)
                p.isActive = square != null
                p.visibility = if (square != null) View.VISIBLE else View.INVISIBLE
                if (square != null) {
                    p.row = square.first; p.col = square.second
                    p.x = square.second * cell - cell / 2 - p.width / 2f
                    p.y = square.first * cell - cell / 2 - p.height / 2f
                }
            }
        }
        val game = app.current
        val player = game.javaClass.getDeclaredField("currentPlayer").apply { isAccessible = true }.getInt(game)
        game.javaClass.getDeclaredMethod("getAllMoves", Int::class.java).apply { isAccessible = true }.invoke(game, player)
    }

    /** Taps through the end screens (daily challenge, achievements) until the end view's buttons show. */
    private fun toEndView() {
        repeat(12) {
            if (app.views("quitGameButton").isNotEmpty()) return
            if (app.views("continueButton").isNotEmpty()) app.step("tap continueButton") else app.step("wait 1000")
        }
        throw AssertionError("no end view: ${app.texts()}")
    }

    @Test fun aGameAgainstTheComputerToItsEnd() {
        openGame()
        // Twelve pieces a side; the computer has made the first move.
        assertEquals(12, pieces(1).size)
        assertEquals(12, pieces(2).size)
        assertEquals(1, pieces(2).count { it.row == 4 })
        assertEquals("YOUR", turn())
        // A front piece shows where it may go; a tap there moves it, and the computer replies.
        val piece = pieces(1).first { p -> p.row == 6 && listOf(p.col - 1, p.col + 1).any { c -> c in 1..8 && pieces(2).none { it.row == 5 && it.col == c } } }
        touch(piece.row, piece.col)
        val landing = ghosts().first()
        val computers = pieces(2).map { it.row to it.col }.toSet()
        touch(landing.first, landing.second)
        assertEquals(landing, piece.row to piece.col)
        assertTrue(pieces(2).map { it.row to it.col }.toSet() != computers)
        assertEquals("YOUR", turn())

        // The computer's last piece: taking it wins, and the time left is added to the score.
        stage(mine = listOf(6 to 3, 7 to 2), computers = listOf(5 to 4))
        touch(6, 3)
        touch(4, 5)
        assertTrue(pieces(2).isEmpty())
        toEndView()
        // One /saveStats counted the game at its start, one saves the win.
        assertEquals(2, app.server.requestCount("/saveStats"))
        val stats = app.server.player("demo1").game(2).stats
        assertEquals(1, stats.getInt("wins"))
        assertEquals(1, stats.getInt("games"))
        assertEquals(score(), stats.getInt("best_score"))
        // The bonus went into the score: more than the capture's points (at most 1,200 here).
        assertEquals("0", (app.view("bonusValue") as TextView).text.toString())
        assertTrue(score() > 1200)
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun capturesAreForcedAndAJumpGoesOnWhileItCan() {
        openGame(tutorial = false, computerFirst = false)
        stage(mine = listOf(6 to 1, 6 to 5), computers = listOf(5 to 6, 3 to 6, 1 to 8))
        // A piece that could only step shows nothing while another can capture.
        touch(6, 1)
        assertTrue(ghosts().isEmpty())
        touch(6, 5)
        assertEquals(setOf(4 to 7), ghosts())
        // After the first capture the same piece must go on: "Jump again", its next landing only.
        touch(4, 7)
        assertEquals(2, pieces(2).size)
        assertTrue(app.view("jumpAgainView").isShown)
        assertEquals(setOf(2 to 5), ghosts())
        val afterOne = score()
        assertTrue(afterOne in 200..1200)
        touch(2, 5)
        assertEquals(1, pieces(2).size)
        assertTrue(score() > afterOne)
        // The turn passed; the computer moved its last piece and it is the player's turn again.
        assertFalse(pieces(2).single().let { it.row == 1 && it.col == 8 })
        assertEquals("YOUR", turn())
    }

    @Test fun endTurnStopsAJumpAndTheComputerAlwaysCaptures() {
        openGame(tutorial = false, computerFirst = false)
        stage(mine = listOf(6 to 5, 7 to 2), computers = listOf(5 to 6, 3 to 6, 1 to 2))
        touch(6, 5)
        touch(4, 7)
        assertTrue(app.view("jumpAgainView").isShown)
        // End Turn: the second capture is given up, and the computer, which can capture, does.
        app.step("tap endTurnButton")
        assertEquals(2, pieces(2).size)
        assertEquals(1, pieces(1).size)
        assertTrue((5 to 8) in pieces(2).map { it.row to it.col })
        assertEquals("YOUR", turn())
    }

    @Test fun aPieceReachingTheFarRowIsCrownedAndTheComputerAvoidsGivingACapture() {
        openGame(tutorial = false, computerFirst = false)
        stage(mine = listOf(2 to 3, 5 to 4), computers = listOf(3 to 2))
        touch(2, 3)
        assertEquals(setOf(1 to 2, 1 to 4), ghosts())
        touch(1, 4)
        app.step("wait 1000")
        assertTrue(at(1, 4).isKing)
        // The computer's piece could step next to the player's and be taken: it steps away instead.
        assertEquals(4 to 1, pieces(2).single().let { it.row to it.col })
        // A king moves backwards too.
        touch(1, 4)
        assertEquals(setOf(2 to 3, 2 to 5), ghosts())
    }

    @Test fun losingTheLastPieceEndsTheGameWithNoScore() {
        openGame(tutorial = false, computerFirst = false)
        stage(mine = listOf(6 to 1), computers = listOf(4 to 3))
        touch(6, 1)
        touch(5, 2)
        // The computer must take it; the player has no piece left.
        assertTrue(pieces(1).isEmpty())
        toEndView()
        assertEquals(0, score())
        val stats = app.server.player("demo1").game(2).stats
        assertEquals(0, stats.getInt("wins"))
        assertEquals(0, stats.getInt("best_score"))
        assertEquals(2, app.server.requestCount("/saveStats"))
    }
}
