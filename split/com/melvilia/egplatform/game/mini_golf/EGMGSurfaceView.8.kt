package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.badlogic.gdx.math.Vector2
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGPrefs
import kotlin.math.abs

class EGMGSurfaceView(context: Context) : SurfaceView(context), GestureDetector.OnGestureListener, SurfaceHolder.Callback {
    private val minigolf: EGMiniGolf
    private var pvc: EGMiniGolfView
    private val userGame: EGUserGame
    private lateinit var appState: EGMiniGolf.State
    private lateinit var screenSize: Size
    private var bgWidth = 0f
    private val gameUtils: EGGameUtils
    private var ballXOffset = 0f
    private lateinit var putter: EGMGSprite
    private lateinit var aimLine: EGMGSprite
    private lateinit var ball: EGMGSprite
    private lateinit var teeSprite: EGMGSprite
    private lateinit var ballFrames: MutableList<Bitmap>

    // Places the ball at the exit of the given pipe and shoots it out with a random power and angle.
    private fun exitObstacle(whichHole: Int) {
        val lowPower = Global.getDP(20)
        when (pvc.gameHole) {
            1 -> {
                // IntRange.random() throws on an empty range, so maxPower must be at least the
                // 20dp low power.
                var rndPower = (lowPower..putter.maxPower.toInt()).random()
                putter.setLastDragDistance(rndPower.toFloat())
                var rndAngle = getRandomAngle()
                if (whichHole == 1) {
                    val startX = getX(0.30163446f)
                    val endX = getX(0.3603269f)
                    // Midpoint of the pipe mouth, e.g. (0.3603269 - 0.30163446) * 0.5 + 0.30163446
                    // of the width before getX.
                    val xPos = (endX - startX) * 0.5f + startX
                    val yPos = getY(0.171875f)
                    ball.setBottom(yPos)
                    ball.setCenterX(xPos)
                    // Exits on a top or bottom edge aim along the start angle, left-side exits add
                    // 90 and right-side exits subtract 90, each plus the random spread.
                    putter.setLastAngle(putter.getStartAngle() + rndAngle)
                }
                if (whichHole == 2) {
                    val xPos = getX(0.743685f)
                    val botY = getY(0.7109375f)
                    val topY = getY(0.75390625f)
                    val yPos = (topY - botY) * 0.5f + botY
                    ball.setRight(xPos)
                    ball.setCenterY(yPos)
                    putter.setLastAngle((putter.getStartAngle() - 90f) + rndAngle)
                }
                if (whichHole == 3) {
                    val xPos = getX(0.256315f)
                    val botY = getY(0.32198662f)
                    val topY = getY(0.36439732f)
                    val yPos = (topY - botY) * 0.5f + botY
                    ball.setLeft(xPos)
                    ball.setCenterY(yPos)
                    putter.setLastAngle((putter.getStartAngle() + 90f) + rndAngle)
                }
                // The sprite has just been moved, so the body is brought to it before hitBall sets
                // the body's velocity.
                syncBallBodyToSprite()
                // No putt sound, since the ball is ejected rather than struck.
                hitBall(false)
            }
            4 -> {
                var rndPower = (lowPower..putter.maxPower.toInt()).random()
                putter.setLastDragDistance(rndPower.toFloat())
                var rndAngle = getRandomAngle()
                if (whichHole == 1) {
                    val xPos = getX(0.3112927f)
                    val botY = getY(0.49944198f)
                    val topY = getY(0.5329241f)
                    // Half the gap between the two bounds; botY minus it is their midpoint, the
                    // same as (botY + topY) / 2.
                    val yPos = (botY - topY) * 0.5f
                    ball.setLeft(xPos)
                    ball.setCenterY(botY - yPos)
                    putter.setLastAngle((putter.getStartAngle() + 90f) + rndAngle)
                }
                if (whichHole == 2) {
                    val xPos = getX(0.6887073f)
                    val botY = getY(0.20200893f)
                    val topY = getY(0.23549108f)
                    val yPos = (botY - topY) * 0.5f
                    ball.setRight(xPos)
                    ball.setCenterY(botY - yPos)
                    putter.setLastAngle((putter.getStartAngle() - 90f) + rndAngle)
                }
                if (whichHole == 3) {
                    val startX = getX(0.47028232f)
                    val endX = getX(0.5282318f)
                    val xPos = (endX - startX) * 0.5f + startX
                    val yPos = getY(0.87053573f)
                    ball.setTop(yPos)
                    ball.setCenterX(xPos)
                    putter.setLastAngle(rndAngle)
                }
                syncBallBodyToSprite()
                hitBall(false)
            }
            7 -> {
                var rndPower = (lowPower..putter.maxPower.toInt()).random()
                putter.setLastDragDistance(rndPower.toFloat())
                var rndAngle = getRandomAngle()
                if (whichHole == 1) {
                    val xPos = getX(0.6716196f)
                    val botY = getY(0.34095982f)
                    val topY = getY(0.38560268f)
                    val yPos = (botY - topY) * 0.5f
                    ball.setRight(xPos)
                    ball.setCenterY(botY - yPos)
                    putter.setLastAngle((putter.getStartAngle() - 90f) + rndAngle)
                }
                if (whichHole == 2) {
                    val startX = getX(0.5794948f)
                    val endX = getX(0.63744426f)
                    val xPos = (endX - startX) * 0.5f + startX
                    val yPos = getY(0.71316963f)
                    ball.setBottom(yPos)
                    ball.setCenterX(xPos)
                    putter.setLastAngle(putter.getStartAngle() + rndAngle)
                }
                if (whichHole == 3) {
                    val xPos = getX(0.32763743f)
                    val botY = getY(0.48716518f)
                    val topY = getY(0.530692f)
                    val yPos = (botY - topY) * 0.5f
                    ball.setLeft(xPos)
                    ball.setCenterY(botY - yPos)
                    putter.setLastAngle((putter.getStartAngle() + 90f) + rndAngle)
                }
                syncBallBodyToSprite()
                hitBall(false)
            }
        }
    }

