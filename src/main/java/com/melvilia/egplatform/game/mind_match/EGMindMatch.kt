/*
 * Derives Mind Match grid rows, timer length and card-back colour from the level number, and
 * switches tile buttons on or off together.
 */
package com.melvilia.egplatform.game.mind_match

import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGPrefs

class EGMindMatch {

    val numObjects = 31
    val matchPoints = 50
    private val startTime = 60000
    fun getNumRows(myLevel: Int): Int {
        return if (myLevel > 3) {
            if (myLevel in 4..6) 5 else 6
        } else 4
    }

    fun getBonusTime(myLevel: Int, userGame: EGUserGame): Int {
        val dailyStreakTotal = userGame.currentStreak
        var myTime = startTime

        val streakPerk = EGPrefs.getBoolean("mm_streak_perk", true)

        // Later tiers overwrite earlier ones, so a streak of 8 gets startTime + 5000; every tier
        // needs the mm_streak_perk preference, which defaults to true.
        if (dailyStreakTotal >= 3 && streakPerk)
            myTime = startTime + 2500
        if (dailyStreakTotal >= 7 && streakPerk)
            myTime = startTime + 5000
        if (dailyStreakTotal >= 15 && streakPerk)
            myTime = startTime + 10000

        // subtract for the level section
        myTime -= (myLevel % 3 - 1) * 200
        return myTime
    }

    fun getColorIndex(myLevel: Int): Int {
        // Colours repeat every 19 levels, so level 20 gives 0, as do levels 0 to 3.
        val cLevel = myLevel % 19
        var color = 0

        when (cLevel) {
            4, 5, 6 -> color = 1
            7, 8, 9 -> color = 2
            10, 11, 12 -> color = 3
            13, 14, 15 -> color = 4
            16, 17, 18 -> color = 5
        }
        return color
    }

    fun disableTiles(tiles: List<EGMindMatchTile>) {
        for (v in tiles) {
            v.button.isEnabled = false
        }
    }

    fun enableTiles(tiles: List<EGMindMatchTile>) {
        for (v in tiles) {
            v.button.isEnabled = true
        }
    }
}
