/*
 * An ImageView subclass adding only the three standard view constructors, so these views have a
 * type of their own.
 */
package com.melvilia.egplatform.game.picture_pop

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class EGPPBlank: ImageView {
    // MARK: - Constructors
    constructor(context: Context) : super(context)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)
}
