/*
 * Callback for request results, where both success handlers do nothing by default, so implementers
 * need only supply onErrorResponse.
 */
package com.melvilia.egplatform.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface EGResponseListener {
    fun onSuccessResponseReceived(results: JSONObject) {}

    fun onSuccessArrayResponseReceived(results: JSONArray) {}

    @Throws(JSONException::class)
    fun onErrorResponse(error: Exception)
}
