package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.SizeF
import android.view.GestureDetector
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.utils.EGDynManager
import java.util.Locale

class EGMGSurfaceView(
    context: Context,
    private val game: EGGame,
    private val obstacle1Filter: Short,
    private val dynManager: EGDynManager,
    private val minigolf: EGMiniGolf,
    private val collisions: EGMGCollisions,
) :
    SurfaceView(context),
    GestureDetector.OnGestureListener,
    SurfaceHolder.Callback {
    private lateinit var pvc: EGMiniGolfView
    private lateinit var appState: EGMiniGolf.State

    private lateinit var teeSprite: EGMGSprite
    private lateinit var ball: EGMGSprite
    private lateinit var ballBitmap: Bitmap

    private lateinit var putter: EGMGSprite

    private lateinit var teeH: Bitmap
    private lateinit var teeV: Bitmap

    private var deltaTime: Float = 0f

    private lateinit var aniFrames1: MutableList<Bitmap>
    private lateinit var ballFrames: MutableList<Bitmap>
    private lateinit var pickup0Frames: MutableList<Bitmap>

    private var colSoundTime: Int = 0
    private var colSoundIsPlaying: Boolean = false

    private lateinit var allSprites: MutableList<EGMGSprite>

    private lateinit var collisionPoints: MutableList<LineSegment>

    private lateinit var bgSize: SizeF
    private lateinit var centerPoint: PointF

//  ///////////////////////////////////////////////////////////////////////////// ANIMATE

    private fun animPickup(obj: EGMGSprite) {
        // Only Pickup sprites animate. Any other type keeps its bitmap.
        if (obj.type == EGMiniGolf.ObjectType.Pickup) {
            obj.animAccumulator += deltaTime
            // A frame advances each time the accumulated deltaTime reaches 1. Resetting to 0 drops
            // any overshoot, so a frame is held for at least 1 unit of deltaTime.
            if (obj.animAccumulator >= 1f) {
                obj.animAccumulator = 0f
                obj.currentFrame++
            }
            // The wrap check runs after the increment, so the index stays below
            // pickup0Frames.size. With 30 frames, frame 29 goes back to 0.
            if (obj.currentFrame >= pickup0Frames.size) {
                obj.currentFrame = 0
            }
            obj.bitmap = pickup0Frames[obj.currentFrame]
        }
    }

//  ///////////////////////////////////////////////////////////////////////////// GAME

    private fun initHole(whichHole: Int) {
        // The collision sound timer and flag start clean on every hole. initHoleSection clears
        // them again for each section.
        colSoundTime = 0
        colSoundIsPlaying = false
        // Section 0 marks the start of the hole. The score and strokes are zeroed and the score
        // card is shown.
        pvc.setHoleSection(0)
        pvc.setGameHole(whichHole)
        pvc.updateHole()
        pvc.setGameScore(0)
        pvc.updateScore()
        pvc.setGameStrokes(0)
        pvc.updateStrokes()
        pvc.showScoreCard(true)
    }

    private fun initHoleSection() {
        // Entering a later section also moves the state to InObstacle and sets section 1.
        appState = EGMiniGolf.State.InObstacle
        pvc.showTransition(true)
        pvc.setHoleSection(1)
        colSoundTime = 0
        colSoundIsPlaying = false
    }

//  ///////////////////////////////////////////////////////////////////////////// LOAD BITMAPS

    private fun loadBitmaps() {
        var stateImageName: String
        val opt = BitmapFactory.Options()
        opt.inMutable = true
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888

// ball shadow bitmap
        var ballShadow = dynManager.getBitmapFromDocs(context, game, "mg_ball_shadow", "png")
        ballShadow = Bitmap.createScaledBitmap(
            ballShadow,
            minigolf.ballShadowSize.toInt(),
            minigolf.ballShadowSize.toInt(),
            true)
// ball bitmap
        ballBitmap = dynManager.getBitmapFromDocs(context, game, "mg_ball", "png")
        ballBitmap = Bitmap.createScaledBitmap(
            ballBitmap,
            minigolf.ballSize.toInt(),
            minigolf.ballSize.toInt(),
            true)
        // This assigns into ball, so ball must already be initialised when loadBitmaps runs.
        ball.bitmap = ballBitmap
        ball.type = EGMiniGolf.ObjectType.Ball
        ball.shadow = ballShadow
// tee bitmaps
        teeH = dynManager.getBitmapFromDocs(context, game, "mg_tee_h", "png")
        // The horizontal and vertical tee images swap their dp sizes, 75x25 against 25x75.
        teeH = Bitmap.createScaledBitmap(teeH, Global.getDP(75), Global.getDP(25), true)
        teeV = dynManager.getBitmapFromDocs(context, game, "mg_tee_v", "png")
        teeV = Bitmap.createScaledBitmap(teeV, Global.getDP(25), Global.getDP(75), true)
//putter bitmap
        putter.bitmap = dynManager.getBitmapFromDocs(context, game, "mg_putter", "png")
        putter.bitmap = Bitmap.createScaledBitmap(
            putter.bitmap,
            minigolf.putterSize.toInt(),
            minigolf.putterSize.toInt(),
            true)
        putter.type = EGMiniGolf.ObjectType.Putter
// ball frames
        for (i in 0..11) {
            stateImageName = String.format(Locale.US, "mg_ball_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game, stateImageName, "png")
            bm = Bitmap.createScaledBitmap(
                bm, minigolf.ballSize.toInt(), minigolf.ballSize.toInt(), true)
            ballFrames.add(bm)
        }
// pickup frames
        for (i in 0..29) {
            stateImageName = String.format(Locale.US, "mg_pickup_0_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game, stateImageName, "png")
            bm = Bitmap.createScaledBitmap(
                bm, minigolf.pickupSize.toInt(), minigolf.pickupSize.toInt(), true)
            pickup0Frames.add(bm)
        }
    }

//  ///////////////////////////////////////////////////////////////////////////// obstacle 1

    // obstacle 1 part 1
    fun loadOneFirst() {
        var map: EGMGSprite
        var obstacle: EGMGSprite? = null

        // The world is reset before any body for this hole is created.
        resetWorld()
        pvc.resetScoreboard()
        clearAniFrames()
        initHole(1)
        pvc.initChallengeCounters()
//  MAP
        collisionPoints.clear()
        collisionPoints = collisions.holeOneFirst()

        val opt = BitmapFactory.Options()
        opt.inMutable = true
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888
        var pos: PointF
        val teePos = getTeePos()
        // The moving obstacle and the coffee animation share this centre, half the width and about
        // 46% of the height.
        val pickupPos3 = PointF(getX(.5f), getY(.46456474f))
        map =
            addSprite(
                "mg_collision_1_1_1",
                "png",
                bgSize,
                centerPoint,
                0f,
                EGMiniGolf.ObjectType.Map)
        map.body = createMapBody(collisionPoints)
        addSprite(
            "mg_bg_1_1",
            "jpg",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Collision)
        obstacle =
            addSprite(
                "mg_collision_1_1_2",
                "png",
                SizeF(bgSize.width * .299f, bgSize.height * .148f),
                pickupPos3,
                1f,
                EGMiniGolf.ObjectType.Collision)
        obstacle.body =
            createKinematicBody(
                collisions.holeOneFirstObstacle(),
                obstacle,
                403f,
                266f,
                1f)
        obstacle.body!!.setUserData("holeOneObj")
//  OBSTACLE
//  load all the ANIMATION images
        for (i in 0..12) {
            val imageName = String.format(Locale.US, "mg_ani_1_1_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game, imageName, "png")
            bm =
                Bitmap.createScaledBitmap(
                    bm,
                    (bgSize.width * .132f).toInt(),
                    (bgSize.height * .099f).toInt(),
                    true)
            aniFrames1.add(bm)
        }
//  ANIM OBJECT AND PICKUP OBJECT
        val coffee = addSpriteWithBitmap(aniFrames1[0], pickupPos3, 0f, EGMiniGolf.ObjectType.Collision)
        // The coffee animation starts at -1, one below the first frame index, though its first
        // bitmap is frame 0.
        coffee.currentFrame = -1
//  initialize the TEE
        teeSprite = addSpriteWithBitmap(teeH, teePos, 0f, EGMiniGolf.ObjectType.Tee)
//  load PICKUP bitmaps
        pos = PointF(getX(.4265873f), getY(.69308037f))
        addSpriteWithBitmap(pickup0Frames[0], pos, 0f, EGMiniGolf.ObjectType.Pickup)
        pos = PointF(getX(.5695555f), getY(.69308037f))
        addSpriteWithBitmap(pickup0Frames[0], pos, 0f, EGMiniGolf.ObjectType.Pickup)
        pos = PointF(getX(.5f), getY(.59654015f))
        addSpriteWithBitmap(pickup0Frames[0], pos, 0f, EGMiniGolf.ObjectType.Pickup)
        pos = PointF(getX(.4265873f), getY(.32533482f))
        addSpriteWithBitmap(pickup0Frames[0], pos, 0f, EGMiniGolf.ObjectType.Pickup)
        pos = PointF(getX(.5695555f), getY(.32533482f))
        addSpriteWithBitmap(pickup0Frames[0], pos, 0f, EGMiniGolf.ObjectType.Pickup)

//  PUTTER
        ball.center = teePos
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        addSprite(
            "mg_overlay_1_1",
            "png",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Overlay)

        putter.hidden = false
        putter.center = teePos
        // lastAngle is set before setPutterRotation is called.
        putter.lastAngle = 180f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()
        // The transition is hidden only when the 500-long fade completes.
        pvc.fadeTransition(0f, 500) { pvc.showTransition(false) }
    }

    // part 2
    private fun loadOneSecond(whichHole: Int) {
        var pos: PointF

        // Here the transition shows and the section becomes 1 before the world is reset.
        initHoleSection()
//  MAP
        collisionPoints.clear()
        collisionPoints = collisions.holeOneSecond()

        // Unlike part 1, resetWorld runs after the collision points are fetched.
        resetWorld()
        pos = getTeePos()
        // map
        var obj = addSprite(
            "mg_collision_1_2_1",
            "png",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Collision)
        obj.body = createMapBody(collisionPoints)
        // background image
        obj = addSprite(
            "mg_bg_1_2",
            "jpg",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Bg)
        // This static obstacle body is attached to the Bg sprite and uses obstacle1Filter.
        obj.body = createStaticBody(
            collisions.holeOneSecondObstacle(),
            obj,
            minigolf.startW,
            minigolf.startH,
            obstacle1Filter,
            169f)
//  initialize the TEE
        teeSprite = addSpriteWithBitmap(teeH, pos, 0f, EGMiniGolf.ObjectType.Tee)
        // In this section the tee, ball and putter are added but start hidden.
        teeSprite.hidden = true
//  PUTTER
        ball.center = pos
        ball.body = createBallBody(ball)
        ball.hidden = true
        allSprites.add(ball)

        addSprite(
            "mg_overlay_1_2",
            "png",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Overlay)

        putter.center = pos
        putter.lastAngle = 270f
        setPutterRotation(0f)
        putter.hidden = true
        allSprites.add(putter)

        addAimLine()
        // whichHole is used only here. exitObstacle runs when the fade finishes, instead of hiding
        // the transition.
        pvc.fadeTransition(0f, 500) { exitObstacle(whichHole) }
    }

}
