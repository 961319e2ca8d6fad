/*
 * Chains each tile's second animation: when the colour-in animator it listens to ends, it starts
 * one that blends the cell background from tileColor back to white. What happens after the last
 * tile is left to TileFadeEndListener. That listener is given the same index, sequence, start
 * flag, view and error flag. Start, cancel and repeat are ignored.
 */
package com.melvilia.egplatform.game.sudoku

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.animation.DecelerateInterpolator

import java.util.ArrayList

/**
 * Started by EGSudokuView.animateTiles on each tile's colour-in animation.
 */
class TileFadeListener(
    private val tileColor: Int,
    private val fadeTime: Long,
    private val delay: Long,
    private val cell: EGSudokuCell,
    private val i: Int,
    private val anim: ArrayList<Pair<Int, Long>>,
    private val fromStart: Boolean,
    private val sudokuView: EGSudokuView,
    private val isError:
    Boolean) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    // Fades the tile back from its highlight color to white
    override fun onAnimationEnd(animation: Animator) {
        val fadeIn = ValueAnimator.ofObject(ArgbEvaluator(), tileColor, Color.WHITE)
        fadeIn.duration = fadeTime
        fadeIn.startDelay = delay
        fadeIn.interpolator = DecelerateInterpolator()
        // Each frame writes the blended colour to cell.bg, so the fade shows on the tile layer
        // only.
        fadeIn.addUpdateListener {animator ->
            cell.bg.setBackgroundColor(animator.animatedValue as Int)
        }
        fadeIn.addListener(TileFadeEndListener(i,anim,fromStart,sudokuView,isError))
        fadeIn.start()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
