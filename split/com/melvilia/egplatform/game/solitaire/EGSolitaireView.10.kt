package com.melvilia.egplatform.game.solitaire

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGCardInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.model.EGReward
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGPrefs
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale

class EGSolitaireView: EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {
    private lateinit var binding: EgSolitaireViewBinding

    private var gameScore = 0
    private var gameTime = 0

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EGSolitaireView::class.java)
            // In MOVE_TO_BACK mode an existing task is reused and only the activities above this
            // one are cleared; otherwise the whole task is wiped so this view starts alone.
            val flags = if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP else Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(flags)
            // Zero enter and exit resources make the launch transition show no animation.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
            context.startActivity(intent, options.toBundle())
        }
    }

    private fun refreshPause() {
        // The first row has an empty string for every key, so index 0 of the adapter's data is
        // always this blank entry, ahead of the switch rows.
        val pauseData = JSONArray()
        val dailyPauseDict = hashMapOf<String, Any>()
        dailyPauseDict["pauseText"] = ""
        dailyPauseDict["pauseSwitch"] = ""
        dailyPauseDict["pausePrefKey"] = ""
        dailyPauseDict["pauseActionTag"] = ""
        val dailyObj = JSONObject(dailyPauseDict)
        pauseData.put(dailyObj)

        run {
            val soundDict = hashMapOf<String, Any>()
            val prefKey = "so_sound"
            soundDict["pauseText"] = egLocalized("sound")
            // Preferences that were never written default to on.
            soundDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
            soundDict["pausePrefKey"] = prefKey
            soundDict["pauseActionTag"] = "SOUND"
            val soundObj = JSONObject(soundDict)
            pauseData.put(soundObj)
        }
        run {
            val streakDict = hashMapOf<String, Any>()
            val prefKey = "so_streak_perk"
            streakDict["pauseText"] = egLocalized("streak_perk")
            streakDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
            streakDict["pausePrefKey"] = prefKey
            streakDict["pauseActionTag"] = "PERKS"
            val streakObj = JSONObject(streakDict)
            pauseData.put(streakObj)
        }
        run {
            val tutorialDict = hashMapOf<String, Any>()
            val prefKey = "so_show_tutorial"
            tutorialDict["pauseText"] = egLocalized("show_tutorial")
            tutorialDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
            tutorialDict["pausePrefKey"] = prefKey
            tutorialDict["pauseActionTag"] = "TUTORIAL"
            val showTutorialObj = JSONObject(tutorialDict)
            pauseData.put(showTutorialObj)
        }
        run {
            val rightDealDict = hashMapOf<String, Any>()
            val prefKey = "so_right_deal"
            rightDealDict["pauseText"] = egLocalized("right_deal")
            rightDealDict["pauseSwitch"] = EGPrefs.getBoolean(prefKey, true)
            rightDealDict["pausePrefKey"] = prefKey
            rightDealDict["pauseActionTag"] = "RIGHT_DEAL"
            val rightDealObj = JSONObject(rightDealDict)
            pauseData.put(rightDealObj)
        }
        // The list is rebuilt on every pause so each switch reflects the current preference value;
        // pauseScreen must already exist or this throws.
        pauseScreen!!.pauseSwitches.adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)
        pauseScreen!!.pauseSwitches.layoutManager = LinearLayoutManager(this)
    }

    fun tappedPause() {
        // Pausing is ignored once the game is over, so the timer is not stopped a second time.
        if (!Global.isGameOver) {
            setPausable(false)
            pauseScreen!!.root.setHidden(false)
            pauseScreen!!.newGame.isEnabled = true
            refreshPause()
            stopGameTimer()
        }
    }

    override fun stFinished() {
        checkForGameOver()
    }

    override fun stDoScore(amount: Int) {
        gameScore += amount
        // The score never goes below zero: 30 plus -50 gives 0.
        if (gameScore < 0) gameScore = 0
        // US grouping regardless of device locale, so 12345 shows as "12,345".
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    override fun stFinishBonus() {
    }

    override fun stDoBonus(amount: Int) {
        // The bonus replaces the stored time instead of adding to it.
        gameTime = amount
        binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
    }

    override fun tappedDailyContinue() {
        // A new deck is dealt before the challenge view is dropped, and the field is nulled so
        // later checks see no overlay.
        initDeck()
        binding.root.removeView(challengeView)
        challengeView = null
    }

    override fun removeChallengeView() {
        // Throws if no challenge view is set; the view is removed and the end view built only
        // after the 200 ms fade ends.
        this.challengeView!!.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.root.removeView(this.challengeView)
                this.challengeView = null
                initEndView(this@EGSolitaireView, binding.root, false, GameLaunchContext.game)
            }
    }

    override fun playChallengeBegin() {
        sfx?.play("so_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("so_challenge_end", soundIsOn)
    }

    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        GameLaunchContext.userGame = updatedUserGame
        // A fresh reward is created before the end-game callback fills in its fields.
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // Counts the daily as just completed only the first time it is seen completed; the flag
        // stops later games in this launch context from reporting it again.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        var isInstantWin = false
        if (GameLaunchContext.game.contest != null) {
            isInstantWin = GameLaunchContext.game.contest!!.isInstantWin
        }

        // With no onEndGame handler set, the callback never runs, so the stats view stays and no
        // end view opens.
        EGManager.shared.onEndGame?.invoke(gameName, justCompletedDaily, isInstantWin) { message, rewardImage, rewardUrl, didReceiveReward ->
            Global.reward.message = message
            Global.reward.image = rewardImage
            Global.reward.rewardUrl = rewardUrl
            Global.reward.completedDaily = justCompletedDaily
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.instantWin = isInstantWin
            if (isInstantWin) {
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            }
            // The stats view is removed before either the challenge overlay or the end view is
            // added.
            binding.root.removeView(ssv.root)

            // Show the challenge overlay when something was newly completed, otherwise go straight to the end view
            if (justCompletedDaily || GameLaunchContext.userGame.newlyCompletedChallenges.isNotEmpty()) {
                challengeView = EGChallengeView(this@EGSolitaireView)
                challengeView?.userGame = GameLaunchContext.userGame
                challengeView?.game = GameLaunchContext.game
                challengeView?.justCompletedDaily = justCompletedDaily
                binding.root.addView(challengeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                challengeView?.bringToFront()
                challengeView?.requestLayout()
                challengeView?.setupReward()
            }
            else {
                initEndView(this@EGSolitaireView, binding.root, false, GameLaunchContext.game)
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
        return
    }

    override fun tappedEndPlayAgain() {
        endView!!.removeEndView(true)
        // Dismissal tracking runs after the end view removal has been requested, for both
        // play-again and quit.
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
        return
    }

    override fun tappedEndPromo(unit: EGCampaignUnit) {
        handlePromoURL(unit)
        return
    }

    override fun tappedContestPromo(didWin: Boolean) {
        // The promo is marked open before the contest tap is handled.
        promoOpen = true
        handleTappedContest(GameLaunchContext.game, didWin, this)
        return
    }

    override fun playRewardSound() {
        sfx?.play("sfx_reward", soundIsOn)
    }

    override fun playPromoSound() {
        sfx?.play("sfx_promo", soundIsOn)
    }
}
