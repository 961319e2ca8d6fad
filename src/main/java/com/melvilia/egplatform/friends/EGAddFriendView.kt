/*
 * Screen where the user types a username to send a friend request, or shares an invitation by SMS.
 * onCreate inflates the binding, lays the window out edge-to-edge, sends the system back gesture
 * down the same tappedBack path as the cancel button, styles the views and wires the three
 * buttons. A submit is checked locally first, then inviteUser posts it to "/sendFriendRequest"
 * while the shared loader is shown. The callback either reports an error through the loader, opens
 * the splash for critical errors, or replaces Global.egUser.friends with the returned list and
 * shows a success dialog.
 */
package com.melvilia.egplatform.friends

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.ImageViewCompat
import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.base.EGBaseView
import com.melvilia.egplatform.databinding.EgAddFriendViewBinding
import com.melvilia.egplatform.extensions.dpToPx
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.hideKeyboard
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.loader.EGLoaderManager
import com.melvilia.egplatform.model.EGFriend
import com.melvilia.egplatform.model.EGUser
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.ui.withAlpha
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGResponseListener
import com.melvilia.egplatform.utils.EGTemplate
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

class EGAddFriendView : EGBaseView() {
    private lateinit var binding: EgAddFriendViewBinding
    /**
     * Read by the insets listener: the top bar is padded only while this is false, and the
     * listener sets it to true before padding so later inset passes skip it.
     */
    private var didLayout = true
    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EgAddFriendViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.setBackgroundColor(EGColor.Bg.value)
        setWindowFlags()
        setupWindow()
        handleBackPress()
        applyStyle()
        addClickListeners()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setupWindow() {
        // Drawing behind the system bars means the status bar height reaches the root as insets,
        // so the top offset has to be added by hand below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Pads the top bar below the status bar, at most once
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                binding.topBar.setPadding(binding.topBar.paddingLeft, statusBarHeight, binding.topBar.paddingRight, binding.topBar.paddingBottom)
            }
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    private fun addClickListeners() {
        binding.leftButton.setOnClickListener { tappedBack() }
        binding.submitBut.setOnClickListener { tappedAddFriendSubmit() }
        binding.shareBut.setOnClickListener { tappedShareButton() }
    }

    private fun handleBackPress() {
        // Enabled from the start, so every back press goes to tappedBack instead of simply
        // finishing the activity. Registering with this activity as lifecycle owner removes the
        // callback when the activity is destroyed.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tappedBack()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun applyStyle() {
        binding.root.setBackgroundColor(EGColor.Bg.value)
        binding.topBar.setBackgroundColor(EGColor.HeaderBg.value)
        binding.dontKnowLabel.text = egLocalized("dont_know_user")
        binding.shareLabel.text = egLocalized("share_with_text")
        binding.userPic.setStrokeColor(EGColor.ButPrimary.value)
        binding.addFriendText.hint = egLocalized("enter_username")
        // The hint uses the primary text colour at half opacity.
        binding.addFriendText.setHintTextColor(EGColor.TextPrimary.value.withAlpha(0.5f))
        ImageViewCompat.setImageTintList(binding.defaultPic, ColorStateList.valueOf(EGColor.ButPrimary.value))
        binding.headerLabel.text = egLocalized("add_friend")
        style.apply(EGTextStyle.HeaderText20Bold, binding.headerLabel, null)
        binding.leftButton.text = egLocalized("cancel")
        style.apply(EGTextStyle.PrimaryButton14Reg, binding.leftButton, null, EGTextCase.TITLE)
        binding.submitBut.text = egLocalized("send_invite")
        binding.submitBut.cornerRadius = 24.dpToPx()
        binding.submitBut.setBackgroundColor(EGColor.ButPrimary.value)
        binding.submitBut.strokeWidth = 2.dpToPx()
        binding.submitBut.strokeColor = ColorStateList.valueOf(EGColor.ButPrimary.value)
        style.apply(EGTextStyle.Primary16RegAlpha, binding.addFriendText)
        // Gives the submit button the bold button style, in upper case.
        style.apply(EGTextStyle.PrimaryButton14Bold, binding.submitBut as TextView, EGTextCase.UPPER)
        style.apply(EGTextStyle.Primary14Reg, binding.dontKnowLabel)
        style.apply(EGTextStyle.Primary14Bold, binding.shareLabel)
        // The keyboard is opened last, so the username field has focus as soon as the screen
        // appears.
        EGTemplate().showKeyboard(this, binding.addFriendText)
    }

