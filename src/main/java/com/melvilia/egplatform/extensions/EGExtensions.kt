/*
 * Looks up localized strings through EGStringProvider, and adds a hex color reorder and a text
 * outline helper.
 */
package com.melvilia.egplatform.extensions

import android.view.View
import android.widget.TextView
import com.melvilia.egplatform.utils.EGStringProvider

/**
 * Возвращает строку по ключу.
 */
fun egLocalized(key: String): String {
    return EGStringProvider.get(key)
}

/** "key".egLocalized() and "key".egLocalized: the string for this key. */
@JvmName("egLocalizedKey")
fun String.egLocalized(): String = egLocalized(this)

val String.egLocalized: String get() = egLocalized(this)

fun normalizeHexColor(hex: String): String {
    val cleanHex = hex.trimStart('#')
    // Eight digits are read as RRGGBBAA and reordered to AARRGGBB, so "#11223344" becomes
    // "#44112233"; any other length only gets one leading '#'.
    return if (cleanHex.length == 8) {
        val alpha = cleanHex.takeLast(2)
        val rgb = cleanHex.dropLast(2)
        "#$alpha$rgb"
    } else {
        "#$cleanHex"
    }
}

fun TextView.setOutlineText(textColor: Int, outlineColor: Int, outlineWidth: Float) {
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    setTextColor(textColor)
    // A zero-offset shadow with radius outlineWidth acts as the outline, drawn on a software
    // layer.
    setShadowLayer(outlineWidth, 0f, 0f, outlineColor)
}