    // Returns the pipe (1-3) the ball has entered in the first section of a pipe hole, or -1.
    private fun getHole(): Int {
        var holeNum: Int
        when (pvc.gameHole) {
            1 -> {
                holeNum = if (pvc.holeSection == 0) {
                    // Height times (1 - 0.7916042), so the ball must reach about the top 20.8% of
                    // the screen.
                    val pipeY = screenSize.height.toFloat() - (screenSize.height.toFloat() * 0.7916042f)
                    // X bounds are scaled by bgWidth and the ball's X is shifted by ballXOffset,
                    // while Y bounds come from screen height; both axes must stay in those frames.
                    val ballCenterX = ball.center().x + ballXOffset
                    // The 2dp inset narrows each opening so a ball grazing the rim does not count.
                    val inset = Global.getDP(2).toFloat()
                    val pipe1StartX = (bgWidth * 0.3781575f) + inset
                    val pipe1EndX = (bgWidth * 0.4153046f) - inset
                    val pipe2StartX = (bgWidth * 0.4806835f) + inset
                    val pipe2EndX = (bgWidth * 0.5185735f) - inset
                    val pipe3StartX = (bgWidth * 0.5839524f) + inset
                    val pipe3EndX = (bgWidth * 0.61961365f) - inset
                    if (ball.bottom() <= pipeY) {
                        when {
                            ballCenterX > pipe1StartX && ballCenterX < pipe1EndX -> {
                                1
                            }
                            ballCenterX > pipe2StartX && ballCenterX < pipe2EndX -> {
                                2
                            }
                            ballCenterX > pipe3StartX && ballCenterX < pipe3EndX -> {
                                3
                            }
                            else -> {
                                -1
                            }
                        }
                    } else {
                        -1
                    }
                } else {
                    -1
                }
            }
            4 -> {
                holeNum = if (pvc.holeSection == 0) {
                    val ballCenterX = ball.center().x + ballXOffset
                    val ballCenterY = ball.center().y
                    val inset = Global.getDP(2).toFloat()
                    val pipe1StartX = (bgWidth * 0.47771174f) + inset
                    val pipe1EndX = (bgWidth * 0.5230312f) - inset
                    val pipe1Y = getY(0.8604911f)
                    // The pipes are tested in order and the first match wins.
                    if (ball.bottom() <= pipe1Y && ballCenterX > pipe1StartX && ballCenterX < pipe1EndX) {
                        1
                    } else {
                        val pipe2X = bgWidth * 0.79569095f
                        val pipe2StartY = getY(0.58258927f) - inset
                        val pipe2EndY = getY(0.61697143f) + inset
                        // Pipes 2 and 3 on this hole share the same vertical band.
                        if (ball.left() + ballXOffset >= pipe2X && ballCenterY < pipe2StartY && ballCenterY > pipe2EndY) {
                            2
                        } else {
                            val pipe3X = bgWidth * 0.20059435f
                            if (ball.right() + ballXOffset <= pipe3X && ballCenterY < pipe2StartY && ballCenterY > pipe2EndY) {
                                3
                            } else {
                                -1
                            }
                        }
                    }
                } else {
                    -1
                }
            }
            7 -> {
                holeNum = if (pvc.holeSection == 0) {
                    val ballCenterX = ball.center().x + ballXOffset
                    val ballCenterY = ball.center().y
                    val inset = Global.getDP(2).toFloat()
                    val pipe1StartX = (bgWidth * 0.46359584f) + inset
                    val pipe1EndX = (bgWidth * 0.50817233f) - inset
                    val pipe1Y = getY(0.8191964f)
                    if (ball.bottom() <= pipe1Y && ballCenterX > pipe1StartX && ballCenterX < pipe1EndX) {
                        1
                    } else {
                        val pipe2StartX = (bgWidth * 0.47473997f) + inset
                        val pipe2EndX = (bgWidth * 0.5185735f) - inset
                        val pipe2Y = getY(0.1266741f)
                        if (ball.top() >= pipe2Y && ballCenterX > pipe2StartX && ballCenterX < pipe2EndX) {
                            2
                        } else {
                            val pipe3X = bgWidth * 0.63744426f
                            val pipe3StartY = getY(0.48716518f) - inset
                            val pipe3EndY = getY(0.530692f) + inset
                            if (ball.left() + ballXOffset >= pipe3X && ballCenterY < pipe3StartY && ballCenterY > pipe3EndY) {
                                3
                            } else {
                                -1
                            }
                        }
                    }
                } else {
                    -1
                }
            }
            else -> {
                holeNum = -1
            }
        }
        return holeNum
    }

