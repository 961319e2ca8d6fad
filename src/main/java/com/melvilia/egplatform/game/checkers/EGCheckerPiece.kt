/*
 * An ImageView for one checker that also carries the piece's game state in mutable fields for
 * other code to set: cell, owner, king and active flags. Call init once before use. It sizes the
 * view for a ConstraintLayout and builds the lateinit throbber, which throws if read before init.
 */
package com.melvilia.egplatform.game.checkers

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Size
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class EGCheckerPiece : ImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)

    var isKing = false

    var animIndex = 0

    var isActive = false
    var isAnimating = false
    var isJump = false
    /**
     * Both start at -1, outside the board's 1 to 8 range, until set.
     */
    var row = -1
    var col = -1
    var color = Color.WHITE
    var baseTag = -1
    var player = -1
    lateinit var delegate: EGCheckerPieceInterface
    lateinit var throbber: ObjectAnimator

    fun init(checkerSize: Size) : EGCheckerPiece {
        layoutParams = ConstraintLayout.LayoutParams(checkerSize.width, checkerSize.height)
        throbber = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat("scaleX", 1.1f),
            PropertyValuesHolder.ofFloat("scaleY", 1.1f))
        // The throbber is built but not started here; once run, it scales to 1.1 and back every
        // 300 ms without end.
        throbber.duration = 300L
        throbber.interpolator = FastOutSlowInInterpolator()
        throbber.repeatCount = ObjectAnimator.INFINITE
        throbber.repeatMode = ObjectAnimator.REVERSE
        throbber.startDelay = 0L
        return this
    }
}
