/*
 * Plays Mind Match (game 8) through the platform's in-game screens under Robolectric, using real
 * sleeps because the game's clock and the event tracker run on real time. Each test launches as a
 * player, opens the game with tapCard and reaches a live level with play. It then reads or changes
 * EGMindMatchView's private fields by reflection, either to see whether a level is active or to
 * shorten or lengthen its clock. runOutTheClock ends a round, and clearLevel first matches every
 * tile so today's challenge counts as done. Contests, campaign units and player records are set on
 * the driver's server before launch, and results are checked against the server's stored player,
 * its request counts and the tracked events that flushEvents waits for.
 */
package com.melvilia.egplatformdemo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.game.EGEndView
import com.melvilia.egplatform.game.mind_match.EGMindMatchTile
import com.melvilia.egplatform.game.mind_match.EGMindMatchView
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.utils.EGPrefs
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The platform's screens inside a game (pause, save stats, daily challenge, end view),
 * through Mind Match (game 8), whose round ends when its bonus clock runs out.
 */
@RunWith(RobolectricTestRunner::class)
class GameScreensTest {
    /**
     * Built fresh for every test in start and closed in stop.
     */
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private fun launch(code: String = "demo1") {
        // Only types the code and taps launch; tapCard then takes the list from there.
        app.step("type textField $code")
        app.step("tap launchButton")
    }

