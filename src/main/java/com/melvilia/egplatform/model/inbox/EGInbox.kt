/*
 * Parses inbox messages from JSON: getAll runs each array element through initObj, which passes
 * the nested cta to EGMessageCTA and the questions array to getAllQuestions. Every parse method
 * builds new instances and leaves its receiver unchanged.
 */
package com.melvilia.egplatform.model.inbox

import org.json.JSONArray
import org.json.JSONObject

class EGInbox {
    var messageId: Int = -1
    var messageType: String = ""
    var title: String = ""
    var body: String = ""
    var frequency: String? = null
    var imageURL: String = ""
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var cta: EGMessageCTA? = null
    var questions: List<EGMessageQuestion>? = null
    var isRead: Boolean = false
    var isRedeemed: Boolean = false
    var response: Any? = null
    var friendlyDate: String = ""
    var deliveredAt: String = ""
    var respondedToday: Boolean = false
    var isBroadcast: Boolean = false

    fun initObj(dict: JSONObject): EGInbox {
        val inbox = EGInbox()

        inbox.messageId = dict.optInt("messageId", -1)
        inbox.messageType = dict.optString("messageType", "")
        inbox.title = dict.optString("title", "")
        inbox.body = dict.optString("body", "")
        // isNull is true for both a missing key and JSON null, so either leaves frequency null;
        // any other value is turned into a string.
        inbox.frequency = if (dict.isNull("frequency")) null else dict.optString("frequency", "")
        inbox.imageURL = dict.optString("imageURL", "")
        // Only JSON integers survive the cast; a width given as a string or decimal falls back to
        // 0.
        inbox.imageWidth = dict.opt("imageWidth") as? Int ?: 0
        inbox.imageHeight = dict.opt("imageHeight") as? Int ?: 0

        // A cta that is present but not an object becomes a CTA built from an empty object, so all
        // its fields take their defaults.
        inbox.cta = if (dict.isNull("cta")) null else EGMessageCTA().initObj(dict.optJSONObject("cta") ?: JSONObject())
        // A missing or non-array questions value yields an empty list, so questions is never null
        // after parsing.
        inbox.questions = getAllQuestions(dict.optJSONArray("questions") ?: JSONArray())

        inbox.isRead = dict.optBoolean("isRead", false)
        inbox.isRedeemed = dict.optBoolean("isRedeemed", false)
        // Kept as the raw org.json value, so callers may receive a String, number, Boolean,
        // JSONObject or JSONArray.
        inbox.response = if (dict.isNull("response")) null else dict.opt("response")

        inbox.friendlyDate = dict.optString("friendlyDate", "")
        inbox.deliveredAt = dict.optString("deliveredAt", "")
        inbox.respondedToday = dict.optBoolean("respondedToday", false)
        inbox.isBroadcast = dict.optBoolean("isBroadcast", false)

        return inbox
    }

    fun getAllQuestions(items: JSONArray): List<EGMessageQuestion> {
        val ret = ArrayList<EGMessageQuestion>()
        // getJSONObject throws a JSONException for any element that is not an object, aborting the
        // whole list.
        for (i in 0 until items.length()) {
            val myDict = EGMessageQuestion().initObj(items.getJSONObject(i))
            ret.add(myDict)
        }
        return ret
    }

    fun getAll(items: JSONArray): List<EGInbox> {
        val ret = ArrayList<EGInbox>()
        for (i in 0 until items.length()) {
            val myDict = EGInbox().initObj(items.getJSONObject(i))
            ret.add(myDict)
        }
        return ret
    }
}
