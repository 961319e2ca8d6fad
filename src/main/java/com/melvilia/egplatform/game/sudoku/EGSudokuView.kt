package com.melvilia.egplatform.game.sudoku

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import org.json.JSONArray
import org.json.JSONObject
import java.util.Timer

class EGSudokuView :
    EGGameBaseView(),
    EGGameConfigurable,
    EGSudokuCellInterface,
    EGCVInterface,
    EGSSVInterface,
    EGEVInterface {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EGSudokuView::class.java)
            // MOVE_TO_BACK mode keeps the existing task and reuses any running instance with
            // CLEAR_TOP. Other modes clear the task so this screen starts a fresh one. NEW_TASK
            // lets a non-activity context start it.
            intent.addFlags(
                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                else
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            // Zero animation resources start the screen with no transition.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }

    // MARK: Properties
    private lateinit var binding: EgSudokuViewBinding

    // MARK: Game Data
    private var timer: Timer? = null
    lateinit var gameSettings: JSONObject

    // MARK: Back Press Handling
    private lateinit var backPressedCallback: OnBackPressedCallback

    // MARK: Layout
    private val gridWidth: Int by lazy {
        // Tablets get 80% of the screen width, and phones get the full width minus 14dp. For
        // example, a 1600px tablet gets 1280. It is lazy so screen size is only read on first use.
        if (Global.isTablet()) (Global.getScreenSize().width * 0.8f).toInt() else Global.getScreenSize().width - Global.getDP(14)
    }
    private val gridSize: Int = 9
    private var cells: MutableList<EGSudokuCell> = mutableListOf()
    private var didLayout = false
    private var didWin = false
    private var isGameOver = false

    // MARK: Game Logic
    private var solutionArray: MutableList<Int> = mutableListOf()
    private var mistakes = 0
    private val maxMistakes = 3
    private var selectedCell = -1
    private var isNotesOn = false
    private var gameTime = 0
    private var difficulty = 1
    private var selectedTheme = 1
    private var gameMP = 1
    private var gameScore = 0
    private var numCounts: MutableList<Int> = mutableListOf()
    private var noteCounter = 0
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        "solve_any_difficulty" to 0,
        "score_any_difficulty" to 0,
        "no_mistakes_game" to 0,
        "under_3_mistakes" to 0,
        "under_time_any_difficulty" to 0,
        "no_notes" to 0
    )
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        "no_mistakes" to 0,
        "no_notes_x_times" to 0,
        "easy_wins" to 0,
        "medium_wins" to 0,
        "hard_wins" to 0,
        "solve_puzzles" to 0
    )
    private var borderColors = JSONArray()
    private var selectedColors = JSONArray()
    private var tileColors = JSONArray()

    private var easyTop = 0f
    private var mediumTop = 0f
    private var hardTop = 0f

    // MARK: Font
    override val gameFontFile: String = "comingsoon_regular.ttf"

    // MARK: Seed Board
    private var seedBoard: MutableList<MutableList<Int>> = mutableListOf(
        mutableListOf(8, 6, 3, 9, 5, 1, 7, 4, 2),
        mutableListOf(7, 1, 5, 2, 6, 4, 8, 9, 3),
        mutableListOf(4, 2, 9, 3, 7, 8, 6, 1, 5),
        mutableListOf(2, 7, 4, 5, 1, 6, 3, 8, 9),
        mutableListOf(5, 3, 1, 4, 8, 9, 2, 7, 6),
        mutableListOf(6, 9, 8, 7, 2, 3, 4, 5, 1),
        mutableListOf(1, 5, 6, 8, 4, 2, 9, 3, 7),
        mutableListOf(9, 8, 7, 6, 3, 5, 1, 2, 4),
        mutableListOf(3, 4, 2, 1, 9, 7, 5, 6, 8)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameLaunchContext.let { ctx ->
            configureGame(ctx.game, ctx.userGame, ctx.isNewGame, ctx.dailyCompleted)
        }
    }

    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        // The binding is created here, so no view access may happen before configureGame runs.
        binding = EgSudokuViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.gameContent.setHidden(true)

        if (Global.isTablet()) {
            listOf(
                binding.pauseButton to 0.1f,
                binding.themesButton to 0.1f,
                binding.eraserButton to 0.1f,
                binding.notesButton to 0.2f
            ).forEach { (view, percent) ->
                (view.layoutParams as ConstraintLayout.LayoutParams).let { lp ->
                    lp.matchConstraintPercentWidth = percent
                    // A percent width change only takes effect after a new layout pass.
                    view.requestLayout()
                }
            }
        }

        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        // The defaults are set before reading settings. An empty or non-array setting leaves that
        // default in place.
        setDefaultBorderColors()
        setDefaultTileColors()
        setDefaultSelectedColors()

        val gameSettingsStr = dynManager.getSettingsFromDocs(game, this)

        // When no settings are found, gameSettings stays uninitialized and any read of it throws.
        if (gameSettingsStr != null) {
            gameSettings = JSONObject(gameSettingsStr)

            // The as? fallback only covers a value that is present but not an array.
            // JSONObject.get throws when a key is absent.
            val myBorderColors = gameSettings["borderColor"] as? JSONArray ?: JSONArray()
            val mySelectedColors = gameSettings["selectColor"] as? JSONArray ?: JSONArray()
            val myTileColors = gameSettings["tileColor"] as? JSONArray ?: JSONArray()

            if (myBorderColors.length() > 0) {
                // A non-empty setting replaces the defaults as a whole rather than merging with
                // them.
                borderColors = JSONArray()
                for (i in 0 until myBorderColors.length()) {
                    borderColors.put(myBorderColors.get(i))
                }
            }

            if (mySelectedColors.length() > 0) {
                selectedColors = JSONArray()
                for (i in 0 until mySelectedColors.length()) {
                    selectedColors.put(mySelectedColors.get(i))
                }
            }

            if (myTileColors.length() > 0) {
                tileColors = JSONArray()
                for (i in 0 until myTileColors.length()) {
                    tileColors.put(myTileColors.get(i))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPromoOpen) {
            endView?.handleResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sfx?.release()
        // The shared launch context is reset so a later launch cannot reuse this game's data.
        GameLaunchContext.game = EGGame()
        GameLaunchContext.userGame = EGUserGame()
        GameLaunchContext.isNewGame = false
        GameLaunchContext.dailyCompleted = false
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen auto-pauses only a started, unfinished game that can currently be
        // paused.
        if (gameTime > 0 && !isGameOver && isPausable()) tappedPause()
    }

    // MARK: Back Press Handling
    private fun handleBackPress() {
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back during a running, non-tutorial game pauses with the red popup flag set. In
                // every other case it closes the view.
                if (!(didWin || isGameOver) && !isTutorialMode && gameTime > 0) {
                    showingRedPop = true
                    tappedPause()
                } else {
                    finishView()
                }
            }
        }
        // Tying the callback to this activity's lifecycle removes it when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    // MARK: Window Setup
    private fun setupWindow() {
        // This makes the window draw edge to edge, so status and navigation bar space is applied
        // by hand from the insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The original height is read once, outside the listener, so the status bar height is
        // added only once.
        val originalHeightTopHud = binding.topHudView.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + statusBarHeight
                }

                // Sizes are only valid once the root is laid out with no pending request.
                // Otherwise the game is laid out after the next layout pass.
                if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
                    layoutGame(navBarHeight)
                } else {
                    binding.root.apply {
                      addOnLayoutChangeListener(
                            object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    v: View?,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    // The listener removes itself first so layoutGame runs once
                                    // per inset setup.
                                    removeOnLayoutChangeListener(this)
                                    layoutGame(navBarHeight)
                                }
                            }
                        )
                    }
                }
            }
            // The insets are returned unchanged so child views still receive them.
            insets
        }
    }
}