    /** Taps the game's card in the list, as a player scrolls to it. */
    private fun tapCard(gameId: Int) {
        // The card may be off screen, so the list is scrolled to it and settled before its holder
        // is looked up; the !! fails the test if the holder is still not bound.
        val list = app.view("tableView") as RecyclerView
        // indexOfFirst gives -1 for a game missing from Global.allGames, which then fails at the
        // holder lookup.
        val pos = Global.allGames.indexOfFirst { it.gameId == gameId }
        list.scrollToPosition(pos)
        app.settle()
        // The click goes to the card's promoButton, not to the row.
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.promoButton).performClick()
        app.settle()
    }

    /** Play, past the tutorial and today's challenge card, to the first level. */
    private fun play() {
        app.step("tap playButton")
        // tutButton dismisses the tutorial and continueButton today's challenge card; tests where
        // the challenge is already done leave out continueButton.
        app.step("tap tutButton")
        app.step("tap continueButton")
        awaitLevel()
    }

    /**
     * Reads the private field by name, and a renamed field throws NoSuchFieldException;
     * app.current must be the EGMindMatchView, or get and set throw.
     */
    private fun field(name: String) = EGMindMatchView::class.java.getDeclaredField(name).apply { isAccessible = true }

    private fun awaitLevel() {
        // Polls up to 50 times at 200 ms, about 10 s of real time, for the level flag.
        repeat(50) {
            if (field("isLevelActive").getBoolean(app.current)) return
            app.sleep(200)
        }
        fail("no level started")
    }

    /**
     * The game's clock runs on real time (java.util.Timer): it is cut to 0.3 s so the round ends
     * without a minute's wait. Then the game over, the save and the screens after it run.
     */
    private fun runOutTheClock() {
        // Writes the remaining time straight into the game, and the 1 s sleep lets the real-time
        // clock pass zero before six more seconds are given through the wait step.
        field("gameTime").setInt(app.current, 300)
        app.sleep(1000)
        app.step("wait 6000")
        await("the screens after the round") {
            // Done once a continue button, the end view's quit button or another screen, such as
            // the error splash, shows.
            app.views("continueButton").isNotEmpty() || app.views("quitGameButton").isNotEmpty() || app.screen() != "EGMindMatchView"
        }
    }

    /** Lets the app run (real time and its clock) until done holds: network and image loads. */
    private fun await(what: String, done: () -> Boolean) {
        // Up to 40 polls of 250 ms each, about 10 s, calling settle between them.
        repeat(40) {
            if (done()) return
            app.sleep(250)
            app.settle()
        }
        fail("waited in vain for $what")
    }

    private fun awaitText(text: String) = await(text) { app.texts().contains(text) }

    /** Turns the level's tiles over two by two, each pair a match, then waits for the next level. */
    private fun clearLevel() {
        // A long clock of 600,000 so the round cannot end while pairs are being turned.
        field("gameTime").setInt(app.current, 600_000)
        val grid = app.view("gridView") as ViewGroup
        val tiles = (0 until grid.childCount).map { grid.getChildAt(it) as EGMindMatchTile }
        // Tiles are grouped by item, and each group's first two tiles are clicked in turn as one
        // match.
        for (pair in tiles.groupBy { it.item }.values) {
            pair[0].button.performClick()
            pair[1].button.performClick()
            app.settle()
        }
        // Waits 1.5 s after the last pair, then for the next level to go live.
        app.sleep(1500)
        awaitLevel()
    }

    /** The host's answer to onEndGame, in place of MyApp's coin toss. */
    private fun hostRewards(won: Boolean, message: String) {
        // Answers every end of game at once with the given message, a null, a fixed reward link
        // and won.
        EGManager.shared.onEndGame = { _, _, _, completion -> completion(message, null, "https://www.rewards.example", won) }
    }

    private fun setInstantWinContest() {
        // A contest on game 8 whose dates span today and which is marked instant win; tests set it
        // before launch.
        app.server.setContest(8, JSONObject().put("gameId", 8).put("contestId", "31").put("name", "Mind Match Instant Win")
            .put("isInstantWin", true).put("startDate", "2020-01-01 00:00:00").put("endDate", "2099-12-31 23:59:59")
            .put("tagline", "Clear a level to play").put("description", "Every daily challenge is a chance to win."))
    }

    /** The tracker sends its queue every 30 s. */
    private fun flushEvents(type: String) {
        // 31 s of waiting passes the 30 s send interval once, then the server is polled until an
        // event of that type arrives.
        app.step("wait 31000")
        await(type) { app.server.events(type).isNotEmpty() }
    }

    @Test fun pauseSheetSavesItsSwitchesStartsAgainAndQuitsToTheTitle() {
        launch()
        tapCard(8)
        play()
        app.step("tap pauseButton")
        // The pause sheet shows today's challenge goal and both the new game and quit actions.
        assertTrue(app.texts().containsAll(listOf("PAUSED", "Daily Challenge", "Complete level: 1", "Sound", "NEW GAME", "QUIT GAME")))
        // Sound defaults to on; the first switch turns it off and writes the choice to EGPrefs at
        // once.
        assertTrue(EGPrefs.getBoolean("mm_sound", true))
        app.step("tap pauseSwitch 0")
        assertFalse(EGPrefs.getBoolean("mm_sound", true))
        // The clock stands while the sheet shows.
        val bonus = app.texts(app.view("bonusValue"))
        app.sleep(600)
        assertEquals(bonus, app.texts(app.view("bonusValue")))
        app.step("tap butClosePause")
        assertTrue(app.views("pausedHeader").isEmpty())

        app.step("tap pauseButton")
        // A new game goes back through the challenge card before its level.
        app.step("tap newGame")
        assertTrue(app.texts().contains("DAILY CHALLENGE"))
        app.step("tap continueButton")
        awaitLevel()
        app.step("tap pauseButton")
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
        // The quit's game_exit only reaches the server with the tracker's next send.
        flushEvents("game_exit")
        val exit = app.server.events("game_exit").single()
        assertEquals("pause", exit.getJSONObject("payload").getString("exit_from"))
        assertEquals(8, exit.getInt("game_id"))
    }

    @Test fun completedDailyShowsOnThePauseSheetWithItsStar() {
        launch()
        tapCard(8)
        app.step("tap exitButton")
        // The game is opened and left once, its challenge date is set to today on the server, and
        // then it is opened again.
        app.server.player("demo1").game(8).lastDateCompleted = app.server.today()
        tapCard(8)
        app.step("tap playButton")
        app.step("tap tutButton")
        // No challenge card: today's is done.
        assertFalse(app.texts().contains("DAILY CHALLENGE"))
        awaitLevel()
        app.step("tap pauseButton")
        assertTrue(app.texts().contains("Daily Challenge Completed!"))
        assertTrue(app.view("boxView").isShown)
        // The star plays the sprite sheet: frames cut from eg_star_ss, not the still star.
        val star = (app.view("starView") as ImageView).drawable
        // A drawable not loaded from a resource has createdFromResId at or below 0, so the star
        // was built from frames, not the still image.
        assertTrue(shadowOf(star).createdFromResId <= 0)
    }

    @Test fun finishedRoundSavesStatsShowsTheNewAchievementThenPlaysAgainOrQuits() {
        launch()
        tapCard(8)
        play()
        runOutTheClock()
        val saved = app.server.player("demo1").game(8)
        // One finished round sets finish_games and highest_level to 1, and its 10 XP take demo1
        // from 150 to 160.
        assertEquals(1, saved.achievements.getInt("finish_games"))
        assertEquals(1, saved.stats.getInt("highest_level"))
        assertTrue(app.texts().containsAll(listOf("ACHIEVEMENT COMPLETED", "Finish games: 1", "You earned 10 XP")))
        assertEquals(160, app.server.player("demo1").xp)

        app.step("tap continueButton")
        // The end view shows once the campaign unit's text has loaded.
        awaitText("Sharpen up with Brainy Berries!")
        assertTrue(app.texts().containsAll(listOf("PLAY AGAIN", "QUIT GAME")))
        app.step("tap playAgainButton")
        assertTrue(app.texts().contains("DAILY CHALLENGE"))
        app.step("tap continueButton")
        awaitLevel()
        runOutTheClock()
        // Nothing new this time: the end view comes straight after the save.
        assertEquals(2, app.server.player("demo1").game(8).achievements.getInt("finish_games"))
        assertFalse(app.texts().contains("ACHIEVEMENT COMPLETED"))
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
        flushEvents("game_exit")
        // Two rounds give two game_complete events, but achievement_unlocked comes only once.
        assertEquals(2, app.server.events("game_complete").size)
        assertEquals("finish_games", app.server.events("achievement_unlocked").single().getJSONObject("payload").getString("achievement_key"))
        assertEquals("end_view", app.server.events("game_exit").single().getJSONObject("payload").getString("exit_from"))
        // The unit was shown twice and left alone both times (Play Again, Quit).
        assertEquals(2, app.server.events("campaign_dismissed").size)
    }

    @Test fun saveStatsErrorShowsItsMessage() {
        launch()
        tapCard(8)
        play()
        // A broken game on the server: /saveStats answers 500.
        synchronized(app.server.lock()) { app.server.game(8).remove("dailyChallenge") }
        runOutTheClock()
        // A failed save leaves the game for the splash with the connection message.
        assertEquals("EGSplashView", app.screen())
        assertTrue(app.texts().containsAll(listOf("Connection Problem", "The connection timed out. Please try again.")))
    }

    @Test fun completedDailyAddsToTheStreakShowsItsXpTheAchievementsAndTheReward() {
        launch()
        tapCard(8)
        app.step("tap exitButton")
        // A streak of 2 that ended yesterday, so completing today's challenge makes it 3.
        app.server.player("demo1").game(8).apply { currentStreak = 2; lastDateCompleted = app.server.today().minusDays(1) }
        hostRewards(true, "WAY TO GO! You just won 1,000 Loyalty Points!")
        tapCard(8)
        play()
        // Clearing a level meets today's goal, Complete level: 1, before the clock runs out.
        clearLevel()
        runOutTheClock()
        assertTrue(app.texts().containsAll(listOf("DAILY CHALLENGE COMPLETED!", "Complete level: 1", "3 day streak", "You earned 25 XP")))
        val achievements = mutableListOf<String>()
        // Two achievement screens in either order, each reached with continueButton.
        repeat(2) {
            app.step("tap continueButton")
            assertTrue(app.texts().contains("ACHIEVEMENT COMPLETED"))
            achievements.add(app.texts(app.view("dailyChallengeText")))
        }
        assertEquals(setOf("Complete levels: 1", "Finish games: 1"), achievements.toSet())
        app.step("tap continueButton")
        // The host's reward takes the promo's place, with confetti.
        assertTrue(app.texts().containsAll(listOf("REWARD", "WAY TO GO! You just won 1,000 Loyalty Points!", "PLAY AGAIN")))
        assertEquals(R.drawable.eg_reward, shadowOf((app.view("promoImage") as ImageView).drawable).createdFromResId)
        assertEquals(3, app.server.player("demo1").game(8).currentStreak)
        // 150 to start, 25 for the challenge and 10 for each of the two achievements make 195.
        assertEquals(150 + 25 + 10 + 10, app.server.player("demo1").xp)
        // The reward took the unit's place, so no impression was tracked.
        assertEquals(0, app.server.requestCount("/trackImpression"))
    }

    @Test fun instantWinIsTappedThroughToTheHost() {
        setInstantWinContest()
        hostRewards(true, "NICE JOB! Check your Rewards to redeem your free bottle of Fizzy Pop!")
        launch()
        tapCard(8)
        play()
        clearLevel()
        runOutTheClock()
        // Three continues: past the challenge screen and the two achievements.
        repeat(3) { app.step("tap continueButton") }
        assertTrue(app.texts().containsAll(listOf("INSTANT WIN", "NICE JOB! Check your Rewards to redeem your free bottle of Fizzy Pop!")))
        app.step("tap promoButton")
        // MyApp's onTappedWin brings the player back to MainView.
        assertEquals("MainView", app.screen())
        // Back in the host the platform sends nothing; its queue goes out in the next session.
        launch()
        // This second launch is what sends the queued events.
        flushEvents("contest_reward_tapped")
        assertEquals("win", app.server.events("instant_win_result").single().getJSONObject("payload").getString("result"))
        assertEquals(true, app.server.events("contest_reward_tapped").single().getJSONObject("payload").getBoolean("did_receive_reward"))
    }

    @Test fun instantWinLossShowsItsImageAndOpensTheRules() {
        setInstantWinContest()
        hostRewards(false, "Sorry, you didn't win anything!")
        launch()
        tapCard(8)
        play()
        clearLevel()
        runOutTheClock()
        repeat(3) { app.step("tap continueButton") }
        assertTrue(app.texts().containsAll(listOf("INSTANT WIN", "Sorry, you didn't win anything!")))
        assertEquals(R.drawable.eg_lost, shadowOf((app.view("promoImage") as ImageView).drawable).createdFromResId)
        app.step("tap promoButton")
        val rules = app.opened.single()
        // The rules URL is built from the asset URL, game 8 and contest 31, with a query
        // parameter.
        assertTrue(rules, rules.startsWith(app.server.assetURL() + "/demo_1/rules/rules_8_31.html?p="))
        // Fetches the page itself and checks that it names the contest.
        assertTrue(URL(rules).openStream().use { String(it.readBytes()) }.contains("Mind Match Instant Win"))
    }

    @Test fun sponsorUnitIsTrackedAndItsAppLinkGoesToTheHost() {
        launch()
        tapCard(8)
        play()
        runOutTheClock()
        app.step("tap continueButton")
        awaitText("Sharpen up with Brainy Berries!")
        // One impression, sent once the unit shows.
        assertEquals(1, app.server.requestCount("/trackImpression"))
        app.step("tap promoButton")
        assertEquals("MainView", app.screen())
        assertEquals("eg://brainy_offer", ShadowToast.getTextOfLatestToast())
        // Back in the game, quitting after the tap is no dismissal.
        app.step("back")
        assertEquals("EGMindMatchView", app.screen())
        app.step("tap quitGameButton")
        flushEvents("game_exit")
        val impression = app.server.events("campaign_impression").single().getJSONObject("payload")
        // The impression carries unit 21's id and its track tag.
        assertEquals(21, impression.getInt("unit_id"))
        assertEquals("g8_campaign_cmp-mind_21", impression.getString("track_tag"))
        assertEquals("cta_tap", app.server.events("campaign_interaction").single().getJSONObject("payload").getString("interaction_type"))
        assertTrue(app.server.events("campaign_dismissed").isEmpty())
    }

    @Test fun webUnitOpensACustomTabAndQuitTracksTheDismissal() {
        val campaign = app.server.campaign(8)
        // The unit's link is made a web URL before launch.
        campaign.getJSONArray("units").getJSONObject(0).put("ctaURL", "https://www.brainy.example/offer")
        launch()
        tapCard(8)
        play()
        runOutTheClock()
        app.step("tap continueButton")
        awaitText("Sharpen up with Brainy Berries!")
        app.step("tap promoButton")
        // The URL is opened outside the app while the game stays on screen.
        assertEquals(listOf("https://www.brainy.example/offer"), app.opened)
        assertEquals("EGMindMatchView", app.screen())
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
        flushEvents("game_exit")
        // A web link counts as an interaction: quitting after it is no dismissal.
        assertTrue(app.server.events("campaign_dismissed").isEmpty())
    }

    @Test fun unitOverItsCapIsSuppressedAndAPreviewIsNotTracked() {
        // The only unit is capped at one showing.
        app.server.campaign(8).getJSONArray("units").getJSONObject(0).put("frequencyCap", 1)
        launch()
        tapCard(8)
        play()
        runOutTheClock()
        app.step("tap continueButton")
        awaitText("Sharpen up with Brainy Berries!")
        // A second round the same day, in which the cap is reached.
        app.step("tap playAgainButton")
        app.step("tap continueButton")
        awaitLevel()
        runOutTheClock()
        // Shown once today, its cap: no unit this time, no impression sent.
        assertFalse(app.texts().contains("Sharpen up with Brainy Berries!"))
        assertEquals(1, app.server.requestCount("/trackImpression"))
        app.step("tap quitGameButton")
        app.step("tap exitButton")
        app.step("tap homeButton")

        // With the preview flag and no cap the unit shows again, but preview impressions aren't
        // tracked, so the count stays at 1.
        app.server.campaign(8).put("isPreview", true).getJSONArray("units").getJSONObject(0).put("frequencyCap", 0)
        launch()
        tapCard(8)
        // This time play skips tutButton, unlike play().
        app.step("tap playButton")
        app.step("tap continueButton")
        awaitLevel()
        runOutTheClock()
        awaitText("Sharpen up with Brainy Berries!")
        assertEquals(1, app.server.requestCount("/trackImpression"))
    }

    @Test fun unitPickFollowsTheWeightsAndSkipsCappedUnits() {
        launch()
        // Builds a unit with a weight and an optional cap, a count already shown and a cap period.
        fun unit(id: Int, weight: Int, cap: Int = 0, shown: Int = 0, period: String = "day") = EGCampaignUnit().apply {
            unitId = id; this.weight = weight; frequencyCap = cap; impressionCount = shown; frequencyCapPeriod = period
        }
        val view = EGEndView(app.current)
        // 4000 picks between weights 1 and 3: unit 1 should come about a quarter of the time, 1000
        // picks, and 800..1200 leaves room for chance.
        val picks = (1..4000).map { view.selectCampaignUnit(listOf(unit(1, 1), unit(2, 3)))!!.unitId }
        assertTrue(picks.count { it == 1 } in 800..1200)
        // A unit at its cap drops out; "none" has no cap.
        assertEquals(2, view.selectCampaignUnit(listOf(unit(1, 5, cap = 2, shown = 2), unit(2, 1)))!!.unitId)
        assertEquals(1, view.selectCampaignUnit(listOf(unit(1, 5, cap = 2, shown = 2, period = "none")))!!.unitId)
        // When every unit is at its cap, nothing is picked.
        assertNull(view.selectCampaignUnit(listOf(unit(1, 5, cap = 1, shown = 1))))
    }
}
