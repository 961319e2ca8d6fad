package com.melvilia.egplatform.game.solitaire

import android.graphics.PointF
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.setImageFromDocs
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

class EGSolitaireView : EGGameConfigurable, EGCardInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface, EGGameBaseView() {

    private lateinit var binding: EgSolitaireViewBinding
    private var gameScore = 0
    private var numUndos = 0
    private var scoreTimer = EGScoreTimer().initObj(this)

    private var cards = mutableListOf<EGCard>()

    private var lastMove = JSONArray() //last move made

    // util to calc scores
    private lateinit var solitaireUtil: EGSolitaire

    private fun enableHudButtons(enableBOOL: Boolean){
        binding.deck.isEnabled = enableBOOL
        binding.restartButton.isEnabled = enableBOOL
        binding.pauseButton.isEnabled = enableBOOL
        
        //undo button
        binding.undoButton.isEnabled = enableBOOL
        // Dimmed first, then restored when enabled, so the alpha always matches isEnabled.
        binding.undoButton.alpha = 0.5f //looks disabled
        if(enableBOOL) binding.undoButton.alpha = 1.0f //looks enabled
    }

    //setup hud and cards, add game assets to cards
    private fun layoutCardHud() {
        binding.botHudOuterView.alpha = 1.0f
        binding.foundation1.alpha = 1.0f
        binding.foundation2.alpha = 1.0f
        binding.foundation3.alpha = 1.0f
        binding.foundation4.alpha = 1.0f
        binding.discard.alpha = 1.0f
        binding.deck.alpha = 1.0f
        
        //layout the hud, foundations left or right depending on the deal setting
        val mirrorHudBOOL = EGPrefs.getBoolean("so_right_deal", true)
        
        // Defaults to true when the pref is unset, putting foundations over tableau columns 1 to 4
        // and the deck over column 7.
        if(mirrorHudBOOL){
            binding.foundation1.x = binding.tableau1.x
            binding.foundation2.x = binding.tableau2.x
            binding.foundation3.x = binding.tableau3.x
            binding.foundation4.x = binding.tableau4.x
            // spaceView fills the empty column between the foundations and the deck and discard.
            binding.spaceView.x = binding.tableau5.x
            binding.discard.x = binding.tableau6.x
            binding.deck.x = binding.tableau7.x
        }
        else{
            binding.deck.x = binding.tableau1.x
            binding.discard.x = binding.tableau2.x
            binding.spaceView.x = binding.tableau3.x
            binding.foundation1.x = binding.tableau4.x
            binding.foundation2.x = binding.tableau5.x
            binding.foundation3.x = binding.tableau6.x
            binding.foundation4.x = binding.tableau7.x
        }

        //init view Cards and get game assets from docs dir
        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "so_bg_1", "jpg")
        // Only deck, discard and foundation cards are positioned here; cards in any other location
        // keep their current x and y.
        for(i in 0 until cards.size){
            val card = cards[i]
            card.cardBack.setImageFromDocs(this, GameLaunchContext.game, "so_back_1", "png")

            when(card.location){
                EGSolitaire.Pile.Deck.ordinal -> {
                    card.x = binding.deck.x
                    card.y = binding.deck.y //on top of deck
                }

                EGSolitaire.Pile.Discard.ordinal -> {
                    card.x = binding.discard.x
                    card.y = binding.discard.y
                }

                EGSolitaire.Pile.Foundation1.ordinal -> {
                    card.x = binding.foundation1.x
                    card.y = binding.foundation1.y
                }

                EGSolitaire.Pile.Foundation2.ordinal -> {
                    card.x = binding.foundation2.x
                    card.y = binding.foundation2.y
                }

                EGSolitaire.Pile.Foundation3.ordinal -> {
                    card.x = binding.foundation3.x
                    card.y = binding.foundation3.y
                }

                EGSolitaire.Pile.Foundation4.ordinal -> {
                    card.x = binding.foundation4.x
                    card.y = binding.foundation4.y
                }
            } //end when
        } //end for
    } //end layoutCardHud

    private fun tappedUndo() {
        numUndos++
        sfx?.play("so_undo", soundIsOn)
        // Disabled at once so each recorded move can be undone only once.
        binding.undoButton.isEnabled = false
        binding.undoButton.alpha = 0.5f

        //UNDO THE CARD MOVES RECORDED IN THE LAST MOVE JSON ARRAY
        var cardPointX = 0f
        var cardPointY = 0f
        var returnPoint = PointF(cardPointX, cardPointY)
        // Records are replayed in stored order; returnPoint keeps the last record's position, and
        // the points text is shown there.
        for(i in 0 until lastMove.length()){
            val myJson = lastMove.get(i)
            val moveRCD = (myJson as? JSONObject) ?: JSONObject()

            val cardTag = (moveRCD.get("tag") as? Int) ?: -1 //get cardID #
            cardPointX = (moveRCD.get("xPos") as? Float) ?: 0f
            cardPointY = (moveRCD.get("yPos") as? Float) ?: 0f
            val cardRow = (moveRCD.get("row") as? Int) ?: 0
            val cardLocation = (moveRCD.get("location") as? Int) ?: 0
            val cardFlipped = (moveRCD.get("flipped") as? Int) ?: 0 //normal = 0, 1 is flipped, 2 is discard

            returnPoint = PointF(cardPointX, cardPointY)
            val cardMoved: EGCard = binding.gameView.findViewWithTag<EGCard>(cardTag)

            //first restore card flip status
            if(cardFlipped == 1) flipCard(cardMoved, true) //was card flipped?
            else if(cardFlipped == 2){ //was it discarded from deck?
                // The true flag makes the deck tap reverse the discard instead of drawing again.
                tappedDeck(cardMoved, true)
            }
            else{ //normal mode, restore row and location
                cardMoved.row = cardRow
                cardMoved.location = cardLocation

                //swipe card back to previous location
                growCard(cardMoved)
                // Grow then shrink animates the card back to its recorded point; a zero score
                // change shows no text.
                shrinkCard(cardMoved, returnPoint, fromTap = true, fromUndo = true, duration = 100, doBurst = false)
            }
        } //end for

        //undo game penalty but can't have neg game score
        var scoreChangeVal = -solitaireUtil.penaltyUndo
        val totalStreakDays: Int = GameLaunchContext.userGame.currentStreak
        val streakPerkON = EGPrefs.getBoolean("so_streak_perk", true)
        // Clamp so the undo penalty never drives the score below zero; for example, a score of 12
        // against a larger penalty gives a change of -12 and ends at 0.
        if(gameScore < solitaireUtil.penaltyUndo) scoreChangeVal = -gameScore //undo makes score 0
        // Checked after the clamp so that at five or more streak days the perk wins and no penalty
        // is taken.
        if(totalStreakDays >= 5 && streakPerkON) scoreChangeVal = 0 //streak perk: no undo penalty

        //add the points to the view
        if(scoreChangeVal != 0){
            scoreTimer.addScore(scoreChangeVal, 7)

            //animate in  and out text
            val pointsText = getAmount(scoreChangeVal)
            // Card positions are relative to gameView, so its top is added to place the text
            // within root.
            animatePointsText(this, pointsText, returnPoint.x, returnPoint.y + binding.gameView.top(),
                    binding.root, EGColor.NegPoints.value, EGColor.NegPointsOutline.value
            )
        }
        
        // Emptied so a repeated undo replays no records until a new move is recorded.
        lastMove = JSONArray() //clear last move JSON
    } //end tappedUndo
} //end class
