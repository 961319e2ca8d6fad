/*
 * Holds one campaign display unit's identity, image size, links, weight and frequency-cap
 * settings, filled from a JSON object by initObj.
 */
package com.melvilia.egplatform.model.game

import org.json.JSONObject

/**
 * Represents a campaign display unit.
 * A campaign unit can have imagery and/or video, as well as text
 */
class EGCampaignUnit {
    /**
     * -1 marks a unit whose JSON had no unitId.
     */
    var unitId: Int = -1
    var name: String = ""
    var sponsor: String = ""
    var title: String = ""
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var videoAspectRatio: String = "16:9" //Ratio of the Width to Height (i.e. "16:9")
    var ctaURL: String = ""
    var assetURL: String = ""
    var weight: Int = 0
    var frequencyCap: Int = 0
    var frequencyCapPeriod: String = "none"
    var impressionCount: Int = 0

    /**
     * Builds and returns a new unit instead of filling the receiver, so callers use the result, as
     * in EGCampaignUnit().initObj(item); each missing key falls back to the same default as the
     * field's initializer.
     */
    fun initObj(dict: JSONObject): EGCampaignUnit {
        val obj = EGCampaignUnit()

        obj.unitId = dict.optInt("unitId", -1)
        obj.name = dict.optString("name", "")
        obj.sponsor = dict.optString("sponsor", "")
        obj.title = dict.optString("title", "")
        obj.imageWidth = dict.optInt("imageWidth", 0)
        obj.imageHeight = dict.optInt("imageHeight", 0)
        obj.videoAspectRatio = dict.optString("videoAspectRatio", "16:9")
        obj.ctaURL = dict.optString("ctaURL", "")
        obj.assetURL = dict.optString("assetURL", "")
        obj.weight = dict.optInt("weight", 0)
        obj.frequencyCap = dict.optInt("frequencyCap", 0)
        obj.frequencyCapPeriod = dict.optString("frequencyCapPeriod", "none")
        obj.impressionCount = dict.optInt("impressionCount", 0)

        return obj
    }
}
