/*
 * Builds a call-to-action from JSON, copying its scalar fields with defaults and its optional
 * payload object into a map on a new instance.
 */
package com.melvilia.egplatform.model.inbox

import org.json.JSONObject

class EGMessageCTA {
    var label: String = ""
    var type: String = ""
    var actionTag: String = ""
    var ctaURL: String = ""
    var callbackTag: String = ""
    var deleteOnCallback: Boolean = false
    var payload: Map<String, Any>? = null

    fun initObj(dict: JSONObject): EGMessageCTA {
        val cta = EGMessageCTA()
        cta.label = dict.optString("label", "")
        cta.type = dict.optString("type", "")
        cta.actionTag = dict.optString("actionTag", "")
        cta.ctaURL = dict.optString("ctaURL", "")
        cta.callbackTag = dict.optString("callbackTag", "")
        cta.deleteOnCallback = dict.optBoolean("deleteOnCallback", false)

        // A missing or non-object payload leaves payload null rather than an empty map.
        val payload = dict.optJSONObject("payload")
        if (payload != null) {
            val map = mutableMapOf<String, Any>()
            val keys = payload.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                // Shallow copy: nested objects and arrays stay org.json types, and JSON null is
                // stored as JSONObject.NULL, not Kotlin null.
                map[k] = payload.get(k)
            }
            cta.payload = map
        }
        return cta
    }
}
