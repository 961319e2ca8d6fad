/*
 * Finishes an undo that returns a card to the deck. When the animation ends, the card is turned
 * face down, put back in the deck pile, and the view's undo flag is cleared.
 */
package com.melvilia.egplatform.game.solitaire

import android.animation.Animator
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGCard

class UndoDeckEndListener : Animator.AnimatorListener {
    private val view: EGSolitaireView
    private val card: EGCard

    constructor(card: EGCard, view: EGSolitaireView) {
        this.card = card
        this.view = view
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        card.cardFront!!.setHidden(true)
        card.cardBack!!.setHidden(false)
        card.location = EGSolitaire.Pile.Deck.ordinal
        // Cleared only when the animation ends, so isUndoing stays set while the card is
        // animating.
        this.view.isUndoing = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
