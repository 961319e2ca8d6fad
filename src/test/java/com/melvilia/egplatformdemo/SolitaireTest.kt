package com.melvilia.egplatformdemo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvilia.egplatform.game.solitaire.EGSolitaire
import com.melvilia.egplatform.game.solitaire.EGSolitaireView
import com.melvilia.egplatform.game.solitaire.SolitaireDifficulty
import com.melvilia.egplatform.game.utils.EGCard
import com.melvilia.egplatform.game.utils.EGScoreTimer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Solitaire (game 1), from its title screen through a deal to its end, and its rules. */
@RunWith(RobolectricTestRunner::class)
class SolitaireTest {
    private lateinit var app: AppDriver
    private val pile = EGSolitaire.Pile.entries

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private fun pref(key: String, value: Boolean) =
        RuntimeEnvironment.getApplication().getSharedPreferences("egplatform_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean(key, value).commit()

    /** demo1 opens Solitaire from its title screen and closes the tutorial and the daily challenge card. */
    private fun openGame(tutorial: Boolean = true) {
        pref("so_show_tutorial", tutorial)
        for (s in listOf("type textField demo1", "tap launchButton", "tap promoButton 0", "tap playButton")) app.step(s)
        assertEquals("EGSolitaireView", app.screen())
        if (tutorial) app.step("tap tutButton")
        app.step("tap continueButton")
        // The cards come in a second later, then the deal.
        app.step("wait 2000")
    }

    private fun cards(): List<EGCard> {
        val table = app.view("gameView") as ViewGroup
        return (0 until table.childCount).map { table.getChildAt(it) }.filterIsInstance<EGCard>()
    }

    private fun at(p: EGSolitaire.Pile) = cards().filter { it.location == p.ordinal }.sortedBy { it.row }
    private fun faceUp(c: EGCard) = c.cardFront.visibility == View.VISIBLE && c.cardBack.visibility != View.VISIBLE
    private fun name(c: EGCard) = "A23456789TJQK"[c.cardNum].toString() + "CDHS"[c.suit]
    private fun card(n: String) = cards().single { name(it) == n }
    /** The score shown once its count is done: it runs on a real-time timer, 100 ms a tick, that a step may outlast. */
    private fun score(): Int {
        val timer = EGSolitaireView::class.java.getDeclaredField("scoreTimer").apply { isAccessible = true }.get(app.current)
        val queue = EGScoreTimer::class.java.getDeclaredField("scoreQueue").apply { isAccessible = true }
        repeat(50) { if ((queue.get(timer) as JSONArray).length() > 0) app.sleep(100) }
        return (app.view("scoreValue") as TextView).text.toString().replace(",", "").toInt()
    }
    private fun slot(p: EGSolitaire.Pile): View = app.view(
        when (p) {
            EGSolitaire.Pile.Deck -> "deck"
            EGSolitaire.Pile.Discard -> "discard"
            in EGSolitaire.Pile.Tableau1..EGSolitaire.Pile.Tableau7 -> "tableau${p.ordinal - 1}"
            else -> "foundation${p.ordinal - 8}"
        })

    /** The point to touch a card at: the strip of it that shows (table coordinates). */
    private fun touchPoint(c: EGCard) = "${c.x + c.width / 2} ${c.y + 7}"
    private fun touch(c: EGCard) = app.step("touch gameView ${touchPoint(c)}")
    private fun drag(c: EGCard, to: EGSolitaire.Pile) {
        val target = at(to).lastOrNull() ?: slot(to)
        app.step("drag gameView ${touchPoint(c)} ${target.x + target.width / 2} ${target.y + 7 + if (at(to).isEmpty()) 0 else 15}")
    }

    /**
     * Lays the table out as given (each pile's cards from the bottom up, face up but for [down]);
     * every other card goes face down to the stock.
     */
    private fun stage(piles: Map<EGSolitaire.Pile, List<String>>, down: Set<String> = emptySet()) {
        val placed = piles.values.flatten().toSet()
        for (c in cards().filter { name(it) !in placed }) {
            c.location = EGSolitaire.Pile.Deck.ordinal; c.row = -1
            c.x = slot(EGSolitaire.Pile.Deck).x; c.y = slot(EGSolitaire.Pile.Deck).y
            c.cardFront.visibility = View.INVISIBLE; c.cardBack.visibility = View.VISIBLE
        }
        for ((p, names) in piles) names.forEachIndexed { i, n ->
            val c = card(n)
            c.location = p.ordinal; c.row = if (p == EGSolitaire.Pile.Discard) -1 else i + 1
            c.x = slot(p).x; c.y = slot(p).y + if (p in EGSolitaire.Pile.Tableau1..EGSolitaire.Pile.Tableau7) i * 15f else 0f
            c.cardFront.visibility = if (n in down) View.INVISIBLE else View.VISIBLE
            c.cardBack.visibility = if (n in down) View.VISIBLE else View.INVISIBLE
            c.bringToFront()
        }
    }

    private fun suit(s: Char, upTo: Int = 13) = (0 until upTo).map { "A23456789TJQK"[it].toString() + s }

    /** Clubs, diamonds and spades done; the hearts ace to four on columns 1-4, five to jack on column 5; queen and king in the stock. */
    private fun stageHearts() = stage(mapOf(
        EGSolitaire.Pile.Foundation2 to suit('C'), EGSolitaire.Pile.Foundation3 to suit('D'),
        EGSolitaire.Pile.Foundation4 to suit('S'),
        EGSolitaire.Pile.Tableau1 to listOf("AH"), EGSolitaire.Pile.Tableau2 to listOf("2H"),
        EGSolitaire.Pile.Tableau3 to listOf("3H"), EGSolitaire.Pile.Tableau4 to listOf("4H"),
        EGSolitaire.Pile.Tableau5 to listOf("5H", "6H", "7H", "8H", "9H", "TH", "JH")))

    private fun draw() = app.step("touch gameView ${slot(EGSolitaire.Pile.Deck).let { "${it.x + 20} ${it.y + 20}" }}")

    /** Taps through the end screens (daily challenge, achievements) until the end view's buttons show. */
    private fun toEndView() {
        repeat(12) {
            if (app.views("quitGameButton").isNotEmpty()) return
            if (app.views("continueButton").isNotEmpty()) app.step("tap continueButton") else app.step("wait 1000")
        }
        throw AssertionError("no end view: ${app.texts()}")
    }

    @Test fun aDealIsPlayedToItsEndAndSaved() {
        openGame()
        // The deal: 28 cards on seven columns, each column's top card face up; the first card drawn.
        for (col in 1..7) {
            val column = at(pile[1 + col])
            assertEquals(col, column.size)
            assertEquals(listOf(col), column.filter { faceUp(it) }.map { it.row })
            // No ace lies under more than one card.
            for (ace in column.filter { it.cardNum == 0 }) assertTrue(col - ace.row <= 1)
        }
        assertEquals(1, at(EGSolitaire.Pile.Discard).size)
        assertEquals(23, at(EGSolitaire.Pile.Deck).size)
        // Tapping the stock draws its top card to the waste.
        draw()
        assertEquals(2, at(EGSolitaire.Pile.Discard).size)
        assertTrue(faceUp(at(EGSolitaire.Pile.Discard).last()))

        // Two kings left: one played by a tap, the other by the auto-finish, then the win.
        stage(mapOf(
            EGSolitaire.Pile.Foundation1 to suit('C', 12), EGSolitaire.Pile.Foundation2 to suit('D', 12),
            EGSolitaire.Pile.Foundation3 to suit('H'), EGSolitaire.Pile.Foundation4 to suit('S'),
            EGSolitaire.Pile.Tableau1 to listOf("KC"), EGSolitaire.Pile.Tableau2 to listOf("KD")))
        touch(card("KC"))
        toEndView()
        assertEquals(52, cards().count { it.location in EGSolitaire().foundationRange })
        // One /saveStats counted the game at its start, one saves the win with its score.
        assertEquals(2, app.server.requestCount("/saveStats"))
        val stats = app.server.player("demo1").game(1).stats
        assertEquals(4, stats.getInt("wins"))
        assertEquals(6, stats.getInt("games"))
        assertTrue(stats.getInt("best_score") > 2450)
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun theDealBuriesNoAceDeeperThanOneCardAndLeavesOneInReach() {
        openGame(tutorial = false)
        val build = EGSolitaireView::class.java.getDeclaredMethod("buildSolvableDeal", List::class.java, SolitaireDifficulty::class.java)
        build.isAccessible = true
        repeat(300) {
            @Suppress("UNCHECKED_CAST")
            val deal = build.invoke(app.current, cards(), SolitaireDifficulty.EASY) as List<EGCard>
            assertEquals(52, deal.toSet().size)
            // The stock's 24 cards, then column n's n + 1 cards from the bottom up.
            val columns = (0 until 7).map { n -> deal.drop(24 + n * (n + 1) / 2).take(n + 1) }
            columns.forEachIndexed { n, column -> column.forEachIndexed { row, c -> if (c.cardNum == 0) assertTrue(n - row <= 1) } }
            assertTrue(deal.take(24).any { it.cardNum == 0 } || columns.any { it.last().cardNum == 0 })
        }
    }

    @Test fun cardsGoDownInAlternateColoursAndUpBySuitOnFoundations() {
        openGame(tutorial = false)
        stage(mapOf(
            EGSolitaire.Pile.Tableau1 to listOf("9S", "8H"), EGSolitaire.Pile.Tableau2 to listOf("7D"),
            EGSolitaire.Pile.Tableau3 to listOf("7C"), EGSolitaire.Pile.Tableau4 to listOf("KD", "2H"),
            EGSolitaire.Pile.Tableau6 to listOf("9C", "AH"), EGSolitaire.Pile.Tableau7 to listOf("QS", "3H")), down = setOf("9S", "QS"))
        // A red seven does not go on a red eight; a black one does.
        drag(card("7D"), EGSolitaire.Pile.Tableau1)
        assertEquals(EGSolitaire.Pile.Tableau2.ordinal, card("7D").location)
        drag(card("7C"), EGSolitaire.Pile.Tableau1)
        assertEquals(listOf("9S", "8H", "7C"), at(EGSolitaire.Pile.Tableau1).map { name(it) })
        // An empty column takes only a king.
        drag(card("7D"), EGSolitaire.Pile.Tableau5)
        assertEquals(EGSolitaire.Pile.Tableau2.ordinal, card("7D").location)
        // A tapped card goes to a foundation only in suit order from the ace: 100 each.
        touch(card("3H"))
        assertEquals(EGSolitaire.Pile.Tableau7.ordinal, card("3H").location)
        for (n in listOf("AH", "2H")) touch(card(n))
        // One that turns the face-down card under it pays both: 150.
        val before = score()
        touch(card("3H"))
        assertEquals(before + 150, score())
        assertTrue(faceUp(card("QS")))
        assertEquals(listOf("AH", "2H", "3H"), at(EGSolitaire.Pile.Foundation1).map { name(it) })
        drag(card("KD"), EGSolitaire.Pile.Tableau5)
        assertEquals(listOf("KD"), at(EGSolitaire.Pile.Tableau5).map { name(it) })
        // A stack moves with the card it is lifted by; the card it uncovers turns face up: 50.
        drag(card("8H"), EGSolitaire.Pile.Tableau6)
        assertEquals(listOf("9C", "8H", "7C"), at(EGSolitaire.Pile.Tableau6).map { name(it) })
        assertTrue(faceUp(card("9S")))
        assertEquals(400, score())
    }

    @Test fun undoAndDeckResetCostPoints() {
        openGame(tutorial = false)
        stageHearts()
        for (n in listOf("AH", "2H", "3H", "4H")) touch(card(n))
        assertEquals(400, score())
        // Undo puts the four back on its column and costs 200.
        app.step("tap undoButton")
        assertEquals(EGSolitaire.Pile.Tableau4.ordinal, card("4H").location)
        assertEquals(200, score())
        touch(card("4H"))
        assertEquals(300, score())
        // Drawing the whole stock, then turning the waste over, costs 200 too.
        draw(); draw()
        app.step("tap deck")
        assertTrue(at(EGSolitaire.Pile.Discard).isEmpty())
        assertEquals(100, score())
        // No penalty takes the score below zero.
        draw()
        app.step("tap undoButton")
        assertEquals(0, score())
    }

    @Test fun aLongStreakAddsTimeAndWaivesThePenaltiesWhileItsPerkIsOn() {
        app.server.player("demo1").game(1).apply { currentStreak = 10; lastDateCompleted = app.server.today().minusDays(1) }
        openGame(tutorial = false)
        // Seven days or more add 5,000 to the time bonus.
        assertEquals("55,000", (app.view("bonusValue") as TextView).text.toString())
        stageHearts()
        touch(card("AH")); touch(card("2H"))
        app.step("tap undoButton")
        assertEquals(EGSolitaire.Pile.Tableau2.ordinal, card("2H").location)
        assertEquals(200, score())
        draw(); draw()
        app.step("tap deck")
        assertEquals(200, score())
        // The pause's streak perk switch off: the penalty applies again.
        pref("so_streak_perk", false)
        touch(card("2H")); touch(card("3H"))
        app.step("tap undoButton")
        assertEquals(200, score())
    }

    @Test fun theGameIsWonOnlyWhenAllFiftyTwoCardsAreOnTheFoundations() {
        openGame(tutorial = false)
        stage(mapOf(
            EGSolitaire.Pile.Foundation1 to suit('C', 12), EGSolitaire.Pile.Foundation2 to suit('D', 12),
            EGSolitaire.Pile.Foundation3 to suit('H'), EGSolitaire.Pile.Foundation4 to suit('S'),
            EGSolitaire.Pile.Tableau1 to listOf("KC"), EGSolitaire.Pile.Discard to listOf("KD")))
        // 51 cards home and one in the waste: no auto-finish, no win.
        touch(card("KC"))
        app.step("wait 2000")
        assertEquals(1, app.server.requestCount("/saveStats"))
        assertTrue(app.view("restartButton").isEnabled)
        // The last card home wins: the win is saved.
        touch(card("KD"))
        toEndView()
        assertEquals(2, app.server.requestCount("/saveStats"))
    }

    @Test fun aLeftHandDealThenThePausesNewGameAndQuit() {
        pref("so_right_deal", false)
        openGame(tutorial = false)
        // The stock and waste over the first two columns, the foundations over the last four.
        assertEquals(app.view("tableau1").x, app.view("deck").x)
        assertEquals(app.view("tableau2").x, app.view("discard").x)
        assertEquals(app.view("tableau7").x, app.view("foundation4").x)
        assertTrue(at(EGSolitaire.Pile.Deck).all { it.x == app.view("deck").x })
        app.step("tap pauseButton")
        app.step("tap newGame")
        // A new game is counted and dealt, after the daily challenge card.
        assertEquals(2, app.server.requestCount("/saveStats"))
        app.step("tap continueButton")
        app.step("wait 2000")
        assertEquals(28, cards().count { it.location in EGSolitaire().tableauRange })
        app.step("tap pauseButton")
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
    }
}
