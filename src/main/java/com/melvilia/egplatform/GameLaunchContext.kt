/*
 * Holds one game, its user record and two flags as process-wide mutable fields; each assignment
 * replaces them for every reader.
 */
package com.melvilia.egplatform

import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame

/**
 * Shared launch context for game activities.
 */
object GameLaunchContext {
    var game: EGGame = EGGame()
    var userGame: EGUserGame = EGUserGame()
    var isNewGame: Boolean = false
    var dailyCompleted: Boolean = false
}
