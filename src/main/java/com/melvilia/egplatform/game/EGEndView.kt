/*
 * Builds and runs the end-of-game screen: a promo card above a row of buttons that both slide into
 * view. configure() is the entry point and must run first, because it sets the global game-over
 * flag, styles the buttons and picks what the card shows. A daily reward result takes priority;
 * otherwise a campaign unit is chosen by weight and frequency cap, and an image is loaded with
 * Picasso or a video is played with ExoPlayer. The single player instance is shared by
 * setupPlayer, the safe* helpers, handleResume and the click listeners. removeEndView reverses the
 * entrance animations and reports back through the context's EGEVInterface.
 */
package com.melvilia.egplatform.game

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.databinding.EgEndViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.resIdByName
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.game.EGCampaignUnit
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGTemplate
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Size

class EGEndView : ConstraintLayout {

    private lateinit var binding: EgEndViewBinding

    /**
     * Must be set before configure(), which reads its campaign, contest and gameId.
     */
    var game: EGGame = EGGame()
    private var player: ExoPlayer? = null
    /**
     * Recorded only when a player is first created, so handleResume can rebuild playback after
     * safeRelease has cleared the player.
     */
    private var currentVideoURL: String? = null
    /**
     * Set only on the video branch of configure(); handleResume restarts playback only when this
     * is true.
     */
    private var isShowingVideo = false
    /**
     * Decides where a promo tap goes: true routes to tappedContestPromo with the reward result,
     * false routes to tappedEndPromo with the selected unit.
     */
    var doTapForContest = false
    /**
     * Read once by configure() and passed to showButtons: true shows Continue, false shows Play
     * Again.
     */
    var showBottomButtons = true
    /**
     * Tag shared by the impression and CTA-tap events so both can be matched to the same unit.
     */
    var selectedTrackTag = ""

    val style = EGStyle()
    var selectedCampaignUnit: EGCampaignUnit? = null

