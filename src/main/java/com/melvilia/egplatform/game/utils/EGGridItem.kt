/*
 * Image view for one grid cell that keeps its row, column and used flag with a base bitmap, and
 * hands out tinted versions of that bitmap.
 */
package com.melvilia.egplatform.game.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import com.melvilia.egplatform.extensions.tint

class EGGridItem : ImageView {
    var row: Int = 0
    var col: Int = 0
    var isUsed: Boolean = false
    var baseBitmap: Bitmap? = null
    // Tinted copies of baseBitmap, keyed by color.
    private val tintedCache = mutableMapOf<Int, Bitmap>()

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
     * Throws until baseBitmap is set. Each color is tinted once and then reused; setting a new
     * baseBitmap later leaves the copies already cached in place.
     */
    fun getTintedBitmap(color: Int) : Bitmap {
        val src = baseBitmap ?: throw IllegalStateException("baseBitmap not set")
        return tintedCache.getOrPut(color) { src.tint(color) }
    }


}
