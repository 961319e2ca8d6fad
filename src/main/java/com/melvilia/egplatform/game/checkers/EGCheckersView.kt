/*
 * Runs a single-player checkers game inside an Android activity, with the human as player 1 and a
 * simple opponent as player 2. The pieces are child views of the board. Before each turn the board
 * is copied into a flat grid of player codes, and every legal move for the player to move is
 * listed as a JSON object. Taps on the human's pieces show faded ghost copies at their landing
 * squares, and tapping a ghost animates the move. The opponent picks from the same move list, and
 * each move's end action hands the turn over or chains a jump. A countdown bonus, score callbacks
 * from EGScoreTimer, the pause sheet, the daily challenge view and the end-of-game stats flow are
 * driven from here too.
 */
package com.melvilia.egplatform.game.checkers

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.util.SizeF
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
import com.melvilia.egplatform.databinding.EgCheckersViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.centerY
import com.melvilia.egplatform.extensions.egLocalized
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
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGPrefs
import com.melvilia.egplatform.utils.EGResponseListener

import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.xml.KonfettiView

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the piece tap callback, the score timer callbacks and the callbacks from the
 * challenge, save-stats and end views, so all of those report back into this one activity.
 */
internal class EGCheckersView : EGGameBaseView(),
    EGGameConfigurable,
    EGCheckerPieceInterface,
    EGScoreTimerInterface,
    EGCVInterface,
    EGSSVInterface,
    EGEVInterface,
    View.OnTouchListener {
    companion object {
        /**
         * Starts the game activity with no transition animation in either direction.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGCheckersView::class.java)
            // With MOVE_TO_BACK, CLEAR_TOP reuses the existing task and only clears what sits
            // above this activity. Any other exit mode clears the whole task, so the game becomes
            // its root.
            val flags = if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            intent.addFlags(flags)
            val options: ActivityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                context,
                0,
                0
            )
            context.startActivity(intent, options.toBundle())
        }
    }

    /**
     * Registered in handleBackPress. It turns every system back gesture into a pause request
     * instead of closing the activity.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback
    private lateinit var binding: EgCheckersViewBinding
    /**
     * Set once the first window insets have been applied, so the HUD heights grow by the bar sizes
     * only one time even when insets are dispatched again.
     */
    private var didLayout = false
    /**
     * Remaining time bonus. It counts down 10 units every 100 ms tick, which is 100 per second, it
     * is the numerator of the jump score, and what is left at a win becomes the bonus.
     */
    private var gameTime: Int = 0
    private var gameScore: Int = 0
    /**
     * Set while a human move or jump animates, and cleared by switchPlayers or when a jump must
     * continue. Taps on ghosts are ignored while it is set.
     */
    private var isMoving: Boolean = false // prevent two moves at the same time
    /**
     * Jumps made in the current turn. switchPlayers resets it, and reaching exactly 2 counts one
     * double jump.
     */
    private var consecutiveJumps: Int = 0
    /**
     * True from the start of a jump animation until the turn ends. While it is set, taps on real
     * pieces go to the ghost branch of tappedChecker, so a multi-jump can only go on through the
     * ghosts that were shown.
     */
    private var isJumping: Boolean = false
    private var gameTimer: Timer? = null
    /**
     * Holds this activity as its interface, so score and bonus updates come back through
     * stDoScore, stDoBonus and stFinishBonus.
     */
    private var scoreTimer: EGScoreTimer = EGScoreTimer().initObj(this)
    private var didWin = false
    /**
     * The real pieces of the current game, in creation order. Captured pieces stay in the list,
     * hidden and inactive, until initCheckers removes them.
     */
    private var checkers: MutableList<EGCheckerPiece> = ArrayList<EGCheckerPiece>()
    /**
     * Ghost pieces currently on the board. resetFadedCheckers removes their views and empties the
     * list together.
     */
    private var fadedCheckers: MutableList<EGCheckerPiece> = ArrayList<EGCheckerPiece>()
    /**
     * The move the opponent is about to play. An empty object means there is nothing to play, and
     * doAIMove clears it once the move has started.
     */
    private var currentMove: JSONObject = JSONObject()
    private var currentJumped: MutableList<Int> = ArrayList<Int>()
    /**
     * Every legal move for the player to move. Each entry has tag, landRow, landCol, isJump (0 or
     * 1), isKing (1 when landing promotes) and jumpPos (grid index of the captured piece, or -1).
     */
    private var allMoves: JSONArray = JSONArray()
    /**
     * Snapshot of the board in row-major order. Each square holds 0 when empty, 1 or 2 for a
     * player's piece, or 3 or 4 for that player's king (player + 2).
     */
    private var gridBeforeMove: MutableList<Int> = ArrayList<Int>()
    private var fadedCheckerIndex = -1
    /**
     * Drives the king flip animation for player 1 pieces. oppFlipTimer does the same for player 2,
     * so each side has its own flip overlay.
     */
    private var flipTimer: Timer? = null
    private var oppFlipTimer: Timer? = null
    /**
     * 1 is the human and 2 is the opponent. The value is set properly in initGame before any moves
     * are listed.
     */
    private var currentPlayer: Int = -1
    /**
     * Row and column offsets of the four diagonal steps. The jump landing squares computed in
     * showMoves assume these entries line up with the ordinals of EGCheckers.Direction.
     */
    private val directions: Array<Array<Int>> = arrayOf(
        arrayOf(-1, -1),
        arrayOf(-1, 1),
        arrayOf(1, 1),
        arrayOf(1, -1)
    )
    /**
     * Cleared only while a king flip animation runs. onTouch ignores every ACTION_DOWN until
     * flipKing sets it again.
     */
    private var isOkToMove: Boolean = true
    /**
     * Starting bonus for this game after the streak perk has been added. It is also the
     * denominator of the jump score, so it must be non-zero before the first jump.
     */
    private var timeStart: Int = EGCheckers().timeStart
    /**
     * Progress for the daily challenge, looked up by the challenge's statKey in
     * didCompleteDailyChallenge. A key that is missing counts as 0.
     */
    private var dailyCounters: MutableMap<String, Int> =
        mutableMapOf(
            "win_a_game" to 0,
            "kinged_multiple_times" to 0,
            "end_on_double" to 0,
            "double_and_win" to 0,
            "score_threshold" to 0
        )
    /**
     * Sent as the achievements object in getStatsData. Some keys are incremented during play and
     * others are set to 1 at game over.
     */
    private var achievementCounters: MutableMap<String, Int> =
        mutableMapOf(
            "finish_games" to 0,
            "get_wins" to 0,
            "jump_king_with_king" to 0,
            "double_jumps" to 0,
            "end_turn_on_double" to 0,
            "wins_no_doubles" to 0
        )
    private var checkerUtil: EGCheckers = EGCheckers()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the game, the user game and the flags from the shared launch context that the
        // caller filled in before launch.
        configureGame(GameLaunchContext.game, GameLaunchContext.userGame, GameLaunchContext.isNewGame, GameLaunchContext.dailyCompleted)
    }

    override fun configureGame(
        game: EGGame,
        userGame: EGUserGame,
        isNewGame: Boolean,
        dailyCompleted: Boolean
    ) {
        // The steps below must run in this order. The binding has to exist before any listener or
        // style touches a view, and the insets listener that setupWindow installs later calls
        // initPause and layoutGameHud.
        binding = EgCheckersViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        // The tutorial is made visible before the first insets dispatch. The sound preload
        // callback in layoutGameHud then sees it and leaves the game start to the tutorial's Play
        // button.
        val showTutorial = EGPrefs.getBoolean("ck_show_tutorial", true)
        if (showTutorial) {
            binding.tutorialOuterView.setHidden(false)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Lets the end view react when the user comes back after a contest promo has been opened.
        if (isPromoOpen) {
            endView?.handleResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sfx?.release()
        // Resets the shared launch context, so a later launch that does not fill it in starts from
        // empty defaults instead of this session's game.
        GameLaunchContext.game = EGGame()
        GameLaunchContext.userGame = EGUserGame()
        GameLaunchContext.isNewGame = false
        GameLaunchContext.dailyCompleted = false
    }

    override fun onStop() {
        super.onStop()
        // Pauses automatically when the app leaves the foreground, but only while a game is in
        // progress. There must be moves listed, and the game must be pausable, which is not the
        // case during the daily intro or after game over.
        if (gameTimer != null && checkForMoves() && isPausable) {
            tappedPause()
        }
    }

    private fun handleBackPress() {
        // Enabled from the start, so this callback takes precedence over the default back handling
        // for as long as the activity lives.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tappedPause()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    fun applyStyle() {
        style.apply(
            EGTextStyle.PrimaryButton14Bold,
            binding.endTurnButton,
            EGColor.ButPrimary.value,
            EGTextCase.TITLE
        )
        style.apply(EGTextStyle.White14Reg, binding.jumpAgainLabel)
        style.apply(EGTextStyle.White12Bold, binding.bonusHeader)
        style.apply(EGTextStyle.White14Reg, binding.bonusValue)
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White12Bold, binding.playerNameLabel)
        style.apply(EGTextStyle.White14Reg, binding.topActionLabel)
    }

    private fun layoutGameHud() {
        // The images are looked up by name in the game's downloaded documents, not in app
        // resources.
        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "ck_bg_1", "jpg")
        binding.boardView.setImageFromDocs(this, GameLaunchContext.game, "ck_board_1", "jpg")
        binding.winView.setImageFromDocs(this, GameLaunchContext.game, "ck_win", "jpg")
        binding.loseView.setImageFromDocs(this, GameLaunchContext.game, "ck_lose", "jpg")
        binding.scoreHeader.text = "score".egLocalized().uppercase()
        binding.bonusHeader.text = "bonus".egLocalized().uppercase()
        binding.endTurnButton.text = "end_turn".egLocalized().uppercase()
        binding.topActionLabel.text = "move".egLocalized()
        binding.jumpAgainLabel.text = "jump_again".egLocalized()
        binding.winView.setHidden(true)
        binding.loseView.setHidden(true)
        binding.jumpAgainView.setHidden(true)

        // The End Turn button gets a pill shape whose corner radius is 24 dp converted to pixels
        // with the screen density.
        binding.endTurnButton.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = resources.displayMetrics.density * 24f
            setColor(EGColor.HeaderBg.value)
        }

        // Posted so the board is sized after the current layout pass. Tablets use 80% of the
        // screen width and phones the full width, and the board is always square.
        binding.checkersView.post {
            val boardSize = if (Global.isTablet()) {
                Global.screenSize.width * 0.8f
            } else {
                Global.screenSize.width.toFloat()
            }

            binding.checkersView.layoutParams.width = boardSize.toInt()
            binding.checkersView.layoutParams.height = boardSize.toInt()
            binding.checkersView.requestLayout()
        }

        // Sound preference read with the same default (true) that refreshPause and
        // refreshSoundSetting use.
        soundIsOn = EGPrefs.getBoolean("ck_sound", true)
        // Releases any earlier player before a new one is made, so a repeated call does not leave
        // an old sound player alive.
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        // The first game starts only after the sounds have loaded, and only if the tutorial is not
        // showing. Otherwise the tutorial's Play button starts it. The preload ends at once, still
        // inside the first insets dispatch (before layout), when every sound is missing or cached,
        // so the start waits for the layout pass that sizes the board.
        sfx?.preload(listOf("ck_in", "ck_slide", "ck_jump_king", "ck_tap_1", "ck_tap_2", "ck_land", "ck_best_score", "ck_win_game", "ck_game_over", "ck_time_bonus", "ck_challenge_begin", "ck_challenge_end", "sfx_reward", "sfx_promo")) {
            // Posted so that newGame runs after the board view has its final size, because
            // setupCheckers places pieces from checkersView's dimensions.
            binding.checkersView.post { if (binding.tutorialOuterView.isHidden()) newGame() }
        }
    }

    private fun setupWindow() {
        // The layout draws under the system bars, so the top HUD and the jump-again bar are grown
        // by the bar heights below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The XML heights are captured before any insets arrive, so the bar heights are added to
        // the base height and never added twice.
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        val originalHeightJumpAgain = binding.jumpAgainView.layoutParams.height

        // Returns the insets unchanged, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            if (!didLayout) {
                // initPause and layoutGameHud run here only once. Their first call has to come
                // after the insets are known, and running them again would inflate a second pause
                // sheet.
                didLayout = true
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + statusBarHeight
                }

                binding.jumpAgainView.layoutParams = binding.jumpAgainView.layoutParams.apply {
                    height = originalHeightJumpAgain + navBarHeight
                }

                // initPause must run before layoutGameHud, because tappedPause reads pauseScreen
                // and can be reached as soon as the game starts.
                initPause()
                layoutGameHud()
            }
            insets
        }
    }

    /**
     * Fills in the three tutorial steps and the Play button text. Whether the tutorial shows is
     * decided in configureGame.
     */
    private fun initTutorial() {
        binding.tut1Label.text = "ck_tut_1".egLocalized()
        binding.tut2Label.text = "ck_tut_2".egLocalized()
        binding.tut3Label.text = "ck_tut_3".egLocalized()
        binding.tutButton.text = "play".egLocalized()
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "ck_tut_1", "png")
        binding.tut2Image.setImageFromDocs(this, GameLaunchContext.game, "ck_tut_2", "png")
        binding.tut3Image.setImageFromDocs(this, GameLaunchContext.game, "ck_tut_3", "png")

        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
    }

    private fun setButtonClickListeners() {
        binding.pauseButton.setOnClickListener {
            tappedPause()
        }

        // Ends a multi-jump turn early. It counts toward both the daily end_on_double goal and the
        // end_turn_on_double achievement, hides the jump-again bar and clears the remaining ghosts
        // before the turn passes.
        binding.endTurnButton.setOnClickListener {
            dailyCounters["end_on_double"] = (dailyCounters["end_on_double"] ?: 0) + 1
            achievementCounters["end_turn_on_double"] = (achievementCounters["end_turn_on_double"] ?: 0) + 1
            isJumping = false
            doJumpAgain(false)
            resetFadedCheckers()
            switchPlayers()
        }

        // The tutorial is shown only once unless it is re-enabled from the pause sheet. Its Play
        // button starts the game that the sound preload callback skipped.
        binding.tutButton.setOnClickListener {
            binding.tutorialOuterView.setGone(true)
            EGPrefs.setBoolean("ck_show_tutorial", false)
            newGame()
        }
    }

    /**
     * Only the pause button is toggled here. It is disabled at game over and enabled again when
     * the pieces are placed.
     */
    private fun enableHudButtons(enabled: Boolean) {
        binding.pauseButton.isEnabled = enabled
    }

    /**
     * Clears the win and lose banners, the ghosts and the flip overlays every time it is called.
     * It only builds a fresh game when GameLaunchContext.isNewGame is set, which the pause sheet
     * and the play-again path set before calling it.
     */
    private fun newGame() {
        Global.isGameOver = false
        binding.winView.setHidden(true)
        binding.loseView.setHidden(true)
        binding.jumpAgainView.setHidden(true)
        resetFadedCheckers()
        resetOppFlipView()
        resetFlipView()

        // When the flag is false this call only tidies the overlays, and no board is created.
        if (GameLaunchContext.isNewGame) {
            initChallengeCounters()
            didWin = false
            initGame()
        }
    }

    /**
     * Resets the timer, the score and the move state for a new game. The turn order comes from a
     * preference. The board is then built at once when the daily challenge is already done;
     * otherwise the challenge intro is shown first and tappedDailyContinue builds it.
     */
    private fun initGame() {
        stopGameTimer()
        gameTime = checkerUtil.timeStart
        gameScore = 0
        binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
        binding.scoreValue.text = "0"
        showBestScore = false
        // Streak perk thresholds. Each higher threshold overwrites the lower ones, so only the
        // largest one reached counts. A streak of 8, for example, passes 3, 5 and 7 and ends at
        // timeStart + 5000, while 15 or more gives + 10000. With the perk switched off, the base
        // time is used.
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("ck_streak_perk", true)
        timeStart = checkerUtil.timeStart
        if (dailyStreakTotal >= 3 && streakPerk) {
            timeStart = checkerUtil.timeStart + 1000
        }
        if (dailyStreakTotal >= 5 && streakPerk) {
            timeStart = checkerUtil.timeStart + 2500
        }
        if (dailyStreakTotal >= 7 && streakPerk) {
            timeStart = checkerUtil.timeStart + 5000
        }
        if (dailyStreakTotal >= 10 && streakPerk) {
            timeStart = checkerUtil.timeStart + 7500
        }
        if (dailyStreakTotal >= 15 && streakPerk) {
            timeStart = checkerUtil.timeStart + 10000
        }
        gameTime = timeStart
        // The best-score badge is pinned 16 px from the right edge of the game view. Its vertical
        // position waits for a post, because the heights it uses are only known after layout.
        binding.bestScoreView.right = binding.gameView.width - 16
        // Places the badge above the banner's centred slot: half the game view height minus half
        // the banner height minus half the badge height.
        binding.bestScoreView.post {
            binding.bestScoreView.y =
                (0.5f * binding.gameView.height - (0.5 * binding.winView.height + 0.5f * binding.bestScoreView.height)).toFloat()
        }
        binding.bestScoreView.setHidden(true)
        currentMove = JSONObject()
        currentJumped.clear()
        allMoves = JSONArray()
        isJumping = false
        currentPlayer = 1
        // Same default (true) as the pause switch, so by default the opponent moves first.
        val playerTwoFirst = EGPrefs.getBoolean("player_two_first", true)
        if (playerTwoFirst) currentPlayer = 2
        // Sends the stats call with games already incremented as soon as a game starts, so a game
        // is counted as played even if it is never finished.
        saveStats(true)
        setPlayerTurn()
        fadedCheckerIndex = 0

        // If the daily challenge is done, the board is built and the countdown starts now.
        // Otherwise both wait for tappedDailyContinue.
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            setupCheckers()
            enableHudButtons(true)
            startGameTimer()
        } else {
            // The challenge view covers the whole root. Pausing is switched off until
            // setupCheckers switches it back on.
            challengeView = EGChallengeView(this)
            challengeView?.userGame = GameLaunchContext.userGame
            challengeView?.game = GameLaunchContext.game
            binding.root.addView(challengeView, ViewGroup.LayoutParams(-1, -1))
            challengeView?.bringToFront()
            challengeView?.requestLayout()
            challengeView?.setupDaily()
            isPausable = false
        }
    }

    /**
     * Removes the previous game's piece views, including captured ones that are hidden, before a
     * new set is created.
     */
    private fun initCheckers() {
        for (myChecker in checkers) {
            binding.checkersView.removeView(myChecker)
        }
        checkers.clear()
    }

    /**
     * Builds a fresh set of pieces on the valid squares. Rows 1 to 3 hold player 2 and rows 6 up
     * to gridSize hold player 1, and both flip overlays are sized to one piece. The pieces then
     * pop in in shuffled order, and the last one to appear triggers the first move listing.
     */
    private fun setupCheckers() {
        initCheckers()

        var checkerNum = 0
        // Piece size comes from the board view's current size, so this must run after the board
        // has been laid out.
        val checkerSize: SizeF = checkerUtil.getCheckerSize(binding.checkersView)
        binding.flipView.layoutParams.width = checkerSize.width.toInt()
        binding.flipView.layoutParams.height = checkerSize.height.toInt()
        binding.oppFlipView.layoutParams.width = checkerSize.width.toInt()
        binding.oppFlipView.layoutParams.height = checkerSize.height.toInt()
        // The swap_piece preference only exchanges the two image sets. Player numbers, and so the
        // direction each side moves, stay the same.
        val swapPiece = EGPrefs.getBoolean("swap_piece", false)
        var p1Color = 0
        var p2Color = 1
        if (swapPiece) {
            p1Color = 1
            p2Color = 0
        }
        // Loops rows from the top and columns from the left, so the tags below are given out in
        // that order.
        for (row in 1..checkerUtil.gridSize) {
            for (col in 1..checkerUtil.gridSize) {
                if (checkerUtil.isValidGridLoc(row, col)) {
                    var color = -1
                    var player = 1
                    // Rows 4 and 5 stay empty: color stays -1 there and no piece is created.
                    if (row <= 3) {
                        color = p2Color
                        player = 2
                    } else if (row >= 6) {
                        color = p1Color
                    }

                    if (color != -1) { // there's a checker here
                        val imgName =
                            String.format(Locale.US, "ck_checker_1_%d", color)
                        val myPoint = checkerUtil.getCheckerPos(
                            row,
                            col,
                            binding.checkersView
                        ) // center point in coordinates
                        var myChecker = EGCheckerPiece(this)
                            .init(
                                Size(
                                    checkerSize.width.toInt(),
                                    checkerSize.height.toInt()
                                )
                            )
                        myChecker.setOnTouchListener(this)
                        myChecker.setImageFromDocs(
                            this,
                            GameLaunchContext.game,
                            imgName,
                            "png"
                        )
                        // The view's top-left corner is offset by half the piece size, because
                        // getCheckerPos returns the square's centre.
                        myChecker.x = myPoint.x - checkerSize.width * 0.5f
                        myChecker.y = myPoint.y - checkerSize.height * 0.5f
                        myChecker.delegate = this
                        myChecker.color = color
                        myChecker.player = player
                        myChecker.isKing = false
                        myChecker.row = row
                        myChecker.col = col
                        myChecker.isActive = true
                        myChecker.baseTag = -1
                        myChecker.animIndex = 0
                        // Pieces start hidden, and animateCheckerIn shows each one, scaled to
                        // zero, just before its pop-in animation.
                        myChecker.setHidden(true)
                        // Tags run upward from checkerUtil.checkerTag in creation order.
                        // findViewWithTag and the move list use them to find a piece's view.
                        myChecker.tag = checkerUtil.checkerTag + checkerNum
                        checkerNum++
                        binding.checkersView.addView(myChecker)
                        checkers.add(myChecker)
                    }
                }
            }
        }

        // now animate and jumble
        val tempCheckers = ArrayList<EGCheckerPiece>()
        for (myChecker in checkers) {
            tempCheckers.add(myChecker)
        }
        // Only the order of appearance is shuffled. The pieces' board positions are already fixed.
        tempCheckers.shuffle()

        var isLast = false
        var delay = 0L
        sfx?.play(
            "ck_in",
            soundIsOn,
        )

        // Each piece starts 10 ms after the one before it. With 24 pieces, for example, the last
        // one starts at 230 ms and finishes 150 ms later.
        for (myChecker in tempCheckers) {
            // Marks the final piece in shuffled order. It has the longest delay and the same
            // duration as all the others, so its end action runs after every other piece has
            // appeared.
            if (tempCheckers.indexOf(myChecker) == tempCheckers.size - 1) {
                isLast = true
            }
            animateCheckerIn(
                myChecker,
                delay,
                isLast
            )
            delay += 10
        }

        // everything is set... let's go
        isPausable = true
    }

    /**
     * Player 1's label reads as the user's own turn, and any other value shows the player 2 label.
     */
    private fun setPlayerTurn() {
        if (currentPlayer == 1) {
            binding.playerNameLabel.text = "your".egLocalized().uppercase()
        } else {
            binding.playerNameLabel.text = "player_2".egLocalized().uppercase()
        }
    }

    /**
     * Counts the human's pieces that are still visible. A captured piece only becomes hidden when
     * its 200 ms fade ends, so it is still counted while it fades.
     */
    private fun getNumCheckersLeft(): Int {
        var retVal = 0
        for (myChecker in checkers) {
            if (myChecker.player == 1 && !myChecker.isHidden()) {
                retVal++
            }
        }
        return retVal
    }

    private fun hideAllCheckers() {
        for (myChecker in checkers) {
            myChecker.setHidden(true)
        }
    }

    /**
     * True when allMoves holds at least one move. It is only meaningful after getAllMoves has run
     * for the player to move.
     */
    private fun checkForMoves(): Boolean {
        val numMoves = allMoves.length()
        return numMoves > 0
    }

    /**
     * Player 2 is promoted on the last row (gridSize) and player 1 on row 1. A piece that is
     * already a king never qualifies again.
     */
    private fun willBeKing(checker: EGCheckerPiece): Boolean {
        return (!checker.isKing && checker.row == checkerUtil.gridSize && checker.player == 2) || (!checker.isKing && checker.row == 1 && checker.player == 1)
    }

    /**
     * Promotes the piece, swaps in the king image and plays a 10-frame flip on the side's own
     * overlay while the real piece is hidden. flipKing ends the turn when the flip finishes, so
     * promotion always ends the move, even in the middle of a jump chain.
     */
    private fun makeKing(checker: EGCheckerPiece) {
        playKingSound(checker)
        if (checker.player == 1) {
            dailyCounters["kinged_multiple_times"] = (dailyCounters["kinged_multiple_times"] ?: 0) + 1
        }
        checker.isKing = true
        val imgName = String.format(Locale.US, "ck_king_1_%d", checker.color)
        checker.setImageFromDocs(this, GameLaunchContext.game, imgName, "png")
        // The real piece stays hidden while the overlay plays the flip, and flipKing shows it
        // again with the king image once the last frame is done.
        checker.setHidden(true)
        checker.animIndex = 0
        val flipImgName =
            String.format(Locale.US, "ck_flip_1_%d_%d", checker.color, checker.animIndex)
        // Each side has its own overlay and timer, so a flip for one player does not reuse the
        // other player's view.
        if (checker.player == 1) {
            binding.flipView.x = checker.x
            binding.flipView.y = checker.y
            binding.flipView.setImageFromDocs(this, GameLaunchContext.game, flipImgName, "png")
            binding.flipView.setHidden(false)
            // The timer ticks on a background thread, so each tick moves to the UI thread before
            // it touches views or game state.
            val tt1: TimerTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        isOkToMove = false
                        flipKing(checker) // do the flip animation
                    }
                }
            }
            flipTimer = Timer()
            // Fires at once and then every 66 ms. The ten frames plus a final tick take roughly
            // 700 ms.
            flipTimer?.schedule(tt1, 0, 66)
        } else {
            binding.oppFlipView.x = checker.x
            binding.oppFlipView.y = checker.y
            binding.oppFlipView.setImageFromDocs(this, GameLaunchContext.game, flipImgName, "png")
            binding.oppFlipView.setHidden(false)
            val tt1: TimerTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        isOkToMove = false
                        flipKing(checker) // do the flip animation
                    }
                }
            }
            oppFlipTimer = Timer()
            oppFlipTimer?.schedule(tt1, 0, 66)
        }

        // Runs after isKing is set, so the king burst image and its colour are used.
        playJumpEffect(checker)
    }

    /**
     * Finds the captured piece on the square between the start and the landing square, marks it
     * inactive and fades it out over 200 ms, then hides it. The loop stops at the first active
     * piece on that square.
     */
    private fun removeJumpedChecker(
        startRow: Int,
        endRow: Int,
        startCol: Int,
        endCol: Int,
        jumper: EGCheckerPiece
    ) {
        // The captured square is one step from the start toward the landing square. For example,
        // from row 6, column 3 to row 4, column 5, startRow is greater than endRow and startCol is
        // less than endCol, so the captured piece is at row 5, column 4.
        var jumpedRow: Int = startRow - 1
        var jumpedCol: Int = startCol - 1
        if (startCol < endCol) {
            jumpedCol = startCol + 1
        }
        if (startRow < endRow) {
            jumpedRow = startRow + 1
        }

        for (myChecker in checkers) {
            if (myChecker.isActive && myChecker.row == jumpedRow && myChecker.col == jumpedCol) {
                // The king-takes-king achievement only counts on the human's turn.
                if (myChecker.isKing && jumper.isKing && currentPlayer == 1) {
                    achievementCounters["jump_king_with_king"] =
                        (achievementCounters["jump_king_with_king"] ?: 0) + 1
                }

                // The piece keeps its row and column, but isActive false stops removeJumpedChecker
                // from matching it again, and tappedChecker sends taps on it away from the piece
                // branch.
                myChecker.isActive = false
                myChecker.isJump = false
                myChecker.isKing = false
                myChecker
                    .animate()
                    .alpha(0.0f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .withEndAction { myChecker.setHidden(true) }
                break
            }
        }
    }

    /**
     * Hands the turn to the other side and lists its moves. If that side has none, it loses and
     * doGameOver runs. On the opponent's turn a move is chosen straight away, and on the human's
     * turn the pieces that can jump start pulsing.
     */
    private fun switchPlayers() {
        isJumping = false
        isMoving = false
        doJumpAgain(false)
        // Any value other than 1 becomes 1, so a stray value still leads to a valid player.
        currentPlayer = if (currentPlayer == 1) 2 else 1
        consecutiveJumps = 0
        setPlayerTurn()

        // Must run after currentPlayer has flipped, because the move list and the game-over check
        // both concern the side about to move.
        getAllMoves(currentPlayer)
        if (!checkForMoves()) {
            doGameOver()
        } else if (currentPlayer == 2) {
            chooseBestMove()
        } else {
            showFadedForJumps()
        }
    }

    /**
     * Fades the jump-again bar in or out over 200 ms. When hiding, it resets alpha to 1 after
     * hiding, so the next show starts from a known state.
     */
    private fun doJumpAgain(showIt: Boolean) {
        if (showIt) {
            binding.jumpAgainView.setHidden(false)
            binding.jumpAgainView.alpha = 0f
            binding.jumpAgainView.animate().alpha(1f).setDuration(200).setStartDelay(0)
        } else {
            binding.jumpAgainView.alpha = 1f
            binding.jumpAgainView.animate().alpha(0f).setDuration(200).setStartDelay(0)
                .withEndAction {
                    binding.jumpAgainView.setHidden(true)
                    binding.jumpAgainView.alpha = 1f
                }
        }
    }

    /**
     * Removing the views and clearing the list together keeps ghost tags unique, because
     * addFadedChecker takes its tag offset from the list size.
     */
    private fun resetFadedCheckers() {
        for (myChecker in fadedCheckers) {
            binding.checkersView.removeView(myChecker)
        }
        fadedCheckers.clear()
    }

    /**
     * Adds a ghost for each listed move of this piece and returns true if at least one was added.
     * Captures are compulsory: when any move on the board is a jump, only this piece's jumps get
     * ghosts, so a piece that can only slide then shows nothing.
     */
    private fun showFaded(checker: EGCheckerPiece): Boolean {
        var retVal = false
        val mustJump: Boolean = gridHasJump()
        for (j in 0 until allMoves.length()) {
            val myMove = allMoves[j] as JSONObject
            val tag = myMove["tag"] as? Int ?: -1
            val landRow = myMove["landRow"] as? Int ?: -1
            val landCol = myMove["landCol"] as? Int ?: -1
            val isJump = myMove["isJump"] as? Int ?: -1
            var showsJump = false
            // Compares the piece's tag with the move's Int tag. A move list built with useTag
            // false holds -1 tags and never matches a real piece.
            if (checker.tag == tag) {
                if (isJump == 1) {
                    showsJump = true
                }
                if (mustJump) { // only show moves that are jumps
                    if (isJump == 1) {
                        addFadedChecker(checker, landRow, landCol, showsJump)
                        retVal = true
                    }
                } else {
                    addFadedChecker(checker, landRow, landCol, showsJump)
                    retVal = true
                }
            }
        }
        return retVal
    }

    /**
     * Lists every legal single step and single jump for a player on the given grid, and does not
     * chain jumps. With useTag true each move carries the tag of the piece on that square. With
     * false, tags stay -1, which is how chooseBestMove looks ahead on a grid that no view matches.
     */
    private fun showMoves(player: Int, grid: List<Int>, useTag: Boolean): JSONArray {
        val allMovesForPlayer = JSONArray()
        for (i in grid.indices) {
            // Grid codes 3 and 4 are kings. They are reduced to the player number below, after the
            // move directions have been worked out from the raw code.
            var checkerPiece = grid[i]
            // The grid index is turned back into a row and column, which relies on the same
            // row-major order that createGridBeforeMove builds.
            val row = getRowFromPos(i, checkerUtil.gridSize)
            val col = getColFromPos(i, checkerUtil.gridSize)
            var checkerTag = -1
            // Tag lookup uses the pieces' current row and column, so the grid must describe the
            // board as it is now.
            if (useTag) {
                checkerTag = checkerUtil.getCheckerFromRow(row, col, checkers)
            }
            // Row and column directions come from EGCheckers. The row direction gets the raw grid
            // code, including the king value, together with the row.
            val rowMoveDir = checkerUtil.getRowMoveDir(checkerPiece, row)
            val colMoveDir = checkerUtil.getColMoveDir(col)
            var checkerPieceIsKing = false
            if (checkerPiece > 2) {
                checkerPiece -= 2
                checkerPieceIsKing = true
            }
            // Empty squares (0) and the other side's pieces are skipped here.
            if (checkerPiece != player) {
                continue
            }

            for (j in 0..3) {
                // Only the diagonals that showMovesForDirection allows for these move directions
                // are tried.
                if (showMovesForDirection(j, rowMoveDir, colMoveDir)) {
                    val newRow = directions[j][0] + row
                    val newCol = directions[j][1] + col
                    if (!checkerUtil.isValidGridLoc(newRow, newCol)) {
                        continue
                    }
                    if (row == newRow || col == newCol) {
                        continue
                    }
                    // The neighbouring square's code is reduced to a player number, so an opposing
                    // king counts as an opposing piece.
                    val newCheckerPos: Int = checkerUtil.getPosFromRow(newRow, newCol)
                    var newCheckerPiece = grid[newCheckerPos]
                    if (newCheckerPiece > 2) {
                        newCheckerPiece -= 2
                    }
                    if (newCheckerPiece == 0) {
                        // A move promotes when a piece that is not a king reaches its far row:
                        // gridSize for player 2, row 1 for player 1.
                        val isKing =
                            (!checkerPieceIsKing && newRow == checkerUtil.gridSize && checkerPiece == 2) || (!checkerPieceIsKing && newRow == 1 && checkerPiece == 1)
                        val newDict: MutableMap<String, Any> = HashMap()
                        newDict["tag"] = checkerTag
                        newDict["landRow"] = newRow
                        newDict["landCol"] = newCol
                        newDict["isJump"] = 0
                        newDict["isKing"] = if (isKing) 1 else 0
                        newDict["jumpPos"] = -1
                        val jsonObject = JSONObject(newDict as Map<*, *>)
                        allMovesForPlayer.put(jsonObject)
                        continue
                    }
                    // A piece of the same side blocks this diagonal, and there is no jump over it.
                    if (newCheckerPiece == checkerPiece) {
                        continue
                    }

                    // it's a piece to jump -- find the jump
                    var jumpRow = 0
                    // The landing square is one more step along the same diagonal, past the
                    // opposing piece. For example, from row 6, column 3 toward the top-right, the
                    // neighbour is row 5, column 4 and the landing square is row 4, column 5.
                    var jumpCol = 0
                    if (j == EGCheckers.Direction.BotLeft.ordinal) {
                        jumpRow = newRow + 1
                        jumpCol = newCol - 1
                    } else if (j == EGCheckers.Direction.BotRight.ordinal) {
                        jumpRow = newRow + 1
                        jumpCol = newCol + 1
                    } else if (j == EGCheckers.Direction.TopRight.ordinal) {
                        jumpRow = newRow - 1
                        jumpCol = newCol + 1
                    } else {
                        jumpRow = newRow - 1
                        jumpCol = newCol - 1
                    }

                    // we should have a valid jump spot
                    if (!checkerUtil.isValidGridLoc(jumpRow, jumpCol)) {
                        // A jump needs a valid, empty square beyond the captured piece.
                        continue
                    }
                    // The landing square must be empty. Any code other than 0, king or not, blocks
                    // the jump.
                    val fadedCheckerPos: Int = checkerUtil.getPosFromRow(jumpRow, jumpCol)
                    val fadedCheckerPiece = grid[fadedCheckerPos]
                    if (fadedCheckerPiece != 0) {
                        continue
                    }
                    val isKing =
                        (!checkerPieceIsKing && jumpRow == checkerUtil.gridSize && checkerPiece == 2) || (!checkerPieceIsKing && jumpRow == 1 && checkerPiece == 1)
                    val newDict: MutableMap<String, Any> = HashMap<String, Any>()
                    newDict["tag"] = checkerTag
                    newDict["landRow"] = jumpRow
                    newDict["landCol"] = jumpCol
                    newDict["isJump"] = 1
                    newDict["isKing"] = if (isKing) 1 else 0
                    // Records the grid index of the captured piece, so createdGridAfterMove can
                    // clear it in the look-ahead grid.
                    newDict["jumpPos"] = newCheckerPos
                    val jsonObject = JSONObject(newDict as Map<*, *>)
                    allMovesForPlayer.put(jsonObject)
                }
            }
        }
        return allMovesForPlayer
    }

    /**
     * A direction is allowed when the row and column directions do not point against it, and a
     * zero on either axis allows both ways on that axis. For example, a row direction of -1 and a
     * column direction of 0 allow only the two top diagonals, while 0 and 0 allow all four.
     */
    private fun showMovesForDirection(direction: Int, rowDir: Int, colDir: Int): Boolean {
        if (direction == EGCheckers.Direction.TopLeft.ordinal && rowDir <= 0 && colDir <= 0) {
            return true
        }
        if (direction == EGCheckers.Direction.TopRight.ordinal && rowDir <= 0 && colDir >= 0) {
            return true
        }
        if (direction == EGCheckers.Direction.BotRight.ordinal && rowDir >= 0 && colDir >= 0) {
            return true
        }
        return direction == EGCheckers.Direction.BotLeft.ordinal && rowDir >= 0 && colDir <= 0
    }

    /**
     * Creates a semi-transparent copy of the piece on a landing square. It points back to the real
     * piece through baseTag and records in isJump whether the move is a jump.
     */
    private fun addFadedChecker(checker: EGCheckerPiece, row: Int, col: Int, isJump: Boolean) {
        var imgName = String.format(Locale.US, "ck_checker_1_%d", checker.color)
        if (checker.isKing) {
            imgName = String.format(Locale.US, "ck_king_1_%d", checker.color)
        }
        val myPoint = checkerUtil.getCheckerPos(row, col, binding.checkersView) // center point in coordinates
        // The ghost takes the real piece's current size, so the real piece must already be laid
        // out.
        var myChecker = EGCheckerPiece(this).init(Size(checker.width, checker.height))
        myChecker.setOnTouchListener(this)
        myChecker.setImageFromDocs(
            this,
            GameLaunchContext.game,
            imgName,
            "png"
        )
        myChecker.x = myPoint.x - checker.width * 0.5f
        myChecker.y = myPoint.y - checker.height * 0.5f
        myChecker.delegate = this
        myChecker.color = checker.color
        myChecker.player = checker.player
        // A ghost is never a king for promotion checks, even when it shows the king image.
        myChecker.isKing = false
        myChecker.row = row
        myChecker.col = col
        // Inactive, so tappedChecker treats a tap on it as choosing the move instead of selecting
        // a piece.
        myChecker.isActive = false
        myChecker.isJump = isJump
        // The real piece's tag is read as an Int, since every piece tag is set from an Int
        // expression.
        myChecker.baseTag = checker.tag as Int
        // 30% opacity is what sets ghosts apart from real pieces. Pieces that can jump are shown
        // by pulsing instead.
        myChecker.alpha = 0.3f
        myChecker.isEnabled = true
        // Ghost tags come from the list size. They stay unique among the shown ghosts because
        // resetFadedCheckers removes the views and clears fadedCheckers together.
        myChecker.tag = checkerUtil.fadedCheckerTag + fadedCheckers.size.toLong().toInt()
        binding.checkersView.addView(myChecker)
        fadedCheckers.add(myChecker)
    }

    /**
     * True if any listed move belongs to the piece with this tag. tappedChecker uses it before
     * drawing ghosts.
     */
    private fun checkerHasMove(tag: Int): Boolean {
        for (j in 0 until allMoves.length()) {
            val tag1 = (allMoves[j] as JSONObject)["tag"] as? Int ?: -1
            if (tag1 == tag) {
                return true
            }
        }
        return false
    }

    /**
     * True if one of the listed jumps belongs to this piece. It decides whether a jump chain goes
     * on and which pieces pulse.
     */
    private fun checkerHasJump(tag: Int): Boolean {
        for (j in 0 until allMoves.length()) {
            val tag1 = (allMoves[j] as JSONObject)["tag"] as? Int ?: -1
            val isJump = (allMoves[j] as JSONObject)["isJump"] as? Int ?: 0
            if (tag1 == tag && isJump == 1) {
                return true
            }
        }
        return false
    }

    /**
     * True if any listed move is a jump. showFaded uses it to make captures compulsory.
     */
    private fun gridHasJump(): Boolean {
        for (j in 0 until allMoves.length()) {
            val isJump = (allMoves[j] as JSONObject)["isJump"] as? Int ?: 0
            if (isJump == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Any running timer is cancelled first, so resuming from pause or starting a new game never
     * leaves two timers ticking.
     */
    private fun startGameTimer() {
        stopGameTimer()
        gameTimer = Timer()
        val tt1: TimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread { runGameTimer() }
            }
        }
        // Ticks at once and then every 100 ms. Each tick is moved to the UI thread, because
        // runGameTimer updates a label.
        gameTimer?.schedule(tt1, 0, 100)
    }

    /**
     * Cancels the timer but keeps the reference. gameTime keeps its value, so startGameTimer
     * resumes from where it stopped.
     */
    private fun stopGameTimer() {
        if (gameTimer != null) {
            gameTimer?.cancel()
        }
    }

    /**
     * Subtracts 10 per tick and stops once fewer than 10 units remain. A value of 5000, for
     * example, lasts 50 seconds and then stays at 0.
     */
    private fun runGameTimer() {
        if (gameTime >= 10) {
            gameTime -= 10
            binding.bonusValue.text =
                NumberFormat.getNumberInstance(Locale.US).format(gameTime)
        } else {
            stopGameTimer()
        }
    }

    /**
     * Rebuilds the snapshot and lists moves for the given player. It also clears currentMove, so
     * callers that need a chosen move must set it after this call.
     */
    private fun getAllMoves(player: Int) {
        currentMove = JSONObject()
        allMoves = JSONArray()
        createGridBeforeMove()
        allMoves = showMoves(player, gridBeforeMove, true)
    }

    /**
     * Builds the row-major snapshot of the board, one entry per square including squares that can
     * never hold a piece, with the codes 0 to 4 described at gridBeforeMove.
     */
    private fun createGridBeforeMove() {
        gridBeforeMove.clear()
        for (row in 1..checkerUtil.gridSize) {
            for (col in 1..checkerUtil.gridSize) {
                val tag = checkerUtil.getCheckerFromRow(row, col, checkers)
                var checkerPlayer = 0
                if (tag != -1) {
                    // Each tag found on a square is expected to have a matching view on the board,
                    // since findViewWithTag's result is used without a null check.
                    val checker = binding.checkersView.findViewWithTag<EGCheckerPiece>(tag)
                    checkerPlayer = checker.player
                    if (checker.isKing) {
                        checkerPlayer = checker.player + 2
                    }
                }
                gridBeforeMove.add(checkerPlayer)
            }
        }
    }

    /**
     * Makes the board that would follow a move. It copies the snapshot, empties the mover's start
     * square and the captured square, and puts the mover on its landing square, as a king if it
     * already was one or the move promotes. A move without a tag gives an empty list.
     */
    private fun createdGridAfterMove(myMove: JSONObject): List<Int> {
        val gridAfterMove = ArrayList<Int>()
        val tag = myMove["tag"] as? Int ?: -1
        val landRow = myMove["landRow"] as? Int ?: -1
        val landCol = myMove["landCol"] as? Int ?: -1
        val isKing = myMove["isKing"] as? Int ?: -1
        val jumpPos = myMove["jumpPos"] as? Int ?: -1
        val landPos: Int = checkerUtil.getPosFromRow(landRow, landCol)
        if (tag != -1) {
            val checker = binding.checkersView.findViewWithTag<EGCheckerPiece>(tag)
            val myPos: Int = checkerUtil.getPosFromRow(checker.row, checker.col)
            for (i in gridBeforeMove.indices) {
                var checkerPlayer = gridBeforeMove[i]
                // The landing square is checked first, so the mover's own code wins there.
                if (i == landPos) {
                    checkerPlayer = checker.player
                    if (checker.isKing || isKing == 1) {
                        checkerPlayer = checker.player + 2
                    }
                } else if (i == jumpPos || i == myPos) {
                    checkerPlayer = 0
                }
                gridAfterMove.add(checkerPlayer)
            }
        }
        return gridAfterMove
    }

    /**
     * Picks the opponent's move. Any available jump is taken at random. Otherwise it looks one
     * reply ahead and prefers slides after which the human has no jump, falling back to any move
     * at random when none qualifies.
     */
    private fun chooseBestMove() {
        var myMove: JSONObject
        val potentialMoves = ArrayList<Int>()
        val jumpMoves = getMoves(1, allMoves)
        val nonJumpMoves = getMoves(0, allMoves)
        val numJumpMoves = jumpMoves.length()
        val numNonJumpMoves = nonJumpMoves.length()
        // When captures exist only jumps are considered, which keeps the opponent to the same
        // compulsory-capture rule as the human.
        if (numJumpMoves > 0) {
            val whichMove: Int = Global.getRandom(0, numJumpMoves - 1)
            myMove = jumpMoves[whichMove] as JSONObject
        } else {
            // collect candidate moves based on the opponent's possible replies
            for (i in 0 until numNonJumpMoves) {
                // This branch only runs when there are no jumps, so the non-jump moves are exactly
                // allMoves and index i lines up with the right move.
                val move = allMoves[i] as JSONObject
                val gridAfterMove: List<Int> = createdGridAfterMove(move)
                // The human's replies are listed without tags, since only their count and jump
                // flags are used here.
                val myMoves: JSONArray = showMoves(1, gridAfterMove, false)
                val afterJumpMoves = getMoves(1, myMoves)
                val afterNonJumpMoves = getMoves(0, myMoves)
                val numAfterJumpMoves = afterJumpMoves.length()
                val numAfterNonJumpMoves = afterNonJumpMoves.length()
                // A move is kept when the human's replies include slides but no jumps, or when the
                // replies include no slides at all. For example, a reply list of 3 slides and 0
                // jumps keeps the move, while 3 slides and 1 jump drops it.
                if (numAfterNonJumpMoves > 0) {
                    if (numAfterJumpMoves == 0) {
                        potentialMoves.add(i)
                    }
                } else {
                    potentialMoves.add(i)
                }
            }
            val numPotentialMoves = potentialMoves.size
            val numAllMoves = allMoves.length()
            // The fallback index is drawn from all moves, and it is only replaced when some moves
            // passed the look-ahead.
            var whichMove: Int = Global.getRandom(0, numAllMoves - 1)
            if (numPotentialMoves > 0) {
                val whichPotentialMove: Int = Global.getRandom(0, numPotentialMoves - 1)
                whichMove = potentialMoves[whichPotentialMove]
            }
            myMove = allMoves[whichMove] as JSONObject
        }

        // now make the move
        currentMove = myMove
        // currentJumped is cleared here, and doAIMove reads currentMove right away.
        currentJumped.clear()
        doAIMove()
    }

    /**
     * Returns copies of the moves whose isJump equals jumpVal (1 for jumps, 0 for slides), with
     * all six keys kept. A missing key becomes -1.
     */
    private fun getMoves(jumpVal: Int, movesArray: JSONArray): JSONArray {
        val retVal = JSONArray()
        for (i in 0 until movesArray.length()) {
            val myMove = movesArray[i] as JSONObject
            val tag = myMove["tag"] as? Int ?: -1
            val landRow = myMove["landRow"] as? Int ?: -1
            val landCol = myMove["landCol"] as? Int ?: -1
            val isJump = myMove["isJump"] as? Int ?: -1
            val isKing = myMove["isKing"] as? Int ?: -1
            val jumpPos = myMove["jumpPos"] as? Int ?: -1
            if (isJump == jumpVal) {
                val newDict: MutableMap<String, Any> = HashMap<String, Any>()
                newDict["tag"] = tag
                newDict["landRow"] = landRow
                newDict["landCol"] = landCol
                newDict["isJump"] = isJump
                newDict["isKing"] = isKing
                newDict["jumpPos"] = jumpPos
                val jsonObject = JSONObject(newDict as Map<*, *>)
                retVal.put(jsonObject)
            }
        }
        return retVal
    }

    /**
     * Continues an opponent jump chain. It takes the first listed jump of this piece, and if none
     * is found currentMove stays empty, so doAIMove does nothing.
     */
    private fun getAllMovesForChecker(checker: EGCheckerPiece) {
        currentMove = JSONObject()
        for (i in 0 until allMoves.length()) {
            val myMove = allMoves[i] as JSONObject
            val tag = myMove["tag"] as? Int ?: -1
            val isJump = myMove["isJump"] as? Int ?: -1
            if (isJump == 1 && checker.tag == tag) {
                currentMove = myMove
                break
            }
        }

        // now make the move
        currentJumped.clear()
        doAIMove()
    }

    /**
     * Animates the opponent's chosen move. The piece's row and column are updated before the
     * animation, so move listing in the end actions already sees the new square. A slide then
     * promotes or hands over the turn. A jump removes the captured piece, then promotes, chains
     * another jump with the same piece, or ends the turn.
     */
    private fun doAIMove() {
        if (currentMove.length() > 0) {
            val tag = currentMove["tag"] as? Int ?: -1
            val landRow = currentMove["landRow"] as? Int ?: -1
            val landCol = currentMove["landCol"] as? Int ?: -1
            val isJump = currentMove["isJump"] as? Int ?: -1
            // A move with no tag (-1) is ignored, which leaves the turn with the opponent.
            if (tag != -1) {
                val checker = binding.checkersView.findViewWithTag<EGCheckerPiece>(tag)
                val landCenter =
                    checkerUtil.getCheckerPos(
                        landRow,
                        landCol,
                        binding.checkersView
                    )
                val startRow: Int = checker.row
                val startCol: Int = checker.col
                // Updating the piece's position here, before the animation, is what lets
                // getAllMoves in the jump end action find further jumps from the landing square.
                checker.row = landRow
                checker.col = landCol
                // Cleared at once, so the move cannot be replayed. getAllMovesForChecker refills
                // it for a chained jump.
                currentMove = JSONObject()
                if (isJump == 0) {
                    sfx?.play(
                        "ck_slide",
                        soundIsOn,
                    )
                    checker
                        .animate()
                        .x(landCenter.x - checker.width * 0.5f)
                        .y(landCenter.y - checker.height * 0.5f)
                        .setDuration(300)
                        .setStartDelay(0)
                        .withEndAction {
                            if (willBeKing(checker)) {
                                makeKing(checker)
                            } else {
                                switchPlayers()
                            }
                        }
                } else {
                    // Brought to the front so the jumping piece is drawn over the piece it passes.
                    checker.bringToFront()
                    isJumping = true
                    // The piece grows to 1.4 times its size over the first 200 ms and shrinks back
                    // over the next 200 ms, while it moves across the 400 ms span, which makes it
                    // look like a hop.
                    val animationSet = AnimatorSet()
                    val scaleUpX =
                        ObjectAnimator.ofFloat(checker, "scaleX", 1.4f)
                            .setDuration(200)
                    val scaleUpY =
                        ObjectAnimator.ofFloat(checker, "scaleY", 1.4f)
                            .setDuration(200)
                    val scaleDownX =
                        ObjectAnimator.ofFloat(checker, "scaleX", 1f)
                            .setDuration(200)
                    scaleDownX.startDelay = 200
                    val scaleDownY =
                        ObjectAnimator.ofFloat(checker, "scaleY", 1f)
                            .setDuration(200)
                    scaleDownY.startDelay = 200
                    val moveX =
                        ObjectAnimator.ofFloat(
                            checker,
                            "x",
                            landCenter.x - checker.width * 0.5f
                        ).setDuration(400)
                    val moveY =
                        ObjectAnimator.ofFloat(
                            checker,
                            "y",
                            landCenter.y - checker.height * 0.5f
                        ).setDuration(400)
                    animationSet.playTogether(
                        scaleUpX,
                        scaleUpY,
                        scaleDownX,
                        scaleDownY,
                        moveX,
                        moveY
                    )
                    animationSet.start()
                    // The end of the Y animation marks the landing, since it lasts the full 400
                    // ms, as long as any other part of the set.
                    moveY.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            removeJumpedChecker(startRow, landRow, startCol, landCol, checker)
                            playJumpEffect(checker)

                            // Promotion takes priority over continuing. makeKing's flip ends the
                            // turn even if another jump would be possible.
                            if (willBeKing(checker)) {
                                makeKing(checker)
                            } else {
                                sfx?.play(
                                    "ck_land",
                                    soundIsOn,
                                )
                                // The move list is rebuilt from the board after the capture, so a
                                // chained jump is checked against the current board.
                                getAllMoves(currentPlayer)
                                if (checkerHasJump(checker.tag as Int)) {
                                    getAllMovesForChecker(
                                        checker
                                    )
                                } else {
                                    switchPlayers()
                                }
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }
            }
        }
    }

    /**
     * Ends the game for the side in currentPlayer, which has just been found to have no moves. If
     * the human has no moves they lose, otherwise they win. On a win with time left the bonus is
     * counted into the score first, and finishGame runs afterwards through stFinishBonus.
     */
    private fun doGameOver() {
        enableHudButtons(false)
        stopGameTimer()
        isPausable = false
        // These flags are set to 1 for this game, not added up, and the stats call sends them as
        // this game's achievements.
        achievementCounters["finish_games"] = 1
        if (currentPlayer == 1) { // player has no moves left
            didWin = false
        } else { // opponent has no moves left
            didWin = true
            // The double jumps counted during this game are copied into the daily double_and_win
            // counter on a win.
            val dailyDoubles = achievementCounters["double_jumps"] ?: 0
            dailyCounters["double_and_win"] = dailyDoubles
            dailyCounters["win_a_game"] = 1
            if (dailyDoubles == 0) {
                achievementCounters["wins_no_doubles"] = 1
            }
            achievementCounters["get_wins"] = 1
        }
        // A loss with time left zeroes the score through the score timer, so the remaining time is
        // not added.
        if (gameTime > 0) { // there is time left
            if (didWin) {
                sfx?.play("ck_time_bonus", soundIsOn)
                // On this path finishGame is not called here. stFinishBonus calls it once the
                // score timer has finished adding the bonus.
                scoreTimer.addBonus(gameTime)
            } else {
                gameScore = 0
                scoreTimer.doScore(0)
                finishGame()
            }
        } else {
            finishGame()
        }
    }

    /**
     * Pops a piece in from scale 0 to 1 over 150 ms after its delay. The last piece's end action
     * lists the moves for the player who goes first and lets the opponent move if it is their
     * turn.
     */
    private fun animateCheckerIn(checker: EGCheckerPiece, delay: Long, isLast: Boolean) {
        checker.scaleX = 0f
        checker.scaleY = 0f
        checker.setHidden(false)
        checker
            .animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(150)
            .setStartDelay(delay)
            .withEndAction {
                // Only the last piece starts play, so the opponent never moves before every piece
                // is visible.
                if (isLast) {
                    getAllMoves(currentPlayer)
                    if (currentPlayer == 2) {
                        chooseBestMove()
                    }
                    isOkToMove = true // checker was placed!
                }
            }
    }

    /**
     * Stops the pulse on every piece and resets the scale, because a cancelled pulse could leave a
     * piece partly scaled.
     */
    private fun removeAllThrobbers() {
        for (checker in checkers) {
            checker.throbber.cancel()
            checker.scaleX = 1f
            checker.scaleY = 1f
        }
    }

    /**
     * Shows a short particle burst centred across the piece and 40% of the way down it, on an
     * overlay as large as the board. The overlay fades out after 200 ms and is removed, so
     * repeated jumps do not pile up views.
     */
    private fun playJumpEffect(checker: EGCheckerPiece) {
        val piecePFX = KonfettiView(this)
        val piecePFXParams = ConstraintLayout.LayoutParams(
            binding.checkersView.width,
            binding.checkersView.height
        )
        piecePFX.layoutParams = piecePFXParams

        var drawable = EGDynManager().getImage("ck_starburst", "png", GameLaunchContext.game, this)
        var colorList = listOf(
            getColor(R.color.eg_ck_pfx_2),
            getColor(R.color.eg_ck_pfx_3),
            getColor(R.color.eg_ck_pfx_4)
        )
        // Kings get a different image and a single colour, so promotion bursts look different from
        // ordinary captures.
        if (checker.isKing) {
            drawable = EGDynManager().getImage("ck_burst", "png", GameLaunchContext.game, this)
            colorList = listOf(
                getColor(R.color.eg_ck_pfx_1)
            )
        }
        val drawableShape = Shape.DrawableShape(drawable, true)
        val sizes = listOf(
            nl.dionsegijn.konfetti.core.models.Size(10),
            nl.dionsegijn.konfetti.core.models.Size(15),
            nl.dionsegijn.konfetti.core.models.Size(20)
        )
        val shapesList = listOf(drawableShape)
        // The emitter runs for 150 ms and releases at most 100 particles.
        val config = Emitter(duration = 150, TimeUnit.MILLISECONDS).max(100)
        val party = Party(
            spread = 360,
            speed = 0.0f,
            maxSpeed = 20.0f,
            damping = 0.6f,
            size = sizes,
            colors = colorList,
            shapes = shapesList,
            fadeOutEnabled = true,
            position = Position.Absolute(
                checker.x + checker.width.times(0.5f),
                checker.y + checker.height.times(0.4f)
            ),
            emitter = config
        )

        // Added last, so the burst is drawn above the pieces.
        binding.checkersView.addView(piecePFX)
        piecePFX.start(party)
        // The overlay fades over 200 ms after a 200 ms delay, then stops and is removed. The whole
        // effect ends roughly 400 ms after it starts.
        piecePFX.animate().alpha(0f).setDuration(200).setStartDelay(200).withEndAction {
            piecePFX.stopGracefully()
            binding.checkersView.removeView(piecePFX)
        }

    }

    /**
     * Called for every timer tick. It shows frames 0 to 9 of the flip for the piece's colour on
     * that side's overlay. The tick after the last frame shows the real king, lets taps through
     * again, stops the timer and ends the turn.
     */
    private fun flipKing(checker: EGCheckerPiece) {
        val numFrames = 10
        if (checker.animIndex < numFrames) {
            val flipImgName = String.format(
                Locale.US,
                "ck_flip_1_%d_%d",
                checker.color,
                checker.animIndex
            )
            // Chooses the overlay that makeKing positioned for this piece's side.
            if (checker.player == 1) {
                binding.flipView.setImageFromDocs(
                    this,
                    GameLaunchContext.game,
                    flipImgName,
                    "png"
                )
            } else {
                binding.oppFlipView.setImageFromDocs(
                    this,
                    GameLaunchContext.game,
                    flipImgName,
                    "png"
                )
            }
            checker.animIndex = checker.animIndex + 1
        } else {
            // Here the piece appears with the king image that makeKing set, and the overlay is
            // hidden below.
            checker.setHidden(false)
            isOkToMove = true
            if (checker.player == 1) {
                resetFlipView()
                // Ticks already posted to the UI thread can still arrive after cancel. Setting the
                // timer to null means only the first of them calls switchPlayers, and later ones
                // just reset the overlay.
                if (flipTimer != null) {
                    flipTimer!!.cancel()
                    flipTimer = null
                    switchPlayers()
                }
            } else {
                resetOppFlipView()
                if (oppFlipTimer != null) {
                    oppFlipTimer!!.cancel()
                    oppFlipTimer = null
                    switchPlayers()
                }
            }
        }
    }

    /**
     * Hides the opponent overlay and moves it to the board's right edge, so a stale frame never
     * appears over a square.
     */
    private fun resetOppFlipView() {
        binding.oppFlipView.setHidden(true)
        binding.oppFlipView.left = binding.checkersView.width
    }

    private fun resetFlipView() {
        binding.flipView.setHidden(true)
        binding.flipView.left = binding.checkersView.width
    }

    /**
     * On the human's turn, starts the pulse on every active piece that has a listed jump, as a
     * hint that a capture is compulsory.
     */
    private fun showFadedForJumps() {
        for (checker in checkers) {
            if (checker.isActive && checker.player == currentPlayer) {
                if (checkerHasJump(checker.tag as Int)) {
                    checker.throbber.start()
                }
            }
        }
    }

    /**
     * Uses the same promotion test as willBeKing. makeKing calls this before setting isKing, so
     * the sound plays for a fresh promotion.
     */
    private fun playKingSound(checker: EGCheckerPiece) {
        if ((!checker.isKing && checker.row == checkerUtil.gridSize && checker.player == 2) || (!checker.isKing && checker.row == 1 && checker.player == 1)) {
            sfx?.play("ck_jump_king", soundIsOn)
        }
    }

    /**
     * The tap sound depends on the piece's image set (color), not on which player owns it.
     */
    private fun playTapCheckerSound(checker: EGCheckerPiece) {
        if (checker.color == 0) {
            sfx?.play("ck_tap_1", soundIsOn)
        } else {
            sfx?.play("ck_tap_2", soundIsOn)
        }
    }

    /**
     * Drops the win or lose banner from above the screen and bounces it: past its resting spot by
     * 20 dp, back to 10 dp above it, then to rest, over 600 ms in all. Afterwards it may show the
     * best-score badge, and then it opens the stats view.
     */
    private fun animateEndGameIn() {
        val resultView: View
        if (didWin) {
            resultView = binding.winView
        } else {
            resultView = binding.loseView
        }
        // The resting spot centres the banner on the screen height. winView's height is used for
        // both banners.
        val centerY: Float = Global.screenSize.height.times(0.5f)
        val topY: Float = centerY - binding.winView.height.times(0.5f)
        resultView.y = -binding.winView.height.toFloat()
        resultView.setHidden(false)
        // The stats view opens 1500 ms after the bounce when the best-score badge is shown, and
        // 1000 ms after when it is not. The value is changed before the handler reads it.
        var delay = 1500L
        resultView
            .animate()
            .y(topY + Global.getDP(20))
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                resultView
                    .animate()
                    .y(topY - Global.getDP(10))
                    .setDuration(200)
                    .setStartDelay(0)
                    .withEndAction {
                        resultView
                            .animate()
                            .y(topY)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction {
                                if (showBestScore) {
                                    sfx?.play(
                                        "ck_best_score",
                                        soundIsOn
                                    )
                                    animateBestScore(
                                        binding.root,
                                        binding.bestScoreView,
                                        this,
                                    )
                                } else {
                                    delay = 1000
                                }

                                // saveStats(false) shows the stats view with this game's results
                                // instead of posting them here.
                                Handler(Looper.getMainLooper()).postDelayed(Runnable { saveStats(false) }, delay)
                            }
                    }
            }
    }

    /**
     * Sends the banner off the top of the screen after a short dip, then starts a new game or
     * quits. isNewGame is cleared first and is only set again on the play-again path, because
     * newGame only builds a board when that flag is set.
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        GameLaunchContext.isNewGame = false
        val resultView: View
        animateBestScoreOut(
            binding.bestScoreView,
        )
        if (didWin) {
            resultView = binding.winView
        } else {
            resultView = binding.loseView
        }

        // Dips to 10 dp below the game view's centre over 100 ms, then flies up by the banner's
        // full height over 200 ms.
        resultView
            .animate()
            .y(binding.gameView.centerY() + Global.getDP(10))
            .setDuration(100)
            .setStartDelay(0)
            .withEndAction {
                resultView
                    .animate()
                    .y((-resultView.height).toFloat())
                    .setDuration(200)
                    .setStartDelay(0)
                    .withEndAction {
                        resultView.setHidden(true)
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
     * Compares this game's score with the stored best, which must be an Int in the stats map. Ties
     * do not count as a new best.
     */
    private fun setBestScore() {
        val bestScore = GameLaunchContext.userGame.stats["best_score"] as Int
        if (gameScore > bestScore) {
            showBestScore = true
        }
    }

    private fun finishGame() {
        // Records this game's final score as the daily score_threshold value. Winning bonus has
        // already been added when finishGame comes through stFinishBonus.
        dailyCounters["score_threshold"] = gameScore
        if (didWin) {
            sfx?.play("ck_win_game", soundIsOn)
        } else {
            sfx?.play("ck_game_over", soundIsOn)
        }
        setBestScore()
        animateEndGameIn()
    }

    /**
     * Every touch on a piece or ghost is consumed. Only ACTION_DOWN acts, so a tap takes effect as
     * soon as the finger lands.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val checker = v as EGCheckerPiece
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (isOkToMove) {
                tappedChecker(checker)
            }

            MotionEvent.ACTION_MOVE -> {}
            MotionEvent.ACTION_UP -> {}
            else -> {}
        }
        return true
    }

    /**
     * A tap on an active piece that is not in a jump chain shows ghosts for one of the human's own
     * pieces on the human's turn. Any other tap, on a ghost for example, is handled as choosing a
     * move. A move then goes ahead only if the tag is in the ghost range and no move is animating.
     */
    override fun tappedChecker(checker: EGCheckerPiece) {
        if (checker.isActive && !isJumping) {
            if (checker.player == 1 && currentPlayer == 1) {
                resetFadedCheckers()
                // The tap sound only plays when the piece has listed moves and at least one ghost
                // was drawn. Under compulsory capture a piece with only slides stays silent.
                if (checkerHasMove(checker.tag as Int) && showFaded(checker)) {
                    playTapCheckerSound(checker)
                }
            }
        } else {
            val tag: Int = checker.tag as Int
            // Ghost tags start at fadedCheckerTag. A tag below that, or a tap while a move
            // animates, is ignored.
            if (tag >= checkerUtil.fadedCheckerTag && !isMoving) {
                removeAllThrobbers()
                var startRow = 0
                var startCol = 0
                var endRow = 0
                var endCol = 0
                val baseChecker = binding.checkersView.findViewWithTag<EGCheckerPiece>(
                    checker.baseTag
                )
                startRow = baseChecker.row
                startCol = baseChecker.col
                endRow = checker.row
                endCol = checker.col
                // The real piece's row and column are moved to the ghost's square before the
                // animation. Later move listing then treats the piece as already landed.
                baseChecker.row = checker.row
                baseChecker.col = checker.col
                if (!checker.isJump) { // this is a move
                    isMoving = true
                    sfx?.play(
                        "ck_slide",
                        soundIsOn,
                    )
                    // A slide waits 200 ms and then moves for 300 ms. Promotion or handing over
                    // the turn waits until the piece has landed.
                    baseChecker
                        .animate()
                        .x(checker.x)
                        .y(checker.y)
                        .setDuration(300)
                        .setStartDelay(200)
                        .withEndAction {
                            resetFadedCheckers()
                            if (willBeKing(baseChecker)) {
                                makeKing(baseChecker)
                            } else {
                                switchPlayers()
                            }
                        }
                    // The chosen ghost fades on the same timing as the slide. The other ghosts
                    // stay until resetFadedCheckers in the end action.
                    checker.animate().alpha(0.0f).setDuration(300).setStartDelay(200)
                } else {
                    // The jump follows the same hop as the opponent's: 1.4 times the size and back
                    // over 400 ms while the piece moves, with the captured piece removed on
                    // landing.
                    baseChecker.bringToFront()
                    isJumping = true
                    isMoving = true
                    val animationSet = AnimatorSet()
                    val scaleUpX =
                        ObjectAnimator.ofFloat(baseChecker, "scaleX", 1.4f).setDuration(200)
                    val scaleUpY =
                        ObjectAnimator.ofFloat(baseChecker, "scaleY", 1.4f).setDuration(200)
                    val scaleDownX =
                        ObjectAnimator.ofFloat(baseChecker, "scaleX", 1f).setDuration(200)
                    scaleDownX.startDelay = 200
                    val scaleDownY =
                        ObjectAnimator.ofFloat(baseChecker, "scaleY", 1f).setDuration(200)
                    scaleDownY.startDelay = 200
                    val moveX = ObjectAnimator.ofFloat(baseChecker, "x", checker.x)
                        .setDuration(400)
                    val moveY = ObjectAnimator.ofFloat(baseChecker, "y", checker.y)
                        .setDuration(400)
                    animationSet.playTogether(
                        scaleUpX,
                        scaleUpY,
                        scaleDownX,
                        scaleDownY,
                        moveX,
                        moveY
                    )
                    animationSet.start()
                    moveY.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // Order matters on landing: remove the captured piece first, so the score
                        // counts the board after the capture and getAllMoves does not see the
                        // piece that was jumped.
                        override fun onAnimationEnd(animation: Animator) {
                            removeJumpedChecker(startRow, endRow, startCol, endCol, baseChecker)
                            resetFadedCheckers()
                            playJumpEffect(baseChecker)
                            consecutiveJumps += 1
                            // Each capture scores the share of time left times 1000 plus 100 for
                            // every human piece still visible. With gameTime 30000, timeStart
                            // 60000 and 11 pieces, for example, that is 500 + 1100 = 1600.
                            val score: Int = (gameTime.toFloat() / timeStart
                                    * 1000.0f).toInt() + getNumCheckersLeft() * 100
                            scoreTimer.doScore(score)
                            // Checks for exactly 2, so a turn counts once when it reaches a double
                            // jump, and a third jump in the same turn adds nothing.
                            if (consecutiveJumps == 2) {
                                achievementCounters["double_jumps"] = (achievementCounters["double_jumps"]
                                    ?: 0) + 1
                            }
                            if (willBeKing(baseChecker)) {
                                makeKing(baseChecker)
                            } else {
                                sfx?.play(
                                    "ck_land",
                                    soundIsOn,
                                )
                                getAllMoves(currentPlayer)
                                // If the same piece can jump again, the turn continues. isMoving
                                // is cleared so its ghosts can be tapped, only jumps are shown
                                // because a jump exists, and End Turn appears.
                                if (!checkerHasJump(baseChecker.tag as Int)) {
                                    switchPlayers()
                                } else {
                                    isMoving = false
                                    showFaded(baseChecker)
                                    doJumpAgain(true)
                                }
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    checker.animate().alpha(0.0f).setDuration(400).setStartDelay(0)
                }
            }
        }
    }

    /**
     * Also starts the platform's game session. The counters start again from zero, with the keys
     * this game declares and counts.
     */
    private fun initChallengeCounters() {
        // startGame comes before the counters are reset, and both run only when newGame builds a
        // fresh game.
        startGame(GameLaunchContext.game)
        dailyCounters = mutableMapOf(
            "win_a_game" to 0,
            "kinged_multiple_times" to 0,
            "end_on_double" to 0,
            "double_and_win" to 0,
            "score_threshold" to 0
        )
        achievementCounters = mutableMapOf(
            "finish_games" to 0,
            "get_wins" to 0,
            "jump_king_with_king" to 0,
            "double_jumps" to 0,
            "end_turn_on_double" to 0,
            "wins_no_doubles" to 0
        )
    }

    /**
     * Returns true only when the daily challenge was not complete before this game and its counter
     * has reached the goal. For example, a goal of 2 with end_on_double at 2 returns true. An
     * already completed daily returns false, so it is not reported twice.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        return if (!dailyChallenge.completed) {
            val dailyCounter = dailyCounters[dailyChallenge.statKey]?:0
            return dailyCounter >= dailyChallenge.goal
        } else {
            false
        }
    }

    /**
     * Builds the body sent to the stats service. With addGamePlay true it counts one more game and
     * sends score 0. With false it adds a win, sends a score of the final score plus the time
     * still left when the player has won, and reports whether the daily was completed.
     */
    fun getStatsData(addGamePlay: Boolean): JSONObject {
        val myDict: MutableMap<String, Any> = LinkedHashMap()
        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId

        // Both counters are read from the stored stats and must be Ints. The values sent are these
        // totals, one higher where this game adds to them.
        var wins = GameLaunchContext.userGame.stats["wins"] as Int
        var games = GameLaunchContext.userGame.stats["games"] as Int
        var score = 0

        val completedDaily: Boolean
        if (addGamePlay) {
            games++
            completedDaily = false
        } else {
            completedDaily = didCompleteDailyChallenge()
            if (didWin) {
                wins++
                score = gameScore + gameTime
            }
        }

        val stats = JSONObject()
        stats.put("wins", wins)
        stats.put("games", games)
        // best_score carries only this game's score, 0 for a loss or a start-of-game call. win_pct
        // is always sent as 0.
        stats.put("best_score", score)
        stats.put("win_pct", 0)

        myDict["completedDaily"] = completedDaily

        myDict["stats"] = stats
        // The achievement counters are sent as they stand, so calling this at game start sends the
        // zeroed values.
        myDict["achievements"] = JSONObject(achievementCounters as Map<*, *>)
        return JSONObject(myDict as Map<*, *>)
    }

    private fun saveStats(addGamePlay: Boolean) {
        if (addGamePlay) {
            val jsonObject = getStatsData(true)
            // Posting at game start goes straight to the stats service with its own listener. No
            // stats view is shown.
            EGApi().run(applicationContext, "/saveStats", 1, jsonObject, EGCheckersViewSaveStatsListener())
        } else {
            // At game end the stats view is shown and given the body, and it calls back through
            // removeStatsView and openChallenges.
            showStats(this, getStatsData(false), binding.root, soundIsOn, GameLaunchContext.game)
        }
    }

    /**
     * Waits one second, then replaces the stats view with the end view.
     */
    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper()).postDelayed(
            Runnable {
                binding.root.removeView(ssv)
                initEndView(this, binding.root, false, GameLaunchContext.game)
            },
            1000
        )
    }

    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("ck_sound", true)
    }

    /**
     * Rebuilds the rows of the pause sheet's switch list from the current preferences. Each row
     * gives the text, the switch state, the preference key and an action tag. The defaults used
     * here must match the ones used where each preference is read, or the switch would show a
     * different state from the one in effect.
     */
    private fun refreshPause() {
        val pauseData = JSONArray()

        // The first row has empty strings for all four keys, so it carries no text, switch or
        // preference.
        val dailyPauseDict = HashMap<String, Any>()
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""

        val dailyObj = JSONObject(dailyPauseDict)
        pauseData.put(dailyObj)

        val soundDict = HashMap<String, Any>()
        var prefKey = "ck_sound"
        soundDict["pauseText"] = "sound".egLocalized()
        soundDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        soundDict["pausePrefKey"] = prefKey
        soundDict["pauseActionTag"] = "SOUND"

        val soundObj = JSONObject(soundDict)
        pauseData.put(soundObj)

        val streakDict = HashMap<String, Any>()
        prefKey = "ck_streak_perk"
        streakDict["pauseText"] = "streak_perk".egLocalized()
        streakDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        streakDict["pausePrefKey"] = prefKey
        streakDict["pauseActionTag"] = "PERKS"

        val streakObj = JSONObject(streakDict)
        pauseData.put(streakObj)

        val tutorialDict = HashMap<String, Any>()
        prefKey = "ck_show_tutorial"
        tutorialDict["pauseText"] = "show_tutorial".egLocalized()
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        tutorialDict["pausePrefKey"] = prefKey
        tutorialDict["pauseActionTag"] = "TUTORIAL"

        val showTutorialObj = JSONObject(tutorialDict)
        pauseData.put(showTutorialObj)

        val swapPieceDict = HashMap<String, Any>()
        prefKey = "swap_piece"
        swapPieceDict["pauseText"] = "swap_piece".egLocalized()
        swapPieceDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, false)
        swapPieceDict["pausePrefKey"] = prefKey
        swapPieceDict["pauseActionTag"] = "SWAP_PIECE"

        val swapPieceObj = JSONObject(swapPieceDict)
        pauseData.put(swapPieceObj)

        val p2FirstDict = HashMap<String, Any>()
        prefKey = "player_two_first"
        p2FirstDict["pauseText"] = "player_two_first".egLocalized()
        p2FirstDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        p2FirstDict["pausePrefKey"] = prefKey
        p2FirstDict["pauseActionTag"] = "P2_FIRST"

        val p2FirstObj = JSONObject(p2FirstDict)
        pauseData.put(p2FirstObj)

        // Replaces the whole adapter each time, so switches show values that changed since the
        // last pause.
        pauseScreen!!.pauseSwitches.adapter =
            EGPauseAdapter(
                pauseData,
                GameLaunchContext.userGame
            )
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Inflates the pause sheet into the root, hidden, and sets its margins, styles and buttons. It
     * must run once before any call to tappedPause or refreshPause, since both use pauseScreen
     * without a null check.
     */
    private fun initPause() {
        val inflater = LayoutInflater.from(this)
        pauseScreen = EgPauseViewBinding.inflate(inflater, binding.root, true)
        pauseScreen!!.root.setGone(true)

        val constraintLayout = pauseScreen!!.root
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)

        // The header and the quit button are kept clear of the system bars by using the bar
        // heights from the system resources plus 24 and 12.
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

        style
            .apply(
                EGTextStyle.Primary16Bold,
                pauseScreen!!.pausedHeader
            )
        style
            .apply(
                EGTextStyle.PrimaryButton14Bold,
                pauseScreen!!.newGame,
                EGTextCase.UPPER
            )
        style
            .apply(
                EGTextStyle.PrimaryButton14Bold,
                pauseScreen!!.quitGame,
                EGTextCase.UPPER
            )

        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = resources.displayMetrics.density * 24f
            setColor(EGColor.HeaderBg.value)
        }

        pauseScreen!!.pausedHeader.text = "paused".egLocalized().uppercase()
        pauseScreen!!.newGame.text = "new_game".egLocalized().uppercase()
        pauseScreen!!.quitGame.text = "quit_game".egLocalized().uppercase()
        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable

        // Closing the sheet picks up any sound change, restarts the countdown from the value it
        // had when paused, and allows pausing again.
        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.setGone(true)
            startGameTimer()
            isPausable = true
        }

        // Starting a new game from pause hides the current pieces right away, then newGame
        // rebuilds the board because isNewGame is now set.
        pauseScreen!!.newGame.setOnClickListener {
            refreshSoundSetting()
            // Disabled after the first tap so a second tap cannot start a second game. tappedPause
            // enables it again.
            pauseScreen!!.newGame.isEnabled = false
            GameLaunchContext.isNewGame = true
            hideAllCheckers()
            pauseScreen!!.root.setGone(true)
            newGame()
        }

        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(GameLaunchContext.game, "pause")
        }
    }

    /**
     * Does nothing once the game is over. Otherwise it shows the sheet, refreshes its switches and
     * freezes the countdown.
     */
    private fun tappedPause() {
        if (!Global.isGameOver) {
            isPausable = false
            pauseScreen!!.root.setHidden(false)
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
            stopGameTimer()
        }
    }

    override fun stFinished() {}

    /**
     * Adds the amount to the score and never lets it go below zero, so scoring 0 after a loss
     * leaves the score at 0.
     */
    override fun stDoScore(amount: Int) {
        gameScore += amount
        if (gameScore < 0) {
            gameScore = 0
        }
        binding.scoreValue.text =
            NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    /**
     * The score timer calls this when it has finished adding the bonus, and it is the only way
     * finishGame runs after a win with time left.
     */
    override fun stFinishBonus() {
        finishGame()
    }

    /**
     * The score timer reports the bonus as it counts down, and the bonus label follows its value.
     */
    override fun stDoBonus(amount: Int) {
        gameTime = amount
        binding.bonusValue.text =
            NumberFormat.getNumberInstance(Locale.US).format(gameTime)
    }

    /**
     * Called when the daily intro closes. This is where the board, the HUD and the countdown start
     * when initGame skipped them.
     */
    override fun tappedDailyContinue() {
        setupCheckers()
        enableHudButtons(true)
        startGameTimer()

        binding.root.removeView(challengeView)
        challengeView = null
    }

    /**
     * Fades the challenge view out over 200 ms, removes it and then shows the end view.
     */
    override fun removeChallengeView() {
        challengeView!!.animate().alpha(0f).setDuration(200).setStartDelay(0)
            .setInterpolator(DecelerateInterpolator()).withEndAction {
                binding.root.removeView(challengeView)
                challengeView = null
                initEndView(
                    this,
                    binding.root,
                    false,
                    GameLaunchContext.game
                )
            }
    }

    override fun playChallengeBegin() {
        sfx?.play("ck_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("ck_challenge_end", soundIsOn)
    }

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    /**
     * Takes the updated user game returned by the stats call, hands the end-of-game result to the
     * host app's onEndGame hook, and then shows either the end view or a challenge reward view.
     */
    override fun openChallenges(
        updatedUserGame: EGUserGame,
        ssv: EgSaveStatsViewBinding,
        soundIsOn: Boolean
    ) {
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp =
            GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // The daily counts as just completed only if it was not complete at launch but is complete
        // now. The shared flag is then set, so it is not reported again in the same session.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }

        val isInstantWin = GameLaunchContext.game.contest?.isInstantWin ?: false
        // If the host app registered no onEndGame hook, the callback below never runs, and the
        // stats view stays on screen.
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

            // The stats view is removed only when the host answers, and then either the end view
            // or the reward view replaces it.
            binding.root.removeView(ssv.root)
            // The reward view is shown when the daily was just completed or any other challenge
            // was newly completed. Otherwise the end view appears directly.
            if (!justCompletedDaily && GameLaunchContext.userGame.newlyCompletedChallenges.isEmpty()) {
                initEndView(
                    this,
                    binding.root,
                    false,
                    GameLaunchContext.game
                )
            } else {
                challengeView = EGChallengeView(this)
                challengeView?.userGame =
                    GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = justCompletedDaily
                binding.root.addView(challengeView, ViewGroup.LayoutParams(-1, -1))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    /**
     * Forwards the end view's choice. true plays again with a new board and false quits through
     * the base class.
     */
    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain)
    }

    /**
     * Records when the promo unit appeared and resets the interaction flag for the new unit.
     */
    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    /**
     * Both end buttons close the end view with the player's choice and then report the campaign as
     * dismissed if it needs to be.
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
