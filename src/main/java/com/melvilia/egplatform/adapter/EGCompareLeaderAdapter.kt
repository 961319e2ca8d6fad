/*
 * Feeds a RecyclerView a single header row followed by one row per leader in an EGCompare.
 * Position 0 is always the header, so the item count is leaders plus one and leader rows read
 * leaders[index-1]. onCreateViewHolder picks the holder class by view type. onBindViewHolder
 * decides what to fill by checking which holder class it received.
 */
package com.melvilia.egplatform.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.Global
import com.melvilia.egplatform.databinding.EgHeaderCellBinding
import com.melvilia.egplatform.databinding.EgLeaderCellBinding
import com.melvilia.egplatform.model.compare.EGCompare
import com.melvilia.egplatform.model.usergame.EGLeader
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.squareup.picasso.Picasso

import java.text.NumberFormat
import java.util.Locale

class EGCompareLeaderAdapter(private var compare: EGCompare, private var headerText: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    companion object  {
        /**
         * View type codes returned by getItemViewType; any value other than the header code builds
         * a leader cell.
         */
        private val VIEW_TYPE_HEADER = 0
        private val VIEW_TYPE_ITEM = 1
    }

  
    override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(vg.context)
        return when(viewType){
            VIEW_TYPE_HEADER -> {
                val headerBinding = EgHeaderCellBinding.inflate(inflater, vg, false)
                EGCompareLeaderHeaderCellViewHolder(headerBinding)
            }
            else -> {
                val itemBinding = EgLeaderCellBinding.inflate(inflater, vg, false)
                EGCompareLeaderCellViewHolder(itemBinding)
            }
        }
    }

    // As the layout has a single header and then list of other items
    override fun getItemViewType(position: Int): Int {
        if (position == 0)
            return VIEW_TYPE_HEADER

        return VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty leaders list still yields 1, so only the header shows.
        return compare.leaders.count()+1
    }

    override fun onBindViewHolder(vg: RecyclerView.ViewHolder, index: Int) {
        when(vg){
            is EGCompareLeaderHeaderCellViewHolder -> {
                vg.headerText.text = headerText
            }
            is EGCompareLeaderCellViewHolder -> {
                // Have headerItem, so start at 1
                val style = EGStyle()
                // Shifted by one for the header, so position 3 reads leaders[2].
                val leader: EGLeader = compare.leaders[index-1]

                // Builds assetURL/tenantFolder/icons/<iconId>.jpg; Locale.US keeps the %d digits
                // ASCII whatever the device locale is.
                val imgURL = String.format(Locale.US,"%s/%s/%s/%d.jpg", Global.assetURL, Global.tenantFolder, "icons", leader.iconId)
                Picasso.get().load(imgURL).into(vg.userProfilePic)

                vg.userTitle.text = leader.username
                // US grouping, so a value of 12345 shows as 12,345.
                vg.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(leader.value)

                style.apply(EGTextStyle.White16Reg, vg.userTitle)
                style.apply(EGTextStyle.White16Reg, vg.scoreValue)
            }
        }
    }
}
