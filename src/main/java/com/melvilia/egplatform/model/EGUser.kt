/*
 * Parses a user record from JSON, including its friends array, which getAllFriends turns into
 * EGFriend objects one by one; userIsValid separately checks a candidate username string.
 */
package com.melvilia.egplatform.model

import org.json.JSONArray
import org.json.JSONObject

class EGUser {
    var userId = ""
    var username = ""
    var iconId = 0
    var tenantId = ""
    var xp = 0
    var status = 0
    var friends: MutableList<EGFriend> = ArrayList()
    var requiresUpdate = false
    var tenantStatus = 1
    var sessionToken = ""
    var unreadMessageCount = 0

    fun initObj(dict: JSONObject): EGUser {
        val obj = EGUser()
        obj.userId = dict.optString("userId", "")
        obj.username = dict.optString("username", "")
        obj.iconId = dict.optInt("iconId", 0)
        obj.tenantId = dict.optString("tenantId", "")
        obj.xp = dict.optInt("xp", 0)
        obj.status = dict.optInt("status", 0)

        // A missing or non-array friends key yields an empty list rather than an error.
        val array = dict.optJSONArray("friends") ?: JSONArray()
        obj.friends = getAllFriends(array)

        obj.requiresUpdate = dict.optBoolean("requiresUpdate", false)
        obj.tenantStatus = dict.optInt("tenantStatus", 1)
        obj.sessionToken = dict.optString("sessionToken", "")
        obj.unreadMessageCount = dict.optInt("unreadMessageCount", 1)

        return obj
    }

    fun getAllFriends(items: JSONArray): MutableList<EGFriend> {
        val ret = ArrayList<EGFriend>()
        val objects = items.length()

        var i = 0
        while (i < objects) {
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole parse.
            val item = items.getJSONObject(i) // get the data
            val friend = EGFriend()
            // create object then add to list
            val myDict = friend.initObj(item)
            ret.add(myDict)

            i++
        }
        return ret
    }

    fun userIsValid(user: String):Boolean {
        // Both rules must hold: 6 to 20 characters, and only ASCII letters, digits and underscore;
        // e.g. "player_01" passes, while "ab_12" (5 chars) and "my name" fail.
        if (user.length in 6..20 && Regex("^[a-zA-Z0-9_]*$").matches(user)) {
            return true
        }
        return false
    }
}
