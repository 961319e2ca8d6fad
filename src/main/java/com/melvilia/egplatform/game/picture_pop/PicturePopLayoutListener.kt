/*
 * One-shot layout listener: on the first layout change it unregisters itself, sizes the grid and
 * its line overlay on tablets, then asks the picture-pop view to lay out the game.
 */
package com.melvilia.egplatform.game.picture_pop

import android.view.View
import androidx.core.view.updateLayoutParams

import com.melvilia.egplatform.Global

class PicturePopLayoutListener(
    private val picturePopView: EGPicturePopView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing first keeps the size changes below from running this callback again through the
        // layout they request.
        view.removeOnLayoutChangeListener(this)

        if (Global.isTablet) {
            picturePopView.binding.gridView.updateLayoutParams {
                // Width and height both come from the screen width, so the grid is square, e.g. a
                // 1200-pixel-wide screen gives 600 x 600, truncated by toInt.
                width = (Global.screenSize.width * 0.5f).toInt()
                height = (Global.screenSize.width * 0.5f).toInt()
            }

            picturePopView.binding.gridLines.updateLayoutParams {
                width = (Global.screenSize.width * 0.5f).toInt()
                height = (Global.screenSize.width * 0.5f).toInt()
            }
        }
        picturePopView.layoutGame()
    }
}
