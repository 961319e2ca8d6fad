/*
 * Runs a timed trivia round as an Android activity, with sounds, settings-driven colours, a
 * tutorial, a pause screen and the end-of-game stats, challenge and reward flow. Each question
 * starts with initQuestion, which draws candidate rows from the question database and skips those
 * recorded in a saved history. A cycling category image then lets the player pick one row, and the
 * answer buttons slide in while a timer bar falls and lowers the points on offer. Timer ticks run
 * on java.util.Timer threads and are posted back to the UI thread. The flags isPaused,
 * isCatAnimating, isTimerAnimating and inputLocked decide which animation resumes after a pause
 * and whether taps are accepted. After the last question, doGameOver leads through saveStats, the
 * stats view, openChallenges and finally the end view.
 */
package com.melvilia.egplatform.game.trivia

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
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
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.databinding.EgTriviaViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.normalizeHexColor
import com.melvilia.egplatform.extensions.dpToPx
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.bottom
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.EGSaveStatsView
import com.melvilia.egplatform.game.trivia.EGTrivia.TriviaCols.CategoryId
import com.melvilia.egplatform.game.trivia.EGTrivia.TriviaCols.CategoryName
import com.melvilia.egplatform.game.trivia.EGTrivia.TriviaCols.Correct
import com.melvilia.egplatform.game.trivia.EGTrivia.TriviaCols.Factoid
import com.melvilia.egplatform.game.trivia.EGTrivia.TriviaCols.Question
import com.melvilia.egplatform.game.trivia.EGTrivia.TriviaCols.QuestionId
import com.melvilia.egplatform.game.trivia.EGTrivia.TriviaCols.Wrong1
import com.melvilia.egplatform.game.trivia.EGTrivia.TriviaCols.Wrong2
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.game.utils.EGScoreTimer
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.model.EGReward
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGFont
import com.melvilia.egplatform.ui.EGTextAttributes
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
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
import unnamed.EGDBManager

/**
 * Activity that also acts as the callback target for the score timer, the challenge view, the
 * save-stats view and the end view, so the flow after a round arrives back here through the
 * overrides at the bottom.
 */
