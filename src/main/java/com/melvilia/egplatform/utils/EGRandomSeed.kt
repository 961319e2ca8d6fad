/*
 * Produces a repeatable sequence of unsigned 64-bit values from one seed, using xor-and-shift
 * updates on two words.
 */
package com.melvilia.egplatform.utils

class EGRandomSeed(seed: ULong) {
    private var state: Pair<ULong, ULong>

    fun next(): ULong {
        val (t, s) = state
        val newS = t xor (t shl 23)
        val newT = newS xor s xor (s shr 17) xor (s shr 26)
        state = Pair(s, newT)
        return (state.first + state.second) % ULong.MAX_VALUE
    }

    init {
        state = seed to seed
    }
}
