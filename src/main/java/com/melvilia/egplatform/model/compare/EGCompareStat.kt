/*
 * Parses one numeric stat comparison from JSON into a new EGCompareStat; missing values default to
 * 0 and a missing displayFormat to 1.
 */
package com.melvilia.egplatform.model.compare

import org.json.JSONObject

class EGCompareStat {
    var statKey: String = ""
    var myValue: Int = 0
    var theirValue: Int = 0
    var displayFormat: Int = 1

    fun initObj(dict: JSONObject): EGCompareStat {
        val obj = EGCompareStat()
        obj.statKey = dict.optString("statKey", "")
        obj.myValue = dict.optInt("myValue", 0)
        obj.theirValue = dict.optInt("theirValue", 0)
        obj.displayFormat = dict.optInt("displayFormat", 1)
        return obj
    }
}
