/*
 * Builds a leaderboard list for a RecyclerView from a game and the user's game record. The rows
 * property flattens three parts into typed rows: an optional contest header, a daily leaders
 * section and a friends section. It rebuilds this list from the current game and userGame on every
 * access. getItemCount, getItemViewType and onBindViewHolder all index into that list, and
 * onCreateViewHolder maps each view type to its own binding and holder. Binding fills in text,
 * loads leader icons with Picasso and applies text styles through EGStyle.
 */
package com.melvilia.egplatform.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.databinding.EgHeaderCellBinding
import com.melvilia.egplatform.databinding.EgHeaderContestCellBinding
import com.melvilia.egplatform.databinding.EgLeaderCellBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGLeader
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.squareup.picasso.Picasso
import java.text.NumberFormat
import java.util.Locale

class EGLeaderAdapter(
    private var game: EGGame,
    private var userGame: EGUserGame,
    private var headerText: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // MARK: Classes
    private sealed class Row {
        data object ContestHeader : Row()
        data class SectionHeader(val title: String) : Row()
        data class LeaderItem(val leader: EGLeader) : Row()
    }

    // MARK: Constants
    companion object {
        private const val VIEW_TYPE_CONTEST_HEADER = 0
        private const val VIEW_TYPE_SECTION_HEADER = 1
        private const val VIEW_TYPE_ITEM = 2
    }

    // MARK: Computed rows
    private val rows: List<Row>
        get() {
            val result = mutableListOf<Row>()
            // The localized stat name is substituted into both section titles.
            val statText = game.leaderStatKey.egLocalized()

            // A contest header appears only when a contest exists and is not instant-win.
            if (game.contest != null && game.contest?.isInstantWin == false) {
                result.add(Row.ContestHeader)
            }

            // A section with no leaders gets neither a header nor items, so an empty userGame with
            // no contest gives zero rows.
            val daily = userGame.dailyLeaders
            if (daily.isNotEmpty()) {
                // Locale.US keeps the formatting of the substituted title fixed regardless of
                // device locale.
                val title = String.format(Locale.US, "top_25".egLocalized(), statText)
                result.add(Row.SectionHeader(title))
                for (leader in daily) {
                    result.add(Row.LeaderItem(leader))
                }
            }

            val friends = userGame.leaders
            if (friends.isNotEmpty()) {
                val title = String.format(Locale.US, "friends_leaders".egLocalized(), statText)
                result.add(Row.SectionHeader(title))
                for (leader in friends) {
                    result.add(Row.LeaderItem(leader))
                }
            }

            return result
        }

    // MARK: RecyclerView Overrides
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than 0 or 1 gets a leader cell.
        return when (viewType) {
            VIEW_TYPE_CONTEST_HEADER -> {
                val binding = EgHeaderContestCellBinding.inflate(inflater, parent, false)
                EGHeaderContestCellViewHolder(binding)
            }
            VIEW_TYPE_SECTION_HEADER -> {
                val binding = EgHeaderCellBinding.inflate(inflater, parent, false)
                EGHeaderCellViewHolder(binding)
            }
            else -> {
                val binding = EgLeaderCellBinding.inflate(inflater, parent, false)
                EGLeaderCellViewHolder(binding)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Exhaustive over the sealed Row class, so a new Row subtype must be added here.
        return when (rows[position]) {
            is Row.ContestHeader -> VIEW_TYPE_CONTEST_HEADER
            is Row.SectionHeader -> VIEW_TYPE_SECTION_HEADER
            is Row.LeaderItem -> VIEW_TYPE_ITEM
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        when (row) {
            is Row.ContestHeader -> {
                val vg = holder as EGHeaderContestCellViewHolder
                val egStyle = EGStyle()
                vg.headerText.setGone(true)
                vg.headerText.text = ""
                vg.headerContestText.text = "contest".egLocalized()
                vg.headerText.text = headerText
                vg.contestIcon.setImageResource(R.drawable.eg_ico_contest)
                vg.titleText.text = game.contest?.name

                // The rank and the score, grouped in US style, fill the localized template; for
                // example, a score of 12345 is shown as "12,345".
                var descrText = String.format(
                    "your_rank".egLocalized(),
                    userGame.contestRank,
                    NumberFormat.getNumberInstance(Locale.US).format(userGame.contestScore)
                )
                // A rank of 0 means the user has no contest placing, so the "unranked" text
                // replaces the formatted line.
                if (userGame.contestRank == 0) {
                    descrText = "unranked".egLocalized()
                }
                vg.descrText.text = descrText

                egStyle.apply(EGTextStyle.White14Reg, vg.titleText)
                egStyle.apply(EGTextStyle.White14Reg, vg.descrText)
            }
            is Row.SectionHeader -> {
                val vg = holder as EGHeaderCellViewHolder
                vg.headerText.text = row.title

                // Adjust top margin programmatically
                val layoutParams = (vg.itemView.layoutParams as ViewGroup.MarginLayoutParams)
                // A section header directly under the contest header gets a 16 top margin; every
                // other one is reset to 0, because recycled views keep their previous layout
                // params.
                if (position > 0 && rows[position - 1] is Row.ContestHeader) {
                    layoutParams.topMargin = Global.getDP(16)
                } else {
                    layoutParams.topMargin = Global.getDP(0)
                }
                // Reassigning layoutParams makes the view apply the changed margin.
                vg.itemView.layoutParams = layoutParams
            }
            is Row.LeaderItem -> {
                val vg = holder as EGLeaderCellViewHolder
                val egStyle = EGStyle()
                // The icon URL has the form assetURL/tenantFolder/icons/<iconId>.jpg, so iconId 7
                // ends in "/icons/7.jpg".
                val imgURL = String.format(
                    Locale.US,
                    "%s/%s/%s/%d.jpg",
                    Global.assetURL,
                    Global.tenantFolder,
                    "icons",
                    row.leader.iconId
                )
                Picasso.get().load(imgURL).into(vg.userProfilePic)
                vg.userTitle.text = row.leader.username
                // The leader value is formatted with US grouping separators.
                vg.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(row.leader.value)

                egStyle.apply(EGTextStyle.White16Reg, vg.userTitle)
                egStyle.apply(EGTextStyle.White16Reg, vg.scoreValue)
            }
        }
    }
}
