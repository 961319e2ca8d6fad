/*
 * Inflates the loader layout into itself and paints it with the loader background colour. It tints
 * the progress spinner with the loader animation colour, and shows a logo only when the app has a
 * drawable named eg_logo. All setup runs once in init.
 */
package com.melvilia.egplatform.loader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.melvilia.egplatform.R
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.ui.EGColor

/**
 * shows loader and the app's logo drawable, if available.
 */
class EGLoaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val logoImage: ImageView
    private val loadAnim: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.eg_loader_view, this, true)
        setBackgroundColor(EGColor.LoaderBg.value)

        logoImage = findViewById(R.id.loadImage)
        loadAnim = findViewById(R.id.loadAnim)

        // Both helpers use the views looked up just above, so they must run after findViewById.
        applyLogo()
        setLoaderColor()
    }

    private fun setLoaderColor() {
        // If the progress bar has no indeterminate drawable, tinting is skipped.
        loadAnim.indeterminateDrawable?.let { drawable ->
            val wrapped = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrapped, EGColor.LoaderAnim.value)
        }
    }

    private fun applyLogo() {
        // getIdentifier returns 0 when no drawable of that name exists, which hides the logo.
        val resId = context.resources.getIdentifier(
            "eg_logo", "drawable", context.packageName
        )
        if (resId != 0) {
            logoImage.setImageResource(resId)
            logoImage.setHidden(false)
        } else {
            logoImage.setHidden(true)
        }
    }
}
