/*
 * Shows a game's title screen, with Stats, Play and Exit buttons, an optional contest banner that
 * slides in from the top, and a stats panel with four tabbed tables. onCreate loads the game and
 * builds the static UI, onStart shows the shared loader, and onResume either dismisses that loader
 * after returning from the rules screen or fetches the user's game record. After a successful
 * fetch and asset extraction, the background is set and setStats reveals the buttons and banner.
 * Play hands game and userGame to GameLaunchContext and starts the launcher mapped to the game's
 * id in gameConfigs.
 */
package com.melvilia.egplatform

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.adapter.EGAchievementAdapter
import com.melvilia.egplatform.adapter.EGBestAdapter
import com.melvilia.egplatform.adapter.EGLeaderAdapter
import com.melvilia.egplatform.adapter.EGStreakAdapter
import com.melvilia.egplatform.base.EGBaseView
import com.melvilia.egplatform.databinding.EgGameTitleViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.toPx
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.ball_tap.EGBallTapView
import com.melvilia.egplatform.game.block_out.EGBlockOutView
import com.melvilia.egplatform.game.checkers.EGCheckersView
import com.melvilia.egplatform.game.color_corral.EGColorCorralView
import com.melvilia.egplatform.game.floword.EGFlowordView
import com.melvilia.egplatform.game.mind_match.EGMindMatchView
import com.melvilia.egplatform.game.mini_golf.EGMiniGolfView
import com.melvilia.egplatform.game.park_out.EGParkOutView
import com.melvilia.egplatform.game.picture_pop.EGPicturePopView
import com.melvilia.egplatform.game.puzzle_blox.EGPuzzleBloxView
import com.melvilia.egplatform.game.solitaire.EGSolitaireView
import com.melvilia.egplatform.game.sudoku.EGSudokuView
import com.melvilia.egplatform.game.touchdown_run.EGTouchdownRunView
import com.melvilia.egplatform.game.trivia.EGTriviaView
import com.melvilia.egplatform.loader.EGLoaderManager
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGResponseListener
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONObject

/**
 * The gameId, game and userGame fields are filled during the create and resume flow and are read
 * by the stats tables and by gotoGame. rulesOpened links hideContest to onResume, so returning
 * from the rules screen does not trigger a second fetch.
 */
class EGGameTitleView: EGBaseView() {

    private lateinit var binding: EgGameTitleViewBinding
    /**
     * Stays -1 when the launching intent carries no EXTRA_GAME_ID; the same value is passed to
     * Global.getGame and sent to the server.
     */
    var gameId: Int = -1
    var game: EGGame = EGGame()
    var userGame: EGUserGame = EGUserGame()
    /**
     * Set to true just before the rules screen is opened; onResume reads it once and clears it.
     */
    private var rulesOpened = false
    /**
     * Guards the insets listener so margins and padding are only added once, even though insets
     * can be dispatched many times.
     */
    private var didLayout = false
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Maps each game id to a launcher lambda that receives this activity as its context. gotoGame
     * looks games up by game.gameId, and an id with no entry makes Play do nothing beyond
     * resetting Global.isGameOver.
     */
    val gameConfigs: Map<Int, EGGameConfig> = mapOf(
        1 to EGGameConfig { ctx -> EGSolitaireView.launch(ctx) },
        2 to EGGameConfig { ctx -> EGCheckersView.launch(ctx) },
        3 to EGGameConfig { ctx -> EGSudokuView.launch(ctx) },
        4 to EGGameConfig { ctx -> EGPuzzleBloxView.launch(ctx) },
        5 to EGGameConfig { ctx -> EGFlowordView.launch(ctx) },
        6 to EGGameConfig { ctx -> EGParkOutView.launch(ctx) },
        7 to EGGameConfig { ctx -> EGColorCorralView.launch(ctx) },
        8 to EGGameConfig { ctx -> EGMindMatchView.launch(ctx) },
        9 to EGGameConfig { ctx -> EGPicturePopView.launch(ctx) },
        10 to EGGameConfig { ctx -> EGBallTapView.launch(ctx) },
        11 to EGGameConfig { ctx -> EGTouchdownRunView.launch(ctx) },
        12 to EGGameConfig { ctx -> EGMiniGolfView.launch(ctx) },
        13 to EGGameConfig { ctx -> EGBlockOutView.launch(ctx) },
        14 to EGGameConfig { ctx -> EGTriviaView.launch(ctx) }
    )

