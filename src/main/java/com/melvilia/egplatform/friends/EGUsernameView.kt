/*
 * Screen where a player enters a name that is checked locally and then sent to the /createUser
 * endpoint. onCreate inflates the binding and then sets up window insets, back handling, styling
 * and listeners; submitting comes only from the keyboard's Next action, which runs tappedNext. The
 * server's reply either stores the new Global.egUser and opens games, shows the inline error
 * again, or opens a splash screen. The Cancel button leaves the platform entirely, and if there is
 * an event tracker it waits for the tracker's session to end first.
 */
package com.melvilia.egplatform.friends

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.base.EGBaseView
import com.melvilia.egplatform.databinding.EgUsernameViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.hideKeyboard
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.loader.EGLoaderManager
import com.melvilia.egplatform.model.EGUser
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGResponseListener
import com.melvilia.egplatform.utils.EGTemplate
import org.json.JSONObject

class EGUsernameView : EGBaseView() {

    private lateinit var binding: EgUsernameViewBinding
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Guards the inset listener so the status bar padding is added only on the first inset pass.
     */
    private var didLayout = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EgUsernameViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setWindowFlags()
        setupWindow()
        handleBackPress()
        applyStyle()
        addClickListeners()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()

    }
    private fun setupWindow() {
        // Content is drawn behind the system bars, so the top bar must add the status bar height
        // as padding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Inset top bar below status bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                // Set before padding so later inset passes, such as the keyboard opening, do not
                // pad the top bar again.
                didLayout = true

                // Handling top area padding for status bar
                val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                binding.topBar.updatePadding(top = statusBar.top)
            }

            // Insets are returned unconsumed, so child views still receive them.
            return@setOnApplyWindowInsetsListener insets
        }
    }
    private fun handleBackPress(){
        // Enabled from creation, so back presses reach this empty callback instead of the default
        // handling, which would finish the activity. That leaves Cancel as the way out of this
        // screen.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }
    private fun addClickListeners(){
        binding.leftButton.setOnClickListener {
            exitPlatform()
            // In MOVE_TO_BACK mode the task is removed, then the app's launch intent is started
            // with REORDER_TO_FRONT; any other mode just finishes this activity. onFinished runs
            // first in both cases.
            val doFinish = {
                EGManager.shared.onFinished?.invoke()

                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                    finishAndRemoveTask()
                    packageManager.getLaunchIntentForPackage(packageName)?.let { intent ->
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivity(intent)
                    }
                } else finish()
            }
            // With a tracker present, finishing waits for the endSession callback, so the activity
            // stays alive until the session has ended.
            if (Global.eventTracker != null) Global.eventTracker?.endSession { doFinish() }
            else doFinish()
        }
        // Only IME_ACTION_NEXT is consumed. Returning false for other actions leaves them to the
        // default editor handling.
        binding.textField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                tappedNext()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }
    /**
     * The error message text is set here ahead of time, while errorView stays hidden until
     * animateErrorMsg shows it after a rejected name.
     */
    private fun applyStyle(){
        binding.root.setBackgroundColor(EGColor.Bg.value)
        binding.topBar.setBackgroundColor(EGColor.HeaderBg.value)

        binding.headerLabel.text = egLocalized("create_player_name")
        style.apply(EGTextStyle.HeaderText20Bold, binding.headerLabel, null)

        binding.leftButton.text = egLocalized("cancel")
        style.apply(EGTextStyle.PrimaryButton14Reg, binding.leftButton, null, EGTextCase.TITLE)

        binding.helpMsg.text = egLocalized("username_message")
        style.apply(EGTextStyle.Primary16Reg, binding.helpMsg, EGTextCase.TITLE)

        binding.line.setBackgroundColor(EGColor.TextPrimary.value)

        style.apply(EGTextStyle.Primary16RegAlpha, binding.textField, null)
        binding.textField.setBackgroundColor(EGColor.Bg.value)

        binding.errorMsg.text = egLocalized("invalid_username")
        style.apply(EGTextStyle.Error16Reg, binding.errorMsg, null)

        // Opens the keyboard on the name field as soon as the screen is built.
        EGTemplate().showKeyboard(this, binding.textField)
    }
    private fun tappedNext(){
        // Hidden on every attempt so an error from an earlier try does not stay on screen.
        binding.errorView.setHidden(true)

        // Check user is valid
        if (!EGUser().userIsValid(binding.textField.text.toString())) {
            animateErrorMsg(v = binding.errorView)
        }
        else {
            hideKeyboard()

            // The request body is, for example, {"userId": <config id>, "username": "Ann",
            // "iconId": 0}, with the text taken exactly as typed.
            var userDict = HashMap<String, Any>()
            userDict["userId"] = Global.config.userId
            userDict["username"] = binding.textField.text.toString()
            userDict["iconId"] = 0
            val jsonObject = JSONObject(userDict)

            // Create a user
            EGApi().run(Global.appContext, "/createUser", 1, jsonObject, object: EGResponseListener {
                override fun onErrorResponse(error: Exception) {
                    error.printStackTrace()

                    // Show connection error
                    EGLoaderManager.shared.hide { openSplash(SplashMessage.Connection) }
                }
                override fun onSuccessResponseReceived(results: JSONObject) {
                    // An empty JSON object is treated as a session error rather than as success.
                    if (results.length() > 0) {
                        if (results.has("error")) {
                            // Get error
                            var errorCode = results.getString("error")

                            // Codes listed as critical open a splash chosen by fromErrorCode,
                            // without calling the loader's hide first.
                            if (Constant.CRITICAL_ERRORS.contains(errorCode)) {
                                // This is an unrecoverable state
                                var criticalErrorMsg = SplashMessage.fromErrorCode(errorCode)
                                openSplash(criticalErrorMsg)
                            } else if (errorCode == "username_invalid_format" || errorCode == "username_inappropriate") {
                                // Close loader
                                EGLoaderManager.shared.hide {
                                    // Show error message if username is rejected
                                    animateErrorMsg(binding.errorView)
                                }
                            } else {
                                // Show default error message
                                EGLoaderManager.shared.hideWithError(this@EGUsernameView, errorCode)
                            }
                        } else {
                            var sessionToken = Global.egUser.sessionToken

                            // Update user object
                            Global.egUser = EGUser().initObj(results)
                            Global.egUser.sessionToken = sessionToken

                            // After the loader closes, games open with showEditPic set, following
                            // name creation.
                            EGLoaderManager.shared.hide { openGames(showEditPic = true) }
                        }
                    }
                    else {
                        // Show session error message
                        EGLoaderManager.shared.hide()
                        openSplash(SplashMessage.Session)
                    }
                }
            })
        }
    }
}
