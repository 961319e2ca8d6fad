/*
 * Fills a list of Global.numIcons profile-picture buttons, each loading a numbered icon image with
 * Picasso and drawing it as a circular bitmap with a stroke. Each bind cancels the holder's
 * previous load and keeps the new Target in pendingTargets. A click reports the holder's current
 * adapter position to onProfileButtonClicked.
 */
package com.melvilia.egplatform.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.databinding.EgProfilePicCellBinding
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.utils.EGCircleTransform
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.Locale

class EGProfilePicAdapter(
    var context: Context,
    private val onProfileButtonClicked: (index: Int) -> Unit
): RecyclerView.Adapter<EGProfilePicCellViewHolder>() {

    /**
     * Holds one Target per holder. Picasso keeps only a weak reference to a Target, so this map
     * keeps it alive until the load finishes, and the next bind of the same holder can cancel it.
     */
    private val pendingTargets = HashMap<EGProfilePicCellViewHolder, Target>()

    override fun onCreateViewHolder(vg: ViewGroup, index: Int): EGProfilePicCellViewHolder {
        val inflater = LayoutInflater.from(vg.context)
        val cellView = EgProfilePicCellBinding.inflate(inflater, vg, false)
        return  EGProfilePicCellViewHolder(cellView)
    }

    override fun getItemCount(): Int {
        return  Global.numIcons
    }

    override fun onBindViewHolder(vg: EGProfilePicCellViewHolder, position: Int) {
        if (Global.isTablet) {
            val newDP = Global.getDP(130)
            val params = vg.buttonProfile.layoutParams
            params.width = newDP
            params.height = newDP
            vg.buttonProfile.layoutParams = params
        }

        // Position 3 gives assetURL/tenantFolder/icons/3.jpg, so icon files are expected to be
        // numbered from 0 to numIcons - 1.
        val imgURL = String.format(Locale.US, "%s/%s/%s/%d.jpg", Global.assetURL, Global.tenantFolder, "icons", position)

        // Cancelling the old request stops a slow load for a previous position from landing on
        // this recycled holder.
        pendingTargets.remove(vg)?.let { Picasso.get().cancelRequest(it) }
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                val strokeWidth = 4.0f
                val circleBitmap = EGCircleTransform(strokeWidth, EGColor.HeaderBg.value).transform(bitmap)
                vg.buttonProfile.background = BitmapDrawable(context.resources, circleBitmap)
            }
            override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
            }
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        }
        pendingTargets[vg] = target
        Picasso.get().load(imgURL).into(target)
        vg.buttonProfile.setOnClickListener {
            // The position is read at click time, not captured at bind. Clicks are ignored while
            // the holder has no adapter position.
            val currentPos = vg.bindingAdapterPosition
            if (currentPos != RecyclerView.NO_POSITION) {
                onProfileButtonClicked(currentPos)
            }
        }
    }
}