    companion object {
        // Intent extra key holding the game id; onCreate reads it with -1 as the fallback.
        const val EXTRA_GAME_ID = "extra_game_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before anything else here, because every later setup step
        // reads views through it.
        binding = EgGameTitleViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        gameId = intent.getIntExtra(EXTRA_GAME_ID, -1)

        // The game must be loaded before setupContest, which reads game.contest to decide whether
        // a banner is filled in.
        game = Global.getGame(gameId)

        binding.root.setBackgroundColor(EGColor.Bg.value)

        setWindowFlags()
        setupWindow()
        handleBackPress()
        applyStyle()
        addClickListeners()
        setupContest()
    }

    override fun onStart() {
        super.onStart()

        // Shown on every start; onResume takes care of hiding it, either directly or once
        // getGameData finishes on any of its paths.
        EGLoaderManager.shared.show(this)
    }

    override fun onResume() {
        super.onResume()

        // Coming back from the rules screen only dismisses the loader. The user game is not
        // refetched and the view event is not tracked again.
        if (rulesOpened) {
            EGLoaderManager.shared.hide()
            rulesOpened = false
        } else {
            Global.eventTracker?.trackEvent("game_title_viewed", game.gameId, game.contest?.contestId, game.campaign?.campaignId, mapOf())
            getGameData()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Lets the content draw edge to edge and pushes the top controls and the bottom padding view
     * clear of the system bars.
     */
    private fun setupWindow() {

        // Allow content to draw behind system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Extract initial height of the bottom padding view
        val initialPadding = binding.botNavPadding.layoutParams.height
        val rootView = binding.root

        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            if (!didLayout) {
                didLayout = true

                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                val statsClose = binding.stats.butCloseStats.layoutParams as ViewGroup.MarginLayoutParams
                // Each top margin is a fixed offset plus the status bar height, so the controls
                // sit just below the bar.
                statsClose.topMargin = 10.toPx() + statusBarInsets.top
                binding.stats.butCloseStats.layoutParams = statsClose

                val contestView = binding.contestView.layoutParams as ViewGroup.MarginLayoutParams
                contestView.topMargin = 8.toPx() + statusBarInsets.top
                binding.contestView.layoutParams = contestView

                // Parks the banner above the screen, hidden, so showContest can spring it down
                // from there.
                binding.contestView.translationY = -(binding.contestView.height + contestView.topMargin).toFloat()

                // Apply system bottom inset to bottom nav container
                val botNavParams = binding.botNavPadding.layoutParams
                // For example, an initial height of 20 with a navigation bar inset of 48 gives 68.
                botNavParams.height = initialPadding + navBarInsets.bottom
                binding.botNavPadding.layoutParams = botNavParams
            }

            // The insets are returned unchanged, so child views still receive them.
            insets
        }
    }

    private fun handleBackPress() {
        // The callback is enabled and its handler is empty, so a system back press is consumed and
        // does nothing. The Exit button calls openSplash instead.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

            }
        }

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun addClickListeners() {
        binding.statsButton.setOnClickListener { tappedStats() }
        binding.playButton.setOnClickListener { startGame() }
        // Leaving this screen goes through openSplash with no message.
        binding.exitButton.setOnClickListener { openSplash(SplashMessage.None) }
        binding.stats.butCloseStats.setOnClickListener { tappedCloseStats() }
        binding.stats.butLeaders.setOnClickListener { tappedLeaders() }
        binding.stats.butBests.setOnClickListener { tappedBests() }
        binding.stats.butAchievements.setOnClickListener { tappedAchievements() }
        binding.stats.butStreaks.setOnClickListener { tappedStreaks() }
        // Tapping the banner slides it away, and the rules screen is opened once that animation
        // ends.
        binding.contestButton.setOnClickListener { hideContest(openRules = true) }
    }

