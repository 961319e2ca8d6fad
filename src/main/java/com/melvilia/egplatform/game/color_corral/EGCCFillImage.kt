/*
 * Shows one color strip from the game image "cc_color_<n>", stretched by FIT_XY to its layout
 * params. init gives the view a fresh id and returns it, and the caller sets index and colorIndex.
 */
package com.melvilia.egplatform.game.color_corral

import android.content.Context
import android.widget.ImageView

import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.model.game.EGGame

class EGCCFillImage(context: Context) : ImageView(context) {

    var index = 0
    var colorIndex = 0

    fun init(color: Int, game: EGGame): EGCCFillImage {
        id = generateViewId()

        val imgName = "cc_color_$color"
        setImageFromDocs(context, game, imgName, "png")

        this.scaleType = ScaleType.FIT_XY

        return this
    }
}
