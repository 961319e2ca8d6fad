/*
 * Checks two start-up rules under Robolectric: SplashMessage.fromErrorCode turns server error
 * codes into splash messages, and safeColor turns the config's colour strings into ARGB ints.
 */
package com.melvilia.egplatformdemo

import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.model.EGConfig
import com.melvilia.egplatform.ui.safeColor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the start rests on: server error codes to splash messages, the config's colours. */
@RunWith(RobolectricTestRunner::class)
class PlatformRulesTest {

    @Test fun errorCodesMapToTheirSplashMessages() {
        assertEquals(SplashMessage.CriticalErrorRequest, SplashMessage.fromErrorCode("invalid_request_body"))
        assertEquals(SplashMessage.CriticalErrorMissingData, SplashMessage.fromErrorCode("missing_required_fields"))
        assertEquals(SplashMessage.CriticalErrorInternal, SplashMessage.fromErrorCode("internal_server_error"))
        assertEquals(SplashMessage.CriticalErrorForbidden, SplashMessage.fromErrorCode("forbidden"))
        assertEquals(SplashMessage.AccountDisabled, SplashMessage.fromErrorCode("account_disabled"))
        // A code outside the error set, such as username_taken, maps to None rather than to a
        // critical-error message.
        assertEquals(SplashMessage.None, SplashMessage.fromErrorCode("username_taken"))
    }

    @Test fun configColoursParseWithOrWithoutHashAndWithAlpha() {
        val config = EGConfig().initObj("demo1", RuntimeEnvironment.getApplication())
        assertEquals("egdemo-token", config.token)
        assertEquals(0xFF1E64C8.toInt(), config.buttonPrimaryColor.safeColor())
        // The bare "1E64C8" gives the same int as the config's button colour, so a missing hash
        // still parses with full alpha.
        assertEquals(0xFF1E64C8.toInt(), "1E64C8".safeColor())
        // The loader background keeps its own alpha byte, 0xCC; toInt() wraps these unsigned
        // literals into negative Ints.
        assertEquals(0xCCFFFFFF.toInt(), config.loaderBgColor.safeColor())
    }
}
