/*
 * Extension helpers for an activity's window: hiding the soft keyboard, hiding the status bar, and
 * coloring the status and navigation bars with light or dark bar icons. Each works on the
 * activity's window and decor view. The bar-appearance step picks its API by SDK level, because
 * levels below R only offer the systemUiVisibility flags.
 */
package com.melvilia.egplatform.extensions

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Falls back to a new unattached view when nothing has focus, so the Context overload always
 * receives a view.
 */
fun Activity.hideKeyboard() =
    this.hideKeyboard(
        this.currentFocus ?: View(this)
    )

fun Activity.hideStatusBar() {
    WindowInsetsControllerCompat(window, window.decorView).apply {
        hide(WindowInsetsCompat.Type.statusBars())
        // Hidden bars can still be shown briefly by a swipe from the screen edge.
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

fun Activity.setSystemBarsColor(color: Int, useDarkIcons: Boolean = false) {
    window.apply {
        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(this, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            statusBarColor = color
            navigationBarColor = color
        } else {
            @Suppress("DEPRECATION")
            run {
                statusBarColor = color
                navigationBarColor = color
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The mask covers both light flags, so passing 0 clears them and gives light icons.
            insetsController?.setSystemBarsAppearance(
                if (useDarkIcons) {
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                } else {
                    0
                },
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            run {
                // Other visibility bits are kept; only the two light-bar flags are set or cleared.
                decorView.systemUiVisibility = if (useDarkIcons) {
                    decorView.systemUiVisibility or
                            android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                            android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                } else {
                    decorView.systemUiVisibility and
                            android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and
                            android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }
    }
}
