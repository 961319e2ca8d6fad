/*
 * Builds a daily challenge from a JSON object; initObj returns a fresh instance and leaves its
 * receiver unchanged, and absent fields keep the defaults declared below.
 */
package com.melvilia.egplatform.model.game

import org.json.JSONObject

class EGGameDailyChallenge {
    var statKey: String = ""
    var displayFormat: Int = 1
    var challengeId: Int? = null
    var goal: Int = 1_000_000
    var points: Int = 0
    var completed: Boolean = false

    fun initObj(dict: JSONObject): EGGameDailyChallenge {
        val obj = EGGameDailyChallenge()
        obj.statKey = dict.optString("statKey", "")
        obj.displayFormat = dict.optInt("displayFormat", 1)
        // Kept only when stored as a JSON Int; a string such as "7" or a decimal gives null,
        // unlike the optInt reads around it.
        obj.challengeId = dict.opt("challengeId") as? Int
        obj.goal = dict.optInt("goal", 1_000_000)
        obj.points = dict.optInt("points", 0)
        obj.completed = dict.optBoolean("completed", false)
        return obj
    }
}
