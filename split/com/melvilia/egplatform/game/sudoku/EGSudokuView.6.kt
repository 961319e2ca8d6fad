package com.melvilia.egplatform.game.sudoku

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.core.graphics.toColorInt
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.ui.EGColor
import java.util.Locale
import org.json.JSONArray

class EGSudokuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : EGGameBaseView(context, attrs, defStyle), EGGameConfigurable, EGSudokuCellInterface, EGCVInterface, EGSSVInterface, EGEVInterface{

    private lateinit var binding: EgSudokuViewBinding

    private var cells = listOf<EGSudokuCell>()

    private val gridSize: Int
    private var selectedCell: Int = 0

    private var difficulty: Int = 0
    private var selectedTheme: Int = 0
    private lateinit var numCounts: List<Int>

    private lateinit var borderColors: JSONArray
    private lateinit var selectedColors: JSONArray
    private lateinit var tileColors: JSONArray
    private lateinit var seedBoard: MutableList<MutableList<Int>>

    // Hide the button of every number that is already placed nine times
    fun hideNumbers() {
        // Index n holds the count for number n+1, so numCounts[0] drives but1. The button is only
        // made invisible through alpha.
        if (numCounts[0] == 9) {
            binding.but1.isEnabled = true
            binding.but1.alpha = 0f
        }
        if (numCounts[1] == 9) {
            binding.but2.isEnabled = true
            binding.but2.alpha = 0f
        }
        if (numCounts[2] == 9) {
            binding.but3.isEnabled = true
            binding.but3.alpha = 0f
        }
        if (numCounts[3] == 9) {
            binding.but4.isEnabled = true
            binding.but4.alpha = 0f
        }
        if (numCounts[4] == 9) {
            binding.but5.isEnabled = true
            binding.but5.alpha = 0f
        }
        if (numCounts[5] == 9) {
            binding.but6.isEnabled = true
            binding.but6.alpha = 0f
        }
        if (numCounts[6] == 9) {
            binding.but7.isEnabled = true
            binding.but7.alpha = 0f
        }
        if (numCounts[7] == 9) {
            binding.but8.isEnabled = true
            binding.but8.alpha = 0f
        }
        if (numCounts[8] == 9) {
            binding.but9.isEnabled = true
            binding.but9.alpha = 0f
        }
    }

    /**
     * Append order sets the theme mapping: entry 0 is the fallback theme, and entries 1 to 3 serve
     * themes 2 to 4. The same order holds for the selected and tile color lists.
     */
    private fun setDefaultBorderColors() {
        borderColors.put("004FC6")
        borderColors.put("00C6B9")
        borderColors.put("90765A")
        borderColors.put("C43AC3")
    }

    private fun setDefaultSelectedColors() {
        selectedColors.put("6B99DE")
        selectedColors.put("A1EAE5")
        selectedColors.put("BFB0A0")
        selectedColors.put("DD8CDC")
    }

    private fun setDefaultTileColors() {
        tileColors.put("D9E5F7")
        tileColors.put("D9F7F5")
        tileColors.put("F0ECE8")
        tileColors.put("F6E1F6")
    }

    private fun getTileColor(): Int {
        // Stored colors have no '#'; it is added here, so "D9E5F7" becomes "#D9E5F7". toColorInt
        // throws if the result is not a valid color string.
        var tempColor = String.format(Locale.US, "#%s", tileColors[0] as? String)
        // Themes 2, 3 and 4 use entries 1, 2 and 3. Any other theme value, including 0 and 1,
        // falls back to entry 0.
        if (selectedTheme == 2) tempColor =
            String.format(Locale.US, "#%s", tileColors[1] as? String)
        else if (selectedTheme == 3) tempColor =
            String.format(Locale.US, "#%s", tileColors[2] as? String)
        else if (selectedTheme == 4) tempColor =
            String.format(Locale.US, "#%s", tileColors[3] as? String)

        return tempColor.toColorInt()
    }

    private fun getSelectedColor(): Int {
        var tempColor = String.format(Locale.US, "#%s", selectedColors[0] as? String)
        if (selectedTheme == 2) tempColor =
            String.format(Locale.US, "#%s", selectedColors[1] as? String)
        else if (selectedTheme == 3) tempColor =
            String.format(Locale.US, "#%s", selectedColors[2] as? String)
        else if (selectedTheme == 4) tempColor =
            String.format(Locale.US, "#%s", selectedColors[3] as? String)

        return tempColor.toColorInt()
    }

    private fun getBorderColor(): Int {
        var tempColor = String.format(Locale.US, "#%s", borderColors[0] as? String)
        if (selectedTheme == 2) tempColor =
            String.format(Locale.US, "#%s", borderColors[1] as? String)
        else if (selectedTheme == 3) tempColor =
            String.format(Locale.US, "#%s", borderColors[2] as? String)
        else if (selectedTheme == 4) tempColor =
            String.format(Locale.US, "#%s", borderColors[3] as? String)

        return tempColor.toColorInt()
    }

