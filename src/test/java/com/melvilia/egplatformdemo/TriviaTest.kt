package com.melvilia.egplatformdemo

import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.game.trivia.EGTriviaView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.math.abs

/**
 * Trivia (game 14): ten questions to the end of a game, and the rules it rests on: the
 * score by time left and streak, the timeout, the question pick and its history, the game-over tier.
 * The question timer and the score count-up run on java.util.Timer threads, in real time.
 */
@RunWith(RobolectricTestRunner::class)
class TriviaTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private val trivia get() = app.current as EGTriviaView

    /** The game list, Trivia's card, its title screen, Play: the tutorial shows. */
    private fun openTrivia() {
        app.step("type textField demo1")
        app.step("tap launchButton")
        until("the game list") { app.views("tableView").isNotEmpty() }
        (app.view("tableView") as RecyclerView).scrollToPosition(13)
        app.settle()
        app.views("promoButton").last().performClick()
        until("the title screen, with the game's files") {
            app.views("playButton").isNotEmpty() && File(app.current.filesDir, "egplatform/14/asset_url.txt").exists()
        }
        app.step("tap playButton")
        until("the tutorial") { app.views("tutButton").isNotEmpty() }
        assertEquals(14, GameLaunchContext.game.gameId)
    }

    /** From the tutorial through the daily challenge's card to the first "choose category". */
    private fun startRound() {
        app.step("tap tutButton")
        app.step("tap continueButton")
        until("choose category") { app.views("chooseCategoryButton").isNotEmpty() }
    }

    /** Runs the app (main looper and the game's timer threads) until the condition holds. */
    private fun until(what: String, maxMs: Long = 30000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + maxMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what on ${app.screen()}: ${app.texts()}")
            app.settle(100)
        }
    }

    private fun <T> field(name: String): T =
        @Suppress("UNCHECKED_CAST")
        (EGTriviaView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(trivia) as T)

    private fun score() = app.texts(app.view("scoreValue")).replace(",", "").toInt()

    private fun choices() = (1..4).map { app.view("choice${it}Button") as Button }

    /** The question's right answer and factoid, from the game's own database. */
    private fun lookUp(question: String): Pair<String, String> {
        val file = File(trivia.filesDir, "egplatform/14/tr_meta.db")
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT Correct, Factoid FROM Questions WHERE Question = ?", arrayOf(question)).use {
                assertTrue("unknown question $question", it.moveToFirst())
                return it.getString(0) to it.getString(1)
            }
        }
    }

    /** Stops the category pictures and lets the question and its answers slide in (2.8 s). */
    private fun chooseCategory() {
        until("choose category") { app.views("chooseCategoryButton").isNotEmpty() }
        app.view("chooseCategoryButton").performClick()
        until("the last answer") { field<Boolean>("isTimerAnimating") }
    }

    /**
     * Taps the right answer or a wrong one; returns the points the rules give for it: the time
     * left when tapped times the streak, counting this answer.
     */
    private fun answer(right: Boolean): Int {
        val (correct, _) = lookUp(app.texts(app.view("tvQuestion")))
        val button = choices().first { (app.texts(it) == correct) == right }
        val streak = field<Int>("streakCount")
        button.performClick()
        // The tap stops the timer at once: this is the time the answer is scored with.
        val timeLeft = field<Int>("gameTime")
        return if (right) timeLeft * (streak + 1) else 0
    }

    /** Waits for the score to count up to the value, and for the next question (or the end). */
    private fun scoredThenNext(expected: Int) {
        until("score $expected") { score() == expected }
        until("the next question") { app.views("chooseCategoryButton").isNotEmpty() || field<Int>("qIndex") >= 10 }
    }

    private fun colorOf(v: ImageView): Int {
        val bitmap = (v.drawable as BitmapDrawable).bitmap
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    private fun assertColor(expected: Int, actual: Int) {
        val near = listOf(16, 8, 0).all { abs((expected shr it and 0xFF) - (actual shr it and 0xFF)) <= 12 }
        assertTrue("colour %06X, not %06X".format(actual and 0xFFFFFF, expected and 0xFFFFFF), near)
    }

    /** Taps Continue on each card after a game until the end view shows; returns how many cards came. */
    private fun toEndView(): Int {
        var cards = 0
        until("the end view") {
            if (app.views("continueButton").isNotEmpty()) { app.step("tap continueButton"); cards++ }
            app.views("quitGameButton").isNotEmpty()
        }
        return cards
    }

    private fun star(n: Int) = app.current.window.decorView.findViewWithTag<ImageView>(n.toString())

    @Test fun tenRightAnswersEndTheGameWithANewBestSavedThenPlayAgainStartsAFreshStreakAndQuitReturnsToTheTitle() {
        openTrivia()
        startRound()
        var expected = 0
        for (q in 1..10) {
            chooseCategory()
            expected += answer(right = true)
            scoredThenNext(expected)
            assertColor(0x00C853, colorOf(star(q)))
        }
        until("game over") { app.texts().contains("Game Over") }
        // A new best score shows the fifth tier's picture.
        until("the tier picture") { app.view("tvCatView").alpha == 1f }
        assertColor(0xFFC400, colorOf(app.view("tvCatView") as ImageView))
        until("saved stats") { app.server.requestCount("/saveStats") == 1 }
        val saved = app.server.player("demo1").game(14)
        assertEquals(expected, saved.stats.getInt("best_score"))
        assertEquals(10, saved.stats.getInt("longest_streak"))
        assertEquals(10, saved.achievements.getInt("correct_answers"))
        assertEquals(1, saved.achievements.getInt("all_correct"))
        assertEquals(1, saved.achievements.getInt("finish_games"))
        // Three right answers complete the daily challenge; its card and one card per achievement
        // goal passed (three) come before the end view.
        assertEquals(4, toEndView())

        // Play Again, a wrong first answer: the new game's streak is its own, and All correct is not counted again.
        app.step("tap playAgainButton")
        expected = 0
        for (q in 1..10) {
            chooseCategory()
            expected += answer(right = q > 1)
            scoredThenNext(expected)
        }
        until("saved stats") { app.server.requestCount("/saveStats") == 2 }
        assertEquals(9, trivia.getStatsData().getJSONObject("stats").getInt("longest_streak"))
        assertEquals(1, app.server.player("demo1").game(14).achievements.getInt("all_correct"))
        toEndView()
        app.step("tap quitGameButton")
        until("the title screen") { app.screen() == "EGGameTitleView" }
    }

    @Test fun scoreIsTimeLeftTimesStreakAndAWrongAnswerBreaksTheStreak() {
        openTrivia()
        startRound()
        val points = mutableListOf<Int>()
        var total = 0
        for (right in listOf(true, true, false, true)) {
            chooseCategory()
            val question = app.texts(app.view("tvQuestion"))
            val p = answer(right)
            points += p
            total += p
            scoredThenNext(total)
            // The factoid replaces the question, right or wrong.
            assertEquals(lookUp(question).second, app.texts(app.view("tvQuestion")))
        }
        assertTrue(points[0] in 1..10000 && points[0] % 25 == 0)
        assertEquals(0, points[1] % 2)
        assertEquals(0, points[2])
        assertTrue(points[3] in 1..10000)
        assertEquals(listOf(0x00C853, 0x00C853, 0xD50000, 0x00C853), (1..4).map { colorOf(star(it)) and 0xFFFFFF })
        assertEquals(0x9E9E9E, colorOf(star(5)) and 0xFFFFFF)
        assertEquals(2, field<Int>("bestStreak"))
    }

    @Test fun runningOutOfTimeCountsAsWrong() {
        openTrivia()
        startRound()
        chooseCategory()
        val points = answer(right = true)
        scoredThenNext(points)
        chooseCategory()
        val (_, factoid) = lookUp(app.texts(app.view("tvQuestion")))
        // No tap: the timer bar falls to the bottom (10 s of question time).
        until("the timeout") { app.texts(app.view("tvQuestion")) == factoid }
        assertEquals(points, score())
        assertEquals(0xD50000, colorOf(star(2)) and 0xFFFFFF)
        assertEquals(2, field<Int>("qIndex"))
        assertEquals(0, field<Int>("streakCount"))
    }

    @Test fun questionPickSkipsAskedQuestionsAndResetsAnExhaustedCategory() {
        openTrivia()
        val game = trivia
        fun pick() = game.loadQuestions().associate { it[0].toInt() to it[1].toInt() }
        // One question per category, ten categories.
        assertEquals((1..10).toSet(), pick().keys)
        // Science (1) has questions 101 and 102: once 101 is asked, only 102 can come.
        game.addQuestionToHistory(101, 1)
        game.resetHistoryForCategoryId("1")
        assertEquals(102, pick()[1])
        // Once both are asked the category is exhausted, and its history is cleared.
        game.addQuestionToHistory(102, 1)
        assertFalse(pick().containsKey(1))
        game.resetHistoryForCategoryId("1")
        assertTrue(pick().containsKey(1))
        // Other categories keep their history.
        game.addQuestionToHistory(201, 2)
        game.resetHistoryForCategoryId("1")
        assertEquals(202, pick()[2])
    }

    @Test fun gameOverTierFollowsTheScoreUnlessItIsANewBest() {
        openTrivia()
        GameLaunchContext.userGame.stats.toJSONObject().put("best_score", 200000)
        val doGameOver = EGTriviaView::class.java.getDeclaredMethod("doGameOver").apply { isAccessible = true }
        val gameScore = EGTriviaView::class.java.getDeclaredField("gameScore").apply { isAccessible = true }
        val tiers = mapOf(0 to 0x455A64, 59999 to 0x455A64, 60000 to 0x00897B, 79999 to 0x00897B,
            80000 to 0x7CB342, 119999 to 0x7CB342, 120000 to 0xF4511E, 200000 to 0xF4511E, 200001 to 0xFFC400)
        for ((score, colour) in tiers) {
            gameScore.setInt(trivia, score)
            doGameOver.invoke(trivia)
            assertColor(colour, colorOf(app.view("tvCatView") as ImageView))
        }
    }

    @Test fun pauseStopsTheTimerAndNewGameAndQuitWork() {
        openTrivia()
        startRound()
        chooseCategory()
        app.step("tap pauseButton")
        assertTrue(app.texts().containsAll(listOf("PAUSED", "NEW GAME", "QUIT GAME")))
        val paused = field<Int>("gameTime")
        Thread.sleep(300)
        app.settle()
        assertEquals(paused, field<Int>("gameTime"))
        app.step("tap butClosePause")
        until("the timer again") { field<Int>("gameTime") < paused }
        val points = answer(right = true)
        until("the points") { score() == points }
        app.step("back")
        assertTrue(app.views("pausedHeader").isNotEmpty())
        app.step("tap newGame")
        // A new round: the score and stars start again, after the daily challenge's card.
        app.step("tap continueButton")
        assertEquals(0, score())
        assertEquals(0x9E9E9E, colorOf(star(1)) and 0xFFFFFF)
        until("choose category") { app.views("chooseCategoryButton").isNotEmpty() }
        app.step("tap pauseButton")
        app.step("tap quitGame")
        until("the title screen") { app.screen() == "EGGameTitleView" }
        // The event tracker sends its queue every 30 s.
        app.step("wait 31000")
        until("the exit event") { app.server.events("game_exit").isNotEmpty() }
        assertEquals("pause", app.server.events("game_exit").single().getJSONObject("payload").getString("exit_from"))
    }
}
