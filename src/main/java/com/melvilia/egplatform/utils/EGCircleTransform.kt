/*
 * Picasso transformation that crops the centre square of a bitmap, draws it as a filled circle,
 * and can add a ring around the edge. The result is a new ARGB_8888 bitmap whose side is the
 * source's shorter side.
 */
package com.melvilia.egplatform.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

class EGCircleTransform(
    private val strokeWidth: Float = 0f,
    private val strokeColor: Int = Color.WHITE
) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        // For a 200×100 source, size is 100, x is 50 and y is 0, so the middle 100×100 square is
        // used.
        val size = Math.min(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val radius = size / 2f
        canvas.drawCircle(radius, radius, radius, paint)

        if (strokeWidth > 0f) {
            val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = strokeColor
                this.strokeWidth = this@EGCircleTransform.strokeWidth
            }
            // The ring's radius is reduced by half the stroke width so the whole stroke stays
            // inside the bitmap. For example, with size 100 and stroke 4 the radius is 50 − 2 =
            // 48.
            canvas.drawCircle(radius, radius, radius - this.strokeWidth / 2f, strokePaint)
        }

        return output
    }

    override fun key(): String {
        // Picasso caches results under this key, so including the stroke width and colour keeps
        // differently styled results separate.
        return "circle_with_optional_stroke_$strokeWidth$strokeColor"
    }
}
