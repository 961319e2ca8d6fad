/*
 * Sends JSON requests to the platform API through one shared Volley queue and hands each result to
 * an EGResponseListener. When a call other than /getUserAndGames fails with 403, it posts the user
 * id to /getUserAndGames, rebuilds the user, games and tenant folder in Global, and then repeats
 * the original call once. If that refresh fails, the session is marked uninitialised and the
 * splash screen is opened. Small helpers record ad impressions and read or write JSON from app
 * storage, assets and raw resources.
 */
package com.melvilia.egplatform.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatform.EGSplashView
import com.melvilia.egplatform.ExitMode
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.model.EGUser
import com.melvilia.egplatform.model.game.EGAllGames
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONException
import org.json.JSONObject

class EGApi() {

    companion object {
        private var sharedQueue: RequestQueue? = null

        /**
         * Synchronizing on the companion means two threads making their first call at the same
         * moment still create only one queue. The queue is built from the application context, so
         * it keeps no activity alive.
         */
        private fun queueFor(context: Context): RequestQueue = synchronized(this) {
            sharedQueue ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }
        }
    }

    fun run(context: Context, whichAPI: String, httpMethod: Int, json: JSONObject?,
            responseListener: EGResponseListener,
            isRetry: Boolean = false
    ) {
        // One request queue is shared by all calls.
        val requestQueue = queueFor(context)
        // This flag chooses the header set in getHeaders. It also keeps the user endpoint out of
        // the 403 refresh path, so a failed refresh cannot start another refresh.
        val isGetUser = (whichAPI == "/getUserAndGames")
        var url = Global.apiEndPoint + whichAPI

        val req1 = object: JsonObjectRequest(
            httpMethod,
            url,
            json,
            Response.Listener { response ->
                responseListener.onSuccessResponseReceived(response)
            },
            Response.ErrorListener { error ->

                // Attempt token refresh on 403 for non-getUser calls
                if (!isGetUser && !isRetry) {
                    // statusCode is null when no HTTP response came back, such as a timeout or no
                    // connection. Those errors skip the refresh and go straight to the caller.
                    val statusCode = error.networkResponse?.statusCode
                    if (statusCode == 403) {
                        val getUserJson = JSONObject()
                        getUserJson.put("userId", Global.config.userId)
                        // The refresh is itself a /getUserAndGames call, so if it gets a 403 of
                        // its own it goes directly to onErrorResponse below.
                        run(context, "/getUserAndGames", Request.Method.POST, getUserJson,
                            object: EGResponseListener {
                                override fun onSuccessResponseReceived(results: JSONObject) {
                                    try {
                                        val userObj = results.getJSONObject("user")
                                        val gamesObj = results.getJSONArray("games")
                                        // Global is updated before the retry because the retried
                                        // request reads Global.egUser.sessionToken in getHeaders.
                                        // numIcons falls back to 51 when the user object has no
                                        // such field.
                                        Global.egUser = EGUser().initObj(userObj)
                                        Global.numIcons = userObj.optInt("numIcons", 51)
                                        Global.allGames = EGAllGames().initObj(gamesObj)
                                        Global.tenantFolder = "${Global.config.tenantName}_${Global.egUser.tenantId}"
                                        Global.isSessionInitialized = true
                                        // Retry the original call with the new token
                                        run(context, whichAPI, httpMethod, json, responseListener, isRetry = true)
                                    } catch (e: Exception) {
                                        // A refresh reply without a "user" object or a "games"
                                        // array, or any failure while parsing them, ends the
                                        // session.
                                        redirectToSplash()
                                    }
                                }
                                override fun onErrorResponse(error: Exception) {
                                    redirectToSplash()
                                }
                            }
                        )
                        // The caller's listener does not hear about the 403. It gets the retried
                        // call's result later, or gets no callback at all if the refresh fails and
                        // the splash screen opens instead.
                        return@ErrorListener
                    }
                }
                // This is reached for every error except the first 403 of an ordinary call. That
                // includes a 403 on the retried call and any error from /getUserAndGames.
                responseListener.onErrorResponse(error)
            }
        ) {
            // Volley asks for headers when it sends the request, not when it is built. That is why
            // a retried request carries the token that the refresh just stored.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["platform"] = "android"
                // The user endpoint sends the configured token along with fixed version and build
                // values. Every other endpoint sends the per-session token.
                if(isGetUser) {
                    headers["authorization"] = Global.config.token
                    headers["version"] = "1.0"
                    headers["build"] = "1"
                }
                else {
                    headers["authorization"] = Global.egUser.sessionToken
                }
                return headers
            }
        }

        // The arguments are Volley's initial timeout in milliseconds (0), the maximum number of
        // retries (1) and the backoff multiplier (1).
        val retry = DefaultRetryPolicy(0, 1, 1f)
        req1.retryPolicy = retry
        requestQueue.add(req1)
    }

    /**
     * The session flag is cleared straight away on the calling thread. The activity start is
     * posted to the main looper, so it runs on the UI thread whichever thread calls this method.
     */
    internal fun redirectToSplash() {
        Global.isSessionInitialized = false
        Handler(Looper.getMainLooper()).post {
            val splashIntent = Intent(Global.appContext, EGSplashView::class.java)
            splashIntent.putExtra("extra_splash_message", "None")
            // In MOVE_TO_BACK mode the task is kept and CLEAR_TOP removes the activities above an
            // existing splash screen. In any other mode CLEAR_TASK empties the whole task before
            // the splash screen starts.
            if (EGManager.shared.exitMode == ExitMode.MOVE_TO_BACK) {
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            } else {
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            Global.appContext.startActivity(splashIntent)
        }
    }

    fun trackImpression(
        context: Context,
        campaignId: String,
        unitId: Int,
        frequencyCapPeriod: String,
        campaignEndDate: String?
    ) {
        // Impressions with no frequency cap are not sent at all.
        if (frequencyCapPeriod == "none") return
        val json = JSONObject()
        json.put("userId", Global.egUser.userId)
        json.put("campaignId", campaignId)
        json.put("unitId", unitId)
        json.put("frequencyCapPeriod", frequencyCapPeriod)
        // The end date is left out of the body when it is null.
        if (campaignEndDate != null) {
            json.put("campaignEndDate", campaignEndDate)
        }
        // The listener is empty, so success and failure are both ignored. A 403 still goes through
        // the refresh-and-retry path in run.
        run(context, "/trackImpression", Request.Method.POST, json, object: EGResponseListener {
            override fun onSuccessResponseReceived(results: JSONObject) {}
            override fun onErrorResponse(error: Exception) {}
        })
    }

    /**
     * The path is taken relative to filesDir, not to the egplatform folder that saveJson writes
     * to. Lines are joined without newline characters. The method returns null when the file is
     * missing or a read fails.
     */
    fun readJsonFromFilePath(context: Context, filePath: String): String? {
        var jsonString: String? = null
        val file = File(context.filesDir, filePath)
        try {
            val fis = FileInputStream(file)
            val isr = InputStreamReader(fis)
            BufferedReader(isr).use { bufferedReader ->
                val sb = StringBuilder()
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                jsonString = sb.toString()
            }
        } catch (fileNotFound: FileNotFoundException) {
            Log.d("EGPLATFORM", fileNotFound.toString())
        } catch (ioException: IOException) {
            Log.d("EGPLATFORM", ioException.toString())
        }
        return jsonString
    }

    /**
     * Files go into filesDir/egplatform, and the folder is created if it does not exist. An
     * existing file is overwritten, and a null string writes an empty file. The method returns
     * true only after the write has finished.
     */
    fun saveJson(context: Context, fileName: String, jsonString: String?): Boolean {
        var success = false
        try {
            val egplatformDir = File(context.filesDir, "egplatform")
            if (!egplatformDir.exists()) {
                egplatformDir.mkdirs()
            }
            val file = File(egplatformDir, fileName)
            file.writeText(jsonString ?: "")
            success = true
        } catch (fileNotFound: FileNotFoundException) {
            Log.d("EGPLATFORM", fileNotFound.toString())
        } catch (ioException: IOException) {
            Log.d("EGPLATFORM", ioException.toString())
        }
        return success
    }

    /**
     * Any failure returns null, including a missing asset and text that is not valid JSON.
     */
    fun getJSONFromAssets(context: Context, fileName: String): JSONObject? {
        return try {
            val jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
            JSONObject(jsonString)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Malformed JSON throws JSONException to the caller. An unknown resource id makes
     * openRawResource throw Resources.NotFoundException, which also reaches the caller.
     */
    @Throws(JSONException::class)
    fun getJSONFromResources(context: Context, id: Int): JSONObject {
        val inputStream = context.resources.openRawResource(id)
        val jsonString = inputStream.bufferedReader().use { it.readText() }
        return JSONObject(jsonString)
    }

}
