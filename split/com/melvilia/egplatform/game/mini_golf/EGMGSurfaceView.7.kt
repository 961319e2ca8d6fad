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
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.utils.EGDynManager

/**
 * Obstacle sides are scaled against a 1792-pixel reference height. Each hole's reference side is
 * also passed to createKinematicBody as its width and height, so change both together.
 */
class EGMGSurfaceView @JvmOverloads constructor(context: Context, private val game: EGGame, private val obstacle1Filter: Short, private val dynManager: EGDynManager, private val minigolf: EGMiniGolf, private val collisions: EGMGCollisions): SurfaceView(context), GestureDetector.OnGestureListener, SurfaceHolder.Callback {

    //max res is 1120 1792
    private lateinit var pickup0Frames: List<Bitmap>
    private lateinit var teeH: Bitmap
    private lateinit var teeV: Bitmap

    private lateinit var screenSize: Size
    private lateinit var bgSize: SizeF
    private lateinit var centerPoint: PointF

    private lateinit var collisionPoints: MutableList<LineSegment>

    private lateinit var putter: EGMGSprite

    private lateinit var teeSprite: EGMGSprite
    private lateinit var ball: EGMGSprite

    private lateinit var pvc: EGMiniGolfView
    private lateinit var allSprites: MutableList<EGMGSprite>