    private fun applyStyle() {

        // Initial visibility: the game content shows, the stats panel is removed from layout, and
        // the banner stays hidden until setStats calls showContest.
        binding.gameContent.setHidden(false)
        binding.stats.root.setGone(true)
        binding.contestView.setHidden(true)

        refreshProfilePic(binding.stats.userPic, -1)

        // The XP number uses US digit grouping, so 12345 is shown as "12,345 xp".
        binding.stats.userPoints.text = String.format(Locale.US, "%s xp", NumberFormat.getNumberInstance(Locale.US).format(Global.egUser.xp))

        style.apply(EGTextStyle.White16Reg, binding.stats.userPoints)

        binding.statsLabel.text = egLocalized("stats")
        binding.playLabel.text = egLocalized("play")
        binding.exitLabel.text = egLocalized("exit")

        style.apply(EGTextStyle.White16Reg, binding.statsLabel)
        style.apply(EGTextStyle.White16Reg, binding.playLabel)
        style.apply(EGTextStyle.White16Reg, binding.exitLabel)

        binding.stats.butLeaders.text = egLocalized("leaders")
        binding.stats.butBests.text = egLocalized("bests")
        binding.stats.butAchievements.text = egLocalized("achievements")
        binding.stats.butStreaks.text = egLocalized("streaks")

        // Only the Leaders tab is styled here. tappedStats runs tappedLeaders, which styles all
        // four tab buttons before the panel appears.
        style.apply(EGTextStyle.White16Reg, binding.stats.butLeaders)

        style.apply(EGTextStyle.White14Bold, binding.contestTitle)
        style.apply(EGTextStyle.White12Bold, binding.contestDescription)
        style.apply(EGTextStyle.White12Reg, binding.contestButtonText)

    }

    /**
     * Fills in the banner's icon and texts only when the game has a contest. Without one, the
     * banner stays hidden and showContest does nothing.
     */
    private fun setupContest() {
        game.contest?.let { contest ->
            val icon = if (contest.isInstantWin) {
                R.drawable.eg_ico_challenge
            } else {
                R.drawable.eg_ico_contest
            }
            binding.contestView.setHidden(true)
            binding.contestIcon.setImageResource(icon)
            binding.contestTitle.text = contest.name
            binding.contestDescription.text = contest.description
            binding.contestButtonText.text = egLocalized("learn_more")
        }
    }

    /**
     * Does nothing when the game has no contest.
     */
    private fun showContest() {
        if (game.contest != null) {
            binding.contestView.setHidden(false)

            // Posted so the view's height and top are measured before the off-screen start
            // position is worked out.
            binding.contestView.post {

                val height = binding.contestView.height
                val marginTop = binding.contestView.top

                // Starts the banner one full height plus its top offset above its resting place.
                // For example, a height of 120 and a top of 90 give -210, and the spring then
                // brings it to 0.
                val startY = -(height + marginTop).toFloat()

                binding.contestView.translationY = startY

                // For showing from top
                SpringAnimation(binding.contestView, SpringAnimation.TRANSLATION_Y, 0f).apply {
                    spring = SpringForce(0f).apply {
                        dampingRatio = 0.7f // slight bounce
                        stiffness = 1500f
                    }
                    // initial downward velocity so it flies in
                    setStartVelocity(800f)
                }.start()

            }
        }
    }

