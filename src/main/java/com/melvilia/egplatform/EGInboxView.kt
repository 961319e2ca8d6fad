/*
 * Runs the inbox screen as an activity that reuses one RecyclerView, tableView, for two modes: a
 * list of the user's messages and a detail view of a single message. getInbox loads the messages
 * from the server into messagesArray and shows the list. Tapping a row calls onInboxItemClicked,
 * which stores selectedMessage, builds messageRows from it and swaps in the message adapter.
 * tappedCTA, submitMessageResponse, markMessageRead and deleteUserMessage then call the server,
 * update the local list and Global.egUser.unreadMessageCount, and refresh the messages badge.
 * viewMode, selectedMessage and messagesArray are state shared by all these methods, so each mode
 * switch must set them before the adapters are rebuilt.
 */
package com.melvilia.egplatform

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.adapter.EGInboxAdapter
import com.melvilia.egplatform.adapter.EGMessageAdapter
import com.melvilia.egplatform.base.EGBaseView
import com.melvilia.egplatform.databinding.EgInboxViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.loader.EGLoaderManager
import com.melvilia.egplatform.model.inbox.EGInbox
import com.melvilia.egplatform.model.inbox.EGMessageCTA
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGResponseListener
import com.melvilia.egplatform.utils.EGSwipeToDeleteCallback
import org.json.JSONArray
import org.json.JSONObject

class EGInboxView : EGBaseView() {

    /**
     * Assigned first in onCreate; every other method reaches views through it, so none of them may
     * run before onCreate.
     */
    private lateinit var binding: EgInboxViewBinding
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Makes the insets listener apply the bar margins and padding only once; later inset
     * dispatches would otherwise add the same offsets again.
     */
    private var didLayout = false
    /**
     * The message open in detail mode; it is null until the first row tap, and the CTA, submit and
     * delete paths look it up in messagesArray by messageId.
     */
    private var selectedMessage: EGInbox? = null
    /**
     * Read by the swipe gate, so rows can be swiped away only while the list is showing.
     */
    private var viewMode = EGInboxMode.LIST
    /**
     * Replaced wholesale by each getInbox success and edited in place by the read, submit and
     * delete responses; list adapters are built from it.
     */
    private var messagesArray = mutableListOf<EGInbox>()
    /**
     * Row plan for the detail view; a row's index here is also its adapter position, which
     * submitMessageResponse depends on to find question holders.
     */
    private var messageRows = mutableListOf<EGMessageRow>()
    /**
     * Set just before a URL CTA launches a Custom Tab, so the next onStart, when the user comes
     * back, skips one inbox reload and keeps the open message on screen.
     */
    private var isOpeningCustomTab = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before setContentView and before any of the setup calls
        // below, because all of them dereference it.
        binding = EgInboxViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The window is configured before the inset listener is installed, because setupWindow
        // turns off decor fitting and handles the insets itself.
        setWindowFlags()
        setupWindow()

