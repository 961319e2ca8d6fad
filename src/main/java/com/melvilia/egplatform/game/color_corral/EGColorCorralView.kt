/*
 * Runs one Android activity for a colour-sorting puzzle in which the player moves the top colour
 * unit of one container onto a container whose top matches, or onto an empty one. The board is
 * solved when every container is either empty or holds four units of one colour with no visible
 * hidden overlays. Control flows from onCreate through configureGame and a one-time window-insets
 * pass into layoutGame, whose sound preload callback (or the tutorial button) calls initLevel; the
 * level panel's exit then calls positionShelves, which sizes, builds and slides in the shelves and
 * containers. Taps go through tappedContainer, which keeps selectedContainer, the drop view and
 * undoList in step, and every move ends in popFillDown and checkForContainerComplete. A solved
 * board chains hidePuff, removeContainers, animateShelvesOut, the level-complete animation and
 * saveStats, after which the stats, challenge and end views call back through the interface
 * overrides to start the next level or quit.
 */
package com.melvilia.egplatform.game.color_corral

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgColorCorralViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.bottom
import com.melvilia.egplatform.extensions.centerX
import com.melvilia.egplatform.extensions.centerY
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setBottom
import com.melvilia.egplatform.extensions.setCenterX
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.setTop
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
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Implements the callbacks used by the challenge, save-stats and end views. sfx, soundIsOn, style,
 * dynManager, pauseScreen, challengeView, endView, isPausable and isPromoOpen are not declared
 * here and come from the supertypes. The shared isAnimating flag blocks taps while a move
 * animation runs, and isPausable decides whether onStop opens the pause screen.
 */
internal class EGColorCorralView : EGGameBaseView(), EGGameConfigurable, EGCVInterface, EGSSVInterface, EGEVInterface {
    /**
     * Set when the first window insets arrive, so the HUD heights are grown by the system bar
     * sizes only once even though insets can be dispatched many times.
     */
    private var didLayout = false

    /**
     * Size of one container in pixels. positionShelves derives the height from the free vertical
     * space and the width as height times colorCorral.containerRatio; addContainers, getColorImage
     * and animateShelvesOut reuse these values.
     */
    private var containerWidth = 0f
    private var containerHeight = 0f

    /**
     * Container whose top unit is currently lifted under the drop view, or null when nothing is
     * selected. tappedContainer decides whether a selection exists from dropView visibility rather
     * than from this field, so the two must change together.
     */
    private var selectedContainer: EGCCContainer? = null
    /**
     * Latest puff effect view. Each playPuff replaces it, and hidePuff fades and removes whichever
     * view the field holds when its delayed call runs.
     */
    private var poof: KonfettiView? = null
    /**
     * Keeps hidePuff from starting the level-complete sequence twice when several completion puffs
     * end after the board is already solved. It is cleared when the next level's containers finish
     * sliding in.
     */
    private var gameCompleteTriggered = false
    /**
     * True while a lift, move or drop animation runs; tappedContainer ignores every tap while it
     * is set.
     */
    private var isAnimating = false
    /**
     * Undos left this level, set by setStartingUndos. undosUsed counts the undos spent this level,
     * which saveStats reads for the no-undo, under-2 and under-3 counters.
     */
    private var numUndos = 0
    private var undosUsed = 0
    /**
     * Predefined rows of colour indexes for the current level, one list per container. It is empty
     * when the level is beyond EGCCLevels, and addContainers then builds the containers from
     * colorCorral.getColorList instead.
     */
    private var levelData: List<List<Int>> = mutableListOf()
    private var containers: MutableList<EGCCContainer> = mutableListOf()
    /**
     * Stack of completed moves. Each entry maps "container" to the destination and "previous" to
     * the source, and the undo button pops the last entry to move the unit back.
     */
    private var undoList: MutableList<Map<String, Any>> = mutableListOf()
    /**
     * Supplies the tuning values and per-level counts that sizing and level building read:
     * containers, shelves, colour list, ratios and starting undos.
     */
    private val colorCorral = EGColorCorral()

    companion object {
        // Starts this activity from any context with resource id 0 for both the enter and exit
        // animations, so no transition animation plays. NEW_TASK is always set; in MOVE_TO_BACK
        // exit mode it is paired with CLEAR_TOP, and otherwise with CLEAR_TASK, which starts a
        // fresh task.
        fun launch(context: Context) {
            val intent = Intent(context, EGColorCorralView::class.java)
            intent.addFlags(
                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                else
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }

    private lateinit var backPressedCallback: OnBackPressedCallback

    lateinit var binding: EgColorCorralViewBinding
    /**
     * Reads the game, the user game and the launch flags from GameLaunchContext, so that object
     * must be filled before launch is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureGame(
            GameLaunchContext.game,
            GameLaunchContext.userGame,
            GameLaunchContext.isNewGame,
            GameLaunchContext.dailyCompleted
        )
    }

    override fun configureGame(game: EGGame, userGame: EGUserGame, isNewGame: Boolean, dailyCompleted: Boolean) {
        // Inflating and setting the content here means every later binding access depends on
        // configureGame having run first.
        binding = EgColorCorralViewBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Game content stays hidden until the inset pass in setupWindow has sized the HUDs and run
        // layoutGame, so the unsized layout is never shown.
        binding.gameContent.setHidden(true)

        // On tablets the pause, restart and undo buttons are set to fixed fractions of the parent
        // width: 10% for pause and 20% each for restart and undo. requestLayout applies the
        // changed percentages.
        if (Global.isTablet) {
            mapOf(binding.butPause to 0.1f, binding.butRestart to 0.2f, binding.butUndo to 0.2f)
                .forEach { (view, percent) ->
                    (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                        matchConstraintPercentWidth = percent
                    }.also { view.requestLayout() }
                }
        }

        handleBackPress()
        setButtonClickListeners()
        setWindowFlags()
        setupWindow()

        initTutorial()
        applyStyle()

        // The tutorial overlay shows until the play button stores false under this key. While the
        // overlay is visible, the preload callback in layoutGame does not start a level.
        val showTutorial = EGPrefs.getBoolean("cc_show_tutorial", true)
        if (showTutorial) {
            binding.tutorialOuterView.setHidden(false)
        }
    }

    /**
     * Leaving the foreground opens the pause screen only when play is pausable. isPausable is
     * false while a challenge view is up, while paused and once the board is solved.
     */
    override fun onStop() {
        super.onStop()

        if (isPausable) {
            tappedPause()
        }
    }

    /**
     * Draws behind the system bars and pads the HUDs by the bar sizes itself, instead of letting
     * the window inset the content.
     */
    private fun setupWindow() {
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Captured before the listener runs, so the bar heights are added to the original layout
        // heights and not to an already grown value.
        val originalHeightTopHud = binding.topHudOuterView.layoutParams.height
        val originalHeightBotHud = binding.botHudOuterView.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true

                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                binding.topHudOuterView.layoutParams =
                    binding.topHudOuterView.layoutParams.apply {
                        height = originalHeightTopHud + statusBarHeight
                    }

                binding.botHudOuterView.layoutParams =
                    binding.botHudOuterView.layoutParams.apply {
                        height = originalHeightBotHud + navBarHeight
                    }

                // layoutGame measures real view sizes, so it runs at once only if the root is laid
                // out with no pending layout. Otherwise it waits for the next layout pass, which
                // the changed HUD layout params request.
                binding.root.apply {
                    if (isLaidOut && !isLayoutRequested) {
                        layoutGame()
                        binding.gameContent.setHidden(false)
                    } else {
                        doOnNextLayout {
                            layoutGame()
                            binding.gameContent.setHidden(false)
                        }
                    }
                }
            }

            // The insets are returned rather than consumed, so child views still receive them.
            insets
        }
    }

    private fun handleBackPress() {
        // Consumes back presses without leaving the game
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }


    /**
     * Releases the sound player created in layoutGame.
     */
    override fun onDestroy() {
        super.onDestroy()

        sfx?.release()
    }

