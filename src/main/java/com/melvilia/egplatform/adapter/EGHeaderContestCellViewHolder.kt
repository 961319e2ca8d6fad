/*
 * Wraps a contest header row's binding in a RecyclerView view holder, exposing its header texts,
 * title, description and contest icon so an adapter can fill them directly.
 */
package com.melvilia.egplatform.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgHeaderContestCellBinding

class EGHeaderContestCellViewHolder(val binding: EgHeaderContestCellBinding) : RecyclerView.ViewHolder(binding.root) {

    val headerContestText: TextView = binding.headerContestText
    val headerText: TextView = binding.headerText
    val titleText: TextView = binding.titleText
    val contestIcon: ImageView = binding.contestIcon
    val descrText: TextView = binding.descrText

}
