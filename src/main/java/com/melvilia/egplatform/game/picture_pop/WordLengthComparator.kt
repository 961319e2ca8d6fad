/*
 * Orders EGPPWord objects by the length of their word, shortest first.
 */
package com.melvilia.egplatform.game.picture_pop

class WordLengthComparator : Comparator<EGPPWord> {
    override fun compare(o1: EGPPWord, o2: EGPPWord): Int {
        return compareValues(o1.word.length, o2.word.length)
    }
}
