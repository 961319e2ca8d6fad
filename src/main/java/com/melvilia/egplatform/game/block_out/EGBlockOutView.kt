/*
 * Runs one Block Out game screen around a drawing surface that plays the bricks, paddle and balls.
 * onCreate inflates the views and wires the buttons. The first window-insets pass pads the HUD,
 * then runs layoutGame once the root is measured, which builds the pause screen, the panel, the
 * effects, the sounds and finally the surface. From there the surface drives play: hideBgView
 * leads to initGame and the animated get-ready panel, then to gameView.initLevel; at a level's end
 * animateEndGameIn leads to saveStats and showStats. The stats callbacks open a challenge card or
 * the end view, and animateEndGameOut picks the next level, a new game or quitting. Level, lives,
 * score and the round counters are shared with the surface, and isPausable decides whether back
 * and onPause open the pause screen.
 */
package com.melvilia.egplatform.game.block_out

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

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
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
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgBlockOutViewBinding
import com.melvilia.egplatform.databinding.EgGamePanelViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setBottom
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
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.Rotation
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView

import org.json.JSONArray
import org.json.JSONObject

/**
 * The Block Out screen. The bricks, paddle and balls run in EGBOSurfaceView, which calls back here
 * for the HUD, the effects and the end of a level. Each level is one round: its score starts at 0,
 * and clearing it or losing the last life saves the stats and shows the end view.
 */
