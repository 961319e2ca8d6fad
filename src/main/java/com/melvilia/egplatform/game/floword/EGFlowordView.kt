/*
 * Runs a timed word-building game: each level loads one puzzle word from a database, deals its
 * letters as shuffled tiles, and the player taps or drags tiles into a row of blanks to spell
 * words from that puzzle's solution list. Startup waits for window insets and a layout pass, then
 * preloads sounds before initGame shows either a level banner or a daily challenge view. Each
 * level chains initLevel, initTopSection, initBlanks, initLetters and initLetterCheck through
 * animation end actions, and only the last step turns on touches and the countdown. Spelling the
 * full solution scores the letters still unfound and moves to the next level, while running out of
 * time shows the solution and sends stats to the end screens.
 */
package com.melvilia.egplatform.game.floword

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint.UNDERLINE_TEXT_FLAG
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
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
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.normalizeHexColor
import com.melvilia.egplatform.extensions.setBottom
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.swap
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
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONObject
import unnamed.EGDBManager
import kotlin.math.min

/**
 * One activity holds all game state and takes every callback. Tiles report touches through
 * EGFlowordTileInterface and EGScoreTimer reports score and bonus steps through
 * EGScoreTimerInterface. The challenge, save-stats and end overlays call back through the other
 * three interfaces, so every flow returns to this instance's fields.
 */