    /**
     * Runs once after the first sized layout. It loads the skinned art from the game's documents,
     * builds the pause screen, resets the HUD and level state, and reloads sounds. A level starts
     * only from the preload callback, so no sound-playing animation begins before the sounds are
     * ready.
     */
    internal fun layoutGame() {
        binding.bgImage.setImageFromDocs(this@EGColorCorralView, GameLaunchContext.game, "cc_bg_1", "jpg")
        binding.shelf1View.setImageFromDocs(this@EGColorCorralView, GameLaunchContext.game, "cc_shelf_0", "png")
        binding.shelf2View.setImageFromDocs(this@EGColorCorralView, GameLaunchContext.game, "cc_shelf_0", "png")
        binding.shelf3View.setImageFromDocs(this@EGColorCorralView, GameLaunchContext.game, "cc_shelf_0", "png")
        binding.dropView.setImageFromDocs(this@EGColorCorralView, GameLaunchContext.game, "cc_drop_0", "png")
        binding.levelCompleteView.setImageFromDocs(this@EGColorCorralView, GameLaunchContext.game, "cc_win", "png")

        binding.butUndo.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "cc_btn_undo", "png")

        initPause()

        hideHelp()

        setUndos()

        setLevel()

        binding.fullEndView.setHidden(true)

        hideShelves()

        soundIsOn = EGPrefs.getBoolean("cc_sound", true)

