package com.melvilia.egplatform.game.solitaire

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.SizeF
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGCard
import com.melvilia.egplatform.game.utils.EGCardInterface
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView
import org.json.JSONArray
import org.json.JSONObject

class EGSolitaireView : EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {

    private lateinit var binding: EgSolitaireViewBinding

    private var deckResets = 0
    private var isGameDone = false
    internal var isUndoing = false

    private var cards = mutableListOf<EGCard>()
    private var cardsGrabbed = mutableListOf<EGCard>()
    private var lastMove = JSONArray()
    private var wasteTags = mutableListOf<Int>() //tags of the cards moved to the waste pile
    private var cardSize = SizeF(0F, 0F)
    private var didCardDrop = true

    private lateinit var dailyCounters: MutableMap<String, Int>
    private lateinit var solitaireUtil: EGSolitaire

    private fun growCard(card : EGCard) {
        // Face-down cards are not enlarged.
        if (!isHidden(card.cardFront)) {
            //bring to front the top card only
            if(solitaireUtil.isTopCard(card, cards)) {
                card.bringToFront()
            }
            card.animate().scaleX(1.2F).scaleY(1.2F).setDuration(100).setStartDelay(0)
        }
    }

    private fun shrinkCard(card : EGCard, target : PointF, failed : Boolean, fromUndo : Boolean, duration : Long, fromAce : Boolean) {
        // When an undo puts a card back on the discard pile, its tag goes back into wasteTags so
        // the waste order is restored.
        if(fromUndo) {
            if (card.location == EGSolitaire.Pile.Discard.ordinal){
                wasteTags.add(card.tag as Int)
            }
        }
        card.bringToFront()
        // target is a centre point. Half the card size is subtracted because x and y set the
        // top-left corner.
        card.animate().scaleX(1F).scaleY(1F).x((target.x - (card.width * 0.5)).toFloat()).y((target.y - (card.height * 0.5)).toFloat()).setDuration(duration).setStartDelay(0).withEndAction {
            card.isAnimating = false
            didCardDrop = true
            val numCards = getNumCardsInTableau()

            // While auto-play is on and the tableau still has cards, the next auto step runs
            // instead of the burst and the ace counter.
            if (enableAuto() && !isGameDone && numCards > 0) {
                autoBegin()
            } else {
                //Burst on a tap or a drop onto a foundation, counting aces placed before any deck reset
                if ((failed && !fromUndo) || (solitaireUtil.foundationRange.contains(card.location) && fromAce)) {
                    // Aces count only while the deck has never been reset.
                    if(deckResets == 0 && card.cardNum == solitaireUtil.cardAce) { dailyCounters["aces_before_reset"] = (dailyCounters["aces_before_reset"]?:0) + 1}
                    addFoundationBurst(target, card.suit)
                }
            }
        }
    }

    private fun addFoundationBurst(point : PointF, suit : Int) {
        val foundationPFX = KonfettiView(this)
        // The particle view covers the whole game view so that Position.Absolute uses game-view
        // coordinates.
        val foundationPFXParams = ConstraintLayout.LayoutParams(binding.gameView.width, binding.gameView.height)
        foundationPFX.layoutParams = foundationPFXParams
        // These are the defaults for any suit value other than 1, 2 or 3.
        var colors = listOf(0x000000)
        var drawable : Drawable? = getDynManager().getDrawableFromDocs(this, GameLaunchContext.game, "so_pfx_0", "png")
        var drawableShape = Shape.DrawableShape(drawable, true)

        when (suit) {
            1 -> {
                colors = listOf(0xD10000)
                drawable = getDynManager().getDrawableFromDocs(this, GameLaunchContext.game, "so_pfx_1", "png")
                drawableShape = Shape.DrawableShape(drawable, true)
            }
            2 -> {
                colors = listOf(0xD10000)
                drawable = getDynManager().getDrawableFromDocs(this, GameLaunchContext.game, "so_pfx_2", "png")
                drawableShape = Shape.DrawableShape(drawable, true)
            }
            3 -> {
                colors = listOf(0x000000)
                drawable = getDynManager().getDrawableFromDocs(this, GameLaunchContext.game, "so_pfx_3", "png")
                drawableShape = Shape.DrawableShape(drawable, true)
            }
        }

        val party = Party(
            speed = 0f,
            maxSpeed = 30f,
            damping = 0.7f,
            spread = 360,
            colors = colors,
            emitter = Emitter(duration = 150, TimeUnit.MILLISECONDS).max(100),
            position = Position.Absolute(point.x, point.y),
            fadeOutEnabled = true,
            shapes = listOf(drawableShape),
            size = listOf(Size(5), Size(10), Size(15), Size(20))
        )
        binding.gameView.addView(foundationPFX)
        foundationPFX.start(party)
        // The fade starts after 200 ms, which is after the 150 ms emitter has finished. The view
        // is removed at the end so burst views do not pile up in gameView.
        foundationPFX.animate().alpha(0F).setDuration(200).setStartDelay(200).withEndAction {
            foundationPFX.stopGracefully()
            binding.gameView.removeView(foundationPFX)
        }
    }

