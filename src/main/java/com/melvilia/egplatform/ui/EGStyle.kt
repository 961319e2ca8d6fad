package com.melvilia.egplatform.ui

import android.graphics.Color
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import java.util.Locale
import kotlin.text.titlecase

/**
 * EG app-specific styles.
 * Applies text attributes (font, size, colors, case) to views.
 */
@Suppress("DEPRECATION")
class EGStyle{

    /**
     * Apply a style (font, size, color) to any [TextView] or subclass.
     */
    fun apply(style: EGTextStyle, to: TextView, textCase: EGTextCase? = null) {
        val attr = style.egAppAttributes
        to.typeface = attr.font
        to.setTextColor(attr.color)
        // Sizes are in sp, so they scale with the user's font-size setting.
        to.setTextSize(TypedValue.COMPLEX_UNIT_SP, attr.sizeSp)
        // setBackgroundColor replaces the whole background drawable.
        attr.backgroundColor?.let {
            to.setBackgroundColor(it)
        }
        textCase?.let { c ->
            to.isAllCaps = false // ensure our transform is the final word
            // The case is applied once, to the text present now. Text set later is not
            // transformed, so set the text before calling.
            val current = to.text.toString()
            to.text = when (c) {
                EGTextCase.UPPER -> current.uppercase()
                EGTextCase.LOWER -> current.lowercase()
                // TITLE changes only the first character, using the default locale, while
                // uppercase and lowercase are locale-independent.
                EGTextCase.TITLE -> current.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

            }
        }
    }

    /**
     * Same steps as the style overload, with the attributes passed in directly instead of looked
     * up.
     */
    fun apply(attr: EGTextAttributes, to: TextView, textCase: EGTextCase? = null) {
        to.typeface = attr.font
        to.setTextColor(attr.color)
        to.setTextSize(TypedValue.COMPLEX_UNIT_SP, attr.sizeSp)
        attr.backgroundColor?.let {
            to.setBackgroundColor(it)
        }
        textCase?.let { c ->
            to.isAllCaps = false // ensure our transform is the final word
            val current = to.text.toString()
            to.text = when (c) {
                EGTextCase.UPPER -> current.uppercase()
                EGTextCase.LOWER -> current.lowercase()
                EGTextCase.TITLE -> current.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

            }
        }
    }
    /**
     * Apply text style to a [Button] and optionally tint its background.
     * - Uses [getEgAppAttributes] to set font/size/text color/background.
     * - When [borderColor] is set, tints the button's background drawable with the style's background color.
     *
     * @param style EG text style.
     * @param to Target button.
     * @param borderColor When non-null, enables tinting of the background drawable.
     */
    fun apply(
        style: EGTextStyle,
        to: Button,
        borderColor: Int? = null,
        textCase: EGTextCase? = null
    ) {
        val attr = style.egAppAttributes

        // 1) Text + paint
        to.typeface = attr.font
        to.setTextColor(attr.color)
        to.setTextSize(TypedValue.COMPLEX_UNIT_SP, attr.sizeSp)
        // This runs before the tint, so when backgroundColor is set the tint acts on the new
        // ColorDrawable.
        attr.backgroundColor?.let { to.setBackgroundColor(it) }

        // Case transformation (overrides Button.isAllCaps)
        textCase?.let { c ->
            to.isAllCaps = false
            val source = to.text.toString()
            to.text = when (c) {
                EGTextCase.UPPER -> source.uppercase()
                EGTextCase.LOWER -> source.lowercase()
                EGTextCase.TITLE -> source.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

            }
        }

        // 2) Background tint
        if (borderColor != null) {
            // Only whether borderColor is null matters here. mutate() keeps the tint from reaching
            // other views sharing this drawable's state. The button must have a background.
            to.background = to.background.mutate()
            // Without a background color the tint is transparent.
            to.background.setTint(attr.backgroundColor ?: Color.TRANSPARENT)
        }
    }

    /**
     * Apply text attributes to a [Button] and optionally tint its background.
     * - Sets font/size/text color/background from [attr].
     * - When [borderColor] is set, tints the button's background drawable with the attributes' background color.
     *
     * @param attr EG text attributes.
     * @param to Target button.
     * @param borderColor When non-null, enables tinting of the background drawable.
     */
    fun apply(
        attr: EGTextAttributes,
        to: Button,
        borderColor: Int? = null,
        textCase: EGTextCase? = null
    ) {
        // 1) Text + paint
        to.typeface = attr.font
        to.setTextColor(attr.color)
        to.setTextSize(TypedValue.COMPLEX_UNIT_SP, attr.sizeSp)
        attr.backgroundColor?.let { to.setBackgroundColor(it) }

        // Case transformation (overrides Button.isAllCaps)
        textCase?.let { c ->
            to.isAllCaps = false
            val source = to.text.toString()
            to.text = when (c) {
                EGTextCase.UPPER -> source.uppercase()
                EGTextCase.LOWER -> source.lowercase()
                EGTextCase.TITLE -> source.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

            }
        }

        // 2) Background tint
        if (borderColor != null) {
            // Same tint rules as the style overload above.
            to.background = to.background.mutate()
            to.background.setTint(attr.backgroundColor ?: Color.TRANSPARENT)
        }
    }
}
