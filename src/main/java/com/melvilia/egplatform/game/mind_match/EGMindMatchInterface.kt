/*
 * Receives a Mind Match tile when its button is tapped.
 */
package com.melvilia.egplatform.game.mind_match

interface EGMindMatchInterface {
    fun tappedTile(tile: EGMindMatchTile)
}
