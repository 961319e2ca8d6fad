package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.Size
import android.util.SizeF
import android.view.GestureDetector
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.badlogic.gdx.math.Vector2
import com.melvilia.egplatform.game.mini_golf.EGMiniGolf.ObjectType
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.utils.EGDynManager
import java.util.Locale

class EGMGSurfaceView(context: Context) : SurfaceView(context), GestureDetector.OnGestureListener, SurfaceHolder.Callback {

    // WORLD INFO
    private val minigolf: EGMiniGolf = MainActivity.minigolf
    private val game: EGGame = MainActivity.game
    private lateinit var screenSize: Size
    private lateinit var bgSize: SizeF
    private lateinit var centerPoint: PointF

    private val dynManager: EGDynManager = EGDynManager()
    private val collisions = EGMGCollisions()

    // COLLISION DATA HANDLING
    var collisionPoints = mutableListOf<LineSegment>()
    /**
     * A single category bit, so it can be combined with other categories by OR.
     */
    private val obstacle1Filter: Short = 0x0001 // obstacle category

    private var pvc: EGMiniGolfView

    // SPRITES & ASSETS
    var ball: EGMGSprite
    var putter: EGMGSprite
    var teeSprite: EGMGSprite
    var allSprites: MutableList<EGMGSprite>

    // ASSETS //
    private var pickup0Frames: List<Bitmap> = dynManager.loadAnimationFrames("mg_item_ball_", 0, 9, EGAssetsManager(context).assetManager)
    private var aniFrames1: MutableList<Bitmap>
    private lateinit var teeH: Bitmap
    private lateinit var teeV: Bitmap

    // HOLE 2

