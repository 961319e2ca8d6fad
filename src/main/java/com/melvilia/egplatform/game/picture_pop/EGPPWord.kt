/*
 * Plain holder of a word's id, text and clue.
 */
package com.melvilia.egplatform.game.picture_pop

class EGPPWord {
    var id = -1
    var word = ""
    var clue = ""
}
