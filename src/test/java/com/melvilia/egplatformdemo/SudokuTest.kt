package com.melvilia.egplatformdemo

import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.game.sudoku.EGSudoku
import com.melvilia.egplatform.game.sudoku.EGSudokuCell
import com.melvilia.egplatform.game.sudoku.EGSudokuView
import com.melvilia.egplatform.game.sudoku.Square
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Sudoku (game 3): a puzzle solved to its end, and the rules it rests on: the generated
 * grid (one solution, the difficulty's blanks), the score of a right number, the mistake limit,
 * the win and its MP bonus, the MP that decays with time.
 */
@RunWith(RobolectricTestRunner::class)
class SudokuTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private val sudoku get() = app.current as EGSudokuView

    /** The game list, Sudoku's card, its title screen, Play, the tutorial and the daily card. */
    private fun openSudoku() {
        app.step("type textField demo1")
        app.step("tap launchButton")
        until("the game list") { app.views("tableView").isNotEmpty() }
        (app.view("tableView") as RecyclerView).scrollToPosition(2)
        app.settle()
        // The card whose text is Sudoku's description.
        app.views("promoButton").single { b ->
            textsUnder(b.parent as ViewGroup).contains("Fill the grid so every row, column and box holds 1 to 9.")
        }.performClick()
        until("the title screen, with the game's files") {
            app.views("playButton").isNotEmpty() && File(app.current.filesDir, "egplatform/3/asset_url.txt").exists()
        }
        app.step("tap playButton")
        assertEquals(3, GameLaunchContext.game.gameId)
        until("the tutorial") { app.views("tutButton").isNotEmpty() }
        app.step("tap tutButton")
        // demo1 has not solved today's daily challenge: its card comes before the difficulties.
        app.step("tap continueButton")
    }

    private fun textsUnder(v: android.view.View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is ViewGroup -> v.children.flatMap { textsUnder(it) }.toList()
        else -> emptyList()
    }

    /** Picks a difficulty and waits for the grid to slide in and the timer to start. */
    private fun pick(difficulty: String) {
        app.step("tap ${difficulty}Button")
        until("the grid") { sudoku.isPausable }
    }

    /** Runs the app (main looper and the game's timer thread) until the condition holds. */
    private fun until(what: String, maxMs: Long = 30000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + maxMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what on ${app.screen()}")
            app.settle(100)
        }
    }

    private fun cells() = (app.view("gridNumbers") as ViewGroup).children.filterIsInstance<EGSudokuCell>().sortedBy { it.index }.toList()

    private fun board(cells: List<EGSudokuCell>) = cells.chunked(9).map { row -> row.map { Square(it.cellNum) } }

    /** The grid's solutions, found with the game's own solver (at most two). */
    private fun solutions(cells: List<EGSudokuCell>): List<List<Int>> {
        val found = mutableListOf<List<Int>>()
        EGSudoku().findAllSolutions(board(cells)) { s ->
            found += s.flatten().map { (it as Square.Marked).mark.value }
            found.size < 2
        }
        return found
    }

    private fun number(id: String) = app.texts(app.view(id)).replace(",", "").replace("x", "").substringBefore("/").toInt()

    /** Blanks in the cell's row, column and block, the cell itself counted in each. */
    private fun blanksAround(cells: List<EGSudokuCell>, cell: EGSudokuCell) =
        cells.count { it.cellNum == 0 && it.row == cell.row } + cells.count { it.cellNum == 0 && it.col == cell.col } +
            cells.count { it.cellNum == 0 && it.block == cell.block }

    /** Selects the cell and taps the number; returns the points the rules give a right number. */
    private fun play(cell: EGSudokuCell, n: Int): Int {
        val cells = cells()
        val points = number("mpValue") * blanksAround(cells, cell) * (3 - number("mistakesValue"))
        cell.cellButton.performClick()
        app.step("tap but$n")
        return points
    }

    private fun wrong(solution: List<Int>, index: Int) = (1..9).first { it != solution[index] }

    @Test fun solvingAnEasyPuzzleScoresWinsTheMPBonusSavesStatsAndQuitReturnsToTheTitle() {
        openSudoku()
        pick("easy")
        val solution = solutions(cells()).single()
        var expected = 0
        val blanks = cells().filter { it.cellNum == 0 }
        for (cell in blanks.dropLast(1)) {
            expected += play(cell, solution[cell.index])
            assertEquals(expected, number("scoreValue"))
            assertEquals(solution[cell.index].toString(), cell.lblNum.text.toString())
        }
        // The last number completes the grid: its points, then the MP bonus (100 x MP, no streak).
        val last = blanks.last()
        val mp = number("mpValue")
        expected += play(last, solution[last.index]) + 100 * mp
        assertEquals(expected, number("scoreValue"))
        until("the win picture") { app.views("winView").isNotEmpty() }
        until("saved stats") { app.server.requestCount("/saveStats") == 1 }
        val saved = app.server.player("demo1").game(3)
        assertEquals(expected, saved.stats.getInt("best_score_easy"))
        assertTrue(saved.stats.getInt("best_time_easy") in 86400 - 600..86400)
        assertEquals(0, saved.stats.getInt("best_score_hard"))
        for (key in listOf("solve_puzzles", "easy_wins", "no_mistakes", "no_notes_x_times")) {
            assertEquals(key, 1, saved.achievements.getInt(key))
        }
        // The daily challenge (solve any difficulty) and four achievement goals passed: a card
        // each, then the end view.
        var cards = 0
        until("the end view") {
            if (app.views("continueButton").isNotEmpty()) { app.step("tap continueButton"); cards++ }
            app.views("quitGameButton").isNotEmpty()
        }
        assertEquals(5, cards)
        app.step("tap quitGameButton")
        until("the title screen") { app.screen() == "EGGameTitleView" }
    }

    @Test fun eachDifficultyBlanksItsPairsAndKeepsOneSolution() {
        openSudoku()
        // Easy 18 mirrored pairs, Medium 22, Hard 25; the centre cell is its own mirror.
        for ((difficulty, pairs) in listOf("easy" to 18, "medium" to 22, "hard" to 25)) {
            pick(difficulty)
            val cells = cells()
            val blanks = cells.count { it.cellNum == 0 }
            assertTrue("$difficulty: $blanks blanks", blanks == 2 * pairs || blanks == 2 * pairs - 1)
            for (i in 0 until 81) assertEquals(cells[i].cellNum == 0, cells[80 - i].cellNum == 0)
            assertEquals(1, solutions(cells).size)
            assertEquals(mapOf("easy" to 30, "medium" to 60, "hard" to 90)[difficulty], number("mpValue"))
            app.step("tap pauseButton")
            app.step("tap newGame")
            app.step("tap continueButton")
        }
    }

    @Test fun aRightNumberScoresByMPBlanksAndMistakesLeft() {
        openSudoku()
        pick("medium")
        val solution = solutions(cells()).single()
        val (a, b, c) = cells().filter { it.cellNum == 0 }
        val first = play(a, solution[a.index])
        assertEquals(first, number("scoreValue"))
        // A wrong number shows in red, counts a mistake and scores nothing; the eraser clears it.
        play(b, wrong(solution, b.index))
        assertEquals(1, number("mistakesValue"))
        assertEquals(first, number("scoreValue"))
        assertEquals(0, b.cellNum)
        until("the error tiles") { b.cellButton.isEnabled }
        app.step("tap eraserButton")
        assertEquals("", b.lblNum.text.toString())
        // With one mistake a right number earns two thirds of what it would have.
        val second = play(c, solution[c.index])
        assertEquals(first + second, number("scoreValue"))
        assertEquals(0, second % 2)
        // A clue cannot be erased.
        cells().first { it.isClue }.cellButton.performClick()
        app.step("tap eraserButton")
        assertEquals("Clue letters can't be erased", app.texts(app.view("msgLabel")))
    }

    @Test fun threeMistakesLoseWithoutSavingStats() {
        openSudoku()
        pick("easy")
        val solution = solutions(cells()).single()
        val blanks = cells().filter { it.cellNum == 0 }
        for ((i, cell) in blanks.take(3).withIndex()) {
            play(cell, wrong(solution, cell.index))
            assertEquals(i + 1, number("mistakesValue"))
            if (i < 2) until("the error tiles") { cell.cellButton.isEnabled }
        }
        until("the lose picture") { app.views("loseView").isNotEmpty() }
        until("the end view") { app.views("quitGameButton").isNotEmpty() }
        assertEquals(0, app.server.requestCount("/saveStats"))
        // Input stays off once the game is lost.
        assertTrue(blanks.none { it.cellButton.isEnabled })
    }

    @Test fun mpDropsEveryTenSecondsDownToOne() {
        openSudoku()
        pick("easy")
        val mp = number("mpValue")
        // Ten ticks of the one-second timer.
        repeat(10) { sudoku.doTimer() }
        assertEquals(mp - 1, number("mpValue"))
        repeat(10 * 40) { sudoku.doTimer() }
        assertEquals(1, number("mpValue"))
    }

    @Test fun notesThemesPauseAndQuit() {
        openSudoku()
        pick("easy")
        val cells = cells()
        val solution = solutions(cells).single()
        val blank = cells.first { it.cellNum == 0 }
        // Notes: a number not yet in the cell's row, column or block is noted and un-noted.
        val candidate = solution[blank.index]
        app.step("tap notesButton")
        blank.cellButton.performClick()
        app.step("tap but$candidate")
        fun note(n: Int) = with(blank) { listOf(lbl1, lbl2, lbl3, lbl4, lbl5, lbl6, lbl7, lbl8, lbl9)[n - 1] }
        val note = note(candidate)
        assertEquals(1f, note.alpha)
        assertEquals(0, number("mistakesValue"))
        app.step("tap but$candidate")
        assertEquals(0f, note.alpha)
        // A number already in its row is flashed there instead of noted.
        val taken = cells.first { it.row == blank.row && it.cellNum > 0 }.cellNum
        app.step("tap but$taken")
        assertEquals(0f, note(taken).alpha)
        app.step("tap notesButton")
        // Themes: the next theme's border colour on the number buttons.
        app.step("tap themesButton")
        assertEquals(0xFF00897B.toInt(), (app.view("but1") as Button).currentTextColor)
        // Pause stops the clock; closing it starts it again.
        app.step("tap pauseButton")
        val time = app.texts(app.view("timeValue"))
        Thread.sleep(1500)
        app.settle()
        assertEquals(time, app.texts(app.view("timeValue")))
        app.step("tap butClosePause")
        until("the clock") { app.texts(app.view("timeValue")) != time }
        // Back pauses a running game; Quit leaves for the title screen.
        app.step("back")
        assertTrue(app.views("quitGame").isNotEmpty())
        app.step("tap quitGame")
        until("the title screen") { app.screen() == "EGGameTitleView" }
    }
}
