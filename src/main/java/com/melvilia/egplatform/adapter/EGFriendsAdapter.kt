/*
 * Lists friends in a RecyclerView, or shows a single placeholder row inviting the user to add
 * friends when the list is empty. Emptiness decides both the count and the view type, so all
 * positions share one type at a time, and onBindViewHolder dispatches on the holder class it gets.
 * updateFriends refills the shared items list in place and redraws everything. Each friend row
 * loads its icon through a Picasso Target that runs it through EGCircleTransform. The row then
 * shows either XP or a request status, depending on the friend's status code.
 */
package com.melvilia.egplatform.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.EGFriendsView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.databinding.EgFriendCellBinding
import com.melvilia.egplatform.databinding.EgNoFriendsCellBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.model.EGFriend
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGCircleTransform
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.util.Locale

class EGFriendsAdapter(private var items: MutableList<EGFriend>, private var context: Context, private val onNoFriendsButtonClicked: () -> Unit, private val onFriendButtonClicked: (EGFriend) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * VIEW_EMPTY marks the placeholder row; any other type builds a friend cell.
         */
        const val VIEW_EMPTY = 1
        const val VIEW_FRIENDS = 0
    }

    /**
     * Every position gets the same type, and it is the placeholder type only when there are no
     * items.
     */
    override fun getItemViewType(position: Int): Int {
        return if(items.isEmpty())
            VIEW_EMPTY
        else
            VIEW_FRIENDS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = if (viewType == VIEW_EMPTY) {
            val cellBinding = EgNoFriendsCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            EGNoFriendsCellViewHolder(cellBinding)
        } else {
            val cellBinding = EgFriendCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            EGFriendCellViewHolder(cellBinding)
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        // One slot for the placeholder when empty, so the list never shows zero rows.
        return if (items.isEmpty())
            1
        else
            items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is EGNoFriendsCellViewHolder -> holder.configure { onNoFriendsButtonClicked() }
            is EGFriendCellViewHolder -> {
                // Reached only when items is non-empty, so the position maps straight into the
                // list.
                val friendItem = items[position]
                holder.configure(friendItem, context) { onFriendButtonClicked(friendItem) }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateFriends(newFriends: List<EGFriend>){
        // Clears and refills the list passed to the constructor, so the caller's list changes too.
        // A full notifyDataSetChanged covers the count and view type flipping between empty and
        // non-empty.
        this.items.clear()
        this.items.addAll(newFriends)
        notifyDataSetChanged()
    }

    class EGFriendCellViewHolder(val binding: EgFriendCellBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Remembers the last Target so a rebind can cancel it. The field also keeps the Target
         * strongly reachable, since Picasso holds targets only weakly.
         */
        private var iconTarget: Target? = null

        fun configure(item: EGFriend, context: Context, onFriendButtonClicked: (EGFriend) -> Unit) {
            val style = EGStyle()
            val imgURL = String.format(Locale.US, "%s/%s/%s/%d.jpg", Global.assetURL, Global.tenantFolder, "icons", item.iconId)

            // Cancels the earlier load first, so a slow icon from a previous friend cannot land on
            // this recycled row.
            iconTarget?.let { Picasso.get().cancelRequest(it) }
            val target = object : Target{
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    // The transformed bitmap becomes the view's background, not its image.
                    val circleBitmap = EGCircleTransform(4f, EGColor.ButPrimary.value).transform(bitmap)
                    binding.icon.background = BitmapDrawable(context.resources, circleBitmap)
                }

                // On failure, and while loading, the current background is left unchanged.
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
            }
            iconTarget = target
            Picasso.get().load(imgURL).into(target)

            // Display XP for friends, but put the request status for pending users
            if (item.status == EGFriendsView.FriendStatus.Active.value){
                // Active friends show their XP, so 250 becomes "250 xp".
                binding.friendXP.text = String.format(Locale.US,"%d xp", item.xp)
            } else if (item.status == EGFriendsView.FriendStatus.Waiting.value) {
                // Waiting status prompts the user to accept the request.
                binding.friendXP.text = "accept_friend_request".egLocalized()
            } else {
                // Any other status code lands here, including unrecognised ones.
                binding.friendXP.text = "status_pending".egLocalized()
            }

            binding.friendName.text = item.username
            binding.friendButton.setOnClickListener { onFriendButtonClicked(item) }

            style.apply(EGTextStyle.Primary16Bold, binding.friendName)
            style.apply(EGTextStyle.Primary16Reg, binding.friendXP)
        }

    }

    class EGNoFriendsCellViewHolder(val binding: EgNoFriendsCellBinding): RecyclerView.ViewHolder(binding.root) {

        fun configure(onNoFriendsButtonClicked: () -> Unit) {
            val style = EGStyle()

            style.apply(EGTextStyle.Primary16Reg, binding.noFriendsText)
            binding.noFriendsText.text = "profile_no_friends".egLocalized()
            // Tints the placeholder icon with the primary text colour.
            ImageViewCompat.setImageTintList(binding.noFriendsIcon, ColorStateList.valueOf(EGColor.TextPrimary.value))

            binding.butNoFriends.setOnClickListener{onNoFriendsButtonClicked()}
        }

    }
}
