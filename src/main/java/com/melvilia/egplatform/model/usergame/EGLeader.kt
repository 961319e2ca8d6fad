/*
 * Holds one leaderboard row's icon id, username and value, parsed from JSON.
 */
package com.melvilia.egplatform.model.usergame

import org.json.JSONObject

class EGLeader {
    var iconId = 0
    var username = ""
    var value = 0

    /**
     * Builds a new instance rather than filling the receiver; a null argument gives all defaults.
     */
    fun initObj(dict: JSONObject?): EGLeader {
        val obj = EGLeader()
        dict?.let { myDict ->
            obj.iconId = myDict.optInt("iconId",0)
            obj.username = myDict.optString("username","")
            obj.value = myDict.optInt("value",0)
        }
        return obj
    }
}
