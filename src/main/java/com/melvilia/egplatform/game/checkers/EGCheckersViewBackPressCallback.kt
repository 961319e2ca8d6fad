package com.melvilia.egplatform.game.checkers

import androidx.activity.OnBackPressedCallback

/**
 * Enabled from construction, so back presses are swallowed while this is registered.
 */
class EGCheckersViewBackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Back presses are ignored here.
    }
}
