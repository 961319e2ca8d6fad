/*
 * A single letter image: init gives the view a fresh id and ConstraintLayout params of letterWidth
 * by letterHeight. It then loads the image named from the lowercased letter, stretched to fill.
 */
package com.melvilia.egplatform.game.picture_pop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.model.game.EGGame
import java.util.Locale

class EGPPLetter: ImageView {
    // MARK: - Constructors
    constructor(context: Context) : super(context)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)

    // MARK: - Functions
    fun init(letter: String, letterWidth: Int, letterHeight: Int, game: EGGame): EGPPLetter {
        this.id = View.generateViewId()
        val containerParams = ConstraintLayout.LayoutParams(letterWidth, letterHeight)
        layoutParams = containerParams

        // E.g. letter "Q" loads pp_letter_q; Locale.ROOT keeps the lowercasing independent of
        // device language.
        val imgName = String.format(Locale.US, "pp_letter_%s", letter.lowercase(Locale.ROOT))
        this.setImageFromDocs(context, game, imgName, "png")
        this.scaleType = ImageView.ScaleType.FIT_XY
        this.adjustViewBounds = true

        return this
    }
}
