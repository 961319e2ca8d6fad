/*
 * Holds the Block Out game's fixed values: device-dependent sizes, lives and score constants, and
 * conversions from level integers into block and drop categories. The two drop methods build lists
 * of candidate drops from the level, the lives count and the current balls. Both cap Life drops
 * with maxLives, and both add Slow once when any ball's moveSpeed reaches 6.5 times
 * Global.getDP(1). Every property is a val, so nothing changes after construction.
 */
package com.melvilia.egplatform.game.block_out

import com.melvilia.egplatform.Global
import org.json.JSONArray

/**
 * Sizes, scoring values and drop/block lookups for the Block Out game.
 */
class EGBlockOut {
    enum class State {
        Menu, FirstPlay, GetReady, Play, End,
        Pause,
        EndPause,
        Wait
    }

    /**
     * Solid blocks score four times the base, so 200 with blockPoints at 50. Every other category
     * scores 50.
     */
    fun getBlockPoints(type: EGBOBlock.Category): Int {
        var points = blockPoints;
        if (type == EGBOBlock.Category.Solid) {
            points = blockPoints * 4;
        }
        return points
    }

    /**
     * Entries are read as Any and compared to Int literals, so only ids stored as integers match.
     * Id 1 adds nothing.
     */
    fun getDropCatArrayFromInts(dropIntArray: JSONArray, lives: Int, isPos: Boolean, level: Int, ballArray: List<EGBOBall>, dropArray: List<EGBODrop>): MutableList<EGBODrop.Category> {
        val retVal: MutableList<EGBODrop.Category> = mutableListOf()
        var myDropInt: Any;
        for (i in 0 until dropIntArray.length()) {
            myDropInt = dropIntArray.get(i)
            // Map the numeric drop ids to drop categories; unknown ids are skipped
            if (myDropInt == 0) {
                retVal.add(EGBODrop.Category.Points)
            } else if (myDropInt == 2) {
                retVal.add(EGBODrop.Category.BigPaddle)
            } else if (myDropInt == 3) {
                retVal.add(EGBODrop.Category.PowerBall)
            } else if (myDropInt == 4) {
                retVal.add(EGBODrop.Category.Missile)
            } else if (myDropInt == 5) {
                retVal.add(EGBODrop.Category.LoseLife)
            } else if (myDropInt == 6) {
                retVal.add(EGBODrop.Category.SmallPaddle)
            } else if (myDropInt == 7) {
                retVal.add(EGBODrop.Category.ExtraBall)
            } else if (myDropInt == 8) {
                retVal.add(EGBODrop.Category.DoublePoints)
            } else if (myDropInt == 9) {
                retVal.add(EGBODrop.Category.TriplePoints)
            }
        }
        // Life drops already falling count against the cap, but only when isPos is true. With
        // isPos false, no Life is ever added.
        var numLivesInAir = 0
        if (isPos) {
            for (i in 0 until dropArray.count()) {
                if (dropArray[i].type == EGBODrop.Category.Life) { numLivesInAir+= 1}
            }
        }
        // Example: 3 lives with one Life falling totals 4, which is under maxLives 5, so Life is
        // added. With 4 lives and one falling the total is 5 and it is not added. Below level 10
        // it is never added.
        if ((lives + numLivesInAir < maxLives) && (level >= 10) && isPos) {
            retVal.add(EGBODrop.Category.Life)
        }
        // The break keeps Slow to a single entry, however many balls are fast.
        for (i in 0 until ballArray.size) {
            if (ballArray[i].moveSpeed >= Global.getDP(1) * 6.5f) {
                retVal.add(EGBODrop.Category.Slow)
                break
            }
        }
        return retVal
    }

    /**
     * Ids 0 to 5 map in order, and any other value falls back to OneHit rather than failing.
     */
    fun getBlockTypeFromInt(type: Int): EGBOBlock.Category {
        when (type) {
            0 -> return EGBOBlock.Category.OneHit
            1 -> return EGBOBlock.Category.TwoHit
            2 -> return EGBOBlock.Category.ThreeHit
            3 -> return EGBOBlock.Category.Solid
            4 -> return EGBOBlock.Category.Logo
            5 -> return EGBOBlock.Category.Bomb
        }
        return EGBOBlock.Category.OneHit
    }

