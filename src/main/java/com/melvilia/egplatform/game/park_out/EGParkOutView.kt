/*
 * Runs a sliding-block puzzle on a six-column grid as an activity. Level rows come from a local
 * SQLite database, and each row becomes an EGPOObject piece that reports taps, drags and drops
 * back here. A tap computes the free span (minPos, maxPos) that the following drag clamps against.
 * A drop snaps the piece to a grid line, records an undo entry and checks whether piece image 0
 * has left the board. Setup is ordered: onCreate inflates, the insets listener lays out the board
 * once measured, the sound preload starts the level, and the level-panel intro finally fades
 * pieces in and unblocks input.
 */
package com.melvilia.egplatform.game.park_out

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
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
import com.melvilia.egplatform.databinding.EgParkOutViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setBottom
import com.melvilia.egplatform.extensions.left
import com.melvilia.egplatform.extensions.top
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
import org.json.JSONArray
import org.json.JSONObject
import unnamed.EGDBManager
import java.text.NumberFormat
import java.util.Locale

/**
 * Activity that owns all board state; the implemented interfaces are the callback targets for the
 * board pieces and for the overlay views added to binding.root.
 */
class EGParkOutView : EGGameBaseView(), EGGameConfigurable,
    EGPOObjectInterface, EGCVInterface, EGSSVInterface, EGEVInterface {

    // ViewBinding
    private lateinit var binding: EgParkOutViewBinding

    // Back Press
    private lateinit var backPressedCallback: OnBackPressedCallback

    // Game Board
    private var cellSize = 0
    /**
     * Target move count for the level, read from the first level row; updateMoves turns the
     * counter red once moves exceeds it, and initLevelCompleteImage compares against it.
     */
    private var currentGoal = 0
    /**
     * Raw rows returned by loadLevel, one per piece, read through EGParkOut.LevelCols ordinals;
     * every row carries theme and moves columns, but only row 0 is read for them.
     */
    private val levelObjects = mutableListOf<List<String>>()
    /**
     * Pieces on the board in level-row order; a piece's position in this list equals its index,
     * which undo entries use to find it again.
     */
    private val slObjects = mutableListOf<EGPOObject>()

    // Level
    private var dbMeta: EGDBManager? = null
    /**
     * Guards the insets listener so the HUD padding and layoutGame run only once, even though
     * insets can be dispatched more than once.
     */
    private var didLayout = false
    /**
     * Theme number from the level data; it picks the background, lot and overlay images and, for
     * vertical pieces, which board edge counts as the exit.
     */
    private var currentTheme = 0
    /**
     * Level shown to the player, always the stored highest level plus one; it may exceed the
     * number of levels in the database, in which case the database level wraps.
     */
    private var level = 1
    /**
     * Blocks move and drop handling while true: it starts true, becomes false only when the last
     * piece finishes fading in, and is set true again as soon as the exit piece is released at its
     * exit edge.
     */
    private var isLevelDone = true

    // Level properties
    private var minPos = 0F
    /**
     * Lower and upper pixel limits along the dragged piece's axis, computed in tappedObject and
     * used by movedObject and droppedObject; initLevel resets them to the whole board width.
     */
    private var maxPos = 0F
    /**
     * True while an undo animation runs; drags and drops are ignored and tap limits are not
     * recomputed, so the animated piece is not changed under it.
     */
    private var isUndoing = false

    // Stats
    private var moves = 0
    /**
     * Undos still available on this level, set from the streak tiers in setStartingUndos and shown
     * as the undo button's text.
     */
    private var numUndos = 0
    /**
     * Undos spent on the current level; saveStats turns it into the no-undo and under-2/under-3
     * daily flags.
     */
    private var undosUsed = 0
    /**
     * Loaded from the user's stats at each level start, incremented when a level is finished
     * within the goal, then sent back as perfect_levels.
     */
    private var perfectLevels = 0

    /**
     * Pixel positions of the seven grid lines, 0 to 6 cells, filled once by createXYs; entry n is
     * both column n's left edge and row n's top edge.
     */
    private val allXYs: MutableList<Float> = ArrayList()
    /**
     * Stack of moves for undo, each a map holding the piece index and its Float start x and y;
     * only releases that changed the snapped cell are pushed.
     */
    private val undoList: ArrayList<HashMap<String, Any>> = ArrayList()

    /**
     * Per-level flags checked against the daily challenge's statKey; initChallengeCounters
     * replaces them with zeros each level and saveStats sets the earned ones to 1.
     */
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        "complete_level" to 0, "under_2_undos" to 0, "under_3_undos" to 0, "no_undos" to 0
    )

    /**
     * Per-level achievement increments sent as the achievements object in getStatsData; reset
     * together with the daily counters at each level start.
     */
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        "complete_levels" to 0, "complete_no_undos" to 0, "finish_minimum" to 0
    )

    /**
     * Only the first level started in this activity may show the daily challenge before the level
     * panel.
     */
    private var firstPlay = true

    companion object {
        /**
         * Starts this activity with no transition animation; with ExitMode.MOVE_TO_BACK the flags
         * clear activities above an existing instance (CLEAR_TOP), otherwise the whole task is
         * cleared before the activity starts.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGParkOutView::class.java).apply {
                addFlags(
                    if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    else
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }

            // 0 = no exit and no enter animation
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }

    /**
     * Configures the views first, then creates the level database helper; getMaxLevel and
     * loadLevel first run from layoutGame after a layout pass, so creating dbMeta after
     * configureGame is early enough.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // IMPLEMENTS
        // - EGGameConfigurable.configureGame()
        configureGame(
            GameLaunchContext.game,
            GameLaunchContext.userGame,
            GameLaunchContext.isNewGame,
            GameLaunchContext.dailyCompleted,
        )

        // Opened on po_meta.db for the launched game; every level query goes through this helper,
        // and the !! in loadLevel and getMaxLevel assume it was set here.
        dbMeta = EGDBManager(this, "po_meta.db", false, GameLaunchContext.game)

        // Hidden until the sounds are loaded in layoutGame()
        binding.gameContent.setHidden(true)
    }

    /**
     * Inflates the binding, so it must run before anything else touches binding; on tablets the
     * three bottom buttons get fixed fractions of the constraint width. The calls after it only
     * attach listeners, text and styles, while the board itself waits for setupWindow's layout
     * pass.
     */
    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        binding = EgParkOutViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Global.isTablet) {
            listOf(
                binding.butPause      to 0.10f,
                binding.butRestart    to 0.20f,
                binding.butUndo       to 0.20f,
            ).forEach { (view, percent) ->
                (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                    matchConstraintPercentWidth = percent
                }
                view.requestLayout()
            }
        }
        
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()
        
        // While the tutorial overlay is visible, layoutGame does not start a level and its button
        // starts the game instead; the pref defaults to true, so a first run shows it.
        if (EGPrefs.getBoolean("po_show_tutorial", true)) {
            binding.tutorialOuterView.setHidden(false)
        }
    }

    /**
     * Fills the tutorial overlay's text and images from localized strings and game documents; the
     * tutButton listener in setButtonClickListeners dismisses it.
     */
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("po_tut_1")
        binding.tut2Label.text = egLocalized("po_tut_2")
        binding.tut3Label.text = egLocalized("po_tut_3")
        binding.tutButton.text = egLocalized("play")

        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "po_tut_1", "png")
        binding.tut2Image.setImageFromDocs(this, GameLaunchContext.game, "po_tut_2", "png")

        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
    }

    /**
     * Localized upper-case headers and text styles for the HUD and the level panel.
     */
    private fun applyStyle() {
        binding.levelHeader.text = egLocalized("level").uppercase()
        binding.movesHeader.text = egLocalized("moves").uppercase()
        binding.goalHeader.text = egLocalized("goal").uppercase()
        binding.levelPanelTitle.text = egLocalized("level").uppercase()

        style.apply(EGTextStyle.White12Bold, binding.movesHeader)
        style.apply(EGTextStyle.White14Reg, binding.movesValue)
        style.apply(EGTextStyle.White12Bold, binding.levelHeader)
        style.apply(EGTextStyle.White14Reg, binding.levelValue)
        style.apply(EGTextStyle.White12Bold, binding.goalHeader)
        style.apply(EGTextStyle.White14Reg, binding.goalValue)

        style.apply(EGTextStyle.White24Bold, binding.levelPanelTitle)
        style.apply(EGTextStyle.White28Reg, binding.levelPanelValue)

        style.apply(EGTextStyle.White24Reg, binding.butUndo)
    }

    /**
     * Insets arrive before views are measured, so the listener grows both HUDs by the bar sizes
     * and only then lets layoutGame run after the root has been laid out.
     */
    private fun setupWindow() {
        // Draw edge to edge; the HUD heights are padded with the system bar insets below
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Store the original HUD heights before the insets are added
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        val originalHeightBotHud = binding.botHudView.layoutParams.height
        
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!this@EGParkOutView.didLayout) {
                didLayout = true

                // Example: a 120-pixel top HUD with a 60-pixel status bar becomes 180 pixels, so
                // its content sits below the bar while its background runs under it.
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                val deviceBtmSpacing = navBarHeight
                
                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + statusBarHeight
                }

                binding.botHudView.layoutParams = binding.botHudView.layoutParams.apply {
                    height = originalHeightBotHud + deviceBtmSpacing
                }

                val root = binding.root
                // Lay out the game once the root has its size
                if (root.isLaidOut && !root.isLayoutRequested) {
                    layoutGame()
                } else {
                    // layoutGame reads measured widths and heights, so it waits for a layout pass
                    // whenever one is pending, which includes the one triggered by the HUD
                    // changes.
                    root.doOnNextLayout {
                        layoutGame()
                    }
                }
            }
            return@setOnApplyWindowInsetsListener insets
        }
    }
    
    /**
     * Registers an enabled callback that does nothing, so the system back gesture neither finishes
     * the activity nor leaves the game.
     */
    private fun handleBackPress() {
        backPressedCallback = object : OnBackPressedCallback(true) {
            // The system back press is consumed here
            override fun handleOnBackPressed() {}
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Leaving the screen opens the pause overlay, but only while isPausable is true; fadeInObjects
     * and the pause close button set it, and the daily challenge view, level completion and an
     * open pause screen clear it.
     */
    override fun onStop() { super.onStop(); if (this.isPausable) { tappedPause() } }
    
    /**
     * Releases the preloaded sounds together with the activity.
     */
    override fun onDestroy() { super.onDestroy(); this.sfx?.release() }

    /**
     * Runs once after the first layout: it sizes the board, derives cellSize and the grid lines,
     * builds the pause overlay and preloads sounds. The level starts only in the preload callback,
     * after gameContent is revealed.
     */
    private fun layoutGame() {
        binding.butPause.background = dynManager.getDrawableFromDocs(
            this, GameLaunchContext.game, "po_btn_pause", "png")
        binding.butRestart.background = dynManager.getDrawableFromDocs(
            this, GameLaunchContext.game, "po_btn_restart", "png")
        binding.butUndo.background = dynManager.getDrawableFromDocs(
            this, GameLaunchContext.game, "po_btn_undo", "png")

        // The board gets a height equal to the lot image's width and is centred vertically in
        // gameWindow; e.g. a 1000-pixel window and a 600-pixel image give y = 500 − 300 = 200.
        binding.gameView.layoutParams.height = binding.lotImage.width
        binding.gameView.y = (binding.gameWindow.height.toFloat() * 0.5F) - (binding.lotImage.width * 0.5F) 

        // Six cells span the board width; a 600-pixel board gives 100-pixel cells, and integer
        // division drops any remainder.
        cellSize = binding.gameView.width / 6

        // Must follow cellSize, since every grid line is a multiple of it.
        createXYs()
        initPause()

        // Usually done from shared prefs. When first installed, program assumes it is true
        this.soundIsOn = EGPrefs.getBoolean("po_sound", true)

        // Free up previous sounds.
        sfx?.release()
        // Initialize the quick sounds
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        // The callback is where the game starts, so nothing is shown or played before these clips
        // are loaded.
        sfx?.preload(
            listOf("po_car_slide","po_click","po_start","po_win","po_honk", "po_woosh_in",
                "po_woosh_out", "po_challenge_begin", "po_challenge_end", "sfx_reward", "sfx_promo")
        ) {
            binding.gameContent.setHidden(false)
            // When a contest promo was opened, its view is hidden instead of starting a game;
            // otherwise the level starts here only if the tutorial is already hidden.
            if (isPromoOpen) {
                endView!!.getPromoView().setHidden(true)
            } else {
                if (binding.tutorialOuterView.isHidden()) {
                    newGame()
                }
            }
        }
    }

    /**
     * Base undos come from EGParkOut().startingUndos. With the streak perk on, later tiers
     * overwrite earlier ones: +1 at 3 streak days, +2 at 5, +3 at 7, +4 at 10 and +5 at 15.
     * Example: a streak of 8 gives base + 3; with the perk off the base is used at any streak.
     */
    private fun setStartingUndos() {
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak

        var streakPerk = EGPrefs.getBoolean("po_streak_perk", true)

        numUndos = EGParkOut().startingUndos
        if (dailyStreakTotal >= 3 && streakPerk) { numUndos = EGParkOut().startingUndos + 1 }
        if (dailyStreakTotal >= 5 && streakPerk) { numUndos = EGParkOut().startingUndos + 2 }
        if (dailyStreakTotal >= 7 && streakPerk) { numUndos = EGParkOut().startingUndos + 3 }
        if (dailyStreakTotal >= 10 && streakPerk) { numUndos = EGParkOut().startingUndos + 4 }
        if (dailyStreakTotal >= 15 && streakPerk) { numUndos = EGParkOut().startingUndos + 5 }
    }

    /**
     * Adds amount (1 for a move, −1 after an undo) and redraws the counter; e.g. goal 5 and moves
     * 6 turns header and value red, and an undo back to 5 restores white.
     */
    private fun updateMoves(amount: Int) {
        this.moves += amount
        binding.movesValue.text = String.format(Locale.US, "%d", this.moves)

        if (this.moves > this.currentGoal) {
            binding.movesHeader.setTextColor(Color.parseColor("#FF7474"))
            binding.movesValue.setTextColor(Color.parseColor("#FF7474"))
        } else {
            binding.movesHeader.setTextColor(Color.WHITE)
            binding.movesValue.setTextColor(Color.WHITE)
        }
    }

    /**
     * Pause, restart and undo are disabled during intros, undo animations and the completion
     * sequence, so the board is not restarted or rewound mid-animation.
     */
    private fun enableBottomHud(isEnabled: Boolean) {
        binding.butPause.isEnabled = isEnabled
        binding.butRestart.isEnabled = isEnabled
        binding.butUndo.isEnabled = isEnabled
    }

    /**
     * Adds seven values 0, cellSize, …, 6·cellSize; e.g. cellSize 100 gives 0, 100, …, 600.
     */
    private fun createXYs() {
        for (n in 0..6) {
            val xy: Float = (n * cellSize).toFloat()
            this.allXYs.add(xy)
        }
    }

    /**
     * Entry point from the sound preload callback and from the tutorial button.
     */
    private fun newGame() {
        this.initLevel()
    }

    /**
     * Reads highest_level and perfect_levels from the user's stats with !!, so both keys must
     * exist; the level shown is one past the highest completed.
     */
    private fun setLevel() {
        perfectLevels = GameLaunchContext.userGame.stats["perfect_levels"]!!

        level = GameLaunchContext.userGame.stats["highest_level"]!! + 1
        binding.levelValue.text = NumberFormat.getNumberInstance(Locale.US).format(this.level).uppercase()
    }

    /**
     * Resets all per-level state and rebuilds the board from the database. Counters, the undo
     * stack and the limits are cleared, old pieces are removed, the theme images and goal come
     * from row 0, and one transparent piece is created per row. Input stays blocked by isLevelDone
     * until the intro panel, or the daily challenge followed by the panel, reaches fadeInObjects.
     */
    private fun initLevel() {
        Global.isGameOver = false
        isLevelDone = true

        enableBottomHud(false)
        binding.fullEndView.setHidden(true)
        setLevel()

        // Wrap the level around the levels stored in the db
        var levelInDB = level  // level number in the db
        val maxLevelsInDB = getMaxLevel()  // max level number in the db

        // "level = 8" but we have 7 levels, then 8 must be level 1
        if (levelInDB > maxLevelsInDB) {
            // Example: level 10 with 7 database levels maps to (10 − 1) % 7 + 1 = 3, and level 14
            // maps to 7, so levels cycle through 1..max.
            levelInDB = (level - 1) % maxLevelsInDB + 1
        }

        this.undoList.clear()
        this.setStartingUndos()
        this.undosUsed = 0
        this.moves = 0

        minPos = 0F
        // Until a piece is tapped, the limits span the whole board width.
        maxPos = binding.gameView.width.toFloat()

        binding.movesValue.text = String.format(Locale.US, "%d", this.moves)
        binding.butUndo.text = String.format(Locale.US, "%d", this.numUndos)

        binding.gameView.removeAllViews()
        slObjects.clear()
        // The level panel is parked just above its top edge so animatePanel can slide it in.
        binding.levelPanelView.y = (-binding.levelPanelView.height).toFloat()
        binding.levelPanelValue.text =
            NumberFormat.getNumberInstance(Locale.US).format(this.level)

        levelObjects.clear()
        levelObjects.addAll(loadLevel(levelInDB))
        currentTheme = levelObjects[0][EGParkOut.LevelCols.Theme.ordinal].toInt()
        currentGoal = levelObjects[0][EGParkOut.LevelCols.Moves.ordinal].toInt()

        // Background
        val bgImg = String.format(Locale.US, "po_bg_%d", this.currentTheme)
        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, bgImg, "jpg")

        // Big Image
        val lotImg = String.format(Locale.US, "po_lot_%d", this.currentTheme)
        binding.lotImage.setImageFromDocs(this, GameLaunchContext.game, lotImg, "png")
        
        // Overlay Image
        val overlayImg = String.format(Locale.US, "po_overlay_%d", this.currentTheme)
        binding.overlayImage.setImageFromDocs(this, GameLaunchContext.game, overlayImg, "png")

        // moves to complete level
        binding.goalValue.text = String.format(Locale.US, "%d", this.currentGoal)

        // Add the car objects
        initChallengeCounters()
        // Each row yields image, rotation, row and column, passed in that order to EGPOObject.init
        // along with the grid lines and cell size; the loop index becomes the piece's index.
        val total = levelObjects.size - 1

        for (pos in 0..total) {
            val whichImage =
                levelObjects[pos][EGParkOut.LevelCols.Image.ordinal].toInt()
            val rot =
                levelObjects[pos][EGParkOut.LevelCols.Rotation.ordinal].toInt()
            val row =
                levelObjects[pos][EGParkOut.LevelCols.Row.ordinal].toInt()
            val col = levelObjects[pos][EGParkOut.LevelCols.Col.ordinal].toInt()
            val levelObject: MutableList<Int> = mutableListOf(whichImage, rot, row, col)
            val obj = EGPOObject(this@EGParkOutView)
                .init(levelObject, allXYs, cellSize, GameLaunchContext.game)
            // Pieces start invisible; fadeInObjects reveals them after the level panel leaves.
            obj.alpha = 0F
            obj.delegate = this@EGParkOutView
            obj.index = pos

            binding.gameView.addView(obj)
            slObjects.add(obj)
        }

        // Zero-change call that repaints the counter and resets any red colour left from a
        // previous over-goal level.
        this.updateMoves(0)
        binding.levelValue.text = String.format(Locale.US, "%d", this.level)

        // On the first play the daily challenge is shown first, unless it is already completed
        if (this.firstPlay) {
            this.firstPlay = false

            // If the daily challenge is already completed, the level panel plays at once;
            // otherwise the challenge view covers the board and tappedDailyContinue starts the
            // panel later.
            if (GameLaunchContext.userGame.dailyChallenge.completed) {
                this.animatePanel(binding.levelPanelView)
            } else {
                challengeView = EGChallengeView(context = this)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game

                binding.root.addView(challengeView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout() // Ensures the view updates immediately
                challengeView?.setupDaily()

                // The board is not pausable while the challenge view is up.
                this.isPausable = false
            }
        } else {
            // Every later level start goes straight to the level panel.
            animatePanel(binding.levelPanelView)
        }
    }

    /**
     * Fades every piece to full opacity in 50 ms; the end action of the last index ends the intro
     * by unblocking input and allowing pause.
     */
    private fun fadeInObjects() {
        sfx?.play("po_start", this.soundIsOn)

        val total = slObjects.size - 1
        for (pos in 0..total) {
            slObjects[pos].animate().alpha(1F).setDuration(50).setStartDelay(0)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    // All fades share duration and start, so the last index's end action stands
                    // for the whole group.
                    if (pos == slObjects.size - 1) {
                        isLevelDone = false
                        this.isPausable = true
                    }
                }
        }
    }

    /**
     * Finds the lower limit of a tapped piece along its axis. It samples cell centres on the
     * piece's row or column, from the piece's own cell back to cell 0, and returns the far edge of
     * the first other piece covering a sample, or 0 when none does. Example with 100-pixel cells:
     * a horizontal piece at x = 300 in row 2 checks centres 350, 250, 150, 50; another piece
     * spanning x 0–200 in that row is hit at 150, so the limit is 200.
     */
    private fun getMinPos(myObj: EGPOObject): Float {
        var xPt: Float
        var yPt: Float
        var obj: EGPOObject

        if (myObj.orientation == 0) {
            yPt = allXYs[myObj.row] + cellSize * 0.5F
            val colNum: Int = (myObj.x / cellSize).toInt()
            for (pos in colNum downTo 0) {
                xPt = allXYs[pos] + cellSize * 0.5F
                for (slObj in slObjects) {
                    obj = slObj
                    if (obj != myObj) {
                        if (xPt >= obj.x && xPt <= obj.x + obj.width
                            && yPt >= obj.y && yPt <= obj.y + obj.height
                        ) {
                            return obj.x + obj.width
                        }
                    }
                }
            }
        }
        else {
            // Vertical pieces use their column's centre as the fixed x and scan row centres from
            // their top cell upward.
            xPt = allXYs[myObj.col] + cellSize * 0.5F
            val colNum: Int = (myObj.y / cellSize).toInt()
            for (pos in colNum downTo 0) {
                yPt = allXYs[pos] + cellSize * 0.5F
                for (slObj in slObjects) {
                    obj = slObj
                    if (obj != myObj) {
                        if (xPt >= obj.x && xPt <= obj.x + obj.width
                            && yPt >= obj.y && yPt <= obj.y + obj.height
                        ) {
                            return obj.y + obj.height
                        }
                    }
                }
            }
        }
        // No blocker on that side, so the piece may slide to the board's start.
        return 0F
    }

    /**
     * Mirror of getMinPos toward larger coordinates. Scanning starts at the cell just past the
     * piece's far edge and runs through cell 5, returning the near edge of the first blocker, or
     * the board width when the way is clear. Example with 100-pixel cells: a horizontal piece at x
     * = 100 with width 200 starts at column 3 and checks centres 350, 450 and 550.
     */
    private fun getMaxPos(myObj: EGPOObject): Float {
        var xPt: Float
        var yPt: Float
        var obj: EGPOObject

        if (myObj.orientation == 0) {
            yPt = allXYs[myObj.row] + cellSize * 0.5F
            val colNum: Int = ((myObj.x + myObj.width) / cellSize).toInt()
            // allXYs has seven entries, so stopping before size − 1 ends at cell index 5, the last
            // cell.
            for (pos in colNum until allXYs.size - 1) {
                xPt = allXYs[pos] + cellSize * 0.5F
                for (slObj in slObjects) {
                    obj = slObj
                    if (obj != myObj) {
                        if (xPt >= obj.x && xPt <= obj.x + obj.width
                            && yPt >= obj.y && yPt <= obj.y + obj.height
                        ) {
                            return obj.x
                        }
                    }
                }
            }
        } else {
            // Vertical pieces sample row centres below their bottom edge, in their own column.
            xPt = allXYs[myObj.col] + cellSize * 0.5F
            var colNum: Int = ((myObj.y + myObj.height) / cellSize).toInt()
            for (pos in colNum until allXYs.size - 1) {
                yPt = allXYs[pos] + cellSize * 0.5F
                for (slObj in slObjects) {
                    obj = slObj
                    if (obj != myObj) {
                        if (xPt >= obj.x && xPt <= obj.x + obj.width
                            && yPt >= obj.y && yPt <= obj.y + obj.height
                        ) {
                            return obj.y
                        }
                    }
                }
            }
        }
        // Clear way: the limit becomes the board width, which is also the value used for vertical
        // pieces.
        return binding.gameView.width.toFloat()
    }

    /**
     * Clamps a drag so the piece stays inside [minPos, maxPos]: a far edge reaching maxPos pins
     * the piece against it, and a start below minPos pins it at minPos. Example: with minPos 200,
     * maxPos 500 and width 200, a drag to 350 becomes 300, a drag to 150 becomes 200, and a drag
     * to 250 stays 250.
     */
    private fun checkForCollision(myObj: EGPOObject, newPos: Float) {
        if (myObj.orientation == 0) {
            if (myObj.width + newPos >= maxPos) {
                myObj.x = maxPos - myObj.width
            } else if (newPos < minPos) {
                myObj.x = minPos
            } else {
                myObj.x = newPos
            }
        } else {
            if (myObj.height + newPos >= maxPos) {
                myObj.y = maxPos - myObj.height
            } else if (newPos < minPos) {
                myObj.y = minPos
            } else {
                myObj.y = newPos
            }
        }
    }

    /**
     * Returns the grid line nearest to pos: line n owns the range [line − cellSize/2, line +
     * cellSize/2], and both direction branches resolve to that line itself. Because the scan is
     * ascending, a pos exactly between two lines goes to the lower one; e.g. with 100-pixel cells,
     * 149 and 150 both give 100 while 151 gives 200.
     */
    private fun getClosestCellPos(pos: Float, obj: EGPOObject): Float {
        var isInside: Boolean
        var minimumPos = 0F
        var maximumPos = 0F
        for (n in allXYs.indices) {
            minimumPos = allXYs[n] - cellSize * 0.5F
            maximumPos = minimumPos + cellSize
            // .001 if you want exclusive
            isInside = (minimumPos <= pos && pos <= maximumPos)
            if (isInside) {
                if (obj.direction == 1) {
                    return maximumPos - cellSize * 0.5F
                }
                else {
                    return minimumPos + cellSize * 0.5F
                }
            }
        }
        // Reached when pos lies in no range; the result is the last grid line.
        return maximumPos - cellSize * 0.5F
    }

    /**
     * Chooses the completion image and sound. Finishing within the goal counts as a perfect level
     * and a finish_minimum achievement, while going over the goal uses the other image and the
     * horn sound.
     */
    private fun initLevelCompleteImage() {
        if (moves <= this.currentGoal) {
            achievementCounters["finish_minimum"] = (achievementCounters["finish_minimum"] ?: 0) + 1

            perfectLevels++
            binding.levelCompleteView.setImageFromDocs(this, GameLaunchContext.game, "po_goodjob", "png")
            sfx?.play("po_win", soundIsOn)
        } else {
            binding.levelCompleteView.setImageFromDocs(this, GameLaunchContext.game, "po_win", "png")
            sfx?.play("po_honk", soundIsOn)
        }
    }

    /* ---------------------------------------------- */
    // EGPOObject Delegate from the game board
    /* ---------------------------------------------- */
    override fun tappedObject(obj: EGPOObject, point: PointF) {
        // Limits are recomputed when a drag starts, but not while an undo animation is moving a
        // piece.
        if (!isUndoing) {
            minPos = getMinPos(obj)
            maxPos = getMaxPos(obj)
        }
    }

    // Move will be restricted to one axis only
    override fun movedObject(obj: EGPOObject, newX: Float, newY: Float) {
        // Orientation 0 moves along x and any other orientation along y; the other coordinate is
        // ignored, which keeps the piece on its track.
        if (!this.isLevelDone && !isUndoing) {
            if (obj.orientation == 0) {
                checkForCollision(obj, newX)
            } else {
                checkForCollision(obj, newY)
            }
        }
    }

    /**
     * Handles a release. The snapped cell is compared with the piece's start to decide whether a
     * move is counted and recorded. The piece is then animated to its cell, or off the board if it
     * is piece image 0 reaching its exit edge, which ends the level.
     */
    override fun droppedObject(obj: EGPOObject) {
        if(!this.isLevelDone && !isUndoing) {
            // First move to closest cell
            sfx?.play("po_car_slide", soundIsOn)
            var closestPos = 0F

            // Only a release on a different cell counts; e.g. a short drag that snaps back to
            // startX adds no move and no undo entry.
            val snappedPos = getClosestCellPos(if (obj.orientation == 0) obj.x else obj.y, obj)
            if (snappedPos != (if (obj.orientation == 0) obj.startX else obj.startY)) {
                updateMoves(1)

                // Remember the original car spot so we can undo
                val ogPt = PointF(obj.startX, obj.startY)
                addMoveToUndo(obj.index, ogPt)
            }

            if (obj.orientation == 0) {
                closestPos = getClosestCellPos(obj.x, obj)

                // Don't move before the minimum position
                if (closestPos <= minPos) {
                    closestPos = minPos
                }

                obj.isMoving = true
                // A horizontal exit is detected when the snapped far edge is within 10 pixels of
                // the board's right side; only piece image 0 ends the level this way, and other
                // pieces just snap there.
                val didExit = closestPos + obj.width >= binding.gameView.width - 10
                if (obj.whichImage == 0 && didExit ) {
                    // Set before the exit animation so further drags are ignored and the HUD stays
                    // locked for the rest of the completion sequence.
                    this.isLevelDone = true
                    enableBottomHud(false)

                    initLevelCompleteImage()

                    // Slides the piece past the right edge; levelComplete then fades the board
                    // out.
                    obj.animate().x(binding.gameView.width.toFloat()).setDuration(300).setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator()).withEndAction {
                            levelComplete()
                        }
                } else {
                    obj.animate().x(closestPos).setDuration(100).setStartDelay(0)
                        .setInterpolator(AccelerateInterpolator()).withEndAction {
                            // isMoving is cleared only when the snap animation ends.
                            obj.isMoving = false
                        }
                }
            } else {
                closestPos = getClosestCellPos(obj.y, obj)

                // Keep the closest cell only when it lies between the limits
                if (closestPos > minPos && closestPos < maxPos ) {
                    // Don't change it
                } else {
                    // Any snapped value outside the open interval (minPos, maxPos) falls back to
                    // minPos.
                    closestPos = minPos
                }

                obj.isMoving = true
                var didExit = false
                var finalPos = 0
                // The vertical exit depends on theme. Theme 1 exits at the top once the snapped
                // top reaches 0 and animates to −height; theme 2 exits at the bottom when the
                // bottom edge reaches the board height and animates to that height. For any other
                // theme didExit stays false, so a vertical move never completes the level.
                if (currentTheme == 1) {
                    didExit = closestPos <= 0
                    finalPos = -obj.height
                } else if (currentTheme == 2) {
                    didExit = closestPos + obj.height + 1 >= binding.gameView.height
                    finalPos = binding.gameView.height
                }

                if (obj.whichImage == 0 && didExit) {
                    this.isLevelDone = true
                    enableBottomHud(false)

                    initLevelCompleteImage()

                    obj.animate().y(finalPos.toFloat()).setDuration(300).setStartDelay(0)
                        .setInterpolator(AccelerateInterpolator()).withEndAction {
                            levelComplete()
                        }
                } else {
                    obj.animate().y(closestPos).setDuration(100).setStartDelay(0)
                        .setInterpolator(AccelerateInterpolator()).withEndAction {
                            obj.isMoving = false
                        }
                }
            }
        }
    }

    /**
     * Pushes the piece index and its start point; x and y are stored as Float, which is the type
     * the undo listener casts them back to.
     */
    private fun addMoveToUndo(index: Int, fromPt: PointF) {
        val dict = HashMap<String, Any>()
        dict["index"] = index
        dict["objX"] = fromPt.x
        dict["objY"] = fromPt.y
        undoList.add(dict)
    }

    /**
     * Re-reads highest_level instead of incrementing level, so the next level follows whatever the
     * current userGame stats hold; initLevel reads the same value again through setLevel.
     */
    private fun nextLevel() {
        level = GameLaunchContext.userGame.stats["highest_level"]!! + 1
        initLevel()
    }

    private fun playWooshIn() { sfx?.play("po_woosh_in", this.soundIsOn) }
    private fun playWooshOut() { sfx?.play("po_woosh_out", this.soundIsOn) }

    /**
     * Wires the pause, tutorial, restart and undo buttons.
     */
    private fun setButtonClickListeners() {
        binding.butPause.setOnClickListener { tappedPause() }

        binding.tutButton.setOnClickListener {
            // Dismissing the tutorial turns its pref off, so later launches skip it, and starts
            // the first level.
            binding.tutorialOuterView.setGone(true)
            EGPrefs.setBoolean("po_show_tutorial", false)
            newGame()
        }
        
        binding.butRestart.setOnClickListener {
            sfx?.play("po_click", soundIsOn)
            enableBottomHud(false)
            // Restart rebuilds the level from the database, replays the intro panel and resets
            // moves, undos and the undo stack.
            initLevel()
        }

        binding.butUndo.setOnClickListener {
            // Undo needs both an available undo and a recorded move; each undo pops one move and
            // charges one undo.
            if (numUndos > 0 && undoList.isNotEmpty()) {
                enableBottomHud(false)
                
                val dict = undoList[undoList.size - 1]
                // The casts fall back to index 0 and coordinate 0 if an entry holds another type.
                val index = dict["index"] as? Int ?: 0
                val objX = dict["objX"] as? Float ?: 0.0F
                val objY = dict["objY"] as? Float ?: 0.0F

                val obj = slObjects[index]
                
                // Set before the animation so drags and drops on any piece are ignored until it
                // ends.
                isUndoing = true
                undoList.removeAt(undoList.size - 1)

                sfx?.play("po_click", soundIsOn)
                
                // Moves the piece back to the point recorded with the move. Counters change only
                // in the end action, and the HUD stays disabled for the 300 ms.
                obj.animate().x(objX).y(objY).setDuration(300).setStartDelay(0)
                    .setInterpolator(DecelerateInterpolator()).withEndAction {
                        // Undo takes one move off the counter, which can restore the white colour.
                        updateMoves(-1)
                        undosUsed += 1
                        numUndos -= 1
                        binding.butUndo.text = String.format(Locale.US, "%d", numUndos)
                        isUndoing = false
                        
                        enableBottomHud(true)
                    }
            }
        }
    }
    
    /**
     * Runs the level query for one database level; a level above the database maximum is wrapped
     * the same way as in initLevel, so callers may pass either form.
     */
    fun loadLevel(level: Int) : List<List<String>> {
        val maxLevel = getMaxLevel()
        var sqlQuery = String.format(
            Locale.US,"SELECT image, rotation, row, col, theme, moves FROM Level where level = %d", level)
        
        if (level > maxLevel) {
            val id = (level - 1) % maxLevel + 1
            sqlQuery = String.format(
                Locale.US,"SELECT image, rotation, row, col, theme, moves FROM Level where level = %d", id)
        }
        
        // loadData yields rows of strings in the SELECT column order: image, rotation, row, col,
        // theme, moves.
        val resultArray = dbMeta!!.loadData(sqlQuery)
        return resultArray
    }

    /**
     * Returns the largest level number in the database, or 0 when the first cell does not parse as
     * an integer.
     */
    fun getMaxLevel() : Int {
        val sqlQuery = "SELECT MAX(level) AS MaxLevel FROM Level"
        val resultArray = dbMeta!!.loadData(sqlQuery)
        return resultArray[0][0].toIntOrNull() ?: 0
    }

    /**
     * Starts the completion sequence: pausing is blocked, every piece fades out over 50 ms, and
     * the last fade's end action brings in the completion image.
     */
    private fun levelComplete() {
        this.isPausable = false

        // Fade out the pieces to transition to level complete image
        val total = slObjects.size - 1
        for (pos in 0..total) {
            slObjects[pos].animate().alpha(0F).setDuration(50).setStartDelay(0)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    if (pos == slObjects.size - 1) {
                        animateLevelCompleteIn()
                    }
                }
        }
    }

    /**
     * Shows the end overlay and drops the completion image from the top with a bounce. It goes
     * past centre by 20 × Global.scale, back above by 10 × scale, then to centre; after a
     * one-second hold it leaves through animateLevelCompleteOut.
     */
    private fun animateLevelCompleteIn() {
        binding.fullEndView.bringToFront()
        binding.fullEndView.setHidden(false)

        binding.levelCompleteView.setBottom(0F)
        binding.levelCompleteView.setHidden(false)

        // Example: a 1000-pixel window and a 300-pixel image give centreY = 500 − 150 = 350.
        val centerY  = (binding.gameWindow.height.toFloat() * 0.5F) -
                (binding.levelCompleteView.height * 0.5F)

        binding.levelCompleteView.animate()
            .y(centerY + (20 * Global.scale)).setDuration(300).setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.levelCompleteView.animate().y(centerY + (-10 * Global.scale))
                    .setDuration(200).setStartDelay(0).setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        binding.levelCompleteView.animate().y(centerY).setDuration(100)
                            .setStartDelay(0).setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    animateLevelCompleteOut()
                                }, 1000)
                            }
                    }
            }
    }

    /**
     * Slides the completion image above the top edge and saves the stats only after that, so the
     * stats view opens once the animation is done.
     */
    private fun animateLevelCompleteOut() {
        // Play the swoosh sound
        sfx?.play("po_woosh_out", soundIsOn)
        binding.levelCompleteView.animate()
            .y(-binding.levelCompleteView.height.toFloat()).setDuration(300).setStartDelay(0)
            .withEndAction {
                saveStats()
            }
    }

    /**
     * Slides a panel from above to centre with the same overshoot-and-settle pattern, holds it,
     * then lifts it out; the woosh posts at 500 and 1000 ms line up with the movement's start
     * delays. Its final end action is the only place that fades the pieces in and enables the HUD,
     * so every level start passes through here.
     */
    private fun animatePanel(view: View) {
        view.setHidden(false)
        var centerY = 0F

        // Placement for the panels
        view.alpha = 0F
        view.y = (-view.height).toFloat()
        centerY  = (binding.gameWindow.height.toFloat() * 0.5F) - (view.height * 0.5F)

        Handler(Looper.getMainLooper()).postDelayed({
            playWooshIn()
        }, 500)

        // The 500 ms start delay matches the woosh-in post; the panel overshoots 20 dp below
        // centre, then goes 10 dp above it before settling.
        view.animate().alpha(1F).y(centerY + Global.getDP(20))
            .setDuration(200).setStartDelay(500).withEndAction {
                view.animate().y(centerY - Global.getDP(10)).setDuration(100)
                    .setStartDelay(0).withEndAction {
                        view.animate().y(centerY).setDuration(100)
                            .setStartDelay(0).withEndAction {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    playWooshOut()
                                }, 1000)

                                // The 1100 ms start delay keeps the panel visible for about a
                                // second after it settles, with the woosh-out posted 100 ms
                                // earlier.
                                view.animate().alpha(0F).y(-view.height.toFloat())
                                    .setDuration(200).setStartDelay(1100)
                                    .withEndAction {
                                        fadeInObjects()
                                        enableBottomHud(true)
                                    }
                            }
                    }
            }
    }

    /**
     * Either starts the next level or quits, as chosen in the end view.
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        if (playAgain) {
            nextLevel()
        } else {
            quitGame(GameLaunchContext.game, "end_view")
        }
    }

    // Starts the game and resets the challenge counters for the new level
    private fun initChallengeCounters() {
        // startGame is called on every level start, including restarts; the counters are then
        // replaced with fresh zeroed maps.
        startGame(GameLaunchContext.game)

        dailyCounters = mutableMapOf(
            "complete_level" to 0,
            "under_2_undos" to 0,
            "under_3_undos" to 0,
            "no_undos" to 0
        )

        achievementCounters = mutableMapOf(
            "complete_levels" to 0, "complete_no_undos" to 0, "finish_minimum" to 0
        )
    }

    /**
     * True only when the daily challenge is still open and the counter named by its statKey
     * reaches the goal. The elvis binds tighter than >=, so a missing key counts as 0. Example:
     * statKey no_undos with goal 1 is met after a level finished without undos.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        if (!dailyChallenge.completed) {
            return dailyCounters[dailyChallenge.statKey] ?: 0 >= dailyChallenge.goal
        }
        return false
    }

    /**
     * Builds the payload for showStats: user and game ids, whether this level met the daily
     * challenge, a stats object with highest_level and perfect_levels, and the achievement
     * increments. highest_level is the level just finished, one above the stored value.
     */
    fun getStatsData(): JSONObject {
        val myDict = LinkedHashMap<String, Any>()

        // Strings
        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId

        // Booleans
        myDict["completedDaily"] = didCompleteDailyChallenge()

        // These are GameStats
        val statsData = JSONObject().apply {
            put("highest_level", this@EGParkOutView.level)
            put("perfect_levels", this@EGParkOutView.perfectLevels)
        }

        // Required
        myDict["stats"] = statsData

        // These are BadgeStats (used for trophies and achievements)
        // JSON must use String keys ONLY.
        myDict["achievements"] = JSONObject(achievementCounters)

        return JSONObject(myDict)
    }

    /**
     * Marks what the finished level earned before the payload is built: completion always,
     * no_undos only at 0 undos, under_2_undos for 0 or 1, and under_3_undos for up to 2. Example:
     * 1 undo sets complete_level, under_2_undos and under_3_undos, but not no_undos.
     */
    private fun saveStats() {
        dailyCounters["complete_level"] = 1
        achievementCounters["complete_levels"] = (achievementCounters["complete_levels"] ?: 0) + 1

        if (undosUsed == 0) {
            dailyCounters["no_undos"] = 1
            achievementCounters["complete_no_undos"] = (achievementCounters["complete_no_undos"] ?: 0) + 1
        }

        if (undosUsed < 2) {
            dailyCounters["under_2_undos"] = 1
        }

        if (undosUsed < 3) {
            dailyCounters["under_3_undos"] = 1
        }

        showStats(context = this, stats = getStatsData(), v = binding.root,
            soundIsOn, GameLaunchContext.game)
    }

    /**
     * Removes the stats view after a one-second delay and opens the end view with its buttons.
     */
    private fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(context = this, parent = binding.root,
                showButtons = true, GameLaunchContext.game)
        }, 1000)
    }

    /**
     * Reloads the sound switch; the pause switches can change this pref, so it runs when the pause
     * screen closes.
     */
    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("po_sound", true)
    }

    /**
     * Inflates the pause overlay into root (attached, initially gone), moves its header below the
     * status bar and its quit button above the navigation bar, and styles and wires the buttons.
     * The new-game button is hidden here, and its listener only closes the overlay.
     */
    private fun initPause() {
        pauseScreen = EgPauseViewBinding.inflate(
            LayoutInflater.from(this), binding.root, true)
        pauseScreen!!.root.setGone(true)
        pauseScreen!!.newGame.setGone(true)

        // Keep the header below the status bar
        val statusBarHeight = EGGameUtils().getResourceHeight(this.resources, "status_bar_height")
        // The margins are the bar heights plus 24 and 12, converted by Global.getDP.
        val pauseTopMargin = Global.getDP(statusBarHeight + 24)

        // Keep the quit button above the navigation bar
        val navBarHeight = EGGameUtils().getResourceHeight(this.resources, "navigation_bar_height")
        val pauseBottomMargin = Global.getDP(navBarHeight + 12)

        val topMarginID = pauseScreen!!.pausedHeader.id
        val topMarginSide = ConstraintSet.TOP
        ConstraintSet().apply {
            // The ConstraintSet is cloned from the overlay's current constraints, so only these
            // two margins change when it is applied back.
            clone(pauseScreen!!.root)
            setMargin(topMarginID, topMarginSide, pauseTopMargin)
            val bottomMarginID = pauseScreen!!.quitGame.id
            val bottomMarginSide = ConstraintSet.BOTTOM
            setMargin(bottomMarginID, bottomMarginSide, pauseBottomMargin)
            applyTo(pauseScreen!!.root)
        }

        pauseScreen!!.root.setBackgroundColor(Color.WHITE)
        
        // Init switches
        refreshPause()

        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        // A single drawable with 24 dp corners in the header colour, assigned to both buttons.
        val bgRounded = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 24F * resources.displayMetrics.density
            setColor(EGColor.HeaderBg.value)
        }

        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase()
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase()
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase()

        pauseScreen!!.newGame.background = bgRounded
        pauseScreen!!.quitGame.background = bgRounded

        // Closing re-reads the sound pref that the switches may have changed and allows pausing
        // again.
        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.setGone(true)
            this.isPausable = true
        }

        pauseScreen!!.newGame.setOnClickListener {
            // Disable new game so repeated taps don't trigger it again
            pauseScreen!!.newGame.isEnabled = false

            // Remove this view
            pauseScreen!!.root.setGone(true)
        }

        pauseScreen!!.quitGame.setOnClickListener {
            // Quitting from pause goes through quitGame with the pause source tag.
            quitGame(game = GameLaunchContext.game, "pause")
        }
    }

    /**
     * Rebuilds the switch list from the current prefs on every call, so the overlay matches stored
     * settings. It holds an empty first row, then sound, streak-perk and tutorial switches, each
     * defaulting to true and carrying its pref key and action tag for EGPauseAdapter.
     */
    private fun refreshPause() {
        // Create a list of HashMaps to represent the data
        val pauseData = JSONArray()
        val dailyPauseDict = HashMap<String, Any>()

        // First row is left empty
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        val dailyObj = JSONObject(dailyPauseDict as Map<*, *>)
        pauseData.put(dailyObj)

        val soundDict = HashMap<String, Any>()
        var prefKey = "po_sound"
        soundDict["pauseText"] = egLocalized("sound")
        soundDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        soundDict["pausePrefKey"] = prefKey
        soundDict["pauseActionTag"] = "SOUND"
        val soundObj = JSONObject(soundDict as Map<*, *>)
        pauseData.put(soundObj)

        val streakDict = HashMap<String, Any>()
        prefKey = "po_streak_perk"
        streakDict["pauseText"] = egLocalized("streak_perk")
        streakDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        streakDict["pausePrefKey"] = prefKey
        streakDict["pauseActionTag"] = "PERKS"
        val streakObj = JSONObject(streakDict as Map<*, *>)
        pauseData.put(streakObj)

        val tutorialDict = HashMap<String, Any>()
        prefKey = "po_show_tutorial"
        tutorialDict["pauseText"] = egLocalized("show_tutorial")
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        tutorialDict["pausePrefKey"] = prefKey
        tutorialDict["pauseActionTag"] = "TUTORIAL"
        val tutorialObj = JSONObject(tutorialDict as Map<*, *>)
        pauseData.put(tutorialObj)

        // Set up the RecyclerView with the adapter and layout manager
        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this@EGParkOutView)
    }
    
    /**
     * Opens the pause overlay unless Global.isGameOver is set; initLevel clears that flag. The
     * switches are refreshed and the new-game button re-enabled each time.
     */
    private fun tappedPause() {
        if (!Global.isGameOver) {
            this.isPausable = false
            pauseScreen!!.root.setHidden(false)
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
        }
    }

    /* ---------------------------------------------- */
    // EGCVInterface Delegate from the Daily Challenge screen
    // Callback from EGChallengeView.kt
    /* ---------------------------------------------- */
    override fun tappedDailyContinue() {
        // After the daily challenge the level intro plays, which ends by fading in the pieces; the
        // challenge view is removed and its reference cleared.
        animatePanel(binding.levelPanelView)
        binding.root.removeView(challengeView)
        challengeView = null
    }
    /* ---------------------------------------------- */


    /* ---------------------------------------------- */
    // EGSSVInterface Delegate from the Stats Report view
    // Callback from EGSaveStatsView.kt
    /* ---------------------------------------------- */
    override fun removeChallengeView() {
        // Animate out the screen to finish process
        challengeView!!.animate().alpha(0F).setDuration(200).setStartDelay(0)
            .setInterpolator(DecelerateInterpolator()).withEndAction {
                // Once faded, the challenge view is dropped and the end view opened.
                binding.root.removeView(challengeView)
                challengeView = null

                initEndView(context = this, parent = binding.root,
                    showButtons = true, GameLaunchContext.game)
            }
    }

    override fun playChallengeBegin() { sfx?.play("po_challenge_begin", soundIsOn) }

    override fun playChallengeEnd() { sfx?.play("po_challenge_end",  soundIsOn) }

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        // Passes the stats binding's root view to removeSaveStatsView.
        this.removeSaveStatsView(ssv.root)
    }

    /**
     * Receives the updated user game after the stats are saved: it stores it, resets the reward,
     * syncs XP and notes whether this save just completed the daily challenge. The rest runs
     * inside the onEndGame callback, which fills the reward fields, removes the stats view and
     * shows either a reward challenge view or the end view.
     */
    override fun openChallenges(
        updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {

        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp

        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false

        // The daily counts as just completed only on the false-to-true change; dailyCompleted is
        // then set, so a later level does not report it again.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }

        // Only a contest flagged isInstantWin counts; a null contest gives false.
        val isInstantWin = GameLaunchContext.game.contest?.isInstantWin == true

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
            
            // Remove the save stats view
            binding.root.removeView(ssv.root)
            
            // If completed the daily or new challenges, move to EGChallengeView
            // Else go to EGEndView directly.
            if (justCompletedDaily || GameLaunchContext.userGame.newlyCompletedChallenges.isNotEmpty()) {
                // Shown when the daily was just completed or other challenges were newly
                // completed; setupReward fills it, and removeChallengeView later fades it out and
                // opens the end view.
                challengeView = EGChallengeView(context = this)
                
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = justCompletedDaily
                binding.root.addView(challengeView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout() // Ensures the view updates immediately
                challengeView?.setupReward()
            } else {
                initEndView(context = this, parent = binding.root, 
                    showButtons = true, GameLaunchContext.game)                
            }
        }
    }

    /**
     * Errors reported by the stats view open the splash screen with the given message.
     */
    override fun handleError(errorMsg: SplashMessage) {
        this.openSplash(errorMsg)
    }
    /* ---------------------------------------------- */

    /* ---------------------------------------------- */
    // EGEVInterface
    // Callbacks from the end view.
    /* ---------------------------------------------- */
    override fun endViewRemoved(playAgain: Boolean) {
        // Only option is to play again or quit.
        animateEndGameOut(playAgain)
    }

    /**
     * Records when and which promo unit appeared and clears the interaction flag used for campaign
     * tracking.
     */
    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    /**
     * Empty: this class takes no action on this tap.
     */
    override fun tappedEndPlayAgain() {}

    /**
     * Removes the end view, passing false, and then lets trackCampaignDismissedIfNeeded record a
     * dismissal.
     */
    override fun tappedEndQuitGame() {
        this.endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    /**
     * Same as quitting, but passes true to removeEndView.
     */
    override fun tappedEndContinue() {
        this.endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
    }

    /**
     * isPromoOpen is set before the contest is handled; layoutGame's sound callback checks it to
     * hide the promo view instead of starting a game.
     */
    override fun tappedContestPromo(didWin : Boolean) {
        this.isPromoOpen = true
        handleTappedContest(GameLaunchContext.game, didWin, this)
    }

    override fun playRewardSound() {
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }
    /* ---------------------------------------------- */

}
