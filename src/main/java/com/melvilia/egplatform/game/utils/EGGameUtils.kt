/*
 * Holds stateless helpers for the games: choosing the next unmet challenge, turning seconds into
 * clock text, point and angle math, reading a system dimension, shuffling a word and finding the
 * display refresh rate. Each method works only on its arguments and keeps nothing between calls,
 * so calls need no order and any instance serves as well as another.
 */
package com.melvilia.egplatform.game.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.hardware.display.DisplayManager
import android.os.Build
import com.melvilia.egplatform.Constant
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.toDp
import com.melvilia.egplatform.model.game.EGAchievementChallenge
import java.util.Locale
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

class EGGameUtils {

    /**
     * Returns the first challenge in list order whose goal is above value; for goals 10, 50 and
     * 100 with value 50, that is the 100 one. If none qualifies, a new default
     * EGAchievementChallenge comes back, never null.
     */
    fun getChallenge(challenges: List<EGAchievementChallenge>, value: Int): EGAchievementChallenge {
        for (challenge in challenges) {
            if (value < challenge.goal) {
                return challenge
            }
        }
        return EGAchievementChallenge()
    }

    fun getChallengeDict(challenges: JSONArray, value: Int): JSONObject? {
        for (i in 0 until challenges.length()) {
            // An entry that isn't an object is treated as empty, and a goal not stored as an Int
            // reads as 0, so such entries never match a value of 0 or more.
            val challengeDict: JSONObject = challenges.get(i) as? JSONObject ?: JSONObject()
            val goal: Int = challengeDict["goal"] as? Int ?: 0
            if (value < goal) {
                return challengeDict
            }
        }
        // Gives an empty object rather than null when no goal exceeds value.
        return JSONObject()
    }

    /**
     * Splits a count of seconds into parts; 3725 gives hours 1, minutes 2, seconds 5, so "02:05"
     * becomes "1:02:05". Minutes and seconds are always two digits, hours are not padded, and a
     * day prefix uses the singular or plural localized label.
     */
    fun getTimeAsString(theTime: Int): String {
        val seconds: Int = theTime % 60
        val minutes: Int = theTime / 60 % 60
        val hours: Int = theTime / 3600 % 24
        val days: Int = theTime / Constant.SECONDS_IN_A_DAY

        var secondsString: String = if (seconds < 10) {
            String.format(Locale.US, "0%d", seconds)
        } else String.format(Locale.US, "%d", seconds)
        var minutesString: String = if (minutes < 10) {
            String.format(Locale.US, "0%d:%s", minutes, secondsString)
        } else String.format(Locale.US, "%d:%s", minutes, secondsString)
        if (hours > 0) {
            minutesString = String.format(Locale.US, "%d:%s", hours, minutesString)
        }
        if (days > 0) {
            var dayString: String = egLocalized("day_key")
            if (days > 1) {
                dayString = egLocalized("days_key")
            }
            minutesString = String.format(Locale.US, "%d %s, %s", days, dayString, minutesString)
        }
        return minutesString

    }

    /**
     * Straight-line distance in double precision; from (0,0) to (3,4) it gives 5.0.
     */
    fun getDistance(pointA: PointF, pointB:PointF): Double {
        val xDiff: Double = (pointB.x - pointA.x).toDouble()
        val yDiff: Double = (pointB.y - pointA.y).toDouble()
        return Math.abs(sqrt((xDiff * xDiff) + (yDiff * yDiff)))
    }

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getResourceHeight(resources: Resources, name: String): Int {
        var result: Int = 0
        // An unknown name gives id 0, so the result stays 0 before the toDp conversion.
        val resourceId: Int = resources.getIdentifier(name, "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result.toDp()
    }

    /**
     * Shuffles a copy of the characters, so the result is a random permutation that may equal the
     * input; an empty word gives an empty string.
     */
    fun scrambleWord(word: String): String {
        val listOfLetters = mutableListOf<Char>()
        var scrambledWord = ""
        for (i in word.indices) {
            listOfLetters.add(word[i])
        }
        listOfLetters.shuffle()
        for (myChar in listOfLetters) {
            scrambledWord += myChar
        }
        return scrambledWord
    }

    fun deg2rad(number: Float): Double {
        return number * Math.PI / 180
    }

    fun getRefreshRate(context: Context): Float {
        val displayManager: DisplayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        var refreshRate = 60.0f
        // From API 30 the context's own display is read; earlier, the highest rate among all
        // displays is kept, starting from 60, so that path never returns less than 60.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val display = context.display
            refreshRate = display.refreshRate
        } else {
            val displays = displayManager.getDisplays()
            for (display in displays) {
                refreshRate = if (display.refreshRate > refreshRate) display.refreshRate else refreshRate
            }
        }
        return refreshRate
    }
}
