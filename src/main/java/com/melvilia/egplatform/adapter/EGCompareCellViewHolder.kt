/*
 * Caches the header, own-value and other-value text views of one compare cell from its view
 * binding, for an adapter to fill in.
 */
package com.melvilia.egplatform.adapter

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgCompareCellBinding

class EGCompareCellViewHolder(val binding: EgCompareCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val titleHeader: TextView = binding.titleHeader
    val myValue: TextView = binding.myValue
    val theirValue: TextView = binding.theirValue
}