    /**
     * Empties cardsGrabbed first. The list stays empty when the card is a face-down tableau card,
     * or when a deck/waste card is touched while the previous one is still animating.
     */
    private fun getGrabbedCards(card: EGCard) {
        cardsGrabbed.clear()
        if (solitaireUtil.tableauRange.contains(card.location)) {

            if (!isHidden(card.cardFront)) {
                for (myCard in cards.indices) {
                    // Grabs the touched card and every card below it in the same column (row at or
                    // above its row). In a column with rows 0 to 5, touching row 3 grabs rows 3, 4
                    // and 5.
                    if ((card.location == cards[myCard].location) && (cards[myCard].row >= card.row)) {
                        cardsGrabbed.add(cards[myCard])
                    }
                }
                //  Here we are using an anonymous function as a comparator, and you
                //  can treat the lambda as if it implements Comparator.
                cardsGrabbed = cardsGrabbed.sortedWith( compareBy{it.row}).toMutableList()
                // After sorting by row, cards are raised in ascending row order, so the highest
                // row ends up drawn on top.
                for (ele in cardsGrabbed.indices) {
                    cardsGrabbed[ele].bringToFront()
                }
            }
        } else if (solitaireUtil.foundationRange.contains(card.location)) {
            cardsGrabbed.add(card)
            card.bringToFront()
        } else {
            // Only one deck/waste card can be grabbed at a time. The flag is set back to true only
            // in shrinkCard's end action, once the previous card has landed.
            if(didCardDrop) {
                didCardDrop = false
                cardsGrabbed.add(card)
                card.bringToFront()
            }
        }
    }

    //Check the foundation piles to see if the card can be added to any of them
    private fun checkIfPlayableOnFoundation(card : EGCard) : Int {
        for(i in EGSolitaire.Pile.Foundation1.ordinal..EGSolitaire.Pile.Foundation4.ordinal) {
            val topCard = solitaireUtil.getTopCardInColumn(i, cards)

            if(topCard != null) {
                //Confirm that the current cards are within range
                if((card.suit == topCard.suit) && (card.cardNum == topCard.cardNum + 1)) {
                    // Packs the pile and the top row into one value: pile times 100 plus row. Pile
                    // 9 with top row 3 gives 903, so value / 100 is the pile and value % 100 the
                    // row. Returns -1 when no foundation accepts the card.
                    return(i * 100 + topCard.row)
                }
            } else {
                //check if this is an ace
                if(card.cardNum == solitaireUtil.cardAce) {
                    // An ace on an empty foundation has no top card, so the row part is 0.
                    return(i * 100)
                }
            }
        }
        return(-1)
    }

    private fun tappedDeck(card : EGCard, undo : Boolean) {
        // Deck taps are ignored while an undo flip is running. isUndoing is cleared when the
        // flip-in ends.
        if(!isUndoing) {
            if(undo) { //RETURN
                // Clearing lastMove means the same deck move cannot be undone twice.
                lastMove = JSONArray()
                isUndoing = true
                binding.undoButton.isEnabled = false //disable until animation is done
                binding.undoButton.alpha = 0.5F
                removeFromWaste(card.tag as Int)
                card.bringToFront()
                setHidden(card.cardFront, false)
                setHidden(card.cardBack, false)
                // cameraDistance is in pixels. A large value keeps the rotating card from looking
                // stretched or clipped during the flip.
                val cameraDist = 8000 * Global.scale
                card.cardFront.cameraDistance = cameraDist
                card.cardBack.cameraDistance = cameraDist

                // The undo flip is the reverse of the forward flip: the front turns away and the
                // back turns in.
                val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as android.animation.AnimatorSet
                flipOutAnimationSet.setTarget(card.cardFront)

                val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
                flipInAnimationSet.setTarget(card.cardBack)
                flipOutAnimationSet.start()

                flipInAnimationSet.start()
                flipInAnimationSet.doOnEnd {
                    isUndoing = false
                    binding.undoButton.alpha = 1F
                }
                card.animate().x(binding.deck.x).y(binding.deck.y).setDuration(300).setStartDelay(0).withEndAction {
                }
            } else { //DO
                // Only this single deck move is recorded, replacing any earlier one.
                lastMove = JSONArray()
                binding.undoButton.isEnabled = true
                binding.undoButton.alpha = 1F
                wasteTags.add(card.tag as Int)
                //save deck moved to waste to lastMove
                val newDict = HashMap<String, Any>()
                newDict["tag"] = card.tag
                newDict["xPos"] = binding.deck.centerX()
                newDict["yPos"] = binding.deck.centerY()
                newDict["row"] = card.row
                newDict["location"] = card.location
                newDict["flipped"] = 2
                var tappedJSON = JSONObject(newDict)

                lastMove.put(tappedJSON)

                getSfx()?.play("so_tapdeck", getSoundIsOn())
                card.bringToFront()
                setHidden(card.cardFront, false)
                setHidden(card.cardBack, false)
                val cameraDist = 8000 * Global.scale
                card.cardFront.cameraDistance = cameraDist
                card.cardBack.cameraDistance = cameraDist


                val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as android.animation.AnimatorSet
                flipOutAnimationSet.setTarget(card.cardBack)

                val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
                flipInAnimationSet.setTarget(card.cardFront)
                flipOutAnimationSet.start()
                flipInAnimationSet.start()

                flipInAnimationSet.doOnEnd {
                }

                card.animate().x(binding.discard.x).y(binding.discard.y).setDuration(300).setStartDelay(0).withEndAction {
                }
            }
        }
    }

