/*
 * Turns a card face down when the flip animation ends by hiding its front view and showing its
 * back. The card's pile and row are left unchanged, and the other callbacks do nothing.
 */
package com.melvilia.egplatform.game.solitaire

import android.animation.Animator
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGCard

class FlipCardShowBackListener : Animator.AnimatorListener {
    private val card: EGCard

    constructor(card: EGCard) {
        this.card = card
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        card.cardFront!!.setHidden(true)
        card.cardBack!!.setHidden(false)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
