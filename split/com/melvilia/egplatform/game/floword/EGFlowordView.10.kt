package com.melvilia.egplatform.game.floword

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.EGSaveStatsView
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGPrefs
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class EGFlowordView : EGGameBaseView(), EGGameConfigurable, EGCVInterface, EGScoreTimerInterface,
    EGFlowordTileInterface, EGSSVInterface, EGEVInterface {

    /*****************
     * Properties
     *****************/

    private lateinit var binding: EgFlowordViewBinding
    private lateinit var pickupPoint: PointF
    private var touchesOn = false
    private var didMove = false
    private var gameScore = 0
    private var gameLevel = 0
    private var gameWords = 0
    private lateinit var dailyCounters: MutableMap<String, Int>
    private lateinit var achievementCounters: MutableMap<String, Int>
    private var solved: Boolean = false

    private fun animateEndGameOut(playAgain: Boolean) {
        if (binding.bestScoreView.isHidden == false) animateBestScoreOut(binding.bestScoreView)
        playWooshOut()
        // A y of minus the view's height moves it fully above the top edge before it fades.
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
                        // Alpha goes back to 1 after hiding, so the view is visible the next time
                        // it is shown.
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

    private fun setBestScore() {
        // Throws if the stats map has no "best_score" entry.
        val bestWords = GameLaunchContext.userGame.stats["best_score"]!!
        // Strictly greater, so tying the best score does not set showBestScore.
        if (gameScore > bestWords) showBestScore = true
    }

    private fun initChallengeCounters() {
        // Every call also starts the game and resets all counters to 0.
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

    private fun didCompleteDailyChallenge(): Boolean {
        val dailyChallenge = GameLaunchContext.userGame.dailyChallenge
        // Once the challenge is marked completed, this always returns false whatever the counters
        // hold.
        if (!dailyChallenge.completed) {
            // A statKey missing from dailyCounters counts as 0, so only a goal of 0 or less is
            // met.
            val dailyCounter = dailyCounters[dailyChallenge.statKey] ?: 0
            return dailyCounter >= dailyChallenge.goal
        }
        return false
    }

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

    private fun saveStats() {
        // These must be written before getStatsData(), because didCompleteDailyChallenge() reads
        // them to decide "completedDaily".
        dailyCounters["score_threshold"] = gameScore
        dailyCounters["reach_level"] = gameLevel
        showStats(this, getStatsData(), binding.root, soundIsOn, GameLaunchContext.game)
    }

    private fun removeSaveStatsView(ssv: EGSaveStatsView) {
        // The stats view stays on screen for 1000 ms before it is removed and the end view is
        // built.
        Handler(Looper.getMainLooper())
            .postDelayed({
                binding.root.removeView(ssv)
                initEndView(this, binding.root, false, GameLaunchContext.game)
            }, 1000
            )
    }


    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("fw_sound", true)
    }

    private fun initPause() {
        // Inflating with attachToRoot true adds the pause view to binding.root, and it is hidden
        // straight away.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)
        pauseScreen!!.root.setGone(true)
        val cs = ConstraintSet()
        cs.clone(pauseScreen!!.root)
        // The header's top margin is 24 plus the status bar height, and the quit button's bottom
        // margin is 12 plus the navigation bar height.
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

        val buttonShape = GradientDrawable()
        buttonShape.shape = GradientDrawable.RECTANGLE
        // 24 dp converted to pixels using the screen density.
        buttonShape.cornerRadius = 24 * this.resources.displayMetrics.density
        buttonShape.setColor(EGColor.HeaderBg.value)

        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase(Locale.ROOT)
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase(Locale.ROOT)
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase(Locale.ROOT)
        // Both buttons share this one drawable instance, so a state change on one can show on the
        // other.
        pauseScreen!!.newGame.background = buttonShape
        pauseScreen!!.quitGame.background = buttonShape

        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.setGone(true)
            // The timer resumes only if the board is not solved, and pausable is restored with it.
            if (!solved) {
                startGameTimer()
                pausable = true
            }
        }

        pauseScreen!!.newGame.setOnClickListener {
            refreshSoundSetting()
            // Further taps are ignored until tappedPause() enables the button again.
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

    private fun refreshPause() {
        // This stops the game timer, so initPause() also leaves the timer stopped.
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

    private fun tappedPause() {
        // Pausing does nothing once Global.isGameOver is set.
        if (!Global.isGameOver) {
            pausable = false
            pauseScreen!!.root.isHidden = false
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
        }
    }

    override fun tappedObject(tile: EGFlowordTile, point: PointF) {
        // Touch events are ignored while touchesOn is false.
        if (touchesOn) {
            pickupPoint = point
            didMove = false
            resetErrorLabel()
            tile.bringToFront()
            sfx?.play("fw_tap", soundIsOn)
        }
    }

    override fun movedObject(tile: EGFlowordTile, point: PointF) {
        if (touchesOn) {
            val utils = EGGameUtils()
            // Captured before x and y change below, so the distance is always one move behind the
            // finger.
            val tileCenter = PointF(tile.x + tile.width * .5f, tile.y + tile.height * .5f)
            // The tile's top-left is offset by half its size so the finger stays at the tile's
            // center.
            tile.x = point.x - tile.width * .5f
            tile.y = point.y - tile.height * .5f
            // didMove compares the tile's center from before this move with the pickup point. It
            // turns true once the tile has moved more than one tile width away. With width 100 and
            // a center 120 from pickup, it is true; at exactly 100 it stays false.
            didMove = utils.getDistance(tileCenter, pickupPoint) > tile.width
        }
    }

}
