/*
 * Holds one achievement row and exposes its bound views as fields, so the adapter can reach them
 * directly. `achBar` also receives the tick views that the adapter adds and removes.
 */
package com.melvilia.egplatform.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.databinding.EgAchievementCellBinding

internal class EGAchievementCellViewHolder(val binding: EgAchievementCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val achIcon: ImageView = binding.achIcon
    val achTitle: TextView = binding.achTitle
    val achXPReward: TextView = binding.achXPReward
    val achProgress: TextView = binding.achProgress
    val achBar: ConstraintLayout = binding.achBar
    val achMeter: ConstraintLayout = binding.achMeter
}
