package com.melvilia.egplatform.game.solitaire

import android.animation.Animator
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGCard

/**
 * Shows the card's front face and hides its back when a
 * [EGSolitaireView.layoutCards] animation ends.
 */
class LayoutCardShowFrontListener(private val card: EGCard) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Shows the front and hides the back. The card's location is not changed here.
     */
    override fun onAnimationEnd(animation: Animator) {
        card.cardFront!!.setHidden(false)
        card.cardBack!!.setHidden(true)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
