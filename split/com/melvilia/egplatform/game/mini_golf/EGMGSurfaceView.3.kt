package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.util.SizeF
import android.view.GestureDetector
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.utils.EGDynManager

class EGMGSurfaceView(context: Context)
    : SurfaceView(context), GestureDetector.OnGestureListener, SurfaceHolder.Callback {

    private var deltaTime: Float = 0.0f                 // Time between frames
    private lateinit var pvc: EGMiniGolfView            // Pointer to Parent Activity Instance
    private lateinit var game: EGGame                   // Pointer to Parent Activity's Game Object
    private lateinit var appState: EGMiniGolf.State // Game State

    // Dyn Helper Object
    private lateinit var dynManager: EGDynManager

    // Box2D Variables
    private lateinit var minigolf: EGMiniGolf  // Instance of EGMiniGolf class

    // Game Object and Player Object Containers
    private lateinit var spriteMatrix: Matrix
    private lateinit var allSprites: MutableList<EGMGSprite>
    private lateinit var aimLine: EGMGSprite
    private lateinit var aniFrames1: MutableList<Bitmap>
    private lateinit var aniFrames2: MutableList<Bitmap>
    private lateinit var aniFrames3: MutableList<Bitmap>
    private lateinit var ballFrames: MutableList<Bitmap>
    private lateinit var putter: EGMGSprite
    private lateinit var ball: EGMGSprite

    // Additional Helper Objects
    private lateinit var gameUtils: EGGameUtils

    /**
     * Handles only collision numbers 4 and 5, and only while the ball is Ready or BallMoving. The
     * obstacle's radius is a fixed fraction of its bitmap width, not half of it.
     */
    private fun doSixCollisions(obj: EGMGSprite, colNum: Int) {
        if (appState == EGMiniGolf.State.BallMoving || appState == EGMiniGolf.State.Ready) {
            if (allSprites.size > 5) {
                if (colNum == 4 || colNum == 5) {
// Using Euclidean Distance Formula to check for collision
                    var isIntersecting: Boolean
                    val bxrad = ball.bitmap.width * 0.5f
                    val obxrad = obj.bitmap.width * 0.32386363f

                    val distance = gameUtils.getDistance(PointF(ball.center().x, ball.center().y),
                        PointF(obj.center().x, obj.center().y)).toFloat()

                    // This is a circle overlap test. A ball 20 px wide (radius 10) and an obstacle
                    // 88 px wide (88 * 0.32386363 = 28.5) collide when their centers are less than
                    // 38.5 px apart.
                    if (distance < bxrad + obxrad) {
                        isIntersecting = true
                    } else {
                        isIntersecting = false
                    }

                    if (isIntersecting) {

                        // Calculate the normal vector of the collision
                        val dx = ball.center().x - obj.center().x
                        val dy = ball.center().y - obj.center().y
                        // Unit normal pointing from the obstacle's center toward the ball's
                        // center.
                        val nx = dx / distance
                        val ny = dy / distance

                        // Calculate the velocity of the obstacle at the time of collision
                        val obstacleVelocity = calculateObstacleVelocity(obj.startPos,
                            obj.endPos, obj.totalFrames, obj.currentFrame)

                        // Vector2 equality is exact, so only a ball at exactly zero velocity takes
                        // this branch. It is launched along the negated normal, each axis scaled
                        // by the obstacle's speed on that axis and by five.
                        if (ball.body!!.linearVelocity == Vector2(0f, 0f)) {
                            ball.body!!.linearVelocity = Vector2(
                                -nx * obstacleVelocity.x * 5f, -ny * obstacleVelocity.y * 5f
                            )
                        } else {
                            // Calculate the velocity vector of the ball relative to the obstacle
                            val vx = ball.body!!.getLinearVelocity().x
                            val vy = ball.body!!.getLinearVelocity().y
                            val minVelocity = 0.5f
                            if (Math.abs(vx) < minVelocity) {
                            }
                            if (Math.abs(vy) < minVelocity) {
                            }
                            val relVx = vx - obstacleVelocity.x
                            val relVy = vy - obstacleVelocity.y

                            // Calculate the dot product of the relative velocity vector and the normal vector
                            val dot = relVx * nx + relVy * ny

                            // Reflect the relative velocity vector across the obstacle face
                            val reflectedRelVx = if (dot < 0) -relVx else relVx
                            // When the ball moves toward the obstacle (dot < 0), both relative
                            // components are negated, which reverses the motion rather than
                            // mirroring it about the normal. When it moves away, the relative
                            // velocity is kept unchanged.
                            val reflectedRelVy = if (dot < 0) -relVy else relVy

                            // Set the ball's velocity based on the reflected relative velocity vector
                            ball.body!!.linearVelocity = Vector2(reflectedRelVx, reflectedRelVy)
                        }

                        // Separate the objects to prevent sticking
                        val penetrationDepth = (bxrad + obxrad - distance) * 2.0f
                        // The ball is pushed out by twice the overlap. For example, radii 10 +
                        // 28.5 = 38.5 at distance 30 gives an overlap of 8.5, so the ball moves 17
                        // px along the normal. Only the sprite moves here; the body keeps its
                        // position.
                        ball.setCenterX(ball.center().x + penetrationDepth * nx)
                        ball.setCenterY(ball.center().y + penetrationDepth * ny)

                        putter.setHidden(true)
                        // A hit on a resting ball also switches the state to BallMoving and hides
                        // the putter, so the player cannot aim during the push.
                        appState = EGMiniGolf.State.BallMoving

                        playColSound("mg_nonwall")
                    }
                }
            }
        }
    }

    /**
     * Every contact hides the putter and aim line and forces BallMoving. A contact between two
     * listed bodies can play more than one sound.
     */
    private fun doCollisions(bod1: Body, bod2: Body) {
        putter.setHidden(true)
        aimLine.setHidden(true)
        appState = EGMiniGolf.State.BallMoving

        // Define when a sound is played
        if (bod1.userData == "map" || bod2.userData == "map") {
            playColSound("mg_wall")
        }
        for (objName in minigolf.playSoundObjects) {
            if (bod1.userData == objName || bod2.userData == objName) {
                playColSound("mg_nonwall")
            }
        }

// Hole 1 Collision
        if (bod1.userData == "holeOneObj" || bod2.userData == "holeOneObj") {
            if (allSprites.size > 3) {
                // Setting the frame to 0 restarts the sequence that animateCoffee steps through.
                // animateCoffee parks it at -1 when the sequence ends.
                allSprites[3].currentFrame = 0
            }
        }

        if (pvc.gameHole == 5) {
            if (bod1.userData == "blocker" || bod2.userData == "blocker") {
                playColSound("mg_nonwall")
            }

            incHitCountForName(bod1, bod2, "tub1")
            incHitCountForName(bod1, bod2, "tub2")
            incHitCountForName(bod1, bod2, "tub3")

// Hole 6 - Reveal the block door
            if (revealHole()) {
                val shutDoor = findSpriteByBodyName("blocker")
                if (shutDoor != null) {
                    // The door starts opening only once. After isMover is set, later contacts skip
                    // it until it is reset.
                    if (!shutDoor.isMover) {
                        if (shutDoor.center().x >= shutDoor.startPos.x) {
                            // An inactive Box2D body takes no part in collisions, so the ball can
                            // pass while the door slides.
                            shutDoor.body!!.setActive(false)
                            shutDoor.isMover = true

                            shutDoor.endPos = PointF(this.getX(0.9890873f), this.getY(0.7047991f))
                            shutDoor.wait = 0
                            // The gameHole 5 branch of animSpritePosition moves the door only when
                            // animXDir is -1.
                            shutDoor.animXDir = -1
                            shutDoor.currentFrame = 1
                            shutDoor.totalFrames = 53
                            shutDoor.isMover = true
                            shutDoor.easeType = EGMGSprite.EaseType.EaseIn
                        }
                    }
                }
            }
        }
    }

    private fun addSprite(fileName: String, fileType: String, size: SizeF,
        pos: PointF, rot: Float = 0.0f,
        type: EGMiniGolf.ObjectType): EGMGSprite {
        val options = BitmapFactory.Options()
        options.inMutable = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        var sprite = EGMGSprite()

        sprite.bitmap = dynManager.getBitmapFromDocs(context, game, fileName, fileType)
        // The float size is truncated by toInt before scaling.
        sprite.bitmap = Bitmap.createScaledBitmap(sprite.bitmap, size.width.toInt(),
            size.height.toInt(), true)
        sprite.rotationSpeed = rot
        sprite.type = type
        sprite.setCenter(pos)
        sprite.startPos = sprite.center()
        // Sprites are addressed by list position elsewhere (for example index 3), so the order of
        // add calls matters.
        allSprites.add(sprite)

        return sprite
    }

    /**
     * Unlike addSprite, this uses the bitmap at its own size and leaves startPos unset.
     */
    private fun addSpriteWithBitmap(fromBitmap: Bitmap, pos: PointF, rot: Float = 0.0f,
        type: EGMiniGolf.ObjectType, shadowBitmap: Bitmap? = null): EGMGSprite {
        val sprite = EGMGSprite()

        sprite.bitmap = fromBitmap
        sprite.rotationSpeed = rot
        sprite.type = type
        sprite.shadow = shadowBitmap
        sprite.setCenter(pos)
        allSprites.add(sprite)

        return sprite
    }

    /**
     * The single spriteMatrix is reused and setRotate resets it. The returned matrix is
     * overwritten by the next rotateSprite or rotateShadow call, so it must be used first.
     */
    private fun rotateSprite(obj: EGMGSprite): Matrix {
        spriteMatrix.setRotate(obj.angle, (obj.bitmap.width / 2.0f).toFloat(),
            (obj.bitmap.height / 2.0f).toFloat())
        spriteMatrix.postTranslate(obj.position.x, obj.position.y)

        return spriteMatrix
    }

    private fun rotateShadow(obj: EGMGSprite): Matrix {
        // The shadow must be non-null here.
        spriteMatrix.setRotate(obj.angle, obj.shadow!!.width /2.0f, obj.shadow!!.height /2.0f)
        spriteMatrix.postTranslate(obj.position.x, obj.position.y)

        return spriteMatrix
    }

    private fun animateCoffee(negState: Int) {
        // Steps through the animation of the sprite at index 3 in the first hole section
        if (pvc.holeSection == 0) {
            if (allSprites.size > 3) {
                if (allSprites[3].currentFrame != -1) {
                    if (allSprites[3].currentFrame < aniFrames1.size) {
                        allSprites[3].bitmap = aniFrames1.get(allSprites[3].currentFrame)
                        allSprites[3].animAccumulator += deltaTime
                        // The frame advances once 3.0 of deltaTime has accumulated. When the
                        // frames run out, the sprite shows frame 0 again and -1 stops it until
                        // something resets the frame.
                        if (allSprites[3].animAccumulator >= 3.0f) {
                            allSprites[3].animAccumulator = 0.0f
                            allSprites[3].currentFrame += 1
                        }
                    } else {
                        allSprites[3].bitmap = aniFrames1.get(0)
                        allSprites[3].currentFrame = -1
                    }
                }
            }
        }
    }

    /**
     * Same stepping as animateCoffee but at 2.0 per frame. At the end the last frame stays on
     * screen and the index parks at -1.
     */
    private fun animateTubs(obj: EGMGSprite) {
        // Steps through the animation of each tub with its own frame list
        if (obj.type == EGMiniGolf.ObjectType.Collision) {
            if (obj.body!!.getUserData() == "tub1") {
                if (obj.currentFrame != -1) {
                    if (obj.currentFrame < aniFrames1.size) {
                        obj.bitmap = aniFrames1.get(obj.currentFrame)
                        obj.animAccumulator += deltaTime
                        if (obj.animAccumulator >= 2.0f) {
                            obj.animAccumulator = 0.0f
                            obj.currentFrame += 1
                        }
                    } else {
                        obj.currentFrame = -1
                    }
                }
            }
            if (obj.body!!.getUserData() == "tub2") {
                if (obj.currentFrame != -1) {
                    if (obj.currentFrame < aniFrames2.size) {
                        obj.bitmap = aniFrames2.get(obj.currentFrame)
                        obj.animAccumulator += deltaTime
                        if (obj.animAccumulator >= 2.0f) {
                            obj.animAccumulator = 0.0f
                            obj.currentFrame += 1
                        }
                    } else {
                        obj.currentFrame = -1
                    }
                }
            }
            if (obj.body!!.getUserData() == "tub3") {
                if (obj.currentFrame != -1) {
                    if (obj.currentFrame < aniFrames3.size) {
                        obj.bitmap = aniFrames3.get(obj.currentFrame)
                        obj.animAccumulator += deltaTime
                        if (obj.animAccumulator >= 2.0f) {
                            obj.animAccumulator = 0.0f
                            obj.currentFrame += 1
                        }
                    } else {
                        obj.currentFrame = -1
                    }
                }
            }
        }
    }

    private fun animSpritePosition(obj: EGMGSprite) {
// Keeps the bodies of limited velocity objects in sync with their sprites
        if (pvc.gameHole != 2 && pvc.gameHole != 4 && pvc.gameHole != 6) {
            if (obj.type == EGMiniGolf.ObjectType.Collision) {
                if (obj.body != null) {
                    for (objName in minigolf.limitVelocityObjects) {
                        if (obj.body!!.getUserData() == objName) {
                            obj.body!!.setTransform(
                                this.vecToMeters(obj.center().x, obj.center().y),
                                gameUtils.deg2rad(obj.angle).toFloat())
                        }
                    }
                }
            }
        }

// Animation Functions - putter, AND Game Objects
        if (obj.isMover) {
            when (obj.type) {
                EGMiniGolf.ObjectType.Putter -> {
// Animates movement of the Putter Up and Down - when Swinging
                    if (obj.center() != obj.endPos) {
                        obj.setCenter(obj.calculateDistance(true, true))
                    } else {
                        // A stroke is counted and the ball is hit only at the end of a swing.
                        // Ending a drag just resets the putter onto the ball.
                        if (putter.isSwinging) {
                            pvc.gameStrokes++
                            pvc.updateStrokes()
                            hitBall(true)
                        }
                        putter.isDraggingDown = false
                        putter.isMover = false
                        putter.isSwinging = false
                        putter.setCenter(ball.center())    //Center on ball
                    }

                    obj.currentFrame++
                }

                EGMiniGolf.ObjectType.Ball -> {
                    // The ball moves and changes bitmap only while InHole. currentFrame counts
                    // calls, not time.
                    if (appState == EGMiniGolf.State.InHole) {
                        if (obj.currentFrame < ballFrames.size) {
                            obj.bitmap = ballFrames.get(obj.currentFrame)
                            obj.setCenter(obj.calculateDistance(true, true))
                        } else {
                            // When the frames run out, the ball snaps to endPos, the state becomes
                            // Wait, and the scoreboard is shown.
                            obj.setCenter(obj.endPos)
                            obj.bitmap = ballFrames.last()

                            appState = EGMiniGolf.State.Wait
                            obj.isMover = false
                            pvc.populateScoreboard()
                            pvc.setPlacard()
                            pvc.animatePanel(pvc.gamePanelView!!.gamePanelView)
                        }
                        obj.currentFrame++
                    }
                }

                else -> when (pvc.gameHole) {
                    2 -> {
// Moves the object up and down
                        if (obj.center().y > obj.maxPos!!.y) {
                            obj.body!!.setLinearVelocity(Vector2(0.0f, -5.0f))
                            obj.setCenterY(obj.maxPos!!.y)
                            obj.animYDir = -1
                        }
                        if (obj.center().y < obj.minPos!!.y) {
                            obj.body!!.setLinearVelocity(Vector2(0.0f, 5.0f))
                            obj.setCenterY(obj.minPos!!.y)
                            obj.animYDir = 1
                        }

                        val newPos = PointF(
                            obj.center().x,
                            obj.center().y + obj.body!!.getLinearVelocity().y * deltaTime)
                        obj.setCenter(newPos)
                        obj.body!!.setTransform(
                            this.vecToMeters(obj.center().x, obj.center().y), 0.0f)
                    }
                    // Same clamping and integration as hole 2, but horizontal at speed 4.
                    4 -> {
// Moves the object left and right and steps its animation
                        if (obj.center().x > obj.maxPos!!.x) {
                            obj.body!!.setLinearVelocity(Vector2(-4.0f, 0.0f))
                            obj.setCenterX(obj.maxPos!!.x)
                            obj.animXDir = -1
                        }
                        if (obj.center().x < obj.minPos!!.x) {
                            obj.body!!.setLinearVelocity(Vector2(4.0f, 0.0f))
                            obj.setCenterX(obj.minPos!!.x)
                            obj.animXDir = 1
                        }

                        val newPos = PointF(
                            obj.center().x + obj.body!!.getLinearVelocity().x * deltaTime,
                            obj.center().y)
                        obj.setCenter(newPos)
                        obj.body!!.setTransform(
                            this.vecToMeters(obj.center().x, obj.center().y), 0.0f)

                        obj.animAccumulator += deltaTime
                        if (obj.animAccumulator >= 3.0f) {
                            obj.animAccumulator = 0.0f
                            // Frames step in the direction of travel and wrap. Moving left from
                            // frame 0 gives -1, which wraps to the last frame.
                            obj.currentFrame += obj.animXDir
                            if (obj.currentFrame >= aniFrames1.size) {
                                obj.currentFrame = 0
                            }
                            if (obj.currentFrame < 0) {
                                obj.currentFrame = aniFrames1.size - 1
                            }

                            obj.bitmap = aniFrames1.get(obj.currentFrame)
                        }
                    }
                    5 -> if (obj.animXDir == -1) {
// Moves the block door open
                        if (obj.center() != obj.endPos) {
                            obj.setCenter(obj.calculateDistance(true, true))
                        } else {
                            obj.isMover = false
                        }

                        obj.currentFrame++
                    }
                    // In screen coordinates (y down) the path runs up the left side, right along
                    // the top, down the right side and left along the bottom, at speed 3. animXDir
                    // 0 means the object is on a vertical leg, and animYDir picks which way it
                    // goes.
                    6 -> {
// Moves the object around in a square
                        when (obj.animXDir) {
                            -1 -> {
// Check to see if position is at left
                                if (obj.center().x < obj.minPos!!.x) {
                                    obj.body!!.setLinearVelocity(Vector2(0.0f, -3.0f))
                                    obj.setCenterX(obj.minPos!!.x)
                                    obj.animXDir = 0
                                    obj.animYDir = -1
                                }
                            }
                            1 -> {
// Check to see if position is at right
                                if (obj.center().x > obj.maxPos!!.x) {
                                    obj.body!!.setLinearVelocity(Vector2(0.0f, 3.0f))
                                    obj.setCenterX(obj.maxPos!!.x)
                                    obj.animXDir = 0
                                    obj.animYDir = 1
                                }
                            }
                            else -> when (obj.animYDir) {
// Check to see if position is at top or bottom
                                -1 -> {
// Is top
                                    if (obj.center().y < obj.minPos!!.y) {
                                        obj.body!!.setLinearVelocity(Vector2(3.0f, 0.0f))
                                        obj.setCenterY(obj.minPos!!.y)
                                        obj.animXDir = 1
                                        obj.animYDir = 0
                                    }
                                }
                                1 -> {
// Is bottom
                                    if (obj.center().y > obj.maxPos!!.y) {
                                        obj.body!!.setLinearVelocity(Vector2(-3.0f, 0.0f))
                                        obj.setCenterY(obj.maxPos!!.y)
                                        obj.animXDir = -1
                                        obj.animYDir = 0
                                    }
                                }
                            }
                        }

                        val newPos = PointF(
                            obj.center().x + obj.body!!.getLinearVelocity().x * deltaTime,
                            obj.center().y + obj.body!!.getLinearVelocity().y * deltaTime)
                        obj.setCenter(newPos)
                        obj.body!!.setTransform(
                            this.vecToMeters(obj.center().x, obj.center().y), 0.0f)
                    }
                }
            } // end select case
        }
    }

} // end class
