/*
 * Maps the 8 by 8 board, with rows and columns numbered 1 to 8, to playable squares, layout
 * positions and a flat index. It also finds the active piece on a square by its tag. Cell size
 * comes only from the layout's width.
 */
package com.melvilia.egplatform.game.checkers

import android.graphics.PointF
import android.util.SizeF

import androidx.constraintlayout.widget.ConstraintLayout

class EGCheckers {

    val gridSize = 8
    val checkerTag = 100
    val fadedCheckerTag = 200
    val timeStart = 50000

    private fun isEven(numToCheck: Int): Boolean {
        return numToCheck % 2 == 0
    }

    enum class Direction {
        TopLeft, TopRight, BotRight, BotLeft
    }

    fun isValidGridLoc(row: Int, col: Int): Boolean {
        // Playable squares have row and column of opposite parity: (1,2) passes, but (1,1) fails.
        return row >= 1 && row <= gridSize && col >= 1 && col <= gridSize && (!isEven(row) && isEven(col) || isEven(row) && !isEven(col))
    }

    fun getRowMoveDir(player: Int, row: Int): Int {
        // Edge rows ignore the player: row 1 gives 1 and row 8 gives -1. On other rows, players 3
        // and 4 give 0, player 2 gives 1 and any other player gives -1.
        when (row) {
            1 -> return 1
            gridSize -> return -1
            else -> when (player) {
                3, 4 -> return 0
                2 -> return 1
            }
        }
        return -1
    }

    fun getColMoveDir(col: Int): Int {
        return when (col) {
            1 -> 1
            gridSize -> -1
            else -> 0
        }
    }

    /**
     * Get physical screen pos from grid pos.
     * @return Returns the x, y position of the center of the grid cell in the layout.
     */
    fun getCheckerPos(row: Int, col: Int, layout: ConstraintLayout): PointF {
        val gridSize = getGridSize(layout)
        // With an 800 px wide layout each cell is 100, so (1,2) centres at (150, 50).
        return PointF(col * gridSize - gridSize * 0.5f, row * gridSize - gridSize * 0.5f)
    }

    fun getCheckerFromRow(row: Int, col: Int, checkers: List<EGCheckerPiece>): Int {
        checkers.forEach {checker ->
            if (checker.isActive && checker.row == row && checker.col == col) {
                // Throws if a matching piece's tag is not an Int.
                return checker.tag as Int
            }
        }
        return -1 // Piece is not there
    }

    private fun getGridSize(layout: ConstraintLayout): Float {
        return layout.width.toFloat() / gridSize.toFloat()
    }

    fun getCheckerSize(layout: ConstraintLayout): SizeF {
        return SizeF(getGridSize(layout), getGridSize(layout))
    }

    fun getPosFromRow(row: Int, col: Int): Int {
        // Gives a 0-based row-major index: (1,1) is 0, (1,8) is 7 and (2,1) is 8.
        return gridSize * row - (gridSize - (col - 1))
    }
}
