package com.melvilia.egplatform.model.game

import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents a campaign for a given game.
 * Campaign groups together display units.
 */
class EGGameCampaign {
    /// unique ID for this campaign
    var campaignId: String = ""
    /// name of the sponsor
    var sponsor: String = ""
    /// true when the campaign images are 100% game branded, false otherwise
    var isGameBranded: Boolean = false
    /// start date for when the campaign runs
    var startDate: String = ""
    /// end date for when the campaign runs
    var endDate: String = ""
    /// width of backing campaign image
    var imageWidth: Int = 764
    /// height of backing campaign image
    var imageHeight: Int = 550
    /// url to campaign's main image
    var imageURL: String = ""
    /// url to campaign's asset
    var assetURL: String = ""
    /// whether this campaign is a preview
    var isPreview: Boolean = false
    /// optional flag to play a sound for this campaign
    var playSound: Boolean = false

    /// an array of Campaign display units
    var units: List<EGCampaignUnit> = ArrayList()

    /**
     * Returns null for a null dict, so EGGame.campaign is null when the payload has no campaign
     * object. The receiver is not modified.
     */
    fun initObj(dict: JSONObject?): EGGameCampaign? {
        val obj = EGGameCampaign()

        if (dict == null) {
            return null
        }
        val myDict: JSONObject = dict

        obj.campaignId = myDict.optString("campaignId", "")
        obj.sponsor = myDict.optString("sponsor", "")
        obj.startDate = myDict.optString("startDate", "")
        obj.endDate = myDict.optString("endDate", "")
        obj.isGameBranded = myDict.optBoolean("isGameBranded", false)
        obj.isPreview = myDict.optBoolean("isPreview", false)
        obj.playSound = myDict.optBoolean("playSound", false)
        // The 764×550 fallback repeats the field defaults, so a campaign without an image size
        // gets the same size either way.
        obj.imageWidth = myDict.optInt("imageWidth", 764)
        obj.imageHeight = myDict.optInt("imageHeight", 550)
        obj.imageURL = myDict.optString("imageURL", "")
        obj.assetURL = myDict.optString("assetURL", "")

        // optJSONArray returns null for a missing or non-array value, which then becomes an empty
        // list.
        val unitsArr = dict.optJSONArray("units")
        obj.units = getAllUnits(unitsArr ?: JSONArray())

        return obj
    }

    private fun getAllUnits(items: JSONArray): List<EGCampaignUnit> {
        val ret: MutableList<EGCampaignUnit> = ArrayList()
        val len = items.length()
        for (itemNdx in 0 until len) {
            // Elements must be objects, because getJSONObject throws otherwise. Units keep their
            // array order.
            val item = items.getJSONObject(itemNdx)
            val myDict = EGCampaignUnit().initObj(item)
            ret.add(myDict)
        }
        return ret
    }
}
