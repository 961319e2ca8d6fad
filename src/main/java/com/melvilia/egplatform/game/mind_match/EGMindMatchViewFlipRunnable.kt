package com.melvilia.egplatform.game.mind_match

/**
 * Lets cdp.flipBack run wherever a Runnable is accepted.
 */
class EGMindMatchViewFlipRunnable(private val cdp: EGMindMatchView) :
    Runnable {
    public override fun run() {
        cdp.flipBack()
    }
}
