package com.melvilia.egplatform.game.solitaire

/**
 * A game-state snapshot of a single card: its suit and card number.
 */
data class CardSnapshot(
    val suit: Int,
    val cardNum: Int
)
