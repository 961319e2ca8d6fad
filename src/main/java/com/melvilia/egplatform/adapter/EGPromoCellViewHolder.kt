/*
 * Holds a promo cell's view binding and copies its view references into fields once, at
 * construction, so an adapter can read them directly.
 */
package com.melvilia.egplatform.adapter

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgPromoCellBinding
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

/**
 * The binding's root is the view RecyclerView recycles, and every field points into that same view
 * tree.
 */
class EGPromoCellViewHolder(val binding: EgPromoCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val cardView: MaterialCardView = binding.cardView
    val promoImage: ImageView = binding.promoImage
    val textBg: ConstraintLayout = binding.textBg
    val title: TextView = binding.title
    val contestIcon: ShapeableImageView = binding.contestIcon
    val promoButton: Button = binding.promoButton
}
