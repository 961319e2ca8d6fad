/*
 * A square tile cut from a picture and covered by a grey blank: init crops the tile by row and
 * column, then stacks the image under an opaque blank of the same size. The image starts hidden.
 */
package com.melvilia.egplatform.game.picture_pop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvilia.egplatform.extensions.isHidden

class EGPPPiece: ConstraintLayout {
    // MARK: - Properties
    var pieceView = ImageView(context)
    var blankView = View(context)

    // MARK: - Constructors
    constructor(context: Context) : super(context)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)

    // MARK: - Functions
    fun init(pieceSize: Int, picImage: Bitmap, row: Int, col: Int): EGPPPiece {
        this.id = View.generateViewId()
        blankView.id = View.generateViewId()
        pieceView.id = View.generateViewId()
        val containerParams = LayoutParams(pieceSize, pieceSize)
        layoutParams = containerParams
        blankView.layoutParams = LayoutParams(pieceSize, pieceSize)
        pieceView.layoutParams = LayoutParams(pieceSize, pieceSize)
        this.setBackgroundColor(Color.parseColor("#E1E1E1"))
        blankView.setBackgroundColor(Color.parseColor("#E1E1E1"))
        blankView.isHidden = false
        // Tags 1 and 2 tell the blank and image children apart.
        blankView.tag = 1

        val imagePiece = getImagePiece(picImage, pieceSize, row, col)
        pieceView.setImageDrawable(BitmapDrawable(resources, imagePiece))
        pieceView.isHidden = true
        pieceView.tag = 2

        this.addView(pieceView)
        // Added last, the blank draws over the image.
        this.addView(blankView)

        return this
    }

    private fun getImagePiece(picImage: Bitmap, pieceSize: Int, row: Int, col: Int): Bitmap {
        // Crops at col and row times pieceSize: pieceSize 100, row 1 and col 2 take the 100 by 100
        // square at x 200, y 100. A square past the bitmap's edge makes createBitmap throw.
        return Bitmap.createBitmap(picImage, col * pieceSize, row * pieceSize, pieceSize, pieceSize)
    }
}
