package com.melvilia.egplatform.extensions

import android.content.res.Resources

/** Returns how many dp are there in the given number of pixels. */
fun Int.toDp(): Int {
    // This uses the system density, not the activity's, and truncates: 100px at density 2.75 gives
    // 36dp.
    val density = Resources.getSystem().displayMetrics.density
    return (this / density).toInt()
}

/** Returns how many pixels are there in the given number of dp. */
fun Int.toPx(): Int {
    val density = Resources.getSystem().displayMetrics.density
    return (this * density).toInt()
}

/** Returns how many pixels are there in the given number of dp. */
fun Int.dpToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}
