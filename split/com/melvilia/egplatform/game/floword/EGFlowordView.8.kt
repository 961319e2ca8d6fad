package com.melvilia.egplatform.game.floword

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class EGFlowordView(context: Context)
    :EGGameBaseView(context),EGGameConfigurable,EGFlowordTileInterface,
    EGCVInterface,EGScoreTimerInterface,EGSSVInterface,EGEVInterface{
    private lateinit var binding: EgFlowordViewBinding
    private val pointsPerLetter           = 10
    private var solved                    = false
    private var touchesOn                 = false
    private var gameTime                  = 0
    private var totalLetters              = 0
    private val letterTag                 = 100
    private var currentWords              = emptyList<String>()
    private var tileEndPoints             = emptyList<PointF>()
    private var currentWord               = ""
    private var currentLetters            = emptyList<EGFlowordTile>().toMutableList()
    private var meterAnimator: ValueAnimator? = null
    private var gameTimer: Timer?         = null

        /* ---------    Gameplay    -------- */

    private fun animateWordMeter(distance:Float){
        val maxY          = binding.meterHolder.height
        val desired       = binding.meterAnimImage1.y + distance
        // The target is clamped to the holder height, e.g. height 600, y 550, distance 100 gives
        // 650, so it ends at 600.
        val endY          = if (desired > maxY) maxY.toFloat() else desired
        val startY        = binding.meterAnimImage1.y
        // Clue positions are captured once before the run, so each clue fades in when the meter's
        // top reaches the y it had at the start.
        val clueTargets   = listOf(
            binding.clue1 to binding.clue1.y,
            binding.clue2 to binding.clue2.y,
            binding.clue3 to binding.clue3.y
        )
        // A running meter animation is cancelled first so two animators never write the meter y
        // together; the new run starts from the current y.
        meterAnimator?.cancel()
        meterAnimator     = ValueAnimator.ofFloat(startY, endY).apply{
            duration               = 1000
            interpolator           = DecelerateInterpolator(2f)
            addUpdateListener{animator ->
                val currentY       = animator.animatedValue as Float
                binding.meterAnimImage1.y = currentY
                binding.meterAnimImage2.y = currentY
                checkMeterPosition(currentY, clueTargets)
            }
            start()
        }
    }
    private fun checkMeterPosition(currentTop:Float, clueTargets:List<Pair<TextView,Float>>){
        clueTargets.forEach{
            val (clue, clueTop) = it
            // Setting alpha to 0.01 at once keeps later frames of the same meter run from
            // restarting the 400 ms fade, since the check only fires while alpha is exactly 0.
            if (currentTop >= clueTop && clue.alpha == 0f){
                clue.alpha = 0.01f
                clue.animate().alpha(1f).setDuration(400).start()
            }
        }
    }
    private fun getPointsForLettersLeft():Int{
        var ttl = 0
        currentWords.forEach{myWord-> ttl += myWord.length}
        // Points for letters already found, e.g. 20 total with 12 left in currentWords gives 8 *
        // 10 = 80.
        return (totalLetters - ttl) * pointsPerLetter
    }

        /* ---------    Animation   -------- */

    private fun animatePanel(view:View){
        enableHudButtons(false)
        view.setHidden(false)
        view.alpha          = 0f
        view.y              = -view.height.toFloat()
        // The woosh is delayed 500 ms to match the drop's start delay below.
        Handler(Looper.getMainLooper()).postDelayed({playWooshIn()},500)
        // Drops to 20dp below centre, bounces 10dp above, settles centred, holds 1.1 s, then exits
        // upward.
        view.animate()
            .alpha(1f)
            .y(binding.root.height * 0.5f - view.height * 0.5f + Global.getDP(20))
            .setDuration(200)
            .setStartDelay(500)
            .withEndAction {
                view.animate()
                    .y(binding.root.height * 0.5f - view.height * 0.5f - Global.getDP(10))
                    .setDuration(100)
                    .setStartDelay(0)
                    .withEndAction {
                        // The times-up sound plays only for that panel, as it settles.
                        if (view === binding.timesUpView){
                            sfx?.play("fw_times_up", soundIsOn)
                        }
                        view.animate()
                            .y(binding.root.height * 0.5f - view.height * 0.5f)
                            .setDuration(100)
                            .setStartDelay(0)
                            .withEndAction{
                                Handler(Looper.getMainLooper()).postDelayed({playWooshOut()},1000)
                                view.animate()
                                    .alpha(0f)
                                    .y(-view.height.toFloat())
                                    .setDuration(200)
                                    .setStartDelay(1100)
                                    .withEndAction {
                                        // Only these two panels chain on; any other view just
                                        // stays hidden off screen.
                                        when(view){
                                            binding.timesUpView-> animateSolution()
                                            binding.levelView   -> {
                                                resetBoard()
                                                initLevel()
                                            }
                                        }
                                    }
                            }
                    }
            }
    }
    private fun animateLastWord(){
        var delay = 0L
        currentLetters.forEachIndexed{i, tile->
            val toPoint = tileEndPoints[i]
            tile.animate()
                .x(toPoint.x)
                .y(toPoint.y)
                .scaleX(0.9f)
                .scaleY(0.9f)
                .rotation(0f)
                .setDuration(80)
                .setStartDelay(delay)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    sfx?.play("fw_tile", soundIsOn)
                    if (i == currentLetters.size - 1) setEnterButton()
                }
            delay += 100
        }
    }
    private fun animateLettersFromCurrent(){
        if (currentLetters.isNotEmpty()){
            touchesOn = false
            enableHudButtons(false)
            resetAllWordPos()
            var delay = 0L
            sfx?.play("w_clear", soundIsOn)
            currentLetters.forEachIndexed{i, tile->
                val nextPoint = PointF(tile.startX, tile.startY)
                tile.animate()
                    .x(nextPoint.x)
                    .y(nextPoint.y)
                    .scaleX(1f)
                    .scaleY(1f)
                    .rotation(tile.startRot)
                    .setDuration(80)
                    .setStartDelay(delay)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        sfx?.play("fw_tile", soundIsOn)
                        // The list is cleared only after the last tile lands, because every end
                        // action compares its index with currentLetters.size - 1.
                        if (i == currentLetters.size - 1) {
                            currentLetters.clear()
                            touchesOn = true
                            enableHudButtons(true)
                            setEnterButton()
                        }
                    }
                delay += 100
            }
        } else {
            // Nothing to clear, so only a wrong sound plays.
            sfx?.play("fw_wrong", soundIsOn)
        }
    }
    private fun animateSolution(){
        var delay = 0L
        // Tags come back in correct-position order, so index i sends each tile to
        // tileEndPoints[i]; tileEndPoints needs at least as many entries.
        val solutionTags = getTagsAtCorrectPos()
        sfx?.play("fw_shuffle", soundIsOn)
        solutionTags.forEachIndexed{i, theTag ->
            val tile = binding.gameView.findViewWithTag<EGFlowordTile>(theTag)
            val toPoint = tileEndPoints[i]
            tile.animate()
                .x(toPoint.x)
                .y(toPoint.y)
                .rotation(0f)
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(200)
                .setStartDelay(delay)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    if (i == solutionTags.size - 1){
                        animateEndGameIn()
                    }
                }
            delay += 50
        }
    }
    private fun animateTile(tile: EGFlowordTile, toPoint:PointF, bringToFront:Boolean, fromShift:Boolean){
        if (bringToFront) tile.bringToFront()
        var toScale  = 1f
        var toRot    = tile.startRot
        // A tile moving above its start row is taken as entering the word: it shrinks to 0.9 and
        // straightens; otherwise it gets back its start scale and rotation.
        if (toPoint.y < tile.startY) {
            toScale = 0.9f
            toRot   = 0f
        }
        tile.rotation = 0f
        tile.animate().x(toPoint.x)
            .y(toPoint.y)
            .setDuration(100)
            .setStartDelay(0)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {

                // During a shift only the tile at the last word position plays a sound, giving one
                // sound per shift.
                val playSound = if (fromShift){ tile.wordPos == (currentLetters.size - 1) } else true
                if (playSound) sfx?.play("fw_tile", soundIsOn)
                // The shift branch leaves rotation alone, so it stays at the 0 set before the
                // move.
                if (!fromShift){
                    tile.animate()
                        .scaleX(toScale)
                        .scaleY(toScale)
                        .rotation(toRot)
                        .setDuration(80)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                } else {
                    tile.animate()
                        .scaleX(toScale)
                        .scaleY(toScale)
                        .setDuration(80)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                }
            }
    }
    private fun shiftTiles(bringToFront:Boolean){
        currentLetters.forEachIndexed{i, tile->
            val tilePoint = PointF(tile.x, tile.y)
            val myPoint   = tileEndPoints[i]
            tile.wordPos  = i
            // Only tiles not exactly at their slot are animated, but every tile's wordPos is
            // renumbered.
            if (tilePoint != myPoint){
                animateTile(tile, myPoint, bringToFront,true)
            }
        }
    }

        /* ---------    Solution    -------- */

    private fun getTileAtPos(pos:Int):EGFlowordTile?{
        // Tiles are tagged letterTag + index, so 100 up to 100 + length - 1; null when no tile has
        // that correctPos.
        currentWord.indices.forEach{i->
            val tile = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
            if (tile.correctPos == pos){
                return tile
            }
        }
        return null
    }
    private fun getTagsAtCorrectPos():List<Int>{
        val retVal = ArrayList<Int>()
        currentWord.indices.forEach{i->
            getTileAtPos(i)?.let{retVal.add(it.tag as Int)}
        }
        return retVal
    }

        /* ---------    Game Timer and Events   -------- */

    private fun startGameTimer(){
        stopGameTimer()
        gameTimer = Timer()
        val tt1 = object : TimerTask() {
            // Timer runs tasks on its own background thread, so each tick is handed to
            // runOnUiThread before touching views.
            override fun run() { runOnUiThread{ runGameTimer() }}
        }
        // Ticks every 100 ms with no first delay.
        gameTimer!!.schedule(tt1, 0, 100)
    }
    private fun stopGameTimer(){
        if (gameTimer != null) {gameTimer!!.cancel()}
    }

    private fun runGameTimer(){
        // Each tick takes 100 off gameTime, so 3000 lasts 30 ticks, about 3 s; any remainder under
        // 100 ends the countdown.
        if (gameTime >= 100){
            gameTime -= 100
            // Locale.US fixes grouping to commas, e.g. 12,300.
            binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
        } else {
            stopGameTimer()
            enableHudButtons(false)
            touchesOn = false
            // The times-up panel only shows if the word set was not solved; otherwise the timer
            // just stops.
            if (!solved){
                setPausable(false)
                animatePanel(binding.timesUpView)
            }
        }
    }

}
