/*
 * Fills a two-column comparison between the player ("my") and another player ("their") from one
 * EGCompare object. `whichStat` picks the mode: 1 lists the stats, 2 lists the achievements, and
 * any other value shows a single current-streak row. `getItemCount` and `onBindViewHolder` both
 * branch on the same value, so the row count always matches what binding reads. Win percentage and
 * inverted time stats are turned into display text the same way as in the single-player stat list.
 */
package com.melvilia.egplatform.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.databinding.EgCompareCellBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.compare.EGCompare
import com.melvilia.egplatform.model.compare.EGCompareStat
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import java.text.NumberFormat
import java.util.Locale

internal class EGCompareAdapter(private var compare: EGCompare,
                           private var whichStat: Int) :
    RecyclerView.Adapter<EGCompareCellViewHolder>() {

    override fun onCreateViewHolder(vg: ViewGroup, index: Int): EGCompareCellViewHolder {
        val cellBinding =
            EgCompareCellBinding.inflate(LayoutInflater.from(vg.context), vg, false)
        return EGCompareCellViewHolder(cellBinding)
    }

    /**
     * Any `whichStat` other than 1 or 2 gives exactly one row, the streak row.
     */
    override fun getItemCount(): Int {
        when (whichStat) {
            1 -> {
                return compare.stats.size
            }
            2 -> {
                return compare.achievements.size
            }
            else -> {
                return 1
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(vg: EGCompareCellViewHolder, index: Int) {
        val style = EGStyle()

        // Styles are applied before the branch, so every mode shares the same text style.
        style.apply(EGTextStyle.White16Reg, vg.titleHeader)
        style.apply(EGTextStyle.White16Reg, vg.myValue)
        style.apply(EGTextStyle.White16Reg, vg.theirValue)

        when (whichStat) {
            1 -> {
                val stat = compare.stats[index]
                vg.titleHeader.text = egLocalized(stat.statKey)

                if (stat.statKey == "win_pct") {
                    // Wins and games are looked up by key in the same stats list. A missing entry
                    // counts as 0, which leaves that side at "0.0%".
                    val winStat = getStatFromCompare("wins")
                    val playStat = getStatFromCompare("games")

                    val myWinsInt = winStat?.myValue ?: 0
                    val theirWinsInt = winStat?.theirValue ?: 0
                    val myWins = myWinsInt.toFloat()
                    val theirWins = theirWinsInt.toFloat()
                    val myPlayedInt = playStat?.myValue ?: 0
                    val theirPlayedInt = playStat?.theirValue ?: 0
                    val myPlayed = myPlayedInt.toFloat()
                    val theirPlayed = theirPlayedInt.toFloat()
                    var myWinPct = 0f
                    var theirWinPct = 0f

                    if (myPlayed > 0) myWinPct = (myWins / myPlayed) * 100.0f
                    if (theirPlayed > 0) theirWinPct = (theirWins / theirPlayed) * 100.0f

                    vg.myValue.text = String.format(Locale.US, "%.1f%%", myWinPct)
                    vg.theirValue.text = String.format(Locale.US, "%.1f%%", theirWinPct)
                } else if (stat.displayFormat == 2) {
                    //  Speed Time is recorded in the inverse (i.e. 86,400 - the time in seconds)
                    //  for sorting purposes. But we want to display it properly, so invert it
                    if (stat.myValue == 0) {
                        vg.myValue.text = "N/A"
                    } else {
                        val usTime = Constant.SECONDS_IN_A_DAY - stat.myValue
                        vg.myValue.text = EGGameUtils().getTimeAsString(usTime)
                    }
                    if (stat.theirValue == 0) {
                        vg.theirValue.text = "N/A"
                    } else {
                        val usTime = Constant.SECONDS_IN_A_DAY - stat.theirValue
                        vg.theirValue.text = EGGameUtils().getTimeAsString(usTime)
                    }
                } else {
                    vg.myValue.text =
                        NumberFormat.getNumberInstance(Locale.US).format(stat.myValue)
                    vg.theirValue.text =
                        NumberFormat.getNumberInstance(Locale.US).format(stat.theirValue)
                }
            }
            2 -> {
                val achievement = compare.achievements[index]
                // The achievement title pattern is filled with "X" instead of a goal number, and
                // the two values arrive as ready-made text.
                vg.titleHeader.text = String.format(
                    egLocalized(achievement.statKey), "X")
                vg.myValue.text = achievement.myValue
                vg.theirValue.text = achievement.theirValue
            }
            else -> {
                vg.titleHeader.text = egLocalized("current_streak_compare")
                vg.myValue.text =
                    NumberFormat.getNumberInstance(Locale.US).format(compare.myStreak)
                vg.theirValue.text =
                    NumberFormat.getNumberInstance(Locale.US).format(compare.theirStreak)
            }
        }
    }

    /**
     * Scans the stats in order and returns the first one whose key matches, or null if none does.
     */
    fun getStatFromCompare(statKey: String): EGCompareStat? {
        for (stat in compare.stats) {
            if (stat.statKey == statKey)
                return stat
        }

        return null
    }
}
