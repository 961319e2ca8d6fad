/*
 * Reads a streak key and amount from JSON into a new instance, with amount falling back to 1 when
 * absent or non-numeric.
 */
package com.melvilia.egplatform.model.game

import org.json.JSONObject

class EGGameStreak {
    var amount: Int = 1
    var streakKey: String = ""

    fun initObj(dict: JSONObject): EGGameStreak {
        val obj = EGGameStreak()
        obj.amount = dict.optInt("amount", 1)
        obj.streakKey = dict.optString("streakKey", "")
        return obj
    }
}
