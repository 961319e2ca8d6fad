/*
 * Builds one Mind Match card as a layout that stacks a front image, a back image above it and a
 * transparent button on top, all sized to the card. init does the setup: it loads both images from
 * the game's documents, places the card, wires the button to the delegate and returns the tile.
 * The tile starts invisible at zero scale with its button disabled.
 */
package com.melvilia.egplatform.game.mind_match

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.model.game.EGGame

import java.util.Locale

class EGMindMatchTile : ConstraintLayout {

    private lateinit var mindMatchInterface: EGMindMatchInterface
    var index = 0
    var isMatched = false

    val back = ImageView(context)
    val front = ImageView(context)
    val button = Button(context)
    var item = -1

    constructor(context: Context) : super(context)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)

    fun init(
        cardSize: Size,
        _x: Float,
        _y: Float,
        item: Int,
        index: Int,
        level: Int,
        delegate: EGMindMatchView,
        game:EGGame
    ): EGMindMatchTile {
        val params = LayoutParams(cardSize.width,cardSize.height)

        layoutParams = params
        // Each view gets its own copy: ConstraintLayout keeps a view's solver widget in its
        // LayoutParams, so one shared instance would tie the tile and its children together.
        front.layoutParams = LayoutParams(params)
        back.layoutParams = LayoutParams(params)
        button.layoutParams = LayoutParams(params)
        button.stateListAnimator = null

        // Set up the back of the card
        val bgImgName = String.format(Locale.US, "mm_back_%d", EGMindMatch().getColorIndex(level))
        back.setImageFromDocs(context, game, bgImgName, "png")

        // Set up the front of the card
        val frontImgName = String.format(Locale.US, "mm_tile_%d", item)
        front.setImageFromDocs(context, game, frontImgName, "png")

        // The cast throws ClassCastException if the delegate view does not implement
        // EGMindMatchInterface.
        mindMatchInterface = delegate as EGMindMatchInterface

        x = _x
        y = _y
        this.item = item
        button.setOnClickListener {
            mindMatchInterface.tappedTile(this)
        }
        this.index = index
        // The tag is one-based, so tile index 0 carries tag 1.
        button.tag = this.index + 1
        button.isEnabled = false
        button.setBackgroundColor(0)
        scaleX = 0f
        scaleY = 0f

        // Add order sets stacking: later children draw above, so the back covers the front and the
        // button receives taps.
        addView(this.front)
        addView(this.back)
        addView(button)

        return this
    }
}
