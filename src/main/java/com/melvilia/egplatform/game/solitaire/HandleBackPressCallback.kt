package com.melvilia.egplatform.game.solitaire

import androidx.activity.OnBackPressedCallback

/**
 * Enabled back-press callback that consumes the system back press and does nothing.
 */
class HandleBackPressCallback : OnBackPressedCallback(true) {
    /**
     * Created enabled, so it takes every back press until it is disabled or removed.
     */
    override fun handleOnBackPressed() {
        // Do nothing, preventing back navigation
    }
}
