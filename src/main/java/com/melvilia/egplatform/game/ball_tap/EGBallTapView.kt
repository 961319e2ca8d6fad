/*
 * Runs the ball-tap game screen as an activity. It inflates the HUD and waits for window insets
 * and a finished layout before it builds, in order, the pause overlay, the panel overlay, the
 * particle drawables, the sounds and the game surface. A round runs from a challenge view or "get
 * ready" panel to play, then a death burst, the game-over panel, the stats save, the challenge or
 * reward view and the end view. The end view leads either back into initGame or out through
 * quitGame. The HUD update and play* methods are public entry points, and the surface receives
 * this activity as pvc. dailyCounters, achievementCounters and the three ctr fields hold the
 * round's tallies, which saveStats folds into the stats JSON.
 */
package com.melvilia.egplatform.game.ball_tap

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
import com.melvilia.egplatform.GameLaunchContext.dailyCompleted
import com.melvilia.egplatform.GameLaunchContext.game
import com.melvilia.egplatform.GameLaunchContext.userGame
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgBallTapViewBinding
import com.melvilia.egplatform.databinding.EgGamePanelViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.setBottom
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
 * Activity for one ball-tap session. It implements the configure hook and the challenge,
 * save-stats and end-view callback interfaces, so those overlays hand control back here when they
 * finish.
 */