    private fun inviteUser() {
        EGLoaderManager.shared.show(this)
        // The request body holds the current user's id and the raw field text, which is not
        // trimmed. The JSONObject is built from this map.
        val dict = HashMap<String, Any?>()
        dict["userId"] = Global.egUser.userId
        dict["friendUsername"] = binding.addFriendText.text.toString()
        val jsonObject = JSONObject(dict)
        // userPic stays hidden while the request runs. Each response path below shows it again,
        // directly or through showSuccess.
        binding.userPic.setHidden(true)

        EGApi().run(Global.appContext, "/sendFriendRequest", 1, jsonObject, object : EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {
                // An empty response object counts as a failure and shows the generic
                // "add_friend_failed" key.
                if (results.length() == 0) {
                    Log.d("EGPLATFORM", "NO RESULT")
                    binding.userPic.setHidden(false)
                    EGLoaderManager.shared.hideWithError(this@EGAddFriendView, "add_friend_failed")
                    return
                }

                if (results.has("error")) {
                    val errorMsg = results.getString("error")
                    binding.userPic.setHidden(false)
                    // Codes listed in Constant.CRITICAL_ERRORS leave this screen for a splash
                    // built from the code. Any other code is passed to hideWithError as the
                    // message key.
                    if (Constant.CRITICAL_ERRORS.contains(errorMsg)) {
                        Log.d("EGPLATFORM", "OPEN SPLASH")
                        val criticalErrorMsg = SplashMessage.fromErrorCode(errorMsg)
                        openSplash(criticalErrorMsg)
                        return
                    } else {
                        Log.d("EGPLATFORM", "SHOULD HIDE LOADER")
                        EGLoaderManager.shared.hideWithError(this@EGAddFriendView, errorMsg)
                        return
                    }
                }

                // The field is cleared only after an error-free response, so failed attempts keep
                // the typed name.
                binding.addFriendText.setText("", TextView.BufferType.EDITABLE)

                if (results.has("friends")) {
                    // A "friends" value that is not an array becomes an empty array, which leaves
                    // the user with an empty list. A three-object array gives three EGFriend
                    // entries in the same order.
                    val friends = (results.get("friends") as? JSONArray) ?: JSONArray()
                    val updatedFriends = mutableListOf<EGFriend>()

                    for (i in 0 until friends.length()) {
                        val json = friends.getJSONObject(i)
                        val friend = EGFriend()
                        updatedFriends.add(friend.initObj(json))
                    }

                    Global.egUser.friends = updatedFriends
                }

                // The success dialog opens only once the loader has finished hiding.
                EGLoaderManager.shared.hide {
                    Log.d("EGPLATFORM", "SUCCESS")
                    showSuccess()
                }
            }

            // Any exception from the call is reported with the "connection_timed_out" key.
            override fun onErrorResponse(error: Exception) {
                binding.userPic.setHidden(false)
                Log.d("EGPLATFORM", "TIMED OUT")
                EGLoaderManager.shared.hideWithError(this@EGAddFriendView, "connection_timed_out")
            }
        })
    }

    private fun showSuccess() {
        binding.userPic.setHidden(false)
        // This dialog cannot be cancelled. Its OK button only dismisses it.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(egLocalized("success"))
            .setMessage(egLocalized("request_sent"))
            .setPositiveButton(egLocalized("ok")) { _, _ -> }
            .show()
    }

    private fun showNoUser() {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(egLocalized("error"))
            .setMessage(egLocalized("invalid_username"))
            .setPositiveButton(egLocalized("ok")) { _, _ ->
                EGTemplate().showKeyboard(this, binding.addFriendText)
            }.show()
    }

    fun tappedBack() {
        hideKeyboard()
        openFriends()
    }

    fun tappedShareButton() {
        hideKeyboard()
        // Locale.US fixes the number formatting. The localized template receives the tenant name,
        // the username and the share URL, in that order.
        val shareText = String.format(Locale.US, egLocalized("download_token"), Global.config.tenantName, Global.egUser.username, Global.config.shareURL)
        val sendIntent = Intent(Intent.ACTION_VIEW)
        // An "sms:" URI with no recipient opens a messaging app. The text is passed in the
        // "sms_body" extra.
        sendIntent.data = Uri.parse("sms:")
        sendIntent.putExtra("sms_body", shareText)
        startActivity(sendIntent)
    }

    fun tappedAddFriendSubmit() {
        hideKeyboard()
        val user = binding.addFriendText.text.toString()
        // Both names are upper-cased before comparing, so the user cannot invite themselves. For
        // example, "alice" against the username "Alice" becomes "ALICE" on both sides and is
        // rejected. Invalid or self names clear the field and show the no-user dialog.
        if (EGUser().userIsValid(user) && user.uppercase() != Global.egUser.username.uppercase()) {
            inviteUser()
        } else {
            binding.addFriendText.setText("", TextView.BufferType.EDITABLE)
            showNoUser()
        }
    }
}
