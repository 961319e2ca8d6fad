/*
 * Parses one reward result from JSON into a new EGReward through opt getters, so absent keys fall
 * back to empty or false.
 */
package com.melvilia.egplatform.model

import android.graphics.drawable.Drawable
import org.json.JSONObject

class EGReward {
    var message = ""
    var image: Drawable? = null
    var rewardUrl = ""
    var completedDaily = false
    var didReceiveReward = false
    var isInstantWin = false

    fun initObj(dict: JSONObject): EGReward {
        val obj = EGReward()
        obj.message = dict.optString("message", "")
        // image is never read from the JSON; it stays null here and must be set separately.
        obj.image = null
        obj.rewardUrl = dict.optString("rewardUrl", "")
        obj.completedDaily = dict.optBoolean("completedDaily", false)
        obj.didReceiveReward = dict.optBoolean("didReceiveReward", false)
        obj.isInstantWin = dict.optBoolean("isInstantWin", false)
        return obj
    }
}
