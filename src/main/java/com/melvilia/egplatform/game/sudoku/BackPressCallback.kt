package com.melvilia.egplatform.game.sudoku

import androidx.activity.OnBackPressedCallback

/**
 * Enabled from construction, so while registered it consumes every back press.
 */
class BackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Don't do anything, essentially disabling the back button
    }
}
