/*
 * Replaces the shared GameLaunchContext.userGame with one built from a non-empty response that has
 * no "error" key. Any other response, and any failure, leaves it unchanged.
 */
package com.melvilia.egplatform.game.checkers

import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGResponseListener

import org.json.JSONObject

class EGCheckersViewSaveStatsListener : EGResponseListener {
    override fun onSuccessResponseReceived(results: JSONObject) {

        if (results.length() > 0 && !results.has("error")) {

            GameLaunchContext.userGame = EGUserGame().initObj(results)
        }
    }
    override fun onErrorResponse(error: Exception) {}
}
