/*
 * Runs a nine-hole mini golf round as an activity that hosts an EGMGSurfaceView and stacks a HUD,
 * tutorial, scorecard, placard panel, pause screen, challenge view and end view over it.
 * configureGame builds the static UI, the insets listener runs layoutGame once, and either the
 * audio preload callback or the tutorial's Play button creates the surface and the pause screen.
 * Per-hole methods are wrapped in runOnUiThread so the game thread can call them; the placard
 * animation ends by loading the next hole behind the scorecard. After hole 9, Continue leads to
 * the game-over panel, saveStats, and then the stats, challenge and end views through the delegate
 * callbacks. Round state lives in public fields: hole, strokes, score, running totals and stat
 * counters.
 */
package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgGamePanelViewBinding
import com.melvilia.egplatform.databinding.EgMiniGolfViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.databinding.EgTransitionViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setBottom
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.EGSaveStatsView
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.EGReward
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs

import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView

import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity and delegate for the challenge, save-stats and end views. It owns the view bindings,
 * the round's numbers and the transitions between game phases.
 */
class EGMiniGolfView : EGGameBaseView(), EGGameConfigurable, EGCVInterface, EGSSVInterface, EGEVInterface {

    // MARK: Properties
    lateinit var gameView: EGMGSurfaceView
    /**
     * Registered in handleBackPress and kept for the activity's lifetime.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Set in configureGame before any other view work. Every binding-based method needs
     * configureGame to have run first.
     */
    lateinit var binding: EgMiniGolfViewBinding
    /**
     * Null until layoutGame inflates it, so resetPlacards, setPlacard and the panel animations
     * must only run after layoutGame.
     */
    var gamePanelView: EgGamePanelViewBinding? = null
    /**
     * Inflated in configureGame and brought to the front. showTransition and fadeTransition
     * dereference it with !!.
     */
    private var transitionView: EgTransitionViewBinding? = null

    /**
     * Guards the insets listener so the HUD is resized and layoutGame runs only on the first inset
     * dispatch. Later dispatches, such as rotation or keyboard changes, do nothing.
     */
    private var didLayout = false

    /**
     * Font file for this game, used through gameFont for the scorecard labels.
     */
    override val gameFontFile = "annieuseyourtelescope_regular.ttf"

    // MARK: Game Properties
    var holeSection = 0
    /**
     * Also indexes parArray directly and drives the `when` in loadNextHole, so values outside 1 to
     * 9 either hit the padding entry or load nothing.
     */
    var gameHole = 1 // 1 - 9
    /**
     * Score for the current hole. populateScoreboard adds it to totalScore.
     */
    var gameScore = 0
    /**
     * Strokes for the current hole. setPlacard compares it with parArray[gameHole], and
     * populateScoreboard adds it to totalStrokes.
     */
    var gameStrokes = 0
    /**
     * Blocks enableHudButtons from making the game pausable again. It also switches the Continue
     * button from closing the scorecard to starting the game-over sequence.
     */
    var isGameOver = false

