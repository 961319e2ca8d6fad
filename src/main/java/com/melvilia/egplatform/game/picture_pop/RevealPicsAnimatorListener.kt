/*
 * Completes one piece's flip while pictures are revealed: when its animation ends, the blank view
 * is hidden and the piece view shown. The listener for the last position in picsToFlip schedules
 * the next word 1.5 seconds later on the main thread.
 */
package com.melvilia.egplatform.game.picture_pop

import android.animation.Animator
import android.os.Handler
import android.os.Looper

import com.melvilia.egplatform.extensions.setHidden

class RevealPicsAnimatorListener(
    private val ppPiece: EGPPPiece,
    private val index: Int,
    private val picsToFlip: List<*>,
    private val picturePopView: EGPicturePopView
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        ppPiece.blankView.setHidden(true)
        ppPiece.pieceView.setHidden(false)
        // Only the last position schedules nextWord, such as index 3 of 4 pieces. An empty list
        // gives -1, so nothing is scheduled.
        if (index == this.picsToFlip.size - 1) {
            Handler(Looper.getMainLooper()).postDelayed(RevealNextWordRunnable(picturePopView), 1500)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
