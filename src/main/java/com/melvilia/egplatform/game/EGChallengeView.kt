/*
 * Presents a card that slides up from the bottom of the screen, showing either today's daily
 * challenge, the reward for finishing it, or a series of newly completed achievements. setupDaily
 * and setupReward both start by parking dailyOuter and xpView at the screen's bottom edge. They
 * then fill the texts from userGame and game, slide the card up past its resting spot and settle
 * it back, and finally reveal the continue control through fadeContinue. Continue taps slide the
 * panels back down and call into the hosting context when it implements EGCVInterface.
 * completedIndex is shared by setupReward and doNextChallengeResult, so userGame and game must be
 * assigned before either setup method runs.
 */
package com.melvilia.egplatform.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.databinding.EgChallengeViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGCircleTransform
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.text.NumberFormat
import java.util.Locale

class EGChallengeView: ConstraintLayout {
    /**
     * Card height in dp, converted with Global.getDP to place the card vertically. For example, if
     * getDP(220) returns 660 on a 2000px-tall screen, setupDaily puts dailyTop at 1000 - 396 =
     * 604.
     */
    private val dailyHeight = 220

    private lateinit var binding: EgChallengeViewBinding

    private val style = EGStyle()
    /**
     * Position in userGame.newlyCompletedChallenges of the next achievement to show. It only moves
     * forward after a card has settled.
     */
    private var completedIndex: Int = 0
    /**
     * Picasso holds a Target only weakly, so keeping it in this field stops it from being
     * collected before the user icon arrives.
     */
    private var xpIconTarget: Target? = null
    /**
     * Read by setupReward to choose between the daily reward card and the achievement sequence.
     */
    var justCompletedDaily: Boolean = false //Gatekeeper for what type to show

    var userGame = EGUserGame()
    var game = EGGame()

