/*
 * Runs one picture-and-word puzzle game on a full screen. Each level loads five words and one
 * hidden picture cut into a 5×5 grid of tiles, then shows a clue, lays out letter blanks and sends
 * scrambled letter balloons rising toward a row of spikes. Tapping the balloons in the word's
 * order fills the blanks, while a wrong tap or a balloon reaching the spikes is a strike, and the
 * third strike in a game ends it. Each solved word flips some tiles, a sixth round asks for the
 * picture's solution, and solving that starts the next level. Control passes through chained
 * animation end actions and delayed main-looper posts, each step starting the next, with shared
 * fields (current word, letter index, strikes, balloon, blank and letter lists) carrying state
 * between steps; two databases supply content and record what has been played.
 */
package com.melvilia.egplatform.game.picture_pop

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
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
import com.melvilia.egplatform.databinding.EgPicturePopViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setBottom
import com.melvilia.egplatform.extensions.setSystemBarsColor
import com.melvilia.egplatform.extensions.egLocalized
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
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs
import org.json.JSONArray
import org.json.JSONObject
import unnamed.EGDBManager
import java.text.NumberFormat
import java.util.Collections
import java.util.Locale

/**
 * Serves as the game screen, as the touch listener for every balloon, and as the callback target
 * for the challenge, save-stats and end views. Its game flow only starts after the first layout
 * pass, once view sizes are known.
 */
