/*
 * Drives the demo app's inbox under Robolectric through an AppDriver and its local server, as
 * demo1 unless noted. It covers the message list, the rows of an opened message, poll and survey
 * answers, deletion by swipe or trash, the unread badge and the CTA actions. Tests open a row by
 * its list position, following the order given in the class comment, and act with text steps. They
 * then check the screen, the toasts, and what the server recorded: request counts, saved
 * responses, deletions and tracked events.
 */
package com.melvilia.egplatformdemo

import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.adapter.EGInboxAdapter
import com.melvilia.egplatform.adapter.EGMessageAdapter
import com.melvilia.egplatform.adapter.EGMessageAdapter.Companion.VIEW_BODY
import com.melvilia.egplatform.adapter.EGMessageAdapter.Companion.VIEW_CTA
import com.melvilia.egplatform.adapter.EGMessageAdapter.Companion.VIEW_HEADER
import com.melvilia.egplatform.adapter.EGMessageAdapter.Companion.VIEW_IMAGE
import com.melvilia.egplatform.adapter.EGMessageAdapter.Companion.VIEW_QUESTION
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
import org.robolectric.shadows.ShadowToast

/**
 * The inbox. demo1's list, newest first: 0 welcome (#7), 1 daily poll (#1), 2 survey sent
 * once (#2), 3 image + url (#3), 4 open_game (#4, read), 5 callback deleting (#5), 6 callback (#6).
 */
