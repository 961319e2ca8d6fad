package com.melvilia.egplatformdemo

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.game.picture_pop.EGPPBalloon
import com.melvilia.egplatform.game.picture_pop.EGPPPiece
import com.melvilia.egplatform.game.picture_pop.EGPPWord
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.utils.EGPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Picture Pop (game 9): balloons popped in the word's order, strikes, the tiles each
 * word reveals, the score, the picture's solution opening the next level, the history of played
 * words and pictures, the streak perks. The stand-in's zip holds six words (LION, SNOW, STAR,
 * BOOK, APPLE, HOME) and two pictures (TREE, BOAT).
 */
@RunWith(RobolectricTestRunner::class)
class PicturePopTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver(); app.step("frames paused") }
    @After fun stop() { app.close() }

    /** Moves the clock on in short steps, so balloons rise only a little between checks. */
    private fun until(what: String, stepMs: Long = 300, cond: () -> Boolean) {
        repeat(200) {
            if (runCatching(cond).getOrDefault(false)) return
            app.settle(stepMs)
        }
        throw AssertionError("never: $what on ${app.screen()}\n${app.report()}")
    }

    private val game: Activity get() = app.current
    private fun field(name: String) = game.javaClass.getDeclaredField(name).apply { isAccessible = true }
    private val word: String get() = field("currentWord").get(game) as String
    private val strikes: Int get() = field("numStrikes").getInt(game)
    private val touchOn: Boolean get() = field("isTouchEnabled").getBoolean(game)
    private val score: Int get() = app.texts(app.view("scoreValue")).replace(",", "").toInt()
    @Suppress("UNCHECKED_CAST")
    private val words: List<EGPPWord> get() = field("gameWords").get(game) as List<EGPPWord>
    private fun pieces() = (app.view("gridView") as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) as EGPPPiece } }
    private fun covered() = pieces().count { !it.blankView.isHidden }

    /** From the host app: the game list, Picture Pop's title screen, Play, the tutorial, the daily. */
    private fun openPicturePop(beforePlay: () -> Unit = {}) {
        app.step("type textField demo1")
        app.step("tap launchButton")
        until("game list", 2000) { app.screen() == "EGGamesView" }
        val list = app.view("tableView") as RecyclerView
        list.scrollToPosition(8)
        app.settle()
        val id = game.resources.getIdentifier("promoButton", "id", game.packageName)
        list.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<View>(id).performClick()
        until("title screen", 2000) { app.views("playButton").isNotEmpty() }
        app.step("tap playButton")
        until("tutorial", 2000) { app.views("tutButton").isNotEmpty() }
        beforePlay()
        app.step("tap tutButton")
        until("daily challenge", 2000) { app.views("continueButton").isNotEmpty() }
        app.views("continueButton").first().performClick()
        untilBalloons()
    }

    private fun balloons(): List<EGPPBalloon> {
        val sky = app.view("balloonsView") as ViewGroup
        return (0 until sky.childCount).map { sky.getChildAt(it) }.filterIsInstance<EGPPBalloon>().filter { !it.isTapped }
    }

    private fun untilBalloons() = until("balloons") { touchOn && balloons().size == word.length }

    /** A finger on a balloon, wherever it is on its way up. */
    private fun tap(balloon: EGPPBalloon) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(t, t, action, balloon.width / 2f, balloon.height / 2f, 0)
            balloon.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    /** Pops the word's balloons in its letters' order. */
    private fun popWord(): String {
        val w = word
        for (c in w) tap(balloons().first { it.tag == c.toString() })
        return w
    }

    @Test fun solveAPictureToTheNextLevelThenThreeStrikesEndTheGame() {
        openPicturePop()
        val firstPicture = field("currentPictureId").getInt(game)
        assertEquals(25, covered())
        var expected = 0
        // Five clue words: each pays 300 a letter and, with no strike, uncovers 5 tiles.
        for (n in 1..5) {
            untilBalloons()
            val w = popWord()
            expected += 300 * w.length
            until("word $n scored") { score == expected }
            assertTrue(app.texts(app.view("wordValue")).endsWith("$n / 5"))
            until("tiles of word $n") { covered() == 25 - 5 * n }
        }
        // The sixth word is the picture's solution; it opens level 2 with the other picture.
        untilBalloons()
        assertEquals("Solve", app.texts(app.view("clueLabel")))
        assertEquals(if (firstPicture == 1) "TREE" else "BOAT", word)
        expected += 300 * popWord().length
        until("level 2", 1000) { app.texts(app.view("lvlValue")) == "2" && balloons().isNotEmpty() }
        assertEquals(expected, score)
        assertNotEquals(firstPicture, field("currentPictureId").getInt(game))

        // Untouched, the balloons reach the spikes: three strikes and the game ends.
        until("stats saved", 2000) { app.server.requestCount("/saveStats") == 1 }
        assertEquals(3, strikes)
        val saved = app.server.player("demo1").game(9)
        assertEquals(expected, saved.stats.getInt("best_score"))
        assertEquals(2, saved.stats.getInt("highest_level"))
        assertEquals(6, saved.stats.getInt("longest_streak"))
        assertEquals(6, saved.achievements.getInt("solved_words"))
        assertEquals(1, saved.achievements.getInt("solved_pictures"))
        assertEquals(1, saved.achievements.getInt("solve_with_all_tiles"))
        // Three words solved was the daily's goal: its reward, the new achievements, the end screen.
        until("daily reward", 1000) { app.texts().contains("DAILY CHALLENGE COMPLETED!") }
        until("end screen", 1000) {
            app.views("continueButton").firstOrNull()?.performClick()
            app.views("quitGameButton").isNotEmpty()
        }
        app.step("tap quitGameButton")
        until("title screen", 2000) { app.screen() == "EGGameTitleView" }
    }

    @Test fun aWrongBalloonIsAStrikeThatRestartsTheWordAndCostsPointsAndTiles() {
        openPicturePop()
        val w = word
        tap(balloons().first { it.tag == w[0].toString() })
        tap(balloons().first { it.tag != w[1].toString() })
        assertEquals(1, strikes)
        assertTrue(app.view("strikeImage").isShown)
        // The word starts over from its first letter with new balloons.
        untilBalloons()
        assertEquals(0, field("currentLetterIndex").getInt(game))
        popWord()
        until("word scored") { score > 0 }
        assertEquals((300 - 100) * w.length, score)
        until("tiles") { covered() < 25 && word != w }
        assertEquals(22, covered())
    }

    @Test fun playedWordsAndPicturesAreKeptAndLeftOutOfTheNextRounds() {
        openPicturePop()
        val save = File(game.filesDir, "egplatform/9/pp_save.db")
        fun ids(table: String, column: String, file: File = save) = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT $column FROM $table", null).use { c -> List(c.count) { c.moveToNext(); c.getInt(0) } }
        }
        // The words come in id order; the round's first word goes into the history.
        val first = words.map { it.id }
        assertEquals(first.sorted(), first)
        assertEquals(listOf(first[0]), ids("Words", "WordId"))
        assertEquals(emptyList<Int>(), ids("Pictures", "PictureId"))

        // A new game draws its five words from the other five.
        app.step("tap pauseButton")
        app.step("tap newGame")
        until("daily challenge") { app.views("continueButton").isNotEmpty() }
        app.views("continueButton").first().performClick()
        untilBalloons()
        assertFalse(words.map { it.id }.contains(first[0]))
        assertEquals(2, ids("Words", "WordId").size)

        // With two words left unplayed, a new game takes both and three played ones, and the
        // history starts over.
        val all = ids("Word", "WordId", File(game.filesDir, "egplatform/9/pp_meta.db"))
        SQLiteDatabase.openDatabase(save.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("DELETE FROM Words")
            all.drop(2).forEach { db.execSQL("INSERT INTO Words (WordId) VALUES (?)", arrayOf(it)) }
        }
        app.step("tap pauseButton")
        app.step("tap newGame")
        until("daily challenge") { app.views("continueButton").isNotEmpty() }
        app.views("continueButton").first().performClick()
        untilBalloons()
        assertEquals(5, words.size)
        assertTrue(words.map { it.id }.containsAll(all.take(2)))
        assertEquals(1, ids("Words", "WordId").size)
    }

    @Test fun aLongStreakAddsBalloonTimeLetterPointsAndATileAndLowersThePenalty() {
        openPicturePop { GameLaunchContext.userGame.currentStreak = 15 }
        val w = word
        // Rise time: 7000 ms for 4 letters (7500 for 5) + 1000 on level 1 + 1500, and 200 more for
        // a streak of 15 or longer.
        val base = (if (w.length == 4) 7000L else 7500L) + 1000 + 1500
        assertEquals(base + 200, balloons().first().animator!!.duration)
        tap(balloons().first { it.tag != w[0].toString() })
        untilBalloons()
        popWord()
        // 360 a letter from a streak of 5, less 70 a strike from a streak of 7.
        until("word scored") { score > 0 }
        assertEquals((360 - 70) * w.length, score)
        // One strike uncovers 3 tiles, one more from a streak of 10.
        until("tiles") { covered() < 25 && word != w }
        assertEquals(21, covered())

        // With the perk switched off the balloons rise at the plain speed.
        EGPrefs.setBoolean("pp_streak_perk", false)
        untilBalloons()
        tap(balloons().first { it.tag != word[0].toString() })
        untilBalloons()
        val plain = (if (word.length == 4) 7000L else 7500L) + 1000 + 1500
        assertEquals(plain, balloons().first().animator!!.duration)
    }
}
