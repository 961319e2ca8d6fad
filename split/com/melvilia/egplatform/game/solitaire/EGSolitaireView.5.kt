package com.melvilia.egplatform.game.solitaire

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.animation.doOnEnd
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.centerX
import com.melvilia.egplatform.extensions.centerY
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.top
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGCard
import com.melvilia.egplatform.game.utils.EGCardInterface
import com.melvilia.egplatform.game.utils.EGScoreTimer
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.utils.EGPrefs

class EGSolitaireView: EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {

    // region views

    private lateinit var binding: EgSolitaireViewBinding

    // endregion

    // region game variables
    private var deckResets = 0
    private var firstWasteIndex = 0

    private var gameScore = 0


    private var gameTime = 0

    private var numUndos = 0

    private var scoreTimer = EGScoreTimer().initObj(this)

    private var cards = mutableListOf<EGCard>()
    private var wasteTags = mutableListOf<Int>()

    private var cardYStartSpace = 15f * Global.scale

    private lateinit var dailyCounters: MutableMap<String, Int>
    private lateinit var achievementCounters: MutableMap<String, Int>
    private lateinit var solitaireUtil: EGSolitaire
    // endregion

    // region functions
    private fun penalizeForDeckReset() {
        var scoreToSubtract = -solitaireUtil.penaltyResetDeck
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("so_streak_perk", true)


        // Caps the penalty at the current score so the score never goes below zero.
        if (gameScore < solitaireUtil.penaltyResetDeck) {
            scoreToSubtract = -gameScore
        }
        // A streak of 10 or more with the perk enabled waives the penalty entirely. The perk
        // preference counts as on when it is unset.
        if (dailyStreakTotal >= 10 && streakPerk) {
            scoreToSubtract = 0
        }
        // With nothing to subtract, no score change or points animation happens. The reset sound
        // still plays.
        if (scoreToSubtract != 0) {
            scoreTimer.addScore(scoreToSubtract, 7)
            val amount = getAmount(scoreToSubtract)
            animatePointsText(this, amount, binding.deck.centerX(), binding.deck.centerY() + binding.gameView.top(), binding.root, EGColor.NegPoints.value, EGColor.NegPointsOutline.value)
        }
        sfx?.play("so_resetdeck", soundIsOn)
    }

    /**
     * Resetting is allowed only while no card is in the Deck pile.
     */
    private fun isOkToResetDeck() : Boolean {
        var retVal = true
        var numCards = 0

        for (i in 0 until cards.size) {
            val card = cards[i]
            if (card.location == EGSolitaire.Pile.Deck.ordinal) {
                numCards++
                retVal = false
            }
            if (card.location == EGSolitaire.Pile.Discard.ordinal) {
                numCards++
            }
        }

        // if all available cards have been discarded, ok to start new deck
        if (numCards == 0) {
            return retVal
        }

        return retVal
    }


    private fun removeFromWaste(tag: Int) {
        // walk backwards so removals don't shift the indices still to visit
        for (i in wasteTags.size - 1 downTo 0) {
            // Removes every occurrence of tag, not just the first.
            val theTag = wasteTags[i]
            if (tag == theTag) {
                wasteTags.removeAt(i)
            }
        }
    }

