/*
 * Runs when the platform starts. It reads a splash message from the launching intent. If there is
 * one, it shows that message and a continue button. If not, it shows the loader and then either
 * loads the user and games or, once a session exists, refreshes only the game status. It then
 * opens the username screen or the games. Every failure ends in showMessage, which fills the
 * labels, resets the global user and clears Global.isSessionInitialized, so the next clean resume
 * reloads everything. The continue button ends the session through the event tracker, if there is
 * one, and then closes or hands back to the host app.
 */
package com.melvilia.egplatform

import android.app.ActivityOptions
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import com.android.volley.AuthFailureError
import com.melvilia.egplatform.base.EGBaseView
import com.melvilia.egplatform.databinding.EgSplashViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.friends.EGUsernameView
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.loader.EGLoaderManager
import com.melvilia.egplatform.model.EGUser
import com.melvilia.egplatform.model.game.EGAllGames
import com.melvilia.egplatform.model.game.EGGameCampaign
import com.melvilia.egplatform.model.game.EGGameContest
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGEventTracker
import com.melvilia.egplatform.utils.EGResponseListener
import org.json.JSONArray
import org.json.JSONObject

class EGSplashView : EGBaseView() {

    companion object {
        /**
         * Intent extra key. Its value must be the exact, case-sensitive name of a SplashMessage
         * constant.
         */
        const val EXTRA_SPLASH_MESSAGE = "extra_splash_message"
    }

    private lateinit var binding: EgSplashViewBinding
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Set from the intent in onCreate and shown by onResume while it is not None. Only initialize
     * puts it back to None, and only for Rotation.
     */
    var splashMessage: SplashMessage = SplashMessage.None
    /**
     * Set to true when the Rotation text is shown and never set back to false in this class.
     */
    var isShowingRotateMessage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to None's name. An unknown name makes valueOf throw, and that
        // is caught as None. For example, "Maintenance" gives Maintenance, but "maintenance" gives
        // None.
        splashMessage = try {
            SplashMessage.valueOf(intent.getStringExtra(EXTRA_SPLASH_MESSAGE) ?: SplashMessage.None.name)
        } catch (e: IllegalArgumentException) {
            SplashMessage.None
        }

        setWindowFlags()

        binding = EgSplashViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.root.setBackgroundColor(EGColor.Bg.value)

