/*
 * Queues analytics events in a local event_queue table and uploads them to the events endpoint as
 * JSON batches. trackEvent inserts rows on a single-thread executor. flushSync runs on that same
 * executor, triggered by a 30-second main-looper timer, by high-priority events and by endSession.
 * Each request carries the pending rows of one session, and those rows are deleted when the server
 * answers HTTP 200. At construction, a leftover eg_last_session_id means the previous run never
 * reached endSession, so a session_end event is inferred under the old session id before the new
 * id is stored, plus game_abandoned if an active game id is stored.
 */
package com.melvilia.egplatform.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.melvilia.egplatform.Global

import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

import org.json.JSONArray
import org.json.JSONObject

import unnamed.EGDBManager

class EGEventTracker (
    private val tenantId: String,
    private val userId: String,
    var sessionId: String
) {
    private val db = EGDBManager(Global.appContext, "eg_events.db")
    /**
     * All database work and flushing runs on this one thread, so inserts and flushes never overlap
     * and a flush sees every insert queued before it.
     */
    private val dbExecutor = Executors.newSingleThreadExecutor()
    /**
     * The timer runs on the main looper but only hands flushSync to dbExecutor, keeping network
     * I/O off the main thread.
     */
    private val flushHandler = Handler(Looper.getMainLooper())
    private val flushRunnable: Runnable
    private val prefs = Global.appContext.getSharedPreferences("EGEventTracker", Context.MODE_PRIVATE)
    /**
     * Tracking one of these types triggers a flush right after its insert instead of waiting for
     * the timer.
     */
    private val highPriorityEvents = setOf(
        "session_end", "game_complete", "game_abandoned", "contest_entered", "instant_win_result"
    )

    var debugMode: Boolean = false

    /**
     * Order matters here: flushRunnable must be assigned before startFlushTimer, and the previous
     * session must be inspected before its stored id is overwritten with the current one.
     */
    init {
        flushRunnable = object : Runnable {
            override fun run() {
                dbExecutor.execute { flushSync() }
                // Reposting itself makes the flush repeat every 30 seconds until stopFlushTimer
                // removes it.
                flushHandler.postDelayed(this, 30000)
            }
        }
        checkForPreviousSession()

        prefs.edit().apply {
            putString("eg_last_session_id", sessionId)
            putString("eg_last_session_ts", isoTimestamp())
            apply()
        }

        startFlushTimer()
    }

    private fun checkForPreviousSession() {
        // No stored id means there is no previous session to close, either because none was
        // recorded or because endSession cleared it.
        val prevSessionId = prefs.getString("eg_last_session_id", null) ?: return

        // Detect orphaned game
        val prevGameId = prefs.getInt("eg_active_game_id", 0)
        if (prevGameId > 0) {
            val prevContestId = prefs.getString("eg_active_contest_id", "")
            val prevCampaignId = prefs.getString("eg_active_campaign_id", "")
            val prevStartTime = prefs.getLong("eg_active_game_start_time", 0L)
            // Elapsed time since the stored game start, or 0 when no start time was stored.
            val durationMs = if (prevStartTime > 0) {
                (System.currentTimeMillis() - prevStartTime).toInt()
            } else 0

            val currentSession = sessionId
            // trackEvent reads sessionId synchronously before queuing the insert, so swapping it
            // around the call tags the inferred event with the old session and then restores the
            // current one.
            sessionId = prevSessionId
            trackEvent("game_abandoned", prevGameId,
                prevContestId?.ifEmpty { null },
                prevCampaignId?.ifEmpty { null },
                mapOf("reason" to "inferred", "duration_ms" to durationMs)
            )
            sessionId = currentSession

            Log.d("EGEventTracker", "inferred game_abandoned for game $prevGameId")
        }

        val prevStartTime = prefs.getLong("eg_prev_session_start_time", 0L)
        val sessionDurationMs = if (prevStartTime > 0) {
            System.currentTimeMillis() - prevStartTime
        } else 0L

        val currentSession = sessionId
        sessionId = prevSessionId
        trackEvent("session_end", null, null, null,
            mapOf("ended_by" to "inferred", "duration_ms" to sessionDurationMs)
        )
        sessionId = currentSession

        prefs.edit().apply {
            remove("eg_prev_session_start_time")
            apply()
        }

        // Removes the old session keys; init writes the current session's keys right after this
        // returns.
        clearSessionDefaults()
    }

    internal fun startFlushTimer() {
        // Each call posts one more first run, after which flushRunnable keeps rescheduling itself.
        flushHandler.postDelayed(flushRunnable, 30000)
        Log.d("EGEventTracker", "flush timer started")
    }

    internal fun stopFlushTimer() {
        // Drops any pending post of flushRunnable, ending the cycle; a flush already handed to
        // dbExecutor still runs.
        flushHandler.removeCallbacks(flushRunnable)
        Log.d("EGEventTracker", "flush timer stopped")
    }

    /**
     * Events for a game with devMode set are dropped, while a gameId not found in Global.allGames
     * is still tracked. Null ids are stored as empty strings, which flushSync leaves out of the
     * sent event.
     */
    fun trackEvent(
        eventType: String,
        gameId: Int? = null,
        contestId: String? = null,
        campaignId: String? = null,
        payload: Map<String, Any> = emptyMap()
    ) {

        val game = if (gameId != null) Global.allGames.firstOrNull { it.gameId == gameId } else null
        if (game != null && game.devMode) return

        // Capture the session at call time; the insert runs later on the executor
        val eventSessionId = sessionId
        dbExecutor.execute {
            val ts = isoTimestamp()
            val payloadJson = JSONObject(payload).toString()
            val query = """
            INSERT INTO event_queue (tenant_id, user_id, session_id, event_type, game_id, contest_id, campaign_id, payload, ts)
            VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimIndent()
            db.executeQuery(query,
                listOf(tenantId, userId, eventSessionId, eventType, gameId ?: "", contestId ?: "", campaignId ?: "", payloadJson, ts)
            )
            Log.d("EGEventTracker", "tracked $eventType")

            // Runs on the executor right after the insert, so the new row is part of this flush.
            if (eventType in highPriorityEvents) {
                flushSync()
            }
        }
    }

    private fun flushSync() {
        // Rows come back as string lists; a row drops out of this query once its attempts reach 5,
        // but it stays in the table.
        val rows = db.loadData("SELECT * FROM event_queue WHERE status = 'pending' AND attempts < 5")
        if (rows.isEmpty()) return

        // Returning here leaves the rows pending without counting an attempt.
        val token = Global.egUser.sessionToken
        if (token.isEmpty()) {
            Log.d("EGEventTracker", "skipping flush, session token not available")
            return
        }

        val eventsArray = JSONArray()
        val ids = mutableListOf<Int>()

        // Indexes follow the column order id, tenant_id, user_id, session_id, event_type, game_id,
        // contest_id, campaign_id, payload, ts.
        // One batch holds rows of a single session; rows of other sessions go out in the next batch.
        val batchSessionId = rows[0][3]
        // Example: pending rows for sessions A, A, B give a batch of the two A rows; B is sent by
        // the recursive call after a successful send.
        for (row in rows) {
            if (row[3] != batchSessionId) continue
            val id = row[0].toIntOrNull() ?: 0
            val eventType = row[4]
            val payloadString = row[8]
            val ts = row[9]
            // An unparseable stored payload is sent as an empty object rather than failing the
            // whole batch.
            val payloadDict = try { JSONObject(payloadString) } catch (e: Exception) { JSONObject() }

            val eventObj = JSONObject().apply {
                put("event_type", eventType)
                put("payload", payloadDict)
                put("ts", ts)
                if (row[5].isNotEmpty()) put("game_id", row[5].toIntOrNull())
                if (row[6].isNotEmpty()) put("contest_id", row[6])
                if (row[7].isNotEmpty()) put("campaign_id", row[7])
            }
            eventsArray.put(eventObj)
            ids.add(id)
        }
        // True when rows of other sessions were skipped in this pass.
        val otherSessionsWait = ids.size < rows.size

        // The batch carries the stored session_id shared by all of its rows.
        val root = JSONObject().apply {
            put("user_id", userId)
            put("session_id", batchSessionId)
            put("events", eventsArray)
        }

        // In debug mode the batch is only logged and then dropped from the queue
        if (debugMode) {
            Log.d("EGEventTracker", "flush payload:\n${root.toString(2)}")
            val placeholders = ids.joinToString(",") { "?" }
            // Debug mode still needs a session token, since the token check runs first.
            db.executeQuery("DELETE FROM event_queue WHERE id IN ($placeholders)", ids.toList())
            Log.d("EGEventTracker", "flushed ${ids.size} events (debug)")
            return
        }

        val payload = root.toString()
        val ok = sendToApi(payload)

        val placeholders = ids.joinToString(",") { "?" }
        if (ok) {
            db.executeQuery("DELETE FROM event_queue WHERE id IN ($placeholders)", ids.toList())
            Log.d("EGEventTracker", "flushed ${ids.size} events successfully")
            // The recursion ends because each successful pass deletes at least the first row's
            // session.
            if (otherSessionsWait) flushSync()
        } else {
            // Failed rows are retried by the next timer tick or high-priority event. Example:
            // attempts 4 becomes 5 here, and the row is no longer selected.
            db.executeQuery("UPDATE event_queue SET attempts = attempts + 1 WHERE id IN ($placeholders)", ids.toList())
        }
    }

    /**
     * Only HTTP 200 counts as delivered; any other status or any exception returns false, so the
     * caller counts a failed attempt.
     */
    private fun sendToApi(body: String): Boolean {
        return try {
            val url = URL(Global.eventsEndPoint + "/saveEvents")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Authorization", "Bearer ${Global.egUser.sessionToken}")
            conn.setRequestProperty("platform", "android")
            conn.doOutput = true
            conn.connectTimeout = 10000
            conn.readTimeout = 10000

            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            conn.disconnect()

            if (code == 200) true
            else {
                Log.d("EGEventTracker", "server error $code")
                false
            }
        } catch (e: Exception) {
            Log.d("EGEventTracker", "network error: ${e.message}")
            false
        }
    }

    /**
     * Queued behind earlier inserts on dbExecutor, so the final flush includes them; the
     * completion is posted to the main thread whether or not a step threw.
     */
    fun endSession(completion: (() -> Unit)? = null) {
        dbExecutor.execute {
            try {
                flushSync()
                stopFlushTimer()
                clearSessionDefaults()
            } catch (e: Exception) {
                println("endSession error: $e")
            } finally {
                completion?.let { cb ->
                    Handler(Looper.getMainLooper()).post { cb() }
                }
            }
        }
    }


    /**
     * Clearing eg_last_session_id marks the session as closed, so the next construction infers no
     * session_end for it.
     */
    private fun clearSessionDefaults() {
        prefs.edit().apply {
            remove("eg_active_game_start_time")
            remove("eg_last_session_id")
            remove("eg_last_session_ts")
            apply()
        }
    }

    /**
     * Reads the whole table, including rows past 5 attempts, on the caller's thread rather than on
     * dbExecutor.
     */
    fun debugPrintQueue() {
        val rows = db.loadData("SELECT * FROM event_queue")
        Log.d("EGEventTracker", "Event queue count: ${rows.size}")
        for (row in rows) Log.d("EGEventTracker", "$row")
    }

    private fun isoTimestamp(): String {
        // Second-precision UTC with a literal Z; a new formatter per call means no
        // SimpleDateFormat instance is shared between the constructor's thread and dbExecutor.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date())
    }
}
