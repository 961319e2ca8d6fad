/*
 * Adds a size fixed at construction by the tablet check (480 by 775 or 320 by 517 through
 * Global.getDP), plus mutable speed, target and frame fields.
 */
package com.melvilia.egplatform.game.block_out

import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGBOBorder : EGSpriteObj() {
    val width = if (Global.isTablet()) Global.getDP(480) else Global.getDP(320)
    val height = if (Global.isTablet()) Global.getDP(775) else Global.getDP(517)
    var xSpeed = 0f
    var xTarget = -1f
    var animFrame = 0
}
