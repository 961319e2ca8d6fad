/*
 * Turns a card face up when the flip animation ends by showing its front view and hiding its back.
 * The card's pile and row are left unchanged.
 */
package com.melvilia.egplatform.game.solitaire

import android.animation.Animator
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGCard

class FlipCardShowFrontListener : Animator.AnimatorListener {
    /**
     * The card is nullable, but the end callback asserts that it is non-null.
     */
    private val card: EGCard?

    constructor(card: EGCard?) {
        this.card = card
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        card!!.cardFront!!.setHidden(false)
        card.cardBack!!.setHidden(true)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