    //Find the closest pile the card may be dropped on
    private fun getClosestPile(card : EGCard, point : PointF) : Int {
        var closestPile : Int = -1
        // Starting distance for the search. A pile farther than this horizontally is never chosen.
        var closestDistance = 10000.0

        //Is it in the tableau range or the foundation range
        if(card.y + (cardSize.height * 0.75F) >= binding.tableau1.y) {
            //Check each pile to see if the card can be dropped in it
            for(i in EGSolitaire.Pile.Tableau1.ordinal..EGSolitaire.Pile.Tableau7.ordinal) {
                //Is the current pile empty or in use?
                val topCard = solitaireUtil.getTopCardInColumn(i, cards)

                if(topCard != null) {
                    //Confirm that the current cards are within range
                    if((solitaireUtil.colorIsOpposite(card.suit, topCard.suit)) && (card.cardNum == topCard.cardNum - 1)) {
                        //Get the horizontal distance between the selected point and the center of the pile
                        val myDistance = EGGameUtils().getDistance(point, PointF(topCard.centerX(), point.y))

                        //Is this the closest pile so far?
                        if(myDistance < closestDistance) {
                            closestDistance = myDistance
                            closestPile = i
                        }
                    }
                } else {
                    //Can a king be placed here?
                    if(card.cardNum == solitaireUtil.cardKing) {
                        //Get the horizontal distance between the selected point and the center of the pile
                        val myDistance = EGGameUtils().getDistance(point, PointF(getTableau(i).centerX(), point.y))

                        //Is this the closest pile so far?
                        if(myDistance < closestDistance) {
                            closestDistance = myDistance
                            closestPile = i
                        }
                    }
                }
            }
        }
        else {
            //Check each pile to see if the card can be dropped in it
            for(i in EGSolitaire.Pile.Foundation1.ordinal..EGSolitaire.Pile.Foundation4.ordinal) {
                //Is the current pile empty or in use?
                val topCard = solitaireUtil.getTopCardInColumn(i, cards)
                //Can this pile be used (ie only one card can be dropped at a time)
                if(cardsGrabbed.size == 1) {
                    if(topCard != null) {
                        //Confirm that the current cards are within range
                        if((card.suit == topCard.suit) && (card.cardNum == topCard.cardNum + 1)) {
                            //Get the horizontal distance between the selected point and the center of the pile
                            val myDistance = EGGameUtils().getDistance(point, PointF(topCard.centerX(), point.y))

                            //Is this the closest pile so far?
                            if(myDistance < closestDistance) {
                                closestDistance = myDistance
                                closestPile = i
                            }
                        }
                    }
                    else {
                        //check if this is an ace
                        if(card.cardNum == solitaireUtil.cardAce) {
                            //Get the horizontal distance between the selected point and the center of the pile
                            val myDistance = EGGameUtils().getDistance(point, PointF(getFoundation(i).centerX(), point.y))

                            //Is this the closest pile so far?
                            if(myDistance < closestDistance) {
                                closestDistance = myDistance
                                closestPile = i
                            }
                        }
                    }
                }
            }
        }

        //Don't drop the card back onto its own pile
        if(closestPile == card.location) {
            closestPile = -1
        }
        return(closestPile)
    }
}
