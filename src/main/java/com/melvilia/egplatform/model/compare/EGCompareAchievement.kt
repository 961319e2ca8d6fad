/*
 * Parses one achievement comparison. Unlike EGCompareStat, both values are kept as strings, and
 * any missing key becomes an empty string.
 */
package com.melvilia.egplatform.model.compare

import org.json.JSONObject

class EGCompareAchievement {
    var statKey: String = ""
    var myValue: String = ""
    var theirValue: String = ""

    fun initObj(dict: JSONObject): EGCompareAchievement {
        val obj = EGCompareAchievement()
        obj.statKey = dict.optString("statKey", "")
        obj.myValue = dict.optString("myValue", "")
        obj.theirValue = dict.optString("theirValue", "")
        return obj
    }
}