        handleBackPress()
        applyStyle()
        addClickListeners()
        // Attaches the swipe helper to tableView; the gate it uses is checked at swipe time, so
        // attaching it before any data exists is fine.
        setupSwipeToDelete()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the return from a Custom Tab, so inbox_opened can be
        // tracked more than once per visit.
        Global.eventTracker?.trackEvent(eventType = "inbox_opened", payload = emptyMap())
    }

    override fun onStart() {
        super.onStart()

        // A return from a Custom Tab consumes the flag and keeps the current view, whether list or
        // message, instead of refetching.
        if (isOpeningCustomTab) {
            isOpeningCustomTab = false
            return
        }

        // Any other start, including the first, reloads the inbox from the server.
        getInbox()
    }

    private fun setupWindow() {
        // Edge-to-edge drawing: the content goes under the status and navigation bars, so the
        // listener below pushes the top bar and tray clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true

                // For example, a 24px status bar becomes 24px of top padding on the top bar, and a
                // 48px navigation bar becomes a 48px bottom margin on the tray.
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                // Bottom tray
                val bottomTray = binding.bottomTray
                val bottomParams = (bottomTray.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin = navBarHeight
                }
                // On tablets the tray is narrowed to 400dp instead of keeping the width from the
                // layout.
                if (Global.isTablet()) {
                    bottomParams.width = Global.getDP(400)
                }

                bottomTray.layoutParams = bottomParams

                // Top bar padding
                val topBar = binding.topBar
                topBar.setPadding(topBar.paddingLeft, statusBarHeight, topBar.paddingRight, topBar.paddingBottom)
            }

            // Insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    private fun setupSwipeToDelete() {
        // A lambda is passed rather than a Boolean so the check reads viewMode and messagesArray
        // at swipe time, not their values when the helper was set up.
        val adapterProvider: () -> Boolean = {
            val canDelete = viewMode == EGInboxMode.LIST && messagesArray.isNotEmpty()
            canDelete
        }

        val swipeCallback = object : EGSwipeToDeleteCallback(this, adapterProvider) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // If the holder is no longer bound this is -1, and deleteUserMessage's getOrNull
                // lookup then returns without sending a request.
                val position = viewHolder.bindingAdapterPosition
                // Deletion waits for confirmation in the dialog; the swiped row stays offset until
                // the dialog rebinds it or the list is refreshed.
                showRemoveMessageAlert(position)
            }
        }

        val itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(binding.tableView)
    }

    /**
     * id is a position in messagesArray and the adapter, not a messageId.
     */
    internal fun showRemoveMessageAlert(id: Int) {
        AlertDialog.Builder(this)
            .setTitle(egLocalized("remove_msg_title"))
            .setMessage(egLocalized("remove_msg_body"))
            .setPositiveButton(egLocalized("remove")) { _, _ ->
                deleteUserMessage(isSwipe = true, index = id)
            }
            .setOnCancelListener {
                // Rebinding the row makes ItemTouchHelper draw it back in place when the dialog is
                // dismissed by back or an outside tap.
                binding.tableView.adapter?.notifyItemChanged(id)
            }
            .setNegativeButton(egLocalized("cancel")) { dialog, _ ->
                val adapter = binding.tableView.adapter
                // Cancel does the same rebind, so the row returns and nothing is deleted.
                adapter?.notifyItemChanged(id)
                dialog.dismiss()
            }
            .show()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun handleBackPress() {
        // Enabled from the start and registered with this activity as lifecycle owner, so it
        // swallows every back press for as long as the screen lives.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // blocks back presses
            }
        }

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun addClickListeners() {
        // A pull-to-refresh reloads the whole inbox; getInbox clears the spinner on success and on
        // error.
        binding.swipeRefresh.setOnRefreshListener {
            getInbox()
        }

        binding.homeButton.setOnClickListener {
            // exitPlatform runs first, before the session ends and the exit callback fires.
            exitPlatform()

            // In MOVE_TO_BACK mode the task is removed and the host app's launch activity is
            // brought back to the front; otherwise only this activity finishes.
            val doExit = {
                EGManager.shared.onFinished?.invoke()

                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                    finishAndRemoveTask()

                    val backIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    }

                    backIntent?.let { startActivity(it) }
                } else {
                    finish()
                }
            }

            // When a tracker exists, exit waits until its session has ended; without one it
            // happens at once.
            if (Global.eventTracker != null) {
                Global.eventTracker?.endSession { doExit() }
            } else {
                doExit()
            }
        }

        binding.gamesButton.setOnClickListener {
            openSplash(SplashMessage.None)
        }

        binding.messagesButton.setOnClickListener { }

        binding.friendsButton.setOnClickListener {
            openFriends()
        }

        binding.leftButton.setOnClickListener {
            switchToList(true)
        }

        binding.rightButton.setOnClickListener {
            // Delete the currently opened message
            val index = messagesArray.indexOfFirst { it.messageId == selectedMessage?.messageId }

            if (index != -1) {
                // isSwipe = false makes the delete success return to the list with an animation.
                deleteUserMessage(isSwipe = false, index = index)
            }
        }

        binding.continueButton.setOnClickListener {
            // Closes the thanks screen shown after a submit; the table is made visible but
            // transparent, then faded back in by switchToList.
            binding.inboxMessage.setHidden(true)
            binding.continueButton.setHidden(true)

            binding.tableView.setHidden(false)
            // With alpha already 0, switchToList's fade-out changes nothing visible, and its
            // fade-in starts from transparent.
            binding.tableView.alpha = 0f

            switchToList(true)
        }
    }

    private fun applyStyle() {
        // Inbox message label
        binding.inboxMessage.text = egLocalized("thanks_response")
        style.apply(EGTextStyle.Primary16Reg, binding.inboxMessage)
        binding.inboxMessage.setHidden(true)

        // Hide header buttons and set their colour filters
        binding.leftButton.setGone(true)
        // Header back and delete buttons exist only in message mode; setGone removes them from the
        // list layout.
        binding.rightButton.setGone(true)

        binding.leftButton.setColorFilter(EGColor.HeaderText.value)
        binding.rightButton.setColorFilter(EGColor.HeaderText.value)

        // Background colours
        binding.root.setBackgroundColor(EGColor.Bg.value)
        binding.topBar.setBackgroundColor(EGColor.HeaderBg.value)

        // Set badges
        updateFriendsBadge(binding.friendsBadge)
        // The badge starts from whatever unread count Global.egUser already holds; getInbox
        // refreshes it after the fetch.
        updateMessagesBadge(binding.messagesBadge)

        // Profile pic
        refreshProfilePic(binding.friendsButton, EGColor.ButNavOn.value)

        // Styling badges
        style.apply(EGTextStyle.BadgeText, binding.friendsBadge)
        binding.friendsBadge.setBackground(ContextCompat.getDrawable(this, R.drawable.eg_badge_background))

        style.apply(EGTextStyle.BadgeText, binding.messagesBadge)
        binding.messagesBadge.setBackground(ContextCompat.getDrawable(this, R.drawable.eg_badge_background))

        // Set icons colours
        binding.homeButton.setColorFilter(EGColor.ButNavOff.value)
        binding.gamesButton.setColorFilter(EGColor.ButNavOff.value)
        // The messages tab is the only one tinted as active, since this screen is the inbox.
        binding.messagesButton.setColorFilter(EGColor.ButNavOn.value)
        binding.friendsButton.setColorFilter(EGColor.ButNavOff.value)

        // Styling continue button
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // dp to px: with a density of 2.0, 24dp gives 48px of corner radius.
            cornerRadius = 24f * resources.displayMetrics.density // converting dp to px
            setColor(EGColor.HeaderBg.value)
        }

        style.apply(EGTextStyle.PrimaryButton16Bold, binding.continueButton, EGTextCase.UPPER)
        binding.continueButton.background = drawable
        binding.continueButton.text = egLocalized("continue")
        binding.continueButton.setHidden(true)

        // Styling bottom tray
        val trayDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // A larger radius than the button's; with a density of 3.0 it gives 135px.
            cornerRadius = 45f * resources.displayMetrics.density // converting dp to px
            setColor(EGColor.BottomTray.value)
        }

        binding.bottomTray.background = trayDrawable

        // Styling top header label
        binding.headerLabel.text = egLocalized("inbox")
        style.apply(EGTextStyle.HeaderText20Bold, binding.headerLabel, null)
    }

    private fun switchToList(animate: Boolean) {
        // Pull-to-refresh is allowed only in list mode; switchToMessage turns it off.
        binding.swipeRefresh.isEnabled = true

        // The swap is held in a lambda so it can run at once or between the fade-out and the
        // fade-in.
        val setup: () -> Unit = {
            binding.leftButton.setGone(true)   // hide back button
            binding.rightButton.setGone(true) // hide delete button

            viewMode = EGInboxMode.LIST

            if (messagesArray.isEmpty()) {
                // A fresh adapter and layout manager are built each time, which also drops the
                // message adapter used in detail mode.
                binding.tableView.adapter = EGInboxAdapter(arrayListOf(), this)  { inboxItem ->
                    onInboxItemClicked(inboxItem)
                }
                binding.tableView.layoutManager = LinearLayoutManager(this)
            } else {
                binding.tableView.adapter = EGInboxAdapter(messagesArray, this) { inboxItem -> onInboxItemClicked(inboxItem) }
                binding.tableView.layoutManager = LinearLayoutManager(this)
            }
        }

        // Non-animated switch, used after a fetch; it swaps the content without fading.
        if (!animate) {
            setup()
            return
        }

        // Fade out table
        binding.tableView.animate()
            .alpha(0f)
            .setDuration(150L)
            .withEndAction {
                // Fade out buttons
                binding.leftButton.animate().alpha(0f).setDuration(150L).start()
                // The buttons fade to 0 and are then set gone by setup, so their alpha stays 0
                // until switchToMessage resets it.
                binding.rightButton.animate().alpha(0f).setDuration(150L).start()

                // Swap data + layout
                setup()

                // Fade in table
                binding.tableView.animate()
                    .alpha(1f)
                    .setDuration(150L)
                    .start()
            }
            .start()
    }

    /**
     * Mirrors switchToList: fade the table out over 150ms, rebuild it for selectedMessage, then
     * fade the table and header buttons in over 150ms.
     */
    private fun switchToMessage(animate: Boolean) {
        // Turned off at once, not in setup, so a pull cannot start during the fade-out.
        binding.swipeRefresh.isEnabled = false

        val setup = {
            binding.leftButton.setGone(false)
            binding.rightButton.setGone(false)

            viewMode = EGInboxMode.MESSAGE

            buildMessageRows()

            binding.tableView.adapter =
                EGMessageAdapter(messageRows, selectedMessage, this)
            binding.tableView.layoutManager = LinearLayoutManager(this)

            binding.tableView.setHidden(false)
            binding.tableView.alpha = 1f

            binding.tableView.scrollToPosition(0)
        }

        if (!animate) {
            setup()
            return
        }

        binding.tableView.animate()
            .alpha(0f)
            .setDuration(150L)
            .withEndAction {
                // The buttons may already be at full alpha from an earlier switch, so they are
                // reset to 0 before they become visible and fade in.
                binding.leftButton.alpha = 0f
                binding.rightButton.alpha = 0f

                // buildMessageRows runs here, about 150ms after the tap, so it reads the
                // selectedMessage set by onInboxItemClicked.
                setup()

                binding.tableView.animate()
                    .alpha(1f)
                    .setDuration(150L)
                    .start()

                binding.leftButton.animate().alpha(1f).setDuration(150L).start()
                binding.rightButton.animate().alpha(1f).setDuration(150L).start()
            }
            .start()
    }

    /**
     * Row plan for the detail adapter: Header, then Image if there is an image URL, Body if there
     * is body text, one Question per question, and CTA if one is set. For example, an image, an
     * empty body, two questions and a CTA give Header, Image, Question(0), Question(1), CTA at
     * positions 0 to 4.
     */
    private fun buildMessageRows() {
        // Cleared even when nothing is selected, so a null message leaves the list empty rather
        // than showing the previous message's rows.
        messageRows.clear()

        val msg = selectedMessage ?: return

        messageRows.add(EGMessageRow.Header)

        if (msg.imageURL.isNotEmpty()) {
            messageRows.add(EGMessageRow.Image)
        }

        if (msg.body.isNotEmpty()) {
            messageRows.add(EGMessageRow.Body)
        }

        msg.questions?.forEachIndexed { idx, _ ->
            messageRows.add(EGMessageRow.Question(idx))
        }

        if (msg.cta != null) {
            messageRows.add(EGMessageRow.CTA)
        }
    }

    private fun getInbox() {
        val postData = HashMap<String, Any?>()
        postData["userId"] = Global.egUser.userId
        // The request body is just the user id, wrapped as JSON.
        val dataJSON = JSONObject(postData)

        // The loader covers the screen until the response is handled; each branch below hides it
        // before doing anything else.
        EGLoaderManager.shared.show(this)

        EGApi().run(Global.appContext, "/getInbox", 1, dataJSON, object: EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {
                // Stops the pull-to-refresh spinner when the refresh came from a pull.
                binding.swipeRefresh.isRefreshing = false

                val res = results.toString()
                if (res.isNotEmpty()) {
                    // A server error replaces the inbox with a splash: known critical codes map to
                    // their own splash message, and any other error shows the generic request
                    // error.
                    if (results.has("error")) {
                        val errorMsg = results.getString("error")
                        EGLoaderManager.shared.hide {
                            if (Constant.CRITICAL_ERRORS.contains(errorMsg)) {
                                val criticalErrorMsg = SplashMessage.fromErrorCode(errorMsg)
                                openSplash(criticalErrorMsg)
                            } else {
                                openSplash(SplashMessage.CriticalErrorRequest)
                            }
                        }

                        return
                    }

                    // getJSONArray throws a JSONException if the key is missing.
                    val rawMessages = results.getJSONArray("messages")

                    // Replaces the whole list, so local edits from read, submit or delete are
                    // overwritten by the server's state.
                    messagesArray = EGInbox().getAll(rawMessages).toMutableList()

                    // Count unread messages in messagesArray
                    var unreadMessages = 0
                    // For example, five messages with two unread set unreadMessageCount to 2,
                    // which updateMessagesBadge shows next.
                    for (message in messagesArray) {
                        if (!message.isRead) { unreadMessages += 1}
                    }
                    Global.egUser.unreadMessageCount = unreadMessages

                    EGLoaderManager.shared.hide {
                        // Resets to list mode without animation, hiding the header buttons and
                        // clearing a detail view that may have been open before the refresh.
                        switchToList(false)

                        // Messages badge
                        updateMessagesBadge(binding.messagesBadge)

                        // The adapter is built again here after switchToList has built one; with
                        // no messages the list is empty and the thanks label stays in its current
                        // state.
                        if (messagesArray.isEmpty()) {
                            // Table view
                            binding.tableView.adapter = EGInboxAdapter(arrayListOf(), this@EGInboxView)  { inboxItem ->
                                onInboxItemClicked(inboxItem)
                            }
                            binding.tableView.layoutManager = LinearLayoutManager(this@EGInboxView)
                        } else {
                            // Hides a thanks message left from a submit, then fades the list in
                            // from transparent over 200ms.
                            binding.inboxMessage.setHidden(true)

                            binding.tableView.alpha = 0f
                            binding.tableView.setHidden(false)

                            // Table view
                            binding.tableView.adapter = EGInboxAdapter(messagesArray, this@EGInboxView)  { inboxItem ->
                                onInboxItemClicked(inboxItem)
                            }
                            binding.tableView.layoutManager =  LinearLayoutManager(this@EGInboxView)

                            binding.tableView.animate()
                                .alpha(1f)
                                .setDuration(200L)
                        }
                    }
                } else {
                    EGLoaderManager.shared.hide {
                        openSplash(SplashMessage.Game)
                    }
                }
            }

            override fun onErrorResponse(error: Exception) {
                binding.swipeRefresh.isRefreshing = false

                EGLoaderManager.shared.hide {
                    openSplash(SplashMessage.Game)
                }
            }
        })
    }

    /**
     * CTA dispatch by type: action runs a built-in step, callback passes the tag to the host app,
     * and url opens a Custom Tab. A null CTA or an unknown type or tag does nothing.
     */
    fun tappedCTA(cta: EGMessageCTA?) {
        if (cta == null) return

        when (cta.type) {
            "action" -> {
                when(cta.actionTag) {
                    "submit_poll" -> {
                        // A submit tag runs only when it matches the message type, so a poll CTA
                        // on a survey message does nothing.
                        if (selectedMessage?.messageType == "poll") {
                            submitMessageResponse()
                        }
                    }
                    "submit_survey" -> {
                        if (selectedMessage?.messageType == "survey") {
                            submitMessageResponse()
                        }
                    }
                    "open_game" -> {
                        // The game id must be a string that parses as an Int: "42" opens game 42,
                        // while "abc", a missing key or a non-string value is ignored.
                        val gameIdStr = cta.payload?.get("gameId") as? String
                        val gameIdInt = gameIdStr?.toIntOrNull()

                        if (gameIdInt != null) {
                            openGame(gameIdInt)
                        }
                    }
                }
            }
            "callback" -> {
                if (cta.callbackTag.isNotEmpty()) {
                    // With deleteOnCallback, the host callback is invoked only after the server
                    // confirms the delete; otherwise it is invoked at once and the message stays.
                    if (cta.deleteOnCallback) {
                        val index = messagesArray.indexOfFirst { it.messageId == selectedMessage?.messageId }

                        if (index != -1) {
                            deleteUserMessage(isSwipe = false, index = index, callbackTag = cta.callbackTag)
                        }
                    } else {
                        EGManager.shared.onInboxCallback?.invoke(cta.callbackTag)
                    }
                }
            }
            "url" -> {
                if (cta.ctaURL.isNotEmpty()) {
                    // Set before launch so the onStart that follows the return from the tab skips
                    // the reload.
                    isOpeningCustomTab = true

                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    customTabsIntent.launchUrl(this, Uri.parse(cta.ctaURL))
                }
            }
        }
    }

    /**
     * Collects the chosen option for each Question row from its bound view holder, sends it to the
     * server, then shows the thanks screen. The returns inside forEachIndexed leave this whole
     * method, because forEachIndexed is inline. So an unanswered question, a question row with no
     * bound holder, or a missing question stops the submit before any request is sent.
     */
    private fun submitMessageResponse() {
        val message = selectedMessage ?: return
        val tableView = binding.tableView

        val adapter = tableView.adapter
        // Only meaningful in detail mode, where the table holds the message adapter.
        if (adapter !is EGMessageAdapter) return

        // Flat list of submitted answers (POLL AND SURVEY ONLY)
        val answers = mutableListOf<Map<String, Int>>()

        // -1 is default "not answered"
        messageRows.forEachIndexed { index, row ->
            if (row is EGMessageRow.Question) {
                // Row indices match adapter positions because the message adapter is built from
                // messageRows; this returns null for rows that are not currently laid out.
                val holder =
                    tableView.findViewHolderForAdapterPosition(index)
                            as? EGMessageAdapter.EGMessageQuestionViewHolder
                        ?: return

                val selectedOptionId = holder.selectedOptionId

                // -1 means no option picked; the user gets a toast and nothing is sent.
                if (selectedOptionId == -1) {
                    Toast.makeText(this, egLocalized("please_answer_all_questions"), Toast.LENGTH_SHORT).show()
                    return
                }

                // row.index is the question's position in message.questions, as assigned by
                // buildMessageRows.
                val q = message.questions?.getOrNull(row.index) ?: return

                answers.add(
                    mapOf(
                        "questionId" to q.questionId,
                        "optionId" to selectedOptionId
                    )
                )
            }
        }

        // Build response depending on message type
        var response: Map<String, Any> = mapOf()

        // For example, answers [{questionId 7, optionId 3}] give {"optionId": 3} for a poll, and
        // {"answers": [...]} with every pair for a survey.
        if (message.messageType == "poll") {
            // Polls send only the first answer
            val singleAnswer = answers.firstOrNull() ?: return

            response = mapOf(
                "optionId" to (singleAnswer["optionId"] ?: return)
            )
        } else {
            // Survey / multi-question
            response = mapOf(
                "answers" to answers
            )
        }

        // Request body
        val postData = JSONObject().apply {
            // The response is nested as a JSON object under "response" along with the message's
            // identifiers.
            put("userId", Global.egUser.userId)
            put("messageId", message.messageId)
            put("messageType", message.messageType)
            // A null frequency is sent as an empty string.
            put("frequency", message.frequency ?: "")
            put("response", JSONObject(response))
        }

        EGLoaderManager.shared.show(this)
        // The table stays hidden until the continue button is pressed, or until an error opens a
        // splash.
        binding.tableView.setHidden(true)

        // Local copy of what was submitted, built as JSON with the same shape, stored on the
        // message after success.
        val res = if (message.messageType == "poll") {
            JSONObject(response)
        } else {
            val answersArray = JSONArray()
            (response["answers"] as? List<Map<String, Int>>)?.forEach { answerMap ->
                answersArray.put(JSONObject(answerMap))
            }
            JSONObject().apply { put("answers", answersArray) }
        }

        EGApi().run(Global.appContext, "/submitMessageResponse", 1, postData, object: EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {
                // Fields missing from the response keep the current unread count, a blank
                // frequency and false for respondedToday.
                val unreadMessageCount =
                    results.optInt("unreadMessageCount", Global.egUser.unreadMessageCount)
                val frequency = results.optString("frequency", "")
                val respondedToday = results.optBoolean("respondedToday", false)

                Global.egUser.unreadMessageCount = unreadMessageCount

                // Mark message as read + update local model
                val index = messagesArray.indexOfFirst { it.messageId == selectedMessage?.messageId }
                // The list copy and selectedMessage are updated separately, since the list may
                // have been replaced by a refetch.
                if (index != -1) {
                    messagesArray[index].isRead = true
                    messagesArray[index].respondedToday = respondedToday
                    messagesArray[index].response = res

                    selectedMessage?.respondedToday = respondedToday
                    selectedMessage?.response = res

                    // If "once", remove from array
                    if (frequency == "once") {
                        // A message with "once" frequency is removed locally right after
                        // answering, so the next list no longer shows it.
                        messagesArray.removeAt(index)
                    }
                }

                EGLoaderManager.shared.hide {
                    updateMessagesBadge(binding.messagesBadge)

                    // Show inbox thanks message
                    binding.inboxMessage.text = egLocalized("thanks_response")
                    binding.inboxMessage.alpha = 0f
                    binding.continueButton.alpha = 0f

                    binding.inboxMessage.setHidden(false)
                    binding.continueButton.setHidden(false)

                    // The header buttons are hidden because the thanks screen only offers
                    // continue.
                    binding.leftButton.setGone(true)
                    binding.rightButton.setGone(true)

                    binding.inboxMessage.animate().alpha(1f).setDuration(150L).start()
                    binding.continueButton.animate().alpha(1f).setDuration(150L).start()
                }
            }

            override fun onErrorResponse(error: Exception) {
                EGLoaderManager.shared.hide {
                    openSplash(SplashMessage.CriticalErrorRequest)
                }
            }
        })
    }

    /**
     * Runs without the loader, and errors are ignored, so a failed call leaves the message unread
     * locally and on the badge.
     */
    private fun markMessageRead(message: EGInbox) {
        val postData = JSONObject().apply {
            put("userId", Global.egUser.userId)
            put("messageId", message.messageId)
            put("isBroadcast", message.isBroadcast)
        }

        EGApi().run(
            Global.appContext,
            "/markMessageRead",
            1,
            postData,
            object : EGResponseListener {

                override fun onSuccessResponseReceived(results: JSONObject) {

                    // The server's count is kept when present; otherwise the current count is
                    // kept.
                    val unreadMessageCount = results.optInt(
                        "unreadMessageCount",
                        Global.egUser.unreadMessageCount
                    )

                    Global.egUser.unreadMessageCount = unreadMessageCount

                    // Find message in local list
                    val index = messagesArray.indexOfFirst {
                        it.messageId == message.messageId
                    }

                    if (index != -1) {
                        // The local copy is marked read only when the response says nothing else
                        // about it, so the list row shows as read the next time it is built.
                        messagesArray[index].isRead = true

                        // Also update currently selected message
                        if (selectedMessage != null) {
                            selectedMessage?.isRead = true
                        }
                    }

                    // Updated directly here, since there is no loader to hide first.
                    updateMessagesBadge(binding.messagesBadge)
                }

                override fun onErrorResponse(error: Exception) {
                }
            }
        )
    }

    /**
     * Deletes the message at index on the server, then removes it locally. A swipe updates the
     * list in place, a header or CTA delete returns to the list, and an optional callbackTag is
     * sent to the host afterwards. An index outside messagesArray does nothing.
     */
    private fun deleteUserMessage(isSwipe: Boolean, index: Int, callbackTag: String? = null) {
        val message = messagesArray.getOrNull(index) ?: return

        val postData = JSONObject().apply {
            put("userId", Global.egUser.userId)
            put("messageId", message.messageId)
            put("isBroadcast", message.isBroadcast)
        }

        // The delete event is tracked before the request, so it is recorded even if the server
        // call then fails.
        Global.eventTracker?.trackEvent(
            eventType = "message_deleted",
            payload = mapOf(
                "message_id" to message.messageId,
                "message_type" to message.messageType
            )
        )


        // The loader blocks further taps while the request is in flight.
        EGLoaderManager.shared.show(this)

        EGApi().run(Global.appContext, "/deleteUserMessage", 1, postData, object: EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {
                val unreadMessageCount =
                    results.optInt("unreadMessageCount", Global.egUser.unreadMessageCount)

                Global.egUser.unreadMessageCount = unreadMessageCount

                // Removes the deleted message by its id, once the server confirms.
                messagesArray.removeAll { it.messageId == message.messageId }

                // UI work and the host callback wait until the loader is hidden.
                EGLoaderManager.shared.hide {
                    updateMessagesBadge(binding.messagesBadge)

                    if (isSwipe) {
                        val adapter = binding.tableView.adapter

                        if (adapter is EGInboxAdapter) {
                            // The swipe path keeps the existing adapter and hands it the updated
                            // list, which also removes the row that was swiped away.
                            adapter.updateItems(messagesArray)
                        }
                    } else {
                        // Header and CTA deletes start in detail mode, so they animate back to the
                        // rebuilt list.
                        switchToList(true)
                    }

                    if (!callbackTag.isNullOrEmpty()) {
                        EGManager.shared.onInboxCallback?.invoke(callbackTag)
                    }
                }
            }

            // Any delete failure replaces the inbox with the request error splash.
            override fun onErrorResponse(error: Exception) {
                EGLoaderManager.shared.hide {
                    openSplash(SplashMessage.CriticalErrorRequest)
                }
            }
        })
    }

    /**
     * Click handler given to every EGInboxAdapter built here; it opens the tapped message in
     * detail mode.
     */
    fun onInboxItemClicked(inboxItem: EGInbox) {
        Global.eventTracker?.trackEvent(
            eventType = "message_opened",
            payload = mapOf(
                "message_id" to inboxItem.messageId,
                "message_type" to inboxItem.messageType
            )
        )

        // Must be set before switchToMessage, whose delayed setup reads it to build the rows.
        selectedMessage = inboxItem

        switchToMessage(true)

        // Only unread messages trigger a server read call; the detail view opens either way
        // without waiting for it.
        if (!inboxItem.isRead) {
            markMessageRead(inboxItem)
        }
    }
}
