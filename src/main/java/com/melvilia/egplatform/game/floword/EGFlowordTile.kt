/*
 * Turns touches on this tile into drag callbacks to its context when that context implements
 * EGFlowordTileInterface; otherwise the touches are consumed and ignored. On down it stores the
 * finger's offset from the tile's centre and reports the centre itself. On move, up or cancel it
 * reports the finger's position in the parent's coordinates minus that offset, so a host that
 * centres the tile on that point keeps it from jumping under the finger.
 */
package com.melvilia.egplatform.game.floword

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.ImageView

class EGFlowordTile(context: Context) : ImageView(context), OnTouchListener {
    var startX = 0f
    var startY = 0f
    var deltaX = 0f
    var deltaY = 0f
    var wordPos = -1
    var startPos = -1
    var whichLetter = ""
    var correctPos = -1
    var startRot = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var moveX: Float = x + event.x
        var moveY: Float = y + event.y
        val centX: Float = x + width * 0.5f
        val centY: Float = y + height * 0.5f
        val tapAdjusted = PointF(centX, centY)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                deltaX = moveX - tapAdjusted.x
                deltaY = moveY - tapAdjusted.y
                if (context is EGFlowordTileInterface) {
                    (context as EGFlowordTileInterface).tappedObject(this, tapAdjusted)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                moveX -= deltaX
                moveY -= deltaY
                if (context is EGFlowordTileInterface) {
                    (context as EGFlowordTileInterface).movedObject(this, PointF(moveX, moveY))
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                moveX -= deltaX
                moveY -= deltaY
                if (context is EGFlowordTileInterface) {
                    (context as EGFlowordTileInterface).droppedObject(this, PointF(moveX, moveY))
                }
            }
        }
        // Returning true claims the whole gesture, so move and up events keep arriving after down.
        return true
    }
}
