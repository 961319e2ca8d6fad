/*
 * View helpers for visibility flags and frame-style geometry: edges and centers are read and
 * written through x, y, width and height.
 */
package com.melvilia.egplatform.extensions

import android.view.View

var View.isGone: Boolean
    get() = visibility != View.VISIBLE
    set(value) {
        // Clearing the flag always restores VISIBLE, whatever state the view had before.
        visibility = if (value) View.GONE else View.VISIBLE
    }

var View.isHidden: Boolean
    get() = visibility == View.INVISIBLE
    set(value) {
        visibility = if (value) View.INVISIBLE else View.VISIBLE
    }

fun View.top(): Float = this.y

/**
 * Setters move the view through x and y, which include translation, so layout parameters stay
 * unchanged.
 */
fun View.setTop(y: Float) {
    this.y = y
}

fun View.right(): Float = this.x + this.width

fun View.setRight(right: Float) {
    // Width is kept: with width 100, setRight(300) puts x at 200.
    this.x = right - this.width
}

fun View.bottom(): Float = this.y + this.height

fun View.setBottom(bottom: Float) {
    this.y = bottom - this.height
}

fun View.left(): Float = this.x

fun View.setLeft(left: Float) {
    this.x = left
}

fun View.centerX(): Float = x + width * 0.5f

fun View.setCenterX(x: Float) {
    // With width 100, setCenterX(250) puts x at 200.
    this.x = x - width * 0.5f
}

fun View.centerY(): Float = y + height * 0.5f

fun View.setCenterY(y: Float) {
    this.y = y - height * 0.5f
}

// The same visibility, in the call forms the views use: view.setHidden(b), view.isHidden(),
// setHidden(view, b). JvmName keeps them apart from the properties' accessors.
@JvmName("setHiddenTo")
fun View.setHidden(hidden: Boolean) { isHidden = hidden }

@JvmName("setGoneTo")
fun View.setGone(gone: Boolean) { isGone = gone }

@JvmName("isHiddenNow")
fun View.isHidden(): Boolean = isHidden

@JvmName("isGoneNow")
fun View.isGone(): Boolean = isGone

@JvmName("setHiddenOf")
fun setHidden(view: View, hidden: Boolean) = view.setHidden(hidden)

@JvmName("setGoneOf")
fun setGone(view: View, gone: Boolean) = view.setGone(gone)
