/*
 * Holds string key constants in one object so every caller uses the same spelling. Each of the
 * fourteen two-letter groups has a sound, show_tutorial and streak_perk key, and a few extra keys
 * sit alongside them.
 */
package com.melvilia.egplatform.utils

/**
 * Each const val is inlined where it is referenced, so changing a value changes the key every
 * caller uses; code compiled earlier keeps the old string.
 */
object EGPrefKeys {
    const val MM_SOUND = "mm_sound"
    const val MM_SHOW_TUTORIAL = "mm_show_tutorial"
    const val MM_STREAK_PERK = "mm_streak_perk"

    const val CK_SOUND = "ck_sound"
    const val CK_SHOW_TUTORIAL = "ck_show_tutorial"
    const val CK_STREAK_PERK = "ck_streak_perk"
    /**
     * These two values carry no ck_ prefix, unlike the rest of the CK group, so the keys are
     * exactly swap_piece and player_two_first.
     */
    const val CK_SWAP_PIECE = "swap_piece"
    const val CK_PLAYER_TWO_FIRST = "player_two_first"

    const val BT_SOUND = "bt_sound"
    const val BT_SHOW_TUTORIAL = "bt_show_tutorial"
    const val BT_STREAK_PERK = "bt_streak_perk"

    const val MG_SOUND = "mg_sound"
    const val MG_SHOW_TUTORIAL = "mg_show_tutorial"
    const val MG_STREAK_PERK = "mg_streak_perk"

    const val SU_SOUND = "su_sound"
    const val SU_SHOW_TUTORIAL = "su_show_tutorial"
    const val SU_STREAK_PERK = "su_streak_perk"

    const val FW_SOUND = "fw_sound"
    const val FW_SHOW_TUTORIAL = "fw_show_tutorial"
    const val FW_STREAK_PERK = "fw_streak_perk"

    const val TR_SOUND = "tr_sound"
    const val TR_SHOW_TUTORIAL = "tr_show_tutorial"
    const val TR_STREAK_PERK = "tr_streak_perk"

    const val CC_SOUND = "cc_sound"
    const val CC_SHOW_TUTORIAL = "cc_show_tutorial"
    const val CC_STREAK_PERK = "cc_streak_perk"

    const val PO_SOUND = "po_sound"
    const val PO_SHOW_TUTORIAL = "po_show_tutorial"
    const val PO_STREAK_PERK = "po_streak_perk"

    const val PB_SOUND = "pb_sound"
    const val PB_SHOW_TUTORIAL = "pb_show_tutorial"
    const val PB_STREAK_PERK = "pb_streak_perk"

    const val BO_SOUND = "bo_sound"
    const val BO_SHOW_TUTORIAL = "bo_show_tutorial"
    const val BO_STREAK_PERK = "bo_streak_perk"

    const val SO_SOUND = "so_sound"
    const val SO_SHOW_TUTORIAL = "so_show_tutorial"
    const val SO_STREAK_PERK = "so_streak_perk"

    const val PP_SOUND = "pp_sound"
    const val PP_SHOW_TUTORIAL = "pp_show_tutorial"
    const val PP_STREAK_PERK = "pp_streak_perk"

    const val TD_SOUND = "td_sound"
    const val TD_SHOW_TUTORIAL = "td_show_tutorial"
    const val TD_STREAK_PERK = "td_streak_perk"

    /**
     * Declared apart from the SO group, but it keeps the so_ prefix.
     */
    const val SO_RIGHT_DEAL = "so_right_deal"
}
