/*
 * Wraps picturePopView.fadeGridBorders() as a Runnable so a Handler can post it.
 */
package com.melvilia.egplatform.game.picture_pop

class CompletePictureFadeRunnable(
    private val picturePopView: EGPicturePopView
) : Runnable {
    override fun run() {
        picturePopView.fadeGridBorders()
    }
}
