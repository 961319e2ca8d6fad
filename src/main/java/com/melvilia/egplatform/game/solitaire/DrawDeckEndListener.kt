/*
 * Finishes a draw from the deck. When the animation ends, the card is turned face up, placed in
 * the discard pile, and the view's drawing flag is cleared.
 */
package com.melvilia.egplatform.game.solitaire

import android.animation.Animator
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGCard

class DrawDeckEndListener : Animator.AnimatorListener {
    private val card: EGCard
    private val view: EGSolitaireView

    constructor(card: EGCard, view: EGSolitaireView) {
        this.card = card
        this.view = view
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        card.cardFront!!.setHidden(false)
        card.cardBack!!.setHidden(true)
        card.location = EGSolitaire.Pile.Discard.ordinal
        // Cleared only when the animation ends, so isDrawing stays set while the card is
        // animating.
        this.view.isDrawing = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
