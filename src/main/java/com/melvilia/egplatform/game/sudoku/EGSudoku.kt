/*
 * Finds every complete filling of a 9x9 grid of Square values by depth-first backtracking.
 * findAllSolutions takes the first empty square in row-major order, tries marks 1 to 9 that pass
 * canTryMark, and recurses on a copy of the grid with that mark placed. canTryMark checks the
 * candidate against the row, the column and the 3x3 box, passing each check as a function
 * reference. Each full grid goes to the caller's callback, and a false return sets a shared stop
 * flag that ends all pending loops. The class also holds fixed tables of cell indexes 0 to 80,
 * where index = row * 9 + col.
 */
package com.melvilia.egplatform.game.sudoku

import kotlin.reflect.KFunction3

class EGSudoku {

    /**
     * The input grid is never changed, since each branch works on its own copy. If the grid starts
     * with no empty square, the callback runs once with the input itself. The callback returns
     * true to keep searching.
     */
    fun findAllSolutions(s: List<List<Square>>, processAndContinue: (List<List<Square>>) -> Boolean) {
        // Captured by the local function, so one false from the callback is seen by every loop
        // still on the call stack.
        var stop = false
        // Holds the recursive step so the local function can call itself through it
        var recursiveCall: (List<List<Square>>) -> Unit = { }

        fun findSolutionsUntilStop(s: List<List<Square>>) {
            val (row, col) = findEmptySquare(s)
            if (row == -1 || col == -1) {
                stop = !processAndContinue(s)
                return
            }
            // If no mark fits, the loop ends and this call returns, which backtracks to the
            // caller's next candidate mark.
            for (mark in 1..9) {
                // Checked before each try, so after stop is set every level unwinds without trying
                // further marks.
                if (stop) break
                if (canTryMark(mark, row, col, s)) {
                    // A fresh copy per try keeps the sibling branches free of this mark.
                    val updatedSudoku = s.copySudoku(mark, row, col)
                    recursiveCall(updatedSudoku)
                }
            }
        }
        // Must be assigned before the first call, or recursiveCall would still be the empty lambda
        // and the search would end after one level.
        recursiveCall = ::findSolutionsUntilStop
        findSolutionsUntilStop(s)
    }

    /**
     * Cell indexes grouped in rings around the centre cell 40, with a value that rises by 50 per
     * ring. For example, 30 is row 3, col 3 in the first ring (50), and 0 is a corner in the outer
     * ring (200). The groups hold 1 + 8 + 16 + 24 + 32 = 81 cells.
     */
    val centerOut = arrayListOf<Pair<Int, Long>>(
        40 to 0L,
        30 to 50L, 31 to 50L, 32 to 50L, 39 to 50L, 41 to 50L, 48 to 50L, 49 to 50L, 50 to 50L,
        20 to 100L, 21 to 100L, 22 to 100L, 23 to 100L, 24 to 100L, 29 to 100L, 33 to 100L, 38 to 100L, 42 to 100L, 47 to 100L, 51 to 100L, 56 to 100L, 57 to 100L, 58 to 100L, 59 to 100L, 60 to 100L,
        10 to 150L, 11 to 150L, 12 to 150L, 13 to 150L, 14 to 150L, 15 to 150L, 16 to 150L, 19 to 150L, 25 to 150L, 28 to 150L, 34 to 150L, 37 to 150L, 43 to 150L, 46 to 150L, 52 to 150L, 55 to 150L, 61 to 150L, 64 to 150L, 65 to 150L, 66 to 150L, 67 to 150L, 68 to 150L, 69 to 150L, 70 to 150L,
        0 to 200L, 1 to 200L, 2 to 200L, 3 to 200L, 4 to 200L, 5 to 200L, 6 to 200L, 7 to 200L, 8 to 200L, 9 to 200L, 17 to 200L, 18 to 200L, 26 to 200L, 27 to 200L, 35 to 200L, 36 to 200L, 44 to 200L, 45 to 200L, 53 to 200L, 54 to 200L, 62 to 200L, 63 to 200L, 71 to 200L, 72 to 200L, 73 to 200L, 74 to 200L, 75 to 200L, 76 to 200L, 77 to 200L, 78 to 200L, 79 to 200L, 80 to 200L
    )

