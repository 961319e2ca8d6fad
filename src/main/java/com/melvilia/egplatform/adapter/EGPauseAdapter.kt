/*
 * Shows a pause menu whose first row summarizes the user game's daily challenge and whose other
 * rows are labeled switches read from JSON objects in items. Because getItemViewType returns the
 * position, onCreateViewHolder receives the position as its view type and inflates the
 * daily-challenge cell only for 0. onBindViewHolder fills the daily row from
 * userGame.dailyChallenge and each switch row from its JSONObject. Toggling a switch writes the
 * new state both to EGPrefs under the item's pausePrefKey and back into that JSONObject.
 */
package com.melvilia.egplatform.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.R
import com.melvilia.egplatform.databinding.EgDailyPauseCellBinding
import com.melvilia.egplatform.databinding.EgPauseCellBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setColors
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.ui.withAlpha
import com.melvilia.egplatform.utils.EGPrefs
import com.melvilia.egplatform.utils.EGSpriteSheetAnimator
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class EGPauseAdapter (
    private var items: JSONArray,
    private var userGame: EGUserGame
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The second parameter is the view type, which equals the adapter position here, so only a
     * value of 0 selects the daily-challenge layout.
     */
    override fun onCreateViewHolder(vg: ViewGroup, index: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(vg.context)

        var holder : RecyclerView.ViewHolder

        if (index == 0) {
            val cellView = EgDailyPauseCellBinding.inflate(inflater, vg, false)
            holder = EGDailyPauseCellViewHolder(cellView)
        } else {
            val cellView = EgPauseCellBinding.inflate(inflater, vg, false)
            holder = EGPauseCellViewHolder(cellView)
        }
        return holder
    }

    // index 0 corresponds to daily challenge
    override fun getItemViewType(position: Int): Int {
        // Returning the position gives each row its own view type, so a holder is only reused for
        // the same position.
        return position
    }

    override fun getItemCount(): Int {
        // Counts every entry, including index 0, whose JSON content is never read because that row
        // is built from userGame instead.
        return items.length()
    }

    override fun onBindViewHolder(vg: RecyclerView.ViewHolder, index: Int) {
        val style = EGStyle()

        if (index == 0) {
            val dailyHolder = vg as EGDailyPauseCellViewHolder
            val dailyChallenge = userGame.dailyChallenge

            val statKey =  dailyChallenge.statKey
            val format = dailyChallenge.displayFormat
            val dailyGoal   = dailyChallenge.goal

            // Text Setup
            style.apply(EGTextStyle.Black16Bold, dailyHolder.title)
            style.apply(EGTextStyle.Black14Reg, dailyHolder.subtitle)
            dailyHolder.line.setBackgroundColor(EGColor.HorizontalLine.value)
            dailyHolder.title.text = "daily_challenge".egLocalized()
            // With display format 2 the subtitle shows Constant.SECONDS_IN_A_DAY instead of the
            // challenge goal. Either number is grouped with US separators, so a goal of 1500 is
            // inserted as "1,500" into the localized string looked up by statKey.
            if (format == 2) {
                val myGoal = Constant.SECONDS_IN_A_DAY
                dailyHolder.subtitle.text =
                    String.format(Locale.US, statKey.egLocalized(), NumberFormat.getNumberInstance(Locale.US).format(myGoal))
            } else {
                dailyHolder.subtitle.text =
                    String.format(Locale.US, statKey.egLocalized(), NumberFormat.getNumberInstance(Locale.US).format(dailyGoal))
            }

            // Star Animation
            dailyHolder.boxView.setHidden(true)
            if (dailyChallenge.completed) {
                dailyHolder.title.text = "daily_completed".egLocalized()
                showStarAnim(dailyHolder.starView)
                dailyHolder.boxView.setHidden(false)
            } else {
                dailyHolder.starView.setImageResource(R.drawable.eg_star_daily)
            }

        } else {
            val setupHolder = vg as EGPauseCellViewHolder
            // Throws a ClassCastException if the entry at this index is not a JSONObject.
            val item = items.get(index) as JSONObject

            // A value of the wrong type falls back to an empty string, false or an empty key.
            // JSONObject.get throws if the key is absent, so each switch row needs all three keys.
            val pauseText = item["pauseText"].let { p ->
                if (p is String) p else ""
            }
            val pauseSwitch = item["pauseSwitch"].let { p ->
                if (p is Boolean) p else false
            }
            val pauseKey = item["pausePrefKey"].let { p ->
                if (p is String) p else ""
            }

            // Text Setup
            style.apply(EGTextStyle.Primary18Reg, setupHolder.pauseText)
            setupHolder.pauseLine.setBackgroundColor(EGColor.HorizontalLine.value)

            // Title
            setupHolder.pauseText.text = pauseText
            // The switch state comes from the JSON item, not from EGPrefs, so the row shows what
            // the item holds at bind time.
            setupHolder.pauseSwitch.isChecked = pauseSwitch

            // Switch Colors

            setupHolder.pauseSwitch.setColors(
                Color.WHITE,
                Color.WHITE,
                EGColor.ButPrimary.value,
                EGColor.Read.value.withAlpha(0.3f),
            )

            // Switch click
            setupHolder.pauseSwitch.setOnClickListener {
                val pauseFlag = setupHolder.pauseSwitch.isChecked
                EGPrefs.setBoolean(pauseKey, pauseFlag)
                // Writing the flag back into the item keeps a later rebind of this row from
                // resetting the switch to its old value.
                item.put("pauseSwitch", pauseFlag)
            }
        }
    }

    class  EGPauseCellViewHolder(binding: EgPauseCellBinding)  : RecyclerView.ViewHolder(binding.root) {
        val pauseText: TextView = binding.pausedText
        val pauseSwitch: SwitchCompat = binding.pauseSwitch
        val pauseLine: View = binding.pauseLine
    }

    class  EGDailyPauseCellViewHolder(binding: EgDailyPauseCellBinding)  : RecyclerView.ViewHolder(binding.root) {
        val starView: ImageView = binding.starView
        val title: TextView = binding.title
        val subtitle: TextView = binding.subtitle
        val boxView: ImageView = binding.boxView
        val line: View = binding.line
    }

    /**
     * Decodes the sprite-sheet drawable on every call and starts a new EGSpriteSheetAnimator on
     * the given view at 60 frames per second. onBindViewHolder calls it only for a completed daily
     * challenge.
     */
    fun showStarAnim(imageView: ImageView) {
        val bitmap: Bitmap = BitmapFactory.decodeResource(imageView.resources, R.drawable.eg_star_ss) // SpriteSheet bitmap
        val starAnimator = EGSpriteSheetAnimator(imageView, bitmap, 29, 29, fps = 60)
        starAnimator.start()
    }
}
