/*
 * Adds nothing to EGSpriteObj and exists only as a distinct sprite type.
 */
package com.melvilia.egplatform.game.block_out

import com.melvilia.egplatform.game.utils.EGSpriteObj

class EGBOMulti : EGSpriteObj()
