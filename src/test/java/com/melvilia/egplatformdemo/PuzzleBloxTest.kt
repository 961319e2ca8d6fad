package com.melvilia.egplatformdemo

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.extensions.isPointTransparent
import com.melvilia.egplatform.game.puzzle_blox.EGPiece
import com.melvilia.egplatform.game.puzzle_blox.EGPuzzleBlox
import com.melvilia.egplatform.game.puzzle_blox.EGPuzzleBloxView
import com.melvilia.egplatform.game.utils.EGGridItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Puzzle Blox (game 4), from its title screen through a round to its end. */
@RunWith(RobolectricTestRunner::class)
class PuzzleBloxTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /** demo1 opens Puzzle Blox from the game list, plays it, and closes the tutorial and the daily intro. */
    private fun startRound() {
        app.step("type textField demo1")
        app.step("tap launchButton")
        val list = app.view("tableView") as RecyclerView
        val pos = Global.allGames.indexOfFirst { it.gameId == 4 }
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, 0)
        app.settle()
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.promoButton).performClick()
        app.settle()
        assertEquals("EGGameTitleView", app.screen())
        app.step("tap playButton")
        assertEquals("EGPuzzleBloxView", app.screen())
        app.step("tap tutButton")
        app.step("tap continueButton")
    }

    private val cells: List<EGGridItem> get() = (app.view("gridView") as ViewGroup).children.filterIsInstance<EGGridItem>().toList()
    private fun used(): List<Boolean> = cells.map { it.isUsed }
    /** The tray's pieces not yet placed, left slot first. */
    private fun tray(): List<EGPiece> = (app.view("pieceDragView") as ViewGroup).children.filterIsInstance<EGPiece>()
        .filter { it.visibility == View.VISIBLE }.sortedBy { it.pickupPoint.x }.toList()
    private fun score(): Int = app.texts(app.view("scoreValue")).replace(",", "").toInt()

    /** A piece's solid cells (x, y), read from its image in 126-px cells as the game does. */
    private fun shape(p: EGPiece): List<Pair<Int, Int>> =
        (0 until p.numHigh).flatMap { y -> (0 until p.numWide).map { x -> x to y } }
            .filter { (x, y) -> !p.isPointTransparent(63f + 126 * x, 63f + 126 * y) }

    private fun fits(board: List<Boolean>, p: EGPiece, row: Int, col: Int) = shape(p).all { (x, y) ->
        row + y < 10 && col + x < 10 && !board[(row + y) * 10 + col + x]
    }

    /** Drags the piece from its tray slot so that its top-left cell lies on cell (row, col), dx pixels off. */
    private fun drop(p: EGPiece, row: Int, col: Int, dx: Float = 0f) {
        val grid = app.view("gridView")
        val size = cells[0].width
        val from = p.pickupPoint
        val x = grid.x + cells[row * 10 + col].x + dx + p.numWide * size / 2f
        val y = grid.y + cells[row * 10 + col].y + p.numHigh * size / 2f + Global.getDP(50)
        // The piece follows the drag's last move, nine tenths of the way.
        app.step("drag pieceDragView ${from.x} ${from.y} ${from.x + (x - from.x) / 0.9f} ${from.y + (y - from.y) / 0.9f}")
    }

    private fun completesLine(board: List<Boolean>, p: EGPiece, row: Int, col: Int): Boolean {
        val b = board.toMutableList()
        shape(p).forEach { (x, y) -> b[(row + y) * 10 + col + x] = true }
        return (0..9).any { r -> (0..9).all { b[r * 10 + it] } } || (0..9).any { c -> (0..9).all { b[it * 10 + c] } }
    }

    @Test fun roundPlaysToNoMoreMovesThenSavesStatsAndQuits() {
        app.server.player("demo1").game(4).stats.let { s -> s.keys().asSequence().toList().forEach { s.remove(it) } }
        startRound()
        assertEquals("1x", app.texts(app.view("levelValue")))
        val blox = EGPuzzleBlox()
        var moves = 0
        // Places pieces where they clear no line, scattered over the board, until none fits.
        while (app.views("noMovesImage").isEmpty() && moves < 60) {
            val board = used()
            val order = (0 until 100).map { (it * 37) % 100 }
            val move = tray().flatMap { p -> order.map { Triple(p, it / 10, it % 10) } }
                .filter { (p, r, c) -> fits(board, p, r, c) }
                .sortedBy { (p, r, c) -> completesLine(board, p, r, c) }.first()
            val (p, r, c) = move
            val before = score()
            val clears = completesLine(board, p, r, c)
            drop(p, r, c)
            moves++
            if (!clears) {
                assertEquals(before + blox.getNumBlocksForPiece(p.index) * 10, score())
                val now = used()
                assertEquals(board.count { it } + shape(p).size, now.count { it })
                shape(p).forEach { (x, y) -> assertTrue(now[(r + y) * 10 + c + x]) }
            }
        }
        // The game ends only when none of the pieces left in the tray fits anywhere.
        val board = used()
        assertTrue(tray().none { p -> (0 until 100).any { fits(board, p, it / 10, it % 10) } })
        val finalScore = score()
        // A round that completed an achievement or the daily challenge shows its card first.
        repeat(6) {
            if (app.views("quitGameButton").isEmpty()) app.step(if (app.views("continueButton").isEmpty()) "wait 2000" else "tap continueButton")
        }
        assertEquals(1, app.server.requestCount("/saveStats"))
        val saved = app.server.player("demo1").game(4)
        assertEquals(finalScore, saved.stats.getInt("best_score"))
        assertEquals(1, saved.stats.getInt("highest_mp"))
        assertEquals(3, saved.achievements.getInt("finish_games"))
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun aPieceGoesOnlyWhereAllItsCellsAreFreeAndInsideTheGrid() {
        startRound()
        // A piece at least two cells wide (a new game deals another tray if there is none).
        while (tray().none { it.numWide >= 2 }) {
            app.step("tap pauseButton")
            app.step("tap newGame")
            app.step("tap continueButton")
        }
        val p = tray().first { it.numWide >= 2 }
        val (x0, y0) = shape(p).first()
        // One of its cells is taken: it goes back to the tray and nothing changes.
        cells[y0 * 10 + x0].isUsed = true
        drop(p, 0, 0)
        assertTrue(p.visibility == View.VISIBLE)
        assertEquals(0, score())
        assertEquals(1, used().count { it })
        // Snapped one column past the right edge, it would wrap onto the next row: refused too.
        cells[y0 * 10 + x0].isUsed = false
        drop(p, 0, 11 - p.numWide, dx = -cells[0].width * 0.23f)
        assertTrue(p.visibility == View.VISIBLE)
        assertEquals(0, used().count { it })
        // Where every cell is free it stays, and scores 10 a block.
        drop(p, 0, 0)
        assertFalse(p.visibility == View.VISIBLE)
        assertEquals(shape(p).size * 10, score())
        assertEquals(shape(p).map { (x, y) -> y * 10 + x }.toSet(), used().indices.filter { used()[it] }.toSet())
    }

    @Test fun fullRowsAndColumnsClearAndTheLineGoalRaisesTheMultiplier() {
        startRound()
        val bg1 = pixel(app.view("bgImage1") as ImageView)
        var lines = 0
        var level = 1
        while (level == 1 || lines == 0) {
            val p = tray().first()
            // Every row and column the piece spans is full but for the piece's own cells.
            val mine = shape(p).map { (x, y) -> y * 10 + x }.toSet()
            cells.forEachIndexed { i, cell -> cell.isUsed = (i / 10 < p.numHigh || i % 10 < p.numWide) && i !in mine }
            val removed = 10 * p.numHigh + 10 * p.numWide - p.numHigh * p.numWide
            val numLines = (removed + 9) / 10
            val before = score()
            drop(p, 0, 0)
            app.step("wait 2000")
            assertEquals(0, used().count { it })
            // Each cleared cell pays 100 times the lines cleared times the multiplier.
            assertEquals(before + mine.size * 10 + removed * 100 * numLines * level, score())
            lines += numLines
            if (level == 1 && lines >= 10) {
                level = 2
                lines = 0
                assertEquals("2x", app.texts(app.view("levelValue")))
                assertTrue(pixel(app.view("bgImage1") as ImageView) != bg1)
            }
            assertEquals("${minOf(lines, 10)} / 10", app.texts(app.view("linesValue")))
        }
    }

    @Test fun aPieceDroppedWhileLinesClearGoesBackToTheTray() {
        startRound()
        val (p, q) = tray()
        // The rows the piece spans are full but for the piece's own cells.
        val mine = shape(p).map { (x, y) -> y * 10 + x }.toSet()
        cells.forEachIndexed { i, cell -> cell.isUsed = i / 10 < p.numHigh && i !in mine }
        // Steps stop short of the clear's end, so the second piece comes while the rows clear.
        app.step("frames paused")
        app.step("settle 0")
        drop(p, 0, 0)
        drop(q, 10 - q.numHigh, 10 - q.numWide)
        app.step("frames auto")
        app.step("settle 4000")
        assertTrue(q in tray())
        assertEquals(0, used().count { it })
        assertEquals(mine.size * 10 + p.numHigh * 10 * 100 * p.numHigh, score())
        assertEquals("${p.numHigh} / 10", app.texts(app.view("linesValue")))
    }

    private fun pixel(v: ImageView): Int = (v.drawable as BitmapDrawable).bitmap.getPixel(5, 5) or Color.BLACK

    @Test fun noMoreMovesOnlyWhenNoPieceLeftFits() {
        startRound()
        val game = app.current as EGPuzzleBloxView
        assertFalse(game.isGameOver())
        cells.forEach { it.isUsed = true }
        assertTrue(game.isGameOver())
        // Room for just one of the pieces, in the bottom right corner: not over.
        val p = tray().last()
        shape(p).forEach { (x, y) -> cells[(10 - p.numHigh + y) * 10 + 10 - p.numWide + x].isUsed = false }
        assertFalse(game.isGameOver())
    }

    @Test fun pauseOffersNewGameAndQuit() {
        startRound()
        val p = tray().first()
        drop(p, 0, 0)
        assertTrue(score() > 0)
        app.step("tap pauseButton")
        assertTrue(app.texts().contains("PAUSED"))
        app.step("tap newGame")
        app.step("tap continueButton")
        assertEquals(0, score())
        assertEquals(0, used().count { it })
        assertEquals(3, tray().size)
        app.step("tap pauseButton")
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
    }
}
