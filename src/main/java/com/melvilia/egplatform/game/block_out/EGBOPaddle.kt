/*
 * Extends a sprite into a paddle that timed pickups resize. makeBig and makeSmall swap the bitmap,
 * reapply the prior center x and start a timer whose one-second ticks run doTimer on the UI
 * thread. At maxTime ticks, doTimer plays the resize effect and restores the normal bitmap and
 * state.
 */
package com.melvilia.egplatform.game.block_out

import android.app.Activity
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGSpriteObj
import java.util.Timer
import java.util.TimerTask

class EGBOPaddle : EGSpriteObj() {
    enum class PickupState {
        Normal, Small, Big
    }

    var state = PickupState.Normal
    val normalW = if (Global.isTablet()) Global.getDP(90) else Global.getDP(60)
    /**
     * Big is 4/3 of normal width and small is 2/3, so on phones they are 80 and 40 against 60.
     */
    val bigW = if (Global.isTablet()) Global.getDP(120) else Global.getDP(80)
    val smallW = if (Global.isTablet()) Global.getDP(60) else Global.getDP(40)
    val startH = if (Global.isTablet()) Global.getDP(18) else Global.getDP(12)
    val startY = if (Global.isTablet()) Global.getDP(150) else Global.getDP(100)
    var pickupTime = 0
    var maxTime = 10
    var timer: Timer? = null
    var timerPaused = false
    var sv: EGBOSurfaceView? = null

    fun makeBig(time: Int) {
        val centerx = center().x
        bitmap = sv!!.paddleBig
        setCenterX(centerx)
        state = PickupState.Big
        pickupTime = 0
        maxTime = time
        startTimer()
    }

    /**
     * Leaves maxTime as it was, so the small state lasts for the last value set, 10 ticks by
     * default.
     */
    fun makeSmall() {
        val centerx = center().x
        bitmap = sv!!.paddleSmall
        setCenterX(centerx)
        state = PickupState.Small
        pickupTime = 0
        startTimer()
    }

    fun startTimer() {
        val resuming = timerPaused
        stopTimer(false)
        // Cancelled timers cannot be reused, so a fresh Timer is made each time.
        timer = Timer()
        val tt1: TimerTask = object : TimerTask() {
            override fun run() {
                (c as Activity).runOnUiThread { doTimer() }
            }
        }
        // A fresh start ticks at once, so pickupTime becomes 1 almost immediately and
        // pauseResumeTimer can act from then on.
        timer!!.schedule(tt1, if (resuming) 1000L else 0L, 1000)
    }

    fun stopTimer(pauseIt: Boolean) {
        if (timer != null) {
            timerPaused = pauseIt
            timer!!.cancel()
        }
    }

    /**
     * Acts only while a pickup runs; resuming waits a full second for its next tick.
     */
    fun pauseResumeTimer() {
        if (pickupTime > 0) {
            if (timerPaused) {
                startTimer()
            } else {
                stopTimer(true)
                timerPaused = true
            }
        }
    }

    fun doTimer() {
        pickupTime += 1
        if (pickupTime >= maxTime) {
            stopTimer(false)
            (c as EGBlockOutView).playPaddleResize()
            val centerx = center().x
            bitmap = sv!!.paddleNormal
            setCenterX(centerx)
            state = PickupState.Normal
            pickupTime = 0
        }
    }
}
