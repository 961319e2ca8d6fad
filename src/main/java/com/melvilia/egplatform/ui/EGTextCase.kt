/*
 * Lists three letter-case choices: upper, lower and title case.
 */
package com.melvilia.egplatform.ui

enum class EGTextCase {
    UPPER,
    LOWER,
    TITLE,
}
