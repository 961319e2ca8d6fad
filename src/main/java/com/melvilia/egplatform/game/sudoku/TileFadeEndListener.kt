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
    private val sudokuv: EGSudokuView,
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
                sudokuv.enableButtons(true)
                sudokuv.hideNumbers()
                sudokuv.startTimer()
                sudokuv.isPausable = true
            } else {
                if(!isError) {
                    sudokuv.fadeInGameOver()
                } else {
                    // An error sequence ends the game once mistakes reach maxMistakes. Otherwise
                    // input is re-enabled.
                    if (sudokuv.mistakes >= sudokuv.maxMistakes) {
                        sudokuv.fadeInGameOver()
                    } else {
                        sudokuv.enableButtons(true)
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
