/*
 * Holds one achievement challenge's points and goal, read from JSON with defaults for missing
 * keys.
 */
package com.melvilia.egplatform.model.game

import org.json.JSONObject

class EGAchievementChallenge {
    var points: Int = 0
    var goal: Int = 1000000

    fun initObj(dict: JSONObject): EGAchievementChallenge {
        val obj = EGAchievementChallenge()

        obj.goal = dict.optInt("goal", 1000000)
        obj.points = dict.optInt("points", 0)

        return obj
    }
}
