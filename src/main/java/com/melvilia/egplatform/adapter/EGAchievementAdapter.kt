/*
 * Fills an achievement list whose first row is a header and whose other rows each show one game
 * achievement. Each achievement row shows the player's progress toward the next challenge. The
 * adapter reads the achievement definitions from `game` and the player's values from `userGame`,
 * then picks the current challenge through EGGameUtils. The progress meter and its goal ticks are
 * scaled against the last challenge's goal. The ticks are added in a posted block, after the row
 * has been measured.
 */
package com.melvilia.egplatform.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.R
import com.melvilia.egplatform.databinding.EgAchievementCellBinding
import com.melvilia.egplatform.databinding.EgHeaderCellBinding
import com.melvilia.egplatform.extensions.dpToPx
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import java.text.NumberFormat
import java.util.Locale

/**
 * `context` is kept only to create the tick views that are added to each row's bar.
 */
internal class EGAchievementAdapter(private var game: EGGame,
                                    private var userGame: EGUserGame,
                                    private var context: Context,
                                    private var headerText: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
        private const val TICK_TAG = "achievementTick"
    }

    override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(vg.context)
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == VIEW_TYPE_HEADER) {
            val headerBinding =
                EgHeaderCellBinding.inflate(inflater, vg, false)
            viewHolder = EGHeaderCellViewHolder(headerBinding)
        } else {
            val itemBinding =
                EgAchievementCellBinding.inflate(inflater, vg, false)
            viewHolder = EGAchievementCellViewHolder(itemBinding)
        }

        return viewHolder
    }

    /**
     * Only position 0 is the header, so achievement rows start at position 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return game.achievements.size + 1 // Add 1 for the header
    }

    override fun onBindViewHolder(vg: RecyclerView.ViewHolder, index: Int) {
        if (vg is EGHeaderCellViewHolder) {
            vg.headerText.text = headerText
        } else if (vg is EGAchievementCellViewHolder) {
            val style = EGStyle()
            // The index is shifted by one for the header row, so position 1 shows achievements[0].
            val achievement = game.achievements[index - 1]
            var myValue = userGame.achievements[achievement.statKey]
            val challenges = achievement.challenges
            val challenge = EGGameUtils().getChallenge(challenges, myValue)
            // This takes the last challenge as the top goal, so an achievement needs at least one
            // challenge.
            val finalChallenge = challenges[challenges.size - 1]
            val finalGoal = finalChallenge.goal
            var myGoal = challenge.goal
            val xpReward = challenge.points

            // Example: with goals 10, 50 and 100 and a value of 120, the row shows 100/100, a lit
            // trophy and no XP label.
            if (myValue >= finalGoal) {
                // Clamp to the final goal
                myValue = finalGoal
                myGoal = finalGoal

                vg.achIcon.setImageResource(R.drawable.eg_trophy_on)
                vg.achXPReward.setHidden(true)
            } else {
                vg.achIcon.setImageResource(R.drawable.eg_trophy_off)
                vg.achXPReward.setHidden(false)
            }

            // The localized text for the stat key is used as the format pattern, and it receives
            // the goal already grouped, such as "1,000".
            vg.achTitle.text = String.format(Locale.US, egLocalized(achievement.statKey), NumberFormat.getNumberInstance(Locale.US).format(myGoal))
            vg.achProgress.text = String.format(Locale.US, "%s/%s", NumberFormat.getNumberInstance(Locale.US).format(myValue), NumberFormat.getNumberInstance(Locale.US).format(myGoal))
            vg.achXPReward.text = String.format(Locale.US, "%s xp", NumberFormat.getNumberInstance(Locale.US).format(xpReward))
            // Setting the pivot to the left edge makes the meter grow from the left as it scales.
            vg.achMeter.pivotX = 0f
            // The fill is measured against the final goal, not the current one: a value of 25 with
            // a final goal of 100 gives 0.25.
            var meterScale = myValue.toFloat() / finalGoal.toFloat()
            if (meterScale > 1f) {
                meterScale = 1f
            }

            style.apply(EGTextStyle.White14Reg, vg.achTitle)
            style.apply(EGTextStyle.White14Bold, vg.achProgress)
            style.apply(EGTextStyle.White16Bold, vg.achXPReward)

            vg.achMeter.scaleX = meterScale

            // The block is posted so that the meter has been laid out and its width and height are
            // known when the ticks are placed.
            vg.achMeter.post {
                // Remove segments left from an earlier bind of this cell
                for (c in vg.achBar.childCount - 1 downTo 0) {
                    if (vg.achBar.getChildAt(c).tag == TICK_TAG) {
                        vg.achBar.removeViewAt(c)
                    }
                }
                // Add segments every goal
                for (i in challenges.indices) {
                    val thisChallenge = challenges[i]
                    val thisGoal = thisChallenge.goal
                    val lineView = View(context)
                    lineView.tag = TICK_TAG

                    // Each tick sits at its goal's share of the meter width: a goal of 50 out of
                    // 100 on a 200px meter gives x = 100.
                    lineView.x = (thisGoal.toFloat() / finalGoal.toFloat()) * vg.achMeter.width
                    lineView.y = 0f
                    lineView.setBackgroundColor(Color.WHITE)
                    vg.achBar.addView(lineView)

                    val linePxWidth = 1.dpToPx()
                    // The layout params are read only after `addView`, because the parent assigns
                    // default params when the view is added.
                    val lineLayoutParams = lineView.layoutParams

                    lineLayoutParams.width = linePxWidth
                    lineLayoutParams.height = vg.achMeter.height

                    lineView.layoutParams = lineLayoutParams

                    // This draws the tick above the meter fill.
                    lineView.bringToFront()
                }

                vg.achProgress.requestLayout()
            }
        }
    }
}
