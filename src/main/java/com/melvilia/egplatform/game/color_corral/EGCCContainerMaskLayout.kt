package com.melvilia.egplatform.game.color_corral

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

class EGCCContainerMaskLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Stays null until a mask is set; until then children draw unmasked.
     */
    private var maskBitmap: Bitmap? = null
    /**
     * DST_IN keeps drawn content only where the mask is opaque, scaling its alpha by the mask's
     * alpha.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Set the PorterDuffXfermode to DST_IN
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    init {
        // Enable custom drawing.
        setWillNotDraw(false)
        // Make sure we're using a hardware-accelerated layer so our offscreen buffer exists.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    fun setMaskDrawable(maskDrawable: Drawable) {
        // Convert the provided drawable to a bitmap spanning our view's dimensions.
        if (width > 0 && height > 0) {
            maskBitmap = drawableToBitmap(maskDrawable, width, height)
            invalidate()
        } else {
            // If not laid out yet, try again later.
            post { setMaskDrawable(maskDrawable) }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Save a layer so that everything drawn after this point can be composited
        // with our mask when we restore.
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        
        // Let the ViewGroup and its children draw normally; nothing changes there.
        super.dispatchDraw(canvas)
        
        // Now draw the mask image. With the PorterDuff mode DST_IN, when restored,
        // only those parts of the drawn content where the mask drawable is
        // non-transparent will be visible.
        maskBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, maskPaint)
        }
        
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rescale the mask bitmap if our size has changed.
        maskBitmap?.let {
            // Rescales the previous bitmap instead of redrawing the drawable, so growing a 100×100
            // mask to 200×200 upscales it.
            maskBitmap = Bitmap.createScaledBitmap(it, w, h, true)
        }
    }

    private fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The drawable is stretched to the full view bounds, ignoring its aspect ratio.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
}
