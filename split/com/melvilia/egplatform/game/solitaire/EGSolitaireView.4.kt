package com.melvilia.egplatform.game.solitaire

import android.os.Handler
import android.os.Looper
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGCard
import com.melvilia.egplatform.game.utils.EGCardInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.utils.EGPrefs
import org.json.JSONArray
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class EGSolitaireView : EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface,
        EGScoreTimerInterface, EGSSVInterface, EGEVInterface {
    private lateinit var binding: EgSolitaireViewBinding

    // game vars
    private var deckResets  = 0
    private var gameScore   = 0
    private var gameTime    = 0
    private var gameTimer: Timer? = null
    private var isDrawing   = false
    private var isFirstMove = false
    private var isGameDone  = false
    private var isRestarting = false
    private var numUndos    = 0

    private var cards: MutableList<EGCard> = ArrayList()
    private var cardsGrabbed: MutableList<EGCard> = ArrayList()
    private var lastMove = JSONArray()
    private var wasteTags: MutableList<Int> = ArrayList()

    private var cardSize: SizeF = SizeF(0F, 0F)
    private var didCardDrop = true

    private lateinit var solitaireUtil: EGSolitaire
    private lateinit var originalDeal: List<CardSnapshot>

    fun newGame() {
        Global.setGameOver(false)

        layoutCardHud()
        
        if (GameLaunchContext.isNewGame) {
            initChallengeCounters()
            initGame()
        }
    }

    private fun resetGame(){
        // Disable buttons
        enableHudButtons(false)

        // Setup game
        cardsGrabbed.clear()
        lastMove = JSONArray()
        wasteTags.clear()
        stopGameTimer()

        isDrawing   = false
        isFirstMove = false
        isGameDone  = false
        didCardDrop = true

        setShowBestScore(false)

        binding.bestScoreView.right = binding.gameView.width - 16
        // post waits for layout, so the view heights used here are measured.
        binding.bestScoreView.post {
            val tmpY = binding.gameView.height * 0.5f - (binding.winView.height * 0.5 + binding.bestScoreView.height * 0.5f)
            binding.bestScoreView.y = tmpY.toFloat()
        }
        binding.bestScoreView.setHidden(true)

        // score vars
        gameTime = solitaireUtil.timeStart
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("so_streak_perk", true)

        // The checks go from lowest to highest threshold, so the highest one reached wins. A
        // streak of 10 gives +5000, not +2500.
        if (dailyStreakTotal >= 3 && streakPerk) {
            gameTime = solitaireUtil.timeStart + 2500
        }
        if (dailyStreakTotal >= 7 && streakPerk) {
            gameTime = solitaireUtil.timeStart + 5000
        }
        if (dailyStreakTotal >= 15 && streakPerk) {
            gameTime = solitaireUtil.timeStart + 10_000
        }
        gameScore = 0
        deckResets = 0
        numUndos = 0

        // score view
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
        binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)

        binding.undoButton.isEnabled = false
        binding.undoButton.alpha = 0.5f
    }

    private fun initGame(){
        resetGame()

        saveStats(true)
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            initDeck()
        } else {
            challengeView = EGChallengeView(this)
            challengeView?.userGame = GameLaunchContext.userGame
            challengeView?.game = GameLaunchContext.game
            binding.root.addView(challengeView,
                                 ViewGroup.LayoutParams(
                                         ViewGroup.LayoutParams.MATCH_PARENT,
                                         ViewGroup.LayoutParams.MATCH_PARENT))
            challengeView?.bringToFront()
            challengeView?.requestLayout()
            challengeView?.setupDaily()
            setPausable(false)
        }
    }

    /////////////////////////////////////////////////////////////////
    // Deck/Cards Setup
    /////////////////////////////////////////////////////////////////
    private fun initCards() {
        if (cards.isNotEmpty()) {
            for (c in cards) {
                binding.gameView.removeView(c)
            }
            cards.clear()
        }
    }

    private fun initDeck() {
        // Initialize cards
        initCards()

        val tempDeck = mutableListOf<EGCard>()

        for (s in 0 until EGSolitaire.Suit.NumSuits.ordinal) {
            for (n in 0 until solitaireUtil.cardsInSuit) {
                val c = EGCard(this).init(
                        s, n, cardSize,
                        binding.deck.x, binding.deck.y, this,
                        GameLaunchContext.game)
                tempDeck.add(c)
            }
        }

        // A restart builds fresh card views and orders them by the saved suit and number of each
        // card, so the same deal is replayed. originalDeal must already hold a deal, and every
        // snapshot must find its match, or this throws.
        if (isRestarting) {
            cards = originalDeal.map { snapshot ->
                tempDeck.first { it.suit == snapshot.suit && it.cardNum == snapshot.cardNum }
            }.toMutableList()
        } else {
            val dealtDeck = buildSolvableDeal(tempDeck, SolitaireDifficulty.EASY)
            cards = dealtDeck
            originalDeal = cards.map { CardSnapshot(it.suit, it.cardNum) }
        }

        // The deck stays disabled until the cards are added one second later, so a tap cannot act
        // on an empty pile.
        binding.deck.isEnabled = false

        // Add cards to game with a delay for a more realistic effect
        Handler(Looper.getMainLooper()).postDelayed({
            for (c in cards) {
                binding.gameView.addView(c)
            }

            binding.deck.isEnabled = true

            layoutCards()
        }, 1000)
    }

    /////////////////////////////////////////////////////////////////
    // Game Timer
    /////////////////////////////////////////////////////////////////
    fun restartDeal() {
        resetGame()
        // initDeck picks its order at once. Only adding the views is delayed, so the flag can be
        // cleared straight after.
        isRestarting = true
        initDeck()
        isRestarting = false
    }

    private fun startGameTimer() {
        stopGameTimer()
        // A cancelled Timer cannot be scheduled again, so each start makes a new one.
        // stopGameTimer first keeps two timers from running at once.
        gameTimer = Timer()
        val tt1 = object : TimerTask() {
            // TimerTask runs on the timer's own thread, so the work is handed to the UI thread
            // before it touches views.
            override fun run() { runOnUiThread { runGameTimer() } }
        }
        // The first tick fires at once, then one every 100 ms. Each tick takes 10 off the bonus,
        // so it drops 100 per second. A +5000 streak bonus lasts 50 seconds longer.
        gameTimer!!.schedule(tt1, 0, 100)
    }

    private fun stopGameTimer() {
        gameTimer?.cancel()
    }

    fun runGameTimer() {
        // Tally the timer
        if (gameTime >= 10) {
            gameTime -= 10
            binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
        } else {
            stopGameTimer()
        }
    }

    // Shuffle and arrange the deck so that aces are not buried too deep for the given difficulty.
    // The returned order is the stock followed by the tableau columns in order.
    private fun buildSolvableDeal(deck: List<EGCard>, difficulty: SolitaireDifficulty): MutableList<EGCard> {
        val shuffled = deck.toMutableList()
        shuffled.shuffle()

        // Deal the tableau: column n gets n + 1 cards
        val tableau = Array(7) { mutableListOf<EGCard>() }
        var cardIndex = 0
        // Columns get 1 to 7 cards, 28 in all. The rest, 24 of a 52-card deck, form the stock.
        for (col in 0 until 7) {
            for (i in 0..col) {
                tableau[col].add(shuffled[cardIndex])
                cardIndex++
            }
        }
        val stock = shuffled.subList(cardIndex, shuffled.size).toMutableList()

        // Swap aces buried deeper than allowed with a random stock card
        for (col in 0 until 7) {
            for (row in 0 until tableau[col].size) {
                val card = tableau[col][row]
                if (card.cardNum == 0) {
                    val standardFaceDown = col
                    // Column col normally has col face-down cards under its top card. An ace at
                    // column 6, row 0 has depth 6 and moves to the stock if the difficulty allows
                    // less.
                    val burialDepth = standardFaceDown - row
                    if (burialDepth > difficulty.maxAceBurialDepth) {
                        val stockIndex = stock.indices.random()
                        tableau[col][row] = stock[stockIndex]
                        stock[stockIndex] = card
                    }
                }
            }
        }

        val faceDown = IntArray(7)
        for (col in 0 until 7) {
            faceDown[col] = col
            // The cap keeps at least the top card of each column face-up.
            val maxExtra = tableau[col].size - faceDown[col] - 1
            val extra = minOf(difficulty.extraFaceDownCards, maxExtra)
            faceDown[col] += extra
        }

        // An ace counts as reachable if it is face-up in the tableau or anywhere in the stock.
        val anyAceAccessible = tableau.withIndex().any { (col, pile) ->
            pile.withIndex().any { (row, card) -> card.cardNum == 0 && row >= faceDown[col] }
        } || stock.any { it.cardNum == 0 }

        // Make sure at least one ace can be reached
        if (!anyAceAccessible) {
            // Only the first buried ace found is moved to the stock. One reachable ace is enough.
            outer@ for (col in 0 until 7) {
                for (row in 0 until faceDown[col]) {
                    if (tableau[col][row].cardNum == 0) {
                        val stockIndex = stock.indices.random()
                        val ace = tableau[col][row]
                        tableau[col][row] = stock[stockIndex]
                        stock[stockIndex] = ace
                        break@outer
                    }
                }
            }
        }

        // The stock is shuffled again so aces swapped into it do not sit in fixed places.
        stock.shuffle()

        val result = mutableListOf<EGCard>()
        for (card in stock) {
            card.location = EGSolitaire.Pile.Deck.ordinal
            result.add(card)
        }
        for (col in 0 until 7) {
            for (card in tableau[col]) {
                card.location = EGSolitaire.Pile.Deck.ordinal
                result.add(card)
            }
        }
        return result
    }

    // Recycle the deck by moving all waste cards back to the deck
    private fun resetDeck() {
        if (isOkToResetDeck()) {
            var i = wasteTags.size - 1
            // Each waste card's delay grows by one more millisecond than the last: 0, 1, 3, 6, 10
            // ms, so the cards go back newest first in a short stagger.
            var timeDelay = 0L
            var timeMult = 0

            deckResets += 1

            // Setup redos
            binding.undoButton.isEnabled = false
            binding.undoButton.alpha = 0.5f
            // Clearing lastMove means a deck reset cannot be undone.
            lastMove = JSONArray()

            // Reset the deck
            while (i >= 0) {
                val tag = wasteTags[i--]
                val c: EGCard = binding.gameView.findViewWithTag(tag)

                timeDelay += timeMult
                Handler(Looper.getMainLooper()).postDelayed({
                    animateCardBackToDeck(c)
                }, timeDelay)
                timeMult++
            }

            // Update score if cards were moved to the Stock
            if (wasteTags.isNotEmpty()) {
                penalizeForDeckReset()
                wasteTags.clear()
            }
        }
    }
}
