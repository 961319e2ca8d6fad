package com.melvilia.egplatform.game.floword

import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimer
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.utils.EGPrefs
import java.util.Collections

class EGFlowordView : EGGameBaseView(), EGGameConfigurable, EGFlowordTileInterface,
    EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {

    private lateinit var binding: EgFlowordViewBinding
    private var gameLevel = 0
    private var gameWords = 0
    private var solved = false
    private var touchesOn = false
    private var wordMeterUnit = 0f
    private var scoreTimer = EGScoreTimer().initObj(this)
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf()
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf()
    private val letterTag: Int
    private var allQuestions: List<List<String>> = listOf()
    private var solutionWords: List<List<String>> = listOf()
    private var currentWords: MutableList<String> = mutableListOf()
    private var currentWord: String = ""
    private var currentLetters: MutableList<EGFlowordTile> = mutableListOf()
    private val pointsPerLetter: Int

    private fun setButtonClickListeners() {
        binding.pauseButton.setOnClickListener {
            tappedPause()
        }

        binding.tutButton.setOnClickListener {
            // Once dismissed, the tutorial is turned off in prefs, and the game starts only after
            // dismissal.
            EGPrefs.setBoolean("fw_show_tutorial", false)
            binding.tutorialOuterView.setHidden(true)
            initGame()
        }

        binding.lastButton.setOnClickListener {
            // Runs only with no letters in play; currentWords[0] is the newest accepted word
            // because words are inserted at the front.
            if (currentWords.isNotEmpty() && currentLetters.isEmpty()) {
                val lastWord = currentWords[0]
                currentLetters.clear()

                // make sure they are all available

                for (i in 0 until currentWord.length) {
                    // Every tile is freed first, so each tile can be claimed once below and
                    // repeated letters take separate tiles.
                    val tileView = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
                    tileView.wordPos = -1
                }

                // get each of the letters in order

                for(i in 0 until lastWord.length) {
                    val thisLetter = lastWord[i].toString()
                    for (j in 0 until currentWord.length) {
                        val tileView = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + j)
                        // The match ignores case and takes the first free tile with that letter;
                        // if no free tile has it, that letter is skipped.
                        if (tileView.whichLetter.lowercase() == thisLetter.lowercase() && tileView.wordPos == -1) {
                            tileView.wordPos = i
                            currentLetters.add(tileView)
                            break
                        }
                    }
                }

                animateLastWord()
            }
        }

        binding.shuffleButton.setOnClickListener {
            enableShuffle(false)
            // Any partly built word is dropped along with the shuffle.
            currentLetters.clear()
            val lettersPos = arrayListOf<PointF>()

            for (i in 0 until currentWord.length) {
                val tileView = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
                lettersPos.add(PointF(tileView.startX, tileView.startY))
            }

            // shuffle letters positions and move them
            Collections.shuffle(lettersPos)
            sfx?.play("fw_shuffle", soundIsOn)

            for (i in 0 until currentWord.length) {
                val tileView = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
                val thisPos = lettersPos[i]
                tileView.wordPos = -1
                // Positions are dealt out at random, wordPos returns to -1 and startPos follows
                // the tag order, so no tile stays in the word.
                tileView.startPos = i
                tileView.startX = thisPos.x
                tileView.startY = thisPos.y

                tileView
                    .animate()
                    .x(tileView.startX)
                    .y(tileView.startY)
                    .setDuration(200L)
                    .setStartDelay(0L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                    }
            }
        }

        binding.clearButton.setOnClickListener {
            animateLettersFromCurrent()
        }

        binding.enterButton.setOnClickListener {
            var myWord = ""
            var isWord = false
            var isUsed = false

            for (i in 0 until currentLetters.size) {
                val tileView = currentLetters[i]
                myWord = myWord + tileView.whichLetter
            }

            // At least three letters are needed, and isWord can only be set here, so at most one
            // error message is shown.
            if (myWord.length > 2) {
                // make sure it has not been used

                for (i in 0 until currentWords.size) {
                    if (myWord == currentWords[i]) {
                        isUsed = true
                        binding.errorLabel.text = egLocalized("word_already_used")
                        break
                    }
                }

                // make sure it is in the word list

                if (!isUsed) {
                    for (i in 0 until solutionWords.size) {
                        // The lookup ignores case, while the used-word check above keeps it.
                        if (myWord.lowercase() == solutionWords[i][0].lowercase()) {
                            isWord = true
                            break
                        }
                    }

                    if (!isWord) {
                        binding.errorLabel.text =
                            egLocalized("not_in_dictionary")
                    }
                }
            } else {
                binding.errorLabel.text =
                    egLocalized("not_enough_letters")
            }

            // if good, take action

            if (isWord && !isUsed) {
                gameWords++
                if (binding.brandLogo.alpha == 1.0f) {
                    binding.brandLogo.animate()
                        .alpha(0.0f)
                        .setDuration(200)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                }

                val numLetters = currentLetters.size
                // With pointsPerLetter at 10, a 5-letter word scores 50.
                var points = numLetters * pointsPerLetter

                updateWordCounters(numLetters)

                // wordMeterUnit must be set before the meter distance is worked out from it.
                initMeterUnit()
                val pointsDist = wordMeterUnit * numLetters

                // This compare keeps case, unlike the dictionary lookup, so a word is treated as
                // the solution only if it matches exactly.
                if (myWord == allQuestions[0][EGFloword.Cols.Solution.ordinal]) {
                    achievementCounters["complete_levels"] = (achievementCounters["complete_levels"] ?: 0) + 1
                    solved = true
                    // A solve replaces the per-letter score with the letters-left score, and its
                    // tiles stay in place.
                    points = getPointsForLettersLeft()
                    stopGameTimer()
                    touchesOn = false
                    enableHudButtons(false)
                    sfx?.play("fw_solve", soundIsOn)
                } else {
                    sfx?.play("fw_correct", soundIsOn)
                    animateLettersFromCurrent()
                }

                // update vars

                scoreTimer.addScore(points, 7)
                animateWordMeter(pointsDist)
                // Newest first, so index 0 is the word the last button replays.
                currentWords.add(0, myWord)
                binding.lastButton.isEnabled = true
                binding.lastButton.alpha = 1.0f
                reloadSolvedTable()
                reloadCountTable()
            } else {
                sfx?.play("fw_wrong", soundIsOn)
            }
        }
    }

    private fun updateWordCounters(numLetters: Int) {
        // words used

        achievementCounters["create_words"] = (achievementCounters["create_words"] ?: 0) + 1

        // words per game

        dailyCounters["words_per_game"] = (dailyCounters["words_per_game"] ?: 0) + 1

        // word length

        when (numLetters) {
            3 ->  {
                achievementCounters["create_3_lw"] = (achievementCounters["create_3_lw"] ?: 0) + 1
            }
            4 ->  {
                achievementCounters["create_4_lw"] = (achievementCounters["create_4_lw"] ?: 0) + 1
            }
            5 ->  {
                achievementCounters["create_5_lw"] = (achievementCounters["create_5_lw"] ?: 0) + 1
            }
            6 ->  {
                achievementCounters["create_6_lw"] = (achievementCounters["create_6_lw"] ?: 0) + 1
            }
            7 ->  {
                achievementCounters["create_7_lw"] = (achievementCounters["create_7_lw"] ?: 0) + 1
            }
            8 ->  {
                achievementCounters["create_8_lw"] = (achievementCounters["create_8_lw"] ?: 0) + 1
            }
            9 ->  {
                achievementCounters["create_9_lw"] = (achievementCounters["create_9_lw"] ?: 0) + 1
            }
        }
    }

    private fun hideTopSection() {
        // The level goes up before updateLevel and updateLevelPanel, so both see the new value.
        gameLevel++
        updateLevel()
        updateLevelPanel()

        binding.category.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
            }

        binding.clue1.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.clue2.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.clue3.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.countTable.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.solvedTable.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.meterAnimImage1
            .animate()
            .y(binding.meterHolder.height.toFloat())
            .setDuration(500L)
            .setStartDelay(0L)
            .setInterpolator(DecelerateInterpolator())

        binding.meterAnimImage2
            .animate()
            .y(binding.meterHolder.height.toFloat())
            .setDuration(500L)
            .setStartDelay(0L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                animatePanel(binding.levelView)
            }
    }
}
