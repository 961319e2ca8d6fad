/*
 * Holds a header row's binding for a RecyclerView and exposes its header text view so an adapter
 * can set it.
 */
package com.melvilia.egplatform.adapter

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgHeaderCellBinding

class EGHeaderCellViewHolder(val binding: EgHeaderCellBinding) : RecyclerView.ViewHolder(binding.root) {

    val headerText: TextView = binding.headerText

}