        // Title, message and button start hidden. Only showMessage reveals them.
        style.apply(EGTextStyle.Primary18Bold, binding.titleLabel)
        binding.titleLabel.setHidden(true)
        style.apply(EGTextStyle.Primary16Reg, binding.msgLabel)
        binding.msgLabel.setHidden(true)
        binding.continueButton.setHidden(true)
        style.apply(EGTextStyle.PrimaryButton16Bold, binding.continueButton, EGTextCase.UPPER)

        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Converts 24 dp to pixels. At density 2.0 the radius is 48 px.
            cornerRadius = 24f * resources.displayMetrics.density
            setColor(EGColor.HeaderBg.value)
        }
        binding.continueButton.background = drawable

        binding.continueButton.text = egLocalized("continue")
        binding.continueButton.setOnClickListener {
            // exitPlatform runs first, before the tracker session ends and before the activity
            // closes.
            exitPlatform()

            // Calls the host's onFinished callback before closing.
            val doExit: () -> Unit = doExit@{
                EGManager.shared.onFinished?.invoke()
                
                // MOVE_TO_BACK removes this task, then brings the host app's launch activity
                // forward. If there is no launch intent, the task is only removed.
                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                    finishAndRemoveTask()
                    val intent = packageManager.getLaunchIntentForPackage(packageName)
                    intent?.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    if (intent != null) startActivity(intent)
                } else {
                    finish()
                }
            }

            // With a tracker, closing waits until endSession calls back. Without one, it happens
            // at once.
            if (Global.eventTracker != null) {
                Global.eventTracker?.endSession {
                    doExit()
                }
            } else {
                doExit()
            }
        }

        val cl = binding.root
        val set = ConstraintSet()
        set.clone(cl)
        val gameUtils = EGGameUtils()
        // Bottom margin is 12 plus the navigation bar height, passed through Global.getDP. If
        // getResourceHeight returns 48, getDP gets 60.
        set.setMargin(binding.continueButton.id, ConstraintSet.BOTTOM, Global.getDP(12 + gameUtils.getResourceHeight(resources, "navigation_bar_height")))
        set.applyTo(cl)

        handleBackPress()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground. A pending message is shown again, and initialize
        // may at once clear a Rotation message that no longer applies. With no message, the loader
        // is shown and either the full load or the status refresh starts.
        if (splashMessage != SplashMessage.None) {
            showMessage(splashMessage)
            initialize()
        } else {
            EGLoaderManager.shared.show(this)
            if (!Global.isSessionInitialized) {
                getUserAndGames()
            } else {
                getGameStatus()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Checks the rotation message again after each configuration change.
        initialize()
    }

    private fun initialize() {
        // Only Rotation clears itself, once the window is no longer letterboxed. The loading that
        // follows is the same as the no-message branch of onResume. Every other message stays
        // until continue is pressed.
        if (splashMessage == SplashMessage.Rotation && !isLetterboxed()) {
            splashMessage = SplashMessage.None
            EGLoaderManager.shared.show(this)
            if (!Global.isSessionInitialized) {
                getUserAndGames()
            } else {
                getGameStatus()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun handleBackPress() {
        // Enabled from the start and tied to this activity's lifecycle, so the empty handler takes
        // every back press.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back is ignored on the splash screen
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun getUserAndGames() {
        val myDict: MutableMap<String, Any?> = HashMap()
        // The request body carries only the configured userId.
        myDict["userId"] = Global.config.userId

        val jsonObject = JSONObject(myDict as Map<String, Any?>)

        EGApi().run(Global.appContext, "/getUserAndGames", 1, jsonObject, object : EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {
                if (results.toString().isNotEmpty()) {
                    if (results.has("error")) {
                        val error = results.getString("error")
                        // The server's error string picks the SplashMessage with the same name.
                        // Any other string becomes Session, so "Maintenance" gives Maintenance and
                        // "timeout" gives Session.
                        val errorMsg = SplashMessage.values().firstOrNull { it.name == error } ?: SplashMessage.Session
                        EGLoaderManager.shared.hide { showMessage(errorMsg) }
                    } else {
                        val user = results.optJSONObject("user")
                        val gamesArray = results.optJSONArray("games")

                        // Both the user and the games array are required. If either is missing,
                        // Session is shown.
                        if (user == null || gamesArray == null) {
                            EGLoaderManager.shared.hide()
                            showMessage(SplashMessage.Session)
                        } else {
                            Global.egUser = EGUser().initObj(user)
                            // Falls back to 51 when the user object has no numIcons.
                            Global.numIcons = user.optInt("numIcons", 51)
                            Global.allGames = EGAllGames().initObj(gamesArray)

                            // With tenantName "demo" and tenantId 7, this gives "demo_7".
                            Global.tenantFolder = String.format("%s_%s", Global.config.tenantName, Global.egUser.tenantId)
                            // After this, later resumes skip getUser and only refresh game status,
                            // until a message below resets the user.
                            Global.isSessionInitialized = true

                            // The tracker of an earlier session in this process stops flushing, so
                            // its queued events go out once, through the new one.
                            Global.eventTracker?.stopFlushTimer()
                            Global.eventTracker = EGEventTracker(
                                Global.egUser.tenantId,
                                Global.egUser.userId,
                                Global.sessionId
                            )
                            // Logged right after the tracker is created, so it is that tracker's
                            // first event.
                            Global.eventTracker?.trackEvent(
                                "session_start",
                                payload = mapOf(
                                    "device_type" to if (Global.isTablet()) "Android Tablet" else "Android",
                                    "device_model" to Build.MODEL,
                                    "os_version" to Build.VERSION.RELEASE,
                                    "platform_version" to "1.0",
                                    "platform_build" to "1"
                                )
                            )

                            // Checked in order: status 0 shows Inactive, and status 2 shows
                            // Maintenance. Any other status with requiresUpdate also shows
                            // Maintenance. Otherwise an empty username opens the username screen,
                            // and any other username opens the games. The tracker already exists
                            // when a message is shown here.
                            if (Global.egUser.tenantStatus == 0) {
                                EGLoaderManager.shared.hide { showMessage(SplashMessage.Inactive) }
                            } else if (Global.egUser.tenantStatus == 2) {
                                EGLoaderManager.shared.hide { showMessage(SplashMessage.Maintenance) }
                            } else if (!Global.egUser.requiresUpdate) {
                                if (Global.egUser.username == "") {
                                    openUsername()
                                } else {
                                    openGames(false)
                                }
                            } else {
                                EGLoaderManager.shared.hide { showMessage(SplashMessage.Maintenance) }
                            }
                        }
                    }
                } else {
                    EGLoaderManager.shared.hide { showMessage(SplashMessage.Session) }
                }
            }

            override fun onErrorResponse(error: Exception) {
                Log.d("EGPLATFORM", error.toString())
                var errorMsg: String? = null
                if (error is AuthFailureError) {
                    // Only AuthFailureError bodies are read, as UTF-8 text, then JSON, then its
                    // "error" field. A missing body, invalid JSON or a missing field gives null or
                    // "", and those lead to Connection.
                    errorMsg = error.networkResponse?.data?.let { String(it, Charsets.UTF_8) }?.let { runCatching { JSONObject(it) }.getOrNull() }?.optString("error", "")
                }
                // Only the exact value "account_disabled" gives AccountDisabled. Every other
                // failure shows Connection.
                if (errorMsg == "account_disabled") {
                    EGLoaderManager.shared.hide { showMessage(SplashMessage.AccountDisabled) }
                } else {
                    EGLoaderManager.shared.hide { showMessage(SplashMessage.Connection) }
                }
            }
        })
    }
    
    private fun getGameStatus() {
        val gameIds = Global.allGames.map { it.gameId }
        // With no games, there is nothing to refresh, so no request is made.
        if (gameIds.isEmpty()) {
            openGames(false)
            return
        }
        
        val jsonObject = JSONObject().apply {
            put("gameIds", JSONArray(Global.allGames.map { it.gameId }))
            put("userId", Global.egUser.userId)
        }
        
        EGApi().run(Global.appContext, "/getGameStatus", 1, jsonObject, object : EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {
                if (results.toString().isNotEmpty()) {
                    if (results.has("error")) {
                        val error = results.getString("error")
                        // Error strings map to messages the same way as in getUserAndGames.
                        val errorMsg = SplashMessage.values().firstOrNull { it.name == error } ?: SplashMessage.Session
                        EGLoaderManager.shared.hide { showMessage(errorMsg) }
                    } else {
                        val gamesArray = results.optJSONArray("games")
                        if (gamesArray != null) {
                            for (i in 0 until gamesArray.length()) {
                                val gameDict = gamesArray.getJSONObject(i)
                                // A missing gameId gives -1, so the entry updates only a game
                                // whose id is -1.
                                val gameId = gameDict.optInt("gameId", -1)
                                
                                val campaign = EGGameCampaign().initObj(gameDict.optJSONObject("campaign"))
                                val contest = EGGameContest().initObj(gameDict.optJSONObject("contest"))
                                
                                // Every game with a matching id is updated, not just the first.
                                // Games missing from the response keep their earlier campaign and
                                // contest.
                                Global.allGames.forEach { game ->
                                    if (game.gameId == gameId) {
                                        game.campaign = campaign
                                        game.contest = contest
                                    }
                                }
                            }
                            // Runs only after every entry in the response has been applied.
                            openGames(false)
                        } else {
                            EGLoaderManager.shared.hide { showMessage(SplashMessage.Session) }
                        }
                    }
                }
            }

            override fun onErrorResponse(error: Exception) {
                Log.d("EGPLATFORM", error.toString())
                EGLoaderManager.shared.hide { showMessage(SplashMessage.Connection) }
            }
        })
    }
    
    private fun openUsername() {
        val intent = Intent(this, EGUsernameView::class.java)
        // MOVE_TO_BACK keeps the task and clears only the activities above the target. Other modes
        // clear the whole task before the username screen starts.
        intent.addFlags(if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        } else {
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        
        val options = ActivityOptions.makeCustomAnimation(this, R.anim.eg_fade_in, R.anim.eg_fade_out)
        startActivity(intent, options.toBundle())
        // Finishes so the splash is not left in the back stack.
        finish()
    }

    /**
     * Public, and called from the response callbacks and from onResume. For None, the title and
     * message stay empty, but the user is still reset and the empty labels and the button are
     * still shown.
     */
    fun showMessage(message: SplashMessage) {
        var title = ""
        var msg = ""

        when (message) {
            SplashMessage.None -> {} // Do nothing
            SplashMessage.Session -> {
                title = egLocalized("invalid_session_title")
                msg = egLocalized("invalid_session")
            }
            SplashMessage.Maintenance -> {
                title = egLocalized("maintenance_title")
                msg = egLocalized("maintenance_msg")
            }
            SplashMessage.Connection -> {
                title = egLocalized("connection_title")
                msg = egLocalized("connection_timed_out")
            }
            SplashMessage.Inactive -> {
                title = egLocalized("inactive_title")
                msg = egLocalized("inactive_msg")
            }
            SplashMessage.Game -> {
                title = egLocalized("invalid_game_title")
                msg = egLocalized("invalid_game")
            }
            SplashMessage.Rotation -> {
                title = egLocalized("letterbox_title")
                msg = egLocalized("letterbox_msg")
                isShowingRotateMessage = true
            }
            SplashMessage.AccountDisabled -> {
                title = egLocalized("account_disabled_title")
                msg = egLocalized("account_disabled")
            }
            // The four critical-error values share one title and message.
            SplashMessage.CriticalErrorForbidden,
            SplashMessage.CriticalErrorInternal,
            SplashMessage.CriticalErrorRequest,
            SplashMessage.CriticalErrorMissingData -> {
                title = egLocalized("critical_error_title")
                msg = egLocalized("critical_error")
            }
        }
        
        // Runs for every message. So the next resume with no pending message runs getUserAndGames
        // again, not getGameStatus.
        Global.egUser = EGUser().initObj(JSONObject()) // Reset user
        Global.isSessionInitialized = false
        binding.titleLabel.text = title
        binding.msgLabel.text = msg
        binding.titleLabel.setHidden(false)
        binding.msgLabel.setHidden(false)
        binding.continueButton.setHidden(false)
    }
}