    // MARK: Stats
    var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        "score_threshold" to 0,
        "finish_stars" to 0
    )
    /**
     * Per-round achievement tallies. initChallengeCounters replaces them with zeroed maps,
     * setPlacard increments the birdie, eagle and hole-in-one entries, and getStatsData sends the
     * whole map as "achievements".
     */
    var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        "complete_holes" to 0,
        "collect_stars" to 0,
        "get_birdies" to 0,
        "get_eagles" to 0,
        "get_holein1" to 0,
        "finish_par_better" to 0
    )

    /**
     * Loaded from the game's documents in configureGame. playPickup dereferences it with !!, so
     * pickups need this image to have loaded.
     */
    private var pickupPFX: Drawable? = null

    /**
     * Running totals across holes. populateScoreboard adds to them and resetScoreboard zeroes
     * them. totalScore also feeds setBestScore, the daily "score_threshold" counter and the saved
     * best_score.
     */
    var totalScore = 0
    var totalStrokes = 0

    /**
     * Par per hole, with a 0 at index 0 so the hole number can be used as the index (hole 1 is par
     * 3, hole 9 is par 4). Because of that padding, getTotalPar can sum the whole array:
     * 0+3+4+3+5+4+4+5+4+4 = 36.
     */
    val parArray: Array<Int> = arrayOf(0, 3, 4, 3, 5, 4, 4, 5, 4, 4)

    // MARK: Methods
    companion object {

        // Starts this activity from any Context. FLAG_ACTIVITY_NEW_TASK is in both flag sets,
        // which Android requires when the context is not an Activity.
        fun launch(context: Context) {
            val intent = Intent(context, EGMiniGolfView::class.java)

            // Depending on the exit mode, set the appropriate intent flags
            intent.addFlags(
                    if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    } else {
                        // If exitMode is not MOVE_TO_BACK, clear the activity and task history
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
            )

            // Calculate the option to disable slide animation
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)

            // Start the activity with the computed options
            context.startActivity(intent, options.toBundle())
        }
    }

    // MARK: Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All four arguments are read from GameLaunchContext, so it must be filled in before
        // launch is called.
        configureGame(GameLaunchContext.game, GameLaunchContext.userGame, GameLaunchContext.isNewGame, GameLaunchContext.dailyCompleted)
    }

    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        // Inflates and sets the content view first, because every later step reaches views through
        // binding.
        binding = EgMiniGolfViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Hides the game content until a surface view exists. Either the preload callback in
        // layoutGame or the tutorial button shows it again.
        binding.gameContent.setHidden(true)
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        // The tutorial shows while "mg_show_tutorial" is set (the pause switch turns it back on).
        // Its Play button then builds the game, since the preload callback does not while it is up.
        if (EGPrefs.getBoolean("mg_show_tutorial", true)) {
            binding.tutorialOuterView.setHidden(false)
        }

        // Fetches the pickup particle image now so playPickup can build its particle shape without
        // loading anything.
        pickupPFX = dynManager.getImage("mg_pfx_0", "png", game, this)

        // Attached to root at the end of configureGame, so bringToFront is needed to keep it above
        // the tutorial and game content.
        transitionView = EgTransitionViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        transitionView!!.root.requestLayout()
        transitionView!!.root.setHidden(true)
        transitionView!!.root.bringToFront()

        binding.continueText.text = "continue".egLocalized()

        // Starts with the transition overlay fully opaque and the Continue controls hidden. Later
        // code fades or hides the overlay.
        showTransition(true)
        hideContinue()
        setButtonClickListeners()
    }

    override fun onPause() {
        super.onPause()

        // onPause can run before any surface view exists, for example while the tutorial is up,
        // hence the initialization check.
        if (::gameView.isInitialized) {
            gameView.pause()
        }

        // isPausable is false during challenge views and game over. In those states leaving the
        // app just pauses the surface and does not open the pause screen.
        if (isPausable) {
            tappedPause()
        }
    }

    override fun onResume() {
        super.onResume()

        // Resumes only when the pause screen is not showing. If the user left while paused, or
        // tappedPause opened the pause screen during onPause, the game stays frozen until they
        // close it. pauseScreen is created right after gameView in createSurfaceView.
        if (::gameView.isInitialized) {
            if (pauseScreen!!.root.isHidden || pauseScreen!!.root.isGone) {
                gameView.resume()
            }
        }
    }

    // MARK: Setup
    private fun setupWindow() {
        // Lets content draw behind the system bars, so the status-bar height has to be added to
        // the top HUD by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Read before the listener is attached, so the added inset is applied to the layout height
        // and never stacks on top of itself.
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                // Example: a 56 px HUD with a 24 px status bar becomes 80 px tall.
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + statusBarHeight
                }
                // Calls layoutGame right away when a completed layout with no pending pass exists.
                // Otherwise it waits for the next layout, so the views layoutGame reads have
                // measured sizes.
                if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
                    layoutGame()
                } else {
                    binding.root.doOnNextLayout { layoutGame() }
                }
            }
            // Returns the insets unconsumed so child views still receive them.
            insets
        }
    }

    /**
     * Runs once, from the insets listener. It builds the placard panel, loads the background
     * images, resets placard positions and replaces the activity's audio. The preload callback at
     * the end is what first creates the surface view when no tutorial is showing.
     */
    fun layoutGame() {
        gamePanelView = EgGamePanelViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        gamePanelView!!.root.requestLayout()
        gamePanelView!!.root.setHidden(true)
        gamePanelView!!.root.bringToFront()
        // Parks the panel one panel height above its top so the first placard slides in from off
        // screen.
        gamePanelView!!.gamePanelView.y = -gamePanelView!!.gamePanelView.height.toFloat()

        binding.gameBg.setImageFromDocs(
                this,
                GameLaunchContext.game,
                "mg_transition",
                "jpg"
        )

        binding.scorecardBg.setImageFromDocs(
                this,
                GameLaunchContext.game,
                "mg_scorecard",
                "png"
        )

        // Must follow the panel inflation above, since resetPlacards dereferences gamePanelView.
        resetPlacards()

        // Releases any earlier player before a new one is assigned, so a second call does not
        // leave the old one behind.
        sfx?.release()
        sfx =
                        EGAudio(
                                context = Global.appContext,
                                gameId = GameLaunchContext.game.gameId,
                        )

        sfx?.preload(
                listOf(
                        "mg_best_score",
                        "mg_challenge_begin",
                        "mg_challenge_end",
                        "mg_game_over",
                        "mg_woosh_in",
                        "mg_woosh_out",
                        "sfx_reward",
                        "sfx_promo",
                )
        ) {
            // The same preload callback serves two cases. With a contest promo open it hides the
            // end view's promo view. Otherwise it creates the surface only if the tutorial is
            // hidden and no surface exists yet, so a surface is never added twice.
            if (isPromoOpen) {
                endView!!.getPromoView().setHidden(true)
            } else if (binding.tutorialOuterView.isHidden && !::gameView.isInitialized) {
                createSurfaceView()
                binding.gameContent.setHidden(false)
            }
        }
    }

    /**
     * Fills the tutorial overlay's four labels, three images and Play button. It runs on every
     * configureGame whether or not the tutorial is shown.
     */
    private fun initTutorial() {
        binding.tut1Label.text = "mg_tut_1".egLocalized()
        binding.tut2Label.text = "mg_tut_2".egLocalized()
        binding.tut3Label.text = "mg_tut_3".egLocalized()
        binding.tut4Label.text = "mg_tut_4".egLocalized()
        binding.tutButton.text = "play".egLocalized()

        binding.tut1Image.setImageFromDocs(
                this,
                GameLaunchContext.game,
                "mg_tut_1",
                "png"
        )

        binding.tut2Image.setImageFromDocs(
                this,
                GameLaunchContext.game,
                "mg_tut_2",
                "png"
        )

        binding.tut3Image.setImageFromDocs(
                this,
                GameLaunchContext.game,
                "mg_tut_3",
                "png"
        )

        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
        style.apply(EGTextStyle.White15Reg, binding.tut4Label)
    }

    /**
     * Sets the localized HUD headers and the text styles for the HUD values and the Continue
     * label.
     */
    fun applyStyle() {
        binding.holeHeader.text = "hole".egLocalized()
        binding.scoreHeader.text = "score".egLocalized()
        binding.strokesHeader.text = "strokes".egLocalized()

        style.apply(EGTextStyle.White12Bold, binding.holeHeader)
        style.apply(EGTextStyle.White14Reg, binding.holeValue)
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White12Bold, binding.strokesHeader)
        style.apply(EGTextStyle.White14Reg, binding.strokesValue)
        style.apply(EGTextStyle.White16Reg, binding.continueText)
    }

    /**
     * Order matters: the pause screen's close and new-game handlers call gameView, so the surface
     * must exist before initPause wires them up.
     */
    private fun createSurfaceView() {
        resetSurfaceView()
        initPause()
    }

    private fun resetSurfaceView() {
        // The surface is sized to the full screen from Global.screenSize, not to the container it
        // is added to.
        gameView = EGMGSurfaceView(this, GameLaunchContext.game, GameLaunchContext.userGame).initSurface(
                Global.screenSize.width,
                Global.screenSize.height
        )
        // Gives the surface a reference back to this activity before it starts running.
        gameView.pvc = this
        gameView.id = View.generateViewId()
        binding.gameOuterView.addView(gameView)
        // Starts the surface straight away. Hole one is not loaded here; initGame or
        // tappedDailyContinue does that.
        gameView.resume()
    }

    private fun handleBackPress() {
        // Registered with the activity as lifecycle owner, so the dispatcher drops it when the
        // activity is destroyed.
        backPressedCallback = object : OnBackPressedCallback(true) {
            // Back presses are ignored while the game is shown
            override fun handleOnBackPressed() {}
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the audio that layoutGame and the game surface created.
        if (::gameView.isInitialized) gameView.sfx?.release()
        sfx?.release()
    }

    // MARK: Methods
    fun enableHudButtons(isEnabled: Boolean) {
        // Runs on the UI thread so game-thread code can call it.
        runOnUiThread {
            binding.pauseButton.setEnabled(isEnabled)

            // Enabling makes the game pausable only when the round is not over. Disabling leaves
            // isPausable as it is.
            if (isEnabled && !isGameOver) {
                isPausable = true
            }
        }
    }

    fun updateHole() {
        runOnUiThread {
            // Formats with the US locale so digits are always ASCII. For holes 1 to 9 uppercasing
            // has no effect.
            binding.holeValue.text = (NumberFormat.getNumberInstance(Locale.US).format(gameHole)).uppercase(Locale.ROOT)
        }
    }

    fun updateScore() {
        runOnUiThread {
            // Uses US formatting, so values of 1000 or more get a comma, for example 1234 becomes
            // "1,234".
            binding.scoreValue.text = (NumberFormat.getNumberInstance(Locale.US).format(gameScore))
        }
    }

    fun updateStrokes() {
        runOnUiThread {
            binding.strokesValue.text = (NumberFormat.getNumberInstance(Locale.US).format(gameStrokes))
        }
    }

    /**
     * Waits 1 second, fades the background out over 200 ms, then hides it and restores alpha to 1
     * so a later reveal is opaque. It then calls initGame to start the round.
     */
    fun hideBgView() {
        runOnUiThread {
            binding.bgView
                    .animate()
                    .alpha(0.0f)
                    .setStartDelay(1000L)
                    .setDuration(200L)
                    .withEndAction {
                        binding.bgView.setHidden(true)
                        binding.bgView.alpha = 1.0f

                        initGame()
                    }
        }
    }

    /**
     * Sums every entry of parArray, padding included. With the current table it returns 36.
     */
    fun getTotalPar(): Int {
        var par = 0

        for (num in parArray) {
            par += num
        }

        return par
    }

    /**
     * Clears the game-over flags, totals and best-score flag, then rewrites the scorecard on the
     * UI thread. Labels are found by numeric tags: hole i uses i*10 for par, +1 for strokes and +2
     * for score, and the loop's last pass (i = 10) hits the totals row 100/101/102. Example: hole
     * 4 uses tags "40", "41" and "42".
     */
    fun resetScoreboard() {
        runOnUiThread {
            val totalPar = getTotalPar()

            Global.isGameOver = false
            isGameOver = false

            totalStrokes = 0
            totalScore = 0

            showBestScore = false

            for (i in 1 until 11) {
                val parTag = i * 10
                val strokeTag = parTag + 1
                val scoreTag = parTag + 2

                // findViewWithTag returns a platform type, so a missing tag only fails when the
                // label is first used below.
                val parValueLabel = binding.scorecardView.findViewWithTag<TextView>(parTag.toString())
                val strokeValueLabel = binding.scorecardView.findViewWithTag<TextView>(strokeTag.toString())
                val scoreValueLabel = binding.scorecardView.findViewWithTag<TextView>(scoreTag.toString())

                parValueLabel.typeface = gameFont(GameLaunchContext.game)
                strokeValueLabel.typeface = gameFont(GameLaunchContext.game)
                scoreValueLabel.typeface = gameFont(GameLaunchContext.game)

                // Skipped for the totals row. Its par cell, tag 100, is set after the loop to
                // getTotalPar.
                if (i < 10) {
                    parValueLabel.text = String.format(
                            Locale.US,
                            "%d",
                            parArray[i]
                    )
                }

                strokeValueLabel.text = "-"
                scoreValueLabel.text = "0"
            }

            val totalParLabel = binding.scorecardView.findViewWithTag<TextView>("100")

            totalParLabel.text = String.format(
                    Locale.US,
                    "%d",
                    totalPar
            )
            totalParLabel.typeface = gameFont(GameLaunchContext.game)
        }
    }

    /**
     * Not wrapped in runOnUiThread, so callers must already be on the UI thread. Fading in to 1
     * first sets alpha to 0 and unhides the view so it starts invisible. Fading out to 0 hides the
     * view when done. Other target values only change alpha.
     */
    private fun fadeScorecard(to: Float, delay: Long, completion: (() -> Unit)? = null) {
        if (to == 1.0f) {
            binding.scorecardView.alpha = 0.0f
            binding.scorecardView.setHidden(false)
        }

        // Each call starts a new animate() on the same view, which takes over any fade still
        // running. The completion runs only when this animation ends.
        binding.scorecardView
                .animate()
                .alpha(to)
                .setStartDelay(delay)
                .setDuration(200L)
                .withEndAction {
                    if (to == 0.0f) {
                        binding.scorecardView.setHidden(true)
                    }

                    completion?.invoke()
                }
    }

    /**
     * Same fade contract as fadeScorecard, but posted to the UI thread. Fading in also brings the
     * overlay to the front so it covers views added since configureGame.
     */
    fun fadeTransition(to: Float, delay: Long, completion: (() -> Unit)? = null) {
        runOnUiThread {
            if (to == 1.0f) {
                transitionView!!.root.alpha = 0.0f
                transitionView!!.root.setHidden(false)
                transitionView!!.root.bringToFront()
            }

            transitionView!!.root
                    .animate()
                    .alpha(to)
                    .setStartDelay(delay)
                    .setDuration(200L)
                    .withEndAction {
                        if (to == 0.0f) {
                            transitionView!!.root.setHidden(true)
                        }

                        completion?.invoke()
                    }
        }
    }

    /**
     * Shows or hides the transition overlay at once, without animation. Showing also resets alpha
     * to 1 in case an earlier fade left it transparent.
     */
    fun showTransition(showIt: Boolean) {
        runOnUiThread {
            if (showIt) {
                transitionView!!.root.alpha = 1.0f
                transitionView!!.root.setHidden(false)
                transitionView!!.root.bringToFront()
            } else {
                transitionView!!.root.setHidden(true)
            }
        }
    }

    /**
     * Shows or hides the scorecard at once. Showing resets alpha to 1 after any earlier fade-out.
     */
    fun showScoreCard(showIt: Boolean) {
        runOnUiThread {
            if (showIt) {
                binding.scorecardView.alpha = 1.0f
                binding.scorecardView.setHidden(false)
            } else {
                binding.scorecardView.setHidden(true)
            }
        }
    }

    fun showContinue() {
        runOnUiThread {
            binding.continueText.setHidden(false)
            binding.continueButton.setHidden(false)
        }
    }

    /**
     * Not posted to the UI thread, so callers must already be on it. It is called from
     * configureGame and the Continue handler.
     */
    private fun hideContinue() {
        binding.continueText.setHidden(true)
        binding.continueButton.setHidden(true)
    }

    /**
     * If the daily challenge is already completed, loads hole one on the game thread (only when
     * the surface exists). Otherwise it covers the screen with a daily challenge view, sets
     * isPausable to false, and leaves loading hole one to tappedDailyContinue.
     */
    private fun initGame() {
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            if (::gameView.isInitialized) {
                gameView.runOnGameThread {
                    gameView.loadOneFirst()
                }
            }
        } else {
            challengeView = EGChallengeView(this)
            challengeView?.userGame = GameLaunchContext.userGame
            challengeView?.game = GameLaunchContext.game
            // The challenge view is added to root with match-parent size and brought to the front,
            // so it covers the game and HUD.
            binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            challengeView?.bringToFront()
            challengeView?.requestLayout()
            challengeView?.setupDaily()

            isPausable = false
        }
    }

    /**
     * Writes the current hole's strokes and score into its scorecard row and refreshes the totals
     * row. Each call adds this hole's values to the running totals, so it must run once per
     * finished hole. Example: on hole 3 with 4 strokes and a total of 7 strokes before, tags "31"
     * and "101" show 4 and 11.
     */
    fun populateScoreboard() {
        runOnUiThread {
            val parTag = gameHole * 10
            val strokeTag = parTag + 1
            val scoreTag = parTag + 2

            val totalParTag = 100
            val totalStrokeTag = 101
            val totalScoreTag = 102

            totalStrokes = totalStrokes + gameStrokes
            totalScore = totalScore + gameScore

            // These lookups search gameWindow and use a safe cast, so a missing label or a
            // non-TextView only fails at the !! below.
            val strokeValueLabel = binding.gameWindow.findViewWithTag<View>(strokeTag.toString()) as? TextView
            val scoreValueLabel = binding.gameWindow.findViewWithTag<View>(scoreTag.toString()) as? TextView
            val totalParValueLabel = binding.gameWindow.findViewWithTag<View>(totalParTag.toString()) as? TextView
            val totalStrokeValueLabel = binding.gameWindow.findViewWithTag<View>(totalStrokeTag.toString()) as? TextView
            val totalScoreValueLabel = binding.gameWindow.findViewWithTag<View>(totalScoreTag.toString()) as? TextView

            strokeValueLabel!!.text = String.format(
                    Locale.US,
                    "%d",
                    gameStrokes
            )

            scoreValueLabel!!.text = String.format(
                    Locale.US,
                    "%d",
                    gameScore
            )

            totalParValueLabel!!.text = String.format(
                    Locale.US,
                    "%d",
                    getTotalPar()
            )

            totalStrokeValueLabel!!.text = String.format(
                    Locale.US,
                    "%d",
                    totalStrokes
            )

            totalScoreValueLabel!!.text = String.format(
                    Locale.US,
                    "%d",
                    totalScore
            )
        }
    }

    /**
     * Plays the placard for a finished hole. The panel drops from above the screen to 20 dp below
     * centre, bounces to 10 dp above, then settles at centre. About 1.1 s later it slides back up
     * while fading out. HUD buttons stay disabled until the exit ends. Example: with a 2000 px
     * container and a 400 px panel, the settle y is 2000*0.5 - 400*0.5 = 800 px.
     */
    fun animatePanel(view: View) {
        runOnUiThread {
            gamePanelView!!.root.setHidden(false)
            gamePanelView!!.root.bringToFront()
            enableHudButtons(false)

            // Starts the panel one height above its top and fully transparent, so it enters from
            // off screen.
            view.y = -view.height.toFloat()
            view.alpha = 0.0f
            view.setHidden(false)

            // The sound is posted with the same 500 ms delay as the entrance animation's start
            // delay, so it plays when the panel starts to move.
            Handler(Looper.getMainLooper()).postDelayed({
                playWooshIn()
            }, 500L)

            view
                    .animate()
                    .alpha(1.0f)
                    .y((binding.gameOuterView.height * 0.5f) - (view.height * 0.5f) + Global.getDP(20))
                    .setDuration(200L)
                    .setStartDelay(500L)
                    .withEndAction {
                        view
                                .animate()
                                .y((binding.gameOuterView.height * 0.5f) - (view.height * 0.5f) - Global.getDP(10))
                                .setDuration(100L)
                                .setStartDelay(0L)
                                .withEndAction {
                                    view
                                            .animate()
                                            .y((binding.gameOuterView.height * 0.5f) - (view.height * 0.5f))
                                            .setDuration(100L)
                                            .setStartDelay(0L)
                                            .withEndAction {
                                                // The slide-out starts 1100 ms after the settle, so
                                                // the woosh sound posted at 1000 ms leads the motion
                                                // by about 100 ms.
                                                Handler(Looper.getMainLooper()).postDelayed({
                                                    playWooshOut()
                                                }, 1000L)

                                                view
                                                        .animate()
                                                        .alpha(0.0f)
                                                        .y(-view.height.toFloat())
                                                        .setDuration(200L)
                                                        .setStartDelay(1100L)
                                                        .withEndAction {
                                                            // Re-enables the HUD before fading the scorecard in.
                                                            // The scorecard's completion then sets the surface
                                                            // state to Ready through finishFadeScorecard.
                                                            enableHudButtons(true)
                                                            fadeScorecard(
                                                                    1.0f,
                                                                    delay =  0L
                                                            ) {
                                                                finishFadeScorecard()
                                                                // The next hole loads behind the
                                                                // scorecard and its loader shows
                                                                // Continue. After hole 9 nothing
                                                                // loads and Continue ends the game.
                                                                loadNextHole()
                                                            }
                                                            // Hides the panel root as soon as the slide-out
                                                            // ends, while the scorecard fade is still running.
                                                            gamePanelView!!.root.setHidden(true)
                                                        }
                                            }
                                }
                    }
        }
    }

    /**
     * Loads the hole after gameHole on the game thread: hole 1 leads to loadTwoFirst, and so on up
     * to hole 8, which leads to loadNineFirst. Hole 9 matches no branch, so nothing loads. Nothing
     * happens either if the surface does not exist.
     */
    fun loadNextHole() {
        if (::gameView.isInitialized) {
            when (gameHole) {
                1 -> gameView.runOnGameThread {
                    gameView.loadTwoFirst()
                }
                2 -> gameView.runOnGameThread {
                    gameView.loadThreeFirst()
                }
                3 -> gameView.runOnGameThread {
                    gameView.loadFourFirst()
                }
                4 -> gameView.runOnGameThread {
                    gameView.loadFiveFirst()
                }
                5 -> gameView.runOnGameThread {
                    gameView.loadSixFirst()
                }
                6 -> gameView.runOnGameThread {
                    gameView.loadSevenFirst()
                }
                7 -> gameView.runOnGameThread {
                    gameView.loadEightFirst()
                }
                8 -> gameView.runOnGameThread {
                    gameView.loadNineFirst()
                }
            }
        }
    }

    /**
     * Picks the placard image for the finished hole and counts the matching achievement. One
     * stroke is always a hole-in-one, checked before par. Otherwise strokes minus
     * parArray[gameHole] decides: -2 is an eagle, -1 a birdie, 0 par, anything else "complete".
     * Example: 1 stroke on par-3 hole 1 is a hole-in-one, not an eagle; 3 strokes on par-4 hole 2
     * is a birdie.
     */
    fun setPlacard() {
        runOnUiThread {
            if (gameStrokes == 1) {
                // A missing key counts as 0, so the counter starts at 1 even if the map was
                // replaced without this key.
                achievementCounters["get_holein1"] = (achievementCounters["get_holein1"] ?: 0) + 1

                gamePanelView!!.gamePanelView.setImageFromDocs(
                        this,
                        GameLaunchContext.game,
                        "mg_holein1",
                        "png"
                )
            } else {
                val par = parArray[gameHole]

                when (gameStrokes - par) {
                    -1 -> {
                        achievementCounters["get_birdies"] = (achievementCounters["get_birdies"] ?: 0) + 1

                        gamePanelView!!.gamePanelView.setImageFromDocs(
                                this,
                                GameLaunchContext.game,
                                "mg_birdie",
                                "png"
                        )
                    }
                    0 -> gamePanelView!!.gamePanelView.setImageFromDocs(
                            this,
                            GameLaunchContext.game,
                            "mg_par",
                            "png"
                    )
                    -2 -> {
                        achievementCounters["get_eagles"] = (achievementCounters["get_eagles"] ?: 0) + 1

                        gamePanelView!!.gamePanelView.setImageFromDocs(
                                this,
                                GameLaunchContext.game,
                                "mg_eagle",
                                "png"
                        )
                    }
                    else -> gamePanelView!!.gamePanelView.setImageFromDocs(
                            this,
                            GameLaunchContext.game,
                            "mg_complete",
                            "png"
                    )
                }
            }
        }
    }

    /**
     * Called from layoutGame right after the panel is inflated. It parks the placard above the top
     * edge and places the best-score badge 16 px from the panel's right edge. The badge is centred
     * vertically, then raised by half the panel height plus half its own height, and hidden.
     * Example: with root 2000, panel 600 and badge 100, y = 1000 - (300 + 50) = 650.
     */
    private fun resetPlacards() {
        gamePanelView!!.gamePanelView.y = -gamePanelView!!.gamePanelView.height.toFloat()
        gamePanelView!!.gamePanelView.setHidden(false)

        gamePanelView!!
                .bestScoreView
                .setRight(
                        gamePanelView!!.gamePanelView.width - 16
                )

        gamePanelView!!
                .bestScoreView
                .y = (
                (gamePanelView!!.root.height * 0.5f).toDouble() -
                        (
                                gamePanelView!!.gamePanelView.height * 0.5
                                        +
                                        (
                                                gamePanelView!!.bestScoreView.height * 0.5f
                                                )
                                )
                ).toFloat()

        gamePanelView!!
                .bestScoreView
                .setHidden(true)
    }

    /**
     * Bursts pickup particles at a screen point. A full-screen particle view is added to root,
     * emits up to 25 particles over 125 ms, and fades out over 150 ms after a 100 ms delay. It
     * then stops and removes itself, so each call adds one short-lived view.
     */
    fun playPickup(point: PointF) {
        runOnUiThread {
            val pfx = KonfettiView(this)
            // Sized to root's current size, so the absolute particle position is in root
            // coordinates.
            pfx.layoutParams = ConstraintLayout.LayoutParams(
                    binding.root.width,
                    binding.root.height
            )

            val party = Party(
                    spread = 360,
                    speed = 8.0f,
                    maxSpeed = 25.0f,
                    damping = 0.8f,
                    size = listOf(
                            Size(10),
                            Size(14),
                            Size(18)
                    ),
                    colors = listOf(
                            16749312,
                            16777215,
                            16775936
                    ),
                    shapes = listOf(
                            Shape.DrawableShape(pickupPFX!!, true)
                    ),
                    fadeOutEnabled = true,
                    position = Position.Absolute(
                            point.x,
                            point.y
                    ),
                    emitter = Emitter(125L, TimeUnit.MILLISECONDS).max(25)
            )

            // Added after all earlier children, so it draws above the game content.
            binding.root.addView(pfx)
            pfx.start(party)

            pfx
                    .animate()
                    .alpha(0.0f)
                    .setDuration(150L)
                    .setStartDelay(100L)
                    .withEndAction {
                        pfx.stopGracefully()
                        binding.root.removeView(pfx)
                    }
        }
    }

    private fun playWooshIn() {
        // Plays only when the "mg_sound" preference is on, which defaults to true. The other game
        // sounds read the same preference.
        sfx?.play("mg_woosh_in", EGPrefs.getBoolean("mg_sound", true))
    }

    private fun playWooshOut() {
        sfx?.play("mg_woosh_out", EGPrefs.getBoolean("mg_sound", true))
    }

    // MARK: Listeners
    private fun setButtonClickListeners() {
        // setButtonClickListeners runs twice during configureGame. Each run replaces the
        // listeners, so each button keeps only one handler.
        binding.pauseButton.setOnClickListener {
            tappedPause()
        }

        binding.tutButton.setOnClickListener {
            // Clears the tutorial preference so later launches skip the tutorial, unless the pause
            // screen switch turns it back on.
            EGPrefs.setBoolean("mg_show_tutorial", false)
            binding.tutorialOuterView.setHidden(true)
            // Creates the surface here because the preload callback skipped creation while the
            // tutorial was visible.
            createSurfaceView()
            binding.gameContent.setHidden(false)
        }

        binding.continueButton.setOnClickListener {
            // After the last hole the flag is set and Continue starts the game-over sequence.
            // Before that it just fades the scorecard out and marks the surface Ready.
            if (isGameOver) {
                hideContinue()

                if (::gameView.isInitialized) {
                    gameView.appState = EGMiniGolf.State.End
                }

                animateEndGameIn()
            } else {
                fadeScorecard(0.0f, 0) {
                    finishFadeScorecard()
                }
            }
        }
    }

    /**
     * Re-enables the HUD and sets the surface state to Ready. It is called after the scorecard
     * fades in from animatePanel and after it fades out from Continue.
     */
    fun finishFadeScorecard() {
        enableHudButtons(true)

        if (::gameView.isInitialized) {
            gameView.appState = EGMiniGolf.State.Ready
        }
    }

    /**
     * Plays the game-over panel: it bounces to the centre of root, then after 1500 ms (with a new
     * best score) or 1000 ms (without) calls saveStats. With a best score, the badge is
     * repositioned and animated in after the bounce.
     */
    fun animateEndGameIn() {
        // Must run before the sound choice below. showBestScore decides whether the game-over
        // sound or, later, the best-score sound plays.
        setBestScore()

        gamePanelView!!.root.setHidden(false)
        gamePanelView!!.root.bringToFront()

        val viewToAnimate = gamePanelView!!.gamePanelView
        viewToAnimate.setImageFromDocs(
                this,
                GameLaunchContext.game,
                "mg_gameover",
                "png"
        )
        viewToAnimate.bringToFront()
        // Moves the panel to the top before the drop, so the drop always starts from the same
        // place.
        viewToAnimate.setBottom(0.0f)
        viewToAnimate.setHidden(false)
        viewToAnimate.alpha = 1.0f

        playWooshIn()

        if (!showBestScore) {
            sfx?.play("mg_game_over", EGPrefs.getBoolean("mg_sound", true))
        }

        viewToAnimate
                .animate()
                .y((binding.root.height * 0.5f) - (viewToAnimate.height * 0.5f) + Global.getDP(20))
                .setDuration(300L)
                .setStartDelay(0L)
                .withEndAction {
                    viewToAnimate
                            .animate()
                            .y((binding.root.height * 0.5f) - (viewToAnimate.height * 0.5f) - Global.getDP(10))
                            .setDuration(200L)
                            .setStartDelay(0L)
                            .withEndAction {
                                viewToAnimate
                                        .animate()
                                        .y((binding.root.height * 0.5f) - (viewToAnimate.height * 0.5f))
                                        .setDuration(100L)
                                        .setStartDelay(0L)
                                        .withEndAction {
                                            var delay = 1500L
                                            if (showBestScore) {
                                                sfx?.play("mg_best_score", EGPrefs.getBoolean("mg_sound", true))

                                                // Recomputes the badge position here because the
                                                // panel and root sizes may have changed since
                                                // resetPlacards ran.
                                                gamePanelView!!
                                                        .bestScoreView
                                                        .y = (
                                                        (gamePanelView!!.root.height * 0.5f).toDouble() -
                                                                (
                                                                        gamePanelView!!.gamePanelView.height * 0.5
                                                                                +
                                                                                (
                                                                                        gamePanelView!!.bestScoreView.height * 0.5f
                                                                                        )
                                                                                )
                                                        ).toFloat()

                                                animateBestScore(
                                                        binding.root,
                                                        gamePanelView!!.bestScoreView,
                                                        this
                                                )
                                            } else {
                                                delay = 1000L
                                            }

                                            Handler(Looper.getMainLooper()).postDelayed({
                                                saveStats()
                                            }, delay)
                                        }
                            }
                }
    }

    /**
     * Slides the panel up off screen, fades it out, then restores its top position and opacity for
     * the next use. playAgain restarts through initGame; otherwise the surface is paused and
     * quitGame is called with "end_view".
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        val viewToAnimate = gamePanelView!!.gamePanelView

        // The best-score badge only animates out if it was shown.
        if (!gamePanelView!!.bestScoreView.isHidden) {
            animateBestScoreOut(gamePanelView!!.bestScoreView)
        }

        playWooshOut()

        viewToAnimate
                .animate()
                .y(-viewToAnimate.height.toFloat())
                .setDuration(300L)
                .setStartDelay(0L)
                .withEndAction {
                    viewToAnimate
                            .animate()
                            .alpha(0.0f)
                            .setDuration(300L)
                            .setStartDelay(0L)
                            .withEndAction {
                                gamePanelView!!.root.setHidden(true)
                                viewToAnimate.setBottom(0.0f)
                                viewToAnimate.alpha = 1.0f

                                if (playAgain) {
                                    initGame()
                                } else {
                                    gameView.pause()
                                    quitGame(GameLaunchContext.game, "end_view")
                                }
                            }
                }
    }

    /**
     * Sets showBestScore when the round's total is greater than the stored best; higher scores
     * count as better. A tie does not count. It never clears the flag; resetScoreboard does. The
     * "best_score" stat must exist or the !! throws.
     */
    private fun setBestScore() {
        val newScore = totalScore
        val bestScore =  GameLaunchContext.userGame.stats["best_score"]!!

        if (newScore > bestScore) {
            showBestScore = true
        }
    }

    // MARK: Stats
    fun initChallengeCounters() {
        // Calls startGame and then gives both counter maps fresh zeros, dropping the tallies from
        // any earlier round.
        startGame(GameLaunchContext.game)

        dailyCounters = mutableMapOf(
            "score_threshold" to 0,
            "finish_stars" to 0
        )
        achievementCounters = mutableMapOf(
            "complete_holes" to 0,
            "collect_stars" to 0,
            "get_birdies" to 0,
            "get_eagles" to 0,
            "get_holein1" to 0,
            "finish_par_better" to 0
        )
    }

    /**
     * Returns true only if the daily challenge is not yet marked completed and its counter has
     * reached the goal. A missing counter counts as 0. A daily completed earlier returns false so
     * it is not reported again.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dc = GameLaunchContext.userGame.dailyChallenge

        if (!dc.completed) {
            return dailyCounters[dc.statKey] ?: 0 >= dc.goal
        }

        return false
    }

    /**
     * Builds the save payload: userId, gameId, completedDaily, a stats object whose best_score is
     * this round's totalScore, and the achievement counters. Example: with totalScore 42 the
     * payload has stats {"best_score":42}.
     */
    fun getStatsData(): JSONObject {
        val myDict = mutableMapOf<String, Any>()

        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId

        val completedDaily = didCompleteDailyChallenge()

        val stats = JSONObject()
        stats.put("best_score", totalScore)

        myDict["completedDaily"] = completedDaily
        myDict["stats"] = stats
        myDict["achievements"] = JSONObject(achievementCounters)

        return JSONObject(myDict)
    }

    /**
     * Stores totalScore under "score_threshold" before building the payload, so
     * didCompleteDailyChallenge sees this round's score.
     */
    private fun saveStats() {
        dailyCounters["score_threshold"] = totalScore

        val statsData = getStatsData()

        showStats(
                this,
                statsData,
                binding.root,
                soundIsOn,
                GameLaunchContext.game,
        )
    }

    /**
     * Waits 1 second, then removes the stats view and shows the end view.
     */
    private fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this, binding.root, false, GameLaunchContext.game)
        }, 1000)
    }

    // MARK: Pause Screen
    private fun initPause() {
        // Attached to root and set to gone. tappedPause shows it with setHidden(false), and its
        // close and new-game handlers set it back to gone.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        pauseScreen!!.root.setGone(true)
        pauseScreen!!.newGame.setHidden(false)

        val constraintLayout = pauseScreen!!.root
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)

        // The header's top margin and the quit button's bottom margin add the system status and
        // navigation bar heights, since the window draws under both bars.
        constraintSet.setMargin(
                pauseScreen!!.pausedHeader.id,
                ConstraintSet.TOP,
                Global.getDP(24 + EGGameUtils().getResourceHeight(resources, "status_bar_height"))
        )

        constraintSet.setMargin(
                pauseScreen!!.quitGame.id,
                ConstraintSet.BOTTOM,
                Global.getDP(12 + EGGameUtils().getResourceHeight(resources, "navigation_bar_height"))
        )

        constraintSet.applyTo(constraintLayout)

        pauseScreen!!.root.setBackgroundColor(Color.WHITE)

        refreshPause()

        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, textCase = EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, textCase = EGTextCase.UPPER)

        // One drawable instance is shared by both buttons, so a change to it shows on both. The
        // radius converts 24 dp to pixels, for example 72 px at density 3.
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 24f * resources.displayMetrics.density
            setColor(EGColor.HeaderBg.value)
        }

        pauseScreen!!.pausedHeader.text = "paused".egLocalized().uppercase(Locale.ROOT)
        pauseScreen!!.newGame.text = "new_game".egLocalized().uppercase(Locale.ROOT)
        pauseScreen!!.quitGame.text = "quit_game".egLocalized().uppercase(Locale.ROOT)

        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable

        // Closing the pause screen resumes the surface, adds the aim line back and makes the game
        // pausable again.
        pauseScreen!!.butClosePause.setOnClickListener {
            pauseScreen!!.root.setGone(true)

            gameView.resume()

            gameView.addAimLine()

            isPausable = true
        }

        pauseScreen!!.newGame.setOnClickListener {
            // Disabled before anything else, so extra taps do nothing until tappedPause enables
            // the button again.
            pauseScreen!!.newGame.setEnabled(false)
            pauseScreen!!.root.setGone(true)

            // Shows the scorecard and restarts through initGame, which either loads hole one or
            // shows the daily challenge.
            showScoreCard(true)
            initGame()

            gameView.resume()
        }

        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(GameLaunchContext.game, "pause")
        }
    }

    /**
     * Rebuilds the pause switch list from current preferences each time, so the switches match
     * settings changed elsewhere. The list has a first entry with empty strings for all four keys,
     * then sound, streak perk and tutorial rows whose switches default to true.
     */
    private fun refreshPause() {
        val pauseData = JSONArray()

        val dailyPauseDict = hashMapOf<String, Any>()
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        val dailyObj = JSONObject(dailyPauseDict as Map<*, *>)
        pauseData.put(dailyObj)

        val soundDict = hashMapOf<String, Any>()
        val soundPrefKey = "mg_sound"
        soundDict["pauseText"] = "sound".egLocalized()
        soundDict["pauseSwitch"] = EGPrefs.getBoolean(soundPrefKey, true)
        soundDict["pausePrefKey"] = soundPrefKey
        soundDict["pauseActionTag"] = "SOUND"
        val soundObj = JSONObject(soundDict as Map<*, *>)
        pauseData.put(soundObj)

        val streakDict = hashMapOf<String, Any>()
        val streakPrefKey = "mg_streak_perk"
        streakDict["pauseText"] = "streak_perk".egLocalized()
        streakDict["pauseSwitch"] = EGPrefs.getBoolean(streakPrefKey, true)
        streakDict["pausePrefKey"] = streakPrefKey
        streakDict["pauseActionTag"] = "PERKS"
        val streakObj = JSONObject(streakDict as Map<*, *>)
        pauseData.put(streakObj)

        val tutorialDict = hashMapOf<String, Any>()
        val tutorialPref = "mg_show_tutorial"
        tutorialDict["pauseText"] = "show_tutorial".egLocalized()
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(tutorialPref, true)
        tutorialDict["pausePrefKey"] = tutorialPref
        tutorialDict["pauseActionTag"] = "TUTORIAL"
        val tutorialObj = JSONObject(tutorialDict as Map<*, *>)
        pauseData.put(tutorialObj)

        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Does nothing once Global.isGameOver is set. Otherwise it blocks further pauses, shows the
     * pause screen, enables New Game, refreshes the switches and pauses the surface.
     */
    private fun tappedPause() {
        if (!Global.isGameOver) {
            isPausable = false
            pauseScreen!!.root.setHidden(false)
            pauseScreen!!.newGame.setEnabled(true)

            refreshPause()

            gameView.pause()
        }
    }

    // MARK: Challenge Delegate
    override fun tappedDailyContinue() {
        if (::gameView.isInitialized) {
            gameView.runOnGameThread {
                gameView.loadOneFirst()
            }
        }

        binding.root.removeView(challengeView)
        challengeView = null
    }

    /**
     * Fades the challenge view out over 200 ms, removes it, then shows the end view. challengeView
     * must not be null when this is called.
     */
    override fun removeChallengeView() {
        challengeView!!
                .animate()
                .alpha(0.0f)
                .setDuration(200L)
                .setStartDelay(0L)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    binding.root.removeView(challengeView)
                    challengeView = null
                    initEndView(this, binding.root, false, GameLaunchContext.game)
                }
    }

    override fun playChallengeBegin() {
        sfx?.play("mg_challenge_begin", EGPrefs.getBoolean("mg_sound", true))
    }

    override fun playChallengeEnd() {
        sfx?.play("mg_challenge_end", EGPrefs.getBoolean("mg_sound", true))
    }

    // MARK: SSV Delegate
    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    /**
     * Stores the updated user game, resets the global reward and syncs the user's XP. It then
     * calls the host's onEndGame handler. Its reply fills Global.reward, removes the stats view
     * and shows either a reward challenge view or the end view.
     */
    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        GameLaunchContext.userGame = updatedUserGame
        // reset last reward
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // justCompletedDaily is true only for the switch from not completed to completed during this launch.
        // Setting dailyCompleted stops later rounds from reporting the same daily again.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {

            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        // Only true when the game has a contest that is marked instant-win.
        var isInstantWin = false
        GameLaunchContext.game.contest?.let { isInstantWin = it.isInstantWin }
        EGManager.shared.onEndGame?.invoke(gameName, justCompletedDaily, isInstantWin) { message: String, image: Drawable?, rewardUrl: String, didReceiveReward: Boolean ->
            Global.reward.message = message
            Global.reward.image = image
            Global.reward.rewardUrl = rewardUrl
            Global.reward.completedDaily = justCompletedDaily
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.isInstantWin = isInstantWin
            if(isInstantWin)
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            binding.root.removeView(ssv.root)
            // Shows a reward challenge view when the daily was completed in this launch or the
            // updated user game lists newly completed challenges. Otherwise it goes straight to
            // the end view.
            if (justCompletedDaily || GameLaunchContext.userGame.newlyCompletedChallenges.isNotEmpty()) {
                challengeView = EGChallengeView(this)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = justCompletedDaily
                binding.root.addView(
                    challengeView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            } else {
                initEndView(this, binding.root, false, GameLaunchContext.game)
            }
        }
    }

    // MARK: CV Delegate
    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    // MARK: EV Delegate
    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain = playAgain)
    }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        // Records when the promo appeared and resets the interaction flag for the
        // campaign-tracking calls made from the end-view handlers.
        this.shownAt = System.currentTimeMillis()
        this.hasInteracted = false
        this.activeCampaignUnit = unit
    }

    /**
     * Refreshes the strokes label and re-enables the HUD before asking the end view to remove
     * itself with playAgain set.
     */
    override fun tappedEndPlayAgain() {
        updateStrokes()

        enableHudButtons(true)

        endView!!.removeEndView(playAgain = true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    /**
     * Asks the end view to remove itself with playAgain false, which leads through endViewRemoved
     * to quitGame.
     */
    override fun tappedEndQuitGame() {
        endView!!.removeEndView(playAgain = false)

        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
    }

    /**
     * Sets isPromoOpen before opening the contest, so the next audio preload callback hides the
     * promo view and does not create a surface.
     */
    override fun tappedContestPromo(didWin: Boolean) {
        isPromoOpen = true
        handleTappedContest(
            GameLaunchContext.game,
            didWin,
            this
        )
    }

    override fun playRewardSound() {
        // Uses soundIsOn, not the "mg_sound" preference that the other game sounds read.
        this.sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        this.sfx?.play("sfx_promo", soundIsOn)
    }
}