    /**
     * Springs the banner back up to the same off-screen offset showContest starts from. When
     * openRules is true, the rules screen opens only after the animation ends.
     */
    private fun hideContest(openRules: Boolean) {
        binding.contestView.post {
            val height = binding.contestView.height
            val marginTop = binding.contestView.top

            val targetY = -(height + marginTop).toFloat()

            val springAnimation = SpringAnimation(binding.contestView, SpringAnimation.TRANSLATION_Y, targetY).apply {
                spring = SpringForce(targetY).apply {
                    dampingRatio = 0.7f
                    stiffness = 1500f
                }
                // A negative start velocity gives the banner an initial upward push.
                setStartVelocity(-800f)
            }

            springAnimation.addEndListener { _, _, _, _ ->
                if (openRules) {
                    // Set before openRules so the following onResume knows it is returning from
                    // the rules screen.
                    rulesOpened = true
                    openRules(game, this)
                }
            }

            springAnimation.start()
        }
    }

    /**
     * Hides or shows the three buttons together with their labels.
     */
    private fun hideButtons(hidden: Boolean) {
        binding.statsButton.setHidden(hidden)
        binding.playButton.setHidden(hidden)
        binding.exitButton.setHidden(hidden)
        binding.statsLabel.setHidden(hidden)
        binding.playLabel.setHidden(hidden)
        binding.exitLabel.setHidden(hidden)
    }

