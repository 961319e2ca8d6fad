/*
 * Sends a JSON payload to /saveStats through EGApi while showing the binding's loading animation,
 * then reports the outcome to the Context if it implements EGSSVInterface. Successful replies are
 * held until at least 500 ms after the request began and then dispatched on the main thread: an
 * error key becomes a SplashMessage, other non-empty objects become an EGUserGame, and an empty
 * object removes the stats view.
 */
package com.melvilia.egplatform.game

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.SplashMessage
import com.melvilia.egplatform.databinding.EgSaveStatsViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGApi
import com.melvilia.egplatform.utils.EGResponseListener

import org.json.JSONObject

class EGSaveStatsView : ConstraintLayout{

    constructor(context: Context) : super(context)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr)

    /**
     * soundIsOn is not read here; it is only passed on to openChallenges.
     */
    fun saveStats(jsonObject: JSONObject, c: Context, ssv: EgSaveStatsViewBinding, soundIsOn: Boolean) {
        ssv.loadAnim.setHidden(false)
        // The start time is taken before the request, so the measured duration includes the
        // network round trip.
        val startTime = System.currentTimeMillis()
        EGApi().run(c, "/saveStats", 1, jsonObject, object : EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {
                val endTime = System.currentTimeMillis()
                val duration = endTime - startTime
                // Keep the loading animation visible for at least 500 ms
                val delay = StrictMath.max(0, 500 - duration)
                // Posting to the main looper runs the dispatch on the UI thread, whichever thread
                // delivered the response.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if (results.length() > 0) {
                        if (results.has("error")) {
                            val errorMsg = results.getString("error")
                            // Error codes not listed in CRITICAL_ERRORS fall back to
                            // CriticalErrorRequest; only listed codes get their own message.
                            var finalErrorMsg: SplashMessage = SplashMessage.CriticalErrorRequest
                            if (Constant.CRITICAL_ERRORS.contains(errorMsg)) {
                                finalErrorMsg = SplashMessage.fromErrorCode(errorMsg)
                            }
                            // A Context that does not implement EGSSVInterface receives nothing,
                            // so the result is dropped.
                            if (c is EGSSVInterface) {
                                (c as EGSSVInterface).handleError(finalErrorMsg)
                            }
                        } else {
                            val updatedUserGame: EGUserGame = EGUserGame().initObj(results)
                            if (c is EGSSVInterface) {
                                (c as EGSSVInterface).openChallenges(updatedUserGame, ssv, soundIsOn)
                            }
                        }
                    } else {
                        if (c is EGSSVInterface) {
                            (c as EGSSVInterface).removeStatsView(ssv)
                        }
                    }
                }, delay.toLong())
            }

            // Transport failures are reported at once, without the minimum display delay.
            override fun onErrorResponse(error: Exception) {
                if (c is EGSSVInterface) {
                    (c as EGSSVInterface).handleError(SplashMessage.Connection)
                }
            }
        })
    }

}
