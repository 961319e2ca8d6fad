/*
 * Keeps one inflated cell and its text view for the adapter to fill on each bind.
 */
package com.melvilia.egplatform.game.floword

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgFlowordCellBinding

class EGFlowordViewHolder(val binding: EgFlowordCellBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val textItem: TextView = binding.textItem
}
