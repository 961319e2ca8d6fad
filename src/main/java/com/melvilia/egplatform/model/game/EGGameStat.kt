/*
 * Reads a stat key and display format from JSON into a new instance; initObj never modifies its
 * receiver.
 */
package com.melvilia.egplatform.model.game

import org.json.JSONObject

class EGGameStat {
    var statKey: String = ""
    var displayFormat: Int = 1

    fun initObj(dict: JSONObject): EGGameStat {
        val obj = EGGameStat()
        obj.statKey = dict.optString("statKey", "")
        obj.displayFormat = dict.optInt("displayFormat", 1)
        return obj
    }
}
