/*
 * Holds display state for a textured object: a centre position, the size used for edge
 * calculations, and current values, targets and speeds for position, alpha, scale and rotation.
 * The edge setters and getters convert between edges and the centre using half of origWidth or
 * origHeight, ignoring scale and rotation.
 */
package com.melvilia.egplatform.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF

open class EGTextureObj {
    var c: Context? = null
    var origWidth = 0f
    var origHeight = 0f

    var hasAlpha = true
    var isHidden = true
    var isFading = false
    var isActive = false
    var texture = -1
    var name = ""

    /**
     * position is the centre point, and the setters change this PointF in place rather than
     * replacing it.
     */
    var position = PointF(0.0F,0.0F)
    var targetPos = PointF(0.0F, 0.0F)
    var speed = PointF(0.0F, 0.0F)

    var alpha = 1.0f
    var targetAlpha = 1.0f
    var alphaSpeed = 0f

    var zPosition = 0f
    var scale = 1.0f
    var targetScale = 1.0f
    var scaleSpeed = 0f

    var rotation = 0.0f
    var targetRotation = 0.0f
    var rotSpeed = 0f

    /**
     * Reading bitmap before it has been assigned throws UninitializedPropertyAccessException.
     */
    lateinit	var bitmap: Bitmap

    /**
     * Example: with origWidth 100, setLeft(20) puts position.x at 70, so left() returns 20 again.
     */
    fun setLeft(x: Float) {
        position.x = x + (origWidth * 0.5f)
    }

    fun setRight(x: Float) {
        position.x = x - (origWidth * 0.5f)
    }

    fun setTop(y: Float) {
        position.y = y + (origHeight * 0.5f)
    }

    fun setBottom(y: Float) {
        position.y = y - (origHeight * 0.5f)
    }

    fun setCenterX(x: Float) {
        position.x = x
    }

    fun setCenterY(y: Float) {
        position.y = y
    }

    fun setCenter(point: PointF) {
        setCenterX(point.x)
        setCenterY(point.y)
    }
    fun left(): Float {
        return (position.x - (origWidth * 0.5f))
    }

    fun right(): Float {
        return (position.x + (origWidth * 0.5f))
    }

    fun top(): Float {
        return (position.y - (origHeight * 0.5f))
    }

    fun bottom(): Float {
        return (position.y + (origHeight * 0.5f))
    }

    fun center(): PointF {
        // A new PointF is returned, so changing the result does not move the object.
        return PointF(position.x, position.y)
    }
}
