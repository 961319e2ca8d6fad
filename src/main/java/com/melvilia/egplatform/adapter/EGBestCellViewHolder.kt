/*
 * Holds one stat cell's title and value views for EGBestAdapter.
 */
package com.melvilia.egplatform.adapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.databinding.EgBestCellBinding

internal class EGBestCellViewHolder(val binding: EgBestCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val statTitle: TextView = binding.statTitle
    val statValue: TextView = binding.statValue
}
