/*
 * Holds one contest result parsed from JSON; initObj returns a new instance and leaves the
 * receiver unchanged.
 */
package com.melvilia.egplatform.model

import org.json.JSONObject

/**
 * MelviLia model: EGContestStat
 */
class EGContestStat {

    var rank: Int = 0
    var score: Int = 0
    var contestId: Int = -1
    var name: String = ""

    fun initObj(dict: JSONObject): EGContestStat {
        val obj = EGContestStat()
        // -1 marks a missing or non-numeric contestId; a numeric string such as "7" still parses
        // to 7.
        obj.contestId = dict.optInt("contestId", -1)
        obj.name = dict.optString("name", "")
        obj.score = dict.optInt("score", 0)
        obj.rank = dict.optInt("rank", 0)
        return obj
    }
}
