/*
 * Delegate contract for receiving an EGCheckerPiece that was tapped.
 */
package com.melvilia.egplatform.game.checkers

interface EGCheckerPieceInterface {

    fun tappedChecker(checker: EGCheckerPiece)
}
