/*
 * Sets the rules for placing and moving rows of blockers and sliders in the touchdown run game. A
 * formation is five column codes; getObjType turns each code into an object kind, and getLeftPos,
 * getRightPos and getDirection find a slider's bounds and starting direction from its empty
 * neighbours. getSlideSpeed picks the slider's speed. Each frame, getSpriteX moves the slider
 * through getGameObjX and writes the position and direction back into the EGTRGameObj, so the
 * bounds and speed must be set first.
 */
package com.melvilia.egplatform.game.touchdown_run

import com.melvilia.egplatform.Global
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGPrefs
import kotlin.math.max

class EGTouchdownRun {
    enum class ObjType { None, Tile, Dirt, EndZone, FieldGoal, Runner, Blocker, Slider, Pickup, Touchdown, Tackled, Continue }
    enum class BgTile { Tile, Dirt, EndZone, FieldGoal }
    enum class AnimState { None, Target, BeforeTarget, AfterTarget }
    enum class State { None, Tutorial, FirstPlay, Restart, RestartShowDaily, ContinueToNextRun, EndzoneRush, Play, End, Touchdown, Tackled, FadeOut, StartPause, Pause, EndPause, Wait, ShowDaily, ShowTouchdown, HideTouchdown, ShowTackled, HideTackled }

    val endGameRatio = 0.35024154f
    val continueRatio = 10.097561f

    private val maxSlideSpeed = 4
    val maxBlockers3 = 37
    val touchdownPoints = 1000

    /**
     * Any code other than 1 or 2, the empty 0 included, gives Pickup.
     */
    fun getObjType(myType: Int): ObjType = when (myType) {
        2 -> ObjType.Slider
        1 -> ObjType.Blocker
        else -> ObjType.Pickup
    }

    /**
     * Positions are 1-based (index + 1). The loop walks left over consecutive 0 cells, so for
     * (2,0,0,1,0) at index 3, cells 2 and 1 are empty and the bound is 4 - 2 = 2.
     */
    fun getLeftPos(formation: Array<Int>, index: Int): Float {
        val currentPos = (index+1).toFloat()
        var zCount = 0f
        for (i in (index - 1) downTo 0) {
            val objType = formation[i]
            if (objType != 0)
                break
            zCount++
        }
        return if (zCount == 0f) currentPos else currentPos - zCount.toFloat()
    }

    /**
     * This mirrors getLeftPos but walks right: for (2,0,0,1,0) at index 0, cells 1 and 2 are empty
     * before the 1, so the bound is 1 + 2 = 3.
     */
    fun getRightPos(formation: Array<Int>, index: Int): Float {
        val currentPos = (index+1).toFloat()
        var zCount = 0f
        for (i in (index+1) until formation.size) {
            val objType = formation[i]
            if (objType != 0)
                break
            zCount++
        }
        return if (zCount == 0f) currentPos else currentPos + zCount.toFloat()
    }

    /**
     * The end columns are checked first so that index-1 and index+1 stay in range. Otherwise the
     * result is -1 when the left neighbour is empty and +1 in every other case.
     */
    fun getDirection(formation: Array<Int>, index: Int): Float {
        if (index == 0)
            return 1f
        if (index == formation.size-1)
            return -1f
        val before = formation[index-1]
        val after = formation[index+1]
        if (before == 0)
            return -1f
        if (after == 0)
            return 1f
        return 1f
    }

    /**
     * The speed cap is 2 at 120 Hz or more, 3 at 90 Hz or more and 4 otherwise. It drops by one
     * for a streak of 5 or more while the td_streak_perk pref is on.
     */
    fun getSlideSpeed(refreshRate: Float, userGame: EGUserGame): Float {
        var myMaxSpeed = if (refreshRate >= 120f)
            2
        else if (refreshRate >= 90f)
            3
        else
            maxSlideSpeed

        val totalCoins = userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("td_streak_perk", true)
        if (totalCoins >= 5 && streakPerk)
            myMaxSpeed--
        myMaxSpeed = max(myMaxSpeed, 2)

        // Because the cap is floored at 2, this range is never empty. At 60 Hz with a streak of 6
        // the cap is 3, so the speed is 1 or 2; at 120 Hz it is always 1.
        val rnd = (1 until myMaxSpeed).random()
        return rnd.toFloat()
    }

