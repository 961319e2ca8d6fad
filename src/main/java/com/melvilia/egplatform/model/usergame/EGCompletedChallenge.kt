/*
 * Holds one completed challenge's stat key, goal and points, parsed from JSON.
 */
package com.melvilia.egplatform.model.usergame

import org.json.JSONObject

class EGCompletedChallenge {
    var statKey = ""
    var goal = 0
    var points = 0

    /**
     * Returns a fresh instance and leaves the receiver unchanged; a null argument or missing keys
     * yield empty or zero values.
     */
    fun initObj(dict: JSONObject?): EGCompletedChallenge {
        val obj = EGCompletedChallenge()
        dict?.let { myDict ->
            obj.statKey = myDict.optString("statKey","")
            obj.goal = myDict.optInt("goal",0)
            obj.points = myDict.optInt("points",0)
        }
        return obj
    }
}