    private fun getHolePoint(): PointF {
        // Hole 1 and any hole number not listed use this point.
        var holePoint = PointF(getX(0.5f), getY(0.686942f))
        when (pvc.gameHole) {
            2 -> {
                holePoint = PointF(getX(0.31946507f), getY(0.7109375f))
            }
            3 -> {
                holePoint = PointF(getX(0.37072808f), getY(0.733817f))
            }
            4 -> {
                holePoint = PointF(getX(0.5f), getY(0.5f))
            }
            5 -> {
                holePoint = PointF(getX(0.705052f), getY(0.67466515f))
            }
            6 -> {
                holePoint = PointF(getX(0.65676075f), getY(0.80245537f))
            }
            7 -> {
                holePoint = PointF(getX(0.55274886f), getY(0.3627232f))
            }
            8 -> {
                holePoint = PointF(getX(0.3343239f), getY(0.5228795f))
            }
            9 -> {
                holePoint = PointF(getX(0.5007429f), getY(0.73883927f))
            }
        }
        return holePoint
    }

    private fun addScore() {
        var strokeAdj = minigolf.pointsPerStroke
        val userStreak = userGame.currentStreak
        // The perk is on when the preference was never stored.
        val usePerk = EGPrefs.getBoolean("mg_streak_perk", true)
        var strokeMod = minigolf.pointsPerStroke
        if (userStreak >= 5 && usePerk) {
            // toInt truncates, so pointsPerStroke 10 gives adj 7 (from 7.5) and mod 12 (from
            // 12.5).
            strokeAdj = (minigolf.pointsPerStroke * 0.75f).toInt()
            strokeMod = (minigolf.pointsPerStroke * 1.25f).toInt()
        }
        if (userStreak >= 10 && usePerk) {
            // Checked after the streak-5 rule so a streak of 10 or more overrides it. Example with
            // pointsPerStroke 100: adj 50, mod 150.
            strokeAdj = (minigolf.pointsPerStroke * 0.5f).toInt()
            strokeMod = (minigolf.pointsPerStroke * 1.5f).toInt()
        }
        // Indexed directly by gameHole, so parArray needs an entry at every hole number in play.
        val par = pvc.parArray[pvc.gameHole]
        // Example with pointsPerStroke 100 and no perk, par 3: possPar 300; 5 strokes gives 300 -
        // 2*100 = 100; 2 strokes gives 300 + 1*100 = 400. With a streak of 10, 5 strokes gives 450
        // - 2*50 = 350.
        val possPar = par * strokeMod
        val netStrokes = (pvc.gameStrokes - par)
        var tempScore = possPar
        if (netStrokes > 0) {
            tempScore = possPar - (netStrokes * strokeAdj)
        } else {
            if (netStrokes < 0) {
                tempScore = possPar + ((abs(netStrokes) * strokeMod))
            }
        }
        // A hole never takes points away: par 2 in 6 strokes at 100 per stroke would be 200 - 400
        // = -200, stored as 0.
        if (tempScore < 0) {
            tempScore = 0
        }
        pvc.gameScore += tempScore
        pvc.updateScore()
    }

