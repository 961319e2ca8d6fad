package com.melvilia.egplatform.game.floword

import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import java.util.Locale

class EGFlowordView : EGGameBaseView(),
    EGGameConfigurable,
    EGFlowordTileInterface,
    EGCVInterface,
    EGScoreTimerInterface,
    EGSSVInterface,
    EGEVInterface
{
    private lateinit var binding: EgFlowordViewBinding
    private var gameTime = 0
    private var solved = false
    private var touchesOn = false;

    private var allQuestions: MutableList<List<String>> = mutableListOf()
    private var solutionWords: MutableList<List<String>> = mutableListOf()
    private var currentWords: MutableList<String> = mutableListOf()
    private var currentWord: String = ""

    private var dailyCounters: MutableMap<String, Int> = mutableMapOf()

    private var fontHex: String = ""

    private fun getCountList(): List<String> {
        val retVal = mutableListOf<String>()

        if (allQuestions.isNotEmpty()) {
            // One row per word length from 3 to 9. The expected count for length i sits in column
            // i+3, so length 3 reads column 6 and length 9 reads column 12. Row 0 must hold all of
            // them.
            for (i in 3 until 10) {
                // Locale.US keeps the digits ASCII whatever the device locale. Two of five
                // three-letter words found gives "3 - 2/5".
                retVal.add("%d - %d/%d".format(Locale.US, i, getMyWordCount(i),
                    allQuestions[0][i+3].toInt()))

                val numInCategory = allQuestions[0][i+3].toInt()
                val myWordCount = getMyWordCount(i)
                // A key that has not been set yet reads as 0.
                val threeLW = dailyCounters["three_lw_level"] ?: 0
                val fourLW = dailyCounters["four_lw_level"] ?: 0

                if (i == 3 && myWordCount >= threeLW) {
                    dailyCounters["three_lw_level"] = numInCategory
                }

                if (i == 4 && numInCategory >= fourLW) {
                    dailyCounters["four_lw_level"] = numInCategory
                }
            }
        }

        return retVal
    }

    private fun getMyWordCount(whichOne: Int): Int {
        var retVal = 0

        for (i in 0 until currentWords.size) {
            val myWord = currentWords[i]
            if (myWord.length == whichOne) {
                retVal++
            }
        }

        return retVal
    }

    private fun reloadCountTable() {
        // Building the rows also updates dailyCounters, so this call has that side effect as well
        // as replacing the adapter.
        val countAdapter = EGFlowordAdapter(getCountList(), fontHex, gameFont(GameLaunchContext.game))

        binding.countTable.adapter = countAdapter
        binding.countTable.layoutManager = LinearLayoutManager(this)
    }

    private fun reloadSolvedTable() {
        val solvedAdapter = EGFlowordAdapter(currentWords, fontHex, gameFont(GameLaunchContext.game))

        binding.solvedTable.adapter = solvedAdapter
        binding.solvedTable.layoutManager = LinearLayoutManager(this)
    }

    private fun initTopSection() {
        initMeterAnim()

        binding.clue1.alpha = 0f
        binding.clue2.alpha = 0f
        binding.clue3.alpha = 0f

        binding.brandLogo.animate()
            .alpha(1f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {}

        val sfx = getSfx()

        sfx?.play("fw_fill", getSoundIsOn())

        binding.meterAnimImage1.animate()
            .y(0f)
            .setDuration(1000)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator(3f))
            .withEndAction {}

        binding.meterAnimImage2.animate()
            .y(0f)
            .setDuration(1000)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator(3f))
            .withEndAction {
                // The meter timer and the category fade start only after the second meter image
                // lands. The blanks start only after the category has faded in.
                startMeterAnimTimer()

                binding.category.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        getSfx()?.play("fw_shuffle", getSoundIsOn())

                        initBlanks()
                    }

                binding.countTable.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(DecelerateInterpolator())

                binding.solvedTable.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(DecelerateInterpolator())
            }
    }

    private fun initLetterCheck(index: Int) {
        // Each check is run by each blank letter -- we only want the last one!
        if (index == currentWord.length - 1) {
            // Pausing, the HUD, shuffle, touches and the game timer all stay off until the last
            // blank has run its check.
            setPausable(true)
            enableHudButtons(true)
            enableShuffle(true)
            setEnterButton()

            touchesOn = true
            startGameTimer()
        }
    }
    private fun initLevel() {
        allQuestions.clear()
        // loadQuestion must return at least one row, because everything below reads row 0.
        allQuestions.addAll(loadQuestion())

        // currentWord must be set before loadSolutions and before the blanks, which are indexed by
        // its length.
        currentWord = allQuestions[0][EGFloword.Cols.Solution.ordinal]
        solved = false

        // The start time is set before updateTime so the first display shows the new level's
        // value.
        gameTime = getStartTime()

        updateTime()

        solutionWords.clear()
        solutionWords.addAll(loadSolutions(currentWord))

        binding.category.text = allQuestions[0][EGFloword.Cols.CategoryName.ordinal]
        binding.clue1.text = allQuestions[0][EGFloword.Cols.Hint1.ordinal]
        binding.clue2.text = allQuestions[0][EGFloword.Cols.Hint2.ordinal]
        binding.clue3.text = allQuestions[0][EGFloword.Cols.Hint3.ordinal]

        addSolutionToHistory(allQuestions[0][EGFloword.Cols.Solution.ordinal], allQuestions[0][EGFloword.Cols.CategoryID.ordinal])
        resetHistoryForCategoryID(allQuestions[0][EGFloword.Cols.CategoryID.ordinal])

        reloadSolvedTable()
        reloadCountTable()

        initTopSection()
    }

    private fun hideBlanks() {
        for (i in 0 until currentWord.length) {
            // Blank tags are 1-based, so blank i carries tag i + 1.
            val blankView: ImageView = binding.gameView.findViewWithTag(i + 1)

            blankView.animate()
                .alpha(0f)
                .setDuration(200)
                .setStartDelay(0)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    // The view is removed only once its own fade has finished.
                    binding.gameView.removeView(blankView)

                    // The top section hides only when the last blank's fade ends.
                    if (i == currentWord.length - 1) {
                        hideTopSection()
                    }
                }
        }
    }

}
