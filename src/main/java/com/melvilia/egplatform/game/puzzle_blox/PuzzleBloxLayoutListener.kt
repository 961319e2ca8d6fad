/*
 * One-shot layout listener that unregisters itself on the first layout change, then runs the
 * puzzle view's layout with the nav bar height it was built with.
 */
package com.melvilia.egplatform.game.puzzle_blox

import android.view.View

class PuzzleBloxLayoutListener(
    private val puzzleBloxView: EGPuzzleBloxView,
    private val navBarHeight: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        puzzleBloxView.layoutGame(navBarHeight)
    }
}
