package com.melvilia.egplatform.game.floword

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.utils.EGPrefs
import kotlin.math.min

class EGFlowordView : EGGameBaseView(), EGGameConfigurable, EGFlowordTileInterface, EGCVInterface, EGScoreTimerInterface,
    EGSSVInterface, EGEVInterface {
    private lateinit var binding: EgFlowordViewBinding
    private val letterTag:Int          = 0

    private var gameLevel:Int = 0
    private var gameScore:Int = 0
    private var gameWords:Int = 0
    private var gameTime:Int = 0

    private var currentWord:String = ""
    private var currentLetters : MutableList<EGFlowordTile>    = mutableListOf()
    private var currentWords   : MutableList<String>            = mutableListOf()

    private var tileEndPoints  : MutableList<PointF>           = mutableListOf()

    private fun initGame() {
        binding.gameContent.setHidden(false)

        initChallengeCounters()

        gameScore = 0
        gameTime  = getStartTime()
        gameLevel = 1
        gameWords = 0

        setShowBestScore(false)
        binding.bestScoreView.right = (binding.gameView.width - 16.0f).toInt()
        // Puts the best score's bottom edge at the top of a vertically centred gameOverView, 16 px
        // in from the right.
        binding.bestScoreView.y     = (binding.gameView.height * 0.5f) - ((binding.gameOverView.height * 0.5) + (binding.bestScoreView.height * 0.5f)).toFloat()

        binding.bestScoreView.setHidden(true)

        updateLevel()
        updateLevelPanel()
        updateScore()
        updateTime()

        // An open daily challenge covers the whole screen and disables pausing; otherwise the
        // level panel is shown right away.
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            animatePanel(binding.levelView)
        } else {
            challengeView = EGChallengeView(this@EGFlowordView).apply {
                setUserGame(GameLaunchContext.userGame)
                setGame(GameLaunchContext.game)
            }
            binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            challengeView?.bringToFront()
            challengeView?.requestLayout()

            challengeView?.setupDaily()

            setPausable(false)
        }
    }

    private fun getStartTime():Int {
        val streak = GameLaunchContext.userGame.currentStreak
        // With the streak perk on, which it is unless the preference is stored false, the start
        // time steps up with the streak, e.g. streak 4 gives 126000 and streak 12 gives 144000.
        if (EGPrefs.getBoolean("fw_streak_perk", true)) {
            if (3 <= streak && streak < 5)
                return 126000
            else if (5 <= streak && streak < 7)
                return 132000
            else if (7 <= streak && streak < 10)
                return 138000
            else if (10 <= streak && streak < 15)
                return 144000
            else if (streak >= 15)
                return 150000
        }
        // Streaks below 3, or the perk turned off, fall back to the game's default start time.
        return EGFloword().startTime
    }

    private fun resetErrorLabel() {
        binding.errorLabel.text = ""
    }

    private fun resetAllWordPos() {
        // Every index of currentWord needs a tile tagged letterTag + i in gameView, or the call
        // fails on a missing view.
        for (i in 0..currentWord.length-1) {
            binding.gameView.findViewWithTag<EGFlowordTile>(letterTag+i).setWordPos(-1)
        }
    }

    private fun resetBoard() {
        binding.gameView.removeAllViews()
        setEnterButton()
        gameTime = getStartTime()
        updateTime()
        resetErrorLabel()
        currentLetters.clear()
        currentWords.clear()
        reloadCountTable()
        reloadSolvedTable()
    }

    private fun getLetterSize():Int {
        val maxSize = if (Global.isTablet()) Global.getDP(72) else Global.getDP(48)
        // Tiles shrink to fit the word into midBgView but never exceed 72dp on tablets or 48dp
        // elsewhere; currentWord must be non-empty since its length divides the width.
        return min(binding.midBgView.width / currentWord.length, maxSize)
    }

    /** adds the blanks for the current word to the gameboard */
    private fun initBlanks() {
        binding.midBgView.removeAllViews()
        tileEndPoints.clear()

        val centerScreen    = binding.midBgView.width * 0.5f
        val letterSize      = getLetterSize()
        // This holds the full word width, e.g. 5 letters of 48 give 240; halving it centres the
        // row, so in a 400-wide view the start is 200 - 120 = 80.
        val halfWordWidth   = letterSize * currentWord.length
        val startPosition   = centerScreen - (halfWordWidth * 0.5f)
        val midbgCenterHorizontal   = binding.midBgView.y + (binding.midBgView.height * 0.5f)

        var animationDelay = 0L
        for (i in 0..currentWord.length-1) {
            ImageView(this).apply {
                id = View.generateViewId()
                setImageFromDocs(this@EGFlowordView, GameLaunchContext.game, "fw_tile_empty", "png")
                layoutParams = ViewGroup.LayoutParams(letterSize, letterSize)
                tag = i + 1
                x = startPosition + (i * letterSize).toFloat()
                y = midbgCenterHorizontal - letterSize * 0.5f
                tileEndPoints.add(PointF(x, y))
                binding.gameView.addView(this)

                scaleX = 0f
                scaleY = 0f
                animate()
                    .scaleX(1.5f)
                    .scaleY(1.5f)
                    .setDuration(100L)
                    .setStartDelay(animationDelay)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100L)
                            .setStartDelay(0L)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                // Blank i starts after i * 75 ms and runs two 100 ms steps, so the
                                // last blank finishes last; letters are added only once every
                                // blank has popped in.
                                if (i == currentWord.length - 1)
                                    initLetters()
                            }
                    }
            }
            animationDelay += 75
        }
    }

}