class EGPicturePopView() : EGGameBaseView(), EGGameConfigurable, View.OnTouchListener,
    EGCVInterface, EGSSVInterface, EGEVInterface {
    
    /**
     * Assigned in configureGame. Any access before that throws, because the property is lateinit.
     */
    lateinit var binding: EgPicturePopViewBinding
    /**
     * Guards the insets listener so that the HUD resize and layoutGame run only once, even when
     * insets are dispatched again.
     */
    private var didLayout = false
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Starts at 1 in newGame and rises by one in animatePanel each time a picture is solved.
     */
    private var gameLevel = 1
    private var gameScore = 0
    private var bestStreak = 0
    /**
     * Counts the words solved in the current level. initLevel resets it to 0. It reaches 5 before
     * the solution round and 6 once the picture is solved.
     */
    private var numWords = 0
    /**
     * Counts strikes across the whole game, not per word or per level. Only newGame resets it, and
     * it feeds scoring, tile reveals and the three-strike end.
     */
    private var numStrikes = 0
    /**
     * Base score for each letter of a solved word, before the streak bonus and the strike penalty
     * are applied.
     */
    private val pointsPerLetter = 300
    /**
     * Letter views placed on binding.root as correct balloons are tapped. They are cleared when a
     * word is faded, removed or reset after a strike.
     */
    private var ppLetters = mutableListOf<EGPPLetter>()
    /**
     * Blank images inside solutionBox, one per letter. Each is tagged 1..n so that addLetter can
     * find the blank for the next letter by tag.
     */
    private var ppBlanks = mutableListOf<EGPPBlank>()
    /**
     * The 25 picture pieces, kept in row-major order as they were added. getAllBlanks scans this
     * list to find tiles that are still covered.
     */
    private var gridPics = mutableListOf<EGPPPiece>()
    /**
     * Balloons currently on screen, each holding the path animator that drives it. The list is
     * emptied whenever balloons are popped at the spikes or removed.
     */
    private var ppBalloons = mutableListOf<EGPPBalloon>()
    private var currentWord: String = ""
    private var currentSolution = ""
    private var currentClue = ""
    private var letterWidth = 0
    private var letterHeight = 0
    /**
     * Index into currentWord of the next letter the player must tap. addLetter advances it; it
     * returns to 0 after a solved word or a strike.
     */
    private var currentLetterIndex = 0
    /**
     * Counts consecutive words solved without a strike. bestStreak keeps its highest value for the
     * stats.
     */
    private var streakCount = 0
    /**
     * Turns true only after every balloon of a word has been launched. A strike turns it false, so
     * taps during strike and reveal animations are ignored.
     */
    private var isTouchEnabled = false
    /**
     * Distance between the centers of neighbouring letter blanks. It is smaller than letterWidth,
     * so the blanks overlap slightly.
     */
    private val letterSpacing = Global.getDP(37).toFloat()
    private var gameWords = mutableListOf<EGPPWord>()
    private var gamePicture = EGPPPicture()
    /**
     * Ranges from 0 to 4 over the five words. It stays pinned at 4 during the solution round.
     */
    private var currentWordIndex = 0
    private var currentPictureId = 0
    private var currentWordId = 0
    /**
     * dbMeta is queried for words and pictures; dbSave holds the ids already played. Both are
     * opened in onCreate, and every loader dereferences them with !!.
     */
    private var dbMeta: EGDBManager? = null
    private var dbSave: EGDBManager? = null
    /**
     * Set when balloons were due while the pause screen blocked them. The pause close button then
     * launches them instead of resuming old ones.
     */
    private var addBalloonsOnPauseClose = false
    /**
     * Set on the third strike. It keeps onStop from opening the pause screen over the end-of-game
     * sequence.
     */
    private var isGameOver = false
    
    // CV / SSV stats
    private var dailyCounters = mutableMapOf(
        "solve_words_single_game" to 0,
        "score_threshold" to 0,
        "five_lw_single_game" to 0,
        "six_lw_single_game" to 0,
        "solve_with_0_strikes" to 0,
        "seven_lw_single_game" to 0
    )
    /**
     * Totals sent as the achievements object in getStatsData. initChallengeCounters replaces the
     * map at the start of each game.
     */
    private var achievementCounters = mutableMapOf(
        "solve_with_all_tiles" to 0,
        "solve_with_5_tiles" to 0,
        "pop_balloons" to 0,
        "solved_words" to 0,
        "solved_pictures" to 0,
        "finish_games" to 0
    )
    
    /**
     * Font file name that the base class uses; applyStyle reads it back through gameFont for the
     * clue label.
     */
    override val gameFontFile: String = "paytone_one_regular.ttf"
    
    /**
     * configureGame runs before the databases are opened. This is fine because words are only
     * loaded from newGame, which is reached from the layout pass or from a button tap, and both
     * happen after onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Passes the launch context held in GameLaunchContext; the rest of the class also reads
        // game and userGame from there rather than from parameters.
        configureGame(GameLaunchContext.game, GameLaunchContext.userGame, GameLaunchContext.isNewGame, GameLaunchContext.dailyCompleted)
        
        // Word and picture content is read from the meta database, while the save database records
        // played ids through addToHistory and addPictureToHistory.
        dbMeta = EGDBManager(this, "pp_meta.db", false, GameLaunchContext.game)
        dbSave = EGDBManager(this, "pp_save.db", true, GameLaunchContext.game)
    }
    
    /**
     * Builds the view tree and styling but does not start play. The game content, grid, grid lines
     * and level panel stay hidden until layoutGame has preloaded the sounds, and the tutorial
     * overlay is shown if its preference is still true.
     */
    override fun configureGame(
        game: EGGame,
        userGame: EGUserGame,
        isNewGame: Boolean,
        dailyCompleted: Boolean
    ) {
        binding = EgPicturePopViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // These views stay hidden so that nothing half-laid-out is visible before the first layout
        // pass and the sound preload finish.
        binding.gameContent.setHidden(true)
        binding.gridView.setHidden(true)
        binding.gridLines.setHidden(true)
        binding.levelView.setHidden(true)
        
        setSystemBarsColor(Color.BLACK, false)
        
        handleBackPress()
        setButtonClickListeners()
        
        setWindowFlags()
        setupWindow()
        initTutorial()
        
        applyStyle()
        
        // The preference defaults to true, so a first launch always shows the tutorial.
        // tappedTutButton stores false, and the pause screen lists the same key so it can be
        // turned back on.
        val showTutorial = EGPrefs.getBoolean("pp_show_tutorial", true)
        if (showTutorial) {
            binding.tutorialOuterView.setHidden(false)
        }
        
    }
    
    /**
     * Releases the sound player created in layoutGame.
     */
    override fun onDestroy() {
        super.onDestroy()
        sfx?.release()
    }
    
    /**
     * Leaving the screen mid-game opens the pause screen. This is skipped after the third strike,
     * and also whenever isPausable is false, such as while the challenge view or the pause screen
     * is up.
     */
    override fun onStop() {
        super.onStop()
        if (!isGameOver && isPausable) { tappedPause() }
    }
    
    private fun handleBackPress() {
        // The callback is enabled but does nothing, so the system back gesture is swallowed and
        // the game can only be left through the pause or end screens.
        backPressedCallback = object : OnBackPressedCallback(true) { override fun handleOnBackPressed() {} }
        onBackPressedDispatcher.addCallback(this, backPressedCallback!!)
    }
    
    /**
     * Lets content draw behind the system bars, then grows the top HUD by the status bar height so
     * its contents sit below the bar.
     */
    private fun setupWindow() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // The height is read before the listener is installed. The added status bar height is then
        // applied to the layout's own value, not to an already enlarged one.
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        
        // Runs for each insets dispatch. The didLayout flag limits the work to the first one.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true
                
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                
                binding.topHudView.updateLayoutParams { height = originalHeightTopHud + statusBarHeight }
                
                // Waits for the root to be measured, because layoutGame and the grid sizing read
                // real widths and heights.
                binding.root.doOnLayout {
                    // On tablets, the picture grid and its line overlay become a square half the
                    // screen width wide; on phones they keep their layout size.
                    if (Global.isTablet) {
                        binding.gridView.updateLayoutParams {
                            width = (Global.screenSize.width * 0.5f).toInt()
                            height = (Global.screenSize.width * 0.5f).toInt()
                        }
                        binding.gridLines.updateLayoutParams {
                            width = (Global.screenSize.width * 0.5f).toInt()
                            height = (Global.screenSize.width * 0.5f).toInt()
                        }
                    }
                    
                    // layoutGame starts the sound preload, which in turn starts the game.
                    layoutGame()
                }
            }
            insets
        }
    }
    
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("pp_tut_1")
        binding.tut2Label.text = egLocalized("pp_tut_2")
        binding.tut3Label.text = egLocalized("pp_tut_3")
        binding.tut4Label.text = egLocalized("pp_tut_4")
        binding.tutButton.text = egLocalized("play")
        
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "pp_tut_1", "png")
        binding.tut2Image.setImageFromDocs(this, GameLaunchContext.game, "pp_tut_2", "png")
        binding.tut3Image.setImageFromDocs(this, GameLaunchContext.game, "pp_tut_3", "png")
        binding.tut4Image.setImageFromDocs(this, GameLaunchContext.game, "pp_tut_4", "png")
        
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
        style.apply(EGTextStyle.White15Reg, binding.tut4Label)
    }
    
    private fun applyStyle() {
        binding.levelTitle.text = egLocalized("level").uppercase()
        binding.lvlTitle.text = egLocalized("level").uppercase()
        binding.scoreHeader.text = egLocalized("score").uppercase()
        binding.wordHeader.text = egLocalized("word").uppercase()
        
        style.apply(EGTextStyle.White12Bold, binding.lvlTitle)
        style.apply(EGTextStyle.White14Reg, binding.lvlValue)
        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)
        style.apply(EGTextStyle.White12Bold, binding.wordHeader)
        style.apply(EGTextStyle.White14Reg, binding.wordValue)
        style.apply(EGTextStyle.White24Bold, binding.levelTitle)
        style.apply(EGTextStyle.White28Reg, binding.levelValue)
        
        binding.clueLabel.typeface = gameFont(GameLaunchContext.game)
        binding.clueLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
    }
    
    /**
     * Draws the white dividers of the 5×5 grid. It posts to the view so that width and height are
     * read after layout. Four vertical and four horizontal 2dp lines are used, so w = 500 puts
     * vertical lines at x = 100, 200, 300 and 400.
     */
    private fun setupGridLines() {
        binding.gridLines.removeAllViews()
        
        // Old lines are removed first, so calling this again does not stack duplicate dividers.
        binding.gridLines.post {
            
            val w = binding.gridLines.width
            val h = binding.gridLines.height
            val cols = 5
            val rows = 5
            
            // Vertical lines
            for (i in 1 until cols) {
                val view1 = View(this)
                view1.setBackgroundColor(Color.WHITE)
                // i runs from 1 to 4, so no line is drawn on the outer edges at 0 or w.
                val x = (i * (w.toFloat() / cols))
                val params = ConstraintLayout.LayoutParams(Global.getDP(2), h)
                view1.layoutParams = params
                view1.x = x
                view1.y = 0f
                binding.gridLines.addView(view1)
            }
            
            // Horizontal lines
            for (i in 1 until rows) {
                val view1 = View(this)
                view1.setBackgroundColor(Color.WHITE)
                val y = (i * (h.toFloat() / rows))
                val params = ConstraintLayout.LayoutParams(w, Global.getDP(2))
                view1.layoutParams = params
                view1.x = 0f
                view1.y = y
                binding.gridLines.addView(view1)
            }
        }
    }
    
    /**
     * Runs once per screen from the first layout. It parks the level panel above the top edge,
     * loads the background art, builds the pause screen, creates a fresh sound player and preloads
     * every effect. Only when the preload completes is the game content shown and a new game
     * started, unless the tutorial is still open (its button starts the game) or a promo is open.
     */
    internal fun layoutGame() {
        setupGridLines()
        
        // Starts the level panel fully above the screen so that animatePanel can slide it down.
        binding.levelView.y = (-binding.levelView.height).toFloat()
        
        letterWidth = Global.getDP(60)
        letterHeight = Global.getDP(48)
        
        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "pp_bg_1", "jpg")
        binding.spikesImage.setImageFromDocs(this, GameLaunchContext.game, "pp_spikes", "png")
        binding.gameOverImage.setImageFromDocs(this, GameLaunchContext.game, "pp_over", "png")
        
        initPause()
        
        // The sound preference is read here and reread by refreshSoundSetting when the pause
        // screen closes.
        soundIsOn = EGPrefs.getBoolean("pp_sound", true)
        
        // Initialize sound effects
        sfx?.release()
        // Any previous player is released first, so a repeat call does not leave two players
        // holding sounds.
        sfx = EGAudio(context = Global.appContext, gameId = GameLaunchContext.game.gameId)
        
        val preLoadSFX = listOf("pp_pop_1", "pp_pop_2", "pp_pop_3", "pp_pop_4", "pp_pop_5",
            "pp_pop_6", "pp_pop_7", "pp_pop_8", "pp_wrong", "pp_solve", "pp_add_letter",
            "pp_letter_4", "pp_letter_5", "pp_letter_6", "pp_letter_7", "pp_letter_8",
            "pp_woosh_in", "pp_woosh_out", "pp_best_score", "pp_game_over", "pp_challenge_begin",
            "pp_challenge_end", "sfx_reward", "sfx_promo")
        // The completion callback is the only path from layout to newGame that does not go through
        // the tutorial button.
        sfx?.preload(preLoadSFX, onComplete = {
            
            // After caching the files
            binding.gameContent.setHidden(false)
            
            if (isPromoOpen) {
                // With a promo open, the callback hides the promo view instead of starting a game.
                endView!!.getPromoView().setHidden(true)
            } else if (binding.tutorialOuterView.isHidden()) {
                newGame()
            }
        })
        
    }
    
    private fun updateLevel() {
        // Locale.US grouping means a score of 12500 shows as "12,500" whatever the device locale
        // is.
        val nf = NumberFormat.getNumberInstance(Locale.US)
        binding.lvlValue.text = nf.format(gameLevel)
    }
    
    private fun updateScore() {
        val nf = NumberFormat.getNumberInstance(Locale.US)
        binding.scoreValue.text = nf.format(gameScore)
    }
    
    private fun updateWord() {
        val wordToken = egLocalized("goal_token")
        // The localized token is filled with the number of words solved and the fixed target of 5
        // words per picture.
        val s = String.format(wordToken, numWords, 5)
        binding.wordValue.text = s
    }
    
    /**
     * Resets the per-game state (score, level, strikes, counters, leftover letters and blanks) and
     * then starts level 1. It is called from the tutorial button, from the pause screen's new game
     * button and from play again on the end view.
     */
    private fun newGame() {
        Global.isGameOver = false
        // Right-aligns the best-score badge 16 px from the root's right edge.
        binding.bestScoreView.right = (binding.root.width - 16.0).toInt()
        // Centers the badge on the top edge of the centered game-over image. With a root 2000 px
        // high, an image 400 px high and a badge 100 px high, y = 1000 − (200 + 50) = 750, so the
        // badge spans 750–850 across the image's top at 800.
        binding.bestScoreView.y =
            (binding.root.height * 0.5f - (binding.gameOverImage.height * 0.5f + binding.bestScoreView.height * 0.5f)).toFloat()
        binding.bestScoreView.setHidden(true)
        
        // Replaces both counter maps for the new game, so totals from a previous game are not
        // carried over.
        initChallengeCounters()
        
        binding.pauseButton.setHidden(true)
        showBestScore = false
        
        isGameOver = false
        
        gameScore = 0
        gameLevel = 1
        updateScore()
        updateLevel()
        removeWordFromScreen()
        resetStrikes()
        
        initLevel()
    }
    
    /**
     * Prepares one picture level: it resets the word count and letter index, clears balloons and
     * loads five words and a picture. At level 1, when the daily challenge is not yet done, it
     * shows the challenge view first, and the picture appears only when tappedDailyContinue runs.
     * Otherwise the clue and picture appear straight away.
     */
    private fun initLevel() {
        numWords = 0
        updateWord()
        currentLetterIndex = 0
        
        removeBalloonsFromScreen()
        
        getRoundData()
        
        if (gameLevel == 1) {
            if (GameLaunchContext.userGame.dailyChallenge.completed) {
                setClue()
                addPicture()
            } else {
                // The challenge view covers the whole root. Play waits until its continue callback
                // fires.
                challengeView = EGChallengeView(this)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupDaily()
                // Blocks pausing while the challenge view is up, so onStop and addBalloons behave
                // as if play had not started.
                isPausable = false
            }
        } else {
            setClue()
            addPicture()
        }
        
    }
    
    /**
     * Loads the level's words and picture and makes the first word current. Only this word is
     * written to the history here: nextWord records each later word as it comes into play, and the
     * picture is recorded only once it is solved.
     */
    private fun getRoundData() {
        currentWordIndex = 0
        gameWords = loadWords()
        gamePicture = loadPicture()
        
        // Words are played in ascending id order, not in the random order that the query returned.
        gameWords = gameWords.sortedBy { it.id }.toMutableList()
        
        // Needs at least one loaded word. Each word is written to the history table as it comes
        // into play.
        currentWordId = gameWords[currentWordIndex].id
        currentWord = gameWords[currentWordIndex].word
        currentClue = gameWords[currentWordIndex].clue
        currentWord = currentWord.uppercase()
        
        currentPictureId = gamePicture.id
        currentSolution = gamePicture.solution
        // The word is recorded as soon as it is shown, so leaving mid-word still marks it as
        // played.
        addToHistory(currentWordId)
    }
    
    private fun setClue() {
        // Places the label exactly one label-height above its layout position, so it sits
        // off-screen until showClue slides it down.
        binding.clueLabel.y = (-binding.clueLabel.height).toFloat()
        binding.clueLabel.text = currentClue
    }
    
    private fun addPicture() {
        
        // Clears any pieces from the previous level before the new 25 are added.
        resetGridPics()
        
        // Image name of the current picture
        val imgName = String.format(Locale.US, "pp_pic_%d", currentPictureId)
        
        // Size of the grid and of each piece
        val gridSize = binding.gridView.width
        // Integer division truncates, so a 503 px grid gives 100 px pieces and leaves 3 px unused
        // at the edge.
        val pieceSize = gridSize / 5
        
        // Load the picture image
        val picImage = dynManager.getBitmapFromDocs(this, GameLaunchContext.game, imgName, "jpg")
        
        // Scale the image
        val picImage1 = Bitmap.createScaledBitmap(picImage, gridSize, gridSize, false)
        
        // Create all the pieces
        var gridPos = 0
        
        // Both the lines and the grid are made visible at alpha 0, so they fade in together over
        // 500 ms instead of popping in.
        binding.gridLines.alpha = 0f
        binding.gridLines.setHidden(false)
        
        binding.gridView.alpha = 0f
        binding.gridView.setHidden(false)
        
        // Builds the pieces row by row. gridPos therefore runs from 0 to 24 in row-major order,
        // and setPiecePosition turns each value into a column and a row.
        for (row in 0 until 5) {
            for (col in 0 until 5) {
                val piece = EGPPPiece(this)
                    .init(pieceSize, picImage1, row, col)
                
                setPiecePosition(piece, gridPos)
                
                binding.gridView.addView(piece)
                gridPics.add(piece)
                gridPos++
            }
        }
        
        binding.gridLines.animate()
            .alpha(1.0f)
            .setDuration(500)
            .setStartDelay(0)
        
        // Only the grid's fade carries the end action, so the clue appears once the picture is
        // fully visible.
        binding.gridView.animate()
            .alpha(1.0f)
            .setDuration(500)
            .setStartDelay(0)
            .withEndAction {
                showClue()
            }
    }
    
    private fun showClue() {
        // Slides the clue down to 5dp from the top after a 500 ms pause. After a further 500 ms
        // the blanks animate in, continuing the chain picture → clue → blanks → balloons.
        binding.clueLabel.animate()
            .y(Global.getDP(5).toFloat())
            .setDuration(200)
            .setStartDelay(500)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                // A delayed post, not an animation, so the blanks start half a second after the
                // clue has settled.
                Handler(Looper.getMainLooper()).postDelayed({
                    animateBlanksIn()
                }, 500)
            }
    }
    
    /**
     * Moves to the next round after tiles are revealed. It fades out the placed letters, removes
     * balloons and makes the next word current. After the fifth word it switches to the picture's
     * solution, which is not written to the word history. The clue label slides up, changes text
     * and slides back down, and that restarts the blanks-and-balloons chain.
     */
    internal fun nextWord() {
        fadeWordFromScreen()
        removeBalloonsFromScreen()
        
        currentWordIndex += 1
        // Indexes 1 through 4 are the remaining four words. Index 5 would be the solution round,
        // so it is pinned back to 4 below.
        if (currentWordIndex <= 4) {
            currentWordId = gameWords[currentWordIndex].id
            currentWord = gameWords[currentWordIndex].word
            currentClue = gameWords[currentWordIndex].clue
            currentWord = currentWord.uppercase()
            addToHistory(currentWordId)
        } else {
            // Pinning the index keeps it in range of the five-word list while the solution is
            // played.
            currentWordIndex = 4
            currentWord = currentSolution
            currentClue = egLocalized("solve")
            currentWord = currentWord.uppercase()
        }
        
        // The text is swapped only in the end action, while the label is off-screen, so the old
        // clue never shows the new text.
        binding.clueLabel.animate()
            .y(-binding.clueLabel.height.toFloat())
            .setDuration(200)
            .setStartDelay(500)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.clueLabel.text = currentClue
                showClue()
            }
    }
    
    private fun resetStrikes() {
        numStrikes = 0
    }
    
    private fun fadeWordFromScreen() {
        // Each letter fades over 200 ms after a 500 ms delay and is then removed from the root.
        for (i in ppLetters.indices) {
            val ppLetter = ppLetters[i]
            ppLetter.animate()
                .alpha(0.0f)
                .setDuration(200)
                .setStartDelay(500)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    binding.root.removeView(ppLetter)
                    if (i == ppLetters.size - 1) {
                        ppLetters.clear()
                    }
                }
        }
        
        // Blanks leave solutionBox at once, unlike the letters, so the next word's blanks can be
        // laid out without overlapping old ones.
        for (i in ppBlanks.indices) {
            val ppBlank = ppBlanks[i]
            binding.solutionBox.removeView(ppBlank)
            if (i == ppBlanks.size - 1) {
                ppBlanks.clear()
            }
        }
    }
    
    private fun removeWordFromScreen() {
        // Removes the same views as fadeWordFromScreen but with no animation. newGame uses it to
        // clear anything left from a previous game.
        for (i in ppLetters.indices) {
            val ppLetter = ppLetters[i]
            binding.root.removeView(ppLetter)
            if (i == ppLetters.size - 1) {
                ppLetters.clear()
            }
        }
        
        for (i in ppBlanks.indices) {
            val ppBlank = ppBlanks[i]
            binding.solutionBox.removeView(ppBlank)
            if (i == ppBlanks.size - 1) {
                ppBlanks.clear()
            }
        }
    }
    
    private fun resetBlanks() {
        // Used after a strike: placed letters are removed, and the blanks stay in place but are
        // made fully opaque again, so the same word is retried from its first letter.
        for (i in ppLetters.indices) {
            val ppLetter = ppLetters[i]
            binding.root.removeView(ppLetter)
            if (i == ppLetters.size - 1) {
                ppLetters.clear()
            }
        }
        
        for (i in ppBlanks.indices) {
            val ppBlank = ppBlanks[i]
            // addLetter faded each filled blank to 0, and this restores it.
            ppBlank.alpha = 1.0f
        }
    }

    private fun getPointsPerLetter(): Int {
        // 300 points per letter, or 360 when the player's daily streak is at least 5 and the
        // streak perk is on.
        var retVal = pointsPerLetter
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("pp_streak_perk", true)
        if (dailyStreakTotal >= 5 && streakPerk) { retVal += 60 }
        return retVal
    }
    
    private fun getStrikeScoringPenalty(): Int {
        // The deduction per letter for each strike. It is 100 by default, 90 at a daily streak of
        // 3 or more, and 70 at 7 or more, when the perk is on. With a streak of 7, one strike and
        // a 5-letter word, addLetter awards (360 − 70) × 5 = 1450 points.
        var retVal = 100
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("pp_streak_perk", true)
        if (dailyStreakTotal >= 3 && streakPerk) { retVal -= 10 }
        if (dailyStreakTotal >= 7 && streakPerk) { retVal -= 20 }
        return retVal
    }
    
    private fun animateBlanksIn() {
        // One blank per letter of the current word, which for the solution round is the picture's
        // solution.
        val numBlanks = currentWord.length
        val sbCenterX = binding.solutionBox.width * 0.5f
        // Centers the row of blanks in solutionBox. For a 400 px box, a 111 px spacing and 4
        // blanks, the first center is 200 − 111 × 3 × 0.5 = 33.5, and the centers are 33.5, 144.5,
        // 255.5 and 366.5.
        val startCenterX = sbCenterX - (letterSpacing * (numBlanks - 1)) * 0.5f
        var delay = 0L
        
        playLetterSound()
        
        for (i in 0 until numBlanks) {
            // Removes any blank still holding the same tag, so that findViewWithTag in addLetter
            // returns the new blank and not a leftover one.
            val viewToRemove = binding.solutionBox.findViewWithTag<EGPPBlank>(i + 1)
            if (viewToRemove != null) {
                binding.solutionBox.removeView(viewToRemove)
            }
            
            val ppBlank = EGPPBlank(this)
            ppBlank.setImageFromDocs(this, GameLaunchContext.game, "pp_letter_blank", "png")
            ppBlank.layoutParams = ViewGroup.LayoutParams(letterWidth, letterHeight)
            ppBlank.x = (i * letterSpacing + startCenterX - (letterWidth * 0.5f))
            ppBlank.y = (binding.solutionBox.height - letterHeight).toFloat()
            // Tags start at 1 and match currentLetterIndex + 1 in addLetter.
            ppBlank.tag = i + 1
            
            binding.solutionBox.addView(ppBlank)
            ppBlanks.add(ppBlank)
            ppBlank.scaleX = 0.0f
            ppBlank.scaleY = 0.0f
            
            // Each blank pops to 1.5× and settles at 1×, with each one starting 75 ms after the
            // previous.
            ppBlank.animate()
                .scaleX(1.5f)
                .scaleY(1.5f)
                .setDuration(100)
                .setStartDelay(delay)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    ppBlank.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction {
                            // The last blank finishes last, so play becomes pausable and the
                            // balloons are launched only once every blank has settled.
                            if (i == numBlanks - 1) {
                                isPausable = true
                                addBalloons()
                            }
                        }
                }
            delay += 75
        }
    }
    
    private fun resetStreak() { streakCount = 0 }
    
    /**
     * Removes the previous picture's pieces from the grid and empties the list, leaving a bare
     * grid for addPicture.
     */
    private fun resetGridPics() {
        for (i in gridPics.indices) {
            val myView = gridPics[i]
            binding.gridView.removeView(myView)
        }
        gridPics.clear()
    }
    
    /**
     * Places a piece from its grid index. With 100 px pieces, a column value of 3 and a row value
     * of 2 give x = 1 + 2 × 100 = 201 and y = 1 + 1 × 100 = 101.
     */
    private fun setPiecePosition(piece: EGPPPiece, index: Int) {
        val col = getColFromPos(index, 5)
        val row = getRowFromPos(index, 5)
        
        val xPos = 1f + (col - 1) * piece.layoutParams.width
        val yPos = 1f + (row - 1) * piece.layoutParams.height
        
        piece.x = xPos
        piece.y = yPos
    }
    
    /**
     * Returns how long a balloon takes to rise, in milliseconds, so a larger value means slower
     * balloons. The total is 1500, plus a base time by word length, plus a level adjustment, plus
     * 200 for a daily streak of 15 or more with the perk on. A 6-letter word at level 4 with that
     * streak takes 8000 − 500 + 1500 + 200 = 9200 ms.
     */
    private fun getBalloonSpeed(): Long {
        // Extra time when the streak perk applies
        val streakMap = mapOf(
            true to 200L,
            false to 0L
        )
        
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("pp_streak_perk", true)
        
        // The map lookup always hits, since both Boolean keys are present.
        val addedTimeForStreak = streakMap[(dailyStreakTotal >= 15 && streakPerk)] ?: 0L
        
        val wordLength = currentWord.length
        val levelMap = mapOf(
            1 to 1000L,
            2 to 500L,
            3 to 0L,
            4 to -500L,
            5 to -500L,
            6 to -1000L,
            7 to -1000L,
            8 to -1500L,
            9 to -1500L
        )
        
        // Extra time for the current level, -2000 for any higher level
        val extraTime = levelMap[gameLevel] ?: -2000L
        
        val timeForLetters = mapOf(
            4 to 7000L,
            5 to 7500L,
            6 to 8000L,
            7 to 8500L,
            8 to 9000L
        )
        
        // Word lengths outside 4–8 use 10000 ms. So a 9-letter word at level 12 gets 10000 − 2000
        // + 1500 = 9500 ms.
        val timeBeforeStreakBonus = (timeForLetters[wordLength] ?: 10000L) + extraTime
        return addedTimeForStreak + 1500 + timeBeforeStreakBonus
    }
    
    /**
     * Launches one balloon per letter of a scrambled copy of the current word, spaced evenly
     * across the screen and started 150 ms apart along a gently curving path. If pausing is
     * blocked, it only records that balloons are owed, and the pause close button launches them
     * later.
     */
    private fun addBalloons() {
        // animateBlanksIn sets isPausable just before calling here, so this check only defers
        // calls that arrive while the pause screen is open, such as a strike that ends during a
        // pause.
        if (isPausable) {
            binding.pauseButton.setHidden(false)
            // Global.scale converts the 50 or 90 unit cap to pixels.
            val maxBalloonWidth: Int = ((if (Global.isTablet) 90 else 50) * Global.scale).toInt()
            // Gives each balloon an equal share of the root width; the cap below then limits it.
            val balloonWidth = binding.root.width / currentWord.length
            
            var balloonXSpace = 0f
            val balloonStartX: MutableList<Float> = mutableListOf()
            val balloonStartY = (binding.root.height).toFloat()
            var delay = 0L
            var whichBalloon: Int
            var scrambledWord = currentWord
            val balloonWidth1: Int
            
            if (balloonWidth > maxBalloonWidth) {
                // Spreads the leftover width into equal gaps before, between and after the
                // balloons. With a 1080 px root, 5 letters and a 150 px cap, the share is 216 and
                // the gap is (216 − 150) × 5 / 6 = 55.
                balloonXSpace = (balloonWidth - maxBalloonWidth) * currentWord.length / (currentWord.length + 1).toFloat()
                balloonWidth1 = maxBalloonWidth
            } else {
                balloonWidth1 = balloonWidth
            }
            
            // Calculate the center of each balloon
            for (i in 0 until currentWord.length) {
                // With those numbers, the centers are 130, 335, 540, 745 and 950, which leaves a
                // 55 px gap at each edge.
                balloonStartX.add(balloonWidth1 * 0.5f + balloonXSpace + (balloonWidth1 + balloonXSpace) * i)
            }
            
            // Reshuffles until the order differs from the word, so the balloons never rise already
            // in solving order.
            while (scrambledWord == currentWord) { scrambledWord = EGGameUtils().scrambleWord(currentWord) }
            
            for (i in 0 until scrambledWord.length) {
                
                val letter = scrambledWord[i].toString()
                val myDuration = getBalloonSpeed()
                
                // Picks one of the balloon images at random; only the look changes.
                whichBalloon = Global.getRandom(0, 4)
                
                val balloonView = EGPPBalloon(this).init(balloonWidth1, letter, whichBalloon, GameLaunchContext.game)
                
                // The balloon's left edge is set from its center.
                balloonView.x = balloonStartX[i] - 0.5f * balloonWidth1
                // Starts one balloon-width below the bottom edge, so balloons enter from
                // off-screen.
                balloonView.y = balloonWidth1 + balloonStartY
                balloonView.setOnTouchListener(this)
                binding.balloonsView.addView(balloonView)
                
                // Define start and end points of the Bezier curve
                val oX = balloonView.x  // start X
                val oY = balloonView.y  // start Y
                val eX = oX             // ending X
                // The path runs on for 200 px past the spikes. The update listener pops the
                // balloon as soon as it reaches the spikes' y, so a balloon never finishes the
                // path.
                val eY = binding.spikesImage.y  // spikes Y; the path ends 200px above it
                
                // Control points for the Bézier curve
                val offset = 40.0f
                // The control points sit 40 px to either side at the midpoint height, which gives
                // a slight sideways sway on the way up.
                val cp1 = Point((oX - offset).toInt(), ((oY + eY) / 2).toInt())
                val cp2 = Point((oX + offset).toInt(), cp1.y)
                
                // Create the Bezier curve path
                val path = Path()
                path.moveTo(oX, oY)
                path.cubicTo(cp1.x.toFloat(), cp1.y.toFloat(), cp2.x.toFloat(), cp2.y.toFloat(), eX, eY - 200)
                
                // Animate the balloon along the Bezier curve path
                val animation = ObjectAnimator.ofFloat(balloonView, View.X, View.Y, path)
                animation.duration = myDuration
                animation.startDelay = delay
                animation.interpolator = LinearInterpolator()
                // Balloons rise, so y shrinks. The first frame at or above the spikes counts as a
                // strike through popBalloon.
                animation.addUpdateListener {
                    // Check if the balloon has reached the spikes
                    if (balloonView.y <= eY) {
                        // Counts as a strike
                        popBalloon(balloonView, true)
                    }
                }
                animation.start()
                balloonView.animator = animation
                // Staggers the launches 150 ms apart while every balloon keeps the same duration.
                delay += 150
                
                ppBalloons.add(balloonView)
            }
            isTouchEnabled = true
        } else {
            // The balloons are owed and are launched when the pause screen closes.
            addBalloonsOnPauseClose = true
        }
    }
    
    private fun popBalloon(balloonView: EGPPBalloon, reachedTop: Boolean) {
        // Marks the balloon as tapped, detaches its touch listener and swaps the balloon image for
        // the pop image, so it cannot be tapped twice while its pop animation plays.
        balloonView.isTapped = true
        balloonView.setOnTouchListener(null)
        balloonView.balloonImage.setHidden(true)
        balloonView.balloonPop.setHidden(false)
        balloonView.balloonLetter.setHidden(true)
        // The update listener is removed before cancelling, so the spike check stops running for
        // this balloon.
        balloonView.animator?.removeAllUpdateListeners()
        balloonView.animator?.cancel()
        balloonView.animator = null
        
        // A spike hit is a strike: touch stops, the pause button hides, strikes rise, the solve
        // streak resets and every other balloon is stopped and removed.
        if (reachedTop) {
            isTouchEnabled = false
            binding.pauseButton.setHidden(true)
            numStrikes += 1
            resetStreak()
            
            // Play the pop sound effect
            sfx?.play(name = "pp_pop_1", enabled = soundIsOn)
            
            // All animators are stopped, including this balloon's own (already cleared). Every
            // balloon but this one leaves the screen at once.
            for (i in 0 until ppBalloons.size) {
                val ppBalloon = ppBalloons[i]
                ppBalloon.animator?.removeAllUpdateListeners()
                ppBalloon.animator?.cancel()
                ppBalloon.animator = null

                if (ppBalloon != balloonView) {
                    binding.balloonsView.removeView(ppBalloon)
                }
            }
            
            // The list keeps only the popping balloon, so the end action below still finds and
            // removes it.
            ppBalloons.clear()
            ppBalloons.add(balloonView)
        }
        
        balloonView.animate()
            .alpha(0.0f)
            .scaleX(2.2f)
            .scaleY(2.2f)
            .setDuration(300)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                // Runs once the 300 ms burst (fade to 0 while growing to 2.2×) ends, taking the
                // balloon out of the list and the view.
                var indexToRemove = -1
                for (j in 0 until ppBalloons.size) {
                    val ppBalloon = ppBalloons[j]
                    if (ppBalloon == balloonView) {
                        indexToRemove = j
                        break
                    }
                }
                
                if (indexToRemove != -1) {
                    ppBalloons.removeAt(indexToRemove)
                }
                
                binding.balloonsView.removeView(balloonView)
                
                // The strike sequence starts only after the pop has played out.
                if (reachedTop) {
                    animateStrike()
                }
            }
    }
    
    private fun removeBalloonsFromScreen() {
        // Stops each balloon's path and removes it. It is used when a word ends, a level starts or
        // a strike happens.
        for (k in 0 until ppBalloons.size) {
            val ppBalloon = ppBalloons[k]
            ppBalloon.animator?.removeAllUpdateListeners()
            ppBalloon.animator?.cancel()
            ppBalloon.animator = null
            binding.balloonsView.removeView(ppBalloon)
        }
        ppBalloons.clear()
    }
    
    private fun addLetter(balloonView: EGPPBalloon) {
        // The letter comes from the word at the current index. onTouch has already checked that
        // the tapped balloon carries that same letter.
        val letter = currentWord[currentLetterIndex].toString()
        
        val letterView = EGPPLetter(this).init(letter, letterWidth, letterHeight, GameLaunchContext.game)
        // The letter starts where the tapped balloon is and flies to its blank.
        letterView.x = balloonView.x
        letterView.y = balloonView.y
        
        binding.root.addView(letterView)
        
        ppLetters.add(letterView)
        
        // The blank for this letter has tag index + 1. This lookup relies on animateBlanksIn
        // having created a blank with that tag.
        val blankImage = binding.solutionBox.findViewWithTag<EGPPBlank>(currentLetterIndex + 1)
        val toPoint = IntArray(2)
        blankImage.getLocationOnScreen(toPoint)
        
        // The index advances now, before the flight animation, so the next tap is checked against
        // the next letter at once.
        currentLetterIndex += 1
        
        // The word counts as solved the moment its last letter is tapped, so the counters rise and
        // the pause button hides right away. Scoring waits for the letter's animation to finish.
        if (currentLetterIndex >= currentWord.length) {
            dailyCounters["solve_words_single_game"] = (dailyCounters["solve_words_single_game"] ?: 0) + 1
            achievementCounters["solved_words"] = (achievementCounters["solved_words"] ?: 0) + 1
            
            // Per-length counters. Keys missing from the current map start from 0 through the
            // elvis default.
            when (currentWord.length) {
                4 -> dailyCounters["four_lw_single_game"] = (dailyCounters["four_lw_single_game"] ?: 0) + 1
                5 -> dailyCounters["five_lw_single_game"] = (dailyCounters["five_lw_single_game"] ?: 0) + 1
                6 -> dailyCounters["six_lw_single_game"] = (dailyCounters["six_lw_single_game"] ?: 0) + 1
                7 -> dailyCounters["seven_lw_single_game"] = (dailyCounters["seven_lw_single_game"] ?: 0) + 1
                8 -> dailyCounters["eight_lw_single_game"] = (dailyCounters["eight_lw_single_game"] ?: 0) + 1
            }
            
            binding.pauseButton.setHidden(true)
        }
        
        blankImage.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
        
        // The letter flies to the blank's screen position for 200 ms, grows to 1.2× for 150 ms and
        // shrinks back for 150 ms.
        letterView.animate()
            .x(toPoint[0].toFloat())
            .y(toPoint[1].toFloat())
            .setDuration(200)
            .setStartDelay(0)
            .withEndAction {
                letterView.animate()
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(150)
                    .setStartDelay(0)
                    .withEndAction {
                        letterView.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(150)
                            .setStartDelay(0)
                            .withEndAction {
                                // This check runs after every letter's animation, but only the
                                // letter that completed the word still sees the index at or past
                                // the length. Scoring happens once per word, using the strike
                                // count as it stands now.
                                if (currentLetterIndex >= currentWord.length) {
                                    numWords = numWords + 1
                                    streakCount += 1
                                    if (streakCount > bestStreak) { bestStreak = streakCount }
                                    
                                    currentLetterIndex = 0
                                    
                                    // Strikes are game-wide, so every strike taken earlier in the
                                    // game lowers the score for each later word. With 2 strikes,
                                    // no streak bonus and 4 letters: (300 − 200) × 4 = 400.
                                    val numPoints = (getPointsPerLetter() - (numStrikes * getStrikeScoringPenalty())) * currentWord.length
                                    gameScore += numPoints
                                    updateScore()
                                    
                                    // The first five solves are words and reveal tiles. The sixth
                                    // is the picture's solution and completes the level.
                                    if (numWords <= 5) {
                                        updateWord()
                                        revealPics()
                                    } else {
                                        // The strike counters below use the game-wide strike total
                                        // at the moment the picture is solved.
                                        achievementCounters["solved_pictures"] = (achievementCounters["solved_pictures"] ?: 0) + 1
                                        if (numStrikes == 0) {
                                            dailyCounters["solve_with_0_strikes"] = (dailyCounters["solve_with_0_strikes"] ?: 0) + 1
                                        } else if (numStrikes == 1) {
                                            dailyCounters["solve_with_1_strike"] = (dailyCounters["solve_with_1_strike"] ?: 0) + 1
                                        } else if (numStrikes == 2) {
                                            dailyCounters["solve_with_2_strike"] = (dailyCounters["solve_with_2_strike"] ?: 0) + 1
                                        }
                                        addPictureToHistory(currentPictureId)
                                        completePicture()
                                    }
                                }
                            }
                    }
            }
    }
    
    private fun completePicture() {
        // Flips every tile still covered, 100 ms apart, then fades the grid borders 1.5 s after
        // the last flip. If nothing is left covered, it goes straight to the border fade.
        val unFlipped = getAllBlanks()
        
        var delay = 0L
        if (unFlipped.isNotEmpty()) {
            // Exactly 20 covered tiles means only five were revealed before the picture was
            // solved.
            if (unFlipped.size == 20) {
                achievementCounters["solve_with_5_tiles"] = (achievementCounters["solve_with_5_tiles"] ?: 0) + 1
            }
            
            // The views are made visible now, but each flip starts delay milliseconds later
            // through a posted runnable.
            for (i in 0 until unFlipped.size) {
                val ppPiece: EGPPPiece = unFlipped[i]
                ppPiece.blankView.setHidden(false)
                ppPiece.pieceView.setHidden(false)
                
                // Each flip loads fresh animator sets: the blank side flips out while the picture
                // side flips in.
                Handler(Looper.getMainLooper()).postDelayed({
                    sfx?.play(name = "pp_woosh_in", enabled = soundIsOn)
                    
                    val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
                    flipOutAnimationSet.setTarget(ppPiece.blankView)
                    
                    val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
                    flipInAnimationSet.setTarget(ppPiece.pieceView)
                    
                    flipOutAnimationSet.start()
                    flipInAnimationSet.start()
                    
                    flipInAnimationSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }
                        
                        override fun onAnimationEnd(animation: Animator) {
                            ppPiece.blankView.setHidden(true)
                            ppPiece.pieceView.setHidden(false)
                            
                            // Flips start 100 ms apart and run the same length, so the last one
                            // started ends last, and the border fade is triggered only once.
                            if (i == unFlipped.size - 1) {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    fadeGridBorders()
                                }, 1500)
                            }
                        }
                        
                        override fun onAnimationCancel(animation: Animator) {
                        }
                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                }, delay)
                
                delay += 100
            }
        } else {
            // No covered tiles left means the whole picture was uncovered by word solves before
            // the solution round ended.
            achievementCounters["solve_with_all_tiles"] = (achievementCounters["solve_with_all_tiles"] ?: 0) + 1
            
            Handler(Looper.getMainLooper()).postDelayed({
                fadeGridBorders()
            }, 1500)
        }
    }

    private fun fadeGridView() {
        // Fades the picture out, then brings in the level panel, which advances the level.
        binding.gridView.animate()
            .alpha(0f)
            .setDuration(300)
            .setStartDelay(0)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                animatePanel(binding.levelView)
            }
    }
    
    internal fun fadeGridBorders() {
        // The border fade ends the solved picture. The solve sound, picture fade, clue slide-out
        // and letter fade then all start together.
        binding.gridLines.animate()
            .alpha(0f)
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                sfx?.play(name = "pp_solve", enabled = soundIsOn)
                fadeGridView()
                hideClue()
                fadeWordFromScreen()
            }
    }
    
    private fun hideClue() {
        binding.clueLabel.animate()
            .y((-binding.clueLabel.height).toFloat())
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
    }
    
    private fun animatePanel(panel: View) {
        
        // Shows the level panel dropping from above, bouncing around the center, holding and
        // leaving upward, and then starts the next level.
        panel.setHidden(false)
        panel.alpha = 0f
        panel.y = (-panel.height).toFloat()
        
        // The level rises before the panel appears, so the panel shows the new level. The HUD
        // label catches up in updateLevel at the end.
        gameLevel = gameLevel + 1
        val nf = NumberFormat.getNumberInstance(Locale.US)
        binding.levelValue.text = nf.format(gameLevel)
        
        // The woosh is posted at 500 ms to match the panel's 500 ms start delay.
        Handler(Looper.getMainLooper()).postDelayed({
            playWooshIn()
        }, 500)
        
        // The panel overshoots 20dp below center, rebounds to 10dp above, then settles at center.
        panel.animate()
            .alpha(1f)
            .y(binding.root.height * 0.5f - panel.height * 0.5f + Global.getDP(20))
            .setDuration(200)
            .setStartDelay(500)
            .withEndAction {
                panel.animate()
                    .y(binding.root.height * 0.5f - panel.height * 0.5f - Global.getDP(10))
                    .setDuration(100)
                    .setStartDelay(0)
                    .withEndAction {
                        panel.animate()
                            .y(binding.root.height * 0.5f - panel.height * 0.5f)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    playWooshOut()
                                }, 1000)
                                
                                // The panel holds 1.1 s before leaving; the woosh is posted at
                                // 1000 ms so the sound leads the motion by 100 ms.
                                panel.animate()
                                    .alpha(0f)
                                    .y((-panel.height).toFloat())
                                    .setDuration(200)
                                    .setStartDelay(1100)
                                    .withEndAction {
                                        updateLevel()
                                        initLevel()
                                    }
                            }

                    }
            }
    }
    
    private fun getNumTilesToReveal(): Int {
        // Returns how many tiles a solved word uncovers, based on the game's total strikes: 5 with
        // none, 3 with one, 1 with two or more. It adds 1 for a daily streak of 10+ with the perk
        // on, but only once a strike has been taken, so the result is at most 5.
        var retVal = 0
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("pp_streak_perk", true)
        
        // Three strikes end the game, so in play the else branch covers exactly two strikes.
        when (numStrikes) {
            0 -> retVal = 5
            1 -> retVal = 3
            else -> retVal = 1
        }
        // With one strike and a 12-day streak, the result is 3 + 1 = 4 tiles.
        if (dailyStreakTotal >= 10 && streakPerk && numStrikes > 0) { retVal += 1 }
        return retVal
    }
    
    private fun revealPics() {
        // At most 5 tiles over 5 words is at most 25, so the 25-tile grid always has enough
        // covered tiles for the slice below. Five strike-free words uncover the whole picture.
        val unFlipped = getAllBlanks()
        val numToReveal = getNumTilesToReveal()
        
        // Shuffling makes the revealed tiles a random subset of the covered ones.
        Collections.shuffle(unFlipped)
        
        val picsToFlip = mutableListOf<EGPPPiece>()
        // Takes the first numToReveal covered tiles from the shuffled list.
        for (i in 0..numToReveal - 1) {
            picsToFlip.add(unFlipped[i])
        }
        
        var delay = 0L
        for (i in picsToFlip.indices) {
            val ppPiece = picsToFlip[i]
            // Each flip starts 200 ms after the previous one, and the same flip-out and flip-in
            // pair as completePicture is used.
            Handler(Looper.getMainLooper()).postDelayed({
                sfx?.play(name = "pp_woosh_in", enabled = soundIsOn)
                
                ppPiece.blankView.setHidden(false)
                ppPiece.pieceView.setHidden(false)
                
                val flipOutAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_out) as AnimatorSet
                flipOutAnimationSet.setTarget(ppPiece.blankView)
                
                val flipInAnimationSet = AnimatorInflater.loadAnimator(this, R.animator.eg_flip_in) as AnimatorSet
                flipInAnimationSet.setTarget(ppPiece.pieceView)
                
                flipOutAnimationSet.start()
                flipInAnimationSet.start()
                
                flipInAnimationSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }
                    
                    override fun onAnimationEnd(animation: Animator) {
                        ppPiece.blankView.setHidden(true)
                        ppPiece.pieceView.setHidden(false)
                        
                        // nextWord runs once, after the last started flip ends.
                        if (i == picsToFlip.size - 1) {
                            nextWord()
                        }
                    }
                    
                    override fun onAnimationCancel(animation: Animator) {
                    }
                    
                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }, delay)
            
            delay += 200
        }
    }
    
    private fun getAllBlanks(): MutableList<EGPPPiece> {
        // Collects the pieces whose blank face is still visible, meaning not yet flipped. A flip
        // hides the blank only when its animation ends.
        val retVal = mutableListOf<EGPPPiece>()
        for (i in gridPics.indices) {
            val ppPiece = gridPics[i]
            // Visibility is the only record of a tile being revealed; there is no separate flag.
            if (!ppPiece.blankView.isHidden()) {
                retVal.add(ppPiece)
            }
        }
        return retVal
    }
    
    private fun animateStrike() {
        // The image follows the strike count: a second strike loads pp_strike2.
        val imgName = String.format(Locale.US, "pp_strike%d", numStrikes)
        
        binding.strikeImage.setImageFromDocs(this, GameLaunchContext.game, imgName, "png")
        
        // Any balloons still rising are removed, including the wrongly tapped one, which is never
        // popped.
        removeBalloonsFromScreen()
        
        // Under three strikes, the blanks are restored so the same word is retried. The third
        // strike ends the game and blocks pausing.
        if (numStrikes < 3) {
            resetBlanks()
        } else {
            isGameOver = true
            isPausable = false
        }

        currentLetterIndex = 0
        
        binding.strikeImage.setHidden(false)
        binding.strikeImage.alpha = 1.0f

        // Play the error sound effect
        sfx?.play(name = "pp_wrong", enabled = soundIsOn)
        
        binding.strikeImage.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(1000)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                // The strike image holds for 1 s and fades for 200 ms. After that, balloons
                // relaunch for a retry, or the game ends.
                if (numStrikes < 3) {
                    addBalloons()
                } else {
                    // numWords is below 5 during any of the five word rounds, and equals 5 only in
                    // the solution round. So the missing word is shown only for words, never for
                    // the picture solution.
                    if (numWords < 5) {
                        revealCorrectWord()
                    } else {
                        resetBlanks()
                        fadeGrid()
                    }
                }
            }
    }
    
    private fun revealCorrectWord() {
        // Shows the unsolved word by loading each blank with its letter image, fading the blanks
        // in, and after 1.5 s fading the grid into the end screen.
        resetBlanks()
        
        for (i in ppBlanks.indices) {
            val ppBlank = ppBlanks[i]
            ppBlank.alpha = 0.0f
            
            val letter = currentWord[i]
            // Uppercase letters map to lowercase file names, so 'A' loads "pp_letter_a". The index
            // i is valid because there is one blank per letter.
            val imgName = String.format(Locale.US, "pp_letter_%s", letter.toString().lowercase())
            ppBlank.setImageFromDocs(this, GameLaunchContext.game, imgName, "png")
            
            ppBlank.animate()
                .alpha(1.0f)
                .setDuration(200)
                .setStartDelay(0)
                .setInterpolator(DecelerateInterpolator())
        }
        
        // The player gets 1.5 s to read the word before the end sequence starts.
        Handler(Looper.getMainLooper()).postDelayed({
            fadeGrid()
        }, 1500)
    }
    
    private fun pauseBalloons() {
        // Freezes every balloon in place so none reaches the spikes while the pause screen is
        // open.
        for (i in ppBalloons.indices) {
            val balloonView = ppBalloons[i]
            if (balloonView.animator != null) {
                balloonView.animator!!.pause()
            }
        }
    }
    
    private fun resumeBalloons() {
        for (i in ppBalloons.indices) {
            val balloonView = ppBalloons[i]
            if (balloonView.animator != null) {
                balloonView.animator!!.resume()
            }
        }
        // Resuming also re-enables pausing, which tappedPause had turned off.
        isPausable = true
    }
    
    private fun fadeGrid() {
        // The grid lines and grid fade together over 200 ms, and the grid's end action starts the
        // game-over sequence.
        binding.gridLines.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)

        binding.gridView.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setStartDelay(0)
            .withEndAction {
                animateEndGameIn()
            }
    }
    
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The cast assumes this listener is only ever attached to balloons, as addBalloons does.
        val balloonView = v as EGPPBalloon
        
        // Only a fresh press counts, and only while the full set of balloons is live. The method
        // returns true for every event, so moves and releases are consumed as well.
        if (event.action == MotionEvent.ACTION_DOWN && isTouchEnabled) {
            val neededLetter = currentWord[currentLetterIndex].toString()
            val balloonLetter = balloonView.tag.toString()

            // Every counted press adds to the popped-balloon total, including wrong ones.
            achievementCounters["pop_balloons"] = (achievementCounters["pop_balloons"] ?: 0) + 1
            
            // A wrong letter is an immediate strike, with no pop animation. The strike sequence
            // removes the balloon along with the others.
            if (neededLetter != balloonLetter) {
                isTouchEnabled = false
                binding.pauseButton.setHidden(true)
                numStrikes += 1
                resetStreak()

                // Play the pop sound effect
                sfx?.play(name = "pp_pop_1", enabled = soundIsOn)
                
                animateStrike()
            } else {
                // The pop sound is chosen before addLetter advances the index, so the first letter
                // plays the first pop sound.
                playPopSound()
                addLetter(balloonView)
                popBalloon(balloonView, false)
            }
        }
        return true
    }
    
    private fun loadWords(): MutableList<EGPPWord> {
        // Step 1: Retrieve used WordIds
        val history = dbSave!!.loadData("SELECT WordId FROM Words")
        // The history rows are turned into integer ids. Non-numeric cells are dropped.
        val usedIds = history.mapNotNull { it.getOrNull(0) }
            .mapNotNull { it.toIntOrNull() }
        // The "0" keeps the IN list non-empty when no words have been played yet; it also excludes
        // any word whose id is 0.
        val idString = if (usedIds.isEmpty()) "0" else usedIds.joinToString(",")
        
        // Step 2: Fetch 5 words not in used IDs
        val sqlQuery = """
        SELECT WordId, Clue, Word
        FROM Word
        WHERE WordId NOT IN ($idString)
        ORDER BY RANDOM()
        LIMIT 5
    """.trimIndent()
        
        // Returns up to five random words that have not been played yet.
        val dataArray = dbMeta!!.loadData(sqlQuery).map { row -> rowToWord(row) }.toMutableList()
        
        // If fewer than five unused words came back, a second query draws the shortfall from the
        // already played words, excluding only the words just picked. The word history is then
        // cleared so later rounds draw from every word again.
        if (dataArray.size < 5) {
            val newlyPickedIds = dataArray.map { it.id }
            val exclusion = if (newlyPickedIds.isEmpty()) "0" else newlyPickedIds.joinToString(",")
            val needed = 5 - dataArray.size
            
            val refillQuery = """
            SELECT WordId, Clue, Word
            FROM Word
            WHERE WordId NOT IN ($exclusion)
            ORDER BY RANDOM()
            LIMIT $needed
        """.trimIndent()
            
            // Extras may repeat earlier games' words but never duplicate a word picked in this
            // call.
            val extras = dbMeta!!.loadData(refillQuery).map { row -> rowToWord(row) }
            dataArray.addAll(extras)
            
            // Clearing the history after the refill lets later rounds draw from every word again.
            // getRoundData then records the current word anew.
            dbSave!!.loadData("DELETE FROM Words")
        }
        
        return dataArray
    }
    
    private fun rowToWord(row: List<Any?>): EGPPWord {
        return EGPPWord().apply {
            // The id is parsed from a string; anything that does not parse becomes -1.
            id = (row.getOrNull(0) as? String)?.toIntOrNull() ?: -1
            // A missing or non-text cell gives an empty clue or word.
            clue = row.getOrNull(1) as? String ?: ""
            word = row.getOrNull(2) as? String ?: ""
        }
    }
    
    /**
     * Picks one random unplayed picture. If every picture has been played, it clears the picture
     * history and picks from all of them. If the table is empty, it returns a default EGPPPicture.
     */
    private fun loadPicture(): EGPPPicture {
        // Step 1: Retrieve used PictureIds
        val history = dbSave!!.loadData("SELECT PictureId FROM Pictures")
        val usedIds = history.mapNotNull { it.getOrNull(0) }
            .mapNotNull { it.toIntOrNull() }
        val idString = if (usedIds.isEmpty()) "0" else usedIds.joinToString(",")
        
        // Step 2: Fetch 1 picture not in used IDs
        val sqlQuery = """
        SELECT PictureId, Solution
        FROM Picture
        WHERE PictureId NOT IN ($idString)
        ORDER BY RANDOM()
        LIMIT 1
    """.trimIndent()
        
        // Returns null when no row comes back, which happens when every picture has already been
        // played.
        var result = dbMeta!!.loadData(sqlQuery).firstOrNull()
        
        if (result == null) {
            dbSave!!.loadData("DELETE FROM Pictures")
            val defaultQuery = "SELECT PictureId, Solution\nFROM Picture\nORDER BY RANDOM()\nLIMIT 1"
            result = dbMeta!!.loadData(defaultQuery).firstOrNull()
        }
        
        // A missing row still returns an object, so callers never receive null.
        return result?.let { rowToPicture(it) } ?: EGPPPicture()
    }
    
    private fun rowToPicture(row: List<Any?>): EGPPPicture {
        return EGPPPicture().apply {
            id = (row.getOrNull(0) as? String)?.toIntOrNull() ?: -1
            solution = row.getOrNull(1) as? String ?: ""
        }
    }
    
    fun addToHistory(wordId: Int) {
        // The id is bound as a parameter. INSERT OR IGNORE skips a row that breaks a table
        // constraint instead of raising an error.
        val sql = "INSERT OR IGNORE INTO Words (WordId) VALUES (?)"
        dbSave!!.loadData(sql, listOf(wordId))
    }
    
    private fun addPictureToHistory(pictureId: Int) {
        // Called only from addLetter once a picture's solution is complete, so abandoned pictures
        // stay unplayed.
        val sql = "INSERT OR IGNORE INTO Pictures (PictureId) VALUES (?)"
        dbSave!!.loadData(sql, listOf(pictureId))
    }
    
    private fun setButtonClickListeners() {
        // Both listeners are wired in configureGame. The tutorial button is the route to newGame
        // when the tutorial overlay is showing.
        binding.pauseButton.setOnClickListener { tappedPause() }
        binding.tutButton.setOnClickListener { tappedTutButton() }
    }
    
    private fun playWooshIn() {
        sfx?.play(name = "pp_woosh_in", enabled = soundIsOn)
    }
    
    private fun playWooshOut() {
        sfx?.play(name = "pp_woosh_out", enabled = soundIsOn)
    }
    
    private fun playLetterSound() {
        // Picks the blanks-appearing sound by word length. Lengths outside 4–8 use pp_letter_9.
        val sfxId = when (currentWord.length) {
            4 -> "pp_letter_4"
            5 -> "pp_letter_5"
            6 -> "pp_letter_6"
            7 -> "pp_letter_7"
            8 -> "pp_letter_8"
            else -> "pp_letter_9"
        }
        sfx?.play(name = sfxId, enabled = soundIsOn)
    }
    
    private fun playPopSound() {
        // Each further letter of the word plays the next pop sound in the series. Positions past
        // the eighth go back to the first.
        val sfxId = when (currentLetterIndex) {
            0    -> "pp_pop_1"
            1    -> "pp_pop_2"
            2    -> "pp_pop_3"
            3    -> "pp_pop_4"
            4    -> "pp_pop_5"
            5    -> "pp_pop_6"
            6    -> "pp_pop_7"
            7    -> "pp_pop_8"
            else -> "pp_pop_1"
        }
        sfx?.play(name = sfxId, enabled = soundIsOn)
    }
    
    private fun tappedTutButton() {
        // Note: start the game after tutorial is dismissed
        EGPrefs.setBoolean("pp_show_tutorial", false)
        // The overlay is hidden before newGame, so later preload callbacks see it as hidden.
        binding.tutorialOuterView.setHidden(true)
        newGame()
    }
    
    private fun animateEndGameIn() {
        // This must run first, because showBestScore decides both the sound here and the badge
        // animation later.
        setBestScore()
        
        binding.gameOverView.setHidden(false)
        binding.gameOverImage.setBottom(0.0f)
        binding.gameOverImage.setHidden(false)
        
        playWooshIn()
        
        // When the best score was beaten, the game-over sound is skipped and the best-score sound
        // plays instead.
        if (!showBestScore) { sfx?.play(name = "pp_game_over", enabled = soundIsOn) }
        
        // The game-over image bounces like the level panel: 20dp past center, 10dp back above,
        // then center.
        binding.gameOverImage.animate()
            .y(binding.root.height * 0.5f - binding.gameOverImage.height * 0.5f + Global.getDP(20))
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                binding.gameOverImage.animate()
                    .y(binding.root.height * 0.5f - binding.gameOverImage.height * 0.5f - Global.getDP(10))
                    .setDuration(200)
                    .setStartDelay(0)
                    .withEndAction {
                        binding.gameOverImage.animate()
                            .y(binding.root.height * 0.5f - binding.gameOverImage.height * 0.5f)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction {
                                // The stats screen opens 1.5 s later when the best-score badge
                                // animates, and 1 s later otherwise.
                                var delay: Long = 1500
                                if (showBestScore) {
                                    sfx?.play(name = "pp_best_score", enabled = soundIsOn)
                                    animateBestScore(binding.root, binding.bestScoreView, this)
                                } else {
                                    delay = 1000
                                }
                                Handler(Looper.getMainLooper()).postDelayed({
                                    saveStats() // show the stats screen
                                }, delay)
                            }
                    }
            }
    }
    
    private fun animateEndGameOut(playAgain: Boolean) {
        // The best-score badge is animated out only if it was shown.
        if (!binding.bestScoreView.isHidden()) { animateBestScoreOut(binding.bestScoreView) }
        
        playWooshOut()
        
        binding.gameOverImage.animate()
            .y((-binding.gameOverImage.height).toFloat())
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                binding.gameOverView.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setStartDelay(0)
                    .withEndAction {
                        binding.pauseButton.setHidden(false)
                        binding.gameOverView.setHidden(true)
                        binding.gameOverView.alpha = 1.0f
                        // Once the game-over view is hidden and its alpha restored for next time,
                        // play again starts a fresh game and anything else quits.
                        if (playAgain) { newGame() } else { quitGame(GameLaunchContext.game, "end_view") }
                    }
            }
    }
    
    // Pause Screen
    private fun initPause() {
        // Inflate the included layout dynamically
        val inflater = LayoutInflater.from(this)
        // Inflates the pause layout straight into the root. It starts gone, and its top and bottom
        // margins leave room for the system bar heights read from resources.
        pauseScreen = EgPauseViewBinding.inflate(inflater, binding.root, true)
        
        // Set visibility
        pauseScreen!!.root.setGone(true)
        
        // Update margins dynamically
        val constraintLayout = pauseScreen!!.root
        val params = ConstraintSet()
        
        params.clone(constraintLayout)
        
        // The status and navigation bar heights plus a fixed padding are passed through
        // Global.getDP for the margins.
        params.setMargin(pauseScreen!!.pausedHeader.id, ConstraintSet.TOP, Global.getDP(EGGameUtils().getResourceHeight(getResources(), "status_bar_height") + 24))
        params.setMargin(pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM, Global.getDP(EGGameUtils().getResourceHeight(getResources(), "navigation_bar_height") + 12))
        
        // Apply the changes
        params.applyTo(constraintLayout)
        
        pauseScreen!!.root.setBackgroundColor(Color.WHITE)
        
        // Set up the switches
        refreshPause()
        
        // Style the elements
        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)
        
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = resources.displayMetrics.density * 24f
            setColor(EGColor.HeaderBg.value)
        }
        
        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase()
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase()
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase()
        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable
        
        // Closing the pause screen rereads the sound setting, since the switch list may have
        // changed it. It then launches owed balloons or resumes frozen ones.
        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.setGone(true)
            
            // The flag is cleared before launching, so balloons are launched only once.
            if (addBalloonsOnPauseClose) {
                addBalloonsOnPauseClose = false
                isPausable = true
                addBalloons()
            } else {
                resumeBalloons()
            }
        }
        
        pauseScreen!!.newGame.setOnClickListener {
            // The button is disabled so a second tap cannot start two games. tappedPause enables
            // it again on the next pause.
            pauseScreen!!.newGame.isEnabled = false
            pauseScreen!!.root.setGone(true)
            newGame()
        }
        
        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(GameLaunchContext.game, "pause")
        }
    }
    
    private fun refreshPause() {
        // Builds the switch rows for the pause list from current preference values, and rebuilds
        // the adapter each time the screen opens.
        val pauseData = JSONArray()
        
        val dailyPauseDict = hashMapOf<String, Any>()
        // The first row's fields are all empty strings, unlike the three switch rows.
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        pauseData.put(JSONObject(dailyPauseDict as Map<*, *>))
        
        var prefKey = "pp_sound"
        val soundDict = hashMapOf<String, Any>()
        soundDict["pauseText"] = egLocalized("sound")
        soundDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        soundDict["pausePrefKey"] = prefKey
        soundDict["pauseActionTag"] = "SOUND"
        pauseData.put(JSONObject(soundDict as Map<*, *>))
        
        prefKey = "pp_streak_perk"
        val streakDict = hashMapOf<String, Any>()
        streakDict["pauseText"] = egLocalized("streak_perk")
        streakDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        streakDict["pausePrefKey"] = prefKey
        streakDict["pauseActionTag"] = "PERKS"
        pauseData.put(JSONObject(streakDict as Map<*, *>))
        
        prefKey = "pp_show_tutorial"
        val tutorialDict = hashMapOf<String, Any>()
        tutorialDict["pauseText"] = egLocalized("show_tutorial")
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        tutorialDict["pausePrefKey"] = prefKey
        tutorialDict["pauseActionTag"] = "TUTORIAL"
        pauseData.put(JSONObject(tutorialDict as Map<*, *>))
        
        // A new adapter is set on every open, so switches reflect preferences changed elsewhere.
        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }
    
    private fun tappedPause() {
        // Global.isGameOver is cleared in newGame and checked here before opening the pause
        // screen.
        if (!Global.isGameOver) {
            // Blocking pausing here also makes addBalloons defer any balloons due while the screen
            // is open.
            isPausable = false
            pauseScreen!!.root.setHidden(false)
            pauseScreen!!.newGame.isEnabled = true

            pauseBalloons()
            refreshPause()

            pauseScreen!!.root.bringToFront()
        }
    }
    
    // Challenges
    private fun initChallengeCounters() {
        // Tells the base class a game has started, then resets both counter maps.
        startGame(GameLaunchContext.game)
        
        // This map holds the keys the daily challenge may name through its statKey.
        dailyCounters = mutableMapOf(
            "reach_level" to 0,
            "four_lw_single_game" to 0,
            "five_lw_single_game" to 0,
            "six_lw_single_game" to 0,
            "seven_lw_single_game" to 0,
            "eight_lw_single_game" to 0,
            "solve_with_0_strikes" to 0,
            "solve_with_1_strike" to 0,
            "solve_with_2_strike" to 0,
            "solve_words_single_game" to 0,
            "score_threshold" to 0,
            "solve_streak" to 0
        )
        
        achievementCounters = mutableMapOf(
            "solve_with_all_tiles" to 0,
            "solve_with_5_tiles" to 0,
            "pop_balloons" to 0,
            "solved_words" to 0,
            "solved_pictures" to 0,
            "finish_games" to 0
        )
        
    }
    
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        // Returns true only for a daily challenge not completed before this game whose counter has
        // reached its goal. With score_threshold as the key and a goal of 20000, a final score of
        // 21500 gives true.
        return if (!dailyChallenge.completed) {
            val dailyCounter = dailyCounters[dailyChallenge.statKey] ?: 0
            dailyCounter >= dailyChallenge.goal
        } else {
            false
        }
    }
    
    fun getStatsData(): JSONObject {
        val myDict = mutableMapOf<String, Any?>()
        
        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId
        
        // Read after saveStats has set the final score and level counters.
        val completedDaily = didCompleteDailyChallenge()
        
        val stats = JSONObject().apply {
            put("best_score", gameScore)
            put("highest_level", gameLevel)
            put("longest_streak", bestStreak)
        }
        
        myDict["completedDaily"] = completedDaily
        myDict["stats"]          = stats
        // The achievement map is sent as a nested JSON object.
        myDict["achievements"]   = JSONObject(achievementCounters as Map<*, *>)
        
        return JSONObject(myDict as Map<*, *>)
    }
    
    private fun saveStats() {
        // The final counters must be set before getStatsData runs, because the daily check reads
        // them.
        achievementCounters["finish_games"] = (achievementCounters["finish_games"] ?: 0) + 1
        dailyCounters["score_threshold"] = gameScore
        dailyCounters["reach_level"] = gameLevel
        // Shows the stats screen. Its callbacks come back through removeStatsView or
        // openChallenges.
        showStats(this, getStatsData(), binding.root, soundIsOn, GameLaunchContext.game)
    }
    
    private fun setBestScore() {
        val newScore = gameScore
        // Marks a new best only when this game's score is strictly higher than the stored one.
        val bestScore = GameLaunchContext.userGame.stats["best_score"] as Int
        if (newScore > bestScore) { showBestScore = true }
    }
    
    // challenge view interface
    override fun tappedDailyContinue() {
        // Continues the level 1 setup that initLevel deferred while the daily challenge intro was
        // shown.
        setClue()
        addPicture()
        
        // The challenge view is removed and dropped, so a later level does not find a stale view.
        binding.root.removeView(challengeView)
        challengeView = null
    }
    
    override fun removeChallengeView() {
        // Fades the challenge view out, then shows the end view.
        challengeView!!.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.root.removeView(challengeView)
                challengeView = null
                // Opens the end view, whose callbacks lead to play again, quit or a promo.
                initEndView(this, binding.root, false, GameLaunchContext.game)
            }
    }
    
    override fun playChallengeBegin() {
        sfx?.play(name = "pp_challenge_begin", enabled = soundIsOn)
    }
    
    override fun playChallengeEnd() {
        sfx?.play(name = "pp_challenge_end", enabled = soundIsOn)
    }
    
    // stats view interface
    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        // Waits 1 s before replacing the stats view with the end view.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this, binding.root, false, GameLaunchContext.game)
        }, 1000)
    }
    override fun removeStatsView(ssv: EgSaveStatsViewBinding) { removeSaveStatsView(ssv.root) }
    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        
        // Adopts the updated game record and user XP, and starts a new reward object.
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // justCompletedDaily is true only when the daily was open at launch and is completed now.
        // Storing the flag keeps later games in this session from reporting it again.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        // A game with no contest counts as not instant-win.
        val isInstantWin = GameLaunchContext.game.contest?.isInstantWin ?: false
        
        // Hands control to the host handler. If none is registered, the safe call skips
        // everything, including removing the stats view.
        EGManager.shared.onEndGame?.invoke(
            gameName,
            justCompletedDaily,
            isInstantWin,
            { message: String, rewardImage: Drawable?, rewardUrl: String, didReceiveReward: Boolean ->
                
                Global.reward.message = message
                // The reward details from the host are copied onto the global reward.
                Global.reward.image = rewardImage
                Global.reward.rewardUrl = rewardUrl
                Global.reward.completedDaily = justCompletedDaily
                Global.reward.didReceiveReward = didReceiveReward
                Global.reward.isInstantWin = isInstantWin
                // Instant-win results are tracked only for contest games that are instant-win.
                if (isInstantWin) {
                    trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
                }
                
                binding.root.removeView(ssv.root)
                // A newly completed daily or challenge gets the reward challenge view; otherwise
                // the end view opens directly.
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
                    // With nothing to celebrate, the flow goes straight to the end view.
                    initEndView(this, binding.root, false, GameLaunchContext.game)
                }
            }
        )
    }
    /**
     * Errors from the stats flow open the splash with the given message.
     */
    override fun handleError(errorMsg: SplashMessage) { openSplash(errorMsg) }
    
    // end view interface
    override fun endViewRemoved(playAgain: Boolean) { animateEndGameOut(playAgain) }
    /**
     * Records when a promo unit appeared and resets interaction tracking for it.
     */
    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }
    /**
     * Removes the end view, which leads to endViewRemoved and then animateEndGameOut, and logs a
     * dismissed campaign where needed.
     */
    override fun tappedEndPlayAgain() { endView!!.removeEndView(true); trackCampaignDismissedIfNeeded(GameLaunchContext.game) }
    override fun tappedEndQuitGame() { endView!!.removeEndView(false); trackCampaignDismissedIfNeeded(GameLaunchContext.game) }
    override fun tappedEndContinue() { }
    override fun tappedEndPromo(unit: EGCampaignUnit?) { handlePromoURL(unit) }
    /**
     * The flag is later read by layoutGame's preload callback to hide the promo view instead of
     * starting a game.
     */
    override fun tappedContestPromo(didWin: Boolean) { isPromoOpen = true; handleTappedContest(GameLaunchContext.game, didWin, this) }
    
    // promo interface
    override fun playRewardSound() { sfx?.play(name = "sfx_reward", enabled = soundIsOn) }
    override fun playPromoSound() { sfx?.play(name = "sfx_promo", enabled = soundIsOn) }
    
    /**
     * Called when the pause screen closes, since its sound switch may have changed the preference.
     */
    fun refreshSoundSetting() { soundIsOn = EGPrefs.getBoolean("pp_sound", true) }
    
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EGPicturePopView::class.java).apply {
                // Always starts a new task. In move-to-back exit mode it clears activities above
                // an existing instance; otherwise it clears the whole task.
                addFlags(if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                else Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            
            // Resource ids of 0 for both animations mean the screen opens without a transition.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }
}
