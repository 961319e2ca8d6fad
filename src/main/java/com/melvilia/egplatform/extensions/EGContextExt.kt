package com.melvilia.egplatform.extensions

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Returns resource id by resource name, or 0 if there is no such resource.
 * Throws Resources.NotFoundException if resIdName is null */
fun Context.resIdByName(resIdName: String?, resType: String): Int {
    resIdName ?: throw Resources.NotFoundException()
    // getIdentifier searches only this app's package.
    return resources.getIdentifier(resIdName, resType, packageName)
}

fun Context.hideKeyboard(view: View) {
    val inputMethodManager =
        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With flags set to 0, the keyboard hides even when it was shown explicitly.
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
