/*
 * Holds one Sudoku digit; init asserts 1..9, then any value outside that range becomes 1.
 */
package com.melvilia.egplatform.game.sudoku

data class Mark(var value: Int) {
    init {
        assert(1 <= value && value < 10)
        // Values outside 1..9 fall back to 1
        value = value.takeIf { it in 1..9 } ?: 1
    }

    companion object {
        var value: Int = 0
    }
}
