/*
 * Enabled back-press callback with an empty handler, so while registered it swallows back presses.
 */
package com.melvilia.egplatform.game.picture_pop

import androidx.activity.OnBackPressedCallback

class PicturePopBackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // do nothing
    }
}
