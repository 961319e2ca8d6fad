/*
 * Drives the Friends tab end to end under Robolectric, with a fresh AppDriver built before each
 * test and closed after it. Each test reaches the tab through openFriends, acts with text commands
 * passed to app.step, and checks two things: what the screen shows, through shows and app.texts,
 * and what the driver's server recorded, through request counts per path, friend status between
 * player codes and stored icons. The rows helper binds compare-table items by hand so their three
 * cells can be read without scrolling or layout.
 */
package com.melvilia.egplatformdemo

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.adapter.EGCompareAdapter
import com.melvilia.egplatform.model.compare.EGCompare
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Friends tab (list, badge, add, accept, remove, compare and play, profile picture). */
@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    /**
     * Set in start rather than in the constructor, so it is lateinit; every test gets its own
     * driver.
     */
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /** Launches the platform for this player and opens the Friends tab from the game list. */
    private fun openFriends(code: String = "demo1") {
        // The code picks the player: demo1 has friends and a waiting request, while demo2 starts
        // with none.
        app.step("type textField $code")
        app.step("tap launchButton")
        // The game list may not be on screen yet after launch, so it is settled on before
        // friendsButton is tapped.
        settleOn("EGGamesView")
        app.step("tap friendsButton")
        // Fails here so the later assertions never run against the wrong screen.
        assertEquals("EGFriendsView", app.screen())
    }

    /** Work on other threads between requests (the splash's, the tracker's at exit) can outlast
     *  one settle on a busy machine. */
    private fun settleOn(screen: String) = repeat(5) { if (app.screen() != screen) app.settle() }

    /**
     * True only when every given text is among the screen's texts at once; order and extra texts
     * do not matter, and a failure doesn't say which text was missing.
     */
    private fun shows(vararg texts: String) = app.texts().containsAll(texts.toList())

    /** Each row of a compare table as (title, mine, theirs), bound as the list binds it. */
    private fun rows(list: RecyclerView): List<List<String>> {
        // The list's adapter type is erased, and the unchecked cast lets the holder from
        // onCreateViewHolder go straight into onBindViewHolder.
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Every position gets a new holder, created and bound directly without layout, so rows off
        // screen are read too.
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i))
            adapter.onBindViewHolder(holder, i)
            listOf(R.id.titleHeader, R.id.myValue, R.id.theirValue)
                .map { holder.itemView.findViewById<TextView>(it).text.toString() }
        }
    }

    // ---- The list and its badge -------------------------------------------------------------

    @Test fun friendsTabListsFriendsWithTheirStatusAndTheWaitingBadge() {
        openFriends()
        // Accept friend request is CuriousCat's status line, the request from demo3 that waits on
        // demo1.
        assertTrue(shows("DemoPlayer", "150 xp", "BuddyBear", "220 xp", "CuriousCat", "Accept friend request"))
        // CuriousCat's request waits for demo1.
        assertEquals("1", app.texts(app.view("friendsBadge")))
        // Opening the tab fetches the list exactly once; later tests count a second fetch as a
        // reload.
        assertEquals(1, app.server.requestCount("/getFriends"))
    }

    @Test fun noFriendsShowsTheEmptyCellWhoseButtonOpensAddFriend() {
        openFriends("demo2")
        // demo2 has no friends, so only the empty cell shows, with neither the add row
        // (addFriendTitle) nor a badge.
        assertTrue(shows("You have no friends yet."))
        assertTrue(app.views("addFriendTitle").isEmpty())
        assertTrue(app.views("friendsBadge").isEmpty())
        app.step("tap butNoFriends")
        assertEquals("EGAddFriendView", app.screen())
    }

    @Test fun badgeCountsOnlyRequestsWaitingForThePlayer() {
        // demo2 asks DemoPlayer and BuddyBear: both wait on the other side, so demo2 has no badge.
        openFriends("demo2")
        for (name in listOf("DemoPlayer", "BuddyBear")) {
            // The empty list's cell first, then the add row's button.
            app.step(if (app.views("butNoFriends").isEmpty()) "tap friendButton 0" else "tap butNoFriends")
            app.step("type addFriendText $name")
            app.step("tap submitBut")
            // The success dialog is dismissed before leftButton goes back to the list.
            app.step("tap \"OK\"")
            app.step("tap leftButton")
        }
        // On demo2's side both requests show as Pending.
        assertTrue(shows("DemoPlayer", "BuddyBear", "Pending"))
        assertTrue(app.views("friendsBadge").isEmpty())
        // Goes home and relaunches as demo1 to see the same requests from the other side.
        app.step("tap homeButton")
        settleOn("MainView")
        // demo1 now has two requests waiting: CuriousCat's and FriendlyFox's.
        openFriends("demo1")
        assertEquals("2", app.texts(app.view("friendsBadge")))
    }

    // ---- The profile picture ------------------------------------------------------------------

    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, to see the icon's colour
    @Test fun pickingAnIconSavesItAndShowsIt() {
        openFriends()
        app.step("tap userPic")
        assertEquals("EGEditPicView", app.screen())
        // The picker offers one cell per icon, Global.numIcons in all.
        assertEquals(Global.numIcons, (app.view("collectionView") as RecyclerView).adapter!!.itemCount)
        // Choosing icon 4 sends it to the server, stores it on the local user and closes the
        // editor back to Friends.
        app.step("tap buttonProfile 4")
        assertEquals("EGFriendsView", app.screen())
        assertEquals(4, app.server.player("demo1").iconId)
        assertEquals(4, Global.egUser.iconId)
        // The stand-in's icon 4 is green (hue 120), demo1's earlier icon 2 yellow (hue 60).
        val bitmap = (app.view("userPic").background as BitmapDrawable).bitmap
        // The centre pixel is converted to HSV, so only its hue is checked, within 10 degrees of
        // 120, not its exact shade.
        val hsv = FloatArray(3).also { Color.colorToHSV(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2), it) }
        assertEquals(120f, hsv[0], 10f)
        // The icon the player already has sends nothing.
        app.step("tap userPic")
        app.step("tap buttonProfile 4")
        // Still one request, the first pick's.
        assertEquals(1, app.server.requestCount("/updateUserIcon"))
    }

    // ---- Add a friend -------------------------------------------------------------------------

    @Test fun addFriendSendsARequestThatWaitsAndAPendingTapOnlyTellsSo() {
        openFriends()
        // friendButton 0 is the add row's button, which opens the add screen.
        app.step("tap friendButton 0")
        assertEquals("EGAddFriendView", app.screen())
        app.step("type addFriendText FriendlyFox")
        app.step("tap submitBut")
        assertTrue(shows("Success", "Friend request sent"))
        // The player named FriendlyFox is demo2; the request is stored as pending from demo1 to
        // demo2.
        assertEquals("pending", app.server.friendStatus("demo1", "demo2"))
        app.step("tap \"OK\"")
        app.step("tap leftButton")
        assertEquals("EGFriendsView", app.screen())
        assertTrue(shows("FriendlyFox", "Pending"))
        // The fourth button: the add row's, then BuddyBear, CuriousCat, FriendlyFox.
        app.step("tap friendButton 3")
        assertTrue(shows("Waiting for FriendlyFox to accept"))
        // The tap on a pending friend only shows the waiting message and sends no manage request.
        assertEquals(0, app.server.requestCount("/manageFriendRequest"))
    }

    @Test fun addFriendRefusesABadNameOrOnesOwnWithoutAsking() {
        openFriends()
        app.step("tap friendButton 0")
        // Each name breaks the rule in its own way: 2 characters, a space and punctuation, 21
        // characters, and the player's own name in other case.
        for (name in listOf("ab", "bad name!", "a".repeat(21), "demoplayer")) {
            app.step("type addFriendText $name")
            app.step("tap submitBut")
            assertTrue(name, shows("Error", "6-20 letters, numbers or underscores"))
            // The field is cleared after each refusal.
            assertEquals("", app.texts(app.view("addFriendText")))
            app.step("tap \"OK\"")
        }
        // All four are refused on the device, so no request reaches the server.
        assertEquals(0, app.server.requestCount("/sendFriendRequest"))
    }

    @Test fun addFriendShowsTheServersReasonAndKeepsTheName() {
        openFriends()
        app.step("tap friendButton 0")
        // One unknown name and one existing friend: the server's message is shown, and unlike a
        // local refusal the typed name stays in the field.
        for ((name, reason) in listOf("Nobody_here" to "No player has that name.", "BuddyBear" to "You are already friends.")) {
            app.step("type addFriendText $name")
            app.step("tap submitBut")
            assertTrue(shows(reason))
            app.step("tap \"OK\"")
            assertEquals(name, app.texts(app.view("addFriendText")))
        }
        // Neither attempt leaves any request between demo1 and demo2.
        assertNull(app.server.friendStatus("demo1", "demo2"))
    }

    @Test fun shareInviteOpensAnSmsWithTheDownloadText() {
        openFriends()
        app.step("tap friendButton 0")
        app.step("tap shareBut")
        // The !! makes the test fail if no intent left the app.
        val sms = app.otherAppIntent!!
        assertEquals(Intent.ACTION_VIEW, sms.action)
        assertEquals("sms:", sms.data.toString())
        // The body names the launching player, DemoPlayer.
        assertEquals("Play games with me on demo! Add my player name DemoPlayer: https://play.platform.example/demo",
            sms.getStringExtra("sms_body"))
    }

    // ---- Accept a request ---------------------------------------------------------------------

    @Test fun tappingAWaitingFriendAcceptsThem() {
        openFriends()
        // friendButton 2 is CuriousCat's row, after the add row and BuddyBear; tapping a request
        // that waits on the player accepts it.
        app.step("tap friendButton 2")
        assertEquals("active", app.server.friendStatus("demo1", "demo3"))
        assertTrue(shows("CuriousCat", "40 xp"))
        assertFalse(shows("Accept friend request"))
        // With the only waiting request accepted, the badge is removed rather than showing 0.
        assertTrue(app.views("friendsBadge").isEmpty())
    }

    @Test fun acceptingARequestWithdrawnMeanwhileReloadsTheList() {
        openFriends()
        // demo3 withdraws between the list's load and the tap, so the accept finds no request.
        app.server.unfriend("demo3", "demo1")
        app.step("tap friendButton 2")
        // The 404 friend_request_not_found is not shown: the list is fetched again.
        assertEquals(2, app.server.requestCount("/getFriends"))
        assertFalse(shows("CuriousCat"))
        assertFalse(shows("The connection timed out. Please try again."))
    }

    // ---- Remove a friend ----------------------------------------------------------------------

    @Test fun swipingAFriendAndConfirmingRemovesThem() {
        openFriends()
        // A leftward drag from x 300 to 10 at y 36, across the first friend row, which is
        // BuddyBear's.
        app.step("drag friendsTable 300 36 10 36")
        assertTrue(shows("Remove Friend", "Remove BuddyBear from your friends?"))
        app.step("tap \"Remove\"")
        // demo4 is BuddyBear; removing deletes the friendship outright, so no status is left.
        assertNull(app.server.friendStatus("demo1", "demo4"))
        assertFalse(shows("BuddyBear"))
        assertTrue(shows("CuriousCat"))
    }

    @Test fun cancellingTheRemoveKeepsTheFriend() {
        openFriends()
        app.step("drag friendsTable 300 36 10 36")
        app.step("tap \"Cancel\"")
        // Cancel sends no request and leaves the friendship active.
        assertEquals(0, app.server.requestCount("/manageFriendRequest"))
        assertTrue(shows("BuddyBear", "220 xp"))
        assertEquals("active", app.server.friendStatus("demo1", "demo4"))
    }

    // ---- Compare and play ---------------------------------------------------------------------

    @Test fun comparingWithAFriendShowsBothPlayersAndPlayOpensTheGame() {
        openFriends()
        // friendButton 1 opens BuddyBear's page with the games to compare.
        app.step("tap friendButton 1")
        assertTrue(shows("BuddyBear", "220 xp"))
        // Every game is offered, whether the friend played it or not.
        assertEquals(14, (app.view("friendGamesTable") as RecyclerView).adapter!!.itemCount)
        // Only picking a game, here the first, Solitaire, fetches /compareStats, and only once.
        app.step("tap gameButton 0")
        assertEquals(1, app.server.requestCount("/compareStats"))
        assertTrue(shows("Compare", "DemoPlayer", "150 xp", "BuddyBear", "220 xp", "Best score", "Play Solitaire"))
        // The leaders tab: its header and both players.
        assertEquals(3, (app.view("leaderTable") as RecyclerView).adapter!!.itemCount)
        app.step("tap statPlayButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun compareTabsFormatStatsAchievementsAndStreak() {
        openFriends()
        app.step("tap friendButton 1")
        app.step("tap gameButton 0")
        // Each tab's rows are read as bound: scores get thousands separators and percentages one
        // decimal.
        app.step("tap butBests")
        // Win % comes from wins and games: 3 of 5 against 2 of 4.
        assertEquals(listOf(listOf("Best score", "2,450", "1,900"), listOf("Wins", "3", "2"),
            listOf("Games", "5", "4"), listOf("Win %", "60.0%", "50.0%")), rows(app.view("bestTable") as RecyclerView))
        app.step("tap butAchievements")
        assertEquals(listOf("Get wins: X", "3", "2"), rows(app.view("achievementTable") as RecyclerView)[0])
        app.step("tap butStreaks")
        assertEquals(listOf(listOf("Current Streak", "2", "1")), rows(app.view("streakTable") as RecyclerView))
        app.step("tap butCloseStats")
        // Closing the stats removes the compare header and goes back to the friend's game list.
        assertTrue(app.views("compareHeader").isEmpty())
        assertTrue(shows("Solitaire"))
    }

    @Test fun timeStatsShowTheStoredInverseAsATimeAndNothingAsNA() {
        openFriends()
        app.step("tap friendButton 1")
        app.step("tap gameButton 0")
        app.step("tap butBests")
        // A compare built by hand: one time stat stored as 86400 minus seconds, and one win % with
        // no games behind it.
        val compare = EGCompare().initObj(JSONObject("""{"leaders": [], "achievements": [], "stats": [
            {"statKey": "best_time_easy", "myValue": ${86400 - 3725}, "theirValue": 0, "displayFormat": 2},
            {"statKey": "win_pct", "myValue": 0, "theirValue": 0}]}"""))
        val list = app.view("bestTable") as RecyclerView
        // Swapping in an adapter over this compare makes its rows bind the way the Bests tab's do.
        list.adapter = EGCompareAdapter(compare, 1)
        // 86400 - 3725 stored gives back 3725 s, which is 1 h 2 min 5 s, shown as 1:02:05; a
        // stored 0 shows N/A; best_time_easy becomes the title Best time easy; win % with zero
        // games shows 0.0%.
        assertEquals(listOf(listOf("Best time easy", "1:02:05", "N/A"), listOf("Win %", "0.0%", "0.0%")), rows(list))
    }

    @Test fun comparingWithSomeoneNoLongerAFriendReloadsTheList() {
        openFriends()
        app.step("tap friendButton 1")
        // The friendship ends after the game list opens but before the compare request.
        app.server.unfriend("demo4", "demo1")
        app.step("tap gameButton 0")
        // The 404 friend_not_found brings back the list, without them and without an error.
        assertEquals(2, app.server.requestCount("/getFriends"))
        assertTrue(app.views("compareHeader").isEmpty())
        assertTrue(app.views("friendGamesTable").isEmpty())
        // Only CuriousCat is left on the reloaded list.
        assertEquals(listOf("CuriousCat"), app.views("friendName").map { app.texts(it) })
    }
}
