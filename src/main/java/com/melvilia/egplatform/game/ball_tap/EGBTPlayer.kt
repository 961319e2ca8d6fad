/*
 * Holds the player's mutable state on top of EGSpriteObj: gravity starts at zero and fallSpeed
 * starts at 12.5.
 */
package com.melvilia.egplatform.game.ball_tap

import android.graphics.Bitmap
import android.graphics.Color
import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGBTPlayer: EGSpriteObj() {
    var gravity: Float = 0f
    var fallSpeed: Float = 12.5f
    var trails: MutableList<Bitmap> = mutableListOf()
    var hexColor: Int = Color.BLACK
}
