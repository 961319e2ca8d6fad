package com.melvilia.egplatformdemo

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.game.floword.EGFlowordTile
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
 * Floword (game 5): a level's word checks and scoring, solving a level, the time
 * running out to the end screen, the pause. The stand-in's zip holds one category with two
 * six-letter solutions, GARDEN and PLANET, picked at random.
 */
@RunWith(RobolectricTestRunner::class)
class FlowordTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver(); app.step("frames paused") }
    @After fun stop() { app.close() }

    /** The game's clock and score timers tick on threads of their own, in real time. */
    private fun until(what: String, cond: () -> Boolean) {
        repeat(60) {
            if (runCatching(cond).getOrDefault(false)) return
            Thread.sleep(200)
            app.settle()
        }
        throw AssertionError("never: $what on ${app.screen()}\n${app.report()}")
    }

    private val game: Activity get() = app.current
    private fun field(name: String) = game.javaClass.getDeclaredField(name).apply { isAccessible = true }
    private val word: String get() = field("currentWord").get(game) as String
    private fun text(id: String) = app.texts(app.view(id))
    private val score: Int get() = text("scoreValue").replace(",", "").toInt()

    /** From the host app: the game list, Floword's title screen, Play, the tutorial, the daily. */
    private fun openFloword() {
        app.step("type textField demo1")
        app.step("tap launchButton")
        until("game list") { app.screen() == "EGGamesView" }
        val list = app.view("tableView") as RecyclerView
        list.scrollToPosition(4)
        app.settle()
        val id = game.resources.getIdentifier("promoButton", "id", game.packageName)
        list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(id).performClick()
        until("title screen") { app.views("playButton").isNotEmpty() }
        app.step("tap playButton")
        until("tutorial") { app.views("tutButton").isNotEmpty() }
        app.step("tap tutButton")
        until("daily challenge") { app.views("continueButton").isNotEmpty() }
        app.step("tap continueButton")
        until("letters in play") { field("touchesOn").getBoolean(game) }
    }

    private fun tiles(): List<EGFlowordTile> {
        val board = app.view("gameView") as ViewGroup
        return (0 until board.childCount).map { board.getChildAt(it) }.filterIsInstance<EGFlowordTile>()
    }

    /** Taps the tiles of these letters, each a free tile (one not yet in the word). */
    private fun spell(letters: String) {
        val taken = mutableSetOf<EGFlowordTile>()
        for (c in letters) {
            val t = tiles().first { it.whichLetter == c.toString() && it.wordPos == -1 && it !in taken }
            taken.add(t)
            app.step("touch gameView ${t.x + t.width / 2} ${t.y + t.height / 2}")
        }
    }

    private fun enter(letters: String) {
        spell(letters)
        app.step("tap enterButton")
    }

    private fun shortWord() = if (word == "GARDEN") "RAG" else "ANT"
    private fun notAWord() = if (word == "GARDEN") "DRG" else "LPT"

    @Test fun playALevelThenTheTimeRunsOutToTheEndScreenAndQuit() {
        openFloword()
        assertEquals("Outdoors", text("category"))
        assertEquals(6, tiles().size)
        enter(shortWord())
        until("word scored") { score == 30 }
        assertTrue(app.texts().contains(shortWord()))
        enter(word)
        until("level 2") { text("lvlValue") == "2" && field("touchesOn").getBoolean(game) }
        val total = score
        assertTrue(total > 30)

        // The clock runs out: time's up, the solution shows, the stats go to the server.
        field("gameTime").setInt(game, 300)
        until("stats saved") { app.server.requestCount("/saveStats") == 1 }
        val saved = app.server.player("demo1").game(5)
        assertEquals(total, saved.stats.getInt("best_score"))
        assertEquals(2, saved.stats.getInt("highest_level"))
        assertEquals(2, saved.stats.getInt("most_words"))
        assertEquals(1, saved.achievements.getInt("complete_levels"))
        // Level 2 was the daily's goal: its reward shows, then each new achievement, then the
        // end screen.
        until("daily reward") { app.texts().contains("DAILY CHALLENGE COMPLETED!") }
        until("end screen") {
            app.views("continueButton").firstOrNull()?.performClick()
            app.views("quitGameButton").isNotEmpty()
        }
        app.step("tap quitGameButton")
        until("title screen") { app.screen() == "EGGameTitleView" }
    }

    @Test fun enterChecksLengthTheListAndWordsAlreadyUsed() {
        openFloword()
        spell(notAWord().take(2))
        assertFalse(app.view("enterButton").isEnabled)
        spell(notAWord().drop(2))
        assertTrue(app.view("enterButton").isEnabled)
        app.step("tap enterButton")
        assertEquals("Not in the word list", text("errorLabel"))
        assertEquals(0, score)
        // Clear sends the letters back to their places.
        app.step("tap clearButton")
        until("letters back") { tiles().all { it.wordPos == -1 } && field("touchesOn").getBoolean(game) }

        enter(shortWord())
        until("word scored") { score == 30 }
        assertEquals("3 - 1/" + (if (word == "GARDEN") 10 else 8), app.texts(app.views("textItem")[0]))
        // Last puts the last word back in the blanks; it was used already.
        until("letters back") { tiles().all { it.wordPos == -1 } && field("touchesOn").getBoolean(game) }
        app.step("tap lastButton")
        assertEquals(shortWord(), tiles().filter { it.wordPos >= 0 }.sortedBy { it.wordPos }.joinToString("") { it.whichLetter })
        app.step("tap enterButton")
        assertEquals("Word already used", text("errorLabel"))
        assertEquals(30, score)
    }

    @Test fun solvingPaysTheLettersLeftAndTheTimeBonusAndPlayedOutCategoriesStartOver() {
        openFloword()
        val history = File(game.filesDir, "egplatform/5/fw_save.db")
        fun played() = SQLiteDatabase.openDatabase(history.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT Solution FROM History", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }
        val first = word
        assertEquals(listOf(first), played())
        enter(shortWord())
        until("word scored") { score == 30 }
        // Letters left: every letter of the level's words (GARDEN 113, PLANET 92) less the 3 found,
        // 10 points each; then a tenth of the time left.
        val lettersLeft = (if (first == "GARDEN") 113 else 92) - 3
        spell(first)
        field("gameTime").setInt(game, 50000)
        app.step("tap enterButton")
        until("level 2") { text("lvlValue") == "2" && field("touchesOn").getBoolean(game) }
        val bonus = score - 30 - lettersLeft * 10
        assertTrue("bonus $bonus", bonus in 4900..5000)
        // Level 2 plays the other solution; with both played, the category's history is cleared.
        assertNotEquals(first, word)
        assertEquals(emptyList<String>(), played())
    }

    @Test fun pauseStopsTheClockAndNewGameStartsOver() {
        openFloword()
        enter(shortWord())
        until("word scored") { score == 30 }
        app.step("tap pauseButton")
        assertTrue(app.view("pausedHeader").isShown)
        val time = field("gameTime").getInt(game)
        app.step("wait 1000")
        Thread.sleep(500)
        app.settle()
        assertEquals(time, field("gameTime").getInt(game))
        app.step("tap newGame")
        // The daily is still open: it shows again before the first level.
        until("daily challenge") { app.views("continueButton").isNotEmpty() }
        app.step("tap continueButton")
        until("new game") { tiles().size == 6 && field("touchesOn").getBoolean(game) }
        assertEquals(0, score)
        assertEquals("1", text("lvlValue"))
        assertFalse(app.views("textItem").any { app.texts(it) == shortWord() })
    }
}