    /**
     * A clockwise spiral from cell 0 inward to cell 40, with the value rising by 10 per step from
     * 20 to 820 over all 81 cells.
     */
    val spiral = arrayListOf(
        0 to 20L,    1 to 30L,    2 to 40L,    3 to 50L,    4 to 60L,    5 to 70L,    6 to 80L,    7 to 90L,    8 to 100L,
        17 to 110L,  26 to 120L,  35 to 130L,  44 to 140L,  53 to 150L,  62 to 160L,  71 to 170L,  80 to 180L,
        79 to 190L,  78 to 200L,  77 to 210L,  76 to 220L,  75 to 230L,  74 to 240L,  73 to 250L,  72 to 260L,
        63 to 270L,  54 to 280L,  45 to 290L,  36 to 300L,  27 to 310L,  18 to 320L,  9 to 330L,
        10 to 340L,  11 to 350L,  12 to 360L,  13 to 370L,  14 to 380L,  15 to 390L,  16 to 400L,
        25 to 410L,  34 to 420L,  43 to 430L,  52 to 440L,  61 to 450L,  70 to 460L,
        69 to 470L,  68 to 480L,  67 to 490L,  66 to 500L,  65 to 510L,  64 to 520L,
        55 to 530L,  46 to 540L,  37 to 550L,  28 to 560L,  19 to 570L,
        20 to 580L,  21 to 590L,  22 to 600L,  23 to 610L,  24 to 620L,
        33 to 630L,  42 to 640L,  51 to 650L,  60 to 660L,
        59 to 670L,  58 to 680L,  57 to 690L,  56 to 700L,
        47 to 710L,  38 to 720L,  29 to 730L,
        30 to 740L,  31 to 750L,  32 to 760L,
        41 to 770L,  50 to 780L,
        49 to 790L,  48 to 800L,
        39 to 810L,
        40 to 820L
    )

    /**
     * Cells ordered by anti-diagonal, with value 20 * (row + col). For example, cell 10 is row 1,
     * col 1, so its value is 40, and cell 80 gets 320.
     */
    val diagonal = arrayListOf(
        0 to 0L,    1 to 20L,    9 to 20L,    2 to 40L,    10 to 40L,   18 to 40L,   3 to 60L,    11 to 60L,   19 to 60L,   27 to 60L,   4 to 80L,    12 to 80L,   20 to 80L,   28 to 80L,   36 to 80L,
        5 to 100L,  13 to 100L,  21 to 100L,  29 to 100L,  37 to 100L,  45 to 100L,  6 to 120L,   14 to 120L,  22 to 120L,  30 to 120L,  38 to 120L,  46 to 120L,  54 to 120L,  7 to 140L,   15 to 140L,  23 to 140L,  31 to 140L,  39 to 140L,  47 to 140L,  55 to 140L,  63 to 140L,  8 to 160L,   16 to 160L,  24 to 160L,  32 to 160L,  40 to 160L,  48 to 160L,  56 to 160L,  64 to 160L,  72 to 160L,  17 to 180L,  25 to 180L,  33 to 180L,  41 to 180L,  49 to 180L,  57 to 180L,  65 to 180L,  73 to 180L,
        26 to 200L, 34 to 200L, 42 to 200L, 50 to 200L, 58 to 200L, 66 to 200L, 74 to 200L, 35 to 220L, 43 to 220L, 51 to 220L, 59 to 220L, 67 to 220L, 75 to 220L, 44 to 240L, 52 to 240L, 60 to 240L, 68 to 240L, 76 to 240L, 53 to 260L, 61 to 260L, 69 to 260L, 77 to 260L, 62 to 280L, 70 to 280L, 78 to 280L, 71 to 300L, 79 to 300L, 80 to 320L
    )

    /**
     * Set r holds indexes r * 9 to r * 9 + 8.
     */
    val rowIndexes = arrayOf(
        setOf( 0, 1, 2, 3, 4, 5, 6, 7, 8 ),
        setOf( 9, 10, 11, 12, 13, 14, 15, 16, 17 ),
        setOf( 18, 19, 20, 21, 22, 23, 24, 25, 26 ),
        setOf( 27, 28, 29, 30, 31, 32, 33, 34, 35 ),
        setOf( 36, 37, 38, 39, 40, 41, 42, 43, 44 ),
        setOf( 45, 46, 47, 48, 49, 50, 51, 52, 53 ),
        setOf( 54, 55, 56, 57, 58, 59, 60, 61, 62 ),
        setOf( 63, 64, 65, 66, 67, 68, 69, 70, 71 ),
        setOf( 72, 73, 74, 75, 76, 77, 78, 79, 80 )
    )

