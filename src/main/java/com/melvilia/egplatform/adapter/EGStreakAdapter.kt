/*
 * Fills a RecyclerView with one header row followed by one row per streak entry. getItemViewType
 * marks position 0 as the header, onCreateViewHolder inflates the matching cell, and
 * onBindViewHolder fills it by holder type. The current streak is written into the header's format
 * string and also decides whether each entry's star shows lit or dim.
 */
package com.melvilia.egplatform.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.R
import com.melvilia.egplatform.databinding.EgHeaderCellBinding
import com.melvilia.egplatform.databinding.EgStreakCellBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.model.game.EGGameStreak
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle

import java.text.NumberFormat
import java.util.Locale

/**
 * headerText is used as a format string that gets one argument, the formatted currentStreak.
 */
class EGStreakAdapter(
    private var items: List<EGGameStreak>,
    private var currentStreak: Int,
    private var headerText: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(vg.context)

        return if (viewType == VIEW_TYPE_HEADER) {
            val binding = EgHeaderCellBinding.inflate(inflater, vg, false)
            EGHeaderCellViewHolder(binding)
        } else {
            val binding = EgStreakCellBinding.inflate(inflater, vg, false)
            EGStreakCellViewHolder(binding)
        }
    }

    /**
     * Only position 0 is the header, so the list stays one row longer than items.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    // One extra row for the header
    override fun getItemCount() = items.size + 1

    override fun onBindViewHolder(vg: RecyclerView.ViewHolder, index: Int) {
        if (vg is EGHeaderCellViewHolder) {
            // Numbers use US grouping whatever the device locale, e.g. 1500 becomes "1,500".
            vg.headerText.text = String.format(headerText, NumberFormat.getNumberInstance(Locale.US).format(currentStreak))
        } else if (vg is EGStreakCellViewHolder) {
            val style = EGStyle()
            // Subtract one because the header occupies position 0, so position 1 shows items[0].
            val item = items[index - 1]
            vg.streakTitle.text = String.format(egLocalized("day_streak"),
                NumberFormat.getNumberInstance(Locale.US).format(item.amount)
            )
            vg.streakDescr.text = egLocalized(item.streakKey)
            // An entry counts as reached once currentStreak meets its amount, e.g. a streak of 7
            // lights the 7-day entry but not the 10-day one.
            if (currentStreak >= item.amount) {
                vg.streakIcon.setImageResource(R.drawable.eg_star_daily)
            } else {
                vg.streakIcon.setImageResource(R.drawable.eg_star_daily_off)
            }

            style.apply(EGTextStyle.White16Bold, vg.streakTitle)
            style.apply(EGTextStyle.White16Reg, vg.streakDescr)
        }
    }
}
