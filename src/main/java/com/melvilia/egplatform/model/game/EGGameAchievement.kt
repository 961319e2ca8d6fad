/*
 * Holds an achievement tied to a stat key, with its display format and ordered challenge list,
 * parsed from JSON.
 */
package com.melvilia.egplatform.model.game

import org.json.JSONArray
import org.json.JSONObject

class EGGameAchievement {
    var statKey: String = ""
    var displayFormat: Int = 1
    var challenges: List<EGAchievementChallenge> = ArrayList()

    fun initObj(dict: JSONObject): EGGameAchievement {
        val obj = EGGameAchievement()

        obj.statKey = dict.optString("statKey", "")
        obj.displayFormat = dict.optInt("displayFormat", 1)

        // A missing or non-array challenges value becomes an empty array, so the list is empty
        // rather than null.
        val challengesArr =  dict.opt("challenges") as? JSONArray
        obj.challenges = getAllChallenges(challengesArr ?: JSONArray())

        return obj
    }

    private fun getAllChallenges(items: JSONArray): List<EGAchievementChallenge>  {
        val ret: MutableList<EGAchievementChallenge> = ArrayList()
        val len = items.length()
        for (itemNdx in 0 until len) {
            // getJSONObject throws if an element is not an object, so one bad entry fails the
            // whole parse.
            val item = items.getJSONObject(itemNdx)
            val myDict = EGAchievementChallenge().initObj(item)
            ret.add(myDict)
        }
        return ret
    }
}
