/*
 * Shows a list of EGGame promotion cards, each with an image, a caption and an optional contest
 * badge, and reports the tapped game through onGameButtonClicked. Card width and top margin are
 * set on every bind from screen size and tablet mode, since holders are reused across positions.
 */
package com.melvilia.egplatform.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R
import com.melvilia.egplatform.databinding.EgPromoCellBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.squareup.picasso.Picasso

class EGPromoCellAdapter(
    private var items: List<EGGame>,
    private val onGameButtonClicked: (item: EGGame) -> Unit
) : RecyclerView.Adapter<EGPromoCellViewHolder>() {

    override fun onCreateViewHolder(vg: ViewGroup, index: Int): EGPromoCellViewHolder {
        val inflater = LayoutInflater.from(vg.context)
        val cellView = EgPromoCellBinding.inflate(inflater, vg, false)
        return EGPromoCellViewHolder(cellView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(vg: EGPromoCellViewHolder, index: Int) {
        val style = EGStyle()
        val menuItem = items[index]

        val campaign = menuItem.campaign
        val campaignURL = campaign?.imageURL
        // A campaign with a non-empty image URL overrides the game's own image. A null campaign or
        // URL falls back to menuItem.imageURL.
        var imgStr  = if (campaignURL.isNullOrEmpty()) {
            menuItem.imageURL
        } else {
            campaignURL
        }
        val uri1    = Uri.parse(imgStr)
        val screenSize = Global.getScreenSize()

        val minWidth = if (Global.isTablet) {
            Global.getDP(500)
        } else {
            screenSize.width
        }
        // Card width is Global.getDP(500) on tablets and the full screen width otherwise, less
        // Global.getDP(32) in both cases.
        val newSize = minWidth - Global.getDP(32)
        vg.cardView.layoutParams.width = newSize


        vg.promoImage.setHidden(false)

        // Only the first card on a tablet gets the larger Global.getDP(40) top margin, and all
        // other cards use Global.getDP(16). The margin is set again on each bind so a reused
        // holder drops the first card's margin.
        var topMargin = Global.getDP(16)
        if (index == 0) {
            if (Global.isTablet) {
                topMargin = Global.getDP(40)
            }
        }
        val params1 = vg.cardView.layoutParams as MarginLayoutParams
        params1.topMargin = topMargin

        // =========== Image Setup
        Picasso.get().load(uri1).into(vg.promoImage)

        // ============ TextView Setup ==============
        val playText    = menuItem.description
        vg.title.text   = playText

        style.apply(EGTextStyle.Game14Bold, vg.title)
        vg.textBg.setBackgroundColor(EGColor.CtaGameBg.value)

        //Contest Badge
        vg.contestIcon.setHidden(true)

        val myContest = menuItem.contest
        if (myContest != null) {
            val icon = if (myContest.isInstantWin) {
                R.drawable.eg_ico_challenge
            } else {
                R.drawable.eg_ico_contest
            }
            vg.contestIcon.setHidden(false)
            vg.contestIcon.setImageResource(icon)
            // A contest replaces the description caption with its name and tagline on two lines.
            val txtExtra = myContest.name + "\n" + myContest.tagline
            vg.title.text = txtExtra
        }


        vg.promoButton.setOnClickListener {
            onGameButtonClicked(menuItem)
        }
    }
}
