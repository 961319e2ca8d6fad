/*
 * Enabled back-press callback with an empty handler, so while registered it swallows back presses.
 */
package com.melvilia.egplatform.game.puzzle_blox

import androidx.activity.OnBackPressedCallback

class PuzzleBloxBackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // do nothing
    }
}