    /**
     * Inflates the layout into this view and keeps the binding that every other method reads.
     */
    constructor(context: Context) : super(context) {
        binding = EgChallengeViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)

    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrSet,
        defStyleAttr
    )

    /**
     * Applies the text styles and the localized continue label. Both setup methods call it before
     * animating.
     */
    fun applyStyle(cv: EgChallengeViewBinding) {
        style.apply(EGTextStyle.Daily16Bold, cv.dailyHeader)
        style.apply(EGTextStyle.Daily16Bold, cv.dailyStreak)
        style.apply(EGTextStyle.Black14Reg, cv.dailyChallengeText)
        style.apply(EGTextStyle.White14Reg, cv.continueText)
        style.apply(EGTextStyle.Daily16Bold, cv.dailyXP)
        style.apply(EGTextStyle.White16Bold, cv.xpMessage)

        cv.continueText.setText(egLocalized("continue"))

    }

    /**
     * Fills the card from userGame.dailyChallenge and logs the presentation. It slides the card
     * in, and then tells the host to play its begin cue. The continue tap slides the card out and
     * then calls tappedDailyContinue.
     */
    fun setupDaily() {
        // Expects an active daily challenge

        val dailyChallenge = userGame.dailyChallenge
        val dailyStreakTotal = userGame.currentStreak
        val dailyKey = dailyChallenge.statKey
        val dailyDisplayFormat = dailyChallenge.displayFormat
        val dailyGoal = dailyChallenge.goal
        val dailyPoints = dailyChallenge.points

        Global.eventTracker?.trackEvent(
            "daily_challenge_presented", game.gameId, game.contest?.contestId, game.campaign?.campaignId,
            mapOf("challenge_key" to dailyKey, "goal" to dailyGoal)
        )

        // The card's top sits 0.6 of its height above the screen middle, so it rests slightly
        // higher than true center.
        val dailyTop: Float = (Global.screenSize.height * 0.5f) - (Global.getDP(dailyHeight) * 0.6f)
        val screenBottom: Float = Global.screenSize.height.toFloat()

        // Starting both views at the bottom edge makes the later animate().y calls slide them up
        // from off-screen.
        binding.dailyOuter.y = screenBottom
        binding.xpView.y = screenBottom

        // setup daily
        binding.dailyStar.setImageResource(R.drawable.eg_star_daily)
        binding.dailyXP.setHidden(false)

        // With display format 2, the shown value is SECONDS_IN_A_DAY minus goal, rendered by
        // getTimeAsString. Other formats show goal with US digit grouping, so 12345 appears as
        // 12,345.
        if (dailyDisplayFormat == 2) {
            val myGoal: Int = Constant.SECONDS_IN_A_DAY - dailyGoal
            binding.dailyChallengeText.text = String.format(
                Locale.US,
                egLocalized(dailyKey),
                EGGameUtils().getTimeAsString(myGoal)
            )
        } else {
            binding.dailyChallengeText.text = String.format(
                Locale.US,
                egLocalized(dailyKey),
                NumberFormat.getNumberInstance(Locale.US).format(dailyGoal)
            )
        }

        applyStyle(binding)

        //new daily copy
        binding.dailyHeader.text = egLocalized("daily_challenge").uppercase()
        binding.dailyOuter.setHidden(false)

        // Continue stays hidden until the entry animation finishes, so it cannot be tapped while
        // the card is still moving.
        binding.continueText.setHidden(true)
        binding.continueButton.setHidden(true)

        binding.dailyXP.text = String.format(
            Locale.US,
            egLocalized("earn_xp"),
            NumberFormat.getNumberInstance(Locale.US).format(dailyPoints)
        )
        binding.dailyStreak.setHidden(false)
        binding.dailyStreak.text = String.format(
            Locale.US,
            egLocalized("streak_token"),
            NumberFormat.getNumberInstance(Locale.US).format(dailyStreakTotal)
        )

        // The button hides at once so a second tap cannot start another exit. The host is told
        // only after the slide-out ends.
        binding.continueButton.setOnClickListener {
            binding.continueButton.setHidden(true)
            binding.continueText.setHidden(true)
            binding.dailyOuter.animate().y(screenBottom).setDuration(200).setStartDelay(0).setInterpolator(
                DecelerateInterpolator()).withEndAction {
                if (context is EGCVInterface) {
                    (context as EGCVInterface).tappedDailyContinue()
                }
            }
        }

        // Entry runs in two stages: 180 ms up to 16 dp above dailyTop, then 120 ms settling down
        // onto it, giving a small bounce.
        val overshoot = Global.getDP(16)
        binding.dailyOuter.animate().y(dailyTop - overshoot).setDuration(180).setInterpolator(DecelerateInterpolator()).withEndAction {
            binding.dailyOuter.animate().y(dailyTop).setDuration(120).setInterpolator(DecelerateInterpolator()).withEndAction {
                fadeContinue(1F, binding)
                if (context is EGCVInterface) {
                    (context as EGCVInterface).playChallengeBegin()
                }
            }
        }

    }

    /**
     * Starts from the same off-screen position as setupDaily. If justCompletedDaily is true, it
     * shows the completed daily card plus an XP panel. Otherwise it goes straight into the
     * achievement sequence.
     */
    fun setupReward() {
        // Expects an active daily challenge (previous)
        val dailyChallenge = userGame.dailyChallenge
        val dailyStreakTotal = userGame.currentStreak
        val dailyKey = dailyChallenge.statKey
        val dailyDisplayFormat = dailyChallenge.displayFormat
        val dailyGoal = dailyChallenge.goal
        val dailyPoints = dailyChallenge.points

        val rewardHeight = 364
        // The reward card is 364 dp tall and centered exactly, using 0.5 rather than the 0.6 used
        // for the daily card.
        val dailyTop: Float = (Global.screenSize.height * 0.5f) - (Global.getDP(rewardHeight) * 0.5f)
        val screenBottom: Float = Global.screenSize.height.toFloat()

        binding.dailyOuter.y = screenBottom
        binding.xpView.y = screenBottom

        // daily completed
        binding.continueText.setHidden(true)
        binding.continueButton.setHidden(true)

        applyStyle(binding)

        val overshoot = Global.getDP(16)
        // This one listener serves every later card. Each tap lowers xpView, then dailyOuter, then
        // asks doNextChallengeResult for the next achievement or for removal.
        binding.continueButton.setOnClickListener {
            fadeContinue(0F, binding)
            binding.continueButton.setHidden(true)
            binding.continueText.setHidden(true)
            binding.xpView.animate().y(screenBottom).setDuration(200).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
                binding.dailyOuter.animate().y(screenBottom).setDuration(200).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
                    doNextChallengeResult()
                }
            }
        }
        // Only this branch logs the completion and loads the user icon. The other branch shows
        // achievements alone.
        if (justCompletedDaily == true) {
            Global.eventTracker?.trackEvent(
                "daily_challenge_complete", game.gameId, game.contest?.contestId, game.campaign?.campaignId,
                mapOf(
                    "streak" to dailyStreakTotal,
                    "points_earned" to dailyPoints,
                    "challenge_key" to dailyKey
                )
            )

            binding.dailyHeader.text = egLocalized("daily_completed").uppercase()
            binding.dailyStar.setImageResource(R.drawable.eg_star_daily)
            if (dailyDisplayFormat == 2) {
                val myGoal = Constant.SECONDS_IN_A_DAY - dailyGoal
                binding.dailyChallengeText.text = String.format(
                    Locale.US,
                    egLocalized(dailyKey),
                    EGGameUtils().getTimeAsString(myGoal)
                )
            } else {
                binding.dailyChallengeText.text = String.format(
                    Locale.US,
                    egLocalized(dailyKey),
                    NumberFormat.getNumberInstance(Locale.US).format(dailyGoal)
                )
            }

            binding.xpMessage.text = String.format(
                Locale.US,
                egLocalized("you_earned_xp"),
                NumberFormat.getNumberInstance(Locale.US).format(dailyPoints)
            )
            binding.dailyStreak.setHidden(false)
            binding.dailyXP.setHidden(true)
            binding.dailyStreak.text = String.format(
                Locale.US,
                egLocalized("streak_token"),
                NumberFormat.getNumberInstance(Locale.US).format(dailyStreakTotal)
            )
            // Builds a URL in the form assetURL/tenantFolder/icons/<iconId>.jpg, so icon id 7 ends
            // in icons/7.jpg.
            val imgURL = String.format(
                Locale.US,
                "%s/%s/%s/%d.jpg",
                Global.assetURL,
                Global.tenantFolder,
                "icons",
                Global.egUser.iconId
            )
            val target: Target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    // The loaded bitmap is cut into a circle before being set as the background.
                    // If loading fails, the background is left as it was.
                    val circ = EGCircleTransform(0F, 0).transform(bitmap)
                    binding.xpIcon.background = BitmapDrawable(resources, circ)
                }
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
                override fun onPrepareLoad(placeHolderDrawable: Drawable?){}
            }
            xpIconTarget = target
            Picasso.get().load(imgURL).into(target)

            binding.dailyOuter.animate().y(dailyTop - overshoot).setDuration(180).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
                binding.dailyOuter.animate().y(dailyTop).setDuration(120).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
                    binding.xpView.setHidden(false)
                    // The XP panel enters only after the card settles. It rests 236 dp below
                    // dailyTop, using the same overshoot-then-settle pattern.
                    binding.xpView.animate().y((Global.getDP(236) - overshoot) + dailyTop).setDuration(180).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
                        binding.xpView.animate().y(Global.getDP(236) + dailyTop).setDuration(120).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
                            fadeContinue(1F, binding)
                            if (context is EGCVInterface) {
                                (context as EGCVInterface).playChallengeEnd()
                            }
                        }
                    }
                }
            }

        } else {
            // Expects a list of completed achievements. Display one by one
            completedIndex = 0
            // Restarting at 0 shows the first newly completed achievement. If the list is empty,
            // the next call removes the view right away.
            doNextChallengeResult()
        }
    }

    /**
     * Shows the achievement at completedIndex, or asks the host to remove this view once the list
     * is used up. It is first called from setupReward, and after that by each continue tap.
     */
    private fun doNextChallengeResult() {
        // No more result -- we're done with the daily view

        if (completedIndex >= userGame.newlyCompletedChallenges.size) {
            if (context is EGCVInterface) {
                (context as EGCVInterface).removeChallengeView()
            }
            // Returning here skips the logging and animation, because there is nothing left to
            // display.
            return
        }

        val challenge = userGame.newlyCompletedChallenges[completedIndex]
        // Tier is the 1-based position of this goal among the goals for the same statKey, sorted
        // in ascending order. For example, goals 100, 50 and 500 sort to 50, 100, 500, so goal 100
        // gives tier 2. If no statKey or goal matches, the tier stays 1.
        var tier = 1 // 1-indexed: lowest goal = tier 1
        val sortedChallenges = game.achievements.find { it.statKey == challenge.statKey }
        if (sortedChallenges != null) {
            val sorted = sortedChallenges.challenges.sortedBy { it.goal }
            val idx = sorted.indexOfFirst { it.goal == challenge.goal }
            if (idx >= 0) tier = idx + 1
        }
        Global.eventTracker?.trackEvent(
            "achievement_unlocked", game.gameId, game.contest?.contestId, game.campaign?.campaignId,
            mapOf(
                "achievement_key" to challenge.statKey,
                "achievement_points" to challenge.points,
                "goal" to challenge.goal,
                "tier" to tier
            )
        )

        // Reuses the daily card's views, swapping in the trophy image and hiding the streak line.
        binding.dailyHeader.text = egLocalized("achievement_completed").uppercase()
        binding.dailyStar.setImageResource(R.drawable.eg_trophy_on)
        binding.dailyChallengeText.text = String.format(
            egLocalized(challenge.statKey),
            NumberFormat.getNumberInstance(Locale.US).format(challenge.goal)
        )
        binding.dailyXP.text = String.format(
            Locale.US,
            egLocalized("you_earned_xp"),
            NumberFormat.getNumberInstance(Locale.US).format(challenge.points)
        )

        // Achievement cards are centered exactly, unlike the 0.6 offset that setupDaily uses for
        // the same height.
        val dailyTop: Float = (Global.screenSize.height * 0.5f) - (Global.getDP(dailyHeight) * 0.5f)
        binding.dailyHeader.setHidden(false)
        binding.dailyStreak.setHidden(true)
        binding.dailyXP.setHidden(false)
        val overshoot = Global.getDP(16)
        // Each achievement card animates from wherever the previous tap left dailyOuter, which is
        // normally the screen bottom.
        binding.dailyOuter.animate().y(dailyTop - overshoot).setDuration(200).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {
            binding.dailyOuter.animate().y(dailyTop).setDuration(120).setInterpolator(DecelerateInterpolator()).withEndAction {
                fadeContinue(1F, binding)
                // The index advances only once the card has settled, so a tap during the animation
                // cannot skip an entry.
                completedIndex += 1
                if (context is EGCVInterface) {
                    (context as EGCVInterface).playChallengeEnd()
                }
            }
        }
    }

    /**
     * Both paths make continueText visible before fading it. With alpha 1, the text fades in from
     * 0 and the button is shown. Any other alpha hides the button at once and fades the text from
     * 1 down to that alpha.
     */
    private fun fadeContinue(alpha: Float, cv: EgChallengeViewBinding) {
        cv.continueText.setHidden(false)
        if (alpha == 1F) {
            cv.continueText.alpha = 0F
            cv.continueButton.setHidden(false)
        } else {
            cv.continueText.alpha = 1F
            cv.continueButton.setHidden(true)
        }

        cv.continueText.animate().alpha(alpha).setDuration(100).setStartDelay(0).setInterpolator(DecelerateInterpolator()).withEndAction {

        }
    }
}
