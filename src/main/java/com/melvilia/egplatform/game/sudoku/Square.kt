/*
 * A square is either Empty or Marked; Square(v) yields Marked for 1..9 and Empty otherwise, and
 * isMarkedWithValue is false when Empty.
 */
package com.melvilia.egplatform.game.sudoku

sealed class Square {
    object Empty : Square()
    data class Marked(val mark: Mark) : Square()
    companion object {
        operator fun invoke(value: Int) =
            if (value in 1..9) Marked(Mark(value)) else Empty
    }
    fun isMarkedWithValue(value: Int) =
        when (this) {
            is Empty -> false
            is Marked -> mark.value == value
        }
}
