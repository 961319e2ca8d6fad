/*
 * Mutable state for one ball-tap obstacle, built on EGSpriteObj. It has no methods of its own, so
 * all of its behaviour lives in the code that reads and writes these fields.
 */
package com.melvilia.egplatform.game.ball_tap

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGBTObstacle: EGSpriteObj() {
    var type: EGBallTap.ObstacleType = EGBallTap.ObstacleType.None

    var rect: RectF = RectF(0f,0f,0f,0f)
    var height: Float = 0f
    var dir: Float = 1f
    var hexColor: Int = Color.BLACK
    var completed: Boolean = false
    var frame: Int = 0
    var row: Int = -1
    var col: Int = -1
    var counter: Int = 0
    var delayInFrames: Int = 0
    var isLeft: Boolean = false
    var angle: Float = 0f
    var xSpeed: Float = 0f
    var ySpeed: Float = 0f
    var scoreAdded: Boolean = false
    var maxFrames: Int = 0
    var speed: Float = 0f
    var rotatedMatrix: Matrix = Matrix()
    var lineColors: MutableList<Int> = mutableListOf<Int>()

    /**
     * A nullable link to a second obstacle of the same class, so that one obstacle can carry
     * another.
     */
    var subObj: EGBTObstacle? = null
}
