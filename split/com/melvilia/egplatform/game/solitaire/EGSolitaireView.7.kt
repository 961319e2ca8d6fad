package com.melvilia.egplatform.game.solitaire

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.Global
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
import org.json.JSONArray
import org.json.JSONObject

class EGSolitaireView : EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {

    private lateinit var binding: EgSolitaireViewBinding
    private var solitaireUtil: EGSolitaire
    private var scoreTimer = EGScoreTimer().initObj(this)
    private var cards : MutableList<EGCard> = mutableListOf()
    private var cardsGrabbed : MutableList<EGCard> = mutableListOf()
    private var lastMove = JSONArray()
    private var isFirstMove = false
    private var isGameDone = false
    private var isUndoing = false
    private var isDrawing = false
    private var cardYStartSpace = Global.scale * 15
    private var pickupPoint = PointF(0F, 0F)
    private var didPlayFromTap = false

    private fun autoFlipTableauCard(whichPile: Int){
        // Only tableau piles expose a hidden card; foundations, deck and discard are ignored. The
        // entry is recorded with flipped = 1 so undo can turn the card back.
        if (whichPile in solitaireUtil.tableauRange){
            val newCard = solitaireUtil.getTopCardInColumn(whichPile, cards)
            if (newCard != null && newCard.cardFront.isHidden()){
                flipCard(newCard, reverse = false)
                scoreTimer.addScore(solitaireUtil.bonusFlipBlockedCard, 7)
                val newDict: HashMap<String, Any> = HashMap<String, Any>()
                newDict["tag"] = newCard.tag
                newDict["xPos"] = newCard.centerX()
                newDict["yPos"] = newCard.centerY()
                newDict["row"] = newCard.row
                newDict["location"] = newCard.location
                newDict["flipped"] = 1
                val data = JSONObject(newDict)
                lastMove.put(data)
            }
        }
    }

    private fun getTableau(whichPile: Int): ImageView {
        val retVal: ImageView
        // Any value that matches none of Tableau1 to Tableau6 falls through to tableau7.
        if (whichPile == EGSolitaire.Pile.Tableau1.ordinal){
            retVal = binding.tableau1!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau2.ordinal){
            retVal = binding.tableau2!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau3.ordinal){
            retVal = binding.tableau3!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau4.ordinal){
            retVal = binding.tableau4!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau5.ordinal){
            retVal = binding.tableau5!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau6.ordinal){
            retVal = binding.tableau6!!
        }
        else {
            retVal = binding.tableau7!!
        }
        return retVal
    }

    private fun getFoundation(whichPile: Int): ImageView{
        val retVal: ImageView
        // Any value that matches none of Foundation1 to Foundation3 falls through to foundation4.
        if (whichPile == EGSolitaire.Pile.Foundation1.ordinal){
            retVal = binding.foundation1!!
        }
        else if (whichPile == EGSolitaire.Pile.Foundation2.ordinal){
            retVal = binding.foundation2!!
        }
        else if (whichPile == EGSolitaire.Pile.Foundation3.ordinal){
            retVal = binding.foundation3!!
        }
        else {
            retVal = binding.foundation4!!
        }
        return retVal
    }

    /**
     * True only when deck and discard are empty and no tableau card still shows its back, so every
     * remaining card can be played out to the foundations.
     */
    private fun enableAuto(): Boolean{
        var numCardsLeft = 0
        var numDown = 0
        var retVal = false
        for (card in cards){
            if (!card.cardBack.isHidden() && solitaireUtil.tableauRange.contains(card.location)){
                numDown += 1
            }
            if (card.location == EGSolitaire.Pile.Deck.ordinal || card.location == EGSolitaire.Pile.Discard.ordinal){
                numCardsLeft += 1
            }
        }
        if (numCardsLeft == 0 && numDown == 0){
            retVal = true
        }
        return retVal
    }

