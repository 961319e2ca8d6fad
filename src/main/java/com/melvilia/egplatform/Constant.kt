/*
 * Shared constants: asset folder names, the preferences name, layout values, platform and build
 * tags, and error codes.
 */
package com.melvilia.egplatform

object Constant {
    const val PACKAGE_FOLDER = "assets"
    const val ROOT_FOLDER = "egplatform"
    const val ICON_FOLDER = "icons"
    const val BANNER_FOLDER = "banners"
    const val RULE_FOLDER = "rules"

    const val UUID = "uuid"
    const val PREFS_NAME = "egplatform_prefs"

    const val SIDE_MARGIN = 16.0
    const val BG_RATIO = 0.75111697143

    const val VERSION = "1.0"
    const val PLATFORM = "android"
    const val BUILD = "1"
    const val SECONDS_IN_A_DAY = 24 * 60 * 60

    /**
     * A failed reply's "error" code found here gets its own splash message; any other code falls
     * back to a general one.
     */
    val CRITICAL_ERRORS = setOf(
        "forbidden", "internal_server_error", "invalid_request_body", "missing_required_fields"
    )
}
