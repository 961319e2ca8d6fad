/*
 * Declares the three callbacks that EGSaveStatsView.saveStats invokes on its Context: an error
 * message, an empty reply, or an updated user game.
 */
package com.melvilia.egplatform.game

import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.model.usergame.EGUserGame

interface EGSSVInterface {
    fun handleError(errorMsg: SplashMessage)
    fun removeStatsView(ssv: EgSaveStatsViewBinding)
    fun openChallenges(updatedUserGame:EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean)
}