class EGBlockOutView : EGGameBaseView(), EGGameConfigurable, EGCVInterface,
    EGSSVInterface,
    EGEVInterface {
    /**
     * Registered in handleBackPress and created enabled, so the dispatcher hands every back press
     * to it instead of finishing the activity.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Assigned in createSurfaceView, which runs only after the first insets and layout pass, so
     * the lifecycle methods check isInitialized before touching it.
     */
    lateinit var gameView: EGBOSurfaceView

    /**
     * Read here only for startLives, the lives a new game begins with.
     */
    private val blockOut = EGBlockOut()

    /**
     * One-based; initGame sets it from the stored highest_level and nextLevel adds one, and
     * setLevel shows it on the HUD.
     */
    var gameLevel = 1
    /**
     * Only the initializer and initGame reset this, so lives left over from a cleared level carry
     * into the next one.
     */
    var gameLives = blockOut.startLives
    /**
     * Per level: resetRound zeroes it, setBestScore compares it with the stored best, and
     * getStatsData sends it as best_score.
     */
    var gameScore = 0

    // counts for the round, written by the surface
    var logosCaught = 0
    var numBlocksDestroyed = 0
    var numBombsDetonated = 0
    var numDropsCaught = 0
    var numExtraLivesCaught = 0
    /**
     * Together with didWinLevel this decides the no_lives_lost counters in saveStats: a cleared
     * level with 0 here gives 1, any lost life gives 0.
     */
    var numLivesLost = 0

    /**
     * Keyed by the daily challenge's statKey; saveStats fills it from the round counts and
     * didCompleteDailyChallenge reads it, treating a missing key as 0.
     */
    var dailyCounters = mutableMapOf("complete_level" to 0,
        "collect_logos" to 0,
        "score_threshold" to 0,
        "destroy_blocks" to 0,
        "detonate_bombs" to 0,
        "catch_drops" to 0,
        "no_lives_lost" to 0) as MutableMap<String, Int>

    /**
     * Sent as the "achievements" object in getStatsData; the values cover only this round, so
     * complete_levels is 0 or 1.
     */
    var achievementCounters = mutableMapOf("complete_levels" to 0,
        "collect_logos" to 0,
        "destroy_blocks" to 0,
        "detonate_bombs" to 0,
        "catch_drops" to 0,
        "catch_extra_lives" to 0,
        "complete_no_lives_lost" to 0) as MutableMap<String, Int>

    /**
     * Inflated first thing in configureGame; every view reference in this class goes through it.
     */
    lateinit var binding: EgBlockOutViewBinding

    /**
     * Null until layoutGame inflates it into the root. Several methods unwrap it with !!, so they
     * must only run after layoutGame.
     */
    private var gamePanelView: EgGamePanelViewBinding? = null
    private var didLayout = false

    // set by the surface: levelCompleted picks the panel and the end-view buttons, didWinLevel the
    // stats
    private var levelCompleted = false
    /**
     * resetRound clears both flags, so the result of one level never carries into the next.
     */
    private var didWinLevel = false

    // PFX
    private var blockPFX: Drawable? = null
    /**
     * All four are loaded in layoutGame and used as the confetti image in playPFX, which unwraps
     * them with !!.
     */
    private var bombPFX: Drawable? = null
    private var dropPFX: Drawable? = null
    private var loseBallPFX: Drawable? = null


    /**
     * configureGame reads everything from GameLaunchContext, which must be filled before the
     * activity starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureGame(
            GameLaunchContext.game,
            GameLaunchContext.userGame,
            GameLaunchContext.isNewGame,
            GameLaunchContext.dailyCompleted)
    }

    override fun configureGame(
        game: EGGame,
        userGame: EGUserGame,
        isNewGame: Boolean,
        dailyCompleted: Boolean,
    ) {
        // Inflation comes first because everything below touches the binding. setupWindow only
        // installs the listener that later runs layoutGame.
        binding = EgBlockOutViewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()
        // The preference defaults to true, so a first launch shows the tutorial; hideBgView does
        // nothing until the tutorial button hides it.
        if (EGPrefs.getBoolean("bo_show_tutorial", true)) binding.tutorialOuterView.isHidden = false
    }

    override fun onPause() {
        super.onPause()
        // The surface pauses even when the pause screen is not opened, so the frame loop stops
        // whenever the activity goes to the background.
        if (::gameView.isInitialized) gameView.pause()
        // isPausable is false between levels and on the end screens, so backgrounding then does
        // not open the pause screen.
        if (isPausable) tappedPause()
    }

    override fun onResume() {
        super.onResume()
        // gameView exists only after layoutGame, and play must not restart behind a visible pause
        // screen.
        if (::gameView.isInitialized && (pauseScreen!!.root.isHidden || pauseScreen!!.root.isGone)) {
            gameView.resume()
        }
    }

    /**
     * The surface is paused before its sounds are released, then this activity's own player is
     * released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::gameView.isInitialized) {
            gameView.pause()
            gameView.sfx?.release()
        }
        sfx?.release()
    }

    private fun setupWindow() {
        // Content draws under the system bars, so the HUD height is padded by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Read before the listener runs, so the new height is the layout value plus one status-bar
        // inset; a 150 px HUD with a 63 px status bar becomes 213 px.
        val originalHeightTopHud =
            binding.topHudView.layoutParams.height
        // didLayout makes this run once: a second pass would add the status bar again and build a
        // second surface.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets
            ->
            if (!didLayout) {
                didLayout = true
                val statusBarInsets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
                val statusBarHeight = statusBarInsets.top
                binding.topHudView.updateLayoutParams {
                    height = originalHeightTopHud + statusBarHeight
                }
                // layoutGame reads view heights, so it waits for the root to be measured.
                if (binding.root.run { isLaidOut && !isLayoutRequested }) {
                    layoutGame()
                } else {
                    // The listener removes itself on its first call, so layoutGame runs once even
                    // though layout changes keep coming.
                    binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            layoutGame()
                        }
                    })
                }
            }
            // The insets are returned unchanged, so child views still receive them.
            windowInsets
        }
    }

    /**
     * Each header is localised and upper-cased before its text style is applied.
     */
    fun applyStyle() {
        binding.lvlHeader.text = egLocalized("level").uppercase()
        binding.scoreHeader.text = egLocalized("score").uppercase()
        binding.livesHeader.text = egLocalized("lives").uppercase()
        style.apply(EGTextStyle.White12Bold, binding.lvlHeader)
        style.apply(EGTextStyle.White14Reg, binding.lvlValue)
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White12Bold, binding.livesHeader)
        style.apply(EGTextStyle.White14Reg, binding.livesValue)
    }

    /**
     * Fills in the tutorial's texts and its first image; configureGame and the tutorial button
     * decide when it is visible.
     */
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("bo_tut_1")
        binding.tut2Label.text = egLocalized("bo_tut_2")
        binding.tutButton.text = egLocalized("play")
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "bo_tut_1", "png")
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
    }

    /**
     * initPause runs first so pauseScreen exists before the surface can be resumed. The panel, the
     * effects and the sounds follow, and the surface comes last because its callbacks use all of
     * them.
     */
    private fun layoutGame() {
        val game = GameLaunchContext.game
        initPause()
        // Inflated straight into the root, so the panel sits over the game and starts hidden until
        // a level starts or ends.
        gamePanelView = EgGamePanelViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        gamePanelView?.root?.requestLayout()
        gamePanelView?.gamePanelView?.setImageFromDocs(this, game, "bo_getready", "png")
        gamePanelView?.root?.isHidden = true
        gamePanelView?.root?.bringToFront()

        // The panel waits above the visible area, offset by its own height.
        gamePanelView?.gamePanelView?.y = -gamePanelView?.gamePanelView?.height!!.toFloat()
        // Each effect image is read once here and reused by every burst of that kind.
        blockPFX = dynManager.getDrawableFromDocs(this, game, "bo_fx_block", "png")
        bombPFX = dynManager.getDrawableFromDocs(this, game, "bo_fx_bomb", "png")
        dropPFX = dynManager.getDrawableFromDocs(this, game, "bo_fx_drop", "png")
        loseBallPFX = dynManager.getDrawableFromDocs(this, game, "bo_fx_lose_ball", "png")

        // SOUND (the surface loads the in-play sounds itself)
        soundIsOn = EGPrefs.getBoolean("bo_sound", true)
        // Any player from an earlier call is released before a new one replaces it.
        sfx?.release()
        sfx = EGAudio(Global.appContext, game.gameId).apply {
            preload(
                listOf("bo_woosh_in",
                    "bo_woosh_out",
                    "bo_best_score",
                    "bo_game_over",
                    "bo_level_complete",
                    "bo_paddle_resize",
                    "bo_challenge_begin",
                    "bo_challenge_end",
                    "sfx_reward",
                    "sfx_promo")) {
                // A promo opened while the sounds loaded is hidden again.
                if (isPromoOpen) endView!!.getPromoView().isHidden = true
            }
        }
        // Created last so the pause screen, panel, effects and sounds it calls into already exist.
        createSurfaceView()
    }

    private fun createSurfaceView() {
        val game = GameLaunchContext.game
        // initSurface reads bo_levels.json and the images; at its end the surface calls
        // hideBgView, which starts the first level once the tutorial is gone.
        gameView = EGBOSurfaceView(this).initSurface(
            Global.screenSize.width,
            Global.screenSize.height)
        // A generated id does not clash with any id defined in the layout.
        gameView.id = View.generateViewId()

        // The surface draws a vertical gradient behind the bricks and needs two colours or more.
        val defaultColors = intArrayOf(Color.parseColor("#000002"),
            Color.parseColor("#000002"),
            Color.parseColor("#0051AB"))
        gameView.gradientColors = defaultColors
        // settings.json may give "bgColors": hex strings without '#', top to bottom.
        val gameDataString = dynManager.getSettingsFromDocs(game, this)
        if (gameDataString != null) {
            // A missing key or a value that is not an array gives an empty array, which keeps the
            // defaults. A malformed settings string throws from the JSONObject constructor.
            val json = JSONObject(gameDataString).optJSONArray("bgColors") ?: JSONArray()
            // At least two entries are needed, so a single colour keeps the defaults.
            if (json.length() > 1) {
                val colors = IntArray(json.length())
                for (i in 0 until json.length()) {
                    // Each entry gets a leading '#', so "0051AB" is parsed as #0051AB; an entry
                    // that is not valid hex makes parseColor throw.
                    colors[i] = Color.parseColor(String.format(Locale.US, "#%s", json.getString(i)))
                }
                gameView.gradientColors = colors
            }
        }
        // The container behind the surface gets the same colours, top to bottom, as the surface
        // draws.
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gameView.gradientColors)
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        binding.gameOuterView.background = gradientDrawable

        // Sized to the full screen from Global rather than to the container.
        binding.gameOuterView.addView(gameView,
            ViewGroup.LayoutParams(Global.screenSize.width, Global.screenSize.height))
        // Starts the surface's loop; initSurface has already been called above.
        gameView.resume()
    }

    private fun handleBackPress() {
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back opens the pause screen during play and is swallowed otherwise.
                if (isPausable) tappedPause()
            }
        }
        // Bound to this activity as lifecycle owner, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    // ----------------------------------------------------------------------------------------------------
    //  HUD (called by the surface)
    // ----------------------------------------------------------------------------------------------------

    fun enableHudButtons(isEnabled: Boolean) {
        // runOnUiThread lets the surface call this from its own thread; on the main thread the
        // block runs at once.
        runOnUiThread { binding.pauseButton.isEnabled = isEnabled }
    }

    @Suppress("DEPRECATION")
    fun setLevel() {
        // US number format groups thousands, so level 1234 shows as "1,234".
        binding.lvlValue.text =
            NumberFormat.getNumberInstance(Locale.US).format(gameLevel).uppercase()
    }

    @Suppress("DEPRECATION")
    fun updateScore() {
        // Unlike enableHudButtons this writes the view directly, so callers must be on the main
        // thread; a score of 12500 shows as "12,500".
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    @Suppress("DEPRECATION")
    fun updateLives() {
        // Same format and main-thread rule as updateScore.
        binding.livesValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameLives)
    }

    fun setLevelComplete(isComplete: Boolean) {
        levelCompleted = isComplete
    }

    fun setDidWin(didWin: Boolean) {
        didWinLevel = didWin
    }

    /**
     * Runs only once the tutorial is gone: the cover fades 1 s later over 200 ms, then the game
     * starts. Alpha is restored so the view can be shown again at full opacity.
     */
    fun hideBgView() {
        runOnUiThread {
            // While the tutorial is still showing, nothing happens; the tutorial button calls this
            // again after hiding it.
            if (binding.tutorialOuterView.isHidden) {
                binding.bgView.animate()
                    .alpha(0f)
                    .setStartDelay(1000)
                    .setDuration(200)
                    .withEndAction {
                        binding.bgView.isHidden = true
                        binding.bgView.alpha = 1f
                        initGame()
                    }
            }
        }
    }

    fun playPaddleResize() {
        // Called by the surface; like every sound here it plays only when soundIsOn is set.
        sfx?.play("bo_paddle_resize", soundIsOn)
    }

    // ----------------------------------------------------------------------------------------------------
    //  GAME & LEVELS
    // ----------------------------------------------------------------------------------------------------

    /**
     * A new game starts on the level after the highest one the player has cleared, with full
     * lives. The daily challenge is shown first while it is still open.
     */
    fun initGame() {
        val userGame = GameLaunchContext.userGame
        // Clears the surface before the first level is laid out.
        gameView.resetSceneToBlank()
        // A player whose highest cleared level is 4 starts at level 5; with 0 stored the game
        // starts at level 1.
        gameLevel = userGame.stats["highest_level"] + 1
        gameLives = blockOut.startLives
        // resetRound zeroes the score and counters and starts a new stats round before the HUD is
        // refreshed.
        resetRound()
        updateLives()
        if (userGame.dailyChallenge.completed) {
            showGetReady()
        } else {
            // tappedDailyContinue removes this card and shows the get-ready panel, so play starts
            // only after the player dismisses it.
            challengeView = EGChallengeView(this@EGBlockOutView)
            challengeView?.userGame = userGame
            challengeView?.game = GameLaunchContext.game
            binding.root.addView((challengeView),
                ViewGroup.LayoutParams(-1, -1))
            challengeView?.bringToFront()
            challengeView?.requestLayout()
            challengeView?.setupDaily()
            // Back and onPause must not open the pause screen over the challenge card.
            isPausable = false
        }
    }

    /**
     * After a cleared level play goes on at the next one; the lives left are kept.
     */
    private fun nextLevel() {
        // A cleared level 5 goes on at level 6 with a fresh score.
        gameLevel += 1
        resetRound()
        showGetReady()
    }

    /**
     * Every level is its own round for the stats, so the counters, the score and the end flags
     * start over.
     */
    private fun resetRound() {
        // Also calls startGame for the current game, so each level begins its own game for the
        // stats.
        initChallengeCounters()
        // Clearing the game-over flag lets tappedPause work again.
        Global.isGameOver = false
        levelCompleted = false
        didWinLevel = false
        resetPlacards()
        // The best-score badge from the last round is not shown again until setBestScore finds a
        // new best.
        showBestScore = false
        gameScore = 0
        updateScore()
        setLevel()
    }

    private fun showGetReady() {
        gamePanelView?.root?.isHidden = false
        gamePanelView?.root?.bringToFront()
        // The image is set back to get-ready because animateEndGameIn replaced it with the goal or
        // game-over image.
        gamePanelView?.gamePanelView?.setImageFromDocs(
            this, GameLaunchContext.game, "bo_getready", "png")
        animatePanel(gamePanelView!!.gamePanelView)
    }

    /**
     * Timeline: wait 500 ms, drop 200 ms to 20dp below centre, rise 100 ms to 10dp above, settle
     * 100 ms, hold 1100 ms and leave upward in 200 ms. The level is laid out only then.
     */
    private fun animatePanel(view: View) {
        // The HUD button and pausing stay off during the whole animation.
        enableHudButtons(false)
        isPausable = false
        // The height is read again here, since the panel has been measured by now.
        view.y = -view.height.toFloat()
        view.isHidden = false
        // The woosh is timed to the 500 ms start delay of the first slide.
        Handler(Looper.getMainLooper()).postDelayed({ playWooshIn() }, 500)
        view.animate()
            .alpha(1f)
            .y(binding.gameOuterView.height * 0.5f - view.height * 0.5f + Global.getDP(20))
            .setDuration(200)
            .setStartDelay(500)
            .withEndAction {
                view.animate()
                    .y(binding.gameOuterView.height * 0.5f - view.height * 0.5f - Global.getDP(10))
                    .setDuration(100)
                    .setStartDelay(0)
                    .withEndAction {
                        view.animate()
                            .y(binding.gameOuterView.height * 0.5f - view.height * 0.5f)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction {
                                // The woosh out fires 1000 ms into the 1100 ms hold, 100 ms before
                                // the panel leaves.
                                Handler(Looper.getMainLooper()).postDelayed({ playWooshOut() }, 1000)
                                view.animate().alpha(0f).y(-view.height.toFloat()).setDuration(200)
                                    .setStartDelay(1100).withEndAction {
                                        gamePanelView?.root?.isHidden = true
                                        // initLevel enables the HUD and pausing again.
                                        gameView.initLevel()
                                    }
                            }
                    }
            }
    }

    /**
     * The best-score badge sits 16 px in from the panel's right edge, centred on the top edge of
     * a centred panel.
     */
    private fun resetPlacards() {
        // Moves the panel back above the visible area and makes it visible again for the next
        // animation.
        gamePanelView?.gamePanelView?.y = -gamePanelView?.gamePanelView?.height!!.toFloat()
        gamePanelView?.gamePanelView?.isHidden = false
        // The badge's right edge is set from the panel's width, 16 px in from it.
        gamePanelView?.bestScoreView?.right = (gamePanelView!!.gamePanelView.width - 16.0).toInt()
        // With a 2000 px root, a 400 px panel and a 100 px badge, y = 1000 − (200 + 50) = 750, so
        // the badge's centre at 800 lies on the top edge of the centred panel.
        gamePanelView?.bestScoreView?.y =
            gamePanelView!!.root.height * 0.5f - (gamePanelView!!.gamePanelView.height * 0.5 + gamePanelView!!.bestScoreView.height * 0.5f).toFloat()
        // Kept hidden until animateBestScore shows it for a new best.
        gamePanelView?.bestScoreView?.isHidden = true
    }

    private fun playWooshIn() {
        sfx?.play("bo_woosh_in", soundIsOn)
    }

    private fun playWooshOut() {
        sfx?.play("bo_woosh_out", soundIsOn)
    }

    private fun setButtonClickListeners() {
        // Opens the pause screen; tappedPause ignores the tap after game over.
        binding.pauseButton.setOnClickListener { tappedPause() }

        binding.tutButton.setOnClickListener {
            // Dismissing stores the preference so later launches skip the tutorial.
            EGPrefs.setBoolean("bo_show_tutorial", false)
            binding.tutorialOuterView.isHidden = true
            hideBgView()
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //  PFX (the surface calls these from its frame loop)
    // ----------------------------------------------------------------------------------------------------

    fun playBlockPFX(position: PointF) {
        // Small burst: at most 8 pieces of 4 to 8 units.
        playPFX(position, blockPFX, listOf(0xFFFFFF, 0xFFFB00, 0x00FDFF),
            listOf(Size(4), Size(6), Size(8)), 8)
    }

    fun playBombPFX(position: PointF) {
        // The largest burst: at most 30 pieces of 8 to 16 units in warm colours.
        playPFX(position, bombPFX, listOf(0xFFFFFF, 0xFF2600, 0xFF9300, 0xFFFB00),
            listOf(Size(8), Size(12), Size(16)), 30)
    }

    fun playDropPFX(position: PointF) {
        // At most 10 pieces of 12 to 20 units, the biggest shapes of the four.
        playPFX(position, dropPFX, listOf(0xFFFB00, 0x000000, 0xFFFFFF, 0x00FDFF, 0x00F900),
            listOf(Size(12), Size(15), Size(20)), 10)
    }

    fun playLoseBallPFX(position: PointF) {
        // At most 10 pieces of 6 to 10 units in reds.
        playPFX(position, loseBallPFX, listOf(0xFFFFFF, 0xFF2600, 0x941100),
            listOf(Size(6), Size(8), Size(10)), 10)
    }

    /**
     * Each burst gets its own full-size overlay that emits for 100 ms, fades after 1 s over 150 ms
     * and is then removed, so overlays never pile up.
     */
    private fun playPFX(position: PointF, drawable: Drawable?, colors: List<Int>, sizes: List<Size>, max: Int) {
        runOnUiThread {
            val pfx = KonfettiView(this)
            // The overlay is sized to binding.root, and Position.Absolute below is measured inside
            // this overlay.
            pfx.layoutParams = ConstraintLayout.LayoutParams(binding.root.width, binding.root.height)
            // The drawable must have been loaded in layoutGame. The second argument tints the
            // image with the party's colours.
            val shape = Shape.DrawableShape(drawable!!, true)
            val party = Party(
                speed = 5f,
                maxSpeed = 20f,
                damping = 0.9f,
                spread = 360,
                colors = colors,
                size = sizes,
                shapes = listOf(shape),
                fadeOutEnabled = true,
                position = Position.Absolute(position.x, position.y),
                delay = 0,
                rotation = Rotation.disabled(),
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(max)
            )
            binding.root.addView(pfx)
            pfx.start(party)
            pfx.animate()
                .alpha(0f)
                .setDuration(150)
                .setStartDelay(1000)
                .withEndAction {
                    // Emission stops and the overlay is removed once the fade ends.
                    pfx.stopGracefully()
                    binding.root.removeView(pfx)
                }
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //  LEVEL SUMMARY
    // ----------------------------------------------------------------------------------------------------

    /**
     * Called by the surface once a level is cleared or the last life is lost. The panel shows
     * "level complete" or "game over", then the stats are saved.
     */
    @Suppress("DEPRECATION")
    fun animateEndGameIn() {
        enableHudButtons(false)
        isPausable = false
        // Must run before the sound choice below, since showBestScore decides which sound plays
        // now and which plays later.
        setBestScore()
        gamePanelView?.root?.isHidden = false
        gamePanelView?.root?.bringToFront()
        val viewToAnimate = gamePanelView!!.gamePanelView
        viewToAnimate.setImageFromDocs(this, GameLaunchContext.game,
            if (levelCompleted) "bo_goal" else "bo_gameover", "png")
        viewToAnimate.bringToFront()
        viewToAnimate.setBottom(0f)
        viewToAnimate.isHidden = false
        viewToAnimate.alpha = 1f
        playWooshIn()
        // With a new best the usual sound is skipped and the best-score sound plays once the panel
        // settles.
        if (!showBestScore) sfx?.play(if (levelCompleted) "bo_level_complete" else "bo_game_over", soundIsOn)
        // The same bounce as animatePanel but over 300, 200 and 100 ms, measured against the root
        // rather than the game container.
        viewToAnimate.animate()
            .y(binding.root.height * 0.5f - viewToAnimate.height * 0.5f + Global.getDP(20))
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                viewToAnimate.animate()
                    .y(binding.root.height * 0.5f - viewToAnimate.height * 0.5f - Global.getDP(10))
                    .setDuration(200)
                    .setStartDelay(0)
                    .withEndAction {
                        viewToAnimate.animate()
                            .y(binding.root.height * 0.5f - viewToAnimate.height * 0.5f)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction {
                                // A new best gets 1500 ms for its badge before the stats screen.
                                var delay: Long = 1500
                                if (showBestScore) {
                                    sfx?.play("bo_best_score", soundIsOn)
                                    animateBestScore(binding.root,
                                        gamePanelView?.bestScoreView!!,
                                        this)
                                } else delay = 1000
                                // saveStats runs 1500 ms after settling with a new best, otherwise
                                // after 1000 ms.
                                Handler(Looper.getMainLooper()).postDelayed({ saveStats() }, delay)
                            }
                    }
            }
    }

    /**
     * The panel slides up 300 ms, then fades 300 ms. Continue after a cleared level goes to the
     * next one, Play again starts a new game, anything else quits.
     */
    @Suppress("DEPRECATION")
    private fun animateEndGameOut(playAgain: Boolean) {
        val viewToAnimate = gamePanelView?.gamePanelView!!
        // The badge leaves with the panel when it was shown.
        if (!gamePanelView!!.bestScoreView.isHidden) animateBestScoreOut(gamePanelView?.bestScoreView!!)
        playWooshOut()
        viewToAnimate.animate()
            .y(-viewToAnimate.height.toFloat())
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                viewToAnimate.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setStartDelay(0)
                    .withEndAction {
                        gamePanelView?.root?.isHidden = true
                        // Position and alpha are restored so the next animation starts from a
                        // known state.
                        viewToAnimate.setBottom(0f)
                        viewToAnimate.alpha = 1f
                        if (playAgain) {
                            // Continue and Play again both pass true; levelCompleted tells them
                            // apart.
                            if (levelCompleted) nextLevel() else initGame()
                        } else {
                            // The surface's loop stops before the activity is left.
                            gameView.pause()
                            quitGame(GameLaunchContext.game, "end_view")
                        }
                    }
            }
    }

    /**
     * Only a strictly higher score than the stored best counts.
     */
    private fun setBestScore() {
        // A score of 1000 against a stored best of 1000 shows no badge; 1001 does. showBestScore
        // is cleared only by resetRound.
        val bestScore = GameLaunchContext.userGame.stats["best_score"]
        if (gameScore > bestScore) showBestScore = true
    }

    // ---------------------------------------------------------------------------------------------------
    // CHALLENGE/ACHIEVEMENT STUFF
    // ---------------------------------------------------------------------------------------------------

    /**
     * Starts a round for the stats; the keys must match the property initializers.
     */
    private fun initChallengeCounters() {
        // Runs at every reset, so startGame is called once per level with the current game.
        startGame(GameLaunchContext.game)
        logosCaught = 0
        numBlocksDestroyed = 0
        numBombsDetonated = 0
        numDropsCaught = 0
        numExtraLivesCaught = 0
        numLivesLost = 0
        // Fresh maps replace the old ones, so nothing from the last round is left under any key.
        dailyCounters = mutableMapOf("complete_level" to 0,
            "collect_logos" to 0,
            "score_threshold" to 0,
            "destroy_blocks" to 0,
            "detonate_bombs" to 0,
            "catch_drops" to 0,
            "no_lives_lost" to 0)
        achievementCounters = mutableMapOf("complete_levels" to 0,
            "collect_logos" to 0,
            "destroy_blocks" to 0,
            "detonate_bombs" to 0,
            "catch_drops" to 0,
            "catch_extra_lives" to 0,
            "complete_no_lives_lost" to 0)
    }

    /**
     * True only while the daily is still open and its counter has reached the goal.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        if (!dailyChallenge.completed) {
            // With statKey "destroy_blocks", a goal of 50 and 62 blocks destroyed this returns
            // true; a key not in the map counts as 0.
            val counter = dailyCounters[dailyChallenge.statKey] ?: 0
            return counter >= dailyChallenge.goal
        }
        return false
    }

    /**
     * highest_level is the last level cleared, so a lost level reports the one before it.
     */
    fun getStatsData(): JSONObject {
        // A LinkedHashMap keeps the keys in the order they are put.
        val myDict: MutableMap<String, Any> = LinkedHashMap()
        myDict.put("userId", Global.egUser.userId)
        myDict.put("gameId", GameLaunchContext.game.gameId)
        val completedDaily = didCompleteDailyChallenge()
        val stats = JSONObject()
        // Carries this round's score; only setBestScore compares it with the stored best.
        stats.put("best_score", gameScore)
        // Clearing level 5 reports 5, losing on level 5 reports 4.
        stats.put("highest_level", if (didWinLevel) gameLevel else gameLevel - 1)
        myDict.put("completedDaily", completedDaily)
        myDict.put("stats", stats)
        myDict.put("achievements", JSONObject(achievementCounters as Map<*, *>))
        return JSONObject(myDict as Map<*, *>)
    }

    private fun saveStats() {
        // Must run after the surface has set didWinLevel, since several counters depend on it.
        val wonWithoutLoss = didWinLevel && numLivesLost == 0
        dailyCounters["complete_level"] = if (didWinLevel) 1 else 0
        dailyCounters["collect_logos"] = logosCaught
        // The daily score counter holds the raw score, so a score threshold goal is compared
        // directly against it.
        dailyCounters["score_threshold"] = gameScore
        dailyCounters["destroy_blocks"] = numBlocksDestroyed
        dailyCounters["detonate_bombs"] = numBombsDetonated
        dailyCounters["catch_drops"] = numDropsCaught
        dailyCounters["no_lives_lost"] = if (wonWithoutLoss) 1 else 0
        achievementCounters["complete_levels"] = if (didWinLevel) 1 else 0
        achievementCounters["collect_logos"] = logosCaught
        achievementCounters["destroy_blocks"] = numBlocksDestroyed
        achievementCounters["detonate_bombs"] = numBombsDetonated
        achievementCounters["catch_drops"] = numDropsCaught
        achievementCounters["catch_extra_lives"] = numExtraLivesCaught
        achievementCounters["complete_no_lives_lost"] = if (wonWithoutLoss) 1 else 0
        val statsData = getStatsData()
        // showStats gets the JSON built above together with the current sound setting.
        showStats(this, statsData, binding.root, soundIsOn, GameLaunchContext.game)
    }

    /**
     * The stats view stays up 1 s before the end view replaces it. A cleared level offers
     * Continue, a lost game Play again.
     */
    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this, binding.root, levelCompleted, GameLaunchContext.game)
        }, 1000)
    }

    fun refreshSoundSetting() {
        // Read again after the pause screen, whose list shows the bo_sound switch.
        soundIsOn = EGPrefs.getBoolean("bo_sound", true)
    }

    private fun initPause() {
        // Inflated into the root once per layout and kept gone until tappedPause shows it.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)

        pauseScreen?.root?.isGone = true
        pauseScreen?.newGame?.isHidden = false
        val constraintLayout = pauseScreen!!.root
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // The window draws edge to edge, so the margins clear the system bars plus 24 and 12.
        val margin = EGGameUtils().getResourceHeight(
            resources,
            "status_bar_height") + 24
        constraintSet.setMargin(pauseScreen!!.pausedHeader.id, ConstraintSet.TOP, Global.getDP(margin))
        val margin2 = EGGameUtils().getResourceHeight(
            resources,
            "navigation_bar_height") + 12
        constraintSet.setMargin(pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM, Global.getDP(margin2))
        constraintSet.applyTo(constraintLayout)
        pauseScreen?.root?.setBackgroundColor(Color.WHITE)
        refreshPause()

        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        // 24dp in pixels: on a density of 3 the corners get a 72 px radius.
        drawable.setCornerRadius(24 * resources.displayMetrics.density)
        drawable.setColor(EGColor.HeaderBg.value)
        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase()
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase()
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase()
        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable

        // Closing re-reads the sound setting, hides the screen, resumes the surface and allows
        // pausing again, which tappedPause had cleared.
        pauseScreen?.butClosePause?.setOnClickListener {
            refreshSoundSetting()
            pauseScreen?.root?.isGone = true
            gameView.resume()
            isPausable = true
        }

        pauseScreen?.newGame?.setOnClickListener {
            // Disabled on the first tap so repeated taps cannot start several games; tappedPause
            // enables it again.
            pauseScreen?.newGame?.isEnabled = false
            pauseScreen?.root?.isGone = true
            refreshSoundSetting()
            initGame()
            // initGame has reset the scene, and resume restarts the loop that tappedPause paused.
            gameView.resume()
        }

        // Leaves from the pause screen, reported with the "pause" source.
        pauseScreen?.quitGame?.setOnClickListener { quitGame(GameLaunchContext.game, "pause") }
    }

    /**
     * Rebuilt on every pause so each switch shows the stored value. The first row is the daily
     * cell.
     */
    private fun refreshPause() {
        val pauseData = JSONArray()
        val dailyPauseDict = HashMap<String, Any>()
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        val dailyObj = JSONObject(dailyPauseDict as Map<*, *>)
        pauseData.put(dailyObj)
        var dictKey: String
        var dict = HashMap<String, Any>()
        // Each row carries its label, the stored switch value, the preference key and an action
        // tag; all three switches default to true.
        dictKey = "bo_sound"
        dict["pauseText"] = egLocalized("sound")
        dict["pauseSwitch"] = EGPrefs.getBoolean(dictKey, true)
        dict["pausePrefKey"] = dictKey
        dict["pauseActionTag"] = "SOUND"
        var obj = JSONObject(dict as Map<*, *>)
        pauseData.put(obj)
        dict = HashMap()
        dictKey = "bo_streak_perk"
        dict["pauseText"] = egLocalized("streak_perk")
        dict["pauseSwitch"] = EGPrefs.getBoolean(dictKey, true)
        dict["pausePrefKey"] = dictKey
        dict["pauseActionTag"] = "PERKS"
        obj = JSONObject(dict as Map<*, *>)
        pauseData.put(obj)
        dict = HashMap()
        dictKey = "bo_show_tutorial"
        dict["pauseText"] = egLocalized("show_tutorial")
        dict["pauseSwitch"] = EGPrefs.getBoolean(dictKey, true)
        dict["pausePrefKey"] = dictKey
        dict["pauseActionTag"] = "TUTORIAL"
        obj = JSONObject(dict as Map<*, *>)
        pauseData.put(obj)
        // A new adapter is set on each call, so the switches show the current preferences.
        pauseScreen?.pauseSwitches?.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen?.pauseSwitches?.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Ignored after game over. isPausable is cleared so a later onPause does not repeat it.
     */
    private fun tappedPause() {
        if (!Global.isGameOver) {
            isPausable = false
            pauseScreen?.root?.isHidden = false
            pauseScreen?.root?.bringToFront()
            // Enables New game again after its previous tap disabled it.
            pauseScreen?.newGame?.isEnabled = true
            refreshPause()
            // The surface stops while the pause screen is showing; butClosePause or New game
            // resumes it.
            gameView.pause()
        }
    }


    // ----------------------------------------------------------------------------------------------------
    //   **** EXTERNAL CALLS ****
    // ----------------------------------------------------------------------------------------------------

    companion object {
        /**
         * Starts the screen in a new task. In move-to-back mode CLEAR_TOP drops activities above
         * an existing instance; in any other mode CLEAR_TASK clears the whole task first.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGBlockOutView::class.java).apply {
                addFlags(
                    when (EGManager.shared.exitMode) {
                        ExitMode.MOVE_TO_BACK -> Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        else -> Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                )
            }
            // Zero for both animation resources means no transition is played.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }

    // Display of a Daily Challenge when first starting the game
    override fun tappedDailyContinue() {
        // The card added by initGame is removed and the round goes on with the get-ready panel.
        binding.root.removeView(challengeView)
        challengeView = null
        showGetReady()
    }

    override fun removeChallengeView() {
        // This card comes from openChallenges; after a 200 ms fade it gives way to the end view.
        challengeView!!.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.root.removeView(challengeView)
                challengeView = null
                // levelCompleted picks the Continue or Play again button.
                initEndView(this, binding.root, levelCompleted, GameLaunchContext.game)
            }
    }

    override fun playChallengeBegin() {
        sfx?.play("bo_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("bo_challenge_end", soundIsOn)
    }

    // Stats View Interface
    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        // Hands the stats view's root to removeSaveStatsView, which shows the end view after 1 s.
        removeSaveStatsView(ssv.root)
    }

    /**
     * Global.reward is replaced before the host's onEndGame callback fills it. The stats view is
     * removed only inside that callback.
     */
    override fun openChallenges(
        updatedUserGame: EGUserGame,
        ssv: EgSaveStatsViewBinding,
        soundIsOn: Boolean,
    ) {
        GameLaunchContext.userGame = updatedUserGame
        val userGame = updatedUserGame
        val game = GameLaunchContext.game
        Global.reward = EGReward()
        // The player's XP is taken from the updated game record.
        Global.egUser.xp = userGame.xp
        val gameName = userGame.gameTitle ?: ""
        var justCompletedDaily = false
        // dailyCompleted is the launch-wide flag, so only the first round that completes the daily
        // counts as just completed.
        if (!GameLaunchContext.dailyCompleted && userGame.dailyChallenge?.completed == true) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        // A contest with isInstantWin set is reported as an instant win; a missing contest counts
        // as false.
        val isInstantWin = game.contest?.isInstantWin == true
        // Without an onEndGame callback nothing below runs, so the stats view stays up.
        EGManager.shared.onEndGame?.let { fn ->
            fn(gameName, justCompletedDaily, isInstantWin) { message, image, rewardUrl, didReceiveReward ->
                Global.reward.message = message
                Global.reward.image = image
                Global.reward.rewardUrl = rewardUrl
                Global.reward.completedDaily = justCompletedDaily
                Global.reward.didReceiveReward = didReceiveReward
                Global.reward.isInstantWin = isInstantWin
                // Instant-win results are tracked with whether a reward was received.
                if (isInstantWin) trackInstantWinResult(game, didReceiveReward)
                binding.root.removeView(ssv.root)
                // A null list also passes (null != false), so only an empty list with no newly
                // completed daily goes straight to the end view.
                if (justCompletedDaily || userGame.newlyCompletedChallenges?.isNotEmpty() != false) {
                    challengeView = EGChallengeView(this)
                    challengeView?.userGame = userGame
                    challengeView?.game = game
                    challengeView?.justCompletedDaily = justCompletedDaily
                    binding.root.addView(challengeView, ViewGroup.LayoutParams(-1, -1))
                    challengeView?.bringToFront()
                    challengeView?.requestLayout()
                    challengeView?.setupReward()
                } else {
                    // With nothing to show, the end view opens at once.
                    initEndView(this, binding.root, levelCompleted, game)
                }
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        // Errors from the stats flow are shown through the splash screen.
        openSplash(errorMsg)
    }

    // End View Interface
    override fun endViewRemoved(playAgain: Boolean) {
        // Called once the end view is gone; playAgain chooses between going on and quitting.
        animateEndGameOut(playAgain)
    }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        // Records when the promo unit appeared and clears the interaction flag, for the campaign
        // tracking on dismissal.
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        // The HUD button is enabled again before the end view leaves with playAgain true.
        enableHudButtons(true)
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        // Passing false makes animateEndGameOut quit the game.
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
        // Handled like Play again; animateEndGameOut sees levelCompleted and moves to the next
        // level.
        enableHudButtons(true)
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
    }

    override fun tappedContestPromo(didWin: Boolean) {
        // Set so the preload callback in layoutGame hides a promo opened while the sounds were
        // loading.
        isPromoOpen = true
        handleTappedContest(GameLaunchContext.game, didWin, this)
    }

    override fun playRewardSound() {
        // Like every sound here, it plays only when soundIsOn is set.
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }

}
