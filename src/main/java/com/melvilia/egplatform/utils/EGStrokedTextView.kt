/*
 * Outlines text by drawing it twice: first filled in the text color, then stroked in the stroke
 * color on top. onDraw swaps the paint style and text color between the passes. isDrawing makes
 * invalidate do nothing during that time, so the setTextColor calls inside onDraw don't schedule
 * another draw.
 */
package com.melvilia.egplatform.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.melvilia.egplatform.Global

class EGStrokedTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : TextView(context, attrs, defStyleAttr, defStyleRes) {
    private var isDrawing: Boolean = false
    /**
     * Defaults to the text color the view had when it was built.
     */
    private var _strokeColor: Int = currentTextColor
    private var _strokeWidth: Float = 5f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : this(context, attrs, defStyleAttr, 0)

    init {
        // The default width of 5 is scaled by Global.scale, so a scale of 2 gives 10.5 px.
        setStrokeWidth(_strokeWidth)
    }

    override fun invalidate() {
        if (isDrawing) {
            return
        }
        super.invalidate()
    }

    /**
     * Neither stroke setter invalidates, so a change shows only on the next redraw.
     */
    fun setStrokeColor(color: Int) {
        _strokeColor = color
    }

    private fun setStrokeWidth(width: Float) {
        val scale = Global.scale
        _strokeWidth = ((width * scale)) + 0.5f // + 0.5f for rounding
    }

    fun setStrokeWidth(unit: Int, width: Float) {
        _strokeWidth = TypedValue.applyDimension(unit, width, context.resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        if (_strokeWidth > 0) {
            isDrawing = true
            val paint = this.paint
            paint.style = Paint.Style.FILL
            super.onDraw(canvas)
            val textColor = currentTextColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = _strokeWidth
            setTextColor(_strokeColor)
            super.onDraw(canvas)
            // Restoring the color makes the next fill pass use the original text color.
            setTextColor(textColor)
            isDrawing = false
        } else {
            super.onDraw(canvas)
        }
    }

    companion object {
        private const val DEFAULT_STROKE_WIDTH = 5
    }
}
