/*
 * Declares EGPicturePop as an empty class with no members or body.
 */
package com.melvilia.egplatform.game.picture_pop

class EGPicturePop
