package com.melvilia.egplatform.game.block_out

import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGBOBlock : EGSpriteObj() {
    /**
     * The order matches the level file's block ids 0 to 5 (EGBlockOut.getBlockTypeFromInt).
     */
    enum class Category {
        OneHit, TwoHit, ThreeHit, Solid, Logo, Bomb
    }

    var type = Category.OneHit
    /**
     * Grid slot: pool rows count up from the pool's first row, top rows from the top section's first
     * row.
     */
    var row = 0
    var col = 0
    var hitCount = 0
    var points = 0
}
