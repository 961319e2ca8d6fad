package com.melvilia.egplatform.game.sudoku

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.animation.DecelerateInterpolator

import java.util.ArrayList

import kotlin.jvm.internal.Ref

/**
 * The Ref holders are read only when the first animation ends, so values changed after
 * construction still take effect.
 */
class TileFadeListener(
    private val tileColor: Ref.IntRef,
    private val fadeTime: Ref.LongRef,
    private val delay: Ref.LongRef,
    private val cell: EGSudokuCell,
    private val i: Int,
    private val anim: Ref.ObjectRef<ArrayList<Pair<Int, Long>>>,
    private val fromStart: Boolean,
    private val sudokuv: EGSudokuView,
    private val isError:
    Boolean) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    // Fades the tile back from its highlight color to white
    override fun onAnimationEnd(animation: Animator) {
        // Fades from the highlight colour to white over fadeTime after delay, then hands off to
        // TileFadeEndListener.
        val fadeIn = ValueAnimator.ofObject(ArgbEvaluator(), tileColor.element, Color.WHITE)
        fadeIn.duration = fadeTime.element
        fadeIn.startDelay = delay.element
        fadeIn.interpolator = DecelerateInterpolator()
        // ArgbEvaluator makes animatedValue a packed ARGB Int.
        fadeIn.addUpdateListener {animator ->
            cell.bg.setBackgroundColor(animator.animatedValue as Int)
        }
        fadeIn.addListener(TileFadeEndListener(i,anim,fromStart,sudokuv,isError))
        fadeIn.start()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
