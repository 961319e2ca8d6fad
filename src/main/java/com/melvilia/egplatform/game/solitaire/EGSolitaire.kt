/*
 * Numbers the piles and suits, holds game constants and score values, and answers lookups over a
 * flat list of cards. A card's pile is its location, an Int equal to a Pile ordinal, and its place
 * in that pile is its row. Each lookup scans the whole list for cards that match on those two
 * fields.
 */
package com.melvilia.egplatform.game.solitaire

import com.melvilia.egplatform.game.utils.EGCard
import kotlin.ranges.IntRange

class EGSolitaire {
    enum class Pile {
        Deck, Discard, Tableau1, Tableau2, Tableau3, Tableau4, Tableau5, Tableau6, Tableau7, Foundation1,
        Foundation2, Foundation3, Foundation4
    }

    enum class Suit {
        Clubs, Diamonds, Hearts, Spades, NumSuits
    }

    val cardContainer = 1000
    var cardAce = 0
        private set
    val cardKing = 12
    val cardsInSuit = 13
    val cardsInDeck = 52
    val timeStart = 50000

    // Score bonuses and penalties.
    val bonusDiscardToTableau: Int = 50
    val bonusFlipBlockedCard: Int = 50
    val bonusAddCardToBuild: Int = 100
    val penaltyBuildToTableau: Int = 150
    val penaltyResetDeck: Int = 200
    val penaltyUndo: Int = 200

    /**
     * Inclusive ordinal ranges: foundations are 9..12 and tableaus are 2..8.
     */
    val foundationRange = IntRange(Pile.Foundation1.ordinal, Pile.Foundation4.ordinal)
    val tableauRange = IntRange(Pile.Tableau1.ordinal, Pile.Tableau7.ordinal)

    /**
     * Returns the card in [whichPile] with the largest `row`, or `null` if the pile has
     * no card with a row above 0.
     */
    fun getTopCardInColumn(whichPile: Int, cards: List<EGCard>): EGCard? {
        var found: EGCard? = null
        // Starting at 0 means rows of 0 or less are never returned, and on a tie the first card in
        // list order wins.
        var highest = 0
        for (i in 0 until cards.size) {
            val card = cards[i]
            if (card.location == whichPile && card.row > highest) {
                found = card
                highest = card.row
            }
        }
        return found
    }

    fun getFirstPlacedCardInTableau(whichPile: Int, cards: List<EGCard>): EGCard? {
        for (i in 0 until cards.size) {
            val card = cards[i]
            // Row 1 is taken as the first card placed in the pile.
            if (card.location == whichPile && card.row == 1)
                return card
        }
        return null

    }

    fun isTopCard(card: EGCard, cards: List<EGCard>): Boolean {
        for (i in 0 until cards.size) {
            val eGCardToFind: EGCard = cards[i]
            // Only cards in the same pile can outrank it, so a card alone in its pile counts as
            // the top card.
            if (eGCardToFind.location == card.location) {
                if (eGCardToFind.row > card.row)
                    return false
            }
        }
        return true
    }

    fun getCardFromPile(whichPile: Int, row: Int, cards: List<EGCard>): EGCard? {
        for (i in 0 until cards.size) {
            val card = cards[i]
            if (card.location == whichPile && card.row == row)
                return card
        }
        return null
    }

    fun colorIsOpposite(mySuit: Int, otherSuit: Int): Boolean {
        // Clubs and Spades count as black, and Diamonds and Hearts as red. Spades against Hearts
        // gives true, and Hearts against Diamonds gives false.
        return (mySuit == Suit.Clubs.ordinal || mySuit == Suit.Spades.ordinal) &&
                (otherSuit == Suit.Diamonds.ordinal || otherSuit == Suit.Hearts.ordinal) ||
                (otherSuit == Suit.Clubs.ordinal || otherSuit == Suit.Spades.ordinal) &&
                (mySuit != Suit.Clubs.ordinal && mySuit != Suit.Spades.ordinal)
    }
}
