/*
 * Holds a leader row's binding and exposes its profile image, name and score views, which
 * EGLeaderAdapter fills when binding a LeaderItem row.
 */
package com.melvilia.egplatform.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.databinding.EgLeaderCellBinding

class EGLeaderCellViewHolder(
    val binding: EgLeaderCellBinding
) : RecyclerView.ViewHolder(binding.root) {

    val userProfilePic: ImageView = binding.userProfilePic
    val userTitle: TextView = binding.userTitle
    val scoreValue: TextView = binding.scoreValue
}