    /**
     * Set c holds c, c + 9, and so on up to c + 72.
     */
    val colIndexes = arrayOf(
        setOf( 0, 9, 18, 27, 36, 45, 54, 63, 72 ),
        setOf( 1, 10, 19, 28, 37, 46, 55, 64, 73 ),
        setOf( 2, 11, 20, 29, 38, 47, 56, 65, 74 ),
        setOf( 3, 12, 21, 30, 39, 48, 57, 66, 75 ),
        setOf( 4, 13, 22, 31, 40, 49, 58, 67, 76 ),
        setOf( 5, 14, 23, 32, 41, 50, 59, 68, 77 ),
        setOf( 6, 15, 24, 33, 42, 51, 60, 69, 78 ),
        setOf( 7, 16, 25, 34, 43, 52, 61, 70, 79 ),
        setOf( 8, 17, 26, 35, 44, 53, 62, 71, 80 )
    )

    /**
     * Block b starts at row (b / 3) * 3, col (b % 3) * 3. For example, block 4 starts at cell 30.
     */
    val blockIndexes = arrayOf(
        setOf( 0, 1, 2, 9, 10, 11, 18, 19, 20 ),
        setOf( 3, 4, 5, 12, 13, 14, 21, 22, 23 ),
        setOf( 6, 7, 8, 15, 16, 17, 24, 25, 26 ),
        setOf( 27, 28, 29, 36, 37, 38, 45, 46, 47 ),
        setOf( 30, 31, 32, 39, 40, 41, 48, 49, 50 ),
        setOf( 33, 34, 35, 42, 43, 44, 51, 52, 53 ),
        setOf( 54, 55, 56, 63, 64, 65, 72, 73, 74 ),
        setOf( 57, 58, 59, 66, 67, 68, 75, 76, 77 ),
        setOf( 60, 61, 62, 69, 70, 71, 78, 79, 80 )
    )

    /**
     * Only the outer list and the changed row are new lists. The other rows are shared with the
     * original, which holds up because no step ever mutates a row in place.
     */
    private fun List<List<Square>>.copySudoku(mark: Int, row: Int, col: Int): List<List<Square>> {
        val sudokuCopy = this.toMutableList()

        // Apply the modification to a copy of the sudoku
        val newRow = sudokuCopy[row].toMutableList()
        newRow[col] = Square.Marked(Mark(mark))
        sudokuCopy[row] = newRow

        return sudokuCopy
    }

    private fun findEmptySquare(s: List<List<Square>>): Pair<Int, Int> {
        // Row-major scan, so squares are filled left to right and top to bottom.
        for (row in s.indices) for (col in s[row].indices)
            if (s[row][col] is Square.Empty) return row to col
        return -1 to -1
    }

    /**
     * Short-circuits, so the column and box checks run only when the row has no such mark.
     */
    private fun canTryMark(mark: Int, row: Int, col: Int, s: List<List<Square>>) =
        !doesSudokuContainMark(s, mark, row, ::doesSudokuContainMarkInRow) &&
        !doesSudokuContainMark(s, mark, col, ::doesSudokuContainMarkInColumn) &&
        !doesSudokuContainMarkWithPair(s, mark, row to col, ::doesSudokuContainMarkIn3x3Box)

    private fun doesSudokuContainMarkInRow(s: List<List<Square>>, mark: Int, row: Int): Boolean {
        for (square in s[row]) if (square is Square.Marked && square.mark.value == mark) return true
        return false
    }

    private fun doesSudokuContainMarkInColumn(s: List<List<Square>>, mark: Int, col: Int): Boolean {
        for (row in s) if (row[col] is Square.Marked && row[col].isMarkedWithValue(mark)) return true
        return false
    }

    private fun doesSudokuContainMarkIn3x3Box(s: List<List<Square>>, mark: Int, coordinates: Pair<Int, Int>): Boolean {
        val (row, col) = coordinates
        // Integer division snaps to the box start: row 5 gives 5 / 3 * 3 = 3, so rows 3..5 are
        // scanned.
        val boxMinRow = row / 3 * 3
        val boxMaxRow = boxMinRow + 2
        val boxMinCol = col / 3 * 3
        val boxMaxCol = boxMinCol + 2
        for (r in boxMinRow..boxMaxRow) for(c in boxMinCol..boxMaxCol)
            if (s[r][c] is Square.Marked && s[r][c].isMarkedWithValue(mark)) return true
        return false
    }

    /**
     * A separate dispatcher because the box check needs both coordinates as a Pair, unlike the row
     * and column checks that take one Int.
     */
    private fun doesSudokuContainMarkWithPair(
        s: List<List<Square>>,
        mark: Int,
        arg: Pair<Int, Int>,
        containsMark: KFunction3<List<List<Square>>, Int, Pair<Int, Int>, Boolean>
    ): Boolean = containsMark(s, mark, arg)

    private fun doesSudokuContainMark(
        s: List<List<Square>>,
        mark: Int,
        arg: Int,
        containsMark: (List<List<Square>>, Int, Int) -> Boolean
    ): Boolean = containsMark(s, mark, arg)
}
