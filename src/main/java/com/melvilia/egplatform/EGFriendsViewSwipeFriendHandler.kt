/*
 * Swipe-to-delete handler for the friends list: a swipe finds the friend for the swiped row and
 * asks the friends view to confirm removal.
 */
package com.melvilia.egplatform

import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.utils.EGSwipeToDeleteCallback

class EGFriendsViewSwipeFriendHandler(
    private val friendsView: EGFriendsView,
    isEnabled: () -> Boolean
) : EGSwipeToDeleteCallback(friendsView, isEnabled) {
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Assumes row positions match indexes in the global friends list.
        val friend = Global.egUser.friends[viewHolder.bindingAdapterPosition]
        friendsView.showRemoveFriendAlert(friend.friendId, friend.username, viewHolder.bindingAdapterPosition)
    }
}
