package com.melvilia.egplatform.game.mini_golf

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.Size
import android.util.SizeF
import android.view.GestureDetector
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.core.graphics.scale
import com.badlogic.gdx.math.Vector2
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.utils.EGDynManager
import java.util.Locale

// This file is an excerpt of the class EGMGSurfaceView, showing the part that loads the
// mini golf holes: it resets the world, builds the collision bodies, background, tees,
// pickups, moving obstacles, and the putter, then starts the fade transition.
// Members used here and declared in other parts of the class:
//   private fun clearAniFrames()
//   private fun getTeePos(): PointF
//   private fun getX(xRatio: Float): Float
//   private fun getY(yRatio: Float): Float
//   private fun resetWorld()
//   private fun createMapBody(lines: List<LineSegment>): Body
//   private fun createBallBody(obj: EGMGSprite): Body
//   private fun createKinematicBody(lines: List<LineSegment>, obj: EGMGSprite, origW: Float, origH: Float, angularVelocity: Float): Body
//   private fun createStaticBody(lines: List<LineSegment>, obj: EGMGSprite, origW: Float, origH: Float, catBits: Short, offset: Float): Body
//   private fun addSprite(fileName: String, fileType: String, size: SizeF, pos: PointF, rotation: Float, type: EGMiniGolf.ObjectType): EGMGSprite
//   private fun addSpriteWithBitmap(bitmap: Bitmap, pos: PointF, rotation: Float, type: EGMiniGolf.ObjectType, bitmap1: Bitmap? = null): EGMGSprite
//   private fun initHole(whichHole: Int)
//   private fun initHoleSection()
//   private fun exitObstacle(whichHole: Int)
//   private fun setPutterRotation(direction: Float)
//   fun addAimLine()
@SuppressLint("ViewConstructor")
class EGMGSurfaceView(context: Context?) : SurfaceView(context),
    GestureDetector.OnGestureListener, SurfaceHolder.Callback {
    private var allSprites: MutableList<EGMGSprite>
    private var collisionPoints: MutableList<LineSegment>

    private var ball: EGMGSprite

    private var pvc: EGMiniGolfView
    private var putter: EGMGSprite
    private lateinit var screenSize: Size
    private val minigolf: EGMiniGolf
    private val collisions: EGMGCollisions
    private lateinit var bgSize: SizeF
    private val dynManager: EGDynManager

    // collision category bits of the obstacles
    private val obstacle1Filter: Short
    private val obstacle2Filter: Short
    private val obstacle3Filter: Short
    private val obstacle4Filter: Short

    private var aniFrames1: MutableList<Bitmap>
    private var aniFrames2: MutableList<Bitmap>
    private var aniFrames3: MutableList<Bitmap>

    private lateinit var teeH: Bitmap
    private lateinit var teeV: Bitmap
    private var teeSprite: EGMGSprite
    private lateinit var centerPoint: PointF
    private var pickup0Frames: MutableList<Bitmap>

    private val game: EGGame

    /**
     * Hole 4.2 calls initHoleSection() where the other holes call initHole(n). It also hides the
     * tee, ball and putter; whichHole is passed through to exitObstacle.
     */
    private fun loadFourSecond(whichHole: Int) {
        // hole 4.2: hidden ball and putter plus pickups
        resetWorld()
        // clear() empties the previous list in place before the field is pointed at the list
        // returned for this hole. Anything else still holding the old reference sees it empty.
        collisionPoints.clear()
        collisionPoints = collisions.holeFourSecond()
        clearAniFrames()
        initHoleSection()

        // add map collision
        val spr: EGMGSprite = addSprite(
            "mg_collision_4_2_1",
            "png",
            bgSize,
            centerPoint,
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        spr.body = createMapBody(collisionPoints)

        // add background image
        addSprite("mg_bg_4_2", "jpg", bgSize, centerPoint, 0.0f, EGMiniGolf.ObjectType.Bg)

        // add hidden tee image at start position
        val teePos = getTeePos()
        // This hole uses teeH; holes 5.1 and 6.1 use teeV.
        teeSprite = addSpriteWithBitmap(teeH, teePos, 0.0f, EGMiniGolf.ObjectType.Tee)
        teeSprite.isHidden = true

        // add some pickups
        addSpriteWithBitmap(
            pickup0Frames[0],
            PointF(getX(0.5f), getY(0.6261161f)),
            0.0f,
            EGMiniGolf.ObjectType.Pickup
        )
        addSpriteWithBitmap(
            pickup0Frames[0],
            PointF(getX(0.5f), getY(0.37444195f)),
            0.0f,
            EGMiniGolf.ObjectType.Pickup
        )

        // add the ball
        ball.isHidden = true
        // Unlike the other holes, ball.setCenter(teePos) is not called here, so the ball sprite
        // keeps its current position when its body is created.
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // add overlay image
        addSprite("mg_overlay_4_2", "png", bgSize, centerPoint, 0.0f, EGMiniGolf.ObjectType.Overlay)

        // add golf club
        putter.setCenter(teePos)
        putter.lastAngle = 270f
        setPutterRotation(0f)
        putter.isHidden = true
        allSprites.add(putter)

        addAimLine()

        // exitObstacle runs from the fadeTransition callback rather than directly during loading.
        pvc.fadeTransition(0F, 500L) {
            exitObstacle(whichHole)
        }
    }

    fun loadFiveFirst() {
        // hole 5.1: 4 obstacles plus pickups
        resetWorld()
        collisionPoints.clear()
        collisionPoints = collisions.holeFiveFirst()
        initHole(5)
        var bgFrameSize: SizeF

        // set up custom bitmaps
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inMutable = true
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        // add golf tee to start position
        val teePos = getTeePos()
        // Layout sizes are scaled against a 1792-pixel-tall reference. For example, a screen
        // height of 2688 gives uiScale 1.5, so tubSize is 412.5 and puttSize is about 429 x 381.
        val uiScale = screenSize.height / 1792.0f

        val tubSize = 275.0f * uiScale
        // The width is the height times 1.1259843, which is roughly 286/254, so the sprite keeps
        // that aspect at every scale.
        var puttSize = SizeF(1.1259843f * (254.0f * uiScale), 254.0f * uiScale)


        // add map collision
        var spr: EGMGSprite = addSprite(
            "mg_collision_5_1_1",
            "png",
            bgSize,
            centerPoint,
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        spr.body = createMapBody(collisionPoints)


        // add background image
        addSprite("mg_bg_5_1", "jpg", bgSize, centerPoint, 0.0f, EGMiniGolf.ObjectType.Bg)


        // add tee image
        teeSprite = addSpriteWithBitmap(teeV, teePos, 0.0f, EGMiniGolf.ObjectType.Tee)

        // add some pickups
        addSpriteWithBitmap(
            pickup0Frames[0], PointF(
                getX(0.5668648f), getY(0.8113839f)
            ), 0.0f, EGMiniGolf.ObjectType.Pickup
        )
        addSpriteWithBitmap(
            pickup0Frames[0], PointF(
                getX(0.3216939f), getY(0.63727677f)
            ), 0.0f, EGMiniGolf.ObjectType.Pickup
        )
        addSpriteWithBitmap(
            pickup0Frames[0],
            PointF(getX(0.6129272f), getY(0.40848213f)),
            0.0f,
            EGMiniGolf.ObjectType.Pickup
        )

        // tub shaped fountain sprites setup
        for (i in 0..5) {
            // Locale.US keeps the frame index in ASCII digits whatever the device locale is. The
            // range 0..5 is inclusive, so each fountain gets six frames, suffixed _0 to _5.
            val imageFrameName: String = String.format(
                Locale.US,
                "mg_overlay_5_1_1_%d",
                i
            )
            val imageFrame: Bitmap =
                dynManager.getBitmapFromDocs(context, game, imageFrameName, "png")
            bgFrameSize = SizeF(tubSize, tubSize)
            val scaledBitmap: Bitmap =
                imageFrame.scale(bgFrameSize.width.toInt(), bgFrameSize.height.toInt(), true)
            // Frames are appended, so aniFrames1 to aniFrames3 must be empty beforehand or frames
            // from earlier loads remain in front.
            aniFrames1.add(scaledBitmap)
        }

        for (i in 0..5) {
            val imageFrameName: String = String.format(
                Locale.US,
                "mg_overlay_5_1_2_%d",
                i
            )
            val imageFrame: Bitmap =
                dynManager.getBitmapFromDocs(context, game, imageFrameName, "png")
            bgFrameSize = SizeF(tubSize, tubSize)
            val scaledBitmap: Bitmap =
                imageFrame.scale(bgFrameSize.width.toInt(), bgFrameSize.height.toInt(), true)
            aniFrames2.add(scaledBitmap)
        }

        for (i in 0..5) {
            val imageFrameName: String = String.format(
                Locale.US,
                "mg_overlay_5_1_3_%d",
                i
            )
            val imageFrame: Bitmap =
                dynManager.getBitmapFromDocs(context, game, imageFrameName, "png")
            bgFrameSize = SizeF(tubSize, tubSize)
            val scaledBitmap: Bitmap =
                imageFrame.scale(bgFrameSize.width.toInt(), bgFrameSize.height.toInt(), true)
            aniFrames3.add(scaledBitmap)
        }

        // blocker on the side
        spr = addSprite(
            "mg_collision_5_1_5",
            "png",
            puttSize,
            PointF(getX(0.76820207f), getY(0.7047991f)),
            0f,
            EGMiniGolf.ObjectType.Collision
        )
        // 455 x 347 is passed as the original size for the collision lines, independent of the
        // on-screen puttSize.
        spr.body = createStaticBody(
            collisions.holeFiveObstacle4(),
            spr,
            455.0f,
            347.0f,
            obstacle4Filter,
            0f
        )
        // The string tag lets code that only holds the Body tell which obstacle it is.
        spr.body!!.userData = "blocker"

        // add the ball
        ball.setCenter(teePos)
        // setCenter comes before createBallBody(ball), which receives the sprite positioned at the
        // tee.
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // 1st fountain
        spr = addSpriteWithBitmap(
            aniFrames1.get(0),
            PointF(getX(0.5806092f), getY(0.9154576f)),
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        // Each fountain shows its first frame and uses its own line set and category bits,
        // obstacle1Filter to obstacle3Filter.
        spr.body = createStaticBody(
            collisions.holeFiveObstacle1(),
            spr,
            275.0f,
            275.0f,
            obstacle1Filter,
            0.0f
        )
        spr.body!!.userData = "tub1"
        spr.currentFrame = -1

        // 2nd fountain
        spr = addSpriteWithBitmap(
            aniFrames2.get(0),
            PointF(getX(0.202f), getY(0.69893974f)),
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        spr.body = createStaticBody(
            collisions.holeFiveObstacle2(),
            spr,
            275.0f,
            275.0f,
            obstacle2Filter,
            0f
        )
        spr.body!!.userData = "tub2"
        spr.currentFrame = -1

        // 3rd fountain
        spr = addSpriteWithBitmap(
            aniFrames3.get(0),
            PointF(getX(0.6653046f), getY(0.4919085f)),
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        spr.body = createStaticBody(
            collisions.holeFiveObstacle3(),
            spr,
            275.0f,
            275.0f,
            obstacle3Filter,
            0f
        )
        spr.body!!.userData = "tub3"
        spr.currentFrame = -1

        // add golf club
        putter.isHidden = false
        putter.setCenter(teePos)
        putter.lastAngle = 270f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()

        pvc.fadeTransition(0F, 500L) {
            exitObstacle(5)
        }
    }

    fun loadSixFirst() {
        // hole 6.1: 2 moving obstacles plus pickups
        resetWorld()
        collisionPoints.clear()
        collisionPoints = collisions.holeSixFirst()
        initHole(6)
        var spr: EGMGSprite

        // add golf tee to start position
        val teePos = getTeePos()

        // This is the same 1792-pixel reference scale. Height 1792 gives 176, which matches the
        // 176 x 176 original size passed to createKinematicBody below.
        val blk_size = 176.0f * (screenSize.height / 1792.0f)

        // add map collision
        spr = addSprite(
            "mg_collision_6_1_1",
            "png",
            bgSize,
            centerPoint,
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        spr.body = createMapBody(collisionPoints)

        // add background image
        spr = addSprite("mg_bg_6_1", "jpg", bgSize, centerPoint, 0.0f, EGMiniGolf.ObjectType.Bg)
        // The background sprite also carries a static obstacle body. It is built against
        // minigolf.startW/startH with offset 169 and obstacle1Filter.
        spr.body =
            createStaticBody(
                collisions.holeSixObstacle1(),
                spr,
                minigolf.startW,
                minigolf.startH,
                obstacle1Filter,
                169.0f
            )

        // add tee image
        teeSprite = addSpriteWithBitmap(teeV, teePos, 0.0f, EGMiniGolf.ObjectType.Tee)


        // add the ball
        ball.setCenter(teePos)
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // add 2 moving obstacles, both travelling between the same min and max positions
        val minX = getX(0.51263f)
        val maxX = getX(0.65676075f)
        val minY = getY(0.80245537f)
        val maxY = getY(0.719308f)


        // bottom block
        spr = addSprite(
            "mg_collision_6_1_3",
            "png",
            SizeF(blk_size, blk_size),
            PointF(minX, minY),
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        spr.minPos = PointF(minX, minY)
        spr.maxPos = PointF(maxX, maxY)
        spr.wait = 0
        spr.animXDir = 1
        spr.animYDir = 0
        // Start and end keep the sprite's own y, so each leg is purely horizontal. It runs for 55
        // frames with linear easing.
        spr.startPos = PointF(
            spr.minPos.x, spr.getPosition().y
        )
        spr.endPos = PointF(
            spr.maxPos.x, spr.getPosition().y
        )
        spr.currentFrame = 1
        spr.totalFrames = 55
        spr.isMover = true
        spr.easeType = EGMGSprite.EaseType.Linear

        // Both blocks reuse the holeSixObstacle2() lines. An angular velocity of 0 keeps them from
        // rotating.
        spr.body = createKinematicBody(collisions.holeSixObstacle2(), spr, 176.0f, 176.0f, 0f)
        spr.body!!.userData = "holeSixObj1"
        // The velocity sign matches animXDir: +3 world units per second here and -3 for the top
        // block, so the two travel in opposite directions.
        spr.body!!.linearVelocity = Vector2(3.0f, 0.0f)


        // top block
        spr = addSprite(
            "mg_collision_6_1_3",
            "png",
            SizeF(blk_size, blk_size),
            PointF(getX(0.7083333f), getY(0.7248884f)),
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        spr.minPos = PointF(minX, minY)
        spr.maxPos = PointF(maxX, maxY)
        spr.wait = 0
        spr.animXDir = -1
        spr.animYDir = 0
        // The top block starts its leg at maxX regardless of the x it was placed at, then runs
        // back to minX.
        spr.startPos = PointF(
            maxX, spr.getPosition().y
        )
        spr.endPos = PointF(
            minX, spr.getPosition().y
        )
        spr.currentFrame = 1
        spr.totalFrames = 55
        spr.isMover = true
        spr.easeType = EGMGSprite.EaseType.Linear


        spr.body = createKinematicBody(collisions.holeSixObstacle2(), spr, 176.0f, 176.0f, 0f)
        spr.body!!.userData = "holeSixObj2"
        spr.body!!.linearVelocity = Vector2(-3.0f, 0.0f)

        // add some pickups
        addSpriteWithBitmap(
            pickup0Frames[0],
            PointF(getX(0.66567606f), getY(0.58872765f)),
            0.0f,
            EGMiniGolf.ObjectType.Pickup
        )

        addSpriteWithBitmap(
            pickup0Frames[0],
            PointF(getX(0.37592867f), getY(0.49051338f)),
            0.0f,
            EGMiniGolf.ObjectType.Pickup
        )

        addSpriteWithBitmap(
            pickup0Frames[0],
            PointF(getX(0.6500743f), getY(0.23158482f)),
            0.0f,
            EGMiniGolf.ObjectType.Pickup
        )

        // add golf club
        putter.isHidden = false
        putter.setCenter(teePos)
        putter.lastAngle = 270f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()

        pvc.fadeTransition(0F, 500L) {
            exitObstacle(6)
        }
    }
}
