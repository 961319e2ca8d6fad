/*
 * Enabled back-press callback with an empty handler, so back presses do nothing while it is
 * registered.
 */
package com.melvilia.egplatform.game.color_corral

import androidx.activity.OnBackPressedCallback

class EGColorCorralViewBackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {}
}
