/*
 * Completes one piece's flip in the finished-picture sequence: when its animation ends, the blank
 * view is hidden and the piece view shown. The listener built for the last position schedules the
 * grid-border fade on the main thread 1.5 seconds later.
 */
package com.melvilia.egplatform.game.picture_pop

import android.animation.Animator
import android.os.Handler
import android.os.Looper

import com.melvilia.egplatform.extensions.setHidden

class CompletePictureAnimatorListener(
    private val ppPiece: EGPPPiece,
    private val index: Int,
    private val unFlipped: List<*>,
    private val picturePopView: EGPicturePopView
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        ppPiece.blankView.setHidden(true)
        ppPiece.pieceView.setHidden(false)
        // Only the listener for the last position triggers the fade, such as index 2 of a 3-item
        // list. An empty list gives -1, so none fires.
        if (index == unFlipped.size - 1) {
            Handler(Looper.getMainLooper()).postDelayed(CompletePictureFadeRunnable(picturePopView), 1500)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
