package com.melvilia.egplatform.game.sudoku

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setCenterY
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
import com.melvilia.egplatform.ui.EGFont
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs
import com.melvilia.egplatform.utils.EGStrokedTextView
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.max

/**
 * Besides being the activity, this class is the callback target for the listener interfaces it
 * implements: each cell reports taps through tappedCell, and the challenge, save-stats and end
 * views call back into the overrides at the bottom of the class.
 */
class EGSudokuView :
    EGGameBaseView(),
    EGGameConfigurable,
    EGSudokuCellInterface,
    EGCVInterface,
    EGSSVInterface,
    EGEVInterface {

    companion object {
        /**
         * Starts the activity with no transition animation, since both animation resources passed
         * are 0. In MOVE_TO_BACK exit mode the task keeps its other activities and only the
         * activities above an existing instance are cleared; in any other mode the whole task is
         * cleared, so this screen becomes its root.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGSudokuView::class.java)
            intent.addFlags(
                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                else
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }

        /**
         * Used as milliseconds for each difficulty button's slide-out and slide-in step.
         */
        const val FAST_ANIM_DURATION: Long = 100
    }

    // MARK: Properties
    private lateinit var binding: EgSudokuViewBinding

    // MARK: Game Data
    private var timer: Timer? = null
    /**
     * Assigned only in configureGame when settings are found for the game; reading it earlier, or
     * when none were found, throws because the property is lateinit.
     */
    lateinit var gameSettings: JSONObject

    // MARK: Back Press Handling
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * True while the tutorial covers the game.
     */
    private val isTutorialMode: Boolean
        get() = !binding.tutorialOuterView.isHidden
    /**
     * Set when a back press, rather than the pause button, opened the pause screen.
     */
    private var showingRedPop = false

    // MARK: Layout
    private val gridWidth: Int by lazy {
        // Side length in pixels of the square grid: 80% of the screen width on tablets, otherwise
        // the screen width less 14 dp. For example, a 1000 px tablet width gives 800 px. The value
        // is lazy, so the screen size is read on first use in newGame or generateGrid.
        if (Global.isTablet()) (Global.getScreenSize().width * 0.8f).toInt() else Global.getScreenSize().width - Global.getDP(14)
    }
    /**
     * Cells per row, column and block; checkForHideNumber also uses it as the count at which a
     * number's button disappears.
     */
    private val gridSize: Int = 9
    /**
     * The 81 cell views in row-major order, rebuilt by each generateGrid call; a cell's index and
     * its button tag both equal its position in this list.
     */
    private var cells: MutableList<EGSudokuCell> = mutableListOf()
    /**
     * Guards the inset listener, so the top HUD is resized and layoutGame runs only for the first
     * inset dispatch and not on later ones.
     */
    private var didLayout = false
    /**
     * Set on a fully correct grid. It chooses the win or lose image in animateEndGameIn and,
     * together with isGameOver, makes a back press quit instead of pausing.
     */
    private var didWin = false
    /**
     * Set on a win or on the third mistake; onStop and the back-press handler read it so a
     * finished round is not paused.
     */
    private var isGameOver = false

    // MARK: Game Logic
    private var solutionArray: MutableList<Int> = mutableListOf()
    /**
     * Wrong entries this round. Each one lowers the factor (maxMistakes - mistakes) applied to
     * later correct entries, and reaching maxMistakes ends the game.
     */
    internal var mistakes = 0
    internal val maxMistakes = 3
    /**
     * Index into cells of the highlighted cell, or -1 when none is selected; the number and eraser
     * actions refuse to act while it is -1.
     */
    private var selectedCell = -1
    /**
     * When true, number taps toggle pencil notes instead of placing numbers.
     */
    private var isNotesOn = false
    /**
     * Seconds elapsed, advanced by doTimer. It stays 0 until the timer first fires, and the
     * back-press and onStop checks rely on that to tell whether play has begun.
     */
    private var gameTime = 0
    /**
     * 1 is easy, 2 medium and 3 hard. The difficulty buttons set it before generateGrid,
     * animateTiles, stats and best-score code read it.
     */
    private var difficulty = 1
    /**
     * 1 to 4; picks which entry of the three colour arrays the colour getters use.
     */
    private var selectedTheme = 1
    /**
     * Points multiplier. generateGrid sets its starting value, doTimer lowers it over time down to
     * a floor of 1, and it scales both per-entry points and the win bonus.
     */
    private var gameMP = 1
    private var gameScore = 0
    /**
     * How many times each number 1 to 9 appears among the clues, stored at index number - 1 and
     * filled by generateGrid.
     */
    private var numCounts: MutableList<Int> = mutableListOf()
    /**
     * Notes switched on this round; a value of zero at the win earns the no-notes counters.
     */
    private var noteCounter = 0
    /**
     * Per-round values that didCompleteDailyChallenge looks up by the daily challenge's stat key;
     * initChallengeCounters replaces the map with zeros at each new round.
     */
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        "solve_any_difficulty" to 0,
        "score_any_difficulty" to 0,
        "no_mistakes_game" to 0,
        "under_3_mistakes" to 0,
        "under_time_any_difficulty" to 0,
        "no_notes" to 0
    )
    /**
     * Per-round increments, sent as the achievements object in getStatsData and reset by
     * initChallengeCounters.
     */
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        "no_mistakes" to 0,
        "no_notes_x_times" to 0,
        "easy_wins" to 0,
        "medium_wins" to 0,
        "hard_wins" to 0,
        "solve_puzzles" to 0
    )
    /**
     * Theme colours as hex strings without the leading #, one entry per theme in order.
     * configureGame fills them with defaults and replaces them with game settings when present.
     */
    private var borderColors = JSONArray()
    private var selectedColors = JSONArray()
    private var tileColors = JSONArray()

    /**
     * Resting y positions of the difficulty buttons, captured in layoutGame; showDiffButtons
     * slides the buttons back to these values.
     */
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

    /**
     * Passes the launch context's current game, user game and flags into configureGame, which
     * builds the whole screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameLaunchContext.let { ctx ->
            configureGame(ctx.game, ctx.userGame, ctx.isNewGame, ctx.dailyCompleted)
        }
    }

    /**
     * Inflates the screen and wires it up. The default colours are added before settings are read,
     * because settings replace an array only when they supply at least one entry.
     */
    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        binding = EgSudokuViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Kept hidden until layoutGame's sound preload completes, so the screen never appears
        // half-configured.
        binding.gameContent.setHidden(true)

        // On tablets the four HUD buttons are narrowed to fixed fractions of the parent width;
        // requestLayout makes the changed percent take effect.
        if (Global.isTablet()) {
            listOf(
                binding.pauseButton to 0.1f,
                binding.themesButton to 0.1f,
                binding.eraserButton to 0.1f,
                binding.notesButton to 0.2f
            ).forEach { (view, percent) ->
                (view.layoutParams as ConstraintLayout.LayoutParams).let { lp ->
                    lp.matchConstraintPercentWidth = percent
                    view.requestLayout()
                }
            }
        }

        // These set up listeners and callbacks that only act later; the inset callback registered
        // by setupWindow is what eventually calls layoutGame.
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        setDefaultBorderColors()
        setDefaultTileColors()
        setDefaultSelectedColors()

        // A null result leaves gameSettings uninitialised and the default colours in place. A
        // non-null string that is not valid JSON makes the JSONObject constructor throw.
        val gameSettingsStr = dynManager.getSettingsFromDocs(game, this)

        if (gameSettingsStr != null) {
            gameSettings = JSONObject(gameSettingsStr)

            // A missing key or a value that is not an array falls back to an empty array.
            val myBorderColors = gameSettings.optJSONArray("borderColor") ?: JSONArray()
            val mySelectedColors = gameSettings.optJSONArray("selectColor") ?: JSONArray()
            val myTileColors = gameSettings.optJSONArray("tileColor") ?: JSONArray()

            // An array is copied entry by entry into a fresh array, dropping all defaults, only
            // when it has entries. For example, two border colours in the settings replace all
            // four defaults.
            if (myBorderColors.length() > 0) {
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

    /**
     * Only after a contest promo was opened, which sets isPromoOpen, is the end view told that the
     * activity has come back.
     */
    override fun onResume() {
        super.onResume()
        if (isPromoOpen) {
            endView?.handleResume()
        }
    }

    /**
     * Releases the sound player and resets the shared launch context to empty objects and false
     * flags, so the next launch must fill it again before this activity starts.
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
        // Pauses only a round that has started ticking and has not ended, and only while
        // isPausable is set; the pause, challenge and game-over paths clear that flag.
        if (gameTime > 0 && !isGameOver && isPausable) tappedPause()
    }

    // MARK: Back Press Handling
    private fun handleBackPress() {
        // Created enabled, so every back press reaches this handler.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // During play a back press opens the pause screen and marks it through
                // showingRedPop. Before the first tick, during the tutorial, or after the game
                // ends, it leaves the game instead.
                if (!(didWin || isGameOver) && !isTutorialMode && gameTime > 0) {
                    showingRedPop = true
                    tappedPause()
                } else {
                    finishView()
                }
            }
        }
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Leaves the game for its title screen, as Quit in the pause screen does.
     */
    private fun finishView() {
        quitGame(GameLaunchContext.game, "pause")
    }

    // MARK: Window Setup
    private fun setupWindow() {
        // Lets the content draw behind the system bars, so the listener below applies the bar
        // insets by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Read before the listener can change it, so the status bar height is added to the
        // original height only once.
        val originalHeightTopHud = binding.topHudView.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + statusBarHeight
                }

                // If the root already has a valid layout, positions are measured now. Otherwise a
                // one-shot layout listener waits for the next pass, removing itself first so that
                // later layouts do not move the HUD again.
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
                                    removeOnLayoutChangeListener(this)
                                    layoutGame(navBarHeight)
                                }
                            }
                        )
                    }
                }
            }
            // Returned unconsumed so child views still receive the insets.
            insets
        }
    }

    /**
     * Runs once after the first layout, given the navigation bar height. It records the difficulty
     * buttons' resting y values, pins the bottom HUD above the navigation bar and the number row
     * above the HUD, loads the artwork, builds the pause overlay and preloads sounds. The game
     * only becomes visible in the preload's completion block.
     */
    fun layoutGame(navBarHeight: Int) {

        // Stored minus the bar height; for example, a button at y = 900 with a 48 px bar gives
        // easyTop = 852.
        easyTop = binding.easyButton.y - navBarHeight
        mediumTop = binding.mediumButton.y - navBarHeight
        hardTop = binding.hardButton.y - navBarHeight

        // For example, a 2000 px root, a 200 px HUD and a 48 px bar put the HUD's top at 1752, and
        // the number buttons sit directly above it.
        binding.botHudView.y = (binding.root.height -(binding.botHudView.height+navBarHeight)).toFloat()
        binding.numberButtons.y = binding.botHudView.y - binding.numberButtons.height

        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "su_bg_1", "jpg")
        binding.gridBranding.setImageFromDocs(this, GameLaunchContext.game, "su_brand", "png")
        binding.pauseButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_pause", "png")
        binding.eraserButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_erase_off", "png")
        binding.notesButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_notes_off", "png")
        binding.winView.setImageFromDocs(this, GameLaunchContext.game, "su_win", "jpg")
        binding.loseView.setImageFromDocs(this, GameLaunchContext.game, "su_lose", "jpg")
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "su_tut_1", "png")

        initPause()

        // init settings
        soundIsOn = EGPrefs.getBoolean("su_sound", true)

        // load sounds
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(listOf("su_correct", "su_erase", "su_fail", "su_mistake", "su_note", "su_select", "su_solve", "su_best_score", "su_woosh_in", "su_challenge_begin", "su_challenge_end", "sfx_reward", "sfx_promo")) {
            // Runs when preloading finishes; the game content is revealed only here.
            binding.gameContent.setHidden(false)
            // start right away unless the tutorial is still showing
            if (binding.tutorialOuterView.isHidden()) {
                newGame()
            }
        }
    }


    /**
     * Fills the tutorial page's text, image and play button; that button's listener in
     * setButtonClickListeners dismisses it.
     */
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("su_tut_1")
        binding.tutButton.text = egLocalized("play")
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "su_tut_1", "png")
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
    }

    //MARK: Create UI
    private fun applyStyle() {
        style.apply(EGTextStyle.White12Bold, binding.mpHeader)
        style.apply(EGTextStyle.White14Reg, binding.mpValue)

        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)

        style.apply(EGTextStyle.White12Bold, binding.timeHeader)
        style.apply(EGTextStyle.White14Reg, binding.timeValue)

        style.apply(EGTextStyle.White12Bold, binding.mistakesHeader)
        style.apply(EGTextStyle.White14Reg, binding.mistakesValue)

        style.apply(EGTextStyle.Black14Reg, binding.msgLabel)

        val buttons = listOf(binding.but1, binding.but2, binding.but3, binding.but4, binding.but5, binding.but6, binding.but7, binding.but8,binding.but9)

        buttons.forEach {
            applyButtonStyle(it)
        }

        binding.scoreHeader.text = "score".egLocalized().uppercase()
        binding.mpHeader.text = "mp".egLocalized().uppercase()
        binding.timeHeader.text = "time".egLocalized().uppercase()
        binding.mistakesHeader.text = "mistakes".egLocalized().uppercase()

        style.apply(EGTextStyle.White14BoldBlack, binding.easyButton, EGTextCase.UPPER)
        style.apply(EGTextStyle.White14BoldBlack, binding.mediumButton, EGTextCase.UPPER)
        style.apply(EGTextStyle.White14BoldBlack, binding.hardButton, EGTextCase.UPPER)

        // 24 dp converted to pixels with the display density, for example 72 px at density 3.
        val cornerRadDp = 24f
        val density = resources.displayMetrics.density
        val cornerRadPx = cornerRadDp * density

        // One drawable instance is shared as the background of all three difficulty buttons.
        val shape   = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadPx
            this.setColor(Color.WHITE)
        }

        binding.easyButton.text = "easy".egLocalized().uppercase()
        binding.mediumButton.text = "medium".egLocalized().uppercase()
        binding.hardButton.text = "hard".egLocalized().uppercase()

        binding.easyButton.background = shape
        binding.mediumButton.background = shape
        binding.hardButton.background = shape
    }

    private fun applyButtonStyle(view: TextView) {
        // Number buttons use the SUButton colour at first; setNumberButtonColors switches them to
        // the theme's border colour when the theme changes.
        view.setTextColor(EGColor.SUButton.value)
        view.textSize = 34f
        view.typeface = gameFont(GameLaunchContext.game)
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun updateScore() {
        // Always grouped in US style, for example 12345 shows as 12,345.
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    private fun updateMP() {
        // For example, gameMP 30 shows as x30.
        binding.mpValue.text = "x%d".format(Locale.US, gameMP)
    }

    private fun updateTime() {
        // gameTime is in seconds; EGGameUtils turns it into the displayed clock text.
        binding.timeValue.text = EGGameUtils().getTimeAsString(theTime = gameTime)
    }

    private fun updateMistakes() {
        // For example, one mistake shows as 1/3.
        binding.mistakesValue.text = "%d/%d".format(Locale.US, mistakes, maxMistakes)
    }

    private fun hideMsg() {
        binding.msgLabel.text = ""
    }

    private fun showMsgLbl(msg: String) {
        binding.msgLabel.text = msg
    }

    /**
     * Switches the cells, the eraser, notes and pause buttons and all nine number buttons
     * together; animateTiles turns them all off at the start of each tile animation.
     */
    fun enableButtons(isEnabled: Boolean) {
        cells.forEach { cell ->
            cell.cellButton.isEnabled = isEnabled
        }
        binding.eraserButton.isEnabled = isEnabled
        binding.notesButton.isEnabled = isEnabled
        binding.pauseButton.isEnabled = isEnabled
        binding.but1.isEnabled = isEnabled
        binding.but2.isEnabled = isEnabled
        binding.but3.isEnabled = isEnabled
        binding.but4.isEnabled = isEnabled
        binding.but5.isEnabled = isEnabled
        binding.but6.isEnabled = isEnabled
        binding.but7.isEnabled = isEnabled
        binding.but8.isEnabled = isEnabled
        binding.but9.isEnabled = isEnabled
    }

    /**
     * Paints the nine number buttons in the current theme's border colour.
     */
    private fun setNumberButtonColors() {
        for (i: Int in 1..9) {
            getNumberButton(i).setTextColor(getBorderColor())
        }
    }

    /**
     * Brings back every number button that was hidden in a previous round.
     */
    private fun showNumberButtons() {
        for (i: Int in 1..9) {
            val bu: Button = getNumberButton(i)
            bu.isEnabled = true
            bu.alpha = 1f
        }
    }

    /**
     * Any value other than 1 to 8 maps to the 9 button.
     */
    private fun getNumberButton(triedNumber: Int): Button {
        return when (triedNumber) {
            1 -> binding.but1
            2 -> binding.but2
            3 -> binding.but3
            4 -> binding.but4
            5 -> binding.but5
            6 -> binding.but6
            7 -> binding.but7
            8 -> binding.but8
            else -> binding.but9
        }
    }

    /**
     * When today's daily challenge is already done, the difficulty buttons slide in straight away.
     * Otherwise a full-screen challenge view is laid over the game and pausing is turned off; the
     * buttons appear only when tappedDailyContinue runs.
     */
    private fun animateDiffButtonsIn() {
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            showDiffButtons()
        } else {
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
     * Slides hard, then medium, then easy down to the bottom of the difficulty view, each starting
     * in the previous one's end action. It then shows the loading animation and generates the grid
     * half a second later.
     */
    private fun animateDiffButtonsOut() {
        binding.hardButton.animate().y(binding.difficultyView.height.toFloat()).setDuration(FAST_ANIM_DURATION).setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.hardButton.setHidden(true)
                binding.mediumButton.animate().y(binding.difficultyView.height.toFloat()).setDuration(FAST_ANIM_DURATION)
                    .setStartDelay(0).setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        binding.mediumButton.setHidden(true)
                        binding.easyButton.animate().y(binding.difficultyView.height.toFloat()).setDuration(FAST_ANIM_DURATION)
                            .setStartDelay(0).setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                binding.easyButton.setHidden(true)
                                binding.loadAnim.setHidden(false)

                                Handler(Looper.getMainLooper()).postDelayed({
                                    generateGrid()
                                }, 500L)
                            }
                    }
            }
    }

    /**
     * Resets the per-round state and views for a fresh round. The HUDs and number row are made
     * transparent for hideDifficulty to fade back in. When the tutorial preference is still on,
     * the tutorial takes over here and its button later calls animateDiffButtonsIn.
     */
    fun newGame() {
        Global.isGameOver = false
        binding.loadAnim.setGone(true)
        didWin = false
        showBestScore = false
        binding.gameOverView.setHidden(true)
        binding.bestScoreView.setHidden(true)
        // Puts the best-score panel's right edge 16 px from the root's right, with its top half
        // the win image height plus half its own height above the root's middle, which places it
        // just above a centred win image.
        binding.bestScoreView.setRight((binding.root.width - 16.0).toInt())
        binding.bestScoreView.y = ((binding.root.height * 0.5f) - (binding.winView.height * 0.5 + binding.bestScoreView.height * 0.5f)).toFloat()
        binding.bestScoreView.setHidden(true)
        // The win and lose images are parked just above the top edge, the start of their drop in
        // animateEndGameIn.
        binding.winView.y = -binding.winView.height.toFloat()
        binding.winView.setHidden(true)
        binding.loseView.y = -binding.loseView.height.toFloat()
        binding.loseView.setHidden(true)
        // Posted so the size and the off-screen x are applied after the current layout;
        // hideDifficulty later slides the grid to the centre.
        binding.gridContainer.post {
            binding.gridContainer.layoutParams.width = gridWidth
            binding.gridContainer.layoutParams.height = gridWidth
            binding.gridContainer.x = -Global.screenSize.width.toFloat()
            binding.gridContainer.requestLayout()
        }
        binding.topHudView.alpha = 0f
        binding.botHudView.alpha = 0f
        binding.numberButtons.alpha = 0f
        hideMsg()
        selectedCell = -1
        isGameOver = false
        gameScore = 0
        gameMP = 1
        gameTime = 0
        mistakes = 0
        updateScore()
        updateMP()
        updateTime()
        updateMistakes()
        // Also calls the base startGame for this round before zeroing the counters.
        initChallengeCounters()
        isNotesOn = false
        // Resets the notes button image to match isNotesOn being cleared.
        binding.notesButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_notes_off", "png")
        showNumberButtons()
        binding.difficultyView.alpha = 1f
        binding.difficultyView.setHidden(false)
        resetDiffButtons()

        // The preference defaults to true, so the tutorial shows until its play button turns it
        // off.
        if (EGPrefs.getBoolean("su_show_tutorial", true)) {
            binding.tutorialOuterView.setHidden(false)

        } else {
            binding.tutorialOuterView.setHidden(true)

            animateDiffButtonsIn()
        }
    }

    /**
     * After a 300 ms pause, slides easy, medium and hard up to their recorded rest positions in
     * turn, each starting in the previous one's end action.
     */
    private fun showDiffButtons() {
        binding.easyButton.setHidden(false)
        binding.easyButton
            .animate()
            .y(easyTop)
            .setDuration(FAST_ANIM_DURATION)
            .setStartDelay(300)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                binding.mediumButton.setHidden(false)
                binding.mediumButton
                    .animate()
                    .y(mediumTop)
                    .setDuration(FAST_ANIM_DURATION)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction {
                        binding.hardButton.setHidden(false)
                        binding.hardButton
                            .animate()
                            .y(hardTop)
                            .setDuration(FAST_ANIM_DURATION)
                            .setStartDelay(0)
                            .setInterpolator(AccelerateInterpolator())
                    }
            }
    }

    /**
     * Parks all three buttons at the difficulty view's height, below its visible area, which is
     * where showDiffButtons starts from.
     */
    private fun resetDiffButtons() {
        binding.easyButton.setY(binding.difficultyView.height.toFloat())
        binding.mediumButton.setY(binding.difficultyView.height.toFloat())
        binding.hardButton.setY(binding.difficultyView.height.toFloat())
    }

    /**
     * Fades out the picker in 100 ms, then plays the whoosh. Over 200 ms it fades in both HUDs and
     * the number row and slides the grid from off-screen to the horizontal centre. Only the top
     * HUD's end action starts animateTiles(true, false), the opening tile animation.
     */
    private fun hideDifficulty() {
        binding.difficultyView
            .animate()
            .alpha(0f)
            .setDuration(100)
            .setStartDelay(0)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                binding.difficultyView.setHidden(true)
                sfx?.play("su_woosh_in", soundIsOn)

                binding.topHudView
                    .animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction {
                        animateTiles(true, false)
                    }
                binding.botHudView
                    .animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                binding.gridContainer
                    .animate()
                    .x(binding.root.width * 0.5f - binding.gridContainer.width * 0.5f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                binding.numberButtons
                    .animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
            }
    }

    /**
     * Clues are the cells that were filled when generateGrid built the board.
     */
    private fun isClue(index: Int): Boolean {
        val cell = cells[index]
        return cell.isClue
    }

    /**
     * Any value other than 1 to 8 maps to the ninth note label.
     */
    private fun getNoteLbl(cell: EGSudokuCell, num: Int): TextView {
        when (num) {
            1 -> return cell.lbl1
            2 -> return cell.lbl2
            3 -> return cell.lbl3
            4 -> return cell.lbl4
            5 -> return cell.lbl5
            6 -> return cell.lbl6
            7 -> return cell.lbl7
            8 -> return cell.lbl8
            else -> return cell.lbl9
        }
    }

    /**
     * Returns the other cells that hold num and share a row, column or block with myCell. Notes
     * mode uses this to refuse a note that conflicts with a placed number. A cell can pass more
     * than one test, but the set keeps it only once. Red wrong entries keep cellNum 0, so they
     * never match.
     */
    private fun getCellsThatContainNum(myCell: EGSudokuCell, num: Int): Set<EGSudokuCell> {
        val retVal = mutableSetOf<EGSudokuCell>()
        cells.forEach { cell: EGSudokuCell ->
            if (cell != myCell) {
                // Skip empty cells (0)
                if (cell.cellNum > 0) {
                    // Check if the cell shares the row, column or grid block
                    if (cell.row == myCell.row
                        || cell.col == myCell.col
                        || cell.block == myCell.block) {
                        // Now check if the cell holds the same number
                        if (cell.cellNum == num) {
                            retVal.add(cell)
                        }
                    }
                }
            }
        }
        return retVal
    }

    /**
     * Jumps the cell background to the selected colour, then fades it to the tile colour over 500
     * ms after a 100 ms wait.
     */
    private fun flashCell(myCell: EGSudokuCell) {
        myCell.bg.setBackgroundColor(getSelectedColor())
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), getSelectedColor(), getTileColor())
        with(colorAnimation) {
            duration = 500
            startDelay = 100
            interpolator = DecelerateInterpolator()

            addUpdateListener { animator -> myCell.bg.setBackgroundColor(animator.animatedValue as Int)}
            start()
        }
    }

    /**
     * Adds a floating stroked label to myView, centred on (x, y) and kept inside a 10 dp margin.
     * It lifts the label 50 dp over 500 ms, fades it out over 200 ms, removes it and then starts a
     * tile animation.
     */
    private fun animateMPBonus(context:Context, myText:String, x:Float, y:Float, myView: ConstraintLayout, textColor:Int, outlineColor:Int) {
        EGStrokedTextView(context).apply {
            text = myText
            setTextColor(textColor)
            setStrokeWidth(1, 2f)
            setStrokeColor(outlineColor)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            alpha = 1f
            typeface = EGFont.points()
            textSize = 30f


            layoutParams = ConstraintLayout.LayoutParams(Global.getDP(240), ConstraintLayout.LayoutParams.WRAP_CONTENT)

            myView.addView(this)
            bringToFront()

            // Positioned in a post because measuredWidth is only known after the label has been
            // measured.
            post {
                setX(x - (measuredWidth / 2f))
                setCenterY(y)

                val margin = Global.getDP(10)

                // For example, a view 1080 px wide, a 720 px label and a 30 px margin: a right
                // edge beyond 1080 moves x to 1080 - 720 - 30 = 330.
                if (right > myView.width) {
                    setX(myView.width - measuredWidth - margin.toFloat())
                }
                if (getX() < margin) {
                    setX(margin.toFloat())
                }

                animate()
                    .y(this.getY() - Global.getDP(50))
                    .setDuration(500)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        animate()
                            .alpha(0f)
                            .setDuration(200)
                            .setInterpolator(AccelerateInterpolator())
                            .withEndAction {
                                myView.removeView(this)
                                // Runs the difficulty's non-error tile pattern after the label is
                                // gone; TileFadeListener receives what follows.
                                animateTiles(false, false)
                            }
                    }
            }
        }
    }

    /**
     * Blocks pausing, fades in the game-over overlay over 200 ms, and then starts
     * animateEndGameIn.
     */
    fun fadeInGameOver() {
        isPausable = false
        binding.gameOverView.setHidden(false)
        binding.gameOverView.alpha = 0f
        binding.gameOverView
            .animate()
            .alpha(1f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                animateEndGameIn()
            }
    }

    /**
     * True only when every cell's cellNum equals the solution at its index. Wrong entries never
     * set cellNum, so a grid that still shows a red number is not complete.
     */
    private fun isGridComplete() : Boolean {
        cells.forEachIndexed { i, cell ->
            val correctNum = solutionArray[i]
            if (cell.cellNum != correctNum) return false
        }
        return true
    }

    /**
     * Compares against the full board saved in solutionArray by generateGrid.
     */
    private fun isCorrectNum(index: Int, num: Int): Boolean {
        val correctNum = solutionArray[index]
        return (num == correctNum)
    }

    /**
     * Counts the cells holding num and hides its button (alpha 0, disabled) when the count reaches
     * gridSize, otherwise shows it. For example, placing the ninth 4 hides the 4 button, and
     * erasing any placed 4 brings it back. num 0 is ignored.
     */
    private fun checkForHideNumber(num:Int) {
        if (num > 0) {
            var count = 0
            cells.forEach { cell ->
                if (cell.cellNum == num) count++
            }
            val button = getNumberButton(num)
            if (count == gridSize) {
                button.isEnabled = false
                button.alpha = 0f
            } else {
                button.isEnabled = true
                button.alpha = 1f
            }
        }
    }

    /**
     * Repaints every cell from the current selection. Each background starts white with no
     * overlay. Cells in the selected cell's row, column or block then get the tile colour, and
     * cells holding the same non-zero number get the selected colour. The selected cell also gets
     * an outlined overlay. Later checks win, so a same-number cell in the selected row ends in the
     * selected colour. With removeNumFromNotes set, that note is hidden in every row, column and
     * block peer; -1 hides nothing.
     */
    private fun highlightCells(removeNumFromNotes:Int = -1) {
        val myRow = getRowFromPos(selectedCell, gridSize)
        val myCol = getColFromPos(selectedCell, gridSize)
        val myBlock = getGridBlock(selectedCell)
        var myCellNum = -1

        // cellNum is read only when a cell is selected; otherwise myCellNum stays -1, which
        // matches no cell, so no same-number colouring happens.
        if ((selectedCell != -1)) {
            val myCell = cells[selectedCell]
            myCellNum = myCell.cellNum
        }

        cells.forEach { cell ->
            val cellIndex = cell.cellButton.tag as Int
            val cellRow = getRowFromPos(cellIndex, gridSize)
            val cellCol = getColFromPos(cellIndex, gridSize)
            val cellBlock = getGridBlock(cellIndex)

            cell.bg.setBackgroundColor(Color.WHITE)
            cell.bg.setImageResource(0)

            //Check if we have a cell highlighted
            if ((selectedCell != -1)) {
                if (selectedCell == cellIndex) {
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.setColor(getSelectedColor())
                    shape.setStroke(Global.getDP(2), getBorderColor())

                    // The background is cleared here, but the row check below paints the tile
                    // colour behind the overlay, because the selected cell is always in its own
                    // row.
                    cell.bg.setBackgroundColor(Color.TRANSPARENT)
                    cell.bg.setImageDrawable(shape)
                }
                //Color row
                if (myRow == cellRow) {
                    cell.bg.setBackgroundColor(getTileColor())
                    //Hide notes
                    hideNoteForCell(cell, removeNumFromNotes)
                }

                //Color col
                if (myCol == cellCol) {
                    cell.bg.setBackgroundColor(getTileColor())
                    hideNoteForCell(cell, removeNumFromNotes)
                }

                //Color block
                if (myBlock == cellBlock) {
                    cell.bg.setBackgroundColor(getTileColor())
                    //Hide notes
                    hideNoteForCell(cell, removeNumFromNotes)
                }

                //Color num
                if (myCellNum == cell.cellNum && myCellNum > 0) {
                    cell.bg.setBackgroundColor(getSelectedColor())
                }
            }
        }
    }

    /**
     * The note label's alpha is the note's visibility; notes mode in tappedNumber toggles the same
     * alpha.
     */
    private fun hideNoteForCell(myCell: EGSudokuCell, num:Int) {
        if (num != -1) {
            getNoteLbl(myCell, num).alpha = 0f
        }
    }

    // Hide the button of every number that is already placed nine times
    fun hideNumbers() {
        // numCounts holds counts at index number - 1, so index 0 belongs to the 1 button.
        if (numCounts[0] == 9) {
            binding.but1.isEnabled = true
            binding.but1.alpha = 0f
        }
        if (numCounts[1] == 9) {
            binding.but2.isEnabled = true
            binding.but2.alpha = 0f
        }
        if (numCounts[2] == 9) {
            binding.but3.isEnabled = true
            binding.but3.alpha = 0f
        }
        if (numCounts[3] == 9) {
            binding.but4.isEnabled = true
            binding.but4.alpha = 0f
        }
        if (numCounts[4] == 9) {
            binding.but5.isEnabled = true
            binding.but5.alpha = 0f
        }
        if (numCounts[5] == 9) {
            binding.but6.isEnabled = true
            binding.but6.alpha = 0f
        }
        if (numCounts[6] == 9) {
            binding.but7.isEnabled = true
            binding.but7.alpha = 0f
        }
        if (numCounts[7] == 9) {
            binding.but8.isEnabled = true
            binding.but8.alpha = 0f
        }
        if (numCounts[8] == 9) {
            binding.but9.isEnabled = true
            binding.but9.alpha = 0f
        }
    }

    private fun setDefaultBorderColors() {
        // One default per theme, in theme order; the tile and selected defaults below follow the
        // same order.
        borderColors.put("004FC6")
        borderColors.put("00C6B9")
        borderColors.put("90765A")
        borderColors.put("C43AC3")
    }

    private fun setDefaultSelectedColors() {
        selectedColors.put("6B99DE")
        selectedColors.put("A1EAE5")
        selectedColors.put("BFB0A0")
        selectedColors.put("DD8CDC")
    }

    private fun setDefaultTileColors() {
        tileColors.put("D9E5F7")
        tileColors.put("D9F7F5")
        tileColors.put("F0ECE8")
        tileColors.put("F6E1F6")
    }

    /**
     * Builds a "#RRGGBB" string from the current theme's entry and parses it. Themes 2 to 4 use
     * entries 1 to 3, and any other theme uses entry 0; for example, theme 3 with the defaults
     * gives "#F0ECE8". Entries must be hex strings, because anything else fails to parse and
     * throws.
     */
    private fun getTileColor(): Int {
        var tempColor = String.format(Locale.US, "#%s", tileColors[0] as? String)
        if (selectedTheme == 2) tempColor =
            String.format(Locale.US, "#%s", tileColors[1] as? String)
        else if (selectedTheme == 3) tempColor =
            String.format(Locale.US, "#%s", tileColors[2] as? String)
        else if (selectedTheme == 4) tempColor =
            String.format(Locale.US, "#%s", tileColors[3] as? String)

        return tempColor.toColorInt()
    }

    /**
     * Same theme-to-entry mapping as getTileColor, applied to the selected-cell colours.
     */
    private fun getSelectedColor(): Int {
        var tempColor = String.format(Locale.US, "#%s", selectedColors[0] as? String)
        if (selectedTheme == 2) tempColor =
            String.format(Locale.US, "#%s", selectedColors[1] as? String)
        else if (selectedTheme == 3) tempColor =
            String.format(Locale.US, "#%s", selectedColors[2] as? String)
        else if (selectedTheme == 4) tempColor =
            String.format(Locale.US, "#%s", selectedColors[3] as? String)

        return tempColor.toColorInt()
    }

    /**
     * Same theme-to-entry mapping as getTileColor, applied to the border colours that also tint
     * the number buttons.
     */
    private fun getBorderColor(): Int {
        var tempColor = String.format(Locale.US, "#%s", borderColors[0] as? String)
        if (selectedTheme == 2) tempColor =
            String.format(Locale.US, "#%s", borderColors[1] as? String)
        else if (selectedTheme == 3) tempColor =
            String.format(Locale.US, "#%s", borderColors[2] as? String)
        else if (selectedTheme == 4) tempColor =
            String.format(Locale.US, "#%s", borderColors[3] as? String)

        return tempColor.toColorInt()
    }

    /**
     * Disables all input and clears every cell to white. After 300 ms it starts one 100 ms
     * white-to-colour fade for each entry of the chosen pattern, delayed by that entry's value. A
     * mistake ripples in the error colour from the selected cell, easy uses the diagonal pattern,
     * medium uses centre-out with no extra delay and 20 ms fades, and hard keeps the spiral. Each
     * fade's TileFadeListener receives fromStart, isError, the entry's position and the whole
     * pattern.
     */
    private fun animateTiles(fromStart: Boolean, isError: Boolean) {
        enableButtons(false)
        var myAnim = EGSudoku().spiral
        var tileColor = getSelectedColor()
        var myDelay: Long = 100
        var fadeTime: Long = 200

        if(isError) {
            myAnim = getMistakeAnim(selectedCell)
            tileColor = EGColor.SUError.value
        } else if(difficulty == 1) myAnim = EGSudoku().diagonal
        else if(difficulty == 2) {
            myAnim = EGSudoku().centerOut
            myDelay = 0
            fadeTime = 20
        }

        // Clear the current bg of every cell
        for(cell in cells) {
            cell.bg.setImageResource(0)
            cell.bg.setBackgroundColor(Color.WHITE)
        }

        Handler(Looper.getMainLooper()).postDelayed({

            for(i in myAnim.indices) {
                // Each entry pairs a cell index with its start delay in milliseconds.
                val dict = myAnim[i]
                val cell = cells[dict.first]
                val delay = dict.second

                val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), Color.WHITE, tileColor)
                colorAnimation.duration = 100
                colorAnimation.startDelay = delay
                colorAnimation.interpolator = DecelerateInterpolator()
                colorAnimation.addUpdateListener { animator ->
                    cell.bg.setBackgroundColor(animator.animatedValue as Int)
                }
                colorAnimation.addListener(TileFadeListener(tileColor, fadeTime, myDelay, cell, i, myAnim, fromStart, this, isError))
                colorAnimation.start()
            }
        }, 300)
    }

    /**
     * Splits the flat 81-entry list into nine rows of Square for the solver, with 0 marking a
     * blank. Each row is copied before rowArray is cleared, because clearing would otherwise empty
     * the row just added.
     */
    private fun createSudokuPuzzle(myPuzzleArray: List<Int>): List<List<Square>> {
        val sudokuPuzzle = ArrayList<List<Square>>()
        var rowArray = ArrayList<Square>()
        var itemCounter = 0
        for (i in myPuzzleArray.indices) {
            val num = Square(myPuzzleArray[i])
            rowArray.add(num)
            itemCounter++
            if (itemCounter == gridSize) {
                // Clone the array and add to puzzle array
                val tempRow = ArrayList<Square>()
                tempRow.addAll(rowArray)
                sudokuPuzzle.add(tempRow)
                rowArray.clear()
                itemCounter = 0
            }
        }
        return sudokuPuzzle
    }

    /**
     * Swaps each row with a row of the same three-row band, which keeps the grid a valid solution.
     * The partner is the band's first row plus the value Global.getRandom(1, 2) returns; for
     * example, row 4 is in band 1, and a value of 2 swaps it with row 5.
     */
    private fun shuffleRows() {
        for (i in 0..8) {
            val ranNum: Int = Global.getRandom(1, 2)
            val blockNumber = i / 3
            swapRows(i, blockNumber * 3 + ranNum)
        }
    }

    /**
     * Swaps the two row lists themselves, not their contents.
     */
    private fun swapRows(r1: Int, r2: Int) {
        val row = seedBoard[r1]
        seedBoard[r1] = seedBoard[r2]
        seedBoard[r2] = row
    }

    /**
     * Same band-limited swap as shuffleRows, applied to columns; swapping within a three-column
     * stack also keeps the grid valid.
     */
    private fun shuffleCols() {
        for (i in 0..8) {
            val ranNum: Int = Global.getRandom(1, 2)
            val blockNumber = i / 3
            swapCols(i, blockNumber * 3 + ranNum)
        }
    }

    /**
     * Swaps the two entries in every row, since columns have no list of their own.
     */
    private fun swapCols(c1: Int, c2: Int) {
        for (i in 0..8) {
            val colVal = seedBoard[i][c1]
            seedBoard[i][c1] = seedBoard[i][c2]
            seedBoard[i][c2] = colVal
        }
    }

    /**
     * Swaps whole bands: band i with the band numbered by the random value. For example, when i is
     * 1 and the value is 1, the band swaps with itself and nothing changes.
     */
    private fun shuffle3X3Rows() {
        for (i in 0..2) {
            val ranNum: Int = Global.getRandom(1, 2)
            swap3X3Rows(i, ranNum)
        }
    }

    /**
     * A band swap is done as three row swaps; for example, bands 0 and 2 swap rows 0 and 6, 1 and
     * 7, and 2 and 8.
     */
    private fun swap3X3Rows(r1: Int, r2: Int) {
        for (i in 0..2) {
            swapRows(r1 * 3 + i, r2 * 3 + i)
        }
    }

    private fun shuffle3X3Cols() {
        for (i in 0..2) {
            val ranNum: Int = Global.getRandom(1, 2)
            swap3X3Cols(i, ranNum)
        }
    }

    /**
     * The stack counterpart of swap3X3Rows: three column swaps move one three-column stack.
     */
    private fun swap3X3Cols(c1: Int, c2: Int) {
        for (i in 0..2) {
            swapCols(c1 * 3 + i, c2 * 3 + i)
        }
    }

    /**
     * Builds a new puzzle from seedBoard, which is shuffled in place, so each call starts from the
     * previous game's arrangement. Difficulty and the streak perk set how many mirrored pairs to
     * blank and the starting multiplier. Pairs are blanked one at a time and kept only while the
     * solver finds exactly one solution. The cells are then recreated, and the picker is hidden no
     * sooner than one second after the call began.
     */
    private fun generateGrid() {
        val gridStartTime = System.currentTimeMillis()
        //Shuffle the template ones randomly to create different solutions each time
        shuffleRows()
        shuffleCols()
        shuffle3X3Rows()
        shuffle3X3Cols()

        // Counts pairs, not cells: 18 pairs blank up to 36 cells, or 35 when one of them is the
        // centre cell, which mirrors onto itself.
        var numToRemove = 18 //18 for Easy puzzle
        var myTotal = GameLaunchContext.userGame.currentStreak
        var myKey = "su_streak_perk"
        var perkAvailable = EGPrefs.getBoolean(myKey, true)

        gameMP = 30 //Default gameMP for Easy difficulty

        // A streak of 3 or more with the perk on blanks two pairs fewer, and a streak of 15 or
        // more also raises the starting multiplier by 5. For example, medium with a streak of 16
        // gives 20 pairs and gameMP 65.
        if(myTotal >= 3 && perkAvailable) {
            numToRemove = 16 //Easy puzzle with streak perk
        }

        if(myTotal >= 15 && perkAvailable) {
            gameMP = 35 //Easy difficulty, Override
        }

        if (difficulty == 2) {
            numToRemove = 22 //22 for Medium
            if(myTotal >= 3 && perkAvailable) {
                numToRemove = 20 //Medium puzzle with streak perk
            }
            gameMP = 60 //Default gameMP for Medium difficulty
            if(myTotal >= 15 && perkAvailable) {
                gameMP = 65 //Medium difficulty, Override
            }
        } else if(difficulty == 3) {
            numToRemove = 25 //25 for Hard
            if(myTotal >= 3 && perkAvailable) {
                numToRemove = 23 //Hard puzzle with streak perk
            }
            gameMP = 90 //Default gameMP for Hard difficulty
            if(myTotal >= 15 && perkAvailable) {
                gameMP = 95 //Hard difficulty, Override
            }
        }

        updateMP()

        // The old cell views are removed before the list is cleared, so they leave the grid.
        for (cell in cells) {
            binding.gridNumbers.removeView(cell)
        }
        cells.clear()

        //Initially, this is a full board
        var gridArray = ArrayList<Int>()
        for(r in 0 until 9) {
            for(c in 0 until 9) {
                var gridNum = seedBoard[r][c]
                gridArray.add(gridNum)
            }
        }
        // The solution is the full shuffled board, saved before any blanks are made.
        solutionArray.clear()
        solutionArray.addAll(gridArray)

        //Each index in the first half is paired with its mirrored opposite
        var gridCountFull = gridArray.size
        var gridCountHalf = gridCountFull / 2
        var myProcessingPairs = mutableListOf<Int>()
        // Indices 0 to 40 inclusive give 41 candidates, where 40 is the centre and its mirror 80 -
        // 40 is itself.
        for (i in 0 .. gridCountHalf) {
            myProcessingPairs.add(i)
        }

        //Remove random pairs of numbers (e.g. #1 + #81) in a loop until the puzzle is ready
        var itemsRemoved = 0
        var tempSolution =mutableListOf<Int>()
        tempSolution.addAll(gridArray) //Add all full board items (from gridArray) - having remove ones will be a no-no
        myProcessingPairs.shuffle() //Shuffle these so mirrored pairs can be removed randomly (and produce a different puzzle each time)
        for(i in myProcessingPairs.indices) {
            if(itemsRemoved == numToRemove) {
                break
            }
            val index = myProcessingPairs[i]
            // For example, index 3 pairs with 77, which keeps the blanks point-symmetric about the
            // centre.
            val indexMirror = gridArray.size - 1 - index

            //Mark that item as removed and it's mirrored opposite
            tempSolution[index] = 0
            tempSolution[indexMirror] = 0

            //If the grid still has a unique solution then keep the pair removed
            var newBoard = createSudokuPuzzle(tempSolution)

            var solutionCount = 0
            var mySudokuSolver = EGSudoku()
            // Every solution reported increments solutionCount; exactly one means the blanks so
            // far still fix the answer.
            mySudokuSolver.findAllSolutions(newBoard) {
                solutionCount++
                true
            }

            // A rejected pair is restored from gridArray and the next candidate is tried, so fewer
            // than numToRemove pairs can end up blank when the candidates run out.
            if(solutionCount == 1) {
                itemsRemoved++ //Keep this removed item and it's mirrored opposite
            } else {
                //Put it back and don't count this toward the total
                tempSolution[index] = gridArray[index]
                tempSolution[indexMirror] = gridArray[indexMirror]
            }
        }

        // For example, a 1038 px grid gives square cells of about 115.3 px.
        var cellWidth = gridWidth.toFloat() / gridSize
        var cellHeight = cellWidth

        //Get the numCount (how many of this number is present on the board, so we know when to take the number off the selection panel)
        numCounts = mutableListOf(0,0,0,0,0,0,0,0,0)

        //Time to create the cells and place them on the grid
        for (i in 0 until tempSolution.size) {
            var num = tempSolution[i]

            // Clue counts let a number's button disappear once nine of that number are on the
            // board.
            if(num > 0) {
                numCounts[num - 1]++
            }

            var cell = EGSudokuCell(this).init(cellWidth, cellHeight, this, GameLaunchContext.game.typeface)

            var col = getColFromPos(i, gridSize)
            var row = getRowFromPos(i, gridSize)

            // Row and column are used as counting from 1 here, so the first column sits at x = 0.
            var xPos = (col - 1) * cellWidth
            var yPos = (row - 1) * cellHeight

            cell.x = xPos
            cell.y = yPos

            cell.hideAllNotes()
            cell.cellButton.tag = i

            // Every non-zero entry becomes a clue that the eraser refuses to clear.
            if (num > 0) {
                cell.lblNum.text = String.format(Locale.US, "%d", num)
                cell.isClue = true
            } else {
                cell.lblNum.text = ""
                cell.isClue = false
            }
            cell.cellNum = num
            cell.index = i
            cell.row = getRowFromPos(i, gridSize)
            cell.col = getColFromPos(i, gridSize)
            cell.block = getGridBlock(i)
            cells.add(cell)

            binding.gridNumbers.addView(cell)
        }

        //We want the load animation to be visible a bit longer (for the wait) and then hide it
        var startTime = gridStartTime
        var endTime = System.currentTimeMillis()
        // Keeps the loading animation up for at least a second. For example, 350 ms of work leaves
        // a 650 ms wait, and work over 1000 ms gives no wait.
        val duration = max(0L, 1000L - (endTime - startTime))

        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            binding.loadAnim.isGone = true //Turn off load animation

            hideDifficulty()
        }
        handler.postDelayed(runnable, duration)

    }

    /**
     * Builds the error ripple as a (cell index, delay ms) pair for all 81 cells. Cells in the
     * start cell's row start at once, and every other cell waits 20 ms per step of the larger of
     * its row and column distance. For example, a cell 3 rows and 2 columns away waits 60 ms.
     */
    private fun getMistakeAnim(startIndex: Int): ArrayList<Pair<Int, Long>> {
        var mistakeAnim = ArrayList<Pair<Int, Long>>()

        var startRow = getRowFromPos(startIndex, 9)
        var startCol = getColFromPos(startIndex, 9)

        for(i in 0 until 81) {
            var currRow = getRowFromPos(i, 9)
            var currCol = getColFromPos(i, 9)

            if(startRow == currRow) {
                //Horizontal
                var rate = 0L
                if(startCol != currCol) {
                    var colDiff = (currCol - startCol)
                    var absDiff = abs(colDiff)
                }
                var dict = Pair(i, rate)
                mistakeAnim.add(dict)
            } else if(startCol == currCol) {
                //Vertical
                var rowDiff = currRow - startRow
                var absDiff = abs(rowDiff)
                var dict = Pair(i, absDiff * 20L)
                mistakeAnim.add(dict)
            } else {
                var rowDiff = currRow - startRow
                var colDiff = currCol - startCol

                var rowDiffAbs = abs(rowDiff)
                var colDiffAbs = abs(colDiff)

                var maxDiff = max(rowDiffAbs, colDiffAbs)

                var dict = Pair(i, maxDiff * 20L)
                mistakeAnim.add(dict)
            }
        }
        return mistakeAnim
    }

    //Get the number of unfilled cells in the row/col/block of index
    private fun getNumBlanks(cells: MutableList<EGSudokuCell>, index: Int): Int {
        // Counts blanks in the row, the column and the block separately and adds the counts, so a
        // blank in two of these groups counts twice and the blank at index itself counts three
        // times, up to a maximum of 27. The -1 turns the 1-based row, column and block into
        // indexes of EGSudoku's tables. For example, 4 blanks in the row, 3 in the column and 5 in
        // the block give 12.
        var myRow = getRowFromPos(index, 9) - 1
        var myCol = getColFromPos(index, 9) - 1
        var myBlock = getGridBlock(index) - 1

        var rowNums = EGSudoku().rowIndexes[myRow]
        var colNums = EGSudoku().colIndexes[myCol]
        var blockNums = EGSudoku().blockIndexes[myBlock]

        //Check row
        var counter = 0
        for(item in rowNums) {
            var cell = cells[item]
            var num = cell.cellNum
            if(num == 0) {
                counter++
            }
            continue
        }
        //Check col
        for(item in colNums) {
            var cell = cells[item]
            var num = cell.cellNum
            if(num == 0) {
                counter++
            }
            continue
        }
        //Check block
        for(item in blockNums) {
            var cell = cells[item]
            var num = cell.cellNum
            if(num == 0) {
                counter++
            }
            continue
        }

        return counter
    }

    //which block of nine 3x3 is this cell in
    //e.g. block #3 would be the top-right block
    // COL 1  2  3
    //ROW---------
    //1   1  1  1
    //2   1  1  1
    //3   1  1  1
    private fun getGridBlock(whichCell: Int): Int {
        // Scans EGSudoku().blockIndexes for the list containing the cell and returns its position
        // plus one, from 1 to 9; it returns -1 if no list contains the cell.
        var length = EGSudoku().blockIndexes.size
        for(i in 0 until length) {
            val b = EGSudoku().blockIndexes[i]
            if (b.contains(whichCell)) {
                return i + 1
            }
        }
        return -1
    }

    /**
     * Cancels any running timer and makes a new one, because a cancelled Timer cannot be scheduled
     * again. The task runs on the Timer's background thread and posts doTimer to the UI thread.
     * The first tick has no delay, so gameTime becomes 1 as soon as scheduling starts.
     */
    fun startTimer() {
        stopTimer()
        timer = Timer()
        val tt1: TimerTask = object: TimerTask() {
            override fun run() {
                runOnUiThread { this@EGSudokuView.doTimer() }
            }
        }
        //Only unpause if the pause screen is not showing
        if(pauseScreen!!.root.isGone) {
            timer!!.schedule(tt1, 0.toLong(), 1000.toLong()) //repeats every second
        }
    }

    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * Adds a second, and every myMin seconds lowers gameMP by 1, never below 1. For example, easy
     * starts at 30 with myMin 10, loses a point at 10 s, 20 s and so on, and reaches 1 at 290 s. A
     * streak of 7 or more with the perk on stretches the interval to 12 s.
     */
    fun doTimer() {
        gameTime += 1
        var myMin = 10
        var myTotal = GameLaunchContext.userGame.currentStreak
        var myKey = "su_streak_perk"
        var perkAvailable = EGPrefs.getBoolean(myKey, true)

        if(myTotal >= 7 && perkAvailable) {
            myMin = 12 //Longer maxMP perk
        }

        if(gameTime % myMin == 0) {
            gameMP -= 1
            if(gameMP < 1) {
                gameMP = 1
            }
        }
        updateMP()
        updateTime()
    }

    /**
     * Returns the score only for the difficulty just played and 0 for the others, so each stats
     * payload carries one real score.
     */
    private fun getScoreByDifficulty(myDifficulty: Int): Int {
        return if(difficulty == myDifficulty) {
            gameScore
        } else {
            0
        }
    }

    /**
     * Like getScoreByDifficulty, only the played difficulty gets a value; for example, a 300 s
     * solve gives 86100.
     */
    private fun getTimeByDifficulty(myDifficulty: Int): Int {
        //Subtracted from a day in seconds (60x60x24), so a faster time gives a bigger value
        return if(difficulty == myDifficulty) {
            (60 * 60 * 24) - gameTime
        } else {
            0
        }
    }

    private fun setButtonClickListeners() {
        binding.pauseButton.setOnClickListener {
            tappedPause()
        }

        //Tutorial
        binding.tutButton.setOnClickListener {
            // Turning the tutorial off is stored first, so later new games skip it.
            EGPrefs.setBoolean("su_show_tutorial", false)
            binding.tutorialOuterView.isHidden = true
            animateDiffButtonsIn()
        }

        //Difficulty
        binding.easyButton.setOnClickListener {
            // The difficulty must be set before animateDiffButtonsOut, because its animation chain
            // ends in generateGrid, which reads it.
            difficulty = 1
            animateDiffButtonsOut()
        }

        binding.mediumButton.setOnClickListener {
            difficulty = 2
            animateDiffButtonsOut()
        }

        binding.hardButton.setOnClickListener {
            difficulty = 3
            animateDiffButtonsOut()
        }

        //Eraser button
        binding.eraserButton.setOnClickListener {
            tappedEraser()
        }

        //Notes button
        binding.notesButton.setOnClickListener {
            hideMsg()
            // Toggles the mode and swaps the button image to match it; the message label is
            // cleared as with other actions.
            if(isNotesOn) {
                isNotesOn = false
                binding.notesButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_notes_off", "png")
            } else {
                isNotesOn = true
                binding.notesButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_notes_on", "png")
            }
        }

        //Themes button: the next of the four colour themes, on the number buttons and the tiles
        binding.themesButton.setOnClickListener {
            // The modulo wraps the theme; for example, theme 4 gives 4 % 4 + 1 = 1.
            selectedTheme = selectedTheme % 4 + 1
            setNumberButtonColors()
            // Repaints the tiles in the new colours around the current selection.
            highlightCells()
        }

        //Select numbers
        binding.but1.setOnClickListener {
            tappedNumber(1)
        }
        binding.but2.setOnClickListener {
            tappedNumber(2)
        }
        binding.but3.setOnClickListener {
            tappedNumber(3)
        }

        binding.but4.setOnClickListener {
            tappedNumber(4)
        }
        binding.but5.setOnClickListener {
            tappedNumber(5)
        }
        binding.but6.setOnClickListener {
            tappedNumber(6)
        }

        binding.but7.setOnClickListener {
            tappedNumber(7)
        }
        binding.but8.setOnClickListener {
            tappedNumber(8)
        }
        binding.but9.setOnClickListener {
            tappedNumber(9)
        }
    }

    /**
     * Clears a non-clue cell's shown number and value, whether the entry was correct or a red
     * wrong one. A wrong entry never set cellNum, so num is 0 and checkForHideNumber skips it;
     * erasing a correct entry can bring its number button back. Erasing does not repaint the
     * highlights.
     */
    private fun tappedEraser() {
        hideMsg()

        if(selectedCell == -1) {
            showMsgLbl(egLocalized("selection_required"))
            return
        }

        if(!isClue(selectedCell)) {
            //This is not a clue number
            var myCell = cells[selectedCell]
            val num = myCell.cellNum
            myCell.lblNum.text = "" //Erase played number
            myCell.cellNum = 0

            //Checks the numbers panel to see if the deletion of this number means we should *show* that number on the panel
            checkForHideNumber(num)

            sfx?.play("su_erase", soundIsOn)
        } else {
            showMsgLbl(egLocalized("erase_clue_not_allowed"))
        }
    }

    /**
     * Called by a cell when it is tapped; its index becomes the selection, and highlightCells
     * repaints around it.
     */
    override fun tappedCell(cell: EGSudokuCell) {
        hideMsg()

        selectedCell = cell.index //This cell is now the selectedCell
        highlightCells()
        sfx?.play("su_select", soundIsOn)
    }

    /**
     * Places or notes num in the selected cell. A cell that already shows a number, including a
     * red wrong entry, refuses input until it is erased. In notes mode a note is toggled, unless a
     * peer already holds num, in which case those peers flash and the note is left unchanged.
     * Otherwise a correct number is scored and checked for a win, and a wrong one is shown in red
     * and counted as a mistake.
     */
    private fun tappedNumber(num:Int) {

        hideMsg()

        if(selectedCell == -1) {
            showMsgLbl(egLocalized("selection_required"))
            return
        }

        val cell = cells[selectedCell]
        val myLbl = cell.lblNum

        if(myLbl.text != "") {
            showMsgLbl(egLocalized("selection_required"))
            return
        }

        if(isNotesOn) {

            // Peers in the same row, column or block that already hold num; if there are any, the
            // note is refused.
            val matchedCells = getCellsThatContainNum(cell, num)
            val myNote = getNoteLbl(cell, num)

            sfx?.play("su_note", soundIsOn)

            if(matchedCells.isNotEmpty()) {
                for(item in matchedCells) {
                    flashCell(item)
                }
            } else {

                val isVisible = myNote.alpha == 1f

                // Only switching a note on counts toward noteCounter; switching it off does not
                // subtract.
                if(isVisible) {
                    myNote.alpha = 0f
                } else {
                    noteCounter++
                    myNote.alpha = 1f
                }

            }

            return
        }

        // Placing a number, right or wrong, clears every note in this cell.
        cell.hideAllNotes()

        if(isCorrectNum(selectedCell, num)) {

            // Read before cellNum is set, so this cell still counts as a blank in its row, column
            // and block.
            val numBlanks = getNumBlanks(cells, selectedCell)

            myLbl.text = String.format(Locale.US, "%d", num)
            myLbl.setTextColor(Color.BLACK)

            cell.cellNum = num
            checkForHideNumber(cell.cellNum)

            // For example, gameMP 30, 12 blanks and one earlier mistake give 30 × 12 × (3 - 1) =
            // 720 points.
            gameScore += (gameMP * numBlanks * (maxMistakes - mistakes))
            updateScore()

            sfx?.play("su_correct", soundIsOn)

            if(isGridComplete()) {

                didWin = true
                isGameOver = true

                // Marks the final cell in the selected colour, without the selection overlay,
                // before the bonus animation plays.
                cell.bg.setBackgroundColor(getSelectedColor())
                cell.bg.setImageResource(0)

                stopTimer()

                val userGame = GameLaunchContext.userGame
                val streak = userGame.currentStreak
                val isStreakPerkEnabled = EGPrefs.getBoolean("su_streak_perk", true)

                // 100 by default, 110 at a streak of 5 and 120 at a streak of 10, both only with
                // the perk on.
                var streakMultiplier = 100

                if(streak >= 5 && isStreakPerkEnabled) {
                    streakMultiplier = 110
                }

                if(streak >= 10 && isStreakPerkEnabled) {
                    streakMultiplier = 120
                }

                // For example, a streak of 12 with the perk on and gameMP 25 gives a bonus of 120
                // × 25 = 3000.
                val mpOverall = streakMultiplier * gameMP

                gameScore += mpOverall
                updateScore()

                achievementCounters["solve_puzzles"] = (achievementCounters["solve_puzzles"] ?: 0) + 1
                dailyCounters["solve_any_difficulty"] = 1
                dailyCounters["score_any_difficulty"] = gameScore
                // A faster solve gives a larger value, so a higher number means a better time.
                dailyCounters["under_time_any_difficulty"] = Constant.SECONDS_IN_A_DAY - gameTime

                when(difficulty) {
                    1    -> { achievementCounters["easy_wins"]   = (achievementCounters["easy_wins"]   ?: 0) + 1 }
                    2    -> { achievementCounters["medium_wins"] = (achievementCounters["medium_wins"] ?: 0) + 1 }
                    else -> { achievementCounters["hard_wins"]   = (achievementCounters["hard_wins"]   ?: 0) + 1 }
                }

                if(mistakes < 3) {
                    dailyCounters["under_3_mistakes"] = 1
                }

                if(mistakes == 0) {
                    achievementCounters["no_mistakes"] = (achievementCounters["no_mistakes"] ?: 0) + 1
                    dailyCounters["no_mistakes_game"] = 1
                }

                if(noteCounter == 0) {
                    achievementCounters["no_notes_x_times"] = (achievementCounters["no_notes_x_times"] ?: 0) + 1
                    dailyCounters["no_notes"] = 1
                }

                val myText = String.format(egLocalized("bonus_token"), NumberFormat.getNumberInstance(Locale.US).format(mpOverall))

                // The bonus label rises from the screen's centre, and its end action starts
                // animateTiles(false, false).
                animateMPBonus(this, myText, binding.root.width * 0.5f, binding.root.height * 0.5f, binding.root, EGColor.PosPoints.value, EGColor.PosPointsOutline.value)

            } else {
                // Hides the note for num in every row, column and block peer of the cell just
                // filled, since num can no longer go there.
                highlightCells(num)
            }

        } else {

            myLbl.text = String.format(Locale.US, "%d", num)
            // The wrong number stays visible in red with cellNum unchanged, which blocks the cell
            // until it is erased.
            myLbl.setTextColor(EGColor.SURed.value)

            mistakes++
            updateMistakes()

            sfx?.play("su_mistake", soundIsOn)

            // The third mistake ends the game and stops the clock. The error ripple plays whether
            // or not the game ends, and the return keeps it from being started twice.
            if(mistakes >= maxMistakes) {

                didWin = false
                isGameOver = true

                stopTimer()
                animateTiles(false, true)

                return
            }

            animateTiles(false, true)

        }

    }

    // MARK: Sounds
    fun refreshSoundSetting() {
        // Picks up a sound switch that may have changed in the pause list.
        soundIsOn = EGPrefs.getBoolean("su_sound", true)
    }

    // MARK: Pause
    private fun refreshPause() {

        // Builds the pause list model: a blank first row, then rows for sound, streak perk and
        // tutorial. Each row carries its label, the current preference value, the preference key
        // and an action tag. A new adapter is set on each call, so the switches show the stored
        // values.
        val pauseData = JSONArray()

        // populate pause data
        val header = HashMap<String, Any>()
        header["pauseText"] = ""
        header["pauseSwitch"] = ""
        header["pausePrefKey"] = ""
        header["pauseActionTag"] = ""
        pauseData.put(JSONObject(header))

        val soundDict = HashMap<String, Any>()
        soundDict["pauseText"] = egLocalized("sound")
        soundDict["pauseSwitch"] = EGPrefs.getBoolean("su_sound", true)
        soundDict["pausePrefKey"] = "su_sound"
        soundDict["pauseActionTag"] = "SOUND"
        pauseData.put(JSONObject(soundDict))

        val streakDict = HashMap<String, Any>()
        streakDict["pauseText"] = egLocalized("streak_perk")
        streakDict["pauseSwitch"] = EGPrefs.getBoolean("su_streak_perk", true)
        streakDict["pausePrefKey"] = "su_streak_perk"
        streakDict["pauseActionTag"] = "PERKS"
        pauseData.put(JSONObject(streakDict))

        val tutorialDict = HashMap<String, Any>()
        tutorialDict["pauseText"] = egLocalized("show_tutorial")
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean("su_show_tutorial", true)
        tutorialDict["pausePrefKey"] = "su_show_tutorial"
        tutorialDict["pauseActionTag"] = "TUTORIAL"
        pauseData.put(JSONObject(tutorialDict))


        pauseScreen!!
            .pauseSwitches
            .adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)

        pauseScreen!!
            .pauseSwitches
            .layoutManager = LinearLayoutManager(this)
    }

    private fun initPause() {

        // Inflated into the root and attached, but kept gone until tappedPause shows it.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)

        pauseScreen!!.root.setGone(true)

        // update constraints
        val cons = (pauseScreen!!.root as ConstraintLayout)
        // The header and the quit button are moved clear of the status and navigation bars, using
        // margins based on the system's own bar heights.
        val consViews = ConstraintSet()
        consViews.clone(cons)

        consViews.setMargin(pauseScreen!!.pausedHeader.id, ConstraintSet.TOP,
            Global.getDP(EGGameUtils().getResourceHeight(resources, "status_bar_height") + 24))

        consViews.setMargin(pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM,
            Global.getDP(EGGameUtils().getResourceHeight(resources, "navigation_bar_height") + 12))

        consViews.applyTo(cons)



        // update bg
        pauseScreen!!.root.setBackgroundColor(Color.WHITE)

        // refresh switch data
        refreshPause()


        // set styles
        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)

        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        // shape drawable
        val drawable = GradientDrawable()
        // One rounded drawable in the header colour is shared by both buttons.
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = resources.displayMetrics.density * 24
        drawable.setColor(EGColor.HeaderBg.value)


        // set text
        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase()
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase()
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase()


        // background
        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable


        // button actions
        pauseScreen!!.butClosePause.setOnClickListener {
            // Re-reads the sound switch, hides the overlay before calling startTimer (which
            // schedules only while the overlay is gone), and allows pausing again.
            refreshSoundSetting()
            pauseScreen!!.root.setGone(true)
            startTimer()
            isPausable = true
        }


        pauseScreen!!.newGame.setOnClickListener {

            refreshSoundSetting()
            // Disabled at once so a second tap cannot start two rounds; tappedPause enables it
            // again.
            pauseScreen!!.newGame.isEnabled = false
            pauseScreen!!.root.setGone(true)

            newGame()
        }


        pauseScreen!!.quitGame.setOnClickListener {
            // Quits with the same "pause" source as a back press after the game ends.
            quitGame(GameLaunchContext.game, "pause")
        }
    }

    /**
     * Does nothing once Global.isGameOver is set. Otherwise it blocks further pause requests,
     * shows the overlay with fresh switch values and stops the clock.
     */
    private fun tappedPause() {
        if(Global.isGameOver) return

        isPausable = false
        pauseScreen!!.root.setHidden(false)
        pauseScreen!!.newGame.isEnabled = true
        refreshPause()

        stopTimer()
    }

    /**
     * Calls the base startGame for the game and zeroes the per-round counters; newGame runs it at
     * the start of every round.
     */
    private fun initChallengeCounters() {
        startGame(GameLaunchContext.game)
        dailyCounters =
            mutableMapOf(
                "solve_any_difficulty" to 0,
                "score_any_difficulty" to 0,
                "no_mistakes_game" to 0,
                "under_3_mistakes" to 0,
                "under_time_any_difficulty" to 0,
                "no_notes" to 0,
            )
        achievementCounters =
            mutableMapOf(
                "no_mistakes" to 0,
                "no_notes_x_times" to 0,
                "easy_wins" to 0,
                "medium_wins" to 0,
                "hard_wins" to 0,
                "solve_puzzles" to 0,
            )
        noteCounter = 0
    }

    /**
     * Returns false when the challenge was already completed. Otherwise it compares this round's
     * counter for the challenge's stat key with the goal, counting an unknown key as 0. For
     * example, stat key score_any_difficulty with goal 5000 and a score of 6200 gives true.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val challenge = GameLaunchContext.userGame.dailyChallenge

        if (challenge.completed) return false
        val countForStat: Int = dailyCounters[challenge.statKey] ?: 0
        return countForStat >= challenge.goal
    }

    /**
     * Payload for the save-stats view: user and game ids, whether this round met the daily
     * challenge, best score and time for all three difficulties (0 for those not played), and this
     * round's achievement increments.
     */
    fun getStatsData(): JSONObject {
        val myDict: MutableMap<String, Any> =
            mutableMapOf(
                "userId" to Global.egUser.userId,
                "gameId" to GameLaunchContext.game.gameId,
            )

        val completedDaily = didCompleteDailyChallenge()
        myDict["completedDaily"] = completedDaily

        val stats = JSONObject()
        stats.put("best_score_easy", getScoreByDifficulty(1))
        stats.put("best_score_medium", getScoreByDifficulty(2))
        stats.put("best_score_hard", getScoreByDifficulty(3))
        stats.put("best_time_easy", getTimeByDifficulty(1))
        stats.put("best_time_medium", getTimeByDifficulty(2))
        stats.put("best_time_hard", getTimeByDifficulty(3))

        myDict["stats"] = stats
        val achievements = achievementCounters

        myDict["achievements"] = JSONObject(achievements)

        return JSONObject(myDict)
    }

    /**
     * Hands the stats payload, the root to attach to and the sound setting to the base showStats.
     */
    private fun saveStats() {
        showStats(
            this,
            getStatsData(),
            binding.root,
            soundIsOn,
            GameLaunchContext.game,
        )
    }

    /**
     * Sets showBestScore when this round's score beats the stored best for its difficulty; all
     * three stats keys must be present, because each !! throws on a missing one.
     */
    private fun setBestScore() {
        val bestScoreEasy =
            GameLaunchContext.userGame.stats["best_score_easy"]!!
        val bestScoreMedium =
            GameLaunchContext.userGame.stats["best_score_medium"]!!
        val bestScoreHard =
            GameLaunchContext.userGame.stats["best_score_hard"]!!

        if (difficulty == 1 && gameScore > bestScoreEasy) {
            showBestScore = true
        }
        if (difficulty == 2 && gameScore > bestScoreMedium) {
            showBestScore = true
        }
        if (difficulty == 3 && gameScore > bestScoreHard) {
            showBestScore = true
        }
    }

    /**
     * Drops the win or lose image from above the screen to 20 dp below its centred spot, then to
     * 10 dp below, then settles it: a three-step bounce of 300, 200 and 100 ms. On a win the
     * best-score check runs, and stats are saved after 1.5 s when the best-score panel shows or
     * after 1 s otherwise. A loss goes straight to the end view.
     */
    private fun animateEndGameIn() {
        var endGameView: ImageView = binding.winView

        if (didWin) {
            sfx?.play("su_solve", soundIsOn)
        } else {
            sfx?.play("su_fail", soundIsOn)
            endGameView = binding.loseView
        }

        // The resting y is computed from winView's height for both images, using the screen height
        // rather than the root's.
        val middleY = Global.screenSize.height * 0.5f
        val endGameViewYOffset = middleY - (binding.winView.height * 0.5f)

        endGameView.y = -binding.winView.height.toFloat()
        endGameView.setHidden(false)
        endGameView
            .animate()
            .y(endGameViewYOffset + Global.getDP(20))
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                endGameView
                    .animate()
                    .y(endGameViewYOffset + Global.getDP(10))
                    .setDuration(200)
                    .setStartDelay(0)
                    .withEndAction {
                        endGameView
                            .animate()
                            .y(endGameViewYOffset)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction {
                                if (didWin) {
                                    setBestScore()
                                    var bestscoreAnimateOutStart = 1500L
                                    if (showBestScore) {
                                        sfx?.play("su_best_score", soundIsOn)
                                        animateBestScore(binding.root, binding.bestScoreView, this@EGSudokuView)
                                    } else {
                                        bestscoreAnimateOutStart = 1000L
                                    }

                                    Handler(Looper.getMainLooper())
                                        .postDelayed(
                                            {
                                                saveStats()
                                            },
                                            bestscoreAnimateOutStart,
                                        )
                                } else {
                                    initEndView(this@EGSudokuView, binding.root, false, GameLaunchContext.game)
                                }
                            }
                    }
            }
    }

    private fun animateEndGameOut(playAgain: Boolean) {
        // Left true only when the player chose to play again.
        GameLaunchContext.isNewGame = false
        if (playAgain) {
            GameLaunchContext.isNewGame = true
            newGame()
        } else {
            quitGame(GameLaunchContext.game, "end_view")
        }
    }

    /**
     * Continue on the daily challenge view: the difficulty buttons slide in and the overlay is
     * removed.
     */
    override fun tappedDailyContinue() {
        showDiffButtons()
        challengeView?.let {
            binding.root.removeView(it)
        }
        challengeView = null
    }

    /**
     * Waits one second, then removes the stats view and shows the end view.
     */
    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper())
            .postDelayed(
                {
                    binding.root.removeView(ssv)
                    initEndView(this@EGSudokuView, binding.root, false, GameLaunchContext.game)
                },
                1000,
            )
    }

    /**
     * The save-stats view reports itself through its binding; its root view is what gets removed.
     */
    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    /**
     * Fades out the challenge view, removes it and shows the end view; challengeView must be set
     * when this is called.
     */
    override fun removeChallengeView() {
        challengeView!!
            .animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.root.removeView(challengeView)
                challengeView = null
                initEndView(this@EGSudokuView, binding.root, false, GameLaunchContext.game)
            }
    }

    override fun playChallengeBegin() {
        sfx?.play("su_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("su_challenge_end", soundIsOn)
    }

    /**
     * Runs after the stats are saved. The updated user game replaces the launch context's copy, a
     * fresh reward object is created, and the user's XP is synced.
     */
    override fun openChallenges(
        updatedUserGame: EGUserGame,
        ssv: EgSaveStatsViewBinding,
        soundIsOn: Boolean,
    ) {
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var didCompleteChallenge = false
        // The daily challenge counts as newly completed only if it was not completed at launch but
        // is now; setting dailyCompleted stops a later round in this session from counting it
        // again.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            didCompleteChallenge = true
            GameLaunchContext.dailyCompleted = true
        }

        val instantWin = GameLaunchContext.game.contest?.isInstantWin == true
        // When the end-game hook is set, it supplies the reward details. With no hook set, nothing
        // in the callback runs and the stats view stays in place.
        EGManager.Companion.shared.onEndGame?.invoke(
            gameName,
            didCompleteChallenge,
            instantWin,
        ) { message, image, rewardUrl, didReceiveReward ->
            Global.reward.message = message
            Global.reward.image = image
            Global.reward.rewardUrl = rewardUrl
            Global.reward.completedDaily = didCompleteChallenge
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.isInstantWin = instantWin

            if (instantWin) {
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            }
            binding.root.removeView(ssv.root)
            // With nothing newly completed, the plain end view follows; otherwise a challenge view
            // shows the rewards first.
            if (!didCompleteChallenge && GameLaunchContext.userGame.newlyCompletedChallenges.isEmpty()) {
                initEndView(this@EGSudokuView, binding.root, false, GameLaunchContext.game)
            } else {
                challengeView = EGChallengeView(this@EGSudokuView)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = didCompleteChallenge
                binding.root.addView(challengeView!!, ViewGroup.LayoutParams(-1, -1))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        // Shows the error through the base splash screen.
        openSplash(errorMsg)
    }

    override fun endViewRemoved(playAgain: Boolean) {
        // Called once the end view is gone; it leads to a new round or to quitting.
        animateEndGameOut(playAgain)
    }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        // Starts a new impression record for the promo unit: when it appeared, no interaction yet,
        // and which unit it is.
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        // Removes the end view with a request for another round, and lets the base class report a
        // campaign dismissal if one applies.
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        // Removes the end view with a request to quit, and lets the base class report a campaign
        // dismissal if one applies.
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        // Passes the tapped unit to the base promo link handler.
        handlePromoURL(unit)
    }

    override fun tappedContestPromo(didWin: Boolean) {
        // Marks the promo as open so onResume notifies the end view when the activity returns.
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
