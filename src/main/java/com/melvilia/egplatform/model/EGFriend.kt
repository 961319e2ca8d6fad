/*
 * Holds one friend entry parsed from JSON shaped like the sample above. initObj returns a new
 * instance and leaves the receiver unchanged.
 */
package com.melvilia.egplatform.model

import org.json.JSONObject

/**
 * MelviLia model: EGFriend
 *
 *    {
 *       "friendId": 6,
 *       "status": "accepted",
 *       "username": "Sample Player",
 *       "xp": 72,
 *       "iconId": 5
 *    }
 */
class EGFriend {

    var iconId: Int = 0
    var xp: Int = 0
    var friendId: String = ""
    var status: String = ""
    var username: String = ""

    fun initObj(dict: JSONObject): EGFriend {
        val obj = EGFriend()
        // optString turns other values into text, so the numeric friendId 6 in the sample becomes
        // "6".
        obj.friendId = dict.optString("friendId", "")
        obj.status = dict.optString("status", "")
        obj.username = dict.optString("username", "")
        // Missing or non-numeric xp and iconId become 0.
        obj.xp = dict.optInt("xp", 0)
        obj.iconId = dict.optInt("iconId", 0)
        return obj
    }
}