class EGTriviaView : EGGameBaseView(), EGGameConfigurable, EGCVInterface, EGScoreTimerInterface, EGSSVInterface,
    EGEVInterface {
    private lateinit var binding: EgTriviaViewBinding
    /**
     * Set by the insets listener on its first call so that the HUD build-out runs once, even
     * though insets are dispatched again later.
     */
    private var didLayout = false
    private var dbMeta: EGDBManager? = null
    private var dbSave: EGDBManager? = null
    /**
     * initObj(this) makes this activity the receiver of the timer's callbacks, so addScore calls
     * end up in stDoScore.
     */
    private var scoreTimer = EGScoreTimer().initObj(this)
    lateinit var gameSettings: JSONObject
    private lateinit var backPressedCallback: OnBackPressedCallback
    private var gameScore = 0
    private var isPaused = false
    private var isCatAnimating = false
    private var isTimerAnimating = false
    /**
     * Pixels the timer bar moves down on each tick, from getTimerDistance.
     */
    private var timerDistance = 0L
    private var streakCount = 0
    private var bestStreak = 0
    /**
     * Stops a second tap on the daily challenge's continue button from starting a second question
     * flow; initGame clears it.
     */
    private var dailyContinueLocked = false
    /**
     * Set by lockInput and cleared by unlockInput; the click listeners return early while it is
     * set.
     */
    private var inputLocked = false
    /**
     * Lets the tutorial's play button start a game only after the sounds have loaded; otherwise
     * the preload callback starts it.
     */
    private var soundsPreloaded = false
    /**
     * Text of the correct answer; chooseCategory finds correctButton by comparing the shuffled
     * answers against it.
     */
    private var correctAnswer = ""
    private var correctFactoid = ""
    private var categoryId = 0
    /**
     * Number of questions finished in this round; it picks the star to mark and ends the round
     * when it reaches trivia.numQuestions.
     */
    private var qIndex = 0
    private var gameTimer: Timer? = null
    private var gameTimerTask: TimerTask? = null
    private var catImageTimer: Timer? = null
    private var catImageTimerTask: TimerTask? = null
    /**
     * Points multiplier for the current question: initQuestion resets it to trivia.startTime and
     * each timer tick subtracts 25.
     */
    private var gameTime = 0
    private lateinit var correctButton: Button
    private var answerButtons = mutableListOf<Button>()
    /**
     * Candidate question rows from loadQuestions; columns are read by TriviaCols ordinals, so
     * those ordinals must follow the SELECT column order there.
     */
    private var gameQuestions: MutableList<List<String>> = mutableListOf()
    /**
     * Stream id returned by playLoop for the category cycling sound, kept so stopCatImageTimer can
     * stop that loop; -1 when no loop was started.
     */
    private var catLoopSound = -1
    /**
     * Shared index into categoryImages and gameQuestions; the cycling tick moves it one past the
     * image it has just shown.
     */
    private var catImageIndex = 0
    /**
     * True when the streak perk removes one wrong answer, leaving three buttons instead of four.
     */
    private var showOneLessChoice = false
    /**
     * Per-round progress for the daily challenge, looked up by the challenge's statKey in
     * didCompleteDailyChallenge.
     */
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf("score_threshold" to 0, "correct_answers" to 0)
    /**
     * Per-round achievement tallies sent as "achievements" in getStatsData; initChallengeCounters
     * resets them.
     */
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf("finish_games" to 0,
        "all_correct" to 0, "correct_answers" to 0)
    /**
     * One drawable per row of gameQuestions, in the same order, so the image shown at an index
     * belongs to the question row at that index.
     */
    private val categoryImages = mutableListOf<Drawable?>()
    private val trivia = EGTrivia()
    private var catPFX: KonfettiView? = null
    /**
     * These colour strings are passed to Color.parseColor when styling and drawing buttons, so the
     * settings must make them parseable colours.
     */
    private var headerTextColor = ""
    private var headerOutlineColor = ""
    private var choiceTextColor = ""
    private var choiceBGColor = ""
    private var correctTextColor = ""
    private var correctBGColor = ""
    private var incorrectTextColor = ""
    private var incorrectBGColor = ""
    private var butBorderColor = ""
    /**
     * Particle colours indexed by category id minus one; entries are hex digits to which
     * getColorForCatId adds the leading '#'.
     */
    private var pfxColors = JSONArray()
    override val gameFontFile: String = "neontubes2_regular.otf"

    /**
     * Called when the activity is first created. This is where you should do all of your normal static
     * set up to create views, bind data to lists, and so on. This method is passed a Bundle object
     * containing the activity's previous state, if that state was captured. Always followed by
     * onStart().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads everything from GameLaunchContext, so the caller must fill it in before launching
        // this activity.
        configureGame(GameLaunchContext.game, GameLaunchContext.userGame, GameLaunchContext.isNewGame, GameLaunchContext.dailyCompleted)
    }

    /*
     The game has new settings. Update them here.
     */
    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        // Inflating here means each call to configureGame replaces the whole content view and its
        // listeners.
        binding = EgTriviaViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Game content stays hidden until the sounds have loaded in layoutGameHud.
        binding.gameContent.setHidden(true)
        // tr_meta.db supplies the Questions and Categories tables, and tr_save.db holds the
        // History table of questions already asked.
        dbMeta = EGDBManager(this, "tr_meta.db", false, GameLaunchContext.game)
        dbSave = EGDBManager(this, "tr_save.db", true, GameLaunchContext.game)
        // When no settings document is found, the colour fields keep their empty defaults.
        dynManager.getSettingsFromDocs(game, this)?.let { gs ->
            gameSettings = JSONObject(gs)
            headerTextColor = normalizeHexColor(gameSettings.opt("headerTextColor") as? String ?: "")
            headerOutlineColor = normalizeHexColor(gameSettings.opt("headerOutlineColor") as? String ?: "")
            choiceTextColor = normalizeHexColor(gameSettings.opt("choiceTextColor") as? String ?: "")
            choiceBGColor = normalizeHexColor(gameSettings.opt("choiceBGColor") as? String ?: "")
            correctTextColor = normalizeHexColor(gameSettings.opt("correctTextColor") as? String ?: "")
            correctBGColor = normalizeHexColor(gameSettings.opt("correctBGColor") as? String ?: "")
            incorrectTextColor = normalizeHexColor(gameSettings.opt("incorrectTextColor") as? String ?: "")
            incorrectBGColor = normalizeHexColor(gameSettings.opt("incorrectBGColor") as? String ?: "")
            butBorderColor = normalizeHexColor(gameSettings.opt("butBorderColor") as? String ?: "")
            pfxColors = gameSettings.opt("pfxColors") as? JSONArray ?: JSONArray()
        }
        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        // setupWindow only registers an insets listener; the pause screen and the HUD are built
        // when the first insets arrive.
        setupWindow()
        initTutorial()
        applyStyle()
        // The tutorial is shown until its play button clears this preference; the pause screen can
        // turn it back on.
        if (EGPrefs.getBoolean("tr_show_tutorial", true)) {
            binding.tutorialOuterView.setHidden(false)
        }
    }

    /**
     * The activity is about to be destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Frees the sound pool held by EGAudio.
        sfx?.release()
    }

    /**
     * The activity is no longer visible (it is now "stopped").
     */
    override fun onStop() {
        super.onStop()
        // Pausing stops both timers, so no ticks run while the activity is stopped.
        if (isPausable) tappedPause()
    }

    /**
     * Handle back presses.
     */
    private fun handleBackPress() {
        // The callback is enabled and handles every back press: it opens the pause screen when the
        // game is pausable and ignores the press otherwise, so back does not leave the activity.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isPausable) tappedPause()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Set up the window.
     */
    private fun setupWindow() {
        // Draws behind the system bars, which is why the top HUD is made taller by the status bar
        // inset below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Captured before the listener so the inset is added to the layout height, not to an
        // already enlarged one.
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                val systemIns = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    // For example, a 56 px HUD with a 24 px status bar inset becomes 80 px tall.
                    height = originalHeightTopHud + systemIns.top
                }
                // initPause must come before layoutGameHud, because the flow that follows from the
                // sound preload reads pauseScreen with !!.
                initPause()
                layoutGameHud()
            }
            insets
        }
    }

    /**
     * Initialize tutorial.
     */
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("tr_tut_1")
        binding.tut2Label.text = egLocalized("tr_tut_2")
        binding.tutButton.text = egLocalized("play")
        // Tutorial images are loaded from the game's documents, not from app resources.
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "tr_tut_1", "png")
        binding.tut2Image.setImageFromDocs(this, GameLaunchContext.game, "tr_tut_2", "png")
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
    }

    /**
     * Apply the styles.
     */
    private fun applyStyle() {
        // Category header text uses the game's own font and the header colour from the settings.
        val triviaHeaderStyle = EGTextAttributes(gameFont(GameLaunchContext.game), Color.parseColor(headerTextColor), 20f, 0)
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White16Reg, binding.tapToStartHeader)
        style.apply(triviaHeaderStyle, binding.categoryHeader)
        style.apply(EGTextStyle.Black16Bold, binding.tvQuestion)
        resetChoiceButtons()
    }

    /**
     * Reset the choice buttons.
     */
    private fun resetChoiceButtons() {
        // Same style for all four choice buttons, forced to upper case.
        val triviaChoiceStyle = EGTextAttributes(EGFont.bold(), Color.parseColor(choiceTextColor), 14f,
            Color.parseColor(butBorderColor))
        style.apply(triviaChoiceStyle, binding.choice1Button, EGTextCase.UPPER)
        style.apply(triviaChoiceStyle, binding.choice2Button, EGTextCase.UPPER)
        style.apply(triviaChoiceStyle, binding.choice3Button, EGTextCase.UPPER)
        style.apply(triviaChoiceStyle, binding.choice4Button, EGTextCase.UPPER)
    }

    /**
     * Lay out the game HUD and preload the sounds.
     */
    private fun layoutGameHud() {
        // Backgrounds and the timer line image come from the game's documents by name and
        // extension.
        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "tr_bg_1", "jpg")
        binding.tvQuestionView.setImageFromDocs(this, GameLaunchContext.game, "tr_tv_1", "jpg")
        binding.tvCatView.setImageFromDocs(this, GameLaunchContext.game, "tr_category_0", "jpg")
        binding.timerImageView.setImageFromDocs(this, GameLaunchContext.game, "tr_timer_line", "png")
        binding.tvFrameView.setImageFromDocs(this, GameLaunchContext.game, "tr_tv_frame", "png")
        binding.scoreHeader.text = egLocalized("score").uppercase(Locale.ROOT)
        binding.tapToStartHeader.text = egLocalized("tap_to_start")
        // Needs gameView to have a height; initGame computes it again at the start of each round.
        timerDistance = getTimerDistance()
        soundIsOn = EGPrefs.getBoolean("tr_sound", true)
        // Releases any earlier EGAudio before replacing it, so a second configureGame does not
        // leave two sound pools.
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(listOf(
            "tr_cat_anim", "tr_choose_cat", "tr_correct", "tr_incorrect",
            "tr_game_over1", "tr_game_over2", "tr_game_over3", "tr_game_over4",
            "tr_best_score", "tr_woosh_in", "tr_woosh_out", "tr_times_up",
            "tr_challenge_begin", "tr_challenge_end", "sfx_reward", "sfx_promo"
        )) {
            soundsPreloaded = true
            resetGameScreen()
            binding.gameContent.setHidden(false)
            if (isPromoOpen) endView!!.getPromoView().setHidden(true)
            else if (binding.tutorialOuterView.isHidden()) newGame()
        }
    }

    /**
     * Start a new game.
     */
    private fun newGame() {
        isPaused = false
        Global.isGameOver = false
        binding.gameOverView.setHidden(true)
        // When isNewGame is false, only the game-over view is hidden and no round is set up.
        if (GameLaunchContext.isNewGame) {
            initChallengeCounters()
            initGame()
        }
    }

    /**
     * Initialize the game.
     */
    private fun initGame() {
        timerDistance = getTimerDistance()
        showOneLessChoice = false
        val streakPerk = EGPrefs.getBoolean("tr_streak_perk", true)
        // A current streak of 15 or more with the perk switched on leaves one wrong answer out of
        // each question.
        if (GameLaunchContext.userGame.currentStreak >= 15 && streakPerk) showOneLessChoice = true
        hidePause(false)
        gameScore = 0
        qIndex = 0
        streakCount = 0
        bestStreak = 0
        showBestScore = false
        // Stars start 40 dp above the bottom of the TV container and slide to 10 dp above it
        // before the first question.
        binding.starContainer.y = binding.tvContainer.bottom() - Global.getDP(40)
        resetStars()
        binding.bestScoreView.setRight((binding.gameView.width - 16.0).toInt())
        // Centres the best-score view vertically, offset upward by half the game-over view's
        // height.
        binding.bestScoreView.y = (binding.gameView.height * 0.5f - (binding.gameOverView.height * 0.5 + binding.bestScoreView.height * 0.5f)).toFloat()
        binding.bestScoreView.setHidden(true)
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
        // When the daily challenge is already done, questions start right after the star slide.
        // Otherwise a full-screen challenge view is shown, and tappedDailyContinue starts the
        // questions later.
        if (GameLaunchContext.userGame.dailyChallenge.completed) {
            binding.starContainer.animate().y(binding.tvContainer.bottom() - Global.getDP(10))
                .setDuration(250).setStartDelay(500).withEndAction {
                    initQuestion()
                }
        } else {
            binding.gameContent.setHidden(true)
            dailyContinueLocked = false
            challengeView = EGChallengeView(this)
            challengeView?.userGame = GameLaunchContext.userGame
            challengeView?.game = GameLaunchContext.game
            binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
            challengeView?.bringToFront()
            challengeView?.requestLayout()
            challengeView?.setupDaily()
            // No pausing while the challenge view covers the screen.
            isPausable = false
        }
    }

    /**
     * Create a button drawable.
     */
    fun createTriviaButtonDrawable(
        fillColor: Int,
        borderColor: Int,
        cornerRadius: Int = Global.getDP(24)
    ): GradientDrawable {
        // Rounded rectangle with a 1 dp border and the same radius on all eight corner values, so
        // every corner matches.
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(fillColor)
            setStroke(1.dpToPx(), borderColor)
            cornerRadii = floatArrayOf(
                cornerRadius.dpToPx().toFloat(), cornerRadius.dpToPx().toFloat(),
                cornerRadius.dpToPx().toFloat(), cornerRadius.dpToPx().toFloat(),
                cornerRadius.dpToPx().toFloat(), cornerRadius.dpToPx().toFloat(),
                cornerRadius.dpToPx().toFloat(), cornerRadius.dpToPx().toFloat()
            )
        }
    }

    /**
     * Get the distance the timer bar moves on each tick.
     */
    private fun getTimerDistance(): Long {
        // Question time grows by 1000 at a streak of 3 and by 2000 at 7 (the second check replaces
        // the first) while the perk is on. Ticks = time / timeInc, and the result is gameView
        // height divided by ticks. With, say, a 2000 px view, 10000 ms and 25 ms ticks, that is
        // 400 ticks of 5 px. Long division drops any remainder.
        var myTime = EGTrivia().questionTime
        val streakPerk = EGPrefs.getBoolean("tr_streak_perk", true)
        if (GameLaunchContext.userGame.currentStreak >= 3 && streakPerk) myTime = trivia.questionTime + 1000
        if (GameLaunchContext.userGame.currentStreak >= 7 && streakPerk) myTime = trivia.questionTime + 2000
        return binding.gameView.height / (myTime / trivia.timeInc)
    }

    /**
     * Reset the stars.
     */
    private fun resetStars() {
        // Stars are tagged "1" to "10" inside starContainer; animateStar finds them with the same
        // tags.
        for (i in 1 until 11) {
            val starView = binding.starContainer.findViewWithTag<ImageView>(i.toString())
            starView.setImageFromDocs(this, GameLaunchContext.game, "tr_default", "png")
        }
    }

    /**
     * Choose a category.
     */
    private fun chooseCategory() {
        binding.chooseCategoryButton.isEnabled = false
        binding.chooseCategoryButton.setHidden(true)
        binding.tapToStartHeader.setHidden(true)
        sfx?.play("tr_choose_cat", soundIsOn)
        // Stops the cycling and its loop sound before reading the index, so no tick can move it
        // meanwhile.
        stopCatImageTimer()
        isCatAnimating = false
        // The tick has already advanced the index past the image on screen; stepping back selects
        // the row whose image the player saw.
        catImageIndex--
        answerButtons.clear()
        if (catImageIndex >= gameQuestions.size) catImageIndex = gameQuestions.size - 1
        // Wrap case: with 10 rows, after index 9 is shown the tick sets the index to 0, the
        // decrement gives -1, and this returns it to 9.
        if (catImageIndex < 0) catImageIndex = gameQuestions.size - 1
        // Answers are every column from Wrong1 through Correct; starting at Wrong2 drops Wrong1,
        // giving three answers instead of four.
        var answerLowerBound = Wrong1.ordinal
        if (showOneLessChoice) answerLowerBound = Wrong2.ordinal
        val answers = mutableListOf<String>()
        val questionId = gameQuestions[catImageIndex][QuestionId.ordinal].toInt()
        val question = gameQuestions[catImageIndex][Question.ordinal]
        val categoryName = gameQuestions[catImageIndex][CategoryName.ordinal]
        categoryId = gameQuestions[catImageIndex][CategoryId.ordinal].toInt()
        correctFactoid = gameQuestions[catImageIndex][Factoid.ordinal]
        addCatBurst(binding.tvContainer, categoryId)
        for (i in answerLowerBound .. Correct.ordinal) {
            answers.add(gameQuestions[catImageIndex][i])
            if (i == Correct.ordinal) correctAnswer = gameQuestions[catImageIndex][Correct.ordinal]
        }
        // Shuffling decides which button holds the correct answer; correctButton is found again
        // below.
        answers.shuffle()
        // Rows with an id of -1 are not written to history.
        if (questionId != -1 && categoryId != -1) {
            addQuestionToHistory(questionId, categoryId)
            // Once every question of this category is in history, that category's history is
            // cleared so loadQuestions can offer its questions again.
            resetHistoryForCategoryId(categoryId.toString())
        }
        binding.categoryHeader.text = categoryName
        binding.tvQuestion.text = question
        binding.choice1Button.text = answers[0]
        binding.choice2Button.text = answers[1]
        binding.choice3Button.text = answers[2]
        binding.choice1Button.alpha = 1f
        binding.choice2Button.alpha = 1f
        binding.choice3Button.alpha = 1f
        if (showOneLessChoice) {
            binding.choice4Button.text = ""
            binding.choice4Button.alpha = 0f
            binding.choice4Button.setHidden(true)
            // answerButtons lists only the buttons in play; checkForAnswer flies these off screen.
            answerButtons = mutableListOf(binding.choice1Button, binding.choice2Button, binding.choice3Button)
        } else {
            binding.choice4Button.text = answers[3]
            binding.choice4Button.alpha = 1f
            binding.choice4Button.setHidden(false)
            answerButtons = mutableListOf(binding.choice1Button, binding.choice2Button, binding.choice3Button, binding.choice4Button)
        }
        // Matched by text, so if a wrong answer has the same text as the correct one, the later
        // index becomes correctButton.
        answers.forEachIndexed { index, s ->
            if (s == correctAnswer) {
                correctButton = when (index) {
                    0 -> binding.choice1Button
                    1 -> binding.choice2Button
                    2 -> binding.choice3Button
                    else -> binding.choice4Button
                }
            }
        }
        // Chained reveal: the header fades in after 1 s, the category image fades out after 0.5 s,
        // then each button slides in 10 dp below the one before it. Only after the last button
        // lands are input unlocked, the timer started and the choices enabled.
        binding.categoryHeader.animate().alpha(1f).setDuration(150).startDelay = 1000
        binding.categoryHeader.animate().withEndAction {
            binding.tvCatView.animate().alpha(0f).setDuration(150).startDelay = 500
            binding.tvCatView.animate().withEndAction {
                // The whoosh plays only while the pause screen is gone; pauseScreen must already
                // exist here.
                if (pauseScreen!!.root.isGone()) playWooshIn()
                binding.choice1Button.animate().y(binding.starContainer.y + binding.starContainer.height + Global.getDP(10))
                    .setDuration(250).startDelay = 0
                binding.choice1Button.animate().withEndAction {
                    if (pauseScreen!!.root.isGone()) playWooshIn()
                    binding.choice2Button.animate().y(binding.choice1Button.y + binding.choice1Button.height + Global.getDP(10))
                        .setDuration(250).startDelay = 0
                    binding.choice2Button.animate().withEndAction {
                        if (pauseScreen!!.root.isGone()) playWooshIn()
                        binding.choice3Button.animate().y(binding.choice2Button.y + binding.choice2Button.height + Global.getDP(10))
                            .setDuration(250).startDelay = 0
                        binding.choice3Button.animate().withEndAction {
                            if (showOneLessChoice) {
                                unlockInput()
                                startGameTimer()
                                enableChoices(true)
                            } else {
                                if (pauseScreen!!.root.isGone()) playWooshIn()
                                binding.choice4Button.animate().y(binding.choice3Button.y + binding.choice3Button.height + Global.getDP(10))
                                    .setDuration(250).startDelay = 0
                                binding.choice4Button.animate().withEndAction {
                                    unlockInput()
                                    startGameTimer()
                                    enableChoices(true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getColorForCatId(myCategoryId: Int): Int {
        // Category 1 uses pfxColors[0]; an id outside the array makes JSONArray.get throw.
        return Color.parseColor("#${pfxColors[myCategoryId - 1]}")
    }

    /**
     * Add the burst of particles when choosing the category.
     */
    private fun addCatBurst(view: View, myCategoryId: Int) {
        // A new particle view covers gameView for each burst; it fades out after 1 s and is then
        // removed.
        catPFX = KonfettiView(this)
        val width = binding.gameView.width
        val height = binding.gameView.height
        catPFX!!.layoutParams = ConstraintLayout.LayoutParams(width, height)
        // Particle image name carries the category id, for example tr_pfx_3 for category 3.
        val imgName = String.format(Locale.US, "tr_pfx_%d", myCategoryId)
        val icon = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, imgName, "png")
        val drawableShape = Shape.DrawableShape(icon, true)
        val size = listOf(Size(10), Size(20), Size(30))
        val shapes = listOf(drawableShape)
        val color = listOf(getColorForCatId(myCategoryId))
        val rotation = Rotation(true, 0.5F, 0.5F, 8.0F, 0.0F)
        // Emits for 300 ms, with at most 150 particles.
        val emitterConfig = Emitter(duration = 300, TimeUnit.MILLISECONDS).max(150)
        val party = Party(
            speed = 3f,
            maxSpeed = 45f,
            damping = 0.87f,
            spread = 360,
            size = size,
            shapes = shapes,
            colors = color,
            fadeOutEnabled = true,
            position = Position.Absolute(view.x + view.width * 0.5f, view.y + view.height * 0.5f),
            rotation = rotation,
            emitter = emitterConfig
        )
        binding.gameView.addView(catPFX)
        catPFX!!.start(party)
        catPFX!!.animate().alpha(0f).setDuration(1000).startDelay = 1000
        catPFX!!.animate().withEndAction {
            binding.gameView.removeView(catPFX!!)
        }
    }

    /**
     * Reset the game screen.
     */
    private fun resetGameScreen() {
        // Places the timer bar just above the top edge, so its first ticks bring it into view.
        binding.timerImageView.y = -binding.timerImageView.height.toFloat()
        binding.timerImageView.alpha = 1f
        binding.tvCatView.setHidden(false)
        binding.tvCatView.alpha = 1f
        // Buttons are centred horizontally and parked at the bottom edge of gameView, ready for
        // the slide-in in chooseCategory.
        binding.choice1Button.x = binding.gameView.width * 0.5f - binding.choice1Button.width * 0.5f
        binding.choice2Button.x = binding.gameView.width * 0.5f - binding.choice2Button.width * 0.5f
        binding.choice3Button.x = binding.gameView.width * 0.5f - binding.choice3Button.width * 0.5f
        binding.choice4Button.x = binding.gameView.width * 0.5f - binding.choice4Button.width * 0.5f
        binding.choice1Button.y = binding.gameView.height.toFloat()
        binding.choice2Button.y = binding.gameView.height.toFloat()
        binding.choice3Button.y = binding.gameView.height.toFloat()
        binding.choice4Button.y = binding.gameView.height.toFloat()
        val borderColor = Color.parseColor(butBorderColor)
        val choiceColor = Color.parseColor(choiceBGColor)
        // Puts back the plain choice colours after the correct and incorrect colouring of the last
        // question.
        binding.choice1Button.background = createTriviaButtonDrawable(choiceColor, borderColor)
        binding.choice2Button.background = createTriviaButtonDrawable(choiceColor, borderColor)
        binding.choice3Button.background = createTriviaButtonDrawable(choiceColor, borderColor)
        binding.choice4Button.background = createTriviaButtonDrawable(choiceColor, borderColor)
    }

    /**
     * Load the questions and start the category animation.
     */
    private fun initQuestion() {
        // Runs before every question, not once per round. It loads a fresh candidate set, and the
        // cycling image then decides which row becomes the question.
        gameQuestions.clear()
        gameQuestions = loadQuestions()
        gameQuestions.shuffle()
        preloadCategoryImages()
        catImageIndex = 0
        // Each question starts with the full time multiplier.
        gameTime = trivia.startTime
        resetGameScreen()
        unlockInput()
        // The player can pause while the category images cycle.
        isPausable = true
        startCatImageTimer()
    }

    /**
     * Enable or disable the choices.
     */
    private fun enableChoices(isEnabled: Boolean) {
        binding.choice1Button.isEnabled = isEnabled
        binding.choice2Button.isEnabled = isEnabled
        binding.choice3Button.isEnabled = isEnabled
        binding.choice4Button.isEnabled = isEnabled
    }

    /**
     * Check for correct or incorrect answer by player.
     */
    private fun checkForAnswer(fromTimer: Boolean, isCorrect: Boolean, sender: Button?) {
        // If the index has reached the question count, it is pulled back to the last row.
        if (catImageIndex >= trivia.numQuestions) catImageIndex = gameQuestions.size - 1
        var numWrong = 0
        // Off-screen x targets, half a button width beyond each edge; offX starts on the left, so
        // the first button flies right and the next left, alternating.
        val leftOffX = -(binding.choice1Button.width * 0.5f)
        val rightOffX = binding.gameView.width.toFloat() + binding.choice1Button.width * 0.5f
        var offX = leftOffX
        // Buttons that fly off: after a tap the tapped one stays, so 3 of 4; after a timeout none
        // was tapped, so all 4; one fewer when only three answers are shown.
        var maxWrong = 3
        if (fromTimer) maxWrong = 4
        if (showOneLessChoice) maxWrong--
        animateStar(isCorrect)
        var playedWhooshOut = false
        if (isCorrect) {
            streakCount++
            sfx?.play("tr_correct", soundIsOn)
            // Points scale with the remaining time and the streak. For example, gameTime 6000 on
            // the third correct answer in a row gives 18000, which reaches gameScore through
            // stDoScore.
            val points = gameTime * streakCount
            scoreTimer.addScore(points, 7)
            if (sender != null) animatePointsText(this, getAmount(points), sender.x + sender.width * 0.5f,
                sender.y, binding.gameView, EGColor.PosPoints.value, EGColor.PosPointsOutline.value)
            if (streakCount > bestStreak) bestStreak = streakCount
            val correctCounterKey = "correct_answers"
            var numCorrect = (dailyCounters[correctCounterKey] ?: 0) + 1
            dailyCounters[correctCounterKey] = numCorrect
            val correctAchievementKey = "correct_answers"
            numCorrect = (achievementCounters[correctAchievementKey] ?: 0) + 1
            achievementCounters[correctAchievementKey] = numCorrect
        } else {
            streakCount = 0
            sfx?.play("tr_incorrect", soundIsOn)
        }
        correctButton.isEnabled = false
        enableChoices(false)
        // From the last question on, pausing is turned off.
        if (qIndex >= trivia.numQuestions - 1) isPausable = false
        answerButtons.forEach { myButton ->
            myButton.isEnabled = false
            if (myButton != sender) {
                offX = if (offX < 0) rightOffX else leftOffX
                if (!playedWhooshOut) {
                    playWooshOut()
                    playedWhooshOut = true
                }
                // The target x subtracts half the button width once more from the off-screen
                // point.
                myButton.animate().x(offX -myButton.width * 0.5f).setDuration(200).startDelay = 0
                myButton.animate().withEndAction {
                    // Counts finished fly-outs; the follow-up steps below run once, when the last
                    // one ends.
                    numWrong++
                    if (numWrong == maxWrong) {
                        // After a wrong tap or a timeout, correctButton has flown off too; it is
                        // brought back to the centre in the correct colour and faded in.
                        if (!isCorrect) {
                            correctButton.alpha = 0f
                            correctButton.x = binding.gameView.width * 0.5f - correctButton.width * 0.5f
                            val correctColor = Color.parseColor(correctBGColor)
                            val borderColor = Color.parseColor(butBorderColor)
                            correctButton.background = createTriviaButtonDrawable(correctColor, borderColor)
                            correctButton.animate().alpha(1f).setDuration(200).startDelay = 0
                        }
                        // One second later the question fades out and the factoid fades in, 1 s
                        // after that, in its place.
                        binding.tvQuestion.animate().alpha(0f).setDuration(200).startDelay = 1000
                        binding.tvQuestion.animate().withEndAction {
                            binding.tvQuestion.text = correctFactoid
                            binding.tvQuestion.animate().alpha(1f).setDuration(200).startDelay = 1000
                            binding.tvQuestion.animate().withEndAction {
                                binding.tvCatView.setImageFromDocs(this, GameLaunchContext.game, "tr_category_0", "jpg")
                                // qIndex moves on only here, after the factoid is shown, which is
                                // why animateStar reads qIndex + 1 earlier in the same answer.
                                qIndex++
                                if (qIndex >= trivia.numQuestions) {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        doGameOver()
                                    }, 2000)
                                } else {
                                    binding.tvCatView.animate().alpha(1f).setDuration(200).startDelay = 3000L
                                    binding.tvCatView.animate().withEndAction {
                                        initQuestion()
                                    }
                                    binding.categoryHeader.animate().alpha(0f).setDuration(200).startDelay = 3000L
                                    binding.categoryHeader.animate().withEndAction {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hide the choice buttons.
     */
    private fun hideChoiceButtons() {
        binding.choice1Button.animate().alpha(0f).setDuration(200).startDelay = 0
        binding.choice2Button.animate().alpha(0f).setDuration(200).startDelay = 0
        binding.choice3Button.animate().alpha(0f).setDuration(200).startDelay = 0
        // The fourth button is faded only when it was in play.
        if (!showOneLessChoice) binding.choice4Button.animate().alpha(0f).setDuration(200).startDelay = 0
    }

    /**
     * The game is over.
     */
    private fun doGameOver() {
        hideChoiceButtons()
        hidePause(true)
        // Requires a best_score entry in the user's stats.
        val bestScore = GameLaunchContext.userGame.stats["best_score"]!!
        val gameOverImage: String
        val gameOverSound: Int
        // Tiers: beating the stored best gives tier 5 whatever the score. Otherwise 120000 or more
        // gives 4, 80000 to 119999 gives 3, and 60000 to 79999 gives 2. For example, 95000 against
        // a best of 150000 is tier 3.
        if (gameScore > bestScore) {
            showBestScore = true
            gameOverImage = "tr_over5"
            gameOverSound = 5
        }
        else if (gameScore >= 120000) {
            gameOverImage = "tr_over4"
            gameOverSound = 4
        }
        else if (gameScore in 80000..119999) {
            gameOverImage = "tr_over3"
            gameOverSound = 3
        }
        else if (gameScore in 60000..79999) {
            gameOverImage = "tr_over2"
            gameOverSound = 2
        }
        else {
            gameOverImage = "tr_over1"
            gameOverSound = 1
        }
        binding.tvCatView.setImageFromDocs(this, GameLaunchContext.game, gameOverImage, "jpg")
        binding.tvCatView.alpha = 0f
        // The result sound plays 3 s after the result image is set.
        Handler(Looper.getMainLooper()).postDelayed({
            playGameOverSound(gameOverSound)
        }, 3000)
        // The header fades to the game over text, then the result image fades in, and 1 s after
        // that the stats flow begins.
        binding.categoryHeader.animate().alpha(0f).setDuration(200).startDelay = 1000
        binding.categoryHeader.animate().withEndAction {
            binding.categoryHeader.text = egLocalized("game_over")
            binding.tvCatView.animate().alpha(1f).setDuration(200).startDelay = 2000L
            binding.tvCatView.animate().withEndAction {
                Handler(Looper.getMainLooper()).postDelayed({
                    saveStats()
                }, 1000)
            }
            binding.categoryHeader.animate().alpha(1f).setDuration(200).startDelay = 2000L
        }
    }

    /**
     * Animate the current star based on result.
     */
    private fun animateStar(isCorrect: Boolean) {
        // qIndex still counts only the earlier questions here, so question 1 marks the star tagged
        // "1".
        val tag = qIndex + 1
        val starView = binding.starContainer.findViewWithTag<ImageView>(tag.toString())
        when (isCorrect) {
            true -> starView.setImageFromDocs(this, GameLaunchContext.game, "tr_right", "png")
            else -> starView.setImageFromDocs(this, GameLaunchContext.game, "tr_wrong", "png")
        }
        // Pop effect: grows to 1.2, shrinks to 0.9, then settles at 1.0.
        starView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).startDelay = 0
        starView.animate().withEndAction {
            starView.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).startDelay = 0
            starView.animate().withEndAction {
                starView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).startDelay = 0
                starView.animate().withEndAction {

                }
            }
        }
    }

    /**
     * Animate the timer.
     */
    private fun startGameTimer() {
        // Stops any earlier timer first, so two timers cannot move the bar at once.
        stopGameTimer()
        isTimerAnimating = true
        gameTimer = Timer()
        gameTimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread; views are changed only on the UI
                // thread.
                runOnUiThread { runGameTimer() }
            }
        }
        // When the pause screen is showing, nothing is scheduled; isTimerAnimating stays set, so
        // closing the pause screen starts the timer.
        if (pauseScreen!!.root.isGone()) gameTimer!!.schedule(gameTimerTask, 0, trivia.timeInc)
    }

    /**
     * Stop the animation of the timer.
     */
    private fun stopGameTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, so startGameTimer builds a new
        // one each time.
        gameTimerTask?.cancel()
        gameTimer?.cancel()
        gameTimer?.purge()
        gameTimerTask = null
        gameTimer = null
    }

    /**
     * If not paused and the timer is animating, move the image closer to the bottom.
     */
    private fun runGameTimer() {
        // Ticks do nothing while paused or once the bar has stopped.
        if (!isPaused) {
            if (isTimerAnimating) {
                // Each tick moves the bar down and takes 25 off the points multiplier.
                if (binding.timerImageView.y < binding.gameView.height) {
                    gameTime -= 25
                    binding.timerImageView.y += timerDistance
                } else {
                    // The bar has passed the bottom: this counts as a wrong answer with no button
                    // tapped, so checkForAnswer sends every button off.
                    isTimerAnimating = false
                    enableChoices(false)
                    checkForAnswer(true, false, null)
                    stopGameTimer()
                }
            }
        }
    }

    /**
     * Animate the category images.
     */
    private fun startCatImageTimer() {
        stopCatImageTimer()
        // Set even when paused, so closing the pause screen starts the cycling.
        isCatAnimating = true
        if (!isPaused) {
            var timeInterval = 100L
            val streakPerk = EGPrefs.getBoolean("tr_streak_perk", true)
            // Slower cycling with the perk: 100 ms normally, 200 ms at a streak of 5, 300 ms at
            // 10.
            if (GameLaunchContext.userGame.currentStreak >= 5 && streakPerk) timeInterval = 200
            if (GameLaunchContext.userGame.currentStreak >= 10 && streakPerk) timeInterval = 300
            binding.chooseCategoryButton.setHidden(false)
            binding.chooseCategoryButton.isEnabled = true
            sfx?.play("tr_woosh_in", soundIsOn)
            // Loop stream id kept for stopCatImageTimer; -1 when there is no sound pool.
            catLoopSound = sfx?.playLoop("tr_cat_anim", soundIsOn, 1f, -1) ?: -1
            catImageTimer = Timer()
            val catImageTimerTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread { runCatImageTimer() }
                }
            }
            catImageTimer!!.schedule(catImageTimerTask, 0, timeInterval)
        }
    }

    /**
     * Stop the category images animation.
     */
    private fun stopCatImageTimer() {
        catImageTimerTask?.cancel()
        catImageTimer?.cancel()
        catImageTimer?.purge()
        catImageTimerTask = null
        catImageTimer = null
        // Stops the cycling loop sound as well, so pausing or choosing a category silences it.
        sfx?.stopLoop(catLoopSound)
    }

    /**
     * Preload the category images.
     */
    private fun preloadCategoryImages() {
        categoryImages.clear()
        gameQuestions
            .map { it[CategoryId.ordinal].toInt() }
            .distinct()
            .forEach { myCategoryId ->
                val imgName = "tr_category_$myCategoryId"
                val img = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, imgName, "jpg")
                categoryImages.add(img)
            }
        categoryImages.clear()
        // The final list holds one image per question row, in row order, which keeps catImageIndex
        // valid for both lists.
        for (i in gameQuestions.indices) {
            val myCategoryId = gameQuestions[i][CategoryId.ordinal].toInt()
            val imgName = "tr_category_$myCategoryId"
            val img = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, imgName, "jpg")
            categoryImages.add(img)
        }
        // Cycling starts from the first row.
        catImageIndex = 0
    }

    /**
     * Block touches and choice clicks.
     */
    private fun lockInput() {
        inputLocked = true
        // A root touch listener that returns true consumes touches on the root.
        binding.root.setOnTouchListener { _, _ -> true }
        binding.choice1Button.isClickable = false
        binding.choice2Button.isClickable = false
        binding.choice3Button.isClickable = false
        binding.choice4Button.isClickable = false
        binding.chooseCategoryButton.isClickable = false
    }

    /**
     * Allow touches and choice clicks again.
     */
    private fun unlockInput() {
        inputLocked = false
        // Removing the listener lets touches reach the root's normal handling again.
        binding.root.setOnTouchListener(null)
        binding.choice1Button.isClickable = true
        binding.choice2Button.isClickable = true
        binding.choice3Button.isClickable = true
        binding.choice4Button.isClickable = true
        binding.chooseCategoryButton.isClickable = true
    }

    /**
     * Run the command every defined number of milliseconds.
     */
    private fun runCatImageTimer() {
        // No rows means no images, so nothing cycles.
        if (categoryImages.isEmpty()) return
        binding.tvCatView.setImageDrawable(categoryImages[catImageIndex])
        // Shows the image, then moves the index on; with 10 images, index 9 wraps to 0.
        catImageIndex = (catImageIndex + 1) % categoryImages.size
    }

    /**
     * Play the woosh in sound.
     */
    private fun playWooshIn() {
        sfx?.play("tr_woosh_in", soundIsOn)
    }

    /**
     * Play the woosh out sound.
     */
    private fun playWooshOut() {
        sfx?.play("tr_woosh_out", soundIsOn)
    }

    /**
     * Play the appropriate game over sound.
     */
    private fun playGameOverSound(gameOverSound: Int) {
        // Maps doGameOver's tier numbers to sounds; 5 is the best-score sound, and any other value
        // plays tier 1.
        when(gameOverSound) {
            2 -> sfx?.play("tr_game_over2", soundIsOn)
            3 -> sfx?.play("tr_game_over3", soundIsOn)
            4 -> sfx?.play("tr_game_over4", soundIsOn)
            5 -> sfx?.play("tr_best_score", soundIsOn)
            else -> sfx?.play("tr_game_over1", soundIsOn)
        }
    }

    /**
     * Set the click listeners for the buttons.
     */
    private fun setButtonClickListeners() {
        binding.pauseButton.setOnClickListener { tappedPause() }
        // Dismissing the tutorial is remembered. If the sounds are still loading, the preload
        // callback starts the game instead, since the tutorial is now hidden.
        binding.tutButton.setOnClickListener {
            EGPrefs.setBoolean("tr_show_tutorial", false)
            binding.tutorialOuterView.setHidden(true)
            if (soundsPreloaded) newGame()
        }
        binding.choice1Button.setOnClickListener {
            // Taps are ignored while input is locked; the lock stays until the next question's
            // buttons have slid in or initQuestion unlocks it.
            if (inputLocked) return@setOnClickListener
            lockInput()
            enableChoices(false)
            tappedChoice(binding.choice1Button)
        }
        binding.choice2Button.setOnClickListener {
            if (inputLocked) return@setOnClickListener
            lockInput()
            enableChoices(false)
            tappedChoice(binding.choice2Button)
        }
        binding.choice3Button.setOnClickListener {
            if (inputLocked) return@setOnClickListener
            lockInput()
            enableChoices(false)
            tappedChoice(binding.choice3Button)
        }
        binding.choice4Button.setOnClickListener {
            if (inputLocked) return@setOnClickListener
            lockInput()
            enableChoices(false)
            tappedChoice(binding.choice4Button)
        }
        binding.chooseCategoryButton.setOnClickListener {
            if (inputLocked) return@setOnClickListener
            lockInput()
            // With no candidate rows, chooseCategory is not called.
            if (gameQuestions.isNotEmpty()) chooseCategory()
        }
    }

    /**
     * Player tapped a choice button.
     */
    private fun tappedChoice(sender: Button) {
        binding.pauseButton.setHidden(false)
        // Tapping an answer shows the pause button again and allows pausing.
        isPausable = true
        var isCorrect = false
        // Starts from the incorrect colours and switches to the correct ones only when the tapped
        // button is correctButton.
        var buttonStyle = EGTextAttributes(EGFont.bold(), Color.parseColor(incorrectTextColor), 14f,Color.parseColor(incorrectBGColor))
        val borderColor = Color.parseColor(butBorderColor)
        var fillColor = Color.parseColor(incorrectBGColor)
        isTimerAnimating = false
        enableChoices(false)
        // Stops the bar where it is; gameTime keeps the value of the last tick for the points.
        stopGameTimer()
        if (sender == correctButton) {
            buttonStyle = EGTextAttributes(EGFont.bold(), Color.parseColor(correctTextColor), 14f, Color.parseColor(correctBGColor))
            fillColor = Color.parseColor(correctBGColor)
            isCorrect = true
        }
        style.apply(buttonStyle, sender, EGTextCase.UPPER)
        sender.background = createTriviaButtonDrawable(fillColor, borderColor)
        // The bar fades out before the answer is judged and the buttons fly off.
        binding.timerImageView.animate().alpha(0f).setDuration(200).startDelay = 0
        binding.timerImageView.animate().withEndAction {
            checkForAnswer(false, isCorrect, sender)
        }
    }

    /**
     * Load random questions, one per category, skipping those already in history.
     */
    fun loadQuestions(): MutableList<List<String>> {
        val historyQuery = "SELECT QuestionId FROM History"
        val history = dbSave!!.loadData(historyQuery)
        // History ids are quoted and joined, for example ids 12 and 40 give '12','40'. With an
        // empty history the list is empty, which SQLite accepts as NOT IN ().
        val iDs = history.mapIndexed { _: Int, strings: List<String> ->
            "'${strings[0]}'"
        }
        val idString = iDs.joinToString(",")
        val sqlQuery = """
            SELECT
                q.CategoryId,
                q.QuestionId,
                c.CategoryName,
                q.Difficulty,
                q.Question,
                q.Wrong1,
                q.Wrong2,
                q.Wrong3,
                q.Correct,
                q.Factoid,
                q.Asset
            FROM Questions q
            JOIN Categories c ON q.CategoryId = c.CategoryId
            WHERE q.QuestionId NOT IN ($idString)
            GROUP BY q.CategoryId
            ORDER BY RANDOM()
            LIMIT 10
        """.trimIndent()
        return dbMeta!!.loadData(sqlQuery).toMutableList()
    }

    /**
     * Add a question to history.
     */
    fun addQuestionToHistory(questionId: Int, categoryId: Int) {
        val sql =
            "INSERT INTO History (QuestionId, CategoryId) VALUES (?, ?)"
        // Values are bound as parameters.
        dbSave?.executeQuery(sql, listOf(questionId, categoryId))
    }

    /**
     * Check if a certain category ID has been completely answered and reset it.
     */
    fun resetHistoryForCategoryId(categoryId: String) {
        val totalQuestions = getTotalQuestions(categoryId)
        val totalHistory = getTotalHistory(categoryId)
        // For example, a category with 50 questions and 50 history rows has all its history
        // deleted.
        if (totalHistory >= totalQuestions) {
            val sql =
                "DELETE FROM History WHERE CategoryId = ?"
            dbSave?.executeQuery(sql, listOf(categoryId))
        }
    }

    /**
     * Get the total number of questions for a certain category id.
     */
    private fun getTotalQuestions(categoryID: String): Int {
        // The id is put straight into the SQL text; callers pass an Int converted to a string.
        val sqlQuery = "SELECT COUNT(*) as Ttl FROM Questions WHERE CategoryId = $categoryID"
        val resultArray = dbMeta!!.loadData(sqlQuery)
        // Reads the count from the first row and first column; text that is not a number counts as
        // 0.
        return resultArray[0][0].toIntOrNull() ?: 0
    }

    /**
     * Get the total number of items already in history for a certain category id.
     */
    private fun getTotalHistory(categoryID: String): Int {
        val sqlQuery = "SELECT COUNT(*) as Ttl FROM History WHERE CategoryId = $categoryID"
        val resultArray = dbSave!!.loadData(sqlQuery)
        return resultArray[0][0].toIntOrNull() ?: 0
    }

    /**
     * Refresh the pause data in case switch settings changed.
     */
    private fun refreshPause() {
        val pauseData = JSONArray()
        pauseData.put(JSONObject(hashMapOf(
            "pauseText" to "",
            "pauseSwitch" to "",
            "pausePrefKey" to "",
            "pauseActionTag" to ""
        )))
        // Switch states are read from preferences on each call, so reopening the pause screen
        // shows current values.
        pauseData.put(JSONObject(hashMapOf(
            "pauseText" to egLocalized("sound"),
            "pauseSwitch" to EGPrefs.getBoolean("tr_sound", true),
            "pausePrefKey" to "tr_sound",
            "pauseActionTag" to "SOUND"
        )))
        pauseData.put(JSONObject(hashMapOf(
            "pauseText" to egLocalized("streak_perk"),
            "pauseSwitch" to EGPrefs.getBoolean("tr_streak_perk", true),
            "pausePrefKey" to "tr_streak_perk",
            "pauseActionTag" to "PERKS"
        )))
        pauseData.put(JSONObject(hashMapOf(
            "pauseText" to egLocalized("show_tutorial"),
            "pauseSwitch" to EGPrefs.getBoolean("tr_show_tutorial", true),
            "pausePrefKey" to "tr_show_tutorial",
            "pauseActionTag" to "TUTORIAL"
        )))
        // A new adapter and layout manager are set each time the pause data is rebuilt.
        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Initialize the pause screen.
     */
    private fun initPause() {
        isPausable = false
        // Inflated straight into the root and hidden at once; tappedPause shows it.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        pauseScreen!!.root.setGone(true)
        val constraintLayout = pauseScreen!!.root
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // Keeps the header clear of the status bar and the quit button clear of the navigation
        // bar.
        constraintSet.setMargin(pauseScreen!!.pausedHeader.id, ConstraintSet.TOP, Global.getDP(
            EGGameUtils().getResourceHeight(resources, "status_bar_height") + 24))
        constraintSet.setMargin(pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM, Global.getDP(
            EGGameUtils().getResourceHeight(resources, "navigation_bar_height") + 12))
        constraintSet.applyTo(constraintLayout)
        pauseScreen!!.root.setBackgroundColor(Color.WHITE)
        refreshPause()
        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = 24f * resources.displayMetrics.density
        drawable.setColor(EGColor.HeaderBg.value)
        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase(Locale.ROOT)
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase(Locale.ROOT)
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase(Locale.ROOT)
        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable
        // Resume order: the category cycling takes priority, then the falling timer, based on the
        // flags left by tappedPause.
        pauseScreen!!.butClosePause.setOnClickListener {
            isPaused = false
            pauseScreen!!.root.setGone(true)
            isPausable = true
            if (isCatAnimating) startCatImageTimer()
            else if (isTimerAnimating) startGameTimer()
        }
        pauseScreen!!.newGame.setOnClickListener {
            // Disabled against a double tap; tappedPause enables it again.
            pauseScreen!!.newGame.isEnabled = false
            // isNewGame must be true, or newGame skips setting up the round.
            GameLaunchContext.isNewGame = true
            pauseScreen!!.root.setGone(true)
            resetStars()
            resetGameScreen()
            newGame()
        }
        pauseScreen!!.quitGame.setOnClickListener { quitGame(GameLaunchContext.game, "pause") }
    }

    /**
     * The user tapped the pause button.
     */
    private fun tappedPause() {
        // Returns early once the game is flagged over.
        if (Global.isGameOver) return
        isPaused = true
        pauseScreen!!.root.setHidden(false)
        pauseScreen!!.newGame.isEnabled = true
        refreshPause()
        // Both timers stop, but isCatAnimating and isTimerAnimating keep their values so the close
        // button knows what to restart.
        stopGameTimer()
        stopCatImageTimer()
    }

    /**
     * Show or hide the pause button based on game status.
     */
    private fun hidePause(isHidden: Boolean) {
        when (isHidden) {
            true -> binding.pauseButton.setHidden(true)
            else -> binding.pauseButton.setHidden(false)
        }
    }

    /**
     * Remove the end view based on the button tapped.
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        // Leaves isNewGame true only when the player chose to play again.
        GameLaunchContext.isNewGame = false
        if (playAgain) {
            GameLaunchContext.isNewGame = true
            newGame()
        } else quitGame(GameLaunchContext.game, "end_view")
    }

    /**
     * Initialize challenge counters.
     */
    private fun initChallengeCounters() {
        // Calls the base class's startGame, then clears both counter maps for the new round.
        startGame(GameLaunchContext.game)
        dailyCounters = mutableMapOf("score_threshold" to 0, "correct_answers" to 0)
        achievementCounters = mutableMapOf("finish_games" to 0,
            "all_correct" to 0, "correct_answers" to 0)
    }

    /**
     * Check if the user completed the daily challenge.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        // Only a challenge not yet completed can be reported. For example, statKey
        // "correct_answers" with goal 8 and 9 correct in this round returns true.
        if (!dailyChallenge.completed) {
            val dailyCounter = dailyCounters[dailyChallenge.statKey] ?: 0
            return dailyCounter >= dailyChallenge.goal
        }
        return false
    }

    /**
     * Build the game stats data.
     */
    fun getStatsData(): JSONObject {
        val myDict = mutableMapOf<String, Any>()
        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId
        val completedDaily = didCompleteDailyChallenge()
        val stats = JSONObject()
        // Carries this round's score and longest streak, not the stored best.
        stats.put("best_score", gameScore)
        stats.put("longest_streak", bestStreak)
        myDict["completedDaily"] = completedDaily
        myDict["stats"] = stats
        myDict["achievements"] = JSONObject(achievementCounters as Map<*, *>)
        return JSONObject(myDict)
    }

    /**
     * Update the counters and show the save stats view.
     */
    private fun saveStats(){
        // Counts the finished round; all_correct rises only when the longest streak equals the
        // question count, meaning every answer was right.
        achievementCounters["finish_games"] = (achievementCounters["finish_games"] ?: 0) + 1
        dailyCounters["score_threshold"] = gameScore
        if (bestStreak == trivia.numQuestions) achievementCounters["all_correct"] = (achievementCounters["all_correct"] ?: 0) + 1
        showStats(this, getStatsData(), binding.root, soundIsOn, GameLaunchContext.game)
    }

    /**
     * Remove the save stats view with delay.
     */
    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        // Waits 1 s, then replaces the stats view with the end view.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this, binding.root, false, GameLaunchContext.game)
        }, 1000)
    }

    /**
     * ====================
     * EGScoreTimerInterface
     * ====================
     */

    override fun stFinished() {}

    override fun stDoScore(amount: Int) {
        // Scores arrive from scoreTimer; the total is kept at zero or above and shown with US
        // grouping, for example 12345 as "12,345".
        gameScore += amount
        if (gameScore < 0) gameScore = 0
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    override fun stFinishBonus() {}

    override fun stDoBonus(amount: Int) {}

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    override fun tappedDailyContinue() {
        // Only the first tap counts; the star slide then shows the content and starts the first
        // question.
        if (dailyContinueLocked) return
        dailyContinueLocked = true
        binding.starContainer.animate().y(binding.tvContainer.bottom() - Global.getDP(10))
            .setDuration(250).setStartDelay(500).withEndAction {
                binding.gameContent.setHidden(false)
                initQuestion()
            }
        binding.root.removeView(challengeView)
        challengeView = null
    }

    override fun removeChallengeView() {
        // Fades the challenge view out, removes it, and opens the end view.
        challengeView!!.animate().alpha(0f).setDuration(200).startDelay = 0
        challengeView!!.animate().setInterpolator(DecelerateInterpolator())
        challengeView!!.animate().withEndAction {
            binding.root.removeView(challengeView)
            challengeView = null
            initEndView(this, binding.root, false, GameLaunchContext.game)
        }
    }

    override fun playChallengeBegin() { sfx?.play("tr_challenge_begin", soundIsOn) }

    override fun playChallengeEnd() { sfx?.play("tr_challenge_end", soundIsOn) }

    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        // Saves the updated user game and starts a fresh reward record.
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // The daily challenge counts as just completed when it was open at launch and the updated
        // data marks it done; the launch flag is then set so this is reported once.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        var isInstantWin = false
        GameLaunchContext.game.contest?.let { contest ->
            isInstantWin = contest.isInstantWin
        }
        // If onEndGame is null, nothing below runs. Its callback fills in the reward, removes the
        // stats view, then shows a reward challenge view when there is something new, or else the
        // end view.
        EGManager.shared.onEndGame?.invoke(gameName, justCompletedDaily, isInstantWin) { message, rewardImage, rewardUrl, didReceiveReward ->
            Global.reward.message = message
            Global.reward.image = rewardImage
            Global.reward.rewardUrl = rewardUrl
            Global.reward.completedDaily = justCompletedDaily
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.isInstantWin = isInstantWin
            if (isInstantWin) trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            binding.root.removeView(ssv.root)
            if (justCompletedDaily || GameLaunchContext.userGame.newlyCompletedChallenges.isNotEmpty()) {
                challengeView = EGChallengeView(this)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = justCompletedDaily
                binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            } else initEndView(this, binding.root, false, GameLaunchContext.game)
        }
    }

    override fun handleError(errorMsg: SplashMessage) { openSplash(errorMsg) }

    override fun endViewRemoved(playAgain: Boolean) { animateEndGameOut(playAgain) }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        // Records when the promo appeared and resets interaction, which the base class's campaign
        // tracking reads.
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {}

    override fun tappedEndPromo(unit: EGCampaignUnit?) { handlePromoURL(unit) }

    override fun tappedContestPromo(didWin: Boolean) {
        // Marks a promo as open, so the preload callback in layoutGameHud hides the promo view
        // instead of starting a game.
        isPromoOpen = true
        handleTappedContest(GameLaunchContext.game, didWin, this)
    }

    override fun playRewardSound() { sfx?.play("sfx_reward", soundIsOn) }

    override fun playPromoSound() { sfx?.play("sfx_promo", soundIsOn) }

    /**
     * ========
     * Statics
     * ========
     */

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EGTriviaView::class.java)
            // MOVE_TO_BACK exit mode uses NEW_TASK with CLEAR_TOP; any other mode uses NEW_TASK
            // with CLEAR_TASK.
            intent.addFlags(if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TOP else Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Both animation resources are 0, so no transition animation runs.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }
}
