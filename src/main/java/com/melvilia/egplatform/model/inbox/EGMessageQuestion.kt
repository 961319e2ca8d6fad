/*
 * Parses a question and its answer options from JSON, handing each options element to
 * EGMessageOption through getAllOptions and returning new instances.
 */
package com.melvilia.egplatform.model.inbox

import org.json.JSONArray
import org.json.JSONObject

class EGMessageQuestion {
    var questionId: Int = -1
    var question: String = ""
    var options: List<EGMessageOption> = ArrayList()

    fun initObj(dict: JSONObject): EGMessageQuestion {
        val obj = EGMessageQuestion()
        obj.questionId = dict.optInt("questionId", -1)
        obj.question = dict.optString("question", "")
        // A missing or non-array options value gives an empty list.
        obj.options = getAllOptions(dict.optJSONArray("options") ?: JSONArray())
        return obj
    }

    fun getAllOptions(items: JSONArray): List<EGMessageOption> {
        val ret = ArrayList<EGMessageOption>()
        // Any element that is not a JSON object makes getJSONObject throw, failing the whole
        // question.
        for (i in 0 until items.length()) {
            val myDict = EGMessageOption().initObj(items.getJSONObject(i))
            ret.add(myDict)
        }
        return ret
    }
}
