/*
 * Shared setup for the blocks puzzle: five paired on and off colors, the block count of each of 34
 * pieces, a scale for shrunken pieces that depends on the device, and a column lookup for grid
 * positions.
 */
package com.melvilia.egplatform.game.puzzle_blox

import androidx.core.graphics.toColorInt

import com.melvilia.egplatform.Global

class EGPuzzleBlox {
    /**
     * Indexed in step with offColors, which holds a darker counterpart at each position.
     */
    val onColors = arrayOf(
        "#B30000".toColorInt(),
        "#004CB3".toColorInt(),
        "#08B300".toColorInt(),
        "#A800B3".toColorInt(),
        "#D4D700".toColorInt()
    )

    val offColors = arrayOf(
        "#440000".toColorInt(),
        "#000044".toColorInt(),
        "#024400".toColorInt(),
        "#320044".toColorInt(),
        "#443E00".toColorInt()
    )

    val numPieces = 34

    /**
     * Indices 0 to 33 cover numPieces. Any other index, including a negative one, falls to the
     * default of 5 blocks.
     */
    fun getNumBlocksForPiece(index: Int): Int {
        return when (index) {
            0 -> 1
            1 -> 2
            2 -> 2
            3 -> 3
            4 -> 3
            5 -> 3
            6 -> 3
            7 -> 3
            8 -> 3
            9 -> 5
            10 -> 4
            11 -> 4
            12 -> 4
            13 -> 4
            14 -> 4
            15 -> 4
            16 -> 4
            17 -> 4
            18 -> 4
            19 -> 4
            20 -> 4
            21 -> 4
            22 -> 4
            23 -> 4
            24 -> 4
            25 -> 6
            26 -> 6
            27 -> 9
            28 -> 5
            29 -> 5
            30 -> 5
            31 -> 5
            32 -> 5
            33 -> 5
            else -> 5
        }
    }

    /**
     * Read once, when the instance is built, so it follows Global.isTablet as it was at that
     * moment.
     */
    val smallScale = if (Global.isTablet) 0.45f else 0.55f

    /**
     * Treats positions as rows of 10 and returns a 1-based column: 23 gives 3 + 1 = 4, and 9 gives
     * 10. A negative position gives zero or less, because Kotlin's % keeps the dividend's sign.
     */
    fun getColFromGridPos(gridPos: Int): Int {
        return (gridPos % 10) + 1
    }
}
