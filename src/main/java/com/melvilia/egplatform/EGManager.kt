package com.melvilia.egplatform

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.melvilia.egplatform.model.EGConfig
import com.melvilia.egplatform.utils.EGPrefs
import com.melvilia.egplatform.utils.EGStringProvider
import java.util.UUID

/**
 * This is separate from EGManager.exitMode. Setting one leaves the other unchanged.
 */
var exitMode: ExitMode = ExitMode.FINISH

class EGManager private constructor() {

    /**
     * Initialize the EG Platform.  Stores global references and launches EGSplashView.
     */
    fun initialize(context: Context, playerData: Map<String, Any>, intentFlags: Int = 0) {
        // Wrap context so fontScale=1.0f is enforced regardless of device accessibility
        // settings.
        val safeContext = wrapContextForFontScale(context)

        // Extract uniqueUserId from playerData for EGConfig.
        val uniqueUserId = playerData["uniqueUserId"] as? String ?: ""

        // Must be set before the steps below, since they all read Global.appContext.
        Global.appContext = safeContext.applicationContext

        // Initialize session if it hasn't been initialized yet
        if (!Global.isSessionInitialized) {
            // Shift previous session timestamp if one exists
            val prefs = Global.appContext.getSharedPreferences("EGEventTracker", Context.MODE_PRIVATE)
            // This is copied before the new start time below overwrites the key. Zero means no
            // earlier session was stored.
            val prevStartTime = prefs.getLong("eg_session_start_time", 0)
            if (prevStartTime > 0) {
                prefs.edit().putLong("eg_prev_session_start_time", prevStartTime).apply()
            }

            // Load config for this user
            Global.config = EGConfig().initObj(uniqueUserId, Global.appContext)

            // Generate session ID
            Global.sessionId = UUID.randomUUID().toString()

            // Persist session start timestamp for duration tracking
            prefs.edit().putLong("eg_session_start_time", System.currentTimeMillis()).apply()
        }

        // Screen scale
        Global.scale = Global.appContext.resources.displayMetrics.density

        // Initialize string provider
        EGStringProvider.initialize(Global.appContext)

        // Initialize SharedPreferences for persistent data
        EGPrefs.initialize(Global.appContext)

        // Register process-lifecycle observer to handle backgrounding / session timeout
        registerLifecycleObserver()

        // Debug logging
        for ((key, value) in playerData) {
            println("EGManager initialize - $key: $value")
        }
        
        val intent = Intent(context, EGSplashView::class.java).apply {
            // Use provided flags if any, otherwise default to NEW_TASK
            // (Activities launched from non-Activity contexts require this flag)
            if (intentFlags != 0) {
                // Supplied flags replace the default, so a caller starting from a non-Activity
                // context must include FLAG_ACTIVITY_NEW_TASK itself.
                this.addFlags(intentFlags)
            } else {
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        context.startActivity(intent)
    }

    /**
     * Each call adds another observer. Both callbacks do nothing while isSessionInitialized is
     * false.
     */
    private fun registerLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                if (!Global.isSessionInitialized) return
                // Don't track session_end here; onStart decides whether the session timed out.
                Global.appContext.getSharedPreferences("EGEventTracker", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("eg_background_timestamp", System.currentTimeMillis())
                    .apply()
            }

            override fun onStart(owner: LifecycleOwner) {
                if (!Global.isSessionInitialized) return
                // Returning here skips the removal below, so the stored timestamp stays and is
                // measured on a later onStart once a tracker exists.
                val tracker = Global.eventTracker ?: return
                val prefs = Global.appContext.getSharedPreferences("EGEventTracker", Context.MODE_PRIVATE)
                val backgroundTimestamp = prefs.getLong("eg_background_timestamp", 0L)
                if (backgroundTimestamp == 0L) return

                val backgroundDurationMs = System.currentTimeMillis() - backgroundTimestamp
                // Removed before the timeout check, so a short background period is never counted
                // again on the next onStart.
                prefs.edit().remove("eg_background_timestamp").apply()

                // sessionTimeoutMs is 1,800,000. A 29-minute gap returns here, and 30 minutes or
                // more restarts the session.
                if (backgroundDurationMs < sessionTimeoutMs) return

                // Session timed out in background — close and restart session.
                // Duration is the elapsed ms from session start to the moment the app went to background.
                val sessionStartTime = prefs.getLong("eg_session_start_time", 0L)
                // toInt keeps only the low 32 bits, so gaps over Int.MAX_VALUE ms (about 24.8
                // days) wrap. For example, start 1,000,000 and background 4,600,000 give
                // 3,600,000.
                val durationMs = if (sessionStartTime > 0) (backgroundTimestamp - sessionStartTime).toInt() else 0
                // Sent while the old session ID is still set. The ID is replaced only afterwards.
                tracker.trackEvent(
                    "session_end",
                    payload = mapOf(
                        "ended_by" to "background",
                        "duration_ms" to durationMs
                    )
                )
                // Both Global and the tracker get the new ID before session_start is tracked.
                Global.sessionId = UUID.randomUUID().toString()
                Global.eventTracker?.sessionId = Global.sessionId
                prefs.edit().putLong("eg_session_start_time", System.currentTimeMillis()).apply()
                tracker.trackEvent(
                    "session_start",
                    payload = mapOf(
                        "device_type" to (if (Global.isTablet()) "Android Tablet" else "Android"),
                        "device_model" to Build.MODEL,
                        "os_version" to Build.VERSION.RELEASE,
                        "platform_version" to "1.0",
                        "platform_build" to "1"
                    )
                )
            }
        })
    }

    /**
     * Returns a Context configured with fontScale=1.0f, so sp sizes are not multiplied by the
     * user's accessibility font scale.
     * Note: this sets fontScale on a copy of the given context's configuration object.
     */
    fun wrapContextForFontScale(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        config.fontScale = 1.0f
        return context.createConfigurationContext(config)
    }

    // MARK: - Callbacks
    var onFinished: (() -> Unit)? = null
    var onEndGame: ((String, Boolean, Boolean, (String, Drawable?, String, Boolean) -> Unit) -> Unit)? = null
    var onTappedWin: ((String) -> Unit)? = null
    var onTappedPromoUnit: ((String) -> Unit)? = null
    var onInboxCallback: ((String) -> Unit)? = null
    var exitMode: ExitMode = ExitMode.FINISH

    private val sessionTimeoutMs: Long = 30 * 60 * 1000L  // 30 minutes

    companion object {
        @Volatile
        private var instance: EGManager? = null
        
        val shared: EGManager get() {
            // @Volatile plus the second null check inside the lock stop two threads from each
            // creating an instance.
            return instance ?: synchronized(this) {
                instance ?: EGManager().also { instance = it }
            }
        }
    }
}
