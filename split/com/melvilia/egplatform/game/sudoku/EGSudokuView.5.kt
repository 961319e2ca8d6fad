package com.melvilia.egplatform.game.sudoku

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.setCenterY
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.ui.EGFont
import com.melvilia.egplatform.utils.EGStrokedTextView

// This file shows part 5 of 9 of the EGSudokuView class. It holds the difficulty
// button animations, the note and cell helpers, the bonus popup, the game
// over fade and the highlighting of related cells. The members used here but
// declared in other parts are:
//   private fun getNumberButton(number: Int): Button
//   private fun getTileColor(): Int
//   private fun getSelectedColor(): Int
//   private fun getBorderColor(): Int
//   private fun animateTiles(fromStart: Boolean, isError: Boolean)
//   private fun getGridBlock(whichCell: Int): Int
//   private fun animateEndGameIn()
class EGSudokuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : EGGameBaseView(context, attrs, defStyleAttr, defStyleRes), EGGameConfigurable,
    EGSudokuCellInterface, EGCVInterface, EGSSVInterface, EGEVInterface {
    private lateinit var binding: EgSudokuViewBinding
    private var easyTop = 0f
    private var hardTop = 0f
    private var mediumTop = 0f
    private var cells = mutableListOf<EGSudokuCell>()
    private var solutionArray = mutableListOf<Int>()
    private val gridSize: Int
    private var selectedCell = 0

    /**
     * Each button starts only when the one before ends: easy after a 300 ms delay, then medium,
     * then hard, all in place about 600 ms after the call.
     */
    private fun showDiffButtons() {
        binding.easyButton.setHidden(false)
        binding.easyButton
            .animate()
            .y(easyTop)
            .setDuration(100)
            .setStartDelay(300)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                binding.mediumButton.setHidden(false)
                binding.mediumButton
                    .animate()
                    .y(mediumTop)
                    .setDuration(100)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction {
                        binding.hardButton.setHidden(false)
                        binding.hardButton
                            .animate()
                            .y(hardTop)
                            .setDuration(100)
                            .setStartDelay(0)
                            .setInterpolator(AccelerateInterpolator())
                    }
            }
    }

    private fun resetDiffButtons() {
        // Places all three buttons at the difficulty view's height, so showDiffButtons can slide
        // them up to their stored tops.
        binding.easyButton.setY(binding.difficultyView.height.toFloat())
        binding.mediumButton.setY(binding.difficultyView.height.toFloat())
        binding.hardButton.setY(binding.difficultyView.height.toFloat())
    }

    private fun hideDifficulty() {
        binding.difficultyView
            .animate()
            .alpha(0f)
            .setDuration(100)
            .setStartDelay(0)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                binding.difficultyView.setHidden(true)
                sfx?.play("su_woosh_in", soundIsOn)

                // The HUDs, grid and number buttons animate together. Only the top HUD's end
                // starts the tiles, which both last 200 ms.
                binding.topHudView
                    .animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction {
                        animateTiles(true, false)
                    }
                binding.botHudView
                    .animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                binding.gridContainer
                    .animate()
                    .x(binding.root.width * 0.5f - binding.gridContainer.width * 0.5f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                binding.numberButtons
                    .animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
            }
    }

    private fun isClue(index: Int): Boolean {
        val cell = cells[index]
        return cell.isClue
    }

    /**
     * Any number other than 1 to 8, including 0 or 10, falls through to lbl9.
     */
    private fun getNoteLbl(cell: EGSudokuCell, num: Int): TextView {
        when (num) {
            1 -> return cell.lbl1
            2 -> return cell.lbl2
            3 -> return cell.lbl3
            4 -> return cell.lbl4
            5 -> return cell.lbl5
            6 -> return cell.lbl6
            7 -> return cell.lbl7
            8 -> return cell.lbl8
            else -> return cell.lbl9
        }
    }

    /**
     * The cell itself is excluded and empty cells are skipped. A set is used so a cell sharing
     * both row and block with myCell is returned once.
     */
    private fun getCellsThatContainNum(myCell: EGSudokuCell, num: Int): Set<EGSudokuCell> {
        val retVal = mutableSetOf<EGSudokuCell>()
        cells.forEach { cell: EGSudokuCell ->
            if (cell != myCell) {
                // Skip empty cells (0)
                if (cell.cellNum > 0) {
                    // Check if the cell shares the row, column or grid block
                    if (cell.row == myCell.row
                        || cell.col == myCell.col
                        || cell.block == myCell.block) {
                        // Now check if the cell holds the same number
                        if (cell.cellNum == num) {
                            retVal.add(cell)
                        }
                    }
                }
            }
        }
        return retVal
    }

    private fun flashCell(myCell: EGSudokuCell) {
        // Set at once so the 100 ms start delay shows the flash colour rather than the old
        // background. It then fades to the tile colour over 500 ms.
        myCell.bg.setBackgroundColor(getSelectedColor())
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), getSelectedColor(), getTileColor())
        with(colorAnimation) {
            duration = 500
            startDelay = 100
            interpolator = DecelerateInterpolator()

            addUpdateListener { animator -> myCell.bg.setBackgroundColor(animator.animatedValue as Int)}
            start()
        }
    }

    private fun animateMPBonus(context:Context, myText:String, x:Float, y:Float, myView: ConstraintLayout, textColor:Int, outlineColor:Int) {
        EGStrokedTextView(context).apply {
            text = myText
            setTextColor(textColor)
            setStrokeWidth(1, 2f)
            setStrokeColor(outlineColor)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            alpha = 1f
            typeface = EGFont.points()
            textSize = 30f


            layoutParams = ConstraintLayout.LayoutParams(Global.getDP(240), ConstraintLayout.LayoutParams.WRAP_CONTENT)

            myView.addView(this)
            bringToFront()

            // Runs after layout so measuredWidth is known. The left clamp comes after the right
            // one, so if the label is wider than the view it stays at the left margin.
            post {
                setX(x - (measuredWidth / 2f))
                setCenterY(y)

                val margin = Global.getDP(10)

                if (right > myView.width) {
                    setX(myView.width - measuredWidth - margin.toFloat())
                }
                if (getX() < margin) {
                    setX(margin.toFloat())
                }

                // Rises 50dp over 500 ms, then fades over 200 ms, then removes itself from myView
                // before the tiles animate.
                animate()
                    .y(this.getY() - Global.getDP(50))
                    .setDuration(500)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        animate()
                            .alpha(0f)
                            .setDuration(200)
                            .setInterpolator(AccelerateInterpolator())
                            .withEndAction {
                                myView.removeView(this)
                                animateTiles(false, false)
                            }
                    }
            }
        }
    }

    fun fadeInGameOver() {
        // Pausing is turned off first so the game over fade cannot be paused.
        setPausable(false)
        binding.gameOverView.setHidden(false)
        // Reset to 0 so the view always fades in from transparent, even if it was shown before.
        binding.gameOverView.alpha = 0f
        binding.gameOverView
            .animate()
            .alpha(1f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                animateEndGameIn()
            }
    }

    private fun isGridComplete() : Boolean {
        // solutionArray is indexed in the same order as cells and must be at least as long. The
        // first mismatch returns false.
        cells.forEachIndexed { i, cell ->
            val correctNum = solutionArray[i]
            if (cell.cellNum != correctNum) return false
        }
        return true
    }

    private fun isCorrectNum(index: Int, num: Int): Boolean {
        val correctNum = solutionArray[index]
        return (num == correctNum)
    }

    private fun checkForHideNumber(num:Int) {
        // 0 marks an empty cell and has no button.
        if (num > 0) {
            var count = 0
            cells.forEach { cell ->
                if (cell.cellNum == num) count++
            }
            val button = getNumberButton(num)
            // With gridSize 9, nine cells holding 5 mean every 5 has been placed, so the 5 button
            // is disabled and made invisible. Removing a 5 brings it back.
            if (count == gridSize) {
                button.isEnabled = false
                button.alpha = 0f
            } else {
                button.isEnabled = true
                button.alpha = 1f
            }
        }
    }

    /**
     * Later steps overwrite earlier ones for each cell: white first, then the selected frame, then
     * row, column and block tint, then the matching-number tint last so it wins. The selected cell
     * is in its own row, so its background turns tile-coloured while its framed drawable stays on
     * top. The default of -1 hides no note.
     */
    private fun highlightCells(removeNumFromNotes:Int = -1) {
        val myRow = getRowFromPos(selectedCell, gridSize)
        val myCol = getColFromPos(selectedCell, gridSize)
        val myBlock = getGridBlock(selectedCell)
        var myCellNum = -1

        if ((selectedCell != -1)) {
            val myCell = cells[selectedCell]
            myCellNum = myCell.cellNum
        }

        cells.forEach { cell ->
            val cellIndex = cell.cellButton.tag as Int
            val cellRow = getRowFromPos(cellIndex, gridSize)
            val cellCol = getColFromPos(cellIndex, gridSize)
            val cellBlock = getGridBlock(cellIndex)

            cell.bg.setBackgroundColor(Color.WHITE)
            cell.bg.setImageResource(0)

            //Check if we have a cell highlighted
            if ((selectedCell != -1)) {
                if (selectedCell == cellIndex) {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.setColor(getSelectedColor())
                    shape.setStroke(Global.getDP(2), getBorderColor())

                    cell.bg.setBackgroundColor(Color.TRANSPARENT)
                    cell.bg.setImageDrawable(shape)
                }
                //Color row
                if (myRow == cellRow) {
                    cell.bg.setBackgroundColor(getTileColor())
                    //Hide notes
                    hideNoteForCell(cell, removeNumFromNotes)
                }

                //Color col
                if (myCol == cellCol) {
                    cell.bg.setBackgroundColor(getTileColor())
                    hideNoteForCell(cell, removeNumFromNotes)
                }

                //Color block
                if (myBlock == cellBlock) {
                    cell.bg.setBackgroundColor(getTileColor())
                    //Hide notes
                    hideNoteForCell(cell, removeNumFromNotes)
                }

                //Color num
                if (myCellNum == cell.cellNum && myCellNum > 0) {
                    cell.bg.setBackgroundColor(getSelectedColor())
                }
            }
        }
    }

    private fun hideNoteForCell(myCell: EGSudokuCell, num:Int) {
        if (num != -1) {
            getNoteLbl(myCell, num).alpha = 0f
        }
    }
}
