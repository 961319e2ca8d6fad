package com.melvilia.egplatform.game.solitaire

// Difficulty modes for Solitaire.
enum class SolitaireDifficulty {
    EASY, MEDIUM, HARD;

    // Maximum burial depth for aces at this difficulty.
    val maxAceBurialDepth: Int
        get() = when (this) {
            // Depth grows with difficulty, 1, 2 then 4. A new constant fails to compile until each
            // when gets a branch for it.
            EASY -> 1
            MEDIUM -> 2
            HARD -> 4
        }

    // Number of extra face-down cards at this difficulty.
    val extraFaceDownCards: Int
        get() = when (this) {
            EASY -> 0
            MEDIUM -> 1
            HARD -> 2
        }
}
