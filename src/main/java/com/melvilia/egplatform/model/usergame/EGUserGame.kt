/*
 * Builds a user's per-game state from a JSON object. initObj reads the scalar fields directly and
 * wraps stats and achievements in EGIntMap. It passes the leaderboard and completed-challenge
 * arrays to private helpers, which map each element through EGLeader or EGCompletedChallenge
 * initObj and keep array order. A missing key falls back to a default, so every field of a parsed
 * object is populated.
 */
package com.melvilia.egplatform.model.usergame

import com.melvilia.egplatform.model.game.EGGameDailyChallenge
import com.melvilia.egplatform.utils.EGIntMap
import org.json.JSONArray
import org.json.JSONObject

class EGUserGame {
    var currentStreak: Int = 0  // Days Played in a Row
    var leaders: List<EGLeader> = listOf()
    var dailyLeaders: List<EGLeader> = listOf()
    var dailyChallenge = EGGameDailyChallenge()
    var lastDateCompleted: String? = null
    var stats: EGIntMap = EGIntMap()
    var achievements: EGIntMap = EGIntMap()
    var xp: Int = 0
    var gameTitle: String = ""
    var newlyCompletedChallenges: List<EGCompletedChallenge> = listOf()
    /**
     * Although nullable, both contest fields are always set by initObj, to 0 when the key is
     * absent, so null appears only on instances not built by initObj.
     */
    var contestRank: Int? = null
    var contestScore: Int? = null

    /**
     * Returns a new object; the receiver is used only to reach its helpers. An absent array
     * becomes an empty JSONArray, so the helper returns an empty list.
     */
    fun initObj(dict: JSONObject): EGUserGame {
        val obj = EGUserGame()
        obj.currentStreak = dict.optInt("currentStreak",0)
        val array = dict.optJSONArray("leaders")
        obj.leaders = this.getAllLeaders(array ?: JSONArray())
        val array1 = dict.optJSONArray("dailyLeaderboard")
        obj.dailyLeaders = this.getAllLeaders(array1 ?: JSONArray())
        obj.contestRank = dict.optInt("contestRank",0)
        obj.contestScore = dict.optInt("contestScore",0)
        // If the key exists but holds a non-object, optJSONObject gives null and an empty
        // JSONObject is parsed instead.
        obj.dailyChallenge = if(dict.has("dailyChallenge")) EGGameDailyChallenge().initObj(dict.optJSONObject("dailyChallenge") ?: JSONObject()) else EGGameDailyChallenge()
        obj.lastDateCompleted = dict.optString("lastDateCompleted","")
        obj.stats = EGIntMap(dict.optJSONObject("stats") ?: JSONObject())
        obj.achievements = EGIntMap(dict.optJSONObject("achievements") ?: JSONObject())
        obj.xp = dict.optInt("xp",0)
        obj.gameTitle = dict.optString("gameTitle","")
        // The safe cast turns any non-array value into null, giving an empty list just like an
        // absent key.
        val array2 = dict.opt("newlyCompletedChallenges") as? JSONArray
        obj.newlyCompletedChallenges = this.getAllNewlyCompletedChallenges(array2 ?: JSONArray())
        return obj
    }

    //Helpers================================================================
    private fun getAllLeaders(items: JSONArray): List<EGLeader> {
        var ret: MutableList<EGLeader> = mutableListOf()
        for (i in 0 until items.length()) {
            // getJSONObject throws JSONException when an element is not an object, and that
            // exception propagates out of initObj.
            val item = items.getJSONObject(i)

            item?.let { myDict ->
                val myLeader = EGLeader().initObj(myDict)
                ret.add(myLeader)
            }
        }
        return ret
    }

    //Helpers================================================================
    private fun getAllNewlyCompletedChallenges(items: JSONArray): List<EGCompletedChallenge> {
        var ret: MutableList<EGCompletedChallenge> = mutableListOf()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)

            item?.let { myDict ->
                val myChallenge = EGCompletedChallenge().initObj(myDict)
                ret.add(myChallenge)
            }
        }
        return ret
    }
}
