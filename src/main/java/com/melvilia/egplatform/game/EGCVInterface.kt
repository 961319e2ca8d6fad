/*
 * Declares four parameterless callbacks that an implementing class must provide.
 */
package com.melvilia.egplatform.game

interface EGCVInterface {
    fun playChallengeBegin()
    fun playChallengeEnd()
    fun tappedDailyContinue()
    fun removeChallengeView()
}