    private fun autoBegin(){
        // isGameDone is set before the auto run so tappedCard ignores player input and a second
        // call cannot start another chain.
        if (!isGameDone){
            setPausable(false)
            isGameDone = true
            stopGameTimer()
            enableHudButtons(false)
            tappedAuto()
        }

    }

    /**
     * Counts tableau piles whose first placed card is a face-up king.
     */
    private fun getNumKingsPlaced(): Int{
        var retVal = 0
        for (i in EGSolitaire.Pile.Tableau1.ordinal..EGSolitaire.Pile.Tableau7.ordinal){
            val card = solitaireUtil.getFirstPlacedCardInTableau(i, cards)
            if (card != null && card.cardNum == solitaireUtil.cardKing && !card.cardFront.isHidden()){
                retVal += 1
            }
        }
        return retVal
    }

    private fun getNumEmptyTableauPiles(): Int{
        var retVal = 0
        // A pile with no top card counts as empty.
        for (i in EGSolitaire.Pile.Tableau1.ordinal..EGSolitaire.Pile.Tableau7.ordinal){
            val card = solitaireUtil.getTopCardInColumn(i, cards)
            if (card == null){
                retVal += 1
            }
        }
        return retVal
    }

    // Moves one tableau card onto a foundation, then calls itself again once the animation ends
    private fun tappedAuto(){
        var foundMove = false
        val cardsLeft = getNumCardsInTableau()
        if (cardsLeft > 0){
            for (i in EGSolitaire.Pile.Tableau1.ordinal..EGSolitaire.Pile.Tableau7.ordinal){
                val tappedCard = solitaireUtil.getTopCardInColumn(i, cards)
                if (tappedCard != null) {
                    for (j in EGSolitaire.Pile.Foundation1.ordinal..EGSolitaire.Pile.Foundation4.ordinal){
                        val topCard = solitaireUtil.getTopCardInColumn(j, cards)
                        val myBuild = getFoundation(j)
                        var points = PointF(0F, 0F)
                        var doIt = false
                        if (topCard != null){
                            if (tappedCard.suit == topCard.suit && tappedCard.cardNum == topCard.cardNum + 1){
                                // Row and location change before the animation starts, so the next
                                // call already sees this card on the foundation and the card now
                                // exposed beneath it.
                                tappedCard.row = topCard.row + 1
                                tappedCard.location = topCard.location
                                points = PointF(topCard.centerX(), topCard.centerY())
                                doIt = true
                            }
                        }
                        else{
                            if (tappedCard.cardNum == solitaireUtil.cardAce) {
                                tappedCard.row = 1
                                tappedCard.location = j
                                points = PointF(myBuild.centerX(), myBuild.centerY())
                                doIt = true
                            }
                        }
                        if (doIt) {
                            foundMove = true
                            scoreTimer.doScore(solitaireUtil.bonusAddCardToBuild)
                            playASpot()
                            tappedCard.bringToFront()
                            // The view is positioned by its left/top edge, so half the card size
                            // is taken off the target centre.
                            tappedCard.animate()
                                .x((points.x - tappedCard.width * 0.5).toFloat())
                                .y((points.y  - tappedCard.height * 0.5).toFloat())
                                .scaleX(1.2f)
                                .scaleY(1.2f)
                                .setDuration(100)
                                .setStartDelay(0)
                                .withEndAction{
                                    val newCard = tappedCard
                                    newCard.animate()
                                        .scaleX(1f)
                                        .scaleY(1f)
                                        .setDuration(100)
                                        .setStartDelay(0)
                                        .withEndAction {
                                            // The next step is posted to the main looper rather
                                            // than called directly, so it starts after this end
                                            // action has returned.
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                tappedAuto()
                                            }, 1)
                                            addFoundationBurst(points, tappedCard.suit)
                                        }
                                }
                            // Leaves the foundation loop; foundMove then leaves the tableau loop
                            // too.
                            break
                        }
                    }
                    if (foundMove) {
                        break
                    }
                }
            }

        }
        else{
            checkForGameOver()
        }
    }

    override fun tappedCard(card: EGCard, isFirstTap: Boolean){
        if (!isGameDone) {
            // The game timer starts on the first call where isFirstTap is false, and only once.
            if (!isFirstTap && !isFirstMove) {
                isFirstMove = true
                startGameTimer()
            }
            if (!isUndoing) {
                if (card.location == EGSolitaire.Pile.Deck.ordinal) {
                    if (!isDrawing) {
                        // Set before the draw starts so further taps are ignored until the draw
                        // finishes and clears it.
                        isDrawing = true
                        tappedDeck(card, undo = false)
                    }
                } else {
                    if (!isDrawing) {
                        pickupPoint = PointF(card.centerX(), card.centerY())
                        val isTopCard = solitaireUtil.isTopCard(card, cards)
                        didPlayFromTap = false
                        // A face-down top card on the tableau is only turned over, never grabbed.
                        if (isTopCard && card.cardFront.isHidden() && solitaireUtil.tableauRange.contains(card.location)
                        ) {
                            flipCard(card, reverse = false)
                        } else {
                            getGrabbedCards(card)
                            for (myCard in cardsGrabbed) {
                                myCard.setAnimating(true)
                                growCard(myCard)
                            }
                            if (isTopCard && !card.cardFront.isHidden() && solitaireUtil.tableauRange.contains(
                                    card.location
                                )
                            ) {
                                val whichPile = checkIfPlayableOnFoundation(card)
                                if (whichPile != -1) {
                                    // A tap-play starts a fresh undo record; autoFlipTableauCard
                                    // below appends a second entry to the same array, so one undo
                                    // reverses both the move and the flip.
                                    lastMove = JSONArray()
                                    val newDict: HashMap<String, Any> = HashMap<String, Any>()
                                    newDict["tag"] = card.tag
                                    newDict["xPos"] = card.centerX()
                                    newDict["yPos"] = card.centerY()
                                    newDict["row"] = card.row
                                    newDict["location"] = card.location
                                    newDict["flipped"] = 0
                                    val data = JSONObject(newDict)
                                    lastMove.put(data)
                                    binding.undoButton.isEnabled = true
                                    binding.undoButton.alpha = 1F
                                    playASpot()
                                    didPlayFromTap = true
                                    // Captured before location is overwritten so the auto-flip
                                    // checks the pile the card left, not the foundation.
                                    val startLoc = card.location
                                    // The playable result encodes pile * 100 + row
                                    val newPos = whichPile / 100
                                    val newRow = whichPile - (newPos * 100)
                                    card.location = newPos
                                    card.row = newRow + 1
                                    val myBuild = getFoundation(newPos)
                                    val points = PointF(
                                        myBuild.centerX(),
                                        myBuild.centerY()
                                    )
                                    // The points label is shifted by the game view's top because
                                    // it is drawn in binding.root, not in the game view.
                                    scoreTimer.addScore(solitaireUtil.bonusAddCardToBuild, 7)
                                    animatePointsText(
                                        this,
                                        getAmount(solitaireUtil.bonusAddCardToBuild),
                                        points.x,
                                        points.y + binding.gameView.top(),
                                        this.binding.root,
                                        EGColor.PosPoints.value,
                                        EGColor.PosPointsOutline.value
                                    )
                                    shrinkCard(card, points, true, false, 300, false)
                                    // Emptied so a later movedCard does not drag the card that has
                                    // already been played.
                                    cardsGrabbed.clear()
                                    autoFlipTableauCard(startLoc)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun movedCard(card: EGCard, point: PointF){
        // Dragging is ignored while the touched card is face-down.
        if (!card.cardFront.isHidden()) {
            for ((myCount, myCard) in cardsGrabbed.withIndex()) {
                myCard.x = point.x - myCard.width * 0.5F
                // Grabbed cards fan downward from the touch point; with cardYStartSpace at 15 ×
                // scale, the card at index 2 sits 30 × scale below the first.
                myCard.y = point.y + myCount * cardYStartSpace - myCard.height * 0.5F
            }
        }
    }

}
