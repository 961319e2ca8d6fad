package com.melvilia.egplatform.game.solitaire

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.centerX
import com.melvilia.egplatform.extensions.centerY
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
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
import org.json.JSONArray
import org.json.JSONObject

class EGSolitaireView : EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {
    private lateinit var binding : EgSolitaireViewBinding
    private var scoreTimer : EGScoreTimer = EGScoreTimer().initObj(this)
    private var isFirstMove : Boolean = false
    private var gameScore : Int = 0
    private var cards : MutableList<EGCard> = mutableListOf()
    private var cardsGrabbed : MutableList<EGCard> = mutableListOf()
    private var lastMove : JSONArray = JSONArray()
    private var didPlayFromTap : Boolean = false
    private var cardYStartSpace : Float = Global.scale * 15.0f
    private var pickupPoint : PointF = PointF(0.0f, 0.0f)
    private lateinit var solitaireUtil : EGSolitaire
    private var whichASpot : Int = 1


    ///////////////////////////////////////////////////////////////////
    // Interface handlers
    ///////////////////////////////////////////////////////////////////

    //EGCardInterface
    override fun droppedCard(card: EGCard, point: PointF) {
        // The first drop of the game starts the timer, even a drop that a tap has already handled
        // and that returns just below.
        if(!isFirstMove) {
            isFirstMove = true
            startGameTimer()
        }

        // A tap has already played this card, so the drop must not move or score it a second time.
        if(didPlayFromTap) {
            return
        }

        val whichPile : Int = getClosestPile(card, point)
        // Read once before the loop, so every grabbed card stacks on the same top card rather than
        // on the card placed just before it.
        val topCardInPile : EGCard? = solitaireUtil.getTopCardInColumn(whichPile, cards)
        val startLoc : Int = card.location
        var addToLastMove : Boolean = true
        var tempLastMove = JSONArray()
        var doBurst : Boolean
        var didPlayPlus = false

        for ((i, myCard) in cardsGrabbed.withIndex()) {
            var xPos : Float = pickupPoint.x
            var yPos : Float = pickupPoint.y + i * cardYStartSpace
            doBurst = false

            if(whichPile != -1) {  //a pile was found within the drop range
                // Records where each card was before this move (pickup point, old row and
                // location) for undo. It is taken before row and location change below.
                val newDict = mutableMapOf<String, Any?>()
                newDict["tag"] = myCard.tag
                newDict["xPos"] = pickupPoint.x
                newDict["yPos"] = pickupPoint.y + i * cardYStartSpace
                newDict["row"] = myCard.row
                newDict["location"] = myCard.location
                newDict["flipped"] = 0
                val jsonObject = JSONObject(newDict)
                tempLastMove.put(jsonObject)

                when(whichPile) {
                    in solitaireUtil.tableauRange -> {
                        myCard.location = whichPile
                        val tableauCard = getTableau(whichPile)

                        if(topCardInPile != null) {
                            // Rows count up from the top card in order of grab. For example, a top
                            // card at row 3 and two grabbed cards give rows 4 and 5.
                            myCard.row = topCardInPile.row + (i + 1)
                            xPos = topCardInPile.centerX()
                            yPos = topCardInPile.centerY() + (i + 1.0f) * cardYStartSpace
                        }
                        else {
                            // Rows start at 1 on an empty pile.
                            myCard.row = i + 1
                            xPos = tableauCard.centerX()
                            yPos = tableauCard.centerY() + i * cardYStartSpace
                        }

                        when(startLoc) {
                            EGSolitaire.Pile.Discard.ordinal -> {
                                // Points are given per grabbed card, since this runs once per card
                                // in the loop.
                                scoreTimer.addScore(solitaireUtil.bonusDiscardToTableau, 7)
                                animatePointsText(this, getAmount(solitaireUtil.bonusDiscardToTableau),
                                    xPos, yPos + binding.gameView.top(), binding.root,
                                    EGColor.PosPoints.value, EGColor.PosPointsOutline.value)
                                sfx?.play("so_tapdeck", soundIsOn)
                                removeFromWaste(card.tag as Int)
                            }
                            in solitaireUtil.foundationRange -> {
                                // Moving a card off a foundation never takes the score below zero.
                                // With a score of 5 and a penalty of 15, only 5 is taken off.
                                if(gameScore >= solitaireUtil.penaltyBuildToTableau) {
                                    scoreTimer.addScore(-solitaireUtil.penaltyBuildToTableau, 7)
                                    animatePointsText(this,
                                        getAmount(-solitaireUtil.penaltyBuildToTableau),
                                        xPos, yPos + binding.gameView.top(), binding.root,
                                        EGColor.NegPoints.value, EGColor.NegPointsOutline.value)
                                    sfx?.play("so_penalty", soundIsOn)
                                }
                                else if(gameScore > 0) {
                                    scoreTimer.addScore(-gameScore, 7)
                                    animatePointsText(this, getAmount(-gameScore),
                                        xPos, yPos + binding.gameView.top(), binding.root,
                                        EGColor.NegPoints.value, EGColor.NegPointsOutline.value)
                                    sfx?.play("so_penalty", soundIsOn)
                                }
                            }
                            else -> {
                                // didPlayPlus keeps a drag of several cards to one sound.
                                if(!didPlayPlus) {
                                    didPlayPlus = true
                                    sfx?.play("so_tapdeck", soundIsOn)
                                }
                            }
                        }
                    }
                    in solitaireUtil.foundationRange -> {
                        // A foundation-to-foundation drop is sent back and kept out of undo.
                        if(startLoc in solitaireUtil.foundationRange) {  //no undo for build to build
                            addToLastMove = false
                            if(!didPlayPlus) {
                                didPlayPlus = true
                                sfx?.play("so_back", soundIsOn)
                            }
                        }
                        else {
                            playASpot()
                            val foundationCard = getFoundation(whichPile)
                            myCard.location = whichPile

                            if(topCardInPile != null) {
                                // Foundations take one card per row, so the grab index is not
                                // added here.
                                myCard.row = topCardInPile.row + 1
                            }
                            else {
                                myCard.row = 1
                            }

                            xPos = foundationCard.centerX()
                            yPos = foundationCard.centerY()
                            // Only a card placed on a foundation gets the burst effect.
                            doBurst = true

                            if(startLoc == EGSolitaire.Pile.Discard.ordinal) {
                                removeFromWaste(card.tag as Int)
                            }

                            scoreTimer.addScore(solitaireUtil.bonusAddCardToBuild, 7)
                            animatePointsText(this, getAmount(solitaireUtil.bonusAddCardToBuild),
                                xPos, yPos + binding.gameView.top(), binding.root,
                                EGColor.PosPoints.value, EGColor.PosPointsOutline.value)
                        }
                    }
                    else -> addToLastMove = false
                }
            }
            else {
                // No pile in drop range: the cards return to the pickup point and undo keeps its
                // previous move.
                addToLastMove = false
                if(!didPlayPlus) {
                    didPlayPlus = true
                    sfx?.play("so_back", soundIsOn)
                }
            }

            shrinkCard(myCard, PointF(xPos, yPos), false, false, 300, doBurst)
        }

        // lastMove and the undo button change only when every grabbed card landed on a legal pile.
        if(addToLastMove) {
            lastMove = JSONArray()
            if(tempLastMove.length() > 0) {
                for (i in 0 until tempLastMove.length()) {
                    lastMove.put(tempLastMove.get(i))
                }
                tempLastMove = JSONArray()

                binding.undoButton.isEnabled = true
                binding.undoButton.alpha = 1.0f
            }
        }

        cardsGrabbed.clear()
        // Runs after the move so a card left face down in the source column can be turned over.
        autoFlipTableauCard(startLoc)
    }
    ///////////////////////////////////////////////////////////////////

