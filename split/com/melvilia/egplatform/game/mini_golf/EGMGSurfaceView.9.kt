package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.view.GestureDetector
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.badlogic.gdx.math.Vector2
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGPrefs
import java.util.Locale

class EGMGSurfaceView(context: Context?) : SurfaceView(context), GestureDetector.OnGestureListener, SurfaceHolder.Callback {
    private var aimLineFrames = mutableListOf<Bitmap>()
    private var deltaTime = 0.0f
    private val game: EGGame
    private val userGame: EGUserGame
    private var appState = EGMiniGolf.State.Menu
    private var allSprites = mutableListOf<EGMGSprite>()
    private var ball = EGMGSprite()
    private var putter = EGMGSprite()
    private var aimLine = EGMGSprite()
    private val dynManager = EGDynManager()

    fun addAimLine() {
        aimLineFrames.clear()
        val options = BitmapFactory.Options()
        options.inMutable = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        var frameCount = 18
        var animType = 1

        // Longer daily streaks unlock shorter aim line animations
        val streak = userGame.currentStreak
        // The perk is on unless the preference has been set to false.
        val streakPerk = EGPrefs.getBoolean("mg_streak_perk", true)
        if (streak >= 7 && streakPerk) {
            frameCount = 16
            animType = 2
        }
        // A streak of 15 or more also passes the 7 check, so this block must come second to
        // override it: 18 frames by default, 16 from 7 days, 14 from 15.
        if (streak >= 15 && streakPerk) {
            frameCount = 14
            animType = 3
        }

        for (i in 0 until frameCount) {
            val assetName = String.format(Locale.US, "mg_aim_%d_%d", animType, i)
            val allBitmap = dynManager.getBitmapFromDocs(context, game, assetName, "png")
            val scaledBitmap = Bitmap.createScaledBitmap(allBitmap, Global.getDP(15), Global.getDP(527), true)
            aimLineFrames.add(scaledBitmap)
        }

        // Remove old aim line sprites
        allSprites.removeAll { it.type == EGMiniGolf.ObjectType.AimLine }

        // Create new aim line sprite
        aimLine = addSpriteWithBitmap(aimLineFrames[0], putter.center(), 0.0f, EGMiniGolf.ObjectType.AimLine)
        aimLine.angle = 0.0f
        // Stays hidden until moveAimLine places it on the ball.
        aimLine.hidden = true
    }

    private fun animAimLine(sprite: EGMGSprite) {
        if (sprite.type == EGMiniGolf.ObjectType.AimLine) {
            sprite.animAccumulator += deltaTime
            if (sprite.animAccumulator >= 1.0f) {
                // Any time beyond 1.0 is dropped rather than carried into the next frame.
                sprite.animAccumulator = 0.0f
                sprite.currentFrame++
            }
            // Checked on every call, not just after an increment, so any index past the end of the
            // frame list wraps back to frame 0.
            if (sprite.currentFrame >= aimLineFrames.size) sprite.currentFrame = 0
            sprite.bitmap = aimLineFrames[sprite.currentFrame]
        }
    }

    private fun moveAimLine() {
        aimLine.setCenter(ball.center())
        aimLine.angle = putter.angle
        aimLine.hidden = false
    }

    private fun syncBallBodyToSprite() {
        ball.body?.setTransform(
            vecToMeters(ball.center().x, ball.center().y),
            ball.body!!.getAngle()
        )
        // Zeroing velocity stops the body from drifting away from the position just set.
        ball.body?.setLinearVelocity(Vector2(0f, 0f))
        ball.body?.setAngularVelocity(0f)
    }

    private fun moveBall(sprite: EGMGSprite) {
        if (sprite.type != EGMiniGolf.ObjectType.Ball) return
        val body = sprite.body
        // Physics drives the sprite only while the ball is moving. Otherwise the sprite position
        // leads, and syncBallBodyToSprite pushes it to the body.
        if (body != null && appState == EGMiniGolf.State.BallMoving) {
            val pos = body.getPosition()
            sprite.setCenter(PointF(toPixels(pos.x), toPixels(pos.y)))
        }
    }

}
