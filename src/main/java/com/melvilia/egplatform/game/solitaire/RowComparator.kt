/*
 * Orders cards by ascending row, so a sorted pile ends with its top card.
 */
package com.melvilia.egplatform.game.solitaire

import com.melvilia.egplatform.game.utils.EGCard

class RowComparator : Comparator<EGCard?> {
    override fun compare(card1: EGCard?, card2: EGCard?): Int {
        return card1!!.row.compareTo(card2!!.row)
    }
}
