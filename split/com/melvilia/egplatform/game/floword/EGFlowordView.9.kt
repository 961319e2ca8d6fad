package com.melvilia.egplatform.game.floword

import android.os.Handler
import android.os.Looper
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.extensions.setBottom
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import java.util.Timer
import java.util.TimerTask

/**
 * Game view for Floword: drives the answer meter, its clue levels and the end-of-game panel.
 */
class EGFlowordView: EGGameBaseView(), EGGameConfigurable, EGFlowordTileInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {
    private lateinit var binding: EgFlowordViewBinding
    private var gameLevel = 0

    private var meterAnimTimer: Timer? = null

    private var totalLetters = 0
    private var wordMeterUnit = 0f

    private var allQuestions: List<List<String>> = listOf()
    private var clueLevel = 0

    /**
     * Reads laid-out widths and heights, so it only places things correctly after layout has run.
     * Before that they are 0.
     */
    private fun initMeterAnim() {
        // set all meter labels and number table to alpha 0 first
        binding.countTable.alpha = 0f
        binding.solvedTable.alpha = 0f
        binding.category.alpha = 0f
        binding.clue1.alpha = 0f
        binding.clue2.alpha = 0f
        binding.clue3.alpha = 0f
        binding.errorLabel.text = ""
        // init sizes of the meter anim images
        binding.meterAnimImage1.layoutParams.width = binding.meter1Image.width
        binding.meterAnimImage1.layoutParams.height = binding.meterHolder.height
        binding.meterAnimImage2.layoutParams.width = binding.meterAnimImage1.layoutParams.width
        binding.meterAnimImage2.layoutParams.height = binding.meterAnimImage1.layoutParams.height
        // draw meterAnimImage
        binding.meterAnimImage1.x = 0f
        binding.meterAnimImage1.y = binding.meterHolder.height.toFloat()
        binding.meterAnimImage2.x = binding.meterAnimImage1.x - binding.meterAnimImage2.layoutParams.width
        binding.meterAnimImage2.y = binding.meterAnimImage1.y
    }

