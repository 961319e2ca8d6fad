/*
 * Loops an ImageView through sprite sheet frames, read left to right and then top to bottom,
 * setting a newly cropped bitmap on each update until stopped.
 */
package com.melvilia.egplatform.utils

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.view.animation.LinearInterpolator
import android.widget.ImageView

class EGSpriteSheetAnimator(
    private val imageView: ImageView,
    private val sheet: Bitmap,
    private val frameCount: Int,
    private val columns: Int,
    private val fps: Int = 60
) {
    private val frameWidth: Int = sheet.width / columns
    /**
     * Rows are frameCount divided by columns and rounded up, so 10 frames in 4 columns gives 3
     * rows.
     */
    private val frameHeight: Int = sheet.height / ((frameCount + columns - 1) / columns)

    private val animator = ValueAnimator.ofInt(0, frameCount).apply {
        duration = frameCount * 1000L / fps
        interpolator = LinearInterpolator()
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            // The animation runs up to frameCount so the last frame gets a full share of time, and
            // that end value is clamped back to the last index.
            val frame = (it.animatedValue as Int).coerceAtMost(frameCount - 1)
            val col = frame % columns
            val row = frame / columns
            imageView.setImageBitmap(Bitmap.createBitmap(sheet, col * frameWidth, row * frameHeight, frameWidth, frameHeight))
        }
    }

    fun start() { animator.start() }
    fun stop() { animator.cancel() }
}
