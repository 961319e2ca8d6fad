package com.melvilia.egplatform.game.mini_golf

/**
 * Callback whose only action is calling showContinue on the receiver.
 */
private class EGMGSurfaceViewLoadOneFirst(private val receiver: EGMGSurfaceView) : () -> Unit {
    override fun invoke() {
        receiver.showContinue()
    }
}