    private fun isBallInHole(): Boolean {
        val holePos = getHolePoint()
        // The capture radius is 0.45 of the hole diameter, a little under its radius, so the ball
        // center must be well inside the hole.
        if (gameUtils.getDistance(ball.center(), holePos) < (minigolf.holeDiameter * 0.45f)) {
            if (!ball.isSkipping()) {
                // Both axes must be under 7 to drop; a diagonal ball can be faster overall than a
                // straight one and still drop.
                if (abs(ball.body!!.linearVelocity.x) < 7f && abs(ball.body!!.linearVelocity.y) < 7f) {
                    aimLine.setHidden(true)
                    addScore()
                    lockBallBodyToSprite(true)
                    appState = EGMiniGolf.State.InHole
                    ball.body!!.linearVelocity = Vector2(0f, 0f)
                    // The body stays inactive while the sprite animates from its center to the
                    // hole point over ballFrames.size frames.
                    ball.body!!.setActive(false)
                    ball.setMover(true)
                    ball.setStartPos(ball.center())
                    ball.setEndPos(holePos)
                    ball.setCurrentFrame(0)
                    ball.setTotalFrames(ballFrames.size)
                    ball.setEaseType(EGMGSprite.EaseType.Linear)
                    playSFX("mg_in_hole")
                    return true
                } else {
                    // Too fast to drop: the ball skips over the hole and slows down
                    ball.setSkipping(true)
                    ball.body!!.linearVelocity = Vector2(
                        ball.body!!.linearVelocity.x * 0.5f,
                        ball.body!!.linearVelocity.y * 0.5f
                    )
                    playSFX("mg_hit_hole")
                }
            } else {
                return false
            }
        } else {
            ball.setSkipping(false)
            return false
        }
        return false
    }

    private fun lockBallBodyToSprite(disableBody: Boolean = true) {
        val body = ball.body
        if (body != null) {
            body.linearVelocity = Vector2(0f, 0f)
            body.angularVelocity = 0f
            // The body takes the sprite's center converted with vecToMeters and keeps its current
            // angle; a null body leaves nothing to do.
            body.setTransform(vecToMeters(ball.center().x, ball.center().y), body.angle)
            if (disableBody) {
                body.setActive(false)
            }
        }
    }

    private fun checkForBallInHole() {
        updateColSoundTime()
        when (pvc.gameHole) {
            1 -> {
                // In the first section of a pipe hole only pipe entry is checked, never the cup;
                // entering a pipe loads the second section.
                if (pvc.holeSection == 0) {
                    val whichHole = getHole()
                    if (whichHole != -1) {
                        playSFX("mg_in_pipe")
                        loadOneSecond(whichHole)
                        putter.setHidden(true)
                    } else {
                        checkForStoppedBall()
                    }
                } else {
                    if (!isBallInHole()) {
                        checkForStoppedBall()
                    }
                }
            }
            7 -> {
                if (pvc.holeSection == 0) {
                    val whichHole = getHole()
                    if (whichHole != -1) {
                        playSFX("mg_in_pipe")
                        loadSevenSecond(whichHole)
                        putter.setHidden(true)
                    } else {
                        checkForStoppedBall()
                    }
                } else {
                    if (!isBallInHole()) {
                        checkForStoppedBall()
                    }
                }
            }
            4 -> {
                if (pvc.holeSection == 0) {
                    val whichHole = getHole()
                    if (whichHole != -1) {
                        playSFX("mg_in_pipe")
                        loadFourSecond(whichHole)
                        putter.setHidden(true)
                    } else {
                        checkForStoppedBall()
                    }
                } else {
                    if (!isBallInHole()) {
                        checkForStoppedBall()
                    }
                }
            }
            2, 3, 5, 6, 8 -> {
                if (!isBallInHole()) {
                    checkForStoppedBall()
                }
            }
            9 -> {
                // Hole 9 ends the game: the completed-holes counter rises by 9, and the par
                // counter by 1 when total strokes are at or under total par.
                if (isBallInHole()) {
                    pvc.setGameOver(true)
                    pvc.setPausable(false)
                    pvc.achievementCounters["complete_holes"] = (pvc.achievementCounters["complete_holes"] ?: 0) + 9
                    if (pvc.totalStrokes <= pvc.totalPar) {
                        pvc.achievementCounters["finish_par_better"] = (pvc.achievementCounters["finish_par_better"] ?: 0) + 1
                    }
                } else {
                    checkForStoppedBall()
                }
            }
            else -> {
                checkForStoppedBall()
            }
        }
    }

