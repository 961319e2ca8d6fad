/*
 * Callbacks that the Context passed to EGScoreTimer implements to receive updates.
 */
package com.melvilia.egplatform.game.utils

interface EGScoreTimerInterface {
	fun stFinished();
	fun stDoScore(amount: Int)
	fun stDoBonus(amount: Int)
	fun stFinishBonus();
}
