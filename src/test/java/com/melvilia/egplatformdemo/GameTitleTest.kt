/*
 * Drives the demo app's game title screen under Robolectric through an AppDriver. The driver steps
 * the UI with text commands and exposes a local server whose request counts and stored games,
 * campaigns, contests and players the tests read or edit. Each test launches with a player code
 * and taps a game's card. It then checks one of: the title screen, the files unpacked into the
 * game's folder, the stats tabs, or the contest banner and its rules page. A new driver is built
 * before each test and closed after it.
 */
package com.melvilia.egplatformdemo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.game.EGAchievementChallenge
import java.io.File
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A screen tall enough to show the stats tables whole. */
private const val TALL = "w320dp-h1000dp"

/** A game's title screen, its stats and its contest's rules. */
@RunWith(RobolectricTestRunner::class)
class GameTitleTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /**
     * Types the player code and taps launch; demo1 unless a test passes another, as the
     * contest-rank test does with demo2.
     */
    private fun launch(code: String = "demo1") {
        app.step("type textField $code")
        app.step("tap launchButton")
    }

    /** Taps the game's card in the list, as a player scrolls to it. */
    private fun tapCard(gameId: Int) {
        // The card's position is taken as the game's index in Global.allGames, so the list must
        // hold the games in that order.
        val list = app.view("tableView") as RecyclerView
        val pos = Global.allGames.indexOfFirst { it.gameId == gameId }
        // Scrolling and settling first gets the row laid out, so findViewHolderForAdapterPosition
        // has a holder to return for the !! below.
        list.scrollToPosition(pos)
        app.settle()
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.promoButton).performClick()
        app.settle()
    }

    /**
     * The folder under the app's files dir where a game's zip is unpacked and its asset_url.txt
     * marker kept, e.g. files/egplatform/1 for game 1.
     */
    private fun gameDir(gameId: Int) = File(RuntimeEnvironment.getApplication().filesDir, "egplatform/$gameId")

    private fun fetch(url: String): String = URL(url).openStream().use { String(it.readBytes()) }

    @Test fun cardOpensTheTitleScreenWithTheGamesArtAndExitGoesBack() {
        launch()
        tapCard(1)
        assertEquals("EGGameTitleView", app.screen())
        assertTrue(app.texts().containsAll(listOf("Stats", "Play", "Exit")))
        // The background file on disk and a drawable in gameBg show that the zip was fetched and
        // unpacked.
        assertTrue(File(gameDir(1), "title_bg.jpg").isFile)
        assertNotNull((app.view("gameBg") as ImageView).drawable)
        // Solitaire runs no contest: its banner stays hidden.
        assertTrue(app.views("contestView").isEmpty())
        // Opening the card asks the server once for the player's record of this game.
        assertEquals(1, app.server.requestCount("/getOrCreateUserGame"))

        app.step("tap exitButton")
        assertEquals("EGGamesView", app.screen())
    }

    @Test fun gameZipIsKeptAndFetchedAgainOnlyWhenItsUrlChanges() {
        launch()
        tapCard(1)
        // asset_url.txt holds the URL of the zip last unpacked; a second open with the same URL
        // leaves the fetch count at 1.
        val marker = File(gameDir(1), "asset_url.txt")
        assertEquals(Global.getGame(1).assetURL, marker.readText())
        app.step("tap exitButton")
        tapCard(1)
        assertEquals(1, app.server.requestCount("/games/game_1.zip"))

        // A marker naming another URL: the folder is emptied and the zip fetched again.
        marker.writeText("http://old.example/game_1.zip")
        // A planted file shows whether the refetch empties the folder before unpacking.
        File(gameDir(1), "stale.png").writeText("x")
        app.step("tap exitButton")
        tapCard(1)
        assertEquals(2, app.server.requestCount("/games/game_1.zip"))
        assertFalse(File(gameDir(1), "stale.png").exists())
        assertEquals(Global.getGame(1).assetURL, marker.readText())
    }

    @Test fun brandedCampaignBringsItsOwnZip() {
        // Going through toString and JSONObject(String) makes a new object, so the puts leave
        // campaign 8 as the server holds it; the copy becomes game 1's campaign, marked branded.
        val campaign = JSONObject(app.server.campaign(8).toString())
            .put("gameId", 1).put("isGameBranded", true)
        app.server.setCampaign(1, campaign)
        launch()
        tapCard(1)
        // The branded campaign's zip, game_8, is fetched in place of game 1's own, and its files,
        // such as mm_tile_0.png, unpack into game 1's folder.
        assertEquals(1, app.server.requestCount("/games/game_8.zip"))
        assertEquals(0, app.server.requestCount("/games/game_1.zip"))
        assertTrue(File(gameDir(1), "mm_tile_0.png").isFile)
    }

    @Test fun serverErrorShowsTheGameMessage() {
        launch()
        // A broken game on the server: it answers 500.
        synchronized(app.server.lock()) { app.server.game(1).remove("dailyChallenge") }
        // The edit comes before the tap, so the request made on opening meets the broken game.
        tapCard(1)
        assertEquals("EGSplashView", app.screen())
        assertTrue(app.texts().containsAll(listOf("Game Unavailable", "This game could not be loaded.")))
    }

    /**
     * Sets the screen qualifier for this test only; tests without it run on Robolectric's default
     * screen.
     */
    @Config(qualifiers = TALL)
    @Test fun statsShowLeadersBestsAchievementsAndStreaks() {
        launch()
        tapCard(1)
        app.step("tap statsButton")
        assertTrue(app.texts().contains("150 xp"))
        // Today's board holds the players who played today; the friends' board demo1 and BuddyBear.
        assertEquals(listOf("Top 25: Best score", "FriendlyFox", "3,100", "BuddyBear", "1,900",
            "Friends: Best score", "DemoPlayer", "2,450", "BuddyBear", "1,900"), tableTexts("leaderTable"))

        app.step("tap butBests")
        // 3 wins of 5 games.
        assertEquals(listOf("Best score", "2,450", "Wins", "3", "Games", "5", "Win %", "60.0%"), tableTexts("bestTable"))

        app.step("tap butAchievements")
        // Each achievement row gives its name with the next goal, the xp for it, and progress over
        // that goal, e.g. Get wins: 10, 25 xp, 3/10 for 3 wins.
        assertEquals(listOf("Complete challenges to earn XP.",
            "Get wins: 10", "25 xp", "3/10", "Wins 0 undos: 10", "25 xp", "1/10",
            "Wins 1 reset: 1", "10 xp", "0/1", "Wins min bonus: 1", "10 xp", "0/1"), tableTexts("achievementTable"))

        app.step("tap butStreaks")
        assertTrue(app.texts().contains("Play every day to build your streak."))
        assertEquals(listOf("Current streak: 2", "3 day streak", "Play 3 days in a row", "7 day streak",
            "Play 7 days in a row", "30 day streak", "Play 30 days in a row"), tableTexts("streakTable"))

        app.step("tap butCloseStats")
        assertTrue(app.views("butLeaders").isEmpty())
        assertTrue(app.texts().contains("Play"))
    }

    /** The texts that show in one view, in screen order. */
    private fun tableTexts(id: String): List<String> {
        // Depth first in child order: a hidden view gives nothing for itself or anything under it.
        // A TextView, buttons included, gives its text unless blank, and a ViewGroup gives its
        // children's texts in turn.
        fun walk(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(app.view(id))
    }

    @Config(qualifiers = TALL)
    @Test fun bestTimesAndWinPercentageAreFormatted() {
        launch()
        tapCard(3)
        // Opening and leaving game 3 first means the next open loads the stats edited below.
        app.step("tap exitButton")
        // Sudoku keeps its times as 86400 - seconds; 0 means none yet.
        app.server.player("demo1").game(3).stats.put("best_time_easy", 86400 - 95).put("best_time_hard", 86400 - 3725)
        tapCard(3)
        app.step("tap statsButton")
        app.step("tap butBests")
        val values = app.views("statValue").map { app.texts(it) }
        // 95 s shows as 01:35, and 3725 s (1 h, 2 min, 5 s) as 1:02:05; the time still at 0 shows
        // N/A.
        assertEquals(listOf("0", "0", "0", "01:35", "N/A", "1:02:05"), values)
        // Minutes always take two digits; hours and days show only when there are any.
        assertEquals("1 day, 1:01:01", EGGameUtils().getTimeAsString(90061))
        // 90061 s is 86400 + 3600 + 60 + 1, so one day and 1:01:01; two whole days drop the zero
        // hours and keep 00:00.
        assertEquals("2 days, 00:00", EGGameUtils().getTimeAsString(2 * 86400))
    }

    @Config(qualifiers = TALL)
    @Test fun achievementShowsTheNextGoalAndIsFullOnceTheLastIsReached() {
        launch()
        // Set before the card is tapped, so the stats loaded on opening hold these counts.
        app.server.player("demo1").game(1).achievements.put("get_wins", 75).put("wins_0_undos", 10)
        tapCard(1)
        app.step("tap statsButton")
        app.step("tap butAchievements")
        val table = tableTexts("achievementTable")
        // 75 passes the last goal (50): shown full, with no xp left to earn.
        assertEquals(listOf("Get wins: 50", "50/50"), table.subList(1, 3))
        // 10 reaches the second goal exactly: the third is next.
        assertEquals(listOf("Wins 0 undos: 50", "50 xp", "10/50"), table.subList(3, 6))
        // createdFromResId tells which drawable each icon was made from: the full Get wins row has
        // its trophy on, the unfinished row off.
        val icons = app.views("achIcon").map { shadowOf((it as ImageView).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.eg_trophy_on, R.drawable.eg_trophy_off), icons.take(2))
        val goals = listOf(EGAchievementChallenge().apply { goal = 1 }, EGAchievementChallenge().apply { goal = 10 })
        // getChallenge gives the first goal above the progress: with goals 1 and 10, progress 1
        // has reached 1, so 10 is next.
        assertEquals(10, EGGameUtils().getChallenge(goals, 1).goal)
        // Past the last goal there is no challenge left: a blank one, never reached.
        assertEquals(1000000, EGGameUtils().getChallenge(goals, 10).goal)
    }

    @Test fun contestBannerLearnMoreOpensTheContestsRulesPage() {
        launch()
        tapCard(9)
        assertTrue(app.texts().containsAll(listOf("Picture Pop Showdown", "Learn More")))
        assertEquals(R.drawable.eg_ico_contest, shadowOf((app.view("contestIcon") as ImageView).drawable).createdFromResId)
        app.step("tap contestButton")
        // app.opened lists the URLs the app asked to open; single() fails unless the tap opened
        // exactly one.
        val rules = app.opened.single()
        assertEquals(app.server.contest(9).getString("rulesURL"), rules)
        // The page is fetched from the server to check it is this contest's own rules.
        assertTrue(fetch(rules).contains("<h1>Picture Pop Showdown</h1>"))
    }

    @Test fun contestWithoutItsOwnPageOpensTheOneUnderTheAssetUrl() {
        launch()
        tapCard(7)
        assertEquals(R.drawable.eg_ico_challenge, shadowOf((app.view("contestIcon") as ImageView).drawable).createdFromResId)
        app.step("tap contestButton")
        val rules = app.opened.single()
        // Only the prefix up to p= is checked; the URL is the failure message, so a mismatch shows
        // it.
        assertTrue(rules, rules.startsWith(app.server.assetURL() + "/demo_1/rules/rules_7_21.html?p="))
        assertTrue(fetch(rules).contains("<h1>Color Corral Instant Win</h1>"))
    }

    @Config(qualifiers = TALL)
    @Test fun leadersShowTheContestRankOrUnranked() {
        // demo2 holds a score in game 9's contest; the second half relaunches as demo1, whose
        // contest row reads Unranked.
        launch("demo2")
        tapCard(9)
        app.step("tap statsButton")
        // BuddyBear's 1,200 is ahead of demo2's 900.
        assertEquals(listOf("Contest", "Picture Pop Showdown", "Your rank: 2 (900)"), tableTexts("leaderTable").take(3))
        app.step("tap butCloseStats")
        app.step("tap exitButton")
        app.step("tap homeButton")
        launch("demo1")
        tapCard(9)
        app.step("tap statsButton")
        assertEquals(listOf("Contest", "Picture Pop Showdown", "Unranked"), tableTexts("leaderTable").take(3))
    }
}
