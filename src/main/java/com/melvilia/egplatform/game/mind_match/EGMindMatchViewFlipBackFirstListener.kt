/*
 * Re-enables the first tile's button when the animation it is attached to ends; the other three
 * callbacks do nothing.
 */
package com.melvilia.egplatform.game.mind_match

import android.animation.Animator

class EGMindMatchViewFlipBackFirstListener constructor(private val firstTile: EGMindMatchTile) :
    Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        firstTile.button.isEnabled = true
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
