/*
 * Caches the single header TextView of the compare leader list, which EGCompareLeaderAdapter sets
 * to its headerText at position 0.
 */
package com.melvilia.egplatform.adapter

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgHeaderCellBinding

class EGCompareLeaderHeaderCellViewHolder(val binding: EgHeaderCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val headerText: TextView = binding.headerText
}
