@file:JvmName("EGColorKt")

package com.melvilia.egplatform.ui

import android.graphics.Color

/**
 * Returns this color with the given alpha (0.0–1.0).
 *
 * Usage: `Global.config.bgColor.safeColor().withAlpha(0.85f)`  → semi-transparent bg
 */
fun Int.withAlpha(alpha: Float): Int {
    // alpha is expected within 0.0–1.0. For example, 0.5 gives 127 (0x7F) in the top byte.
    val a = (255 * alpha).toInt()
    return (this and 0x00FFFFFF) or (a shl 24)
}

fun String.safeColor(): Int {
    // Accepts hex with or without a leading '#'. Color.parseColor throws IllegalArgumentException
    // on anything it can't parse.
    val hex = if (startsWith("#")) this else "#$this"
    return Color.parseColor(hex)
}
