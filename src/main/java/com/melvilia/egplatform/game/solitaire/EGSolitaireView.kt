package com.melvilia.egplatform.game.solitaire

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.util.SizeF
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGCard
import com.melvilia.egplatform.game.utils.EGCardInterface
import com.melvilia.egplatform.game.utils.EGScoreTimer
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGPrefs
import org.json.JSONArray
import java.util.Timer

class EGSolitaireView : EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface, EGScoreTimerInterface,
      EGSSVInterface, EGEVInterface {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EGSolitaireView::class.java)
            // In MOVE_TO_BACK mode CLEAR_TOP reuses an existing task and drops activities above
            // this one. Otherwise CLEAR_TASK wipes the task so this view becomes its only
            // activity. NEW_TASK lets a non-Activity context start it.
            val flags = if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            intent.addFlags(flags)
            // Launch without a transition animation
            val opts = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, opts.toBundle())
        }
    }

    private lateinit var backPressedCallback: OnBackPressedCallback
    private lateinit var binding: EgSolitaireViewBinding
    private var deckResets = 0
    private var didLayout = false
    private var didPlayFromTap = false
    private var firstWasteIndex = 0
    var gameScore = 0
    private var gameTime = 0
    private var gameTimer: Timer? = null
    internal var isDrawing = false
    private var isFirstMove = false
    private var isGameDone = false
    private var isRestarting = false
    internal var isUndoing = false
    private var numUndos = 0
    private var scoreTimer = EGScoreTimer().initObj(this)
    private var cards: MutableList<EGCard> = mutableListOf()
    private var cardsGrabbed: MutableList<EGCard> = mutableListOf()
    private var lastMove = JSONArray()
    private var wasteTags: MutableList<Int> = mutableListOf()
    private var cardSize = SizeF(0f, 0f)
    private var cardYStartSpace = Global.scale * 15f
    private var didCardDrop = true
    private var pickupPoint = PointF(0f, 0f)
    private var whichASpot = 1
    /**
     * Every daily and achievement counter starts at zero for each activity instance.
     */
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf(
        "win_under_8_resets" to 0,
        "aces_before_reset" to 0,
        "win_no_undos" to 0,
        "score_threshold" to 0,
        "finish_points_left" to 0,
        "win_a_game" to 0
    )
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf(
        "get_wins" to 0,
        "wins_min_bonus" to 0,
        "wins_1_reset" to 0,
        "wins_0_undos" to 0
    )
    private var solitaireUtil = EGSolitaire()
    private var originalDeal: List<CardSnapshot> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameLaunchContext.run {
            configureGame(game, userGame, isNewGame, dailyCompleted)
        }
    }

    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        binding = EgSolitaireViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The content stays hidden until something reveals it. The tutorial check below shows it
        // early only when the tutorial preference is set or absent, since the default is true.
        binding.gameContent.setHidden(true)

        if (Global.isTablet()) {
            // On tablets the vertical start spacing doubles from 15 to 30 times Global.scale. For
            // example, a scale of 2 gives 60 instead of 30.
            cardYStartSpace = Global.scale * 30
            for ((views, percent) in arrayOf(
                Pair(binding.pauseButton, 0.1f),
                Pair(binding.restartButton, 0.2f),
                Pair(binding.undoButton, 0.2f)
            )) {
                val params = views.layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentWidth = percent
                // Changing layoutParams in place has no effect until a new layout pass is
                // requested.
                views.requestLayout()
            }
        }

        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()
        initTutorial()
        applyStyle()

        if (EGPrefs.getBoolean("so_show_tutorial", true)) {
            binding.gameContent.setHidden(false)
            binding.tutorialOuterView.setHidden(false)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The end view resumes only while a promo is showing.
        if (isPromoOpen()) {
            getEndView()?.handleResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        getSfx()?.release()
        // This resets the shared launch context to empty values so a later onCreate cannot
        // configure itself from this session's game.
        GameLaunchContext.run {
            game = EGGame()
            userGame = EGUserGame()
            isNewGame = false
            dailyCompleted = false
        }
    }

    override fun onStop() {
        super.onStop()
        // The pause runs only while a game timer exists and pausing is allowed, so leaving the app
        // mid-game stops the clock without acting on a finished or unstarted game.
        if (gameTimer != null && isPausable()) {
            tappedPause()
        }
    }

    // Handles device back button pressed
    private fun handleBackPress() {
        // The callback is enabled from the start, so back always opens the pause flow instead of
        // finishing the activity.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tappedPause()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    fun applyStyle() {
        getStyle().apply(EGTextStyle.White12Bold, binding.bonusHeader)
        getStyle().apply(EGTextStyle.White14Reg, binding.bonusValue)

        getStyle().apply(EGTextStyle.White12Bold, binding.scoreHeader)
        getStyle().apply(EGTextStyle.White14Reg, binding.scoreValue)
    }

}