    constructor(context: Context) : super(context) {
        binding = EgEndViewBinding.inflate(LayoutInflater.from(context), this, true)
    }
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)

    fun getPromoView(): ConstraintLayout = binding.promoView

    fun configure() {
        // Raised before any layout work, so the global game-over flag is already set even when no
        // promo is shown.
        Global.isGameOver = true
        val deviceHeight = Global.screenSize.height.toFloat()
        val buttonHeight = binding.buttonsView.layoutParams.height
        val buttonBottomPadding = Global.getDP(
            EGGameUtils().getResourceHeight(resources, "navigation_bar_height") + 8
        )
        // Top edge of the button row, measured from the bottom of the screen. For example, with
        // deviceHeight 2000, buttonBottomPadding 120 and buttonHeight 150, buttonTop is 2000 - 270
        // = 1730.
        val buttonTop = deviceHeight - (buttonBottomPadding + buttonHeight)
        val padding = Global.getDP(EGGameUtils().getResourceHeight(resources, "status_bar_height")) + Global.getDP(16)
        // Vertical band between the status bar padding and the buttons, which caps the promo
        // card's height.
        val maxPromoHeight = (buttonTop - padding).toFloat()

        setHidden(binding.promoView, true)
        // Places the buttons just below the screen; animateButtonsIn later slides them up to
        // buttonTop.
        binding.buttonsView.y = deviceHeight

        style.apply(EGTextStyle.White14Bold, binding.promoLabel)
        style.apply(EGTextStyle.White14Bold, binding.title)
        style.apply(EGTextStyle.PrimaryButton14Bold, binding.continueButton)
        style.apply(EGTextStyle.PrimaryButton14Bold, binding.playAgainButton)
        style.apply(EGTextStyle.PrimaryButton14Bold, binding.quitGameButton)

        // One rounded drawable with a 24dp radius is assigned to all three buttons.
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = resources.displayMetrics.density * 24f
            setColor(EGColor.HeaderBg.value)
        }
        binding.continueButton.background = bg
        binding.playAgainButton.background = bg
        binding.quitGameButton.background = bg

        binding.continueButton.text = egLocalized("continue").uppercase()
        binding.playAgainButton.text = egLocalized("play_again").uppercase()
        binding.quitGameButton.text = egLocalized("quit_game").uppercase()

        var showingPromo = false
        setGone(binding.promoVideo, true)

        showButtons(showBottomButtons)

        // Reward check
        if (Global.reward.completedDaily) {
            // An instant-win daily always shows the promo, with the win or the loss artwork. A
            // non-instant daily shows it only when a reward was received.
            if (Global.reward.isInstantWin) {
                binding.promoLabel.text = egLocalized("daily_instant_win").uppercase()
                if (Global.reward.didReceiveReward) {
                    // The fallback drawable is stored in Global.reward.image only when no image is
                    // set yet, so an image supplied elsewhere is kept.
                    if (Global.reward.image == null) {
                        val resId = context.resIdByName("eg_reward", "drawable")
                        Global.reward.image = ContextCompat.getDrawable(context, resId)
                    }
                    createConfetti()
                    if (context is EGEVInterface) {
                        (context as EGEVInterface).playRewardSound()
                    }
                    // Confetti fades out over 1s after a 300ms delay, then is stopped and hidden.
                    binding.confetti.animate().alpha(0f).setDuration(1000).setStartDelay(300).withEndAction {
                        binding.confetti.stopGracefully()
                        setGone(binding.confetti, true)
                    }
                } else {
                    if (Global.reward.image == null) {
                        val resId = context.resIdByName("eg_lost", "drawable")
                        Global.reward.image = ContextCompat.getDrawable(context, resId)
                    }
                }
                binding.promoImage.setImageDrawable(Global.reward.image)
                binding.title.text = Global.reward.message
                doTapForContest = true
                showingPromo = true
            } else {
                if (Global.reward.didReceiveReward) {
                    binding.promoLabel.text = egLocalized("reward").uppercase()
                    if (Global.reward.image == null) {
                        val resId = context.resIdByName("eg_reward", "drawable")
                        Global.reward.image = ContextCompat.getDrawable(context, resId)
                    }
                    createConfetti()
                    if (context is EGEVInterface) {
                        (context as EGEVInterface).playRewardSound()
                    }
                    binding.promoImage.setImageDrawable(Global.reward.image)
                    binding.title.text = Global.reward.message
                    doTapForContest = true
                    showingPromo = true
                }
            }
        }

        // Campaign check
        if (!showingPromo) {
            // Campaign promos are considered only when no reward promo was chosen above.
            val campaign = game.campaign
            if (campaign != null) {
                selectedCampaignUnit = selectCampaignUnit(campaign.units)
                val unit = selectedCampaignUnit
                if (unit != null) {
                    // A cap counts only when it is positive and its period is not "none". With
                    // frequencyCap 3, impressionCount 3 reaches the cap, while 2 does not.
                    val capReached = if (unit.frequencyCap > 0 && unit.frequencyCapPeriod != "none") {
                        unit.impressionCount >= unit.frequencyCap
                    } else false

                    if (!capReached) {
                        // Increments the count on the unit object in the campaign's list, so later
                        // selections on the same campaign see the new count.
                        unit.impressionCount++
                        selectedTrackTag = "g${game.gameId}_campaign_${campaign.campaignId.take(8)}_${unit.unitId}"

                        binding.title.text = unit.title
                        binding.promoLabel.text = EGTemplate().getTemplateMessage()
                        doTapForContest = false

                        // The extension check is case-insensitive because the URL is uppercased,
                        // so ".mp4" also selects the video path.
                        val isVideo = unit.assetURL.uppercase().contains(".MP4")
                        if (isVideo) {
                            setGone(binding.promoImage, true)
                            setHidden(binding.promoVideo, false)
                            val ratioStr = buildAspectRatioString(unit.imageWidth, unit.imageHeight, unit.videoAspectRatio)
                            applyAspectRatioConstraint(R.id.promoVideo, ratioStr, maxPromoHeight.toFloat())
                            // Reattaches the caption band's top to the video's bottom, because the
                            // video view replaces the hidden image view in the layout.
                            val cs = androidx.constraintlayout.widget.ConstraintSet()
                            cs.clone(binding.promoContainer)
                            cs.connect(R.id.textBg, androidx.constraintlayout.widget.ConstraintSet.TOP, R.id.promoVideo, androidx.constraintlayout.widget.ConstraintSet.BOTTOM)
                            cs.applyTo(binding.promoContainer)
                            isShowingVideo = true
                            setupPlayer(unit.assetURL)
                            // Video cards animate in at once; image cards wait for Picasso below.
                            animatePromoIn(padding.toFloat(), buttonTop.toFloat(), maxPromoHeight)
                        } else {
                            val ratioStr = buildAspectRatioString(unit.imageWidth, unit.imageHeight, unit.videoAspectRatio)
                            applyAspectRatioConstraint(R.id.promoImage, ratioStr, maxPromoHeight.toFloat())
                            Picasso.get().load(unit.assetURL).into(binding.promoImage, object : Callback {
                                override fun onSuccess() { animatePromoIn(padding.toFloat(), buttonTop.toFloat(), maxPromoHeight) }
                                // If the image fails to load, the promo card stays hidden and only
                                // the buttons come in.
                                override fun onError(e: Exception?) { animateButtonsIn(buttonTop.toFloat()) }
                            })
                        }

                        if (context is EGEVInterface) {
                            if (game.campaign?.playSound == true) {
                                (context as EGEVInterface).playPromoSound()
                            }
                            (context as EGEVInterface).endViewPromoUnitAppeared(unit)
                        }

                        setHidden(binding.textBg, false)
                        binding.promoButton.isEnabled = true

                        // An empty title hides the caption band, and an empty CTA URL disables the
                        // tap target.
                        if (unit.title.isEmpty()) setGone(binding.textBg, true)
                        if (unit.ctaURL.isEmpty()) binding.promoButton.isEnabled = false

                        // Tracking
                        if (game.campaign?.isPreview == false) {
                            Global.eventTracker?.trackEvent(
                                "campaign_impression",
                                game.gameId,
                                game.contest?.contestId,
                                game.campaign?.campaignId,
                                mapOf(
                                    "promo_type" to if (isVideo) "video" else "image",
                                    "unit_id" to unit.unitId,
                                    "unit_name" to unit.name,
                                    "track_tag" to selectedTrackTag
                                )
                            )
                            EGApi().trackImpression(
                                context, game.campaign!!.campaignId, unit.unitId,
                                unit.frequencyCapPeriod, game.campaign?.endDate
                            )
                        }
                    } else {
                        // Clearing the unit makes a later CTA tap report unit id 0 and an empty
                        // name.
                        selectedCampaignUnit = null
                        animateButtonsIn(buttonTop.toFloat())
                    }
                } else {
                    // Suppression
                    if (game.campaign?.isPreview == false) {
                        Global.eventTracker?.trackEvent(
                            "campaign_suppressed",
                            game.gameId,
                            null,
                            game.campaign?.campaignId,
                            emptyMap()
                        )
                    }
                    animateButtonsIn(buttonTop.toFloat())
                }
            } else {
                animateButtonsIn(buttonTop.toFloat())
            }
        } else {
            // Reward artwork is always laid out square.
            applyAspectRatioConstraint(R.id.promoImage, "H,1:1", maxPromoHeight)
            animatePromoIn(padding.toFloat(), buttonTop.toFloat(), maxPromoHeight)
        }

        // Click listeners
        binding.playAgainButton.setOnClickListener {
            // The bottom buttons release the player for good. The promo button only pauses it, so
            // the video can resume if the user returns.
            safeRelease()
            if (context is EGEVInterface) {
                (context as EGEVInterface).tappedEndPlayAgain()
            }
        }

        binding.quitGameButton.setOnClickListener {
            safeRelease()
            if (context is EGEVInterface) {
                (context as EGEVInterface).tappedEndQuitGame()
            }
        }

        binding.continueButton.setOnClickListener {
            safeRelease()
            if (context is EGEVInterface) {
                (context as EGEVInterface).tappedEndContinue()
            }
        }

        binding.promoButton.setOnClickListener {
            safePause()
            if (context is EGEVInterface) {
                if (doTapForContest) {
                    Global.eventTracker?.trackEvent(
                        "contest_reward_tapped",
                        game.gameId,
                        game.contest?.contestId,
                        game.campaign?.campaignId,
                        mapOf("did_receive_reward" to Global.reward.didReceiveReward)
                    )
                    (context as EGEVInterface).tappedContestPromo(Global.reward.didReceiveReward)
                } else {
                    if (game.campaign?.isPreview == false) {
                        Global.eventTracker?.trackEvent(
                            "campaign_interaction",
                            game.gameId,
                            game.contest?.contestId,
                            game.campaign?.campaignId,
                            mapOf(
                                "interaction_type" to "cta_tap",
                                "unit_id" to (selectedCampaignUnit?.unitId ?: 0),
                                "unit_name" to (selectedCampaignUnit?.name ?: ""),
                                "track_tag" to selectedTrackTag
                            )
                        )
                    }
                    (context as EGEVInterface).tappedEndPromo(selectedCampaignUnit)
                }
            }
        }
    }

    /**
     * Call this when the host resumes. setupPlayer reuses the existing player, or builds a new one
     * if it was released, and then loads the remembered URL again.
     */
    fun handleResume() {
        if (isShowingVideo) {
            currentVideoURL?.let { url ->
                setupPlayer(url)
                safePlay()
            }
        }
    }

    /**
     * Detaches and then reattaches the same player instance to the video view.
     */
    fun reattachPlayer() {
        binding.promoVideo.player = null
        binding.promoVideo.player = player
    }

    // MARK: - Selection

    fun selectCampaignUnit(units: List<EGCampaignUnit>): EGCampaignUnit? {
        val eligible = units.filter {
            if (it.frequencyCap > 0 && it.frequencyCapPeriod != "none") {
                it.impressionCount < it.frequencyCap
            } else {
                true
            }
        }
        if (eligible.isEmpty()) return null
        val totalWeight = eligible.sumOf { it.weight }
        val random = (1..totalWeight).random()
        var cumulative = 0
        for (unit in eligible) {
            cumulative += unit.weight
            if (random <= cumulative) return unit
        }
        // Fallback after the loop; the cumulative sum reaches the total, so a unit is normally
        // returned inside the loop.
        return eligible.last()
    }

    /**
     * Creates and attaches a player only on the first call. Each call replaces the media item and
     * prepares it, and playWhenReady starts playback once it is buffered.
     */
    fun setupPlayer(url: String) {
        if (player == null) {
            currentVideoURL = url
            player = ExoPlayer.Builder(context).build().also { p ->
                binding.promoVideo.player = p
                p.addListener(object : Player.Listener {})
            }
        }
        player?.apply {
            setMediaItem(MediaItem.fromUri(url))
            playWhenReady = true
            prepare()
        }
    }

    fun safePlay() {
        // When the player is null, the null-safe comparison is false, so nothing happens.
        if (player?.isPlaying == false) player?.play()
    }

    fun safePause() {
        player?.pause()
    }

    fun safeRelease() {
        // Nulling the field after release makes the next setupPlayer build a fresh instance.
        player?.release()
        player = null
    }

    /**
     * Waits 500ms and then takes 200ms to slide the button row up to buttonTop.
     */
    private fun animateButtonsIn(buttonTop: Float) {
        binding.buttonsView.animate()
            .y(buttonTop)
            .setDuration(200)
            .setStartDelay(500)
            .setInterpolator(android.view.animation.DecelerateInterpolator())
    }

    // MARK: - Aspect Ratio

    private fun buildAspectRatioString(imageWidth: Int, imageHeight: Int, videoAspectRatio: String?): String {
        if (imageWidth > 0 && imageHeight > 0) {
            val dim = if (imageWidth >= imageHeight) "W" else "H"
            return "$dim,$imageWidth:$imageHeight"
        }
        if (videoAspectRatio.isNullOrEmpty()) return "H,1:1"
        val parts = videoAspectRatio.split(":").mapNotNull { it.toDoubleOrNull() }
        if (parts.size == 2 && parts[0] > 0 && parts[1] > 0) {
            val dim = if (parts[0] >= parts[1]) "W" else "H"
            return "$dim,${parts[0].toInt()}:${parts[1].toInt()}"
        }
        return "H,1:1"
    }

    /**
     * Sizes the card so the media fits both the screen width and the height band. For example,
     * with maxPromoHeight 1000px, a 16:9 ratio, and footer plus caption heights coming to 222px,
     * maxImageH is 778 and the height-limited width is about 1383. On a 1080px phone with 32px
     * margins, the card width is min(1016, 1383) = 1016.
     */
    private fun applyAspectRatioConstraint(viewId: Int, ratioString: String, maxPromoHeight: Float) {
        val footerH = Global.getDP(24).toFloat()
        val textBgH = Global.getDP(50).toFloat()
        val margin = resources.getDimension(R.dimen.eg_default_margin)
        val horizontalPadding = margin * 2
        val maxImageH = maxPromoHeight - footerH - textBgH

        // Drops the "H," or "W," prefix; missing or unparsable parts default to 1.
        val parts = ratioString.removePrefix("H,").removePrefix("W,").split(":").mapNotNull { it.toDoubleOrNull() }
        val rW = parts.getOrElse(0) { 1.0 }
        val rH = parts.getOrElse(1) { 1.0 }

        // Tablets cap the card at Global.getDP(500); phones use the full screen width.
        val maxCellWidth = if (Global.isTablet) Global.getDP(500).toFloat() else Global.screenSize.width.toFloat()
        val targetCellWidth = minOf(Global.screenSize.width.toFloat(), maxCellWidth)
        val containerWidth = targetCellWidth - horizontalPadding
        val maxWidthByHeight = (maxImageH * (rW / rH)).toFloat()
        val maxCardWidth = minOf(containerWidth, maxWidthByHeight)

        val outerLp = binding.outerView.layoutParams as LayoutParams
        outerLp.width = maxCardWidth.toInt()
        outerLp.matchConstraintMaxWidth = maxCardWidth.toInt()
        binding.outerView.layoutParams = outerLp

        val labelLp = binding.promoLabel.layoutParams as LayoutParams
        labelLp.width = maxCardWidth.toInt()
        binding.promoLabel.layoutParams = labelLp

        val cs = androidx.constraintlayout.widget.ConstraintSet()
        cs.clone(binding.promoContainer)
        // Applied to whichever media view is in use, so the caption and other constraints in
        // promoContainer stay as cloned.
        cs.setDimensionRatio(viewId, ratioString)
        cs.applyTo(binding.promoContainer)
    }

    private fun animatePromoIn(padding: Float, buttonTop: Float, maxPromoHeight: Float) {
        // Posted so the measurement runs after the view has been attached and laid out.
        binding.promoView.post {
            setHidden(binding.promoView, false)
            binding.promoView.measure(
                MeasureSpec.makeMeasureSpec(Global.screenSize.width.toFloat().toInt(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(maxPromoHeight.toInt(), MeasureSpec.AT_MOST)
            )
            val measuredH = binding.promoView.measuredHeight.toFloat()
            val available = buttonTop - padding
            // Centers the card in the band. For example, with padding 100, buttonTop 1900 and
            // measuredH 1000, the space is 1800 and top is 100 + 400 = 500.
            val top = padding + (available - measuredH) * 0.5f
            // Starts the card fully above the screen, with an extra Global.getDP(50) gap.
            binding.promoView.y = -(measuredH + Global.getDP(50).toFloat())
            binding.promoView.animate()
                .y(top)
                .setDuration(200)
                .setStartDelay(250)
                .setInterpolator(android.view.animation.DecelerateInterpolator())
                .withEndAction {
                    // Video playback and the buttons start only after the card has landed.
                    safePlay()
                    animateButtonsIn(buttonTop)
                }
        }
    }

    /**
     * Slides the card up by its own height while the buttons drop below the screen. Then the root
     * fades out, is removed from its parent and endViewRemoved is called. The removal and callback
     * happen only when the context implements EGEVInterface.
     */
    fun removeEndView(playAgain: Boolean) {
        val deviceHeight = Global.screenSize.height.toFloat()
        binding.promoView.post {
            val ph = binding.promoView.height.toFloat()
            binding.promoView.animate()
                .y(-ph)
                .setDuration(200)
                .setStartDelay(0)
                .setInterpolator(android.view.animation.DecelerateInterpolator())
                .withEndAction {
                    binding.root.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .setStartDelay(0)
                        .setInterpolator(android.view.animation.DecelerateInterpolator())
                        .withEndAction {
                            if (context is EGEVInterface) {
                                (binding.root.parent as ViewGroup).removeView(binding.root)
                                (context as EGEVInterface).endViewRemoved(playAgain)
                            }
                        }
                }
            binding.buttonsView.animate()
                .y(deviceHeight)
                .setDuration(200)
                .setStartDelay(0)
                .setInterpolator(android.view.animation.DecelerateInterpolator())
                .withEndAction { }
        }
    }

    /**
     * Fires up to 200 particles over 200ms from the top center of the screen, in every direction.
     */
    private fun createConfetti() {
        val sizes = listOf(Size.MEDIUM, Size.LARGE)
        val colors = listOf(0xFCE18A.toInt(), 0xFF726D.toInt(), 0xF4306D.toInt(), 0xB48DEF.toInt())
        val emitter = Emitter(200, TimeUnit.MILLISECONDS).max(200)
        val centerX = Global.screenSize.width.toFloat() * 0.5f
        val party = Party(
            angle = 90,
            spread = 360,
            speed = 0f,
            maxSpeed = 20f,
            damping = 1f,
            size = sizes,
            colors = colors,
            position = Position.Absolute(centerX, 0f),
            emitter = emitter
        )
        binding.confetti.bringToFront()
        setHidden(binding.confetti, false)
        binding.confetti.alpha = 1f
        // Reset before start so a second reward on the same view starts a fresh burst.
        binding.confetti.reset()
        binding.confetti.start(party)
    }

    /**
     * Toggles only Continue and Play Again; the Quit button is left as it is.
     */
    private fun showButtons(isLevel: Boolean) {
        if (isLevel) {
            setHidden(binding.continueButton, false)
            setHidden(binding.playAgainButton, true)
        } else {
            setHidden(binding.continueButton, true)
            setHidden(binding.playAgainButton, false)
        }
    }
}
