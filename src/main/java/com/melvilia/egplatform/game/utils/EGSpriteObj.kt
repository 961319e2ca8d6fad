/*
 * Holds a bitmap sprite whose position is its top-left corner, plus visibility, fade, alpha and
 * movement fields. The edge and center setters turn a wanted edge or center into that corner by
 * subtracting the bitmap's size, and the getters add the size back.
 */
package com.melvilia.egplatform.game.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PointF

open class EGSpriteObj {

    var c: Context? = null

    /**
     * Must be assigned before any right, bottom or center accessor is used, or reading it throws.
     */
    lateinit var bitmap: Bitmap

    var isActive = false
    var isMoving = false
    var isHidden = false
    var fadeOut = false
    var fadeIn = false

    var position: PointF = PointF(0.0f, 0.0f)
    var zPosition: Float = 0.0f
    var moveStep: Float = 0.0f

    var alphaStep: Float = 5.0f

    var paint: Paint = Paint()

    var currentAlpha: Float = 255.0f
    var targetAlpha: Float = 255.0f

    var targetPos: PointF = PointF(0.0f, 0.0f)

    fun setLeft(x: Float) {
        position.x = x
    }

    fun setRight(x: Float) {
        position.x = x-bitmap.width
    }

    fun setTop(y: Float) {
        position.y = y
    }

    fun setBottom(y: Float) {
        position.y = y-bitmap.height
    }

    fun setCenterX(x: Float) {
        // E.g. width 40 and x 100 put position.x at 80.
        position.x = x-(bitmap.width*0.5f)
    }

    fun setCenterY(y: Float) {
        position.y = y-(bitmap.height*0.5f)
    }

    fun setCenter(point: PointF) {
        this.setCenterX(point.x)
        this.setCenterY(point.y)
    }

    fun left():Float {
        return position.x
    }

    fun right():Float {
        return position.x+bitmap.width
    }

    fun top():Float {
        return position.y
    }

    fun bottom():Float {
        return position.y+bitmap.height
    }

    fun center():PointF {
        val x = position.x+(bitmap.width*0.5f)
        val y = position.y+(bitmap.height*0.5f)
        return PointF(x, y)
    }
}
