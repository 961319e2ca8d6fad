/*
 * Exposes three typefaces loaded from app asset files through Global.appContext, which must be set
 * first. Each call creates a new Typeface with no caching, and createFromAsset throws if a file is
 * missing.
 */
package com.melvilia.egplatform.ui

import android.graphics.Typeface
import com.melvilia.egplatform.Global

/**
 * Centralized font loading utility.
 */
object EGFont {

    const val REG_FONT = "sourcesanspro_regular.ttf"
    const val BOLD_FONT = "sourcesanspro_bold.ttf"
    const val POINTS_FONT = "arvo_bold.ttf"

    fun reg(): Typeface =
        Typeface.createFromAsset(
            Global.appContext.assets,
            REG_FONT
        )

    fun bold(): Typeface =
        Typeface.createFromAsset(
            Global.appContext.assets,
            BOLD_FONT
        )

    fun points(): Typeface =
        Typeface.createFromAsset(
            Global.appContext.assets,
            POINTS_FONT
        )

}