    private fun startMeterAnimTimer() {
        // A cancelled Timer cannot be rescheduled, so any old one is stopped and a fresh Timer is
        // made on every start.
        stopMeterAnimTimer()
        meterAnimTimer = Timer()
        val tt1: TimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so view changes are posted to the UI
                // thread.
                runOnUiThread { runMeterAnimTimer() }
            }
        }
        // Starts at once and repeats every 100 ms.
        meterAnimTimer!!.schedule(tt1, 0L, 100L)
    }

    private fun stopMeterAnimTimer() {
        meterAnimTimer?.cancel()
    }

    private fun runMeterAnimTimer() {
        val viewWidth = binding.meterView.width.toFloat()
        val imageWidth = binding.meterAnimImage2.width.toFloat()
        // The step shrinks as the view widens. For example, 500 px wide gives 10 px per tick,
        // which is 100 px/s.
        val moveDistance = 5000f / viewWidth
        var tempMeterX = binding.meterAnimImage1.x + moveDistance
        // Once image 1 would pass the right edge, it is pinned with its right edge on the view
        // edge and image 2 directly to its left.
        if (tempMeterX >= viewWidth) {
            binding.meterAnimImage1.x = viewWidth - imageWidth
            binding.meterAnimImage2.x = binding.meterAnimImage1.x - imageWidth
        } else {
            binding.meterAnimImage1.x = tempMeterX
            // The +1 makes image 2 overlap image 1 by one pixel.
            tempMeterX = binding.meterAnimImage1.x - imageWidth + 1f
            binding.meterAnimImage2.x = tempMeterX
        }
    }

    private fun initMeterUnit() {
        // Must run before the table below, which depends on clueLevel.
        getClueLevel() // get clue level 1, 2, 3
        // total number of letters in the game
        val threeLetters = allQuestions[0][EGFloword.Cols.ThreeLetters.ordinal].toInt()
        val fourLetters = allQuestions[0][EGFloword.Cols.FourLetters.ordinal].toInt()
        val fiveLetters = allQuestions[0][EGFloword.Cols.FiveLetters.ordinal].toInt()
        val sixLetters = allQuestions[0][EGFloword.Cols.SixLetters.ordinal].toInt()
        val sevenLetters = allQuestions[0][EGFloword.Cols.SevenLetters.ordinal].toInt()
        val eightLetters = allQuestions[0][EGFloword.Cols.EightLetters.ordinal].toInt()
        val nineLetters = allQuestions[0][EGFloword.Cols.NineLetters.ordinal].toInt()
        totalLetters = threeLetters * 3 + fourLetters * 4 + fiveLetters * 5 + sixLetters * 6 + sevenLetters * 7 + eightLetters * 8 + nineLetters * 9
        // set correct answer meter unit
        var unit: Float
        // Each 100-letter band adds 6 and each clue level adds 10. Totals over 400 use the last
        // band.
        when (totalLetters) {
            in 0..100 -> {
                when (clueLevel) {
                    1 -> {
                        unit = 12f
                    }
                    2 -> {
                        unit = 22f
                    }
                    else -> {
                        unit = 32f
                    }
                }
            }
            in 101..200 -> {
                when (clueLevel) {
                    1 -> {
                        unit = 18f
                    }
                    2 -> {
                        unit = 28f
                    }
                    else -> {
                        unit = 38f
                    }
                }
            }
            in 201..300 -> {
                when (clueLevel) {
                    1 -> {
                        unit = 24f
                    }
                    2 -> {
                        unit = 34f
                    }
                    else -> {
                        unit = 44f
                    }
                }
            }
            in 301..400 -> {
                when (clueLevel) {
                    1 -> {
                        unit = 30f
                    }
                    2 -> {
                        unit = 40f
                    }
                    else -> {
                        unit = 50f
                    }
                }
            }
            else -> {
                when (clueLevel) {
                    1 -> {
                        unit = 36f
                    }
                    2 -> {
                        unit = 46f
                    }
                    else -> {
                        unit = 56f
                    }
                }
            }
        }

        when {
            // Levels above 9 keep the full unit.
            gameLevel <= 3 -> {
                unit *= 0.5f
            }
            gameLevel in 4..6 -> {
                unit *= 0.7f
            }
            gameLevel in 7..9 -> {
                unit *= 0.85f
            }
        }
        // 3 × unit steps fill the holder. For example, a 600 px holder with unit 12 × 0.5 = 6
        // gives 600 / 18 ≈ 33.3 px per step.
        wordMeterUnit = binding.meterHolder.height / (3f * unit)
    }

    /**
     * Larger y is lower on screen. Level 2 needs y strictly between clue2 and clue3, and y exactly
     * on a clue line never raises the level.
     */
    private fun getClueLevel() {
        clueLevel = 1
        if (binding.meterAnimImage1.y > binding.clue1.y) {
            if (binding.meterAnimImage1.y < binding.clue2.y) {
                clueLevel = 1
            }
        }
        if (binding.meterAnimImage1.y > binding.clue2.y) {
            if (binding.meterAnimImage1.y < binding.clue3.y) {
                clueLevel = 2
            }
        }
        if (binding.meterAnimImage1.y > binding.clue3.y) {
            clueLevel = 3
        }
    }

    private fun playWooshIn() {
        sfx?.play("fw_woosh_in", soundIsOn)
    }

    private fun playWooshOut() {
        sfx?.play("fw_woosh_out", soundIsOn)
    }

    private fun animateEndGameIn() {
        setBestScore()
        binding.gameOverView.setBottom(0f)
        binding.gameOverView.setHidden(false)

        playWooshIn()

        if (!showBestScore) sfx?.play("fw_best_score", soundIsOn)
        // Three-step bounce: 20 dp below centre in 300 ms, then 10 dp above in 200 ms, then
        // centred in 100 ms.
        binding.gameOverView.animate()
            .y(
                binding.root.height * 0.5f - binding.gameOverView.height * 0.5f + Global.getDP(20)
            )
            .setDuration(300).setStartDelay(0)
            .withEndAction {
                binding.gameOverView.animate().y(
                    binding.root.height * 0.5f - binding.gameOverView.height * 0.5f - Global.getDP(
                        10
                    )
                )
                    .setDuration(200).setStartDelay(0)
                    .withEndAction {
                        binding.gameOverView.animate().y(
                            binding.root.height * 0.5f - binding.gameOverView.height * 0.5f
                        )
                            .setDuration(100).setStartDelay(0)
                            .withEndAction {
                                // Stats are saved only after the bounce, plus a longer wait when
                                // the best-score animation plays.
                                val delay: Long
                                if (showBestScore) {
                                    delay = 1500L
                                    sfx?.play("fw_best_score", soundIsOn)
                                    animateBestScore(binding.root, binding.bestScoreView, this)
                                } else {
                                    delay = 1000L
                                }
                                Handler(Looper.getMainLooper()).postDelayed({
                                    saveStats()
                                }, delay)
                            }
                    }
            }
    }

}