    /**
     * Sends userId and gameId to "/getOrCreateUserGame" and branches on the reply. Every path ends
     * in either setStats or a splash screen.
     */
    private fun getGameData() {
        val paramMap = mutableMapOf<String, Any>()

        paramMap["userId"] = Global.egUser.userId
        paramMap["gameId"] = gameId

        val params = JSONObject(paramMap)
        val eg_api = EGApi()

        eg_api.run(Global.appContext, "/getOrCreateUserGame", 1, params, object : EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {

                val response = results.toString()
                if (response.isNotEmpty()) {

                    // A server error whose code is in Constant.CRITICAL_ERRORS opens the splash
                    // screen for that code. Any other error code opens the generic request-error
                    // splash.
                    if (results.has("error")) {

                        val response = results.getString("error")
                        if (Constant.CRITICAL_ERRORS.contains(response)) {
                            val splashMessage = SplashMessage.fromErrorCode(response)
                            openSplash(splashMessage)
                        } else {
                            openSplash(SplashMessage.CriticalErrorRequest)
                        }

                    } else {

                        // Parsed before the assets are extracted, so userGame is in place by the
                        // time the stats tables or Play read it.
                        userGame = EGUserGame().initObj(results)

                        val dynManager = EGDynManager()
                        val game = game
                        val context = this@EGGameTitleView
                        val egGameTitleView = this@EGGameTitleView
                        // Game assets are extracted before the background is set. If extraction
                        // fails, the loader is hidden and the Game splash is opened.
                        dynManager.extractGameAssets(game, context) { _, success ->
                            if (success) {

                                val filename = String.format(Locale.US, "title_bg", egGameTitleView.game.gameId)

                                // Setting the image is posted to the UI thread with runOnUiThread.
                                runOnUiThread {
                                    binding.gameBg.setImageFromDocs(egGameTitleView, egGameTitleView.game, filename, "jpg")
                                }

                                // setStats runs only after the loader has finished hiding, so the
                                // buttons and banner appear once it is gone.
                                EGLoaderManager.shared.hide {
                                    setStats()
                                }
                            } else {
                                EGLoaderManager.shared.hide {
                                    openSplash(SplashMessage.Game)
                                }
                            }
                        }
                    }
                } else {
                    EGLoaderManager.shared.hide {
                        openSplash(SplashMessage.Game)
                    }
                }
            }

            // Network failures are logged and handled the same way as a failed extraction.
            override fun onErrorResponse(error: Exception) {
                Log.d("EGPLATFORM", error.toString())

                EGLoaderManager.shared.hide {
                    openSplash(SplashMessage.Game)
                }
            }
        })
    }

    /**
     * Runs after a successful load: it reveals the Play, Stats and Exit buttons and slides in the
     * banner when the game has a contest.
     */
    fun setStats() {
        hideButtons(hidden = false)

        showContest()
    }

    /**
     * After a 200 ms delay, fades the stats panel out over 200 ms while the outer view fades back
     * in over the same time. The panel's alpha is then reset to 1 and the banner slides back in.
     */
    private fun tappedCloseStats() {
        binding.stats.root.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(200)
            .setListener(null)
            .withEndAction {
                binding.stats.root.setGone(true)
                binding.stats.root.alpha = 1f
                showContest()
            }

        // The outer view's alpha is set to 0 before fading in, because tappedStats left it gone
        // with its alpha at 1.
        binding.outerView.setHidden(false)
        binding.outerView.alpha = 0f
        binding.outerView.animate()
            .alpha(1f)
            .setDuration(200)
            .setStartDelay(200)
            .setListener(null)
            .withEndAction {}
    }

    /**
     * Opens the stats panel on the Leaders tab. The banner is moved away without opening rules,
     * the panel fades in, and the outer view fades out and is then removed from layout.
     */
    private fun tappedStats() {
        binding.stats.statDescr.setHidden(true)
        binding.stats.root.setHidden(false)

        hideContest(openRules = false)

        tappedLeaders()

        // The panel is visible but starts fully transparent, so the fade-in below has something to
        // animate.
        binding.stats.root.alpha = 0f
        binding.stats.root.animate()
            .alpha(1f)
            .setDuration(200)
            .setStartDelay(200)
            .setListener(null)
            .withEndAction {}

        binding.outerView.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(200)
            .setListener(null)
            .withEndAction {
                binding.outerView.setGone(true)
                // Alpha is restored after the view is gone, so visibility alone controls it until
                // the next close resets it to 0.
                binding.outerView.alpha = 1f
            }
    }

    private fun startGame() {
        gotoGame()
    }

    private fun gotoGame() {
        // Global.isGameOver is reset first, so it is cleared even when no launcher matches.
        Global.isGameOver = false

        // Look up the right launcher for this gameId
        val config = gameConfigs[game.gameId] ?: return

        // A gameId without a launcher has already returned above, so this state is written only
        // when a launch follows. Global.isGameOver is reset either way.
        GameLaunchContext.game          = game
        GameLaunchContext.userGame      = userGame
        GameLaunchContext.isNewGame       = true
        // The daily-challenge completion flag is copied from the fetched userGame, so it comes
        // from the most recent getOrCreateUserGame reply.
        GameLaunchContext.dailyCompleted= userGame.dailyChallenge.completed

        // Finally launch whatever view/class it's wired to
        config.launch(this)

    }

    /**
     * Removes all four tables from layout so each tab method can show exactly one.
     */
    private fun hideTables() {
        binding.stats.leaderTable.setGone(true)
        binding.stats.bestTable.setGone(true)
        binding.stats.achievementTable.setGone(true)
        binding.stats.streakTable.setGone(true)
    }

    /**
     * Each tab method follows the same sequence: bold its button, show its underline, fade the
     * table section out over 200 ms, swap in a freshly built adapter and layout manager, then fade
     * the section back in. Only the Streaks tab shows the description line.
     */
    fun tappedLeaders() {
        style.apply(EGTextStyle.White16Bold, binding.stats.butLeaders)
        style.apply(EGTextStyle.White16Reg, binding.stats.butBests)
        style.apply(EGTextStyle.White16Reg, binding.stats.butAchievements)
        style.apply(EGTextStyle.White16Reg, binding.stats.butStreaks)

        binding.stats.lineLeaders.setHidden(false)
        binding.stats.lineBests.setHidden(true)
        binding.stats.lineAchievements.setHidden(true)
        binding.stats.lineStreaks.setHidden(true)

        binding.stats.statDescr.setGone(true)
        binding.stats.statDescr.text = ""

        binding.stats.statTableSection.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                hideTables()

                val leaderStatName = game.leaderStatKey
                // The header of the leader table's first column is the localized text for the
                // game's leaderStatKey.
                val firstColumnValue = egLocalized(leaderStatName)
                binding.stats.leaderTable.setHidden(false)
                // A new adapter is built on each tap, so the table reflects the current game and
                // userGame.
                binding.stats.leaderTable.adapter = EGLeaderAdapter(game, userGame, firstColumnValue)
                binding.stats.leaderTable.layoutManager = LinearLayoutManager(this)

                binding.stats.statTableSection.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .withEndAction {}
            }
    }

    fun tappedBests() {
        style.apply(EGTextStyle.White16Reg, binding.stats.butLeaders)
        style.apply(EGTextStyle.White16Bold, binding.stats.butBests)
        style.apply(EGTextStyle.White16Reg, binding.stats.butAchievements)
        style.apply(EGTextStyle.White16Reg, binding.stats.butStreaks)

        binding.stats.lineLeaders.setHidden(true)
        binding.stats.lineBests.setHidden(false)
        binding.stats.lineAchievements.setHidden(true)
        binding.stats.lineStreaks.setHidden(true)

        binding.stats.statDescr.setGone(true)
        binding.stats.statDescr.text = ""

        binding.stats.statTableSection.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                hideTables()

                binding.stats.bestTable.setHidden(false)
                // The Bests table is built from game and userGame.
                binding.stats.bestTable.adapter = EGBestAdapter(game, userGame)
                binding.stats.bestTable.layoutManager = LinearLayoutManager(this)

                binding.stats.statTableSection.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .withEndAction {}
            }


    }

    fun tappedAchievements() {
        style.apply(EGTextStyle.White16Reg, binding.stats.butLeaders)
        style.apply(EGTextStyle.White16Reg, binding.stats.butBests)
        style.apply(EGTextStyle.White16Bold, binding.stats.butAchievements)
        style.apply(EGTextStyle.White16Reg, binding.stats.butStreaks)

        binding.stats.lineLeaders.setHidden(true)
        binding.stats.lineBests.setHidden(true)
        binding.stats.lineAchievements.setHidden(false)
        binding.stats.lineStreaks.setHidden(true)

        binding.stats.statDescr.setGone(true)
        binding.stats.statDescr.text = ""

        binding.stats.statTableSection.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                hideTables()

                binding.stats.achievementTable.setHidden(false)
                // The achievements adapter also receives this activity and the localized
                // "stat_descr_achievements" text.
                binding.stats.achievementTable.adapter = EGAchievementAdapter(game, userGame, this, egLocalized("stat_descr_achievements"))
                binding.stats.achievementTable.layoutManager = LinearLayoutManager(this)

                binding.stats.statTableSection.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .withEndAction {}
            }

    }

    fun tappedStreaks() {
        style.apply(EGTextStyle.White16Reg, binding.stats.butLeaders)
        style.apply(EGTextStyle.White16Reg, binding.stats.butBests)
        style.apply(EGTextStyle.White16Reg, binding.stats.butAchievements)
        style.apply(EGTextStyle.White16Bold, binding.stats.butStreaks)

        binding.stats.lineLeaders.setHidden(true)
        binding.stats.lineBests.setHidden(true)
        binding.stats.lineAchievements.setHidden(true)
        binding.stats.lineStreaks.setHidden(false)

        // Streaks is the only tab that shows the description line. The other tabs remove it from
        // layout and clear its text.
        binding.stats.statDescr.setHidden(false)
        binding.stats.statDescr.text = egLocalized("stat_descr_streaks")

        binding.stats.statTableSection.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                hideTables()

                // Read when the fade-out ends, not when the tab is tapped, so it uses userGame as
                // it stands at that moment.
                val streak = userGame.currentStreak

                binding.stats.statDescr.text = egLocalized("stat_descr_streaks")

                binding.stats.streakTable.setHidden(false)
                // The streaks table lists game.streaks and receives the user's current streak
                // along with a localized label.
                binding.stats.streakTable.adapter = EGStreakAdapter(game.streaks, streak, egLocalized("current_streak"))
                binding.stats.streakTable.layoutManager = LinearLayoutManager(this)

                binding.stats.statTableSection.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .withEndAction {}
            }


    }
}
