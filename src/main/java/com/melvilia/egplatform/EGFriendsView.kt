/*
 * Runs the friends screen: the signed-in user's profile header, the friend list, one friend's game
 * list, and a side-by-side stats comparison for a chosen game. On each start, getFriends reloads
 * the list into Global.egUser.friends, and layoutFriends and populateFriends rebuild the table
 * from it. Tapping a friend branches on their status: an active friend opens their game list, and
 * picking a game runs getGameAssets, then getCompareData, then finishGetCompare, whose tabs redraw
 * from the shared compare object. The fields selectedFriendId, game and compare carry the
 * selection between these asynchronous steps. Every request callback routes critical server errors
 * to a splash screen and other errors to hideWithError, and hands its follow-up work to the
 * loader's hide call.
 */
package com.melvilia.egplatform

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.ClientError
import com.melvilia.egplatform.adapter.EGCompareAdapter
import com.melvilia.egplatform.adapter.EGCompareLeaderAdapter
import com.melvilia.egplatform.adapter.EGFriendGameAdapter
import com.melvilia.egplatform.adapter.EGFriendsAdapter
import com.melvilia.egplatform.base.EGBaseView
import com.melvilia.egplatform.databinding.EgFriendsViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.toPx
import com.melvilia.egplatform.friends.EGAddFriendView
import com.melvilia.egplatform.friends.EGEditPicView
import com.melvilia.egplatform.loader.EGLoaderManager
import com.melvilia.egplatform.model.EGFriend
import com.melvilia.egplatform.model.EGUser
import com.melvilia.egplatform.model.compare.EGCompare
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGCircleTransform
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGResponseListener
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

import java.text.NumberFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity that owns the friends UI state. It drives every server call for friend management,
 * compare stats and the profile icon through EGApi, with listeners defined inline.
 */
class EGFriendsView : EGBaseView() {

    /**
     * Assigned in onCreate before any other access. It is internal so other classes in this
     * module, such as the swipe handler, can reach the views.
     */
    internal lateinit var binding: EgFriendsViewBinding

    /**
     * Friend status strings as they appear in EGFriend.status. onFriendButtonClicked compares
     * against the value strings, not the enum constants.
     */
    enum class FriendStatus(val value: String) {
        Pending("pending"), Active("active"), Waiting("waiting")
    }

    /**
     * Game whose compare stats are shown. It stays a blank EGGame until onFriendGameButtonClicked
     * stores the tapped one, and statPlayButton and the leader tab read from it.
     */
    private var game = EGGame()
    /**
     * Id of the friend being viewed, deleted or accepted; an empty string means none. It is
     * cleared after each friend list reload and by deleteFriend once its payload is built.
     */
    private var selectedFriendId = ""
    /**
     * Replaced by each successful /compareStats response. The tab handlers build their adapters
     * from whatever object is here when they run.
     */
    private var compare = EGCompare()
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Makes the insets listener apply margins and padding only on its first call, so later inset
     * dispatches don't change them again.
     */
    private var didLayout = false
    /**
     * Picasso holds a Target only weakly, so this field keeps the latest profile target alive
     * until its bitmap arrives.
     */
    private var profileTarget: Target? = null