    /**
     * Only sliders move. Each call steps x by the density-scaled speed times deltaTime, stops
     * exactly at the bound and flips direction there. Other types return their x unchanged.
     */
    fun getSpriteX(sprite: EGTRGameObj, colWidth: Float, deltaTime: Float): Float {
        if (sprite.type == ObjType.Slider) {
            if (sprite.direction > 0f) {
                val nextPos = sprite.position.x + Global.getDP((sprite.slideSpeed * sprite.direction).toInt()) * deltaTime
                val destPos = getGameObjX(sprite.rightPos, colWidth)
                if (nextPos >= destPos) {
                    sprite.position.x = destPos
                    sprite.direction = -1f
                } else
                    sprite.position.x = nextPos
            } else {
                val nextPos = sprite.position.x + Global.getDP((sprite.slideSpeed * sprite.direction).toInt()) * deltaTime
                val destPos = getGameObjX(sprite.leftPos, colWidth)
                if (nextPos <= destPos) {
                    sprite.position.x = destPos
                    sprite.direction = 1f
                } else
                    sprite.position.x = nextPos
            }
        }

        return sprite.position.x
    }

    /**
     * With a colWidth of 100, position 1 gives 25 and position 5 gives 225, so each position step
     * is half a column.
     */
    fun getGameObjX(pos: Float, colWidth: Float): Float {
        return 0.5f * colWidth * pos - 0.25f * colWidth
    }

    /**
     * Every non-zero cell counts, sliders included, so (2,0,0,1,0) gives 2.
     */
    fun getNumBlockers(formation: Array<Int>): Int {
        var numBlockers = 0
        for (objType in formation) {
            if (objType != 0)
                numBlockers++
        }
        return numBlockers
    }

    // five columns left to right; values are mapped through getObjType (1 = blocker, 2 = slider)
    val formations = arrayOf(
        arrayOf(0,0,0,0,0),
        arrayOf(0,0,0,0,1),
        arrayOf(0,0,0,1,0),
        arrayOf(0,0,1,0,0),
        arrayOf(0,1,0,0,0),
        arrayOf(1,0,0,0,0),
        arrayOf(2,0,0,0,0),
        arrayOf(0,0,0,0,2),
        arrayOf(2,0,0,1,0),
        arrayOf(2,0,0,0,1),
        arrayOf(1,0,0,0,2),     /* 10 */
        arrayOf(0,0,0,1,1),
        arrayOf(0,0,1,1,0),
        arrayOf(0,1,1,0,0),
        arrayOf(1,1,0,0,0),
        arrayOf(1,0,0,0,1),
        arrayOf(1,0,0,1,0),
        arrayOf(1,0,1,0,0),
        arrayOf(0,0,1,0,1),
        arrayOf(0,1,0,0,1),
        arrayOf(0,1,0,1,0),     /* 20 */
        arrayOf(0,0,1,1,1),
        arrayOf(0,1,1,1,0),
        arrayOf(1,1,1,0,0),
        arrayOf(1,1,0,0,1),
        arrayOf(1,1,0,1,0),
        arrayOf(1,0,1,0,1),
        arrayOf(0,1,0,1,1),
        arrayOf(0,1,1,0,1),
        arrayOf(1,0,0,1,1),
        arrayOf(1,0,1,1,0),     /* 30 */
        arrayOf(2,0,0,1,1),
        arrayOf(1,1,0,0,2),
        arrayOf(1,2,0,0,1),
        arrayOf(1,0,0,2,1),
        arrayOf(2,0,1,0,1),
        arrayOf(1,0,1,0,2),
        arrayOf(2,0,1,0,2),
        arrayOf(0,1,1,1,1),
        arrayOf(1,0,1,1,1),
        arrayOf(1,1,0,1,1),     /* 40 */
        arrayOf(1,1,1,0,1),
        arrayOf(1,1,1,1,0)
    )
}
