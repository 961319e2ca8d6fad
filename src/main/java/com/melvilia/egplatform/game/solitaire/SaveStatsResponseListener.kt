package com.melvilia.egplatform.game.solitaire

import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGResponseListener
import org.json.JSONArray
import org.json.JSONObject

// Listener to handle the response after saving user game stats
class SaveStatsResponseListener : EGResponseListener {

    override fun onSuccessArrayResponseReceived(results: JSONArray) {
        super.onSuccessArrayResponseReceived(results)
    }

    /**
     * An empty object, or one with an "error" key, leaves the current user game unchanged.
     */
    override fun onSuccessResponseReceived(results: JSONObject) {
        // Create a new EGUserGame object from the response if there are no errors
        if (results.length() > 0 && !results.has("error"))
            GameLaunchContext.userGame = EGUserGame().initObj(results)
    }

    /**
     * Failures are ignored, so the stored user game keeps its earlier value.
     */
    override fun onErrorResponse(error: Exception) {

    }
}
