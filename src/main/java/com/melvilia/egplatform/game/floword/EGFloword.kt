/*
 * Holds a fixed Floword start time of 120000 and an enum naming, in order, the columns of a puzzle
 * record.
 */
package com.melvilia.egplatform.game.floword

class EGFloword {
    val startTime = 120000

    enum class Cols {
        Solution,
        CategoryID,
        CategoryName,
        Hint1,
        Hint2,
        Hint3,
        ThreeLetters,
        FourLetters,
        FiveLetters,
        SixLetters,
        SevenLetters,
        EightLetters,
        NineLetters,
        TotalWords
    }
}
