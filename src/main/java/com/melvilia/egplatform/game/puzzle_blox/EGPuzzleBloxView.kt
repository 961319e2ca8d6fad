/*
 * Runs a ten-by-ten block-placement game as an Android activity, including layout, drag input,
 * line clearing, scoring, multiplier levels, end-of-game flow and pause. The activity first waits
 * for window insets, then sizes the grid and piece tray, builds the 100 grid cells and preloads
 * sounds, and only then starts a game. A round deals three pieces, the player drags each onto the
 * grid, full rows and columns are queued and cleared with animation, and the tray is refilled once
 * all three are placed. The isTouchOn flag gates input while drops and clears resolve. Per-game
 * counters feed a stats JSON that the base class flow submits before showing challenge and end
 * views.
 */
package com.melvilia.egplatform.game.puzzle_blox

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
import android.view.MotionEvent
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
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgPuzzleBloxViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.bottom
import com.melvilia.egplatform.extensions.centerX
import com.melvilia.egplatform.extensions.centerY
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.isPointTransparent
import com.melvilia.egplatform.extensions.left
import com.melvilia.egplatform.extensions.right
import com.melvilia.egplatform.extensions.setBottom
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.top
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.EGSaveStatsView
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.game.utils.EGGridItem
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
import kotlin.math.min
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView
import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own touch listener for the piece tray and receives callbacks from the
 * challenge, save-stats and end views through the three interfaces.
 */
