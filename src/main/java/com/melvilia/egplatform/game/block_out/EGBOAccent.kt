package com.melvilia.egplatform.game.block_out

import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGBOAccent : EGSpriteObj() {
    /**
     * Direction on each axis, ±1; the surface flips them when the accent meets the screen edges.
     */
    var dx = -1f
    var dy = -1f
    /**
     * A per-frame step at 60 fps; each accent moves at a fraction of it.
     */
    var startSpeed = Global.getDP(1).toFloat()
    var moveSpeed = 0f
}
