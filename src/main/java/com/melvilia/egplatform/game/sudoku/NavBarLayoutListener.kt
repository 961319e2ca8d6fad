/*
 * On the first layout change of the watched view, it detaches itself so it fires only once, then
 * calls layoutGame with the stored navBarHeight.
 */
package com.melvilia.egplatform.game.sudoku

import android.view.View

class NavBarLayoutListener(private val sudoku: EGSudokuView, private val navBarHeight: Int) : View.OnLayoutChangeListener  {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oLeft: Int,
        oTop: Int,
        oRight: Int,
        oBottom: Int
    ) {
        view?.removeOnLayoutChangeListener(this)
        sudoku.layoutGame(navBarHeight)
    }
}
