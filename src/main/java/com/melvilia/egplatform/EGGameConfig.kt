/*
 * Holds a game's launch action, a function taking a Context.
 */
package com.melvilia.egplatform

import android.content.Context

data class EGGameConfig(
    val launch: (context: Context) -> Unit
)
