/*
 * Enabled at creation; its empty handler consumes back presses once registered.
 */
package com.melvilia.egplatform

import androidx.activity.OnBackPressedCallback

class EGFriendsViewBackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // disabled
    }
}
