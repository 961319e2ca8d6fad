package com.melvilia.egplatform.game.sudoku

import android.animation.Animator

import java.util.ArrayList

/**
 * Attached to a tile's fade back to white. i is that tile's position in anim.
 */
class TileFadeEndListener(
    private val i: Int,
    private val anim: ArrayList<Pair<Int, Long>>,
    private val fromStart: Boolean,
    private val sudokuView: EGSudokuView,
    private val isError: Boolean): Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    // Only the last tile of the sequence decides what happens next
    override fun onAnimationEnd(animation: Animator) {
        // Earlier tiles finishing do nothing. If the list is empty, no i matches and nothing runs.
        if(i == anim.size - 1) {
            // The opening sequence ends by enabling input, hiding the numbers, starting the timer
            // and allowing pause.
            if (fromStart) {
                sudokuView.enableButtons(true)
                sudokuView.hideNumbers()
                sudokuView.startTimer()
                sudokuView.isPausable = true
            } else {
                if(!isError) {
                    sudokuView.fadeInGameOver()
                } else {
                    // An error sequence ends the game once mistakes reach maxMistakes. Otherwise
                    // input is re-enabled.
                    if (sudokuView.mistakes >= sudokuView.maxMistakes) {
                        sudokuView.fadeInGameOver()
                    } else {
                        sudokuView.enableButtons(true)
                    }
                }
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
