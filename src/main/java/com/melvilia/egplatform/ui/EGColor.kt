/*
 * Maps UI roles to ARGB color ints. Config-driven entries are resolved from Global.config strings
 * through safeColor, and the rest use fixed hex. All constants are built once when the enum class
 * first loads, so Global.config must be ready before any EGColor access, and later config changes
 * are not seen. Color.parseColor throws IllegalArgumentException on a malformed string, which
 * would fail enum initialisation.
 */
package com.melvilia.egplatform.ui

import com.melvilia.egplatform.Global

enum class EGColor(val value: Int) {
    /** Primary background color. */
    Bg(Global.config.bgColor.safeColor()),

    /** Header background. */
    HeaderBg(Global.config.headerBgColor.safeColor()),

    HeaderText(Global.config.headerTextColor.safeColor()),

    /** Primary text color. */
    TextPrimary(Global.config.textPrimaryColor.safeColor()),

    /** Primary button background. */
    ButPrimary(Global.config.buttonPrimaryColor.safeColor()),

    ErrorText(Global.config.errorTextColor.safeColor()),

    LoaderAnim(Global.config.loaderAnimColor.safeColor()),
    LoaderBg(Global.config.loaderBgColor.safeColor()),

    /** Bottom nav inactive icon color. */
    ButNavOff(Global.config.bottomNavOffColor.safeColor()),

    /** Bottom nav active icon/text. */
    ButNavOn(Global.config.bottomNavOnColor.safeColor()),
    PromoBottomText(Global.config.promoBottomTextColor.safeColor()),
    GameBottomText(Global.config.gameBottomTextColor.safeColor()),
    Read(Global.config.readMessageColor.safeColor()),
    Unread(Global.config.unreadMessageColor.safeColor()),
    HorizontalLine(Global.config.horizontalLineColor.safeColor()),

    /**
     * Color.parseColor reads eight-digit strings as alpha first, so this entry and BottomTray
     * carry their own transparency, while six-digit ones are opaque.
     */
    CtaGameBg("CC666666".safeColor()),

    PosPointsOutline("3CFF4D".safeColor()),
    PosPoints("009D1A".safeColor()),
    NegPointsOutline("FF0000".safeColor()),
    NegPoints("9D0000".safeColor()),
    QuestionOn("000000".safeColor()),
    QuestionOff("CCCCCC".safeColor()),
    BadgeColor("9D0000".safeColor()),
    SURed("FF0000".safeColor()),
    SUButton("004FC6".safeColor()),
    SUError("FFD9D9".safeColor()),
    BottomTray("F2EEEEEE".safeColor());


    companion object {
        /**
         * Long literals are needed because 0xFFFFFFFF exceeds Int range; toInt keeps the bits, so
         * WHITE equals -1.
         */
        const val WHITE = 0xFFFFFFFFL.toInt()
        const val BLACK = 0xFF000000L.toInt()
        const val CLEAR = 0x00000000
    }
}
