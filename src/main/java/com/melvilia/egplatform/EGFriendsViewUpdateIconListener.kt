/*
 * Handles the server's reply to an icon change. A reply with "success" stores the new icon id,
 * redraws both profile pictures and rebuilds the friends adapter when the loader hides. Otherwise
 * the "error" code picks a splash screen, and a request failure opens the connection splash.
 */
package com.melvilia.egplatform

import com.melvilia.egplatform.adapter.EGFriendsAdapter
import com.melvilia.egplatform.loader.EGLoaderManager
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.utils.EGResponseListener
import org.json.JSONObject

class EGFriendsViewUpdateIconListener(
    private val iconId: Int, private val friendsView: EGFriendsView
) : EGResponseListener {
    override fun onSuccessResponseReceived(results: JSONObject) {
        val data = results.toString()
        if (data.isNotEmpty()) {
            if (results.has("success")) {
                Global.egUser.iconId = iconId
                friendsView.refreshProfilePic(friendsView.binding.userPic, EGColor.ButPrimary.value)
                friendsView.refreshProfilePic(friendsView.binding.friendsButton, EGColor.ButNavOn.value)
                // The adapter is rebuilt from the hide callback, using the current global friends
                // list.
                EGLoaderManager.shared.hide {
                    // Set up the adapter
                    friendsView.binding.friendsTable.setAdapter(EGFriendsAdapter(
                        Global.egUser.friends,
                        friendsView,
                        {
                            friendsView.tappedAddFriend()
                        },
                        { friend ->
                            friendsView.onFriendButtonClicked(friend)
                        }
                    ))
                }
            } else {
                // getString throws if "error" is missing, so a reply with neither key fails here.
                val errorMsg = results.getString("error")
                // For example, "forbidden" maps to its own message, while an unlisted code gets
                // CriticalErrorRequest.
                if (Constant.CRITICAL_ERRORS.contains(errorMsg)) {
                    val criticalErrorMsg = SplashMessage.fromErrorCode(errorMsg)
                    friendsView.openSplash(criticalErrorMsg)
                } else {
                    friendsView.openSplash(SplashMessage.CriticalErrorRequest)
                }
            }
        }
    }

    override fun onErrorResponse(error: Exception) {
        friendsView.openSplash(SplashMessage.Connection)
    }
}
