/*
 * Holds the state of one mini-golf sprite on top of EGSpriteObj: its ObjectType, an optional Box2D
 * body, rotation and swing values, frame counters, the start and end points of a move, a shadow
 * bitmap and a velocity. calculateDistance reads currentFrame, totalFrames, startPos, endPos and
 * easeType, so those fields must be set before it is called.
 */
package com.melvilia.egplatform.game.mini_golf

import android.graphics.Bitmap
import android.graphics.PointF
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGMGSprite : EGSpriteObj()
{
    var type = EGMiniGolf.ObjectType.None
    var body: Body? = null
    var angle = 0f
    var isRotating = false
    var rotationSpeed = 0f
    var isSwinging = false
    var isDraggingDown = false
    val startAngle = 180f
    var lastAngle = 180f
    var lastDragDistance = 0f
    /**
     * Worked out once for each sprite when it is built, through Global.getDP.
     */
    val maxPower = Global.getDP(80)
    var animAccumulator = 0f
    var currentFrame = 0
    var totalFrames = 0
    var isSkipping = false
    var isMover = false
    var wait = 0
    var minPos = PointF(0f, 0f)
    var maxPos = PointF(0f, 0f)
    var startPos = PointF(0f, 0f)
    var endPos = PointF(0f, 0f)
    var animXDir = 0
    var animYDir = 0
    var easeType = EaseType.Linear
    var shadow: Bitmap? = null
    var vel = Vector2(0f, 0f)
    var hitCount = 0


    //
    // Calculate the position between start and end for the current frame on the given axes,
    // applying the easing effect.
    //
    fun calculateDistance(animX: Boolean, animY: Boolean): PointF
    {
        var x: Float
        var y: Float

        // Each branch starts from center(), so an axis whose flag is false keeps its current
        // coordinate and only the flagged axes move.
        when (easeType)
        {
            EaseType.EaseIn ->
            {
                // Float division, so a totalFrames of zero gives NaN or infinity here rather than
                // an exception.
                var t = currentFrame.toFloat() / totalFrames
                t = 1 - t
                // Smoothstep, 3t² − 2t³, applied to the reversed progress; the 1 - easedT below
                // flips it forward again.
                val easedT = t * t * (3 - 2 * t)

                x = center().x
                y = center().y
                if (animX) x = startPos.x + (endPos.x - startPos.x) * (1 - easedT)
                if (animY) y = startPos.y + (endPos.y - startPos.y) * (1 - easedT)
            }

            EaseType.EaseOut ->
            {
                val t = currentFrame.toFloat() / totalFrames
                // For currentFrame 1 of 4: t = 0.25 and easedT = 0.0625 × 2.5 = 0.15625, so a move
                // from x 0 to 100 lands at 15.625.
                val easedT = t * t * (3 - 2 * t)

                x = center().x
                y = center().y
                if (animX) x = startPos.x + (endPos.x - startPos.x) * easedT
                if (animY) y = startPos.y + (endPos.y - startPos.y) * easedT
            }

            else ->
            {
                // Straight-line progress: frame 1 of 4 on a move from x 0 to 100 gives x = 25.
                val t = currentFrame.toFloat() / totalFrames
                x = center().x
                y = center().y
                if (animX) x = startPos.x + (endPos.x - startPos.x) * t
                if (animY) y = startPos.y + (endPos.y - startPos.y) * t
            }
        }

        return PointF(x, y)
    }


    /**
     * Picks the branch of calculateDistance; a new sprite starts as Linear.
     */
    enum class EaseType
    {
        Linear,
        EaseIn,
        EaseOut
    }
}
