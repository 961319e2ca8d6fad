/*
 * Base activity shared by the platform's screens. On start it paints the window, decor view and
 * content root with the Bg color. On resume or a configuration change it sends any screen other
 * than the splash back to the splash when the smallest screen width is between 600 and 699 dp.
 * Each open* helper starts one target screen with fade animations and task flags chosen by
 * EGManager.shared.exitMode, then finishes the current screen. It also reads Global state for
 * session_end tracking, badge counts, the circular profile picture and contest taps.
 */
package com.melvilia.egplatform.base

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import com.melvilia.egplatform.EGFriendsView
import com.melvilia.egplatform.EGGameTitleView
import com.melvilia.egplatform.EGGamesView
import com.melvilia.egplatform.EGInboxView
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.EGSplashView
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.toPx
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.utils.EGCircleTransform
import com.melvilia.egplatform.utils.EGDynManager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.Locale
import java.util.UUID

open class EGBaseView : AppCompatActivity() {

    // Style values for the platform views.
    val style: EGStyle
    // Dynamic replacements for the common code shared by every view.
    val dynManager: EGDynManager

    init {
        style = EGStyle()
        dynManager = EGDynManager()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the Bg color is applied again each time the activity becomes
        // visible.
        applyBackground()
    }

    override fun onPause() {
        super.onPause()
        // Stop flushing tracked events while the view is in the background
        Global.eventTracker?.stopFlushTimer()
    }

    override fun onResume() {
        super.onResume()
        // Resume flushing tracked events
        Global.eventTracker?.startFlushTimer()
        // Check rotation.
        checkRotation()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rotation changed in mid-flight
        checkRotation()
    }

    /**
     * Without the EGSplashView check, the splash would relaunch itself through openSplash on every
     * resume while the width stays in range.
     */
    private fun checkRotation() {
        // Splash view starts up clean
        if (this is EGSplashView) {
            return
        }
        // A letterboxed screen sends the user back to the splash with a rotation message.

        if (isLetterboxed()) {
            openSplash(SplashMessage.Rotation)
        }
    }

    /**
     * Reads the application context's configuration, not this activity's. Only smallest widths of
     * 600 to 699 dp inclusive count: 640 returns true, while 599 and 700 return false.
     */
    fun isLetterboxed(): Boolean {
        val config = Global.appContext.resources.configuration
        val swdp = config.smallestScreenWidthDp
        return (swdp in 600..699)
    }

    protected fun applyBackground() {
        // Force an opaque window background based on Bg
        val bgColor = EGColor.Bg.value
        // The window, decor view and content root all get the same color, so no layer shows a
        // different background underneath.
        window.setBackgroundDrawable(ColorDrawable(bgColor))
        // Take the background color from the EGColor registry
        (window.decorView as View).setBackgroundColor(bgColor)
        // Get the content view
        val rootView = findViewById<View>(android.R.id.content)
        // findViewById can return null, so the content root is painted only when it is found.
        if (rootView != null) {
            rootView.setBackgroundColor(bgColor)
        }
    }

    /**
     * Builds an explicit intent for T, lets the caller add extras through configure, then launches
     * it with the given launcher so the result reaches that launcher's callback. Unlike the open*
     * helpers, it does not finish this screen. The type must be reified because T::class.java is
     * read at runtime.
     */
    inline fun <reified T : Activity> openActivityModally(launcher: ActivityResultLauncher<Intent>,
                                                          context: Context,
                                                          configure: (Intent.() -> Unit) = { }) {
        val intent = Intent(context, T::class.java)
        configure(intent)
        launcher.launch(intent)
    }

