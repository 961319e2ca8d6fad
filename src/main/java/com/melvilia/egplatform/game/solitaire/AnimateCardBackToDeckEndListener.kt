/*
 * When a card's animation ends, turns the card face down and records it as being in the deck pile.
 * The start, cancel and repeat callbacks do nothing.
 */
package com.melvilia.egplatform.game.solitaire

import android.animation.Animator
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGCard

class AnimateCardBackToDeckEndListener : Animator.AnimatorListener {
    private val card: EGCard?

    constructor(card: EGCard?) {
        this.card = card
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        card!!.cardFront!!.setHidden(true)
        card.cardBack!!.setHidden(false)
        // Stores the Deck ordinal, because location is an Int pile index.
        card.location = EGSolitaire.Pile.Deck.ordinal
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
