/*
 * Swaps the elements at two indices of the list in place.
 */
package com.melvilia.egplatform.extensions

fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val tmp = this[index1]
    this[index1] = this[index2]
    this[index2] = tmp
}
