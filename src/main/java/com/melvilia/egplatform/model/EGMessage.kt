/*
 * Holds one message record parsed from JSON. initObj reads each key with an opt getter, so a
 * missing or mistyped key leaves the listed default instead of throwing.
 */
package com.melvilia.egplatform.model

import org.json.JSONObject

class EGMessage {
    var messageId = -1
    var senderId = -1
    var messageFormatId = 1
    var messageTypeId = 1
    var subject: String = ""
    var body: String = ""
    var assetURL: String = ""
    var externalURL: String = ""
    var externalCTA: String = ""
    var createDate: String = ""
    var isRead = false

    /**
     * Returns a fresh EGMessage and leaves the receiver unchanged, so callers must use the result,
     * e.g. EGMessage().initObj(json); ids missing from the JSON stay -1.
     */
    fun initObj(dict: JSONObject): EGMessage {
        val obj = EGMessage()
        obj.messageId = dict.optInt("messageId", -1)
        obj.senderId = dict.optInt("senderId", -1)
        obj.isRead = dict.optBoolean("isRead", false)
        obj.messageFormatId = dict.optInt("messageFormatId", 1)
        obj.messageTypeId = dict.optInt("messageTypeId", 1)
        obj.subject = dict.optString("subject", "")
        obj.body = dict.optString("body", "")
        obj.assetURL = dict.optString("assetURL", "")
        obj.externalURL = dict.optString("externalURL", "")
        obj.externalCTA = dict.optString("externalCTA", "")
        obj.createDate = dict.optString("createDate", "")
        return obj
    }
}