    private fun animateTiles(fromStart: Boolean, isError: Boolean) {
        // Buttons are disabled before any tile starts animating.
        enableButtons(false)
        var myAnim = EGSudoku().spiral
        var tileColor = getSelectedColor()
        var myDelay: Long = 100
        var fadeTime: Long = 200

        // An error animation overrides the difficulty pattern and uses the error color. Difficulty
        // 2 has no delay and a 20 ms fade, so its animation finishes fastest.
        if(isError) {
            myAnim = getMistakeAnim(selectedCell)
            tileColor = EGColor.SUError.value
        } else if(difficulty == 1) myAnim = EGSudoku().diagonal
        else if(difficulty == 2) {
            myAnim = EGSudoku().centerOut
            myDelay = 0
            fadeTime = 20
        }

        // Clear the current bg of every cell
        for(cell in cells) {
            cell.bg.setImageResource(0)
            cell.bg.setBackgroundColor(Color.WHITE)
        }

        Handler(Looper.getMainLooper()).postDelayed({

            for(i in myAnim.indices) {
                // Each entry pairs a cell index with that cell's start delay in milliseconds.
                val dict = myAnim[i]
                val cell = cells[dict.first]
                val delay = dict.second

                val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), Color.WHITE, tileColor)
                colorAnimation.duration = 100
                colorAnimation.startDelay = delay
                colorAnimation.interpolator = DecelerateInterpolator()
                colorAnimation.addUpdateListener { animator ->
                    cell.bg.setBackgroundColor(animator.animatedValue as Int)
                }
                colorAnimation.addListener(AnimateTilesListener(tileColor, fadeTime, myDelay, cell, i, myAnim, fromStart, this, isError))
                colorAnimation.start()
            }
        }, 300)
    }

    private fun createSudokuPuzzle(myPuzzleArray: List<Int>): List<List<Square>> {
        val sudokuPuzzle = ArrayList<List<Square>>()
        var rowArray = ArrayList<Square>()
        var itemCounter = 0
        // Items are grouped into rows of gridSize; 81 items with gridSize 9 give 9 rows. A
        // trailing partial row is dropped.
        for (i in myPuzzleArray.indices) {
            val num = Square(myPuzzleArray[i])
            rowArray.add(num)
            itemCounter++
            if (itemCounter == gridSize) {
                // Clone the array and add to puzzle array
                val tempRow = ArrayList<Square>()
                tempRow.addAll(rowArray)
                sudokuPuzzle.add(tempRow)
                rowArray.clear()
                itemCounter = 0
            }
        }
        return sudokuPuzzle
    }

    private fun shuffleRows() {
        for (i in 0..8) {
            val ranNum: Int = Global.getRandom(1, 2)
            // Row i is swapped with row 1 or 2 of its own band; for i = 4 that is row 4 or 5. Rows
            // never leave their band, so every box keeps the same set of numbers.
            val blockNumber = i / 3
            swapRows(i, blockNumber * 3 + ranNum)
        }
    }

    private fun swapRows(r1: Int, r2: Int) {
        val row = seedBoard[r1]
        seedBoard[r1] = seedBoard[r2]
        seedBoard[r2] = row
    }

    private fun shuffleCols() {
        for (i in 0..8) {
            val ranNum: Int = Global.getRandom(1, 2)
            // Same rule as for rows: a column only swaps within its own 3-column stack, which
            // keeps each box valid.
            val blockNumber = i / 3
            swapCols(i, blockNumber * 3 + ranNum)
        }
    }

    private fun swapCols(c1: Int, c2: Int) {
        // Works on a 9-row board and changes the existing row lists in place.
        for (i in 0..8) {
            val colVal = seedBoard[i][c1]
            seedBoard[i][c1] = seedBoard[i][c2]
            seedBoard[i][c2] = colVal
        }
    }

    private fun shuffle3X3Rows() {
        for (i in 0..2) {
            val ranNum: Int = Global.getRandom(1, 2)
            // A whole band of three rows swaps with band 1 or 2. Moving complete bands keeps every
            // row, column and box valid.
            swap3X3Rows(i, ranNum)
        }
    }

    private fun swap3X3Rows(r1: Int, r2: Int) {
        for (i in 0..2) {
            swapRows(r1 * 3 + i, r2 * 3 + i)
        }
    }

    private fun shuffle3X3Cols() {
        for (i in 0..2) {
            val ranNum: Int = Global.getRandom(1, 2)
            swap3X3Cols(i, ranNum)
        }
    }

    private fun swap3X3Cols(c1: Int, c2: Int) {
        for (i in 0..2) {
            swapCols(c1 * 3 + i, c2 * 3 + i)
        }
    }
}
