/*
 * Provides shared behaviour for game screens. It has grid index arithmetic, signed point
 * formatting, creation of the end view and the save-stats overlay, and short effects: a best-score
 * pop with a confetti burst, and floating points text. It also records analytics. startGame writes
 * the active game to the "EGEventTracker" preferences and sets gameStartTime; trackGameComplete or
 * quitGame later turn that time into a duration, clear it and remove the stored keys. Campaign
 * state is reset by startGame, marked by handlePromoURL when a link opens, and read then reset by
 * trackCampaignDismissedIfNeeded. showStats calls trackGameComplete each time it runs.
 */
package com.melvilia.egplatform.base

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGChallengeView
import com.melvilia.egplatform.game.EGEndView
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.ui.EGFont
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGStrokedTextView

import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView

import org.json.JSONObject

/**
 * Base screen for games: endView creation, save stats, best-score animation,
 * points text animation, game font, and analytics tracking.
 */
open class EGGameBaseView : EGBaseView() {

    open val gameFontFile: String = ""
    var soundIsOn: Boolean = true
    var sfx: EGAudio? = null
    var endView: EGEndView? = null
    var challengeView: EGChallengeView? = null
    var pauseScreen: EgPauseViewBinding? = null

    var isPausable: Boolean = false
    var showBestScore: Boolean = false
    /**
     * Epoch milliseconds set by startGame. While null, trackGameComplete reports a duration of 0
     * and quitGame leaves out duration_ms.
     */
    var gameStartTime: Long? = null
    
    // Campaign tracking
    var activeCampaignUnit: EGCampaignUnit? = null
    /**
     * Time the promo was shown. trackCampaignDismissedIfNeeded uses it to compute dwell time and
     * returns without tracking while it is null.
     */
    var shownAt: Long? = null
    /**
     * Set to true by handlePromoURL when it opens an http(s) or eg link. While true,
     * trackCampaignDismissedIfNeeded sends no dismissal event.
     */
    var hasInteracted: Boolean = false
    var isPromoOpen: Boolean = false

    /**
     * Always adds an explicit sign, so zero gives "+0". Groups digits in US style: 1500 gives
     * "+1,500" and -1500 gives "-1,500".
     */
    fun getAmount(amount: Int): String {
        return if (amount >= 0) {
            String.format(Locale.US, "+%s", NumberFormat.getNumberInstance(Locale.US).format(amount))
        } else {
            String.format(Locale.US, "-%s", NumberFormat.getNumberInstance(Locale.US).format(abs(amount)))
        }
    }

    /**
     * Turns a 0-based position into a 1-based row. For pos 7 and cols 3: 7/3 = 2, plus 1 gives row
     * 3.
     */
    fun getRowFromPos(pos: Int, cols: Int): Int =
        (pos / cols) + 1

    /**
     * Gives a 1-based column, with a remainder of 0 mapped to the last column. For pos 7 and cols
     * 3: 8%3 = 2, so column 2. For pos 8: 9%3 = 0, so column 3. A cols of 0 throws
     * ArithmeticException.
     */
    fun getColFromPos(pos: Int, cols: Int): Int =
        ((pos + 1) % cols).let { if (it == 0) cols else it }

    /**
     * 0-based index of the cell in the first row of the same column. For pos 7 and 3 columns this
     * is 2-1 = 1.
     */
    fun getTop(currentIndex: Int, numCols: Int): Int =
        getColFromPos(currentIndex, numCols) - 1

    /**
     * Index of the first cell in the same row. For pos 7 and 3 columns: (3-1)*3 = 6.
     */
    fun getLeft(currentIndex: Int, numCols: Int): Int =
        (getRowFromPos(currentIndex, numCols) - 1) * numCols

    /**
     * Index of the last cell in the same row. For pos 7 and 3 columns: 6+3-1 = 8.
     */
    fun getRight(currentIndex: Int, numCols: Int): Int =
        getLeft(currentIndex, numCols) + numCols - 1

    /**
     * Index of the same column in the last row, assuming the grid has numCols rows. For pos 7 and
     * 3 columns: 1 + 2*3 = 7.
     */
    fun getBottom(currentIndex: Int, numCols: Int): Int =
        (getColFromPos(currentIndex, numCols) - 1) + (numCols - 1) * numCols

