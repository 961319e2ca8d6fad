/*
 * Runs a tile-matching memory game screen. Setup happens in a fixed order: onCreate inflates the
 * views, the first window-insets pass sizes the board, and the sound preload callback starts
 * newGame, or the tutorial button starts it. Each game runs newGame, then the optional daily
 * challenge view, then showLevelPanel, dealLevel and startLevel. Taps then go through tappedTile,
 * flipTile and checkForMatch until levelComplete hands the leftover bonus to scoreTimer, whose
 * stFinishBonus calls nextLevel. Timer ticks are posted to the UI thread, where runGameTimer
 * drains gameTime; at zero, timesUp chains animations into saveStats, the stats, challenge and end
 * views. The flags isLevelActive, isFlipping, isPausable and Global.isGameOver gate input, pausing
 * and late callbacks.
 */
package com.melvilia.egplatform.game.mind_match

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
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
import com.melvilia.egplatform.databinding.EgMindMatchViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.EGSaveStatsView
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
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

/**
 * Mind Match: a memory game. Each level lays out a grid of face-down tiles, four columns wide and
 * getNumRows(level) rows high, holding pairs of mm_tile_<item> pictures. Two tiles are turned per
 * try; a pair stays face up and scores, any other two turn back. The bonus pool (milliseconds,
 * getBonusTime) drains while the level runs; clearing the grid adds what is left to the score and
 * moves on to the next level. When the pool runs out the game is over.
 */
