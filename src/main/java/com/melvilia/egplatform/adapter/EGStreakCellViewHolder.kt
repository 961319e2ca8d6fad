/*
 * Caches a streak cell's views once, so EGStreakAdapter can set its icon, title and description on
 * each bind.
 */
package com.melvilia.egplatform.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgStreakCellBinding

class EGStreakCellViewHolder(val binding: EgStreakCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val streakIcon: ImageView = binding.streakIcon
    val streakTitle: TextView = binding.streakTitle
    val streakDescr: TextView = binding.streakDescr
}
