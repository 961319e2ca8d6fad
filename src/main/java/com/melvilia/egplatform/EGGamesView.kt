/*
 * Shows the games screen: a list of promo cells built from Global.allGames, where tapping a cell
 * opens that game by id, plus a bottom tray with home, messages and friends buttons. onCreate
 * inflates the binding, wires the list, fits the top bar and tray to the system-bar insets, and
 * styles the views. onStart shows the shared loader and onResume hides it, fades the list in, and,
 * if the launching intent asks, opens the picture editor once. The editor's result goes to
 * updateIcon, which posts the new icon and, on success, updates Global.egUser and the friends
 * button picture; failures open the splash screen.
 */
package com.melvilia.egplatform

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.window.layout.WindowMetricsCalculator
import com.melvilia.egplatform.adapter.EGPromoCellAdapter
import com.melvilia.egplatform.base.EGBaseView
import com.melvilia.egplatform.databinding.EgGamesViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.friends.EGEditPicView
import com.melvilia.egplatform.loader.EGLoaderManager
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGResponseListener
import org.json.JSONObject

internal class EGGamesView : EGBaseView() {
    companion object {
        /**
         * Boolean intent extra that makes onResume launch EGEditPicView after the list fade-in; it
         * is reset to false before launching, so it fires once per request.
         */
        const val EXTRA_EDIT_PIC = "extra_edit_pic"
        /**
         * Int extra read from EGEditPicView's result; a missing value reads as 0.
         */
        const val ICON_ID = "icon_id"
    }

    lateinit var binding: EgGamesViewBinding
    /**
     * Makes the insets listener adjust the layout only on its first call; later inset dispatches
     * are passed through without changing sizes.
     */
    private var didLayout = false
    var showEditPic = false

    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EgGamesViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val config = Global.appContext.resources.configuration

        val bounds = WindowMetricsCalculator.Companion.getOrCreate()
            .computeCurrentWindowMetrics(this).bounds

        val maxBounds = WindowMetricsCalculator.Companion.getOrCreate()
            .computeMaximumWindowMetrics(this).bounds

        // Each cell click is forwarded to onPromoButtonClicked.
        binding.tableView.adapter = EGPromoCellAdapter(Global.allGames) {
            onPromoButtonClicked(it)
        }

        binding.tableView.layoutManager = LinearLayoutManager(this)

        super.setWindowFlags()
        setupWindow()

