/*
 * Shows a full-screen loader overlay on an activity's decor view and removes it later, all through
 * one shared instance. show records a start time and attaches a single EGLoaderView. hide and
 * hideWithError post the removal to the main looper with a delay, so the overlay stays up at least
 * one second after show. Both the loader reference and startTime are shared across calls, so the
 * delay is only meaningful when show ran first.
 */
package com.melvilia.egplatform.loader

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.ui.EGColor

/**
 * Handles showing and hiding the EGLoaderView overlay.
 */
class EGLoaderManager private constructor() {

    private var loader: EGLoaderView? = null
    private var startTime: Long = 0

    companion object {
        val shared: EGLoaderManager by lazy { EGLoaderManager() }
    }

    /**
     * adds loader to top view
     */
    fun show(activity: Activity) {
        // While an overlay is attached, a second show does nothing and keeps the first call's
        // startTime.
        if (loader != null) return
        startTime = System.currentTimeMillis()
        val view = EGLoaderView(Global.appContext)
        loader = view

        val rootView = activity.window.decorView as ViewGroup
        rootView.addView(
            view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // hide does not reset this colour, so the navigation bar keeps the loader background
        // colour afterwards.
        activity.window.navigationBarColor = EGColor.LoaderBg.value
    }

    /**
     * removes loader
     */
    fun hide(completion: (() -> Unit)? = null) {
        val elapsed = System.currentTimeMillis() - startTime
        // Example: with show at 0 ms and hide at 300 ms the delay is 700 ms; with hide at 1500 ms,
        // 1000 - 1500 is negative and clamps to 0.
        val delay = maxOf(0L, 1000 - elapsed)
        Handler(Looper.getMainLooper()).postDelayed({
            // If the overlay is already gone or was never shown, nothing is removed but completion
            // still runs.
            loader?.let {
                val parent = it.parent as ViewGroup
                parent.removeView(it)
                loader = null
            }
            completion?.invoke()
        }, delay)
    }

    /**
     * removes loader and show error message
     */
    fun hideWithError(activity: Activity, message: String) {
        val elapsed = System.currentTimeMillis() - startTime
        val delay = maxOf(0L, 1000 - elapsed)
        Handler(Looper.getMainLooper()).postDelayed({
            loader?.let {
                val parent = it.parent as ViewGroup
                parent.removeView(it)
                loader = null
            }
        }, delay)

        // The dialog appears at once, while the overlay's removal may still be pending.
        AlertDialog.Builder(activity)
            .setTitle("")
            .setMessage(message.egLocalized)
            .setPositiveButton("ok".egLocalized, null)
            .show()
    }
}
