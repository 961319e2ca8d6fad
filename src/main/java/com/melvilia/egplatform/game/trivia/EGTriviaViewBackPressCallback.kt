package com.melvilia.egplatform.game.trivia

import androidx.activity.OnBackPressedCallback

// EG back press
class EGTriviaViewBackPressCallback internal constructor() : OnBackPressedCallback(
    true // default to enabled
) {
    /**
     * The callback is enabled from construction, so back is consumed here and never reaches
     * earlier handlers.
     */
    override fun handleOnBackPressed() {
        // Swallows the back press.
    }
}