    /**
     * game and showBottomButtons are set before the view is added at full parent size. configure
     * runs last, once the view is attached and in front.
     */
    fun initEndView(context: Context, parent: ViewGroup, showButtons: Boolean, myGame: EGGame) {
        endView = EGEndView(context).apply {
            game = myGame
            showBottomButtons = showButtons
        }
        parent.addView(endView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        endView!!.bringToFront()
        endView!!.requestLayout()
        endView!!.configure()
    }

    /**
     * JSONObject.get throws JSONException when "completedDaily" is missing. A value that is not a
     * Boolean becomes false through the safe cast.
     */
    fun showStats(context: Context, stats: JSONObject, v: ViewGroup, soundIsOn: Boolean, game: EGGame) {
        val completedDaily = stats.get("completedDaily") as? Boolean ?: false
        trackGameComplete(game, completedDaily)
        // With attachToParent set to true, the stats view is added to v before it is brought
        // forward and filled by saveStats.
        val ssv = EgSaveStatsViewBinding.inflate(LayoutInflater.from(context), v, true)
        ssv.root.bringToFront()
        ssv.root.requestLayout()
        ssv.root.saveStats(stats, context, ssv, soundIsOn)
    }

    /**
     * The parent should already be laid out, because the confetti view takes the parent's current
     * width and height. The burst is centred on scoreView using its x and y within the parent. The
     * image pops from scale 0 up to 1.2, down to 0.9, then settles at 1 over 200 + 100 + 100 ms.
     */
    fun animateBestScore(parentView: ConstraintLayout, scoreView: ImageView, context: Context) {
        scoreView.setHidden(false)
        scoreView.alpha = 1f
        scoreView.scaleX = 0f
        scoreView.scaleY = 0f

        val bestScorePFX = KonfettiView(context)
        bestScorePFX.layoutParams = ConstraintLayout.LayoutParams(
            parentView.width,
            parentView.height
        )
        // The !! throws if the eg_pfx_score drawable cannot be loaded.
        val drawable = ContextCompat.getDrawable(context, R.drawable.eg_pfx_score)!!
        val drawableShape = Shape.DrawableShape(drawable, true)
        val colors = listOf(
            0xFFFF00, 0xFFFF9F, 0xFFFFE0, 0xFFDF00, 0xEFCC00
        )
        // Emits up to 100 particles within 150 ms.
        val emitter = Emitter(150, TimeUnit.MILLISECONDS).max(100)
        val party = Party(
            speed = 0f,
            maxSpeed = 40f,
            damping = 0.9f,
            spread = 360,
            size = listOf(Size(10), Size(20), Size(5)),
            colors = colors,
            shapes = listOf(drawableShape),
            fadeOutEnabled = true,
            position = Position.Absolute(
                scoreView.x + scoreView.width * 0.5f,
                scoreView.y + scoreView.height * 0.5f
            ),
            emitter = emitter
        )
        parentView.addView(bestScorePFX)
        bestScorePFX.start(party)
        // Waits 1000 ms, then fades over 500 ms. Only after the fade are particles stopped and the
        // confetti view removed from the parent.
        bestScorePFX.animate()
            .alpha(0f)
            .setDuration(500)
            .setStartDelay(1000)
            .withEndAction {
                bestScorePFX.stopGracefully()
                parentView.removeView(bestScorePFX)
            }
        // Each step starts in the end action of the step before, so the three scale steps run one
        // after another.
        scoreView.animate()
            .scaleX(1.2f).scaleY(1.2f)
            .setDuration(200)
            .setStartDelay(0)
            .withEndAction {
                scoreView.animate()
                    .scaleX(0.9f).scaleY(0.9f)
                    .setDuration(100)
                    .setStartDelay(0)
                    .withEndAction {
                        scoreView.animate()
                            .scaleX(1f).scaleY(1f)
                            .setDuration(100)
                            .setStartDelay(0)
                    }
            }
    }

    fun animateBestScoreOut(scoreView: ImageView) {
        scoreView.animate()
            .alpha(0f)
            .setDuration(200)
            .setStartDelay(0)
            .withEndAction {
                // Alpha is set back to 1 after the view is hidden, so the next animateBestScore
                // starts fully visible.
                scoreView.alpha = 1f
                scoreView.setHidden(true)
            }
    }

    /**
     * Adds a stroked label centred horizontally on x. It rises 50 dp over 500 ms, slowing as it
     * goes, then fades over 200 ms and removes itself from myView.
     */
    fun animatePointsText(context: Context, myText: String, x: Float, y: Float, myView: ConstraintLayout, textColor: Int, outlineColor: Int) {
        val points = EGStrokedTextView(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(Global.getDP(120), Global.getDP(60))
            text = myText
            setTextColor(textColor)
            setStrokeWidth(1, 2f)
            setStrokeColor(outlineColor)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            alpha = 1f
            typeface = EGFont.points()
            textSize = 32f
            // Subtracts half the label width to centre it on x. For x = 300 px and a width of 240
            // px, the label's x is 180.
            this.x = (x - (layoutParams.width * 0.5)).toFloat()
            this.y = y
            if (this.right > myView.width) this.right = myView.width - Global.getDP(10)
            if (this.left < 0) this.left = Global.getDP(10)
        }
        myView.addView(points)
        points.bringToFront()
        points.animate()
            .y(points.y - Global.getDP(50))
            .setDuration(500)
            .setInterpolator(DecelerateInterpolator())
            .setStartDelay(0)
            .withEndAction {
                points.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction { myView.removeView(points) }
            }
    }

    /**
     * Uses the game's own typeface when it has one, and bold default otherwise.
     */
    fun gameFont(game: EGGame): Typeface = game.typeface ?: Typeface.DEFAULT_BOLD
    
    // MARK: - Analytics Tracking

    /**
     * Call when a game starts
     * Tracks game_start event
     */
    fun startGame(game: EGGame) {
        // Clear previous state
        activeCampaignUnit = null
        shownAt = null
        hasInteracted = false
        
        // Stores the active game in preferences so the data outlasts this object.
        // clearActiveGameDefaults removes the same four keys.
        val prefs = getSharedPreferences("EGEventTracker", MODE_PRIVATE)
        prefs.edit()
            .putLong("eg_active_game_start_time", System.currentTimeMillis())
            .putInt("eg_active_game_id", game.gameId)
            .putString("eg_active_contest_id", game.contest?.contestId ?: "")
            .putString("eg_active_campaign_id", game.campaign?.campaignId ?: "")
            .apply()
        
        // Kept in memory alongside the stored time. trackGameComplete and quitGame read this
        // field, not the preference.
        gameStartTime = System.currentTimeMillis()
        Global.eventTracker?.trackEvent("game_start", game.gameId, game.contest?.contestId, game.campaign?.campaignId, emptyMap())
    }

    /**
     * Call when a game completes with score
     * Tracks game_complete event with duration and daily completion
     */
    fun trackGameComplete(game: EGGame, completedDaily: Boolean) {
        // For a start at 1,000,000 ms and now at 1,004,500 ms the duration is 4500. The Long is
        // cut to Int.
        val durationMs = gameStartTime?.let { (System.currentTimeMillis() - it).toInt() } ?: 0
        // Cleared so a second completion without a new startGame reports 0.
        gameStartTime = null
        // Clear active game defaults when completing
        clearActiveGameDefaults()
        
        Global.eventTracker?.trackEvent("game_complete", game.gameId, game.contest?.contestId, game.campaign?.campaignId, mapOf(
            "duration_ms" to durationMs,
            "completed_daily" to completedDaily
        ))
    }

    /**
     * Call when instant win result is shown
     * Tracks instant_win_result event
     */
    fun trackInstantWinResult(game: EGGame?, didReceiveReward: Boolean) {
        // A null game is ignored and nothing is tracked.
        if (game == null) return
        Global.eventTracker?.trackEvent(
            "instant_win_result",
            game.gameId,
            game.contest?.contestId,
            game.campaign?.campaignId,
            mapOf("result" to if (didReceiveReward) "win" else "no_win")
        )
    }

    /**
     * Call when user exits a game with optional source
     * Tracks game_exit event with exit_from meta and optional duration_ms
     * If exit_from is "pause", auto-generates duration from gameStartTime
     */
    fun quitGame(game: EGGame, source: String = "pause") {
        // Clear active game defaults
        clearActiveGameDefaults()
        
        // Mutable because duration_ms is added only for pause exits.
        val meta = mutableMapOf<String, Any>("exit_from" to source)
        
        // Auto-generate duration for pause exits
        if (source == "pause") {
            gameStartTime?.let {
                val duration = (System.currentTimeMillis() - it).toInt()
                meta["duration_ms"] = duration
            }
            // Only the "pause" source clears the start time. Other sources leave it for a later
            // completion.
            gameStartTime = null
        }
        
        Global.eventTracker?.trackEvent("game_exit", game.gameId, game.contest?.contestId, game.campaign?.campaignId, meta)
        // Runs after the exit event is tracked and passes the same game id to openGame.
        openGame(game.gameId)
    }
    
    // MARK: - Pause & Promo Campaign
    
    /**
     * Handles promo URL tap - supports both eg:// deep links and http(s):// web URLs
     */
    fun handlePromoURL(unit: EGCampaignUnit?) {
        val unit = unit ?: return
        if (unit.ctaURL.isEmpty()) return
        
        val uri = Uri.parse(unit.ctaURL)
        // The scheme is lower-cased so "HTTPS" still matches. A URL without a scheme falls to the
        // else branch.
        when (uri.scheme?.lowercase()) {
            "http", "https" -> {
                // Both flags are set before the link opens, so a later dismissal check sends no
                // event.
                isPromoOpen = true
                hasInteracted = true
                val intent = CustomTabsIntent.Builder().build()
                intent.launchUrl(this@EGGameBaseView, uri)
            }
            "eg" -> {
                isPromoOpen = true
                hasInteracted = true
                EGManager.shared.onTappedPromoUnit?.invoke(unit.ctaURL)
            }
            else -> {
                Log.d("Promo", "Unsupported URL scheme")
            }
        }
    }
    
    /**
     * Tracks campaign dismissal if promo was shown but not clicked
     */
    fun trackCampaignDismissedIfNeeded(game: EGGame) {
        // All of shownAt, the unit and the game's campaign must be present, with no interaction.
        // If any check fails the method returns early and leaves the state as it is.
        val shownAt = this.shownAt ?: return
        val unit = this.activeCampaignUnit ?: return
        val campaign = game.campaign ?: return
        if (hasInteracted) return
        
        val dwellMs = (System.currentTimeMillis() - shownAt)
        // For game 5, campaign "abcdef123456" and unit 3, the tag is "g5_campaign_abcdef12_3".
        val trackTag = "g${game.gameId}_campaign_${campaign.campaignId.take(8)}_${unit.unitId}"
        // The check ignores case, so assets ending in "mp4" or "MP4" count as video.
        val unitType = if (unit.assetURL.uppercase().endsWith("MP4")) "video" else "image"
        
        // Preview campaigns send no event, but the state below is still reset.
        if (!campaign.isPreview) {
            Global.eventTracker?.trackEvent("campaign_dismissed", game.gameId, null, campaign.campaignId, mapOf(
                "unit_id" to unit.unitId,
                "unit_name" to unit.name,
                "track_tag" to trackTag,
                "unit_type" to unitType,
                "dwell_ms" to dwellMs
            ))
        }
        
        // Reset
        this.shownAt = null
        hasInteracted = false
        this.activeCampaignUnit = null
    }
    
    /**
     * Clear active game defaults from SharedPreferences
     */
    private fun clearActiveGameDefaults() {
        // apply writes the removals in the background without blocking the caller.
        val prefs = getSharedPreferences("EGEventTracker", MODE_PRIVATE)
        prefs.edit()
            .remove("eg_active_game_id")
            .remove("eg_active_contest_id")
            .remove("eg_active_campaign_id")
            .remove("eg_active_game_start_time")
            .apply()
    }
}
