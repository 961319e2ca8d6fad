/*
 * Shows one row per EGGame with an image, a bold title and a button that hands that game to the
 * caller's callback. Each bind picks the image URL, preferring the campaign's image over the
 * game's.
 */
package com.melvilia.egplatform.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.databinding.EgFriendGameCellBinding
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.squareup.picasso.Picasso

class EGFriendGameAdapter(private var items: List<EGGame>, private val onFriendGameButtonClicked: (EGGame) -> Unit): RecyclerView.Adapter<EGFriendGameViewHolder>() {

    override fun onCreateViewHolder(vg: ViewGroup, index: Int ): EGFriendGameViewHolder {
        val binding = EgFriendGameCellBinding.inflate(LayoutInflater.from(vg.context), vg, false)
        return EGFriendGameViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(vg: EGFriendGameViewHolder, position: Int) {
        val style = EGStyle()
        val game = items[position]

        // The campaign image is used only when a campaign exists and its imageURL is non-null and
        // non-empty; otherwise the game's own imageURL is loaded.
        val campaignImage = game.campaign?.imageURL?.isNotEmpty() == true
        val imageURL = Uri.parse(if (campaignImage) game.campaign!!.imageURL else game.imageURL)
        Picasso.get().load(imageURL).into(vg.icon)
        vg.gameName.text = game.title
        // The lambda captures this position's game, and setting it replaces any listener left from
        // the holder's previous binding.
        vg.gameButton.setOnClickListener{onFriendGameButtonClicked(game)}

        style.apply(EGTextStyle.Primary16Bold, vg.gameName)
    }
    
}
