package com.melvilia.egplatform.game.sudoku

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.EGSaveStatsView
import com.melvilia.egplatform.model.EGReward
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.model.usergame.EGUserGame
import org.json.JSONObject

// This excerpt is the last part of the EGSudokuView class. It covers the end-of-game flow,
// the stats payload, challenge handling and the callbacks of the end, promo and challenge views.
// Members declared in other parts that this code uses:
//   fun newGame()
//   private fun showDiffButtons()
//   private fun getScoreByDifficulty(myDifficulty: Int): Int
//   private fun getTimeByDifficulty(myDifficulty: Int): Int
class EGSudokuView :
    EGGameBaseView(),
    EGGameConfigurable,
    EGSudokuCellInterface,
    EGCVInterface,
    EGSSVInterface,
    EGEVInterface {
    private lateinit var binding: EgSudokuViewBinding
    private var dailyCounters: MutableMap<String, Int> = mutableMapOf()
    private var achievementCounters: MutableMap<String, Int> = mutableMapOf()

    private var didWin = false
    private var noteCounter = 0
    private var difficulty = 0
    private var gameScore = 0

    private fun initChallengeCounters() {
        startGame(GameLaunchContext.game)
        // Every counter restarts at zero for each game, so dailyCounters and achievementCounters
        // reflect only the current game when stats are sent.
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

    private fun didCompleteDailyChallenge(): Boolean {
        val challenge = GameLaunchContext.userGame.dailyChallenge

        // A daily challenge that is already completed never reports again. A stat key with no
        // counter counts as 0. With goal 1 and "solve_any_difficulty" at 1, this returns true.
        if (challenge.completed) return false
        val countForStat: Int = dailyCounters[challenge.statKey] ?: 0
        return countForStat >= challenge.goal
    }

    fun getStatsData(): JSONObject {
        val myDict: MutableMap<String, Any> =
            mutableMapOf(
                "userId" to Global.egUser.userId,
                "gameId" to GameLaunchContext.game.gameId,
            )

        val completedDaily = didCompleteDailyChallenge()
        myDict["completedDaily"] = completedDaily

        val stats = JSONObject()
        // Difficulty 1, 2 and 3 map to the easy, medium and hard keys, matching the values tested
        // in setBestScore.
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

    private fun saveStats() {
        showStats(
            this,
            getStatsData(),
            binding.root,
            soundIsOn,
            GameLaunchContext.game,
        )
    }

    private fun setBestScore() {
        // Each best_score key must be present in stats, or the non-null assertion throws. A score
        // equal to the stored best does not count as a new best.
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

    private fun animateEndGameIn() {
        var endGameView: ImageView = binding.winView

        if (didWin) {
            sfx?.play("su_solve", soundIsOn)
        } else {
            sfx?.play("su_fail", soundIsOn)
            endGameView = binding.loseView
        }

        val middleY = Global.screenSize.height * 0.5f
        val endGameViewYOffset = middleY - (binding.winView.height * 0.5f)

        // Both views are placed and centred using winView's height. With a 2000 px screen and a
        // 400 px view, the view starts fully above the screen at -400. It then drops to 800 +
        // 20dp, rises to 800 + 10dp and settles at 800, a 600 ms bounce.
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
                                    // The stats view follows after 1500 ms when the best-score
                                    // animation plays and after 1000 ms otherwise, so that
                                    // animation has time to show first.
                                    var bestscoreAnimateOutStart = 1500L
                                    if (showBestScore) {
                                        sfx?.play("ck_best_score", soundIsOn)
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
        // The flag is reset on every exit and set to true before newGame() runs, so newGame sees
        // it only on a replay.
        GameLaunchContext.newGame = false
        if (playAgain) {
            GameLaunchContext.newGame = true
            newGame()
        } else {
            quitGame(GameLaunchContext.game, "end_view")
        }
    }

    override fun tappedDailyContinue() {
        showDiffButtons()
        challengeView?.let {
            binding.root.removeView(it)
        }
        challengeView = null
    }

    fun removeSaveStatsView(ssv: EGSaveStatsView) {
        // The save-stats view stays on screen for 1000 ms before it is removed and replaced by the
        // end view.
        Handler(Looper.getMainLooper())
            .postDelayed(
                {
                    binding.root.removeView(ssv)
                    initEndView(this@EGSudokuView, binding.root, false, GameLaunchContext.game)
                },
                1000,
            )
    }

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    override fun removeChallengeView() {
        // This must only be called while a challenge view is shown, or the assertion throws. The
        // view fades out over 200 ms before removal and the end view.
        val cvRef = challengeView!!
        cvRef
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

    override fun openChallenges(
        updatedUserGame: EGUserGame,
        ssv: EgSaveStatsViewBinding,
        soundIsOn: Boolean,
    ) {
        GameLaunchContext.userGame = updatedUserGame
        // The reward is reset before onEndGame runs so no field from an earlier game carries over.
        // The callback then fills every field.
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var didCompleteChallenge = false
        // dailyCompleted makes the daily completion count only once. Later results with the
        // challenge still marked completed leave didCompleteChallenge false.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            didCompleteChallenge = true
            GameLaunchContext.dailyCompleted = true
        }

        val instantWin = GameLaunchContext.game.contest?.isInstantWin == true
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
            Global.reward.instantWin = instantWin

            if (instantWin) {
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            }
            binding.root.removeView(ssv.root)
            // The challenge view appears only when the daily was just completed or some challenge
            // was newly completed. Otherwise the end view opens directly.
            if (!didCompleteChallenge && GameLaunchContext.userGame.newlyCompletedChallenges.isEmpty()) {
                initEndView(this@EGSudokuView, binding.root, false, GameLaunchContext.game)
            } else {
                challengeView = EGChallengeView(this@EGSudokuView)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = didCompleteChallenge
                // The arguments -1, -1 are MATCH_PARENT for both width and height, so the
                // challenge view covers the whole root.
                binding.root.addView(challengeView!!, ViewGroup.LayoutParams(-1, -1))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain)
    }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        // Each newly shown promo unit restarts its display time and interaction state.
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        // This needs a live end view, or the assertion throws. true asks for a replay, and
        // tappedEndQuitGame passes false.
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
    }

    override fun tappedEndPromo(unit: EGCampaignUnit) {
        handlePromoURL(unit)
    }

    override fun tappedContestPromo(didWin: Boolean) {
        promoOpen = true
        handleTappedContest(GameLaunchContext.game, didWin, this)
    }

    override fun playRewardSound() {
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EGSudokuView::class.java)
            val flag =
                when (EGManager.Companion.shared.exitMode) {
                    // With MOVE_TO_BACK, any existing instance above this one in the task is
                    // cleared. In other modes, the task returns to the home screen when it ends.
                    ExitMode.MOVE_TO_BACK -> Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    else -> Intent.FLAG_ACTIVITY_TASK_ON_HOME or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            intent.addFlags(flag)
            // Zero resource ids for both animations launch the activity with no custom enter or
            // exit animation.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)

            context.startActivity(intent, options.toBundle())
        }
    }
}
