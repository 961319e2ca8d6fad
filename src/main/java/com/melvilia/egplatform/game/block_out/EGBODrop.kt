/*
 * Extends the sprite with a pickup Category, a direction pair, time counters and speeds stored as
 * getDP values times 60.
 */
package com.melvilia.egplatform.game.block_out

import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGBODrop : EGSpriteObj() {
    enum class Category {
        Points,
        Life,
        BigPaddle,
        PowerBall,
        Missile,
        LoseLife,
        SmallPaddle,
        ExtraBall,
        DoublePoints,
        TriplePoints,
        Slow
    }

    var gravity = 0F
    var type = Category.Points
    var dx = -1f
    var dy = 1f
    val upSpeed = Global.getDP(6) * 60f
    val downSpeed = Global.getDP(2) * 60f
    /**
     * Multiplying a speed by this 1/60 step gives back its getDP value, for example getDP(6) for
     * upSpeed.
     */
    val interval: Float = 1f / 60f
    var time: Double = 0.0
    var yCounter: Float = 0F
}
