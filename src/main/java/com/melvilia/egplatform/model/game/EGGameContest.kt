/*
 * Holds a game contest's identity, schedule, text and optional rules link, parsed by initObj,
 * which returns a new instance or null.
 */
package com.melvilia.egplatform.model.game

import org.json.JSONObject

class EGGameContest {
    var contestId: String = ""
    var name: String = ""
    var isInstantWin: Boolean = false
    var startDate: String = ""
    var endDate: String = ""
    var tagline: String = ""
    var description: String = ""
    var rulesURL: String? = null

    fun initObj(dict: JSONObject?): EGGameContest? {
        val obj = EGGameContest()

        // A null dict yields null, so callers must treat the contest as optional.
        if (dict == null) {
            return null
        }
        val myDict: JSONObject = dict

        obj.contestId = myDict.optString("contestId", "")
        obj.name = myDict.optString("name", "")
        obj.isInstantWin = myDict.optBoolean("isInstantWin", false)
        obj.startDate = myDict.optString("startDate", "")
        obj.endDate = myDict.optString("endDate", "")
        obj.tagline = myDict.optString("tagline", "")
        obj.description = myDict.optString("description", "")
        // The as? cast leaves rulesURL null when the key is absent or not a string, while other
        // text fields default to empty.
        obj.rulesURL = myDict.opt("rulesURL") as? String

        return obj
    }
}
