/*
 * Contract for setting up a game from its definition, user state and flags.
 */
package com.melvilia.egplatform

import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame

interface EGGameConfigurable {
    fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean)
}
