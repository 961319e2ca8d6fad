/*
 * Callbacks a tile sends its host: on touch down, each move, and release or cancel.
 */
package com.melvilia.egplatform.game.floword

import android.graphics.PointF

interface EGFlowordTileInterface {
    fun tappedObject(who: EGFlowordTile, where: PointF)

    fun movedObject(who: EGFlowordTile, where: PointF)

    fun droppedObject(who: EGFlowordTile, where: PointF)
}