    /**
     * The message goes as its enum name under extra_splash_message. With MOVE_TO_BACK, CLEAR_TOP
     * plus NEW_TASK clears any activities above an existing splash. Any other mode uses CLEAR_TASK
     * plus NEW_TASK, which empties the task so the splash becomes its root.
     */
    fun openSplash(splashMessage: SplashMessage) {
        val intent = Intent(this, EGSplashView::class.java)
        intent.putExtra("extra_splash_message", splashMessage.name)
        intent.addFlags(
            if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            else Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        val options = ActivityOptions.makeCustomAnimation(this,
            R.anim.eg_fade_in, R.anim.eg_fade_out)
        startActivity(intent, options.toBundle())
        // Finishing after startActivity also removes this screen when CLEAR_TOP leaves it in the
        // task.
        finish()
    }

    /**
     * Same launch, flags and finish pattern as openSplash; showEditPic travels as extra_edit_pic.
     */
    fun openGames(showEditPic: Boolean) {
        val intent = Intent(this, EGGamesView::class.java)
        intent.putExtra("extra_edit_pic", showEditPic)
        intent.addFlags(
            if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            else Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        val options = ActivityOptions.makeCustomAnimation(this,
            R.anim.eg_fade_in, R.anim.eg_fade_out)
        startActivity(intent, options.toBundle())
        finish()
    }

    /**
     * Same pattern as openSplash; gameId travels as extra_game_id.
     */
    fun openGame(gameId: Int) {
        val intent = Intent(this, EGGameTitleView::class.java)
        intent.putExtra("extra_game_id", gameId)
        intent.addFlags(
            if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            else Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        val options = ActivityOptions.makeCustomAnimation(this,
            R.anim.eg_fade_in, R.anim.eg_fade_out)
        startActivity(intent, options.toBundle())
        finish()

    }

    /**
     * Same pattern as openSplash, with no extras.
     */
    fun openInbox() {
        val intent = Intent(this, EGInboxView::class.java)
        intent.addFlags(
            if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            else Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        val options = ActivityOptions.makeCustomAnimation(this,
            R.anim.eg_fade_in, R.anim.eg_fade_out)
        startActivity(intent, options.toBundle())
        finish()
    }

    /**
     * Same pattern as openSplash, with no extras.
     */
    fun openFriends() {
        val intent = Intent(this, EGFriendsView::class.java)
        intent.addFlags(
            if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            else Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        val options = ActivityOptions.makeCustomAnimation(this,
            R.anim.eg_fade_in, R.anim.eg_fade_out)
        startActivity(intent, options.toBundle())
        finish()
    }

    /**
     * Does nothing when the game has no contest. Otherwise it builds
     * assetURL/tenantFolder/rules/rules_<gameId>_<contestId>.html, with the current Unix seconds
     * as p. For example, game 7 with contest A1 gives .../rules/rules_7_A1.html?p=<seconds>. A
     * non-null contest.rulesURL replaces the built URL.
     */
    fun openRules(game: EGGame, context: Context) {
        val contest = game.contest
        if (contest != null) {
        var rulesURL = String.format(Locale.US,
            "%s/%s/%s/rules_%d_%s.html?p=%d",
            Global.assetURL, Global.tenantFolder, "rules",
            game.gameId, contest.contestId, System.currentTimeMillis() / 1000)
        // Use the link that's part of contest
        contest.rulesURL?.let { rulesURL = it }
        // The Custom Tab is launched with the caller's context, which need not be this activity.
        val intent = CustomTabsIntent.Builder().build()
        intent.launchUrl(context, rulesURL.toUri())
    }
    }

    /**
     * Only reports the session end and resets session state; it does not close any screen.
     */
    fun exitPlatform() {
        // End the session
        // First, calculate session duration from SharedPreferences (survives process death)
        val prefs = Global.appContext.getSharedPreferences("EGEventTracker", Context.MODE_PRIVATE)
        val sessionStartTime = prefs.getLong("eg_session_start_time", 0)
        // A missing start time reads as 0 and reports a duration of 0. For example, a start of
        // 1,000,000 ms and a current time of 1,060,000 ms give 60,000.
        val sessionDurationMs = if (sessionStartTime > 0) {
            System.currentTimeMillis() - sessionStartTime
        } else {
            0L // Fallback if no start time exists
        }
        // Send session_end with actual duration
        Global.eventTracker?.trackEvent(
            eventType = "session_end",
            payload = mapOf(
                "ended_by" to "user",
                "duration_ms" to sessionDurationMs
            )
        )
        // Clear session state.
        Global.isSessionInitialized = false
        // Prepare for the next session.
        Global.sessionId = UUID.randomUUID().toString()
    }

    /**
     * Counts friends whose status equals FriendStatus.Waiting.value; an empty friend list gives 0.
     */
    fun getWaitingFriends(): Int {
        var ret: Int = 0
        for (friend in Global.egUser.friends) {
            if (friend.status == EGFriendsView.FriendStatus.Waiting.value) {
                ret++
            }
        }
        return ret
    }

    /**
     * When the count is above zero it is shown as US decimal text, so 3 shows as "3", and
     * setHidden(false) is called. At zero, setGone(true) is called instead.
     */
    fun updateFriendsBadge(badgeButton: TextView) {
        val badgeTtl = getWaitingFriends()
        if (badgeTtl > 0) {
            val s = String.format(Locale.US, "%d", badgeTtl)
            badgeButton.text = s
            badgeButton.setHidden(false)
        } else {
            badgeButton.setGone(true)
        }
    }

    /**
     * Same rule as the friends badge, using the user's unreadMessageCount.
     */
    fun updateMessagesBadge(badgeButton: TextView) {
        val badgeTtl = Global.egUser.unreadMessageCount
        if (badgeTtl > 0) {
            val s = String.format(Locale.US, "%d", badgeTtl)
            badgeButton.text = s
            badgeButton.setHidden(false)
        } else {
            badgeButton.setGone(true)
        }
    }

    // Kept as a field so the Picasso target isn't garbage collected
    private var profilePicTarget: Target? = null

    /**
     * The URL is assetURL/tenantFolder/icons/<iconId>.jpg. Each call replaces profilePicTarget, so
     * this field holds only the latest request's target.
     */
    fun refreshProfilePic(v: View, strokeColor: Int) {
        val imgURL = String.format(Locale.US, "%s/%s/%s/%d.jpg",
            Global.assetURL, Global.tenantFolder, "icons", Global.egUser.iconId)
        profilePicTarget = object : Target {
            // The loaded bitmap is cut by EGCircleTransform with stroke width 4.0 and the caller's
            // stroke color, then set as the view's background.
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                val strokeWidth: Float = 4.0f
                val circular: Bitmap = EGCircleTransform(strokeWidth, strokeColor)
                    .transform(bitmap)
                val drawable = BitmapDrawable(this@EGBaseView.resources, circular)
                v.setBackground(drawable)
            }

            // When loading or when the load fails, nothing is set, so the view keeps its current
            // background.
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
            override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {}
        }
        Picasso.get().load(imgURL).into(profilePicTarget!!)
    }

    fun setWindowFlags() {
        // Let the window extend outside the screen bounds
        val window = window
        // The mask equals the flag, so only FLAG_LAYOUT_NO_LIMITS is changed and other window
        // flags are left as they are.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
            }

   fun animateErrorMsg(v: View) {
       // Resetting translationY to 0 makes each call replay the same slide, 0 to 26 toPx, over 200
       // ms.
       v.translationY = 0f
        // Display the offending message
       v.setHidden(false)
        // setListener(null) drops any listener left on the view's shared animator by an earlier
        // animation.
        v.animate().translationY(26.toPx().toFloat()).setDuration(200).setStartDelay(0)
            .setListener(null)
            .withEndAction {
            }
    }

    /**
     * On a win, game.title is passed to EGManager.shared.onTappedWin if it is set, and nothing
     * happens otherwise. Any other tap opens the rules, which does nothing when the game has no
     * contest.
     */
    fun handleTappedContest(game: EGGame, didWin: Boolean, context: Context) {
        if (didWin) {
            // If they tap on a winner phrase, forward it to the EGManager.
            EGManager.shared.onTappedWin?.let {
                it(game.title)
            }
        } else {
            // Otherwise display the rules
            openRules(game, context)
        }
    }

}
