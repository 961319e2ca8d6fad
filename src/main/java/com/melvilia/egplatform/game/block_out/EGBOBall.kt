/*
 * Extends a sprite into a ball with a timed Power state. makePower swaps the bitmap and starts a
 * timer whose one-second ticks run doTimer on the UI thread. doTimer counts the ticks in
 * pickupTime and, at maxTime, restores the normal bitmap, state and trail. pauseResumeTimer
 * cancels that timer and later recreates it.
 */
package com.melvilia.egplatform.game.block_out

import android.app.Activity
import android.graphics.PointF
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGSpriteObj
import java.util.Timer
import java.util.TimerTask

class EGBOBall : EGSpriteObj() {
    enum class PickupState {
        Normal, Power
    }

    var state = PickupState.Normal
    var isPrimary = false
    var pickupTime = 0
    var maxTime = 10
    var timer: Timer? = null
    var timerPaused = false
    var sv: EGBOSurfaceView? = null
    var dx = -1f
    var dy = -1f
    val startSpeed = if (Global.isTablet()) Global.getDP(7).toFloat() else Global.getDP(5).toFloat()
    var moveSpeed = 0f
    val maxSpeed = if (Global.isTablet()) Global.getDP(12).toFloat() else Global.getDP(8).toFloat()
    var hitCount = 0
    var loop = 0
    var loopCount = 0
    /**
     * Eight trail slots, all reset to null when Power ends.
     */
    val trailPositions: Array<PointF?> = arrayOfNulls(8)
    var trailIndex = 0
    var trailFrameCounter = 0
    var index = -1

    fun makePower(time: Int) {
        bitmap = sv!!.ball1
        state = PickupState.Power
        pickupTime = 0
        maxTime = time
        // The first tick fires at once, so makePower(5) ends the power on the fifth tick, about
        // four seconds later.
        startTimer()
    }

    private fun startTimer() {
        val resuming = timerPaused
        stopTimer(false)
        // A cancelled java.util.Timer cannot schedule again, so each start builds a new one.
        timer = Timer()
        val tt1: TimerTask = object : TimerTask() {
            override fun run() {
                (c as Activity).runOnUiThread { doTimer() }
            }
        }
        timer!!.schedule(tt1, if (resuming) 1000L else 0L, 1000)
    }

    private fun stopTimer(pauseIt: Boolean) {
        if (timer != null) {
            timerPaused = pauseIt
            timer!!.cancel()
        }
    }

    fun pauseResumeTimer() {
        if (pickupTime > 0) {
            if (timerPaused) {
                startTimer()
            } else {
                stopTimer(true)
                // Set here as well because stopTimer changes nothing when no timer exists.
                timerPaused = true
            }
        }
    }

    fun doTimer() {
        pickupTime += 1
        if (pickupTime >= maxTime) {
            stopTimer(false)
            val centerx = center().x
            bitmap = sv!!.ball0
            setCenterX(centerx)
            state = PickupState.Normal
            pickupTime = 0
            trailPositions.fill(null)
            trailIndex = 0
            trailFrameCounter = 0
        }
    }
}
