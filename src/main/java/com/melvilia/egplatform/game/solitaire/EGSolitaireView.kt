/*
 * Runs a solitaire card game screen. It deals a shuffled deck into a stock and seven tableau
 * columns, turns taps and drags on card views into moves onto tableau and foundation piles, and
 * keeps a score, a counting-down time bonus and one step of undo data. Setup runs in this order:
 * onCreate and configureGame, then the first window-insets pass (initPause, layoutGameHud), then
 * the sound preload and newGame, then initGame or a daily-challenge view, and finally initDeck and
 * layoutCards. During play, tappedCard, movedCard and droppedCard share cardsGrabbed, pickupPoint,
 * lastMove and wasteTags. Each move animation ends in shrinkCard, which may start the automatic
 * finish in tappedAuto. A win passes through checkForGameOver, the HUD and card exit animations
 * and animateEndGameIn into saveStats and the stats, challenge and end views, whose callbacks lead
 * back to newGame or quitGame.
 */
package com.melvilia.egplatform.game.solitaire

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SizeF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.animation.doOnEnd
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.centerX
import com.melvilia.egplatform.extensions.centerY
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.top
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.EGSaveStatsView
import com.melvilia.egplatform.game.utils.EGCard
import com.melvilia.egplatform.game.utils.EGCardInterface
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.game.utils.EGScoreTimer
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.model.EGReward
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs
import com.melvilia.egplatform.utils.EGResponseListener
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView

class EGSolitaireView : EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface, EGScoreTimerInterface,
      EGSSVInterface, EGEVInterface {

    companion object {
        /**
         * Starts this activity from any context. With ExitMode.MOVE_TO_BACK, NEW_TASK plus
         * CLEAR_TOP reuses an existing instance and drops the activities above it. Any other exit
         * mode uses NEW_TASK plus CLEAR_TASK, which clears the whole task before the screen
         * starts.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGSolitaireView::class.java)
            val flags = if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            intent.addFlags(flags)
            // Launch without a transition animation
            val opts = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, opts.toBundle())
        }
    }

    private lateinit var backPressedCallback: OnBackPressedCallback
    private lateinit var binding: EgSolitaireViewBinding
    /**
     * Number of times the waste was recycled into the stock this deal. At a win it decides the
     * wins_1_reset and win_under_8_resets counters, and while it is still 0 each ace placed on a
     * foundation raises aces_before_reset.
     */
    private var deckResets = 0
    /**
     * Set by the first window-insets dispatch, so the HUD growth, initPause and layoutGameHud run
     * once even though insets are delivered again later.
     */
    private var didLayout = false
    /**
     * Set when a tap has already played the card to a foundation. droppedCard returns at once
     * while it is true, so the same touch is not also handled as a drag.
     */
    private var didPlayFromTap = false
    private var firstWasteIndex = 0
    /**
     * Points without the time bonus. During play it changes only through stDoScore, which clamps
     * it at zero. The score reported at a win is gameScore + gameTime.
     */
    var gameScore = 0
    /**
     * Time bonus. runGameTimer lowers it by 10 every 100 ms, resetGame sets its starting value
     * including streak extras, and stDoBonus overwrites it when scoreTimer reports a bonus.
     */
    private var gameTime = 0
    /**
     * Null until the first startGameTimer. cancel leaves the reference set, so onStop's null check
     * only tells whether a timer was ever started.
     */
    private var gameTimer: Timer? = null
    /**
     * Set by tappedCard before a stock card is drawn, so further stock taps are ignored. In this
     * class it is only reset by resetGame; its internal visibility lets other code in the module
     * change it.
     */
    internal var isDrawing = false
    /**
     * False until the first real tap or drop. That change starts the game timer, so the bonus does
     * not count down during dealing or during the automatic first draw, which passes isFirstTap
     * true.
     */
    private var isFirstMove = false
    /**
     * Set when the automatic finish starts. It blocks tappedCard, a second autoBegin, further
     * auto-finish starts in shrinkCard and the checkForGameOver call from stFinished.
     */
    private var isGameDone = false
    /**
     * True only while restartDeal's synchronous call to initDeck runs; that call reads it to reuse
     * originalDeal instead of dealing fresh.
     */
    private var isRestarting = false
    /**
     * True while a drawn card is being returned to the stock by undo. tappedCard and tappedDeck
     * ignore input until the flip-in animation's end action clears it.
     */
    internal var isUndoing = false
    private var numUndos = 0
    /**
     * Takes addScore, doScore and addBonus requests and reports back through the
     * EGScoreTimerInterface callbacks (stDoScore, stDoBonus, stFinished) implemented near the end
     * of this class.
     */
    private var scoreTimer = EGScoreTimer().initObj(this)
    private var cards: MutableList<EGCard> = mutableListOf()
    private var cardsGrabbed: MutableList<EGCard> = mutableListOf()
    /**
     * Each entry is a JSON object with tag, xPos, yPos (a center point), row, location and flipped
     * (0 for a move, 1 for a tableau flip, 2 for a stock draw). tappedUndo replays every entry and
     * then clears the array, so only the latest step can be undone.
     */
    private var lastMove = JSONArray() //last move made
    /**
     * Kept in draw order, newest last. resetDeck replays it from the end, and removeFromWaste
     * drops a tag when its card leaves the waste.
     */
    private var wasteTags: MutableList<Int> = mutableListOf() //tags of the cards moved to the waste pile
    /**
     * Stays 0 by 0 until the preload callback reads the deck view's measured size. initDeck passes
     * it to every new card, and getClosestPile uses its height.
     */
    private var cardSize = SizeF(0f, 0f)
    /**
     * Vertical offset between stacked tableau cards: 15 scaled units by default, 30 on tablets
     * (set in configureGame).
     */
    private var cardYStartSpace = Global.scale * 15f
    /**
     * Guards grabbing a waste card. getGrabbedCards takes one only while this is true and sets it
     * false; shrinkCard sets it back when any move animation ends.
     */
    private var didCardDrop = true
    /**
     * Center of the touched card, saved at tap time. droppedCard sends grabbed cards back here
     * (offset by cardYStartSpace per card) when no pile takes them, and uses it as the undo
     * position.
     */
    private var pickupPoint = PointF(0f, 0f)
    /**
     * Index 1 to 4 of the next foundation sound that playASpot will use.
     */
    private var whichASpot = 1
    /**
     * Values compared with the daily challenge goal under the key dc.statKey in
     * didCompleteDailyChallenge. Win flags are set to 1, score_threshold and finish_points_left
     * hold point totals, and aces_before_reset counts aces.
     */
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        "win_under_8_resets" to 0,
        "aces_before_reset" to 0,
        "win_no_undos" to 0,
        "score_threshold" to 0,
        "finish_points_left" to 0,
        "win_a_game" to 0
    )
    /**
     * Each entry is set to 1 by a qualifying win and the whole map is sent as achievements in
     * getStatsData. initChallengeCounters rebuilds it at zero for each new game.
     */
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        "get_wins" to 0,
        "wins_min_bonus" to 0,
        "wins_1_reset" to 0,
        "wins_0_undos" to 0
    )
    private var solitaireUtil = EGSolitaire() // util to calc scores
    /**
     * Suit and number of every card in dealt order. It is recorded only for a fresh deal, so
     * restartDeal can rebuild the same order with new views.
     */
    private var originalDeal: List<CardSnapshot> = emptyList()

    /**
     * Reads the launch parameters from GameLaunchContext, which onDestroy resets to empty objects;
     * they have to be filled in before this activity starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameLaunchContext.run {
            configureGame(game, userGame, isNewGame, dailyCompleted)
        }
    }

    /**
     * Inflates the layout with the game content hidden, then wires back handling, buttons, window
     * flags and insets, the tutorial texts and the text styles. The HUD images and cards are not
     * built here: setupWindow leaves that to the first insets pass. When the tutorial preference
     * is on, the content is shown with the tutorial over it, and dealing waits until the tutorial
     * button is tapped.
     */
    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        binding = EgSolitaireViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.gameContent.setHidden(true)

        if (Global.isTablet()) {
            cardYStartSpace = Global.scale * 30
            // On tablets the three HUD buttons take a fixed share of the parent width (10% for
            // pause, 20% each for restart and undo), and requestLayout applies the new percent.
            for ((views, percent) in arrayOf(
                Pair(binding.pauseButton, 0.1f),
                Pair(binding.restartButton, 0.2f),
                Pair(binding.undoButton, 0.2f)
            )) {
                val params = views.layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentWidth = percent
                views.requestLayout()
            }
        }

        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        if (EGPrefs.getBoolean("so_show_tutorial", true)) {
            binding.gameContent.setHidden(false)
            binding.tutorialOuterView.setHidden(false)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Only when a contest promo was opened (isPromoOpen, set in tappedContestPromo) is the end
        // view told that the screen came back.
        if (isPromoOpen) {
            endView?.handleResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        sfx?.release()
        // The shared launch context is reset to empty objects, so a later launch cannot pick up
        // this game's data by accident.
        GameLaunchContext.run {
            game = EGGame()
            userGame = EGUserGame()
            isNewGame = false
            dailyCompleted = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen mid-game opens pause, which also stops the timer. isPausable is false
        // while a deal is being animated, during the daily challenge view and during the automatic
        // finish, so those moments are not interrupted.
        if (gameTimer != null && isPausable) {
            tappedPause()
        }
    }

    // Handles device back button pressed
    private fun handleBackPress() {
        // An enabled callback takes every back press and opens pause instead of closing the
        // activity; tappedPause does nothing once Global.isGameOver is set.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tappedPause()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    fun applyStyle() {
        style.apply(EGTextStyle.White12Bold, binding.bonusHeader)
        style.apply(EGTextStyle.White14Reg, binding.bonusValue)

        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
    }

    // ------------------------------------------------------------------------------------------
    private fun setupWindow() {
        // With drawing edge to edge, the HUD heights must absorb the status and navigation bar
        // insets themselves, which the listener below adds once.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The heights are read before any insets arrive, so the additions in the listener start
        // from the layout values and are not applied twice.
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        val originalHeightBotHud = binding.botHudOuterView.layoutParams.height

        // The insets are returned unconsumed, so child views still receive them. Only the first
        // dispatch changes the layout, because of didLayout.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true

                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val systemBottomNavInsets =
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                val statusBarHeight = systemBarsInsets.top
                val navBarHeight = systemBottomNavInsets.bottom

                // Grow the hud heights by the system bar insets

                binding.topHudView.updateLayoutParams {
                    height = originalHeightTopHud + statusBarHeight
                }

                binding.botHudOuterView.updateLayoutParams {
                    height = originalHeightBotHud + navBarHeight
                }

                // Then the initiations of looks can end
                initPause()
                layoutGameHud()
            }

            // Return CONSUMED if you don't want the window insets to keep being
            // passed down to descendant views.
            insets
        }
    }

    // ------------------------------------------------------------------------------------------
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("so_tut_1")
        binding.tut2Label.text = egLocalized("so_tut_2")
        binding.tut3Label.text = egLocalized("so_tut_3")
        binding.tutButton.text = egLocalized("play")

        binding.tut1Image.setImageFromDocs(
            this,
            GameLaunchContext.game,
            "so_tut_1",
            "png"
        )
        binding.tut2Image.setImageFromDocs(
            this,
            GameLaunchContext.game,
            "so_tut_2",
            "png"
        )
        binding.tut3Image.setImageFromDocs(
            this,
            GameLaunchContext.game,
            "so_tut_3",
            "png"
        )

        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
    }

    // ------------------------------------------------------------------------------------------
    // Create images and backgrounds of the game hud.
    // Fetch from dynamic assets.
    fun layoutGameHud() {
        binding.scoreHeader.text = egLocalized("score").uppercase()
        binding.bonusHeader.text = egLocalized("bonus").uppercase()

        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "so_bg_1", "jpg")
        binding.foundation1.setImageFromDocs(this, GameLaunchContext.game, "so_foundation", "png")
        binding.foundation2.setImageFromDocs(this, GameLaunchContext.game, "so_foundation", "png")
        binding.foundation3.setImageFromDocs(this, GameLaunchContext.game, "so_foundation", "png")
        binding.foundation4.setImageFromDocs(this, GameLaunchContext.game, "so_foundation", "png")
        binding.discard.setImageFromDocs(this, GameLaunchContext.game, "so_discard", "png")
        binding.deck.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "so_deck", "png")
        binding.tableau1.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau2.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau3.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau4.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau5.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau6.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau7.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")

        binding.undoButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "so_btn_undo", "png")

        binding.winView.setImageFromDocs(this, GameLaunchContext.game, "so_win", "jpg")
        binding.winView.setHidden(true)

        // Let's init audio, and then go to game
        soundIsOn = EGPrefs.getBoolean("so_sound", true)
        // Any earlier audio object is released before a new one replaces it, so repeated calls do
        // not keep two sets of preloaded sounds.
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(
            listOf(
                "so_match",
                "so_penalty",
                "so_aspot_1",
                "so_aspot_2",
                "so_aspot_3",
                "so_aspot_4",
                "so_back",
                "so_tapdeck",
                "so_resetdeck",
                "so_deal",
                "so_undo",
                "so_best_score",
                "so_time_bonus",
                "so_game_over",
                "so_challenge_begin",
                "so_challenge_end",
                "sfx_reward",
                "sfx_promo"
            )
        ) {
            // Cards take the deck view's size. The preload ends at once, still inside the first
            // insets dispatch (before layout), when every sound is missing or cached, so the read
            // waits for the layout pass.
            binding.deck.post {
            cardSize = SizeF(
                binding.deck.width.toFloat(),
                binding.deck.height.toFloat()
            )
            binding.gameContent.setHidden(false)
            // While the tutorial is shown, dealing waits for tutButton, whose listener hides the
            // tutorial and calls newGame.
            if (binding.tutorialOuterView.isHidden()) {
                newGame()
            }
            }
        }
    }

    /**
     * Turns the stock, restart, pause and undo controls on or off together and dims undo to half
     * alpha when off. Callers with nothing to undo disable undo again right after enabling the
     * rest, as layoutCards does.
     */
    private fun enableHudButtons(enableBOOL: Boolean){
        binding.deck.isEnabled = enableBOOL
        binding.restartButton.isEnabled = enableBOOL
        binding.pauseButton.isEnabled = enableBOOL
        
        //undo button
        binding.undoButton.isEnabled = enableBOOL
        binding.undoButton.alpha = 0.5f //looks disabled
        if(enableBOOL) binding.undoButton.alpha = 1.0f //looks enabled
    }

    //setup hud and cards, add game assets to cards
    private fun layoutCardHud() {
        // Full alpha is restored here because animateCardHudOut fades these views to 0 at a win.
        binding.botHudOuterView.alpha = 1.0f
        binding.foundation1.alpha = 1.0f
        binding.foundation2.alpha = 1.0f
        binding.foundation3.alpha = 1.0f
        binding.foundation4.alpha = 1.0f
        binding.discard.alpha = 1.0f
        binding.deck.alpha = 1.0f
        
        //layout the hud, foundations left or right depending on the deal setting
        val mirrorHudBOOL = EGPrefs.getBoolean("so_right_deal", true)
        
        // so_right_deal (default true) puts the foundations over tableau columns 1–4 and the stock
        // over column 7; false mirrors that. Both read the tableau views' x, so the layout must
        // already have run.
        if(mirrorHudBOOL){
            binding.foundation1.x = binding.tableau1.x
            binding.foundation2.x = binding.tableau2.x
            binding.foundation3.x = binding.tableau3.x
            binding.foundation4.x = binding.tableau4.x
            binding.spaceView.x = binding.tableau5.x
            binding.discard.x = binding.tableau6.x
            binding.deck.x = binding.tableau7.x
        }
        else{
            binding.deck.x = binding.tableau1.x
            binding.discard.x = binding.tableau2.x
            binding.spaceView.x = binding.tableau3.x
            binding.foundation1.x = binding.tableau4.x
            binding.foundation2.x = binding.tableau5.x
            binding.foundation3.x = binding.tableau6.x
            binding.foundation4.x = binding.tableau7.x
        }

        //init view Cards and get game assets from docs dir
        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "so_bg_1", "jpg")
        // Only cards in the stock, the waste or a foundation are moved; tableau cards keep their
        // positions. cards is empty before the first initDeck, so the first call only places the
        // HUD views.
        for(i in 0 until cards.size){
            val card = cards[i]
            card.cardBack.setImageFromDocs(this, GameLaunchContext.game, "so_back_1", "png")

            when(card.location){
                EGSolitaire.Pile.Deck.ordinal -> {
                    card.x = binding.deck.x
                    card.y = binding.deck.y //on top of deck
                }

                EGSolitaire.Pile.Discard.ordinal -> {
                    card.x = binding.discard.x
                    card.y = binding.discard.y
                }

                EGSolitaire.Pile.Foundation1.ordinal -> {
                    card.x = binding.foundation1.x
                    card.y = binding.foundation1.y
                }

                EGSolitaire.Pile.Foundation2.ordinal -> {
                    card.x = binding.foundation2.x
                    card.y = binding.foundation2.y
                }

                EGSolitaire.Pile.Foundation3.ordinal -> {
                    card.x = binding.foundation3.x
                    card.y = binding.foundation3.y
                }

                EGSolitaire.Pile.Foundation4.ordinal -> {
                    card.x = binding.foundation4.x
                    card.y = binding.foundation4.y
                }
            } //end when
        } //end for
    } //end layoutCardHud

    /**
     * Replays every record in lastMove to put the cards back, then charges the undo penalty and
     * clears lastMove. The undo button is disabled straight away, so a second tap cannot replay
     * the same records.
     */
    private fun tappedUndo() {
        numUndos++
        sfx?.play("so_undo", soundIsOn)
        binding.undoButton.isEnabled = false
        binding.undoButton.alpha = 0.5f

        //UNDO THE CARD MOVES RECORDED IN THE LAST MOVE JSON ARRAY
        var cardPointX = 0f
        var cardPointY = 0f
        var returnPoint = PointF(cardPointX, cardPointY)
        // Records are replayed in the order they were stored. A move followed by a tableau flip is
        // therefore undone by sliding the moved cards back and then turning the exposed card face
        // down.
        for(i in 0 until lastMove.length()){
            val myJson = lastMove.get(i)
            val moveRecord = (myJson as? JSONObject) ?: JSONObject()

            // The as? casts give defaults (tag -1, coordinates 0, row and location 0) when a
            // stored value has another type.
            val cardTag = (moveRecord.get("tag") as? Int) ?: -1 //get cardID #
            cardPointX = (moveRecord.get("xPos") as? Float) ?: 0f
            cardPointY = (moveRecord.get("yPos") as? Float) ?: 0f
            val cardRow = (moveRecord.get("row") as? Int) ?: 0
            val cardLocation = (moveRecord.get("location") as? Int) ?: 0
            val cardFlipped = (moveRecord.get("flipped") as? Int) ?: 0 //normal = 0, 1 is flipped, 2 is discard

            returnPoint = PointF(cardPointX, cardPointY)
            // Cards are found by their tag among gameView's children, so each card needs a unique
            // tag.
            val cardMoved: EGCard = binding.gameView.findViewWithTag<EGCard>(cardTag)

            //first restore card flip status
            if(cardFlipped == 1) flipCard(cardMoved, true) //was card flipped?
            else if(cardFlipped == 2){ //was it discarded from deck?
                // flipped 1 marks a card turned up by autoFlipTableauCard, and flipping it in
                // reverse puts it face down again. flipped 2 sends a drawn card back through
                // tappedDeck's undo branch, which also removes it from wasteTags.
                tappedDeck(cardMoved, true)
            }
            else{ //normal mode, restore row and location
                // A plain move gets its earlier pile and row back and slides to its recorded
                // center in 100 ms. shrinkCard adds the tag back to wasteTags when the restored
                // pile is the waste.
                cardMoved.row = cardRow
                cardMoved.location = cardLocation

                //swipe card back to previous location
                growCard(cardMoved)
                shrinkCard(cardMoved, returnPoint, failed = true, fromUndo = true, duration = 100, fromAce = false)
            }
        } //end for

        //undo game penalty but can't have neg game score
        var scoreChangeVal = -solitaireUtil.penaltyUndo
        // Undo costs penaltyUndo points, cut so the score stops at 0: a score of 30 with a penalty
        // of 50 gives −30. A streak of at least 5 days with the perk on makes undo free; that
        // check comes last, so it overrides the cut.
        val totalStreakDays: Int = GameLaunchContext.userGame.currentStreak
        val streakPerkON = EGPrefs.getBoolean("so_streak_perk", true)
        if(gameScore < solitaireUtil.penaltyUndo) scoreChangeVal = -gameScore //undo makes score 0
        if(totalStreakDays >= 5 && streakPerkON) scoreChangeVal = 0 //streak perk: no undo penalty

        //add the points to the view
        if(scoreChangeVal != 0){
            scoreTimer.addScore(scoreChangeVal, 7)

            //animate in  and out text
            val pointsText = getAmount(scoreChangeVal)
            // The penalty text appears at the last replayed record's point, shifted by gameView's
            // top into root coordinates.
            animatePointsText(this, pointsText, returnPoint.x, returnPoint.y + binding.gameView.top(),
                    binding.root, EGColor.NegPoints.value, EGColor.NegPointsOutline.value
            )
        }
        
        lastMove = JSONArray() //clear last move JSON
    } //end tappedUndo

    /**
     * Lays out the HUD every time, but rebuilds the game only when GameLaunchContext.isNewGame is
     * true. Closing the pause screen calls it with the flag false, so only positions are
     * refreshed.
     */
    fun newGame() {
        Global.isGameOver = false

        layoutCardHud()
        
        if (GameLaunchContext.isNewGame) {
            initChallengeCounters()
            initGame()
        }
    }

    /**
     * Clears move state and sets the score and bonus for a new deal without touching the card
     * views; initDeck replaces those later.
     */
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

        showBestScore = false
        binding.bestScoreView.right = binding.gameView.width - 16
        // The best-score view's height is known only after layout, so its y is set on the next
        // frame: half the game height minus half the win view's and half its own height.
        binding.bestScoreView.post {
            val tmpY = binding.gameView.height * 0.5f - (binding.winView.height * 0.5 + binding.bestScoreView.height * 0.5f)
            binding.bestScoreView.y = tmpY.toFloat()
        }
        binding.bestScoreView.setHidden(true)

        // score vars
        gameTime = solitaireUtil.timeStart
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("so_streak_perk", true)

        // Later checks overwrite earlier ones, so the largest qualifying extra wins. A streak of 8
        // gives timeStart + 5000, which at runGameTimer's 100 points per second is 50 more seconds
        // of bonus.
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

        // Nothing can be undone in a fresh deal, so undo starts disabled and dimmed.
        binding.undoButton.isEnabled = false
        binding.undoButton.alpha = 0.5f
    }

    /**
     * Records one game played through saveStats(true) before dealing. If the daily challenge is
     * already complete, the deck is dealt at once. Otherwise a full-screen challenge view comes
     * first, isPausable stays false, and tappedDailyContinue deals later.
     */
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
            isPausable = false
        }
    }

    /////////////////////////////////////////////////////////////////
    // Deck/Cards Setup
    /////////////////////////////////////////////////////////////////
    private fun initCards() {
        // Removes the previous deal's card views from gameView before new ones are made; cards may
        // be empty, as on the first deal.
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

        // One card is made for each suit index below NumSuits' ordinal and each number below
        // cardsInSuit, all placed at the deck's position.
        for (s in 0 until EGSolitaire.Suit.NumSuits.ordinal) {
            for (n in 0 until solitaireUtil.cardsInSuit) {
                val c = EGCard(this).init(
                        s, n, cardSize,
                        binding.deck.x, binding.deck.y, this,
                        GameLaunchContext.game)
                tempDeck.add(c)
            }
        }

        // On restart, each saved suit and number picks the new card with the same pair, which
        // gives the earlier order with fresh views. Otherwise a new deal is built and its order is
        // saved.
        if (isRestarting) {
            cards = originalDeal.map { snapshot ->
                tempDeck.first { it.suit == snapshot.suit && it.cardNum == snapshot.cardNum }
            }.toMutableList()
        } else {
            val dealtDeck = buildSolvableDeal(tempDeck, SolitaireDifficulty.EASY)
            cards = dealtDeck
            originalDeal = cards.map { CardSnapshot(it.suit, it.cardNum) }
        }

        // Stock taps stay blocked until the views are added after the one-second delay below.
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
        isRestarting = true
        initDeck()
        isRestarting = false
    }

    /**
     * The timer's own thread fires every 100 ms starting at once, and each tick is posted to the
     * UI thread because runGameTimer updates a view. Any earlier timer is cancelled first, so only
     * one counts down.
     */
    private fun startGameTimer() {
        stopGameTimer()
        gameTimer = Timer()
        val tt1 = object : TimerTask() {
            override fun run() { runOnUiThread { runGameTimer() } }
        }
        gameTimer!!.schedule(tt1, 0, 100)
    }

    private fun stopGameTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, which is why startGameTimer
        // always creates a new one.
        gameTimer?.cancel()
    }

    fun runGameTimer() {
        // Tally the timer
        if (gameTime >= 10) {
            // Each tick removes 10 points (100 per second), and the timer stops once less than 10
            // remains, so the bonus never goes below 0. For example, 25 becomes 15, then 5, and
            // the third tick stops the timer.
            gameTime -= 10
            binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
        } else {
            stopGameTimer()
        }
    }

    // Shuffle and arrange the deck so that aces are not buried too deep for the given difficulty.
    // The returned order is the stock followed by the tableau columns in order.
    private fun buildSolvableDeal(deck: List<EGCard>, difficulty: SolitaireDifficulty): MutableList<EGCard> {
        // The caller's list is copied before shuffling, so the order of deck is left as it was.
        val shuffled = deck.toMutableList()
        shuffled.shuffle()

        // Deal the tableau: column n gets n + 1 cards
        val tableau = Array(7) { mutableListOf<EGCard>() }
        var cardIndex = 0
        for (col in 0 until 7) {
            for (i in 0..col) {
                tableau[col].add(shuffled[cardIndex])
                cardIndex++
            }
        }
        val stock = shuffled.subList(cardIndex, shuffled.size).toMutableList()

        // Swap aces buried deeper than allowed with a random stock card that is not an ace (an ace
        // swapped in would be buried as deep)
        for (col in 0 until 7) {
            for (row in 0 until tableau[col].size) {
                val card = tableau[col][row]
                if (card.cardNum == 0) {
                    // A column's usual face-down count equals its index, and row 0 is its bottom
                    // card, so the ace's depth is col − row. An ace at column 5, row 1 has depth
                    // 4, while a column's top card (row == col) has depth 0.
                    val standardFaceDown = col
                    val burialDepth = standardFaceDown - row
                    if (burialDepth > difficulty.maxAceBurialDepth) {
                        // The ace takes the stock card's slot, so the tableau and stock still hold
                        // the same cards between them. Only non-ace slots are candidates.
                        val stockIndex = stock.indices.filter { stock[it].cardNum != 0 }.random()
                        tableau[col][row] = stock[stockIndex]
                        stock[stockIndex] = card
                    }
                }
            }
        }

        // faceDown[col] is the number of face-down cards assumed for that column. It starts at the
        // column index and grows by at most difficulty.extraFaceDownCards, and maxExtra keeps the
        // top card face up.
        val faceDown = IntArray(7)
        for (col in 0 until 7) {
            faceDown[col] = col
            val maxExtra = tableau[col].size - faceDown[col] - 1
            val extra = minOf(difficulty.extraFaceDownCards, maxExtra)
            faceDown[col] += extra
        }

        // An ace counts as reachable when it sits at or above the face-down cards in its column,
        // or anywhere in the stock.
        val anyAceAccessible = tableau.withIndex().any { (col, pile) ->
            pile.withIndex().any { (row, card) -> card.cardNum == 0 && row >= faceDown[col] }
        } || stock.any { it.cardNum == 0 }

        // Make sure at least one ace can be reached
        if (!anyAceAccessible) {
            // Only the first buried ace found (columns left to right, each from the bottom up) is
            // moved into the stock; break@outer leaves both loops after one swap.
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

        // The stock is shuffled again so the aces swapped in do not stay in the slots the swaps
        // gave them.
        stock.shuffle()

        // The result lists the stock cards first and then the columns 0 to 6, every card marked as
        // in the Deck pile. layoutCards deals the tableau from the end of this list and leaves the
        // front part as the stock.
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
        // Acts only when no card is left in the stock. The waste tags are then replayed from
        // newest to oldest, each with a growing delay.
        if (isOkToResetDeck()) {
            // The delay grows by 0, 1, 2… ms per card, so four waste cards start moving at 0, 1, 3
            // and 6 ms.
            var i = wasteTags.size - 1
            var timeDelay = 0L
            var timeMult = 0

            deckResets += 1

            // Setup redos
            binding.undoButton.isEnabled = false
            binding.undoButton.alpha = 0.5f
            // Recycling replaces the undo record with an empty one, so a recycle cannot be undone.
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
                // The penalty applies only when cards actually went back. Tapping the empty stock
                // with an empty waste still adds to deckResets but costs nothing.
                penalizeForDeckReset()
                wasteTags.clear()
            }
        }
    }

    // endregion

    // region functions
    private fun penalizeForDeckReset() {
        // Uses the same capping as undo: penaltyResetDeck, cut to the current score when that is
        // smaller, and zero with a streak of at least 10 days and the perk on (checked last). The
        // reset sound plays even when no points are taken.
        var scoreToSubtract = -solitaireUtil.penaltyResetDeck
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("so_streak_perk", true)


        if (gameScore < solitaireUtil.penaltyResetDeck) {
            scoreToSubtract = -gameScore
        }
        if (dailyStreakTotal >= 10 && streakPerk) {
            scoreToSubtract = 0
        }
        if (scoreToSubtract != 0) {
            scoreTimer.addScore(scoreToSubtract, 7)
            val amount = getAmount(scoreToSubtract)
            animatePointsText(this, amount, binding.deck.centerX(), binding.deck.centerY() + binding.gameView.top(), binding.root, EGColor.NegPoints.value, EGColor.NegPointsOutline.value)
        }
        sfx?.play("so_resetdeck", soundIsOn)
    }

    /**
     * Returns true only when no card's location is the Deck pile, so the stock must be drawn empty
     * before it can be recycled.
     */
    private fun isOkToResetDeck() : Boolean {
        var retVal = true
        var numCards = 0

        for (i in 0 until cards.size) {
            val card = cards[i]
            if (card.location == EGSolitaire.Pile.Deck.ordinal) {
                numCards++
                retVal = false
            }
            if (card.location == EGSolitaire.Pile.Discard.ordinal) {
                numCards++
            }
        }

        // if all available cards have been discarded, ok to start new deck
        if (numCards == 0) {
            return retVal
        }

        return retVal
    }


    /**
     * Removes every occurrence of the tag; a tag that is not present leaves the list unchanged.
     */
    private fun removeFromWaste(tag: Int) {
        // walk backwards so removals don't shift the indices still to visit
        for (i in wasteTags.size - 1 downTo 0) {
            val theTag = wasteTags[i]
            if (tag == theTag) {
                wasteTags.removeAt(i)
            }
        }
    }

    /**
     * Flips a waste card face down while sliding it to the stock in 300 ms. Its location becomes
     * Deck only when the slide ends, so until then isOkToResetDeck still sees it as not in the
     * stock.
     */
    private fun animateCardBackToDeck(card: EGCard) {
        card.bringToFront()
        card.cardFront.isHidden = false
        card.cardBack.isHidden = false

        // A large camera distance, scaled by Global.scale, keeps the 3D flip from stretching the
        // card faces toward the viewer.
        val cameraDist = 8000 * Global.scale
        card.cardFront.cameraDistance = cameraDist
        card.cardBack.cameraDistance = cameraDist

        val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
        flipOutAnimationSet.setTarget(card.cardFront)
        val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
        flipInAnimationSet.setTarget(card.cardBack)

        flipOutAnimationSet.start()
        flipInAnimationSet.start()

        // Both faces were unhidden so the animators could rotate them. Once the flip ends the
        // front is hidden, so only the back shows.
        flipInAnimationSet.doOnEnd {
            card.cardFront.isHidden = true
        }

        card.animate()
            .x(binding.deck.x)
            .y(binding.deck.y)
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                card.location = EGSolitaire.Pile.Deck.ordinal
            }
    }


    /**
     * reverse true turns a face-up card down (front out, back in, front hidden at the end); false
     * turns it up and hides the back. The card also grows to 1.2 and back over 300 ms, whichever
     * way it turns.
     */
    private fun flipCard(card: EGCard, reverse: Boolean) {
        card.cardFront.isHidden = false
        card.cardBack.isHidden = false

        val cameraDist = 8000 * Global.scale
        card.cardFront.cameraDistance = cameraDist
        card.cardBack.cameraDistance = cameraDist

        if (reverse) {
            val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
            flipOutAnimationSet.setTarget(card.cardFront)
            val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
            flipInAnimationSet.setTarget(card.cardBack)
            flipOutAnimationSet.start()
            flipInAnimationSet.start()
            flipInAnimationSet.doOnEnd {
                card.cardFront.isHidden = true
            }
        }
        else {
            val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
            flipOutAnimationSet.setTarget(card.cardBack)
            val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
            flipInAnimationSet.setTarget(card.cardFront)
            flipOutAnimationSet.start()
            flipInAnimationSet.start()
            flipInAnimationSet.doOnEnd {
                card.cardBack.isHidden = true
            }
        }

        // The second half of the pulse starts in the first half's end action, so the two scale
        // steps never overlap.
        card.animate().scaleX(1.2f)
            .scaleY(1.2f)
            .setDuration(150)
            .setStartDelay(0)
            .withEndAction {
                card.animate().scaleX(1f)
                    .scaleY(1f)
                    .setDuration(150)
                    .setStartDelay(0)
            }
    }

    // region Card Buttons

    private fun tappedResetDeck(v: View) {
        resetDeck()
    }

    // endregion

    // region Draw Cards

    private fun animateCardHudOut() {
        // Fades the stock, waste and foundation views. Only the last one's end action (index 5)
        // starts the card exit, the bonus sound and scoreTimer.addBonus, so each of these runs
        // once per win.
        val cardHudArray = arrayOf(binding.foundation1, binding.foundation2, binding.foundation3, binding.foundation4, binding.discard, binding.deck)
        var i = 0

        for (cardHud in cardHudArray) {
           val index = i
           cardHud.animate()
                .alpha(0f)
                .setDuration(200)
                .setStartDelay(0)
                .withEndAction {
                    if (index == cardHudArray.size - 1) {
                        animateCardsOut()
                        sfx?.play("so_time_bonus", soundIsOn)
                        scoreTimer.addBonus(gameTime)

                    }
                }
            i++
        }

        binding.botHudOuterView.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
    }

    /**
     * Walks the foundations from Foundation4 down to Foundation1, each from the highest row down,
     * and posts one card every 10 ms; Foundation1's row-1 card is posted last.
     */
    private fun animateCardsOut() {
        var delay = 0L

        for (i in EGSolitaire.Pile.Foundation4.ordinal downTo EGSolitaire.Pile.Foundation1.ordinal) {
            for (j in solitaireUtil.cardsInSuit downTo 1) {
                val card = solitaireUtil.getCardFromPile(i, j, cards)
                if (card != null) {
                    Handler(Looper.getMainLooper()).postDelayed({animateCard(card)}, delay)
                    delay += 10
                }
            }
        }
    }

    private fun animateCard(card: EGCard) {
        runSpinAnimation(card)
        // The target x is one card height past gameView's right edge, so the whole card leaves the
        // screen.
        val xPos = binding.gameView.width.toFloat() + card.height
        card.animate()
            .x(xPos)
            .setDuration(2000)
            .setStartDelay(0)
            .withEndAction {
                // if last card offscreen
                if (card.location == EGSolitaire.Pile.Foundation1.ordinal && card.row == 1) {
                    animateEndGameIn()
                }
            }
    }

    // endregion

    // region utility

    private fun checkForGameOver() {
        // A win means the number of foundation cards equals cardsInDeck. The win then freezes
        // input and the timer, fills the counters and starts the exit animations;
        // finish_points_left takes the bonus left at that moment.
        var numCards = 0

        for (i in 0 until cards.size) {
            val card = cards[i]
            if (card.location in solitaireUtil.foundationRange) {
                numCards ++
            }
        }

        if (numCards == solitaireUtil.cardsInDeck) {
            enableHudButtons(false)
            stopGameTimer()
            dailyCounters["win_a_game"] = 1
            achievementCounters["get_wins"] = 1
            // A win with at least 30000 bonus points left earns wins_min_bonus.
            if (gameTime >= 30000) {
                achievementCounters["wins_min_bonus"] = 1
            }
            if (numUndos == 0) {
                achievementCounters["wins_0_undos"] = 1
            }
            if (deckResets == 1) {
                achievementCounters["wins_1_reset"] = 1
            }
            if (deckResets < 8) {
                dailyCounters["win_under_8_resets"] = 1
            }
            if (numUndos == 0) {
                dailyCounters["win_no_undos"] = 1
            }
            dailyCounters["finish_points_left"] = gameTime


            animateCardHudOut()
        }
    }

    private fun runSpinAnimation(card: EGCard) {
        val spinAnimation = AnimationUtils.loadAnimation(this, R.anim.eg_card_rotate)
        card.startAnimation(spinAnimation)
    }

    /**
     * Counts face-up tableau cards (back hidden); shrinkCard and tappedAuto use the count to tell
     * whether tableau cards are left to move.
     */
    private fun getNumCardsInTableau() : Int {
        var numCards = 0

        for (i in 0 until cards.size) {
            val card = cards[i]
            if (card.cardBack.isHidden && card.location in solitaireUtil.tableauRange) {
                numCards++
            }
        }
        return numCards
    }

    // endregion

    // region Layout

    private fun layoutCards() {
        // Deals from the end of cards toward the front, row by row: row 1 fills columns 1–7, row 2
        // columns 2–7, and so on down to row 7 with column 7 alone, 28 cards in all. startCol goes
        // up after each row, so each column's last card lands where the row equals the column.
        var cardIndex = cards.size - 1
        var startCol = 1
        var delay = 0L

        sfx?.play("so_deal", soundIsOn)

        for (row in 1 until 8) {
            for (col in 1 until 8) {
                if (col < startCol) {
                    continue
                }
                val card = cards[cardIndex]
                card.bringToFront()
                card.location = col + 1 // location is all about what stack (pile) its in
                card.row = row // row is only about tableau

                val tableauCard = getTableau(col + EGSolitaire.Pile.Discard.ordinal)

                val xPos = tableauCard.x

                val yPos = tableauCard.y + ((row - 1) * cardYStartSpace)
                // The delay adds up each card's index, so start times spread out: with 52 cards
                // the first starts at 51 ms, the second at 101 ms and the third at 150 ms.
                delay += (cardIndex * 1).toLong()

                // Copies keep this iteration's row and column for the end action, which runs
                // later.
                val i = row
                val j = col

                card.animate()
                    .x(xPos)
                    .y(yPos)
                    .setDuration(300)
                    .setStartDelay(delay)
                    .withEndAction {
                        // Only the last card dealt into a column, where the row equals the column,
                        // is turned face up; the cards under it stay face down.
                        if (i == j) {
                            card.cardFront.isHidden = false
                            card.cardBack.isHidden = false

                            val cameraDist = 8000 * Global.scale
                            card.cardFront.cameraDistance = cameraDist
                            card.cardBack.cameraDistance = cameraDist

                            val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
                            flipOutAnimationSet.setTarget(card.cardBack)
                            val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
                            flipInAnimationSet.setTarget(card.cardFront)

                            flipOutAnimationSet.start()
                            flipInAnimationSet.start()

                            flipInAnimationSet.doOnEnd {
                                card.cardBack.isHidden = true
                            }

                            // The card at row 7, column 7 is the last one dealt, so its end action
                            // turns the HUD back on and keeps undo off. It also draws
                            // cards[firstWasteIndex] (the first stock card) with isFirstTap true,
                            // so the timer does not start, and allows pausing.
                            if (i == 7 && j == 7) {
                                enableHudButtons(true)
                                binding.undoButton.isEnabled = false
                                binding.undoButton.alpha = .5f
                                val myCard = cards[firstWasteIndex]
                                tappedCard(myCard, true)
                                isPausable = true
                            }

                        }
                    }
                cardIndex--
                if (col == 7) {
                    startCol++
                }
            }
        }
    }

    /**
     * Only face-up cards grow to 1.2 to show they are held. A card is raised only when it is its
     * pile's top card, so raising a lower card cannot cover the cards stacked on it.
     */
    private fun growCard(card : EGCard) {
        if (!card.cardFront.isHidden) {
            //bring to front the top card only
            if(solitaireUtil.isTopCard(card, cards)) {
                card.bringToFront()
            }
            card.animate().scaleX(1.2F).scaleY(1.2F).setDuration(100).setStartDelay(0)
        }
    }

    /**
     * target is the card's wanted center; the animation converts it to the top-left corner by
     * subtracting half the card's size. Every move ends here. failed is true for tap plays from
     * tappedCard, and fromAce carries droppedCard's doBurst for drops onto a foundation; either
     * one leads to a burst.
     */
    private fun shrinkCard(card : EGCard, target : PointF, failed : Boolean, fromUndo : Boolean, duration : Long, fromAce : Boolean) {
        if(fromUndo) {
            if (card.location == EGSolitaire.Pile.Discard.ordinal){
                wasteTags.add(card.tag as Int)
            }
        }
        card.bringToFront()
        card.animate().scaleX(1F).scaleY(1F).x((target.x - (card.width * 0.5)).toFloat()).y((target.y - (card.height * 0.5)).toFloat()).setDuration(duration).setStartDelay(0).withEndAction {
            card.isAnimating = false
            didCardDrop = true
            val numCards = getNumCardsInTableau()

            // When the stock and waste are empty and no tableau card is face down, but face-up
            // tableau cards remain, the automatic finish takes over instead of the burst.
            if (enableAuto() && !isGameDone && numCards > 0) {
                autoBegin()
            } else {
                //Burst on a tap or a drop onto a foundation, counting aces placed before any deck reset
                if ((failed && !fromUndo) || (solitaireUtil.foundationRange.contains(card.location) && fromAce)) {
                    if(deckResets == 0 && card.cardNum == solitaireUtil.cardAce) { dailyCounters["aces_before_reset"] = (dailyCounters["aces_before_reset"]?:0) + 1}
                    addFoundationBurst(target, card.suit)
                }
            }
        }
    }

    /**
     * Adds a particle view the size of gameView and emits up to 100 particles for 150 ms at the
     * point. After 200 ms it fades the view out over 200 ms and then removes it.
     */
    private fun addFoundationBurst(point : PointF, suit : Int) {
        val foundationPFX = KonfettiView(this)
        val foundationPFXParams = ConstraintLayout.LayoutParams(binding.gameView.width, binding.gameView.height)
        foundationPFX.layoutParams = foundationPFXParams
        var colors = listOf(0x000000)
        var drawable : Drawable = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "so_pfx_0", "png")
        var drawableShape = Shape.DrawableShape(drawable, true)

        // Suits 1 and 2 share one color and suit 3 has another, each with its own particle image.
        // Any other suit value keeps the so_pfx_0 defaults.
        when (suit) {
            1 -> {
                colors = listOf(0xD10000)
                drawable = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "so_pfx_1", "png")
                drawableShape = Shape.DrawableShape(drawable, true)
            }
            2 -> {
                colors = listOf(0xD10000)
                drawable = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "so_pfx_2", "png")
                drawableShape = Shape.DrawableShape(drawable, true)
            }
            3 -> {
                colors = listOf(0x000000)
                drawable = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "so_pfx_3", "png")
                drawableShape = Shape.DrawableShape(drawable, true)
            }
        }

        val party = Party(
            speed = 0f,
            maxSpeed = 30f,
            damping = 0.7f,
            spread = 360,
            colors = colors,
            emitter = Emitter(duration = 150, TimeUnit.MILLISECONDS).max(100),
            position = Position.Absolute(point.x, point.y),
            fadeOutEnabled = true,
            shapes = listOf(drawableShape),
            size = listOf(Size(5), Size(10), Size(15), Size(20))
        )
        binding.gameView.addView(foundationPFX)
        foundationPFX.start(party)
        foundationPFX.animate().alpha(0F).setDuration(200).setStartDelay(200).withEndAction {
            foundationPFX.stopGracefully()
            binding.gameView.removeView(foundationPFX)
        }
    }

    private fun getGrabbedCards(card: EGCard) {
        cardsGrabbed.clear()
        if (solitaireUtil.tableauRange.contains(card.location)) {

            if (!card.cardFront.isHidden) {
                for (myCard in cards.indices) {
                    // row >= card.row picks the touched card and every card stacked above it in
                    // the same column. A face-down touched card grabs nothing.
                    if ((card.location == cards[myCard].location) && (cards[myCard].row >= card.row)) {
                        cardsGrabbed.add(cards[myCard])
                    }
                }
                //  Here we are using an anonymous function as a comparator, and you
                //  can treat the lambda as if it implements Comparator.
                cardsGrabbed = cardsGrabbed.sortedWith( compareBy{it.row}).toMutableList()
                for (ele in cardsGrabbed.indices) {
                    cardsGrabbed[ele].bringToFront()
                }
            }
        } else if (solitaireUtil.foundationRange.contains(card.location)) {
            // A foundation card is grabbed alone, because only its top card can move.
            cardsGrabbed.add(card)
            card.bringToFront()
        } else {
            // A waste card can be grabbed only after the previous move animation has ended
            // (didCardDrop); otherwise cardsGrabbed stays empty and the drag moves nothing.
            if(didCardDrop) {
                didCardDrop = false
                cardsGrabbed.add(card)
                card.bringToFront()
            }
        }
    }

    //Check the foundation piles to see if the card can be added to any of them
    private fun checkIfPlayableOnFoundation(card : EGCard) : Int {
        // Returns the first foundation that takes the card, encoded as pile × 100 + the top card's
        // row, or pile × 100 for an empty pile taking an ace, or -1. If the matching pile's
        // ordinal were 4 with its top card at row 3, the result would be 403, which tappedCard
        // splits into pile 4 and new row 4. The encoding needs rows to stay below 100.
        for(i in EGSolitaire.Pile.Foundation1.ordinal..EGSolitaire.Pile.Foundation4.ordinal) {
            val topCard = solitaireUtil.getTopCardInColumn(i, cards)

            if(topCard != null) {
                //Confirm that the current cards are within range
                if((card.suit == topCard.suit) && (card.cardNum == topCard.cardNum + 1)) {
                    return(i * 100 + topCard.row)
                }
            } else {
                //check if this is an ace
                if(card.cardNum == solitaireUtil.cardAce) {
                    return(i * 100)
                }
            }
        }
        return(-1)
    }

    /**
     * Both branches do nothing while an undo of a draw is still animating.
     */
    private fun tappedDeck(card : EGCard, undo : Boolean) {
        if(!isUndoing) {
            if(undo) { //RETURN
                // Returning a drawn card clears lastMove, blocks undo until the flip ends and
                // removes the card from wasteTags. It then flips the card face down while sliding
                // it to the stock, and UndoDeckEndListener also receives the end of the flip.
                lastMove = JSONArray()
                isUndoing = true
                binding.undoButton.isEnabled = false //disable until animation is done
                binding.undoButton.alpha = 0.5F
                removeFromWaste(card.tag as Int)
                card.bringToFront()
                setHidden(card.cardFront, false)
                setHidden(card.cardBack, false)
                val cameraDist = 8000 * Global.scale
                card.cardFront.cameraDistance = cameraDist
                card.cardBack.cameraDistance = cameraDist

                val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as android.animation.AnimatorSet
                flipOutAnimationSet.setTarget(card.cardFront)

                val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
                flipInAnimationSet.setTarget(card.cardBack)
                flipOutAnimationSet.start()

                flipInAnimationSet.addListener(UndoDeckEndListener(card, this))
                flipInAnimationSet.start()
                flipInAnimationSet.doOnEnd {
                    isUndoing = false
                    binding.undoButton.alpha = 1F
                }
                card.animate().x(binding.deck.x).y(binding.deck.y).setDuration(300).setStartDelay(0).withEndAction {
                }
            } else { //DO
                // A draw replaces lastMove with one record (flipped 2, the deck's center), enables
                // undo and adds the tag as the newest in wasteTags. The card flips face up while
                // sliding to the waste, and DrawDeckEndListener receives the end of the flip.
                lastMove = JSONArray()
                binding.undoButton.isEnabled = true
                binding.undoButton.alpha = 1F
                wasteTags.add(card.tag as Int)
                //save deck moved to waste to lastMove
                val newDict = HashMap<String, Any>()
                newDict["tag"] = card.tag
                newDict["xPos"] = binding.deck.centerX()
                newDict["yPos"] = binding.deck.centerY()
                newDict["row"] = card.row
                newDict["location"] = card.location
                newDict["flipped"] = 2
                var tappedJSON = JSONObject(newDict)

                lastMove.put(tappedJSON)

                sfx?.play("so_tapdeck", soundIsOn)
                card.bringToFront()
                setHidden(card.cardFront, false)
                setHidden(card.cardBack, false)
                val cameraDist = 8000 * Global.scale
                card.cardFront.cameraDistance = cameraDist
                card.cardBack.cameraDistance = cameraDist


                val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as android.animation.AnimatorSet
                flipOutAnimationSet.setTarget(card.cardBack)

                val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
                flipInAnimationSet.setTarget(card.cardFront)
                flipOutAnimationSet.start()
                flipInAnimationSet.addListener(DrawDeckEndListener(card, this))
                flipInAnimationSet.start()

                flipInAnimationSet.doOnEnd {
                }

                card.animate().x(binding.discard.x).y(binding.discard.y).setDuration(300).setStartDelay(0).withEndAction {
                }
            }
        }
    }

    //Find the closest pile the card may be dropped on
    private fun getClosestPile(card : EGCard, point : PointF) : Int {
        // Chooses between the tableau row and the foundation row by the card's position. If the
        // point three quarters down the card is at or below tableau1's top, only tableau piles are
        // tried; otherwise only foundations. Among the legal piles, the one whose center x is
        // nearest the drop point wins, because each distance is measured at the point's own y.
        var closestPile : Int = -1
        var closestDistance = 10000.0

        //Is it in the tableau range or the foundation range
        if(card.y + (cardSize.height * 0.75F) >= binding.tableau1.y) {
            //Check each pile to see if the card can be dropped in it
            for(i in EGSolitaire.Pile.Tableau1.ordinal..EGSolitaire.Pile.Tableau7.ordinal) {
                //Is the current pile empty or in use?
                val topCard = solitaireUtil.getTopCardInColumn(i, cards)

                // A tableau pile with cards takes a card of the opposite color and one number
                // lower than its top card; an empty pile takes only a king.
                if(topCard != null) {
                    //Confirm that the current cards are within range
                    if((solitaireUtil.colorIsOpposite(card.suit, topCard.suit)) && (card.cardNum == topCard.cardNum - 1)) {
                        //Get the horizontal distance between the selected point and the center of the pile
                        val myDistance = EGGameUtils().getDistance(point, PointF(topCard.centerX(), point.y))

                        //Is this the closest pile so far?
                        if(myDistance < closestDistance) {
                            closestDistance = myDistance
                            closestPile = i
                        }
                    }
                } else {
                    //Can a king be placed here?
                    if(card.cardNum == solitaireUtil.cardKing) {
                        //Get the horizontal distance between the selected point and the center of the pile
                        val myDistance = EGGameUtils().getDistance(point, PointF(getTableau(i).centerX(), point.y))

                        //Is this the closest pile so far?
                        if(myDistance < closestDistance) {
                            closestDistance = myDistance
                            closestPile = i
                        }
                    }
                }
            }
        }
        else {
            //Check each pile to see if the card can be dropped in it
            for(i in EGSolitaire.Pile.Foundation1.ordinal..EGSolitaire.Pile.Foundation4.ordinal) {
                //Is the current pile empty or in use?
                val topCard = solitaireUtil.getTopCardInColumn(i, cards)
                //Can this pile be used (ie only one card can be dropped at a time)
                if(cardsGrabbed.size == 1) {
                    if(topCard != null) {
                        //Confirm that the current cards are within range
                        if((card.suit == topCard.suit) && (card.cardNum == topCard.cardNum + 1)) {
                            //Get the horizontal distance between the selected point and the center of the pile
                            val myDistance = EGGameUtils().getDistance(point, PointF(topCard.centerX(), point.y))

                            //Is this the closest pile so far?
                            if(myDistance < closestDistance) {
                                closestDistance = myDistance
                                closestPile = i
                            }
                        }
                    }
                    else {
                        //check if this is an ace
                        if(card.cardNum == solitaireUtil.cardAce) {
                            //Get the horizontal distance between the selected point and the center of the pile
                            val myDistance = EGGameUtils().getDistance(point, PointF(getFoundation(i).centerX(), point.y))

                            //Is this the closest pile so far?
                            if(myDistance < closestDistance) {
                                closestDistance = myDistance
                                closestPile = i
                            }
                        }
                    }
                }
            }
        }

        //Don't drop the card back onto its own pile
        if(closestPile == card.location) {
            // -1 then means the drop is not a move, and droppedCard sends the cards back.
            closestPile = -1
        }
        return(closestPile)
    }

    /**
     * After a card leaves a tableau pile, turns the newly exposed top card face up and scores
     * bonusFlipBlockedCard. It also adds a flipped-1 record to lastMove, so the same undo turns it
     * back down. Other piles, and piles whose top card is already face up or that are empty, are
     * ignored.
     */
    private fun autoFlipTableauCard(whichPile: Int){
        if (whichPile in solitaireUtil.tableauRange){
            val newCard = solitaireUtil.getTopCardInColumn(whichPile, cards)
            if (newCard != null && newCard.cardFront.isHidden()){
                flipCard(newCard, reverse = false)
                scoreTimer.addScore(solitaireUtil.bonusFlipBlockedCard, 7)
                val newDict: HashMap<String, Any> = HashMap<String, Any>()
                newDict["tag"] = newCard.tag
                newDict["xPos"] = newCard.centerX()
                newDict["yPos"] = newCard.centerY()
                newDict["row"] = newCard.row
                newDict["location"] = newCard.location
                newDict["flipped"] = 1
                val data = JSONObject(newDict)
                lastMove.put(data)
            }
        }
    }

    /**
     * Any value that matches none of Tableau1–6, including -1, falls through to tableau7.
     */
    private fun getTableau(whichPile: Int): ImageView {
        val retVal: ImageView
        if (whichPile == EGSolitaire.Pile.Tableau1.ordinal){
            retVal = binding.tableau1!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau2.ordinal){
            retVal = binding.tableau2!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau3.ordinal){
            retVal = binding.tableau3!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau4.ordinal){
            retVal = binding.tableau4!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau5.ordinal){
            retVal = binding.tableau5!!
        }
        else if (whichPile == EGSolitaire.Pile.Tableau6.ordinal){
            retVal = binding.tableau6!!
        }
        else {
            retVal = binding.tableau7!!
        }
        return retVal
    }

    /**
     * Any value that matches none of Foundation1–3 falls through to foundation4.
     */
    private fun getFoundation(whichPile: Int): ImageView{
        val retVal: ImageView
        if (whichPile == EGSolitaire.Pile.Foundation1.ordinal){
            retVal = binding.foundation1!!
        }
        else if (whichPile == EGSolitaire.Pile.Foundation2.ordinal){
            retVal = binding.foundation2!!
        }
        else if (whichPile == EGSolitaire.Pile.Foundation3.ordinal){
            retVal = binding.foundation3!!
        }
        else {
            retVal = binding.foundation4!!
        }
        return retVal
    }

    /**
     * True when the stock and waste hold no cards and no tableau card shows its back; shrinkCard
     * then starts the automatic finish.
     */
    private fun enableAuto(): Boolean{
        var numCardsLeft = 0
        var numDown = 0
        var retVal = false
        for (card in cards){
            if (!card.cardBack.isHidden() && solitaireUtil.tableauRange.contains(card.location)){
                numDown += 1
            }
            if (card.location == EGSolitaire.Pile.Deck.ordinal || card.location == EGSolitaire.Pile.Discard.ordinal){
                numCardsLeft += 1
            }
        }
        if (numCardsLeft == 0 && numDown == 0){
            retVal = true
        }
        return retVal
    }

    /**
     * isGameDone keeps overlapping shrinkCard end actions from starting the finish twice. Pausing,
     * the timer and the HUD are stopped before the first automatic move.
     */
    private fun autoBegin(){
        if (!isGameDone){
            isPausable = false
            isGameDone = true
            stopGameTimer()
            enableHudButtons(false)
            tappedAuto()
        }

    }

    /**
     * Counts tableau piles whose first placed card is a face-up king.
     */
    private fun getNumKingsPlaced(): Int{
        var retVal = 0
        for (i in EGSolitaire.Pile.Tableau1.ordinal..EGSolitaire.Pile.Tableau7.ordinal){
            val card = solitaireUtil.getFirstPlacedCardInTableau(i, cards)
            if (card != null && card.cardNum == solitaireUtil.cardKing && !card.cardFront.isHidden()){
                retVal += 1
            }
        }
        return retVal
    }

    /**
     * Counts tableau piles with no top card, i.e. empty columns.
     */
    private fun getNumEmptyTableauPiles(): Int{
        var retVal = 0
        for (i in EGSolitaire.Pile.Tableau1.ordinal..EGSolitaire.Pile.Tableau7.ordinal){
            val card = solitaireUtil.getTopCardInColumn(i, cards)
            if (card == null){
                retVal += 1
            }
        }
        return retVal
    }

    // Moves one tableau card onto a foundation, then calls itself again once the animation ends
    private fun tappedAuto(){
        // Takes the first tableau column whose top card fits a foundation and the first foundation
        // that takes it. foundMove breaks both loops, so one card moves per call. When no face-up
        // tableau card is left, it checks for the win instead of calling itself again.
        var foundMove = false
        val cardsLeft = getNumCardsInTableau()
        if (cardsLeft > 0){
            for (i in EGSolitaire.Pile.Tableau1.ordinal..EGSolitaire.Pile.Tableau7.ordinal){
                val tappedCard = solitaireUtil.getTopCardInColumn(i, cards)
                if (tappedCard != null) {
                    for (j in EGSolitaire.Pile.Foundation1.ordinal..EGSolitaire.Pile.Foundation4.ordinal){
                        val topCard = solitaireUtil.getTopCardInColumn(j, cards)
                        val myBuild = getFoundation(j)
                        var points = PointF(0F, 0F)
                        var doIt = false
                        if (topCard != null){
                            if (tappedCard.suit == topCard.suit && tappedCard.cardNum == topCard.cardNum + 1){
                                // The card's pile and row change before the animation starts, so
                                // the next call already sees the card on its foundation.
                                tappedCard.row = topCard.row + 1
                                tappedCard.location = topCard.location
                                points = PointF(topCard.centerX(), topCard.centerY())
                                doIt = true
                            }
                        }
                        else{
                            if (tappedCard.cardNum == solitaireUtil.cardAce) {
                                tappedCard.row = 1
                                tappedCard.location = j
                                points = PointF(myBuild.centerX(), myBuild.centerY())
                                doIt = true
                            }
                        }
                        if (doIt) {
                            foundMove = true
                            scoreTimer.doScore(solitaireUtil.bonusAddCardToBuild)
                            playASpot()
                            tappedCard.bringToFront()
                            tappedCard.animate()
                                .x((points.x - tappedCard.width * 0.5).toFloat())
                                .y((points.y  - tappedCard.height * 0.5).toFloat())
                                .scaleX(1.2f)
                                .scaleY(1.2f)
                                .setDuration(100)
                                .setStartDelay(0)
                                .withEndAction{
                                    val newCard = tappedCard
                                    newCard.animate()
                                        .scaleX(1f)
                                        .scaleY(1f)
                                        .setDuration(100)
                                        .setStartDelay(0)
                                        .withEndAction {
                                            // The next step is posted once the shrink ends, so it
                                            // runs outside this animation callback.
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                tappedAuto()
                                            }, 1)
                                            addFoundationBurst(points, tappedCard.suit)
                                        }
                                }
                            break
                        }
                    }
                    if (foundMove) {
                        break
                    }
                }
            }

        }
        else{
            checkForGameOver()
        }
    }

    /**
     * Entry point for every card touch, and for the automatic first draw with isFirstTap true. A
     * stock card is drawn; a face-down tableau top card is turned up. Any other card is grabbed,
     * and a face-up tableau top card that a foundation takes is played there at once.
     */
    override fun tappedCard(card: EGCard, isFirstTap: Boolean){
        if (!isGameDone) {
            if (!isFirstTap && !isFirstMove) {
                isFirstMove = true
                startGameTimer()
            }
            if (!isUndoing) {
                if (card.location == EGSolitaire.Pile.Deck.ordinal) {
                    if (!isDrawing) {
                        isDrawing = true
                        tappedDeck(card, undo = false)
                    }
                } else {
                    if (!isDrawing) {
                        // Saved before any grab so droppedCard can send the cards back to this
                        // spot.
                        pickupPoint = PointF(card.centerX(), card.centerY())
                        val isTopCard = solitaireUtil.isTopCard(card, cards)
                        didPlayFromTap = false
                        // A face-down top card of a tableau pile is turned up instead of being
                        // grabbed.
                        if (isTopCard && card.cardFront.isHidden() && solitaireUtil.tableauRange.contains(card.location)
                        ) {
                            flipCard(card, reverse = false)
                        } else {
                            getGrabbedCards(card)
                            for (myCard in cardsGrabbed) {
                                myCard.isAnimating = true
                                growCard(myCard)
                            }
                            // Only a face-up top tableau card is tried on the foundations; waste
                            // and foundation cards stay grabbed and are handled when dropped.
                            if (isTopCard && !card.cardFront.isHidden() && solitaireUtil.tableauRange.contains(
                                    card.location
                                )
                            ) {
                                val whichPile = checkIfPlayableOnFoundation(card)
                                if (whichPile != -1) {
                                    lastMove = JSONArray()
                                    val newDict: HashMap<String, Any> = HashMap<String, Any>()
                                    newDict["tag"] = card.tag
                                    newDict["xPos"] = card.centerX()
                                    newDict["yPos"] = card.centerY()
                                    newDict["row"] = card.row
                                    newDict["location"] = card.location
                                    newDict["flipped"] = 0
                                    val data = JSONObject(newDict)
                                    lastMove.put(data)
                                    binding.undoButton.isEnabled = true
                                    binding.undoButton.alpha = 1F
                                    playASpot()
                                    didPlayFromTap = true
                                    // The card's old pile is kept so autoFlipTableauCard can turn
                                    // up the card left on top of it.
                                    val startLoc = card.location
                                    // The playable result encodes pile * 100 + row
                                    val newPos = whichPile / 100
                                    val newRow = whichPile - (newPos * 100)
                                    card.location = newPos
                                    card.row = newRow + 1
                                    val myBuild = getFoundation(newPos)
                                    val points = PointF(
                                        myBuild.centerX(),
                                        myBuild.centerY()
                                    )
                                    scoreTimer.addScore(solitaireUtil.bonusAddCardToBuild, 7)
                                    animatePointsText(
                                        this,
                                        getAmount(solitaireUtil.bonusAddCardToBuild),
                                        points.x,
                                        points.y + binding.gameView.top(),
                                        this.binding.root,
                                        EGColor.PosPoints.value,
                                        EGColor.PosPointsOutline.value
                                    )
                                    // failed true makes shrinkCard burst at the foundation.
                                    // Clearing cardsGrabbed and setting didPlayFromTap keep the
                                    // drop that follows from moving the card again.
                                    shrinkCard(card, points, true, false, 300, false)
                                    cardsGrabbed.clear()
                                    autoFlipTableauCard(startLoc)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the grabbed stack centered on the finger, each following card one cardYStartSpace
     * lower. Dragging a face-down card moves nothing.
     */
    override fun movedCard(card: EGCard, point: PointF){
        if (!card.cardFront.isHidden()) {
            for ((myCount, myCard) in cardsGrabbed.withIndex()) {
                myCard.x = point.x - myCard.width * 0.5F
                myCard.y = point.y + myCount * cardYStartSpace - myCard.height * 0.5F
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Interface handlers
    ///////////////////////////////////////////////////////////////////

    //EGCardInterface
    override fun droppedCard(card: EGCard, point: PointF) {
        // A drag can be the first move, so it starts the timer just as a tap does.
        if(!isFirstMove) {
            isFirstMove = true
            startGameTimer()
        }

        if(didPlayFromTap) {
            return
        }

        // The target pile is found once for the whole grabbed stack, and its top card is read
        // before any card moves, so all rows below count from the same top card.
        val whichPile : Int = getClosestPile(card, point)
        val topCardInPile : EGCard? = solitaireUtil.getTopCardInColumn(whichPile, cards)
        val startLoc : Int = card.location
        var addToLastMove : Boolean = true
        var tempLastMove = JSONArray()
        var doBurst : Boolean
        var didPlayPlus = false

        // Each grabbed card gets its undo record before its pile changes, and then a target
        // center. With no legal pile the target stays at pickupPoint plus the card's stack offset.
        for ((i, myCard) in cardsGrabbed.withIndex()) {
            var xPos : Float = pickupPoint.x
            var yPos : Float = pickupPoint.y + i * cardYStartSpace
            doBurst = false

            if(whichPile != -1) {  //a pile was found within the drop range
                val newDict = mutableMapOf<String, Any?>()
                newDict["tag"] = myCard.tag
                newDict["xPos"] = pickupPoint.x
                newDict["yPos"] = pickupPoint.y + i * cardYStartSpace
                newDict["row"] = myCard.row
                newDict["location"] = myCard.location
                newDict["flipped"] = 0
                val jsonObject = JSONObject(newDict)
                tempLastMove.put(jsonObject)

                when(whichPile) {
                    in solitaireUtil.tableauRange -> {
                        myCard.location = whichPile
                        val tableauCard = getTableau(whichPile)

                        // On a pile with cards, the moved cards go one row above the top card and
                        // one spacing lower per card. On an empty pile the first card goes to row
                        // 1 at the pile's center.
                        if(topCardInPile != null) {
                            myCard.row = topCardInPile.row + (i + 1)
                            xPos = topCardInPile.centerX()
                            yPos = topCardInPile.centerY() + (i + 1.0f) * cardYStartSpace
                        }
                        else {
                            myCard.row = i + 1
                            xPos = tableauCard.centerX()
                            yPos = tableauCard.centerY() + i * cardYStartSpace
                        }

                        // Points depend on where the card came from: waste to tableau earns
                        // bonusDiscardToTableau, foundation to tableau costs a penalty, and
                        // tableau to tableau scores nothing.
                        when(startLoc) {
                            EGSolitaire.Pile.Discard.ordinal -> {
                                scoreTimer.addScore(solitaireUtil.bonusDiscardToTableau, 7)
                                animatePointsText(this, getAmount(solitaireUtil.bonusDiscardToTableau),
                                    xPos, yPos + binding.gameView.top(), binding.root,
                                    EGColor.PosPoints.value, EGColor.PosPointsOutline.value)
                                sfx?.play("so_tapdeck", soundIsOn)
                                removeFromWaste(card.tag as Int)
                            }
                            in solitaireUtil.foundationRange -> {
                                // Taking a card back off a foundation costs penaltyBuildToTableau,
                                // or the whole score when that is less. With a score of 0 nothing
                                // is taken and no sound plays.
                                if(gameScore >= solitaireUtil.penaltyBuildToTableau) {
                                    scoreTimer.addScore(-solitaireUtil.penaltyBuildToTableau, 7)
                                    animatePointsText(this,
                                        getAmount(-solitaireUtil.penaltyBuildToTableau),
                                        xPos, yPos + binding.gameView.top(), binding.root,
                                        EGColor.NegPoints.value, EGColor.NegPointsOutline.value)
                                    sfx?.play("so_penalty", soundIsOn)
                                }
                                else if(gameScore > 0) {
                                    scoreTimer.addScore(-gameScore, 7)
                                    animatePointsText(this, getAmount(-gameScore),
                                        xPos, yPos + binding.gameView.top(), binding.root,
                                        EGColor.NegPoints.value, EGColor.NegPointsOutline.value)
                                    sfx?.play("so_penalty", soundIsOn)
                                }
                            }
                            else -> {
                                // didPlayPlus plays one sound per drop, however many cards moved.
                                if(!didPlayPlus) {
                                    didPlayPlus = true
                                    sfx?.play("so_tapdeck", soundIsOn)
                                }
                            }
                        }
                    }
                    in solitaireUtil.foundationRange -> {
                        // A foundation-to-foundation drop leaves location and row unchanged, so
                        // the card slides back to pickupPoint and the move is not recorded.
                        if(startLoc in solitaireUtil.foundationRange) {  //no undo for build to build
                            addToLastMove = false
                            if(!didPlayPlus) {
                                didPlayPlus = true
                                sfx?.play("so_back", soundIsOn)
                            }
                        }
                        else {
                            playASpot()
                            val foundationCard = getFoundation(whichPile)
                            // Only a single card reaches this branch, because getClosestPile
                            // offers foundations only when one card is grabbed.
                            myCard.location = whichPile

                            if(topCardInPile != null) {
                                myCard.row = topCardInPile.row + 1
                            }
                            else {
                                myCard.row = 1
                            }

                            xPos = foundationCard.centerX()
                            yPos = foundationCard.centerY()
                            doBurst = true

                            if(startLoc == EGSolitaire.Pile.Discard.ordinal) {
                                removeFromWaste(card.tag as Int)
                            }

                            scoreTimer.addScore(solitaireUtil.bonusAddCardToBuild, 7)
                            animatePointsText(this, getAmount(solitaireUtil.bonusAddCardToBuild),
                                xPos, yPos + binding.gameView.top(), binding.root,
                                EGColor.PosPoints.value, EGColor.PosPointsOutline.value)
                        }
                    }
                    else -> addToLastMove = false
                }
            }
            else {
                // With no pile found the cards go back to where they were picked up and the
                // previous undo record stays.
                addToLastMove = false
                if(!didPlayPlus) {
                    didPlayPlus = true
                    sfx?.play("so_back", soundIsOn)
                }
            }

            // Every grabbed card ends in shrinkCard, even when it returns to its start; doBurst
            // marks a foundation landing.
            shrinkCard(myCard, PointF(xPos, yPos), false, false, 300, doBurst)
        }

        // lastMove is replaced only when every card landed on a new pile; a failed drop leaves the
        // previous move undoable.
        if(addToLastMove) {
            lastMove = JSONArray()
            if(tempLastMove.length() > 0) {
                for (i in 0 until tempLastMove.length()) {
                    lastMove.put(tempLastMove.get(i))
                }
                tempLastMove = JSONArray()

                binding.undoButton.isEnabled = true
                binding.undoButton.alpha = 1.0f
            }
        }

        cardsGrabbed.clear()
        // This runs after lastMove was replaced, so a card turned up here is undone together with
        // the drop.
        autoFlipTableauCard(startLoc)
    }

    ///////////////////////////////////////////////////////////////////

    fun setButtonClickListeners() {
        // Taps on the deck view go to tappedResetDeck, while draws from the stock go through card
        // taps in tappedCard.
        val view = this
        binding.deck.setOnClickListener { view.tappedResetDeck(view.binding.deck) }
        binding.restartButton.setOnClickListener { view.restartDeal() }
        binding.pauseButton.setOnClickListener { view.tappedPause() }
        binding.undoButton.setOnClickListener { view.tappedUndo() }

        // Closing the tutorial turns off the preference so it is not shown at the next launch,
        // then deals through newGame.
        binding.tutButton.setOnClickListener {
            binding.tutorialOuterView.setGone(true)
            EGPrefs.setBoolean("so_show_tutorial", false)
            newGame()
        }
    }

    /**
     * Cycles so_aspot_1 to so_aspot_4 and back to 1, so four foundation plays in a row each play a
     * different sound.
     */
    private fun playASpot() {
        when(whichASpot) {
            1 -> sfx?.play("so_aspot_1", soundIsOn)
            2 -> sfx?.play("so_aspot_2", soundIsOn)
            3 -> sfx?.play("so_aspot_3", soundIsOn)
            else -> sfx?.play("so_aspot_4", soundIsOn)
        }

        if(whichASpot == 4) {
            whichASpot = 1
        }
        else {
            whichASpot++
        }
    }

    /**
     * setBestScore runs first so showBestScore can choose the sound and the extra animation. The
     * win image drops from above the screen to 20 dp below its resting y, rises to 10 dp and
     * settles. The stats view follows 1.5 s later with a best score, or 1 s later without one.
     */
    private fun animateEndGameIn() {
        setBestScore()
        // Resting y centers the win image on the screen height.
        val topY = Global.screenSize.height * 0.5f - binding.winView.height * 0.5f
        binding.winView.y = -binding.winView.height.toFloat()
        binding.winView.setHidden(false)

        if(!showBestScore) {
            sfx?.play("so_game_over", soundIsOn)
        }

        var view = this
        binding.winView.animate().y(topY + Global.getDP(20)).setDuration(300).setStartDelay(0).withEndAction {
            view.binding.winView.animate().y(topY + Global.getDP(10)).setDuration(200).setStartDelay(0).withEndAction {
                view.binding.winView.animate().y(topY).setDuration(100).setStartDelay(0).withEndAction {
                    var delay = 1500L
                    if(view.showBestScore) {
                        view.sfx?.play("so_best_score", view.soundIsOn)
                        view.animateBestScore(view.binding.root, view.binding.bestScoreView, view)
                    }
                    else {
                        delay = 1000
                    }

                    Handler(Looper.getMainLooper()).postDelayed({
                        view.saveStats(false)
                    }, delay)
                }
            }
        }
    }

    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("so_sound", true)
    }

    /**
     * isNewGame stays false while the win view leaves and is set true just before newGame only
     * when playing again, so newGame deals only on that path.
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        GameLaunchContext.isNewGame = false
        animateBestScoreOut(binding.bestScoreView)
        binding.winView.animate().y(binding.gameView.centerY().toFloat() + Global.getDP(10)).setDuration(100).setStartDelay(0)
            .withEndAction {
                binding.winView.animate().y(-binding.winView.height.toFloat()).setDuration(200).setStartDelay(0)
                    .withEndAction {
                        binding.winView.isHidden = true
                        if (playAgain) {
                            GameLaunchContext.isNewGame = true
                            newGame()
                        } else {
                            quitGame(GameLaunchContext.game, "end_view")
                        }
                    }
            }
    }

    /**
     * The final score is gameScore plus the bonus left: 1200 points with 3400 bonus gives 4600. It
     * is stored as score_threshold and compared with the stored best_score to decide
     * showBestScore.
     */
    private fun setBestScore() {
        val newScore = gameScore + gameTime
        dailyCounters["score_threshold"] = newScore
        val beat = GameLaunchContext.userGame.stats["best_score"]!!
        if (newScore > beat) {
            showBestScore = true
        }
    }

    /**
     * Runs the inherited startGame for the game and rebuilds both counter maps at zero for each
     * new game.
     */
    private fun initChallengeCounters() {
        startGame(GameLaunchContext.game)

        dailyCounters  = mutableMapOf(
            "win_under_8_resets" to 0,
            "aces_before_reset" to 0,
            "win_no_undos" to 0,
            "score_threshold" to 0,
            "finish_points_left" to 0,
            "win_a_game" to 0
        )
        achievementCounters = mutableMapOf(
            "get_wins" to 0,
            "wins_min_bonus" to 0,
            "wins_1_reset" to 0,
            "wins_0_undos" to 0
        )
    }

    /**
     * True only when the daily challenge is not yet complete and the counter under its statKey has
     * reached the goal; a missing key counts as 0.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dc = GameLaunchContext.userGame.dailyChallenge
        if (!dc.completed) {
            val ct = dailyCounters[dc.statKey] ?: 0
            if (ct >= dc.goal) {
                return true
            }
        }
        return false
    }

    /**
     * Builds the stats payload. With addGamePlay it counts one more game with score 0. Without it,
     * it counts one more win, checks the daily challenge and sends gameScore + gameTime as
     * best_score. win_pct is always sent as 0.
     */
    fun getStatsData(addGamePlay: Boolean): JSONObject {
        val myDict = mutableMapOf<String, Any>()
        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId

        var completedDaily = false
        var wins = GameLaunchContext.userGame.stats["wins"]!!
        var games = GameLaunchContext.userGame.stats["games"]!!
        var score = 0
        if (addGamePlay) {
            games++
        } else {
            completedDaily = didCompleteDailyChallenge()
            wins++
            score = gameScore + gameTime
        }
        val stats = JSONObject()
        stats.put("wins", wins)
        stats.put("games", games)
        stats.put("best_score", score)
        stats.put("win_pct", 0)

        myDict["completedDaily"] = completedDaily
        myDict["stats"] = stats
        myDict["achievements"] = JSONObject(achievementCounters)

        return JSONObject(myDict)
    }

    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this, binding.root, false, GameLaunchContext.game)
        },
            1000
        )
    }

    private fun saveStats(addGamePlay: Boolean) {
        // true at the start of a deal from initGame, false after the win animation from
        // animateEndGameIn.
        if (addGamePlay) {
            val jsonObject = getStatsData(true)
            // The returned user game replaces the stored one, so the next game counts from it.
            EGApi().run(applicationContext, "/saveStats", 1, jsonObject, SaveStatsResponseListener())
        } else {
            showStats(this, getStatsData(false), binding.root, soundIsOn, GameLaunchContext.game)
        }
    }

    /**
     * Inflates the pause overlay into root, hidden. Its header and quit button get margins that
     * clear the status bar (+24) and navigation bar (+12) heights, and its buttons get the rounded
     * header-colored background.
     */
    private fun initPause() {
        val inflater = LayoutInflater.from(this)
        pauseScreen = EgPauseViewBinding.inflate(inflater, binding.root, true)
        pauseScreen!!.root.isGone = true

        val constraintLayout = pauseScreen!!.root
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.setMargin(
            pauseScreen!!.pausedHeader.id,
            ConstraintSet.TOP,
            Global.getDP(EGGameUtils().getResourceHeight(resources, "status_bar_height") + 24)
        )
        constraintSet.setMargin(
            pauseScreen!!.quitGame.id,
            ConstraintSet.BOTTOM,
            Global.getDP(EGGameUtils().getResourceHeight(resources, "navigation_bar_height") + 12)
        )
        constraintSet.applyTo(constraintLayout)
        pauseScreen!!.root.setBackgroundColor(Color.WHITE)

        refreshPause()
        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = resources.displayMetrics.density * 24f
        shape.setColor(EGColor.HeaderBg.value)

        pauseScreen!!.pausedHeader.text = "paused".egLocalized().uppercase()
        pauseScreen!!.newGame.text = "new_game".egLocalized().uppercase()
        pauseScreen!!.quitGame.text = "quit_game".egLocalized().uppercase()
        pauseScreen!!.newGame.background = shape
        pauseScreen!!.quitGame.background = shape
        // Closing pause refreshes the sound and the HUD. It calls newGame with isNewGame false,
        // which only lays the HUD out again, then restarts the timer and allows pausing.
        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.isGone = true
            layoutCardHud()
            GameLaunchContext.isNewGame = false
            newGame()
            startGameTimer()
            isPausable = true
        }
        // The new-game button is disabled at once so a double tap cannot start two deals;
        // tappedPause enables it again.
        pauseScreen!!.newGame.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.newGame.isEnabled = false
            GameLaunchContext.isNewGame = true
            pauseScreen!!.root.isGone = true
            newGame()
        }
        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(
                GameLaunchContext.game,
                "pause"
            )
        }
    }

    /**
     * Rebuilds the switch list from the current preferences each time pause opens. The first entry
     * has every field empty, and each other entry names its preference key and action tag for
     * EGPauseAdapter.
     */
    private fun refreshPause() {
        val pauseData = JSONArray()
        val dailyPauseDict = hashMapOf<String, Any>()
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        val dailyObj = JSONObject(dailyPauseDict)
        pauseData.put(dailyObj)

        run {
            val soundDict = hashMapOf<String, Any>()
            val prefKey = "so_sound"
            soundDict["pauseText"] = egLocalized("sound")
            soundDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
            soundDict["pausePrefKey"] = prefKey
            soundDict["pauseActionTag"] = "SOUND"
            val soundObj = JSONObject(soundDict)
            pauseData.put(soundObj)
        }
        run {
            val streakDict = hashMapOf<String, Any>()
            val prefKey = "so_streak_perk"
            streakDict["pauseText"] = egLocalized("streak_perk")
            streakDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
            streakDict["pausePrefKey"] = prefKey
            streakDict["pauseActionTag"] = "PERKS"
            val streakObj = JSONObject(streakDict)
            pauseData.put(streakObj)
        }
        run {
            val tutorialDict = hashMapOf<String, Any>()
            val prefKey = "so_show_tutorial"
            tutorialDict["pauseText"] = egLocalized("show_tutorial")
            tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
            tutorialDict["pausePrefKey"] = prefKey
            tutorialDict["pauseActionTag"] = "TUTORIAL"
            val showTutorialObj = JSONObject(tutorialDict)
            pauseData.put(showTutorialObj)
        }
        run {
            val rightDealDict = hashMapOf<String, Any>()
            val prefKey = "so_right_deal"
            rightDealDict["pauseText"] = egLocalized("right_deal")
            rightDealDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
            rightDealDict["pausePrefKey"] = prefKey
            rightDealDict["pauseActionTag"] = "RIGHT_DEAL"
            val rightDealObj = JSONObject(rightDealDict)
            pauseData.put(rightDealObj)
        }
        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Does nothing once Global.isGameOver is set. Otherwise it shows the pause overlay with fresh
     * switches and stops the bonus timer.
     */
    fun tappedPause() {
        if (!Global.isGameOver) {
            isPausable = false
            pauseScreen!!.root.setHidden(false)
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
            stopGameTimer()
        }
    }

    override fun stFinished() {
        // While the auto-finish runs, tappedAuto checks for the end itself; a score count ending
        // meanwhile would end the game a second time (two end sequences, two saves).
        if (!isGameDone) checkForGameOver()
    }

    /**
     * Clamps at zero, so a penalty larger than the score leaves 0. The display uses US digit
     * grouping, so 1234 shows as 1,234.
     */
    override fun stDoScore(amount: Int) {
        gameScore += amount
        if (gameScore < 0) gameScore = 0
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    override fun stFinishBonus() {
    }

    /**
     * The bonus shown is whatever scoreTimer reports, not a sum, so it replaces gameTime outright.
     */
    override fun stDoBonus(amount: Int) {
        gameTime = amount
        binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
    }

    /**
     * Deals only after the daily challenge view is dismissed; the view is removed and its
     * reference cleared.
     */
    override fun tappedDailyContinue() {
        initDeck()
        binding.root.removeView(challengeView)
        challengeView = null
    }

    /**
     * Fades the challenge view out over 200 ms, removes it and then opens the end view.
     */
    override fun removeChallengeView() {
        this.challengeView!!.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.root.removeView(this.challengeView)
                this.challengeView = null
                initEndView(this@EGSolitaireView, binding.root, false, GameLaunchContext.game)
            }
    }

    override fun playChallengeBegin() {
        sfx?.play("so_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("so_challenge_end", soundIsOn)
    }

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    /**
     * Replaces the launch context's user game with the updated one, resets the global reward and
     * copies the new XP to the user. It then lets onEndGame fill in the reward before choosing
     * between the challenge overlay and the end view.
     */
    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // justCompletedDaily is true only for the first result that reports the daily challenge as
        // done; dailyCompleted then keeps later games from reporting it again.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        // isInstantWin stays false when the game has no contest.
        var isInstantWin = false
        if (GameLaunchContext.game.contest != null) {
            isInstantWin = GameLaunchContext.game.contest!!.isInstantWin
        }

        EGManager.shared.onEndGame?.invoke(gameName, justCompletedDaily, isInstantWin) { message, rewardImage, rewardUrl, didReceiveReward ->
            Global.reward.message = message
            Global.reward.image = rewardImage
            Global.reward.rewardUrl = rewardUrl
            Global.reward.completedDaily = justCompletedDaily
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.isInstantWin = isInstantWin
            if (isInstantWin) {
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            }
            binding.root.removeView(ssv.root)

            // Show the challenge overlay when something was newly completed, otherwise go straight to the end view
            if (justCompletedDaily || GameLaunchContext.userGame.newlyCompletedChallenges.isNotEmpty()) {
                challengeView = EGChallengeView(this@EGSolitaireView)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = justCompletedDaily
                binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            }
            else {
                initEndView(this@EGSolitaireView, binding.root, false, GameLaunchContext.game)
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    /**
     * Receives the end view's choice; animateEndGameOut then either deals a new game or quits.
     */
    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain)
    }

    /**
     * Records when the promo unit appeared and resets interaction tracking, so later reporting
     * starts from this unit.
     */
    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
        return
    }

    /**
     * Both end-view buttons remove the end view with their choice and report a dismissed campaign
     * when one was shown.
     */
    override fun tappedEndPlayAgain() {
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
        return
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
        return
    }

    override fun tappedContestPromo(didWin: Boolean) {
        isPromoOpen = true
        handleTappedContest(GameLaunchContext.game, didWin, this)
        return
    }

    override fun playRewardSound() {
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }
}