class EGFlowordView : EGGameBaseView(),
    EGGameConfigurable,
    EGFlowordTileInterface,
    EGCVInterface,
    EGScoreTimerInterface,
    EGSSVInterface,
    EGEVInterface {

    /**
     * Inflated in configureGame, which onCreate calls before any other method reads a view.
     */
    private lateinit var binding: EgFlowordViewBinding
    /**
     * Registered enabled with an empty handler, so the system back gesture never leaves the game.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    // Dynamic game settings
    private var fontHex = "#000000"
    /**
     * Color of the three clue labels; configureGame resets it to white and reads no settings key
     * for it, so it stays white.
     */
    private var clueFontHex = "#FFFFFF"
    /**
     * Color of errorLabel; configureGame overrides it from the errorColor setting when one is
     * given.
     */
    private var errorFontHex = "#FFFFFF"

    // Settings for the game
    private val letterTag = 100
    /**
     * Each accepted word that is not the solution scores its length times this value, so a
     * 5-letter word gives 50, and getPointsForLettersLeft uses the same rate. Tiles are tagged
     * from letterTag (100) upward while blanks use tags 1 to the word length, so the two tag
     * ranges cannot collide for words under ten letters.
     */
    private val pointsPerLetter = 10

    // Game variables
    private var totalLetters = 0
    /**
     * Repeating 100 ms countdown created by startGameTimer; stopGameTimer only cancels it and
     * never clears the field, so onStop's null check is true once any level has started.
     */
    private var gameTimer: Timer? = null
    /**
     * Changed during play only by stDoScore, which clamps it at zero; initGame resets it for a new
     * game.
     */
    private var gameScore = 0
    /**
     * Remaining time in the units the countdown subtracts: 100 per 100 ms tick, so a start value
     * of 126000 lasts 1260 ticks, or 126 s. After a solve, stDoBonus overwrites it while the score
     * timer converts it into bonus.
     */
    private var gameTime = 0
    /**
     * Starts at 1 in initGame and is raised by hideTopSection before each following level;
     * initMeterUnit also uses it to shrink meter steps on early levels.
     */
    private var gameLevel = 0
    /**
     * Accepted words across the whole game, reported as most_words in getStatsData.
     */
    private var gameWords = 0
    /**
     * Ranges 1 to 3; getClueLevel recomputes it from how far the meter has passed the clue labels,
     * and initMeterUnit uses it to pick a unit.
     */
    private var clueLevel = 1

    /**
     * Makes the inset listener act only once, so the HUD heights grow once and layoutGame runs
     * only after the first inset pass.
     */
    private var didLayout = false
    /**
     * Set on every drag step by movedObject; if it is still false when the tile is dropped,
     * droppedObject treats the gesture as a tap.
     */
    private var didMove = false
    /**
     * Gates all three tile touch callbacks. It is true only from the end of the deal until a
     * solve, a timeout or a clear animation switches it off.
     */
    private var touchesOn = false
    /**
     * Set by the preload callback so the tutorial button knows whether it must start the game
     * itself.
     */
    private var soundsPreloaded = false

    /**
     * Pixels the meter moves per letter of an accepted word; initMeterUnit recomputes it before
     * each move.
     */
    private var wordMeterUnit = 0.0.toFloat()
    /**
     * Drives the sideways scroll of the two water images, one step every 100 ms.
     */
    private var meterAnimTimer: Timer? = null
    /**
     * Vertical meter animation. A new word cancels the running one so two animators never set the
     * images' y at once.
     */
    private var meterAnimator: ValueAnimator? = null

    /**
     * Takes score and bonus amounts and feeds them back through the st* callbacks below.
     */
    private var scoreTimer = EGScoreTimer().initObj(this)

    // Game ended
    private var solved = false

    // Daily Goals
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        DAILY_REACH_LEVEL to 0,
        DAILY_SCORE_THRESHOLD to 0,
        DAILY_THREE_LW_LEVEL to 0,
        DAILY_FOUR_LW_LEVEL to 0,
        DAILY_WORDS_PER_GAME to 0
    )

    // Achievements
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        ACHIEVEMENT_COMPLETE_LEVELS to 0,
        ACHIEVEMENT_CREATE_WORDS to 0,
        ACHIEVEMENT_CREATE_3LW to 0,
        ACHIEVEMENT_CREATE_4LW to 0,
        ACHIEVEMENT_CREATE_5LW to 0,
        ACHIEVEMENT_CREATE_6LW to 0,
        ACHIEVEMENT_CREATE_7LW to 0,
        ACHIEVEMENT_CREATE_8LW to 0,
        ACHIEVEMENT_CREATE_9LW to 0
    )

    // Game settings
    lateinit var gameSettings: JSONObject
    /**
     * Queried only for reads here: the WordGame, Categories and SolutionWords tables.
     */
    private lateinit var dbWord: EGDBManager
    /**
     * Holds the History table of solutions already dealt, which loadQuestion excludes and
     * resetHistoryForCategoryID trims per category.
     */
    private lateinit var dbHistory: EGDBManager

    // Letters
    private var allQuestions: MutableList<List<String>> = mutableListOf()
    /**
     * allQuestions holds the single puzzle row from loadQuestion, indexed by column. solutionWords
     * holds the rows from loadSolutions, where column 0 of each row is an acceptable word.
     */
    private var solutionWords: MutableList<List<String>> = mutableListOf()
    /**
     * Accepted words, newest first because the enter handler inserts at index 0; the last button
     * replays index 0.
     */
    private var currentWords = mutableListOf<String>()
    /**
     * The level's full solution; its length sets how many blanks and tiles exist and bounds every
     * tag loop.
     */
    private var currentWord = ""
    /**
     * Touch point where the current gesture began. It is used to measure drag distance and to tell
     * whether the tile was lifted from the word row.
     */
    private var pickupPoint = PointF(0.0f, 0.0f)
    /**
     * Top-left corner of each blank in slot order, so slot i of the word always lands at
     * tileEndPoints[i].
     */
    private var tileEndPoints = mutableListOf<PointF>()
    /**
     * Tiles in the word being built, in spelling order. Each tile's wordPos must equal its index
     * here; shiftTiles restores this after every insert, removal or swap.
     */
    private var currentLetters = mutableListOf<EGFlowordTile>()

    override val gameFontFile: String = "righteous_regular.ttf"

    /**
     * The databases open after configureGame. Nothing reads them until the preload callback leads
     * through initGame to initLevel, which happens only after a later layout pass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureGame(
            GameLaunchContext.game,
            GameLaunchContext.userGame,
            GameLaunchContext.isNewGame,
            GameLaunchContext.dailyCompleted
        )

        dbWord = EGDBManager(this, "fw_meta.db", false, GameLaunchContext.game)
        dbHistory = EGDBManager(this, "fw_save.db", true, GameLaunchContext.game)
    }

    /**
     * Builds the view and window before any puzzle is loaded. Of the arguments only game is read,
     * to fetch the settings JSON; later code reads GameLaunchContext directly. Background and font
     * colors come from that JSON when present, falling back to the local defaults, and the game
     * area stays hidden until initGame reveals it.
     */
    override fun configureGame(
        game: EGGame,
        userGame: EGUserGame,
        isNewGame: Boolean,
        dailyCompleted: Boolean
    ) {
        binding = EgFlowordViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Hidden until initGame, so the board never shows while it is half laid out.
        binding.gameContent.setHidden(true)

        // Default colors
        var topHex = "#F5F2EB"
        var midHex = "#E98487"
        var botHex = "#347793"
        // The font colors are reset on every call, so applyStyle paints with defaults even when
        // the settings document is missing.
        fontHex = "#347793"
        clueFontHex = "#FFFFFF"
        errorFontHex = "#FFFFFF"

        // Extract configurations
        val gameSettingsString = dynManager.getSettingsFromDocs(game, this)
        // Without settings, the three backgrounds keep their layout colors; only the fonts get the
        // defaults above, through applyStyle.
        if (gameSettingsString != null) {
            // gameSettings is assigned only here. If the document is absent it stays
            // uninitialized, and any read of it would throw.
            gameSettings = JSONObject(gameSettingsString)

            // Set game colors, falling back to the defaults when no override is given
            topHex = normalizeHexColor((gameSettings.opt("topColor") as? String) ?: topHex)
            midHex = normalizeHexColor((gameSettings.opt("middleColor") as? String) ?: midHex)
            botHex = normalizeHexColor((gameSettings.opt("bottomColor") as? String) ?: botHex)
            fontHex = normalizeHexColor((gameSettings.opt("fontColor") as? String) ?: fontHex)
            errorFontHex = normalizeHexColor((gameSettings.opt("errorColor") as? String) ?: errorFontHex)

            // Process game colors
            binding.gameContent.setBackgroundColor(Color.parseColor(topHex))
            binding.midBgView.setBackgroundColor(Color.parseColor(midHex))
            binding.botBgView.setBackgroundColor(Color.parseColor(botHex))

            // Set font colors
            binding.category.setTextColor(Color.parseColor(fontHex))
            binding.countLabel.setTextColor(Color.parseColor(fontHex))
            binding.solvedLabel.setTextColor(Color.parseColor(fontHex))
        }

        // Back is intercepted before anything else, so it cannot leave the activity during setup.
        handleBackPress()
        setButtonClickListeners()
        // Enter starts disabled and dimmed; enableHudButtons later reads that dimmed alpha as its
        // off state.
        enableEnter(false)

        setWindowFlags()
        // Everything that needs measured sizes waits on the inset listener installed here.
        setupWindow()

        initTutorial()

        applyStyle()

        // Show the tutorial if this is the first time
        if (EGPrefs.getBoolean("fw_show_tutorial", true)) {
            // The preload callback checks this visibility: while the tutorial is showing, the game
            // waits for the tutorial button instead of starting.
            binding.tutorialOuterView.setHidden(false)
        }
    }

    /**
     * Sets localized headers, HUD text styles and the game font. The clue, count, solved and error
     * labels use 16 sp on tablets and 12 sp otherwise, while the category uses 20 sp on tablets
     * and 16 sp otherwise.
     */
    fun applyStyle() {
        binding.countLabel.text = egLocalized("count").uppercase()
        binding.solvedLabel.text = egLocalized("solved").uppercase()
        binding.lvlHeader.text = egLocalized("level").uppercase()
        binding.levelTitle.text = egLocalized("level").uppercase()
        binding.bonusHeader.text = egLocalized("time").uppercase()
        binding.scoreHeader.text = egLocalized("score").uppercase()

        binding.countTable.setBackgroundColor(Color.TRANSPARENT)
        binding.solvedTable.setBackgroundColor(Color.TRANSPARENT)

        style.apply(EGTextStyle.White12Bold, binding.lvlHeader)
        style.apply(EGTextStyle.White14Reg, binding.lvlValue)

        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)

        style.apply(EGTextStyle.White12Bold, binding.bonusHeader)
        style.apply(EGTextStyle.White14Reg, binding.bonusValue)

        style.apply(EGTextStyle.White24Bold, binding.levelTitle)
        style.apply(EGTextStyle.White28Reg, binding.levelValue)

        binding.category.setTextColor(Color.parseColor(fontHex))
        binding.category.typeface = gameFont(GameLaunchContext.game)
        var catFontSize: Float = 16f
        if (Global.isTablet()) catFontSize = 20f
        binding.category.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize)
        var clueFontSize: Float = 16f
        if (!Global.isTablet()) clueFontSize = 12f

        binding.clue1.setTextColor(Color.parseColor(clueFontHex))
        binding.clue1.typeface = gameFont(GameLaunchContext.game)
        binding.clue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)

        binding.clue2.setTextColor(Color.parseColor(clueFontHex))
        binding.clue2.typeface = gameFont(GameLaunchContext.game)
        binding.clue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)

        binding.clue3.setTextColor(Color.parseColor(clueFontHex))
        binding.clue3.typeface = gameFont(GameLaunchContext.game)
        binding.clue3.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)

        binding.countLabel.setTextColor(Color.parseColor(fontHex))
        binding.countLabel.typeface = gameFont(GameLaunchContext.game)
        binding.countLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)
        // The flag is OR-ed into the current paint flags, so anti-aliasing and any other flags
        // already set are kept.
        binding.countLabel.setPaintFlags(binding.countLabel.paintFlags or UNDERLINE_TEXT_FLAG)

        binding.solvedLabel.setTextColor(Color.parseColor(fontHex))
        binding.solvedLabel.typeface = gameFont(GameLaunchContext.game)
        binding.solvedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)
        binding.solvedLabel.setPaintFlags(binding.solvedLabel.paintFlags or UNDERLINE_TEXT_FLAG)

        binding.errorLabel.setTextColor(Color.parseColor(errorFontHex))
        binding.errorLabel.typeface = gameFont(GameLaunchContext.game)
        binding.errorLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)
    }

    /**
     * Draws edge to edge and grows the HUDs instead of insetting the layout. On the first inset
     * pass the top HUD gains the status bar height and the bottom HUD the navigation bar height,
     * so a 56 px top HUD under a 24 px status bar becomes 80 px. The original heights are read
     * before the listener is installed, so they are the layout values.
     */
    private fun setupWindow() {
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val originalHeightTopHud = binding.topHudView.layoutParams.height
        val originalHeightBotHud = binding.botHudView.layoutParams.height
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->

            // prevent relayout
            if (!didLayout) {
                didLayout = true

                val sTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val sBot = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + sTop
                }
                binding.botHudView.layoutParams = binding.botHudView.layoutParams.apply {
                    height = originalHeightBotHud + sBot
                }
                // Bottom padding equal to the navigation bar keeps the bottom HUD's content above
                // it.
                binding.botHudView.setPadding(0, 0, 0, sBot)

                // layoutGame waits for the next layout, so it reads sizes that already include the
                // enlarged HUDs.
                binding.root.doOnLayout { layoutGame() }
            }

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * An enabled callback with an empty body consumes every back press while the activity is
     * alive. Leaving the game goes through the pause or end screens instead.
     */
    private fun handleBackPress() {
        backPressedCallback = object : OnBackPressedCallback(true) {
            // Swallow the system back press
            override fun handleOnBackPressed() {
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * The end view needs a resume hook only after a promo opened from it, which is when
     * tappedContestPromo has set isPromoOpen.
     */
    override fun onResume() {
        super.onResume()
        if (isPromoOpen) endView?.handleResume()
    }

    /**
     * Stops both timers so their tasks stop posting to a finished activity, and releases the sound
     * pool. It then resets the shared launch context, so a later launch cannot pick up this game's
     * data.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopGameTimer()
        stopMeterAnimTimer()
        sfx?.release()
        GameLaunchContext.game = EGGame()
        GameLaunchContext.userGame = EGUserGame()
        GameLaunchContext.isNewGame = false
        GameLaunchContext.dailyCompleted = false
    }

    /**
     * Backgrounding opens the pause overlay, which stops the countdown. It acts only once a level
     * has started and only while isPausable is true, which it is not during banners, the challenge
     * view or the time's-up sequence.
     */
    override fun onStop() {
        super.onStop()
        if (gameTimer != null) if (isPausable) tappedPause()
    }

//region Initialize

    // Tutorial
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("fw_tut_1")
        binding.tut2Label.text = egLocalized("fw_tut_2")
        binding.tutButton.text = egLocalized("play")
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "fw_tut_1", "png")
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
    }

    // Layout
    internal fun layoutGame() {
        // Image Resources
        binding.meter0Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_0", "png")
        // Runs once, after the inset pass and the following layout, so the sizes read here and in
        // the methods it calls are measured. It loads all artwork, places the clues, resets the
        // meter, builds the pause overlay and reloads sounds.
        binding.meter1Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_1", "png")
        binding.meter2Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_2", "png")
        binding.meter3Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_3", "png")
        binding.meter4Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_4", "png")
        binding.meterAnimImage1.setImageFromDocs(this, GameLaunchContext.game, "fw_water", "png")
        binding.meterAnimImage2.setImageFromDocs(this, GameLaunchContext.game, "fw_water", "png")
        binding.meterViewTop.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_meter_front", "png")
        binding.brandLogo.setImageFromDocs(this, GameLaunchContext.game, "fw_brand_logo", "png")
        binding.lastButton.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_btn_last", "png")
        binding.shuffleButton.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_btn_shuffle", "png")
        binding.clearButton.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_btn_clear", "png")
        binding.enterButton.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_btn_enter", "png")
        binding.timesUpView.setImageFromDocs(this, GameLaunchContext.game, "fw_time", "png")
        binding.gameOverView.setImageFromDocs(this, GameLaunchContext.game, "fw_over", "png")
        // Clues, placed once meterHolder has been measured
        binding.meterHolder.post {
            // Posted so meterHolder is measured first. Clues center on one third, two thirds and
            // the full holder height, raised by 32 dp; a 600 px holder centers them at 200, 400
            // and 600 px minus the offset. These y values are also the thresholds that
            // checkMeterPosition and getClueLevel compare against.
            val mh = binding.meterHolder.height.toFloat()
            Global.isTablet
            val offset = Global.getDP(32)
            // Place clues
            binding.clue1.y = (1 / 3f * mh) - binding.clue1.height / 2f - offset
            binding.clue2.y = (2 / 3f * mh) - binding.clue2.height / 2f - offset
            binding.clue3.y = (3 / 3f * mh) - binding.clue3.height / 2f - offset
        }
        // Initialize Meter Setup
        initMeterAnim()
        // Initialize Pause
        initPause()
        // Initialize Sound
        soundIsOn = EGPrefs.getBoolean("fw_sound", true)
        // Any earlier sound pool is released before a new one replaces it.
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(listOf(
            "fw_clear", "fw_correct", "fw_solve", "fw_tile", "fw_wrong",
            "fw_shuffle", "fw_tap", "fw_letters_in", "fw_fill", "fw_woosh_in", "fw_woosh_out", "fw_best_score",
            "fw_game_over", "fw_times_up", "fw_time_bonus", "fw_challenge_begin", "fw_challenge_end",
            "sfx_reward", "sfx_promo")) {
            // Start after sounds loaded, unless the tutorial is showing
            soundsPreloaded = true
            // Whichever comes last, this callback or the tutorial button, starts the game, and the
            // other finds its own condition false. Exactly one initGame therefore runs for the
            // first game.
            if (binding.tutorialOuterView.isHidden) {
                initGame()
            }
        }
    }

    /**
     * Shuffle and enter keep their own state in alpha. Re-enabling the HUD turns them on only if
     * enableShuffle or enableEnter last left them at full alpha, so a used shuffle stays off until
     * the next level.
     */
    private fun enableHudButtons(isEnabled: Boolean) {
        binding.pauseButton.isEnabled = isEnabled
        binding.lastButton.isEnabled = isEnabled
        binding.clearButton.isEnabled = isEnabled
        if (isEnabled) {
            binding.shuffleButton.isEnabled = binding.shuffleButton.alpha == 1F
            binding.enterButton.isEnabled = binding.enterButton.alpha == 1F
        } else {
            binding.shuffleButton.isEnabled = false
            binding.enterButton.isEnabled = false
        }
    }

    /**
     * Half alpha marks the button as off; enableHudButtons reads this back when it re-enables the
     * HUD.
     */
    private fun enableShuffle(isEnabled: Boolean) {
        if (isEnabled) {
            binding.shuffleButton.isEnabled = true
            binding.shuffleButton.alpha = 1F
        } else {
            binding.shuffleButton.isEnabled = false
            binding.shuffleButton.alpha = 0.5F
        }
    }

    private fun enableEnter(isEnabled: Boolean) {
        if (isEnabled) {
            binding.enterButton.isEnabled = true
            binding.enterButton.alpha = 1F
        } else {
            binding.enterButton.isEnabled = false
            binding.enterButton.alpha = 0.5F
        }
    }

    /**
     * Enter needs at least three placed tiles, the same rule as the enter handler's
     * more-than-two-letters check.
     */
    private fun setEnterButton() {
        if (currentLetters.size >= 3) {
            enableEnter(true)
        } else {
            enableEnter(false)
        }
    }

//endregion

//region Updates

    private fun updateLevel() {
        // Uses US grouping whatever the device locale, so 12345 shows as 12,345; the three update
        // methods below do the same.
        binding.lvlValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameLevel)
    }

    private fun updateScore() {
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    private fun updateLevelPanel() {
        binding.levelValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameLevel)
    }

    private fun updateTime() {
        // Shows raw gameTime, so a start of 126000 reads 126,000 and falls by 100 per tick.
        binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
    }

    /**
     * Starts a whole game by resetting counters and HUD values. If today's daily challenge is
     * already complete, it shows the level banner at once, and the banner's exit calls initLevel.
     * Otherwise it shows EGChallengeView and waits for tappedDailyContinue to bring in that
     * banner.
     */
    private fun initGame() {
        binding.gameContent.setHidden(false)

        // Also calls the base startGame before any counters are reset.
        initChallengeCounters()

        gameScore = 0
        gameTime  = getStartTime()
        gameLevel = 1
        gameWords = 0

        showBestScore = false
        // The badge's right edge sits 16 px inside gameView, and its center sits at the top edge
        // of a centered game-over image. With a game view 1000 px high, a 300 px image and a 100
        // px badge, y is 500 − 200 = 300, so the badge center is at 350, which is 500 − 150.
        binding.bestScoreView.right = (binding.gameView.width - 16.0f).toInt()
        binding.bestScoreView.y     = (binding.gameView.height * 0.5f) - ((binding.gameOverView.height * 0.5) + (binding.bestScoreView.height * 0.5f)).toFloat()

        binding.bestScoreView.setHidden(true)

        updateLevel()
        updateLevelPanel()
        updateScore()
        updateTime()

        // Reads the shared user game, not the arguments that configureGame received.
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            animatePanel(binding.levelView)
        } else {
            challengeView = EGChallengeView(this@EGFlowordView).apply {
                userGame = GameLaunchContext.userGame
                game = GameLaunchContext.game
            }
            binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            challengeView?.bringToFront()
            challengeView?.requestLayout()

            challengeView?.setupDaily()

            // Pausing is blocked while the challenge view covers the board.
            isPausable = false
        }
    }

    /**
     * With the streak perk switched on, a longer current streak starts the level with more time.
     * Streaks of 3–4 give 126000, 5–6 give 132000, 7–9 give 138000, 10–14 give 144000, and 15 or
     * more give 150000; each step adds 6000, which is 60 ticks or 6 s. Shorter streaks, or the
     * perk switched off in the pause menu, use EGFloword's startTime.
     */
    private fun getStartTime():Int {
        val streak = GameLaunchContext.userGame.currentStreak
        if (EGPrefs.getBoolean("fw_streak_perk", true)) {
            if (3 <= streak && streak < 5)
                return 126000
            else if (5 <= streak && streak < 7)
                return 132000
            else if (7 <= streak && streak < 10)
                return 138000
            else if (10 <= streak && streak < 15)
                return 144000
            else if (streak >= 15)
                return 150000
        }
        return EGFloword().startTime
    }

    private fun resetErrorLabel() {
        binding.errorLabel.text = ""
    }

    /**
     * Marks every tile as off the word row by looking tiles up through tags letterTag to letterTag
     * + length − 1. Emptying currentLetters is left to the caller.
     */
    private fun resetAllWordPos() {
        for (i in 0..currentWord.length-1) {
            binding.gameView.findViewWithTag<EGFlowordTile>(letterTag+i).wordPos = -1
        }
    }

    /**
     * Removes all tiles and blanks from gameView, refills the time and empties both word lists and
     * their tables. It runs before both initLevel and initGame, so each deal starts from an empty
     * board.
     */
    private fun resetBoard() {
        binding.gameView.removeAllViews()
        setEnterButton()
        gameTime = getStartTime()
        updateTime()
        resetErrorLabel()
        currentLetters.clear()
        currentWords.clear()
        reloadCountTable()
        reloadSolvedTable()
    }

    /**
     * Fits all letters across midBgView, capped at 72 dp on tablets and 48 dp elsewhere; a 400 px
     * wide view with an 8-letter word gives 50 px unless the cap is smaller. Blanks and tiles
     * share this size, so a tile placed at a blank's corner covers it.
     */
    private fun getLetterSize():Int {
        val maxSize = if (Global.isTablet()) Global.getDP(72) else Global.getDP(48)
        return min(binding.midBgView.width / currentWord.length, maxSize)
    }

    /** adds the blanks for the current word to the gameboard */
    private fun initBlanks() {
        binding.midBgView.removeAllViews()
        // Slot positions are rebuilt together with the blanks, so tileEndPoints always matches the
        // current word.
        tileEndPoints.clear()

        val centerScreen    = binding.midBgView.width * 0.5f
        val letterSize      = getLetterSize()
        // This is the full row width, letterSize × length; subtracting half of it from the center
        // centers the row. A 500 px view with 6 letters of 50 px gives a 300 px row starting at
        // 250 − 150 = 100.
        val halfWordWidth   = letterSize * currentWord.length
        val startPosition   = centerScreen - (halfWordWidth * 0.5f)
        // Vertical middle of midBgView; each blank is centered on it.
        val midbgCenterHorizontal   = binding.midBgView.y + (binding.midBgView.height * 0.5f)

        var animationDelay = 0L
        for (i in 0..currentWord.length-1) {
            ImageView(this).apply {
                id = View.generateViewId()
                setImageFromDocs(this@EGFlowordView, GameLaunchContext.game, "fw_tile_empty", "png")
                layoutParams = ViewGroup.LayoutParams(letterSize, letterSize)
                // Blank tags are the slot index plus one, so slot 0 has tag 1; getDropPosition and
                // hideBlanks look blanks up the same way.
                tag = i + 1
                x = startPosition + (i * letterSize).toFloat()
                y = midbgCenterHorizontal - letterSize * 0.5f
                tileEndPoints.add(PointF(x, y))
                binding.gameView.addView(this)

                scaleX = 0f
                scaleY = 0f
                animate()
                    .scaleX(1.5f)
                    .scaleY(1.5f)
                    .setDuration(100L)
                    .setStartDelay(animationDelay)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100L)
                            .setStartDelay(0L)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                // Blanks pop in 75 ms apart, and only the last blank's end action
                                // deals the letters, so tiles never appear before every slot
                                // exists.
                                if (i == currentWord.length - 1)
                                    initLetters()
                            }
                    }
            }
            animationDelay += 75
        }
    }

    /**
     * Creates one tile per letter, recording the letter's index in the word as correctPos, then
     * shuffles the tiles and tags them in shuffled order from letterTag upward. The rack is two
     * rows centered between the top of botBgView and the bottom HUD, with letterPad above and
     * below the center line. Words of 6 to 9 letters get layouts of 3+3, 4+3, 4+4 and 5+4, with
     * slots letterSize + letterPad apart.
     */
    private fun initLetters()
    {
        // Cleared on every deal so tappedPause works again for the new level.
        Global.isGameOver = false
        val letterSize = getLetterSize()
        val letterPad = Global.getDP(15)

        val hudBot = binding.botBgView.y
        val hudHeight = binding.botBgView.height
        val hudBotHeight = binding.botHudView.height

        val centerY = hudBot + (hudHeight - hudBotHeight) * 0.5f
        val posTop = centerY - (letterPad + letterSize)
        val posBot = centerY + letterPad
        val centerX = binding.gameView.width * 0.5f

        // Each tile gets a random resting tilt of ±3 to ±15 degrees; the tile returns to this tilt
        // whenever it goes back to the rack.
        val rotArray = arrayOf(3, 6, 9, 12, 15, -3, -6, -9, -12, -15)

        var letters: MutableList<EGFlowordTile> = ArrayList()
        for (i in currentWord.indices)
        {
            // Image names use the lowercase letter, so A loads fw_tile_a, while whichLetter keeps
            // the letter's original case.
            val whichLetter = currentWord[i].toString().lowercase(Locale.ROOT)
            val imgName = String.format(Locale.US, "fw_tile_%s", whichLetter)
            val tile = EGFlowordTile(this)
            tile.id = View.generateViewId()
            tile.setImageFromDocs(this, GameLaunchContext.game, imgName, "png")
            tile.setOnTouchListener(tile)
            tile.layoutParams = ViewGroup.LayoutParams(letterSize, letterSize)
            tile.x = 0f
            tile.y = 0f
            tile.scaleX = 0f
            tile.scaleY = 0f
            tile.correctPos = i
            tile.startRot = rotArray[Global.getRandom(0, rotArray.size - 1)].toFloat()
            tile.rotation = tile.startRot.toFloat()
            tile.whichLetter = currentWord[i].toString()
            binding.gameView.addView(tile)
            letters.add(tile)
        }
        // Jumble them up so they're in a random order
        letters = letters.shuffled() as MutableList<EGFlowordTile>

        // Tags and startPos follow the shuffled order, so tag letterTag + 0 is the first rack
        // slot, not the word's first letter.
        for (i in letters.indices)
        {
            val tile = letters[i]
            tile.tag = letterTag + i
            tile.startPos = i
        }

        // Tag order fills the top row from left to right, then the bottom row. startX and startY
        // store each tile's home, and every return, shuffle and clear animates the tile back to
        // that point.
        when (currentWord.length)
        {
            6 ->
            {
                val tile1 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag)
                val tile2 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 1)
                val tile3 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 2)

                val tile4 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 3)
                val tile5 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 4)
                val tile6 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 5)

                tile1.startX = centerX - (letterSize * 1.5f + letterPad)
                tile1.startY = posTop
                tile1.x = tile1.startX
                tile1.y = tile1.startY

                tile2.startX = centerX - (letterSize * 0.5f)
                tile2.startY = posTop
                tile2.x = tile2.startX
                tile2.y = tile2.startY

                tile3.startX = centerX + (letterSize * 0.5f + letterPad)
                tile3.startY = posTop
                tile3.x = tile3.startX
                tile3.y = tile3.startY

                tile4.startX = centerX - (letterSize * 1.5f + letterPad)
                tile4.startY = posBot
                tile4.x = tile4.startX
                tile4.y = tile4.startY

                tile5.startX = centerX - (letterSize * 0.5f)
                tile5.startY = posBot
                tile5.x = tile5.startX
                tile5.y = tile5.startY

                tile6.startX = centerX + (letterSize * 0.5f + letterPad)
                tile6.startY = posBot
                tile6.x = tile6.startX
                tile6.y = tile6.startY
            }

            7 ->
            {
                val tile1 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag)

                val tile2 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 1)
                val tile3 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 2)
                val tile4 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 3)

                val tile5 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 4)
                val tile6 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 5)
                val tile7 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 6)

                tile1.startX = centerX - (letterSize * 2f + letterPad * 1.5f)
                tile1.startY = posTop
                tile1.x = tile1.startX
                tile1.y = tile1.startY

                tile2.startX = centerX - (letterSize + letterPad * 0.5f)
                tile2.startY = posTop
                tile2.x = tile2.startX
                tile2.y = tile2.startY

                tile3.startX = centerX + letterPad * 0.5f
                tile3.startY = posTop
                tile3.x = tile3.startX
                tile3.y = tile3.startY

                tile4.startX = centerX + (letterSize + letterPad * 1.5f)
                tile4.startY = posTop
                tile4.x = tile4.startX
                tile4.y = tile4.startY

                tile5.startX = centerX - (letterSize * 1.5f + letterPad)
                tile5.startY = posBot
                tile5.x = tile5.startX
                tile5.y = tile5.startY

                tile6.startX = centerX - (letterSize * 0.5f)
                tile6.startY = posBot
                tile6.x = tile6.startX
                tile6.y = tile6.startY

                tile7.startX = centerX + (letterSize * 0.5f + letterPad)
                tile7.startY = posBot
                tile7.x = tile7.startX
                tile7.y = tile7.startY
            }

            8 ->
            {
                val tile1 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag)
                val tile2 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 1)
                val tile3 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 2)
                val tile4 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 3)

                val tile5 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 4)
                val tile6 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 5)
                val tile7 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 6)
                val tile8 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 7)

                tile1.startX = centerX - (letterSize * 2f + letterPad * 1.5f)
                tile1.startY = posTop
                tile1.x = tile1.startX
                tile1.y = tile1.startY

                tile2.startX = centerX - (letterSize + letterPad * 0.5f)
                tile2.startY = posTop
                tile2.x = tile2.startX
                tile2.y = tile2.startY

                tile3.startX = centerX + letterPad * 0.5f
                tile3.startY = posTop
                tile3.x = tile3.startX
                tile3.y = tile3.startY

                tile4.startX = centerX + (letterSize + letterPad * 1.5f)
                tile4.startY = posTop
                tile4.x = tile4.startX
                tile4.y = tile4.startY

                tile5.startX = centerX - (letterSize * 2f + letterPad * 1.5f)
                tile5.startY = posBot
                tile5.x = tile5.startX
                tile5.y = tile5.startY

                tile6.startX = centerX - (letterSize + letterPad * 0.5f)
                tile6.startY = posBot
                tile6.x = tile6.startX
                tile6.y = tile6.startY

                tile7.startX = centerX + letterPad * 0.5f
                tile7.startY = posBot
                tile7.x = tile7.startX
                tile7.y = tile7.startY

                tile8.startX = centerX + (letterSize + letterPad * 1.5f)
                tile8.startY = posBot
                tile8.x = tile8.startX
                tile8.y = tile8.startY
            }

            9 ->
            {
                val tile1 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag)
                val tile2 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 1)
                val tile3 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 2)
                val tile4 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 3)
                val tile5 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 4)

                val tile6 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 5)
                val tile7 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 6)
                val tile8 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 7)
                val tile9 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 8)

                tile1.startX = centerX - (letterSize * 2.5f + letterPad * 2f)
                tile1.startY = posTop
                tile1.x = tile1.startX
                tile1.y = tile1.startY

                tile2.startX = centerX - ((letterSize * 1.5f) + letterPad)
                tile2.startY = posTop
                tile2.x = tile2.startX
                tile2.y = tile2.startY

                tile3.startX = centerX - (letterSize * 0.5f)
                tile3.startY = posTop
                tile3.x = tile3.startX
                tile3.y = tile3.startY

                tile4.startX = centerX + ((letterSize * 0.5f) + letterPad)
                tile4.startY = posTop
                tile4.x = tile4.startX
                tile4.y = tile4.startY

                tile5.startX = centerX + ((letterSize * 1.5f) + letterPad * 2f)
                tile5.startY = posTop
                tile5.x = tile5.startX
                tile5.y = tile5.startY

                tile6.startX = centerX - (letterSize * 2f + letterPad * 1.5f)
                tile6.startY = posBot
                tile6.x = tile6.startX
                tile6.y = tile6.startY

                tile7.startX = centerX - (letterSize + letterPad * 0.5f)
                tile7.startY = posBot
                tile7.x = tile7.startX
                tile7.y = tile7.startY

                tile8.startX = centerX + letterPad * 0.5f
                tile8.startY = posBot
                tile8.x = tile8.startX
                tile8.y = tile8.startY

                tile9.startX = centerX + (letterSize + letterPad * 1.5f)
                tile9.startY = posBot
                tile9.x = tile9.startX
                tile9.y = tile9.startY
            }
        }

        sfx?.play("fw_letters_in", soundIsOn)

        // Do a heartbeat effect
        for (i in currentWord.indices)
        {
            // All tiles pulse at the same moment. Each end action reports its own index, and
            // initLetterCheck acts only on the last index.
            val tile = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
            val pos = i
            val view = this
            tile.animate()
                .scaleX(1.5f).scaleY(1.5f)
                .setDuration(100)
                .setStartDelay(0)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    tile.animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(100)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction {
                            afterLetterPulse(pos, view)
                        }
                }
        }
    }

    /**
     * Builds one row per word length from 3 to 9 in the form "length - found/available", such as
     * "4 - 2/11". The available count is read from the puzzle row at index length + 3, so length 3
     * reads column 6, ThreeLetters, in loadQuestion's SELECT order. As a side effect it raises the
     * three- and four-letter daily counters to the highest count seen so far, so they only grow
     * within a game.
     */
    private fun getCountList(): List<String> {
        val retVal = mutableListOf<String>()

        if (allQuestions.isNotEmpty()) {
            for (i in 3 until 10) {
                retVal.add("%d - %d/%d".format(Locale.US, i, getMyWordCount(i),
                    allQuestions[0][i+3].toInt()))

                val numInCategory = allQuestions[0][i+3].toInt()
                val myWordCount = getMyWordCount(i)
                val threeLW = dailyCounters["three_lw_level"] ?: 0
                val fourLW = dailyCounters["four_lw_level"] ?: 0

                if (i == 3 && myWordCount >= threeLW) {
                    dailyCounters["three_lw_level"] = myWordCount
                }

                if (i == 4 && myWordCount >= fourLW) {
                    dailyCounters["four_lw_level"] = myWordCount
                }
            }
        }

        return retVal
    }

    /**
     * Counts accepted words of exactly the given length; an empty list gives 0.
     */
    private fun getMyWordCount(whichOne: Int): Int {
        var retVal = 0

        for (i in 0 until currentWords.size) {
            val myWord = currentWords[i]
            if (myWord.length == whichOne) {
                retVal++
            }
        }

        return retVal
    }

    /**
     * A new adapter and layout manager on every call. Rebuilding also runs getCountList, so each
     * reload refreshes the three- and four-letter daily counters.
     */
    private fun reloadCountTable() {
        val countAdapter = EGFlowordAdapter(getCountList(), fontHex, gameFont(GameLaunchContext.game))

        binding.countTable.adapter = countAdapter
        binding.countTable.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Passes currentWords itself, so the list shows the newest word first.
     */
    private fun reloadSolvedTable() {
        val solvedAdapter = EGFlowordAdapter(currentWords, fontHex, gameFont(GameLaunchContext.game))

        binding.solvedTable.adapter = solvedAdapter
        binding.solvedTable.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Resets the meter, then fills it: both water images slide up to y 0 over one second. After
     * that the sideways scroll starts and the category fades in, and the category's end action
     * deals the blanks. The brand logo fades back in for the new level, and the enter handler
     * fades it out on the first accepted word.
     */
    private fun initTopSection() {
        initMeterAnim()

        binding.clue1.alpha = 0f
        binding.clue2.alpha = 0f
        binding.clue3.alpha = 0f

        binding.brandLogo.animate()
            .alpha(1f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {}

        // A local copy, so the nested end actions play through the sound pool that exists when the
        // chain starts.
        val sfx = sfx

        sfx?.play("fw_fill", soundIsOn)

        binding.meterAnimImage1.animate()
            .y(0f)
            .setDuration(1000)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator(3f))
            .withEndAction {}

        binding.meterAnimImage2.animate()
            .y(0f)
            .setDuration(1000)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator(3f))
            .withEndAction {
                startMeterAnimTimer()

                binding.category.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        sfx?.play("fw_shuffle", soundIsOn)

                        initBlanks()
                    }

                binding.countTable.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(DecelerateInterpolator())

                binding.solvedTable.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(DecelerateInterpolator())
            }
    }

    /**
     * Runs when the pulse of the tile in slot index ends; the check starts play after the last one.
     */
    private fun afterLetterPulse(index: Int, view: EGFlowordView) {
        view.initLetterCheck(index)
    }

    /**
     * Every tile's pulse calls this method, but only the last index starts play. Pausing, the HUD
     * buttons, a fresh shuffle, touches and the countdown all switch on together here.
     */
    private fun initLetterCheck(index: Int) {
        // Each check is run by each blank letter -- we only want the last one!
        if (index == currentWord.length - 1) {
            isPausable = true
            enableHudButtons(true)
            enableShuffle(true)
            setEnterButton()

            touchesOn = true
            startGameTimer()
        }
    }

    /**
     * Loads the next puzzle row and its word list, fills the category and clue texts, and records
     * the solution in History. The exhaustion check runs after the insert, so recording a
     * category's last puzzle is what clears that category's history. loadQuestion must return a
     * row, because an empty result makes allQuestions[0] throw. The method ends by starting
     * initTopSection's animation chain.
     */
    private fun initLevel() {
        allQuestions.clear()
        allQuestions.addAll(loadQuestion())

        currentWord = allQuestions[0][EGFloword.Cols.Solution.ordinal]
        solved = false

        // Time is refilled here as well as in resetBoard, so the HUD shows full time during the
        // intro animations.
        gameTime = getStartTime()

        updateTime()

        solutionWords.clear()
        solutionWords.addAll(loadSolutions(currentWord))

        binding.category.text = allQuestions[0][EGFloword.Cols.CategoryName.ordinal]
        binding.clue1.text = allQuestions[0][EGFloword.Cols.Hint1.ordinal]
        binding.clue2.text = allQuestions[0][EGFloword.Cols.Hint2.ordinal]
        binding.clue3.text = allQuestions[0][EGFloword.Cols.Hint3.ordinal]

        addSolutionToHistory(allQuestions[0][EGFloword.Cols.Solution.ordinal], allQuestions[0][EGFloword.Cols.CategoryID.ordinal])
        resetHistoryForCategoryID(allQuestions[0][EGFloword.Cols.CategoryID.ordinal])

        reloadSolvedTable()
        reloadCountTable()

        initTopSection()
    }

    /**
     * Fades and removes each blank, tags 1 to the word length. The last removal starts
     * hideTopSection, which leads to the next level banner.
     */
    private fun hideBlanks() {
        for (i in 0 until currentWord.length) {
            val blankView: ImageView = binding.gameView.findViewWithTag(i + 1)

            blankView.animate()
                .alpha(0f)
                .setDuration(200)
                .setStartDelay(0)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    binding.gameView.removeView(blankView)

                    if (i == currentWord.length - 1) {
                        hideTopSection()
                    }
                }
        }
    }

    private fun setButtonClickListeners() {
        binding.pauseButton.setOnClickListener {
            tappedPause()
        }

        // Turning the tutorial off is saved before the overlay hides. The game starts here only if
        // sounds have already loaded; otherwise the preload callback starts it.
        binding.tutButton.setOnClickListener {
            EGPrefs.setBoolean("fw_show_tutorial", false)
            binding.tutorialOuterView.setHidden(true)
            if (soundsPreloaded) initGame()
        }

        binding.lastButton.setOnClickListener {
            // Acts only when at least one word has been accepted and the word row is empty;
            // currentWords[0] is the newest word.
            if (currentWords.isNotEmpty() && currentLetters.isEmpty()) {
                val lastWord = currentWords[0]
                currentLetters.clear()

                // make sure they are all available

                for (i in 0 until currentWord.length) {
                    // All tiles are marked free first, so the matching below can claim any of
                    // them.
                    val tileView = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
                    tileView.wordPos = -1
                }

                // get each of the letters in order

                for(i in 0 until lastWord.length) {
                    // Each letter is matched case-insensitively to the first free tile, so a
                    // repeated letter takes a different tile each time: "all" claims one L tile,
                    // then the other. A letter with no free tile is skipped, which leaves a
                    // shorter word.
                    val thisLetter = lastWord[i].toString()
                    for (j in 0 until currentWord.length) {
                        val tileView = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + j)
                        if (tileView.whichLetter.lowercase() == thisLetter.lowercase() && tileView.wordPos == -1) {
                            tileView.wordPos = i
                            currentLetters.add(tileView)
                            break
                        }
                    }
                }

                // animateLastWord moves tiles to slots by their currentLetters index, which
                // matches the wordPos values set above, and it re-checks enter when the last tile
                // lands.
                animateLastWord()
            }
        }

        // Swaps rack homes among the tiles. Every tile leaves the word row, takes a shuffled home
        // and animates there. Shuffle then stays disabled until initLetterCheck enables it on the
        // next level.
        binding.shuffleButton.setOnClickListener {
            enableShuffle(false)
            currentLetters.clear()
            val lettersPos = arrayListOf<PointF>()

            for (i in 0 until currentWord.length) {
                val tileView = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
                lettersPos.add(PointF(tileView.startX, tileView.startY))
            }

            // shuffle letters positions and move them
            Collections.shuffle(lettersPos)
            sfx?.play("fw_shuffle", soundIsOn)

            for (i in 0 until currentWord.length) {
                val tileView = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
                val thisPos = lettersPos[i]
                tileView.wordPos = -1
                tileView.startPos = i
                tileView.startX = thisPos.x
                tileView.startY = thisPos.y

                tileView
                    .animate()
                    .x(tileView.startX)
                    .y(tileView.startY)
                    .setDuration(200L)
                    .setStartDelay(0L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                    }
            }
        }

        binding.clearButton.setOnClickListener {
            // Sends placed tiles home, or plays the wrong sound if none are placed.
            animateLettersFromCurrent()
        }

        // Checks run in order: more than two letters, then not already accepted (an exact,
        // case-sensitive match), then present in solutionWords (case-insensitive). The first check
        // that fails sets errorLabel. A good word scores length × 10, or, if it equals the
        // solution exactly, the value of every letter still unfound; either way it moves the meter
        // by wordMeterUnit × length.
        binding.enterButton.setOnClickListener {
            var myWord = ""
            var isWord = false
            var isUsed = false

            for (i in 0 until currentLetters.size) {
                val tileView = currentLetters[i]
                // The word is spelled in currentLetters order, which is the on-screen slot order.
                myWord = myWord + tileView.whichLetter
            }

            if (myWord.length > 2) {
                // make sure it has not been used

                for (i in 0 until currentWords.size) {
                    if (myWord == currentWords[i]) {
                        isUsed = true
                        binding.errorLabel.text = egLocalized("word_already_used")
                        break
                    }
                }

                // make sure it is in the word list

                if (!isUsed) {
                    for (i in 0 until solutionWords.size) {
                        if (myWord.lowercase() == solutionWords[i][0].lowercase()) {
                            isWord = true
                            break
                        }
                    }

                    if (!isWord) {
                        binding.errorLabel.text =
                            egLocalized("not_in_dictionary")
                    }
                }
            } else {
                binding.errorLabel.text =
                    egLocalized("not_enough_letters")
            }

            // if good, take action

            if (isWord && !isUsed) {
                gameWords++
                if (binding.brandLogo.alpha == 1.0f) {
                    binding.brandLogo.animate()
                        .alpha(0.0f)
                        .setDuration(200)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                }

                val numLetters = currentLetters.size
                var points = numLetters * pointsPerLetter

                updateWordCounters(numLetters)

                // Recomputed for each word because the unit depends on the meter's current
                // position and on gameLevel. It also sets totalLetters, which
                // getPointsForLettersLeft reads just below.
                initMeterUnit()
                // With wordMeterUnit at 33.3, a 5-letter word moves the meter about 167 px.
                val pointsDist = wordMeterUnit * numLetters

                // An exact string compare with the solution, while the dictionary check above
                // ignores case.
                if (myWord == allQuestions[0][EGFloword.Cols.Solution.ordinal]) {
                    achievementCounters["complete_levels"] = (achievementCounters["complete_levels"] ?: 0) + 1
                    solved = true
                    // Replaces the per-letter score. It is computed before this word joins
                    // currentWords, so the solution's own letters are not subtracted.
                    points = getPointsForLettersLeft()
                    // Stopping the countdown here keeps the remaining gameTime intact for the
                    // bonus in stFinished.
                    stopGameTimer()
                    touchesOn = false
                    enableHudButtons(false)
                    sfx?.play("fw_solve", soundIsOn)
                } else {
                    sfx?.play("fw_correct", soundIsOn)
                    // Other words send their tiles home. The solution's tiles stay in the row
                    // until stFinishBonus drops them.
                    animateLettersFromCurrent()
                }

                // update vars

                scoreTimer.addScore(points, 7)
                // The score counts up through scoreTimer, which reports back through stDoScore and
                // then stFinished, while the meter moves at the same time.
                animateWordMeter(pointsDist)
                // Inserted at the front, so the solved list and the last button see the newest
                // word first.
                currentWords.add(0, myWord)
                // The last button becomes usable from the first accepted word onward.
                binding.lastButton.isEnabled = true
                binding.lastButton.alpha = 1.0f
                reloadSolvedTable()
                reloadCountTable()
            } else {
                sfx?.play("fw_wrong", soundIsOn)
            }
        }
    }

    /**
     * Counts every accepted word, including the solution, and its length bucket. Lengths outside 3
     * to 9 change only the two totals. The key strings match the companion constants, so both
     * naming styles update the same entries.
     */
    private fun updateWordCounters(numLetters: Int) {
        // words used

        achievementCounters["create_words"] = (achievementCounters["create_words"] ?: 0) + 1

        // words per game

        dailyCounters["words_per_game"] = (dailyCounters["words_per_game"] ?: 0) + 1

        // word length

        when (numLetters) {
            3 ->  {
                achievementCounters["create_3_lw"] = (achievementCounters["create_3_lw"] ?: 0) + 1
            }
            4 ->  {
                achievementCounters["create_4_lw"] = (achievementCounters["create_4_lw"] ?: 0) + 1
            }
            5 ->  {
                achievementCounters["create_5_lw"] = (achievementCounters["create_5_lw"] ?: 0) + 1
            }
            6 ->  {
                achievementCounters["create_6_lw"] = (achievementCounters["create_6_lw"] ?: 0) + 1
            }
            7 ->  {
                achievementCounters["create_7_lw"] = (achievementCounters["create_7_lw"] ?: 0) + 1
            }
            8 ->  {
                achievementCounters["create_8_lw"] = (achievementCounters["create_8_lw"] ?: 0) + 1
            }
            9 ->  {
                achievementCounters["create_9_lw"] = (achievementCounters["create_9_lw"] ?: 0) + 1
            }
        }
    }

    /**
     * Raises the level number, fades out the category, clues and both tables, and drains both
     * water images back to the bottom of meterHolder. The second image's end action brings in the
     * level banner, whose exit calls resetBoard and initLevel.
     */
    private fun hideTopSection() {
        gameLevel++
        updateLevel()
        updateLevelPanel()

        binding.category.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
            }

        binding.clue1.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.clue2.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.clue3.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.countTable.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.solvedTable.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())

        binding.meterAnimImage1
            .animate()
            .y(binding.meterHolder.height.toFloat())
            .setDuration(500L)
            .setStartDelay(0L)
            .setInterpolator(DecelerateInterpolator())

        binding.meterAnimImage2
            .animate()
            .y(binding.meterHolder.height.toFloat())
            .setDuration(500L)
            .setStartDelay(0L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                animatePanel(binding.levelView)
            }
    }

        /* ---------    Gameplay    -------- */

    private fun animateWordMeter(distance:Float){
        // Moves both water images down by distance, capped at meterHolder's height: from y 400, a
        // 250 px step in a 600 px holder ends at 600, not 650. The clue positions are captured
        // once, and every frame checks them, so each clue appears as the meter passes it.
        val maxY          = binding.meterHolder.height
        val desired       = binding.meterAnimImage1.y + distance
        val endY          = if (desired > maxY) maxY.toFloat() else desired
        val startY        = binding.meterAnimImage1.y
        val clueTargets   = listOf(
            binding.clue1 to binding.clue1.y,
            binding.clue2 to binding.clue2.y,
            binding.clue3 to binding.clue3.y
        )
        // Any running animation is cancelled; the new one starts from the position read above, so
        // consecutive words chain smoothly.
        meterAnimator?.cancel()
        meterAnimator     = ValueAnimator.ofFloat(startY, endY).apply{
            duration               = 1000
            interpolator           = DecelerateInterpolator(2f)
            addUpdateListener{animator ->
                val currentY       = animator.animatedValue as Float
                binding.meterAnimImage1.y = currentY
                binding.meterAnimImage2.y = currentY
                checkMeterPosition(currentY, clueTargets)
            }
            start()
        }
    }

    /**
     * Fades a clue in once the meter's top reaches or passes the clue's y. Alpha 0 marks a clue
     * not yet revealed, and setting 0.01 before the fade keeps later frames from starting it
     * again.
     */
    private fun checkMeterPosition(currentTop:Float, clueTargets:List<Pair<TextView,Float>>){
        clueTargets.forEach{
            val (clue, clueTop) = it
            if (currentTop >= clueTop && clue.alpha == 0f){
                clue.alpha = 0.01f
                clue.animate().alpha(1f).setDuration(400).start()
            }
        }
    }

    /**
     * Computes (totalLetters − letters in accepted words) × 10; 150 total letters with 40 found
     * gives 1100 points.
     */
    private fun getPointsForLettersLeft():Int{
        var ttl = 0
        currentWords.forEach{myWord-> ttl += myWord.length}
        return (totalLetters - ttl) * pointsPerLetter
    }

        /* ---------    Animation   -------- */

    private fun animatePanel(view:View){
        // Drops the view from above the screen to 20 dp below center, bounces to 10 dp above,
        // settles at center, holds about a second and leaves upward. The woosh sounds are posted
        // on the main looper to match. The end action decides what comes next: the time's-up image
        // leads to the solution, and the level banner resets the board and loads the next level.
        enableHudButtons(false)
        view.setHidden(false)
        view.alpha          = 0f
        view.y              = -view.height.toFloat()
        Handler(Looper.getMainLooper()).postDelayed({playWooshIn()},500)
        view.animate()
            .alpha(1f)
            .y(binding.root.height * 0.5f - view.height * 0.5f + Global.getDP(20))
            .setDuration(200)
            .setStartDelay(500)
            .withEndAction {
                view.animate()
                    .y(binding.root.height * 0.5f - view.height * 0.5f - Global.getDP(10))
                    .setDuration(100)
                    .setStartDelay(0)
                    .withEndAction {
                        // The time's-up sound plays at the bounce, not when the image enters.
                        if (view === binding.timesUpView){
                            sfx?.play("fw_times_up", soundIsOn)
                        }
                        view.animate()
                            .y(binding.root.height * 0.5f - view.height * 0.5f)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction{
                                Handler(Looper.getMainLooper()).postDelayed({playWooshOut()},1000)
                                view.animate()
                                    .alpha(0f)
                                    .y(-view.height.toFloat())
                                    .setDuration(200)
                                    .setStartDelay(1100)
                                    .withEndAction {
                                        when(view){
                                            binding.timesUpView-> animateSolution()
                                            binding.levelView   -> {
                                                resetBoard()
                                                initLevel()
                                            }
                                        }
                                    }
                            }
                    }
            }
    }

    /**
     * Slides currentLetters into their slots 100 ms apart, scaled to 0.9 and upright like any
     * placed tile, and re-checks enter after the last tile lands.
     */
    private fun animateLastWord(){
        var delay = 0L
        currentLetters.forEachIndexed{i, tile->
            val toPoint = tileEndPoints[i]
            tile.animate()
                .x(toPoint.x)
                .y(toPoint.y)
                .scaleX(0.9f)
                .scaleY(0.9f)
                .rotation(0f)
                .setDuration(80)
                .setStartDelay(delay)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    sfx?.play("fw_tile", soundIsOn)
                    if (i == currentLetters.size - 1) setEnterButton()
                }
            delay += 100
        }
    }

    /**
     * Blocks touches and the HUD while tiles fly home. The list is cleared only in the last end
     * action, because the earlier end actions compare their index against its size.
     */
    private fun animateLettersFromCurrent(){
        if (currentLetters.isNotEmpty()){
            touchesOn = false
            enableHudButtons(false)
            // wordPos is reset for every tile by tag, before the tiles move.
            resetAllWordPos()
            var delay = 0L
            sfx?.play("fw_clear", soundIsOn)
            currentLetters.forEachIndexed{i, tile->
                val nextPoint = PointF(tile.startX, tile.startY)
                tile.animate()
                    .x(nextPoint.x)
                    .y(nextPoint.y)
                    .scaleX(1f)
                    .scaleY(1f)
                    .rotation(tile.startRot)
                    .setDuration(80)
                    .setStartDelay(delay)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        sfx?.play("fw_tile", soundIsOn)
                        if (i == currentLetters.size - 1) {
                            currentLetters.clear()
                            touchesOn = true
                            enableHudButtons(true)
                            setEnterButton()
                        }
                    }
                delay += 100
            }
        } else {
            sfx?.play("fw_wrong", soundIsOn)
        }
    }

    /**
     * Moves the tiles to the slots in solution order, found through correctPos, so the full word
     * is shown before the game-over image.
     */
    private fun animateSolution(){
        var delay = 0L
        val solutionTags = getTagsAtCorrectPos()
        sfx?.play("fw_shuffle", soundIsOn)
        solutionTags.forEachIndexed{i, theTag ->
            val tile = binding.gameView.findViewWithTag<EGFlowordTile>(theTag)
            val toPoint = tileEndPoints[i]
            tile.animate()
                .x(toPoint.x)
                .y(toPoint.y)
                .rotation(0f)
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(200)
                .setStartDelay(delay)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    if (i == solutionTags.size - 1){
                        animateEndGameIn()
                    }
                }
            delay += 50
        }
    }

    /**
     * A tile moving above its home row is going to a slot, so it ends at 0.9 scale and upright;
     * otherwise it returns to full size and its resting tilt. Rotation is set to zero for the
     * move. For shift moves, only the tile in the last slot plays a sound and rotation stays at
     * zero, so reordering a row makes one click.
     */
    private fun animateTile(tile: EGFlowordTile, toPoint:PointF, bringToFront:Boolean, fromShift:Boolean){
        if (bringToFront) tile.bringToFront()
        var toScale  = 1f
        var toRot    = tile.startRot
        if (toPoint.y < tile.startY) {
            toScale = 0.9f
            toRot   = 0f
        }
        tile.rotation = 0f
        tile.animate().x(toPoint.x)
            .y(toPoint.y)
            .setDuration(100)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {

                val playSound = if (fromShift){ tile.wordPos == (currentLetters.size - 1) } else true
                if (playSound) sfx?.play("fw_tile", soundIsOn)
                if (!fromShift){
                    tile.animate()
                        .scaleX(toScale)
                        .scaleY(toScale)
                        .rotation(toRot)
                        .setDuration(80)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                } else {
                    tile.animate()
                        .scaleX(toScale)
                        .scaleY(toScale)
                        .setDuration(80)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                }
            }
    }

    /**
     * Restores wordPos to equal the list index after an insert, removal or swap, and animates only
     * the tiles that are not already on their slot.
     */
    private fun shiftTiles(bringToFront:Boolean){
        currentLetters.forEachIndexed{i, tile->
            val tilePoint = PointF(tile.x, tile.y)
            val myPoint   = tileEndPoints[i]
            tile.wordPos  = i
            if (tilePoint != myPoint){
                animateTile(tile, myPoint, bringToFront,true)
            }
        }
    }

        /* ---------    Solution    -------- */

    private fun getTileAtPos(pos:Int):EGFlowordTile?{
        // Searches every tile tag and returns null if no tile has that correctPos.
        currentWord.indices.forEach{i->
            val tile = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
            if (tile.correctPos == pos){
                return tile
            }
        }
        return null
    }

    /**
     * Tile tags in spelling order of the solution, built from correctPos whatever the current rack
     * layout.
     */
    private fun getTagsAtCorrectPos():List<Int>{
        val retVal = ArrayList<Int>()
        currentWord.indices.forEach{i->
            getTileAtPos(i)?.let{retVal.add(it.tag as Int)}
        }
        return retVal
    }

        /* ---------    Game Timer and Events   -------- */

    private fun startGameTimer(){
        // Any running countdown is cancelled first, so two never run at once. Ticks fire on the
        // Timer thread and hop to the UI thread before touching state.
        stopGameTimer()
        gameTimer = Timer()
        val tt1 = object : TimerTask() {
            override fun run() { runOnUiThread{ runGameTimer() }}
        }
        // The first tick fires at once and then every 100 ms, so the first tick already subtracts
        // 100.
        gameTimer!!.schedule(tt1, 0, 100)
    }

    private fun stopGameTimer(){
        if (gameTimer != null) {gameTimer!!.cancel()}
    }

    /**
     * Subtracts 100 per tick while at least 100 remains; below that the countdown ends, so 150
     * becomes 50 and then stops. The time's-up panel appears only if the level was not solved
     * meanwhile.
     */
    private fun runGameTimer(){
        if (gameTime >= 100){
            gameTime -= 100
            binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
        } else {
            stopGameTimer()
            enableHudButtons(false)
            touchesOn = false
            if (!solved){
                isPausable = false
                animatePanel(binding.timesUpView)
            }
        }
    }

    /**
     * Hides the level texts and parks both water images at the bottom of meterHolder, sized to the
     * meter image's width and the holder's height. The second image starts one width to the left
     * of the first, so the sideways scroll can run them end to end.
     */
    private fun initMeterAnim() {
        // set all meter labels and number table to alpha 0 first
        binding.countTable.alpha = 0f
        binding.solvedTable.alpha = 0f
        binding.category.alpha = 0f
        binding.clue1.alpha = 0f
        binding.clue2.alpha = 0f
        binding.clue3.alpha = 0f
        binding.errorLabel.text = ""
        // init sizes of the meter anim images
        binding.meterAnimImage1.layoutParams.width = binding.meter1Image.width
        binding.meterAnimImage1.layoutParams.height = binding.meterHolder.height
        binding.meterAnimImage2.layoutParams.width = binding.meterAnimImage1.layoutParams.width
        binding.meterAnimImage2.layoutParams.height = binding.meterAnimImage1.layoutParams.height
        // draw meterAnimImage
        binding.meterAnimImage1.x = 0f
        binding.meterAnimImage1.y = binding.meterHolder.height.toFloat()
        binding.meterAnimImage2.x = binding.meterAnimImage1.x - binding.meterAnimImage2.layoutParams.width
        binding.meterAnimImage2.y = binding.meterAnimImage1.y
    }

    /**
     * Any earlier scroll timer is cancelled first; ticks hop to the UI thread like the
     * countdown's.
     */
    private fun startMeterAnimTimer() {
        stopMeterAnimTimer()
        meterAnimTimer = Timer()
        val tt1: TimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread { runMeterAnimTimer() }
            }
        }
        meterAnimTimer!!.schedule(tt1, 0L, 100L)
    }

    private fun stopMeterAnimTimer() {
        meterAnimTimer?.cancel()
    }

    /**
     * Each 100 ms tick moves the first image right by 5000 / meterView width pixels, so a 500 px
     * view moves 10 px a tick, and the second image trails one image width behind with 1 px
     * overlap. Once the first image's left edge would reach the view width, both snap back so the
     * first image ends at the right edge.
     */
    private fun runMeterAnimTimer() {
        val viewWidth = binding.meterView.width.toFloat()
        val imageWidth = binding.meterAnimImage2.width.toFloat()
        val moveDistance = 5000f / viewWidth
        var tempMeterX = binding.meterAnimImage1.x + moveDistance
        if (tempMeterX >= viewWidth) {
            binding.meterAnimImage1.x = viewWidth - imageWidth
            binding.meterAnimImage2.x = binding.meterAnimImage1.x - imageWidth
        } else {
            binding.meterAnimImage1.x = tempMeterX
            tempMeterX = binding.meterAnimImage1.x - imageWidth + 1f
            binding.meterAnimImage2.x = tempMeterX
        }
    }

    /**
     * Decides how many letters fill the meter. The unit grows with the puzzle's total letters, in
     * buckets of 100, and with the clue already reached. It then shrinks on early levels: × 0.5 up
     * to level 3, × 0.7 for levels 4–6 and × 0.85 for 7–9. With 150 letters, clue level 1 and game
     * level 2, the unit is 18 × 0.5 = 9, so a 900 px holder gives 900 / 27 = 33.3 px per letter.
     */
    private fun initMeterUnit() {
        getClueLevel() // get clue level 1, 2, 3
        // total number of letters in the game
        val threeLetters = allQuestions[0][EGFloword.Cols.ThreeLetters.ordinal].toInt()
        val fourLetters = allQuestions[0][EGFloword.Cols.FourLetters.ordinal].toInt()
        val fiveLetters = allQuestions[0][EGFloword.Cols.FiveLetters.ordinal].toInt()
        val sixLetters = allQuestions[0][EGFloword.Cols.SixLetters.ordinal].toInt()
        val sevenLetters = allQuestions[0][EGFloword.Cols.SevenLetters.ordinal].toInt()
        val eightLetters = allQuestions[0][EGFloword.Cols.EightLetters.ordinal].toInt()
        val nineLetters = allQuestions[0][EGFloword.Cols.NineLetters.ordinal].toInt()
        // Letters across all solution words: each per-length count times its length, so 10
        // three-letter and 5 four-letter words give 50.
        totalLetters = threeLetters * 3 + fourLetters * 4 + fiveLetters * 5 + sixLetters * 6 + sevenLetters * 7 + eightLetters * 8 + nineLetters * 9
        // set correct answer meter unit
        var unit: Float
        when (totalLetters) {
            in 0..100 -> {
                when (clueLevel) {
                    1 -> {
                        unit = 12f
                    }
                    2 -> {
                        unit = 22f
                    }
                    else -> {
                        unit = 32f
                    }
                }
            }
            in 101..200 -> {
                when (clueLevel) {
                    1 -> {
                        unit = 18f
                    }
                    2 -> {
                        unit = 28f
                    }
                    else -> {
                        unit = 38f
                    }
                }
            }
            in 201..300 -> {
                when (clueLevel) {
                    1 -> {
                        unit = 24f
                    }
                    2 -> {
                        unit = 34f
                    }
                    else -> {
                        unit = 44f
                    }
                }
            }
            in 301..400 -> {
                when (clueLevel) {
                    1 -> {
                        unit = 30f
                    }
                    2 -> {
                        unit = 40f
                    }
                    else -> {
                        unit = 50f
                    }
                }
            }
            else -> {
                when (clueLevel) {
                    1 -> {
                        unit = 36f
                    }
                    2 -> {
                        unit = 46f
                    }
                    else -> {
                        unit = 56f
                    }
                }
            }
        }

        when {
            gameLevel <= 3 -> {
                unit *= 0.5f
            }
            gameLevel in 4..6 -> {
                unit *= 0.7f
            }
            gameLevel in 7..9 -> {
                unit *= 0.85f
            }
        }
        // A larger unit gives a smaller step, so bigger puzzles and later clues fill the meter
        // more slowly.
        wordMeterUnit = binding.meterHolder.height / (3f * unit)
    }

    /**
     * Returns level 2 while the meter's y lies strictly between clue2 and clue3, and level 3 once
     * it is past clue3. Any other position, including exactly on a clue's y, gives level 1.
     */
    private fun getClueLevel() {
        clueLevel = 1
        if (binding.meterAnimImage1.y > binding.clue1.y) {
            if (binding.meterAnimImage1.y < binding.clue2.y) {
                clueLevel = 1
            }
        }
        if (binding.meterAnimImage1.y > binding.clue2.y) {
            if (binding.meterAnimImage1.y < binding.clue3.y) {
                clueLevel = 2
            }
        }
        if (binding.meterAnimImage1.y > binding.clue3.y) {
            clueLevel = 3
        }
    }

    private fun playWooshIn() {
        sfx?.play("fw_woosh_in", soundIsOn)
    }

    private fun playWooshOut() {
        sfx?.play("fw_woosh_out", soundIsOn)
    }

    /**
     * The best-score check runs first, so a new best replaces the game-over sound with the
     * best-score sound. After the bounce it waits 1.5 s with the best-score badge, or 1 s without
     * it, then saves stats.
     */
    private fun animateEndGameIn() {
        setBestScore()
        binding.gameOverView.setBottom(0f)
        binding.gameOverView.setHidden(false)

        playWooshIn()

        if (!showBestScore) sfx?.play("fw_game_over", soundIsOn)
        binding.gameOverView.animate()
            .y(
                binding.root.height * 0.5f - binding.gameOverView.height * 0.5f + Global.getDP(20)
            )
            .setDuration(300).setStartDelay(0)
            .withEndAction {
                binding.gameOverView.animate().y(
                    binding.root.height * 0.5f - binding.gameOverView.height * 0.5f - Global.getDP(
                        10
                    )
                )
                    .setDuration(200).setStartDelay(0)
                    .withEndAction {
                        binding.gameOverView.animate().y(
                            binding.root.height * 0.5f - binding.gameOverView.height * 0.5f
                        )
                            .setDuration(100).setStartDelay(0)
                            .withEndAction {
                                val delay: Long
                                if (showBestScore) {
                                    delay = 1500L
                                    sfx?.play("fw_best_score", soundIsOn)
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
     * Slides the game-over image up and fades it, then restores its alpha for the next game.
     * playAgain resets the board and starts a new game; otherwise the game quits with the end_view
     * reason.
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        if (binding.bestScoreView.isHidden == false) animateBestScoreOut(binding.bestScoreView)
        playWooshOut()
        val y = -(binding.gameOverView.height).toFloat()
        binding.gameOverView.animate()
            .y(y)
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                binding.gameOverView.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setStartDelay(0)
                    .withEndAction {
                        binding.gameOverView.isHidden = true
                        binding.gameOverView.alpha = 1f
                        if (playAgain) {
                            resetBoard()
                            initGame()
                        } else {
                            quitGame(GameLaunchContext.game, "end_view")
                        }
                    }
            }
    }

    /**
     * Needs best_score in the user's stats, because the !! throws if it is missing. Only a
     * strictly higher score counts as a new best.
     */
    private fun setBestScore() {
        val bestWords = GameLaunchContext.userGame.stats["best_score"]!!
        if (gameScore > bestWords) showBestScore = true
    }

    /**
     * Gives each game fresh counters. The keys repeat the companion constants, so updates by
     * literal key and by constant reach the same entries.
     */
    private fun initChallengeCounters() {
        startGame(GameLaunchContext.game)
        dailyCounters = mutableMapOf(
            "reach_level" to 0,
            "score_threshold" to 0,
            "three_lw_level" to 0,
            "four_lw_level" to 0,
            "words_per_game" to 0
        )

        achievementCounters = mutableMapOf(
            "complete_levels" to 0,
            "create_words" to 0,
            "create_3_lw" to 0,
            "create_4_lw" to 0,
            "create_5_lw" to 0,
            "create_6_lw" to 0,
            "create_7_lw" to 0,
            "create_8_lw" to 0,
            "create_9_lw" to 0
        )
    }

    /**
     * True only if the daily challenge is still open and its stat has reached the goal; a statKey
     * with no counter counts as 0. A goal of 20 with words_per_game at 21 returns true.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        if (!dailyChallenge.completed) {
            val dailyCounter = dailyCounters[dailyChallenge.statKey] ?: 0
            return dailyCounter >= dailyChallenge.goal
        }
        return false
    }

    /**
     * Payload for showStats: userId, gameId and completedDaily, a stats object with this game's
     * score, level reached and word count, and the raw achievement counters.
     */
    fun getStatsData(): JSONObject {

        val myDict: MutableMap<String, Any> = mutableMapOf()
        var statDict: MutableMap<String, Any>

        statDict = mutableMapOf()
        statDict.put("best_score", gameScore)
        statDict.put("highest_level", gameLevel)
        statDict.put("most_words", gameWords)

        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId
        myDict["completedDaily"] = didCompleteDailyChallenge()
        myDict["stats"] = JSONObject(statDict)
        myDict["achievements"] = JSONObject(achievementCounters)

        return JSONObject(myDict)
    }

    /**
     * Score and level are written into the daily counters just before the payload is built,
     * because didCompleteDailyChallenge reads them from there.
     */
    private fun saveStats() {
        dailyCounters["score_threshold"] = gameScore
        dailyCounters["reach_level"] = gameLevel
        showStats(this, getStatsData(), binding.root, soundIsOn, GameLaunchContext.game)
    }

    /**
     * Waits one second after the stats view reports it is done, then swaps it for the end view.
     */
    private fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper())
            .postDelayed({
                binding.root.removeView(ssv)
                initEndView(this, binding.root, false, GameLaunchContext.game)
            }, 1000
            )
    }


    /**
     * Re-reads the sound switch, which the pause menu's adapter may have changed.
     */
    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("fw_sound", true)
    }

    /**
     * Inflates the pause overlay into the root, hidden, each time layoutGame runs. The header and
     * quit button margins add the status and navigation bar heights, because the activity draws
     * behind the bars.
     */
    private fun initPause() {
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        pauseScreen!!.root.setGone(true)
        val cs = ConstraintSet()
        cs.clone(pauseScreen!!.root)
        cs.setMargin(
            pauseScreen!!.pausedHeader.id, ConstraintSet.TOP, Global.getDP(
                24 +
                        EGGameUtils().getResourceHeight(resources, "status_bar_height")
            )
        )

        cs.setMargin(
            pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM, Global.getDP(
                12 + EGGameUtils().getResourceHeight(resources, "navigation_bar_height")
            )
        )
        cs.applyTo(pauseScreen!!.root)
        pauseScreen!!.root.setBackgroundColor(Color.WHITE)

        // refreshPause also stops the countdown; at this point no level has started.
        refreshPause()

        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(
            EGTextStyle.PrimaryButton14Bold,
            pauseScreen!!.newGame,
            textCase = EGTextCase.UPPER
        )
        style.apply(
            EGTextStyle.PrimaryButton14Bold,
            pauseScreen!!.quitGame,
            textCase = EGTextCase.UPPER
        )

        // A single rounded shape is used as the background of both buttons.
        val buttonShape = GradientDrawable()
        buttonShape.shape = GradientDrawable.RECTANGLE
        buttonShape.cornerRadius = 24 * this.resources.displayMetrics.density
        buttonShape.setColor(EGColor.HeaderBg.value)

        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase(Locale.ROOT)
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase(Locale.ROOT)
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase(Locale.ROOT)
        pauseScreen!!.newGame.background = buttonShape
        pauseScreen!!.quitGame.background = buttonShape

        // Closing resumes the countdown only for an unsolved level, and startGameTimer continues
        // from the remaining gameTime.
        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.setGone(true)
            if (!solved) {
                startGameTimer()
                isPausable = true
            }
        }

        pauseScreen!!.newGame.setOnClickListener {
            refreshSoundSetting()
            // Disabled against repeated taps until tappedPause enables it again.
            pauseScreen!!.newGame.isEnabled = false
            pauseScreen!!.root.setGone(true)
            enableHudButtons(false)
            resetBoard()
            initGame()
        }

        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(GameLaunchContext.game, "pause")
        }
    }

    /**
     * Rebuilds the switch list from the current preferences each time it runs: a blank first row,
     * then the sound, streak perk and tutorial switches, each with its preference key and action
     * tag for EGPauseAdapter. Stopping the countdown here is what actually pauses the game.
     */
    private fun refreshPause() {
        stopGameTimer()
        var dict: MutableMap<String, Any>
        val pauseData = JSONArray()

        dict = mutableMapOf()
        dict.put("pauseText", "")
        dict.put("pauseSwitch", "")
        dict.put("pausePrefKey", "")
        dict.put("pauseActionTag", "")

        pauseData.put(JSONObject(dict))

        dict = mutableMapOf()
        dict.put("pauseText", egLocalized("sound"))
        dict.put("pauseSwitch", EGPrefs.getBoolean("fw_sound", true))
        dict.put("pausePrefKey", "fw_sound")
        dict.put("pauseActionTag", "SOUND")

        pauseData.put(JSONObject(dict))

        dict = mutableMapOf()
        dict.put("pauseText", egLocalized("streak_perk"))
        dict.put("pauseSwitch", EGPrefs.getBoolean("fw_streak_perk", true))
        dict.put("pausePrefKey", "fw_streak_perk")
        dict.put("pauseActionTag", "PERKS")

        pauseData.put(JSONObject(dict))

        dict = mutableMapOf()
        dict.put("pauseText", egLocalized("show_tutorial"))
        dict.put("pauseSwitch", EGPrefs.getBoolean("fw_show_tutorial", true))
        dict.put("pausePrefKey", "fw_show_tutorial")
        dict.put("pauseActionTag", "TUTORIAL")

        pauseData.put(JSONObject(dict))

        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Ignored once the game is over. Otherwise it shows the overlay and clears isPausable, so
     * onStop does not try to open it again.
     */
    private fun tappedPause() {
        if (!Global.isGameOver) {
            isPausable = false
            pauseScreen!!.root.isHidden = false
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
        }
    }

    /**
     * Starts a gesture: records the touch point, clears any error text and raises the tile above
     * the others.
     */
    override fun tappedObject(tile: EGFlowordTile, point: PointF) {
        if (touchesOn) {
            pickupPoint = point
            didMove = false
            resetErrorLabel()
            tile.bringToFront()
            sfx?.play("fw_tap", soundIsOn)
        }
    }

    /**
     * Centers the tile on the finger. The gesture counts as a drag once the tile's center before
     * this step is more than one tile width from where the gesture began.
     */
    override fun movedObject(tile: EGFlowordTile, point: PointF) {
        if (touchesOn) {
            val utils = EGGameUtils()
            val tileCenter = PointF(tile.x + tile.width * .5f, tile.y + tile.height * .5f)
            tile.x = point.x - tile.width * .5f
            tile.y = point.y - tile.height * .5f
            didMove = utils.getDistance(tileCenter, pickupPoint) > tile.width
        }
    }

    /**
     * A tap toggles the tile: from the rack it appends to the next slot, and from the word it
     * leaves while later tiles close the gap. A drag is classed by pickupPoint: above the tile's
     * home top edge, it was lifted from the word row, so a drop on a slot swaps places and a drop
     * elsewhere removes it. From the rack, a drop on a slot inserts it there and a drop elsewhere
     * sends it home.
     */
    override fun droppedObject(tile: EGFlowordTile, point: PointF) {
        if (touchesOn) {
            val startPt = PointF(tile.startX, tile.startY)
            if (!didMove) {
                // Return or set tile to the currentLetters
                if (tile.wordPos != -1) {
                    currentLetters.removeAt(tile.wordPos)
                    tile.wordPos = -1
                    shiftTiles(true)
                    animateTile(tile, startPt, true, false)
                } else {
                    currentLetters.add(tile)
                    // wordPos is set to the new index, so it keeps matching currentLetters.
                    tile.wordPos = currentLetters.lastIndex
                    val tilePt = tileEndPoints[tile.wordPos]
                    animateTile(tile, tilePt, true, false)
                }
            } else {
                var myDropPos = getDropPosition(tile)
                if (this.pickupPoint.y < tile.startY) {
                    if (myDropPos == -1) {
                        currentLetters.removeAt(tile.wordPos)
                        tile.wordPos = -1
                        shiftTiles(true)
                        animateTile(tile, startPt, true, false)
                    } else {
                        if (myDropPos >= currentLetters.size) {
                            // With 3 tiles placed, a drop on slot 5 swaps with slot 2, the last
                            // filled slot.
                            myDropPos = currentLetters.size - 1
                        }
                        currentLetters.swap(tile.wordPos, myDropPos)
                        shiftTiles(false)
                    }
                } else {
                    if (myDropPos == -1) {
                        animateTile(tile, startPt, true, false)
                    } else {
                        if (myDropPos > currentLetters.size) {
                            // With 3 tiles placed, a drop on slot 6 inserts at index 3, right
                            // after the last tile.
                            myDropPos = currentLetters.size
                        }
                        currentLetters.add(myDropPos, tile)
                        shiftTiles(false)
                    }
                }
            }
        }
        // Runs even when touches are off, so enter always reflects the current row.
        setEnterButton()
    }

    /**
     * Returns the index of the blank whose bounds strictly contain the tile's center, or −1 if
     * none does; blanks are found by tag idx + 1.
     */
    private fun getDropPosition(flowordTile: EGFlowordTile): Int {
        val tilePt = PointF(
            flowordTile.x + flowordTile.width * 0.5f,
            flowordTile.y + flowordTile.height * 0.5f
        )
        for (idx in tileEndPoints.indices) {
            val blank = binding.gameView.findViewWithTag<ImageView>(idx + 1)
            if  (tilePt.x > blank.x && tilePt.x < blank.x + blank.width && tilePt.y > blank.y && tilePt.y < blank.y + blank.height) {
                return idx
            }
        }
        return -1
    }

    // EGCVInterface Implementation
    override fun tappedDailyContinue() {
        // Leaving the daily intro shows the level banner, whose exit starts the first level.
        animatePanel(binding.levelView)
        challengeView?.let { binding.root.removeView(it) }
        challengeView = null
    }

    /**
     * Fades the challenge view, removes it and then shows the end view.
     */
    override fun removeChallengeView() {
        challengeView!!.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                challengeView?.let { binding.root.removeView(it) }
                challengeView = null
                initEndView(this, binding.root, false, GameLaunchContext.game)
            }
    }

    override fun playChallengeBegin() {
        sfx?.play("fw_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("fw_challenge_end", soundIsOn)
    }

    // EGScoreTimerInterface Implementation
    override fun stFinished() {
        // After a solve, the remaining time becomes a bonus of one tenth, so 45000 gives 4500; a
        // level that was not solved gets none.
        if (solved) {
            scoreTimer.addBonus((gameTime * 0.1f).toInt())
        }
    }

    /**
     * Adds each step the score timer reports and keeps the total at zero or above.
     */
    override fun stDoScore(amount: Int) {
        gameScore += amount
        if (gameScore < 0) gameScore = 0
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US ).format(gameScore)
    }

    /**
     * Drops the solved word's tiles off the bottom 50 ms apart and removes them. The last removal
     * starts hideBlanks, which leads on to the next level.
     */
    override fun stFinishBonus() {
        var wait = 0L
        currentLetters.forEachIndexed { idx, tile ->
            tile.animate()
                .y(binding.gameView.height.toFloat())
                .rotation(90f)
                .setDuration(500)
                .setStartDelay(wait)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    binding.gameView.removeView(tile)
                    if (idx == currentLetters.lastIndex) {
                        hideBlanks()
                    }
                }
            wait += 50L
        }
    }

    override fun stDoBonus(amount: Int) {
        // Shows whatever amount the score timer reports as the remaining time while the bonus is
        // counted.
        gameTime = amount
        updateTime()
    }

    // EGSSVInterface Implementation
    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    /**
     * Takes the updated user game, resets the reward and syncs XP, then asks the host's onEndGame
     * hook for reward details. justCompletedDaily is true only when the daily challenge went from
     * open to completed during this game, and setting dailyCompleted keeps it from being reported
     * twice. The callback removes the stats view and shows either the end view or a challenge view
     * set up for the reward.
     */
    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        val isInstantWin = GameLaunchContext.game.contest?.isInstantWin ?: false
        EGManager.shared.onEndGame?.invoke(gameName, justCompletedDaily, isInstantWin) { message, image, url, didReceiveReward ->
            Global.reward.message = message
            Global.reward.image = image
            Global.reward.rewardUrl = url
            Global.reward.completedDaily = justCompletedDaily
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.isInstantWin = isInstantWin
            if (isInstantWin) {
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            }
            binding.root.removeView(ssv.root)
            if (!justCompletedDaily && GameLaunchContext.userGame.newlyCompletedChallenges.isEmpty()) {
                initEndView(this, binding.root, false, GameLaunchContext.game)
            } else {
                challengeView = EGChallengeView(this)
                challengeView?.apply {
                    this.userGame = GameLaunchContext.userGame
                    game = GameLaunchContext.game
                    this.justCompletedDaily = justCompletedDaily
                }
                binding.root.addView(challengeView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                )
                challengeView?.apply {
                    bringToFront()
                    requestLayout()
                    setupReward()
                }
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    // EGEVInterface Implementation
    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain)
    }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        // Records when and which promo appeared, and resets the interaction flag for it.
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        enableHudButtons(false)
        // Removing the end view with true leads through endViewRemoved to a new game.
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
        // Not Implemented
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
    }

    override fun tappedContestPromo(didWin: Boolean) {
        // Marks the promo as open so onResume forwards the return to the end view.
        isPromoOpen = true
        handleTappedContest(GameLaunchContext.game, didWin, this)
    }

    override fun playRewardSound() {
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }

    // Database Implementation
    fun addSolutionToHistory(solution: String, categoryID: String) {
        // Parameterized insert, run for every dealt solution so loadQuestion skips it later.
        val sql = "INSERT INTO History (Solution, CategoryID) VALUES (?, ?)"
        dbHistory?.executeQuery(sql, listOf(solution, categoryID))
    }

    fun resetHistoryForCategoryID(categoryID: String) {
        // Once every puzzle in the category has been played, its history rows are deleted so
        // loadQuestion can deal them again; 12 puzzles and 12 history rows clears the category.
        val totalQuestions = getTotalQuestions(categoryID)
        val totalHistory = getTotalHistory(categoryID)

        if (totalHistory >= totalQuestions) {
            val sql = "DELETE FROM History WHERE CategoryID = ?"
            dbHistory?.executeQuery(sql, listOf(categoryID))
        }
    }

    private fun getTotalQuestions(categoryID: String): Int {
        // Counts the puzzles in the category and returns 0 if the count cell does not parse.
        val sqlQuery = "SELECT COUNT(*) as Ttl FROM WordGame WHERE CategoryID = $categoryID"
        val resultArray = dbWord!!.loadData(sqlQuery)
        return resultArray[0][0].toIntOrNull() ?: 0
    }

    private fun getTotalHistory(categoryID: String): Int {
        // Counts the history rows for the category and returns 0 if the count cell does not parse.
        val sqlQuery = "SELECT COUNT(*) as Ttl FROM History WHERE CategoryID = $categoryID"
        val resultArray = dbHistory!!.loadData(sqlQuery)
        return resultArray[0][0].toIntOrNull() ?: 0
    }

    private fun loadQuestion(): List<List<String>> {
        // Picks one random puzzle under ten letters whose solution is not in History, joined with
        // its category name. The SELECT lists columns in the order the rest of the class indexes
        // them.
        val historyQuery = "SELECT Solution FROM History"
        val allHistory = dbHistory!!.loadData(historyQuery)
        // Quote each played solution, escaping embedded quotes for the SQL literal
        val idString = allHistory.joinToString(",") { "'${it[0].replace("'", "''")}'" }

        val sqlQuery = """
        SELECT wg.Solution, wg.CategoryID, c.CategoryName,
               wg.Hint1, wg.Hint2, wg.Hint3,
               wg.ThreeLetters, wg.FourLetters, wg.FiveLetters,
               wg.SixLetters, wg.SevenLetters, wg.EightLetters,
               wg.NineLetters, wg.TotalWords
        FROM WordGame wg
        JOIN Categories c ON wg.CategoryID = c.CategoryID
        WHERE LENGTH(wg.Solution) < 10
          AND wg.Solution NOT IN ($idString)
        ORDER BY RANDOM() * ${(1 .. 999999).random()}
        LIMIT 1;
    """.trimIndent()
        // Returns the rows as lists of strings; initLevel uses only the first row.
        return dbWord!!.loadData(sqlQuery)
    }

    private fun loadSolutions(solution: String): List<List<String>> {
        // Single quotes in the solution are doubled so the SQL literal stays intact: O'NE becomes
        // 'O''NE'.
        val sqlQuery = "SELECT Word FROM SolutionWords WHERE Solution = '${solution.replace("'", "''")}'"
        return dbWord!!.loadData(sqlQuery)
    }

    companion object {
        /**
         * Starts this activity with no transition animation. In the MOVE_TO_BACK exit mode it
         * clears the activities above an existing instance; otherwise it clears the whole task.
         */
        fun launch(context: Context) {
            val intent = Intent(context, EGFlowordView::class.java)
            intent.addFlags(
                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                else
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            val opts = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, opts.toBundle())
        }

        /**
         * Daily counter keys; the same strings also appear as literals in initChallengeCounters,
         * getCountList and updateWordCounters.
         */
        const val DAILY_REACH_LEVEL = "reach_level"
        const val DAILY_SCORE_THRESHOLD = "score_threshold"
        const val DAILY_THREE_LW_LEVEL = "three_lw_level"
        const val DAILY_FOUR_LW_LEVEL = "four_lw_level"
        const val DAILY_WORDS_PER_GAME = "words_per_game"

        /**
         * Achievement counter keys, sent unchanged in getStatsData's achievements object.
         */
        const val ACHIEVEMENT_COMPLETE_LEVELS = "complete_levels"
        const val ACHIEVEMENT_CREATE_WORDS = "create_words"
        const val ACHIEVEMENT_CREATE_3LW = "create_3_lw"
        const val ACHIEVEMENT_CREATE_4LW = "create_4_lw"
        const val ACHIEVEMENT_CREATE_5LW = "create_5_lw"
        const val ACHIEVEMENT_CREATE_6LW = "create_6_lw"
        const val ACHIEVEMENT_CREATE_7LW = "create_7_lw"
        const val ACHIEVEMENT_CREATE_8LW = "create_8_lw"
        const val ACHIEVEMENT_CREATE_9LW = "create_9_lw"
    }
}