@RunWith(RobolectricTestRunner::class)
class InboxTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private fun inbox(code: String = "demo1") {
        app.step("type textField $code")
        app.step("tap launchButton")
        app.step("tap messagesButton")
    }

    /**
     * Read anew on each use: on the inbox it is the message list, and on an opened message it is
     * that message's rows, both under the id tableView.
     */
    private val list get() = app.view("tableView") as RecyclerView

    /** Opens the message at this list position, scrolling to it first. */
    private fun open(position: Int) {
        // Scrolling and settling first gets the row laid out so its holder exists; that holder
        // must be an inbox cell, whose messageButton opens the message.
        list.scrollToPosition(position)
        app.settle()
        (list.findViewHolderForAdapterPosition(position) as EGInboxAdapter.EGInboxCellViewHolder).messageButton.performClick()
        app.settle()
    }

    /**
     * The view type of each row in order, to compare with the EGMessageAdapter VIEW_ constants.
     */
    private fun rowTypes(): List<Int> = list.adapter!!.let { a -> (0 until a.itemCount).map { a.getItemViewType(it) } }

    /**
     * On an opened poll, position 2 is its question row, after the header and the body.
     */
    private fun question(position: Int) = list.findViewHolderForAdapterPosition(position) as EGMessageAdapter.EGMessageQuestionViewHolder

    @Test fun answerThePollFromTheList() {
        inbox()
        assertEquals("EGInboxView", app.screen())
        assertEquals(7, list.adapter!!.itemCount)
        assertTrue(app.texts().contains("Welcome back, DemoPlayer!"))
        open(1)
        assertTrue(app.texts().containsAll(listOf("Daily poll", "Pick one", "Solitaire", "Vote")))
        // Options are tapped by their text; the poll stores Solitaire as option 1.
        app.step("tap \"Solitaire\"")
        app.step("tap ctaButton")
        assertTrue(app.texts().contains("Thanks for your response!"))
        // Compared as text, so the saved response must be exactly this JSON.
        assertEquals("{\"optionId\":1}", app.server.player("demo1").inboxResponse(1).toString())
        app.step("tap continueButton")
        // A daily poll stays in the list after its answer.
        assertEquals(7, list.adapter!!.itemCount)
    }

    @Test fun aMessageMakesRowsForWhatItHolds() {
        inbox()
        open(3)
        // Message #3 has an image and a URL button, the welcome has neither and no button, and the
        // survey has one question row per question.
        assertEquals(listOf(VIEW_HEADER, VIEW_IMAGE, VIEW_BODY, VIEW_CTA), rowTypes())
        app.step("tap leftButton")
        open(0)
        assertEquals(listOf(VIEW_HEADER, VIEW_BODY), rowTypes())
        assertTrue(app.texts().contains("Welcome back, DemoPlayer!"))
        app.step("tap leftButton")
        open(2)
        assertEquals(listOf(VIEW_HEADER, VIEW_BODY, VIEW_QUESTION, VIEW_QUESTION, VIEW_CTA), rowTypes())
        // Leaving the app with a message open and coming back reloads the inbox as the list.
        app.step("away")
        assertEquals(7, list.adapter!!.itemCount)
        assertTrue(app.views("leftButton").isEmpty())
    }

    @Test fun unansweredQuestionsSendNothing() {
        inbox()
        open(1)
        app.step("tap ctaButton")
        // A poll with no option picked raises this toast instead of sending.
        assertEquals("Please answer all questions", ShadowToast.getTextOfLatestToast())
        app.step("tap leftButton")
        open(2)
        // Reset so the check below sees the survey's toast, not the poll's.
        ShadowToast.reset()
        app.step("tap \"Every day\"")
        // Dragging up scrolls the survey so its CTA row is laid out to tap, with one of its two
        // questions still unanswered.
        app.step("drag tableView 160 300 160 60")
        app.step("tap ctaButton")
        assertEquals("Please answer all questions", ShadowToast.getTextOfLatestToast())
        assertEquals(0, app.server.requestCount("/submitMessageResponse"))
        assertTrue(app.view("tableView").isShown)
    }

    @Test fun aSurveySendsEveryAnswerAndOnceAnsweredLeavesTheInbox() {
        inbox()
        open(2)
        app.step("tap \"Every week\"")
        app.step("tap \"Yes\"")
        app.step("drag tableView 160 300 160 60")
        app.step("tap ctaButton")
        // Every week is option 2 of question 1 and Yes is option 4 of question 2; the expected
        // text goes through JSONObject so both sides print the same way.
        assertEquals(JSONObject("{\"answers\":[{\"questionId\":1,\"optionId\":2},{\"questionId\":2,\"optionId\":4}]}").toString(),
            app.server.player("demo1").inboxResponse(2).toString())
        app.step("tap continueButton")
        // After continue, the answered survey has left the list: 7 rows become 6.
        assertEquals(6, list.adapter!!.itemCount)
        assertFalse(app.texts().contains("Tell us what you think"))
        // The server has dropped it too.
        app.step("tap gamesButton")
        app.step("tap messagesButton")
        assertEquals(6, list.adapter!!.itemCount)
    }

    @Test fun anAnswerKeepsAcrossRebindsAndShowsWhenReopenedToday() {
        inbox()
        open(1)
        app.step("tap \"Trivia\"")
        // Rebinding the question row must keep the picked option, Trivia being option 3.
        list.adapter!!.notifyItemChanged(2)
        app.settle()
        assertEquals(3, question(2).selectedOptionId)
        app.step("tap ctaButton")
        app.step("tap continueButton")
        // The list comes again from the server, which keeps today's answer of a daily poll.
        app.step("tap gamesButton")
        app.step("tap messagesButton")
        open(1)
        assertEquals(3, question(2).selectedOptionId)
    }

    @Test fun unreadCountFollowsReadAnswerAndDelete() {
        inbox()
        // Of the 7 messages only #4 is read, so the badge starts at 6; opening the welcome lowers
        // it to 5, and answering the poll to 4.
        assertEquals("6", app.texts(app.view("messagesBadge")))
        open(0)
        assertEquals("5", app.texts(app.view("messagesBadge")))
        app.step("tap leftButton")
        open(1)
        app.step("tap \"Solitaire\"")
        app.step("tap ctaButton")
        app.step("tap continueButton")
        assertEquals(4, Global.egUser.unreadMessageCount)
        // Deleting an unread message (the survey, row 2) lowers the count too.
        val y = list.findViewHolderForAdapterPosition(2)!!.itemView.let { it.top + it.height / 2 }
        // The drag runs right to left across the survey row's vertical centre, its y taken from
        // the row's own top and height.
        app.step("drag tableView 300 $y 20 $y")
        app.step("tap \"Remove\"")
        assertEquals("3", app.texts(app.view("messagesBadge")))
        assertTrue(app.server.player("demo1").inboxDeleted(2))
        app.step("tap gamesButton")
        assertEquals("3", app.texts(app.view("messagesBadge")))
    }

    @Test fun swipeAsksFirstAndCancelKeepsTheMessage() {
        inbox()
        // y 60 falls on row 0, the welcome (#7).
        app.step("drag tableView 300 60 20 60")
        app.step("tap \"Cancel\"")
        // Cancel sends no delete request and keeps the row.
        assertEquals(0, app.server.requestCount("/deleteUserMessage"))
        assertEquals(7, list.adapter!!.itemCount)
        assertTrue(app.texts().contains("Welcome back, DemoPlayer!"))
        app.step("drag tableView 300 60 20 60")
        app.step("tap \"Remove\"")
        assertEquals(6, list.adapter!!.itemCount)
        assertFalse(app.texts().contains("Welcome back, DemoPlayer!"))
        assertTrue(app.server.player("demo1").inboxDeleted(7))
    }

    @Test fun trashDeletesTheOpenMessageAndTracksIt() {
        inbox()
        open(3)
        app.step("tap rightButton")
        assertEquals(6, list.adapter!!.itemCount)
        assertFalse(app.texts().contains("New levels are here"))
        assertTrue(app.server.player("demo1").inboxDeleted(3))
        app.step("tap homeButton")
        // single() needs exactly one event of each kind; the payloads name the message opened and
        // the type of the one deleted.
        assertEquals(3, app.server.events("message_opened").single().getJSONObject("payload").getInt("message_id"))
        assertEquals("promo", app.server.events("message_deleted").single().getJSONObject("payload").getString("message_type"))
    }

    @Test fun urlAndOpenGameButtons() {
        inbox()
        open(3)
        app.step("tap ctaButton")
        // The URL button records the link in app.opened, and the inbox stays on screen.
        assertEquals(listOf("https://www.example.com/news"), app.opened)
        assertEquals("EGInboxView", app.screen())
        app.step("tap leftButton")
        open(4)
        app.step("tap ctaButton")
        assertEquals("EGGameTitleView", app.screen())
        // The open_game button lands on game 6's title screen; -1 marks a missing extra.
        assertEquals(6, app.current.intent.getIntExtra("extra_game_id", -1))
    }

    @Test fun callbackButtonsCallTheHostAndDeleteWhenAsked() {
        inbox()
        open(6)
        // A callback button returns to the host's MainView, which shows the callback's name in a
        // toast; #6 stays on the server while #5 is deleted.
        app.step("tap ctaButton")
        assertEquals("MainView", app.screen())
        assertEquals("open_store", ShadowToast.getTextOfLatestToast())
        assertFalse(app.server.player("demo1").inboxDeleted(6))
        // Back on MainView, the code is typed and launch tapped again before the inbox reopens.
        inbox()
        open(5)
        app.step("tap ctaButton")
        assertEquals("MainView", app.screen())
        assertEquals("claim_reward", ShadowToast.getTextOfLatestToast())
        assertTrue(app.server.player("demo1").inboxDeleted(5))
    }

    @Test fun anEmptyInboxShowsItsCellAndNoBadge() {
        // Cleared under the server's lock before launch, so the first inbox load finds no
        // messages.
        synchronized(app.server.lock()) { app.server.messages().clear() }
        inbox()
        // The only row is the empty-inbox cell.
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(app.texts().contains("You have no messages."))
        assertTrue(app.views("messagesBadge").isEmpty())
        // Nothing to swipe away.
        app.step("drag tableView 300 60 20 60")
        // Swiping the empty cell brings up no delete dialog.
        assertFalse(app.texts().contains("Delete Message"))
    }

    @Test fun aLostConnectionWhileAnsweringShowsTheErrorSplash() {
        inbox()
        open(1)
        app.step("tap \"Puzzle Blox\"")
        // The server stops after an option is picked, so the answer's request fails when the CTA
        // is tapped.
        app.server.stop()
        app.step("tap ctaButton")
        assertEquals("EGSplashView", app.screen())
        assertNull(app.server.player("demo1").inboxResponse(1))
    }
}
