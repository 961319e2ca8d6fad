/*
 * Wraps picturePopView.nextWord() as a Runnable so a Handler can post it.
 */
package com.melvilia.egplatform.game.picture_pop

class RevealNextWordRunnable(
    private val picturePopView: EGPicturePopView
) : Runnable {
    override fun run() {
        picturePopView.nextWord()
    }
}
