package com.melvilia.egplatform.game.solitaire

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintSet
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.centerY
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isGone
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.EGSaveStatsView
import com.melvilia.egplatform.game.utils.EGCardInterface
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGPrefs
import com.melvilia.egplatform.utils.EGResponseListener
import org.json.JSONObject

class EGSolitaireView : 
    EGGameBaseView(),
    EGGameConfigurable,
    EGCardInterface, 
    EGCVInterface, 
    EGScoreTimerInterface,
    EGSSVInterface,
    EGEVInterface {
        
    private var gameScore = 0
    private var gameTime = 0
    private lateinit var dailyCounters : MutableMap<String, Int>
    private lateinit var achievementCounters : MutableMap<String, Int>
    private lateinit var binding: EgSolitaireViewBinding
    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("so_sound", true)
    }

    private fun animateEndGameOut(playAgain: Boolean) {
        // The flag is cleared at the start. Only the play-again path sets it back to true, just
        // before calling newGame().
        GameLaunchContext.newGame = false
        val ebsv = binding.bestScoreView
        animateBestScoreOut(ebsv)
        // The win view first drops to 10 dp below the game view's vertical centre over 100 ms,
        // then slides up to -height so it sits fully above the top. It is hidden and the next step
        // runs only after it is off screen.
        binding.winView.animate().y(binding.gameView.centerY().toFloat() + Global.getDP(10)).setDuration(100).setStartDelay(0)
            .withEndAction {
                binding.winView.animate().y(-binding.winView.height.toFloat()).setDuration(200).setStartDelay(0)
                    .withEndAction {
                        binding.winView.isHidden = true
                        if (playAgain) {
                            GameLaunchContext.newGame = true
                            newGame()
                        } else {
                            quitGame(GameLaunchContext.game, "end_view")
                        }
                    }
            }
    }

    private fun setBestScore() {
        // The final score is the game score plus the time value, for example 500 + 120 = 620. It
        // is stored as the daily "score_threshold" counter.
        val newScore = gameScore + gameTime
        dailyCounters["score_threshold"] = newScore
        // This throws if the stats have no "best_score". Equalling the best score does not show
        // the best-score view; only a strictly higher score does.
        val beat = GameLaunchContext.userGame.stats["best_score"]!!
        if (newScore > beat) {
            setShowBestScore(true)
        }
    }

    private fun initChallengeCounters() {
        startGame(GameLaunchContext.game)

        dailyCounters  = mutableMapOf(
            "win_under_8_resets" to 0,
            "aces_before_reset" to 0,
            "win_no_undos" to 0,
            "score_threshold" to 0,
            "finish_points_left" to 0,
            "win_a_game" to 0
        )
        achievementCounters = mutableMapOf(
            "get_wins" to 0,
            "wins_min_bonus" to 0,
            "wins_1_reset" to 0,
            "wins_0_undos" to 0
        )
    }

    /**
     * This is true only when today's challenge is not yet completed and its counter has reached
     * the goal. A stat key with no counter counts as 0.
     */
    private fun didCompleteDailyChallenge(): Boolean {
        val dc = GameLaunchContext.userGame.dailyChallenge
        if (!dc.completed) {
            val ct = dailyCounters[dc.statKey] ?: 0
            if (ct >= dc.goal) {
                return true
            }
        }
        return false
    }

    /**
     * With addGamePlay true, one game is added and wins, score and completedDaily stay at their
     * defaults. With false, one win is added and the score and daily completion are filled in, but
     * games is left unchanged. The "best_score" field carries this game's score, not the stored
     * best.
     */
    fun getStatsData(addGamePlay: Boolean): JSONObject {
        val myDict = mutableMapOf<String, Any>()
        myDict["userId"] = Global.egUser.userId
        myDict["gameId"] = GameLaunchContext.game.gameId

        var completedDaily = false
        var wins = GameLaunchContext.userGame.stats["wins"]!!
        var games = GameLaunchContext.userGame.stats["games"]!!
        var score = 0
        if (addGamePlay) {
            games++
        } else {
            completedDaily = didCompleteDailyChallenge()
            wins++
            score = gameScore + gameTime
        }
        val stats = JSONObject()
        stats.put("wins", wins)
        stats.put("games", games)
        stats.put("best_score", score)
        stats.put("win_pct", 0)

        myDict["completedDaily"] = completedDaily
        myDict["stats"] = stats
        myDict["achievements"] = JSONObject(achievementCounters)

        return JSONObject(myDict)
    }

    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        // This runs on the main thread after a 1000 ms delay, so the saved-stats view stays
        // visible for that second before the end view replaces it.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.removeView(ssv)
            initEndView(this, binding.root, false, GameLaunchContext.game)
        },
            1000
        )
    }

    private fun saveStats(addGamePlay: Boolean) {
        if (addGamePlay) {
            val jsonObject = getStatsData(true)
            // The response is ignored.
            EGApi().run(applicationContext, "/saveStats", 1, jsonObject, object : EGResponseListener {
                override fun onResponse(response: JSONObject) {
                }
            })
        } else {
            showStats(this, getStatsData(false), binding.root, soundIsOn, GameLaunchContext.game)
        }
    }

    private fun initPause() {
        val inflater = LayoutInflater.from(this)
        pauseScreen = EgPauseViewBinding.inflate(inflater, binding.root, true)
        // The pause screen is attached to the root now but stays hidden until it is shown.
        pauseScreen!!.root.isGone = true

        val constraintLayout = pauseScreen!!.root
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // These margins keep the header below the status bar (+24) and the quit button above the
        // navigation bar (+12).
        constraintSet.setMargin(
            pauseScreen!!.pausedHeader.id,
            ConstraintSet.TOP,
            Global.getDP(EGGameUtils().getResourceHeight(resources, "status_bar_height") + 24)
        )
        constraintSet.setMargin(
            pauseScreen!!.quitGame.id,
            ConstraintSet.BOTTOM,
            Global.getDP(EGGameUtils().getResourceHeight(resources, "navigation_bar_height") + 12)
        )
        constraintSet.applyTo(constraintLayout)
        pauseScreen!!.root.setBackgroundColor(Color.WHITE)

        refreshPause()
        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // This is 24 dp in pixels; for example, density 3 gives a 72 px radius.
        shape.cornerRadius = resources.displayMetrics.density * 24f
        shape.setColor(EGColor.HeaderBg.value)

        pauseScreen!!.pausedHeader.text = "paused".egLocalized().uppercase()
        pauseScreen!!.newGame.text = "new_game".egLocalized().uppercase()
        pauseScreen!!.quitGame.text = "quit_game".egLocalized().uppercase()
        // Both buttons share this one drawable instance.
        pauseScreen!!.newGame.background = shape
        pauseScreen!!.quitGame.background = shape
        pauseScreen!!.butClosePause.setOnClickListener {
            refreshSoundSetting()
            pauseScreen!!.root.isGone = true
            layoutCardHud()
            // Unlike the New Game button, closing the pause screen calls newGame() with the flag
            // false, then restarts the timer and pausing.
            GameLaunchContext.newGame = false
            newGame()
            startGameTimer()
            setPausable(true)
        }
        pauseScreen!!.newGame.setOnClickListener {
            refreshSoundSetting()
            // The button is disabled to stop repeated taps from starting more than one game.
            pauseScreen!!.newGame.isEnabled = false
            GameLaunchContext.newGame = true
            pauseScreen!!.root.isGone = true
            newGame()
        }
        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(
                GameLaunchContext.game,
                "pause"
            )
        }
    }

}