    fun setButtonClickListeners() {
        val view = this
        binding.deck.setOnClickListener { view.tappedResetDeck(view.binding.deck) }
        binding.restartButton.setOnClickListener { view.restartDeal() }
        binding.pauseButton.setOnClickListener { view.tappedPause() }
        binding.undoButton.setOnClickListener { view.tappedUndo() }

        binding.tutButton.setOnClickListener {
            binding.tutorialOuterView.setGone(true)
            // Saved so the tutorial is not shown again, then play starts.
            EGPrefs.setBoolean("so_show_tutorial", false)
            newGame()
        }
    }

    private fun playASpot() {
        // Cycles through the four sounds, 1, 2, 3, 4, 1 and so on. Any value other than 1 to 3
        // plays the fourth.
        when(whichASpot) {
            1 -> sfx?.play("so_aspot_1", soundIsOn)
            2 -> sfx?.play("so_aspot_2", soundIsOn)
            3 -> sfx?.play("so_aspot_3", soundIsOn)
            else -> sfx?.play("so_aspot_4", soundIsOn)
        }

        if(whichASpot == 4) {
            whichASpot = 1
        }
        else {
            whichASpot++
        }
    }

    private fun animateEndGameIn() {
        setBestScore()
        // Y value that centres winView vertically on screen.
        val topY = Global.screenSize.height * 0.5f - binding.winView.height * 0.5f
        // Starts just above the top edge so it slides in from off screen.
        binding.winView.y = -binding.winView.height.toFloat()
        binding.winView.setHidden(false)

        if(!showBestScore) {
            sfx?.play("so_game_over", soundIsOn)
        }

        var view = this
        // Drops 20dp past centre, then 10dp, then settles at centre, giving a small bounce.
        binding.winView.animate().y(topY + Global.getDP(20)).setDuration(300).setStartDelay(0).withEndAction {
            view.binding.winView.animate().y(topY + Global.getDP(10)).setDuration(200).setStartDelay(0).withEndAction {
                view.binding.winView.animate().y(topY).setDuration(100).setStartDelay(0).withEndAction {
                    // Waits 1500 ms when the best-score animation runs and 1000 ms otherwise
                    // before stats are saved.
                    var delay = 1500L
                    if(view.showBestScore) {
                        view.sfx?.play("so_best_score", view.soundIsOn)
                        view.animateBestScore(view.binding.root, view.binding.bestScoreView, view)
                    }
                    else {
                        delay = 1000
                    }

                    Handler(Looper.getMainLooper()).postDelayed({
                        view.saveStats(false)
                    }, delay)
                }
            }
        }
    }
}
