/*
 * Holds the ball-tap game's tuning data: the obstacle and state enums, sizes passed through
 * Global.getDP, scoring and spacing constants, and three lookups keyed by level. getLevelData and
 * getObstaclePool depend only on the level. getDuration also draws random numbers, so repeated
 * calls for the same level can return different values. Among these settings, only obstacleSpacing
 * is a var.
 */
package com.melvilia.egplatform.game.ball_tap

import android.util.SizeF
import com.melvilia.egplatform.Global

class EGBallTap {
    /**
     * Tags each obstacle kind. EGBTObstacle.type defaults to None, and getObstaclePool hands out
     * only a subset of these values.
     */
    enum class ObstacleType
    {
        None, Circle, Square, Cross, Line, DoubleLine, Spike, DeathNodes, DeathRay,
        Cannon, CannonBall, Changer, MultiChanger, Star, Pickup, Plane, PlaneLogo, FinishLine,
        Finger
    }

    enum class State {
        Menu, FirstPlay, GetReady, Play, End, Pause, EndPause, Wait
    }

    /**
     * These two are plain ratios. The sizes below instead go through Global.getDP when the
     * instance is built.
     */
    val deathRayRatio: Float = 0.06280193f
    val finishRatio: Float = 0.10628019f
    val strokeW: Float = Global.getDP(20).toFloat()
    val circleSize: SizeF = SizeF(Global.getDP(220).toFloat(), Global.getDP(220).toFloat())
    val squareSize: SizeF = SizeF(Global.getDP(195).toFloat(), Global.getDP(195).toFloat())
    val crossSize: SizeF = SizeF(Global.getDP(170).toFloat(), Global.getDP(170).toFloat())
    val spikeSize: SizeF = SizeF(Global.getDP(106).toFloat(), Global.getDP(106).toFloat())
    val starSize: SizeF = SizeF(Global.getDP(50).toFloat(), Global.getDP(50).toFloat())
    val changerSize: SizeF = SizeF(Global.getDP(50).toFloat(), Global.getDP(50).toFloat())
    val cannonSize: SizeF = SizeF(Global.getDP(76).toFloat(), Global.getDP(128).toFloat())
    val cannonBallSize: SizeF = SizeF(Global.getDP(32).toFloat(), Global.getDP(32).toFloat())
    val pickupSize: SizeF = SizeF(Global.getDP(100).toFloat(), Global.getDP(100).toFloat())
    val logoPickupSize: SizeF = SizeF(Global.getDP(61).toFloat(), Global.getDP(50).toFloat())
    val planeSize: SizeF = SizeF(Global.getDP(134).toFloat(), Global.getDP(50).toFloat())
    val playerSize: SizeF = SizeF(Global.getDP(20).toFloat(), Global.getDP(20).toFloat())

    val playerStartY: Float = Global.getDP(160).toFloat()
    var obstacleSpacing: Float = Global.getDP(100).toFloat()
    val logoPoints: Int = 250
    val pointsPerObstacle: Int = 1000
    val maxObstaclesBetweenStars: Int = 10

    val scrollSpeed: Float = Global.getDP(4).toFloat()

    val dirs: Array<Float> = arrayOf(1f, -1f)
    val cannon1Delay: Int = 60
    val cannon2Delay: Int = 72

    /**
     * For levels 1 to 34 this is a direct lookup. The first value climbs to a cap of 10, while the
     * second cycles within each first value.
     */
    fun getLevelData(level: Int): Pair<Int, Int> {
        return when (level) {
            1 -> Pair(2, 2)
            2 -> Pair(2, 3)
            3 -> Pair(2, 4)
            4 -> Pair(3, 2)
            5 -> Pair(3, 3)
            6 -> Pair(3, 4)
            7 -> Pair(4, 3)
            8 -> Pair(4, 4)
            9 -> Pair(4, 5)
            10 -> Pair(5, 3)
            11 -> Pair(5, 4)
            12 -> Pair(5, 5)
            13 -> Pair(6, 4)
            14 -> Pair(6, 5)
            15 -> Pair(6, 6)
            16 -> Pair(7, 4)
            17 -> Pair(7, 5)
            18 -> Pair(7, 6)
            19 -> Pair(7, 7)
            20 -> Pair(8, 4)
            21 -> Pair(8, 5)
            22 -> Pair(8, 6)
            23 -> Pair(8, 7)
            24 -> Pair(9, 4)
            25 -> Pair(9, 5)
            26 -> Pair(9, 6)
            27 -> Pair(9, 7)
            28 -> Pair(10, 5)
            29 -> Pair(10, 6)
            30 -> Pair(10, 7)
            31 -> Pair(10, 8)
            32 -> Pair(10, 9)
            33 -> Pair(10, 10)
            // Level 34 drops the second value back to 5, which is also what the else formula gives
            // for level 35.
            34 -> Pair(10, 5)
            else -> {
                // Kotlin's % keeps the sign of the dividend. Levels 35 to 40 give 5 through 10,
                // and the cycle restarts at 41 ((41 - 29) % 6 = 0, so 5). Level 0 gives (0 - 29) %
                // 6 = -5, so it returns Pair(10, 0).
                val extraColors = 5 + ((level - 29) % 6)
                Pair(10, extraColors)
            }
        }
    }

