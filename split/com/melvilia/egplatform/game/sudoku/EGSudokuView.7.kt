package com.melvilia.egplatform.game.sudoku

import android.os.Handler
import android.os.Looper
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.utils.EGPrefs
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.max

class EGSudokuView : EGGameBaseView(), EGGameConfigurable, EGSudokuCellInterface, EGCVInterface, EGSSVInterface, EGEVInterface {

    //Standard properties
    private lateinit var binding: EgSudokuViewBinding
    private var gameScore = 0

    //Specific properties
    private var gameTime = 0
    private var isNotesOn = false
    private var timer: Timer? = null
    private var cells = mutableListOf<EGSudokuCell>()
    private var solutionArray = mutableListOf<Int>()
    private val gridSize = 9
    private var selectedCell = 0
    private var difficulty = 0
    private var gameMP = 0
    private lateinit var numCounts: MutableList<Int>
    private lateinit var seedBoard: List<List<Int>>

    private fun generateGrid() {
        //Shuffle the template ones randomly to create different solutions each time
        shuffleRows()
        shuffleCols()
        shuffle3X3Rows()
        shuffle3X3Cols()

        var numToRemove = 18 //18 for Easy puzzle
        var myTotal = GameLaunchContext.userGame.currentStreak
        var myKey = "su_streak_perk"
        var perkAvailable = EGPrefs.getBoolean(myKey, true)

        gameMP = 30 //Default gameMP for Easy difficulty

        // A streak of 3 or more blanks two fewer pairs. A streak of 15 or more adds 5 MP. Both
        // need the perk flag, which defaults to true.
        if(myTotal >= 3 && perkAvailable) {
            numToRemove = 16 //Easy puzzle with streak perk
        }

        if(myTotal >= 15 && perkAvailable) {
            gameMP = 35 //Easy difficulty, Override
        }

        // Easy values are set first, and only difficulty 2 or 3 replaces them. Any other
        // difficulty value plays with Easy settings.
        if (difficulty == 2) {
            numToRemove = 22 //22 for Medium
            if(myTotal >= 3 && perkAvailable) {
                numToRemove = 20 //Medium puzzle with streak perk
            }
            gameMP = 60 //Default gameMP for Medium difficulty
            if(myTotal >= 15 && perkAvailable) {
                gameMP = 65 //Medium difficulty, Override
            }
        } else if(difficulty == 3) {
            numToRemove = 25 //25 for Hard
            if(myTotal >= 3 && perkAvailable) {
                numToRemove = 23 //Hard puzzle with streak perk
            }
            gameMP = 90 //Default gameMP for Hard difficulty
            if(myTotal >= 15 && perkAvailable) {
                gameMP = 95 //Hard difficulty, Override
            }
        }

        updateMP()

        // Old cell views must be detached before the list is cleared, or a regenerated grid would
        // stack over the previous one.
        for (cell in cells) {
            binding.gridNumbers.removeView(cell)
        }
        cells.clear()

        //Initially, this is a full board
        var gridArray = ArrayList<Int>()
        for(r in 0 until 9) {
            for(c in 0 until 9) {
                var gridNum = seedBoard[r][c]
                gridArray.add(gridNum)
            }
        }
        // The full shuffled board is kept as the answer key before any cells are blanked.
        solutionArray.clear()
        solutionArray.addAll(gridArray)

        //Each index in the first half is paired with its mirrored opposite
        var gridCountFull = gridArray.size
        var gridCountHalf = gridCountFull / 2
        var myProcessingPairs = mutableListOf<Int>()
        // The range is inclusive, so indices 0 to 40 are used for 81 cells. Index 40 is the centre
        // and mirrors onto itself, so that pair blanks just one cell.
        for (i in 0 .. gridCountHalf) {
            myProcessingPairs.add(i)
        }

        //Remove random pairs of numbers (e.g. #1 + #81) in a loop until the puzzle is ready
        var itemsRemoved = 0
        var tempSolution =mutableListOf<Int>()
        // This is a working copy, so gridArray keeps the full values needed to restore a rejected
        // pair.
        tempSolution.addAll(gridArray) //Add all full board items (from gridArray) - having remove ones will be a no-no
        myProcessingPairs.shuffle() //Shuffle these so mirrored pairs can be removed randomly (and produce a different puzzle each time)
        for(i in myProcessingPairs.indices) {
            // numToRemove counts pairs, not cells. Easy's 18 pairs blank up to 36 cells. If too
            // few pairs keep the puzzle unique, the loop ends with fewer removed.
            if(itemsRemoved == numToRemove) {
                break
            }
            val index = myProcessingPairs[i]
            // This is the point-symmetric partner of index, e.g. 0 pairs with 80 and 10 pairs with
            // 70.
            val indexMirror = gridArray.size - 1 - index

            //Mark that item as removed and it's mirrored opposite
            tempSolution[index] = 0
            tempSolution[indexMirror] = 0

            //If the grid still has a unique solution then keep the pair removed
            var newBoard = createSudokuPuzzle(tempSolution)

            var solutionCount = 0
            var mySudokuSolver = EGSudoku()
            mySudokuSolver.findAllSolutions(newBoard) {
                solutionCount++
                true
            }

            // A pair stays blank only when exactly one solution is counted. A count of zero or
            // more than one restores both cells from gridArray.
            if(solutionCount == 1) {
                itemsRemoved++ //Keep this removed item and it's mirrored opposite
            } else {
                //Put it back and don't count this toward the total
                tempSolution[index] = gridArray[index]
                tempSolution[indexMirror] = gridArray[indexMirror]
            }
        }

        var cellWidth = getGridWidth().toFloat() / gridSize
        var cellHeight = cellWidth

        //Get the numCount (how many of this number is present on the board, so we know when to take the number off the selection panel)
        numCounts = mutableListOf(0,0,0,0,0,0,0,0,0)

        //Time to create the cells and place them on the grid
        for (i in 0 until tempSolution.size) {
            var num = tempSolution[i]

            // Blanks (0) are not counted. Index num - 1 maps numbers 1 to 9 onto slots 0 to 8.
            if(num > 0) {
                numCounts[num - 1]++
            }

            var cell = EGSudokuCell(this).init(cellWidth, cellHeight, this, GameLaunchContext.game.typeface)

            var col = getColFromPos(i, gridSize)
            var row = getRowFromPos(i, gridSize)

            // Row and col are 1-based here. Subtracting 1 puts column 1 at x = 0, e.g. col 3 with
            // 40px cells gives x = 80.
            var xPos = (col - 1) * cellWidth
            var yPos = (row - 1) * cellHeight

            cell.x = xPos
            cell.y = yPos

            cell.hideAllNotes()
            cell.cellButton.tag = i

            if (num > 0) {
                cell.lblNum.text = String.format(Locale.US, "%d", num)
                cell.isClue = true
            } else {
                cell.lblNum.text = ""
                cell.isClue = false
            }
            cell.cellNum = num
            cell.index = i
            cell.row = getRowFromPos(i, gridSize)
            cell.col = getColFromPos(i, gridSize)
            cell.block = getGridBlock(i)
            cells.add(cell)

            binding.gridNumbers.addView(cell)
        }

        //We want the load animation to be visible a bit longer (for the wait) and then hide it
        var startTime = 0L
        var endTime = System.currentTimeMillis()
        val duration = max(0L, 1000L - (endTime - startTime))

        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            binding.loadAnim.isGone = true //Turn off load animation

            hideDifficulty()
        }
        handler.postDelayed(runnable, duration)

    }

    private fun getMistakeAnim(startIndex: Int): ArrayList<Pair<Int, Long>> {
        var mistakeAnim = ArrayList<Pair<Int, Long>>()

        var startRow = getRowFromPos(startIndex, 9)
        var startCol = getColFromPos(startIndex, 9)

        // Each cell's delay is its larger row or column distance from startIndex times 20 ms. For
        // example, two rows down and one column across gives 40 ms. Cells in the start row get 0.
        for(i in 0 until 81) {
            var currRow = getRowFromPos(i, 9)
            var currCol = getColFromPos(i, 9)

            if(startRow == currRow) {
                //Horizontal
                var rate = 0L
                if(startCol != currCol) {
                    var colDiff = (currCol - startCol)
                    var absDiff = abs(colDiff)
                }
                var dict = Pair(i, rate)
                mistakeAnim.add(dict)
            } else if(startCol == currCol) {
                //Vertical
                var rowDiff = currRow - startRow
                var absDiff = abs(rowDiff)
                var dict = Pair(i, absDiff * 20L)
                mistakeAnim.add(dict)
            } else {
                var rowDiff = currRow - startRow
                var colDiff = currCol - startCol

                var rowDiffAbs = abs(rowDiff)
                var colDiffAbs = abs(colDiff)

                var maxDiff = max(rowDiffAbs, colDiffAbs)

                var dict = Pair(i, maxDiff * 20L)
                mistakeAnim.add(dict)
            }
        }
        return mistakeAnim
    }

    //Get the number of unfilled cells in the row/col/block of index
    private fun getNumBlanks(cells: MutableList<EGSudokuCell>, index: Int): Int {
        var myRow = getRowFromPos(index, 9) - 1
        var myCol = getColFromPos(index, 9) - 1
        var myBlock = getGridBlock(index) - 1

        var rowNums = EGSudoku().rowIndexes[myRow]
        var colNums = EGSudoku().colIndexes[myCol]
        var blockNums = EGSudoku().blockIndexes[myBlock]

        //Check row
        var counter = 0
        for(item in rowNums) {
            var cell = cells[item]
            var num = cell.cellNum
            if(num == 0) {
                counter++
            }
            continue
        }
        //Check col
        for(item in colNums) {
            var cell = cells[item]
            var num = cell.cellNum
            if(num == 0) {
                counter++
            }
            continue
        }
        //Check block
        for(item in blockNums) {
            var cell = cells[item]
            var num = cell.cellNum
            if(num == 0) {
                counter++
            }
            continue
        }

        return counter
    }

    //which block of nine 3x3 is this cell in
    //e.g. block #3 would be the top-right block
    // COL 1  2  3
    //ROW---------
    //1   1  1  1
    //2   1  1  1
    //3   1  1  1
    private fun getGridBlock(whichCell: Int): Int {
        var length = EGSudoku().blockIndexes.size
        for(i in 0 until length) {
            val b = EGSudoku().blockIndexes[i]
            if (b.contains(whichCell)) {
                return i + 1
            }
        }
        // -1 means whichCell is in no block, i.e. it lies outside 0 to 80. Otherwise the block
        // number is 1-based.
        return -1
    }

    fun startTimer() {
        // Any earlier Timer is cancelled first, so only one ticks at a time.
        stopTimer()
        timer = Timer()
        val tt1: TimerTask = object: TimerTask() {
            override fun run() {
                // TimerTask runs off the main thread, so the UI update is posted to the UI thread.
                runOnUiThread { this@EGSudokuView.doTimer() }
            }
        }
        //Only unpause if the pause screen is not showing
        if(pauseScreen!!.root.isGone) {
            timer!!.schedule(tt1, 0.toLong(), 1000.toLong()) //repeats every second
        }
    }
    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
        }
    }

    fun doTimer() {
        gameTime += 1
        var myMin = 10
        var myTotal = GameLaunchContext.userGame.currentStreak
        var myKey = "su_streak_perk"
        var perkAvailable = EGPrefs.getBoolean(myKey, true)

        if(myTotal >= 7 && perkAvailable) {
            myMin = 12 //Longer maxMP perk
        }

        // MP drops by 1 every myMin seconds and never goes below 1. For example, Easy's 30 MP at
        // 10 s per point reaches 1 after 290 s, or after 348 s with the 12 s perk.
        if(gameTime % myMin == 0) {
            gameMP -= 1
            if(gameMP < 1) {
                gameMP = 1
            }
        }
        updateMP()
        updateTime()
    }

    private fun getScoreByDifficulty(myDifficulty: Int): Int {
        // This compares against the difficulty being played, so only that difficulty reports a
        // score. All others report 0.
        return if(difficulty == myDifficulty) {
            gameScore
        } else {
            0
        }
    }

    private fun getTimeByDifficulty(myDifficulty: Int): Int {
        //Subtracted from a day in seconds (60x60x24), so a faster time gives a bigger value
        return if(difficulty == myDifficulty) {
            (60 * 60 * 24) - gameTime
        } else {
            // An unplayed difficulty reports 0. A played one reports, for example, 300 s as 86400
            // - 300 = 86100.
            0
        }
    }

    private fun setButtonClickListeners() {
        binding.pauseButton.setOnClickListener {
            tappedPause()
        }

        //Tutorial
        binding.tutButton.setOnClickListener {
            // The tutorial stays dismissed on later launches because the flag is saved.
            EGPrefs.setBoolean("su_show_tutorial", false)
            binding.tutorialOuterView.isHidden = true
            animateDiffButtonsIn()
        }

        //Difficulty
        binding.easyButton.setOnClickListener {
            difficulty = 1
            animateDiffButtonsOut()
        }

        binding.mediumButton.setOnClickListener {
            difficulty = 2
            animateDiffButtonsOut()
        }

        binding.hardButton.setOnClickListener {
            difficulty = 3
            animateDiffButtonsOut()
        }

        //Eraser button
        binding.eraserButton.setOnClickListener {
            tappedEraser()
        }

        //Notes button
        binding.notesButton.setOnClickListener {
            hideMsg()
            if(isNotesOn) {
                isNotesOn = false
                binding.notesButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_notes_off", "png")
            } else {
                isNotesOn = true
                binding.notesButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_notes_on", "png")
            }
        }

        //Select numbers
        binding.but1.setOnClickListener {
            tappedNumber(1)
        }
        binding.but2.setOnClickListener {
            tappedNumber(2)
        }
        binding.but3.setOnClickListener {
            tappedNumber(3)
        }

        binding.but4.setOnClickListener {
            tappedNumber(4)
        }
        binding.but5.setOnClickListener {
            tappedNumber(5)
        }
        binding.but6.setOnClickListener {
            tappedNumber(6)
        }

        binding.but7.setOnClickListener {
            tappedNumber(7)
        }
        binding.but8.setOnClickListener {
            tappedNumber(8)
        }
        binding.but9.setOnClickListener {
            tappedNumber(9)
        }
    }

    private fun tappedEraser() {
        hideMsg()

        // -1 means no cell is selected. In that case a message is shown and nothing is erased.
        if(selectedCell == -1) {
            showMsgLbl(egLocalized("selection_required"))
            return
        }

        // Clue cells can never be erased. Only numbers the player entered are cleared.
        if(!isClue(selectedCell)) {
            //This is not a clue number
            var myCell = cells[selectedCell]
            // Read the number before clearing cellNum, because checkForHideNumber needs the erased
            // value. It is 0 if the cell was already empty.
            val num = myCell.cellNum
            myCell.lblNum.text = "" //Erase played number
            myCell.cellNum = 0

            //Checks the numbers panel to see if the deletion of this number means we should *show* that number on the panel
            checkForHideNumber(num)

            sfx?.play("su_erase", soundIsOn)
        } else {
            showMsgLbl(egLocalized("erase_clue_not_allowed"))
        }
    }

    override fun tappedCell(cell: EGSudokuCell) {
        hideMsg()

        // selectedCell is an index into cells and matches the button tag set in generateGrid.
        selectedCell = cell.index //This cell is now the selectedCell
        highlightCells()
        sfx?.play("su_select", soundIsOn)
    }

}
