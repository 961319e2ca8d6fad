/*
 * Image view for one puzzle piece. It holds the piece's index, its width and height in blocks, its
 * drag state, its on and off colors, and a per-color cache of tinted copies of its base bitmap.
 */
package com.melvilia.egplatform.game.puzzle_blox

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorInt

import com.melvilia.egplatform.extensions.tint

class EGPiece : ImageView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)

    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrSet,
        defStyleAttr
    )

    var baseBitmap: Bitmap? = null
    private val tintedCache = mutableMapOf<Int, Bitmap>()

    /**
     * Tints baseBitmap at most once per color and reuses the result. It throws
     * IllegalStateException if baseBitmap is null. Entries are keyed only by color, so replacing
     * baseBitmap leaves earlier tints in the cache.
     */
    fun getTintedBitmap(color: Int): Bitmap {
        val src = baseBitmap ?: error("baseBitmap not set")
        return tintedCache.getOrPut(color) { src.tint(color) }
    }

    var index = 0

    var numWide = 1
    var numHigh = 1

    var isDragging = false

    @ColorInt
    var onColor: Int = -1
    @ColorInt
    var offColor: Int = -1

    var pickupPoint = PointF(0f, 0f)

    var drawableName = "eg_pb_blank"
}
