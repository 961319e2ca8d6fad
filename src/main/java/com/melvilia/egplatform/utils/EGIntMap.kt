/*
 * Wraps a JSONObject and reads keys as ints, returning 0 when a key is missing or not convertible.
 */
package com.melvilia.egplatform.utils

import org.json.JSONObject

class EGIntMap(private val json: JSONObject = JSONObject()) {

    operator fun get(key: String): Int {
        return json.optInt(key, 0)
    }

    fun toJSONObject(): JSONObject = json
}
