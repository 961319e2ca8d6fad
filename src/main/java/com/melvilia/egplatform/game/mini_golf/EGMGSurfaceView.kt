package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.util.Size
import android.util.SizeF
import android.view.Choreographer
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Body
import com.badlogic.gdx.physics.box2d.CircleShape
import com.badlogic.gdx.physics.box2d.EdgeShape
import com.badlogic.gdx.physics.box2d.Shape
import com.badlogic.gdx.physics.box2d.World
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGPrefs
import kotlin.math.cos
import kotlin.math.sin

// Surface view of the mini golf game: runs the physics world and frame loop, draws the scene and reads touch input.
class EGMGSurfaceView(context: Context, val game: EGGame, val userGame: EGUserGame) : SurfaceView(context), GestureDetector.OnGestureListener,
    SurfaceHolder.Callback {

    var appState: EGMiniGolf.State = EGMiniGolf.State.Menu

    var sfx: EGAudio? = null
    /**
     * The hosting context must be an EGMiniGolfView; any other context throws ClassCastException
     * when the view is constructed.
     */
    var pvc = context as EGMiniGolfView

    private var thread: Thread? = null

    private var world: World? = null

    /**
     * Each filter is a distinct single bit, so categories can be OR'd together into collision
     * masks without overlapping.
     */
    private val mapFilter: Short = 0x0001
    private val obstacle1Filter: Short = 0x0002
    private val obstacle2Filter: Short = 0x0004
    private val obstacle3Filter: Short = 0x0008
    private val obstacle4Filter: Short = 0x0010
    private val ballFilter: Short = 0x0020

    private var isRunning = false
    private var choreographer: Choreographer? = null
    private var lastFrameTime: Long = 0

    private var allSprites: MutableList<EGMGSprite> = mutableListOf()
    private var pickup0Frames: MutableList<Bitmap> = mutableListOf()

    private var aniFrames1: MutableList<Bitmap> = mutableListOf()
    private var aniFrames2: MutableList<Bitmap> = mutableListOf()
    private var aniFrames3: MutableList<Bitmap> = mutableListOf()

    private var ballFrames: MutableList<Bitmap> = mutableListOf()
    private var aimLineFrames: MutableList<Bitmap> = mutableListOf()

    private var collisionPoints: MutableList<LineSegment> = mutableListOf()

    private lateinit var screenSize: Size

    private var teeSprite = EGMGSprite()

    private var ball = EGMGSprite()
    private var putter = EGMGSprite()
    private var aimLine = EGMGSprite()

    private var teeH: Bitmap? = null
    private var teeV: Bitmap? = null
    private var ballBitmap: Bitmap? = null

    private var bgWidth = 0f
    private var ballXOffset = 0f

    private lateinit var bgSize: SizeF
    private lateinit var centerPoint: PointF

    private var horizontalDirection = 0
    private var verticalDirection = 0

    private var colSoundIsPlaying = false
    private var colSoundTime = 0

    private var previousX = 0f
    private var previousY = 0f

    private var frameCounter = 0

    val dynManager = EGDynManager()

    val minigolf = EGMiniGolf()
    val collisions = EGMGCollisions()

    private lateinit var gestureDetector: GestureDetector

    // Tasks queued to run at the start of the next frame
    private val gameQueue = mutableListOf<() -> Unit>()
    /**
     * This is measured in 60 FPS frames: 1 is one frame. A 33 ms frame gives about 2, and values
     * are clamped to 0.5–2.
     */
    private var deltaTime = 1f

    private val spriteMatrix = Matrix()
    private val gameUtils = EGGameUtils()

    // Pixels per physics meter
    private val PTM = 100f

    private lateinit var frameCallback: Choreographer.FrameCallback

    init {
        holder.addCallback(this)

        frameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (isRunning) {
                    // Calculate time since last frame
                    val frameTime = frameTimeNanos - lastFrameTime
                    // Delta time measured in frames at 60 FPS
                    deltaTime = (frameTime / 1_000_000_000f) * 60f
                    // Clamp deltaTime to avoid extreme values
                    deltaTime = deltaTime.coerceIn(0.5f, 2f)

                    // On the first frame after resume this holds System.nanoTime(), the same time
                    // base Choreographer uses, so paused time does not count toward deltaTime.
                    lastFrameTime = frameTimeNanos

                    // Run physics simulation
                    world?.let { physicsWorld ->
                        if (physicsWorld.bodyCount > 0) {
                            // The physics step is always a fixed 1/60 s with 8 velocity and 3
                            // position iterations, whatever deltaTime is. The simulation therefore
                            // advances once per frame rather than by elapsed time. The step is
                            // skipped while the world has no bodies.
                            physicsWorld.step(1f / 60f, 8, 3)
                        }
                    }

                    // Run queued game thread actions.
                    synchronized(gameQueue) {
                        // Tasks run while the lock is held. A task must not call runOnGameThread,
                        // because that would add to the list during this iteration.
                        for (task in gameQueue) {
                            task()
                        }
                        // The queue is cleared only after every task has run, so each queued task
                        // runs exactly once.
                        gameQueue.clear()
                    }

                    // Update game logic.
                    update()

                    // Draw the game.
                    draw()

                    // Schedule the next frame.
                    choreographer?.postFrameCallback(this)
                }
            }
        }
    }

    /**
     * Conversions use PTM, for example 250 px is 2.5 m and 0.1 m is 10 px.
     */
    private fun toMeters(v: Float): Float = v / PTM
    private fun toPixels(v: Float): Float = PTM * v
    private fun vecToMeters(x: Float, y: Float): Vector2 = Vector2(x / PTM, y / PTM)
    private fun vecToPixels(v: Vector2): Vector2 = Vector2(v.x * PTM, v.y * PTM)
    private fun bodyX(body: Body) = toPixels(body.position.x)
    private fun bodyY(body: Body) = toPixels(body.position.y)

    fun initSurface(width: Int, height: Int): EGMGSurfaceView {
        setZOrderOnTop(false)
        gestureDetector = GestureDetector(context, this)

        val sfhTrackHolder = holder
        sfhTrackHolder.setFormat(PixelFormat.RGBA_8888)

        screenSize = Size(width, height)

        // The background is scaled to the screen height and centred horizontally. For example,
        // height 2000 and bgRatio 0.6 give bgWidth 1200; on a 1080 wide screen that is an offset
        // of 60 px per side.
        bgWidth = (screenSize.height * minigolf.bgRatio)
        ballXOffset = (bgWidth - screenSize.width) * 0.5f
        bgSize = getBgSize()

        centerPoint = PointF(
            (screenSize.width * 0.5f),
            (screenSize.height * 0.5f)
        )

        // Any earlier player is released before it is replaced, so calling initSurface again does
        // not keep two audio instances.
        sfx?.release()
        sfx = EGAudio(Global.appContext, game.gameId).apply {
            preload(
                listOf(
                    "mg_in_hole",
                    "mg_in_pipe",
                    "mg_mug",
                    "mg_pickup",
                    "mg_putt",
                    "mg_wall",
                    "mg_nonwall",
                    "mg_hit_hole"
                )
            ) {}
        }

        createContent()

        return this
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * Stops the frame loop so draw() is not called against a destroyed surface.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        pause()
    }

    private fun createContent() {
        initPhysics()
        loadBitmaps()

        pvc.hideBgView()
    }

    fun initLevel() {
    }

    /**
     * This may be called from any thread. The task runs at the start of the next frame, after the
     * physics step, and only while the loop is running.
     */
    fun runOnGameThread(task: () -> Unit) {
        synchronized(gameQueue) {
            gameQueue.add(task)
        }
    }

    private fun clearAniFrames() {
        aniFrames1.clear()
        aniFrames2.clear()
        aniFrames3.clear()
    }

    private fun getBgSize(): SizeF {
        val newWidth = (screenSize.height * minigolf.bgRatio)
        val newHeight = screenSize.height

        return SizeF(newWidth, newHeight.toFloat())
    }

    /**
     * Positions are ratios of the background. Holes not listed below use the default tee.
     */
    private fun getTeePos(): PointF {

        var teePos = PointF(
            getX(0.5f),
            getY(0.09375f)
        )

        when (pvc.gameHole) {
            2 -> {
                teePos = PointF(
                    getX(0.3677563f),
                    getY(0.19084822f)
                )
            }

            5 -> {
                teePos = PointF(
                    getX(0.3677563f),
                    getY(0.2109375f)
                )
            }

            6 -> {
                teePos = PointF(
                    getX(0.3677563f),
                    getY(0.12946428f)
                )
            }

            7 -> {
                teePos = PointF(
                    getX(0.26225853f),
                    getY(0.46819195f)
                )
            }

            8 -> {
                teePos = PointF(
                    getX(0.3677563f),
                    getY(0.15401787f)
                )
            }

            9 -> {
                teePos = PointF(
                    getX(0.5f),
                    getY(0.13504463f)
                )
            }
        }

        return teePos
    }

    /**
     * This maps a background-width ratio to screen x. For example, 0.5 gives bgWidth/2 − (bgWidth
     * − width)/2, which is the screen centre.
     */
    private fun getX(xRatio: Float): Float {
        return ((bgWidth * xRatio) - ballXOffset)
    }

    /**
     * The ratio is measured up from the bottom edge. For example, 0.09375 on a 1600 px screen
     * gives y = 1450.
     */
    private fun getY(yRatio: Float): Float {
        return (screenSize.height - (screenSize.height * yRatio))
    }

    /**
     * The extra 90° rotates the putter angle into the shot direction. Speed is drag distance / 10,
     * so a 200 px drag at angle 0 gives roughly (0, 20).
     */
    private fun getPutterVelocity(): Pair<Float, Float> {
        val radians = Math.toRadians(putter.lastAngle + 90.0)
        val vX =
            cos(radians).toFloat() * (putter.lastDragDistance / 10.0).toFloat()
        val vY =
            sin(radians).toFloat() * (putter.lastDragDistance / 10.0).toFloat()

        return Pair(vX, vY)
    }

    /**
     * The magnitude is 5–10 degrees inclusive, and the sign comes from the parity of a 1–100 roll.
     */
    private fun getRandomAngle(): Float {
        val rndAngle = (5..10).random().toFloat()
        val rnd = (1..100).random()
        val dir = if (rnd % 2 == 0) -1f else 1f

        return rndAngle * dir
    }

    internal fun showContinue() {
        pvc.showContinue()
    }

    /**
     * The guard prevents a second frame callback being posted on repeated resume calls.
     */
    fun resume() {
        if (!isRunning) {
            isRunning = true
            lastFrameTime = System.nanoTime()
            choreographer = Choreographer.getInstance()
            choreographer?.postFrameCallback(frameCallback)
        }
    }

    /**
     * The flag is cleared first, so a doFrame already dispatched does nothing and does not repost
     * itself.
     */
    fun pause() {
        isRunning = false
        choreographer?.removeFrameCallback(frameCallback)
    }

    private fun update() {
        when (appState) {
            EGMiniGolf.State.BallMoving -> {
                checkForBallInHole()
                checkPickupCollisions()
            }

            EGMiniGolf.State.Ready -> {
                checkPickupCollisions()
            }

            else -> {

            }
        }
    }

    /**
     * Angular velocity in rad/s becomes degrees per 60 FPS frame. For example, π rad/s gives 3°.
     * Bodies with zero angular velocity keep their stored rotationSpeed.
     */
    private fun getRotationSpeed(obj: EGMGSprite): Float {
        var speed = obj.rotationSpeed

        obj.body?.let { body ->
            if (body.angularVelocity != 0f) {
                val dt = 1f / 60f
                val radSpeed = body.angularVelocity * dt
                speed = Math.toDegrees(radSpeed.toDouble()).toFloat()
            }
        }

        return speed
    }

    private fun drawSprites(canvas: Canvas) {
        if (allSprites.isNotEmpty()) {
            for (i in 0 until allSprites.size) {
                val obj = allSprites[i]

                // Calculate rotation speed
                obj.rotationSpeed = getRotationSpeed(obj)
                if (obj.rotationSpeed != 0f) {
                    // Rotation is scaled by deltaTime so spin speed holds when frames run long or
                    // short.
                    obj.angle += (obj.rotationSpeed * deltaTime)

                    if (obj.angle > 360) {
                        obj.angle -= 360
                    }
                }

                if (!obj.isHidden) {
                    animPickup(obj)
                    animAimLine(obj)
                    animSpritePosition(obj)

                    // On hole 6, only sprites at indices 0–5 take part in these collisions.
                    if (pvc.gameHole == 6 && i <= 5) {
                        doSixCollisions(obj, i)
                    }

                    moveBall(obj)

                    // On hole 1, only the sprite at index 3 is animated as coffee.
                    if (pvc.gameHole == 1 && i == 3) {
                        animateCoffee(i)
                    }

                    if (pvc.gameHole == 5) {
                        animateTubs(obj)
                    }

                    // The shadow is drawn before the sprite so it sits underneath.
                    obj.shadow?.let {
                        canvas.drawBitmap(it, rotateShadow(obj), null)
                    }

                    canvas.drawBitmap(obj.bitmap, rotateSprite(obj), null)
                }
            }
        }
    }

    private val bgPaint = Paint().apply {
        color = Color.BLACK
    }

    private fun drawBG(canvas: Canvas) {
        canvas.drawPaint(bgPaint)
    }

    private fun drawBodies(canvas: Canvas) {
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 8f
            color = Color.RED
        }

        allSprites.forEach { obj ->
            val body = obj.body ?: return@forEach

            val fixtures = body.fixtureList

            fixtures.forEach { fixture ->

                when (fixture.shape.type) {

                    Shape.Type.Circle -> {
                        val shape = fixture.shape as CircleShape
                        val localPos = shape.position
                        val worldPos = body.getWorldPoint(localPos)

                        canvas.drawCircle(
                            toPixels(worldPos.x),
                            toPixels(worldPos.y),
                            toPixels(shape.radius),
                            paint
                        )
                    }

                    Shape.Type.Edge -> {
                        val edge = fixture.shape as EdgeShape
                        val v1Local = Vector2()
                        val v2Local = Vector2()

                        edge.getVertex1(v1Local)
                        edge.getVertex2(v2Local)

                        val v1 = body.getWorldPoint(v1Local)
                        val v2 = body.getWorldPoint(v2Local)

                        canvas.drawLine(
                            toPixels(v1.x),
                            toPixels(v1.y),
                            toPixels(v2.x),
                            toPixels(v2.y),
                            paint
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    private fun draw() {
        // lockHardwareCanvas needs a valid surface, so the frame is skipped while paused or after
        // the surface is gone.
        if (!isRunning || !holder.surface.isValid) return

        val canvas = holder.lockHardwareCanvas()

        drawBG(canvas)

        drawSprites(canvas)

        // Body outlines are a debug overlay, drawn only when the flag is set and collision points
        // exist.
        if (minigolf.drawCollisions && collisionPoints.isNotEmpty()) {
            drawBodies(canvas)
        }

        // Every lock must be paired with this post, or the surface stays locked.
        holder.unlockCanvasAndPost(canvas)
    }

    private fun playSFX(sound: String) {
        // Sound plays unless the "mg_sound" preference is false, and it defaults to on.
        sfx?.play(sound, EGPrefs.getBoolean("mg_sound", true))
    }

    /**
     * This throttles collision sounds. After one plays, further ones are blocked until the counter
     * passes 10, i.e. 11 calls later.
     */
    private fun updateColSoundTime() {
        if (colSoundIsPlaying) {
            colSoundTime++
        }

        if (colSoundTime > 10) {
            colSoundIsPlaying = false
            colSoundTime = 0
        }
    }

    private fun playColSound(whichSound: String) {
        if (!colSoundIsPlaying) {
            playSFX(whichSound)
            colSoundIsPlaying = true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are ignored while the putter is animating or hidden, but they are still passed
        // to the gesture detector below.
        if (!putter.isMover && !putter.isHidden) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The ball can be placed on the tee only before the first stroke and while in
                    // Ready state.
                    if (appState == EGMiniGolf.State.Ready && pvc.gameStrokes == 0) {
                        var position = PointF((event.x), (event.y))

                        if (!teeSprite.isHidden) {
                            if (position.x >= teeSprite.left() && position.x <= teeSprite.right()) {
                                if (position.y >= teeSprite.top() && position.y <= teeSprite.bottom()) {
                                    setPuttPosition(event)
                                }
                            }
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    putter.isRotating = false

                    if (putter.isDraggingDown) {
                        putter.isSwinging = true
                    }

                    // Centres are truncated to whole pixels, so sub-pixel differences count as the
                    // same position.
                    val startPos = PointF(
                        putter.center().x.toInt().toFloat(),
                        putter.center().y.toInt().toFloat()
                    )

                    val endPos = PointF(ball.center().x.toInt().toFloat(), ball.center().y.toInt().toFloat())

                    putter.startPos = startPos
                    putter.endPos = endPos

                    // A 6-frame ease-in move runs only when the putter and ball centres differ.
                    if (putter.startPos != putter.endPos) {
                        putter.currentFrame = 1
                        putter.totalFrames = 6
                        putter.isMover = true
                        putter.easeType = EGMGSprite.EaseType.EaseIn
                    }
                }
            }
        }

        // Every event reaches the gesture detector, and its result decides whether the touch
        // counts as handled.
        return gestureDetector.onTouchEvent(event)
    }
}