    fun loadTwoFirst() {

        resetWorld()

        collisionPoints.clear()
        collisionPoints = collisions.holeTwoFirst()

        initHole(2)

        // setup data
        val teePosition = getTeePos()

        // define obj positions
        val leftX = getX(0.5750371f)
        val rightX = getX(0.78008914f)
        // A third of the span between leftX and rightX, used as both width and height, so each
        // obstacle is square.
        val objectWidth = (rightX - leftX) / 3f

        val yHigh = getY(0.5864955f)
        val yLow = getY(0.29129463f)
        val midX = getX(0.67756313f)
        val midY = getY(0.44308037f)

        val midWall = getX(0.6114413f)
        val endWall = getX(0.7451709f)

        val collisionSize = bgSize

        // bgPosition is the same PointF object as centerPoint, not a copy. Every full-screen
        // sprite in this hole receives that one instance.
        val bgPosition = centerPoint

        val map = addSprite("mg_collision_2_1_1", "png", bgSize, bgPosition, 0f, ObjectType.Map)
        map.body = createMapBody(collisionPoints)

        val topRightC = addSprite("mg_collision_2_1_2", "png", bgSize, bgPosition, 0f, ObjectType.Collision)
        topRightC.body = createStaticBody(collisions.holeTwoTopCorner(), topRightC, minigolf.startW, minigolf.startH, obstacle1Filter, 0f)

        // background
        addSprite("mg_bg_2_1", "jpg", collisionSize, bgPosition, 0f, ObjectType.Bg)

        val obstacleOne = addSprite("mg_collision_2_1_3", "png", SizeF(objectWidth, objectWidth), PointF(midWall, yHigh), 0f, ObjectType.Collision)
        obstacleOne.minPos = PointF(obstacleOne.position.x, yHigh)
        obstacleOne.maxPos = PointF(obstacleOne.position.x, yLow)
        obstacleOne.wait = 0
        obstacleOne.animYDir = 1
        obstacleOne.startPos = PointF(obstacleOne.position.x, yHigh)
        obstacleOne.endPos = PointF(obstacleOne.position.x, yLow)
        obstacleOne.currentFrame = 1
        obstacleOne.totalFrames = 53
        obstacleOne.mover = true
        obstacleOne.easeType = EGMGSprite.EaseType.EaseIn
        obstacleOne.body = createKinematicBody(collisions.holeTwoObstacle(), obstacleOne, 125f, 125f, 0f)
        obstacleOne.body!!.userData = "holeTwoObj1"
        // The sign of this velocity matches animYDir = 1.
        obstacleOne.body!!.setLinearVelocity(Vector2(0f, 5f))

        // define obstacleC

        val obstacleC = addSprite("mg_collision_2_1_3", "png", SizeF(objectWidth, objectWidth), PointF(midX, midY), 0f, ObjectType.Collision)
        obstacleC.body = createStaticBody(collisions.holeTwoObstacle(), obstacleC, 125f, 125f, obstacle1Filter, 0f)

        val obstacleTwo = addSprite("mg_collision_2_1_3", "png", SizeF(objectWidth, objectWidth), PointF(endWall, yLow), 0f, ObjectType.Collision)
        // obstacleTwo mirrors obstacleOne. It starts at yLow with direction -1 and velocity -5, so
        // the two move in opposite directions. minPos always holds yHigh and maxPos yLow, so start
        // and end, not min and max, decide which way a mover goes.
        obstacleTwo.minPos = PointF(obstacleTwo.position.x, yHigh)
        obstacleTwo.maxPos = PointF(obstacleTwo.position.x, yLow)
        obstacleTwo.wait = 0
        obstacleTwo.animYDir = -1
        obstacleTwo.startPos = PointF(obstacleTwo.position.x, yLow)
        obstacleTwo.endPos = PointF(obstacleTwo.position.x, yHigh)
        obstacleTwo.currentFrame = 1
        obstacleTwo.totalFrames = 53
        obstacleTwo.mover = true
        obstacleTwo.easeType = EGMGSprite.EaseType.EaseIn
        obstacleTwo.body = createKinematicBody(collisions.holeTwoObstacle(), obstacleTwo, 125f, 125f, 0f)
        obstacleTwo.body!!.userData = "holeTwoObj3"
        obstacleTwo.body!!.setLinearVelocity(Vector2(0f, -5f))

        // tee
        teeSprite = addSpriteWithBitmap(teeV, teePosition, 0f, ObjectType.Tee)

        // pickups
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.46626985f), getY(0.77678573f)), 0f, ObjectType.Pickup)

        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.46626985f), getY(0.6707589f)), 0f, ObjectType.Pickup)

        // golf ball
        ball.center = teePosition
        // The ball is moved to the tee before its body is created.
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // putter
        putter.hidden = false
        putter.center = teePosition
        // Hole 2 uses the vertical tee with a start angle of 270, while holes 3 and 4 use the
        // horizontal tee with 180.
        putter.lastAngle = 270f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()

        // paused is cleared only in the fade callback, so the hole stays paused for the whole 500
        // ms fade.
        pvc.fadeTransition(0f, 500L) {
            paused = false
        }

    }

    // HOLE 3

    fun loadThreeFirst() {

        resetWorld()

        collisionPoints.clear()
        collisionPoints = collisions.holeThreeFirst()

        initHole(3)

        val teePosition = getTeePos()

        // obstacle size is scaled from a 1792px design height
        val adjustmentRatio = screenSize.height / 1792f
        val obstacleHeight = adjustmentRatio * 368f
        // 0.29347825 equals 108/368, the same width-to-height ratio as the 108f by 368f collision
        // shape passed for both obstacles below. On a 1792px-tall screen the obstacle is 368 by
        // 108; on an 896px screen it is 184 by 54.
        val obstacleWidth = 0.29347825f * obstacleHeight
        val obstacleSize = SizeF(obstacleWidth, obstacleHeight)
        val obstacleOnePos = PointF(getX(0.5555556f), getY(0.7354911f))
        // Both pieces share one anchor point. They differ only in image, collision shape and user
        // data.
        val obstacleTwoPos = PointF(getX(0.5555556f), getY(0.7354911f))

        val collisionSize = bgSize

        val bgPosition = centerPoint

        val map =
            addSprite("mg_collision_3_1_1", "png", bgSize, bgPosition, 0f, ObjectType.Collision)
        map.body = createMapBody(collisionPoints)

        val obstacleRotator = addSprite("mg_collision_3_1_2a", "png", bgSize, bgPosition, 0f, ObjectType.Collision)
        obstacleRotator.body =
            createStaticBody(collisions.holeThreeObstacle1(), obstacleRotator, minigolf.startW, minigolf.startH, obstacle1Filter, 169f)

        // background
        addSprite("mg_bg_3_1", "jpg", collisionSize, bgPosition, 0f, ObjectType.Bg)

        val obstacleD =
            addSprite("mg_collision_3_1_4", "png", obstacleSize, obstacleOnePos, -1f, ObjectType.Collision)
        obstacleD.body = createKinematicBody(collisions.holeThreeObstacle2(), obstacleD, 108f, 368f, 1f)
        obstacleD.body!!.userData = "holeThreeObj2"

        val obstacleN =
            addSprite("mg_collision_3_1_5", "png", obstacleSize, obstacleTwoPos, -1f, ObjectType.Collision)
        obstacleN.body = createKinematicBody(collisions.holeThreeObstacle3(), obstacleN, 108f, 368f, 1f)
        obstacleN.body!!.userData = "holeThreeObj3"

        // tee
        teeSprite = addSpriteWithBitmap(teeH, teePosition, 0f, ObjectType.Tee)

        // pickups
        addSpriteWithBitmap(
            pickup0Frames[0], PointF(getX(0.30980682f), getY(0.73995537f)), 0f, ObjectType.Pickup
        )
        addSpriteWithBitmap(
            pickup0Frames[0], PointF(getX(0.6166419f), getY(0.40848213f)), 0f, ObjectType.Pickup
        )

        // golf ball
        ball.center = teePosition
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // putter
        putter.hidden = false
        putter.center = teePosition
        putter.lastAngle = 180f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()

        pvc.fadeTransition(0f, 500L) {
            paused = false
        }

    }

    // HOLE 4

    fun loadFourFirst() {

        // reset data
        resetWorld()

        collisionPoints.clear()
        collisionPoints = collisions.holeFourFirst()

        // aniFrames1 is only appended to below and aniFrames1[0] is read afterwards, so any frames
        // from an earlier load must be gone first.
        clearAniFrames()

        initHole(4)

        val thumbOptions = BitmapFactory.Options().also {
            it.inMutable = true
            it.inPreferredConfig = Bitmap.Config.ARGB_8888
        }

        // setup data
        val teePosition = getTeePos()

        // define obj positions
        val collisionSize = bgSize

        val bgPosition = centerPoint

        val map = addSprite("mg_collision_4_1_1", "png", bgSize, bgPosition, 0f, ObjectType.Collision)
        map.body = createMapBody(collisionPoints)

        // background
        addSprite("mg_bg_4_1", "jpg", collisionSize, bgPosition, 0f, ObjectType.Bg)

        // obstacle size is scaled from a 1792px design height
        val adjustmentRatio = screenSize.height / 1792f
        // On a 1792px-tall screen this gives 417, and the width below is about 207. On an 896px
        // screen it gives 208.5 and about 103.5.
        val obstacleHeight = adjustmentRatio * 417f
        val obstacleWidth = 0.4964029f * obstacleHeight
        val obstacleSize = SizeF(obstacleWidth, obstacleHeight)

        // animation frames of the moving obstacle
        for (i in 0..23) {
            var thumbPath = String.format(Locale.US, "mg_collision_4_1_2_%d", i)

            val bm =
                dynManager.getBitmapFromDocs(context, game, thumbPath, "png")

            // Every frame is scaled to the obstacle's on-screen size, truncated to whole pixels.
            // That way aniFrames1[0] already has the right size when the sprite is built from it.
            val thumb = Bitmap.createScaledBitmap(
                bm,
                obstacleSize.width.toInt(),
                obstacleSize.height.toInt(),
                true
            )

            aniFrames1.add(thumb)

        }

        val shadow = dynManager.getBitmapFromDocs(context, game, "mg_overlay_4_1_2_shadow", "png")

        // The shadow is scaled to the same size as the animation frames so that it lines up with
        // them.
        val fallingShadow = Bitmap.createScaledBitmap(
            shadow,
            obstacleSize.width.toInt(),
            obstacleSize.height.toInt(),
            true
        )

        val obstacleOnePos = PointF(getX(0.3640416f), getY(0.594029f))

        val endPx = getX(0.6329866f)
        val testObstacle = addSpriteWithBitmap(aniFrames1[0], obstacleOnePos, 0f, ObjectType.Collision, fallingShadow)
        // Only x changes: the obstacle runs from obstacleOnePos.x to endPx at a fixed y. The +5 x
        // velocity matches animXDir = 1.
        testObstacle.minPos = PointF(obstacleOnePos.x, testObstacle.position.y)
        testObstacle.maxPos = PointF(endPx, testObstacle.position.y)
        testObstacle.wait = 0
        testObstacle.animXDir = 1
        testObstacle.startPos = PointF(obstacleOnePos.x, testObstacle.position.y)
        testObstacle.endPos = PointF(endPx, testObstacle.position.y)
        testObstacle.currentFrame = 1
        testObstacle.totalFrames = 48
        testObstacle.mover = true
        testObstacle.easeType = EGMGSprite.EaseType.Linear
        testObstacle.body = createKinematicBody(collisions.holeFourObstacle1(), testObstacle, 202f, 417f, 0f)
        testObstacle.body!!.userData = "holeFourObj1"
        testObstacle.body!!.setLinearVelocity(Vector2(5f, 0f))

        // tee
        teeSprite = addSpriteWithBitmap(teeH, teePosition, 0f, ObjectType.Tee)

        // pickups
        addSpriteWithBitmap(
            pickup0Frames[0], PointF(getX(0.3640416f), getY(0.76227677f)), 0f, ObjectType.Pickup
        )
        addSpriteWithBitmap(
            pickup0Frames[0], PointF(getX(0.6329866f), getY(0.76227677f)), 0f, ObjectType.Pickup
        )
        addSpriteWithBitmap(
            pickup0Frames[0], PointF(getX(0.5f), getY(0.39620537f)), 0f, ObjectType.Pickup
        )

        // golf ball
        ball.center = teePosition
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // map overlay
        addSprite("mg_overlay_4_1", "png", collisionSize, bgPosition, 0f, ObjectType.Overlay)

        // putter
        putter.hidden = false
        putter.center = teePosition
        putter.lastAngle = 180f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()

        pvc.fadeTransition(0f, 500L) {
            paused = false
        }

    }

}