    private fun animateCardBackToDeck(card: EGCard) {
        card.bringToFront()
        card.cardFront.isHidden = false
        card.cardBack.isHidden = false

        // A large camera distance keeps the 3D flip from distorting or clipping the card as it
        // rotates.
        val cameraDist = 8000 * Global.scale
        card.cardFront.cameraDistance = cameraDist
        card.cardBack.cameraDistance = cameraDist

        val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
        flipOutAnimationSet.setTarget(card.cardFront)
        val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
        flipInAnimationSet.setTarget(card.cardBack)

        flipOutAnimationSet.start()
        flipInAnimationSet.start()

        // Both faces stay visible while the flip runs. The front is hidden only after the back has
        // rotated in.
        flipInAnimationSet.doOnEnd {
            card.cardFront.isHidden = true
        }

        card.animate()
            .x(binding.deck.x)
            .y(binding.deck.y)
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                // Location changes only when the move finishes. Anything checking location during
                // the 300 ms still sees the old pile.
                card.location = EGSolitaire.Pile.Deck.ordinal
            }
    }


    /**
     * When reverse is true the card turns face down; otherwise it turns face up. The scale pop
     * takes 150 ms up and 150 ms back.
     */
    private fun flipCard(card: EGCard, reverse: Boolean) {
        card.cardFront.isHidden = false
        card.cardBack.isHidden = false

        val cameraDist = 8000 * Global.scale
        card.cardFront.cameraDistance = cameraDist
        card.cardBack.cameraDistance = cameraDist

        if (reverse) {
            val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
            flipOutAnimationSet.setTarget(card.cardFront)
            val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
            flipInAnimationSet.setTarget(card.cardBack)
            flipOutAnimationSet.start()
            flipInAnimationSet.start()
            flipInAnimationSet.doOnEnd {
                card.cardFront.isHidden = true
            }
        }
        else {
            val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
            flipOutAnimationSet.setTarget(card.cardBack)
            val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
            flipInAnimationSet.setTarget(card.cardFront)
            flipOutAnimationSet.start()
            flipInAnimationSet.start()
            flipInAnimationSet.doOnEnd {
                card.cardBack.isHidden = true
            }
        }

        card.animate().scaleX(1.2f)
            .scaleY(1.2f)
            .setDuration(150)
            .setStartDelay(0)
            .withEndAction {
                card.animate().scaleX(1f)
                    .scaleY(1f)
                    .setDuration(150)
                    .setStartDelay(0)
            }
    }

    // region Card Buttons

    private fun tappedResetDeck(v: View) {
        resetDeck()
    }

    // endregion

    // region Draw Cards

    private fun animateCardHudOut() {
        val cardHudArray = arrayOf(binding.foundation1, binding.foundation2, binding.foundation3, binding.foundation4, binding.discard, binding.deck)
        var i = 0

        for (cardHud in cardHudArray) {
           // The loop counter is copied here because the end action runs later, after i has
           // changed.
           val index = i
           cardHud.animate()
                .alpha(0f)
                .setDuration(200)
                .setStartDelay(0)
                .withEndAction {
                    // Only the last HUD element's end action continues the sequence. This keeps
                    // the cards-out animation, sound and bonus from running more than once.
                    if (index == cardHudArray.size - 1) {
                        animateCardsOut()
                        sfx?.play("so_sound", soundIsOn)
                        scoreTimer.addBonus(gameTime)

                    }
                }
            i++
        }

        binding.botHudOuterView.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
    }

    private fun animateCardsOut() {
        var delay = 0L

        // Cards launch from Foundation4 down to Foundation1 and from the highest row down, 10 ms
        // apart. This makes Foundation1 row 1 the last card launched, which animateCard treats as
        // the end.
        for (i in EGSolitaire.Pile.Foundation4.ordinal downTo EGSolitaire.Pile.Foundation1.ordinal) {
            for (j in solitaireUtil.cardsInSuit downTo 1) {
                val card = solitaireUtil.getCardFromPile(i, j, cards)
                if (card != null) {
                    Handler(Looper.getMainLooper()).postDelayed({animateCard(card)}, delay)
                    delay += 10
                }
            }
        }
    }

    private fun animateCard(card: EGCard) {
        runSpinAnimation(card)
        // Adding the card's height to the view width sends the card past the right edge, so it
        // finishes off screen.
        val xPos = binding.gameView.width.toFloat() + card.height
        card.animate()
            .x(xPos)
            .setDuration(2000)
            .setStartDelay(0)
            .withEndAction {
                // if last card offscreen
                if (card.location == EGSolitaire.Pile.Foundation1.ordinal && card.row == 1) {
                    animateEndGameIn()
                }
            }
    }

    // endregion

    // region utility

    private fun checkForGameOver() {
        var numCards = 0

        for (i in 0 until cards.size) {
            val card = cards[i]
            if (card.location in solitaireUtil.foundationRange) {
                numCards ++
            }
        }

        // The game is won only when every card is in a foundation pile.
        if (numCards == solitaireUtil.cardsInDeck) {
            enableHudButtons(false)
            stopGameTimer()
            dailyCounters["win_a_game"] = 1
            achievementCounters["get_wins"] = 1
            if (gameTime >= 30000) {
                achievementCounters["wins_min_bonus"] = 1
            }
            if (numUndos == 0) {
                achievementCounters["wins_0_undos"] = 1
            }
            // This counter is set only when there was exactly one reset, not for zero resets.
            if (deckResets == 1) {
                achievementCounters["wins_1_reset"] = 1
            }
            if (deckResets < 8) {
                dailyCounters["win_under_8_resets"] = 1
            }
            if (numUndos == 0) {
                dailyCounters["win_no_undos"] = 1
            }
            dailyCounters["finish_points_left"] = gameTime


            animateCardHudOut()
        }
    }

    private fun runSpinAnimation(card: EGCard) {
        val spinAnimation = AnimationUtils.loadAnimation(this, R.anim.eg_card_rotate)
        card.startAnimation(spinAnimation)
    }

    private fun getNumCardsInTableau() : Int {
        var numCards = 0

        for (i in 0 until cards.size) {
            val card = cards[i]
            // A hidden back means the card is face up, so only face-up tableau cards are counted.
            if (card.cardBack.isHidden && card.location in solitaireUtil.tableauRange) {
                numCards++
            }
        }
        return numCards
    }

    // endregion

    // region Layout

    private fun layoutCards() {
        var cardIndex = cards.size - 1
        var startCol = 1
        var delay = 0L

        sfx?.play("so_deal", soundIsOn)

        for (row in 1 until 8) {
            for (col in 1 until 8) {
                if (col < startCol) {
                    continue
                }
                val card = cards[cardIndex]
                card.bringToFront()
                // Column c receives rows 1 through c, because row r deals only columns startCol
                // (r) to 7. That is 7+6+…+1 = 28 cards, taken from the end of cards backwards.
                card.location = col + 1 // location is all about what stack (pile) its in
                card.row = row // row is only about tableau

                val tableauCard = getTableau(col + EGSolitaire.Pile.Discard.ordinal)

                val xPos = tableauCard.x

                // Each row sits cardYStartSpace lower than the row above it, so row 3 lands 2 × 15
                // × scale below the tableau slot.
                val yPos = tableauCard.y + ((row - 1) * cardYStartSpace)
                // The delay adds up across cards, so later cards start later. For example, if
                // cards holds 52, the first card waits 51 ms and the second waits 51+50 = 101 ms.
                delay += (cardIndex * 1).toLong()

                val i = row
                val j = col

                card.animate()
                    .x(xPos)
                    .y(yPos)
                    .setDuration(300)
                    .setStartDelay(delay)
                    .withEndAction {
                        // The row == column card is the last one dealt onto its column, so it is
                        // the only card in that column turned face up.
                        if (i == j) {
                            card.cardFront.isHidden = false
                            card.cardBack.isHidden = false

                            val cameraDist = 8000 * Global.scale
                            card.cardFront.cameraDistance = cameraDist
                            card.cardBack.cameraDistance = cameraDist

                            val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
                            flipOutAnimationSet.setTarget(card.cardBack)
                            val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
                            flipInAnimationSet.setTarget(card.cardFront)

                            flipOutAnimationSet.start()
                            flipInAnimationSet.start()

                            flipInAnimationSet.doOnEnd {
                                card.cardBack.isHidden = true
                            }

                            // The HUD, undo state and first tap are set up from this one card's
                            // end action, so they run only once per deal.
                            if (i == 6 && j == 6) {
                                enableHudButtons(true)
                                binding.undoButton.isEnabled = false
                                binding.undoButton.alpha = .5f
                                val myCard = cards[firstWasteIndex]
                                tappedCard(myCard, true)
                                setPausable(true)
                            }

                        }
                    }
                cardIndex--
                if (col == 7) {
                    startCol++
                }
            }
        }
    }

    // endregion
}
