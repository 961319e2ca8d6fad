package com.melvilia.egplatform.model.game

import android.graphics.Typeface
import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents a Game that can be played including stats, achievements, streaks, and campaign info related to the game
 */
class EGGame {
    /// unique Id for this specific game
    var gameId: Int = -1
    /// title of the game
    var title: String = ""
    /// full description of this game
    var description: String = ""
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    /// full url of the game's image
    var imageURL: String = ""
    /// full url of the game's asset hub
    var assetURL: String = ""
    /// track tag of this game
    var trackTag: String = ""
    /// the display order this game should display in a group of games
    var displayOrder: Int = 1
    /// platform app identifier
    var platformId: Int = 0
    /// optional leader stat key used to mark a certain stat on the leaderboard as the primary stat
    var leaderStatKey: String = ""
    /// development mode flag
    var devMode: Boolean = false
    /// typeface to use for font within the game
    var typeface: Typeface? = null

    /// campaign of this game
    var campaign: EGGameCampaign? = null

    /// contest of this game
    var contest: EGGameContest? = null

    /**
     * These lists are never null. initObj always assigns a list, which is empty when its key is
     * absent.
     */
    var stats: List<EGGameStat> = ArrayList()
    var achievements: List<EGGameAchievement> = ArrayList()
    var streaks: List<EGGameStreak> = ArrayList()
    var dailyChallenge: EGGameDailyChallenge = EGGameDailyChallenge()

    /**
     * Returns a new EGGame built from dict, or null when dict is null. The receiver is never
     * modified.
     */
    fun initObj(dict: JSONObject?): EGGame? {
        val obj = EGGame()

        if (dict == null) {
            return null
        }
        val myDict: JSONObject = dict

        obj.gameId = myDict.optInt("gameId", -1)
        obj.title = myDict.optString("title", "")
        obj.description = myDict.optString("description", "")
        obj.imageWidth = myDict.optInt("imageWidth", 0)
        obj.imageHeight = myDict.optInt("imageHeight", 0)
        obj.imageURL = myDict.optString("imageURL", "")
        obj.assetURL = myDict.optString("assetURL", "")
        obj.trackTag = myDict.optString("trackTag", "")
        obj.displayOrder = myDict.optInt("displayOrder", 1)
        obj.platformId = myDict.optInt("platformId", 0)
        obj.leaderStatKey = myDict.optString("leaderStatKey", "")
        // optBoolean accepts a boolean or the strings "true"/"false". Anything else gives false.
        obj.devMode = myDict.optBoolean("devMode", false)

        // A missing "stats" key, or one holding a non-array, yields an empty list instead of
        // failing.
        val statsArr =  myDict.opt("stats") as? JSONArray
        obj.stats = getAllStats(statsArr ?: JSONArray())

        val achievementsArr =  myDict.opt("achievements") as? JSONArray
        obj.achievements = getAllAchievements(achievementsArr ?: JSONArray())

        val streaksArr =  myDict.opt("streaks") as? JSONArray
        obj.streaks = getAllStreaks(streaksArr ?: JSONArray())

        // A missing or non-object "campaign" passes null, so campaign stays null. The same holds
        // for contest below.
        val campaignDict =  myDict.opt("campaign") as? JSONObject
        obj.campaign = EGGameCampaign().initObj(campaignDict)

        val contestDict =  myDict.opt("contest") as? JSONObject
        obj.contest = EGGameContest().initObj(contestDict)

        return obj
    }

    /**
     * Keeps the array order. Each element must be a JSON object, because getJSONObject throws
     * JSONException otherwise and aborts the whole initObj.
     */
    private fun getAllStats(items: JSONArray): List<EGGameStat> {
        val ret: MutableList<EGGameStat> = ArrayList()
        val len = items.length()
        for (itemNdx in 0 until len) {
            val item = items.getJSONObject(itemNdx)
            val myDict = EGGameStat().initObj(item)
            ret.add(myDict)
        }
        return ret
    }

    private fun getAllAchievements(items: JSONArray): List<EGGameAchievement>  {
        val ret: MutableList<EGGameAchievement> = ArrayList()
        val len = items.length()
        for (itemNdx in 0 until len) {
            val item = items.getJSONObject(itemNdx)
            val myDict = EGGameAchievement().initObj(item)
            ret.add(myDict)
        }
        return ret
    }

    private fun getAllStreaks(items: JSONArray): List<EGGameStreak>  {
        val ret: MutableList<EGGameStreak> = ArrayList()
        val len = items.length()
        for (itemNdx in 0 until len) {
            val item = items.getJSONObject(itemNdx)
            val myDict = EGGameStreak().initObj(item)
            ret.add(myDict)
        }
        return ret
    }
}
