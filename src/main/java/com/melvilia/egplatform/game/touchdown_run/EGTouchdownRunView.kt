/*
 * Runs one touchdown-run game screen. It inflates the layout and grows the HUD and end bar by the
 * system-bar insets. After that first layout it builds the GL game surface, the pause screen and
 * pools of reusable particle images. From then on, the surface's `appState` drives play: tutorial,
 * then daily challenge, then `hideBgView` switches it to FirstPlay. The public callbacks draw
 * points, dirt, touchdown and tackle effects at surface coordinates shifted by the surface's x/y.
 * A tackle leads through `saveStats` and `showStats` to the save-stats view callbacks, then to a
 * challenge or end view, and finally to `animateEndGameOut`, which restarts or quits. `gameView`
 * and `pauseScreen` exist only after `layoutGame` has run, which is why the lifecycle methods
 * check `gameView` before touching it.
 */
package com.melvilia.egplatform.game.touchdown_run

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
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
import com.melvilia.egplatform.databinding.EgTouchdownRunViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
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
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the game's activity and as the listener for the challenge, save-stats and end views it
 * places over the game.
 */
class EGTouchdownRunView: EGGameBaseView(),EGGameConfigurable,EGCVInterface,EGSSVInterface,EGEVInterface {

    lateinit var binding : EgTouchdownRunViewBinding
    lateinit var gameView: EGTRGLSurfaceView
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Makes the inset listener run its body once. Without it, every later inset dispatch would
     * grow the HUD again from its first extended size and build a second game surface.
     */
    private var didLayout = false
    /**
     * Holds progress toward the daily challenge, keyed by stat key. `didCompleteDailyChallenge`
     * reads the entry for the challenge's `statKey`. In this file only `score_threshold` is
     * written, in `saveStats`.
     */
    var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        "tds_single_game" to 0,
        "score_before_marker" to 0,
        "markers_in_a_row" to 0,
        "score_after_1_td" to 0,
        "score_threshold" to 0
    )
    /**
     * Goes as-is into the `achievements` object of `getStatsData`. `saveStats` bumps the
     * `finish_games_*` entries at the end of each game.
     */
    var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        "get_touchdowns" to 0,
        "collect_markers" to 0,
        "finish_games_1_td" to 0,
        "finish_games_2_td" to 0,
        "finish_games_3_td" to 0
    )
    /**
     * The three lists are pools built once in `layoutGame`. Their views are added to `gameWindow`
     * for each effect and taken off again when it ends, instead of being created per effect.
     */
    private val dirtList = mutableListOf<ImageView>()
    private val markerList = mutableListOf<ImageView>()
    private val cameraList = mutableListOf<ImageView>()
    /**
     * Holds one animation spec per marker particle. Its length sets how many marker views
     * `initMarkerPFX` creates, and `playMarkerPFX` indexes both lists in step.
     */
    private var markerAnim = JSONArray()

    companion object {
        // Starts the screen as a new task. In MOVE_TO_BACK mode it uses CLEAR_TOP, so only the
        // activities above an existing instance are cleared. Otherwise CLEAR_TASK empties the
        // whole task first.
        fun launch(context: Context) {
            val intent = Intent(context, EGTouchdownRunView::class.java).apply {
                // Clear the stack when not planning on moving to back, and just launch normally when they intend to operate in a moveToBack exit mode
                flags = if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP else Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            // Disable activity animation on launch
            val activityOptions = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)

            // The 0, 0 animation resources passed above make the screen appear with no transition.
            context.startActivity(intent, activityOptions.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the game, user game and flags from the shared launch context rather than from the
        // intent or the saved state.
        configureGame(GameLaunchContext.game,GameLaunchContext.userGame,GameLaunchContext.isNewGame,GameLaunchContext.dailyCompleted)
    }

    /**
     * Order matters here. The binding must exist before listeners and styles are set. The game
     * surface is not built yet, because that waits for the first window insets in `setupWindow`.
     */
    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        binding = EgTouchdownRunViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        // The tutorial overlay can appear before the surface exists. `createSurfaceView` reads the
        // same preference again to choose the starting state.
        val showTutorial = EGPrefs.getBoolean("td_show_tutorial",true)
        if (showTutorial) binding.tutorialOuterView.setHidden(false)
    }

    override fun onPause() {
        super.onPause()
        // Returns early because onPause can arrive before the first layout has created `gameView`.
        if (!this::gameView.isInitialized) return
        gameView.onPause()
        // Opening the pause screen here means the user comes back to the pause menu rather than
        // straight into running play.
        if (isPausable) tappedPause()
    }

    override fun onResume() {
        super.onResume()
        if (this::gameView.isInitialized) {
            // While the pause screen is visible, the GL view stays paused. Only the close button
            // on that screen resumes it.
            if (!pauseScreen!!.root.isHidden && !pauseScreen!!.root.isGone) return
            gameView.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the preloaded sounds along with the activity.
        sfx?.release()
    }

    private fun handleBackPress() {
        // Back never leaves the screen. It only tries to pause, so quitting goes through the pause
        // or end view.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tappedPause()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun setupWindow() {
        // Draws edge to edge, so the bars added below have to make room for the status and
        // navigation bars themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Store the original height values
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        val originalHeightEndGame = binding.endGameView.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                // For example, a 56 px top HUD with a 63 px status bar becomes 119 px tall.
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                // Extend the heights by the system bar insets
                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + statusBarHeight
                }
                binding.endGameView.layoutParams = binding.endGameView.layoutParams.apply {
                    height = originalHeightEndGame + navBarHeight
                }

                // Waits for a layout pass with the new heights before `layoutGame` reads the root
                // and screen sizes.
                binding.root.doOnLayout {
                    layoutGame()
                }
            }
            // Hands the insets back unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * Fills in the tutorial's three text-and-image steps and the play button.
     */
    private fun initTutorial() {
        binding.tut1Label.text = "td_tut_1".egLocalized
        binding.tut2Label.text = "td_tut_2".egLocalized
        binding.tut3Label.text = "td_tut_3".egLocalized
        binding.tutButton.text = "play".egLocalized
        binding.tut1Image.setImageFromDocs(this,GameLaunchContext.game,"td_defense_0", "png")
        binding.tut2Image.setImageFromDocs(this,GameLaunchContext.game,"td_defense_1", "png")
        binding.tut3Image.setImageFromDocs(this,GameLaunchContext.game,"td_pickup_0", "png")
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
    }

    private fun applyStyle() {
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White12Bold, binding.tdHeader)
        style.apply(EGTextStyle.White14Reg, binding.tdValue)
        style.apply(EGTextStyle.White12Bold, binding.markerHeader)
        style.apply(EGTextStyle.White14Reg, binding.markerValue)

        // Uppercasing with Locale.ROOT keeps the result the same whatever the device language is.
        binding.scoreHeader.text = "score".egLocalized.uppercase(Locale.ROOT)
        binding.tdHeader.text = "td_s".egLocalized.uppercase(Locale.ROOT)
        binding.markerHeader.text = "markers".egLocalized.uppercase(Locale.ROOT)

        binding.endGameView.setBackgroundColor(EGColor.Bg.value)
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // Converts a 24 dp corner radius to pixels. On a density-3 screen it is 72 px.
        shape.cornerRadius = 24 * resources.displayMetrics.density
        shape.setColor(EGColor.HeaderBg.value)
        binding.continueButton.background = shape
    }

    /**
     * Runs once, after insets are applied. It sets up the tablet frame, the images, the particle
     * pools and the audio, then builds the surface and the pause screen.
     */
    private fun layoutGame() {

        if (Global.isTablet()) {
            binding.bgContainer.setImageFromDocs(this,GameLaunchContext.game,"td_frame","jpg")
            binding.bgContainer.setHidden(false)
            binding.bgContainer.layoutParams = binding.bgContainer.layoutParams.apply {
                width = Global.screenSize.width
                // Gives the frame a fixed height-to-width ratio. A 1200 px wide screen gives 1200
                // × 1.4390244 ≈ 1726 px.
                height = (width * 1.4390244F).toInt()
            }
        }

        binding.endGameView.setHidden(true)
        binding.markerImage.setImageFromDocs(this,GameLaunchContext.game,"td_pickup_0","png")
        binding.touchdownImage.setImageFromDocs(this,GameLaunchContext.game,"td_touchdown","png")
        binding.tackledImage.setImageFromDocs(this,GameLaunchContext.game,"td_tackled","png")
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game,"td_defense_0", "png")
        binding.tut2Image.setImageFromDocs(this, GameLaunchContext.game,"td_defense_1", "png")
        binding.tut3Image.setImageFromDocs(this,GameLaunchContext.game,"td_pickup_0", "png")

        initDirtPFX()
        initMarkerPFX()
        initCameraPFX()

        // Caches the sound preference. The `sfx_*` and best-score sounds use this cached value
        // until `refreshSoundSetting` reads it again.
        soundIsOn = EGPrefs.getBoolean("td_sound", true)
        // Releases any earlier player before a new one is created.
        sfx?.release()
        sfx = EGAudio(Global.appContext,GameLaunchContext.game.gameId)
        sfx?.preload(listOf(
            "td_challenge_begin",
            "td_challenge_end",
            "td_best_score",
            "sfx_reward",
            "sfx_promo")
        ) {
            // Runs when preloading finishes. If a contest promo was opened, it hides the end
            // view's promo view.
            if (isPromoOpen) endView!!.getPromoView().setHidden(true)
            else if (!binding.tutorialOuterView.isHidden) {
            }
        }

        // Comes last, because the surface and pause screen rely on the pools and audio set up
        // above.
        createSurfaceView()
    }

    /**
     * Takes the screen from the intro or challenge into play. The best-score badge is parked
     * hidden at the right edge. The background then fades after a 250 ms delay over 200 ms, and
     * only when the fade ends does the surface's state become FirstPlay.
     */
    private fun hideBgView() {
        runOnUiThread {
            // Sets the right edge to the root width minus 16 px. The vertical placement waits for
            // a post, because the badge height is only known after layout.
            binding.bestScoreView.right = (binding.root.width - 16.0).toInt()
            binding.bestScoreView.post {
                binding.bestScoreView.y =
                    (binding.root.height * 0.5F) - ((binding.tackledImage.height * 0.5) + (binding.bestScoreView.height * 0.5F)).toFloat()
            }
            binding.bestScoreView.setHidden(true)
            binding.bgView.animate().alpha(0.0f).setStartDelay(250).setDuration(200)
                .withEndAction {
                    binding.bgView.setHidden(true)
                    // Restores full alpha after hiding, so the next time the background is shown
                    // it is not invisible.
                    binding.bgView.alpha = 1.0f
                    gameView.appState = EGTouchdownRun.State.FirstPlay
                }
        }
    }
    /**
     * Builds the GL surface and centres it. On tablets it is half the screen width at a 2:3
     * width-to-height ratio. On phones it fills the screen. Example: a 1600 × 2560 tablet gives an
     * 800 × 1200 surface at x = 400, y = 680.
     */
    private fun resetSurfaceView() {

        val gvWidth = if (Global.isTablet()) Global.screenSize.width * 0.5F else Global.screenSize.width.toFloat()
        val gvHeight = if (Global.isTablet()) gvWidth * 1.5F else Global.screenSize.height.toFloat()
        gameView = EGTRGLSurfaceView(this,GameLaunchContext.game,GameLaunchContext.userGame).initSurface(gvWidth.toInt(),gvHeight.toInt())
        // Keeps the GL context, and so its loaded textures, across pause and resume.
        gameView.setPreserveEGLContextOnPause(true)
        // Gives the surface a reference back to this activity.
        gameView.pvc = this
        gameView.id = View.generateViewId()
        binding.gameOuterView.addView(gameView)
        gameView.layoutParams = ViewGroup.LayoutParams( gvWidth.toInt(), gvHeight.toInt())
        gameView.x = (Global.screenSize.width - gvWidth) * 0.5F
        gameView.y = (Global.screenSize.height - gvHeight) * 0.5F
        // Touches anywhere in the outer container, including the margins around a tablet's smaller
        // surface, go to the surface and are always consumed.
        binding.gameOuterView.setOnTouchListener { _, event ->
            gameView.onTouch(gameView, event)
            true
        }
        gameView.onResume()
        // The surface was just added above the HUD, so the HUD is raised back on top.
        binding.topHudView.bringToFront()
    }

    /**
     * The pause screen is built after the surface because its buttons call into `gameView`. The
     * tutorial preference then picks the starting state and overlay.
     */
    private fun createSurfaceView() {
        resetSurfaceView()
        initPause()

        val showTutorial = EGPrefs.getBoolean("td_show_tutorial",true)
        if (showTutorial) {
            gameView.appState = EGTouchdownRun.State.Tutorial
            showTutorial()
        } else {
            gameView.appState = EGTouchdownRun.State.ShowDaily
            showDaily()
        }
    }

    /**
     * Is wrapped in runOnUiThread so it can be called from any thread. An already completed daily
     * goes straight into play. Otherwise a full-screen challenge view covers the game, and pausing
     * is switched off while it is open.
     */
    fun showDaily() {
        runOnUiThread {
            if (GameLaunchContext.userGame.dailyChallenge.completed) hideBgView()
            else {
                challengeView = EGChallengeView(this)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                binding.root.addView(challengeView,ViewGroup.LayoutParams(MATCH_PARENT,MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupDaily()
                isPausable = false
            }
        }
    }

    /**
     * Turns surface coordinates into `gameWindow` coordinates by adding the runner offset and the
     * surface position. The point text and the marker burst both start from the same x.
     */
    fun showPoints(text: String, x: Float, y: Float, runnerOffset: Float) {
        animatePointsText(this, text,(x + runnerOffset) + gameView.x,y + gameView.y,binding.gameWindow,EGColor.PosPoints.value,EGColor.PosPointsOutline.value)
        playMarkerPFX((x + runnerOffset) + gameView.x,(y + runnerOffset) + gameView.y)
    }

    /**
     * Shows the touchdown overlay. It pins `tackledView` to the top of the parent, swaps the
     * tackled image for the touchdown image, reveals the continue button and starts the camera
     * flashes.
     */
    fun showTouchdown() {
        gameView.appState = EGTouchdownRun.State.Touchdown

        val set = ConstraintSet()
        set.clone(binding.gameWindow)
        set.connect(binding.tackledView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.applyTo(binding.gameWindow)

        binding.pauseButton.setHidden(true)
        binding.tackledView.setHidden(false)
        binding.tackledImage.setHidden(true)
        binding.touchdownImage.setHidden(false)
        binding.tackledDimmer.setHidden(true)

        // The end bar is made visible but fully transparent, so it can fade in after the bounce.
        binding.endGameView.alpha = 0.0f
        binding.endGameView.setHidden(false)

        // The image starts a quarter of the way down and transparent, then drops into place.
        binding.touchdownImage.y = binding.tackledView.height * 0.25F
        binding.touchdownImage.alpha = 0.0F
        binding.continueButton.setHidden(false)

        // This is the vertical centre of the image inside `tackledView`. For a 1000 px view and a
        // 200 px image, dropY = 400.
        val dropY = (binding.tackledView.height * 0.5F) - (binding.touchdownImage.height * 0.5F)
        binding.touchdownImage.animate().alpha(1.0f).setDuration(150).setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        // Three chained 150 ms legs: overshoot 20 dp below dropY, rebound 10 dp above it, then
        // settle. The end bar fades in only after the settle.
        binding.touchdownImage.animate().y(dropY + Global.getDP(20)).setDuration(150).setStartDelay(0)
            .setInterpolator(DecelerateInterpolator()).withEndAction {
                binding.touchdownImage.animate().y(dropY - Global.getDP(10)).setDuration(150).setStartDelay(0)
                    .setInterpolator(DecelerateInterpolator()).withEndAction {
                        binding.touchdownImage.animate().y(dropY).setDuration(150).setStartDelay(0)
                            .setInterpolator(DecelerateInterpolator()).withEndAction {
                                binding.endGameView.animate().alpha(1.0F).setDuration(150).setStartDelay(0)
                                    .setInterpolator(DecelerateInterpolator()).withEndAction {
                                    }
                            }
                    }
            }
        // The camera flashes start at once, while the bounce is still running.
        playCameraPFX()
    }

    /**
     * Clears the HUD counters. If the surface is in ShowTackled, it restarts itself. Otherwise the
     * state becomes RestartShowDaily. `onResume` restarts rendering that pause or the end flow had
     * stopped.
     */
    private fun restartGame() {
        resetScore()
        if (gameView.appState == EGTouchdownRun.State.ShowTackled) gameView.restartFromTackled()
        else gameView.appState = EGTouchdownRun.State.RestartShowDaily
        binding.pauseButton.setHidden(false)
        gameView.onResume()
    }

    /**
     * Called from the continue button after a touchdown, so play picks up again with the current
     * counters.
     */
    private fun continueToNextRun() {
        gameView.appState = EGTouchdownRun.State.ContinueToNextRun
    }

    private fun resetScore() {
        updateScore(0)
        updateTDS(0)
        updateMarkers(0,0)
    }

    /**
     * Formats with US grouping, so 12345 shows as "12,345" whatever the device locale is.
     */
    fun updateScore(score: Int) {
        runOnUiThread {
            binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(score)
        }
    }

    fun updateTDS(numTds: Int) {
        runOnUiThread {
            binding.tdValue.text = NumberFormat.getNumberInstance(Locale.US).format(numTds)
        }
    }

    /**
     * Updates only while the count is at or below the target. For example, (3, 5) shows "3 of 5",
     * while (6, 5) leaves the label as it was.
     */
    fun updateMarkers(numMarkers: Int, targetNum: Int) {
        runOnUiThread {
            if (numMarkers <= targetNum) binding.markerValue.text = String.format(Locale.US,"%d of %d",numMarkers,targetNum)
        }
    }

    /**
     * Compares the final score with the stored best_score stat, and only a strictly higher score
     * counts. A new best plays its sound and animation and pushes the save from 1000 ms to 1500
     * ms, so the badge can be seen first.
     */
    fun showTackled(sprite: EGTRGameObj,size: Float) {
        binding.pauseButton.setHidden(true)

        val statName = "best_score"
        val stat = GameLaunchContext.userGame.stats[statName]!!
        val showBestScore = gameView.gameScore > stat
        var statDelay: Long = 1000

        if (showBestScore) {
            sfx?.play("td_best_score", soundIsOn)
            animateBestScore(binding.root,binding.bestScoreView, this)
            statDelay = 1500
        }

        Handler(Looper.getMainLooper()).postDelayed({
            saveStats()
        },statDelay)
    }

    /**
     * Fades out the best-score badge, if shown, and the end bar. After the 300 ms fade it either
     * hides the background and restarts, or pauses and removes the surface and quits with source
     * "end_view".
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        if (!binding.bestScoreView.isHidden) {
            binding.bestScoreView.animate().alpha(0.0F).setDuration(200).setStartDelay(0)
                .setInterpolator(DecelerateInterpolator()).withEndAction {
                    binding.bestScoreView.setHidden(true)
                    // Alpha is reset after hiding, so the badge shows at full opacity next time.
                    binding.bestScoreView.alpha = 1.0F
                }
        }
        binding.endGameView.animate().alpha(0.0F).setDuration(300).setStartDelay(0).withEndAction {
            binding.endGameView.setHidden(true)
            if (playAgain) {
                binding.bgView.setHidden(true)
                restartGame()
            }
            else {
                gameView.onPause()
                binding.gameOuterView.removeView(gameView)
                quitGame(GameLaunchContext.game,"end_view")
            }
        }
    }

    /**
     * Builds five dirt puffs, each square with a side of two fifths of the surface width. A 1080
     * px phone gives 432 px. A multiply filter tints them brown.
     */
    private fun initDirtPFX() {
        val gvWidth = if (Global.isTablet()) Global.screenSize.width * 0.5F else Global.screenSize.width.toFloat()
        for (i in 0 until 5) {
            val size = ((gvWidth / 5F) * 2F)
            val dirt = ImageView(this)
            dirt.id = View.generateViewId()
            dirt.setImageFromDocs(this,GameLaunchContext.game,"td_dirt", "png")
            dirt.setColorFilter(Color.parseColor("#7A3813"), PorterDuff.Mode.MULTIPLY)
            dirt.layoutParams = ViewGroup.LayoutParams(size.toInt(),size.toInt())
            dirtList.add(dirt)
        }
    }

    private fun initMarkerPFX() {
        // Reads the "image" array from the raw animation resource. Each entry describes one
        // particle.
        markerAnim = EGApi().getJSONFromResources(this, R.raw.eg_td_marker_anim).get("image") as JSONArray

        for (i in 0 until markerAnim.length()) {
            val size = Global.getDP(32)
            val marker = ImageView(this)
            marker.id = View.generateViewId()
            marker.setImageFromDocs(this,GameLaunchContext.game,"td_markerpfx", "png")
            marker.layoutParams = ViewGroup.LayoutParams(size,size)
            markerList.add(marker)
        }
    }

    /**
     * Builds twenty 24 dp camera-flash images for the touchdown effect.
     */
    private fun initCameraPFX() {
        for (i in 0 until 20) {
            val size = Global.getDP(24)
            val camera = ImageView(this)
            camera.id = View.generateViewId()
            camera.setImageFromDocs(this,GameLaunchContext.game,"td_camerapfx", "png")
            camera.layoutParams = ViewGroup.LayoutParams(size,size)
            cameraList.add(camera)
        }
    }

    /**
     * Resets each pooled marker to its start scale, position and full alpha, then moves it by its
     * dp offsets while it scales. The views are added only when detached, so a new burst during an
     * old one just restarts the running views.
     */
    private fun playMarkerPFX(x: Float, y: Float) {
        for (i in 0 until markerList.size) {
            val jo = markerAnim[i] as JSONObject

            // The exact casts need the resource to store xTo, yTo and duration as JSON integers
            // and the two scales as decimals. Any other number form fails the cast.
            val xTo = x + Global.getDP(jo.get("xTo") as Int)
            val yTo = y + Global.getDP(jo.get("yTo") as Int)
            val scaleStart = (jo.get("scaleStart") as Double).toFloat()
            val scaleEnd = (jo.get("scaleEnd") as Double).toFloat()
            val duration = (jo.get("duration") as Int).toLong()

            val marker = markerList[i]

            marker.scaleX = scaleStart
            marker.scaleY = scaleStart
            marker.x = x
            marker.y = y
            marker.alpha = 1F

            if (marker.parent == null) binding.gameWindow.addView(marker)
            marker.animate().x(xTo).y(yTo).scaleX(scaleEnd).scaleY(scaleEnd).setDuration(duration).setStartDelay(0)
                .setInterpolator(DecelerateInterpolator()).withEndAction {
                    // Each marker leaves the window when its own animation ends, so the next burst
                    // re-adds it.
                    binding.gameWindow.removeView(marker)
                }
        }
    }


    /**
     * Sprays the five dirt puffs from a surface point. Each one grows from zero with a staggered
     * delay, then fades over 100 ms and is removed. For example, puff 4 waits 50 ms, grows to 1.4×
     * over 150 ms at alpha 0.46, then fades.
     */
    fun playDirtPFX(x: Float, y: Float) {

        // These five arrays are indexed by pool position, so they must hold at least as many
        // entries as `dirtList`.
        val alphas = arrayOf(0.35F,0.5F,0.4F,0.6F,0.46F)
        val scaleTos = arrayOf(1F,1.1F,1.2F,1.3F,1.4F)
        val delays = arrayOf(0L,20L,30L,40L,50L)
        val durations = arrayOf(50L,65L,85L,110L,150L)
        val size = dirtList.size

        for (i in 0 until size) {
            val dirt = dirtList[i]
            dirt.scaleX = 0F
            dirt.scaleY = 0F
            dirt.x = x + gameView.x
            dirt.y = y + gameView.y
            dirt.alpha = alphas[i]

            binding.gameWindow.addView(dirt)
            dirt.animate().scaleX(scaleTos[i]).scaleY(scaleTos[i]).setDuration(durations[i]).setStartDelay(delays[i])
                .setInterpolator(AccelerateInterpolator()).withEndAction {
                    dirt.animate().alpha(0F).setStartDelay(0).setDuration(100L).setInterpolator(DecelerateInterpolator()).withEndAction {
                        binding.gameWindow.removeView(dirt)
                    }
                }
        }
    }

    private fun playCameraPFX() {
        // With a zero delay, the flashes are added on the next turn of the main loop, after the
        // current touchdown setup finishes.
        Handler(mainLooper).postDelayed({
            val size = cameraList.size
            for (i in 0 until size) {
                val camera = cameraList[i]
                binding.gameWindow.addView(camera)
                animateCameraPFX(camera)
            }
        },0)
    }

    /**
     * Places a flash at random: x from 100 to width − 100, and y from 100 to 65% of the height (up
     * to 1300 on a 2000 px window). It fades in while scaling from 0.10–0.30 up to 0.70–0.95,
     * fades out over 150 ms, then calls itself again for a new spot.
     */
    private fun animateCameraPFX(image: ImageView) {
        val xTo = Global.getRandom(100,binding.gameWindow.width - 100).toFloat()
        val yTo = Global.getRandom(100,binding.gameWindow.height - (binding.gameWindow.height * 0.35F).toInt()).toFloat()
        val scaleSize = Global.getRandom(10, 30).toFloat() / 100F
        val scaleDemSize = Global.getRandom(70, 95).toFloat() / 100F
        val alpha = Global.getRandom(50,100).toFloat() / 100F
        val delay = Global.getRandom(100,200).toLong()

        image.x = xTo
        image.y = yTo
        image.scaleX = scaleSize
        image.scaleY = scaleSize
        image.alpha = 0F

        image.animate().alpha(alpha).scaleX(scaleDemSize).scaleY(scaleDemSize).setDuration(200).setStartDelay(delay)
            .withEndAction {
                image.animate().alpha(0F).setDuration(150).setStartDelay(0).withEndAction {
                    animateCameraPFX(image)
                }
            }
    }

    /**
     * Detaches every flash from `gameWindow`.
     */
    private fun hideCameraPFX() {
        val size = cameraList.size
        for (i in 0 until size) {
            val camera = cameraList[i]
            binding.gameWindow.removeView(camera)
        }
    }
    private fun setButtonClickListeners() {
        // Continuing after a touchdown shows the surface, clears the flashes and hands control
        // back to the surface state.
        binding.continueButton.setOnClickListener {
            gameView.setHidden(false)
            hideCameraPFX()
            continueToNextRun()
        }

        binding.pauseButton.setOnClickListener {
            tappedPause()
        }

        // Turns the tutorial preference off, so the next launch skips the tutorial and goes to the
        // daily challenge.
        binding.tutButton.setOnClickListener {
            binding.tutorialOuterView.setGone(true)
            EGPrefs.setBoolean("td_show_tutorial",false)
            gameView.appState = EGTouchdownRun.State.ShowDaily
            showDaily()
        }
    }

    /**
     * Re-reads the sound preference, which the pause screen's switches can change.
     */
    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("td_sound",true)
    }

    /**
     * Inflates the pause screen into the root, hidden. The header and quit button margins add the
     * status-bar and navigation-bar heights to fixed dp offsets, so both stay clear of the system
     * bars in edge-to-edge mode.
     */
    private fun initPause() {
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this),binding.root,true)
        pauseScreen!!.root.setGone(true)

        val pauseSet = ConstraintSet()
        pauseSet.clone(pauseScreen!!.root)
        pauseSet.setMargin(pauseScreen!!.pausedHeader.id,ConstraintSet.TOP,Global.getDP(24 + EGGameUtils().getResourceHeight(resources, "status_bar_height")))
        pauseSet.setMargin(pauseScreen!!.quitGame.id,ConstraintSet.BOTTOM,Global.getDP(12 + EGGameUtils().getResourceHeight(resources, "navigation_bar_height")))
        pauseSet.applyTo(pauseScreen!!.root)

        pauseScreen!!.root.setBackgroundColor(Color.WHITE)
        refreshPause()

        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold,pauseScreen!!.quitGame, EGTextCase.UPPER)

        // The same drawable instance backs both pause buttons.
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 24 * resources.displayMetrics.density
        shape.setColor(EGColor.HeaderBg.value)

        pauseScreen!!.pausedHeader.text = "paused".egLocalized.uppercase(Locale.ROOT)
        pauseScreen!!.newGame.text = "new_game".egLocalized.uppercase(Locale.ROOT)
        pauseScreen!!.quitGame.text = "quit_game".egLocalized.uppercase(Locale.ROOT)

        pauseScreen!!.newGame.background = shape
        pauseScreen!!.quitGame.background = shape

        // Closing the pause screen picks up any sound change, resumes rendering and music, and
        // allows pausing again.
        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.setGone(true)
            gameView.onResume()
            gameView.fadeMusicIn()
            isPausable = true
        }

        pauseScreen!!.newGame.setOnClickListener {
            // Is disabled straight away so extra taps cannot restart twice. `tappedPause` enables
            // it again the next time the screen opens.
            pauseScreen!!.newGame.isEnabled = false
            restartGame()
            pauseScreen!!.root.setGone(true)
        }

        // Quitting from pause stops and detaches the surface before leaving with source "pause".
        pauseScreen!!.quitGame.setOnClickListener {
            gameView.onPause()
            binding.gameOuterView.removeView(gameView)
            quitGame(GameLaunchContext.game,"pause")
        }
    }

    /**
     * Rebuilds the pause switch list with a new adapter, so each switch shows the current
     * preference. The first entry holds only empty strings. The other three bind sound, streak
     * perk and tutorial to their preference keys and action tags.
     */
    private fun refreshPause() {
        val pauseData = JSONArray()
        var pauseDict = HashMap<String,Any>()
        var pause: JSONObject

        pauseDict = HashMap()
        pauseDict["pauseText"] = ""
        pauseDict["pauseSwitch"] = ""
        pauseDict["pausePrefKey"] = ""
        pauseDict["pauseActionTag"] = ""
        pause = JSONObject(pauseDict)
        pauseData.put(pause)

        pauseDict = HashMap()
        pauseDict["pauseText"] = "sound".egLocalized
        pauseDict["pauseSwitch"] = EGPrefs.getBoolean("td_sound",true)
        pauseDict["pausePrefKey"] = "td_sound"
        pauseDict["pauseActionTag"] = "SOUND"
        pause = JSONObject(pauseDict)
        pauseData.put(pause)

        pauseDict = HashMap()
        pauseDict["pauseText"] = "streak_perk".egLocalized
        pauseDict["pauseSwitch"] = EGPrefs.getBoolean("td_streak_perk",true)
        pauseDict["pausePrefKey"] = "td_streak_perk"
        pauseDict["pauseActionTag"] = "PERKS"
        pause = JSONObject(pauseDict)
        pauseData.put(pause)

        pauseDict = HashMap()
        pauseDict["pauseText"] = "show_tutorial".egLocalized
        pauseDict["pauseSwitch"] = EGPrefs.getBoolean("td_show_tutorial",true)
        pauseDict["pausePrefKey"] = "td_show_tutorial"
        pauseDict["pauseActionTag"] = "TUTORIAL"
        pause = JSONObject(pauseDict)
        pauseData.put(pause)

        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Does nothing once the game is over or while pausing is switched off. Clearing `isPausable`
     * stops repeated back presses or lifecycle pauses from running this again until the close
     * button sets it back.
     */
    private fun tappedPause() {
        if (!Global.isGameOver && isPausable) {
            isPausable = false
            pauseScreen!!.root.setHidden(false)
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
            gameView.onPause()
            gameView.fadeMusicOut()
        }
    }

    private fun showTutorial() {
        binding.tutorialOuterView.setHidden(false)
    }

    /**
     * Starts a new game session and zeroes both counter maps, so nothing carries over from the
     * previous game.
     */
    fun initChallengeCounters() {
        startGame(GameLaunchContext.game)
        dailyCounters = mutableMapOf(
            "tds_single_game" to 0,
            "score_before_marker" to 0,
            "markers_in_a_row" to 0,
            "score_after_1_td" to 0,
            "score_threshold" to 0
        )
        achievementCounters = mutableMapOf(
            "get_touchdowns" to 0,
            "collect_markers" to 0,
            "finish_games_1_td" to 0,
            "finish_games_2_td" to 0,
            "finish_games_3_td" to 0
        )
    }

    /**
     * Returns false if the daily was already completed, so completion is reported only once.
     * Otherwise it compares the tracked counter, or 0 if the key is missing, with the goal. For
     * example, goal 5000 and score_threshold 6200 give true.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge

        if (dailyChallenge.completed) return false
        else {
            val dailyCounter = dailyCounters[dailyChallenge.statKey] ?: 0
            return dailyCounter >= dailyChallenge.goal
        }
    }

    /**
     * Builds the stats payload: userId, gameId, completedDaily, a stats object (best score,
     * touchdowns, yards) and the achievement counters.
     */
    fun getStatsData(): JSONObject {
        var jo = JSONObject()
        var statsDict: MutableMap<String,Any> = LinkedHashMap()

        statsDict["userId"] = Global.egUser.userId
        statsDict["gameId"] = GameLaunchContext.game.gameId
        val completedDaily = didCompleteDailyChallenge()

        val stats = JSONObject()
        stats.put("best_score",gameView.gameScore)
        stats.put("most_tds",gameView.numTouchdowns)
        // Yards are truncated, not rounded, so 123.9 becomes 123.
        stats.put("most_yards",gameView.gameDistance.toInt())

        statsDict["completedDaily"] = completedDaily
        statsDict["stats"] = stats
        statsDict["achievements"] = JSONObject(achievementCounters)

        jo = JSONObject(statsDict)

        return jo
    }

    private fun saveStats() {

        // Must be set before `getStatsData`, so the daily check sees the final score.
        dailyCounters["score_threshold"] = gameView.gameScore

        val numTds = gameView.numTouchdowns
        // The thresholds add up: a three-touchdown game bumps all three `finish_games` counters.
        if (numTds >= 1)  achievementCounters["finish_games_1_td"] = (achievementCounters["finish_games_1_td"] ?: 0) + 1
        if (gameView.numTouchdowns >= 2) achievementCounters["finish_games_2_td"] = (achievementCounters["finish_games_2_td"] ?: 0) + 1
        if (gameView.numTouchdowns >= 3) achievementCounters["finish_games_3_td"] = (achievementCounters["finish_games_3_td"] ?: 0) + 1

        val statsData = getStatsData()
        showStats(this,statsData,binding.root,soundIsOn, GameLaunchContext.game)
    }

    /**
     * Leaving the daily challenge starts play through the background fade and drops the challenge
     * view.
     */
    override fun tappedDailyContinue() {
        hideBgView()
        binding.root.removeView(challengeView)
        challengeView = null
    }

    /**
     * Fades the challenge view out, removes it, and only then opens the end view.
     */
    override fun removeChallengeView() {
        val challengeView = challengeView!!
        challengeView.animate().alpha(0.0F).setDuration(200).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
            binding.root.removeView(this.challengeView)
            this.challengeView = null
            initEndView(this,binding.root,false, GameLaunchContext.game)
        }
    }

    override fun playChallengeBegin() {
        sfx?.play("td_challenge_begin",EGPrefs.getBoolean("td_sound",true))
    }
    override fun playChallengeEnd() {
        sfx?.play("td_challenge_end",EGPrefs.getBoolean("td_sound",true))
    }

    /**
     * Waits one second before replacing the save-stats view with the end view.
     */
    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this,binding.root,false, GameLaunchContext.game)
        },1000)
    }

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    /**
     * Stores the user game returned after saving, starts a new reward and syncs the user's XP. A
     * daily counts as just completed only if the launch context had not yet marked it done and the
     * updated game now does. Setting the flag then stops later games from reporting it again.
     */
    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        var completedDaily = false
        val gameName = GameLaunchContext.userGame.gameTitle
        var isInstantWin = false
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            completedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        if (GameLaunchContext.game.contest != null) {
            isInstantWin = GameLaunchContext.game.contest!!.isInstantWin
        }

        // The handler is optional. With none registered, nothing below runs and the save-stats
        // view stays where it is.
        EGManager.shared.onEndGame?.invoke(gameName, completedDaily, isInstantWin, { message, image, rewardUrl, didReceive ->
            Global.reward.message = message
            Global.reward.image = image
            Global.reward.rewardUrl = rewardUrl
            Global.reward.completedDaily = completedDaily
            Global.reward.didReceiveReward = didReceive
            Global.reward.isInstantWin = isInstantWin
            if (isInstantWin) trackInstantWinResult(GameLaunchContext.game, didReceive)
            binding.root.removeView(ssv.root)
            // With no new daily and no newly completed challenges, it goes straight to the end
            // view. Otherwise a challenge view shows the rewards first.
            if (!completedDaily && GameLaunchContext.userGame.newlyCompletedChallenges.isEmpty()) initEndView(this, binding.root,false, GameLaunchContext.game)
            else {
                challengeView = EGChallengeView(this)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = completedDaily
                binding.root.addView(challengeView,ViewGroup.LayoutParams(MATCH_PARENT,MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            }
        })
    }

    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    /**
     * Hands the end view's play-again or quit choice to the fade-out.
     */
    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain)
    }

    /**
     * Records when the promo unit appeared and resets the interaction flag, for later campaign
     * tracking.
     */
    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    /**
     * Removes the end view with true for play again, then records a campaign dismissal if one
     * applies.
     */
    override fun tappedEndPlayAgain() {
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {}
    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
    }
    /**
     * Marking the promo as open lets the audio preload callback hide the end view's promo view.
     */
    override fun tappedContestPromo(didWin: Boolean) {
        isPromoOpen = true
        handleTappedContest(GameLaunchContext.game,didWin,this)
    }

    /**
     * Uses the cached `soundIsOn`, unlike the challenge sounds, which read the preference
     * directly.
     */
    override fun playRewardSound() {
        sfx?.play("sfx_reward",soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo",soundIsOn)
    }
}
