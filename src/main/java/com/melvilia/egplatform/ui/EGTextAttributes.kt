/*
 * Holds the font, text color, size and optional background color for one text style.
 */
package com.melvilia.egplatform.ui

import android.graphics.Typeface

data class EGTextAttributes(
    val font: Typeface,
    val color: Int,
    val sizeSp: Float,
    val backgroundColor: Int? = null,
)
