/*
 * A balloon built from three layers in a box one size wide and two tall: body image, popped image
 * and letter image. init names each image from the balloon number or the letter, starts with the
 * popped layer hidden and tags the view with its letter.
 */
package com.melvilia.egplatform.game.picture_pop

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.model.game.EGGame
import java.util.Locale

class EGPPBalloon: ConstraintLayout {
    // MARK: - Properties
    var animator: ObjectAnimator? = null
    var balloonImage = ImageView(context)
    var balloonPop = ImageView(context)
    var balloonLetter = EGPPLetter(context)
    var letter = ""
    var isTapped = false

    // MARK: - Constructors
    constructor(context: Context) : super(context)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)

    // MARK: - Functions
    fun init(size: Int, letter: String, whichBalloon: Int, game: EGGame): EGPPBalloon {
        this.id = View.generateViewId()
        val containerParams = LayoutParams(size, size * 2)
        val letterParams = LayoutParams(size, size)
        layoutParams = containerParams
        // Each child gets its own LayoutParams instance (a copy would share its constraint widget).
        balloonImage.layoutParams = LayoutParams(size, size * 2)
        // With no constraints set, ConstraintLayout puts each child at its top-left, so the square
        // popped and letter layers cover the upper half of the body.
        balloonPop.layoutParams = letterParams
        balloonLetter.layoutParams = LayoutParams(size, size)
        balloonLetter.alpha = 0.9f
        this.letter = letter

        // E.g. whichBalloon 2 loads pp_0_2 and pp_popped_2.
        val imgName = String.format(Locale.US, "pp_0_%d", whichBalloon)
        balloonImage.setImageFromDocs(context, game, imgName, "png")
        balloonImage.scaleType = ImageView.ScaleType.FIT_XY
        balloonImage.adjustViewBounds = true

        val imgName2 = String.format(Locale.US, "pp_popped_%d", whichBalloon)
        balloonPop.setImageFromDocs(context, game, imgName2, "png")
        balloonPop.scaleType = ImageView.ScaleType.FIT_XY
        balloonPop.adjustViewBounds = true

        // Locale.ROOT keeps lowercasing independent of the device language, so letter "I" always
        // gives pp_letter_i.
        val imgName3 = String.format(Locale.US, "pp_letter_%s", letter.lowercase(Locale.ROOT))
        balloonLetter.setImageFromDocs(context, game, imgName3, "png")
        balloonLetter.scaleType = ImageView.ScaleType.FIT_XY
        balloonLetter.adjustViewBounds = true

        this.tag = letter
        balloonPop.isHidden = true

        // Add order sets draw order: the letter draws on top and the popped image draws over the
        // body.
        this.addView(balloonImage)
        this.addView(balloonPop)
        this.addView(balloonLetter)

        return this
    }
}
