/*
 * Caches the icon, name and button views of one friend-game row, which EGFriendGameAdapter fills
 * with a game's image, title and click callback.
 */
package com.melvilia.egplatform.adapter

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgFriendGameCellBinding

class EGFriendGameViewHolder(val binding: EgFriendGameCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val icon: ImageView = binding.icon
    val gameName: TextView = binding.gameName
    val gameButton: Button = binding.gameButton
}