        // Any previous EGAudio is released before a new one replaces it.
        sfx?.release()

        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(
            soundNames = listOf(
                "cc_level_complete",
                "cc_fill",
                "cc_deselect",
                "cc_select",
                "cc_shelf",
                "cc_restart",
                "cc_undo",
                "cc_woosh_in",
                "cc_woosh_out",
                "cc_challenge_begin",
                "cc_challenge_end",
                "sfx_reward",
                "sfx_promo"
            )
        ) {
            // With a promo open, the callback only hides the end view's promo view, and endView
            // must then be non-null. Otherwise a level starts here only when the tutorial is
            // already dismissed, because while it is visible the tutorial button starts the level
            // instead.
            if (isPromoOpen) {
                endView!!.getPromoView().setHidden(true)
            } else {
                if (binding.tutorialOuterView.isHidden()) {
                    initLevel()
                }
            }
        }
    }

    private fun setButtonClickListeners() {
        binding.butPause.setOnClickListener {
            tappedPause()
        }

        // Dismissing the tutorial stores the choice under the same key the pause screen's tutorial
        // switch uses, so later launches skip the tutorial. It then starts the first level.
        binding.tutButton.setOnClickListener {
            binding.tutorialOuterView.setGone(true)
            EGPrefs.setBoolean("cc_show_tutorial", false)
            initLevel()
        }

        // Restart hides the bottom HUD, disabling its buttons first. The HUD's fade-out end action
        // calls removeContainers(true), which slides the shelves out and calls initLevel for the
        // same level.
        binding.butRestart.setOnClickListener {
            if (level == 1) {
                hideHelp()
            }
            sfx?.play("cc_restart", soundIsOn)
            if (!binding.dropView.isHidden()) {
                binding.dropView.setHidden(true)
            }
            animateBottomHud(false, true)
        }

        // Undo needs an undo left, no unit lifted (drop view hidden) and a recorded move. The
        // recorded destination lifts its top unit, and moveFillToNewContainer carries that unit
        // back to the source.
        binding.butUndo.setOnClickListener {
            if (numUndos > 0) {
                if (binding.dropView.isHidden() && undoList.isNotEmpty()) {
                    val dict = undoList.last()
                    val container = dict["container"] as EGCCContainer
                    val previousContainer = dict["previous"] as EGCCContainer

                    // If the move completed the destination, its label fades out first and the
                    // move back starts from the fade's end action.
                    if (isContainerFinished(container)) {
                        container.labelImage
                            .animate()
                            .alpha(0f)
                            .setDuration(200)
                            .setStartDelay(0)
                            .withEndAction {
                                container.labelImage.setHidden(true)
                                popDropUp(container, container.fillItems.last())
                                // The reverse move is not pushed onto undoList, so it cannot
                                // itself be undone.
                                moveFillToNewContainer(previousContainer, container, container.fillItems.last())
                            }
                    } else {
                        popDropUp(container, container.fillItems.last())
                        moveFillToNewContainer(previousContainer, container, container.fillItems.last())
                    }

                    // The counters and the list update at once, even when the move back is still
                    // waiting on the label fade.
                    undosUsed++
                    numUndos--
                    setUndos()
                    undoList.removeAt(undoList.lastIndex)
                    sfx?.play("cc_undo", soundIsOn)

                    // The button is disabled at zero. enableBottomHud(true) re-enables it whenever
                    // the HUD next fades in, but the numUndos check above still blocks its use.
                    if (numUndos == 0) {
                        binding.butUndo.isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Fills the tutorial overlay's three captions and two images from localized strings and game
     * documents.
     */
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("cc_tut_1")
        binding.tut2Label.text = egLocalized("cc_tut_2")
        binding.tut3Label.text = egLocalized("cc_tut_3")
        binding.tutButton.text = egLocalized("play")

        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "cc_tut_1", "png")
        binding.tut2Image.setImageFromDocs(this, GameLaunchContext.game, "cc_tut_2", "png")

        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
    }

    /**
     * Sets the localized, upper-cased level labels and applies text styles to the HUD, the level
     * panel, the help text and the undo count.
     */
    private fun applyStyle() {
        binding.levelHeader.text = egLocalized("level").uppercase()
        binding.levelPanelTitle.text = egLocalized("level").uppercase()

        style.apply(EGTextStyle.White12Bold, binding.levelHeader)
        style.apply(EGTextStyle.White14Reg, binding.levelValue)
        style.apply(EGTextStyle.White20Reg, binding.helpText)

        style.apply(EGTextStyle.White24Bold, binding.levelPanelTitle)
        style.apply(EGTextStyle.White28Reg, binding.levelPanelValue)

        style.apply(EGTextStyle.White24Reg, binding.butUndo)
    }

    /**
     * Starting undos are the game's base count, plus one at a current streak of 3 or more and plus
     * two at 5 or more, unless the streak perk switch is off. A streak of 4 gives base + 1 and a
     * streak of 7 gives base + 2. The second test overwrites the first, so the bonuses never add
     * up to 3.
     */
    private fun setStartingUndos() {
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("cc_streak_perk", true)

        numUndos = colorCorral.startingUndos
        if (dailyStreakTotal >= 3 && streakPerk) {
            numUndos = colorCorral.startingUndos + 1
        }
        if (dailyStreakTotal >= 5 && streakPerk) {
            numUndos = colorCorral.startingUndos + 2
        }
    }

    private fun setUndos() {
        // The US locale keeps the digits and grouping the same whatever the device locale is.
        binding.butUndo.text = NumberFormat.getNumberInstance(Locale.US).format(numUndos)
    }

    private fun setLevel() {
        // Parks the level panel with its bottom edge at the top of its parent, out of sight, ready
        // for animatePanel to drop it in.
        binding.levelView.setBottom(0f)

        // The level played is one past the stored highest level. The !! throws if the stats map
        // has no highest_level entry.
        level = GameLaunchContext.userGame.stats["highest_level"]!! + 1
        binding.levelValue.text = NumberFormat.getNumberInstance(Locale.US).format(level).uppercase()
        // The bottom HUD stays hidden until the containers have slid in.
        binding.botHudOuterView.setHidden(true)
    }

    /**
     * Pause, restart and undo are toggled together, so they accept taps only while the bottom HUD
     * is fully shown.
     */
    private fun enableBottomHud(isEnabled: Boolean) {
        binding.butPause.isEnabled = isEnabled
        binding.butRestart.isEnabled = isEnabled
        binding.butUndo.isEnabled = isEnabled
    }

    /**
     * When showIt is true, the bottom HUD fades in and its buttons are enabled only at the end.
     * Hiding disables the buttons first, then fades out. When restart is true, the fade-out's end
     * action calls removeContainers(true), so the board is cleared only after the HUD is gone.
     */
    private fun animateBottomHud(
        showIt: Boolean,
        restart: Boolean
    ) {
        if (showIt) {
            binding.botHudOuterView.alpha = 0f
            binding.botHudOuterView.setHidden(false)
            binding.botHudOuterView
                .animate()
                .alpha(1f)
                .setDuration(200)
                .setStartDelay(0)
                .withEndAction {
                    enableBottomHud(true)
                }
        } else {
            enableBottomHud(false)
            binding.botHudOuterView.alpha = 1f
            binding.botHudOuterView
                .animate()
                .alpha(0f)
                .setDuration(200)
                .setStartDelay(0)
                .withEndAction {
                    binding.botHudOuterView.setHidden(true)
                    if (restart) {
                        removeContainers(true)
                    }
                }
        }
    }

    /**
     * Resets per-level state, reloads the level number and undo count, and starts the intro. On
     * the first level of this activity, a daily challenge view appears if today's challenge is not
     * completed; otherwise the level panel appears, and its exit calls positionShelves. Container
     * views are removed here, because removeContainers only fades them.
     */
    private fun initLevel() {
        // Clearing the game-over flag lets tappedPause open the pause screen again.
        Global.isGameOver = false

        undoList = mutableListOf()

        hideShelves()

        containers.clear()
        selectedContainer = null
        // Walk backwards so removing a child does not skip the next one
        for (i in binding.gameView.childCount - 1 downTo 0) {
            val v = binding.gameView.getChildAt(i)
            if (v is EGCCContainer) {
                binding.gameView.removeView(v)
            }
        }

        undosUsed = 0

        // Undos must be reset before setUndos displays them. setLevel reloads level from the
        // user's stats.
        setStartingUndos()
        setUndos()
        setLevel()

        // Calls startGame and resets the daily and achievement counters, so each level reports
        // only its own progress.
        initChallengeCounters()

        binding.levelPanelValue.text = NumberFormat.getNumberInstance(Locale.US).format(level)

        // The daily challenge view blocks pausing while it is shown. Its continue callback,
        // tappedDailyContinue, removes the view and runs animatePanel.
        if (firstPlay) {
            firstPlay = false

            if (GameLaunchContext.userGame.dailyChallenge.completed) {
                animatePanel(binding.levelView)
            } else {
                challengeView = EGChallengeView(this@EGColorCorralView)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                binding.root.addView(
                    challengeView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupDaily()
                isPausable = false
            }
        } else {
            animatePanel(binding.levelView)
        }
    }

    /**
     * Returns the containers whose whichShelf equals shelf, in creation order, so the last entry
     * is the last container animated onto that shelf.
     */
    private fun getContainersForShelf(shelf: Int): List<EGCCContainer> {
        val retList: MutableList<EGCCContainer> = ArrayList()
        for (i in containers.indices) {
            val container = containers[i]
            if (container.whichShelf == shelf) {
                retList.add(container)
            }
        }
        return retList
    }

    /**
     * Needs levelData and containerHeight set by positionShelves. Each container gets its
     * predefined row or, on generated levels, the next four entries of the colour list. When the
     * list runs out, later containers get fewer units or none: a list of 8 colours across 4
     * containers fills containers 0 and 1 and leaves 2 and 3 empty.
     */
    private fun addContainers() {
        val numContainers = colorCorral.getNumContainers(level, levelData.size)

        containerWidth = (containerHeight * colorCorral.containerRatio)

        val layoutParams = ConstraintLayout.LayoutParams(containerWidth.toInt(), (containerWidth * 0.6).toInt())
        binding.dropView.layoutParams = layoutParams
        binding.dropView.setHidden(true)

        val colorList = colorCorral.getColorList(numContainers, level)

        var colorListIndex = 0
        var containerData: MutableList<Int>
        // The container art style changes every 100 levels and wraps past maxContainerStyles. With
        // a maximum of 3 styles, level 350 gives style 3, which wraps to (350 % 300) / 100 = 0,
        // and level 450 gives (450 % 300) / 100 = 1.
        var whichContainer = level / 100

        if (whichContainer >= colorCorral.maxContainerStyles) {
            whichContainer = (level % (colorCorral.maxContainerStyles * 100)) / 100
        }

        for (i in 0 until numContainers) {
            containerData = mutableListOf()

            // Predefined levels copy row i, so levelData needs a row for every container index.
            if (level <= EGCCLevels().levelArray.count()) {
                containerData = levelData[i].toMutableList()
            } else {
                for (j in colorListIndex until (colorListIndex + 4)) {
                    if (j < colorList.count()) {
                        containerData.add(colorList[j])
                    }
                }
                colorListIndex += 4
            }

            val myShelf = getShelfView(i)
            val container = EGCCContainer(context = this).init(
                i,
                numContainers,
                whichContainer,
                myShelf,
                containerWidth,
                containerHeight,
                containerData,
                GameLaunchContext.userGame,
                level,
                GameLaunchContext.game
            )

            // currentTop is where the next unit's top edge lands: the top of the highest unit, or
            // the full height for an empty container.
            if (container.fillItems.isNotEmpty()) {
                val lastColorImage = container.fillItems[container.fillItems.count() - 1]

                container.currentTop = lastColorImage.y
            } else {
                container.currentTop = containerHeight
            }

            container.button.setOnClickListener { tappedContainer(container) }

            binding.gameView.addView(container)

            containers.add(container)
        }
    }

    /**
     * Runs the guided first move on level 1, and only when there are exactly two containers. Both
     * buttons are disabled, and the pointer is placed 10 * scale below the left container's bottom
     * at the right container's centre. Only the right container is re-enabled, once the text has
     * faded in; selecting it calls moveHelp.
     */
    private fun showHelp() {
        if (containers.count() == 2) {
            val leftContainer = containers[0]
            val rightContainer = containers[1]

            leftContainer.button.isEnabled = false
            rightContainer.button.isEnabled = false

            binding.helpText.text = egLocalized("cc_help_1")

            // The help text sits 35 * scale below the first shelf.
            binding.helpText.y = binding.shelf1View.y + binding.shelf1View.height.toFloat() + (35 * Global.scale)

            var pointerStartY: Float

            binding.helpText.alpha = 0f
            binding.helpText.setHidden(false)

            pointerStartY = leftContainer.bottom() + (10 * Global.scale)

            binding.helpPointer.setTop(pointerStartY)
            binding.helpPointer.setCenterX(rightContainer.centerX())
            binding.helpPointer.alpha = 0f
            binding.helpPointer.setHidden(false)

            binding.helpText
                .animate()
                .alpha(1f)
                .setDuration(200)
                .setStartDelay(200)
                .withEndAction {
                    rightContainer.button.isEnabled = true
                }

            binding.helpPointer
                .animate()
                .alpha(1f)
                .setDuration(200)
                .setStartDelay(200)
                .withEndAction {
                    animatePointer(pointerStartY)
                }
        }
    }

    /**
     * Hides both help views without animation; layoutGame and a level-1 restart use it.
     */
    private fun hideHelp() {
        binding.helpText.setHidden(true)
        binding.helpPointer.setHidden(true)
    }

    /**
     * Second step of the level-1 guide, called when a container is selected. The left container
     * becomes the only tappable target, and the pointer slides under it and then resumes bobbing.
     */
    private fun moveHelp() {
        if (containers.count() == 2) {
            val leftContainer = containers[0]
            val rightContainer = containers[1]

            leftContainer.button.isEnabled = true
            rightContainer.button.isEnabled = false

            binding.helpText.text = egLocalized("cc_help_2")

            val pointerStartY = leftContainer.bottom() + (10 * Global.scale)

            // Cancelling the bob animation and resetting y keeps the slide from starting mid-bob.
            binding.helpPointer.clearAnimation()
            binding.helpPointer.y = pointerStartY

            binding.helpPointer
                .animate()
                .x(leftContainer.centerX() - (binding.helpPointer.width * 0.5).toFloat())
                .setStartDelay(0)
                .setDuration(200)
                .withEndAction {
                    animatePointer(pointerStartY)
                }
        }
    }

    /**
     * Fades the pointer out on a drop in level 1 and clears its animation once it is hidden. The
     * null listener removes any listener left on the view's animator.
     */
    private fun hidePointer() {
        binding.helpPointer.alpha = 1f
        binding.helpPointer.animate().alpha(0f).setDuration(100).setStartDelay(0)
            .setListener(null)
            .withEndAction {
                binding.helpPointer.setHidden(true)
                binding.helpPointer.clearAnimation()
            }
    }

    /**
     * Fades the help text out when the level-1 containers are removed.
     */
    private fun hideHelpText() {
        binding.helpText.alpha = 1f
        binding.helpText.animate().alpha(0f).setDuration(100).setStartDelay(0)
            .setListener(null)
            .withEndAction {
                binding.helpPointer.setHidden(true)
            }
    }

    /**
     * Bobs the pointer 10 * scale down and back in 500 ms halves, restarting itself from the inner
     * end action. Nothing in this method stops the loop.
     */
    private fun animatePointer(pointerStartY: Float) {
        binding.helpPointer
            .animate()
            .y(pointerStartY + (10 * Global.scale))
            .setDuration(500)
            .setStartDelay(0)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                binding.helpPointer
                    .animate()
                    .y(pointerStartY)
                    .setDuration(500)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction {
                        animatePointer(pointerStartY)
                    }
            }
    }

    /**
     * Lifts a container's top unit above the container and shows the drop view over it with a
     * small overshoot. currentTop becomes the landing line once the unit leaves: the full height
     * when it was the only unit, otherwise the height minus the remaining stack. For example, 3
     * units, a colour height of 0.25, containerHeight 400 and a 400 px container give 400 - 2 *
     * 0.25 * 400 = 200.
     */
    private fun popDropUp(container: EGCCContainer, topColorImage: EGCCFillImage) {
        isAnimating = true

        binding.dropView.y = container.y
        binding.dropView.alpha = 0f
        binding.dropView.setHidden(false)
        binding.dropView.x = container.x
        container.isUp = true
        selectedContainer = container

        if (container.fillItems.count() == 1) {
            container.currentTop = (container.height).toFloat()
        } else {
            container.currentTop = (
                ((container.height.toFloat()) - (((container.fillItems.count() - 1) * colorCorral.colorHeight * containerHeight)))
            )
        }

        // The unit moves up until its bottom edge meets the top of its parent.
        topColorImage
            .animate()
            .y(-topColorImage.height.toFloat())
            .setDuration(50)
            .setStartDelay(0)

        // The drop view rises to 10 px above its resting place over the container, then settles.
        // isAnimating clears only after it settles.
        binding.dropView
            .animate()
            .y(container.y - (binding.dropView.height + 10))
            .alpha(1f)
            .setDuration(50)
            .setStartDelay(25)
            .withEndAction {
                binding.dropView
                    .animate()
                    .y(container.y - binding.dropView.height)
                    .setDuration(50)
                    .setStartDelay(0)
                    .withEndAction {
                        isAnimating = false
                    }
            }
    }

    /**
     * Fades the drop view down to the container and clears the selection only when the fade ends.
     * isAnimating is not cleared here; popFillDown, which runs alongside, clears it.
     */
    private fun popDropDown(container: EGCCContainer) {
        isAnimating = true

        binding.dropView.animate().y(container.y).alpha(0f).setStartDelay(0).withEndAction {
            binding.dropView.setHidden(true)
            selectedContainer = null
        }
    }

    /**
     * Drops a unit onto its container's stack with a 2 dp overlap and rounds to whole pixels. With
     * currentTop 300, a 60 px unit and density 2, the target is 300 - 60 + 4 = 244, which becomes
     * the new currentTop. It then clears isAnimating and checks for completion, so every move,
     * undo and deselect ends here.
     */
    private fun popFillDown(container: EGCCContainer, topColorImage: EGCCFillImage) {
        val overlap = (2 * resources.displayMetrics.density)

        topColorImage.animate()
            .y(
                ((container.currentTop - topColorImage.height) + (overlap))
                    .roundToInt()
                    .toFloat()
            )
            .setDuration(50)
            .setStartDelay(25)
            .withEndAction {
                // Rounds again after the animation so the stored currentTop is a whole pixel.
                topColorImage.y = (topColorImage.y.roundToInt()).toFloat()
                container.isUp = false
                container.currentTop = (topColorImage.y)

                // On level 1, any drop hides the pointer and shows the final help text.
                if (level == 1) {
                    hidePointer()
                    binding.helpText.text = egLocalized("cc_help_3")
                }

                isAnimating = false
                checkForContainerComplete(container)
            }
    }

    /**
     * A container counts as locked while any of its hidden overlays is still visible.
     */
    private fun hasLocks(container: EGCCContainer): Boolean {
        for (i in 0 until container.hiddenItems.count()) {
            val hiddenImage = container.hiddenItems[i]
            if (!hiddenImage.isHidden()) {
                return true
            }
        }

        return false
    }

    /**
     * Finished means four units matching the top unit's colour and no visible hidden overlay. It
     * reads the top unit, so the container must not be empty; each caller reaches it only with
     * units present.
     */
    private fun isContainerFinished(container: EGCCContainer): Boolean {
        var ctr = 0

        val topColorImage = container.fillItems[container.fillItems.count() - 1]
        val colorToCheck = topColorImage.colorIndex

        for (i in 0 until container.fillItems.count()) {
            val colorImage = container.fillItems[i]
            if (colorImage.colorIndex == colorToCheck) {
                ctr++
            }
        }

        return ((ctr == 4) && !hasLocks(container))
    }

    /**
     * Creates the destination's copy of the moving unit and removes the source's top unit, so the
     * view is recreated rather than moved between containers. The copy is sized containerWidth by
     * the colour height and added to the destination's fill list and fill view. The container and
     * label art are then brought to the front so they draw over it.
     */
    private fun getColorImage(
        container: EGCCContainer,
        previousContainer: EGCCContainer,
        topColorImage: EGCCFillImage
    ): EGCCFillImage {
        val colorHeight = (containerHeight * colorCorral.colorHeight)
        val layoutParams = ViewGroup.LayoutParams(containerWidth.toInt(), colorHeight.toInt())

        val colorImage = EGCCFillImage(context = this).init(
            color = topColorImage.colorIndex,
            game = GameLaunchContext.game
        )
        colorImage.layoutParams = layoutParams
        colorImage.colorIndex = topColorImage.colorIndex

        container.fillItems.add(colorImage)
        container.fillContainer.addView(colorImage)
        // Places the copy relative to the container's bottom; popFillDown then animates it to
        // currentTop.
        colorImage.y = containerHeight - colorImage.height

        container.containerImage.bringToFront()
        container.labelImage.bringToFront()
        previousContainer.fillItems.removeAt(previousContainer.fillItems.count() - 1)
        previousContainer.fillContainer.removeView(topColorImage)

        return colorImage
    }

    /**
     * container is the destination and previousContainer is the source. The unit is transferred
     * first; then the drop view slides over the destination and hands off to popDropDown and
     * popFillDown.
     */
    private fun moveFillToNewContainer(
        container: EGCCContainer,
        previousContainer: EGCCContainer,
        topColorImage: EGCCFillImage
    ) {
        val colorImage = getColorImage(container, previousContainer, topColorImage)

        isAnimating = true

        binding.dropView.animate()
            .x(container.x)
            .y(container.y - binding.dropView.height)
            .setDuration(50)
            .setStartDelay(0)
            .withEndAction {
                popDropDown(container)
                popFillDown(container, colorImage)
            }
    }

    /**
     * Reveals the unit that becomes the source's new top. It is called before the transfer, so
     * with 3 units the moving unit is index 2 and the overlay at index 1 (ttlFills - 2) fades out.
     * With a single unit, nothing is revealed.
     */
    private fun checkHiddenImage(previousContainer: EGCCContainer) {
        if (previousContainer.hiddenItems.isNotEmpty()) {
            val ttlFills = previousContainer.fillItems.count()

            if (ttlFills > 1) {
                val hiddenImage = previousContainer.hiddenItems[ttlFills - 2]

                if (!hiddenImage.isHidden()) {
                    hiddenImage.alpha = 1f
                    hiddenImage
                        .animate()
                        .alpha(0f)
                        .setDuration(200)
                        .setStartDelay(0)
                        .withEndAction {
                            hiddenImage.setHidden(true)
                            // Alpha is restored after hiding, so the overlay is fully opaque if it
                            // is shown again.
                            hiddenImage.alpha = 1f
                        }
                }
            }
        }
    }

    /**
     * Assigns each container index to a shelf based on the total count, filling the upper shelves
     * first. With 6 containers, indexes 0–2 go to shelf 1 and 3–5 to shelf 2; with 12, the split
     * is 0–3, 4–7 and 8–11. Counts not listed, such as 15, use the last branch: 0–5, 6–11, then
     * shelf 3. It needs levelData already set for the level.
     */
    private fun getShelfView(whichContainer: Int): ImageView {
        val numContainers = colorCorral.getNumContainers(level, levelData.size)

        return when (numContainers) {
            1, 2, 3, 4, 5 -> binding.shelf1View
            6 -> if (whichContainer in 0..2) binding.shelf1View else binding.shelf2View
            7, 8 -> if (whichContainer in 0..3) binding.shelf1View else binding.shelf2View
            9, 10 -> if (whichContainer in 0..4) binding.shelf1View else binding.shelf2View
            11, 12 -> when (whichContainer) {
                in 0..3 -> binding.shelf1View
                in 4..7 -> binding.shelf2View
                else -> binding.shelf3View
            }

            13 -> when (whichContainer) {
                in 0..4 -> binding.shelf1View
                in 5..8 -> binding.shelf2View
                else -> binding.shelf3View
            }

            14 -> when (whichContainer) {
                in 0..4 -> binding.shelf1View
                in 5..9 -> binding.shelf2View
                else -> binding.shelf3View
            }

            16 -> when (whichContainer) {
                in 0..5 -> binding.shelf1View
                in 6..10 -> binding.shelf2View
                else -> binding.shelf3View
            }

            else -> when (whichContainer) {
                in 0..5 -> binding.shelf1View
                in 6..11 -> binding.shelf2View
                else -> binding.shelf3View
            }
        }
    }

    /**
     * Hides the drop view and all three shelves; positionShelves reveals only the shelves it uses.
     */
    private fun hideShelves() {
        binding.dropView.setHidden(true)
        binding.shelf1View.setHidden(true)
        binding.shelf2View.setHidden(true)
        binding.shelf3View.setHidden(true)
    }

    /**
     * Handles taps on every container. With nothing selected, a non-empty unfinished container
     * gets selected. With a selection, tapping the same container drops its unit back. Tapping an
     * empty container, or one with fewer than four units and the same top colour, moves the unit
     * and records the move for undo; any other target just drops the selection.
     */
    private fun tappedContainer(container: EGCCContainer) {
        if (!isAnimating) {
            if (container.fillItems.isNotEmpty()) {
                // A finished container cannot be selected or receive units; the tap only cancels
                // any current selection.
                if ((container.fillItems.count() == 4) && isContainerFinished(container)) {
                    if (selectedContainer != null) {
                        val previousContainer = selectedContainer!!
                        val previousTopColorImage = previousContainer.fillItems[previousContainer.fillItems.count() - 1]

                        popDropDown(previousContainer)
                        popFillDown(previousContainer, previousTopColorImage)
                    }

                    return
                }

                val topColorImage = container.fillItems[container.fillItems.count() - 1]

                // Skins the drop view with the tapped container's top colour; this also runs when
                // the tap completes or cancels a move.
                val dropName =
                    "cc_drop_" + topColorImage.colorIndex
                binding.dropView.setImageFromDocs(this@EGColorCorralView, GameLaunchContext.game, dropName, "png")

                // A hidden drop view means no container is selected.
                if (binding.dropView.isHidden()) {
                    container.isUp = true
                    selectedContainer = container
                    sfx?.play("cc_select", soundIsOn)

                    if (level == 1) {
                        moveHelp()
                    }

                    popDropUp(container, topColorImage)
                } else {
                    // Tapping the selected container again returns its lifted unit.
                    if (container == selectedContainer) {
                        sfx?.play("cc_deselect", soundIsOn)
                        popDropDown(container)
                        popFillDown(container, topColorImage)
                    } else {
                        val previousContainer = selectedContainer!!
                        val previousTopColorImage = previousContainer.fillItems[previousContainer.fillItems.count() - 1]

                        // A target already holding four units takes no more, so the selection
                        // drops back.
                        if (container.fillItems.count() == 4) {
                            sfx?.play("cc_deselect", soundIsOn)
                            popDropDown(previousContainer)
                            popFillDown(previousContainer, previousTopColorImage)
                        } else {
                            sfx?.play("cc_deselect", soundIsOn)
                            // Matching top colours allow the move. The undo entry is recorded and
                            // the source's next overlay revealed before the transfer.
                            if (previousTopColorImage.colorIndex == topColorImage.colorIndex) {
                                val dict =
                                    mapOf<String, Any>("container" to container, "previous" to previousContainer)
                                undoList.add(dict)
                                checkHiddenImage(previousContainer)
                                moveFillToNewContainer(container, previousContainer, previousTopColorImage)
                            } else {
                                popDropDown(previousContainer)
                                popFillDown(previousContainer, previousTopColorImage)
                            }
                        }
                    }
                }
            } else {
                // Any colour may move into an empty container.
                if (selectedContainer != null) {
                    sfx?.play("cc_deselect", soundIsOn)
                    val previousContainer = selectedContainer!!
                    val previousTopColorImage = previousContainer.fillItems[previousContainer.fillItems.count() - 1]
                    val dict = mapOf<String, Any>("container" to container, "previous" to previousContainer)
                    undoList.add(dict)
                    checkHiddenImage(previousContainer)
                    moveFillToNewContainer(container, previousContainer, previousTopColorImage)
                }
            }
        }
    }

    /**
     * Slides a shelf's containers to shelfY together, bounces them up by 1.5% of the game view
     * height (15 px on a 1000 px view) and settles them. Only the end action of the last container
     * on the last shelf calls finishAnimateContainersIn, which re-enables play.
     */
    private fun animateContainersIn(whichShelf: Int, shelfY: Float, isLastShelf: Boolean) {
        val shelfContainers = getContainersForShelf(whichShelf)

        val bounceDistance = (binding.gameView.height * 0.015f)

        for (i in shelfContainers.indices) {
            val container = shelfContainers[i]

            container
                .animate()
                .y(shelfY)
                .setDuration(200)
                .setStartDelay(200)
                .setListener(null)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    container
                        .animate()
                        .y(shelfY - bounceDistance)
                        .setDuration(100)
                        .setStartDelay(0)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .setListener(null)
                        .withEndAction {
                            container
                                .animate()
                                .y(shelfY)
                                .setDuration(50)
                                .setStartDelay(0)
                                .setInterpolator(AccelerateDecelerateInterpolator())
                                .setListener(null)
                                .withEndAction {
                                    if (isLastShelf) {
                                        if (i == shelfContainers.count() - 1) {
                                            finishAnimateContainersIn()
                                        }
                                    }
                                }
                        }
                }
        }
    }

    /**
     * Sizes and stages the board for the current level. The gap between shelves is 20 * scale plus
     * the free height times containerRatio, where the free height is the game view minus the
     * bottom HUD, the top HUD's bottom and all shelves. A container fills the gap less 1.25 shelf
     * heights: a free height of 1200, two 40 px shelves, scale 2 and a ratio of 0.3 give 40 + 1120
     * * 0.3 = 376, and a containerHeight of 376 - 50 = 326.
     */
    private fun positionShelves() {
        binding.helpText.setHidden(true)
        binding.helpPointer.setHidden(true)

        // Levels up to the predefined count use their fixed layout; later levels leave levelData
        // empty and are generated in addContainers.
        levelData =
            if (level <= EGCCLevels().levelArray.count()) {
                EGCCLevels().levelArray[level - 1]
            } else {
                mutableListOf()
            }

        val numContainers = colorCorral.getNumContainers(level, levelData.size)

        val numShelves = colorCorral.getNumShelves(numContainers)

        val distBetweenShelves =
            ((20 * Global.scale + (((binding.gameView.height - binding.botHudOuterView.height) - binding.topHudView.bottom)
                    .toFloat() - (binding.shelf1View.height.toFloat() * numShelves)) * colorCorral.containerRatio))

        containerHeight =
            (distBetweenShelves - (binding.shelf1View.height * 1.25f))
        containerWidth = (containerHeight * colorCorral.containerRatio)

        // The drop view is one container wide and 0.6 of that width tall.
        val layoutParams = ConstraintLayout.LayoutParams(containerWidth.toInt(), (containerWidth * 0.6).toInt())
        binding.dropView.layoutParams = layoutParams
        binding.dropView.setHidden(true)

        // Every shelf starts below the visible area so it can slide up into place.
        binding.shelf1View.y = binding.gameView.height + containerHeight
        binding.shelf2View.y = binding.gameView.height + containerHeight
        binding.shelf3View.y = binding.gameView.height + containerHeight

        addContainers()

        val shelf1YPos: Float
        val shelf2YPos: Float
        val shelf3YPos: Float

        // Shelves are chained: each shelf's end action starts the next shelf and its containers,
        // and only the final shelf's call passes isLastShelf as true. Two shelves sit 1.15 and
        // 2.15 gaps below the top HUD, and three sit at 0.9, 1.9 and 2.9 gaps. Any other count
        // uses one shelf at mid-screen.
        when (numShelves) {
            2 -> {
                shelf1YPos = (binding.topHudView.bottom + (1.15f * distBetweenShelves))
                shelf2YPos = (binding.topHudView.bottom + (2.15f * distBetweenShelves))

                binding.shelf1View.setHidden(false)
                binding.shelf1View
                    .animate()
                    .y(shelf1YPos)
                    .setDuration(200)
                    .setStartDelay(200)
                    .setListener(null)
                    .withEndAction {
                        sfx?.play("cc_shelf", soundIsOn)

                        binding.shelf2View.setHidden(false)
                        binding.shelf2View
                            .animate()
                            .y(shelf2YPos)
                            .setDuration(200)
                            .setStartDelay(150)
                            .setListener(null)
                            .withEndAction {
                                sfx?.play("cc_shelf", soundIsOn)
                            }

                        // Containers stand with their bottom edge shelfPlacement of the shelf
                        // image's height below the shelf's top.
                        val shelf2ContainerY =
                            ((binding.shelf2View.height * colorCorral.shelfPlacement)
                                    - containerHeight + shelf2YPos)

                        animateContainersIn(2, shelf2ContainerY, true)
                    }

                val shelf1ContainerY =
                    ((binding.shelf1View.height * colorCorral.shelfPlacement)
                            - containerHeight + shelf1YPos)

                animateContainersIn(1, shelf1ContainerY, false)
            }

            3 -> {
                shelf1YPos = (binding.topHudView.bottom + (0.9f * distBetweenShelves))
                shelf2YPos = (binding.topHudView.bottom + (1.9f * distBetweenShelves))
                shelf3YPos = (binding.topHudView.bottom + (2.9f * distBetweenShelves))

                binding.shelf1View.setHidden(false)
                binding.shelf1View
                    .animate()
                    .y(shelf1YPos)
                    .setDuration(200)
                    .setStartDelay(200)
                    .setListener(null)
                    .withEndAction {
                        sfx?.play("cc_shelf", soundIsOn)

                        binding.shelf2View.setHidden(false)
                        binding.shelf2View
                            .animate()
                            .y(shelf2YPos)
                            .setDuration(200)
                            .setStartDelay(150)
                            .setListener(null)
                            .withEndAction {
                                sfx?.play("cc_shelf", soundIsOn)

                                binding.shelf3View.setHidden(false)
                                binding.shelf3View
                                    .animate()
                                    .y(shelf3YPos)
                                    .setDuration(200)
                                    .setStartDelay(150)
                                    .setListener(null)
                                    .withEndAction {
                                        sfx?.play("cc_shelf", soundIsOn)
                                    }

                                val shelf3ContainerY =
                                    ((binding.shelf3View.height
                                            * colorCorral.shelfPlacement)
                                            - containerHeight + shelf3YPos)

                                animateContainersIn(3, shelf3ContainerY, true)
                            }

                        val shelf2ContainerY =
                            ((binding.shelf2View.height
                                    * colorCorral.shelfPlacement)
                                    - containerHeight + shelf2YPos)

                        animateContainersIn(2, shelf2ContainerY, false)
                    }

                val shelf1ContainerY =
                    ((binding.shelf1View.height
                            * colorCorral.shelfPlacement)
                            - containerHeight + shelf1YPos)

                animateContainersIn(1, shelf1ContainerY, false)
            }

            else -> {
                shelf1YPos = (binding.gameView.height * 0.5f)

                binding.shelf1View.setHidden(false)
                binding.shelf1View
                    .animate()
                    .y(shelf1YPos)
                    .setDuration(200)
                    .setStartDelay(200)
                    .setListener(null)
                    .withEndAction {
                        sfx?.play("cc_shelf", soundIsOn)
                    }

                val shelf1ContainerY =
                    ((binding.gameView.height * 0.5f) +
                            (((binding.shelf1View.height
                                    * colorCorral.shelfPlacement)
                                    - containerHeight)))

                animateContainersIn(1, shelf1ContainerY, true)
            }
        }
    }

    /**
     * True until the first initLevel of this activity, the only time the daily challenge intro can
     * appear.
     */
    private var firstPlay = true

    /**
     * Ends the intro: taps and pausing are allowed again and the completion guard is reset. Level
     * 1 starts the guided help and leaves the bottom HUD hidden.
     */
    private fun finishAnimateContainersIn() {
        isAnimating = false
        isPausable = true
        gameCompleteTriggered = false

        if (level == 1) {
            showHelp()
        } else {
            animateBottomHud(true, false)
        }
    }

    /**
     * Plays the completion puff at (x, y) in game-view coordinates and plays the fill sound. Each
     * call builds a fresh full-size KonfettiView with the skinned puff image. The burst emits for
     * 150 ms, up to 100 particles in all directions.
     */
    private fun playPuff(x: Float, y: Float) {
        poof = KonfettiView(this)
        val poofParams = ConstraintLayout.LayoutParams(binding.gameView.width, binding.gameView.height)
        poof!!.layoutParams = poofParams

        val poofShape: Shape =
            Shape.DrawableShape(
                dynManager.getDrawableFromDocs(this@EGColorCorralView, GameLaunchContext.game, "cc_puff", "png"),
                true
            )
        val colors = listOf(
            0xAEAEAE,
            0x808080,
            0x979797,
            0xC5C5C5,
        )

        val sizes: List<Size> = listOf(
            Size(10),
            Size(20),
            Size(5)
        )

        val party = Party(
            emitter = Emitter(150, TimeUnit.MILLISECONDS).max(100),
            angle = 0,
            spread = 360,
            speed = 0f,
            maxSpeed = 30f,
            damping = 0.7f,
            size = sizes,
            colors = colors,
            shapes = listOf(poofShape),
            fadeOutEnabled = true,
            position = Position.Absolute(x, y)
        )

        binding.gameView.addView(poof)

        poof!!.start(party)

        sfx?.play("cc_fill", soundIsOn)
    }

    /**
     * Called 1 s after a completion puff; fades and removes the puff view. If the board is solved
     * and the sequence has not started, it waits 1 s, hides the bottom HUD and removes the
     * containers, which leads to the level-complete animation.
     */
    private fun hidePuff() {
        poof!!.animate().alpha(0f).setDuration(500).setStartDelay(0).withEndAction {
            poof!!.stopGracefully()
            binding.gameView.removeView(poof!!)
        }

        if (allContainersFilled()) {
            if (gameCompleteTriggered) {
                return
            }

            gameCompleteTriggered = true

            Handler(Looper.getMainLooper()).postDelayed({
                animateBottomHud(false, false)
                removeContainers(false)
            }, 1000)
        }
    }

    /**
     * Reuses the layout's confetti view. reset clears earlier particles before this burst starts
     * from above the top centre.
     */
    private fun createConfetti() {
        val colors = listOf(
            0xFCE18A,
            0xFF726D,
            0xF4306D,
            0xB48DEF,
        )

        val sizes: List<Size> = listOf(
            Size.MEDIUM,
            Size.LARGE
        )

        val party = Party(
            emitter = Emitter(100, TimeUnit.MILLISECONDS).max(100),
            angle = 90,
            spread = 360,
            speed = 0f,
            maxSpeed = 30f,
            damping = 0.9f,
            size = sizes,
            colors = colors,
            position = Position.Absolute(binding.gameView.width * 0.5f, -100f)
        )

        binding.confetti.bringToFront()
        binding.confetti.setHidden(false)
        binding.confetti.alpha = 1f
        binding.confetti.reset()
        binding.confetti.start(party)
    }

    /**
     * Shows the end overlay and drops the level-complete art from above the top edge. It bounces
     * to 20 * scale below centre, then 10 * scale above, then settles at centre. After a 1 s hold
     * it calls animateLevelCompleteOut.
     */
    private fun animateLevelCompleteIn() {
        createConfetti()

        binding.fullEndView.bringToFront()
        binding.fullEndView.setHidden(false)

        binding.levelCompleteView.setBottom(0f)
        binding.levelCompleteView.setHidden(false)
        sfx?.play("cc_level_complete", soundIsOn)

        val centerY =
            ((binding.gameView.height * 0.5f) - ((binding.levelCompleteView.height * 0.5f)))

        binding.levelCompleteView
            .animate()
            .y(centerY + (20 * Global.scale).toFloat())
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                binding.levelCompleteView
                    .animate()
                    .y(centerY - (10 * Global.scale))
                    .setDuration(200)
                    .setStartDelay(0)
                    .withEndAction {
                        binding.levelCompleteView
                            .animate()
                            .y(centerY)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    animateLevelCompleteOut()
                                }, 1000)
                            }
                    }
            }
    }

    /**
     * Slides the art off the top, then fades out and stops the confetti. saveStats runs as soon as
     * the slide ends, without waiting for the confetti.
     */
    private fun animateLevelCompleteOut() {
        sfx?.play("cc_woosh_out", soundIsOn)

        binding.levelCompleteView.animate()
            .y(-binding.levelCompleteView.height.toFloat())
            .setDuration(300)
            .setStartDelay(0)
            .withEndAction {
                binding.confetti.animate().alpha(0f).setDuration(1000).setStartDelay(300).withEndAction {
                    binding.confetti.stopGracefully()
                    binding.confetti.setGone(true)
                }

                saveStats()
            }
    }

    /**
     * Drops the panel from above to the game view's centre with an overshoot, holds 1 s, lifts it
     * out and then calls positionShelves. Delayed posts time the sounds to match. Centering uses
     * levelView's height, so the panel passed is levelView in every call here.
     */
    private fun animatePanel(view: ConstraintLayout) {
        Handler(Looper.getMainLooper()).postDelayed({
            sfx?.play("cc_woosh_in", soundIsOn)
        }, 200)

        view.setBottom(0f)
        view.alpha = 0f

        view.animate().y((binding.gameView.height * 0.5f) - (binding.levelView.height * 0.5f)).alpha(1f)
            .setDuration(200)
            .setStartDelay(200)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
            .withEndAction {
                Handler(Looper.getMainLooper()).postDelayed({
                    sfx?.play("cc_woosh_out", soundIsOn)
                }, 1000)

                view.animate()
                    .y(-view.height.toFloat())
                    .alpha(0f)
                    .setDuration(200)
                    .setStartDelay(1000)
                    .setListener(null)
                    .withEndAction {
                        positionShelves()
                    }
            }
    }

    /**
     * Runs after a unit lands. A finished container shows its label and a puff, pausing stops once
     * the whole board is solved, and hidePuff follows 1 s later.
     */
    private fun checkForContainerComplete(container: EGCCContainer) {
        if (isContainerFinished(container)) {
            container.labelImage.setHidden(false)
            container.labelImage.animate().alpha(1f).setDuration(200).setStartDelay(0)
            playPuff(container.centerX(), container.centerY())

            if (allContainersFilled()) {
                isPausable = false
            }

            Handler(Looper.getMainLooper()).postDelayed({
                hidePuff()
            }, 1000)
        }
    }

    /**
     * The board is solved when every container is empty or finished: 5 containers with 2 empty and
     * 3 finished give 2 + 3 = 5.
     */
    private fun allContainersFilled(): Boolean {
        var numEmpty = 0
        var numComplete = 0
        for (i in containers.indices) {
            val container = containers[i]
            if (container.fillItems.isEmpty()) {
                numEmpty++
            } else {
                if (isContainerFinished(container)) {
                    numComplete++
                }
            }
        }

        return (numEmpty + numComplete) == containers.count()
    }

    /**
     * Fades every container out; only the last index's end action continues, 500 ms later, to
     * shelf removal. The views stay in gameView until initLevel removes them.
     */
    private fun removeContainers(restart: Boolean) {
        for (i in containers.indices) {
            val myContainer = containers[i]
            myContainer.animate().alpha(0f).setDuration(200).setStartDelay(0).withEndAction {
                if (i == containers.count() - 1) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (level == 1) {
                            hideHelpText()
                        }

                        if (restart) {
                            animateShelvesOut(true)
                        } else {
                            animateShelvesOut(false)
                        }
                    }, 500)
                }
            }
        }
    }

    /**
     * Slides the visible shelves down out of view from the lowest up, each starting 100 ms after
     * the previous (0, 100 and 200 ms for three shelves). The last shelf's end action either
     * restarts the level or shows level complete.
     */
    private fun animateShelvesOut(restart: Boolean) {
        var delay: Long = 0
        val tempArray: MutableList<ImageView> = ArrayList()
        if (!binding.shelf3View.isHidden()) {
            tempArray.add(binding.shelf3View)
        }

        if (!binding.shelf2View.isHidden()) {
            tempArray.add(binding.shelf2View)
        }

        if (!binding.shelf1View.isHidden()) {
            tempArray.add(binding.shelf1View)
        }

        for (i in tempArray.indices) {
            val myShelf = tempArray[i]
            myShelf.animate()
                .y(binding.gameView.height + containerHeight)
                .setDuration(200)
                .setStartDelay(delay)
                .withEndAction {
                    if (i == tempArray.count() - 1) {
                        if (restart) {
                            initLevel()
                        } else {
                            animateLevelCompleteIn()
                        }
                    }
                }

            delay += 100
        }
    }

    /**
     * Reloads level from the stats, which openChallenges may have replaced with the updated user
     * game, and starts that level.
     */
    private fun nextLevel() {
        binding.fullEndView.setHidden(true)

        level = GameLaunchContext.userGame.stats["highest_level"]!! + 1

        initLevel()
    }

    /**
     * Called when the end view is removed: playing again goes to the next level, otherwise the
     * game quits with the end view as the source.
     */
    private fun animateEndGameOut(playAgain: Boolean) {
        if (playAgain) {
            nextLevel()
        } else {
            quitGame(GameLaunchContext.game, "end_view")
        }
    }

    /**
     * Per-level daily challenge flags. didCompleteDailyChallenge looks them up by the challenge's
     * statKey, and saveStats sets them to 1.
     */
    private var dailyCounters = mutableMapOf(
        "complete_level" to 0,
        "under_2_undos" to 0,
        "under_3_undos" to 0,
        "no_undos" to 0
    )

    /**
     * Per-level achievement increments, sent in getStatsData.
     */
    private var achievementCounters = mutableMapOf(
        "complete_levels" to 0,
        "complete_no_undos" to 0,
        "fill_containers" to 0
    )

    /**
     * startGame is called on every level start, not only on the first.
     */
    private fun initChallengeCounters() {
        startGame(GameLaunchContext.game)

        dailyCounters = mutableMapOf(
            "complete_level" to 0,
            "under_2_undos" to 0,
            "under_3_undos" to 0,
            "no_undos" to 0
        )

        achievementCounters = mutableMapOf(
            "complete_levels" to 0,
            "complete_no_undos" to 0,
            "fill_containers" to 0
        )
    }

    /**
     * True only when the challenge was not already completed and this level's counter for its
     * statKey meets the goal. A statKey missing from the map counts as 0.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge

        return if (!dailyChallenge.completed) {
            val dailyCounter = dailyCounters[dailyChallenge.statKey] ?: 0
            dailyCounter >= dailyChallenge.goal
        } else {
            false
        }
    }

    /**
     * Level being played; setLevel and nextLevel set it to the user's highest_level + 1.
     */
    private var level = 1

    /**
     * Builds the payload passed to showStats. It holds the user and game ids, whether this level
     * completes the daily challenge, the completed level as highest_level, and the achievement
     * counters.
     */
    fun getStatsData(): JSONObject {
        val myDict: MutableMap<String, Any> = LinkedHashMap()

        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId

        val completedDaily = didCompleteDailyChallenge()
        val stats = JSONObject()
        stats.put("highest_level", level)

        myDict["completedDaily"] = completedDaily
        myDict["stats"] = stats
        myDict["achievements"] = JSONObject(achievementCounters as Map<*, *>?)

        return JSONObject(myDict as Map<*, *>?)
    }

    /**
     * Records this level's results before sending stats. Containers left empty by design are
     * excluded from the fill count: one for levels up to 4 and two after, so 12 containers on
     * level 10 add 10. With 0 undos all three undo flags are set, with 1 the under-2 and under-3
     * flags, and with 2 only under-3.
     */
    private fun saveStats() {
        dailyCounters["complete_level"] = 1
        achievementCounters["complete_levels"] = (achievementCounters["complete_levels"] ?: 0) + 1

        var emptyBottles = 2
        if (level <= 4) {
            emptyBottles = 1
        }

        achievementCounters["fill_containers"] =
            ((achievementCounters["fill_containers"] ?: 0) + (containers.count() - emptyBottles))

        if (undosUsed == 0) {
            dailyCounters["no_undos"] = 1
            achievementCounters["complete_no_undos"] = (achievementCounters["complete_no_undos"] ?: 0) + 1
        }

        if (undosUsed < 2) {
            dailyCounters["under_2_undos"] = 1
        }

        if (undosUsed < 3) {
            dailyCounters["under_3_undos"] = 1
        }

        showStats(
            context = this,
            stats = getStatsData(),
            v = binding.root,
            soundIsOn = soundIsOn,
            game = GameLaunchContext.game
        )
    }

    /**
     * Removes the save-stats view after 1 s and shows the end view with its buttons.
     */
    private fun removeSaveStatsView(ssv: EGSaveStatsView) {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)

            initEndView(
                context = this,
                parent = binding.root,
                showButtons = true,
                myGame = GameLaunchContext.game
            )
        }, 1000)
    }

    /**
     * Reads the sound switch back from prefs, since the pause screen may have changed it.
     */
    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("cc_sound", true)
    }

    /**
     * Builds the pause screen, attached to the root and hidden, each time layoutGame runs. The
     * header and quit button margins add the status and navigation bar heights so they clear the
     * bars the game draws under. The new-game button is hidden; closing rereads the sound setting
     * and makes the game pausable again.
     */
    private fun initPause() {
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)

        pauseScreen?.run {
            root.setGone(true)
            newGame.setGone(true)

            ConstraintSet().apply {
                val constraintLayout = this@run.root
                clone(constraintLayout)

                setMargin(
                    pausedHeader.id, ConstraintSet.TOP, Global.getDP(
                        24 + EGGameUtils().getResourceHeight(resources, "status_bar_height")
                    )
                )
                setMargin(
                    quitGame.id, ConstraintSet.BOTTOM, Global.getDP(
                        12 + EGGameUtils().getResourceHeight(resources, "navigation_bar_height")
                    )
                )

                applyTo(constraintLayout)
            }

            this.root.setBackgroundColor(Color.WHITE)

            refreshPause()

            style.apply(EGTextStyle.Primary16Bold, this.pausedHeader)
            style.apply(EGTextStyle.PrimaryButton14Bold, this.newGame, EGTextCase.UPPER)
            style.apply(EGTextStyle.PrimaryButton14Bold, this.quitGame, EGTextCase.UPPER)

            // One rounded drawable with 24 dp corners in the header colour is set as the
            // background of both buttons.
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = resources.displayMetrics.density * 24
                setColor(EGColor.HeaderBg.value)
            }

            pausedHeader.text = egLocalized("paused").uppercase()
            newGame.text = egLocalized("new_game").uppercase()
            quitGame.text = egLocalized("quit_game").uppercase()

            newGame.background = drawable
            quitGame.background = drawable

            butClosePause.setOnClickListener {
                refreshSoundSetting()
                root.setGone(true)
                isPausable = true
            }

            quitGame.setOnClickListener {
                quitGame(GameLaunchContext.game, "pause")
            }
        }
    }

    /**
     * Rebuilds the pause list from the current preferences each time the pause screen opens. The
     * adapter gets four entries in order: one whose four fields are empty strings, then the sound,
     * streak-perk and tutorial switches, each with its preference key and action tag.
     */
    private fun refreshPause() {
        val pauseData = JSONArray()

        var dailyPauseDict: MutableMap<String, Any> = mutableMapOf()
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        val dailyObj = JSONObject(dailyPauseDict as Map<*, *>?)

        pauseData.put(dailyObj)

        var soundDict: MutableMap<String, Any> = mutableMapOf()
        var prefKey = "cc_sound"
        soundDict["pauseText"] = egLocalized("sound")
        soundDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        soundDict["pausePrefKey"] = prefKey
        soundDict["pauseActionTag"] = "SOUND"
        val soundObj = JSONObject(soundDict as Map<*, *>?)
        pauseData.put(soundObj)

        var streakDict: MutableMap<String, Any> = mutableMapOf()
        prefKey = "cc_streak_perk"
        streakDict["pauseText"] = egLocalized("streak_perk")
        streakDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        streakDict["pausePrefKey"] = prefKey
        streakDict["pauseActionTag"] = "PERKS"
        val streakObj = JSONObject(streakDict as Map<*, *>?)

        pauseData.put(streakObj)

        var tutorialDict: MutableMap<String, Any> = mutableMapOf()
        prefKey = "cc_show_tutorial"
        tutorialDict["pauseText"] = egLocalized("show_tutorial")
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
        tutorialDict["pausePrefKey"] = prefKey
        tutorialDict["pauseActionTag"] = "TUTORIAL"
        val tutorialObj = JSONObject(tutorialDict as Map<*, *>?)

        pauseData.put(tutorialObj)

        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Shows the pause screen and refreshes its switches unless the game is over. Clearing
     * isPausable stops onStop from pausing again until the screen is closed.
     */
    fun tappedPause() {
        if (!Global.isGameOver) {
            isPausable = false

            pauseScreen!!.root.setHidden(false)
            refreshPause()
        }
    }

    /**
     * The daily challenge intro is dismissed: the level panel starts, leading on to
     * positionShelves, and the view is removed.
     */
    override fun tappedDailyContinue() {
        animatePanel(binding.levelView)
        binding.root.removeView(challengeView)
        challengeView = null
    }

    /**
     * Fades out the challenge view and then shows the end view.
     */
    override fun removeChallengeView() {
        challengeView!!.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.root.removeView(challengeView)
                challengeView = null

                initEndView(
                    context = this,
                    parent = binding.root,
                    showButtons = true,
                    myGame = GameLaunchContext.game
                )
            }
    }

    override fun playChallengeBegin() {
        sfx?.play("cc_challenge_begin", soundIsOn)

    }

    override fun playChallengeEnd() {
        sfx?.play("cc_challenge_end", soundIsOn)
    }

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    /**
     * Takes the user game returned after saving stats, resets the reward and syncs XP, then passes
     * the result to EGManager.shared.onEndGame. justCompletedDaily is true only the first time in
     * this launch that the daily becomes completed. That first time also sets
     * GameLaunchContext.dailyCompleted, so later levels report false.
     */
    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        GameLaunchContext.userGame = updatedUserGame

        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp

        val gameName = GameLaunchContext.userGame.gameTitle

        var justCompletedDaily = if (GameLaunchContext.dailyCompleted) {
            false
        } else {
            if (GameLaunchContext.userGame.dailyChallenge.completed) {
                GameLaunchContext.dailyCompleted = true
                true
            } else {
                false
            }
        }
        var isInstantWin = false

        GameLaunchContext?.let {
            if (GameLaunchContext.game.contest != null) {
                isInstantWin = GameLaunchContext.game.contest!!.isInstantWin
            }
        }

        // The reply fills Global.reward. A challenge view with its reward screen follows when the
        // daily was just completed or new challenges were completed; otherwise the end view
        // follows.
        EGManager.shared.onEndGame?.invoke(gameName, justCompletedDaily, isInstantWin) { message, reward, rewardUrl, didReceiveReward ->
            Global.reward.message = message
            Global.reward.image = reward
            Global.reward.rewardUrl = rewardUrl
            Global.reward.completedDaily = justCompletedDaily
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.isInstantWin = isInstantWin

            // Only instant-win contests report their result.
            if (isInstantWin) {
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            }

            binding.root.removeView(ssv.root)

            if (justCompletedDaily || GameLaunchContext.userGame.newlyCompletedChallenges.isNotEmpty()) {
                challengeView = EGChallengeView(this@EGColorCorralView)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = justCompletedDaily

                binding.root.addView(
                    challengeView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            } else {
                initEndView(
                    context = this,
                    parent = binding.root,
                    showButtons = true,
                    myGame = GameLaunchContext.game
                )
            }
        }
    }

    /**
     * Errors are shown through the splash screen.
     */
    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain)
    }

    /**
     * Stores the time the unit appeared, resets the interaction flag and keeps the unit as the
     * active campaign unit.
     */
    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        // nothing
    }

    /**
     * Quit and continue both remove the end view, passing false and true respectively, and then
     * track a possible campaign dismissal.
     */
    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndPromo(unit: EGCampaignUnit?) {
        handlePromoURL(unit)
    }

    /**
     * Marks a promo as open, so the sound preload callback in layoutGame hides the promo view
     * instead of starting a level.
     */
    override fun tappedContestPromo(didWin: Boolean) {
        isPromoOpen = true

        handleTappedContest(
            game = GameLaunchContext.game,
            didWin = didWin,
            context = this
        )
    }

    override fun playRewardSound() {
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }
}
