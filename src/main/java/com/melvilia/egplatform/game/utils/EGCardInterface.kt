/*
 * Callbacks a card view reports through: a tap, a drop point and drag motion.
 */
package com.melvilia.egplatform.game.utils

import android.graphics.PointF

interface EGCardInterface {
    fun tappedCard(card: EGCard, isFirstTap: Boolean)
    fun droppedCard(card: EGCard, intendedPoint: PointF)
    fun movedCard(card: EGCard, pointOffset: PointF)
}
