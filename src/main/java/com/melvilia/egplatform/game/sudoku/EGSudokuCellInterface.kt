/*
 * Receives the tapped cell when a cell's transparent button is clicked.
 */
package com.melvilia.egplatform.game.sudoku

interface EGSudokuCellInterface {
    fun tappedCell(cell: EGSudokuCell)
}
