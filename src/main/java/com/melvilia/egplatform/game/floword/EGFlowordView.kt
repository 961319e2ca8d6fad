package com.melvilia.egplatform.game.floword

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityOptionsCompat
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.extensions.normalizeHexColor
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimer
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGPrefs
import java.util.Timer
import org.json.JSONObject
import unnamed.EGDBManager

class EGFlowordView : EGGameBaseView(),
    EGGameConfigurable,
    EGFlowordTileInterface,
    EGCVInterface,
    EGScoreTimerInterface,
    EGSSVInterface,
    EGEVInterface {

    private lateinit var binding: EgFlowordViewBinding
    private var backPressedCallback: OnBackPressedCallback? = null

    // Dynamic game settings
    private var fontHex = "#000000"
    private var clueFontHex = "#FFFFFF"
    private var errorFontHex = "#FFFFFF"

    // Settings for the game
    private val letterTag = 100
    private val pointsPerLetter = 5

    // Game variables
    private var totalLetters = 0
    private var gameTimer: Timer? = null
    private var gameScore = 0
    private var gameTime = 0
    private var gameLevel = 0
    private var gameWords = 0
    private var clueLevel = 1

    private var didLayout = false
    private var didMove = false
    private var touchesOn = false

    private var wordMeterUnit = 0.0.toFloat()
    private var meterAnimTimer: Timer? = null
    private var meterAnimator: ValueAnimator? = null

    /**
     * Built during field initialization, before onCreate, so binding is not yet available at this
     * point.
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
    private lateinit var dbWord: EGDBManager
    private lateinit var dbHistory: EGDBManager

    // Letters
    private var allQuestions = mutableListOf<MutableList<String>>()
    private var solutionWords = mutableListOf<MutableList<String>>()
    private var currentWords = mutableListOf<String>()
    private var currentWord = ""
    private var pickupPoint = PointF(0.0f, 0.0f)
    private var tileEndPoints = mutableListOf<PointF>()
    private var currentLetters = mutableListOf<EGFlowordTile>()

    override val gameFontFile: String = "righteous_regular.ttf"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureGame(
            GameLaunchContext.game,
            GameLaunchContext.userGame,
            GameLaunchContext.isNewGame,
            GameLaunchContext.dailyCompleted
        )

        // These are assigned only after configureGame returns, so nothing reached from
        // configureGame may touch dbWord or dbHistory, or the lateinit access throws.
        dbWord = EGDBManager(this, "fw_meta.db", false, GameLaunchContext.game)
        dbHistory = EGDBManager(this, "fw_save.db", true, GameLaunchContext.game)
    }

    override fun configureGame(
        game: EGGame,
        userGame: EGUserGame,
        isNewGame: Boolean,
        dailyCompleted: Boolean
    ) {
        // The view is inflated and set here rather than in onCreate, so each call replaces the
        // whole layout.
        binding = EgFlowordViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Game content starts hidden.
        binding.gameContent.setHidden(true)

        // Default colors
        var topHex = "#F5F2EB"
        var midHex = "#E98487"
        var botHex = "#347793"
        fontHex = "#347793"
        // The clue color is reset to white on every configure and is never read from settings; the
        // error color may still be overridden below.
        clueFontHex = "#FFFFFF"
        errorFontHex = "#FFFFFF"

        // Extract configurations
        val gameSettingsString = dynManager.getSettingsFromDocs(game, this)
        if (gameSettingsString != null) {
            // gameSettings is set only when the settings string is non-null; otherwise it stays
            // uninitialized and any later read throws UninitializedPropertyAccessException.
            gameSettings = JSONObject(gameSettingsString)

            // Set game colors, falling back to the defaults when no override is given
            topHex = normalizeHexColor((gameSettings["topColor"] as? String) ?: topHex)
            midHex = normalizeHexColor((gameSettings["middleColor"] as? String) ?: midHex)
            botHex = normalizeHexColor((gameSettings["bottomColor"] as? String) ?: botHex)
            fontHex = normalizeHexColor((gameSettings["fontColor"] as? String) ?: fontHex)
            errorFontHex = normalizeHexColor((gameSettings["errorColor"] as? String) ?: errorFontHex)

            // Process game colors
            binding.gameContent.setBackgroundColor(Color.parseColor(topHex))
            binding.midBgView.setBackgroundColor(Color.parseColor(midHex))
            binding.botBgView.setBackgroundColor(Color.parseColor(botHex))

            // Set font colors
            binding.category.setTextColor(Color.parseColor(fontHex))
            binding.countLabel.setTextColor(Color.parseColor(fontHex))
            binding.solvedLabel.setTextColor(Color.parseColor(fontHex))
        }

        handleBackPress()
        setButtonClickListeners()
        enableEnter(false)

        setWindowFlags()
        setupWindow()

        initTutorial()

        applyStyle()

        // Show the tutorial if this is the first time
        if (EGPrefs.getBoolean("fw_show_tutorial", true)) {
            binding.tutorialOuterView.setHidden(false)
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EGFlowordView::class.java)
            // NEW_TASK lets a non-Activity context start this screen. In MOVE_TO_BACK mode,
            // CLEAR_TOP reuses an existing instance in its task; otherwise CLEAR_TASK empties the
            // task so this screen becomes its root.
            intent.addFlags(
                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                else
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            // Zero enter and exit animation resources show the screen with no transition.
            val opts = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, opts.toBundle())
        }

        /**
         * Keys of dailyCounters; each starts at zero.
         */
        const val DAILY_REACH_LEVEL = "reach_level"
        const val DAILY_SCORE_THRESHOLD = "score_threshold"
        const val DAILY_THREE_LW_LEVEL = "three_lw_level"
        const val DAILY_FOUR_LW_LEVEL = "four_lw_level"
        const val DAILY_WORDS_PER_GAME = "words_per_game"

        /**
         * Keys of achievementCounters; each starts at zero.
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
