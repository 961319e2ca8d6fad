package com.melvilia.egplatform.game.floword

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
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
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.swap
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimer
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.model.EGReward
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.model.usergame.EGUserGame
import java.text.NumberFormat
import java.util.Locale
import unnamed.EGDBManager

class EGFlowordView : EGGameBaseView(), EGGameConfigurable, EGFlowordTileInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {
    private lateinit var binding: EgFlowordViewBinding

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EGFlowordView::class.java)
            // In MOVE_TO_BACK mode the existing task is kept and only the activities above this
            // one are cleared. Otherwise the whole task is replaced.
            intent.addFlags(
                if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK)
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                else
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            // Zero for both animation resources gives a launch with no transition animation.
            val launchOptions = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle()
            context.startActivity(intent, launchOptions)
        }
    }

    private var dbHistory: EGDBManager? = null
    private var dbWord: EGDBManager? = null
    private var didMove = false
    private var gameScore = 0
    private var gameTime = 0
    private var solved = false
    private var touchesOn = false
    private var scoreTimer = EGScoreTimer().initObj(this)
    private lateinit var pickupPoint: PointF
    private lateinit var tileEndPoints: List<PointF>
    private lateinit var currentLetters: MutableList<EGFlowordTile>

    override fun droppedObject(tile: EGFlowordTile, point: PointF) {
        if (touchesOn) {
            val startPt = PointF(tile.startX, tile.startY)
            // No movement means a tap: it toggles the tile between its start spot and the end of
            // the word.
            if (!didMove) {
                // Return or set tile to the currentLetters
                if (tile.wordPos != -1) {
                    // Removing shifts every later letter down one index, so shiftTiles re-places
                    // them.
                    currentLetters.removeAt(tile.wordPos)
                    tile.wordPos = -1
                    shiftTiles(true)
                    animateTile(tile, startPt, true, false)
                } else {
                    currentLetters.add(tile)
                    // wordPos is the tile's index in both currentLetters and tileEndPoints, so
                    // tileEndPoints needs at least as many points as there can be letters.
                    tile.wordPos = currentLetters.lastIndex
                    val tilePt = tileEndPoints[tile.wordPos]
                    animateTile(tile, tilePt, true, false)
                }
            } else {
                var myDropPos = getDropPosition(tile)
                // A pickup above the tile's start position is treated as a tile already in
                // currentLetters, because its wordPos is used as an index below.
                if (this.pickupPoint.y < tile.startY) {
                    if (myDropPos == -1) {
                        currentLetters.removeAt(tile.wordPos)
                        tile.wordPos = -1
                        shiftTiles(true)
                        animateTile(tile, startPt, true, false)
                    } else {
                        // swap needs both indices in range. With 3 letters, a drop on blank 5
                        // swaps with index 2.
                        if (myDropPos >= currentLetters.size) {
                            myDropPos = currentLetters.size - 1
                        }
                        currentLetters.swap(tile.wordPos, myDropPos)
                        shiftTiles(false)
                    }
                } else {
                    if (myDropPos == -1) {
                        animateTile(tile, startPt, true, false)
                    } else {
                        // add accepts an index up to size, which appends. With 3 letters, a drop
                        // on blank 5 inserts at index 3.
                        if (myDropPos > currentLetters.size) {
                            myDropPos = currentLetters.size
                        }
                        currentLetters.add(myDropPos, tile)
                        shiftTiles(false)
                    }
                }
            }
        }
        // This runs even when touches are off, so the enter button always reflects currentLetters.
        setEnterButton()
    }

    private fun getDropPosition(flowordTile: EGFlowordTile): Int {
        // The centre is taken from the current x/y, so a dragged tile is tested where it is now,
        // not where it started.
        val tilePt = PointF(
            flowordTile.x + flowordTile.width * 0.5f,
            flowordTile.y + flowordTile.height * 0.5f
        )
        for (idx in tileEndPoints.indices) {
            // Blanks are tagged from 1, so index idx looks up tag idx + 1.
            val blank = binding.gameView.findViewWithTag<ImageView>(idx + 1)
            // The bounds are strict, so a centre exactly on a blank's edge matches no blank. The
            // first blank that contains the centre wins.
            if  (tilePt.x > blank.x && tilePt.x < blank.x + blank.width && tilePt.y > blank.y && tilePt.y < blank.y + blank.height) {
                return idx
            }
        }
        return -1
    }

    // EGCVInterface Implementation
    override fun tappedDailyContinue() {
        animatePanel(binding.levelView)
        challengeView?.let { binding.root.removeView(it) }
        challengeView = null
    }

    override fun removeChallengeView() {
        // This needs challengeView to be set. The view is removed and the end view opened only
        // after the 200 ms fade ends.
        challengeView!!.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                challengeView?.let { binding.root.removeView(it) }
                challengeView = null
                initEndView(this, binding.root, false, GameLaunchContext.game)
            }
    }

    override fun playChallengeBegin() {
        sfx?.play("fw_challenge_begin", soundIsOn)
    }

    override fun playChallengeEnd() {
        sfx?.play("fw_challenge_end", soundIsOn)
    }

    // EGScoreTimerInterface Implementation
    override fun stFinished() {
        if (solved) {
            // The bonus is 10% of the remaining time, truncated. For example, 45 gives 4 and 9
            // gives 0.
            scoreTimer.addBonus((gameTime * 0.1f).toInt())
        }
    }

    override fun stDoScore(amount: Int) {
        gameScore += amount
        // The score never drops below zero, even with a negative amount.
        if (gameScore < 0) gameScore = 0
        // The US locale fixes the grouping, so 12345 shows as "12,345" on every device.
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US ).format(gameScore)
    }

    override fun stFinishBonus() {
        var wait = 0L
        // Each tile starts 50 ms after the previous one. With 4 tiles the last starts at 150 ms
        // and ends at 650 ms.
        currentLetters.forEachIndexed { idx, tile ->
            tile.animate()
                .y(binding.gameView.height.toFloat())
                .rotation(90f)
                .setDuration(500)
                .setStartDelay(wait)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    binding.gameView.removeView(tile)
                    // Every tile runs for the same duration and the last one starts last, so it
                    // ends last. hideBlanks therefore runs once, after every tile has gone. With
                    // no letters it never runs.
                    if (idx == currentLetters.lastIndex) {
                        hideBlanks()
                    }
                }
            wait += 50L
        }
    }

    override fun stDoBonus(amount: Int) {
        gameTime = amount
        updateTime()
    }

    // EGSSVInterface Implementation
    override fun removeStatsView(ssv: EgSaveStatsViewBinding) {
        removeSaveStatsView(ssv.root)
    }

    override fun openChallenges(updatedUserGame: EGUserGame, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        GameLaunchContext.userGame = updatedUserGame
        Global.reward = EGReward()
        Global.egUser.xp = GameLaunchContext.userGame.xp
        val gameName = GameLaunchContext.userGame.gameTitle
        var justCompletedDaily = false
        // The daily is reported as just completed only on its first transition, and the flag stops
        // later games from reporting it again.
        if (!GameLaunchContext.dailyCompleted && GameLaunchContext.userGame.dailyChallenge.completed) {
            justCompletedDaily = true
            GameLaunchContext.dailyCompleted = true
        }
        // With no contest, the game is not an instant win.
        val isInstantWin = GameLaunchContext.game.contest?.isInstantWin ?: false
        EGManager.shared.onEndGame?.invoke(gameName, justCompletedDaily, isInstantWin) { message, image, url, didReceiveReward ->
            Global.reward.message = message
            Global.reward.image = image
            Global.reward.rewardUrl = url
            Global.reward.completedDaily = justCompletedDaily
            Global.reward.didReceiveReward = didReceiveReward
            Global.reward.instantWin = isInstantWin
            if (isInstantWin) {
                trackInstantWinResult(GameLaunchContext.game, didReceiveReward)
            }
            binding.root.removeView(ssv.root)
            // The challenge view is only shown when there is a daily or a new challenge to
            // present. Otherwise the game goes straight to the end view.
            if (!justCompletedDaily && GameLaunchContext.userGame.newlyCompletedChallenges.isEmpty()) {
                initEndView(this, binding.root, false, GameLaunchContext.game)
            } else {
                challengeView = EGChallengeView(this)
                challengeView?.apply {
                    this.userGame = GameLaunchContext.userGame
                    game = GameLaunchContext.game
                    this.justCompletedDaily = justCompletedDaily
                }
                binding.root.addView(challengeView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                )
                challengeView?.apply {
                    bringToFront()
                    requestLayout()
                    setupReward()
                }
            }
        }
    }

    override fun handleError(errorMsg: SplashMessage) {
        openSplash(errorMsg)
    }

    // EGEVInterface Implementation
    override fun endViewRemoved(playAgain: Boolean) {
        animateEndGameOut(playAgain)
    }

    override fun endViewPromoUnitAppeared(unit: EGCampaignUnit) {
        shownAt = System.currentTimeMillis()
        hasInteracted = false
        activeCampaignUnit = unit
    }

    override fun tappedEndPlayAgain() {
        enableHudButtons(false)
        endView!!.removeEndView(true)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndQuitGame() {
        endView!!.removeEndView(false)
        trackCampaignDismissedIfNeeded(GameLaunchContext.game)
    }

    override fun tappedEndContinue() {
        // Not Implemented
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

    // Database Implementation
    fun addSolutionToHistory(solution: String, categoryID: String) {
        val sql = "INSERT INTO History (Solution, CategoryID) VALUES (?, ?)"
        dbHistory?.executeQuery(sql, listOf(solution, categoryID))
    }

    fun resetHistoryForCategoryID(categoryID: String) {
        val totalQuestions = getTotalQuestions(categoryID)
        val totalHistory = getTotalHistory(categoryID)

        // Once every question in the category has been played, its history is cleared so the
        // category can be offered again. An unparsable count reads as 0.
        if (totalHistory >= totalQuestions) {
            val sql = "DELETE FROM History WHERE CategoryID = ?"
            dbHistory?.executeQuery(sql, listOf(categoryID))
        }
    }

    private fun getTotalQuestions(categoryID: String): Int {
        val sqlQuery = "SELECT COUNT(*) as Ttl FROM WordGame WHERE CategoryID = $categoryID"
        val resultArray = dbWord!!.loadData(sqlQuery)
        return resultArray[0][0].toIntOrNull() ?: 0
    }

    private fun getTotalHistory(categoryID: String): Int {
        val sqlQuery = "SELECT COUNT(*) as Ttl FROM History WHERE CategoryID = $categoryID"
        val resultArray = dbHistory!!.loadData(sqlQuery)
        return resultArray[0][0].toIntOrNull() ?: 0
    }

    private fun loadQuestion(): List<List<String>> {
        val historyQuery = "SELECT Solution FROM History"
        val allHistory = dbHistory!!.loadData(historyQuery)
        // Quote each played solution, escaping embedded quotes for the SQL literal
        val idString = allHistory.joinToString(",") { "'${it[0].replace("'", "''")}'" }

        val sqlQuery = """
        SELECT wg.Solution, wg.CategoryID, c.CategoryName,
               wg.Hint1, wg.Hint2, wg.Hint3,
               wg.ThreeLetters, wg.FourLetters, wg.FiveLetters,
               wg.SixLetters, wg.SevenLetters, wg.EightLetters,
               wg.NineLetters, wg.TotalWords
        FROM WordGame wg
        JOIN Categories c ON wg.CategoryID = c.CategoryID
        WHERE LENGTH(wg.Solution) < 10
          AND wg.Solution NOT IN ($idString)
        ORDER BY RANDOM() * ${(1 .. 999999).random()}
        LIMIT 1;
    """.trimIndent()
        return dbWord!!.loadData(sqlQuery)
    }

    private fun loadSolutions(solution: String): List<List<String>> {
        val sqlQuery = "SELECT Word FROM SolutionWords WHERE Solution = '${solution.replace("'", "''")}'"
        return dbWord!!.loadData(sqlQuery)
    }

}
