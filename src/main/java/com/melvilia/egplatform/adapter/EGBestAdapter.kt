/*
 * Shows one cell per game stat, with the player's value beneath the stat's localized name. Most
 * values are read straight from `userGame.stats`. A win percentage is worked out from wins and
 * games, and time stats stored in inverted form are turned back into a time.
 */
package com.melvilia.egplatform.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.databinding.EgBestCellBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import java.text.NumberFormat
import java.util.Locale

internal class EGBestAdapter(private var game: EGGame,
                        private var userGame: EGUserGame) :
RecyclerView.Adapter<EGBestCellViewHolder>() {
    /**
     * The second parameter is the view type, which is ignored because every cell uses the same
     * layout.
     */
    override fun onCreateViewHolder(vg: ViewGroup, index: Int): EGBestCellViewHolder {
        val itemBinding = EgBestCellBinding.inflate(LayoutInflater.from(vg.context), vg, false)
        return EGBestCellViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return game.stats.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(vg: EGBestCellViewHolder, index: Int) {
        val style = EGStyle()
        val stat = game.stats[index]
        val myValue = userGame.stats[stat.statKey]

        vg.statTitle.text = egLocalized(stat.statKey)
        // The win percentage is worked out here rather than read as a stored value: 3 wins in 8
        // games gives "37.5%", and 0 games gives "0.0%".
        if (stat.statKey == "win_pct") {
            val wins = userGame.stats["wins"]
            val played = userGame.stats["games"]
            var winPct = 0f

            if (played > 0) {
                winPct = (wins.toFloat()/played.toFloat()) * 100
            }

            vg.statValue.text = String.format(Locale.US, "%.1f%%", winPct)
        } else if (stat.displayFormat == 2) {
            //  Speed Time is recorded in the inverse (i.e. 86,400 - the time in seconds)
            //  for sorting purposes. But we want to display it properly, so invert it
            if (myValue == 0) {
                vg.statValue.text = "N/A"
            } else {
                val usTime = Constant.SECONDS_IN_A_DAY - myValue
                vg.statValue.text = EGGameUtils().getTimeAsString(usTime)
            }
        } else {
            // Other stats are grouped in US style, so 12345 becomes "12,345".
            vg.statValue.text = NumberFormat.getNumberInstance(Locale.US).format(myValue)
        }

        style.apply(EGTextStyle.White16Reg, vg.statTitle)
        style.apply(EGTextStyle.White32Bold, vg.statValue)
    }
}
