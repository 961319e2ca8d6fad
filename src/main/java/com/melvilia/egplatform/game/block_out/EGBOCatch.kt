/*
 * Adds scale and start-position fields and a lateinit start bitmap that must be set before it is
 * read.
 */
package com.melvilia.egplatform.game.block_out

import android.graphics.Bitmap
import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGBOCatch : EGSpriteObj() {
    lateinit var startBitmap: Bitmap
    var scalePct = 0F
    var scaleStep = 0F
    var startX = 0F
}