    val ballSize = if (Global.isTablet()) Global.getDP(22) else Global.getDP(15);

    /**
     * Block and drop sizes on tablets are 1.5 times the phone values, for example 96 against 64
     * for block width. The ball uses 22 against 15.
     */
    val blockW = if (Global.isTablet()) Global.getDP(96) else Global.getDP(64);
    val blockH = if (Global.isTablet()) Global.getDP(30) else Global.getDP(20);

    val dropW = if (Global.isTablet()) Global.getDP(75) else Global.getDP(50);
    val dropH = if (Global.isTablet()) Global.getDP(75) else Global.getDP(50);

    val catchSize = Global.getDP(128)
    val multiW = Global.getDP(128)
    val multiH = Global.getDP(64)

    val innerWallW = Global.getDP(320)
    val innerWallH = Global.getDP(517)

    /**
     * Levels 1 to 5 each replace the default list with their own shorter list. Every other level,
     * including 0 and anything from 6 up, keeps the default list. Missile is never offered here.
     * Unlike getDropCatArrayFromInts, the Life check here ignores Life drops already falling.
     */
    fun getDropChoices(level: Int, lives: Int, ballArray: List<EGBOBall>): MutableList<EGBODrop.Category> {
        var choices = mutableListOf(EGBODrop.Category.Points,
                EGBODrop.Category.BigPaddle,
                EGBODrop.Category.PowerBall,
                EGBODrop.Category.LoseLife,
                EGBODrop.Category.SmallPaddle,
                EGBODrop.Category.ExtraBall,
                EGBODrop.Category.DoublePoints,
                EGBODrop.Category.TriplePoints,
                EGBODrop.Category.Slow,
        )
        when (level) {
            1 -> { choices = mutableListOf(
                    EGBODrop.Category.Points,
                    EGBODrop.Category.DoublePoints,
                    EGBODrop.Category.TriplePoints,
            ) }
            2 -> { choices = mutableListOf(
                    EGBODrop.Category.Points,
                    EGBODrop.Category.BigPaddle,
            ) }
            3 -> { choices = mutableListOf(
                    EGBODrop.Category.Points,
                    EGBODrop.Category.BigPaddle,
                    EGBODrop.Category.SmallPaddle,
                    EGBODrop.Category.DoublePoints,
            ) }
            4 -> { choices = mutableListOf(
                    EGBODrop.Category.Points,
                    EGBODrop.Category.BigPaddle,
                    EGBODrop.Category.SmallPaddle,
                    EGBODrop.Category.DoublePoints,
                    EGBODrop.Category.LoseLife,
                    EGBODrop.Category.ExtraBall,
            ) }
            5 -> { choices = mutableListOf(
                    EGBODrop.Category.Points,
                    EGBODrop.Category.BigPaddle,
                    EGBODrop.Category.SmallPaddle,
                    EGBODrop.Category.DoublePoints,
                    EGBODrop.Category.LoseLife,
                    EGBODrop.Category.ExtraBall,
                    EGBODrop.Category.PowerBall,
            ) }
        }
        if ((lives < maxLives) && (level >= 10)) {
            choices.add(EGBODrop.Category.Life)
        }
        // Offer Slow once if any ball is moving fast
        for (ball in ballArray) {
            // Outside levels 1 to 5 the default list already holds Slow, so a fast ball makes Slow
            // appear twice.
            if (ball.moveSpeed >= Global.getDP(1) * 6.5f) {
                choices.add(EGBODrop.Category.Slow)
                break
            }
        }
        return choices
    }

    /**
     * Ten ascending values from 0.3429 to 1.5857; nothing in this class reads them.
     */
    val slopeList = floatArrayOf(0.3429f,
                                0.3857f,
                                0.6f,
                                0.6857f,
                                0.7714f,
                                0.8571f,
                                1.0286f,
                                1.0714f,
                                1.2f,
                                1.5857f)

    /**
     * maxLives caps both Life checks above; startLives is not read in this class.
     */
    val startLives = 3
    val maxLives = 5
    val pointsPickup = 1000
    val pointsPerBall = 1000
    val blockPoints = 50
}
