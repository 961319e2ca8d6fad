/*
 * Lays out the game once, on the first layout change after registration, and then shows the game
 * content.
 */
package com.melvilia.egplatform.game.color_corral

import android.view.View
import com.melvilia.egplatform.extensions.setHidden

internal class EGColorCorralViewLayoutListener(private val colorCorralView: EGColorCorralView) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing the listener first makes the layout and reveal run only once, not on every
        // later layout change.
        view.removeOnLayoutChangeListener(this)
        colorCorralView.layoutGame()
        val gameContent = colorCorralView.binding.gameContent
        gameContent.setHidden(false)
    }
}
