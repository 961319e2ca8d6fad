package com.melvilia.egplatform.game.picture_pop

/**
 * Holds one picture and its solution. id starts at -1.
 */
class EGPPPicture {
    var id = -1
    var solution = ""
}
