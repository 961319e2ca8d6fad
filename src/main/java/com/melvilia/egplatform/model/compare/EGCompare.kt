/*
 * Parses a comparison between the current user and another user: paired my/their values for XP,
 * streak and icon, plus three JSON arrays that the private helpers turn into EGLeader,
 * EGCompareAchievement and EGCompareStat lists. initObj returns a new object and calls each helper
 * once. Each helper walks its array by index and passes each element to that type's initObj.
 */
package com.melvilia.egplatform.model.compare

import com.melvilia.egplatform.model.usergame.EGLeader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EGCompare {
    var myIconId = 0
    var theirIconId = 0

    var myStreak = 0
    var theirStreak = 0

    var myXP = 0
    var theirXP = 0

    var leaders: List<EGLeader> = ArrayList()
    var theirUsername: String = ""
    var achievements: List<EGCompareAchievement> = ArrayList()
    var stats: List<EGCompareStat> = ArrayList()

    @Throws(JSONException::class)
    fun initObj(dict: JSONObject): EGCompare {
        val obj = EGCompare()
        obj.myXP = dict.optInt("myXP", 0)
        obj.theirXP = dict.optInt("theirXP", 0)
        obj.myStreak = dict.optInt("myStreak", 0)
        obj.theirStreak = dict.optInt("theirStreak", 0)
        obj.myIconId = dict.optInt("myIconId", 0)
        obj.theirIconId = dict.optInt("theirIconId", 0)
        obj.theirUsername = dict.optString("theirUsername", "")
        // Unlike the opt getters above, get throws JSONException when the key is absent, so
        // leaders, achievements and stats must all be present; a present non-array value becomes
        // an empty list through as? and the elvis fallback.
        obj.leaders = getAllLeaders(dict.get("leaders") as? JSONArray ?: JSONArray())
        obj.achievements = getAllAchievements(dict.get("achievements") as? JSONArray ?: JSONArray())
        obj.stats = getAllStats(dict.get("stats") as? JSONArray ?: JSONArray())
        return obj
    }

    @Throws(JSONException::class)
    private fun getAllLeaders(items: JSONArray): List<EGLeader> {
        val ret = ArrayList<EGLeader>()
        val objects = items.length()

        var i = 0
        while (i < objects) {
            // An element that is not a JSON object throws here, failing the whole initObj rather
            // than skipping the entry.
            val item = items.getJSONObject(i) // get the data

            // create object then add to list
            val myDict = EGLeader().initObj(item)
            ret.add(myDict)

            i++
        }
        return ret
    }

    @Throws(JSONException::class)
    private fun getAllStats(items: JSONArray): List<EGCompareStat> {
        val ret = ArrayList<EGCompareStat>()
        val objects = items.length()

        var i = 0
        while (i < objects) {
            val item = items.getJSONObject(i) // get the data

            val stat = EGCompareStat()
            // create object then add to list
            val myDict = stat.initObj(item)
            ret.add(myDict)

            i++
        }
        return ret
    }

    @Throws(JSONException::class)
    private fun getAllAchievements(items: JSONArray): List<EGCompareAchievement> {
        // The result keeps the JSON array order, and duplicates are kept.
        val ret = ArrayList<EGCompareAchievement>()
        val objects = items.length()

        var i = 0
        while (i < objects) {
            val item = items.getJSONObject(i) // get the data

            val achievement = EGCompareAchievement()
            // create object then add to list
            val myDict = achievement.initObj(item)
            ret.add(myDict)

            i++
        }
        return ret
    }
}
