/*
 * Declares nine callbacks for an implementer; tappedEndPromo accepts a null unit, while
 * endViewPromoUnitAppeared always receives a non-null EGCampaignUnit.
 */
package com.melvilia.egplatform.game

import com.melvilia.egplatform.model.game.EGCampaignUnit

interface EGEVInterface {
    fun tappedContestPromo(didWin: Boolean)
    fun playPromoSound()
    fun playRewardSound()
    fun tappedEndPromo(unit: EGCampaignUnit?)
    fun tappedEndQuitGame()
    fun tappedEndPlayAgain()
    fun tappedEndContinue()
    fun endViewRemoved(playAgain: Boolean)
    fun endViewPromoUnitAppeared(unit: EGCampaignUnit)
}
