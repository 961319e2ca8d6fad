package com.melvilia.egplatform.game.sudoku

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.utils.EGPrefs

/**
 * Used as milliseconds for each difficulty button's slide-out step.
 */
public class EGSudokuView : EGGameBaseView(), EGGameConfigurable, EGSudokuCellInterface, EGCVInterface,
    EGSSVInterface, EGEVInterface {

    companion object {
        const val FAST_ANIM_DURATION: Long = 100
    }

    private lateinit var binding: EgSudokuViewBinding
    private var isNotesOn: Boolean = false
    /**
     * -1 means no cell is selected; newGame resets it to this.
     */
    private var selectedCell: Int = -1
    private var didWin: Boolean = false
    private var isGameOver: Boolean = false
    private var gameScore: Int = 0
    private var gameMP: Int = 1
    private var gameTime: Int = 0
    var mistakes: Int = 0

    private fun setNumberButtonColors() {
        for (i: Int in 1..9) {
            getNumberButton(i).setTextColor(borderColor)
        }
    }

    private fun showNumberButtons() {
        for (i: Int in 1..9) {
            val bu: Button = getNumberButton(i)
            bu.isEnabled = true
            bu.alpha = 1f
        }
    }

    /**
     * Any value outside 1..8 falls through to but9, including 0 or 10.
     */
    private fun getNumberButton(triedNumber: Int): Button {
        return when (triedNumber) {
            1 -> binding.but1
            2 -> binding.but2
            3 -> binding.but3
            4 -> binding.but4
            5 -> binding.but5
            6 -> binding.but6
            7 -> binding.but7
            8 -> binding.but8
            else -> binding.but9
        }
    }

    /**
     * Once today's daily challenge is completed, the difficulty buttons show directly. Otherwise
     * the challenge view covers the whole root, since -1 is MATCH_PARENT, and pausing is turned
     * off.
     */
    private fun animateDiffButtonsIn() {
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            showDiffButtons()
        } else {
            challengeView = EGChallengeView(this)
            challengeView?.setUserGame(GameLaunchContext.userGame)
            challengeView?.setGame(GameLaunchContext.game)
            binding.root.addView(challengeView, ViewGroup.LayoutParams(-1, -1))
            challengeView?.bringToFront()
            challengeView?.requestLayout()
            challengeView?.setupDaily()
            setPausable(false)
        }
    }

    /**
     * Each button starts sliding only after the previous one has finished and been hidden. The
     * grid is generated 500 ms after the last one, so about 800 ms in total with three 100 ms
     * slides.
     */
    private fun animateDiffButtonsOut() {
        binding.hardButton.animate().y(binding.difficultyView.height.toFloat()).setDuration(FAST_ANIM_DURATION).setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.hardButton.setHidden(true)
                binding.mediumButton.animate().y(binding.difficultyView.height.toFloat()).setDuration(FAST_ANIM_DURATION)
                    .setStartDelay(0).setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        binding.mediumButton.setHidden(true)
                        binding.easyButton.animate().y(binding.difficultyView.height.toFloat()).setDuration(FAST_ANIM_DURATION)
                            .setStartDelay(0).setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                binding.easyButton.setHidden(true)
                                binding.loadAnim.setHidden(false)

                                Handler(Looper.getMainLooper()).postDelayed({
                                    generateGrid()
                                }, 500L)
                            }
                    }
            }
    }

    fun newGame() {
        Global.gameOver = false
        binding.loadAnim.setGone(true)
        didWin = false
        showBestScore = false
        binding.gameOverView.setHidden(true)
        binding.bestScoreView.setHidden(true)
        // Puts the right edge 16 px inside the root's width.
        binding.bestScoreView.setRight((binding.root.width - 16.0).toInt())
        // Centres the view vertically, then raises it by half the win view's height. For example,
        // a root of 1000, a win view of 200 and a best-score view of 100 give 500 - (100 + 50) =
        // 350.
        binding.bestScoreView.y = ((binding.root.height * 0.5f) - (binding.winView.height * 0.5 + binding.bestScoreView.height * 0.5f)).toFloat()
        binding.bestScoreView.setHidden(true)
        // Parks the view just above the top edge, ready to slide in.
        binding.winView.y = -binding.winView.height.toFloat()
        binding.winView.setHidden(true)
        binding.loseView.y = -binding.loseView.height.toFloat()
        binding.loseView.setHidden(true)
        // Posted so that it runs after layout, when the root sizes are known. The grid starts one
        // screen width off to the left.
        binding.gridContainer.post {
            binding.gridContainer.layoutParams.width = gridWidth
            binding.gridContainer.layoutParams.height = gridWidth
            binding.gridContainer.x = -Global.screenSize.width.toFloat()
            binding.gridContainer.requestLayout()
        }
        binding.topHudView.alpha = 0f
        binding.botHudView.alpha = 0f
        binding.numberButtons.alpha = 0f
        hideMsg()
        selectedCell = -1
        isGameOver = false
        gameScore = 0
        gameMP = 1
        gameTime = 0
        mistakes = 0
        updateScore()
        updateMP()
        updateTime()
        updateMistakes()
        initChallengeCounters()
        isNotesOn = false
        binding.notesButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_notes_off", "png")
        showNumberButtons()
        binding.difficultyView.alpha = 1f
        binding.difficultyView.setHidden(false)
        resetDiffButtons()

        // The tutorial shows unless the stored flag says otherwise. While it is shown, the
        // difficulty buttons are not animated in here.
        if (EGPrefs.getBoolean("su_show_tutorial", true)) {
            binding.tutorialOuterView.setHidden(false)

        } else {
            binding.tutorialOuterView.setHidden(true)

            animateDiffButtonsIn()
        }
    }
}