    private fun setPutterRotation(direction: Float) {
        var angle = putter.getLastAngle() + direction
        // Wraps the angle into [0, 360), e.g. 350 + 20 gives 10; a single wrap assumes direction
        // stays within one turn.
        if (angle >= 360f) {
            angle -= 360f
        } else {
            if (angle < 0) {
                angle += 360f
            }
        }
        aimLine.setAngle(angle)
        aimLine.setHidden(false)
        putter.setAngle(angle)
        putter.setLastAngle(angle)
    }

    private fun setPuttPosition(point: MotionEvent) {
        var hitVert = true
        val teeBorder = minigolf.teeSize * 0.5f
        // A tee wider than tall puts three spots along its bottom; otherwise three spots along its
        // left side, aimed at 270.
        if (teeSprite.bitmap.width > teeSprite.bitmap.height) {
            hitVert = false
        }
        if (!hitVert) {
            val teeLeft = PointF(teeSprite.left() + teeBorder, teeSprite.bottom() - teeBorder)
            val teeCenter = PointF(teeSprite.center().x, teeSprite.bottom() - teeBorder)
            val teeRight = PointF(teeSprite.right() - teeBorder, teeSprite.bottom() - teeBorder)
            // Taps left of left + 2 * teeBorder pick the left spot and taps right of center +
            // teeBorder pick the right spot; anything between picks the center.
            if (point.x < teeLeft.x + teeBorder) {
                ball.setCenterX(teeLeft.x)
                ball.setCenterY(teeLeft.y)
                prepareForNextHit(putter.getStartAngle())
            } else if (point.x > teeCenter.x + teeBorder) {
                ball.setCenterX(teeRight.x)
                ball.setCenterY(teeRight.y)
                prepareForNextHit(putter.getStartAngle())
            } else {
                ball.setCenterX(teeCenter.x)
                ball.setCenterY(teeCenter.y)
                prepareForNextHit(putter.getStartAngle())
            }
        } else {
            val teeTop = PointF(teeSprite.left() + teeBorder, teeSprite.top() + teeBorder)
            val teeCenter = PointF(teeSprite.left() + teeBorder, teeSprite.center().y)
            val teeBottom = PointF(teeSprite.left() + teeBorder, teeSprite.bottom() - teeBorder)
            // On a vertical tee the spot positions themselves are the thresholds.
            if (point.y < teeTop.y) {
                ball.setCenterX(teeTop.x)
                ball.setCenterY(teeTop.y)
                prepareForNextHit(270f)
            } else if (point.y > teeBottom.y) {
                ball.setCenterX(teeBottom.x)
                ball.setCenterY(teeBottom.y)
                prepareForNextHit(270f)
            } else {
                ball.setCenterX(teeCenter.x)
                ball.setCenterY(teeCenter.y)
                prepareForNextHit(270f)
            }
        }
    }

    /**
     * Velocity is left as the collision set it; only the state and visibility change.
     */
    private fun hitBallFromCollision() {
        appState = EGMiniGolf.State.BallMoving
        putter.setHidden(true)
        putter.setLastDragDistance(0f)
        ball.setHidden(false)
        aimLine.setHidden(true)
    }

    private fun hitBall(playSound: Boolean) {
        if (playSound) {
            playSFX("mg_putt")
        }
        appState = EGMiniGolf.State.BallMoving
        putter.setHidden(true)
        val putVel = getPutterVelocity()
        ball.body!!.linearVelocity = Vector2(putVel.first, putVel.second)
        ball.setHidden(false)
        aimLine.setHidden(true)
    }

    private fun checkForStoppedBall() {
        // Below 0.5 on both axes the ball counts as stopped and is zeroed so it cannot creep.
        if (abs(ball.body!!.linearVelocity.x) < 0.5f && abs(ball.body!!.linearVelocity.y) < 0.5f) {
            ball.body!!.linearVelocity = Vector2(0f, 0f)
            prepareForNextHit(putter.getStartAngle())
        }
    }

    private fun prepareForNextHit(angle: Float) {
        appState = EGMiniGolf.State.Ready
        ball.body!!.linearVelocity = Vector2(0f, 0f)
        // toInt truncates the center to whole pixels, and the body is then moved to match so the
        // two agree.
        ball.setCenter(PointF(ball.center().x.toInt().toFloat(), ball.center().y.toInt().toFloat()))
        if (ball.body != null) {
            ball.body!!.setTransform(vecToMeters(ball.center().x, ball.center().y), ball.body!!.angle)
        }
        // The putter is drawn around the ball's settled center.
        putter.setCenter(ball.center())
        putter.setHidden(false)
        putter.setLastAngle(angle)
        putter.setAngle(angle)
        moveAimLine()
    }


}