        handleBackPress()
        applyStyle()
        applyTopLogo()
        addClickListeners()
    }

    override fun onStart() {
        super.onStart()
        EGLoaderManager.shared.show(this)
    }

    override fun onResume() {
        super.onResume()

        showEditPic = intent.getBooleanExtra(EXTRA_EDIT_PIC, false)

        EGLoaderManager.shared.hide()

        binding.tableView.animate().alpha(1f)
            .setDuration(500)
            .setStartDelay(500)
            .withEndAction {
                if (showEditPic) {
                    intent.putExtra(EXTRA_EDIT_PIC, false)
                    editPicLauncher.launch(Intent(this, EGEditPicView::class.java))
                }
            }
    }

    private fun setupWindow() {
        // Lets content draw behind the system bars; the insets listener then enlarges the top bar
        // and lifts the bottom tray by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Read once, outside the listener, so the new height is the base plus the inset, e.g. a 56
        // px bar with a 24 px status bar becomes 80 px.
        val originalTopBarHeight = binding.topBar.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            if (!didLayout) {
                didLayout = true

                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val topInset = statusBarInsets.top

                val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val bottomInset = navBarInsets.bottom

                // Adjust top bar height
                binding.topBar.layoutParams = binding.topBar.layoutParams.apply {
                    height = originalTopBarHeight + topInset
                }

                // Adjust bottom tray margin and width
                binding.bottomTray.layoutParams =
                    (binding.bottomTray.layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin = bottomInset

                        if (Global.isTablet()) {
                            // Tablets get a fixed 400 dp tray width; other devices keep the width
                            // from the layout.
                            width = Global.getDP(400)
                        }
                    }
            }

            // The insets are returned, not consumed, so child views still receive them.
            insets
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it is started, as registerForActivityResult requires.
     */
    private val editPicLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Without result data it returns with nothing changed; a result lacking the extra
            // yields 0.
            val iconId = result.data?.getIntExtra(ICON_ID, 0) ?: return@registerForActivityResult
            updateIcon(iconId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun handleBackPress() {
        // An enabled callback with an empty body swallows every back press, so this screen is left
        // only through the tray buttons, the list or a refresh.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disable back button
            }
        }

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun addClickListeners() {
        binding.swipeRefresh.setOnRefreshListener {
            // The spinner is cleared at once; pulling down reopens the splash screen with no
            // message rather than reloading the list.
            binding.swipeRefresh.isRefreshing = false
            openSplash(SplashMessage.None)
        }

        binding.homeButton.setOnClickListener {
            exitPlatform()

            // Calls the onFinished hook, then in MOVE_TO_BACK mode removes this task and starts
            // the app's launch intent with REORDER_TO_FRONT; in any other mode it just finishes
            // this activity.
            val doExit: () -> Unit = {
                EGManager.shared.onFinished?.invoke()

                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                    finishAndRemoveTask()

                    packageManager.getLaunchIntentForPackage(packageName)?.apply {
                        // App is already running, so this will bring it to foreground
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

                        startActivity(this)
                    }
                } else {
                    finish()
                }
            }

            // With a tracker present, the exit waits for endSession's callback, so the session is
            // closed before the activity goes away.
            if (Global.eventTracker != null) {
                Global.eventTracker?.endSession {
                    doExit.invoke()
                }
            } else {
                doExit.invoke()
            }
        }

        // This is the current tab, so its button does nothing.
        binding.gamesButton.setOnClickListener {
        }

        binding.messagesButton.setOnClickListener {
            openInbox()
        }

        binding.friendsButton.setOnClickListener {
            openFriends()
        }
    }

    private fun applyStyle() {
        binding.root.setBackgroundColor(EGColor.Bg.value)
        binding.topBar.setBackgroundColor(EGColor.HeaderBg.value)

        updateFriendsBadge(binding.friendsBadge)
        updateMessagesBadge(binding.messagesBadge)

        style.apply(EGTextStyle.BadgeText, binding.friendsBadge)
        binding.friendsBadge.background = ContextCompat.getDrawable(this, R.drawable.eg_badge_background)

        refreshProfilePic(binding.friendsButton, 0)

        binding.homeButton.setColorFilter(EGColor.ButNavOff.value)

        // The games button is tinted as the active tab, the other three as inactive.
        binding.gamesButton.setColorFilter(EGColor.ButNavOn.value)
        binding.messagesButton.setColorFilter(EGColor.ButNavOff.value)
        binding.friendsButton.setColorFilter(EGColor.ButNavOff.value)

        // Create and customize the GradientDrawable
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // 45 dp to pixels via density, e.g. 45 × 2.0 = 90 px on a density-2 screen.
            cornerRadius = 45 * resources.displayMetrics.density // Convert 45dp to pixels
            setColor(EGColor.BottomTray.value)
        }

        binding.bottomTray.background = gradientDrawable
    }

    private fun applyTopLogo() {
        // Looked up by name in the app's package; getIdentifier returns 0 when no eg_logo drawable
        // exists, and then the logo view is hidden.
        val logoResId = Global.appContext.resources.getIdentifier(
            "eg_logo", "drawable", Global.appContext.packageName)

        if (logoResId != 0) {
            binding.topLogo.setImageResource(logoResId)
            binding.topLogo.setHidden(false)
        } else {
            binding.topLogo.setHidden(true)
        }
    }

    fun updateIcon(iconId: Int) {
        // Choosing the current icon skips the request, so no loader is shown.
        if (iconId != Global.egUser.iconId) {
            val dict = hashMapOf(
                "userId" to Global.egUser.userId,
                "iconId" to iconId
            )
            // The cast selects the JSONObject(Map) constructor for the request body.
            val json = JSONObject(dict as Map<*, *>)

            EGLoaderManager.shared.show(this)

            // Method 1 is a POST request
            EGApi().run(Global.appContext, "/updateUserIcon", 1, json, object : EGResponseListener {
                override fun onSuccessResponseReceived(results: JSONObject) {
                    if (results.toString().isNotEmpty()) {
                        // Success is decided by the presence of the "success" key alone, not its
                        // value; only then are the local user and button picture changed.
                        if (results.has("success")) {
                            Global.egUser.iconId = iconId
                            refreshProfilePic(binding.friendsButton, EGColor.ButNavOn.value)
                            EGLoaderManager.shared.hide()
                        } else {
                            val errorMsg = results.getString("error")

                            // Error codes listed as critical get their own splash message; any
                            // other error shows the generic request error.
                            if (Constant.CRITICAL_ERRORS.contains(errorMsg)) {
                                val criticalErrorMsg = SplashMessage.fromErrorCode(errorMsg)
                                openSplash(criticalErrorMsg)
                            } else {
                                openSplash(SplashMessage.CriticalErrorRequest)
                            }
                        }
                    }
                }

                override fun onErrorResponse(error: Exception) {
                    // A failed request, not an error reply, opens the connection splash.
                    openSplash(SplashMessage.Connection)
                }
            })
        }
    }

    fun onPromoButtonClicked(game: EGGame) {
        openGame(game.gameId)
    }
}