class EGMindMatchView : EGGameBaseView(), EGMindMatchInterface, EGGameConfigurable, EGScoreTimerInterface,
    EGCVInterface, EGSSVInterface, EGEVInterface {

    companion object {
        /**
         * Starts this screen with no transition animation. With ExitMode.MOVE_TO_BACK the flags
         * use CLEAR_TOP, which clears only the activities above an existing instance. Any other
         * exit mode uses CLEAR_TASK, which clears the whole task so that this screen becomes its
         * root.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGMindMatchView::class.java)
            val flags = if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            intent.addFlags(flags)
            // Zero enter and exit animation resources make the switch instant.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }

    /**
     * Set in configureGame, which onCreate calls first, so every method that reads binding must
     * run after onCreate.
     */
    private lateinit var binding: EgMindMatchViewBinding
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Supplies the level rules used here: the number of rows, the bonus time, the picture count,
     * the points per match, and enabling and disabling tiles.
     */
    private val mindMatch = EGMindMatch()
    /**
     * This view is registered as the timer's EGScoreTimerInterface. levelComplete gives it the
     * leftover bonus through addBonus, and the st* callbacks below update the score, the bonus and
     * the level.
     */
    private val scoreTimer = EGScoreTimer().initObj(this)
    /**
     * Holds only the delayed flip-back posted by checkForMatch. That lets
     * removeCallbacksAndMessages(null) cancel a pending flip-back without touching the other
     * one-off Handlers made in this class.
     */
    private val flipHandler = Handler(Looper.getMainLooper())

    /**
     * The grid is always four columns wide. Since every row has four tiles, the tile count is
     * always even and splits into whole pairs.
     */
    private val numCols = 4
    /**
     * Both the timer period and the amount taken from gameTime on each tick, so gameTime counts
     * down in real milliseconds.
     */
    private val tileTimeTick = 100L
    /**
     * Milliseconds an unmatched pair stays face up before flipBack turns it over.
     */
    private val flipBackDelay = 700L

    /**
     * True while two tiles are turned and not yet resolved; taps are ignored meanwhile.
     */
    var isFlipping = false
    /**
     * The tiles turned in the current try, at most two.
     */
    val selectedItems: MutableList<EGMindMatchTile> = mutableListOf()

    /**
     * Tiles in deal order. Index i sits at row i / 4 and column i % 4 of the grid.
     */
    private val tiles = mutableListOf<EGMindMatchTile>()
    /**
     * Starts at 1 in newGame and is raised only by nextLevel.
     */
    private var level = 1
    /**
     * Only changed through stDoScore, which keeps it at zero or above.
     */
    private var gameScore = 0
    /**
     * The bonus pool in milliseconds. dealLevel refills it from getBonusTime, runGameTimer drains
     * it, and stDoBonus overwrites it while the bonus is counted into the score.
     */
    private var gameTime = 0
    /**
     * Set in dealLevel to rows * 4 / 2. When matchedPairs reaches it, the level is complete.
     */
    private var numPairs = 0
    private var matchedPairs = 0
    /**
     * True only between startLevel and levelComplete or timesUp. runGameTimer, tappedTile and
     * checkForMatch all return early while it is false.
     */
    private var isLevelActive = false
    private var gameTimer: Timer? = null
    /**
     * Insets can be dispatched several times. This flag makes the HUD resize and layoutGame happen
     * only on the first dispatch.
     */
    private var didLayout = false
    /**
     * Set by the preload callback. Until then the tutorial button only hides the tutorial, and the
     * callback starts the game instead.
     */
    private var soundsPreloaded = false
    /**
     * Board bounds in pixels, computed once in layoutGame and used by dealLevel for every level.
     */
    private var gridAreaTop = 0f
    private var gridAreaWidth = 0
    private var gridAreaHeight = 0

    /**
     * Sent with the stats. match_pairs grows once per match, complete_levels once per cleared
     * level, and finish_games once per saveStats. initChallengeCounters resets all three for each
     * new game.
     */
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        "finish_games" to 0,
        "complete_levels" to 0,
        "match_pairs" to 0
    )
    /**
     * didCompleteDailyChallenge reads these through the challenge's statKey. complete_level holds
     * the number of the last level cleared rather than a count, and score_threshold holds the
     * final score, written in saveStats.
     */
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        "complete_level" to 0,
        "match_pairs" to 0,
        "score_threshold" to 0
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads everything from GameLaunchContext, which onDestroy resets, so the launcher must
        // fill it before starting this activity.
        configureGame(GameLaunchContext.game, GameLaunchContext.userGame, GameLaunchContext.isNewGame, GameLaunchContext.dailyCompleted)
    }

    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        // The binding has to be inflated and set as content before any of the setup calls below,
        // since they all read binding.
        binding = EgMindMatchViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stays hidden until the sound preload callback in layoutGame reveals it.
        binding.gameContent.isHidden = true
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        // TUTORIAL OVERLAY
        if (EGPrefs.getBoolean("mm_show_tutorial", true)) {
            binding.tutorialOuterView.isHidden = false
        } else {
            binding.tutorialOuterView.isHidden = true
        }

        // These overlays stay hidden until their animations show them.
        binding.levelView.isHidden = true
        binding.timesUpView.isHidden = true
        binding.gameOverView.isHidden = true
        binding.bestScoreView.isHidden = true
    }

    override fun onResume() {
        super.onResume()
        // isPromoOpen is set by tappedContestPromo, so the end view hears of the return only after
        // a contest promo was opened.
        if (isPromoOpen) {
            endView?.handleResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the clock and any pending flip-back, so no callback touches views after
        // destruction.
        stopGameTimer()
        flipHandler.removeCallbacksAndMessages(null)
        sfx?.release()
        // Clears the shared launch state so that a later launch cannot reuse this game's data.
        GameLaunchContext.game = EGGame()
        GameLaunchContext.userGame = EGUserGame()
        GameLaunchContext.isNewGame = false
        GameLaunchContext.dailyCompleted = false
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen pauses the game, unless it is already paused or between levels.
        if (isPausable) {
            tappedPause()
        }
    }

    private fun handleBackPress() {
        // The callback stays enabled, so it always takes the back press. The press only pauses
        // when pausable and never leaves the screen.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isPausable) {
                    tappedPause()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun applyStyle() {
        // The level word is used twice, for the HUD header and for the level panel title.
        binding.lvlHeader.text = egLocalized("level").uppercase()
        binding.scoreHeader.text = egLocalized("score").uppercase()
        binding.bonusHeader.text = egLocalized("bonus").uppercase()
        binding.levelTitle.text = egLocalized("level").uppercase()

        style.apply(EGTextStyle.White12Bold, binding.lvlHeader)
        style.apply(EGTextStyle.White14Reg, binding.lvlValue)
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White12Bold, binding.bonusHeader)
        style.apply(EGTextStyle.White14Reg, binding.bonusValue)
        style.apply(EGTextStyle.White24Bold, binding.levelTitle)
        style.apply(EGTextStyle.White28Reg, binding.levelValue)

        // Dark at the top, clear at the bottom, so the HUD text reads over any background.
        binding.topHudGradView.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.argb(200, 0, 0, 0), Color.TRANSPARENT)
        )
    }

    private fun initTutorial() {
        // Text comes from egLocalized keys and images from the game's documents, one pair for each
        // of the three tutorial steps.
        binding.tut1Label.text = egLocalized("mm_tut_1")
        binding.tut2Label.text = egLocalized("mm_tut_2")
        binding.tut3Label.text = egLocalized("mm_tut_3")
        binding.tutButton.text = egLocalized("play")

        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "mm_tut_1", "png")
        binding.tut2Image.setImageFromDocs(this, GameLaunchContext.game, "mm_tut_2", "png")
        binding.tut3Image.setImageFromDocs(this, GameLaunchContext.game, "mm_tut_3", "png")

        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
        style.apply(EGTextStyle.PrimaryButton14Bold, binding.tutButton, EGTextCase.UPPER)
    }

    private fun setButtonClickListeners() {
        // The pause button does nothing while isPausable is false, for example between levels,
        // during game over or while already paused.
        binding.pauseButton.setOnClickListener {
            if (isPausable) {
                tappedPause()
            }
        }

        binding.tutButton.setOnClickListener {
            // Stores the choice before hiding, so the tutorial is skipped on later launches.
            EGPrefs.setBoolean("mm_show_tutorial", false)
            binding.tutorialOuterView.isHidden = true
            // If the sounds are still loading, the preload callback will start the game, because
            // it sees the tutorial hidden.
            if (soundsPreloaded) newGame()
        }
    }

    private fun setupWindow() {
        // The content now draws behind the system bars, so the insets below must be applied by
        // hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Read before the listener is set, so the HUD height is the layout height plus the inset
        // once, not a value already extended.
        val originalHeightTopHud = binding.topHudView.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                // Extend the top HUD under the status bar
                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + statusBar.top
                }

                // Waits for a layout pass so the root is measured before the board area is sized.
                binding.root.doOnLayout { layoutGame(originalHeightTopHud + statusBar.top, navBar.bottom) }
            }
            // Returned unconsumed so that child views still receive the insets.
            insets
        }
    }

    /**
     * The board area runs from below the HUD to above the navigation bar, 10 dp in from each
     * edge; on tablets it is capped at 80% of the width.
     */
    private fun layoutGame(topHudHeight: Int, navBarHeight: Int) {
        // Worked example: with a root 1080 px wide and a margin of 30, a phone gets gridAreaWidth
        // 1020 and a tablet gets 864.
        val margin = Global.getDP(10)
        val rootWidth = binding.root.width
        gridAreaWidth = if (Global.isTablet()) (rootWidth * 0.8f).toInt() else rootWidth - margin * 2
        gridAreaTop = (topHudHeight + margin).toFloat()
        // Worked example: with a root 2400 tall, a HUD of 300, a navigation bar of 60 and a margin
        // of 30, the height is 2400 - 300 - 60 - 60 = 1980.
        gridAreaHeight = binding.root.height - topHudHeight - navBarHeight - margin * 2

        binding.bgView.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "mm_bg_1", "jpg")
        binding.timesUpView.setImageFromDocs(this, GameLaunchContext.game, "mm_times_up", "png")
        binding.gameOverView.setImageFromDocs(this, GameLaunchContext.game, "mm_over", "png")

        // The pause screen must exist before any pause; tappedPause does nothing while pauseScreen
        // is null.
        initPause()
        updateScore()
        updateLevel()
        updateBonus()

        soundIsOn = EGPrefs.getBoolean("mm_sound", true)
        // Releases any earlier EGAudio before making a new one for this game id.
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(listOf(
            "mm_flip", "mm_match", "mm_no_match", "mm_level_complete", "mm_time_bonus",
            "mm_times_up", "mm_best_score", "mm_game_over", "mm_woosh_in", "mm_woosh_out",
            "mm_challenge_begin", "mm_challenge_end", "sfx_reward", "sfx_promo"
        )) {
            // All sounds are preloaded. The game starts here only when the tutorial is dismissed;
            // otherwise the tutorial button starts it.
            soundsPreloaded = true
            binding.gameContent.isHidden = false
            if (binding.tutorialOuterView.isHidden) {
                newGame()
            }
        }
    }

    private fun updateScore() {
        // Locale.US grouping keeps the separators the same on every device, so 12345 shows as
        // 12,345.
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    private fun updateLevel() {
        binding.lvlValue.text = NumberFormat.getNumberInstance(Locale.US).format(level)
    }

    private fun updateBonus() {
        binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
    }

    /**
     * Called from the preload callback, the tutorial button, the pause screen's new-game button
     * and the end view's play again.
     */
    fun newGame() {
        Global.isGameOver = false
        isPausable = false
        isLevelActive = false
        // Stopping the clock and the pending flip-back first keeps leftovers of the last game from
        // acting on the new grid.
        stopGameTimer()
        flipHandler.removeCallbacksAndMessages(null)
        clearGrid()
        // Also calls startGame for the game before the counters are reset.
        initChallengeCounters()

        level = 1
        gameScore = 0
        // Shows level 1's pool in the HUD at once; dealLevel computes it again when the grid is
        // dealt.
        gameTime = mindMatch.getBonusTime(level, GameLaunchContext.userGame)
        showBestScore = false
        updateScore()
        updateLevel()
        updateBonus()

        binding.timesUpView.isHidden = true
        binding.gameOverView.isHidden = true
        binding.bestScoreView.isHidden = true
        // timesUp hid the pause button, so a replay shows it again.
        binding.pauseButton.isHidden = false

        // Show the daily challenge unless it is already completed; its continue button then
        // starts the first level.
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            showLevelPanel()
        } else {
            // Full-screen challenge view on top of the game. tappedDailyContinue removes it and
            // shows the level panel.
            challengeView = EGChallengeView(this)
            challengeView?.userGame = GameLaunchContext.userGame
            challengeView?.game = GameLaunchContext.game
            binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            challengeView?.bringToFront()
            challengeView?.requestLayout()
            challengeView?.setupDaily()
        }
    }

    private fun clearGrid() {
        // Resets the grid and all per-try state. numPairs goes to 0 until dealLevel computes it
        // again.
        binding.gridView.removeAllViews()
        tiles.clear()
        selectedItems.clear()
        isFlipping = false
        matchedPairs = 0
        numPairs = 0
    }

    /**
     * The level panel drops to the centre, bounces, holds and leaves upward; the level is dealt
     * when it has gone.
     */
    private fun showLevelPanel() {
        val panel = binding.levelView
        // Writes both the panel's number and the HUD's number, so they match the level about to be
        // dealt.
        binding.levelValue.text = NumberFormat.getNumberInstance(Locale.US).format(level)
        updateLevel()
        panel.isHidden = false
        panel.alpha = 0f
        // Starts one panel height above the top, out of sight.
        panel.y = -panel.height.toFloat()
        sfx?.play("mm_woosh_in", soundIsOn)
        // Timeline: a 300 ms delay, a 200 ms fade and drop to 20 dp below centre, 100 ms up to 10
        // dp above, and 100 ms to settle. Then, 1100 ms later, it leaves in 200 ms. The woosh-out
        // sound is posted at 1000 ms, just before the exit.
        val centerY = binding.root.height * 0.5f - panel.height * 0.5f
        panel.animate().alpha(1f).y(centerY + Global.getDP(20)).setDuration(200).setStartDelay(300).withEndAction {
            panel.animate().y(centerY - Global.getDP(10)).setDuration(100).setStartDelay(0).withEndAction {
                panel.animate().y(centerY).setDuration(100).setStartDelay(0).withEndAction {
                    Handler(Looper.getMainLooper()).postDelayed({
                        sfx?.play("mm_woosh_out", soundIsOn)
                    }, 1000)
                    panel.animate().alpha(0f).y(-panel.height.toFloat()).setDuration(200).setStartDelay(1100).withEndAction {
                        panel.isHidden = true
                        // Dealing waits for the panel to leave, so the panel never covers a live
                        // grid.
                        dealLevel()
                    }
                }
            }
        }
    }

    /**
     * Builds the grid for the current level: numPairs random pictures, each placed twice, in a
     * shuffled order. Tiles are square and centred in the board area.
     */
    private fun dealLevel() {
        clearGrid()
        val numRows = mindMatch.getNumRows(level)
        // Worked example: if getNumRows returns 5, there are 20 tiles and 10 pairs.
        numPairs = numRows * numCols / 2
        gameTime = mindMatch.getBonusTime(level, GameLaunchContext.userGame)
        updateBonus()

        // Picks numPairs distinct picture indexes from 0 until numObjects.
        val items = (0 until mindMatch.numObjects).shuffled().take(numPairs)
        // Each chosen index appears exactly twice, in random positions.
        val layoutItems = (items + items).shuffled()

        val spacing = Global.getDP(6)
        // The tile side that fits both ways. Worked example: an area of 1020 x 1980, spacing 18
        // and 5 rows gives min((1020 - 54) / 4, (1980 - 72) / 5) = min(241, 381) = 241.
        val tileSize = min(
            (gridAreaWidth - spacing * (numCols - 1)) / numCols,
            (gridAreaHeight - spacing * (numRows - 1)) / numRows
        )
        // With the example, the grid is 241 * 4 + 54 = 1018 wide and 241 * 5 + 72 = 1277 tall.
        val gridWidth = tileSize * numCols + spacing * (numCols - 1)
        val gridHeight = tileSize * numRows + spacing * (numRows - 1)
        binding.gridView.layoutParams = binding.gridView.layoutParams.apply {
            width = gridWidth
            height = gridHeight
        }
        // Centred horizontally in gameView, and vertically inside the board area below the HUD.
        binding.gridView.x = (binding.gameView.width - gridWidth) * 0.5f
        binding.gridView.y = gridAreaTop + (gridAreaHeight - gridHeight) * 0.5f

        val cardSize = Size(tileSize, tileSize)
        for (i in layoutItems.indices) {
            val row = i / numCols
            val col = i % numCols
            // Each tile is placed at an absolute offset inside gridView and keeps its picture
            // index and deal position. This view receives its taps.
            val tile = EGMindMatchTile(this).init(
                cardSize,
                (col * (tileSize + spacing)).toFloat(),
                (row * (tileSize + spacing)).toFloat(),
                layoutItems[i],
                i,
                level,
                this,
                GameLaunchContext.game
            )
            // Keeps the 3D turn from looking stretched on large tiles.
            tile.cameraDistance = 8000f * resources.displayMetrics.density
            binding.gridView.addView(tile)
            tiles.add(tile)
        }

        // The tiles grow in one after another; the last one starts the clock.
        var delay = 0L
        // Each tile starts 30 ms after the one before. With 20 tiles, the last starts at 570 ms
        // and finishes at 720 ms, which then starts the level.
        for (i in tiles.indices) {
            val tile = tiles[i]
            tile.animate().scaleX(1f).scaleY(1f).setDuration(150).setStartDelay(delay).withEndAction {
                if (i == tiles.size - 1) {
                    startLevel()
                }
            }
            delay += 30L
        }
    }

    private fun startLevel() {
        // Only from here can tiles be tapped and the clock run; pausing also becomes possible.
        mindMatch.enableTiles(tiles)
        isLevelActive = true
        isPausable = true
        startGameTimer()
    }

    override fun tappedTile(tile: EGMindMatchTile) {
        // Ignores taps while no level is running, while a pair is being resolved, on matched
        // tiles, and a second tap on the first selected tile.
        if (!isLevelActive || isFlipping || tile.isMatched || selectedItems.contains(tile)) return
        // The tile's own button is disabled so it cannot be tapped again. The flip-back listeners
        // enable it again after a miss; matched tiles keep it disabled.
        tile.button.isEnabled = false
        selectedItems.add(tile)
        sfx?.play("mm_flip", soundIsOn)

        if (selectedItems.size == 2) {
            // Input stays locked until the pair is resolved: a match in checkForMatch, a miss
            // when the second tile has turned back (EGMindMatchViewFlipBackSecondListener).
            isFlipping = true
            // The check waits until the second tile has fully turned, so both faces are visible
            // when the result plays.
            flipTile(tile, true, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    checkForMatch()
                }
            })
        } else {
            flipTile(tile, true, null)
        }
    }

    /**
     * Turns the tile edge-on (eg_flip_out), swaps the face while it cannot be seen, then turns it
     * back (eg_flip_in). endListener hears the end of the second half.
     */
    private fun flipTile(tile: EGMindMatchTile, showFront: Boolean, endListener: Animator.AnimatorListener?) {
        // New animators are loaded for each flip, because each one is given a single target tile.
        val flipOut = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out)
        val flipIn = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in)
        flipOut.setTarget(tile)
        flipIn.setTarget(tile)
        flipOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Showing the front hides the back; turning face down shows the back again. The
                // swap happens at the edge-on midpoint.
                tile.back.isHidden = showFront
                flipIn.start()
            }
        })
        if (endListener != null) {
            flipIn.addListener(endListener)
        }
        flipOut.start()
    }

    private fun checkForMatch() {
        // The level may have ended (time up) while the second tile was turning.
        if (!isLevelActive || selectedItems.size < 2) return
        val first = selectedItems[0]
        val second = selectedItems[1]

        // Equal picture indexes make a pair.
        if (first.item == second.item) {
            first.isMatched = true
            second.isMatched = true
            matchedPairs += 1
            sfx?.play("mm_match", soundIsOn)

            // Worked example: if matchPoints were 10, a match on level 3 would score 30.
            val points = mindMatch.matchPoints * level
            stDoScore(points)
            // The floating text rises from the top centre of the second tile, in gameView
            // coordinates.
            animatePointsText(this, getAmount(points),
                binding.gridView.x + second.x + second.width * 0.5f,
                binding.gridView.y + second.y,
                binding.gameView, EGColor.PosPoints.value, EGColor.PosPointsOutline.value)
            achievementCounters["match_pairs"] = (achievementCounters["match_pairs"] ?: 0) + 1
            dailyCounters["match_pairs"] = (dailyCounters["match_pairs"] ?: 0) + 1

            pulseTile(first)
            pulseTile(second)
            // A match ends the try at once, so the next tap is accepted right away.
            selectedItems.clear()
            isFlipping = false

            // The last pair ends the level; earlier pairs just let play continue.
            if (matchedPairs == numPairs) {
                levelComplete()
            }
        } else {
            // isFlipping stays true through the wait and the flip back, so every tap is ignored
            // until the second tile has turned back.
            sfx?.play("mm_no_match", soundIsOn)
            // The pair stays face up for a moment so it can be remembered.
            flipHandler.postDelayed(EGMindMatchViewFlipRunnable(this), flipBackDelay)
        }
    }

    /**
     * Turns the two unmatched tiles face down again. The listeners re-enable their buttons, and
     * the second one also ends the try (isFlipping false, selectedItems empty).
     */
    fun flipBack() {
        // Returns without doing anything if the selection was cleared in the meantime.
        if (selectedItems.size < 2) return
        val first = selectedItems[0]
        val second = selectedItems[1]
        flipTile(first, false, EGMindMatchViewFlipBackFirstListener(first))
        flipTile(second, false, EGMindMatchViewFlipBackSecondListener(second, this))
    }

    private fun pulseTile(tile: EGMindMatchTile) {
        // A 100 ms grow to 110% and a 100 ms return mark the match.
        tile.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).setStartDelay(0).withEndAction {
            tile.animate().scaleX(1f).scaleY(1f).setDuration(100).setStartDelay(0)
        }
    }

    /**
     * Every pair is found: the clock stops and the time left is counted into the score as a
     * bonus; stFinishBonus then moves on to the next level.
     */
    private fun levelComplete() {
        // The clock stops before anything else, so no tick can take from the bonus that is about
        // to be counted.
        stopGameTimer()
        isLevelActive = false
        isPausable = false
        achievementCounters["complete_levels"] = (achievementCounters["complete_levels"] ?: 0) + 1
        // Records the level number itself, so a daily goal on complete_level means reaching that
        // level.
        dailyCounters["complete_level"] = level
        sfx?.play("mm_level_complete", soundIsOn)

        // An 800 ms pause after the sound. With time left, scoreTimer counts it into the score and
        // then calls stFinishBonus. With none left, the game goes straight to nextLevel.
        Handler(Looper.getMainLooper()).postDelayed({
            if (gameTime > 0) {
                sfx?.play("mm_time_bonus", soundIsOn)
                scoreTimer.addBonus(gameTime)
            } else {
                nextLevel()
            }
        }, 800)
    }

    private fun nextLevel() {
        // Does nothing once the game is over.
        if (Global.isGameOver) return
        // Raised before the panel shows, so the panel shows the new number.
        level += 1
        // The old tiles shrink away before the level panel comes in.
        var delay = 0L
        // Tiles shrink 20 ms apart; the last one's end action clears the grid and brings in the
        // panel.
        for (i in tiles.indices) {
            val tile = tiles[i]
            tile.animate().scaleX(0f).scaleY(0f).setDuration(150).setStartDelay(delay).withEndAction {
                if (i == tiles.size - 1) {
                    clearGrid()
                    showLevelPanel()
                }
            }
            delay += 20L
        }
        // An empty grid has no end action to wait for, so the panel is shown directly.
        if (tiles.isEmpty()) {
            showLevelPanel()
        }
    }

    /**
     * A new Timer is made on every start, since a cancelled one cannot be scheduled again. It is
     * not scheduled while the pause screen is showing; closing the pause screen starts it again.
     */
    private fun startGameTimer() {
        stopGameTimer()
        // A visible pause screen means the game is paused; butClosePause starts the timer again.
        if (pauseScreen != null && !pauseScreen!!.root.isGone) return
        gameTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread. Game state and views are only touched
                // through runOnUiThread.
                runOnUiThread { runGameTimer() }
            }
        }
        // The first tick comes after 100 ms and then every 100 ms. With a period, java.util.Timer
        // uses fixed-delay scheduling, so late ticks make the real countdown slightly slower.
        gameTimer?.schedule(task, tileTimeTick, tileTimeTick)
    }

    private fun stopGameTimer() {
        gameTimer?.cancel()
        // Null marks the clock as stopped, which runGameTimer checks.
        gameTimer = null
    }

    /**
     * Takes 100 ms from the pool every 100 ms, so the pool is the time left in milliseconds.
     */
    private fun runGameTimer() {
        // A tick already posted can still arrive after the timer was stopped.
        if (!isLevelActive || gameTimer == null) return
        // Worked example: a pool of 30000 lasts 300 ticks, about 30 seconds.
        gameTime -= tileTimeTick.toInt()
        if (gameTime <= 0) {
            // Clamped so the HUD never shows a negative value; a pool of 50 becomes 0 here.
            gameTime = 0
            updateBonus()
            timesUp()
        } else {
            updateBonus()
        }
    }

    /**
     * The pool ran out: the game is over. The hidden tiles are shown, then the game-over image,
     * then the stats are saved.
     */
    private fun timesUp() {
        stopGameTimer()
        flipHandler.removeCallbacksAndMessages(null)
        // Setting isGameOver stops tappedPause and nextLevel from acting from here on.
        Global.isGameOver = true
        isLevelActive = false
        isPausable = false
        // Tiles are disabled and input flags cleared, so the board is frozen during the end
        // sequence.
        mindMatch.disableTiles(tiles)
        binding.pauseButton.isHidden = true
        // Decided now, so that animateGameOverIn knows whether to play the game-over sound or the
        // best-score sound.
        setBestScore()

        sfx?.play("mm_times_up", soundIsOn)
        val timesUp = binding.timesUpView
        val centerY = binding.root.height * 0.5f - timesUp.height * 0.5f
        timesUp.isHidden = false
        timesUp.alpha = 1f
        timesUp.y = -timesUp.height.toFloat()
        // A 300 ms drop past centre, a 200 ms bounce, and a 100 ms settle. It holds for 1500 ms
        // and leaves in 200 ms, then the board is revealed.
        timesUp.animate().y(centerY + Global.getDP(20)).setDuration(300).setStartDelay(0).withEndAction {
            timesUp.animate().y(centerY - Global.getDP(10)).setDuration(200).setStartDelay(0).withEndAction {
                timesUp.animate().y(centerY).setDuration(100).setStartDelay(0).withEndAction {
                    timesUp.animate().y(-timesUp.height.toFloat()).setDuration(200).setStartDelay(1500).withEndAction {
                        timesUp.isHidden = true
                        revealTiles()
                        animateGameOverIn()
                    }
                }
            }
        }
    }

    private fun revealTiles() {
        var delay = 0L
        for (tile in tiles) {
            // Only unmatched tiles still face down are turned, 40 ms apart. A tile left face up
            // from an unfinished try is skipped.
            if (!tile.isMatched && !tile.back.isHidden) {
                Handler(Looper.getMainLooper()).postDelayed({ flipTile(tile, true, null) }, delay)
                delay += 40L
            }
        }
    }

    private fun animateGameOverIn() {
        val gameOver = binding.gameOverView
        val centerY = binding.root.height * 0.5f - gameOver.height * 0.5f
        gameOver.isHidden = false
        gameOver.alpha = 1f
        gameOver.y = -gameOver.height.toFloat()
        // With a new best score, only the best-score sound plays later, so the game-over sound is
        // skipped.
        if (!showBestScore) {
            sfx?.play("mm_game_over", soundIsOn)
        }
        // The best-score badge sits just above the game-over image.
        binding.bestScoreView.x = binding.root.width - binding.bestScoreView.width - Global.getDP(16).toFloat()
        // The badge's vertical centre lands on the image's final top edge, 16 dp from the right
        // side.
        binding.bestScoreView.y = centerY - binding.bestScoreView.height * 0.5f
        // After a 1000 ms delay the image drops and bounces. The stats are saved 1500 ms after it
        // settles if the badge animates, otherwise after 1000 ms.
        gameOver.animate().y(centerY + Global.getDP(20)).setDuration(300).setStartDelay(1000).withEndAction {
            gameOver.animate().y(centerY - Global.getDP(10)).setDuration(200).setStartDelay(0).withEndAction {
                gameOver.animate().y(centerY).setDuration(100).setStartDelay(0).withEndAction {
                    var delay = 1500L
                    if (showBestScore) {
                        sfx?.play("mm_best_score", soundIsOn)
                        animateBestScore(binding.root, binding.bestScoreView, this)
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
     * Reached through endViewRemoved once the end view has gone. playAgain chooses between a fresh
     * game and leaving the screen.
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        if (!binding.bestScoreView.isHidden) {
            animateBestScoreOut(binding.bestScoreView)
        }
        binding.gameOverView.animate().y(-binding.gameOverView.height.toFloat()).setDuration(300).setStartDelay(0).withEndAction {
            binding.gameOverView.isHidden = true
            if (playAgain) {
                newGame()
            } else {
                quitGame(GameLaunchContext.game, "end_view")
            }
        }
    }

    private fun setBestScore() {
        val bestScore: Int = GameLaunchContext.userGame.stats["best_score"]
        // Only a strictly higher score counts; equalling the stored best does not.
        if (gameScore > bestScore) {
            showBestScore = true
        }
    }

    private fun initChallengeCounters() {
        // Runs for every new game, before the counters are reset.
        startGame(GameLaunchContext.game)
        dailyCounters = mutableMapOf(
            "complete_level" to 0,
            "match_pairs" to 0,
            "score_threshold" to 0
        )
        achievementCounters = mutableMapOf(
            "finish_games" to 0,
            "complete_levels" to 0,
            "match_pairs" to 0
        )
    }

    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        // Worked example: with statKey match_pairs, goal 15 and a count of 16, this returns true.
        // A challenge already completed always returns false, so completion is reported once.
        return if (!dailyChallenge.completed) {
            val currentCount = dailyCounters[dailyChallenge.statKey] ?: 0
            currentCount >= dailyChallenge.goal
        } else {
            false
        }
    }

    /**
     * Builds the stats payload. best_score holds this game's score, and highest_level holds the
     * level being played when time ran out.
     */
    fun getStatsData(): JSONObject {
        val myDict = LinkedHashMap<String, Any>()
        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId
        // Evaluated after saveStats wrote the final score, so a score_threshold goal is judged on
        // it.
        val completedDaily = didCompleteDailyChallenge()
        val stats = JSONObject()
        stats.put("best_score", gameScore)
        stats.put("highest_level", level)
        myDict["completedDaily"] = completedDaily
        myDict["stats"] = stats
        myDict["achievements"] = JSONObject(achievementCounters as Map<*, *>)
        return JSONObject(myDict as Map<*, *>)
    }

    fun saveStats() {
        // Counted here because every game ends through saveStats.
        achievementCounters["finish_games"] = (achievementCounters["finish_games"] ?: 0) + 1
        // The final score is written before getStatsData so the daily check sees it.
        dailyCounters["score_threshold"] = gameScore
        // Shows the save-stats view. Its EGSSVInterface callbacks below lead to
        // removeSaveStatsView or openChallenges.
        showStats(this, getStatsData(), binding.root, soundIsOn, GameLaunchContext.game)
    }

    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        // The end view appears 1 s after the stats view is removed.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this, binding.root, false, GameLaunchContext.game)
        }, 1000L)
    }

    private fun refreshSoundSetting() {
        // Re-read after the pause screen closes, since its sound switch may have changed the
        // preference.
        soundIsOn = EGPrefs.getBoolean("mm_sound", true)
    }

    /* PAUSE */
    private fun initPause() {
        // Inflated into the root and attached there, but gone until tappedPause shows it.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        pauseScreen!!.root.isGone = true
        val constraintLayout = pauseScreen!!.root

        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // The header's top margin and the quit button's bottom margin include the status bar and
        // navigation bar heights, so they clear the system bars under the edge-to-edge layout.
        constraintSet.setMargin(pauseScreen!!.pausedHeader.id, ConstraintSet.TOP, Global.getDP(EGGameUtils().getResourceHeight(resources, "status_bar_height") + 24))
        constraintSet.setMargin(pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM, Global.getDP(EGGameUtils().getResourceHeight(resources, "navigation_bar_height") + 12))
        constraintSet.applyTo(constraintLayout)

        pauseScreen!!.root.setBackgroundColor(Color.WHITE)

        refreshPause()

        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // 24 dp converted to pixels with the display density.
        drawable.cornerRadius = resources.displayMetrics.density * 24f // in px
        drawable.setColor(EGColor.HeaderBg.value)

        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase()
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase()
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase()
        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable

        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.isGone = true
            // Makes pausing possible again after the pause screen closes.
            isPausable = true
            // The clock goes on from where it stopped.
            if (isLevelActive) {
                startGameTimer()
            }
        }

        pauseScreen!!.newGame.setOnClickListener {
            refreshSoundSetting()
            // Disabled against repeat taps; tappedPause enables it again the next time the screen
            // opens.
            pauseScreen!!.newGame.isEnabled = false
            pauseScreen!!.root.isGone = true
            newGame()
        }

        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(GameLaunchContext.game, "pause")
        }
    }

    private fun refreshPause() {
        // Each row carries its text, the switch value, the preference key and an action tag for
        // EGPauseAdapter. The values are read fresh from EGPrefs each call, so reopening shows
        // current settings.
        val pauseData = JSONArray()

        val dailyPauseDict = HashMap<String, Any>()
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        pauseData.put(JSONObject(dailyPauseDict as Map<*, *>))

        var pKey = "mm_sound"
        val soundDict = HashMap<String, Any>()
        soundDict["pauseText"] = egLocalized("sound")
        soundDict["pauseSwitch"] = EGPrefs.getBoolean(pKey, true)
        soundDict["pausePrefKey"] = pKey
        soundDict["pauseActionTag"] = "SOUND"
        pauseData.put(JSONObject(soundDict as Map<*, *>))

        pKey = "mm_streak_perk"
        val streakDict = HashMap<String, Any>()
        streakDict["pauseText"] = egLocalized("streak_perk")
        streakDict["pauseSwitch"] = EGPrefs.getBoolean(pKey, true)
        streakDict["pausePrefKey"] = pKey
        streakDict["pauseActionTag"] = "PERKS"
        pauseData.put(JSONObject(streakDict as Map<*, *>))

        pKey = "mm_show_tutorial"
        val tutorialDict = HashMap<String, Any>()
        tutorialDict["pauseText"] = egLocalized("show_tutorial")
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(pKey, true)
        tutorialDict["pausePrefKey"] = pKey
        tutorialDict["pauseActionTag"] = "TUTORIAL"
        pauseData.put(JSONObject(tutorialDict as Map<*, *>))

        // The adapter and layout manager are replaced on every call rather than updated.
        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    fun tappedPause() {
        // Does nothing after game over or before initPause. Stopping the clock leaves gameTime as
        // it is, so closing the pause resumes from the same value.
        if (!Global.isGameOver && pauseScreen != null) {
            isPausable = false
            stopGameTimer()
            pauseScreen!!.root.isHidden = false
            pauseScreen!!.root.bringToFront()
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
        }
    }

    /*
     * EGScoreTimerInterface
     */

    override fun stFinished() {}

    override fun stDoScore(amount: Int) {
        gameScore += amount
        // Keeps the score at zero or above, whatever the sign of the amount.
        if (gameScore < 0) gameScore = 0
        updateScore()
    }

    override fun stDoBonus(amount: Int) {
        // Sets the pool to the given value instead of subtracting, so the HUD follows the bonus as
        // it is counted down.
        gameTime = amount
        updateBonus()
    }

    override fun stFinishBonus() {
        // The bonus count is done, so the game moves to the next level.
        nextLevel()
    }

    /*
     * EGCVInterface
     */

    override fun tappedDailyContinue() {
        // Removing the view at once and then showing the panel starts the first level.
        binding.root.removeView(challengeView)
        challengeView = null
        showLevelPanel()
    }

    override fun removeChallengeView() {
        // The view fades out over 200 ms and is removed, then the end view is shown.
        challengeView!!.animate().alpha(0F).setDuration(200).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
            binding.root.removeView(challengeView)
            challengeView = null
            initEndView(this, binding.root, false, GameLaunchContext.game)
        }
    }

    override fun playChallengeBegin() {
        sfx?.play("mm_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("mm_challenge_end", soundIsOn)
    }

    /*
     * EGSSVInterface
     */

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        // Stores the updated user game for the rest of this launch and starts a fresh reward
        // object.
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // True only the first time this launch sees the daily challenge completed.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }

        // False when the game has no contest.
        val isInstantWin = GameLaunchContext.game.contest?.isInstantWin ?: false

        // The host's end-game callback fills in Global.reward. After that the stats view is
        // removed and the next view is chosen.
        EGManager.shared.onEndGame?.invoke(gameName, justCompletedDaily, isInstantWin) { message, image, rewardUrl, didReceiveReward ->
            Global.reward.message = message
            Global.reward.image = image
            Global.reward.rewardUrl = rewardUrl
            Global.reward.completedDaily = justCompletedDaily
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.isInstantWin = isInstantWin
            if (isInstantWin) {
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            }
            // remove the SSV
            binding.root.removeView(ssv.root)
            // A reward challenge view is shown when the daily challenge was just finished or other
            // challenges were newly completed; otherwise the end view is shown directly.
            if (justCompletedDaily || GameLaunchContext.userGame.newlyCompletedChallenges.isNotEmpty()) {
                challengeView = EGChallengeView(this)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = justCompletedDaily
                binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            } else {
                initEndView(this, binding.root, false, GameLaunchContext.game)
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    /*
     * EGEVInterface
     */

    override fun endViewRemoved(playAgain: Boolean) {
        // The end view has gone; the game-over image now leaves before replaying or quitting.
        animateEndGameOut(playAgain)
    }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        // Records when the promo appeared and resets the interaction flag.
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        // true means play again; animateEndGameOut later starts newGame.
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        // false means quit; animateEndGameOut later calls quitGame.
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
        return // no continue option for this game
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
    }

    override fun tappedContestPromo(didWin: Boolean) {
        // Makes onResume forward the return to the end view.
        isPromoOpen = true
        handleTappedContest(GameLaunchContext.game, didWin, this)
    }

    override fun playRewardSound() {
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }
}
