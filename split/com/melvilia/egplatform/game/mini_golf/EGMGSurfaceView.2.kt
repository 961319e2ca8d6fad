package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.graphics.PointF
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.CircleShape
import com.badlogic.gdx.physics.box2d.Contact
import com.badlogic.gdx.physics.box2d.ContactImpulse
import com.badlogic.gdx.physics.box2d.ContactListener
import com.badlogic.gdx.physics.box2d.EdgeShape
import com.badlogic.gdx.physics.box2d.FixtureDef
import com.badlogic.gdx.physics.box2d.Manifold
import com.badlogic.gdx.physics.box2d.World
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGPrefs
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

// Surface view of the mini golf game. Handles touch gestures on the putter, sets up the physics
// world and creates the bodies for the map, ball and obstacles, checks pickups and the hole,
// and computes obstacle velocity.
class EGMGSurfaceView(context: Context) : SurfaceView(context), GestureDetector.OnGestureListener,
    SurfaceHolder.Callback {
    private var horizontalDirection = 0
    private var previousX = 0f
    private var previousY = 0f
    private var verticalDirection = 0
    private val gameUtils: EGGameUtils
    val minigolf: EGMiniGolf
    private var pvc: EGMiniGolfView
    private lateinit var screenSize: Size
    private var allSprites: MutableList<EGMGSprite> = ArrayList()
    private var ball: EGMGSprite
    private var putter: EGMGSprite
    private var world: World? = null
    /**
     * Each category is its own bit so masks can be or-ed together. Map and obstacle fixtures mask
     * only the ball, so they never collide with each other.
     */
    private val mapFilter: Short = 0x0001 // 0000000000000001 in binary
    private val obstacle1Filter: Short = 0x0002 // 0000000000000010 in binary
    private val obstacle2Filter: Short = 0x0004 // 0000000000000100 in binary
    private val obstacle3Filter: Short = 0x0008 // 0000000000001000 in binary
    private val obstacle4Filter: Short = 0x0010 // 0000000000010000 in binary
    private val ballFilter: Short = 0x0020 // 0000000000100000 in binary
    private var appState: EGMiniGolf.State? = null
    private val userGame: EGUserGame

    // Gesture detection handlers
    override fun onDown(e: MotionEvent): Boolean {
        previousX = 0f
        previousY = 0f
        horizontalDirection = 0
        verticalDirection = 0
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (appState != EGMiniGolf.State.Ready) {
            return true
        }
        if (putter.isMover) {
            return true
        }

        val currentX = e2.x
        val currentY = e2.y
        // Zero means no sample yet, since onDown resets both values. The first scroll event only
        // records the position, and a real coordinate of exactly 0 also counts as unset.
        if (previousX == 0f || previousY == 0f) {
            previousX = currentX
            previousY = currentY
            return true
        }
        val deltaX = currentX - previousX
        val deltaY = currentY - previousY
        // Determine if the scroll gesture is more vertical or horizontal
        if (abs(deltaX) > abs(deltaY)) {
            horizontalDirection = (if (deltaX > 0) 1 else -1)
            val distanceFromStart = gameUtils.getDistance(PointF(e2.x, e2.y), PointF(e1!!.x, e1.y))
                .toFloat()
            var rotAmount: Float
            if (horizontalDirection == 1) {
                // Rotation grows with swipe length. A point 120 px from the gesture start gives 1
                // + 120 / 60 = 3, negated for a leftward swipe.
                rotAmount = 1f + distanceFromStart / 60
            } else {
                rotAmount = -1f - distanceFromStart / 60
            }
            // Rotating, dragging back and swinging exclude each other, so one gesture cannot start
            // another mode partway through.
            if (!putter.isDraggingDown && !putter.isSwinging) {
                putter.isRotating = true
                setPutterRotation(rotAmount)
                moveAimLine()
            }
        } else {
            verticalDirection = (if (deltaY > 0) 1 else -1)
            if (!putter.isRotating && !putter.isSwinging) {
                if (verticalDirection == 1) {
                    // Down: dragging putter back
                    val distanceFromStart = abs(e2.y - e1!!.y).toDouble()
                    // The putter only follows the drag up to maxPower. Beyond that it stays at the
                    // last accepted distance, and that distance is what lastDragDistance keeps.
                    if (distanceFromStart <= putter.maxPower) {
                        putter.isDraggingDown = true
                        putter.lastDragDistance = distanceFromStart.toFloat()
                        // The putter is placed behind the ball along lastAngle + 90 degrees, at
                        // the drag distance from the ball's center.
                        val radians = gameUtils.deg2rad(putter.lastAngle + 90)
                        val heightChange = (distanceFromStart * sin(radians)).toFloat()
                        val widthChange = (distanceFromStart * cos(radians)).toFloat()
                        putter.setCenter(PointF(ball.center().x - widthChange, ball.center().y - heightChange))
                    }
                } else {
                    // Swipe up to swing
                    putter.startPos = PointF(putter.center().x, putter.center().y)
                    putter.endPos = PointF(ball.center().x, ball.center().y)
                    putter.currentFrame = 1
                    putter.totalFrames = 3
                    // isMover makes onScroll ignore input until the swing tween from the putter to
                    // the ball, frames 1 to 3, has been cleared.
                    putter.isMover = true
                    putter.easeType = EGMGSprite.EaseType.Linear
                }
            }
        }

        previousX = currentX
        previousY = currentY
        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    // Physics functions
    private fun initPhysics() {
        // The previous world is disposed before a new one replaces it. Zero gravity keeps the ball
        // moving only by impulses and damping.
        if (world != null) {
            world!!.dispose()
        }
        world = World(Vector2(0f, 0f), true)
    }

    private fun resetWorld() {
        // Destroy all created bodies so we can recreate them
        val spritesLen = allSprites.size
        for (i in 0 until spritesLen) {
            val s = allSprites[i]
            if (s.body != null && world != null) {
                world!!.destroyBody(s.body)
            }
        }
        initPhysics()
        allSprites.clear()

        // The listener belongs to the new world, so it is attached after every reset.
        world!!.setContactListener(object : ContactListener {
            override fun beginContact(contact: Contact?) {
                doCollisions(contact!!.fixtureA.body, contact.fixtureB.body)
            }

            override fun endContact(contact: Contact?) {
            }

            override fun preSolve(contact: Contact?, oldManifold: Manifold?) {
            }

            override fun postSolve(contact: Contact?, impulse: ContactImpulse?) {
                // If a listed object touches the ball, each axis is capped, except for
                // "holeFourObj1". hitBallFromCollision runs in every case, once per matching list
                // entry.
                for (objToWatch in minigolf.limitVelocityObjects) {
                    if (contact!!.fixtureA.body.userData == objToWatch
                        || contact.fixtureB.body.userData == objToWatch
                    ) {
                        if (objToWatch != "holeFourObj1") {
                            limitBallVelocity()
                        }
                        hitBallFromCollision()
                    }
                }
            }
        })
    }

    private fun createMapBody(lines: List<LineSegment>): Body {
        val bodyDef = BodyDef()
        bodyDef.type = BodyDef.BodyType.StaticBody
        bodyDef.position.set(0f, 0f)
        val body = world!!.createBody(bodyDef)
        body.userData = "map"
        body.isBullet = true
        val numLines = lines.size
        for (i in 0 until numLines) {
            val line = lines[i]
            val edge = EdgeShape()
            // Line x coordinates are offset by 169 before being scaled to the screen
            edge.set(vecToMeters(getX((line.start.x + 169f) / minigolf.startW), (line.start.y / minigolf.startH) * screenSize.height),
                vecToMeters(getX((line.end.x + 169f) / minigolf.startW), (line.end.y / minigolf.startH) * screenSize.height))
            val fixtureDef = FixtureDef()
            fixtureDef.shape = edge
            fixtureDef.density = 1f
            fixtureDef.friction = 0f
            fixtureDef.restitution = 0f
            fixtureDef.filter.categoryBits = mapFilter
            fixtureDef.filter.maskBits = ballFilter
            body.createFixture(fixtureDef)
            edge.dispose()
        }
        return body
    }

    private fun createBallBody(ball: EGMGSprite): Body {
        val bodyDef = BodyDef()
        bodyDef.type = BodyDef.BodyType.DynamicBody
        bodyDef.position.set(toMeters(ball.center().x), toMeters(ball.center().y))

        var linearDamping = 0.6f

        bodyDef.linearDamping = linearDamping
        val body = world!!.createBody(bodyDef)
        // Sleep is disabled so the ball keeps being simulated at low speed. Bullet mode gives
        // continuous collision against thin edges.
        body.setSleepingAllowed(false)
        body.isAwake = true
        body.userData = "ball"
        body.isBullet = true
        val shape = CircleShape()
        shape.radius = toMeters((ball.bitmap.width * 0.5f))
        val fixtureDef = FixtureDef()
        fixtureDef.shape = shape
        fixtureDef.density = 1f
        fixtureDef.friction = 0f
        fixtureDef.restitution = 0.8f
        fixtureDef.filter.categoryBits = ballFilter
        // The ball collides with the map and all four obstacle categories.
        fixtureDef.filter.maskBits = (mapFilter.toInt() or obstacle1Filter.toInt() or obstacle2Filter.toInt() or obstacle3Filter.toInt() or obstacle4Filter.toInt()).toShort()
        body.createFixture(fixtureDef)
        shape.dispose()
        return body
    }

    private fun limitBallVelocity() {
        if (ball.body != null) {
            // Each axis is clamped separately to [-5, 5] m/s. (8, -2) becomes (5, -2), and a
            // diagonal speed can still reach about 7.07.
            val max = 5f
            if (ball.body!!.linearVelocity.x >= max) {
                ball.body!!.linearVelocity = Vector2(max, ball.body!!.linearVelocity.y)
            }
            if (ball.body!!.linearVelocity.x <= -max) {
                ball.body!!.linearVelocity = Vector2(-max, ball.body!!.linearVelocity.y)
            }
            if (ball.body!!.linearVelocity.y >= max) {
                ball.body!!.linearVelocity = Vector2(ball.body!!.linearVelocity.x, max)
            }
            if (ball.body!!.linearVelocity.y <= -max) {
                ball.body!!.linearVelocity = Vector2(ball.body!!.linearVelocity.x, -max)
            }
        }
    }

    private fun createKinematicBody(
        lines: List<LineSegment>,
        obj: EGMGSprite,
        origW: Float,
        origH: Float,
        angularVelocity: Float
    ): Body {
        val bodyDef = BodyDef()
        bodyDef.type = BodyDef.BodyType.KinematicBody
        bodyDef.position.set(toMeters(obj.center().x), toMeters(obj.center().y))
        val body = world!!.createBody(bodyDef)
        body.userData = "obstacle"
        body.isBullet = true
        body.setAngularVelocity(angularVelocity)
        val centerX = obj.bitmap.width * 0.5f
        val centerY = obj.bitmap.height * 0.5f
        // The width is rescaled to keep the source aspect ratio at the bitmap height. With origW
        // 200, origH 100 and a height of 50, newW is 100.
        val scaleF = origW / origH
        val newW = obj.bitmap.height * scaleF

        // Edges are placed relative to the body's center
        val numLines = lines.size
        for (i in 0 until numLines) {
            val line = lines[i]
            val shape = EdgeShape()
            val startX: Float = (line.start.x / origW) * newW - centerX
            val startY: Float = (line.start.y / origH) * obj.bitmap.height - centerY
            val endX: Float = (line.end.x / origW) * newW - centerX
            val endY: Float = (line.end.y / origH) * obj.bitmap.height - centerY
            shape.set(vecToMeters(startX, startY), vecToMeters(endX, endY))
            val fixtureDef = FixtureDef()
            fixtureDef.shape = shape
            fixtureDef.density = 1f
            fixtureDef.friction = 0f
            fixtureDef.restitution = 0f
            // Every kinematic obstacle uses the obstacle1 category, whatever it is.
            fixtureDef.filter.categoryBits = obstacle1Filter
            fixtureDef.filter.maskBits = ballFilter
            body.createFixture(fixtureDef)
            shape.dispose()
        }
        return body
    }

    private fun createStaticBody(
        lines: List<LineSegment>,
        obj: EGMGSprite,
        origW: Float,
        origH: Float,
        catBits: Short,
        offset: Float
    ): Body {
        val bodyDef = BodyDef()
        bodyDef.type = BodyDef.BodyType.StaticBody
        // The body origin is the sprite's top-left corner. Edges are placed from there, with
        // offset added to x before normalizing.
        bodyDef.position.set(toMeters(obj.left()), toMeters(obj.top()))
        val body = world!!.createBody(bodyDef)
        body.userData = "obstacle"
        body.isBullet = true
        val spriteW = obj.bitmap.width.toFloat()
        val spriteH = obj.bitmap.height.toFloat()

        // This is a fixed (static) body. No rotation. We are only scaling to the size of the sprite bitmap containing it.
        val numLines = lines.size
        for (i in 0 until numLines) {
            val line = lines[i]
            val shape = EdgeShape()
            val startX: Float = ((line.start.x + offset) / origW) * spriteW
            val startY: Float = (line.start.y / origH) * spriteH
            val endX: Float = ((line.end.x + offset) / origW) * spriteW
            val endY: Float = (line.end.y / origH) * spriteH
            shape.set(vecToMeters(startX, startY), vecToMeters(endX, endY))
            val fixtureDef = FixtureDef()
            fixtureDef.shape = shape
            fixtureDef.density = 1f
            fixtureDef.friction = 0f
            fixtureDef.restitution = 0f
            fixtureDef.filter.categoryBits = catBits
            fixtureDef.filter.maskBits = ballFilter
            body.createFixture(fixtureDef)
            shape.dispose()
        }
        return body
    }

    // Basic game functions
    private fun checkPickupCollisions() {
        val spritesLen = allSprites.size
        for (i in 0 until spritesLen) {
            // The list may be emptied while the loop runs, and the remaining indices are then
            // skipped.
            if (allSprites.isEmpty()) { continue }
            val obj = allSprites[i]
            if (obj.type == EGMiniGolf.ObjectType.Pickup) {
                val dist = gameUtils.getDistance(obj.center(), ball.center())
                // A pickup is collected when the ball center lies within half the pickup's width.
                // Hidden pickups are skipped, so each one scores once.
                val collisionDistance = obj.bitmap.width * 0.5f
                if (dist < collisionDistance && !obj.isHidden) {
                    playSFX("mg_pickup")
                    obj.isHidden = true
                    var score = minigolf.pickupPoints
                    val currentStreak = userGame.currentStreak
                    val streakPerkRedeemed = EGPrefs.getBoolean("mg_streak_perk", true)
                    // The bonus needs a streak of at least 3 and the "mg_streak_perk" preference,
                    // which defaults to true. With pickupPoints 50, the score is 150.
                    if ((currentStreak >= 3) && streakPerkRedeemed) {
                        score += 100
                    }
                    pvc.dailyCounters["finish_stars"] = (pvc.dailyCounters["finish_stars"] ?: 0) + 1
                    pvc.achievementCounters["collect_stars"] = (pvc.achievementCounters["collect_stars"] ?: 0) + 1
                    pvc.gameScore += score
                    pvc.playPickup(obj.center())
                    pvc.updateScore()
                }
            }
        }
    }

    private fun revealHole(): Boolean {
        var ttlHits = 0
        val spritesLen = allSprites.size
        for (i in 0 until spritesLen) {
            val obj = allSprites[i]
            if ((obj.body == null)) {
                continue
            }
            if (obj.body!!.userData == "tub1" && obj.hitCount > 0) {
                ttlHits += 1
            }
            if (obj.body!!.userData == "tub2" && obj.hitCount > 0) {
                ttlHits += 1
            }
            if (obj.body!!.userData == "tub3" && obj.hitCount > 0) {
                ttlHits += 1
            }
        }
        // This is true only when tub1, tub2 and tub3 have each been hit at least once. Repeat hits
        // on one tub still count once. Duplicate names can push the total past 3 and return false.
        return ttlHits == 3
    }

    private fun findSpriteByBodyName(name: String): EGMGSprite? {
        val spritesLen = allSprites.size
        for (i in 0 until spritesLen) {
            val obj = allSprites[i]
            if ((obj.body == null)) {
                continue
            }
            // The first sprite whose body carries the name wins. null means no such body exists.
            if (obj.body!!.userData == name) {
                return obj
            }
        }
        return null
    }

    private fun incHitCountForName(bodyA: Body, bodyB: Body, name: String) {
        if (bodyA.userData == name || bodyB.userData == name) {
            val obj = findSpriteByBodyName(name)
            if (obj != null) {
                obj.hitCount += 1
                // The sound plays on every hit, but the frame is reset to 0 only on the first one.
                playColSound("mg_nonwall")
                if (obj.hitCount == 1) {
                    obj.currentFrame = 0
                }
            }
        }
    }

    private fun cubicBezierPosition(startPos: PointF, endPos: PointF, t: Float): PointF {
        // With st = t*t*(3 - 2t), st runs from 0 to 1 as t does, and the result uses 1 - st. So t
        // = 0 gives endPos and t = 1 gives startPos; at t = 0.5, st = 0.5 gives the midpoint.
        val st = t * t * (3 - 2 * t)  // Sigmoid, or cubic bezier

        val x = startPos.x + (endPos.x - startPos.x) * (1 - st)
        val y = startPos.y + (endPos.y - startPos.y) * (1 - st)

        return PointF(x, y)
    }

    private fun calculateObstacleVelocity(startPos: PointF, endPos: PointF, totalFrames: Int, currentFrame: Int): PointF {
        // Velocity is the per-frame displacement between two consecutive points on the curve. With
        // totalFrames = 4 and currentFrame = 0, t goes from 0 to 0.25, st(0.25) = 0.15625, and the
        // result is -0.15625 * (endPos - startPos). A totalFrames of 0 gives infinite or NaN
        // values in float division.
        val t1 = currentFrame.toFloat() / totalFrames
        val t2 = (currentFrame+1).toFloat() / totalFrames

        val pos1 = cubicBezierPosition(startPos, endPos, t1)
        val pos2 = cubicBezierPosition(startPos, endPos, t2)

        val velocityX = pos2.x - pos1.x
        val velocityY = pos2.y - pos1.y

        return PointF(velocityX, velocityY)
    }
}
