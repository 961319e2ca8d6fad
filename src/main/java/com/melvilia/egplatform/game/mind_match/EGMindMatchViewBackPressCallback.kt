package com.melvilia.egplatform.game.mind_match

import androidx.activity.OnBackPressedCallback

// Swallows back presses while enabled
class EGMindMatchViewBackPressCallback: OnBackPressedCallback(true) {
    /**
     * Created enabled, so back stays blocked until isEnabled is set false or the callback is
     * removed.
     */
    override fun handleOnBackPressed() {}
}
