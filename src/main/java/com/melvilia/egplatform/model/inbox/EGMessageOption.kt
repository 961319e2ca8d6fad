/*
 * Reads an option id and label from JSON into a new instance, with the id falling back to -1 when
 * absent or non-numeric.
 */
package com.melvilia.egplatform.model.inbox

import org.json.JSONObject

class EGMessageOption {
    var optionId: Int = -1
    var label: String = ""

    fun initObj(dict: JSONObject): EGMessageOption {
        val obj = EGMessageOption()
        obj.optionId = dict.optInt("optionId", -1)
        obj.label = dict.optString("label", "")
        return obj
    }
}
