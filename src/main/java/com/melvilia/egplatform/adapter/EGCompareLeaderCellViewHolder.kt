/*
 * Caches the profile image, username and score views of one leader row, which
 * EGCompareLeaderAdapter fills with a leader's icon, name and formatted value.
 */
package com.melvilia.egplatform.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgLeaderCellBinding

class EGCompareLeaderCellViewHolder(val binding: EgLeaderCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val userProfilePic: ImageView = binding.userProfilePic
    val userTitle: TextView = binding.userTitle
    val scoreValue: TextView = binding.scoreValue
}
