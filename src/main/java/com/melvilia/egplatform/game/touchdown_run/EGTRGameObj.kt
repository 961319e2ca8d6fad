/*
 * Holds the state of one touchdown-run object on top of EGTextureObj: its kind, animation state
 * and frame, and a slider's column bounds, direction and speed.
 */
package com.melvilia.egplatform.game.touchdown_run

import com.melvilia.egplatform.game.EGTextureObj
import com.melvilia.egplatform.game.touchdown_run.EGTouchdownRun.AnimState
import com.melvilia.egplatform.game.touchdown_run.EGTouchdownRun.ObjType

class EGTRGameObj : EGTextureObj() {
    var type: ObjType = ObjType.None
    var animState: AnimState = AnimState.None
    var animFrame = 0
    var leftPos = 1f
    var rightPos = 5f
    var direction = 1f
    var slideSpeed = 0f
    var passedRunner = false
}
