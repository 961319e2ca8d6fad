/*
 * Keeps process-wide state and device helpers in one object. EGManager.initialize sets appContext
 * first, then config, sessionId and scale. isTablet, getScreenSize and getDP read those fields, so
 * calling them earlier either throws or gives zero.
 */
package com.melvilia.egplatform

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.Size
import android.view.WindowManager
import com.melvilia.egplatform.model.EGConfig
import com.melvilia.egplatform.model.EGReward
import com.melvilia.egplatform.model.EGUser
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.utils.EGEventTracker
import java.util.ArrayList
import java.util.Random

object Global {
    /**
     * lateinit, so reading it before EGManager.initialize assigns the application context throws.
     */
    lateinit var appContext: Context

    var eventTracker: EGEventTracker? = null

    var isGameOver: Boolean = false
    /**
     * EGManager.initialize repeats session setup on every call while this is false, and both
     * lifecycle callbacks return at once.
     */
    var isSessionInitialized: Boolean = false
    /**
     * Display density, 0 until initialize sets it, so getDP returns 0 before then.
     */
    var scale: Float = 0f

    var apiEndPoint: String = "https://api.platform.example/v1"
    var assetURL: String = "https://assets.platform.example"
    var eventsEndPoint: String = "https://events.platform.example/v1"
    var config: EGConfig = EGConfig()
    var egUser: EGUser = EGUser()
    var reward: EGReward = EGReward()
    var allGames: List<EGGame> = ArrayList()
    var sessionId: String = ""
    var tenantFolder: String = ""
    var numIcons: Int = 51

    val isTablet: Boolean @JvmName("isTabletNow") get() = isTablet()
    val screenSize: Size @JvmName("screenSizeNow") get() = getScreenSize()

    // Check if device is tablet
    fun isTablet(): Boolean {
        return appContext.resources.configuration.smallestScreenWidthDp >= 600
    }

    // Convert dp to px
    fun getDP(dps: Int): Int {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at scale 1.5 gives 4.5 + 0.5 = 5.
        val myDPS = dps * scale + 0.5f
        return myDPS.toInt()
    }

    // Generate random number between lower and upper (inclusive)
    fun getRandom(lower: Int, upper: Int): Int {
        val randomGenerator = Random(System.nanoTime())
        // The bound is the range size: lower 1 and upper 6 give 0..5 shifted to 1..6. If upper is
        // below lower, the bound is not positive and nextInt throws.
        return randomGenerator.nextInt(upper + 1 - lower) + lower
    }

    // Get screen size; below API 30 it is adjusted for device orientation
    fun getScreenSize(): Size {
        val orientation = appContext.resources.configuration.orientation
        
        val myWidth: Int
        val myHeight: Int
        
        val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ (API 30+)
            val windowMetrics = wm.maximumWindowMetrics
            val bounds = windowMetrics.bounds
            myWidth = bounds.width()
            myHeight = bounds.height()
        } else {
            // Android 10 and below
            val display = wm.defaultDisplay
            val screenSize = Point()
            display.getRealSize(screenSize)

            val x = screenSize.x
            val y = screenSize.y

            // Unless the orientation is portrait, x and y are swapped, so width becomes y and
            // height x.
            myWidth = if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) x else y
            myHeight = if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) y else x
        }
        
        return Size(myWidth, myHeight)
    }

    // Get game by game ID from allGames list
    fun getGame(gameId: Int): EGGame {
        for (game in allGames) {
            if (game.gameId == gameId) {
                return game
            }
        }
        // A missing id returns a new default EGGame, never null.
        return EGGame()
    }
}