    fun getDuration(type: ObstacleType, level: Int): Float {
        // The bands are half-open, so "1 until 3" covers levels 1 and 2. Any level below 1 or
        // above 34 falls through to 25..36, the widest range.
        var minRange: IntRange = if (level in 1 until 3) {
            40..40
        } else if (level in 3 until 6) {
            38..40
        } else if (level in 6 until 9) {
            36..40
        } else if (level in 9 until 11) {
            34..38
        } else if (level in 11 until 13) {
            34..36
        } else if (level in 13 until 15) {
            32..38
        } else if (level in 15 until 17) {
            32..36
        } else if (level in 17 until 19) {
            32..34
        } else if (level in 19 until 21) {
            32..32
        } else if (level in 21 until 23) {
            30..36
        } else if (level in 23 until 25) {
            30..34
        } else if (level in 25 until 27) {
            30..32
        } else if (level in 27 until 29) {
            30..30
        } else if (level in 29 until 31) {
            28..34
        } else if (level in 31 until 33) {
            28..32
        } else if (level in 33 until 35) {
            28..30
        } else {
            25..36
        }
        // The base value comes from one random draw r as (100 - r) / 100. For example, r = 40
        // gives 0.6 and r = 28 gives 0.72, so the lower ranges at higher levels make this value
        // larger.
        var retVal: Double = ((100 - minRange.random()) * 0.01)
        if(type == EGBallTap.ObstacleType.Line || type == EGBallTap.ObstacleType.DoubleLine)
            // Lines ignore the base value and scale a fresh draw by 4.5: 40 gives 180. For lines,
            // therefore, higher levels give smaller values.
            retVal = (minRange.random() * 4.5f).toDouble()
        if(type == EGBallTap.ObstacleType.Cross)
            // Crosses also take a fresh draw: 40 * 0.025 = 1.0 and 28 * 0.025 = 0.7.
            retVal = minRange.random() * 0.025
        if(type == EGBallTap.ObstacleType.Spike)
            // A spike keeps the base draw and quadruples it, so 0.6 becomes 2.4.
            retVal *= 4f
        return retVal.toFloat()
    }

    /**
     * Builds a new list on every call, so changing one result does not affect later calls. Each
     * level band adds one type to the previous band's list. Levels 6 and 7 share a list, and level
     * 8 upward, along with level 0 and below, gets the full eight-type list.
     */
    fun getObstaclePool(level: Int): MutableList<ObstacleType> {
        return when (level) {
            1 -> mutableListOf(
                ObstacleType.Circle,
                ObstacleType.Square
            )

            2 -> mutableListOf(
                ObstacleType.Circle,
                ObstacleType.Square,
                ObstacleType.Cross
            )

            3 -> mutableListOf(
                ObstacleType.Circle,
                ObstacleType.Square,
                ObstacleType.Cross,
                ObstacleType.Line
            )

            4 -> mutableListOf(
                ObstacleType.Circle,
                ObstacleType.Square,
                ObstacleType.Cross,
                ObstacleType.Line,
                ObstacleType.Spike
            )

            5 -> mutableListOf(
                ObstacleType.Circle,
                ObstacleType.Square,
                ObstacleType.Cross,
                ObstacleType.Line,
                ObstacleType.Spike,
                ObstacleType.DoubleLine
            )

            6, 7 -> mutableListOf(
                ObstacleType.Circle,
                ObstacleType.Square,
                ObstacleType.Cross,
                ObstacleType.Line,
                ObstacleType.Spike,
                ObstacleType.DoubleLine,
                ObstacleType.DeathRay
            )

            else -> mutableListOf(
                ObstacleType.Circle,
                ObstacleType.Square,
                ObstacleType.Cross,
                ObstacleType.Line,
                ObstacleType.Spike,
                ObstacleType.DoubleLine,
                ObstacleType.DeathRay,
                ObstacleType.Cannon
            )
        }
    }
}
