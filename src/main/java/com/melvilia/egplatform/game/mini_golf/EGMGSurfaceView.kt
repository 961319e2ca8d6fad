package com.melvilia.egplatform.game.mini_golf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import androidx.core.graphics.scale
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
import com.badlogic.gdx.physics.box2d.Shape
import com.badlogic.gdx.physics.box2d.World
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.mini_golf.EGMiniGolf.ObjectType
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGPrefs
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

// Surface view of the mini golf game: runs the physics world and frame loop, draws the scene and reads touch input.
class EGMGSurfaceView(context: Context, val game: EGGame, val userGame: EGUserGame) : SurfaceView(context), GestureDetector.OnGestureListener,
    SurfaceHolder.Callback {

    /**
     * Current game phase. update() switches on it, onScroll acts only in Ready, moveBall copies
     * body positions only in BallMoving, and contact callbacks force it to BallMoving.
     */
    var appState: EGMiniGolf.State = EGMiniGolf.State.Menu

    /**
     * Released and recreated on every initSurface call; playSFX goes through ?. so no sound plays
     * while this is null.
     */
    var sfx: EGAudio? = null
    /**
     * The hosting context must be an EGMiniGolfView, because the as cast throws ClassCastException
     * during construction otherwise. Hole number, section, score, strokes, counters, fades and
     * panels all live on that object, and this view reads and writes them directly.
     */
    var pvc = context as EGMiniGolfView

    private var thread: Thread? = null

    /**
     * Null until initPhysics runs and again after onDetachedFromWindow disposes it. The load and
     * body creation methods dereference it with !!, so they need initSurface to have run first.
     */
    private var world: World? = null

    /**
     * Each filter is a distinct single bit, so categories can be OR'd together into collision
     * masks without overlapping. Map and obstacle fixtures mask only the ball, so they never
     * collide with each other.
     */
    private val mapFilter: Short = 0x0001
    private val obstacle1Filter: Short = 0x0002
    private val obstacle2Filter: Short = 0x0004
    private val obstacle3Filter: Short = 0x0008
    private val obstacle4Filter: Short = 0x0010
    /**
     * The ball's fixture masks all five other categories while every other fixture masks only this
     * bit, so every contact Box2D reports has the ball on one side.
     */
    private val ballFilter: Short = 0x0020

    /**
     * Gates the frame callback and draw(); resume sets it and pause clears it, so a callback
     * already posted does nothing once paused.
     */
    private var isRunning = false
    /**
     * Taken in resume from the calling thread; Choreographer.getInstance needs a thread with a
     * Looper, so resume must run on one.
     */
    private var choreographer: Choreographer? = null
    /**
     * Nanosecond timestamp of the previous frame. resume seeds it with System.nanoTime, the time
     * base that Choreographer frame times use, so the first delta covers only the wait for the
     * first frame.
     */
    private var lastFrameTime: Long = 0

    /**
     * Drawn and updated in list order, so later sprites paint over earlier ones. Code elsewhere
     * reads fixed indices (3 on hole 1, 4 and 5 on hole 6), so the insertion order in the load
     * methods must be kept.
     */
    private var allSprites: MutableList<EGMGSprite> = mutableListOf()
    /**
     * Thirty pickup frames loaded once in loadBitmaps and shared by every pickup; each pickup
     * starts with frame 0 and animPickup swaps between them by reference.
     */
    private var pickup0Frames: MutableList<Bitmap> = mutableListOf()

    /**
     * Per-hole animation frames: hole 1 uses the first list for the cup, hole 4 uses it for the
     * moving obstacle, and hole 5 uses all three lists, one per tub. clearAniFrames empties them
     * for the loads that refill them.
     */
    private var aniFrames1: MutableList<Bitmap> = mutableListOf()
    private var aniFrames2: MutableList<Bitmap> = mutableListOf()
    private var aniFrames3: MutableList<Bitmap> = mutableListOf()

    /**
     * The twelve frames of the drop into the hole; isBallInHole sets the ball's totalFrames to
     * this list's size.
     */
    private var ballFrames: MutableList<Bitmap> = mutableListOf()
    /**
     * Rebuilt by every addAimLine call, so its size depends on the user's streak.
     */
    private var aimLineFrames: MutableList<Bitmap> = mutableListOf()

    /**
     * Map segments of the current hole section, replaced by each load; draw() also requires it to
     * be non-empty before drawing debug outlines.
     */
    private var collisionPoints: MutableList<LineSegment> = mutableListOf()

    /**
     * Set once in initSurface; getX, getY and every size computed in the load methods depend on
     * it.
     */
    private lateinit var screenSize: Size

    /**
     * Replaced on each load; onTouchEvent hit-tests its bounds and setPuttPosition reads its
     * orientation and edges.
     */
    private var teeSprite = EGMGSprite()

    /**
     * The ball and putter objects persist across holes and are re-added to allSprites after each
     * reset, so flags such as isHidden and isMover carry over unless a load method sets them
     * again.
     */
    private var ball = EGMGSprite()
    private var putter = EGMGSprite()
    private var aimLine = EGMGSprite()

    /**
     * Horizontal and vertical tee bitmaps, 75 by 25 dp and 25 by 75 dp; setPuttPosition chooses
     * the layout by comparing the width and height of the tee's bitmap.
     */
    private lateinit var teeH: Bitmap
    private lateinit var teeV: Bitmap
    private lateinit var ballBitmap: Bitmap

    /**
     * Width of the background when it is scaled to fill the screen height with minigolf.bgRatio;
     * screen-independent ratios are taken along this width.
     */
    private var bgWidth = 0f
    /**
     * Half of the background's overflow beyond the screen width, so the background stays centered.
     * For example, with bgWidth 1250 on a 1080-wide screen the offset is 85, and getX(0.5) gives
     * 625 - 85 = 540, the screen center.
     */
    private var ballXOffset = 0f

    /**
     * Same width as bgWidth at full screen height; every full-screen layer is scaled to this size.
     */
    private lateinit var bgSize: SizeF
    /**
     * Screen center; full-screen layers are centered here, so a layer wider than the screen
     * overflows equally on both sides.
     */
    private lateinit var centerPoint: PointF

    /**
     * Direction of the latest scroll step, 1 or -1 on the axis that dominated; onDown resets both
     * to 0.
     */
    private var horizontalDirection = 0
    private var verticalDirection = 0

    /**
     * Throttle for collision sounds: once one plays, playColSound stays silent until
     * updateColSoundTime has counted past 10 BallMoving updates.
     */
    private var colSoundIsPlaying = false
    private var colSoundTime = 0

    /**
     * Position of the previous scroll event; 0 is the unset marker, so the first scroll of a
     * gesture only records a position.
     */
    private var previousX = 0f
    private var previousY = 0f

    private var frameCounter = 0

    /**
     * Loads the game's image files by name and extension; all sprite bitmaps come through it.
     */
    val dynManager = EGDynManager()

    /**
     * minigolf holds the game's sizes, scoring constants and name lists, and collisions supplies
     * the line segments of every hole's map and obstacles.
     */
    val minigolf = EGMiniGolf()
    val collisions = EGMGCollisions()

    /**
     * Created in initSurface; onTouchEvent forwards every event to it, so a touch before
     * initSurface throws on the uninitialized lateinit.
     */
    private lateinit var gestureDetector: GestureDetector

    // Tasks queued to run at the start of the next frame
    private val gameQueue = mutableListOf<() -> Unit>()
    /**
     * Time since the last frame in units of one 60 FPS frame, so 1 means 16.7 ms. Animation
     * accumulators and hole mover steps are scaled by it.
     */
    private var deltaTime = 1f

    /**
     * One Matrix reused by rotateSprite and rotateShadow; each call overwrites it, so its result
     * must be drawn before the next call.
     */
    private val spriteMatrix = Matrix()
    private val gameUtils = EGGameUtils()

    // Pixels per physics meter
    private val PTM = 100f

    /**
     * The frame loop. Each frame measures time, steps physics, drains the task queue, updates
     * logic and draws, then posts itself again.
     */
    private lateinit var frameCallback: Choreographer.FrameCallback

    /**
     * Registers this view for surface lifecycle callbacks; the frame loop starts only through
     * resume.
     */
    init {
        holder.addCallback(this)

        frameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                // When paused, the callback neither works nor reposts itself, so the loop ends
                // until resume posts it again.
                if (isRunning) {
                    // Calculate time since last frame
                    val frameTime = frameTimeNanos - lastFrameTime
                    // Delta time measured in frames at 60 FPS
                    deltaTime = (frameTime / 1_000_000_000f) * 60f
                    // Clamp deltaTime to avoid extreme values
                    deltaTime = deltaTime.coerceIn(0.5f, 2f)

                    // Example: frames 33.3 ms apart give deltaTime 2.0, while a 100 ms stall gives
                    // 6 and is clamped to 2, so animations slow down instead of jumping.
                    lastFrameTime = frameTimeNanos

                    // Run physics simulation
                    world?.let { physicsWorld ->
                        if (physicsWorld.bodyCount > 0) {
                            // Physics always advances a fixed 1/60 s with 8 velocity and 3
                            // position iterations, whatever deltaTime is, so the simulation runs
                            // at frame rate rather than wall-clock time. An empty world is not
                            // stepped.
                            physicsWorld.step(1f / 60f, 8, 3)
                        }
                    }

                    // Run queued game thread actions.
                    synchronized(gameQueue) {
                        // Tasks run after the step, where body state may be changed; contact
                        // callbacks fire inside the step and queue their changes here. The lock is
                        // held while tasks run, so a task must not add more tasks to this list.
                        for (task in gameQueue) {
                            task()
                        }
                        // Every task runs at most once; the whole queue is emptied after one pass.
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
     * Unit conversions at 100 pixels per meter; for example 250 px is 2.5 m, and a body at (3.2,
     * 12.5) m draws at (320, 1250) px.
     */
    private fun toMeters(v: Float): Float = v / PTM
    private fun toPixels(v: Float): Float = PTM * v
    private fun vecToMeters(x: Float, y: Float): Vector2 = Vector2(x / PTM, y / PTM)
    private fun vecToPixels(v: Vector2): Vector2 = Vector2(v.x * PTM, v.y * PTM)
    private fun bodyX(body: Body) = toPixels(body.position.x)
    private fun bodyY(body: Body) = toPixels(body.position.y)

    /**
     * Sets up gestures, pixel format, screen metrics, audio and base content; returns this so
     * creation can be chained. Every load method depends on what this sets up.
     */
    fun initSurface(width: Int, height: Int): EGMGSurfaceView {
        // Keeps the surface behind the window, so other views in the layout draw over the game.
        setZOrderOnTop(false)
        gestureDetector = GestureDetector(context, this)

        // A per-pixel alpha format, matching the ARGB bitmaps drawn on it.
        holder.setFormat(PixelFormat.RGBA_8888)

        screenSize = Size(width, height)

        // The background fills the screen height, and its width follows from the aspect ratio in
        // minigolf.bgRatio.
        bgWidth = (screenSize.height * minigolf.bgRatio)
        ballXOffset = (bgWidth - screenSize.width) * 0.5f
        bgSize = getBgSize()

        centerPoint = PointF(
            (screenSize.width * 0.5f),
            (screenSize.height * 0.5f)
        )

        // A second initSurface call releases the previous audio player before creating a new one.
        sfx?.release()
        // All game sounds are preloaded by name with an empty completion callback; playSFX later
        // plays them by these names.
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

        // Must come last, because loadBitmaps and the physics world use the metrics computed
        // above.
        createContent()

        return this
    }

    /**
     * Nothing starts here; the loop begins only through resume, and draw() skips frames while the
     * surface is invalid.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * Stops the loop so no frame tries to lock a destroyed surface.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        pause()
    }

    /**
     * Pauses before disposing, so no frame can step a disposed world; setting it to null makes the
     * frame callback's world?.let skip physics.
     */
    override fun onDetachedFromWindow() {
        pause()
        world?.dispose()
        world = null
        super.onDetachedFromWindow()
    }

    /**
     * Creates an empty world and the bitmaps shared by all holes, then hides the host's background
     * view.
     */
    private fun createContent() {
        initPhysics()
        loadBitmaps()

        pvc.hideBgView()
    }

    fun initLevel() {
    }

    /**
     * Queues work for the start of the next frame, after the physics step; contact callbacks use
     * it for body changes Box2D forbids during a step.
     */
    fun runOnGameThread(task: () -> Unit) {
        synchronized(gameQueue) {
            gameQueue.add(task)
        }
    }

    /**
     * Empties the three per-hole animation lists so a new hole's frames do not append to the
     * previous ones.
     */
    private fun clearAniFrames() {
        aniFrames1.clear()
        aniFrames2.clear()
        aniFrames3.clear()
    }

    /**
     * Same computation as bgWidth, returned as a size with the screen height.
     */
    private fun getBgSize(): SizeF {
        val newWidth = (screenSize.height * minigolf.bgRatio)
        val newHeight = screenSize.height

        return SizeF(newWidth, newHeight.toFloat())
    }

    /**
     * Tee center for the current hole, from the ratios of the background width and screen height.
     * Holes without a case use the default; getTeePos reads pvc.gameHole, so initHole must set the
     * hole first.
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
     * Converts a ratio of the background width to a screen x; for example with bgWidth 1250 and
     * offset 85, getX(0.3) is 375 - 85 = 290.
     */
    private fun getX(xRatio: Float): Float {
        return ((bgWidth * xRatio) - ballXOffset)
    }

    /**
     * Ratios are measured upward from the bottom edge; for example getY(0.25) on a 2000 px tall
     * screen is 2000 - 500 = 1500.
     */
    private fun getY(yRatio: Float): Float {
        return (screenSize.height - (screenSize.height * yRatio))
    }

    /**
     * Velocity in meters per second from the putter's angle and pull-back distance. Example:
     * lastAngle 180 gives 270 degrees, cos 0 and sin -1, so a 300 px pull gives (0, -30), straight
     * up the screen since y grows downward.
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
     * A random 5 to 10 degrees with a random sign; the sign comes from the parity of a number from
     * 1 to 100, so each sign has even odds.
     */
    private fun getRandomAngle(): Float {
        val rndAngle = (5..10).random().toFloat()
        val rnd = (1..100).random()
        val dir = if (rnd % 2 == 0) -1f else 1f

        return rndAngle * dir
    }

    /**
     * Called from the end-of-fade callbacks so the host can offer to start the hole.
     */
    internal fun showContinue() {
        pvc.showContinue()
    }

    /**
     * Does nothing if already running; otherwise seeds the frame time and posts the first frame
     * callback.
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
     * Clears the flag and removes any pending callback; the flag also stops a callback that was
     * already dispatched from reposting.
     */
    fun pause() {
        isRunning = false
        choreographer?.removeFrameCallback(frameCallback)
    }

    /**
     * While the ball moves, hole, pipe and stop checks plus pickups run; in Ready only pickups are
     * checked, so placing the ball over a pickup collects it. InObstacle, InHole, Wait and Menu do
     * nothing here.
     */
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
     * When the body spins, its angular velocity in radians per second is turned into degrees per
     * 60 FPS frame; otherwise the sprite keeps its own speed. Example: 1 rad/s gives 1/60 rad,
     * about 0.95 degrees per frame.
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

    /**
     * For each sprite in order: the rotation advances even when hidden, but animation, movement,
     * hole-specific logic and drawing happen only for visible sprites.
     */
    private fun drawSprites(canvas: Canvas) {
        if (allSprites.isNotEmpty()) {
            for (i in 0 until allSprites.size) {
                val obj = allSprites[i]

                // Calculate rotation speed
                obj.rotationSpeed = getRotationSpeed(obj)
                // The angle grows by the per-frame speed times deltaTime; for example at 0.95
                // degrees and deltaTime 2 it gains 1.9 degrees this frame.
                if (obj.rotationSpeed != 0f) {
                    obj.angle += (obj.rotationSpeed * deltaTime)

                    if (obj.angle > 360) {
                        obj.angle -= 360
                    }
                }

                if (!obj.isHidden) {
                    animPickup(obj)
                    animAimLine(obj)
                    animSpritePosition(obj)

                    // On hole 6, indices 4 and 5 are the two moving blocks added by loadSixFirst
                    // after map, background, tee and ball; doSixCollisions ignores the other
                    // indices.
                    if (pvc.gameHole == 6 && i <= 5) {
                        doSixCollisions(obj, i)
                    }

                    // Runs after the mover logic so the ball sprite follows its body before being
                    // drawn.
                    moveBall(obj)

                    // On hole 1 the sprite at index 3 is the cup that loadOneFirst adds fourth;
                    // its animation runs only while that sprite is the one being processed and
                    // visible.
                    if (pvc.gameHole == 1 && i == 3) {
                        animateCoffee(i)
                    }

                    // Every visible sprite on hole 5 goes through animateTubs, which dereferences
                    // the body of each Collision sprite, so every Collision sprite on that hole
                    // needs a body.
                    if (pvc.gameHole == 5) {
                        animateTubs(obj)
                    }

                    // The shadow is drawn first and with the same position and angle, so it sits
                    // under the sprite; its matrix is built and used before rotateSprite
                    // overwrites it.
                    obj.shadow?.let {
                        canvas.drawBitmap(it, rotateShadow(obj), null)
                    }

                    canvas.drawBitmap(obj.bitmap, rotateSprite(obj), null)
                }
            }
        }
    }

    /**
     * An opaque black fill that clears the previous frame before sprites are drawn.
     */
    private val bgPaint = Paint().apply {
        color = Color.BLACK
    }

    private fun drawBG(canvas: Canvas) {
        canvas.drawPaint(bgPaint)
    }

    /**
     * Outlines every fixture of every sprite body in red, converting world points back to pixels;
     * circles use the shape's local center moved into world space. Only called when debug
     * collisions are enabled.
     */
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

    /**
     * Skips the frame when stopped or the surface is gone. The canvas is drawn and posted within
     * this call; every lock is paired with unlockCanvasAndPost.
     */
    private fun draw() {
        if (!isRunning || !holder.surface.isValid) return

        // Hardware canvas locking needs API level 26 or later.
        val canvas = holder.lockHardwareCanvas()

        drawBG(canvas)

        drawSprites(canvas)

        // Debug outlines need the minigolf.drawCollisions flag and a loaded map.
        if (minigolf.drawCollisions && collisionPoints.isNotEmpty()) {
            drawBodies(canvas)
        }

        holder.unlockCanvasAndPost(canvas)
    }

    /**
     * The second argument is the mg_sound preference, read on every play and defaulting to true.
     */
    private fun playSFX(sound: String) {
        sfx?.play(sound, EGPrefs.getBoolean("mg_sound", true))
    }

    /**
     * Called once per BallMoving update via checkForBallInHole. Example: after a wall sound the
     * count runs 1 to 11, and on 11 the throttle resets, about 11 updates or 0.18 s at 60 FPS.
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

    /**
     * Sounds are dropped, not queued, while the throttle is active.
     */
    private fun playColSound(whichSound: String) {
        if (!colSoundIsPlaying) {
            playSFX(whichSound)
            colSoundIsPlaying = true
        }
    }

    /**
     * Handles touches only while the putter is visible and not animating. A press on the tee
     * before the first stroke moves the ball to a tee spot; a lift ends rotation and starts the
     * putter moving onto the ball, which becomes a hit if it was pulled back.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!putter.isMover && !putter.isHidden) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Tee repositioning is allowed only before the first stroke of the hole or
                    // section.
                    if (appState == EGMiniGolf.State.Ready && pvc.gameStrokes == 0) {
                        var position = PointF((event.x), (event.y))

                        if (!teeSprite.isHidden) {
                            // The tee's bounds are inclusive on all four sides.
                            if (position.x >= teeSprite.left() && position.x <= teeSprite.right()) {
                                if (position.y >= teeSprite.top() && position.y <= teeSprite.bottom()) {
                                    setPuttPosition(event)
                                }
                            }
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // Lifting ends any rotation; a pull-back at lift time turns the return move
                    // into a swing.
                    putter.isRotating = false

                    if (putter.isDraggingDown) {
                        putter.isSwinging = true
                    }

                    // Both centers are truncated to whole pixels. prepareForNextHit centers the
                    // putter on a truncated ball center, so a lift without a pull-back gives equal
                    // points and starts no move.
                    val startPos = PointF(
                        putter.center().x.toInt().toFloat(),
                        putter.center().y.toInt().toFloat()
                    )

                    val endPos = PointF(ball.center().x.toInt().toFloat(), ball.center().y.toInt().toFloat())

                    putter.startPos = startPos
                    putter.endPos = endPos

                    if (putter.startPos != putter.endPos) {
                        // Six frames with ease-in toward the ball; animSpritePosition moves the
                        // putter and, if swinging, calls hitBall on arrival.
                        putter.currentFrame = 1
                        putter.totalFrames = 6
                        putter.isMover = true
                        putter.easeType = EGMGSprite.EaseType.EaseIn
                    }
                }
            }
        }

        // Every event also reaches the gesture detector, which drives onDown and onScroll; its
        // result is returned.
        return gestureDetector.onTouchEvent(event)
    }

    // Touch gestures on the putter, the physics world and the bodies for the map, ball and obstacles,
    // pickup and hole checks, and obstacle velocity.
    // Gesture detection handlers
    override fun onDown(e: MotionEvent): Boolean {
        // Resets scroll tracking so each gesture starts fresh and its first scroll event only
        // records a position.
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

    /**
     * Only acts in Ready with the putter at rest. The larger change between this event and the
     * previous one picks the axis: horizontal rotates, down pulls back, up swings.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (appState != EGMiniGolf.State.Ready) {
            return true
        }
        if (putter.isMover) {
            return true
        }

        val currentX = e2.x
        val currentY = e2.y
        // A touch exactly at x 0 or y 0 also counts as unset and only records the position.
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
            // Distance from where the gesture began; e1 must be present for horizontal moves.
            val distanceFromStart = gameUtils.getDistance(PointF(e2.x, e2.y), PointF(e1!!.x, e1.y))
                .toFloat()
            var rotAmount: Float
            // The turn grows with distance from the gesture start; for example 120 px away gives 1
            // + 2 = 3 degrees per event, positive for rightward drags.
            if (horizontalDirection == 1) {
                rotAmount = 1f + distanceFromStart / 60
            } else {
                rotAmount = -1f - distanceFromStart / 60
            }
            // Rotation is locked out during a pull-back or swing, and isRotating in turn blocks
            // vertical moves until the finger lifts.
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
                    // Pulls beyond maxPower are ignored, so the putter stays where it was and
                    // lastDragDistance keeps the last value within range, which caps the shot
                    // power.
                    if (distanceFromStart <= putter.maxPower) {
                        putter.isDraggingDown = true
                        putter.lastDragDistance = distanceFromStart.toFloat()
                        // Puts the putter behind the ball, opposite the shot direction. Example:
                        // lastAngle 180 gives 270 degrees, sin -1 and cos 0, so a 200 px pull puts
                        // the putter 200 px below the ball, while the shot goes up.
                        val radians = gameUtils.deg2rad(putter.lastAngle + 90)
                        val heightChange = (distanceFromStart * sin(radians)).toFloat()
                        val widthChange = (distanceFromStart * cos(radians)).toFloat()
                        putter.setCenter(PointF(ball.center().x - widthChange, ball.center().y - heightChange))
                    }
                } else {
                    // Swipe up to swing
                    putter.startPos = PointF(putter.center().x, putter.center().y)
                    // Three linear frames make the swipe swing faster than the six-frame release
                    // in onTouchEvent.
                    putter.endPos = PointF(ball.center().x, ball.center().y)
                    putter.currentFrame = 1
                    putter.totalFrames = 3
                    // Without a pull-back this move just returns the putter to the ball, and
                    // animSpritePosition then calls no hit.
                    if (putter.isDraggingDown) {
                        putter.isSwinging = true
                    }
                    putter.isMover = true
                    putter.easeType = EGMGSprite.EaseType.Linear
                }
            }
        }

        // Stored for the next event's delta; the sentinel check above relies on these staying
        // nonzero.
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
        // Zero gravity for the top-down view; the second argument lets idle bodies sleep, which
        // the ball disables for itself.
        if (world != null) {
            world!!.dispose()
        }
        world = World(Vector2(0f, 0f), true)
    }

    /**
     * Destroys every body, replaces the world, empties allSprites and installs the contact
     * listener. The ball and putter keep their old body references until the caller assigns new
     * bodies.
     */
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

        // The listener belongs to the new world and must be set after initPhysics, since the old
        // world is disposed.
        world!!.setContactListener(object : ContactListener {
            override fun beginContact(contact: Contact?) {
                // Every begin-contact involves the ball, given the filters, so doCollisions treats
                // any contact as the ball touching something.
                doCollisions(contact!!.fixtureA.body, contact.fixtureB.body)
            }

            override fun endContact(contact: Contact?) {
            }

            override fun preSolve(contact: Contact?, oldManifold: Manifold?) {
            }

            override fun postSolve(contact: Contact?, impulse: ContactImpulse?) {
                // For each watched name in minigolf.limitVelocityObjects that is on either side of
                // the contact, the ball's speed is clamped and the ball is marked as moving.
                for (objToWatch in minigolf.limitVelocityObjects) {
                    if (contact!!.fixtureA.body.userData == objToWatch
                        || contact.fixtureB.body.userData == objToWatch
                    ) {
                        // holeFourObj1 skips the speed clamp but still puts the ball into
                        // BallMoving.
                        if (objToWatch != "holeFourObj1") {
                            limitBallVelocity()
                        }
                        hitBallFromCollision()
                    }
                }
            }
        })
    }

    /**
     * One static body at the origin holds an edge per segment. Segment x values become background
     * ratios fed to getX, and y values scale from minigolf.startH to the screen height; for
     * example a y equal to half of startH lands at half the screen height.
     */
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
            // Map walls have no friction and no restitution, so the ball's own restitution of 0.8
            // decides each bounce.
            val fixtureDef = FixtureDef()
            fixtureDef.shape = edge
            fixtureDef.density = 1f
            fixtureDef.friction = 0f
            fixtureDef.restitution = 0f
            fixtureDef.filter.categoryBits = mapFilter
            fixtureDef.filter.maskBits = ballFilter
            body.createFixture(fixtureDef)
            // createFixture copies the shape, so the native shape is freed right after each
            // fixture.
            edge.dispose()
        }
        return body
    }

    /**
     * The ball body starts at the sprite's center, so the caller must place the sprite first. Its
     * radius is half the bitmap width, with no friction and restitution 0.8.
     */
    private fun createBallBody(ball: EGMGSprite): Body {
        val bodyDef = BodyDef()
        bodyDef.type = BodyDef.BodyType.DynamicBody
        bodyDef.position.set(toMeters(ball.center().x), toMeters(ball.center().y))

        // Linear damping slows the ball every step; it only shrinks the speed toward zero, so
        // checkForStoppedBall stops the ball below a threshold.
        var linearDamping = 0.6f

        bodyDef.linearDamping = linearDamping
        val body = world!!.createBody(bodyDef)
        // The body never sleeps, so Box2D keeps simulating it and the stop decision is left to
        // checkForStoppedBall's threshold.
        body.setSleepingAllowed(false)
        body.isAwake = true
        body.userData = "ball"
        // Bullet mode gives the fast ball continuous collision against thin edges.
        body.isBullet = true
        val shape = CircleShape()
        shape.radius = toMeters((ball.bitmap.width * 0.5f))
        val fixtureDef = FixtureDef()
        fixtureDef.shape = shape
        fixtureDef.density = 1f
        fixtureDef.friction = 0f
        fixtureDef.restitution = 0.8f
        fixtureDef.filter.categoryBits = ballFilter
        fixtureDef.filter.maskBits = (mapFilter.toInt() or obstacle1Filter.toInt() or obstacle2Filter.toInt() or obstacle3Filter.toInt() or obstacle4Filter.toInt()).toShort()
        body.createFixture(fixtureDef)
        shape.dispose()
        return body
    }

    /**
     * Each axis is clamped on its own to plus or minus 5 m/s, so a diagonal ball can still move at
     * about 7.07 m/s, for example (6, -8) becomes (5, -5).
     */
    private fun limitBallVelocity() {
        if (ball.body != null) {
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

    /**
     * A kinematic body at the sprite's center that spins at the given rate. Edge x values scale by
     * a width taken from the bitmap height and the design aspect ratio, y values by the bitmap
     * height, and both are shifted so the sprite center is the body's origin.
     */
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
        // Kinematic bodies keep this angular velocity in radians per second without forces;
        // getRotationSpeed then makes the sprite turn with the body.
        body.setAngularVelocity(angularVelocity)
        val centerX = obj.bitmap.width * 0.5f
        val centerY = obj.bitmap.height * 0.5f
        // Example: a 108 by 368 design drawn 200 px tall gives newW 58.7; the design center (54,
        // 184) maps to (29.35, 100) minus the bitmap's half sizes, which for a 58.7 px wide bitmap
        // is (0, 0).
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
            // Every kinematic obstacle uses the first obstacle category.
            fixtureDef.filter.categoryBits = obstacle1Filter
            fixtureDef.filter.maskBits = ballFilter
            body.createFixture(fixtureDef)
            shape.dispose()
        }
        return body
    }

    /**
     * A fixed body whose origin is the sprite's top-left, so the segments are in sprite-local
     * pixels. offset is added to each x before scaling; catBits sets the category while the mask
     * stays the ball.
     */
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
            // Example: with origW 275 and a 200 px wide bitmap, a segment x of 137.5 maps to 100
            // px from the sprite's left edge.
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
        // Every visible pickup within half its width of the ball center is collected: it plays a
        // sound, hides, adds points and counters, and tells the host to animate and update the
        // score. Hidden pickups are skipped, so each counts once per load.
        val spritesLen = allSprites.size
        for (i in 0 until spritesLen) {
            if (allSprites.isEmpty()) { continue }
            val obj = allSprites[i]
            if (obj.type == EGMiniGolf.ObjectType.Pickup) {
                val dist = gameUtils.getDistance(obj.center(), ball.center())
                val collisionDistance = obj.bitmap.width * 0.5f
                if (dist < collisionDistance && !obj.isHidden) {
                    playSFX("mg_pickup")
                    obj.isHidden = true
                    var score = minigolf.pickupPoints
                    val currentStreak = userGame.currentStreak
                    val streakPerkRedeemed = EGPrefs.getBoolean("mg_streak_perk", true)
                    // The streak perk adds 100 when the streak is at least 3 and mg_streak_perk is
                    // on; the preference defaults to true.
                    if ((currentStreak >= 3) && streakPerkRedeemed) {
                        score += 100
                    }
                    // Daily and achievement counters start at 0 when missing.
                    pvc.dailyCounters["finish_stars"] = (pvc.dailyCounters["finish_stars"] ?: 0) + 1
                    pvc.achievementCounters["collect_stars"] = (pvc.achievementCounters["collect_stars"] ?: 0) + 1
                    pvc.gameScore += score
                    pvc.playPickup(obj.center())
                    pvc.updateScore()
                }
            }
        }
    }

    /**
     * True only when all three tubs have been hit at least once, so three counted names are
     * required.
     */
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
        return ttlHits == 3
    }

    /**
     * Returns the first sprite whose body carries this name, or null; sprites without bodies are
     * skipped.
     */
    private fun findSpriteByBodyName(name: String): EGMGSprite? {
        val spritesLen = allSprites.size
        for (i in 0 until spritesLen) {
            val obj = allSprites[i]
            if ((obj.body == null)) {
                continue
            }
            if (obj.body!!.userData == name) {
                return obj
            }
        }
        return null
    }

    /**
     * Counts every contact with the named body. The first hit sets the frame to 0, which starts
     * the tub's animation from its idle -1 state.
     */
    private fun incHitCountForName(bodyA: Body, bodyB: Body, name: String) {
        if (bodyA.userData == name || bodyB.userData == name) {
            val obj = findSpriteByBodyName(name)
            if (obj != null) {
                obj.hitCount += 1
                playColSound("mg_nonwall")
                if (obj.hitCount == 1) {
                    obj.currentFrame = 0
                }
            }
        }
    }

    /**
     * A smoothstep factor traced against the two points: t 0 gives endPos, t 1 gives startPos, and
     * t 0.5 gives the midpoint.
     */
    private fun cubicBezierPosition(startPos: PointF, endPos: PointF, t: Float): PointF {
        val st = t * t * (3 - 2 * t)  // Sigmoid, or cubic bezier

        val x = startPos.x + (endPos.x - startPos.x) * (1 - st)
        val y = startPos.y + (endPos.y - startPos.y) * (1 - st)

        return PointF(x, y)
    }

    /**
     * The difference between the eased positions at two consecutive frames, in pixels per frame.
     * With totalFrames 0 both ratios become infinite or NaN.
     */
    private fun calculateObstacleVelocity(startPos: PointF, endPos: PointF, totalFrames: Int, currentFrame: Int): PointF {
        val t1 = currentFrame.toFloat() / totalFrames
        val t2 = (currentFrame+1).toFloat() / totalFrames

        val pos1 = cubicBezierPosition(startPos, endPos, t1)
        val pos2 = cubicBezierPosition(startPos, endPos, t2)

        val velocityX = pos2.x - pos1.x
        val velocityY = pos2.y - pos1.y

        return PointF(velocityX, velocityY)
    }

    /**
     * A circle-distance test between the ball and a hole-6 block, done without Box2D. On overlap
     * the ball's velocity is set from the block, pushed out along the normal, its body moved to
     * match, and play switches to BallMoving.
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

                    // Overlap means the center distance is under the two radii; the block's radius
                    // is a fixed fraction of its bitmap width.
                    if (distance < bxrad + obxrad) {
                        isIntersecting = true
                    } else {
                        isIntersecting = false
                    }

                    if (isIntersecting) {

                        // Calculate the normal vector of the collision
                        val dx = ball.center().x - obj.center().x
                        val dy = ball.center().y - obj.center().y
                        // The normal points from the block's center toward the ball, with unit
                        // length.
                        val nx = dx / distance
                        val ny = dy / distance

                        // Calculate the velocity of the obstacle at the time of collision
                        val obstacleVelocity = calculateObstacleVelocity(obj.startPos,
                            obj.endPos, obj.totalFrames, obj.currentFrame)

                        // A resting ball has exactly zero velocity, because prepareForNextHit and
                        // checkForStoppedBall set it to zero.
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
                            // Velocity of the ball as seen from the moving block.
                            val relVx = vx - obstacleVelocity.x
                            val relVy = vy - obstacleVelocity.y

                            // Calculate the dot product of the relative velocity vector and the normal vector
                            val dot = relVx * nx + relVy * ny

                            // Reflect the relative velocity vector across the obstacle face
                            val reflectedRelVx = if (dot < 0) -relVx else relVx
                            val reflectedRelVy = if (dot < 0) -relVy else relVy

                            // Set the ball's velocity based on the reflected relative velocity vector
                            ball.body!!.linearVelocity = Vector2(reflectedRelVx, reflectedRelVy)
                        }

                        // Separate the objects to prevent sticking
                        val penetrationDepth = (bxrad + obxrad - distance) * 2.0f
                        // The ball is pushed out by twice the overlap. For example, radii 10 +
                        // 28.5 = 38.5 at distance 30 gives an overlap of 8.5, so the ball moves 17
                        // px along the normal. The body is moved with the sprite.
                        ball.setCenterX(ball.center().x + penetrationDepth * nx)
                        ball.setCenterY(ball.center().y + penetrationDepth * ny)
                        ball.body!!.setTransform(
                            vecToMeters(ball.center().x, ball.center().y), ball.body!!.angle)

                        // Hides the putter and sets BallMoving, so checkForBallInHole now runs
                        // even if the ball was pushed from rest.
                        putter.isHidden = true
                        appState = EGMiniGolf.State.BallMoving

                        playColSound("mg_nonwall")
                    }
                }
            }
        }
    }

    /**
     * Any contact hides the putter and aim line and sets BallMoving, then picks sounds and runs
     * the hole-1 and hole-5 logic by body name.
     */
    private fun doCollisions(bod1: Body, bod2: Body) {
        putter.isHidden = true
        aimLine.isHidden = true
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
            // Setting frame 0 restarts the hole-1 cup animation, which is otherwise idle at -1.
            if (allSprites.size > 3) {
                allSprites[3].currentFrame = 0
            }
        }

        // On hole 5, tub hits are counted, and once all three tubs have been hit the blocker door
        // starts sliding open.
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
                    if (!shutDoor.isMover) {
                        // The door slides left, so once it has moved its center is left of
                        // startPos and this block does not run again.
                        if (shutDoor.center().x >= shutDoor.startPos.x) {
                            // An inactive Box2D body takes no part in collisions, so the ball can
                            // pass while the door slides. Contacts arrive during the world's step,
                            // which may not change a body, so that waits until the step is over.
                            runOnGameThread { shutDoor.body!!.setActive(false) }
                            // The move runs in animSpritePosition's hole-5 case while animXDir is
                            // -1.
                            shutDoor.isMover = true

                            shutDoor.endPos = PointF(this.getX(0.9890873f), this.getY(0.7047991f))
                            shutDoor.wait = 0
                            shutDoor.animXDir = -1
                            shutDoor.currentFrame = 1
                            // The door's slide runs over 53 frames with ease-in.
                            shutDoor.totalFrames = 53
                            shutDoor.isMover = true
                            shutDoor.easeType = EGMGSprite.EaseType.EaseIn
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the named image, scales it to the given size truncated to whole pixels, centers it,
     * records that center as startPos and appends it, so sprites added later draw over it.
     */
    private fun addSprite(fileName: String, fileType: String, size: SizeF,
        pos: PointF, rot: Float = 0.0f,
        type: EGMiniGolf.ObjectType): EGMGSprite {
        val options = BitmapFactory.Options()
        options.inMutable = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        var sprite = EGMGSprite()

        sprite.bitmap = dynManager.getBitmapFromDocs(context, game, fileName, fileType)
        sprite.bitmap = Bitmap.createScaledBitmap(sprite.bitmap, size.width.toInt(),
            size.height.toInt(), true)
        sprite.rotationSpeed = rot
        sprite.type = type
        sprite.setCenter(pos)
        sprite.startPos = sprite.center()
        allSprites.add(sprite)

        return sprite
    }

    /**
     * Uses the given bitmap object directly, so sprites made from one bitmap share it; startPos is
     * left as the sprite's default.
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
     * Rotates around the bitmap center, then moves the bitmap's top-left to the sprite's position.
     */
    private fun rotateSprite(obj: EGMGSprite): Matrix {
        spriteMatrix.setRotate(obj.angle, (obj.bitmap.width / 2.0f).toFloat(),
            (obj.bitmap.height / 2.0f).toFloat())
        spriteMatrix.postTranslate(obj.position.x, obj.position.y)

        return spriteMatrix
    }

    /**
     * Rotates around the shadow's own center but uses the sprite's position, so a shadow sized
     * like its sprite lines up with it.
     */
    private fun rotateShadow(obj: EGMGSprite): Matrix {
        spriteMatrix.setRotate(obj.angle, obj.shadow!!.width /2.0f, obj.shadow!!.height /2.0f)
        spriteMatrix.postTranslate(obj.position.x, obj.position.y)

        return spriteMatrix
    }

    /**
     * Steps sprite 3 through aniFrames1, one image per three frame units, only in the first
     * section of hole 1. When the frames run out it shows frame 0 and idles at -1; at deltaTime 1
     * the thirteen images take about 39 frames, or 0.65 s.
     */
    private fun animateCoffee(negState: Int) {
        // Steps through the animation of the sprite at index 3 in the first hole section
        if (pvc.holeSection == 0) {
            if (allSprites.size > 3) {
                if (allSprites[3].currentFrame != -1) {
                    if (allSprites[3].currentFrame < aniFrames1.size) {
                        allSprites[3].bitmap = aniFrames1.get(allSprites[3].currentFrame)
                        allSprites[3].animAccumulator += deltaTime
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
     * Steps each tub through its own frame list, one image per two frame units, and idles at -1
     * after the last image, which stays on screen. At deltaTime 1 six images take about 12 frames.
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

    /**
     * First moves the bodies of the watched objects onto their sprites, except on holes 2, 4 and
     * 6, whose movers place their bodies below. Then it advances mover animations by sprite type
     * and hole.
     */
    private fun animSpritePosition(obj: EGMGSprite) {
// Keeps the bodies of limited velocity objects in sync with their sprites
        if (pvc.gameHole != 2 && pvc.gameHole != 4 && pvc.gameHole != 6) {
            if (obj.type == EGMiniGolf.ObjectType.Collision) {
                if (obj.body != null) {
                    for (objName in minigolf.limitVelocityObjects) {
                        if (obj.body!!.getUserData() == objName) {
                            // The sprite's angle is in degrees and advances in drawSprites; the
                            // body gets the same angle in radians.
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

                    // Advances once per drawn frame.
                    obj.currentFrame++
                }

                EGMiniGolf.ObjectType.Ball -> {
                    // The drop plays one ball frame per drawn frame while moving toward the hole;
                    // after the last frame the ball sits on the hole, play switches to Wait, and
                    // the host shows the scoreboard and panel.
                    if (appState == EGMiniGolf.State.InHole) {
                        if (obj.currentFrame < ballFrames.size) {
                            obj.bitmap = ballFrames.get(obj.currentFrame)
                            obj.setCenter(obj.calculateDistance(true, true))
                        } else {
                            obj.setCenter(obj.endPos)
                            obj.bitmap = ballFrames.last()

                            appState = EGMiniGolf.State.Wait
                            obj.isMover = false
                            pvc.populateScoreboard()
                            pvc.setPlacard()
                            // The host must have a game panel view at this point.
                            pvc.animatePanel(pvc.gamePanelView!!.gamePanelView)
                        }
                        obj.currentFrame++
                    }
                }

                else -> when (pvc.gameHole) {
                    // Hole 2 movers bounce between minPos.y and maxPos.y. The body's y velocity
                    // serves as the pixel step per frame, times deltaTime, and setTransform then
                    // puts the body on the sprite; at deltaTime 1 that is 5 px per frame.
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
                    // Hole 4 movers bounce horizontally at 4 px per frame after the first turn and
                    // step their animation in the travel direction, wrapping at both ends; for
                    // example moving left from frame 0 gives frame 23 of 24.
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
                    // On hole 5 only the door moves, after doCollisions sets animXDir to -1, until
                    // it reaches its end point.
                    5 -> if (obj.animXDir == -1) {
// Moves the block door open
                        if (obj.center() != obj.endPos) {
                            obj.setCenter(obj.calculateDistance(true, true))
                        } else {
                            obj.isMover = false
                        }

                        obj.currentFrame++
                    }
                    // Hole 6 blocks travel clockwise on screen at 3 px per frame: past the left
                    // bound they go up, past the top they go right, past the right bound they go
                    // down, past the bottom they go left.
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

//  ///////////////////////////////////////////////////////////////////////////// ANIMATE

    private fun animPickup(obj: EGMGSprite) {
        // Advances one pickup image per frame unit and loops through the 30 frames; pickup0Frames
        // must already be loaded.
        if (obj.type == EGMiniGolf.ObjectType.Pickup) {
            obj.animAccumulator += deltaTime
            if (obj.animAccumulator >= 1f) {
                obj.animAccumulator = 0f
                obj.currentFrame++
            }
            if (obj.currentFrame >= pickup0Frames.size) {
                obj.currentFrame = 0
            }
            obj.bitmap = pickup0Frames[obj.currentFrame]
        }
    }

//  ///////////////////////////////////////////////////////////////////////////// GAME

    private fun initHole(whichHole: Int) {
        // Resets the sound throttle, section, score and strokes for the new hole and refreshes the
        // host's displays; the score starts at 0 on every hole.
        colSoundTime = 0
        colSoundIsPlaying = false
        pvc.holeSection = 0
        pvc.gameHole = whichHole
        pvc.updateHole()
        pvc.gameScore = 0
        pvc.updateScore()
        pvc.gameStrokes = 0
        pvc.updateStrokes()
        pvc.showScoreCard(true)
    }

    /**
     * InObstacle makes update() do nothing, so no hole, pipe or pickup checks run until
     * exitObstacle hits the ball and sets BallMoving.
     */
    private fun initHoleSection() {
        appState = EGMiniGolf.State.InObstacle
        pvc.showTransition(true)
        pvc.holeSection = 1
        colSoundTime = 0
        colSoundIsPlaying = false
    }

//  ///////////////////////////////////////////////////////////////////////////// LOAD BITMAPS

    private fun loadBitmaps() {
        // Loads the bitmaps every hole shares: ball with shadow, both tees, putter, 12 drop frames
        // and 30 pickup frames, each scaled to its size from minigolf or dp.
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
        ball.bitmap = ballBitmap
        ball.type = EGMiniGolf.ObjectType.Ball
        ball.shadow = ballShadow
// tee bitmaps
        teeH = dynManager.getBitmapFromDocs(context, game, "mg_tee_h", "png")
        // Both tees share one 75 by 25 dp size in opposite orientations, and setPuttPosition tells
        // them apart by width and height.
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
            // Locale.US keeps the frame numbers in ASCII digits whatever the device language.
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
        // Hole 1 alone also resets the scoreboard and challenge counters, so it starts a new
        // round. The order of addSprite calls fixes the cup at index 3, which drawSprites and
        // doCollisions rely on.
        var map: EGMGSprite
        var obstacle: EGMGSprite? = null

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
        // Read after initHole(1), since the tee position depends on the hole number.
        val teePos = getTeePos()
        // Shared by the spinning obstacle and the cup, so both sit on the same center.
        val pickupPos3 = PointF(getX(.5f), getY(.46456474f))
        map =
            addSprite(
                "mg_collision_1_1_1",
                "png",
                bgSize,
                centerPoint,
                0f,
                EGMiniGolf.ObjectType.Map)
        // The map sprite only draws; its body holds every wall segment of this section.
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
        // Spins at 1 rad/s, so getRotationSpeed replaces the sprite's own speed of 1 with about
        // 0.95 degrees per frame.
        obstacle.body =
            createKinematicBody(
                collisions.holeOneFirstObstacle(),
                obstacle,
                403f,
                266f,
                1f)
        // doCollisions watches this name to restart the cup animation.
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
        // The cup idles at -1 until the ball touches the spinning obstacle.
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
        ball.setCenter(teePos)
        ball.body = createBallBody(ball)
        // Added after the pickups and before the overlay, so the ball draws above pickups and
        // below the overlay.
        allSprites.add(ball)

        addSprite(
            "mg_overlay_1_1",
            "png",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Overlay)

        putter.isHidden = false
        putter.setCenter(teePos)
        putter.lastAngle = 180f
        // Applies the start angle to the putter; it also writes to the current aim line, which
        // addAimLine then replaces with a hidden one.
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()
        // Continue is shown only when the 500-long fade completes.
        pvc.fadeTransition(0f, 500) { showContinue() }
    }

    // part 2
    private fun loadOneSecond(whichHole: Int) {
        // Loaded from checkForBallInHole during update(), outside the physics step, where bodies
        // may be destroyed. Ball and putter stay hidden until the fade ends and exitObstacle
        // shoots the ball out of the entered pipe.
        var pos: PointF

        initHoleSection()
//  MAP
        collisionPoints.clear()
        collisionPoints = collisions.holeOneSecond()

        resetWorld()
        // Still hole 1, so this is the default tee position.
        pos = getTeePos()
        // map
        var obj = addSprite(
            "mg_collision_1_2_1",
            "png",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Collision)
        // In this section the map sprite uses the Collision type.
        obj.body = createMapBody(collisionPoints)
        // background image
        obj = addSprite(
            "mg_bg_1_2",
            "jpg",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Bg)
        // The background carries extra static walls, scaled from the design size in
        // minigolf.startW and startH with the 169 offset.
        obj.body = createStaticBody(
            collisions.holeOneSecondObstacle(),
            obj,
            minigolf.startW,
            minigolf.startH,
            obstacle1Filter,
            169f)
//  initialize the TEE
        teeSprite = addSpriteWithBitmap(teeH, pos, 0f, EGMiniGolf.ObjectType.Tee)
        teeSprite.isHidden = true
//  PUTTER
        ball.setCenter(pos)
        ball.body = createBallBody(ball)
        ball.isHidden = true
        allSprites.add(ball)

        addSprite(
            "mg_overlay_1_2",
            "png",
            bgSize,
            centerPoint,
            0f,
            EGMiniGolf.ObjectType.Overlay)

        putter.setCenter(pos)
        putter.lastAngle = 270f
        setPutterRotation(0f)
        putter.isHidden = true
        allSprites.add(putter)

        addAimLine()
        pvc.fadeTransition(0f, 500) { exitObstacle(whichHole) }
    }

    // HOLE 2

    fun loadTwoFirst() {

        // Hole 2 has two vertical movers bouncing between yHigh and yLow, one fixed block between
        // them, and no animation frames.
        resetWorld()

        collisionPoints.clear()
        collisionPoints = collisions.holeTwoFirst()

        initHole(2)

        // setup data
        val teePosition = getTeePos()

        // define obj positions
        val leftX = getX(0.5750371f)
        val rightX = getX(0.78008914f)
        // Each block is a third of the span between the two walls.
        val objectWidth = (rightX - leftX) / 3f

        val yHigh = getY(0.5864955f)
        val yLow = getY(0.29129463f)
        val midX = getX(0.67756313f)
        val midY = getY(0.44308037f)

        val midWall = getX(0.6114413f)
        val endWall = getX(0.7451709f)

        val collisionSize = bgSize

        val bgPosition = centerPoint

        val map = addSprite("mg_collision_2_1_1", "png", bgSize, bgPosition, 0f, ObjectType.Map)
        map.body = createMapBody(collisionPoints)

        val topRightC = addSprite("mg_collision_2_1_2", "png", bgSize, bgPosition, 0f, ObjectType.Collision)
        topRightC.body = createStaticBody(collisions.holeTwoTopCorner(), topRightC, minigolf.startW, minigolf.startH, obstacle1Filter, 0f)

        // background
        addSprite("mg_bg_2_1", "jpg", collisionSize, bgPosition, 0f, ObjectType.Bg)

        // Starts at yHigh moving down at 5 px per frame; minPos and maxPos bound the hole-2 case
        // in animSpritePosition, which reads only their y values.
        val obstacleOne = addSprite("mg_collision_2_1_3", "png", SizeF(objectWidth, objectWidth), PointF(midWall, yHigh), 0f, ObjectType.Collision)
        obstacleOne.minPos = PointF(obstacleOne.position.x, yHigh)
        obstacleOne.maxPos = PointF(obstacleOne.position.x, yLow)
        obstacleOne.wait = 0
        obstacleOne.animYDir = 1
        obstacleOne.startPos = PointF(obstacleOne.position.x, yHigh)
        obstacleOne.endPos = PointF(obstacleOne.position.x, yLow)
        obstacleOne.currentFrame = 1
        obstacleOne.totalFrames = 53
        obstacleOne.isMover = true
        obstacleOne.easeType = EGMGSprite.EaseType.EaseIn
        // A square design with a square bitmap, so the width scale equals the height scale.
        obstacleOne.body = createKinematicBody(collisions.holeTwoObstacle(), obstacleOne, 125f, 125f, 0f)
        obstacleOne.body!!.userData = "holeTwoObj1"
        obstacleOne.body!!.setLinearVelocity(Vector2(0f, 5f))

        // define obstacleC

        val obstacleC = addSprite("mg_collision_2_1_3", "png", SizeF(objectWidth, objectWidth), PointF(midX, midY), 0f, ObjectType.Collision)
        obstacleC.body = createStaticBody(collisions.holeTwoObstacle(), obstacleC, 125f, 125f, obstacle1Filter, 0f)

        // Starts at yLow moving up, opposite the first block.
        val obstacleTwo = addSprite("mg_collision_2_1_3", "png", SizeF(objectWidth, objectWidth), PointF(endWall, yLow), 0f, ObjectType.Collision)
        obstacleTwo.minPos = PointF(obstacleTwo.position.x, yHigh)
        obstacleTwo.maxPos = PointF(obstacleTwo.position.x, yLow)
        obstacleTwo.wait = 0
        obstacleTwo.animYDir = -1
        obstacleTwo.startPos = PointF(obstacleTwo.position.x, yLow)
        obstacleTwo.endPos = PointF(obstacleTwo.position.x, yHigh)
        obstacleTwo.currentFrame = 1
        obstacleTwo.totalFrames = 53
        obstacleTwo.isMover = true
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
        ball.setCenter(teePosition)
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // putter
        putter.isHidden = false
        putter.setCenter(teePosition)
        putter.lastAngle = 270f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()

        // Continue is shown only in the fade callback, so the hole cannot start during the 500 ms
        // fade.
        pvc.fadeTransition(0f, 500L) {
            showContinue()
        }

    }

    // HOLE 3

    fun loadThreeFirst() {

        // Hole 3 has a static rotator body on a full-screen layer and two kinematic spinners
        // sharing one center.
        resetWorld()

        collisionPoints.clear()
        collisionPoints = collisions.holeThreeFirst()

        initHole(3)

        val teePosition = getTeePos()

        // obstacle size is scaled from a 1792px design height
        val adjustmentRatio = screenSize.height / 1792f
        val obstacleHeight = adjustmentRatio * 368f
        // Keeps the 108 by 368 design ratio passed to createKinematicBody below.
        val obstacleWidth = 0.29347825f * obstacleHeight
        val obstacleSize = SizeF(obstacleWidth, obstacleHeight)
        val obstacleOnePos = PointF(getX(0.5555556f), getY(0.7354911f))
        // Both spinners share one position and turn at the same 1 rad/s.
        val obstacleTwoPos = PointF(getX(0.5555556f), getY(0.7354911f))

        val collisionSize = bgSize

        val bgPosition = centerPoint

        val map =
            addSprite("mg_collision_3_1_1", "png", bgSize, bgPosition, 0f, ObjectType.Collision)
        map.body = createMapBody(collisionPoints)

        val obstacleRotator = addSprite("mg_collision_3_1_2a", "png", bgSize, bgPosition, 0f, ObjectType.Collision)
        // The rotator's walls use the background design size and the 169 offset.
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
        ball.setCenter(teePosition)
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // putter
        putter.isHidden = false
        putter.setCenter(teePosition)
        putter.lastAngle = 180f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()

        pvc.fadeTransition(0f, 500L) {
            showContinue()
        }

    }

    // HOLE 4

    fun loadFourFirst() {

        // reset data
        resetWorld()

        // Hole 4 has one sliding obstacle with a 24-frame animation and a shadow, plus pipe exits
        // into a second section.
        collisionPoints.clear()
        collisionPoints = collisions.holeFourFirst()

        // Emptied first because the obstacle's frames are appended to aniFrames1.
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
        val obstacleHeight = adjustmentRatio * 417f
        val obstacleWidth = 0.4964029f * obstacleHeight
        val obstacleSize = SizeF(obstacleWidth, obstacleHeight)

        // animation frames of the moving obstacle
        for (i in 0..23) {
            // Frames are scaled to the obstacle size, keeping the 202 by 417 design ratio passed
            // to createKinematicBody.
            var thumbPath = String.format(Locale.US, "mg_collision_4_1_2_%d", i)

            val bm =
                dynManager.getBitmapFromDocs(context, game, thumbPath, "png")

            val thumb = Bitmap.createScaledBitmap(
                bm,
                obstacleSize.width.toInt(),
                obstacleSize.height.toInt(),
                true
            )

            aniFrames1.add(thumb)

        }

        val shadow = dynManager.getBitmapFromDocs(context, game, "mg_overlay_4_1_2_shadow", "png")

        val fallingShadow = Bitmap.createScaledBitmap(
            shadow,
            obstacleSize.width.toInt(),
            obstacleSize.height.toInt(),
            true
        )

        val obstacleOnePos = PointF(getX(0.3640416f), getY(0.594029f))

        val endPx = getX(0.6329866f)
        // The shadow is scaled to the same size, so rotateShadow places it exactly under the
        // obstacle.
        val testObstacle = addSpriteWithBitmap(aniFrames1[0], obstacleOnePos, 0f, ObjectType.Collision, fallingShadow)
        // Only the x values of minPos and maxPos bound the hole-4 case; the obstacle starts at the
        // left bound moving right at 5 px per frame, and later turns run at 4.
        testObstacle.minPos = PointF(obstacleOnePos.x, testObstacle.position.y)
        testObstacle.maxPos = PointF(endPx, testObstacle.position.y)
        testObstacle.wait = 0
        testObstacle.animXDir = 1
        testObstacle.startPos = PointF(obstacleOnePos.x, testObstacle.position.y)
        testObstacle.endPos = PointF(endPx, testObstacle.position.y)
        testObstacle.currentFrame = 1
        testObstacle.totalFrames = 48
        testObstacle.isMover = true
        testObstacle.easeType = EGMGSprite.EaseType.Linear
        testObstacle.body = createKinematicBody(collisions.holeFourObstacle1(), testObstacle, 202f, 417f, 0f)
        // postSolve skips the speed clamp for this name.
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
        ball.setCenter(teePosition)
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        // map overlay
        addSprite("mg_overlay_4_1", "png", collisionSize, bgPosition, 0f, ObjectType.Overlay)

        // putter
        putter.isHidden = false
        putter.setCenter(teePosition)
        putter.lastAngle = 180f
        setPutterRotation(0f)
        allSprites.add(putter)

        addAimLine()

        pvc.fadeTransition(0f, 500L) {
            showContinue()
        }

    }

    /**
     * Section two of hole 4: a map with pickups, the ball and putter hidden until exitObstacle
     * shoots the ball out. The ball is not moved here, so its new body starts where the ball
     * entered the pipe until exitObstacle repositions it.
     */
    private fun loadFourSecond(whichHole: Int) {
        // hole 4.2: hidden ball and putter plus pickups
        resetWorld()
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

        pvc.fadeTransition(0F, 500L) {
            exitObstacle(whichHole)
        }
    }

    /**
     * Hole 5 has three tub fountains with their own frame lists and fixture categories, and a side
     * blocker door that opens once all three tubs have been hit.
     */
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
        // Sizes are scaled from a 1792 px design height, so a 275 px design tub is 275 times
        // uiScale on screen.
        val uiScale = screenSize.height / 1792.0f

        val tubSize = 275.0f * uiScale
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
        // The blocker uses the fourth obstacle category and its 455 by 347 design size.
        spr.body = createStaticBody(
            collisions.holeFiveObstacle4(),
            spr,
            455.0f,
            347.0f,
            obstacle4Filter,
            0f
        )
        // doCollisions plays a sound for this name and finds the door by it to slide it open.
        spr.body!!.userData = "blocker"

        // add the ball
        ball.setCenter(teePos)
        ball.body = createBallBody(ball)
        // Added before the tubs, so the tubs draw over the ball.
        allSprites.add(ball)

        // 1st fountain
        spr = addSpriteWithBitmap(
            aniFrames1.get(0),
            PointF(getX(0.5806092f), getY(0.9154576f)),
            0.0f,
            EGMiniGolf.ObjectType.Collision
        )
        spr.body = createStaticBody(
            collisions.holeFiveObstacle1(),
            spr,
            275.0f,
            275.0f,
            obstacle1Filter,
            0.0f
        )
        spr.body!!.userData = "tub1"
        // Each tub idles at -1 until its first hit, when incHitCountForName starts its animation.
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
            showContinue()
        }
    }

    /**
     * Hole 6 has a static wall layer and two blocks circling the same rectangle clockwise. The
     * insertion order puts the blocks at indices 4 and 5, which doSixCollisions requires.
     */
    fun loadSixFirst() {
        // hole 6.1: 2 moving obstacles plus pickups
        resetWorld()
        collisionPoints.clear()
        collisionPoints = collisions.holeSixFirst()
        initHole(6)
        var spr: EGMGSprite

        // add golf tee to start position
        val teePos = getTeePos()

        // Block side scaled from 176 px at the 1792 px design height.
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
        // Both blocks share one rectangle: minPos is the top-left and maxPos the bottom-right in
        // screen pixels.
        spr.minPos = PointF(minX, minY)
        spr.maxPos = PointF(maxX, maxY)
        spr.wait = 0
        spr.animXDir = 1
        spr.animYDir = 0
        spr.startPos = PointF(
            spr.minPos.x, spr.position.y
        )
        spr.endPos = PointF(
            spr.maxPos.x, spr.position.y
        )
        // The hole-6 movement does not advance currentFrame, so doSixCollisions always takes the
        // block's velocity from frames 1 and 2 of these 55.
        spr.currentFrame = 1
        spr.totalFrames = 55
        spr.isMover = true
        spr.easeType = EGMGSprite.EaseType.Linear

        spr.body = createKinematicBody(collisions.holeSixObstacle2(), spr, 176.0f, 176.0f, 0f)
        spr.body!!.userData = "holeSixObj1"
        // The velocity only sets the per-frame pixel step for animSpritePosition's hole-6 case.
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
        // This block starts right of maxX moving left and turns up once it passes minX.
        spr.animXDir = -1
        spr.animYDir = 0
        spr.startPos = PointF(
            maxX, spr.position.y
        )
        spr.endPos = PointF(
            minX, spr.position.y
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
            showContinue()
        }
    }

    /**
     * Obstacle sides are scaled against a 1792-pixel reference height. Each hole's reference side is
     * also passed to createKinematicBody as its width and height, so change both together.
     */
    //max res is 1120 1792

    //hole seven
    /////////////////////////////
    fun loadSevenFirst(){
        // Hole 7 has three kinematic spinners and pipe exits into a second section; it uses no
        // animation frames.
        resetWorld()
        collisionPoints.clear()

        collisionPoints = collisions.holeSevenFirst()

        initHole(7)

        val teePos = getTeePos()

        //let's tee the ball up!
        val obstacleSide = (screenSize.height.toFloat() / 1792) * 450
        // Obstacles are 450 px at the 1792 px design height, the same size createKinematicBody
        // receives below.
        val collision71 = addSprite("mg_collision_7_1_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Collision)
        collision71.body = createMapBody(collisionPoints)
        //add background
        addSprite("mg_bg_7_1", "jpg", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Bg)
        //add tee, then tennis ball

        teeSprite = addSpriteWithBitmap(teeV, teePos, 0f, EGMiniGolf.ObjectType.Tee)


        //pick ups
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.5f), getY(0.749442f)), 0f, EGMiniGolf.ObjectType.Pickup)
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.5f), getY(0.19084822f)), 0f, EGMiniGolf.ObjectType.Pickup)

        ball.setCenter(teePos)
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        //obstacle 1
        val obj71 = addSprite("mg_collision_7_1_2", "png", SizeF(obstacleSide, obstacleSide), PointF(getX(0.50099206f), getY(0.749442f)), 2f, EGMiniGolf.ObjectType.Collision)
        // Each spinner turns at 1 rad/s, which replaces the sprite's own rotation speed of 2 in
        // getRotationSpeed.
        obj71.body = createKinematicBody(collisions.holeSevenObstacle1(), obj71, 450f, 450f, 1f)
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
        putter.isHidden = false
        // The ball already sits on the tee, so this center equals teePos.
        putter.setCenter(ball.center())
        putter.lastAngle = (270).toFloat()
        setPutterRotation(0f)

        //put putter on top
        allSprites.add(putter)

        //add aiming line
        addAimLine()

        //fade in from black
        pvc.fadeTransition(0f, 500) {
            showContinue()
        }
    }
    private fun loadSevenSecond(whichHole: Int){
        // Section two of hole 7, built like hole 4's: the ball keeps the pipe-entry center until
        // exitObstacle moves it out of the matching exit.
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
        teeSprite = addSpriteWithBitmap(teeH, seventwoTeePos, 0f, EGMiniGolf.ObjectType.Tee)
        teeSprite.isHidden = true
        //hide the ball
        ball.isHidden = true

        ball.body = createBallBody(ball)
        allSprites.add(ball)


        //add overlay
        addSprite("mg_overlay_7_2", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Overlay)


        //add putter
        putter.setCenter(seventwoTeePos)
        putter.lastAngle = (180).toFloat()
        setPutterRotation(0f)

        putter.isHidden = true

        //put putter on top
        allSprites.add(putter)

        //add aiming line
        addAimLine()

        pvc.fadeTransition(0f, 500){
            exitObstacle(whichHole)
        }
    }

    //hole eight
    ////////////////////////////////
    fun loadEightFirst(){
        // Hole 8 has three spinners sharing one bitmap and shadow, each turning at its own rate.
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

        // One bitmap object is shared by all three obstacles, which is enough because each sprite
        // is drawn with its own matrix.
        val eightObstacleSprite = let { dynManager.getBitmapFromDocs(context,game, "mg_collision_8_1_3", "png") }.let { Bitmap.createScaledBitmap(it, obstacleSide.toInt(), obstacleSide.toInt(), true)}
        val eightObstacleShadow = let { dynManager.getBitmapFromDocs(context,game, "mg_overlay_8_1_3_shadow", "png") }.let { Bitmap.createScaledBitmap(it, obstacleSide.toInt(), obstacleSide.toInt(), true)}

        //obstacle 1 (lower left)
        val obj81 = addSpriteWithBitmap(eightObstacleSprite,  PointF(getX(0.29494798f), getY(0.8359375f)), 1f, EGMiniGolf.ObjectType.Collision, eightObstacleShadow)
        // 1.5 rad/s is about 1.43 degrees per frame, 1 rad/s about 0.95, and 0.15 rad/s about
        // 0.14.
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

        ball.setCenter(teePos)
        ball.body = createBallBody(ball)
        allSprites.add(ball)

        //add overlay
        addSprite("mg_overlay_8_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Overlay)


        //add putter
        putter.isHidden = false
        putter.setCenter(teePos)
        putter.lastAngle = (270).toFloat()
        setPutterRotation(0f)

        //put putter on top
        allSprites.add(putter)

        //add aiming line
        addAimLine()

        //fade in from black
        pvc.fadeTransition(0f, 500) {
            showContinue()
        }
    }


    //hole nine
    /////////////////////////////////////////////
    fun loadNineFirst(){
        // Hole 9, the last: a static wall layer and two spinners turning in opposite directions;
        // sinking the ball here ends the game.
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
        // The walls use the background design size and the 169 offset, like holes 1, 3 and 6.
        bg91.body =  createStaticBody(collisions.holeNineObstacle1(),bg91,  minigolf.startW, minigolf.startH, obstacle1Filter, 169f)

        //add tee, then tennis ball
        teeSprite = addSpriteWithBitmap(teeH, teePos, 0f, EGMiniGolf.ObjectType.Tee)


        //pick ups
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.49801588f), getY(0.7979911f)), 0f, EGMiniGolf.ObjectType.Pickup)
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.34398216f), getY(0.48214287f)), 0f, EGMiniGolf.ObjectType.Pickup)
        addSpriteWithBitmap(pickup0Frames[0], PointF(getX(0.6515602f), getY(0.48214287f)), 0f, EGMiniGolf.ObjectType.Pickup)

        ball.setCenter(teePos)
        ball.body = createBallBody(ball)
        allSprites.add(ball)


        //obstacles: two rotating pieces turning in opposite directions
        val obj91 = addSprite("mg_collision_9_1_6", "png",  SizeF(obstacleSide,obstacleSide), PointF(getX(0.5f), getY(0.69838166f)), -2f, EGMiniGolf.ObjectType.Collision)
        obj91.body = createKinematicBody(collisions.holeNineObstacle2(),obj91, 573f, 573f, 1f)
        obj91.body!!.userData = "holeNineObj1"
        val obj92 = addSprite("mg_collision_9_1_6", "png",  SizeF(obstacleSide,obstacleSide), PointF(getX(0.5f), getY(0.19921875f)), -2f, EGMiniGolf.ObjectType.Collision)
        // Opposite angular velocity; both sprites' own speed of -2 is replaced by their body's
        // rate while the bodies spin.
        obj92.body = createKinematicBody(collisions.holeNineObstacle2(),obj92, 573f, 573f, -1f)
        obj92.body!!.userData = "holeNineObj2"

        //add overlay
        addSprite("mg_overlay_9_1", "png", bgSize, centerPoint, 0f, EGMiniGolf.ObjectType.Overlay)

        //add putter
        putter.isHidden = false
        putter.setCenter(teePos)
        putter.lastAngle = (180).toFloat()
        setPutterRotation(0f)

        //put putter on top
        allSprites.add(putter)

        //add aiming line
        addAimLine()

        //fade in from black
        pvc.fadeTransition(0f, 500) {
            showContinue()
        }
    }

    // Places the ball at the exit of the given pipe and shoots it out with a random power and angle.
    private fun exitObstacle(whichHole: Int) {
        // The power is a random whole number from 20 dp to maxPower, so maxPower must be at least
        // 20 dp or random() throws on the empty range. Pipe exits are known only for holes 1, 4
        // and 7; other holes do nothing here.
        val lowPower = Global.getDP(20)
        when (pvc.gameHole) {
            1 -> {
                // The random power goes into lastDragDistance, which getPutterVelocity turns into
                // speed.
                var rndPower = (lowPower..putter.maxPower.toInt()).random()
                putter.lastDragDistance = rndPower.toFloat()
                var rndAngle = getRandomAngle()
                if (whichHole == 1) {
                    val startX = getX(0.30163446f)
                    val endX = getX(0.3603269f)
                    // Centers the ball across the pipe mouth with its bottom on the mouth's edge.
                    val xPos = (endX - startX) * 0.5f + startX
                    val yPos = getY(0.171875f)
                    ball.setBottom(yPos)
                    ball.setCenterX(xPos)
                    putter.lastAngle = putter.startAngle + rndAngle
                }
                if (whichHole == 2) {
                    val xPos = getX(0.743685f)
                    val botY = getY(0.7109375f)
                    val topY = getY(0.75390625f)
                    val yPos = (topY - botY) * 0.5f + botY
                    ball.setRight(xPos)
                    ball.setCenterY(yPos)
                    // The angle is turned 90 degrees from startAngle for a side exit, plus the
                    // random 5 to 10 degrees either way.
                    putter.lastAngle = (putter.startAngle - 90f) + rndAngle
                }
                if (whichHole == 3) {
                    val xPos = getX(0.256315f)
                    val botY = getY(0.32198662f)
                    val topY = getY(0.36439732f)
                    val yPos = (topY - botY) * 0.5f + botY
                    ball.setLeft(xPos)
                    ball.setCenterY(yPos)
                    putter.lastAngle = (putter.startAngle + 90f) + rndAngle
                }
                // The body is moved onto the relocated sprite and stopped before the shot, and
                // hitBall(false) fires it without sound or a stroke count.
                syncBallBodyToSprite()
                hitBall(false)
            }
            4 -> {
                var rndPower = (lowPower..putter.maxPower.toInt()).random()
                putter.lastDragDistance = rndPower.toFloat()
                var rndAngle = getRandomAngle()
                if (whichHole == 1) {
                    val xPos = getX(0.3112927f)
                    val botY = getY(0.49944198f)
                    val topY = getY(0.5329241f)
                    // Half the mouth height, so botY minus it is the mouth's midpoint; for example
                    // botY 1000 and topY 930 give 35 and a center y of 965.
                    val yPos = (botY - topY) * 0.5f
                    ball.setLeft(xPos)
                    ball.setCenterY(botY - yPos)
                    putter.lastAngle = (putter.startAngle + 90f) + rndAngle
                }
                if (whichHole == 2) {
                    val xPos = getX(0.6887073f)
                    val botY = getY(0.20200893f)
                    val topY = getY(0.23549108f)
                    val yPos = (botY - topY) * 0.5f
                    ball.setRight(xPos)
                    ball.setCenterY(botY - yPos)
                    putter.lastAngle = (putter.startAngle - 90f) + rndAngle
                }
                if (whichHole == 3) {
                    val startX = getX(0.47028232f)
                    val endX = getX(0.5282318f)
                    val xPos = (endX - startX) * 0.5f + startX
                    val yPos = getY(0.87053573f)
                    ball.setTop(yPos)
                    ball.setCenterX(xPos)
                    // This exit uses the random angle alone, not an offset from startAngle.
                    putter.lastAngle = rndAngle
                }
                syncBallBodyToSprite()
                hitBall(false)
            }
            7 -> {
                var rndPower = (lowPower..putter.maxPower.toInt()).random()
                putter.lastDragDistance = rndPower.toFloat()
                var rndAngle = getRandomAngle()
                if (whichHole == 1) {
                    val xPos = getX(0.6716196f)
                    val botY = getY(0.34095982f)
                    val topY = getY(0.38560268f)
                    val yPos = (botY - topY) * 0.5f
                    ball.setRight(xPos)
                    ball.setCenterY(botY - yPos)
                    putter.lastAngle = (putter.startAngle - 90f) + rndAngle
                }
                if (whichHole == 2) {
                    val startX = getX(0.5794948f)
                    val endX = getX(0.63744426f)
                    val xPos = (endX - startX) * 0.5f + startX
                    val yPos = getY(0.71316963f)
                    ball.setBottom(yPos)
                    ball.setCenterX(xPos)
                    putter.lastAngle = putter.startAngle + rndAngle
                }
                if (whichHole == 3) {
                    val xPos = getX(0.32763743f)
                    val botY = getY(0.48716518f)
                    val topY = getY(0.530692f)
                    val yPos = (botY - topY) * 0.5f
                    ball.setLeft(xPos)
                    ball.setCenterY(botY - yPos)
                    putter.lastAngle = (putter.startAngle + 90f) + rndAngle
                }
                syncBallBodyToSprite()
                hitBall(false)
            }
        }
    }

    // Returns the pipe (1-3) the ball has entered in the first section of a pipe hole, or -1.
    private fun getHole(): Int {
        // Each pipe mouth is an x range in background coordinates, so the ball's screen x is
        // shifted by ballXOffset and each range is narrowed by 2 dp on both sides. Only the first
        // section of holes 1, 4 and 7 can detect a pipe.
        var holeNum: Int
        when (pvc.gameHole) {
            1 -> {
                holeNum = if (pvc.holeSection == 0) {
                    // Equal to getY(0.7916042): the ball counts as entering only when its bottom
                    // edge is above this line.
                    val pipeY = screenSize.height.toFloat() - (screenSize.height.toFloat() * 0.7916042f)
                    val ballCenterX = ball.center().x + ballXOffset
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
                    // Pipe 1 is entered across the top line; pipes 2 and 3 are side mouths on the
                    // right and left sharing one y band.
                    if (ball.bottom() <= pipe1Y && ballCenterX > pipe1StartX && ballCenterX < pipe1EndX) {
                        1
                    } else {
                        val pipe2X = bgWidth * 0.79569095f
                        val pipe2StartY = getY(0.58258927f) - inset
                        val pipe2EndY = getY(0.61697143f) + inset
                        // Side mouths need the ball's edge past the pipe's x and its center inside
                        // the band; the band's start is the lower screen y, so the center must lie
                        // between the two values.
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
                        // On hole 7, pipe 2 is entered across a line near the bottom, so the
                        // ball's top edge must be below it.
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

    /**
     * Hole 1, which has no case, and any other hole without one use the default point.
     */
    private fun getHolePoint(): PointF {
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

    /**
     * Points for finishing at, under or over par, scaled by streak perks, never below zero.
     * Example with pointsPerStroke 100 and par 3: five strokes give 300 - 200 = 100; one stroke
     * gives 300 + 200 = 500; with a streak of 10 and the perk on, five strokes give 450 - 100 =
     * 350.
     */
    private fun addScore() {
        var strokeAdj = minigolf.pointsPerStroke
        val userStreak = userGame.currentStreak
        val usePerk = EGPrefs.getBoolean("mg_streak_perk", true)
        var strokeMod = minigolf.pointsPerStroke
        if (userStreak >= 5 && usePerk) {
            strokeAdj = (minigolf.pointsPerStroke * 0.75f).toInt()
            strokeMod = (minigolf.pointsPerStroke * 1.25f).toInt()
        }
        // The 10-streak values replace the 5-streak ones, since both checks run in order.
        if (userStreak >= 10 && usePerk) {
            strokeAdj = (minigolf.pointsPerStroke * 0.5f).toInt()
            strokeMod = (minigolf.pointsPerStroke * 1.5f).toInt()
        }
        // parArray is indexed by hole number, so it needs an entry at index 9.
        val par = pvc.parArray[pvc.gameHole]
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
        if (tempScore < 0) {
            tempScore = 0
        }
        pvc.gameScore += tempScore
        pvc.updateScore()
    }

    /**
     * The ball drops when its center is within 45 percent of the hole diameter from the hole point
     * and each velocity axis is under 7 m/s. A faster ball has its speed halved and is marked as
     * skipping, so it cannot drop until it leaves that radius. Only a drop returns true.
     */
    private fun isBallInHole(): Boolean {
        val holePos = getHolePoint()
        if (gameUtils.getDistance(ball.center(), holePos) < (minigolf.holeDiameter * 0.45f)) {
            if (!ball.isSkipping) {
                if (abs(ball.body!!.linearVelocity.x) < 7f && abs(ball.body!!.linearVelocity.y) < 7f) {
                    aimLine.isHidden = true
                    addScore()
                    // The body is stopped, moved to the sprite and deactivated, so physics no
                    // longer moves the ball during the drop.
                    lockBallBodyToSprite(true)
                    appState = EGMiniGolf.State.InHole
                    ball.body!!.linearVelocity = Vector2(0f, 0f)
                    ball.body!!.setActive(false)
                    // Hands the ball to the drop animation in animSpritePosition; moveBall stops
                    // copying the body once appState is InHole.
                    ball.isMover = true
                    ball.startPos = ball.center()
                    ball.endPos = holePos
                    ball.currentFrame = 0
                    ball.totalFrames = ballFrames.size
                    ball.easeType = EGMGSprite.EaseType.Linear
                    playSFX("mg_in_hole")
                    return true
                } else {
                    // Too fast to drop: the ball skips over the hole and slows down
                    ball.isSkipping = true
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
            // Leaving the radius clears the skip, so the next pass over the hole is tested again.
            ball.isSkipping = false
            return false
        }
        return false
    }

    /**
     * Stops the ball body and moves it onto the sprite; by default it also deactivates the body so
     * contacts stop.
     */
    private fun lockBallBodyToSprite(disableBody: Boolean = true) {
        val body = ball.body
        if (body != null) {
            body.linearVelocity = Vector2(0f, 0f)
            body.angularVelocity = 0f
            body.setTransform(vecToMeters(ball.center().x, ball.center().y), body.angle)
            if (disableBody) {
                body.setActive(false)
            }
        }
    }

    /**
     * Per hole: on holes 1, 4 and 7 the first section checks pipe mouths and the second checks the
     * hole; the others check the hole directly. Any update that sinks nothing checks whether the
     * ball has stopped.
     */
    private fun checkForBallInHole() {
        updateColSoundTime()
        when (pvc.gameHole) {
            1 -> {
                if (pvc.holeSection == 0) {
                    val whichHole = getHole()
                    if (whichHole != -1) {
                        playSFX("mg_in_pipe")
                        // Rebuilds the world for the pipe's section; this runs in update(), after
                        // the frame's physics step.
                        loadOneSecond(whichHole)
                        putter.isHidden = true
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
                        putter.isHidden = true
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
                        putter.isHidden = true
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
                if (isBallInHole()) {
                    pvc.isGameOver = true
                    pvc.isPausable = false
                    // Finishing hole 9 adds all nine holes to the completion counter at once.
                    pvc.achievementCounters["complete_holes"] = (pvc.achievementCounters["complete_holes"] ?: 0) + 9
                    // The par bonus counts when the total strokes do not exceed the total par.
                    if (pvc.totalStrokes <= pvc.getTotalPar()) {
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

    /**
     * Applies a turn to the putter and aim line and wraps the angle once into 0 to 360, so a turn
     * must be within 360 degrees. Example: 358 + 3 gives 1, and 2 - 5 gives 357.
     */
    private fun setPutterRotation(direction: Float) {
        var angle = putter.lastAngle + direction
        if (angle >= 360f) {
            angle -= 360f
        } else {
            if (angle < 0) {
                angle += 360f
            }
        }
        aimLine.angle = angle
        aimLine.isHidden = false
        putter.angle = angle
        putter.lastAngle = angle
    }

    /**
     * A touch picks one of three tee spots: along the bottom edge for a horizontal tee, with the
     * putter at startAngle, or along the left edge for a vertical one, at 270 degrees. Each spot
     * is inset by half of minigolf.teeSize.
     */
    private fun setPuttPosition(point: MotionEvent) {
        var hitVert = true
        val teeBorder = minigolf.teeSize * 0.5f
        if (teeSprite.bitmap.width > teeSprite.bitmap.height) {
            hitVert = false
        }
        if (!hitVert) {
            val teeLeft = PointF(teeSprite.left() + teeBorder, teeSprite.bottom() - teeBorder)
            val teeCenter = PointF(teeSprite.center().x, teeSprite.bottom() - teeBorder)
            val teeRight = PointF(teeSprite.right() - teeBorder, teeSprite.bottom() - teeBorder)
            // The left spot is chosen left of teeLeft.x plus the border, the right one past the
            // center plus the border, and the center spot otherwise.
            if (point.x < teeLeft.x + teeBorder) {
                ball.setCenterX(teeLeft.x)
                ball.setCenterY(teeLeft.y)
                prepareForNextHit(putter.startAngle)
            } else if (point.x > teeCenter.x + teeBorder) {
                ball.setCenterX(teeRight.x)
                ball.setCenterY(teeRight.y)
                prepareForNextHit(putter.startAngle)
            } else {
                ball.setCenterX(teeCenter.x)
                ball.setCenterY(teeCenter.y)
                prepareForNextHit(putter.startAngle)
            }
        } else {
            val teeTop = PointF(teeSprite.left() + teeBorder, teeSprite.top() + teeBorder)
            val teeCenter = PointF(teeSprite.left() + teeBorder, teeSprite.center().y)
            val teeBottom = PointF(teeSprite.left() + teeBorder, teeSprite.bottom() - teeBorder)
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
     * Called from postSolve when a watched object touches the ball. The ball keeps its Box2D
     * velocity while the putter and aim line hide and play switches to BallMoving.
     */
    private fun hitBallFromCollision() {
        appState = EGMiniGolf.State.BallMoving
        putter.isHidden = true
        putter.lastDragDistance = 0f
        ball.isHidden = false
        aimLine.isHidden = true
    }

    /**
     * Sets the ball's velocity from getPutterVelocity and switches to BallMoving; the putter
     * strike passes true for the sound, and pipe exits pass false.
     */
    private fun hitBall(playSound: Boolean) {
        if (playSound) {
            playSFX("mg_putt")
        }
        appState = EGMiniGolf.State.BallMoving
        putter.isHidden = true
        val putVel = getPutterVelocity()
        ball.body!!.linearVelocity = Vector2(putVel.first, putVel.second)
        ball.isHidden = false
        aimLine.isHidden = true
    }

    /**
     * Under 0.5 m/s on both axes the ball is stopped and the putter comes back at its start angle,
     * so each shot ends even though damping never reaches exactly zero.
     */
    private fun checkForStoppedBall() {
        if (abs(ball.body!!.linearVelocity.x) < 0.5f && abs(ball.body!!.linearVelocity.y) < 0.5f) {
            ball.body!!.linearVelocity = Vector2(0f, 0f)
            prepareForNextHit(putter.startAngle)
        }
    }

    /**
     * Truncates the ball center to whole pixels and moves the body there, so onTouchEvent's
     * truncated comparison finds the putter already on the ball. Then the putter and aim line are
     * placed and shown.
     */
    private fun prepareForNextHit(angle: Float) {
        appState = EGMiniGolf.State.Ready
        ball.body!!.linearVelocity = Vector2(0f, 0f)
        ball.setCenter(PointF(ball.center().x.toInt().toFloat(), ball.center().y.toInt().toFloat()))
        if (ball.body != null) {
            ball.body!!.setTransform(vecToMeters(ball.center().x, ball.center().y), ball.body!!.angle)
        }
        putter.setCenter(ball.center())
        putter.isHidden = false
        putter.lastAngle = angle
        putter.angle = angle
        moveAimLine()
    }

    /**
     * Rebuilds the aim line: streaks of 7 and 15 with the perk on switch to 16-frame and 14-frame
     * sets, for example a streak of 20 loads mg_aim_3 frames 0 to 13. Old aim lines are removed so
     * only one exists, and the new one is added last, so it draws above the putter.
     */
    fun addAimLine() {
        aimLineFrames.clear()
        val options = BitmapFactory.Options()
        options.inMutable = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        var frameCount = 18
        var animType = 1

        // Longer daily streaks unlock shorter aim line animations
        val streak = userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("mg_streak_perk", true)
        if (streak >= 7 && streakPerk) {
            frameCount = 16
            animType = 2
        }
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
        aimLine.isHidden = true
    }

    /**
     * Advances one image per frame unit and loops over the current aim frames.
     */
    private fun animAimLine(sprite: EGMGSprite) {
        if (sprite.type == EGMiniGolf.ObjectType.AimLine) {
            sprite.animAccumulator += deltaTime
            if (sprite.animAccumulator >= 1.0f) {
                sprite.animAccumulator = 0.0f
                sprite.currentFrame++
            }
            if (sprite.currentFrame >= aimLineFrames.size) sprite.currentFrame = 0
            sprite.bitmap = aimLineFrames[sprite.currentFrame]
        }
    }

    /**
     * Centers the aim line on the ball and points it along the putter's angle.
     */
    private fun moveAimLine() {
        aimLine.setCenter(ball.center())
        aimLine.angle = putter.angle
        aimLine.isHidden = false
    }

    /**
     * Moves the ball body onto the sprite and clears its linear and angular velocity.
     */
    private fun syncBallBodyToSprite() {
        ball.body?.setTransform(
            vecToMeters(ball.center().x, ball.center().y),
            ball.body!!.getAngle()
        )
        ball.body?.setLinearVelocity(Vector2(0f, 0f))
        ball.body?.setAngularVelocity(0f)
    }

    /**
     * While the ball moves, its sprite follows the body. In every other state the sprite leads:
     * tee placement, hole drops and pipe exits move the sprite, and the body is moved to match.
     */
    private fun moveBall(sprite: EGMGSprite) {
        if (sprite.type != EGMiniGolf.ObjectType.Ball) return
        val body = sprite.body
        if (body != null && appState == EGMiniGolf.State.BallMoving) {
            val pos = body.position
            sprite.setCenter(PointF(toPixels(pos.x), toPixels(pos.y)))
        }
    }
}
