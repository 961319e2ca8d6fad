/*
 * When the second tile's animation ends, re-enables its button, clears the view's flipping flag
 * and empties its selected items, readying the view for the next pair.
 */
package com.melvilia.egplatform.game.mind_match

import android.animation.Animator

class EGMindMatchViewFlipBackSecondListener constructor(private val secondTile: EGMindMatchTile, private val view:EGMindMatchView) :
    Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        secondTile.button.isEnabled = true
        view.isFlipping = false
        view.selectedItems.clear()

    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