    /**
     * Registered as a property initializer so it exists before the activity is started, which
     * registerForActivityResult requires. Only an OK result with a data Intent leads to
     * updateIcon.
     */
    private val editPicLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The elvis return covers only a null data Intent. A result without the "icon_id"
            // extra yields 0, which updateIcon handles like any other id.
            val iconId = result.data?.getIntExtra("icon_id", 0) ?: return@registerForActivityResult
            updateIcon(iconId)
        }
    }

    /**
     * setContentView must run before setupWindow and the click setup, because both attach
     * listeners to views in binding.root.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EgFriendsViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setWindowFlags()
        setupWindow()
        handleBackPress()
        applyStyle()
        addClickListeners()
        setupSwipeToDelete()

        // The friend games section starts hidden; only onFriendButtonClicked reveals it for an
        // active friend.
        binding.friendGamesSectionView.setGone(true)
        binding.username.text = Global.egUser.username
        // XP uses US number grouping, so an xp of 12345 shows as "12,345 xp". The same format is
        // reused wherever XP is displayed on this screen.
        binding.userPoints.text = String.format(Locale.US, "%s xp", NumberFormat.getNumberInstance(
            Locale.US
        ).format(Global.egUser.xp))
    }

    override fun onResume() {
        super.onResume()
        // The count comes from whatever list Global.egUser holds when the screen resumes.
        Global.eventTracker?.trackEvent(
            "friends_viewed",
            payload = mapOf("friend_count" to Global.egUser.friends.size)
        )
    }

    /**
     * Reloads the friend list every time the activity becomes visible, including when the user
     * returns from another screen.
     */
    override fun onStart() {
        super.onStart()
        getFriends()
    }

    /**
     * Fetches the user's friends and stores them globally. The loader is shown here and hidden on
     * every path except the server-error branches that open a splash.
     */
    private fun getFriends() {
        val userDict = hashMapOf<String, Any>(
            "userId" to Global.egUser.userId
        )
        val json = JSONObject(userDict)

        EGLoaderManager.shared.show(this)
        EGApi().run(Global.appContext, "/getFriends", 1, json, object : EGResponseListener {
            override fun onErrorResponse(error: Exception) {
                // The pull-to-refresh spinner is stopped on both error and success, because the
                // swipe listener also calls this method.
                binding.swipeRefresh.isRefreshing = false
                EGLoaderManager.shared.hide {
                    openSplash(SplashMessage.Game)
                }
            }

            override fun onSuccessResponseReceived(results: JSONObject) {
                binding.swipeRefresh.isRefreshing = false
                if (results.toString().isNotEmpty()) {
                    if (results.has("error")) {
                        val errMsg = results.getString("error")
                        // Error codes listed in Constant.CRITICAL_ERRORS get their own splash
                        // message; any other error code falls back to CriticalErrorRequest.
                        if (Constant.CRITICAL_ERRORS.contains(errMsg)) {
                            val msg = SplashMessage.fromErrorCode(errMsg)
                            openSplash(msg)
                        } else {
                            openSplash(SplashMessage.CriticalErrorRequest)
                        }
                    } else {
                        val user = EGUser()
                        // A response without a "friends" array parses as an empty JSONArray, so
                        // the user ends up with no friends rather than a failure.
                        val users = user.getAllFriends(results.optJSONArray("friends") ?: JSONArray())
                        Global.egUser.run { friends = users }

                        EGLoaderManager.shared.hide {
                            updateFriendsBadge(binding.friendsBadge)
                            refreshProfilePic(binding.userPic, EGColor.ButPrimary.value)
                            // Clearing the selection means a refresh always lands back on the
                            // list, with no friend chosen.
                            selectedFriendId = ""
                            layoutFriends()
                        }
                    }
                } else {
                    EGLoaderManager.shared.hide {
                        openSplash(SplashMessage.Game)
                    }
                }
            }

            override fun onSuccessArrayResponseReceived(results: JSONArray) {
                super.onSuccessArrayResponseReceived(results)
            }
        })
    }

    private fun setupWindow() {
        // Lets the layout draw under the system bars. The insets listener below then pushes the
        // bottom tray, top bar and close button clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                binding.bottomTray.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = bottomInset
                    // On tablets the bottom tray width is fixed from Global.getDP(400) instead of
                    // its layout width.
                    if (Global.isTablet()) {
                        width = Global.getDP(400)
                    }
                }
                // Only the top padding changes; the other three sides keep their current values.
                binding.topBar.setPadding(
                    binding.topBar.paddingLeft,
                    topInset,   // top padding for status bar
                    binding.topBar.paddingRight,
                    binding.topBar.paddingBottom)

                binding.compareStats.butCloseStats.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // Places the compare panel's close button ten toPx units below the status bar.
                    // For a 63px top inset that is 63 plus the converted amount.
                    topMargin = topInset + 10.toPx()
                }
            }
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun handleBackPress() {
        // Created enabled with the activity as lifecycle owner, so it stays registered for as long
        // as the activity lives.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back presses are consumed on this screen
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun addClickListeners() {
        // A pull to refresh runs the same full reload as onStart.
        binding.swipeRefresh.setOnRefreshListener {
            getFriends()
        }
        binding.homeButton.setOnClickListener {
            exitPlatform()
            // Kept as a lambda so it can run either right away or after the event tracker's
            // session ends.
            val finalize = {
                EGManager.shared.onFinished?.invoke()
                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                    // Close task and finish activity
                    finishAndRemoveTask()

                    // Relaunch the root activity
                    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                    // The launch intent can be null, in which case no activity is started after
                    // finishAndRemoveTask.
                    launchIntent?.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    launchIntent?.let { startActivity(it) }
                } else {
                    // Just close the activity
                    finish()
                }
            }
            // With a tracker present, closing waits for endSession's callback, so the session ends
            // before the activity goes away.
            if (Global.eventTracker != null)
                Global.eventTracker?.endSession { finalize() }
            else finalize()
        }
        binding.gamesButton.setOnClickListener {
            // The games tab is reached through the splash screen with SplashMessage.None.
            openSplash(SplashMessage.None)
        }
        binding.messagesButton.setOnClickListener {
            openInbox()
        }
        binding.friendsButton.setOnClickListener {
        }
        binding.leftButton.setOnClickListener {
            tappedCloseFriend(binding.leftButton)
        }
        binding.userPic.setOnClickListener {
            val intent = Intent(this, EGEditPicView::class.java)
            // The chosen icon comes back through editPicLauncher's result callback.
            editPicLauncher.launch(intent)
        }
        binding.compareStats.butCloseStats.setOnClickListener {
            tappedCloseStats()
        }
        binding.compareStats.butLeaders.setOnClickListener {
            tappedLeaders()
        }
        binding.compareStats.butBests.setOnClickListener {
            tappedBests()
        }
        binding.compareStats.butAchievements.setOnClickListener {
            tappedAchievements()
        }
        binding.compareStats.butStreaks.setOnClickListener {
            tappedStreaks()
        }
        binding.compareStats.statPlayButton.setOnClickListener {
            // Uses the game last picked in the friend game list; before any pick this is the blank
            // EGGame's id.
            openGame(game.gameId) // open game
        }
        binding.friendButton.setOnClickListener {
            tappedAddFriend()
        }
    }

    private fun applyStyle() {
        // Formats to "v1.0.1".
        binding.versionText.text = String.format(Locale.US, "v%s.%s",
            "1.0", "1")
        style.apply(EGTextStyle.Primary12Reg, binding.versionText)
        binding.root.setBackgroundColor(EGColor.Bg.value)
        binding.topBar.setBackgroundColor(EGColor.HeaderBg.value)

        binding.compareStats.compareHeader.text = egLocalized("compare")
        style.apply(EGTextStyle.White20Bold, binding.compareStats.compareHeader)
        binding.compareStats.butLeaders.text = egLocalized("leaders")
        binding.compareStats.butBests.text = egLocalized("bests")
        binding.compareStats.butAchievements.text = egLocalized("achievements")
        binding.compareStats.butStreaks.text = egLocalized("streaks")

        updateMessagesBadge(binding.messagesBadge)
        // The friends tab button is passed to refreshProfilePic with the active nav color,
        // matching the color filter set on it below.
        refreshProfilePic(binding.friendsButton, EGColor.ButNavOn.value)

        binding.addFriendIcon.setStrokeColor(EGColor.ButPrimary.value)
        ImageViewCompat.setImageTintList(binding.addFriendDefaultPic,
            ColorStateList.valueOf(EGColor.ButPrimary.value))
        ImageViewCompat.setImageTintList(binding.leftButton,
            ColorStateList.valueOf(EGColor.HeaderText.value))

        style.apply(EGTextStyle.Primary11Reg, binding.editPhoto)
        style.apply(EGTextStyle.BadgeText, binding.friendsBadge)
        binding.friendsBadge.background = ContextCompat.getDrawable(this, R.drawable.eg_badge_background)
        style.apply(EGTextStyle.BadgeText, binding.messagesBadge)
        binding.messagesBadge.background = ContextCompat.getDrawable(this, R.drawable.eg_badge_background)
        style.apply(EGTextStyle.Primary16Reg, binding.userPoints)
        style.apply(EGTextStyle.Primary24Reg, binding.username)
        style.apply(EGTextStyle.Primary16Bold, binding.addFriendTitle)

        binding.editPhoto.text = egLocalized("edit")
        binding.addFriendTitle.text = egLocalized("add_friend")

        binding.homeButton.setColorFilter(EGColor.ButNavOff.value)
        binding.gamesButton.setColorFilter(EGColor.ButNavOff.value)
        binding.messagesButton.setColorFilter(EGColor.ButNavOff.value)
        binding.friendsButton.setColorFilter(EGColor.ButNavOn.value)

        binding.bottomTray.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The radius is converted to pixels with the screen density; at density 2.0 this is
            // 90px.
            cornerRadius = 45 * resources.displayMetrics.density // 45dp to pixels
            setColor(EGColor.BottomTray.value)
        }

        binding.headerLabel.text = egLocalized("friends")
        // This call passes an explicit null third argument, unlike the other style.apply calls
        // here.
        style.apply(EGTextStyle.HeaderText20Bold, binding.headerLabel, null)
    }

    /**
     * Loads icon iconId as the header picture. For id 7 the URL is
     * assetURL/tenantFolder/icons/7.jpg. The bitmap is cropped with EGCircleTransform, using a 4F
     * border in ButPrimary, and set as the userPic background.
     */
    fun setFriendProfile(iconId: Int) {
        val imgURL = String.format(Locale.US, "%s/%s/%s/%d.jpg",
            Global.assetURL, Global.tenantFolder, "icons", iconId)
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                val transform = EGCircleTransform(4F, EGColor.ButPrimary.value)
                binding.userPic.background = BitmapDrawable(resources, transform.transform(bitmap))
            }

            // A failed load leaves the current background in place.
            override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {}
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        profileTarget = target
        Picasso.get().load(imgURL).into(target)
    }

    private fun setupSwipeToDelete() {
        // The lambda is evaluated each time the handler asks, so it follows the current friend
        // list rather than the list at setup.
        val canSwipeCondition = { Global.egUser.friends.isNotEmpty() }
        val swipeCallback = EGFriendsViewSwipeFriendHandler(this, canSwipeCondition)
        val itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(binding.friendsTable)
    }

    /**
     * Stores the friend id for deleteFriend before asking for confirmation. Only the remove button
     * sends a request.
     */
    internal fun showRemoveFriendAlert(id: String, name: String, index: Int) {
        selectedFriendId = id
        // The localized token is a format string that receives the friend's name.
        val msg = String.format(egLocalized("remove_friend_token"), name)
        AlertDialog.Builder(this)
            .setTitle(egLocalized("remove_friend"))
            .setMessage(msg)
            .setPositiveButton(egLocalized("remove")) { _, _ ->
                deleteFriend()
            }
            .setNegativeButton(egLocalized("cancel")) { dialog, _ ->
                binding.friendsTable.adapter?.notifyItemChanged(index)
                // Cancel first rebinds the row at index, so the table redraws that item instead of
                // leaving it in its swiped state.
                dialog.dismiss()
            }
            .setOnCancelListener {
                // Dismissing with back or an outside tap also rebinds the row, just as Cancel
                // does.
                binding.friendsTable.adapter?.notifyItemChanged(index)
            }
            .show()
    }

    /**
     * Sends a delete action for selectedFriendId. On success it rebuilds the list through
     * refreshUser.
     */
    private fun deleteFriend() {
        val data = hashMapOf<String, Any>(
            "userId" to Global.egUser.userId,
            "friendId" to selectedFriendId,
            "action" to "delete"
        )
        // The id is copied into the request before the field is cleared, so clearing it does not
        // change the payload.
        val json = JSONObject(data)
        selectedFriendId = ""
        // The profile picture is hidden while the request runs and shown again on every failure
        // path handled below.
        binding.userPic.setHidden(true)
        EGLoaderManager.shared.show(this)
        EGApi().run(Global.appContext, "/manageFriendRequest", 1, json, object : EGResponseListener {
            override fun onErrorResponse(error: Exception) {
                if (error is ClientError) {
                    val responseBody = error.networkResponse?.data?.toString(Charsets.UTF_8)
                    // runCatching gives null when the error body is not JSON, and optString gives
                    // "" when it has no "error" key. In either case the generic timeout message
                    // follows.
                    val errMsg =  responseBody?.let { runCatching { JSONObject(it).optString("error", "") }.getOrNull() }
                    // A request the server no longer knows about is treated as stale local data,
                    // and the list is reloaded instead of showing an error.
                    if (errMsg == "friend_request_not_found") {
                        EGLoaderManager.shared.hide {
                            getFriends()
                        }
                        return
                    }
                }
                binding.userPic.setHidden(false)
                EGLoaderManager.shared.hideWithError(this@EGFriendsView, "connection_timed_out")
            }

            override fun onSuccessResponseReceived(results: JSONObject) {
                if (results.toString().isNotEmpty()) {
                    if (results.has("error")) {
                        val errMsg = results.getString("error")
                        if (Constant.CRITICAL_ERRORS.contains(errMsg)) {
                            val msg = SplashMessage.fromErrorCode(errMsg)
                            openSplash(msg)
                        } else {
                            EGLoaderManager.shared.hideWithError(this@EGFriendsView, errMsg)
                            binding.userPic.setHidden(false)
                        }
                    } else {
                        EGLoaderManager.shared.hide {
                            refreshUser(results)
                        }
                    }
                } else {
                    binding.userPic.setHidden(false)
                    EGLoaderManager.shared.hideWithError(this@EGFriendsView, "remove_friend_failed")
                }
            }

            override fun onSuccessArrayResponseReceived(results: JSONArray) {
                super.onSuccessArrayResponseReceived(results)
            }
        })
    }

    /**
     * Swaps in a new adapter over the current friend list. It sets no layout manager, relying on
     * the LinearLayoutManager that populateFriends already attached.
     */
    private fun setFriends() {
        if (Global.egUser.friends.size == 0) {
            binding.addFriendView.setGone(true)
        } else {
            binding.friendsTable.setHidden(false)
            binding.addFriendView.setHidden(false)
        }
        binding.friendsTable.adapter = EGFriendsAdapter(Global.egUser.friends, this, {
            tappedAddFriend()
        }) { friend ->
            onFriendButtonClicked(friend)
        }
    }

    /**
     * Updates the friend list only when the response carries a "friends" key; otherwise nothing on
     * screen changes here.
     */
    private fun refreshUser(results: JSONObject) {
        if (results.has("friends")) {
            val user = EGUser()
            val users = user.getAllFriends(results.optJSONArray("friends") ?: JSONArray())
            Global.egUser.run { friends = users }

            binding.userPic.setHidden(false)
            updateFriendsBadge(binding.friendsBadge)
            setFriends()
        }
    }

    /**
     * Requests stats comparing the user with selectedFriendId for the current game. It shows no
     * loader itself, because onFriendGameButtonClicked has already shown one before getGameAssets.
     */
    private fun getCompareData() {
        val json = JSONObject()
        json.put("userId", Global.egUser.userId)
        json.put("friendId", selectedFriendId)
        json.put("gameId", game.gameId)
        EGApi().run(Global.appContext, "/compareStats", 1, json, object : EGResponseListener {
            override fun onErrorResponse(error: Exception) {
                if (error is ClientError) {
                    val responseBody = error.networkResponse?.data?.toString(Charsets.UTF_8)
                    val errMsg =  responseBody?.let { runCatching { JSONObject(it).optString("error", "") }.getOrNull() }
                    // A friend missing on the server triggers a full friend list reload instead of
                    // an error message.
                    if (errMsg == "friend_not_found") {
                        EGLoaderManager.shared.hide {
                            getFriends()
                        }
                        return
                    }
                }
                EGLoaderManager.shared.hideWithError(this@EGFriendsView, "connection_timed_out")
            }

            override fun onSuccessResponseReceived(results: JSONObject) {
                if (results.toString().isNotEmpty()) {
                    if (results.has("error")) {
                        val errMsg = results.getString("error")
                        if (Constant.CRITICAL_ERRORS.contains(errMsg)) {
                            val msg = SplashMessage.fromErrorCode(errMsg)
                            openSplash(msg)
                        } else {
                            EGLoaderManager.shared.hideWithError(this@EGFriendsView, errMsg)
                        }
                    } else {
                        // compare is replaced before the hide call, so finishGetCompare and every
                        // tab read the new data.
                        compare = EGCompare().initObj(results)

                        EGLoaderManager.shared.hide {
                            finishGetCompare()
                        }
                    }
                } else {
                    EGLoaderManager.shared.hideWithError(this@EGFriendsView, "invalid_game")
                }
            }

            override fun onSuccessArrayResponseReceived(results: JSONArray) {
                super.onSuccessArrayResponseReceived(results)
            }
        })
    }

    /**
     * Opens the compare panel over the friend view. hideTables clears all sections first, and
     * tappedLeaders then makes the leaders tab the default. The profile rows are filled last from
     * Global.egUser and compare.
     */
    fun finishGetCompare() {
        binding.compareStats.compareStatsView.setHidden(false)
        binding.outerView.setGone(true)
        binding.compareStats.gameBg.setImageFromDocs(this, game, "title_bg", "jpg")
        // The localized token is a format string that receives the game title.
        binding.compareStats.statPlayButton.text = String.format(egLocalized("play_game_token"), game.title)
        hideTables()
        tappedLeaders()
        setProfileData()
    }

    /**
     * Fills the two profile columns of the compare panel: the user's from Global.egUser, the
     * friend's from compare.
     */
    private fun setProfileData() {
        val imgUrl = String.format(Locale.US, "%s/%s/%s/%d.jpg",
            Global.assetURL, Global.tenantFolder, "icons", Global.egUser.iconId)
        val creator: RequestCreator = Picasso.get().load(imgUrl)
        creator.into(binding.compareStats.userProfilePic)
        binding.compareStats.username.text = Global.egUser.username
        binding.compareStats.userpoints.text = String.format(Locale.US, "%s xp",
            NumberFormat.getNumberInstance(Locale.US).format(Global.egUser.xp))

        val friendURL = String.format(Locale.US, "%s/%s/%s/%d.jpg",
            Global.assetURL, Global.tenantFolder, "icons", compare.theirIconId)
        val secureFriendURL = friendURL.replace("http:", "https:")
        val friendCreator: RequestCreator = Picasso.get().load(secureFriendURL)
        friendCreator.into(binding.compareStats.friendProfilePic)
        binding.compareStats.friendname.text = compare.theirUsername
        binding.compareStats.friendpoints.text = String.format(Locale.US, "%s xp",
            NumberFormat.getNumberInstance(Locale.US).format(compare.theirXP))
    }

    /**
     * Rebuilds the friend table with a fresh adapter and layout manager, and re-enables pull to
     * refresh. The add-friend row and the friends section then fade in over 200ms.
     */
    fun populateFriends() {
        binding.userPic.setHidden(false)
        binding.friendsTable.adapter = EGFriendsAdapter(Global.egUser.friends, this, {
            tappedAddFriend()
        }) { friend ->
            onFriendButtonClicked(friend)
        }
        binding.friendsTable.layoutManager = LinearLayoutManager(this)
        binding.swipeRefresh.isEnabled = true

        // With no friends, the add-friend view is hidden at full opacity; with friends, it starts
        // at 0 so the fade has something to animate.
        if (Global.egUser.friends.size == 0) {
            binding.addFriendView.setGone(true)
            binding.addFriendView.alpha = 1F
        } else {
            binding.addFriendView.setHidden(false)
            binding.addFriendView.alpha = 0F
            binding.addFriendView.animate().alpha(1F).setDuration(200).withEndAction {}
        }

        binding.friendsSectionView.setHidden(false)
        binding.friendsSectionView.alpha = 0F
        binding.friendsSectionView.animate().alpha(1F).setDuration(200).withEndAction {}
    }

    /**
     * Resets the screen to list mode by hiding the friend game section and the back button, then
     * rebuilds through populateFriends.
     */
    private fun layoutFriends() {
        binding.friendGamesSectionView.setGone(true)
        binding.leftButton.setGone(true)

        if (Global.egUser.friends.size == 0) {
            binding.addFriendView.setGone(true)
        } else {
            binding.friendsSectionView.setHidden(false)
            binding.addFriendView.setHidden(false)
        }

        populateFriends()
    }

    /**
     * Opens the add-friend screen with a fade and finishes this one. MOVE_TO_BACK mode uses
     * CLEAR_TOP; otherwise CLEAR_TASK is used, which Android applies only together with NEW_TASK.
     */
    fun tappedAddFriend() {
        // open add friend page
        val intent = Intent(this, EGAddFriendView::class.java)
        intent.addFlags(
            if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            else Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        val options = ActivityOptions.makeCustomAnimation(this, R.anim.eg_fade_in, R.anim.eg_fade_out)
        startActivity(intent, options.toBundle())
        finish()
    }

    fun onFriendGameButtonClicked(game: EGGame) {
        // The game is stored even when no friend is selected, so later compare calls and the play
        // button use it.
        this.game = game
        // Assets and compare stats are fetched only while a friend is selected; an empty id sends
        // no request, and shows no loader that nothing would hide.
        if (selectedFriendId != "") {
            EGLoaderManager.shared.show(this)
            getGameAssets()
        }
    }

    /**
     * Handles a tap on a friend row by status. The id is stored first, because both the active
     * path and acceptFriend read it later.
     */
    fun onFriendButtonClicked(friend: EGFriend) {
        selectedFriendId = friend.friendId
        if (friend.status == FriendStatus.Active.value) {
            // The user's picture cannot open the icon editor while a friend's profile occupies the
            // header; tappedCloseFriend makes it clickable again.
            binding.userPic.isClickable = false
            // The header and sections are swapped while contentView is fully faded out, and the
            // view then fades back in over 200ms.
            binding.contentView.animate().alpha(0F).setDuration(200).withEndAction {
                setFriendProfile(friend.iconId)
                binding.username.text = friend.username
                binding.userPoints.text = String.format(Locale.US, "%s xp",
                    NumberFormat.getNumberInstance(Locale.US).format(friend.xp))
                binding.editPhoto.setHidden(true)
                binding.leftButton.setHidden(false)
                binding.friendGamesSectionView.setHidden(false)
                binding.headerLabel.setHidden(false)
                binding.addFriendView.setGone(true)
                binding.friendsSectionView.setHidden(true)

                // Every game in Global.allGames is listed for the friend, and a tap leads to
                // onFriendGameButtonClicked.
                binding.friendGamesTable.adapter = EGFriendGameAdapter(Global.allGames) { game ->
                    onFriendGameButtonClicked(game)
                }
                binding.friendGamesTable.layoutManager = LinearLayoutManager(this)
                binding.contentView.animate().alpha(1F).setDuration(200).withEndAction {}
            }
        } else if (friend.status == FriendStatus.Pending.value) {
            // A pending request has nothing to act on, so the selection is cleared and only the
            // alert is shown.
            selectedFriendId = ""
            showPendingAlert(friend.username)
        } else { // waiting
            acceptFriend()
        }
    }

    private fun showPendingAlert(friendName: String) {
        val msg = String.format(egLocalized("pending_msg"), friendName)
        AlertDialog.Builder(this)
            .setTitle(egLocalized("status_pending"))
            .setMessage(msg)
            .setPositiveButton(egLocalized("ok"), null)
            .show()
    }

    /**
     * Sends an accept action for selectedFriendId. It follows deleteFriend's handling except that
     * the selection is not cleared, and its empty-response message differs.
     */
    private fun acceptFriend() {
        val data = hashMapOf<String, Any>(
            "userId" to Global.egUser.userId,
            "friendId" to selectedFriendId,
            "action" to "accept"
        )
        val json = JSONObject(data)
        binding.userPic.setHidden(true)
        EGLoaderManager.shared.show(this)
        EGApi().run(Global.appContext, "/manageFriendRequest", 1, json, object : EGResponseListener {
            override fun onErrorResponse(error: Exception) {
                if (error is ClientError) {
                    val responseBody = error.networkResponse?.data?.toString(Charsets.UTF_8)
                    val errMsg =  responseBody?.let { runCatching { JSONObject(it).optString("error", "") }.getOrNull() }
                    // As in deleteFriend, an unknown request leads to a friend list reload rather
                    // than an error.
                    if (errMsg == "friend_request_not_found") {
                        EGLoaderManager.shared.hide {
                            getFriends()
                        }
                        return
                    }
                }
                binding.userPic.setHidden(false)
                EGLoaderManager.shared.hideWithError(this@EGFriendsView, "connection_timed_out")
            }

            override fun onSuccessResponseReceived(results: JSONObject) {
                if (results.toString().isNotEmpty()) {
                    if (results.has("error")) {
                        val errMsg = results.getString("error")
                        if (Constant.CRITICAL_ERRORS.contains(errMsg)) {
                            val msg = SplashMessage.fromErrorCode(errMsg)
                            openSplash(msg)
                        } else {
                            EGLoaderManager.shared.hideWithError(this@EGFriendsView, errMsg)
                            binding.userPic.setHidden(false)
                        }
                    } else {
                        EGLoaderManager.shared.hide {
                            refreshUser(results)
                        }
                    }
                } else {
                    binding.userPic.setHidden(false)
                    EGLoaderManager.shared.hideWithError(this@EGFriendsView, "accept_friend_failed")
                }
            }

            override fun onSuccessArrayResponseReceived(results: JSONArray) {
                super.onSuccessArrayResponseReceived(results)
            }
        })
    }

    /**
     * Closes the compare panel and brings back the friend view behind it, without touching compare
     * or the selection.
     */
    fun tappedCloseStats() {
        binding.compareStats.compareStatsView.setHidden(true)
        binding.outerView.setHidden(false)
    }

    /**
     * Hides every compare section and table so that each tab handler shows exactly one.
     */
    private fun hideTables() {
        binding.compareStats.leaderTableSection.setGone(true)
        binding.compareStats.statTableSection.setGone(true)
        binding.compareStats.leaderTable.setGone(true)
        binding.compareStats.bestTable.setGone(true)
        binding.compareStats.achievementTable.setGone(true)
        binding.compareStats.streakTable.setGone(true)
    }

    /**
     * Selects the leaders tab: its label turns bold and its underline shows. The stat section
     * fades out over 200ms, then the leader section fades in with an adapter labelled by the
     * localized leaderStatKey.
     */
    fun tappedLeaders() {
        val key = game.leaderStatKey
        style.apply(EGTextStyle.White16Bold, binding.compareStats.butLeaders)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butBests)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butAchievements)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butStreaks)

        binding.compareStats.lineLeaders.setHidden(false)
        binding.compareStats.lineBests.setHidden(true)
        binding.compareStats.lineAchievements.setHidden(true)
        binding.compareStats.lineStreaks.setHidden(true)

        // The stat section is always the one faded out here, even when it is already hidden.
        binding.compareStats.statTableSection.animate().alpha(0F).setDuration(200).withEndAction {
            hideTables()
            binding.compareStats.leaderTableSection.alpha = 0F
            binding.compareStats.leaderTableSection.setHidden(false)
            binding.compareStats.leaderTable.setHidden(false)
            binding.compareStats.leaderTable.adapter = EGCompareLeaderAdapter(compare, egLocalized(key))
            binding.compareStats.leaderTable.layoutManager = LinearLayoutManager(this)
            binding.compareStats.leaderTableSection.animate().alpha(1F).setDuration(200).withEndAction {
            }
        }
    }

    /**
     * Selects the bests tab. Whichever section is visible fades out, then the stat section fades
     * in with a bests table.
     */
    fun tappedBests() {
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butLeaders)
        style.apply(EGTextStyle.White16Bold, binding.compareStats.butBests)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butAchievements)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butStreaks)

        binding.compareStats.lineLeaders.setHidden(true)
        binding.compareStats.lineBests.setHidden(false)
        binding.compareStats.lineAchievements.setHidden(true)
        binding.compareStats.lineStreaks.setHidden(true)
        var toAnimate = binding.compareStats.leaderTableSection
        // If the leader section is gone, the stat section is the visible one, so it is faded
        // instead.
        if (binding.compareStats.leaderTableSection.isGone) toAnimate = binding.compareStats.statTableSection
        toAnimate.animate().alpha(0F).setDuration(200).withEndAction {
            hideTables()
            binding.compareStats.statTableSection.alpha = 0F
            binding.compareStats.statTableSection.setHidden(false)
            binding.compareStats.bestTable.setHidden(false)
            // The same EGCompareAdapter class serves bests, achievements and streaks, differing
            // only in the integer passed.
            binding.compareStats.bestTable.adapter = EGCompareAdapter(compare, 1)
            binding.compareStats.bestTable.layoutManager = LinearLayoutManager(this)
            binding.compareStats.statTableSection.animate().alpha(1F).setDuration(200).withEndAction {
            }
        }
    }

    /**
     * Selects the achievements tab in the same way as tappedBests, with the achievement table
     * shown in the stat section.
     */
    fun tappedAchievements() {
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butLeaders)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butBests)
        style.apply(EGTextStyle.White16Bold, binding.compareStats.butAchievements)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butStreaks)

        binding.compareStats.lineLeaders.setHidden(true)
        binding.compareStats.lineBests.setHidden(true)
        binding.compareStats.lineAchievements.setHidden(false)
        binding.compareStats.lineStreaks.setHidden(true)
        var toAnimate = binding.compareStats.leaderTableSection
        if (binding.compareStats.leaderTableSection.isGone) toAnimate = binding.compareStats.statTableSection
        toAnimate.animate().alpha(0F).setDuration(200).withEndAction {
            hideTables()
            binding.compareStats.statTableSection.alpha = 0F
            binding.compareStats.statTableSection.setHidden(false)
            binding.compareStats.achievementTable.setHidden(false)
            binding.compareStats.achievementTable.adapter = EGCompareAdapter(compare, 2)
            binding.compareStats.achievementTable.layoutManager = LinearLayoutManager(this)
            binding.compareStats.statTableSection.animate().alpha(1F).setDuration(200).withEndAction {
            }
        }
    }

    /**
     * Selects the streaks tab in the same way as tappedBests, with the streak table shown in the
     * stat section.
     */
    fun tappedStreaks() {
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butLeaders)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butBests)
        style.apply(EGTextStyle.White16Reg, binding.compareStats.butAchievements)
        style.apply(EGTextStyle.White16Bold, binding.compareStats.butStreaks)

        binding.compareStats.lineLeaders.setHidden(true)
        binding.compareStats.lineBests.setHidden(true)
        binding.compareStats.lineAchievements.setHidden(true)
        binding.compareStats.lineStreaks.setHidden(false)
        var toAnimate = binding.compareStats.leaderTableSection
        if (binding.compareStats.leaderTableSection.isGone)
            toAnimate = binding.compareStats.statTableSection
        toAnimate.animate().alpha(0F).setDuration(200).withEndAction {
            hideTables()
            binding.compareStats.statTableSection.alpha = 0F
            binding.compareStats.statTableSection.setHidden(false)
            binding.compareStats.streakTable.setHidden(false)
            binding.compareStats.streakTable.adapter = EGCompareAdapter(compare, 3)
            binding.compareStats.streakTable.layoutManager = LinearLayoutManager(this)
            binding.compareStats.statTableSection.animate().alpha(1F).setDuration(200).withEndAction {}
        }
    }

    /**
     * Returns from a friend's profile to the user's own. While contentView is faded out, it
     * restores the header from Global.egUser, makes the picture editable again, and rebuilds the
     * list through layoutFriends before fading back in.
     */
    fun tappedCloseFriend(v: View) {
        binding.contentView.animate().alpha(0F).setDuration(200).withEndAction {
            binding.userPic.isClickable = true
            binding.editPhoto.setHidden(false)
            // The user's own icon is reloaded through setFriendProfile, the same circle-cropped
            // background path used for friends.
            setFriendProfile(Global.egUser.iconId)
            binding.username.text = Global.egUser.username
            binding.userPoints.text = String.format(Locale.US, "%s xp",
                NumberFormat.getNumberInstance(Locale.US).format(Global.egUser.xp))
            binding.headerLabel.setHidden(false)

            binding.friendGamesSectionView.setGone(true)
            binding.leftButton.setGone(true)
            binding.addFriendView.setGone(true)
            binding.friendsSectionView.setHidden(true)
            layoutFriends()
            binding.contentView.animate().alpha(1F).setDuration(200)
        }
    }

    /**
     * Both callback arguments are ignored; getCompareData runs whenever extractGameAssets calls
     * back.
     */
    private fun getGameAssets() {
        EGDynManager().extractGameAssets(game, this) { _, _ ->
            getCompareData()
        }
    }

    /**
     * Sends the new icon id to the server. Choosing the current icon sends nothing and shows no
     * loader.
     */
    fun updateIcon(iconId: Int) {
        if (iconId != Global.egUser.iconId) { // select a different pic
            val dict = hashMapOf<String, Any>(
                "userId" to Global.egUser.userId,
                "iconId" to iconId
            )
            val json = JSONObject(dict)
            EGLoaderManager.shared.show(this)
            EGApi().run(Global.appContext, "/updateUserIcon", 1, json,
                object : EGResponseListener {
                    override fun onErrorResponse(error: Exception) {
                        EGLoaderManager.shared.hideWithError(this@EGFriendsView, "connection_timed_out")
                    }

                    override fun onSuccessResponseReceived(results: JSONObject) {
                        if (results.toString().isNotEmpty()) {
                            if (results.has("error")) {
                                val errMsg = results.getString("error")
                                if (Constant.CRITICAL_ERRORS.contains(errMsg)) {
                                    val msg = SplashMessage.fromErrorCode(errMsg)
                                    openSplash(msg)
                                } else {
                                    // Every non-critical server error is shown as
                                    // "profile_pic_invalid", whatever code the server returned.
                                    EGLoaderManager.shared.hideWithError(this@EGFriendsView, "profile_pic_invalid")
                                }
                            } else {
                                // The global icon id changes only after the server accepts it, and
                                // before the hide call, so the new id is in place when
                                // refreshProfilePic runs.
                                Global.egUser.iconId = iconId
                                EGLoaderManager.shared.hide {
                                    refreshProfilePic(binding.userPic, EGColor.ButPrimary.value)
                                }
                            }
                        }
                    }

                })
        }
    }
}
