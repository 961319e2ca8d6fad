/*
 * Produces new bitmaps from a source bitmap: mirrored copies along either axis, and a tinted copy
 * that keeps the source's shape.
 */
package com.melvilia.egplatform.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

fun Bitmap.flipHorizontally(): Bitmap {
    val matrix = Matrix()
    // Scaling x by -1 about the center mirrors the image in place, and createBitmap with filtering
    // on returns a new bitmap.
    matrix.postScale(
        -1f,
        1f,
        this.width / 2f,
        this.height / 2f
    )
    val flippedBitmap =
        Bitmap.createBitmap(
            this,
            0,
            0,
            this.width,
            this.height,
            matrix,
            true
        )
    return flippedBitmap
}

fun Bitmap.flipVertically(): Bitmap {
    val matrix = Matrix()
    // Same as the horizontal flip, with y negated instead.
    matrix.postScale(
        1f,
        -1f,
        this.width / 2f,
        this.height / 2f
    )
    val flippedBitmap =
        Bitmap.createBitmap(
            this,
            0,
            0,
            this.width,
            this.height,
            matrix,
            true
        )
    return flippedBitmap
}

fun Bitmap.tint(tintColor: Int): Bitmap {
    val tintedBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(tintedBitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val dstRect = Rect(0, 0, this.width, this.height)
    // The black backdrop fills transparent areas for the overlay pass, and the DST_IN pass below
    // removes it again.
    canvas.drawColor(Color.BLACK)
    paint.xfermode = null
    canvas.drawBitmap(this, null, dstRect, paint)
    paint.color = tintColor
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
    canvas.drawRect(dstRect, paint)
    // DST_IN keeps the canvas only where the source has alpha: a fully transparent source pixel
    // becomes transparent, and a half-opaque one keeps half.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    canvas.drawBitmap(this, null, dstRect, paint)
    paint.xfermode = null
    return tintedBitmap
}
