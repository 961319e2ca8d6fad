package com.melvilia.egplatform.game.mind_match

/**
 * Lets mindMatchView.flipBack run wherever a Runnable is accepted.
 */
class EGMindMatchViewFlipRunnable(private val mindMatchView: EGMindMatchView) :
    Runnable {
    public override fun run() {
        mindMatchView.flipBack()
    }
}
