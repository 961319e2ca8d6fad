/*
 * Holds the profile-picture cell binding and exposes its image button for EGProfilePicAdapter to
 * size, decorate and wire.
 */
package com.melvilia.egplatform.adapter

import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.databinding.EgProfilePicCellBinding

class EGProfilePicCellViewHolder(binding: EgProfilePicCellBinding) : RecyclerView.ViewHolder(binding.root) {
    val binding = binding
    val buttonProfile: ImageButton = binding.buttonProfile
}
