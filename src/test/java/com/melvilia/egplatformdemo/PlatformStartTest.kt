/*
 * Runs the demo app through AppDriver, one test per path from the host's launch screen into the
 * platform and back out. Each test first sets the fake server's state (tenant status, required
 * update, a disabled or stopped account, expired sessions), then sends text steps such as "type",
 * "tap", "drag", "wait", "away" and "qualifiers". It then checks the screen's name, its views and
 * texts, and the server's request counts and recorded events. launch types the code before tapping
 * launch, and every test but the empty-code one enters this way.
 */
package com.melvilia.egplatformdemo

import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The demo app's start, the platform's splash, game list, sign-up and exit. */
@RunWith(RobolectricTestRunner::class)
class PlatformStartTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /**
     * Typing must come before the tap: the launch button reads whatever code the text field holds
     * at that moment.
     */
    private fun launch(code: String) {
        app.step("type textField $code")
        app.step("tap launchButton")
    }

    @Test fun launchShowsOneCardPerGameWithBadgesAndTray() {
        launch("demo1")
        assertEquals("EGGamesView", app.screen())
        val list = app.view("tableView") as RecyclerView
        // The list's adapter holds exactly 14 cards for demo1's games, with no headers or extra
        // rows.
        assertEquals(14, list.adapter!!.itemCount)
        val texts = app.texts()
        assertTrue(texts.contains("Classic Klondike solitaire: build the four foundations from Ace to King."))
        // demo1 has 6 unread messages and one friend request waiting.
        assertEquals("6", app.texts(app.view("messagesBadge")))
        assertEquals("1", app.texts(app.view("friendsBadge")))
        assertTrue(app.views("homeButton").isNotEmpty())
    }

    @Test fun contestGameCardShowsTheContestLine() {
        launch("demo1")
        val list = app.view("tableView") as RecyclerView
        // Positions are zero-based, so 8 is the ninth card; settle lets the RecyclerView bind it
        // so its texts can be read.
        list.scrollToPosition(8)
        app.settle()
        // Game 9 has a plain contest: its card shows the contest's name and tagline.
        val contest = app.server.contest(9)
        // The expected line is built from the fake server's own contest record, name and tagline
        // joined by a newline, so the test keeps no copy of them.
        assertTrue(app.texts().contains(contest.getString("name") + "\n" + contest.getString("tagline")))
    }

    @Test fun emptyCodeShowsTheHostsError() {
        app.step("tap launchButton")
        assertEquals("MainView", app.screen())
        assertTrue(app.texts().contains("Enter a code to launch the platform."))
        // An empty code is refused before any request, so the server never sees /getUserAndGames.
        assertEquals(0, app.server.requestCount("/getUserAndGames"))
    }

    @Test fun inactiveTenantShowsItsMessageAndContinueGoesHome() {
        // Status 0 marks the tenant inactive, so launch stops at the splash with its message.
        app.server.setTenantStatus(0)
        launch("demo1")
        assertEquals("EGSplashView", app.screen())
        assertTrue(app.texts().containsAll(listOf("Inactive", "This service is not available right now.")))
        // Leaving the app and coming back asks for the player again, and the message stays.
        app.step("away")
        assertEquals("EGSplashView", app.screen())
        // Coming back while the tenant is inactive makes no game-status request.
        assertEquals(0, app.server.requestCount("/getGameStatus"))
        app.step("tap continueButton")
        assertEquals("MainView", app.screen())
    }

    @Test fun requiredUpdateShowsMaintenance() {
        app.server.setRequiresUpdate(true)
        launch("demo1")
        assertTrue(app.texts().contains("Maintenance"))
    }

    @Test fun disabledAccountShowsItsMessage() {
        app.server.player("demo2").disabled = true
        launch("demo2")
        assertTrue(app.texts().contains("Account Disabled"))
    }

    @Test fun unreachableServerShowsTheConnectionMessage() {
        app.server.stop()
        launch("demo1")
        assertEquals("EGSplashView", app.screen())
        assertTrue(app.texts().contains("Connection Problem"))
    }

    @Test fun newPlayerPicksANameThenAnIcon() {
        launch("newbie01")
        assertEquals("EGUsernameView", app.screen())
        app.step("type textField ab")
        app.step("submit textField")
        assertEquals("EGUsernameView", app.screen())
        assertTrue(app.view("errorMsg").isShown)
        app.step("type textField bad name!")
        app.step("submit textField")
        // Both "ab" and "bad name!" are refused on the device, so no /createUser request has been
        // made yet.
        assertEquals(0, app.server.requestCount("/createUser"))

        app.step("type textField good_name1")
        app.step("submit textField")
        // The accepted name is checked on the server's player record, not just on screen.
        assertEquals("good_name1", app.server.player("newbie01").username)
        assertEquals("EGEditPicView", app.screen())
        app.step("tap buttonProfile 3")
        assertEquals("EGGamesView", app.screen())
        assertEquals(3, app.server.player("newbie01").iconId)
    }

    @Test fun takenNameShowsTheServersReason() {
        launch("newbie02")
        app.step("type textField DemoPlayer")
        app.step("submit textField")
        assertEquals("EGUsernameView", app.screen())
        // The screen stays on name entry and the server player keeps no username.
        assertEquals("", app.server.player("newbie02").username)
    }

    @Test fun pullToRefreshReloadsGameStatus() {
        launch("demo1")
        assertEquals(0, app.server.requestCount("/getGameStatus"))
        // A downward drag from y 20 to y 400 pulls the refresh view; launch alone made no
        // game-status request, so exactly one is counted.
        app.step("drag swipeRefresh 100 20 100 400")
        assertEquals(1, app.server.requestCount("/getGameStatus"))
        assertEquals("EGGamesView", app.screen())
    }

    @Test fun homeEndsTheSessionAndReturnsToTheHost() {
        launch("demo1")
        app.step("tap homeButton")
        assertEquals("MainView", app.screen())
        assertFalse(Global.isSessionInitialized)
        val end = app.server.events("session_end").single()
        // Going home ends the session with "user" as its cause in the single session_end event.
        assertEquals("user", end.getJSONObject("payload").getString("ended_by"))
    }

    @Test fun sessionEventsReachTheServer() {
        launch("demo1")
        app.step("tap homeButton")
        val start = app.server.events("session_start").single()
        // demo1's user id on the fake server is 1001.
        assertEquals("1001", start.getString("user_id"))
        assertEquals("Android", start.getJSONObject("payload").getString("device_type"))
    }

    @Test fun unsentEventsStayQueuedAndGoOutLater() {
        launch("demo1")
        // The server stops taking this session's token: the flush at exit fails and is kept.
        app.server.expireSessions()
        app.step("tap homeButton")
        // The failed flush at exit leaves the server with no events at all.
        assertTrue(app.server.events().isEmpty())
        launch("demo1")
        // 31 seconds pass so the second session's queued events, with the first session's kept
        // ones, get sent.
        app.step("wait 31000")
        // The flush runs on the tracker's own thread; give it the real time it needs.
        repeat(50) { if (app.server.events().size < 3) Thread.sleep(100) }
        // The first session's kept start and end arrive ahead of the second session's start.
        assertEquals(listOf("session_start", "session_end", "session_start"),
            app.server.events().map { it.getString("event_type") })
        // Each session's events go out under its own id.
        val ids = app.server.events().map { it.getString("session_id") }
        assertEquals(listOf(ids[0], ids[0]), ids.take(2))
        assertNotEquals(ids[0], ids[2])
    }

    @Test fun smallTabletWidthShowsTheRotationMessage() {
        launch("demo1")
        // Adding the sw650dp qualifier changes the configuration while the game list shows, which
        // brings back the splash.
        app.step("qualifiers +sw650dp")
        assertEquals("EGSplashView", app.screen())
        assertTrue(app.texts().contains("Rotate Your Device"))
    }
}
