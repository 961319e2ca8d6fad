package com.melvilia.egplatform.game.utils

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.SizeF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvilia.egplatform.extensions.centerX
import com.melvilia.egplatform.extensions.centerY
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.game.solitaire.EGSolitaire
import com.melvilia.egplatform.game.solitaire.EGSolitaireView
import com.melvilia.egplatform.model.game.EGGame
import java.util.Locale

/**
 * EGCard to be utilized by Solitaire card game.
 */
class EGCard : ConstraintLayout, View.OnTouchListener  {

    var isAnimating: Boolean = false
    private var isDeckCard: Boolean = false  /** If the card is in the deck. */
    private var isDragging: Boolean = false  /** If the last DOWN came while the card was still. */
    var cardFront: ImageView = ImageView(context)
    var cardBack: ImageView = ImageView(context)
    private var deltaX: Float = 0f           /** X offset of the touch point from the card center. */
    private var deltaY: Float = 0f           /** Y offset of the touch point from the card center. */
    private var cardInterface: EGCardInterface? = null
    var suit: Int = -1
    var cardNum: Int = -1
    var location: Int = -1
    var row: Int = -1

    constructor(context: Context) :
            super(context) {
    }

    constructor(context: Context, attrSet: AttributeSet) :
            super(context, attrSet) {
    }

    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) :
            super(context, attrSet, defStyleAttr) {

    }

    /**
     * Call this before the card is used. Calling it again adds a second front/back pair. It
     * returns this so calls can be chained.
     */
    fun init(whichSuit: Int, whichCard: Int, cardSize: SizeF, x: Float, y: Float, delegate: EGSolitaireView, game: EGGame): EGCard {

        // Setup layout params for the EGCard ConstraintLayout.
        val layoutParams: LayoutParams = LayoutParams(cardSize.width.toInt(), cardSize.height.toInt())
        setLayoutParams(layoutParams)
        isClickable = true
        setX(x)
        setY(y)
        this.suit = whichSuit
        this.cardNum = whichCard
        this.location = 0
        // The tag stays unique per suit and card only while whichCard is below cardsInSuit.
        tag = EGSolitaire().cardContainer + (EGSolitaire().cardsInSuit * whichSuit) + whichCard
        isAnimating = false

        // initialize the card interface
        this.cardInterface = delegate

        // Set the card face and back.
        this.setOnTouchListener(this)
        // For example, suit 2 card 5 gives "so_card_2_5". Locale.US keeps the digits ASCII.
        val cardName = String.format(Locale.US, "so_card_%d_%d", whichSuit, whichCard)
        cardFront = ImageView(context)
        cardFront.setImageFromDocs(context, game, cardName, "png")
        cardFront.layoutParams = LayoutParams(cardSize.width.toInt(), cardSize.height.toInt())
        // The card starts face down. The back is added last, so it is drawn above the front.
        cardFront.setHidden(true)
        cardBack = ImageView(context)
        cardBack.setImageFromDocs(context, game, "so_back_1", "png")
        cardBack.layoutParams = LayoutParams(cardSize.width.toInt(), cardSize.height.toInt())
        cardBack.setHidden(false)
        addView(cardFront)
        addView(cardBack)

        return this
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // event.x/y are relative to this view, so adding x/y puts the touch in parent coordinates.
        var touchPointX: Float = x + event.x
        var touchPointY: Float = y + event.y
        when (event.action) {
            // Actions on press.
            MotionEvent.ACTION_DOWN -> {
                isDragging = !isAnimating
                if (!isAnimating) {
                    val beginCenter: PointF = PointF(centerX(), centerY())
                    // This stores the finger's offset from the card center. For example, center
                    // (100,200) touched at (110,190) gives delta (10,-10). A later touch at
                    // (150,250) then reports (140,260), keeping the card under the finger.
                    this.deltaX = touchPointX - beginCenter.x
                    this.deltaY = touchPointY - beginCenter.y
                    this.isDeckCard = false
                    // Location 0 marks a deck card. Deck cards only report the tap and are never
                    // dragged or dropped.
                    when (this.location) {
                        0 -> {
                            isDeckCard = true
                        }
                        else -> {

                        }
                    }
                    // isFirstTap is always false from here.
                    cardInterface?.tappedCard(this, false)
                }
            }
            // UP and MOVE act only after a DOWN that came while the card was still. They rely on
            // isDeckCard and the deltas set by that DOWN.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                // If the card is not in the deck, report where it was dropped.
                if (!isDeckCard && isDragging) {
                    touchPointX -= deltaX
                    touchPointY -= deltaY
                    cardInterface?.droppedCard(this, PointF(touchPointX, touchPointY))
                }
            }
            MotionEvent.ACTION_MOVE -> {

                // Report where the user drags the card.
                if (!isDeckCard && isDragging) {
                    touchPointX -= deltaX
                    touchPointY -= deltaY
                    cardInterface?.movedCard(this, PointF(touchPointX, touchPointY))
                }
            }
        }
        // Every event is consumed so MOVE and UP keep arriving after DOWN.
        return true
    }
}