class EGBallTapView : EGGameBaseView(), EGGameConfigurable, EGCVInterface,
    EGSSVInterface,
    EGEVInterface {
    /**
     * Registered by handleBackPress with the activity as lifecycle owner.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Assigned only in resetSurfaceView, which runs after the first layout pass. This is why
     * onPause, onResume, initGame and onDestroy check isInitialized before touching it.
     */
    lateinit var gameView: EGBTSurfaceView
    /**
     * Set only when the settings string exists. Reading it when no settings were loaded throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gameSettings: JSONObject

    /**
     * initGame resets it to 0. getStatsData reports it as highest_level.
     */
    var gameLevel = 1
    /**
     * setBestScore compares it with the stored best_score, and saveStats copies it into
     * score_threshold before the daily goal is checked.
     */
    var gameScore = 0

    /**
     * Round tallies keyed by daily-challenge stat key. didCompleteDailyChallenge looks up
     * dailyChallenge.statKey here, and a key that is absent reads as 0. initChallengeCounters
     * replaces the whole map, so any reference to the old map stops seeing updates.
     */
    var dailyCounters = mutableMapOf("complete_level" to 0,
        "collect_logos" to 0,
        "score_threshold" to 0,
        "pass_circles" to 0,
        "pass_obstacles" to 0,
        "pass_crosses" to 0,
        "pass_squares" to 0) as MutableMap<String, Int>

    /**
     * Sent as the "achievements" object in getStatsData. saveStats adds the round's daily
     * collect_logos and pass_obstacles counts and the three ctr fields into these entries.
     * initChallengeCounters resets the map to zeros at each initGame.
     */
    var achievementCounters = mutableMapOf("collect_logos" to 0,
        "pass_obstacles" to 0,
        "get_spikes" to 0,
        "get_cannons" to 0,
        "get_lasers" to 0) as MutableMap<String, Int>

    /**
     * In this class these three counters are only read, in saveStats, where each is added to
     * get_spikes, get_cannons or get_lasers.
     */
    var ctrSpikesPassed = 0
    var ctrCannonsPassed = 0
    var ctrLasersPassed = 0

    lateinit var binding: EgBallTapViewBinding

    /**
     * Stays null until layoutGame inflates it. initGame, animatePanel, resetPlacards and the
     * end-game animations force-unwrap it, so none of them may run before the first layout.
     */
    private var gamePanelView: EgGamePanelViewBinding? = null
    /**
     * The insets listener fires on every inset dispatch. This flag makes the HUD grow and
     * layoutGame run only once.
     */
    private var didLayout = false

    // PFX
    private var deathPFX: Drawable? = null
    /**
     * These drawables, and deathPFX above, are loaded in layoutGame. Each play* method
     * force-unwraps its drawable, so calling one before layoutGame, or with a missing asset,
     * throws.
     */
    private var starPFX: Drawable? = null
    private var changerPFX: Drawable? = null
    private var pointsPFX: Drawable? = null
    private var sparkPFX: Drawable? = null
    private var bubblePFX: Drawable? = null


    /**
     * Passes the launch context's game, user game and flags to configureGame, which builds the
     * whole screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureGame(
            GameLaunchContext.game,
            GameLaunchContext.userGame,
            GameLaunchContext.isNewGame,
            GameLaunchContext.dailyCompleted)
    }

    /**
     * Order matters. The binding must exist before the listeners, the window setup, the tutorial
     * and the styling use it. setupWindow only installs the insets listener, so the rest of the
     * screen (layoutGame) is built later, after layout.
     */
    override fun configureGame(
        game: EGGame,
        userGame: EGUserGame,
        isNewGame: Boolean,
        dailyCompleted: Boolean,
    ) {
        binding = EgBallTapViewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()
        // The tutorial shows when the preference is missing or true. Its Play button stores false,
        // so it shows only until that button is tapped.
        if (EGPrefs.getBoolean("bt_show_tutorial", true)) binding.tutorialOuterView.isHidden = false
    }

    /**
     * Returns early if the surface has not been built yet. Otherwise it always stops the plane
     * loop and pauses the surface, and while play is running (isPausable) it also opens the pause
     * overlay, so the game stays paused after a return.
     */
    override fun onPause() {
        super.onPause()
        if (!::gameView.isInitialized) return
        gameView.stopPlaneLoop()
        gameView.pause()
        if (isPausable) tappedPause()
    }

    override fun onResume() {
        super.onResume()
        // The isInitialized check short-circuits first. pauseScreen is inflated in layoutGame
        // before the surface is created, so it is non-null whenever gameView exists. The surface
        // resumes only if the pause overlay is not showing.
        if (::gameView.isInitialized && (pauseScreen!!.root.isHidden || pauseScreen!!.root.isGone)) {
            gameView.resume()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Switches to edge-to-edge drawing and grows the top HUD by the status-bar inset. For example,
     * a 56 px HUD with a 24 px status bar becomes 80 px. It then defers layoutGame until the root
     * has a finished layout, because layoutGame and the overlays it builds read view sizes.
     */
    private fun setupWindow() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Captured outside the listener, so the inset is added to the layout's height and not to
        // an already enlarged one.
        val originalHeightTopHud =
            binding.topHudView.layoutParams.height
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
                // If the root is already laid out with no pending request, layoutGame runs now.
                // Otherwise a one-shot layout listener removes itself before calling layoutGame,
                // so it runs once.
                if (binding.root.run { isLaidOut && !isLayoutRequested }) {
                    layoutGame()
                } else {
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
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }

    /**
     * Sets the uppercase localized HUD headers and applies the header and value text styles.
     */
    fun applyStyle() {
        binding.lvlHeader.text = egLocalized("level").uppercase()
        binding.scoreHeader.text = egLocalized("score").uppercase()
        binding.starsHeader.text = egLocalized("stars").uppercase()
        style.apply(EGTextStyle.White12Bold, binding.lvlHeader)
        style.apply(EGTextStyle.White14Reg, binding.lvlValue)
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White12Bold, binding.starsHeader)
        style.apply(EGTextStyle.White14Reg, binding.starsValue)
    }

    /**
     * Fills the tutorial texts and image from the game's documents and styles the labels.
     */
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("bt_tut_1")
        binding.tut2Label.text = egLocalized("bt_tut_2")
        binding.tutButton.text = egLocalized("play")
        binding.tut1Image.setImageFromDocs(this, game, "bt_tut_1", "png")
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
    }

    @Suppress("DEPRECATION")
    private fun layoutGame() {
        initPause()
        // attachToRoot is true, so the panel overlay is added to binding.root here.
        gamePanelView = EgGamePanelViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        gamePanelView?.root?.requestLayout()
        gamePanelView?.gamePanelView?.setImageFromDocs(this, game, "bt_getready", "png")
        gamePanelView?.root?.isHidden = true
        gamePanelView?.root?.bringToFront()

        // Parks the panel above the top edge by its own height. animatePanel and resetPlacards do
        // the same before sliding it in.
        gamePanelView?.gamePanelView?.y = -gamePanelView?.gamePanelView?.height!!.toFloat()
        deathPFX = dynManager.getDrawableFromDocs(this, game, "bt_fx_death", "png")
        starPFX = dynManager.getDrawableFromDocs(this, game, "bt_fx_star", "png")
        changerPFX = dynManager.getDrawableFromDocs(this, game, "bt_fx_changer", "png")
        pointsPFX = dynManager.getDrawableFromDocs(this, game, "bt_fx_points", "png")
        sparkPFX = dynManager.getDrawableFromDocs(this, game, "bt_fx_spark", "png")
        bubblePFX = dynManager.getDrawableFromDocs(this, game, "bt_fx_bubble", "png")

        // SOUND
        soundIsOn = EGPrefs.getBoolean("bt_sound",true)
        // Any earlier player is released before it is replaced, so its preloaded sounds are freed.
        sfx?.release()
        // The callback runs once preloading finishes. If a promo is open at that point, the end
        // view's promo view is hidden.
        sfx = EGAudio(Global.appContext, game.gameId).apply {
            preload(
                listOf("bt_woosh_in",
                    "bt_woosh_out",
                    "bt_best_score",
                    "bt_game_over",
                    "bt_challenge_begin",
                    "bt_challenge_end",
                    "sfx_reward",
                    "sfx_promo")) {
                    // Once the sounds are loaded, hide the promo view if a promo is open
                    if (isPromoOpen) endView!!.getPromoView().isHidden = true
                    else {
                        if (!binding.tutorialOuterView.isHidden) {
                            return@preload
                        }
                    }
                }
        }
        createSurfaceView()
    }

    private fun createSurfaceView() {
        resetSurfaceView()
    }

    /**
     * Creates the surface at full screen size and gives it this activity as pvc. The surface needs
     * a generated id because it is added to the layout in code. The surface's gradient is reset to
     * the default each time (three entries of #000002, then #0051AB) before the settings are
     * applied.
     */
    private fun resetSurfaceView() {
        gameView = EGBTSurfaceView(this, game, userGame).initSurface(
            Global.screenSize.width,
            Global.screenSize.height)
        gameView.pvc = this
        gameView.id = View.generateViewId()

        // GAME SETTINGS
        val gameDataString = dynManager.getSettingsFromDocs(game, this)
        // RESET THE GRADIENT COLORS TO DEFAULTS
        gameView.gradientColors = (
            intArrayOf(Color.parseColor("#000002"),
                Color.parseColor("#000002"),
                Color.parseColor("#000002"),
                Color.parseColor("#0051AB")))
        // APPLY THE GAME SETTINGS
        if (gameDataString != null) {
            // Throws JSONException if the stored settings text is not a JSON object.
            gameSettings = JSONObject(gameDataString)
            // BACKGROUND
            var json = gameSettings.opt("bgColors")
            // A bgColors value that is missing or not an array is treated as empty, and the
            // default gradient stays.
            val jsonArray: JSONArray? = if (json is JSONArray) json else null
            // The cast cannot fail, because both branches produce a JSONArray.
            json = (jsonArray ?: JSONArray()) as JSONArray
            // An empty array leaves both the default surface gradient and the outer view's
            // existing background in place.
            if (json.length() > 0) {
                val gradientColors1 = IntArray(json.length())
                gameView.gradientColors = gradientColors1
                for (i in 0 until json.length()) {
                    // Entries are hex colour text without the leading '#'. For example, "0051AB"
                    // becomes "#0051AB". Color.parseColor throws IllegalArgumentException on
                    // malformed text, and getString throws if an index holds no value.
                    val colorStr = String.format(Locale.US, "#%s", json.getString(i))
                    gradientColors1[i] = Color.parseColor(colorStr)
                }
                // The same colours, top to bottom, also become the outer view's background, so the
                // area around the surface matches it.
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors1)
                gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                binding.gameOuterView.background = gradientDrawable
            }
        }


        // The surface is added inside gameOuterView and then started.
        binding.gameOuterView.addView(gameView)
        gameView.resume()
    }

    /**
     * The callback is enabled and its body is empty, so the system back gesture has no effect
     * while this activity is started. Leaving goes through the quit buttons.
     */
    private fun handleBackPress() {
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back navigation is swallowed while this screen is shown
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Releases the surface's audio player, if the surface was created, and then this activity's
     * own player.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::gameView.isInitialized) gameView.sfx?.release()
        sfx?.release()
    }

    fun enableHudButtons(isEnabled: Boolean) {
        // Posts to the UI thread. runOnUiThread runs the block at once when it is already on that
        // thread.
        runOnUiThread { binding.pauseButton.isEnabled = isEnabled }
    }

    @Suppress("DEPRECATION")
    fun updateLevel() {
        binding.lvlValue.text =
            NumberFormat.getNumberInstance(Locale.US).format(gameLevel).uppercase()
    }

    @Suppress("DEPRECATION")
    fun updateScore() {
        // Same US grouping as the level, for example 25000 shows as "25,000". This also needs the
        // UI thread.
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    @Suppress("DEPRECATION")
    fun updateStarHud(count: Int, goal: Int) {
        // Shows progress as "count/goal", for example 3 and 10 give "3/10". initGame and
        // tappedEndPlayAgain reset it to "0/0".
        binding.starsValue.text = String.format(Locale.US, "%d/%d", count, goal)
    }

    fun hideBgView() {
        // Does nothing while the tutorial is showing. The tutorial's button hides the tutorial
        // first and then calls here, so the fade runs.
        runOnUiThread {
            if (binding.tutorialOuterView.isHidden) {
                // Waits 1 s, fades over 200 ms, hides the view and restores alpha to 1, so it is
                // opaque if it is ever shown again. Only then does the round start.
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

    /**
     * Starts a fresh round. It resets the counters and obstacles, clears the game-over flag, parks
     * the panels, and zeroes the score, level and star HUD. Then it either shows the "get ready"
     * panel, when today's challenge is already done, or first shows the daily challenge view. A
     * null dailyChallenge takes the challenge-view path.
     */
    fun initGame() {
        initChallengeCounters()
        if (::gameView.isInitialized) {
            gameView.clearObstacles()
        }
        Global.isGameOver = false
        resetPlacards()
        showBestScore = false
        gameScore = 0
        updateScore()
        gameLevel = 0
        updateLevel()
        updateStarHud(0, 0)
        if (userGame.dailyChallenge?.completed == true) {
            gamePanelView?.root?.isHidden = false
            gamePanelView?.gamePanelView?.setImageFromDocs(
                this, game, "bt_getready", "png")
            animatePanel(gamePanelView!!.gamePanelView)
        } else {
            // The challenge view covers the root with MATCH_PARENT (-1) in both directions.
            // Pausing stays off until animatePanel finishes after tappedDailyContinue.
            challengeView = EGChallengeView(this@EGBallTapView)
            challengeView?.userGame = userGame
            challengeView?.game = game
            binding.root.addView((challengeView),
                ViewGroup.LayoutParams(-1, -1))
            challengeView?.bringToFront()
            challengeView?.requestLayout()
            challengeView?.setupDaily()
            isPausable = false
        }
    }

    /**
     * Each play* method follows the same pattern. It adds a root-sized KonfettiView, bursts the
     * method's drawable from the given point (here up to 20 particles within 100 ms, fanned over
     * 180 degrees), fades the view out over 150 ms after a 1 s delay, and then removes it.
     */
    fun playPassDeathRay(position: PointF) {
        runOnUiThread {
            val pfx = KonfettiView(this)
            pfx.layoutParams = ConstraintLayout.LayoutParams(binding.root.width, binding.root.height)
            val shape = Shape.DrawableShape(deathPFX!!, true)
            val party = Party(
                speed = 5f,
                maxSpeed = 20f,
                damping = 0.9f,
                spread = 180,
                colors = listOf(0xFFFFFF),
                size = listOf(Size(6),Size(8),Size(10)),
                shapes = listOf(shape),
                fadeOutEnabled = true,
                position = Position.Absolute(position.x, position.y),
                delay = 0,
                rotation = Rotation.disabled(),
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(20)
            )
            binding.root.addView(pfx)
            pfx.start(party)
            pfx.animate()
                .alpha(0f)
                .setDuration(150)
                .setStartDelay(1000)
                .withEndAction {
                    pfx.stopGracefully()
                    binding.root.removeView(pfx)
                }
        }
    }

    /**
     * Besides the star burst, this starts animateContinueIn, which counts a completed level and
     * shows the goal panel. When that panel leaves, the next level is started.
     */
    fun playFinish(position: PointF) {
        runOnUiThread {
            animateContinueIn()
            val pfx = KonfettiView(this)
            pfx.layoutParams = ConstraintLayout.LayoutParams(binding.root.width, binding.root.height)
            val shape = Shape.DrawableShape(starPFX!!, true)
            val party = Party(
                speed = 5f,
                maxSpeed = 20f,
                damping = 0.9f,
                spread = 360,
                colors = listOf(0xFFFB00, 0x000000, 0xFFFFFF, 0x00FDFF, 0x00F900, 0xFFFFFF, 0x000000),
                size = listOf(Size(6),Size(8),Size(10)),
                shapes = listOf(shape),
                fadeOutEnabled = true,
                position = Position.Absolute(position.x, position.y),
                delay = 0,
                rotation = Rotation.disabled(),
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(10)
            )
            binding.root.addView(pfx)
            pfx.start(party)
            pfx.animate()
                .alpha(0f)
                .setDuration(150)
                .setStartDelay(1000)
                .withEndAction {
                    pfx.stopGracefully()
                    binding.root.removeView(pfx)
                }
        }
    }

    /**
     * This is the only effect whose end action moves the game on. About 1.15 s after the burst,
     * animateEndGameIn begins the game-over sequence.
     */
    fun playDeath(position: PointF) {
        runOnUiThread {
            val pfx = KonfettiView(this)
            pfx.layoutParams = ConstraintLayout.LayoutParams(binding.root.width, binding.root.height)
            val shape = Shape.DrawableShape(deathPFX!!, true)
            val party = Party(
                speed = 5f,
                maxSpeed = 20f,
                damping = 0.9f,
                spread = 360,
                colors = listOf(0xFFFFFF, 0xFF2600, 0xFF9300, 0x941100),
                size = listOf(Size(6),Size(8),Size(10)),
                shapes = listOf(shape),
                fadeOutEnabled = true,
                position = Position.Absolute(position.x, position.y),
                delay = 0,
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(10)
            )
            binding.root.addView(pfx)
            pfx.start(party)
            pfx.animate()
                .alpha(0f)
                .setDuration(150)
                .setStartDelay(1000)
                .withEndAction {
                    pfx.stopGracefully()
                    binding.root.removeView(pfx)
                    animateEndGameIn()
                }
        }
    }

    /**
     * Uses the single colour passed in for all particles, so the burst matches the colour the ball
     * changed to.
     */
    fun playChanger(position: PointF, color: Int) {
        runOnUiThread {
            val pfx = KonfettiView(this)
            pfx.layoutParams = ConstraintLayout.LayoutParams(binding.root.width, binding.root.height)
            val shape = Shape.DrawableShape(changerPFX!!, true)
            val party = Party(
                speed = 5f,
                maxSpeed = 20f,
                damping = 0.9f,
                spread = 360,
                colors = listOf(color),
                size = listOf(Size(6),Size(8),Size(10)),
                shapes = listOf(shape),
                fadeOutEnabled = true,
                position = Position.Absolute(position.x, position.y),
                delay = 0,
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(10)
            )
            binding.root.addView(pfx)
            pfx.start(party)
            pfx.animate()
                .alpha(0f)
                .setDuration(150)
                .setStartDelay(1000)
                .withEndAction {
                    pfx.stopGracefully()
                    binding.root.removeView(pfx)
                }
        }
    }

    /**
     * Same burst as playStar but with the points drawable and without disabled rotation. Particle
     * sizes are 12, 15 and 20.
     */
    fun playPickup(position: PointF) {
        runOnUiThread {
            val pfx = KonfettiView(this)
            pfx.layoutParams = ConstraintLayout.LayoutParams(binding.root.width, binding.root.height)
            val shape = Shape.DrawableShape(pointsPFX!!, true)
            val party = Party(
                speed = 5f,
                maxSpeed = 20f,
                damping = 0.9f,
                spread = 360,
                colors = listOf(0xFFFB00, 0x000000, 0xFFFFFF, 0x00FDFF, 0x00F900, 0xFFFFFF, 0x000000),
                size = listOf(Size(12),Size(15),Size(20)),
                shapes = listOf(shape),
                fadeOutEnabled = true,
                position = Position.Absolute(position.x, position.y),
                delay = 0,
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(10)
            )
            binding.root.addView(pfx)
            pfx.start(party)
            pfx.animate()
                .alpha(0f)
                .setDuration(150)
                .setStartDelay(1000)
                .withEndAction {
                    pfx.stopGracefully()
                    binding.root.removeView(pfx)
                }
        }
    }

    /**
     * Same drawable and colours as playFinish, but with larger particles (12, 15, 20) and no
     * continue panel.
     */
    fun playStar(position: PointF) {
        runOnUiThread {
            val pfx = KonfettiView(this)
            pfx.layoutParams = ConstraintLayout.LayoutParams(binding.root.width, binding.root.height)
            val shape = Shape.DrawableShape(starPFX!!, true)
            val party = Party(
                speed = 5f,
                maxSpeed = 20f,
                damping = 0.9f,
                spread = 360,
                colors = listOf(0xFFFB00, 0x000000, 0xFFFFFF, 0x00FDFF, 0x00F900, 0xFFFFFF, 0x000000),
                size = listOf(Size(12),Size(15),Size(20)),
                shapes = listOf(shape),
                fadeOutEnabled = true,
                position = Position.Absolute(position.x, position.y),
                delay = 0,
                rotation = Rotation.disabled(),
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(10)
            )
            binding.root.addView(pfx)
            pfx.start(party)
            pfx.animate()
                .alpha(0f)
                .setDuration(150)
                .setStartDelay(1000)
                .withEndAction {
                    pfx.stopGracefully()
                    binding.root.removeView(pfx)
                }
        }
    }

    /**
     * Bubble burst, with large particles and its own colour mix.
     */
    fun playBubble(position: PointF) {
        runOnUiThread {
            val pfx = KonfettiView(this)
            pfx.layoutParams = ConstraintLayout.LayoutParams(binding.root.width, binding.root.height)
            val shape = Shape.DrawableShape(bubblePFX!!, true)
            val party = Party(
                speed = 5f,
                maxSpeed = 20f,
                damping = 0.9f,
                spread = 360,
                colors = listOf(0xFFFFFF, 0xFF2600, 0xFFFFFF, 0x9437FF, 0xFF9300, 0xFFFB00, 0x4F8F00, 0xFFFFFF),
                size = listOf(Size(12),Size(15),Size(20)),
                shapes = listOf(shape),
                fadeOutEnabled = true,
                position = Position.Absolute(position.x, position.y),
                delay = 0,
                rotation = Rotation.disabled(),
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(10)
            )
            binding.root.addView(pfx)
            pfx.start(party)
            pfx.animate()
                .alpha(0f)
                .setDuration(150)
                .setStartDelay(1000)
                .withEndAction {
                    pfx.stopGracefully()
                    binding.root.removeView(pfx)
                }
        }
    }

    private fun animateContinueIn() {
        enableHudButtons(false)
        // Counts the completed level for a complete_level daily goal.
        dailyCounters["complete_level"] = (dailyCounters["complete_level"] ?: 0) + 1
        gamePanelView?.gamePanelView?.setImageFromDocs(
            this, game, "bt_goal", "png")
        gamePanelView?.root?.isHidden = false
        animatePanel(gamePanelView!!.gamePanelView)
    }

    /**
     * Timeline: the panel starts above the top edge. After 500 ms the woosh plays and the panel
     * drops over 200 ms to 20 dp below centre, rises over 100 ms to 10 dp above centre, and
     * settles at centre over 100 ms. For example, with a 1600 px area and a 400 px panel, the
     * centre y is 800 − 200 = 600. After settling, the exit woosh plays at 1000 ms and the panel
     * leaves over 200 ms after a 1100 ms delay.
     */
    private fun animatePanel(view: View) {
        enableHudButtons(false)
        view.y = -view.height.toFloat()
        view.isHidden = false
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
                                Handler(Looper.getMainLooper()).postDelayed({ playWooshOut() }, 1000)
                                view.animate().alpha(0f).y(-view.height.toFloat()).setDuration(200)
                                    .setStartDelay(1100).withEndAction {
                                        // In this class, this end action is the only place a level
                                        // is started (gameView.initLevel). It also re-enables the
                                        // HUD and pausing.
                                        enableHudButtons(true)
                                        gamePanelView?.root?.isHidden = true
                                        gameView.initLevel()
                                        isPausable = true
                                    }
                            }
                    }
            }
    }

    /**
     * Parks the panel above the top edge and makes it visible while its overlay root stays hidden.
     * It also places the hidden best-score badge with its right edge 16 px inside the panel's
     * width. The badge's y is rootHeight/2 − (panelHeight/2 + badgeHeight/2), so a 1000 px root, a
     * 400 px panel and a 100 px badge give 500 − 250 = 250.
     */
    private fun resetPlacards() {
        gamePanelView?.gamePanelView?.y = -gamePanelView?.gamePanelView?.height!!.toFloat()
        gamePanelView?.gamePanelView?.isHidden = false
        gamePanelView?.bestScoreView?.right = (gamePanelView!!.gamePanelView.width - 16.0).toInt()
        gamePanelView?.bestScoreView?.y =
            gamePanelView!!.root.height * 0.5f - (gamePanelView!!.gamePanelView.height * 0.5 + gamePanelView!!.bestScoreView.height * 0.5f).toFloat()
        gamePanelView?.bestScoreView?.isHidden = true
    }

    private fun playWooshIn() {
        // Plays only when soundIsOn is true, as do the other sfx calls in this class.
        sfx?.play("bt_woosh_in", soundIsOn)
    }

    private fun playWooshOut() {
        sfx?.play("bt_woosh_out", soundIsOn)
    }

    private fun setButtonClickListeners() {
        binding.pauseButton.setOnClickListener { tappedPause() }

        // Stores false so the tutorial is not shown on the next launch. It hides the tutorial
        // before calling hideBgView, because hideBgView only proceeds when the tutorial is hidden.
        binding.tutButton.setOnClickListener {
            EGPrefs.setBoolean("bt_show_tutorial", false)
            binding.tutorialOuterView.isHidden = true
            hideBgView()
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //  LEVEL SUMMARY
    // ----------------------------------------------------------------------------------------------------

    @Suppress("DEPRECATION")
    fun animateEndGameIn() {
        // Runs first because showBestScore decides both which sound plays here and which branch
        // runs after the panel settles.
        setBestScore()
        gamePanelView?.root?.isHidden = false
        gamePanelView?.root?.bringToFront()
        val viewToAnimate = gamePanelView!!.gamePanelView
        viewToAnimate.setImageFromDocs(this, game, "bt_gameover", "png")
        viewToAnimate.bringToFront()
        viewToAnimate.setBottom(0f)
        viewToAnimate.isHidden = false
        viewToAnimate.alpha = 1f
        playWooshIn()
        if (!showBestScore) sfx?.play("bt_game_over", soundIsOn)
        // The panel drops over 300 ms to 20 dp below the root's centre, rises over 200 ms to 10 dp
        // above it, and settles at centre over 100 ms.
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
                                // On a new best score, the best-score sound and badge animation
                                // run and saving waits 1500 ms. Otherwise saving waits 1000 ms.
                                var delay: Long = 1500
                                if (showBestScore) {
                                    sfx?.play("bt_best_score", soundIsOn)
                                    animateBestScore(binding.root,
                                        gamePanelView?.bestScoreView!!,
                                        this)
                                } else delay = 1000
                                Handler(Looper.getMainLooper()).postDelayed({ saveStats() }, delay)
                            }
                    }
            }
    }

    @Suppress("DEPRECATION")
    private fun animateEndGameOut(playAgain: Boolean) {
        val viewToAnimate = gamePanelView?.gamePanelView!!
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
                        viewToAnimate.setBottom(0f)
                        viewToAnimate.alpha = 1f
                        if (playAgain) {
                            initGame()
                        } else {
                            gameView.stopPlaneLoop()
                            gameView.pause()
                            quitGame(game, "end_view")
                        }
                    }
            }
    }

    /**
     * Only a strictly higher score counts, and missing stats count as 0. For example, against a
     * best of 120, a score of 120 does not set the flag and 121 does. The flag is cleared only by
     * initGame.
     */
    private fun setBestScore() {
        val newScore = gameScore
        val bestScore = userGame.stats?.get("best_score") ?: 0
        if (newScore > bestScore) showBestScore = true
    }

    // ---------------------------------------------------------------------------------------------------
    // CHALLENGE/ACHIEVEMENT STUFF
    // ---------------------------------------------------------------------------------------------------
    private fun initChallengeCounters() {
        // startGame runs first, and then both tally maps are replaced with fresh zeroed maps for
        // the new round.
        startGame(game)
        dailyCounters =
            mutableMapOf("complete_level" to 0,
                "collect_logos" to 0,
                "score_threshold" to 0,
                "pass_circles" to 0,
                "pass_obstacles" to 0,
                "pass_crosses" to 0,
                "pass_squares" to 0)
        achievementCounters = mutableMapOf("collect_logos" to 0,
            "pass_obstacles" to 0,
            "get_spikes" to 0,
            "get_cannons" to 0,
            "get_lasers" to 0)
    }

    /**
     * Returns true only while the challenge is not yet marked completed and its tally has reached
     * the goal. For example, with statKey pass_circles, a goal of 10 and a count of 12, it returns
     * true. Once completed, it returns false, so the completion is not reported twice.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = userGame.dailyChallenge
        if (!dailyChallenge.completed) {
            val counter = dailyCounters[dailyChallenge.statKey] ?: 0
            return counter >= dailyChallenge.goal
        }
        return false
    }

    /**
     * Builds the save payload: userId, gameId, completedDaily, a stats object with this round's
     * score as best_score and the level as highest_level, and the achievement tallies. saveStats
     * must fill the tallies before this runs.
     */
    fun getStatsData(): JSONObject {
        val myDict: MutableMap<String, Any> = LinkedHashMap()
        myDict.put("userId", Global.egUser.userId)
        myDict.put("gameId", game.gameId)
        val completedDaily = didCompleteDailyChallenge()
        val stats = JSONObject()
        stats.put("best_score", gameScore)
        stats.put("highest_level", gameLevel)
        myDict.put("completedDaily", completedDaily)
        myDict.put("stats", stats)
        myDict.put("achievements", JSONObject(achievementCounters as Map<*, *>))
        return JSONObject(myDict as Map<*, *>)
    }

    private fun saveStats() {
        // The final score is copied in before getStatsData, so a score_threshold goal is judged on
        // the round's final score.
        dailyCounters["score_threshold"] = gameScore
        // Each achievement total is its current value plus the round's count. Because initGame
        // resets the map, this equals the round's count. For example, 3 spikes passed gives
        // get_spikes 3.
        achievementCounters["collect_logos"] =
            (achievementCounters["collect_logos"] ?: 0) + (dailyCounters["collect_logos"] ?: 0)
        achievementCounters["pass_obstacles"] =
            (achievementCounters["pass_obstacles"] ?: 0) + (dailyCounters["pass_obstacles"]
                ?: 0)
        achievementCounters["get_spikes"] =
            (achievementCounters["get_spikes"] ?: 0) + (ctrSpikesPassed)
        achievementCounters["get_cannons"] =
            (achievementCounters["get_cannons"] ?: 0) + (ctrCannonsPassed)
        achievementCounters["get_lasers"] =
            (achievementCounters["get_lasers"] ?: 0) + (ctrLasersPassed)
        val statsData = getStatsData()
        // Hands the payload to the save-stats view. That view later calls back through
        // removeStatsView or openChallenges.
        showStats(this, statsData, binding.root, soundIsOn, game)
    }

    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        // Waits 1 s, then removes the stats view and opens the end view.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this, binding.root, false, game)
        }, 1000)
    }

    fun refreshSoundSetting() {
        // Reloads the sound preference, which may have been toggled in the pause list.
        soundIsOn = EGPrefs.getBoolean("bt_sound", true)
    }

    private fun initPause() {
        // attachToRoot is true. The overlay starts gone and tappedPause reveals it.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)

        pauseScreen?.root?.isGone = true
        pauseScreen?.newGame?.isHidden = false
        val constraintLayout = pauseScreen!!.root
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        val margin = EGGameUtils().getResourceHeight(
            resources,
            "status_bar_height") + 24
        // 3 is the value of ConstraintSet.TOP. The header's top margin is the status-bar height
        // plus 24, for example 24 + 24 = 48, converted with Global.getDP.
        constraintSet.setMargin(pauseScreen!!.pausedHeader.id, 3, Global.getDP(margin))
        val margin2 = EGGameUtils().getResourceHeight(
            resources,
            "navigation_bar_height") + 12
        // The quit button's bottom margin clears the navigation bar by adding 12 to its height
        // before conversion.
        constraintSet.setMargin(pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM, Global.getDP(margin2))
        constraintSet.applyTo(constraintLayout)
        pauseScreen?.root?.setBackgroundColor(Color.WHITE)
        refreshPause()

        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        // A single rounded-rectangle drawable, with a 24 dp corner radius, becomes the background
        // of both buttons.
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setCornerRadius(24 * resources.displayMetrics.density)


        drawable.setColor(EGColor.HeaderBg.value)
        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase()
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase()
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase()
        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable

        // Closing reloads the sound setting, hides the overlay, resumes the surface and allows
        // pausing again.
        pauseScreen?.butClosePause?.setOnClickListener {
            refreshSoundSetting()
            pauseScreen?.root?.isGone = true
            gameView.resume()
            isPausable = true
        }

        pauseScreen?.newGame?.setOnClickListener {
            // The button is disabled at once so repeated taps cannot start two rounds. tappedPause
            // enables it again.
            pauseScreen?.newGame?.isEnabled = false
            pauseScreen?.root?.isGone = true
            initGame()
            gameView.resume()
        }

        // The quit is tagged "pause", as opposed to "end_view" from the end-game path.
        pauseScreen?.quitGame?.setOnClickListener { quitGame(game, "pause") }
    }

    /**
     * Rebuilds the switch list from the current preferences each time the game pauses. The first
     * entry has empty text, key and tag. It is followed by sound, streak perk and tutorial rows,
     * each defaulting to on when unset. A new adapter and layout manager are set on every call.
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
        dictKey = "bt_sound"
        dict["pauseText"] = egLocalized("sound")
        dict["pauseSwitch"] = EGPrefs.getBoolean(dictKey, true)
        dict["pausePrefKey"] = dictKey
        dict["pauseActionTag"] = "SOUND"
        var obj = JSONObject(dict as Map<*, *>)
        pauseData.put(obj)
        dict = HashMap()
        dictKey = "bt_streak_perk"
        dict["pauseText"] = egLocalized("streak_perk")
        dict["pauseSwitch"] = EGPrefs.getBoolean(dictKey, true)
        dict["pausePrefKey"] = dictKey
        dict["pauseActionTag"] = "PERKS"
        obj = JSONObject(dict as Map<*, *>)
        pauseData.put(obj)
        dict = HashMap()
        dictKey = "bt_show_tutorial"
        dict["pauseText"] = egLocalized("show_tutorial")
        dict["pauseSwitch"] = EGPrefs.getBoolean(dictKey, true)
        dict["pausePrefKey"] = dictKey
        dict["pauseActionTag"] = "TUTORIAL"
        obj = JSONObject(dict as Map<*, *>)
        pauseData.put(obj)
        pauseScreen?.pauseSwitches?.adapter = EGPauseAdapter(pauseData, userGame)
        pauseScreen?.pauseSwitches?.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Ignored once the game is over. isPausable is cleared first, so a later onPause does not open
     * the overlay again.
     */
    private fun tappedPause() {
        if (!Global.isGameOver) {
            isPausable = false
            pauseScreen?.root?.isHidden = false
            pauseScreen?.newGame?.isEnabled = true
            refreshPause()
            gameView.stopPlaneLoop()
            gameView.pause()
        }
    }


    // ----------------------------------------------------------------------------------------------------
    //   **** EXTERNAL CALLS ****
    // ----------------------------------------------------------------------------------------------------

    companion object {
        /**
         * Starts this screen with a new-task flag, which is required when context is not an
         * activity. In MOVE_TO_BACK mode the flag is combined with CLEAR_TOP. Otherwise it is
         * combined with CLEAR_TASK, which clears the task. Zero enter and exit animations turn off
         * the transition.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGBallTapView::class.java).apply {
                addFlags(
                    when (EGManager.shared.exitMode) {
                        ExitMode.MOVE_TO_BACK -> Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        else -> Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                )
            }
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }
    // Display of a Daily Challenge when first starting the game
    override fun tappedDailyContinue() {
        // Runs when the challenge intro is dismissed. It shows the "get ready" panel, whose end
        // action starts the first level, and drops the challenge view.
        gamePanelView?.root?.isHidden = false
        gamePanelView?.gamePanelView?.setImageFromDocs(
            this, game, "bt_getready", "png")
        animatePanel(gamePanelView!!.gamePanelView)
        binding.root.removeView(challengeView)
        challengeView = null
    }

    override fun removeChallengeView() {
        // Fades the challenge view over 200 ms, then removes it and opens the end view. It throws
        // if no challenge view is attached.
        challengeView!!.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.root.removeView(challengeView)
                challengeView = null
                initEndView(this, binding.root, false, game)
            }
    }

    override fun playChallengeBegin() {
        // Sound for the challenge view's opening.
        sfx?.play("bt_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("bt_challenge_end", soundIsOn)
    }

    // Stats View Interface
    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        // Passes the root on, so removeSaveStatsView removes it after its 1 s delay.
        removeSaveStatsView(ssv.root)
    }

    override fun openChallenges(
        updatedUserGame: EGUserGame,
        ssv: EgSaveStatsViewBinding,
        soundIsOn: Boolean,
    ) {

        // Adopts the user game returned by the save, starts a fresh reward, and copies the new XP
        // onto the user.
        userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = userGame.xp
        val gameName = userGame.gameTitle ?: ""
        var justCompletedDaily = false
        // justCompletedDaily is true only on the change from not completed at launch to completed
        // now. Setting dailyCompleted keeps later rounds in this launch from reporting it again.
        if (!dailyCompleted && userGame.dailyChallenge?.completed == true) {
            justCompletedDaily = true
            dailyCompleted = true
        }
        val isInstantWin = game.contest?.isInstantWin == true
        // When onEndGame is null, this whole block is skipped.
        EGManager.shared.onEndGame?.let { fn ->
            fn(gameName, justCompletedDaily, isInstantWin) { message, image, rewardUrl, didReceiveReward ->
                Global.reward.message = message
                Global.reward.image = image
                Global.reward.rewardUrl = rewardUrl
                Global.reward.completedDaily = justCompletedDaily
                Global.reward.didReceiveReward = didReceiveReward
                Global.reward.isInstantWin = isInstantWin
                // The instant-win result is tracked only for instant-win contests.
                if(isInstantWin) trackInstantWinResult(game, didReceiveReward)
                binding.root.removeView(ssv.root)
                // isNotEmpty() != false is true for a null list as well as a non-empty one. So a
                // null list, or a daily just completed, shows the reward view, while an empty list
                // with no new daily opens the end view.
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
                    initEndView(this, binding.root, false, game)
                }
            }
        }

    }

    override fun handleError(errorMsg: SplashMessage) {
        // Shows the given error on the splash screen.
        openSplash(errorMsg)
    }

    // End View Interface
    override fun endViewRemoved(playAgain: Boolean) {
        // Play again leads to initGame. Otherwise the game quits after the panel leaves.
        animateEndGameOut(playAgain)
    }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        // Records when the promo unit appeared (ms since the epoch), which unit it is, and clears
        // the interaction flag for it.
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        // Clears the star HUD and re-enables the HUD buttons before the end view is removed, with
        // true as the play-again flag.
        updateStarHud(0, 0)
        enableHudButtons(true)
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(game)
    }

    override fun tappedEndQuitGame() {
        // false is the quit choice.
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(game)
    }

    override fun tappedEndContinue() {
        // THIS DOES NOTHING
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        // Passes the tapped unit, which may be null, on to handlePromoURL.
        handlePromoURL(unit)
    }

    override fun tappedContestPromo(didWin: Boolean) {
        // Marks a promo as open. The sound-preload callback in layoutGame checks this flag.
        isPromoOpen = true
        handleTappedContest(game, didWin, this)
    }

    override fun playRewardSound() {
        // Reward sound for the end view.
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }

}
