/*
 * Callbacks for a piece's tap, proposed drag position and release.
 */
package com.melvilia.egplatform.game.park_out

import android.graphics.PointF

interface EGPOObjectInterface {
    fun tappedObject(obj: EGPOObject, point: PointF)
    fun droppedObject(obj: EGPOObject)
    fun movedObject(obj: EGPOObject, newX: Float, newY: Float)
}
