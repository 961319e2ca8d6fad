/*
 * Holds tenant settings and theme colours as raw strings read from a bundled JSON asset. initObj
 * reads "melvilia_config.json" through EGApi and takes its "config_data" object. It copies each
 * known key into a fresh instance and sets userId from the caller. Every field defaults to an
 * empty string, so a missing key or a non-string value leaves "" in place. Nothing here parses the
 * colour strings.
 */
package com.melvilia.egplatform.model

import android.content.Context
import com.melvilia.egplatform.utils.EGApi
import org.json.JSONObject

/**
 * MelviLia model: EGConfig
 */
@Suppress("unused", "MemberVisibilityCanBePrivate", "CanBeParameter")
class EGConfig {

    var token: String = ""
    var tenantName: String = ""
    var shareURL: String = ""
    var userId: String = ""
    var bgColor: String = ""
    var headerBgColor: String = ""
    var headerTextColor: String = ""
    var textPrimaryColor: String = ""
    var buttonPrimaryColor: String = ""
    var errorTextColor: String = ""
    var loaderAnimColor: String = ""
    var loaderBgColor: String = ""
    var bottomNavOffColor: String = ""
    var bottomNavOnColor: String = ""
    var promoBottomBgColor: String = ""
    var promoBottomTextColor: String = ""
    var promoLineColor: String = ""
    var gameBottomBgColor: String = ""
    var gameBottomTextColor: String = ""
    var gameLineColor: String = ""
    var horizontalLineColor: String = ""
    var readMessageColor: String = ""
    var unreadMessageColor: String = ""

    /**
     * Builds and returns a new EGConfig from the "melvilia_config.json" asset; the object it is
     * called on is left unchanged.
     */
    fun initObj(userId: String, context: Context): EGConfig {
        val obj = EGConfig()
        // If the asset yields null or has no "config_data" object, an empty JSONObject is used,
        // and every lookup below falls back to "".
        val json = EGApi().getJSONFromAssets(context, "melvilia_config.json")
        val dict = json?.optJSONObject("config_data") ?: JSONObject()

        // opt returns the raw value and as? String rejects anything else, so a token stored as the
        // number 5 becomes "" rather than "5".
        obj.token = dict.opt("token") as? String ?: ""
        obj.tenantName = dict.opt("tenant_name") as? String ?: ""
        obj.shareURL = dict.opt("share_url") as? String ?: ""
        // userId comes from the argument, never from the asset.
        obj.userId = userId
        obj.bgColor = dict.opt("bg_color") as? String ?: ""
        obj.headerBgColor = dict.opt("header_bg_color") as? String ?: ""
        obj.headerTextColor = dict.opt("header_text_color") as? String ?: ""
        obj.textPrimaryColor = dict.opt("text_primary_color") as? String ?: ""
        obj.buttonPrimaryColor = dict.opt("button_primary_color") as? String ?: ""
        obj.errorTextColor = dict.opt("error_text_color") as? String ?: ""
        obj.loaderAnimColor = dict.opt("loader_anim_color") as? String ?: ""
        obj.loaderBgColor = dict.opt("loader_bg_color") as? String ?: ""
        obj.bottomNavOffColor = dict.opt("bottom_nav_off_color") as? String ?: ""
        obj.bottomNavOnColor = dict.opt("bottom_nav_on_color") as? String ?: ""
        obj.promoBottomBgColor = dict.opt("promo_bottom_bg_color") as? String ?: ""
        obj.promoBottomTextColor = dict.opt("promo_bottom_text_color") as? String ?: ""
        obj.promoLineColor = dict.opt("promo_line_color") as? String ?: ""
        obj.gameBottomBgColor = dict.opt("game_bottom_bg_color") as? String ?: ""
        obj.gameBottomTextColor = dict.opt("game_bottom_text_color") as? String ?: ""
        obj.gameLineColor = dict.opt("game_line_color") as? String ?: ""
        obj.horizontalLineColor = dict.opt("horizontal_line_color") as? String ?: ""
        obj.readMessageColor = dict.opt("read_message_color") as? String ?: ""
        obj.unreadMessageColor = dict.opt("unread_message_color") as? String ?: ""
        return obj
    }
}