class EGPuzzleBloxView: EGGameBaseView(), EGGameConfigurable, View.OnTouchListener, EGCVInterface,
    EGSSVInterface, EGEVInterface {

    companion object {
        /**
         * Starts this activity from any context, so the new-task flag is always set; the second
         * flag depends on the platform exit mode.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGPuzzleBloxView::class.java)
            // With ExitMode.MOVE_TO_BACK an existing instance in the task is reused and the views
            // above it are cleared; otherwise the whole task is replaced by a fresh one.
            val flags = if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            intent.addFlags(flags)
            // Passing 0 for both enter and exit animation resources makes the transition appear
            // instantly.
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context, 0, 0
            )
            context.startActivity(intent, options.toBundle())
        }
    }

    private lateinit var binding: EgPuzzleBloxViewBinding
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Background images are numbered from 1 to this value and cycled in that order.
     */
    private val maxBgImageIndex = 3
    /**
     * Side length, in the source bitmap's units, of one block inside a piece image; bitmap sizes
     * are divided by it to get a piece's width and height in blocks.
     */
    private val pieceOrigSize = 126F
    /**
     * Inset in pixels on each side of the grid; it is removed from the grid width before dividing
     * into ten cells and added back when mapping a dragged piece onto the grid.
     */
    private val gridPadding = 5
    /**
     * Points per block for placing a piece, before any streak bonus.
     */
    private val mpForDroppedPiece = 10
    /**
     * Base points per cleared cell, multiplied by the number of lines cleared in that move and by
     * the current multiplier.
     */
    private val pointsForRemovedPiece = 100

    /**
     * Grid side length in pixels, set once in layoutGame and kept a multiple of 10.
     */
    private var gridWidth = 0
    /**
     * Side of one grid cell in pixels, derived from gridWidth; piece views are sized in multiples
     * of it.
     */
    private var pieceSize = 0
    /**
     * Index into both colour lists of puzzleBlox, shared by every piece in a game and by the clear
     * effect; it advances by one each new game.
     */
    private var pieceColorIndex = 0
    /**
     * Counts pieces placed from the current tray; the tray refills only when it reaches 3.
     */
    private var piecesDropped = 0
    /**
     * Base number of lines needed to raise the multiplier, before the streak perk.
     */
    private var lineGoal = 10
    /**
     * Largest number of lines cleared by a single move this game, reported as most_lines.
     */
    private var totalLines = 0
    /**
     * Lines cleared towards the current multiplier goal, reset to 0 each time the multiplier
     * rises.
     */
    private var currentLines = 0
    private var gameScore = 0
    /**
     * The tray piece under the finger; set on touch down and cleared when the piece is placed or
     * returned.
     */
    private var selectedPiece: EGPiece? = null
    /**
     * True from the moment a piece is picked up until it is placed or its return animation ends,
     * so a second piece cannot be picked up meanwhile.
     */
    private var isDraggingPiece = false
    /**
     * The 100 grid cells in row-major order; code across the class reads cell (row, col) at index
     * row * 10 + col.
     */
    private var gridItems = mutableListOf<EGGridItem>()
    /**
     * One template piece per piece image, rebuilt each game; tray pieces are copied from these.
     */
    private var allPieces = mutableListOf<EGPiece>()
    /**
     * The three pieces now in the tray, in left, centre, right order; placed pieces stay here
     * hidden, which isGameOver relies on.
     */
    private var currentPieces = mutableListOf<EGPiece>()
    /**
     * Tray centres in the drag view's coordinate space, computed in layoutGame and used both to
     * position pieces and to pick the one nearest a touch.
     */
    private var leftPoint = PointF(0F, 0F)
    private var centerPoint = PointF(0F, 0F)
    private var rightPoint = PointF(0F,0F)
    /**
     * Master input gate: touches are ignored while false, which is the case during drops, line
     * clears, before a game starts and after game over.
     */
    private var isTouchOn = false
    /**
     * Grid indices of cells in full lines, kept free of duplicates by addItemToRemove so a cell
     * shared by a full row and column is cleared once.
     */
    private var itemsToRemove = mutableListOf<Int>()
    /**
     * Step of the line-clear sound cycle read through lineSound; reset to 1 at the start of each
     * clear.
     */
    private var currentLineSound = 0
    /**
     * Current score multiplier, shown as "Nx"; it starts at 1 or 2 and rises by one each time the
     * line goal is met.
     */
    private var level = 1
    /**
     * Number of the background currently shown in bgImage1, between 1 and maxBgImageIndex.
     */
    private var currentBg = 1
    /**
     * Guards the insets listener so layout runs only for the first insets dispatch, not on later
     * ones such as rotation or keyboard changes.
     */
    private var didLayout = false
    /**
     * Set when every sound has loaded; the tutorial button waits on it before starting a game.
     */
    private var soundsPreloaded = false

    /**
     * Achievement progress for this game, sent under "achievements" in the stats JSON; reset by
     * initChallengeCounters.
     */
    private var achievementCounters: MutableMap<String,Int> = mutableMapOf(
        "complete_lines" to 0,
        "complete_2_lines" to 0,
        "complete_3_lines" to 0,
        "complete_4_lines" to 0,
        "finish_games" to 0
    )
    /**
     * Daily-challenge progress for this game; didCompleteDailyChallenge looks up the challenge's
     * statKey here and compares it with the goal.
     */
    private var dailyCounters: MutableMap<String,Int> = mutableMapOf(
        "complete_lines_game" to 0,
        "score_threshold" to 0,
        "reach_multiplier" to 0,
        "complete_single_move" to 0
    )

    private val puzzleBlox = EGPuzzleBlox()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the game and user state that the launcher placed in GameLaunchContext before
        // starting this activity.
        configureGame(GameLaunchContext.game, GameLaunchContext.userGame, GameLaunchContext.isNewGame, GameLaunchContext.dailyCompleted)
    }

    /**
     * Inflates the views, wires listeners and styles, but defers grid building and game start
     * until insets and layout are known; gameContent stays hidden until sounds finish loading.
     */
    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        binding = EgPuzzleBloxViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.gameContent.isHidden = true
        // Picks a random starting colour; createAllPieces advances it by one before the first
        // game, so the first game uses the next colour.
        pieceColorIndex = Global.getRandom(0, puzzleBlox.onColors.count() - 1)
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        // TUTORIAL OVERLAY
        val showTutorial = EGPrefs.getBoolean("pb_show_tutorial", true)
        // The tutorial shows on first run and whenever its pause-menu switch is on; while it is
        // visible the sound-load callback does not start a game.
        if (showTutorial) {
            binding.tutorialOuterView.isHidden = false
        }

        binding.bgImage2.isHidden = true
        binding.gameOverView.isHidden = true
        binding.multiplierIncreased.isHidden = true
        // Touches land on the drag view that holds the tray pieces, so pieces can be dragged
        // anywhere over it.
        binding.pieceDragView.setOnTouchListener(this)
    }

    override fun onResume() {
        super.onResume()
        // When a contest promo was opened from the end view, the end view is told the app is back
        // in the foreground.
        if (isPromoOpen) {
            endView?.handleResume()
        }
    }

    /**
     * Releases sound resources and resets the shared launch context so a later launch does not see
     * this game's state.
     */
    override fun onDestroy() {
        super.onDestroy()
        sfx?.release()
        GameLaunchContext.game = EGGame()
        GameLaunchContext.userGame = EGUserGame()
        GameLaunchContext.isNewGame = false
        GameLaunchContext.dailyCompleted = false
    }

    override fun onStop() {
        super.onStop()
        // Leaving the app during play opens the pause screen, so the game is paused on return.
        if (isPausable) {
            tappedPause()
        }
    }

    private fun handleBackPress() {
        // Back never closes the activity directly; it only opens the pause screen, and does
        // nothing while pausing is disabled.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isPausable) {
                    tappedPause()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Sets uppercase localized headers for the multiplier, score and lines fields and applies the
     * HUD text styles.
     */
    fun applyStyle() {
        binding.levelHeader.text = egLocalized("multiplier").uppercase()
        binding.scoreHeader.text = egLocalized("score").uppercase()
        binding.linesHeader.text = egLocalized("lines").uppercase()

        style.apply(EGTextStyle.White12Bold, binding.levelHeader)
        style.apply(EGTextStyle.White14Reg, binding.levelValue)
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White12Bold, binding.linesHeader)
        style.apply(EGTextStyle.White14Reg, binding.linesValue)
    }

    private fun setupWindow() {
        // Lets the content draw behind the system bars; the insets listener below then pads the
        // HUD and measures the navigation bar by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Captured before the listener runs so the status-bar height is added to the layout height
        // once, not compounded.
        val originalHeightTopHud = binding.topHudView.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                // Extend the top HUD under the status bar
                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    // Example: a 56 px HUD with a 24 px status bar becomes 80 px tall so its
                    // content sits below the bar.
                    height = originalHeightTopHud + systemBars.top
                }

                // Waits for the root to have a measured size, since layoutGame derives everything
                // from the root width and height.
                binding.root.doOnLayout { layoutGame(navBar.bottom) }
            }
            insets
        }
    }

    /**
     * Sizes and places the grid and tray from the root size, sets the three pickup points, then
     * builds the grid and pause screen; navBarHeight keeps the tray clear of the navigation bar.
     */
    internal fun layoutGame(navBarHeight: Int) {
        val rootWidth = binding.root.width
        val rootHeight = binding.root.height

        // MARK: LAYOUT GRID
        // The grid width is rounded down to a multiple of 10.
        gridWidth = if (Global.isTablet()) {
            // Tablets use 80% of the root width. Example: if the root is 1080 px and
            // Global.getDP(20) returns 60, a phone gets 1020, which is already a multiple of 10.
            val adjGridWidth = (binding.root.width * 0.8f - Global.getDP(20)).toInt()
            (adjGridWidth / 10) * 10
        } else {
            val adjGridWidth: Int = (binding.root.width - Global.getDP(20))
            adjGridWidth / 10 * 10
        }

        // each piece width/height
        pieceSize = (gridWidth - (gridPadding * 2)) / 10

        binding.gridView.layoutParams = ViewGroup.LayoutParams(gridWidth, gridWidth)
        // Centres the grid horizontally and puts 40% of the spare height above it and 60% below.
        binding.gridView.x = (rootWidth - gridWidth) * 0.5f
        // The spare vertical space below the grid is what the tray uses.
        binding.gridView.y = (rootHeight - gridWidth) * 0.4f

        // PIECE AREA
        val gridBottom = binding.gridView.y + gridWidth
        val piecePadding = Global.getDP(20)
        // Height left between the grid's bottom plus 20 dp and the navigation bar.
        val pieceViewHeight = rootHeight - navBarHeight - (piecePadding + gridBottom)
        // The tray is capped at 140 dp on phones or 170 dp on tablets, or less if the space below
        // the grid is smaller.
        val maxHeight = min(Global.getDP(if (Global.isTablet()) 170 else 140), pieceViewHeight.toInt())

        binding.pieceView.layoutParams = binding.pieceView.layoutParams.apply {
            width = gridWidth
            height = maxHeight
        }

        binding.pieceView.x = binding.gridView.x
        binding.pieceView.y = Global.getDP(10) + gridBottom

        // PIECE LOCATIONS
        val pvCenterX = binding.pieceDragView.width * 0.5f
        val centerY = binding.pieceView.y + (maxHeight * 0.5f)

        centerPoint = PointF(pvCenterX, centerY)
        // The three pickup points share one y, the tray's vertical centre.
        leftPoint = PointF(pvCenterX * 0.4f, centerY)
        rightPoint = PointF(pvCenterX * 1.6f, centerY)

        // Must run after pieceSize is known, because createGrid sizes every cell from it.
        layoutGameHud()
        initPause()
    }

    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("pb_tut_1")
        binding.tut2Label.text = egLocalized("pb_tut_2")
        binding.tut3Label.text = egLocalized("pb_tut_3")
        binding.tutButton.text = egLocalized("play")

        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "pb_tut_1", "png")
        binding.tut2Image.setImageFromDocs(this, GameLaunchContext.game, "pb_tut_2", "png")

        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
    }

    /**
     * Loads the background and banner images, builds the grid, shows starting HUD values and
     * preloads every sound; the first game starts from the preload callback.
     */
    private fun layoutGameHud() {
        binding.bgImage1.setImageFromDocs(this, GameLaunchContext.game, "pb_bg_1", "jpg")
        binding.bgImage2.setImageFromDocs(this, GameLaunchContext.game, "pb_bg_2", "jpg")
        binding.multiplierIncreased.setImageFromDocs(this, GameLaunchContext.game, "pb_level", "png")
        binding.noMovesImage.setImageFromDocs(this, GameLaunchContext.game, "pb_nomoves", "png")
        binding.gameOverImage.setImageFromDocs(this, GameLaunchContext.game, "pb_over", "png")

        binding.gameOverView.isHidden = true
        binding.pauseButton.isHidden = false
        binding.multiplierIncreased.isHidden = true

        // createGrid appends to gridItems, so this path must run once per activity; the didLayout
        // guard in setupWindow ensures that.
        createGrid()
        updateLines()
        updateScore()
        updateLevel()

        // Sound on or off comes from the pause-menu preference, default on.
        soundIsOn = EGPrefs.getBoolean("pb_sound", true)

        // Releases any player already created before replacing it.
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(listOf(
            "pb_line_1", "pb_line_2", "pb_line_3", "pb_tap_piece",
            "pb_place_piece", "pb_fill_piece", "pb_multiplier_increased", "pb_no_more_moves", "pb_best_score",
            "pb_woosh_in", "pb_game_over", "pb_challenge_begin", "pb_challenge_end",
            "sfx_reward", "sfx_promo"
        )) {
            // All sounds are preloaded and ready for playback
            binding.gameContent.isHidden = false
            // The game starts only once both conditions hold: sounds loaded and tutorial
            // dismissed. Whichever happens last, this callback or the tutorial button, calls
            // newGame.
            soundsPreloaded = true
            if (binding.tutorialOuterView.isHidden) {
                newGame()
            }
        }
    }

    private fun updateScore() {
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    private fun updateLevel() {
        binding.levelValue.text = String.format(Locale.US,"%sx", NumberFormat.getNumberInstance(Locale.US).format(level))
    }

    /**
     * Shows lines toward the goal, capped at the goal. Example: 12 lines with a goal of 10 passes
     * 10 and 10 to the goal_token format.
     */
    private fun updateLines() {
        val myGoal = getLineGoal()
        var numLines = currentLines
        if (numLines > myGoal) {
            numLines = myGoal
        }
        binding.linesValue.text = String.format(egLocalized("goal_token"), numLines, myGoal)
    }

    /**
     * Resets score, multiplier, lines, grid, backgrounds and counters for a fresh round, enables
     * touch and then either deals pieces or shows the daily challenge first.
     */
    fun newGame() {
        // Places the best-score badge 16 px in from the right edge of the game-over overlay.
        binding.bestScoreView.right = (binding.gameOverView.width - 16.0).toInt()
        // Posted because the vertical centring needs the badge's measured height, which is not
        // known until after layout.
        binding.bestScoreView.post {
            binding.bestScoreView.y = ((Global.getScreenSize().height * 0.5f) - (binding.gameOverImage.height * 0.5 + binding.bestScoreView.height * 0.5f)).toFloat()
        }

        // The badge stays hidden until a new best score is shown at game end.
        binding.bestScoreView.isHidden = true
        Global.isGameOver = false
        initChallengeCounters()
        selectedPiece = null
        createAllPieces()

        gameScore = 0
        // With the 15-day streak perk this returns 2, which also means the daily challenge screen
        // below is skipped and pieces are dealt at once.
        level = getStartingLevel()
        totalLines = 0
        currentLines = 0

        updateScore()
        updateLevel()
        updateLines()

        resetBgs()
        resetGrid()
        itemsToRemove.clear()
        showBestScore = false
        isDraggingPiece = false

        // Parks the multiplier banner below the screen so its next animation rises from the
        // bottom.
        binding.multiplierIncreased.top = binding.root.height
        isTouchOn = true

        // The daily challenge view appears only for games that start at multiplier 1 and only
        // while today's challenge is not yet done.
        if (level == 1) {
            // Show the daily challenge unless it is already completed
            if (GameLaunchContext.userGame.dailyChallenge.completed) {
                fillPieceView(true)
            } else {
                challengeView = EGChallengeView(this)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupDaily()
                // Pausing stays off while the challenge view is open; the tray deal re-enables it
                // after tappedDailyContinue.
                isPausable = false
            }
        } else {
            fillPieceView(true)
        }
    }

    /**
     * Returns the starting multiplier: 2 when the user's daily streak is at least 15 and the
     * streak perk switch is on, else 1.
     */
    private fun getStartingLevel(): Int {
        var myLevel = 1
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("pb_streak_perk", true)

        // PERK - daily streak of 15 makes the user's starting level a bonus 2X
        if (dailyStreakTotal >= 15 && streakPerk) {
            myLevel = 2
        }

        return myLevel
    }

    /**
     * Returns the background number after currentBg, wrapping: 1 to 2, 2 to 3, 3 back to 1. It has
     * no side effects.
     */
    private fun getNextBgImage(): Int {
        var nextBgImage = currentBg + 1
        if (nextBgImage > maxBgImageIndex) {
            nextBgImage = 1
        }

        return nextBgImage
    }

    /**
     * Builds the 10 x 10 cells in row-major order, each pieceSize square and placed at col *
     * pieceSize, row * pieceSize inside the grid view, all showing the blank bitmap and unused.
     */
    private fun createGrid() {
        binding.gridView.centerY()
        val bd = dynManager.getBitmapFromDocs(this, GameLaunchContext.game, "pb_blank", "png")

        val colSpacing = pieceSize
        val rowSpacing = pieceSize

        // Row-outer, column-inner order makes each cell's list index equal to row * 10 + col, the
        // formula used by the drop, clear and game-over checks.
        for (row  in 0..9) {
            for (col in 0..9) {
                val gridItem = EGGridItem(this)
                val x = col * colSpacing
                val y = row * rowSpacing
                gridItem.id = View.generateViewId()
                gridItem.layoutParams = ViewGroup.LayoutParams(pieceSize, pieceSize)
                gridItem.x = x.toFloat()
                gridItem.y = y.toFloat()
                gridItem.baseBitmap = bd
                gridItem.setImageBitmap(bd)
                gridItem.row = row
                gridItem.col = col
                gridItem.isUsed = false
                binding.gridView.addView(gridItem)
                gridItems.add(gridItem)
            }
        }
    }

    /**
     * Marks every cell unused and restores the blank bitmap without recreating views, so gridItems
     * and its indexing stay the same across games.
     */
    private fun resetGrid() {
        val bd = dynManager.getBitmapFromDocs(this, GameLaunchContext.game, "pb_blank", "png")
        for (i in gridItems.indices) {
            val gridItem = gridItems[i]
            gridItem.isUsed = false
            gridItem.baseBitmap = bd
            gridItem.setImageBitmap(bd)
        }
    }

    /**
     * Draws a piece with its bright colour while held and its dim colour while waiting in the
     * tray.
     */
    private fun colorImage(piece: EGPiece, isOn: Boolean) {
        val tintColor = if (isOn) { piece.onColor } else { piece.offColor }
        piece.setImageBitmap(piece.getTintedBitmap(tintColor))
    }

    /**
     * Returns the colour index after pieceColorIndex, wrapping to 0 after the last colour in
     * onColors.
     */
    private fun getPieceColorIndex(): Int {
        var nextColor = pieceColorIndex + 1
        if (nextColor >= puzzleBlox.onColors.count()) {
            nextColor = 0
        }
        return nextColor
    }

    /**
     * Rebuilds one template per piece image, sized in grid cells and coloured with the next colour
     * in the cycle.
     */
    private fun createAllPieces() {
        allPieces.clear()
        itemsToRemove.clear()
        // Advances the colour once per game, so every piece dealt in this game shares one colour
        // pair.
        pieceColorIndex = getPieceColorIndex()

        for (i in 0 ..(puzzleBlox.numPieces - 1)) {
            val pieceName = "pb_piece_$i"
            val bd = dynManager.getBitmapFromDocs(this, GameLaunchContext.game, pieceName, "png")
            val imgW = bd.width
            val imgH = bd.height
            // Piece size in blocks comes from the bitmap. Example: a 378 x 126 image gives 3 wide
            // and 1 high, so the view is 3 * pieceSize by pieceSize.
            val numWide = imgW / pieceOrigSize
            val numHigh = imgH / pieceOrigSize
            val newW = pieceSize * numWide
            val newH = pieceSize * numHigh

            val piece = EGPiece(this)
            // The view is laid out at full grid-cell size; the tray shrinks it with scale rather
            // than layout.
            piece.layoutParams = ViewGroup.LayoutParams(newW.toInt(), newH.toInt())
            piece.baseBitmap = bd
            piece.setImageBitmap(bd)
            piece.drawableName = pieceName
            piece.index = i
            piece.numWide = numWide.toInt()
            piece.numHigh = numHigh.toInt()
            piece.onColor = puzzleBlox.onColors[pieceColorIndex]
            piece.offColor = puzzleBlox.offColors[pieceColorIndex]
            allPieces.add(piece)
        }
    }

    /**
     * Maps tray slot 0, 1 or 2 to the left, centre or right point; any other value gets the right
     * point.
     */
    private fun getPiecePoint(index: Int): PointF {
        return when (index) {
            0 -> leftPoint
            1 -> centerPoint
            else -> rightPoint
        }
    }

    /**
     * Clears the tray and deals three new pieces with a staggered pop-in animation and sound.
     * After the last animation of a mid-game refill, checks whether any of them fits.
     */
    fun fillPieceView(isFromNewGame: Boolean) {
        piecesDropped = 0
        binding.pieceDragView.removeAllViews()
        currentPieces.clear()
        var delay = 0L

        // currentPieces is cleared above, so getNewPieceIndex only sees pieces already dealt in
        // this tray.
        for (i in 0..2) {
            val newIndex = getNewPieceIndex()
            val newPickupPoint = getPiecePoint(i)
            val tempPiece = allPieces[newIndex]
            val bd = dynManager.getBitmapFromDocs(this, GameLaunchContext.game, tempPiece.drawableName, "png")
            val newPiece = EGPiece(this)
            // Each tray piece is a new view sharing the template's size and block data, so
            // templates are never added to the layout.
            newPiece.layoutParams = tempPiece.layoutParams
            newPiece.baseBitmap = bd
            newPiece.setImageBitmap(bd)
            newPiece.x = newPickupPoint.x - (newPiece.layoutParams.width * 0.5f)
            newPiece.y = newPickupPoint.y - (newPiece.layoutParams.height * 0.5f)
            newPiece.pickupPoint = newPickupPoint
            newPiece.index = tempPiece.index
            newPiece.numWide = tempPiece.numWide
            newPiece.numHigh = tempPiece.numHigh
            newPiece.onColor = puzzleBlox.onColors[pieceColorIndex]
            newPiece.offColor = puzzleBlox.offColors[pieceColorIndex]
            // Starting at zero scale lets the animation below grow the piece into view.
            newPiece.scaleX = 0.0f
            newPiece.scaleY = 0.0f
            colorImage(newPiece, false)
            currentPieces.add(newPiece)
            binding.pieceDragView.addView(newPiece)

            // The sound is delayed by the same amount as the animation, so each pop is heard as
            // its piece appears.
            Handler(Looper.getMainLooper()).postDelayed({
                sfx?.play("pb_fill_piece", soundIsOn)
            }, delay)
            // Overshoots to smallScale + 0.2 for 200 ms, then settles at smallScale for 200 ms.
            // Start delays are 0, 100 and 200 ms for the three pieces.
            newPiece.animate().scaleX(puzzleBlox.smallScale + 0.2f).scaleY(puzzleBlox.smallScale + 0.2f).setDuration(200).setStartDelay(delay).withEndAction {
                newPiece.animate().scaleX(puzzleBlox.smallScale).scaleY(puzzleBlox.smallScale).setDuration(200).setStartDelay(0).withEndAction {
                    isPausable = true
                    // Only the last piece runs the check, so it sees the full tray; a new game
                    // skips it because an empty grid always has room.
                    if (!isFromNewGame && i == 2) {
                        // check for game over
                        if (isGameOver()) {
                            animateEndGameIn()
                        }
                    }
                }
            }
            delay += 100L
        }
    }

    /**
     * Chooses a template index at random, but when the tray already holds a piece 5 blocks wide it
     * picks among narrower pieces so a tray holds at most one such piece.
     */
    private fun getNewPieceIndex(): Int {
        val tempPieces = mutableListOf<EGPiece>()

        // Collects every template narrower than 5 blocks as the fallback pool.
        for (piece in allPieces) {
            if (piece.numWide < 5) {
                tempPieces.add(piece)
            }
        }

        var hasWideItemAlready = false
        for (piece in currentPieces) {
            if (piece.numWide == 5) {
                hasWideItemAlready = true
                break
            }
        }

        // piece.index equals the piece's position in allPieces, as set in createAllPieces, so it
        // can be returned as an index into that list.
        return if (hasWideItemAlready) {
            val index = Global.getRandom(0, tempPieces.count() - 1)
            val piece = tempPieces[index]
            piece.index
        } else {
            Global.getRandom(0, allPieces.count() - 1)
        }
    }

    /**
     * Queues every cell of each full row and then each full column before anything is cleared, so
     * lines completed by one drop are cleared and scored together.
     */
    private fun checkForCompleteRows(piece: EGPiece) {
        // MARK: CHECK FOR COMPLETE ROWS
        for (row in 0..9) {
            var usedCount = 0
            for (col in 0..9) {
                val index = (row * 10) + col
                val gridItem = gridItems[index]
                if (gridItem.isUsed) {
                    usedCount++
                }
            }
            // A full line queues all ten of its cells; addItemToRemove skips cells already queued
            // by a crossing line.
            if (usedCount == 10) {
                for (col in 0..9) {
                    val index = (row * 10) + col
                    addItemToRemove(index)
                }
            }
        }

        // MARK: CHECK FOR COMPLETE COLUMNS
        for (col in 0..9) {
            var usedCount = 0
            for (row in 0..9) {
                val index = (row * 10) + col
                val gridItem = gridItems[index]
                if (gridItem.isUsed) {
                    usedCount++
                }
            }

            if (usedCount == 10) {
                for (row in 0..9) {
                    val index = (row * 10) + col
                    addItemToRemove(index)
                }
            }
        }

        // Hands off to the clearing step even when nothing was queued, because that step also
        // resumes play.
        removeUsedGridItems(piece)
    }

    /**
     * Adds the move's line count to the achievement and daily totals and counts moves of exactly
     * 2, 3 or 4 lines; a move of 0 lines changes only the totals, by zero.
     */
    private fun countLines(piece: EGPiece, numLines: Int) {
        achievementCounters["complete_lines"] = (achievementCounters["complete_lines"] ?: 0) + numLines
        dailyCounters["complete_lines_game"] = (dailyCounters["complete_lines_game"] ?: 0) + numLines

        // keeps the most lines completed with a single move
        if (numLines > (dailyCounters["complete_single_move"] ?: 0)) {
            dailyCounters["complete_single_move"] = numLines
        }
        if (numLines == 2) {
            achievementCounters["complete_2_lines"] = (achievementCounters["complete_2_lines"] ?: 0) + 1
        }
        if (numLines == 3) {
            achievementCounters["complete_3_lines"] = (achievementCounters["complete_3_lines"] ?: 0) + 1
        }
        if (numLines == 4) {
            achievementCounters["complete_4_lines"] = (achievementCounters["complete_4_lines"] ?: 0) + 1
        }
    }

    /**
     * Works out how many lines the move cleared, scores and animates each queued cell with a 50 ms
     * stagger, then resumes play through checkForResetPieces after the last cell.
     */
    private fun removeUsedGridItems(piece: EGPiece) {
        var delay = 0L
        // Sorting clears cells in grid order, so the animation sweeps top-left to bottom-right.
        itemsToRemove.sort()

        // MARK: ANIMATE AND REMOVE THE USED POSITIONS
        var numItems = itemsToRemove.count()

        // round up to a multiple of 10 (10, 20, 30, etc.)
        // so we can count how many lines were completed
        val remainder = numItems % 10
        // A crossing row and column share one cell, so the queue holds 19 entries; rounding up
        // gives 20 and therefore 2 lines. Each extra crossing line removes at most one cell per
        // line, so rounding up yields the true count.
        if (remainder > 0) {
            numItems += (10 - remainder)
        }

        // Example: 30 unique cells gives 3 lines; no queued cells gives 0.
        val numLines = numItems / 10

        countLines(piece, numLines)
        if (numLines > totalLines) {
            totalLines = numLines
        }

        // Restarts the sound cycle so the first line in this move always plays the first clip.
        currentLineSound = 1

        if (itemsToRemove.isNotEmpty()) {
            // Touch stays off while the lines clear, so a piece dropped meanwhile cannot queue
            // the still-full lines again.
            isTouchOn = false
            for (i in itemsToRemove.indices) {
                val index = itemsToRemove[i]
                val gridItem = gridItems[index]

                // play a line sound at the first item of every group of 10
                if ((i + 1) % 10 == 1) {
                    // Plays once per ten cells, so once per line. Example: for 20 cells it fires
                    // at i = 0 and i = 10, with delays 0 ms and 500 ms.
                    Handler(Looper.getMainLooper()).postDelayed({
                        sfx?.play(lineSound, soundIsOn)
                        currentLineSound += 1
                    }, delay)
                }

                // Each cell pops to 110% and shows a particle burst at its centre in root
                // coordinates, then shrinks back, is scored and becomes blank.
                gridItem.animate().scaleX(1.1F).scaleY(1.1F).setDuration(100).setStartDelay(delay).withEndAction {
                    val effectPoint = PointF(binding.gridView.left() + gridItem.centerX(), binding.gridView.top() + gridItem.centerY())
                    addGridEffect(effectPoint, puzzleBlox.onColors[pieceColorIndex])

                    gridItem.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100).setStartDelay(0).withEndAction {
                        // Streak bonuses replace rather than stack: 3 days gives 110 points, 7
                        // days gives 120, both only with the perk switch on.
                        var myPoints = pointsForRemovedPiece
                        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
                        val streakPerk = EGPrefs.getBoolean("pb_streak_perk", true)
                        // PERK - daily streak of 3 will give the user 10 more points per piece
                        if (dailyStreakTotal >= 3 && streakPerk) {
                            myPoints = pointsForRemovedPiece + 10
                        }
                        // PERK - daily streak of 7 will give the user 20 more points per piece
                        if (dailyStreakTotal >= 7 && streakPerk) {
                            myPoints = pointsForRemovedPiece + 20
                        }

                        // Every cleared cell adds points times lines times multiplier. Example:
                        // 120 points, 2 lines and multiplier 3 give 720 per cell, so 19 cells add
                        // 13,680.
                        gameScore += (myPoints * numLines * level)
                        updateScore()

                        // The cell is freed only after its animation, so the grid state changes
                        // cell by cell as the sweep passes.
                        val bd = dynManager.getBitmapFromDocs(this, GameLaunchContext.game, "pb_blank", "png")
                        gridItem.baseBitmap = bd
                        gridItem.setImageBitmap(bd)
                        gridItem.isUsed = false

                        // The last cell's end action re-enables touch, credits the lines toward
                        // the goal and moves play on; earlier cells only update score and cell
                        // state.
                        if (i == itemsToRemove.count() - 1) {
                            isTouchOn = true
                            currentLines += numLines
                            checkForResetPieces()
                            return@withEndAction
                        }
                    }
                }
                delay += 50L
            }
        } else {
            // With no full lines, play moves on at once and touch was already re-enabled by
            // attemptToDrop.
            checkForResetPieces()
        }
    }

    /**
     * After a move, first checks for game over, then whether the line goal raises the multiplier,
     * otherwise refills the tray if it is empty.
     */
    private fun checkForResetPieces() {
        itemsToRemove.clear()
        // Check again for game over now that positions are available
        if (isGameOver()) {
            animateEndGameIn()
        } else {
            updateLines()
            if (currentLines >= getLineGoal()) {
                animateMultiplierIncreased()
            } else {
                refillPieceTray()
            }
        }
    }

    /**
     * Returns the lines needed per multiplier step: lineGoal, or one less when the daily streak is
     * at least 10 and the perk switch is on.
     */
    private fun getLineGoal(): Int {
        var myGoal = lineGoal
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("pb_streak_perk", true)
        // PERK - daily streak of 10 will give the user a reduced level goal (9 lines vs. 10 lines)
        if (dailyStreakTotal >= 10 && streakPerk) {
            myGoal = lineGoal - 1
        }

        return myGoal
    }

    /**
     * Deals a new tray only after all three pieces were placed; otherwise the remaining pieces
     * stay.
     */
    private fun refillPieceTray() {
        if (piecesDropped == 3) {
            fillPieceView(false)
        }
    }

    /**
     * Appends the index only if it is not already queued, so crossing lines do not add a shared
     * cell twice.
     */
    private fun addItemToRemove(index: Int) {
        var isOKToAdd = true
        for (i in itemsToRemove.indices) {
            val itemIndex = itemsToRemove[i]
            if (index == itemIndex) {
                isOKToAdd = false
                break
            }
        }
        if (isOKToAdd) {
            itemsToRemove.add(index)
        }
    }

    /**
     * Dims the piece and animates it back to its tray slot at tray scale; only when that ends are
     * touch and the drag state released.
     */
    private fun returnPieceToPickupPoint(piece: EGPiece) {
        colorImage(piece, false)
        piece.animate().x(piece.pickupPoint.x - (piece.width * 0.5f)).y(piece.pickupPoint.y - (piece.height * 0.5f)).scaleX(puzzleBlox.smallScale).scaleY(puzzleBlox.smallScale).setDuration(100).setStartDelay(0).withEndAction {
            isDraggingPiece = false
            piece.isDragging = false
            isTouchOn = true
            selectedPiece = null
        }
    }

    /**
     * Maps each solid block of the piece onto the grid starting at gridItemIndex as the top-left
     * cell, checks all blocks first and only then fills the cells, scores, hides the piece and
     * checks for full lines.
     */
    private fun attemptToDrop(piece: EGPiece, gridItemIndex: Int) {
        val tempGridItems = mutableListOf<EGGridItem>()

        // MARK: CHECK FOR OPEN POSITIONS
        for (y in 0..<piece.numHigh) {
            for (x in 0..<piece.numWide) {
                // Samples the centre of each block in the piece image's original 126-unit block
                // grid; blocks whose centre is transparent are empty parts of a shaped piece and
                // need no cell.
                val testPoint = PointF(pieceOrigSize * 0.5f + (pieceOrigSize * x), pieceOrigSize * 0.5f + (pieceOrigSize * y))
                if (!piece.isPointTransparent(testPoint.x, testPoint.y)) {
                    // Example: start cell 23 (row 2, column 3) with block x = 1, y = 2 maps to 23
                    // + 1 + 20 = 44, row 4, column 4.
                    val index = gridItemIndex + x + (y * 10)

                    // check for out of bound, below the grid or past its right edge
                    if (index > (gridItems.count() - 1) || puzzleBlox.getColFromGridPos(gridItemIndex) + x > 10) {
                        returnPieceToPickupPoint(piece)
                        return
                    }

                    val gridItem = gridItems[index]
                    if (gridItem.isUsed) {
                        returnPieceToPickupPoint(piece)
                        return
                    }

                    tempGridItems.add(gridItem)
                }
            }
        }

        // tempGridItems is empty only when every sampled block is transparent; then the piece is
        // sent back.
        if (tempGridItems.isNotEmpty()) {
            val bd = dynManager.getBitmapFromDocs(this, GameLaunchContext.game, "pb_piece_0", "png")
            for (i in tempGridItems.indices) {
                val gridItem = tempGridItems[i]
                gridItem.isUsed = true
                gridItem.baseBitmap = bd
                gridItem.setImageBitmap(bd)
                // Cells use a shared block bitmap as their base and then show it tinted with the
                // piece's colour.
                gridItem.setImageBitmap(gridItem.getTintedBitmap(piece.onColor))
            }

            // Placement points are blocks times 10. Example: a 4-block piece gives 40, and a
            // streak of 5 with the perk adds 8 for 48.
            var points = puzzleBlox.getNumBlocksForPiece(piece.index) * mpForDroppedPiece
            val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
            val streakPerk = EGPrefs.getBoolean("pb_streak_perk", true)
            // PERK - daily streak of 5 will give the user a 20% points bonus
            if (dailyStreakTotal >= 5 && streakPerk) {
                // The bonus is truncated toward zero, so a 1-block piece gets 10 + 2 = 12.
                val pointsBonus = (points.toFloat() * 0.2).toInt()
                points += pointsBonus
            }
            gameScore += points
            updateScore()

            sfx?.play("pb_place_piece",soundIsOn)
            isDraggingPiece = false
            piece.isDragging = false
            isTouchOn = true
            // The placed piece stays in currentPieces, hidden and moved back to its slot;
            // isGameOver counts hidden pieces, and the tray redeal replaces it.
            piece.isHidden = true
            piece.x = piece.pickupPoint.x - (piece.width * 0.5f)
            piece.y = piece.pickupPoint.y - (piece.height * 0.5f)
            selectedPiece = null
            // Counted before the line check, so checkForResetPieces can see the third drop and
            // refill.
            piecesDropped += 1
            checkForCompleteRows(piece)
        } else {
            returnPieceToPickupPoint(piece)
        }
    }

    /**
     * Returns false as soon as any visible tray piece fits somewhere on the grid. If none fits,
     * returns false only when all three tray pieces are placed (the tray is about to be refilled),
     * and true otherwise.
     */
    fun isGameOver(): Boolean {
        var numHiddenPieces = 0

        for (i in currentPieces.indices) {
            val piece = currentPieces[i]
            val numBlocksForPiece = puzzleBlox.getNumBlocksForPiece(piece.index)

            // Tries every grid cell as the piece's top-left corner and counts the solid blocks
            // that land on free cells inside the grid.
            if (!piece.isHidden) {
                // Loop through all positions and check for open position
                for (g in gridItems.indices) {
                    var emptyBlocks = 0
                    // Column of the start cell, used to reject placements that run past the grid's
                    // right side.
                    val startCol = puzzleBlox.getColFromGridPos(g)

                    // check for open position
                    todo@ for (y in 0..<piece.numHigh) {
                        for (x in 0..<piece.numWide) {
                            val testPoint = PointF(pieceOrigSize * 0.5f + (x * pieceOrigSize), pieceOrigSize * 0.5f + (y * pieceOrigSize))
                            if (!piece.isPointTransparent(testPoint.x, testPoint.y)) {
                                val index = g + x + (y * 10)
                                val leftPos = ((puzzleBlox.getColFromGridPos(g) - 1) * pieceSize).toFloat()
                                val rightPos = leftPos + piece.width
                                // check that right edge of piece is in the frame
                                if (rightPos > gridWidth) {
                                    emptyBlocks = 0
                                    break@todo
                                }

                                // check for out of bound
                                if (index >= gridItems.count()) {
                                    emptyBlocks = 0
                                    break@todo
                                }

                                if (startCol + x > 10) {
                                    emptyBlocks = 0
                                    break@todo
                                }

                                val gridItem = gridItems[index]
                                if (gridItem.isUsed) {
                                    emptyBlocks = 0
                                    break@todo
                                }
                                emptyBlocks += 1
                            }
                        }
                    }

                    // The game is not over if there is an empty space
                    // that matches the number of grid items required for this piece
                    if (emptyBlocks == numBlocksForPiece) {
                        // All solid blocks landed on free cells, so at least one move exists.
                        return false
                    }
                }
            } else {
                /*
                 This logic is to handle the edge case when the current 3 pieces have
                 all been dropped and there is no more open spaces for a piece.
                 In this case we would end up here
                 */
                numHiddenPieces += 1
            }
        }

        // Reaching here means no visible piece fits: three hidden pieces means an empty tray, so
        // not game over; one or two unplaced pieces that fit nowhere mean game over.
        return numHiddenPieces != 3
    }

    /**
     * Slides the next background in from the right while the current one slides out left, then
     * shows the multiplier banner, advances backgrounds and multiplier, resets the line count and
     * refills the tray.
     */
    private fun animateMultiplierIncreased() {
        binding.bgImage2.animate().x(0F).setDuration(200).setStartDelay(0)
        // The end action runs once, after the 200 ms slide of bgImage1.
        binding.bgImage1.animate().x(-binding.root.width.toFloat()).setDuration(200).setStartDelay(0).withEndAction {
            binding.multiplierIncreased.isHidden = false
            binding.multiplierIncreased.alpha = 1F
            sfx?.play("pb_multiplier_increased",soundIsOn)
            binding.multiplierIncreased.animate().y((binding.root.height * 0.5f) - (binding.multiplierIncreased.height * 0.5f)).setDuration(200).setStartDelay(0).withEndAction {
                binding.multiplierIncreased.animate().y(binding.topHudView.bottom()).alpha(0F).setDuration(200).setStartDelay(1000).withEndAction {
                    binding.multiplierIncreased.top = binding.root.height
                }
            }
            // Reloads bgImage1 with the image that just slid in and moves it back to x = 0, so the
            // view swap is invisible; bgImage2 is reloaded with the next one and parked off-screen
            // right. Example: with currentBg 3, bgImage1 gets 1 and bgImage2 gets 2.
            binding.bgImage1.setImageFromDocs(this,GameLaunchContext.game, String.format(Locale.US,"pb_bg_%d", getNextBgImage()), "jpg")
            currentBg = getNextBgImage()
            binding.bgImage2.setImageFromDocs(this,GameLaunchContext.game, String.format(Locale.US,"pb_bg_%d", getNextBgImage()), "jpg")
            binding.bgImage1.x = 0F
            binding.bgImage2.x = binding.root.width.toFloat()
            // Lines above the goal from the same move are dropped; the new step starts at 0.
            currentLines = 0
            level += 1
            updateLevel()
            updateLines()
            binding.gameOverView.isHidden = true
            refillPieceTray()
        }
    }

    /**
     * Shows a short particle burst in the given colour at a root-coordinate point, in its own
     * full-size KonfettiView that fades and removes itself.
     */
    private fun addGridEffect(point: PointF, color: Int) {
        val piecePFX = KonfettiView(this)
        val width = binding.root.width
        val height = binding.root.height
        val piecePFXParams = ConstraintLayout.LayoutParams(
            width,
            height
        )
        piecePFX.layoutParams = piecePFXParams

        // One spark drawable is used as the particle shape, tinted by the colours list.
        val drawable: Drawable = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "pb_spark", "png")
        val party = Party(
            spread = 360,
            speed = 0f,
            maxSpeed = 30f,
            damping = 0.6f,
            size = listOf(Size(5), Size(10), Size(15)),
            shapes = listOf(Shape.DrawableShape(drawable, true)),
            colors = listOf(color),
            fadeOutEnabled = true,
            emitter = Emitter(duration = 150, TimeUnit.MILLISECONDS).max(100),
            position = Position.Absolute(point.x, point.y)
        )

        binding.root.addView(piecePFX)
        piecePFX.start(party)
        // The view starts fading after 200 ms and is removed 400 ms after being added, so overlay
        // views do not pile up across many cleared cells.
        piecePFX.animate().alpha(0F).setDuration(200).setStartDelay(200).withEndAction {
            piecePFX.stopGracefully()
            binding.root.removeView(piecePFX)
        }
    }

    /**
     * Returns the index of the grid cell whose top-left corner is nearest the piece's top-left
     * corner, or -1 when the piece is too far from the grid to place.
     */
    private fun getClosestGridPiece(piece: EGPiece): Int {
        // Converts the piece's top-left into coordinates relative to the grid's inner area by
        // subtracting the grid origin and the padding.
        val gridPosX = piece.left() - (binding.gridView.left() + gridPadding)
        val gridPosY = piece.top() - (binding.gridView.top() + gridPadding)

        var closestGridItem = -1
        val myPoint = PointF(gridPosX, gridPosY)
        var closestDistance = 10000.0

        // Check to see if this piece is off the grid at all
        if ((piece.right() < (binding.gridView.right() + 20.0f)) && (myPoint.x > Global.getDP(-20)) && (myPoint.x < (binding.gridView.width + Global.getDP(20))) && (myPoint.y > Global.getDP(-20)) && (myPoint.y < (binding.gridView.height + Global.getDP(20)))) {
            // Linear scan over all 100 cells; ties keep the earlier index because only a strictly
            // smaller distance replaces the best one.
            for (i in gridItems.indices) {
                val gridItem = gridItems[i]
                val myDistance = EGGameUtils().getDistance(PointF(myPoint.x, myPoint.y), PointF(gridItem.left(), gridItem.top()))
                if (myDistance < closestDistance) {
                    closestDistance = myDistance
                    closestGridItem = i
                }
            }
        }

        return closestGridItem
    }

    /**
     * Puts backgrounds back to image 1 in view and image 2 waiting off-screen right, matching the
     * state animateMultiplierIncreased expects.
     */
    private fun resetBgs() {
        currentBg = 1
        binding.bgImage1.setImageFromDocs(this,GameLaunchContext.game, String.format(Locale.US,"pb_bg_%d", currentBg), "jpg")
        binding.bgImage2.setImageFromDocs(this,GameLaunchContext.game, String.format(Locale.US,"pb_bg_%d", getNextBgImage()), "jpg")
        binding.bgImage1.x = 0F
        binding.bgImage2.x = binding.root.width.toFloat()
        binding.bgImage2.isHidden = false
    }

    /**
     * Handles touch on the drag view: down picks the nearest tray piece, move drags it, up or
     * cancel drops it. It always returns true so the view keeps receiving the rest of the gesture.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Adds the view's own position to the local touch point so it can be compared with the
        // pickup points.
        val x = v.x + event.x
        val y = v.y + event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isTouchOn && !isDraggingPiece) {
                    val myDistanceFromLeft = EGGameUtils().getDistance(PointF(x,y),PointF(leftPoint.x, leftPoint.y))
                    val myDistanceFromCenter = EGGameUtils().getDistance(PointF(x,y),PointF(centerPoint.x, centerPoint.y))
                    val myDistanceFromRight = EGGameUtils().getDistance(PointF(x,y),PointF(rightPoint.x,rightPoint.y))
                    // Only a touch within 100 dp of the nearest slot selects a piece.
                    val closestDistance = min(min(myDistanceFromLeft, myDistanceFromCenter), myDistanceFromRight)
                    if (closestDistance < Global.getDP(100)) {
                        // Equal distances prefer left, then centre, then right.
                        if (myDistanceFromLeft == closestDistance) {
                            selectedPiece = currentPieces[0]
                        } else if (myDistanceFromCenter == closestDistance) {
                            selectedPiece = currentPieces[1]
                        } else if (myDistanceFromRight == closestDistance) {
                            selectedPiece = currentPieces[2]
                        }
                        if (selectedPiece != null) {
                            // A piece already placed, and therefore hidden, or already being
                            // dragged cannot be picked up again.
                            if (!isDraggingPiece && !selectedPiece!!.isDragging && !selectedPiece!!.isHidden) {
                                tappedPiece(selectedPiece!!, PointF(x,y))
                            } else {
                                selectedPiece = null
                            }
                        }
                    } else {
                        selectedPiece = null
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isTouchOn && (selectedPiece != null)) {
                    movedPiece(selectedPiece!!, PointF(x,y))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isTouchOn && (selectedPiece != null)) {
                    // Touch stays off until the drop resolves. Either attemptToDrop, the end of
                    // the line clear or the return animation's end action turns it back on, so a
                    // second drag cannot start mid-drop.
                    isTouchOn = false
                    droppedPiece(selectedPiece!!)
                }
            }
        }
        // Consuming every event keeps this view as the gesture target even when no piece is
        // selected.
        return true
    }

    /**
     * Picks up a piece: brings it above the others, brightens it, marks it dragged and animates it
     * to full size centred 50 dp above the finger.
     */
    private fun tappedPiece(piece: EGPiece, point: PointF) {
        if (!isDraggingPiece) {
            piece.bringToFront()
            colorImage(piece, true)
            piece.isDragging = true
            isDraggingPiece = true
            sfx?.play("pb_tap_piece", soundIsOn)
            // Lifting by 50 dp keeps the piece visible above the finger; movedPiece and the drop
            // use the same offset.
            piece.animate().scaleX(1.0f).scaleY(1.0f).x(point.x - (piece.width * 0.5f)).y(point.y - (piece.height * 0.5f) - Global.getDP(50)).setDuration(100).setStartDelay(0)
        }
    }

    /**
     * Keeps a dragged piece centred horizontally on the finger and 50 dp above it; ignored if the
     * piece is not marked as dragging.
     */
    private fun movedPiece(piece: EGPiece, point: PointF) {
        if (piece.isDragging) {
            piece.x = point.x - (piece.width * 0.5f)
            piece.y = point.y - (piece.height * 0.5f) - Global.getDP(50)
        }
    }

    /**
     * Places the piece if it is near enough to the grid, otherwise returns it to the tray; every
     * path ends by turning touch back on.
     */
    private fun droppedPiece(piece: EGPiece) {
        if (piece.isDragging) {
            val closestGridPiece = getClosestGridPiece(piece)
            if (closestGridPiece > -1) {
                attemptToDrop(piece, closestGridPiece)
            } else {
                returnPieceToPickupPoint(piece)
            }
        } else {
            returnPieceToPickupPoint(piece)
        }
    }

    /**
     * Wires the pause button and the tutorial's play button.
     */
    fun setButtonClickListeners() {
        binding.pauseButton.setOnClickListener {
            tappedPause()
        }

        binding.tutButton.setOnClickListener {
            EGPrefs.setBoolean("pb_show_tutorial", false)
            binding.tutorialOuterView.isHidden = true
            // If sounds are still loading, the preload callback starts the game once the tutorial
            // is hidden.
            if (soundsPreloaded) newGame()
        }
    }

    /**
     * Returns the clip for the current step of the three-clip cycle; values above 3 wrap to 1, and
     * each played line sound then advances the step.
     */
    private val lineSound: String get() {
        if (currentLineSound > 3) {
            currentLineSound = 1
        }
        return when (currentLineSound) {
            1 -> "pb_line_1"
            2 -> "pb_line_2"
            else -> "pb_line_3"
        }
    }

    /**
     * Ends the game: freezes input and pausing, notes a new best score, then animates the no-moves
     * banner in and out, then the game-over banner, then saves stats after a pause.
     */
    private fun animateEndGameIn() {
        Global.isGameOver = true
        isPausable = false
        setBestScore()
        isTouchOn = false
        binding.gameOverView.isHidden = false
        // Both banners start just above the top edge and drop to the centre with a small overshoot
        // and bounce.
        binding.gameOverImage.setBottom(0F)
        binding.noMovesImage.setBottom(0F)
        binding.gameOverImage.isHidden = false
        binding.noMovesImage.isHidden = false

        sfx?.play("pb_woosh_in", soundIsOn)
        binding.noMovesImage.animate().y((binding.root.height * 0.5f) - (binding.noMovesImage.height * 0.5f) + Global.getDP(20)).setDuration(300).setStartDelay(0).withEndAction {
            sfx?.play("pb_no_more_moves", soundIsOn)
            binding.noMovesImage.animate().y((binding.root.height * 0.5f) - (binding.noMovesImage.height * 0.5f) - Global.getDP(10)).setDuration(200).setStartDelay(0).withEndAction {
                binding.noMovesImage.animate().y((binding.root.height * 0.5F) - (binding.noMovesImage.height * 0.5F)).setDuration(100).setStartDelay(0).withEndAction {
                    binding.noMovesImage.animate().y(-binding.noMovesImage.height.toFloat()).setDuration(200).setStartDelay(2000).withEndAction {
                        if (!showBestScore) {
                            sfx?.play("pb_game_over", soundIsOn)
                        }
                        binding.gameOverImage.animate().y((binding.root.height * 0.5f) - (binding.gameOverImage.height * 0.5f) + Global.getDP(20)).setDuration(300).setStartDelay(0).withEndAction {
                            binding.gameOverImage.animate().y((binding.root.height * 0.5f) - (binding.gameOverImage.height * 0.5f) - Global.getDP(10)).setDuration(200).setStartDelay(0).withEndAction {
                                binding.gameOverImage.animate().y((binding.root.height * 0.5f) - (binding.gameOverImage.height * 0.5f)).setDuration(100).setStartDelay(0).withEndAction {
                                    // Waits 1500 ms with a new best score, giving the badge time
                                    // to animate, or 1000 ms without.
                                    var delay = 1500L
                                    if (showBestScore) {
                                        sfx?.play("pb_best_score", soundIsOn)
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
                }
            }
        }
    }

    /**
     * Hides the best-score badge and game-over overlay, then starts a new game or quits through
     * the base class depending on playAgain.
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        if (!binding.bestScoreView.isHidden) {
            binding.bestScoreView.animate().alpha(0F).setDuration(200).setStartDelay(0).withEndAction {
                binding.bestScoreView.alpha = 1F
                binding.bestScoreView.isHidden = true
            }
        }
        binding.gameOverImage.animate().y(-binding.gameOverImage.height.toFloat()).setDuration(300).setStartDelay(0).withEndAction {
            binding.gameOverView.animate().alpha(0F).setDuration(300).setStartDelay(0).withEndAction {
                binding.pauseButton.isHidden = false
                binding.gameOverView.isHidden = true
                binding.gameOverView.alpha = 1F
                if (playAgain) {
                    newGame()
                } else {
                    quitGame(GameLaunchContext.game, "end_view")
                }
            }
        }
    }

    /**
     * Flags a new best score when this game's score is strictly greater than the stored best; an
     * equal score does not count.
     */
    private fun setBestScore() {
        val bestScore: Int = GameLaunchContext.userGame.stats["best_score"]
        if (gameScore > bestScore) {
            showBestScore = true
        }
    }

    /**
     * Starts the game session through the base class and resets both counter maps to zeros for the
     * new game.
     */
    private fun initChallengeCounters() {
        startGame(GameLaunchContext.game)
        dailyCounters = mutableMapOf(
            "complete_lines_game" to 0,
            "score_threshold" to 0,
            "reach_multiplier" to 0,
            "complete_single_move" to 0
        )
        achievementCounters = mutableMapOf(
            "complete_lines" to 0,
            "complete_2_lines" to 0,
            "complete_3_lines" to 0,
            "complete_4_lines" to 0,
            "finish_games" to 0
        )
    }

    /**
     * True only if today's challenge was not already completed and the counter named by its
     * statKey has reached its goal; a key missing from dailyCounters counts as 0.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        return if (!dailyChallenge.completed) {
            val currentCount = dailyCounters[dailyChallenge.statKey] ?: 0
            currentCount >= dailyChallenge.goal
        } else {
            false
        }
    }

    /**
     * Builds the stats JSON: user and game ids, whether the daily was completed in this game, best
     * score, highest multiplier, most lines in one move, and the achievement counters.
     */
    fun getStatsData(): JSONObject {
        val myDict = LinkedHashMap<String,Any>()
        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId
        val completedDaily = didCompleteDailyChallenge()
        val stats = JSONObject()
        stats.put("best_score",gameScore)
        stats.put("highest_mp",level)
        stats.put("most_lines",totalLines)
        myDict["completedDaily"] = completedDaily
        myDict["stats"] = stats
        myDict["achievements"] = JSONObject(achievementCounters)

        return JSONObject(myDict)
    }

    /**
     * Runs once per finished game: counts the game, records final score and multiplier for the
     * daily challenge, then hands the stats JSON to showStats.
     */
    fun saveStats() {
        achievementCounters["finish_games"] = (achievementCounters["finish_games"] ?: 0) + 1
        dailyCounters["score_threshold"] = gameScore
        dailyCounters["reach_multiplier"] = level
        showStats(this,getStatsData(),binding.root, soundIsOn, GameLaunchContext.game)
    }

    /**
     * Removes the save-stats view after one second and then opens the end view.
     */
    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this,binding.root,false, GameLaunchContext.game)
        }, 1000L)
    }

    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("pb_sound", true)
    }

    /* PAUSE */
    private fun initPause() {
        // Inflated directly into the root and hidden until tappedPause.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        pauseScreen!!.root.isGone = true
        val constraintLayout = pauseScreen!!.root

        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // Adds status-bar height to the header's top margin and navigation-bar height to the quit
        // button's bottom margin, because content draws behind both bars.
        constraintSet.setMargin(pauseScreen!!.pausedHeader.id, ConstraintSet.TOP, Global.getDP(EGGameUtils().getResourceHeight(resources, "status_bar_height") + 24))
        constraintSet.setMargin(pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM, Global.getDP(EGGameUtils().getResourceHeight(resources, "navigation_bar_height") + 12))
        constraintSet.applyTo(constraintLayout)

        pauseScreen!!.root.setBackgroundColor(Color.WHITE)

        // Fills the switch list once here; tappedPause rebuilds it so switches show current
        // preference values.
        refreshPause()

        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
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
            isPausable = true
        }

        pauseScreen!!.newGame.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.newGame.isEnabled = false
            pauseScreen!!.root.isGone = true
            newGame()
        }

        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(GameLaunchContext.game, "pause")
        }
    }

    /**
     * Rebuilds the pause switch list from current preferences: sound, streak perk and tutorial,
     * each with its preference key and action tag, after a first entry whose fields are all blank.
     */
    private fun refreshPause() {
        val pauseData = JSONArray()

        val dailyPauseDict = HashMap<String,Any>()
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        val dailyObj = JSONObject(dailyPauseDict)
        pauseData.put(dailyObj)

        var pKey = "pb_sound"
        val soundDict = HashMap<String,Any>()
        soundDict["pauseText"] = egLocalized("sound")
        soundDict["pauseSwitch"] = EGPrefs.getBoolean(pKey, true)
        soundDict["pausePrefKey"] = pKey
        soundDict["pauseActionTag"] = "SOUND"
        val soundObj = JSONObject(soundDict)
        pauseData.put(soundObj)

        pKey = "pb_streak_perk"
        val streakDict = HashMap<String,Any>()
        streakDict["pauseText"] = egLocalized("streak_perk")
        streakDict["pauseSwitch"] = EGPrefs.getBoolean(pKey, true)
        streakDict["pausePrefKey"] = pKey
        streakDict["pauseActionTag"] = "PERKS"
        val streakObj = JSONObject(streakDict)
        pauseData.put(streakObj)

        pKey = "pb_show_tutorial"
        val tutorialDict = HashMap<String,Any>()
        tutorialDict["pauseText"] = egLocalized("show_tutorial")
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(pKey, true)
        tutorialDict["pausePrefKey"] = pKey
        tutorialDict["pauseActionTag"]= "TUTORIAL"
        val tutorialObj = JSONObject(tutorialDict)
        pauseData.put(tutorialObj)

        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Shows the pause screen and disables further pause requests until it is closed; ignored once
     * the game is over.
     */
    fun tappedPause() {
        if (!Global.isGameOver) {
            isPausable = false
            pauseScreen!!.root.isHidden = false
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
        }
    }

    /**
     * Called when the daily challenge intro is dismissed: deals the first tray and removes the
     * challenge view.
     */
    override fun tappedDailyContinue() {
        fillPieceView(true)
        binding.root.removeView(challengeView)
        challengeView = null
    }

    /**
     * Fades the challenge view out over 200 ms, removes it and then opens the end view.
     */
    override fun removeChallengeView() {
        challengeView!!.animate().alpha(0F).setDuration(200).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
            binding.root.removeView(challengeView)
            challengeView = null
            initEndView(this,binding.root,false, GameLaunchContext.game)
        }
    }

    override fun playChallengeBegin() {
        sfx?.play("pb_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("pb_challenge_end", soundIsOn)
    }

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    /**
     * Receives the updated user game after stats are saved, asks the host app for the end-of-game
     * reward, then shows the reward challenge view or the end view.
     */
    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // The daily counts as just completed only if it was not completed at launch and the
        // updated data shows it completed; the shared flag then stops a repeat.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }

        // A missing contest counts as not an instant win.
        val isInstantWin = GameLaunchContext.game.contest?.isInstantWin ?: false

        // Everything below runs in the host's callback, so if onEndGame is null no views change
        // here.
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
            // The challenge view is shown when the daily was just completed or other challenges
            // were newly completed; otherwise the flow goes straight to the end view.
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
                initEndView(this,binding.root,false, GameLaunchContext.game)
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    /**
     * The end view has been dismissed; play-again or quit is carried out after the game-over exit
     * animation.
     */
    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain)
    }

    /**
     * Records when a promo appeared and resets interaction, so a later dismissal can be tracked
     * against this unit.
     */
    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    /**
     * Both end-view buttons close the end view with the matching choice and record a dismissal of
     * any shown promo.
     */
    override fun tappedEndPlayAgain() {
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    /**
     * Left empty; the end view's continue action has no effect in this game.
     */
    override fun tappedEndContinue() {
        return // no continue option for this game
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
    }

    override fun tappedContestPromo(didWin: Boolean) {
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
