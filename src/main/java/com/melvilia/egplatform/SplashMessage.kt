package com.melvilia.egplatform

/**
 * Splash view message cases.
 * "None" is the undetermined state, also used for unrecognized error codes.
 */
enum class SplashMessage {
    None,
    Session,
    Maintenance,
    Connection,
    Inactive,
    Game,
    Rotation,
    AccountDisabled,
    CriticalErrorForbidden,
    CriticalErrorInternal,
    CriticalErrorRequest,
    CriticalErrorMissingData;

    /**
     * Matching is exact and case-sensitive. Any other string, including an empty one, maps to
     * None, the same value as the undetermined state.
     */
    companion object {
        /**
         * Maps a raw errorCode string (from the API ErrorResponse) to the matching SplashMessage case.
         * Returns None for any unrecognized code.
         */
        fun fromErrorCode(errorCode: String): SplashMessage = when (errorCode) {
            "invalid_request_body" -> CriticalErrorRequest
            "missing_required_fields" -> CriticalErrorMissingData
            "internal_server_error" -> CriticalErrorInternal
            "account_disabled" -> AccountDisabled
            "forbidden" -> CriticalErrorForbidden
            else -> None
        }
    }
}
