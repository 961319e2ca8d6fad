/*
 * Lists two exit behaviours; EGManager.exitMode defaults to FINISH.
 */
package com.melvilia.egplatform

enum class ExitMode {
    FINISH, MOVE_TO_BACK
}
