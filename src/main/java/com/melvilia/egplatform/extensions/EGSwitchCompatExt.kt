package com.melvilia.egplatform.extensions

import android.content.res.ColorStateList
import androidx.appcompat.widget.SwitchCompat

/**
 * Tints the thumb and the track, each with one colour for on (checked) and one for off.
 */
fun SwitchCompat.setColors(thumbOn: Int, thumbOff: Int, trackOn: Int, trackOff: Int) {
    val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
    thumbTintList = ColorStateList(states, intArrayOf(thumbOn, thumbOff))
    trackTintList = ColorStateList(states, intArrayOf(trackOn, trackOff))
}
