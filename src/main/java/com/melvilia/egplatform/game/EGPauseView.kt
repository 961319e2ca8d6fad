/*
 * Wraps ConstraintLayout without extra logic; each constructor forwards to the same superclass
 * signature, covering code creation and XML inflation with or without a default style.
 */
package com.melvilia.egplatform.game

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class EGPauseView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)

}