    //hole seven
    /////////////////////////////
    fun loadSevenFirst(){
        resetWorld()
        collisionPoints.clear()

        collisionPoints = collisions.holeSevenFirst()

        initHole(7)

        val teePos = getTeePos()

        //let's tee the ball up!
        val obstacleSide = (screenSize.height.toFloat() / 1792) * 450
        val collision71 = addSprite("mg_collision_7_1_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Collision)
        collision71.body = createMapBody(collisionPoints)
        //add background
        addSprite("mg_bg_7_1", "jpg", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Bg)
        //add tee, then tennis ball

        teeSprite = addSpriteWithBitmap(teeV, teePos, 0f, EGMiniGolf.ObjectType.Tee)


        //pick ups
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.5f), getY(0.749442f)), 0f, EGMiniGolf.ObjectType.Pickup)
        // These fractions line up with rows of the 1792 reference height: 0.749442 × 1792 = 1343
        // and 0.19084822 × 1792 = 342. Every pickup starts on frame 0, so pickup0Frames must not
        // be empty.
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.5f), getY(0.19084822f)), 0f, EGMiniGolf.ObjectType.Pickup)

        // The center is set before the body is built from the sprite, and the ball is added after
        // the tee and pickups. This keeps it above them, the same way list order puts the putter
        // on top.
        ball.center = teePos
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        //obstacle 1
        val obj71 = addSprite("mg_collision_7_1_2", "png", SizeF(obstacleSide, obstacleSide), PointF(getX(0.50099206f), getY(0.749442f)), 2f, EGMiniGolf.ObjectType.Collision)
        // Each obstacle is sized from obstacleSide but its body is built from the fixed 450
        // reference size. Only the last argument differs between obstacles.
        obj71.body = createKinematicBody(collisions.holeSevenObstacle1(), obj71, 450f, 450f, 1f)
        // Each obstacle body gets its own tag so the three can be told apart.
        obj71.body!!.userData = "holeSevenObj1"
        //obstacle 2
        val obj72 = addSprite("mg_collision_7_1_3", "png", SizeF(obstacleSide, obstacleSide), PointF(getX(0.6248143f), getY(0.46763393f)), 2f, EGMiniGolf.ObjectType.Collision)
        obj72.body = createKinematicBody(collisions.holeSevenObstacle2(), obj72, 450f, 450f, 1f)
        obj72.body!!.userData = "holeSevenObj2"
        //obstacle 3
        val obj73 = addSprite("mg_collision_7_1_4", "png", SizeF(obstacleSide, obstacleSide), PointF(getX(0.50099206f), getY(0.20368303f)), 2f, EGMiniGolf.ObjectType.Collision)
        obj73.body = createKinematicBody(collisions.holeSevenObstacle3(), obj73, 450f, 450f, 1f)
        obj73.body!!.userData = "holeSevenObj3"

        //add overlay
        addSprite("mg_overlay_7_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Overlay)



        //add putter
        putter.hidden = false
        putter.center = ball.center()
        // Holes that tee from teeV start the putter at 270, and holes that tee from teeH start it
        // at 180. The lastAngle is set first, then the rotation is applied at 0.
        putter.lastAngle = (270).toFloat()
        setPutterRotation(0f)

        //put putter on top
        allSprites.add(putter)

        //add aiming line
        addAimLine()

        //fade in from black
        pvc.fadeTransition(0f, 500) {
            // The hole's follow-up step runs only after the 500 ms fade from black completes.
            sevenFirstFadeEnd()
        }
    }
    private fun loadSevenSecond(whichHole: Int){
        resetWorld()
        collisionPoints.clear()
        collisionPoints = collisions.holeSevenSecond()

        clearAniFrames()
        initHoleSection()

        //let's tee the ball up!

        //add collision map
        val collision72 = addSprite("mg_collision_7_2_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Collision)
        collision72.body = createMapBody(collisionPoints)

        //add background
        addSprite("mg_bg_7_2", "jpg", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Bg)

        //add tee, then tennis ball
        val seventwoTeePos = getTeePos()
        // This section keeps the ball's current center instead of moving it to the tee. The tee,
        // ball and putter are all added hidden here.
        teeSprite = addSpriteWithBitmap(teeH, seventwoTeePos, 0f, EGMiniGolf.ObjectType.Tee)
        teeSprite.hidden = true
        //hide the ball
        ball.hidden = true

        ball.body = createBallBody(ball)
        allSprites.add(ball)


        //add overlay
        addSprite("mg_overlay_7_2", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Overlay)


        //add putter
        putter.center = seventwoTeePos
        putter.lastAngle = (180).toFloat()
        setPutterRotation(0f)

        putter.hidden = true

        //put putter on top
        allSprites.add(putter)

        //add aiming line
        addAimLine()

        pvc.fadeTransition(0f, 500){
            // Unlike the first sections, this one continues through exitObstacle with the hole
            // number it was given.
            exitObstacle(whichHole)
        }
    }

    //hole eight
    ////////////////////////////////
    fun loadEightFirst(){
        resetWorld()
        collisionPoints.clear()

        collisionPoints = collisions.holeEightFirst()

        initHole(8)
        val opT = BitmapFactory.Options()
        opT.inMutable = true
        opT.inPreferredConfig = Bitmap.Config.ARGB_8888

        val teePos = getTeePos()

        //let's tee the ball up!
        val obstacleSide = (screenSize.height.toFloat() / 1792) * 310


        //add collision map
        val collision81 = addSprite("mg_collision_8_1_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Collision)
        collision81.body = createMapBody(collisionPoints)
        //add background
        addSprite("mg_bg_8_1", "jpg", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Bg)

        //add tee, then tennis ball
        teeSprite = addSpriteWithBitmap(teeV, teePos, 0f, EGMiniGolf.ObjectType.Tee)


        //pick ups
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.36478454f), getY(0.62053573f)), 0f, EGMiniGolf.ObjectType.Pickup)
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.6240713f), getY(0.40401787f)), 0f, EGMiniGolf.ObjectType.Pickup)

        // One scaled bitmap and one shadow are loaded once and shared by all three obstacles.
        // Bitmap.createScaledBitmap with filtering squares both to obstacleSide.
        val eightObstacleSprite = let { dynManager.getBitmapFromDocs(context,game, "mg_collision_8_1_3", "png") }.let { Bitmap.createScaledBitmap(it, obstacleSide.toInt(), obstacleSide.toInt(), true)}
        val eightObstacleShadow = let { dynManager.getBitmapFromDocs(context,game, "mg_overlay_8_1_3_shadow", "png") }.let { Bitmap.createScaledBitmap(it, obstacleSide.toInt(), obstacleSide.toInt(), true)}

        //obstacle 1 (lower left)
        val obj81 = addSpriteWithBitmap(eightObstacleSprite,  PointF(getX(0.29494798f), getY(0.8359375f)), 1f, EGMiniGolf.ObjectType.Collision, eightObstacleShadow)
        // The three obstacles share one collision shape and size. Only the final argument differs:
        // 1.5, 1 and 0.15.
        obj81.body = createKinematicBody(collisions.holeEightObstacle(), obj81, 310f, 310f, 1.5f)
        obj81.body!!.userData = "holeEightObj1"
        //obstacle 2 (lower right)
        val obj82 = addSpriteWithBitmap(eightObstacleSprite, PointF(getX(0.7377415f), getY(0.8359375f)), 1f, EGMiniGolf.ObjectType.Collision, eightObstacleShadow)
        obj82.body = createKinematicBody(collisions.holeEightObstacle(), obj82, 310f, 310f, 1f)
        obj82.body!!.userData = "holeEightObj2"
        //obstacle 3 (up)
        val obj83 = addSpriteWithBitmap(eightObstacleSprite, PointF(getX(0.5230312f),getY(0.7488839f)), 1f, EGMiniGolf.ObjectType.Collision, eightObstacleShadow)
        obj83.body = createKinematicBody(collisions.holeEightObstacle(), obj83, 310f, 310f, 0.15f)
        obj83.body!!.userData = "holeEightObj3"

        ball.center = teePos
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        //add overlay
        addSprite("mg_overlay_8_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Overlay)


        //add putter
        putter.hidden = false
        putter.center = teePos
        putter.lastAngle = (270).toFloat()
        setPutterRotation(0f)

        //put putter on top
        allSprites.add(putter)

        //add aiming line
        addAimLine()

        //fade in from black
        pvc.fadeTransition(0f, 500) {
            eightFirstFadeEnd()
        }
    }


    //hole nine
    /////////////////////////////////////////////
    fun loadNineFirst(){
        resetWorld()
        collisionPoints.clear()
        collisionPoints = collisions.holeNineFirst()

        initHole(9)

        //let's tee the ball up!
        val teePos = getTeePos()

        val obstacleSide = (screenSize.height.toFloat() / 1792) * 573

        //add collision map
        val collision91 = addSprite("mg_collision_9_1_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Collision)
        collision91.body = createMapBody(collisionPoints)
        //add background
        val bg91 = addSprite("mg_bg_9_1", "jpg", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Bg)
        // The background gets its own static body that uses obstacle1Filter. It is sized from
        // minigolf.startW and startH instead of the scaled obstacleSide.
        bg91.body =  createStaticBody(collisions.holeNineObstacle1(),bg91,  minigolf.startW, minigolf.startH, obstacle1Filter, 169f)

        //add tee, then tennis ball
        teeSprite = addSpriteWithBitmap(teeH, teePos, 0f, EGMiniGolf.ObjectType.Tee)


        //pick ups
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.49801588f), getY(0.7979911f)), 0f, EGMiniGolf.ObjectType.Pickup)
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.34398216f), getY(0.48214287f)), 0f, EGMiniGolf.ObjectType.Pickup)
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.6515602f), getY(0.48214287f)), 0f, EGMiniGolf.ObjectType.Pickup)

        ball.center = teePos
        ball.body = createBallBody(ball)
        allSprites.add(ball)


        //obstacles: two rotating pieces turning in opposite directions
        val obj91 = addSprite("mg_collision_9_1_6", "png",  SizeF(obstacleSide,obstacleSide), PointF(getX(0.5f), getY(0.69838166f)), -2f, EGMiniGolf.ObjectType.Collision)
        obj91.body = createKinematicBody(collisions.holeNineObstacle2(),obj91, 573f, 573f, 1f)
        obj91.body!!.userData = "holeNineObj1"
        val obj92 = addSprite("mg_collision_9_1_6", "png",  SizeF(obstacleSide,obstacleSide), PointF(getX(0.5f), getY(0.19921875f)), -2f, EGMiniGolf.ObjectType.Collision)
        // Both pieces use the same image, shape and -2f sprite value. The sign of this last
        // argument is the only difference between them, matching the opposite turning noted above.
        obj92.body = createKinematicBody(collisions.holeNineObstacle2(),obj92, 573f, 573f, -1f)
        obj92.body!!.userData = "holeNineObj2"

        //add overlay
        addSprite("mg_overlay_9_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Overlay)

        //add putter
        putter.hidden = false
        putter.center = teePos
        putter.lastAngle = (180).toFloat()
        setPutterRotation(0f)

        //put putter on top
        allSprites.add(putter)

        //add aiming line
        addAimLine()

        //fade in from black
        pvc.fadeTransition(0f, 500) {
            nineFirstFadeEnd()
        }
    }
}
