/*
 * Runs a colour-matching tap game on a SurfaceView: a Choreographer frame loop calls update() for
 * player physics, collisions and scoring, then draw() to paint a cached gradient, the scrolling
 * column of obstacles and the player ball. initSurface() must run first, because it sets the
 * screen size and loads settings colours, sounds and every bitmap. initLevel() then picks the
 * level's colours and stacks obstacles upward from the player, using getObjY to place each one
 * above the newest. All objects live in one list: the add* builders append to it, drawObstacle
 * moves, animates and tops it up as things scroll, and removePassedObjects prunes whatever falls
 * off the bottom. A tap turns Wait into Play and kicks the ball upward; overlapping a segment of
 * the ball's own colour is allowed, other colours, spikes, planes and cannonballs end the game,
 * and catching the level's last star finishes it.
 */
package com.melvilia.egplatform.game.ball_tap

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Shader
import android.util.Size
import android.view.Choreographer
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.extensions.flipHorizontally
import com.melvilia.egplatform.extensions.resIdByName
import com.melvilia.egplatform.game.ball_tap.EGBallTap.ObstacleType
import com.melvilia.egplatform.game.ball_tap.EGBallTap.State
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.game.utils.EGSpriteObj
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGPrefs
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import kotlin.math.abs
import kotlin.math.sqrt
import kotlin.math.tan
import kotlin.ranges.until

// EGSpriteObj's centre setters, in the property form this file writes them.
private var EGSpriteObj.centerX: Float get() = center().x
    set(x) = setCenterX(x)
private var EGSpriteObj.centerY: Float get() = center().y
    set(y) = setCenterY(y)
/**
 * Reading returns center(); assigning a PointF places the sprite's centre there in one step, which
 * addPickup uses to put a pickup on its host's centre.
 */
private var EGSpriteObj.center: PointF get() = center()
    set(p) = setCenter(p)

/**
 * Holds everything for one play session: the obstacle list, the player, the level counters and the
 * loaded bitmaps and sounds, and it drives them from its own frame callback.
 */
class EGBTSurfaceView(context: Context, val game: EGGame, val userGame: EGUserGame) : SurfaceView(context), SurfaceHolder.Callback {

    // Stays null until resume() first runs; a pause() before any resume() leaves it null and does
    // nothing.
    private var choreographer: Choreographer? = null
    // Both the frame callback and draw() check this flag, so clearing it in pause() stops the
    // callback from reposting itself and makes any later draw() return at once.
    private var isRunning = false
    // Nanosecond time of the previous frame; resume() seeds it with System.nanoTime(), the clock
    // Choreographer frame times use, so the first delta after resuming covers only the gap since
    // then.
    private var lastFrameTime = 0L
    // Length of the last frame in units of a 60 fps frame; most per-frame movement, rotation and
    // gravity steps are multiplied by it so speeds hold at other refresh rates.
    private var deltaTime = 1f

    // Example: a 100 ms stall gives 0.1 * 60 = 6.0, clamped to 2.0, so one slow frame moves things
    // at most twice a normal step.
    private val frameCallback: Choreographer.FrameCallback = Choreographer.FrameCallback { frameTimeNanos ->
        if (isRunning) {
            // Calculate deltaTime: 1.0 = standard 60fps frame
            // If running at 120Hz, it will be ~0.5
            // If running at 30Hz, it will be ~2.0
            deltaTime = (frameTimeNanos - lastFrameTime) / 1000000000f * 60f
            
            // Clamp deltaTime to avoid huge jumps if the thread was paused
            deltaTime = deltaTime.coerceIn(0.5f, 2.0f)
            
            // Stored before update() runs so the next delta is measured from this frame's vsync
            // time rather than from when the work finished.
            lastFrameTime = frameTimeNanos
            update()
            draw()
            // The callback reposts itself only while running, so each frame schedules exactly the
            // next one and pause() ends the chain.
            choreographer?.postFrameCallback(frameCallback)
        }
    }
    fun getDynManager() = dynManager
    fun getBallTap() = ballTap
    // Sound player; initSurface() releases any earlier instance before building one for this
    // game's id and preloading every effect name played below.
    var sfx: EGAudio? = null

    // Shared by the circle, square and cross builders; each sets colour, stroke width and cap
    // itself before drawing, because the previous builder may have left a different cap (circles
    // use BUTT, the others ROUND).
    private var obstaclePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    // Fill paint for line segments at build time; updateLinesWithCurrentColor repaints with
    // linePaint instead.
    private var segmentPaint = Paint().apply {
        style = Paint.Style.FILL
    }
    private val linePaint = Paint().apply {
        style = Paint.Style.FILL
    }
    // Scaled to the screen width and a height of finishRatio times that width; placed at the
    // height of the level's final star.
    private lateinit var finishLine: Bitmap
    // Menu until initLevel() sets Wait; the first tap turns Wait into Play, and only in Play does
    // update() move the player and test collisions. removeObjects() sets End on death or level
    // finish.
    private var appState: State = State.Menu
    // Reused by getRotatedBitmapPixel, which reset()s it before each use instead of allocating a
    // new Matrix.
    private var pixelMatrix = Matrix()
    private lateinit var screenSize: Size
    // The host context must be an EGBallTapView, since this cast throws ClassCastException
    // otherwise; score, level, HUD and effects all go through it.
    var pvc: EGBallTapView = context as EGBallTapView
    private var player = EGBTPlayer()
    // Stars collected this level; compared with starsNeeded to decide when the level is finished.
    private var starsCaught = 0
    private var starsNeeded = 0
    // Number of placements between two stars, from the level data and capped in setStarGoal.
    private var obstaclesBetweenStars = 0
    private var starsPlaced = 0
    // Value of obstaclesPlaced when the last star was placed; addObstacle places the next star
    // once the gap since then reaches obstaclesBetweenStars.
    private var lastStarPlaced = 0
    private var circleSquarePlaced = 0
    // Counts obstacles scored while in Play; while it is still 0, movePlayer holds the ball at its
    // start height instead of letting it fall.
    private var obstaclesPassed = 0
    // Counts placements, not list entries: a two-row line, a cross pair or a cannon pair each add
    // one, while stars, changers, death rays and planes add none. It drives star spacing, pickups,
    // line colour counts and plane spacing.
    private var obstaclesPlaced = 0
    // True while the player is pinned at mid-screen; drawObstacle then moves every object down by
    // scrollSpeed per frame, so the world scrolls instead of the ball rising.
    private var scrollOn = false
    // obstaclesPlaced when the last plane was added; addSpecial needs at least two more placements
    // before another plane.
    private var lastPlane = 0
    // Full colour list, five entries by default; a non-empty colors array in the game settings
    // replaces it. Its order must match the rows of changerBitmaps, since findChangerIndex maps a
    // colour to a row by its index here.
    private var startColorHexes = intArrayOf(
        Color.parseColor("#ffEC0000"), //Red
        Color.parseColor("#ffFF6300"), //Orange
        Color.parseColor("#ff9900FF"), //Purple
        Color.parseColor("#ff61DB00"), //Green
        Color.parseColor("#ffFFE600")  //Yellow
    )



    // This level's colours: startColorHexes shuffled with one entry dropped, so the five defaults
    // leave four, one per quarter of a circle, square or cross.
    private var colorHexes = mutableListOf<Int>()
    // Row id handed to each multi changer row; reset to -1 per level so the first row gets 0,
    // which lets setMultiChangerMoving move one row without touching others.
    private var multiChangerRow = -1
    // Colour of the last single changer placed, with BLACK meaning none yet; getColor avoids
    // repeating it and two-colour lines pair it with the player's colour.
    private var lastColorChanger:Int = Color.BLACK
    // Every live object in placement order; apart from pickups, which share their host's centre,
    // the newest entry sits highest, which getObjY and setupPlayerAndObstacles rely on.
    private var obstacles = mutableListOf<EGBTObstacle>()
    // Cached full-screen background, rebuilt by buildGradient only when gradientDirty is set.
    private var gradientBitmap: android.graphics.Bitmap? = null
    private var gradientDirty = true

    // Setting new colours marks the cache stale so the next draw rebuilds it; LinearGradient needs
    // at least two colours, so this must hold two or more before the first draw.
    var gradientColors: IntArray = intArrayOf()
        set(value) {
            field = value
            gradientDirty = true
        }
    //Obstacle Bitmaps
    private lateinit var cannonBall: Bitmap
    private lateinit var cannonBubble: Bitmap
    private lateinit var deathRay: Bitmap
    private lateinit var spike: Bitmap
    private lateinit var logoPickup: Bitmap
    // One list of 30 animation frames per colour, in startColorHexes order; assigned at the end of
    // loadBitmaps.
    private var changerBitmaps: List<List<Bitmap>> = mutableListOf()
    private var deathRayFrames: MutableList<Bitmap> = mutableListOf()
    private var cannonFrames: MutableList<Bitmap> = mutableListOf()
    private var swatch0Frames: MutableList<Bitmap> = mutableListOf()
    private var swatch1Frames: MutableList<Bitmap> = mutableListOf()
    private var swatch2Frames: MutableList<Bitmap> = mutableListOf()
    private var swatch3Frames: MutableList<Bitmap> = mutableListOf()
    private var swatch4Frames: MutableList<Bitmap> = mutableListOf()
    private var starFrames: MutableList<Bitmap> = mutableListOf()
    private var planeFrames: MutableList<Bitmap> = mutableListOf()
    private var pickupFrames: MutableList<Bitmap> = mutableListOf()
    // Loop id returned by playLoop, or -1 when no plane sound is playing.
    private var planeLoopSound = -1

    //Dyn Manager
    private val dynManager = EGDynManager()
    // Source of sizes, speeds, per-level data and obstacle pools for everything built here.
    private val ballTap = EGBallTap()
    // Read from preferences once per initSurface() and passed to every play call.
    private var soundIsOn = true
    private lateinit var helpFinger: Bitmap
    private var lastPlayerColor: Int = -1   // avoids recreating the filter object every frame
    private var playerColorFilter: android.graphics.PorterDuffColorFilter? = null
    private val gameUtils = EGGameUtils()

    // Registers this view for surface callbacks so surfaceDestroyed can pause the frame loop.
    init {
        holder.addCallback(this)
    }

    // Must run before resume() or initLevel(): it sets screenSize and fills the lateinit bitmaps
    // that level setup and drawing read. Returns this for chaining.
    @SuppressLint("DefaultLocale")
    fun initSurface(width: Int, height: Int): EGBTSurfaceView {
        setZOrderOnTop(false)
        holder.setFormat(PixelFormat.RGBA_8888)

        //Load color settings
        dynManager.getSettingsFromDocs(game, context)?.let {
            // Settings colours are hex strings without '#', in RRGGBB or AARRGGBB form. They
            // replace the defaults only when the array is non-empty.
            pvc.gameSettings = JSONObject(it)
            (pvc.gameSettings.opt("colors") as? JSONArray)?.apply {
                if (this.length() > 0) {
                    var colors = IntArray(this.length())
                    colors.forEachIndexed { i, _ ->
                        val hexColor = String.format(Locale.US, "#%s", this.getString(i))
                        // Example: an entry "FF6300" becomes "#FF6300" for parseColor; a string
                        // parseColor cannot read throws IllegalArgumentException here.
                        colors[i] = Color.parseColor(hexColor)
                    }
                    startColorHexes = colors
                }
            }
        }
        // Set before createContent(), since loadBitmaps scales several images to the screen width
        // and resetPlayerPos reads the height.
        screenSize = Size(width, height)
        soundIsOn = EGPrefs.getBoolean("bt_sound", true)
        sfx?.release()
        sfx = EGAudio(Global.appContext, game.gameId)
        sfx?.preload(
            listOf("bt_change", "bt_end", "bt_finish", "bt_hit", "bt_pickup", "bt_tap", "bt_plane", "bt_deathray", "bt_powerdown", "bt_cannon", "bt_bubble", "bt_star")
        ) { }

        createContent()
        return this
    }

    override fun surfaceCreated(holder: SurfaceHolder) {

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    // Stops the frame loop when the surface goes away; draw() also checks that the surface is
    // valid before locking it.
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        pause()
    }

    // Puts the ball at horizontal centre, playerStartY above the bottom edge, with no vertical
    // speed.
    private fun resetPlayerPos() {
        player.gravity = 0f
        player.centerX = screenSize.width * 0.5f
        player.centerY = screenSize.height - ballTap.playerStartY
    }

    // Loads every image through the dyn manager and rescales it to the size ballTap gives, so
    // drawing never scales at run time. The frame lists are appended to, not cleared.
    private fun loadBitmaps() {
        val opt = BitmapFactory.Options()
        opt.inMutable = true
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888
        //PLAYER
        player.bitmap = dynManager.getBitmapFromDocs(context, game, "bt_player", "png")
        player.bitmap = Bitmap.createScaledBitmap(player.bitmap, ballTap.playerSize.width.toInt(), ballTap.playerSize.height.toInt(), true)
        resetPlayerPos()
        player.isHidden = true
        // Three trail ghosts at 75%, 50% and 25% size: i = 0 gives 1 - 0.25, i = 2 gives 1 - 0.75.
        for (i in 0..2) {
            val sizeMP = 1f - ((i+1)*0.25f)
            val bitmap = dynManager.getBitmapFromDocs(context, game, "bt_player", "png")
            val bitmap1 = Bitmap.createScaledBitmap(bitmap, (ballTap.playerSize.width*sizeMP).toInt(), (ballTap.playerSize.height*sizeMP).toInt(), true)
            player.trails.add(bitmap1)
        }

        // The help finger comes from app resources rather than the game docs, decoded with the
        // mutable ARGB_8888 options above and sized 40 by 56 dp.
        val stringResId = context.resIdByName("eg_point_finger", "drawable")
        helpFinger = BitmapFactory.decodeResource(context.resources, stringResId, opt)
        helpFinger = Bitmap.createScaledBitmap(helpFinger, Global.getDP(40), Global.getDP(56), true)
        finishLine = dynManager.getBitmapFromDocs(context, game, "bt_finishline", "png")
        // Example: a 1080 px wide screen with a finishRatio of 0.2 gives a 1080 by 216 image.
        finishLine = Bitmap.createScaledBitmap(finishLine, screenSize.width, (ballTap.finishRatio * screenSize.width).toInt(), true)
        cannonBall = dynManager.getBitmapFromDocs(context, game, "bt_ball", "png")
        cannonBall = Bitmap.createScaledBitmap(cannonBall, ballTap.cannonBallSize.width.toInt(), ballTap.cannonBallSize.height.toInt(), true)
        cannonBubble = dynManager.getBitmapFromDocs(context, game, "bt_bubble", "png")
        cannonBubble = Bitmap.createScaledBitmap(cannonBubble, ballTap.cannonBallSize.width.toInt(), ballTap.cannonBallSize.height.toInt(), true)
        deathRay = dynManager.getBitmapFromDocs(context, game, "bt_ray", "png")
        deathRay = Bitmap.createScaledBitmap(deathRay, screenSize.width, (ballTap.deathRayRatio * screenSize.width).toInt(), true)
        spike = dynManager.getBitmapFromDocs(context, game, "bt_spike", "png")
        spike = Bitmap.createScaledBitmap(spike, ballTap.spikeSize.width.toInt(), ballTap.spikeSize.height.toInt(), true)
        logoPickup = dynManager.getBitmapFromDocs(context, game, "bt_logo_pickup", "png")
        logoPickup = Bitmap.createScaledBitmap(logoPickup, ballTap.logoPickupSize.width.toInt(), ballTap.logoPickupSize.height.toInt(), true)

        //change swatch anims
        for (i in 0 until 30) {
            val imgName = String.format(Locale.US, "bt_swatch_0_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.changerSize.width.toInt(), ballTap.changerSize.height.toInt(), true)
            swatch0Frames.add(bm)
        }
        for (i in 0 until 30) {
            val imgName = String.format(Locale.US, "bt_swatch_1_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.changerSize.width.toInt(), ballTap.changerSize.height.toInt(), true)
            swatch1Frames.add(bm)
        }
        for (i in 0 until 30) {
            val imgName = String.format(Locale.US, "bt_swatch_2_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.changerSize.width.toInt(), ballTap.changerSize.height.toInt(), true)
            swatch2Frames.add(bm)
        }
        for (i in 0 until 30) {
            val imgName = String.format(Locale.US, "bt_swatch_3_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.changerSize.width.toInt(), ballTap.changerSize.height.toInt(), true)
            swatch3Frames.add(bm)
        }
        for (i in 0 until 30) {
            val imgName = String.format(Locale.US, "bt_swatch_4_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.changerSize.width.toInt(), ballTap.changerSize.height.toInt(), true)
            swatch4Frames.add(bm)
        }

        //Deathray Anim
        for (i in 0 until 3) {
            val imgName = java.lang.String.format(Locale.US, "bt_ray_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, screenSize.width, (ballTap.deathRayRatio * screenSize.width).toInt(), true)
            deathRayFrames.add(bm)
        }

        //cannon anim
        for (i in 0 until 20 ) {
            val imgName = java.lang.String.format(Locale.US, "bt_cannon_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.cannonSize.width.toInt(), ballTap.cannonSize.height.toInt(), true)
            cannonFrames.add(bm)
            cannonFramesFlipped.add(bm.flipHorizontally())
        }
        //pickup anim
        for (i in 0 until 30) {
            val imgName = String.format(Locale.US, "bt_pickup_logo_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.pickupSize.width.toInt(), ballTap.pickupSize.height.toInt(), true)
            pickupFrames.add(bm)
        }
        //plane anim
        for (i in 0 until 2) {
            val imgName = String.format(Locale.US, "bt_plane_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.planeSize.width.toInt(), ballTap.planeSize.height.toInt(), true)
            planeFrames.add(bm)
        }
        //star anim
        for (i in 0 until 30) {
            val imgName = String.format(Locale.US, "bt_star_%d", i)
            var bm = dynManager.getBitmapFromDocs(context, game , imgName, "png")
            bm = Bitmap.createScaledBitmap(bm, ballTap.starSize.width.toInt(), ballTap.starSize.height.toInt(), true)
            starFrames.add(bm)
        }
        // Row order here is the index that findChangerIndex and getColorIndex return.
        changerBitmaps = mutableListOf(swatch0Frames, swatch1Frames, swatch2Frames, swatch3Frames, swatch4Frames)
    }

    // Loads all art, then asks the host to hide its background view.
    private fun createContent() {
        loadBitmaps()
        pvc.hideBgView()
    }

    // Filled in loadBitmaps alongside cannonFrames, index for index.
    private var cannonFramesFlipped = mutableListOf<Bitmap>()

    // Starts the next level. The level number goes up first so star goals and obstacle pools come
    // from the new level, and colours are chosen before any obstacle is built because addPlayer,
    // every builder and getColor read colorHexes. Ends in Wait, so the ball stays put until the
    // first tap.
    fun initLevel() {
        obstacles.clear()
        multiChangerRow = -1
        pvc.gameLevel++
        pvc.updateLevel()
        pvc.binding.pauseButton.isEnabled = true
        scrollOn = false
        setStarGoal()
        starsPlaced = 0
        lastStarPlaced = 0
        circleSquarePlaced = 0
        obstaclesPassed = 0
        obstaclesPlaced = 0
        lastPlane = 0
        setGameColors()
        setupPlayerAndObstacles()
        pvc.updateStarHud(starsCaught, starsNeeded)
        appState = State.Wait
        player.isHidden = false
    }


    // Builds a spinning ring of four quarter arcs, colour i spanning 90*i to 90*i+90 degrees
    // clockwise from three o'clock. addSpecial runs first, so any changer or plane it adds ends up
    // below the ring, since getObjY stacks each new object above the newest.
    private fun addCircle() {

        addSpecial()

        val rect = RectF(0f, 0f, ballTap.circleSize.width, ballTap.circleSize.height)
        // Insetting by half the stroke keeps the thick arc inside the bitmap instead of clipping
        // at its edges.
        rect.inset(ballTap.strokeW / 2f, ballTap.strokeW / 2f)
        val obstacle = EGBTObstacle()
        obstacle.rect = rect
        obstacle.type = ObstacleType.Circle
        obstacle.dir = ballTap.dirs.random()
        obstacle.bitmap = Bitmap.createBitmap(ballTap.circleSize.width.toInt(), ballTap.circleSize.height.toInt(), Bitmap.Config.ARGB_8888)
        val bgCanvas = Canvas(obstacle.bitmap)
        colorHexes.forEachIndexed { i, color ->
            obstaclePaint.color = color
            obstaclePaint.strokeWidth = ballTap.strokeW
            // Butt caps make neighbouring arcs meet edge to edge; round caps would bulge into the
            // next colour.
            obstaclePaint.strokeCap = Paint.Cap.BUTT
            bgCanvas.drawArc(obstacle.rect, (90f * i), (90f), false, obstaclePaint)
        }

        obstacle.centerX = (screenSize.width * 0.5f)
        obstacle.centerY = getObjY(obstacle.bitmap.height.toFloat())
        obstacles.add(obstacle)
        // Counted before addPickup so the third, sixth and later placements get a pickup.
        obstaclesPlaced++
        addPickup(obstacle)
    }

    // Same pattern as addCircle, but each colour is one straight side of a square that
    // drawObstacle spins; round caps close the corners.
    private fun addSquare() {

        addSpecial()

        val rect = RectF(0f, 0f, ballTap.squareSize.width, ballTap.squareSize.height)
        rect.inset(ballTap.strokeW / 2f, ballTap.strokeW / 2f)

        val obstacle = EGBTObstacle()
        obstacle.rect = rect
        obstacle.type = ObstacleType.Square
        obstacle.dir = ballTap.dirs.random()
        obstacle.bitmap = Bitmap.createBitmap(ballTap.squareSize.width.toInt(), ballTap.squareSize.height.toInt(), Bitmap.Config.ARGB_8888)
        val bgCanvas = Canvas(obstacle.bitmap)
        val points = arrayOf(
            arrayOf(
                PointF(rect.left, rect.top), PointF(rect.right, rect.top)       //top
            ),
            arrayOf(
                PointF(rect.right, rect.top), PointF(rect.right, rect.bottom)    //right side
            ),
            arrayOf(
                PointF(rect.right, rect.bottom), PointF(rect.left, rect.bottom)  //bottom
            ),
            arrayOf(
                PointF(rect.left, rect.bottom), PointF(rect.left, rect.top)      //left
            )
        )

        colorHexes.forEachIndexed { i, color ->
            obstaclePaint.color = color
            obstaclePaint.strokeWidth = ballTap.strokeW
            obstaclePaint.strokeCap = Paint.Cap.ROUND
            bgCanvas.drawLine(points[i][0].x, points[i][0].y, points[i][1].x, points[i][1].y, obstaclePaint)
        }
        obstacle.centerX = (screenSize.width * 0.5f)
        // Spacing is computed from a fixed 254 dp height rather than from the bitmap height.
        obstacle.centerY = getObjY(Global.getDP(254).toFloat())
        obstacles.add(obstacle)
        obstaclesPlaced++
        addPickup(obstacle)
    }

            // Adds one row (quantity 1) or two stacked rows (quantity 2) of a horizontal bar split
            // into numColors coloured segments, each row made of three full-width tiles that
            // drawObstacle slides sideways and wraps. Every row includes the player's current
            // colour, so there is always a segment the ball can pass.
            private fun addLine(quantity:Int) {

                val numColors = getNumColors()

                var startColors = mutableListOf<Int>()
                startColors.addAll(colorHexes)

                val playerColorIndex = getPlayerHexIndex()  // index of the player's colour, or -1
                if (playerColorIndex != -1) {
                    // With the player's colour removed, the remaining level colours are the
                    // candidates for the other segments.
                    startColors.removeAt(playerColorIndex)
                }

                when (numColors) {
                    2 -> {
                        // Two colours: the player's plus the last changer colour; if that equals
                        // the player's colour, or no changer exists yet, a random other level
                        // colour is used instead.
                        if (lastColorChanger != Color.BLACK) {
                            var otherColor = lastColorChanger
                            if (player.hexColor == otherColor) {
                                otherColor = startColors.random()
                            }
                            startColors = mutableListOf(player.hexColor, otherColor)
                        } else {
                            startColors = mutableListOf(player.hexColor, startColors.random())
                        }
                    }
                    // Four colours: the others plus the player's. Any other count returns without
                    // adding a line.
                    4 -> {
                        startColors.add(player.hexColor)
                    }
                    else -> return
                }

                //Random order
                startColors = startColors.shuffled().toMutableList()
                // One random direction for the whole placement; even rows run against it.
                var lineDir = ballTap.dirs.random()
                var objY = getObjY(ballTap.strokeW)
                //LINE
                for (x in 0 until quantity) {
                    // Only row 0 is reversed here and the reassignment carries over, so both rows
                    // of a double line share the same segment order.
                    if (x % 2 == 0) startColors = startColors.asReversed()

                    var type = ObstacleType.Line
                    if (quantity == 2) {
                        type = ObstacleType.DoubleLine
                    }

                    // Speed is the width divided by the duration, per normalised frame: a 1080 px
                    // screen and a duration of 180 give 6 px per frame, and an even row runs the
                    // other way 3 px slower.
                    val lineDuration = ballTap.getDuration(type, pvc.gameLevel)
                    // Tiles j = 0, 1, 2 start at x = 0, one width and two widths; drawObstacle
                    // moves a tile by three widths when it runs off, so the three keep an unbroken
                    // band.
                    for (j in 0 until 3) {
                        val obstacle = EGBTObstacle()
                        obstacle.scoreAdded = j != 0 || x != 0  // only the first segment of the first line is scored
                        obstacle.lineColors.addAll(startColors)
                        val rect = RectF(0f, 0f, screenSize.width.toFloat(), ballTap.strokeW)
                        obstacle.dir = lineDir
                        obstacle.speed = (screenSize.width / lineDuration)
                        if (x % 2 == 0) {
                            obstacle.dir = -lineDir
                            obstacle.speed = obstacle.speed - 3f
                        }
                        obstacle.rect = rect
                        obstacle.type = type
                        obstacle.bitmap = Bitmap.createBitmap(screenSize.width, ballTap.strokeW.toInt(), Bitmap.Config.ARGB_8888)
                        val bgCanvas = Canvas(obstacle.bitmap)
                        obstacle.lineColors.forEachIndexed { k, lineColor ->
                            segmentPaint.color = lineColor
                            // Example: a 1080 px tile with four colours gives 270 px segments
                            // starting at 0, 270, 540 and 810.
                            val segmentWidth = obstacle.bitmap.width.toFloat() / numColors
                            val left = segmentWidth * k
                            val top = obstacle.rect.top
                            val right = left + segmentWidth
                            val bottom = obstacle.rect.bottom
                            bgCanvas.drawRect(left, top, right, bottom, segmentPaint)
                        }

                        // Each further row sits 1.5 strokes higher; with a 40 px stroke the second
                        // row's bottom is 60 px above the first's.
                        val myy = objY - (x * (ballTap.strokeW * 1.5f))
                        obstacle.position.x = (j * obstacle.bitmap.width).toFloat()
                        // getObjY's value is used as the row's bottom here, while the other
                        // builders use it as a centre.
                        obstacle.setBottom(myy)  //bottom
                        obstacles.add(obstacle)
                    }
                }
                // A double line still counts as one placement.
                obstaclesPlaced++
            }

    // Builds two four-armed crosses side by side spinning in opposite directions; the right one is
    // pre-marked as scored, so passing the pair counts once.
    private fun addCross() {

        addSpecial()

        val rect = RectF(0f, 0f, ballTap.crossSize.width, ballTap.crossSize.height)
        rect.inset(ballTap.strokeW / 2f, ballTap.strokeW / 2f)
        val obstacle1 = EGBTObstacle()
        obstacle1.rect = rect
        obstacle1.type = ObstacleType.Cross
        obstacle1.dir = ballTap.dirs.random()
        obstacle1.bitmap = Bitmap.createBitmap(ballTap.crossSize.width.toInt(), ballTap.crossSize.height.toInt(), Bitmap.Config.ARGB_8888)
        val obstacle2 = EGBTObstacle()
        obstacle2.rect = rect
        obstacle2.type = ObstacleType.Cross
        obstacle2.dir = -obstacle1.dir
        obstacle2.scoreAdded = true
        obstacle2.bitmap = Bitmap.createBitmap(ballTap.crossSize.width.toInt(), ballTap.crossSize.height.toInt(), Bitmap.Config.ARGB_8888)
        val bgCanvas = Canvas(obstacle1.bitmap)
        val bgCanvas2 = Canvas(obstacle2.bitmap)
        val points =  arrayOf(
            arrayOf(
                PointF(rect.centerX(), rect.centerY()),
                PointF(rect.centerX(), rect.top)          // top
            ),
            arrayOf(
                PointF(rect.centerX(), rect.centerY()),
                PointF(rect.right, rect.centerY())        // right
            ),
            arrayOf(
                PointF(rect.centerX(), rect.centerY()),
                PointF(rect.centerX(), rect.bottom)       // bottom
            ),
            arrayOf(
                PointF(rect.centerX(), rect.centerY()),
                PointF(rect.left, rect.centerY())         // left
            )
        )
        // Arm i of the right cross takes the colour of arm mirrorHexes[i]: top and bottom keep
        // theirs while right and left swap, making it a left-right mirror of the left cross.
        val mirrorHexes = intArrayOf(0, 3, 2, 1)
        colorHexes.forEachIndexed { i, color ->
            // left cross
            obstaclePaint.color = color
            obstaclePaint.strokeWidth = ballTap.strokeW
            obstaclePaint.strokeCap = Paint.Cap.ROUND
            bgCanvas.drawLine(points[i][0].x, points[i][0].y, points[i][1].x, points[i][1].y, obstaclePaint)

            // right cross, mirrored colours
            obstaclePaint.color = colorHexes[mirrorHexes[i]]
            bgCanvas2.drawLine(points[i][0].x, points[i][0].y, points[i][1].x, points[i][1].y, obstaclePaint)

        }
        // Centres sit 0.45 cross widths either side of the middle, 0.9 widths apart, so the two
        // overlap by a tenth of a width; a 400 px cross gives centres 180 px from the middle and a
        // 40 px overlap.
        val xLeft = (screenSize.width * 0.5f) - ((ballTap.crossSize.width * 0.5f) * 0.9f)
        val xRight = (screenSize.width * 0.5f) + ((ballTap.crossSize.width * 0.5f) * 0.9f)
        obstacle1.centerX = xLeft
        obstacle1.centerY = getObjY(obstacle1.bitmap.height.toFloat())

        obstacle2.centerX = xRight
        obstacle2.centerY = obstacle1.center().y
        obstacles.add(obstacle1)
        obstacles.add(obstacle2)
        obstaclesPlaced++

    }

    // Two spikes share one bitmap, start half a spike height either side of centre and move in
    // opposite directions; isLeft tells drawObstacle which half each must stay in. Unlike rings
    // and crosses, nothing special is placed below them.
    private fun addSpike() {

        val halfH = ballTap.spikeSize.height * 0.5f

        val obstacle1 = EGBTObstacle()
        obstacle1.type = ObstacleType.Spike
        obstacle1.dir = ballTap.dirs.random()
        obstacle1.bitmap = spike
        obstacle1.isLeft = true
        val obstacle2 = EGBTObstacle()
        obstacle2.type = ObstacleType.Spike
        obstacle2.dir = -obstacle1.dir
        obstacle2.bitmap = spike
        obstacle2.scoreAdded = true

        val xLeft = (screenSize.width * 0.5f) - halfH
        val xRight = (screenSize.width * 0.5f) + halfH
        obstacle1.centerX = xLeft
        obstacle1.centerY = getObjY(obstacle1.bitmap.height.toFloat())
        obstacle2.centerX = xRight
        obstacle2.centerY = obstacle1.center().y
        obstacles.add(obstacle1)
        obstacles.add(obstacle2)
        obstaclesPlaced++
    }

    // Places a multi changer row first, which holds every level colour including the ray's, then a
    // static node image and an animated ray at the same height. Only the ray itself is checked in
    // checkForCollisions.
    private fun addDeathRay() {

        addMultiChanger()

        val obstacle1 = EGBTObstacle()
        obstacle1.type = ObstacleType.DeathNodes
        obstacle1.bitmap = deathRay
        obstacle1.centerX = screenSize.width * 0.5f
        obstacle1.centerY = getObjY(obstacle1.bitmap.height.toFloat())
        obstacle1.scoreAdded = true

        val deathRay = EGBTObstacle()
        deathRay.type = ObstacleType.DeathRay
        deathRay.bitmap = deathRayFrames[0]
        deathRay.centerX = screenSize.width * 0.5f
        deathRay.centerY = obstacle1.center().y
        deathRay.maxFrames = 3
        deathRay.hexColor = colorHexes.random()
        // MULTIPLY tints the ray frames with its colour; drawObstacle picks a new colour every 241
        // frames.
        deathRay.paint.colorFilter = android.graphics.PorterDuffColorFilter(deathRay.hexColor, PorterDuff.Mode.MULTIPLY)
        obstacles.add(obstacle1)
        obstacles.add(deathRay)
    }

    // Adds a left and a right cannon, each owning one ball through subObj, with the ball added to
    // the list before its cannon. drawObstacle fires the ball after the cannon's wait and returns
    // it to the muzzle once it leaves the screen.
    private fun addCannon() {

        val halfW = ballTap.cannonSize.width * 0.5f

        for (x in 0 until 2) {

            val obstacle1 = EGBTObstacle()
            obstacle1.bitmap = cannonBall
            obstacle1.type = ObstacleType.CannonBall
            obstacle1.scoreAdded = true
            val dailyStreakTotal = userGame.currentStreak
            val streakPerk = EGPrefs.getBoolean("bt_streak_perk", true)
            // Ball offset from the cannon's left edge and above its centre; the right cannon uses
            // 52 and 11 dp instead.
            var ballX = Global.getDP(25).toFloat()
            var ballY = Global.getDP(25) * 0.5f
            // With a streak of 10 or more and the perk on, the ball is a bubble that pops instead
            // of ending the game (see checkForCollisions).
            if (dailyStreakTotal >= 10 && streakPerk) {
                obstacle1.bitmap = cannonBubble
            }
            val obstacle2 = EGBTObstacle()
            obstacle2.bitmap = cannonFrames[0]
            obstacle2.centerX = halfW
            obstacle2.delayInFrames = ballTap.cannon1Delay

            var endX = screenSize.width + ballTap.cannonBallSize.width
            if (x % 2 == 1) {
                obstacle2.centerX = screenSize.width - halfW
                obstacle2.delayInFrames = ballTap.cannon2Delay
                endX = -obstacle1.bitmap.width.toFloat()
                ballX = Global.getDP(52).toFloat()
                ballY = Global.getDP(11).toFloat()
            }
            obstacle2.type = ObstacleType.Cannon
            // A negative height makes getObjY leave a smaller gap than it would for a normal
            // object.
            obstacle2.centerY = getObjY(ballTap.cannonSize.height * -0.5f)
            obstacle2.isMoving = false
            obstacle2.counter = 0
            obstacle2.frame = 0
            obstacle2.maxFrames = 20

            obstacle1.centerX = obstacle2.center().x - (obstacle2.bitmap.width * 0.5f) + ballX
            obstacle1.centerY = obstacle2.center().y - ballY
            var distanceX = screenSize.width + obstacle1.bitmap.width
            // tan(45°) is 1, so the ball climbs about as far as it travels sideways, along a 45
            // degree path.
            val distanceY = abs(endX - obstacle1.position.x) * tan(gameUtils.deg2rad(45f).toDouble()).toFloat()
            if (x % 2 == 1) {
                distanceX = -distanceX
            }
            var time = 60f
            if (dailyStreakTotal >= 10 && streakPerk) {
                time = 72f
            }
            // Per-frame steps: on a 1080 px screen with a 60 px ball, 1140 / 60 = 19 px sideways
            // per frame, or 1140 / 72 ≈ 15.8 px with the perk, a slower ball.
            val moveX = distanceX / time
            val moveY = distanceY / time

            obstacle1.xSpeed = moveX
            obstacle1.ySpeed = moveY
            // removePassedObjects drops the ball together with its cannon through this link.
            obstacle2.subObj = obstacle1
            obstacles.add(obstacle1)

            obstacles.add(obstacle2)
        }
        obstaclesPlaced++
    }

    // Adds a plane that crosses the screen with a logo fixed to its right side; touching the plane
    // ends the game and touching the logo scores it. Also starts a looping engine sound whose
    // volume drawObstacle sets from the plane's height.
    private fun addPlane() {
        lastPlane = obstaclesPlaced // - set the plane to the last obstacle so we can wait for plane again
        //plane obstacle
        val plane = EGBTObstacle()
        plane.type = ObstacleType.Plane
        plane.bitmap = planeFrames[0]
        plane.maxFrames = 2
        plane.scoreAdded = true
        plane.frame = 0
        // The left edge is set to exactly the wrap threshold drawObstacle tests, so on its first
        // drawn frame the plane jumps to the right edge and flies left from there.
        plane.setLeft((-(ballTap.planeSize.width + ballTap.logoPickupSize.width)))
        plane.centerY = getObjY(plane.bitmap.height.toFloat())

        //logoPickup obstacle
        val logoPickup = EGBTObstacle()
        logoPickup.type = ObstacleType.PlaneLogo
        logoPickup.bitmap = this.logoPickup
        logoPickup.scoreAdded = true
        logoPickup.setLeft(plane.right())
        logoPickup.centerY = plane.center().y
        //Add logoPickup obj as subobj of plane
        plane.subObj = logoPickup

        obstacles.add(plane)
        obstacles.add(logoPickup)

        // Any earlier plane loop is stopped first, so only one loop id is held.
        stopPlaneLoop()
        planeLoopSound = sfx?.playLoop("bt_plane", soundIsOn, 1.0f, -1) ?: -1
    }

    fun stopPlaneLoop() {
        if (planeLoopSound != -1) {
            sfx?.stopLoop(planeLoopSound)
            planeLoopSound = -1
        }
    }

    // Chooses what may sit below a circle, square or cross. Nothing for the first two placements.
    // From level 4, with two placements since the last plane, a 3 in 10 chance of a plane.
    // Otherwise an 8 in 10 chance of a changer, which from level 6 is a multi changer 3 times in
    // 10. Example at level 6 with no plane: 24% multi, 56% single, 20% nothing.
    private fun addSpecial() {

        if (obstaclesPlaced <= 1) {
            return
        }

        if (pvc.gameLevel >= 4 && obstaclesPlaced - lastPlane > 1) {
            val rnd = (1..10).random()
            if (rnd >= 8) {
                addPlane()
                return
            }
        }

        val rnd1 = (1..10).random()
        if (rnd1 >= 3) {
            val rnd2 = (1..10).random()
            if (rnd2 >= 8) {
                if (pvc.gameLevel >= 6) {
                    //Swatch multi changer
                    addMultiChanger()
                } else {
                    //Swatch color changer
                    addColorChanger()
                }
            } else {
                //Swatch color changer
                addColorChanger()
            }
        }
    }

    // Adds one animated swatch in a colour that differs from both the player's and the previous
    // changer's; touching it gives the player that colour. Nothing is added when the colour has no
    // swatch row.
    private fun addColorChanger() {

        val myColor = getColor()

        //Add swatch
        val changerIndex = findChangerIndex(myColor)
        if (changerIndex != -1) {
            val obstacle = EGBTObstacle()
            obstacle.type = ObstacleType.Changer
            obstacle.bitmap = changerBitmaps[changerIndex][0]
            obstacle.hexColor = myColor
            obstacle.maxFrames = 30
            obstacle.frame = 0
            obstacle.scoreAdded = true
            obstacle.centerX =  screenSize.width * 0.5f
            obstacle.centerY = getObjY(obstacle.bitmap.height.toFloat())
            obstacles.add(obstacle)
        }
    }
    // Builds a row of eight swatches, the shuffled level colours followed by the first four again,
    // in columns one fifth of the screen wide, so columns 0 to 4 are on screen and 5 to 7 wait off
    // the right edge. drawObstacle runs the row as a conveyor that steps left one column at a
    // time. Needs at least four level colours for myColors[3].
    private fun addMultiChanger() {
        // ------------------------------------------------
        // MULTI CHANGER - swatch multiple
        // ------------------------------------------------
        multiChangerRow++
        var myColors = colorHexes.shuffled().toMutableList()
        myColors.add(myColors[0])
        myColors.add(myColors[1])
        myColors.add(myColors[2])
        myColors.add(myColors[3])

        // Example: a 1000 px screen gives 200 px columns, with centres at 100 for column 0 and
        // 1500 for column 7.
        val sectionWidth = screenSize.width / 5f
        val myY = getObjY(ballTap.changerSize.height)
        myColors.forEachIndexed { i, hexValue ->

            val changerIndex = findChangerIndex(hexValue)
            val obstacle = EGBTObstacle()
            obstacle.bitmap = changerBitmaps[changerIndex][0]
            obstacle.type = ObstacleType.MultiChanger
            obstacle.hexColor = hexValue
            obstacle.scoreAdded = true
            obstacle.frame = 0
            obstacle.maxFrames = 30
            obstacle.isMoving = false
            // Moves a tenth of a column per frame, so ten moving frames shift the row one column;
            // this step is not scaled by deltaTime.
            obstacle.speed = -(sectionWidth / 10f)
            obstacle.row = multiChangerRow
            obstacle.col = i
            obstacle.centerX = (0.5f * sectionWidth) + (obstacle.col * sectionWidth)
            obstacle.centerY = myY
            obstacles.add(obstacle)
        }
    }

    // Puts an animated pickup at the centre of a circle or square on every third placement; other
    // shapes get none.
    private fun addPickup(myObj:EGBTObstacle) {
        if ((obstaclesPlaced % 3 == 0) && obstaclesPlaced > 0) {
            if (myObj.type == ObstacleType.Circle || myObj.type == ObstacleType.Square) {
                val obstacle = EGBTObstacle()
                obstacle.bitmap = pickupFrames[0]
                obstacle.type = ObstacleType.Pickup
                obstacle.maxFrames = 30
                obstacle.frame = 0
                obstacle.scoreAdded = true
                obstacle.center = myObj.center()
                obstacles.add(obstacle)
            }
        }
    }

    // Adds a star above the newest object; when it is the level's final star, the finish line is
    // placed at the same height. Stars do not add to obstaclesPlaced.
    private fun addStar() {
        val obstacle = EGBTObstacle()
        obstacle.bitmap = starFrames[0]
        obstacle.type = ObstacleType.Star
        obstacle.maxFrames = 30
        obstacle.frame = 0
        obstacle.scoreAdded = true
        obstacle.centerX =  screenSize.width * 0.5f
        obstacle.centerY = getObjY(obstacle.bitmap.height.toFloat())
        obstacles.add(obstacle)

        starsPlaced++
        if (starsPlaced == starsNeeded) {
            val obstacle1 = EGBTObstacle()
            obstacle1.bitmap = finishLine
            obstacle1.type = ObstacleType.FinishLine
            obstacle1.centerX = screenSize.width * 0.5f
            obstacle1.centerY = obstacle.center().y
            obstacles.add(obstacle1)
        }
        // Recording the placement count restarts the gap that addObstacle measures to the next
        // star.
        lastStarPlaced = obstaclesPlaced
    }

    // Index of the colour in startColorHexes, which is also its row in changerBitmaps; -1 if
    // absent.
    private fun findChangerIndex(choice: Int):Int {
        startColorHexes.forEachIndexed { i, color ->
            if (color == choice) {
                return i
            }
        }
        return -1
    }

    // Same search as findChangerIndex; drawObstacle uses it to pick a changer's frame row.
    private fun getColorIndex(myColor:Int):Int {
        startColorHexes.forEachIndexed { i, color ->
            if (myColor == color) {
                return i
            }
        }
        return -1
    }

    // Draws random level colours until one differs from both the player's colour and the last
    // changer colour, then records it as the new last changer colour. The loop runs at least once
    // because it starts from the player's colour, and it needs a level colour that is neither of
    // the two.
    fun getColor(): Int {
        val playerColor = player.hexColor
        var newColor = player.hexColor
        var index = -1
        while (newColor == playerColor || newColor == lastColorChanger) {
            index = (0 until colorHexes.size).random()
            newColor = colorHexes[index]
        }
        lastColorChanger = colorHexes[index]
        return lastColorChanger
    }

    // Lines use two colours for the first 12 placements, then two or four with even odds (a roll
    // of 6 to 10 out of 1 to 10 gives four).
    private fun getNumColors(): Int {
        if (obstaclesPlaced <= 12) return 2

        val rnd2 = (1..10).random()
        return if (rnd2 > 5) 4 else 2
    }

    // Gives 0.5 for the first 12 placements, then 0.32 or 0.5 with even odds.
    private fun getLineSize(): Float {
        if (obstaclesPlaced <= 12) return 0.5f

        val rnd2 = (1..10).random()
        return if ((rnd2 <= 5)) 0.32f else 0.5f
    }

    // Position of the player's colour in colorHexes, or -1 when it is not there.
    private fun getPlayerHexIndex(): Int {
        colorHexes.forEachIndexed { i, color ->
            if (player.hexColor == color) {
                return i
            }
        }
        return -1
    }

    // Resets caught stars and reads this level's pair: first is the stars needed, second the gap
    // in placements between stars, capped at maxObstaclesBetweenStars.
    private fun setStarGoal() {
        starsCaught = 0
        val levelData = ballTap.getLevelData(pvc.gameLevel)
        starsNeeded = levelData.first
        obstaclesBetweenStars = levelData.second
        if (obstaclesBetweenStars >= ballTap.maxObstaclesBetweenStars) {
            obstaclesBetweenStars = ballTap.maxObstaclesBetweenStars
        }
        pvc.updateStarHud(starsCaught, starsNeeded)
    }

    // Places the hint finger just below the ball. scoreAdded stays false, so once the ball's top
    // rises above the finger's top in Play, checkForPassedObstacle scores it like an obstacle, and
    // that first pass is what ends movePlayer's hold at the start height.
    private fun addHelp() {
        val obstacle = EGBTObstacle()
        obstacle.bitmap = helpFinger
        obstacle.type = ObstacleType.Finger
        obstacle.maxFrames = 1
        obstacle.frame = 0
        obstacle.scoreAdded = false
        obstacle.centerX = screenSize.width * 0.5f + Global.getDP(5)
        obstacle.centerY = player.position.y + player.bitmap.height * 0.5f + helpFinger.height
        obstacles.add(obstacle)
    }

    // Fills the screen at level start: builds obstacles upward from 200 dp above the ball until
    // the newest one's top is above -200 dp, leaving a margin above the screen. Later obstacles
    // come from drawObstacle as the world scrolls.
    private fun setupPlayerAndObstacles() {
        addPlayer()
        addHelp()
        var objY = player.position.y - Global.getDP(200)
        while (objY > -Global.getDP(200)) {
            addObstacle()
            val lastObj = obstacles.last() //last placed obstacle
            objY = lastObj.position.y
        }
    }

    // Once all stars are placed nothing more is added, so the finish line caps the column.
    private fun addObstacle() {
        if (starsPlaced < starsNeeded) {
            //check for star
            if ((obstaclesPlaced - lastStarPlaced)  == obstaclesBetweenStars) {
                addStar()
                return
            }
            //Get random obstacle from the appropriate level pool
            val pool = ballTap.getObstaclePool(pvc.gameLevel)
            // Any pool type not handled here falls back to a circle.
            when (pool.random()) {
                ObstacleType.Circle -> addCircle()
                ObstacleType.Square -> addSquare()
                ObstacleType.Cross -> addCross()
                ObstacleType.Line -> addLine(1)
                ObstacleType.DoubleLine -> addLine(2)
                ObstacleType.Spike -> addSpike()
                ObstacleType.DeathRay -> addDeathRay()
                ObstacleType.Cannon -> addCannon()
                else -> addCircle()
            }
        }
    }

    // A random level colour, so getPlayerHexIndex finds the player's colour in colorHexes.
    private fun addPlayer() {
        player.hexColor = colorHexes.random() //random starting colour
    }

    private fun setGameColors() {
        colorHexes.clear()
        // shuffle all colours and drop one, leaving the set for this level
        for ( i in 0 until startColorHexes.size) {
            colorHexes.add(startColorHexes[i])
        }
        colorHexes = colorHexes.shuffled().toMutableList()
        colorHexes.removeAt(colorHexes.lastIndex)
    }

    // Scores at most one object per frame: the first unscored entry whose top is below the ball's
    // top, then the loop breaks. Objects created pre-marked as scored, such as second halves of
    // pairs, changers and stars, never count. It also bumps the host's daily counters by type.
    private fun checkForPassedObstacle() {
        var doUpdate = false
        for (i in 0 until obstacles.size) {
            val obstacle = obstacles[i]
            if (player.position.y < obstacle.position.y && !obstacle.scoreAdded) {
                doUpdate = true
                obstacle.scoreAdded = true
                val dc = pvc.dailyCounters
                dc["pass_obstacles"] = (dc["pass_obstacles"] ?: 0) + 1
                if (obstacle.type == ObstacleType.Circle) {
                    val dc = pvc.dailyCounters
                    dc["pass_circles"] = (dc["pass_circles"] ?: 0) + 1
                }
                if (obstacle.type == ObstacleType.Square) {
                    val dc = pvc.dailyCounters
                    dc["pass_squares"] = (dc["pass_squares"] ?: 0) + 1
                }
                if (obstacle.type == ObstacleType.Cross) {
                    val dc = pvc.dailyCounters
                    dc["pass_crosses"] = (dc["pass_crosses"] ?: 0) + 1
                }
                if (obstacle.type == ObstacleType.Spike)  pvc.ctrSpikesPassed++
                if (obstacle.type == ObstacleType.DeathRay)  pvc.ctrLasersPassed++
                if (obstacle.type == ObstacleType.Cannon)  pvc.ctrCannonsPassed++
                break
            }
        }
        if (doUpdate) {
            doPassedObstacle()
        }
    }

    // Adds pointsPerObstacle and counts the pass only in Play.
    private fun doPassedObstacle() {
        if (appState == State.Play) {
            pvc.gameScore += ballTap.pointsPerObstacle
            pvc.updateScore()
            obstaclesPassed++
        }
    }

    // Drops every object whose top is at or below the bottom edge.
    private fun removePassedObjects() {
        // A cannon that leaves takes its ball with it, wherever the ball is.
        val passedBalls = obstacles.filter { it.type == ObstacleType.Cannon && it.position.y >= (screenSize.height) }
            .mapNotNull { it.subObj }
        // Identity comparison, so only the ball objects owned by departing cannons go with them.
        obstacles.removeAll {
            it.position.y >= (screenSize.height) || passedBalls.any { ball -> ball === it }
        }
    }

    // Empties the list without touching the state or the player.
    fun clearObstacles() {
        obstacles.clear()
    }

    // Guarded by isRunning so a second call does not start a second callback chain.
    fun resume() {
        if (!isRunning) {
            isRunning = true
            lastFrameTime = System.nanoTime()
            choreographer = Choreographer.getInstance()
            choreographer?.postFrameCallback(frameCallback)
        }
    }

    fun pause() {
        isRunning = false
        choreographer?.removeFrameCallback(frameCallback)
    }

    // Game logic for one frame, run before draw(). Obstacle movement and scrolling live in
    // drawObstacle instead, so rings keep spinning in Wait.
    private fun update() {

        when (appState) {
            State.Play -> {
                movePlayer()
                checkForCollisions()
                checkForPassedObstacle()
                removePassedObjects()
            }
            else -> {
            }
        }
    }

    // gravity works as the vertical speed: a tap sets it to -40 on a phone, each frame adds 2.5
    // while rising and 1.5 while falling, and y moves by fallSpeed plus gravity. Example at 60
    // fps: -40 reaches 0 after 16 frames, then the ball falls faster and faster.
    private fun movePlayer() {
        player.centerY = (player.center().y + ((player.fallSpeed + player.gravity) * deltaTime))
        // Only the state changes here; drawPlayer runs the end sequence once the ball has gone
        // past the bottom.
        if (player.top() > screenSize.height) {
            appState = State.End
        } else {
            if (player.gravity < 0) {
                // Tablets use gentler gravity, matching their smaller tap impulse in onTouchEvent.
                val dynGravity = if (Global.isTablet()) 1.75f else 2.5f
                player.gravity = player.gravity + (deltaTime * dynGravity)
            } else {
                val dynGravity = if (Global.isTablet()) 1.05f else 1.5f
                player.gravity = player.gravity + (deltaTime * dynGravity)
            }
             // The ball never rises above mid-screen; scrollOn makes drawObstacle move the world
             // down instead.
             if (player.center().y < (screenSize.height * 0.5f)) {
                 player.centerY = (screenSize.height * 0.5f)
                 scrollOn = true
            } else {
                 scrollOn = false
             }
            // Before the first obstacle is scored, the ball cannot fall below its start height.
            if (player.center().y > (screenSize.height - ballTap.playerStartY) && obstaclesPassed == 0) {
                player.centerY = (screenSize.height - ballTap.playerStartY)
                player.gravity = 0f
            }

        }
    }

    // Only the first touch down of a gesture counts, because a second finger reports
    // ACTION_POINTER_DOWN, which does not match event.action here. Returning true keeps the
    // gesture's later events coming.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Taps are ignored in Menu and End.
                if (appState == State.Wait || appState == State.Play) {
                    appState = State.Play
                    val dynGravity = if (Global.isTablet()) -28f else -40f
                    player.gravity = dynGravity
                    sfx?.play("bt_tap", soundIsOn)
                }
            }
        }
        return true
    }

    // Returns the y where the next object goes, above the newest one: its top minus
    // obstacleSpacing minus part of the new object's height. A trailing pickup is skipped because
    // it sits on its host's centre. With no objects yet it is 200 dp above the ball's top.
    private fun getObjY(objHeight: Float): Float {
        var objY:Float
        if (obstacles.isNotEmpty()) {
            var lastObj = obstacles.last()

            if (obstacles.size > 1 && lastObj.type == ObstacleType.Pickup) {
                lastObj = obstacles[obstacles.size - 2]
            }
            when (lastObj.type) {
                ObstacleType.Square -> {
                    //place above the last square, allowing for its rotated diagonal
                    val diag = sqrt(((lastObj.bitmap.width * lastObj.bitmap.width) + (lastObj.bitmap.height * lastObj.bitmap.height)).toDouble()).toFloat()
                    // Example: a 300 px square has a 424 px diagonal, so with a 300 px next object
                    // the extra gap is (297 + 300) / 2 ≈ 298 px on top of 37 dp and
                    // obstacleSpacing.
                    objY = lastObj.top() - Global.getDP(37)
                    objY = objY - (ballTap.obstacleSpacing + ((diag * 0.7f) + objHeight) * 0.5f)
                }
                ObstacleType.Line, ObstacleType.DoubleLine -> {
                    // A line row is a thin strip, so the gap ignores the new object's height and
                    // uses the row stack: 1.5 strokes for one row, 3 for a double.
                    val myHeight = if (lastObj.type == ObstacleType.DoubleLine) {
                        ballTap.strokeW * 3f
                    } else {
                        ballTap.strokeW * 1.5f
                    }
                    objY = lastObj.top() - (ballTap.obstacleSpacing + myHeight)
                }
                else -> {
                    // Other objects: 0.7 of the new object's height.
                    objY = lastObj.top() - (ballTap.obstacleSpacing + (objHeight * 0.7f))
                }
            }
        } else {
            objY = (player.position.y - Global.getDP(200))
        }
        return objY
    }

    // Tests the ball against each visible object: an axis-aligned box overlap first, then a
    // per-type rule. Rings, lines and crosses compare the ball's colour with the obstacle pixel at
    // the centre of the overlap; spikes and cannonballs use a distance test; changers, stars,
    // rays, planes and logos act on any overlap. Fatal ring, line and cross hits return at once
    // because the end sequence clears the list.
    private fun checkForCollisions() {
        for (i in 0 until obstacles.size) {
            // Stops indexing after a handler such as hitStar has cleared the list inside this
            // loop.
            if (obstacles.isNotEmpty()) {
                val obstacle = obstacles[i]
                if (!obstacle.isHidden) {
                    val playerR = RectF(
                        player.position.x,
                        player.position.y,
                        player.position.x + player.bitmap.width,
                        player.position.y + player.bitmap.height
                    )
                    var obsR = RectF(
                        obstacle.position.x,
                        obstacle.position.y,
                        obstacle.position.x + obstacle.bitmap.width,
                        obstacle.position.y + obstacle.bitmap.height
                    )
                    // Account for rotation on squares
                    if (obstacle.type == ObstacleType.Square) {
                        val newBounds = RectF()
                        // Uses the matrix stored during the last draw, giving the box around the
                        // rotated square.
                        obstacle.rotatedMatrix.mapRect(newBounds, RectF(0f, 0f, obstacle.bitmap.width.toFloat(), obstacle.bitmap.height.toFloat() ))
                        obsR = newBounds
                    }
                    if (RectF.intersects(playerR, obsR)) {
                        if (obstacle.type == ObstacleType.Square) {

                            if (obstacle.type == ObstacleType.Square) {

                                val intersectionRect = getIntersection(playerR, obsR)

                                // Only the stroke bands count: the ball must overlap the bottom
                                // band (obsR.bottom - strokeW up to bottom) or the top band;
                                // inside the hollow middle nothing is checked. With a 40 px stroke
                                // the bottom band is the lowest 40 px of the box.
                                if (player.top() < obsR.bottom && player.bottom() > (obsR.bottom - ballTap.strokeW) || player.bottom() > obsR.top && player.top() < (obsR.top + ballTap.strokeW)) {
                                    if (!isSameColor(obstacle, intersectionRect)) {
                                        hitObstacle()
                                        return
                                    }
                                }
                            }

                        } else
                            if (obstacle.type == ObstacleType.Circle) {
                            val intersectionRect = getIntersection(playerR, obsR)
                            // A spinning circle's box does not change, so the obstacle's own top
                            // and bottom are used.
                            if (player.top() < obstacle.bottom() && player.bottom() > (obstacle.bottom() - ballTap.strokeW) || player.bottom() > obstacle.top() && player.top() < (obstacle.top() + ballTap.strokeW)) {
                                if (!isSameColor(obstacle, intersectionRect)) {
                                    hitObstacle()
                                    return
                                }
                            }
                        } else if (obstacle.type == ObstacleType.Line || obstacle.type == ObstacleType.DoubleLine) {
                            // Lines check colour on any overlap.
                            val intersectionRect = getIntersection(playerR, obsR)
                            if (!isSameColor(obstacle, intersectionRect)) {
                                hitObstacle()
                                return
                            }
                        } else if (obstacle.type == ObstacleType.Cross) {
                            // Crosses are checked the same way as lines.
                            val intersectionRect = getIntersection(playerR, obsR)
                            if (!isSameColor(obstacle, intersectionRect)) {
                                hitObstacle()
                                return
                            }
                        } else if (obstacle.type == ObstacleType.Spike) {
                            // A hit when the centres are closer than the two half heights added
                            // together.
                            val distToCheck = gameUtils.getDistance(obstacle.center(), player.center())
                            if (distToCheck <= (ballTap.spikeSize.height * 0.5f + player.bitmap.height * 0.5f)) {
                                hitObstacle()
                            }
                        } else if (obstacle.type == ObstacleType.DeathRay) {
                            // Any box overlap with a visible ray is decided by colour in
                            // hitDeathRay.
                            hitDeathRay(obstacle)
                        } else if (obstacle.type == ObstacleType.CannonBall) {
                            val distToCheck = gameUtils.getDistance(obstacle.center(), player.center())
                            if (distToCheck <= (ballTap.cannonBallSize.height * 0.5f + player.bitmap.height * 0.5f)) {
                                // The bubble bitmap marks a perk ball, which pops instead of
                                // ending the game.
                                if (obstacle.bitmap == cannonBubble) {
                                    hitBubble(obstacle)
                                } else {
                                    hitObstacle()
                                }
                            }
                        } else if (obstacle.type == ObstacleType.Changer) {
                            hitChanger(obstacle)
                        } else if (obstacle.type == ObstacleType.MultiChanger) {
                            hitChanger(obstacle)
                        } else if (obstacle.type == ObstacleType.Star) {
                            hitStar(obstacle)
                        } else if (obstacle.type == ObstacleType.Pickup) {
                            // Measured from the top centre of the ball to the pickup centre in raw
                            // pixels; within 16 px it is collected.
                            val distance = gameUtils.getDistance(PointF(player.center().x, player.top()), obstacle.center())
                            if (abs(distance) < 16) {
                                hitPickupLogo(obstacle)
                            }
                        } else if (obstacle.type == ObstacleType.Plane) {
                            hitPlane(obstacle)
                        } else if (obstacle.type == ObstacleType.PlaneLogo) {
                            hitPlaneLogo(obstacle)
                        }
                    }
                }
            }
        }
    }

    // Shared by death and level finish: ends play, empties the list and hides the ball at its
    // start spot.
    private fun removeObjects() {
        appState = State.End
        obstacles.clear()
        player.isHidden = true
        resetPlayerPos()
    }

    // Sets the global game-over flag, stops the plane sound, disables the HUD and asks the host
    // for its death effect 10 px above the ball's top-left before clearing everything.
    private fun endGame() {
        Global.isGameOver = true
        sfx?.stopLoop(planeLoopSound)
        pvc.enableHudButtons(false)
        pvc.isPausable = false
        pvc.playDeath(PointF(player.position.x, player.position.y - 10f))
        removeObjects()
    }

    private fun hitObstacle() {
        sfx?.play("bt_hit", soundIsOn)
        endGame()
    }

    // Pops a bubble once; drawObstacle returns a hidden ball to its cannon's muzzle and shows it
    // again for the next shot.
    private fun hitBubble(obstacle: EGBTObstacle) {
        if (!obstacle.isHidden) {
            sfx?.play("bt_bubble", soundIsOn)
            obstacle.isHidden = true
            pvc.playBubble(obstacle.center())
        }
    }

    // Hiding the star stops further overlaps counting; the final star finishes the level through
    // lastStar, the others get the star effect.
    private fun hitStar(obstacle: EGBTObstacle) {
        if (starsCaught < starsNeeded) {
            starsCaught++
            sfx?.play("bt_finish", soundIsOn)
            obstacle.isHidden = true
            pvc.updateStarHud(starsCaught, starsNeeded)
            if (starsCaught == starsNeeded) {
                lastStar(obstacle.position)
            } else {
                pvc.playStar(obstacle.center())
            }
        }
    }

    // Example with a base of 25: a streak of 3 to 14 gives (25 * 1.2).toInt() = 30, and 15 or more
    // gives 35, since the second check overwrites the first.
    private fun getLogoPoints(): Int {
        //1.2x points for a 3+ streak and 1.4x points for a 15+ streak, if the streak perk is on
        val dailyStreakTotal = userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("bt_streak_perk", true)
        var points = ballTap.logoPoints
        if (dailyStreakTotal >= 3 && streakPerk) {
            points = (ballTap.logoPoints * 1.2f).toInt()
        }
        if (dailyStreakTotal >= 15 && streakPerk) {
            points = (ballTap.logoPoints * 1.4f).toInt()
        }
        return points
    }

    // Counts the logo in the daily collect_logos counter and adds the streak-adjusted points.
    private fun hitPickupLogo(obstacle: EGBTObstacle) {
        sfx?.play("bt_pickup", soundIsOn)
        obstacle.isHidden = true
        val dc = pvc.dailyCounters
        dc["collect_logos"] = (dc["collect_logos"] ?: 0) + 1
        pvc.gameScore += getLogoPoints()
        pvc.updateScore()
        pvc.playPickup(obstacle.center())
    }

    // Touching the plane's body ends the game.
    private fun hitPlane(obstacle: EGBTObstacle) {
        sfx?.stopLoop(planeLoopSound)
        sfx?.play("bt_hit", soundIsOn)
        obstacle.isHidden = true
        endGame()
    }

    // Catching the logo also hides its plane, so the body can no longer hit the ball after the
    // catch.
    private fun hitPlaneLogo(obstacle: EGBTObstacle) {
        sfx?.stopLoop(planeLoopSound)
        sfx?.play("bt_finish", soundIsOn)
        hidePlane(obstacle)
        obstacle.isHidden = true
        val dc = pvc.dailyCounters
        dc["collect_logos"] = (dc["collect_logos"] ?: 0) + 1
        pvc.gameScore += getLogoPoints()
        pvc.updateScore()
        pvc.playPickup(obstacle.center())
    }

    private fun hidePlane(planeLogo: EGBTObstacle) {
        for (i in 0 until obstacles.size) {
            val myPlane = obstacles[i]
            if (myPlane.subObj == planeLogo) {
                myPlane.isHidden = true
            }
        }
    }

    // Ends the level: clears all objects, then the host plays its finish effect at the star.
    private fun lastStar(position: PointF) {
        removeObjects()
        pvc.playFinish(position)
    }

    // Passing needs the ball's colour to match the ray's tint at this moment. A pass hides the ray
    // and marks it completed, which stops drawObstacle animating and drawing it.
    private fun hitDeathRay(obstacle: EGBTObstacle) {
        if (obstacle.hexColor != player.hexColor) {
            hitObstacle()
            return
        }
        sfx?.play("bt_powerdown", soundIsOn)
        obstacle.isHidden = true
        obstacle.completed = true
        pvc.playPassDeathRay(obstacle.center())
    }

    // Takes the swatch's colour, then recolours the lines that no longer contain it.
    private fun hitChanger(obstacle: EGBTObstacle) {
        player.hexColor = obstacle.hexColor
        sfx?.play("bt_change", soundIsOn)
        obstacle.isHidden = true
        pvc.playChanger(obstacle.center(),  player.hexColor)
        updateLinesWithCurrentColor()
    }

    private fun containsColor(obstacle: EGBTObstacle): Boolean {
        for (i in 0 until obstacle.lineColors.size) {
            val color = obstacle.lineColors[i]
            if (player.hexColor == color) {
                return true
            }
        }
        return false
    }


    // For each line lacking the player's colour, replaces every segment that shares the first
    // segment's colour with the player's colour and repaints the bitmap from lineColors. Example:
    // [red, blue] with a green player becomes [green, blue].
    private fun updateLinesWithCurrentColor() {
        // recolour lines that don't contain the player's colour
        for (i in 0 until obstacles.size) {
            val obstacle = obstacles[i]
            if (obstacle.type == ObstacleType.Line || obstacle.type == ObstacleType.DoubleLine) {
                if (!containsColor(obstacle)) {
                    val colorToChange = obstacle.lineColors[0]
                    for (j in 0 until obstacle.lineColors.size) {
                        if (obstacle.lineColors[j] == colorToChange) {
                            obstacle.lineColors[j] = player.hexColor
                        }
                    }
                    //Update bitmap
                    val bgCanvas = Canvas(obstacle.bitmap)
                    // Cleared first so no earlier segment shows through.
                    bgCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    obstacle.lineColors.forEachIndexed { index, lineColor ->
                        linePaint.color = lineColor
                        val segmentWidth = obstacle.bitmap.width.toFloat() / 2f
                        val left = segmentWidth * index
                        val top = 0f
                        val right = left + segmentWidth
                        val bottom = top + ballTap.strokeW
                        bgCanvas.drawRect(left, top, right, bottom, linePaint)
                    }
                }
            }

        }
    }

    // Maps a point given relative to the obstacle's unrotated top-left back through the opposite
    // rotation about the bitmap centre and returns that pixel, or 0 outside the bitmap. Example:
    // at 90 degrees in a 200 px bitmap, the point (100, 0) maps to (0, 100), the left-middle pixel
    // that the rotation carried to the top.
    private fun getRotatedBitmapPixel(obstacle: EGBTObstacle, x: Float, y: Float): Int {
        val points = floatArrayOf(x, y)
        pixelMatrix.reset()
        pixelMatrix.setRotate(-obstacle.angle, obstacle.bitmap.width / 2f, obstacle.bitmap.height / 2f)
        pixelMatrix.mapPoints(points)
        val newX = points[0].toInt()
        val newY = points[1].toInt()
        if (newX >= 0 && newX < obstacle.bitmap.width && newY >= 0 && newY < obstacle.bitmap.height) {
            return obstacle.bitmap.getPixel(newX, newY)
        }
        return 0
    }

    // Returns the overlap of the two boxes, or an empty rect at the origin when they do not meet.
    private fun getIntersection(rect1: RectF, rect2: RectF): RectF {
        val intersectionRect = RectF(rect1)
        return if (intersectionRect.intersect(rect2)) intersectionRect else RectF(0f, 0f, 0f, 0f)
    }

    // True only for exact level colours; blended edge pixels fail and so count as passable in
    // isSameColor.
    private fun isValidColor(color: Int): Boolean {
        colorHexes.forEach {
            val testColor = it
            if (testColor == color) {
                return true
            }
        }
        return false
    }

    //Pixel perfect collision
    private fun isSameColor(obstacle: EGBTObstacle, intersectionRect: RectF): Boolean {
        val myPoint = PointF(intersectionRect.centerX(), intersectionRect.centerY())
        val sameColor = player.hexColor == getRotatedBitmapPixel(obstacle, myPoint.x - obstacle.position.x, myPoint.y - obstacle.position.y)
        val validColor = isValidColor(getRotatedBitmapPixel(obstacle, myPoint.x - obstacle.position.x, myPoint.y - obstacle.position.y))
        val transparent = (getRotatedBitmapPixel(obstacle, myPoint.x - obstacle.position.x, myPoint.y - obstacle.position.y)) == 0
        return sameColor || !validColor || transparent
    }

    // True when the newest entry in obstacles is a square.
    private fun lastIsSquare():Boolean {
        if (obstacles.isNotEmpty()) {
            val obstacle = obstacles.last()
            if (obstacle.type == ObstacleType.Square) {
                return true
            }
        }
        return false
    }

    // Accumulates delta time and triggers a slower animation step every N normalized frames
    private var animAccumulator = 0f
    private var animFrameAdvance = false   // true on frames where animations should step

    // Draws and moves every object for one frame: scrolls all of them down while scrollOn, spins
    // rings, slides lines, bounces spikes, runs cannons, changer rows and planes, and adds an
    // obstacle when one crosses the top edge. Sprite animations step only when animFrameAdvance is
    // set.
    private fun drawObstacle(canvas: Canvas) {

        val newPositionY = if (scrollOn) (ballTap.scrollSpeed * deltaTime) else 0f  // position.y is a Float

        // Advance the slow-animation clock
        // Normalized to 60fps: triggers every N normalized frames, scaled by deltaTime so it stays consistent
        animAccumulator += deltaTime
        // At 60 fps (deltaTime 1) this fires every third frame, 20 steps a second, so a 30-frame
        // swatch loops in 1.5 s; at 120 Hz, deltaTime 0.5 makes it every sixth frame, the same
        // rate.
        animFrameAdvance = animAccumulator >= 3f   // change 3f to control animation speed (higher = slower)
        if (animFrameAdvance) animAccumulator = 0f
        // The range is fixed when the loop starts, so objects added during it are first drawn next
        // frame.
        for (i in 0 until obstacles.size) {
            if (obstacles.isNotEmpty()) {
                val obstacle = obstacles[i]
                val updatedPosY = obstacle.position.y + newPositionY
                if (!obstacle.isHidden) {
                    // A visible object crossing y = 0 downward this frame triggers one new
                    // obstacle above the column, keeping it topped up as it scrolls.
                    if (obstacle.position.y <= 0 && updatedPosY >= 0) {
                        addObstacle()
                    }
                }
                when (obstacle.type) {
                    ObstacleType.Circle, ObstacleType.Cross -> {
                        if (obstacle.angle > 360) obstacle.angle = obstacle.angle - 360
                        if (!obstacle.isHidden) canvas.drawBitmap(obstacle.bitmap, rotateObstacle(obstacle), null)
                        // getDuration serves as degrees per normalised frame for spinning types;
                        // dir sets the direction.
                        obstacle.angle = obstacle.angle + ((ballTap.getDuration(obstacle.type, pvc.gameLevel) * obstacle.dir) * deltaTime)
                        if (obstacle.angle > 360) obstacle.angle = obstacle.angle - 360
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.Square -> {
                        if (obstacle.angle > 360) obstacle.angle = obstacle.angle - 360
                        if (!obstacle.isHidden) {
                            // Kept on the obstacle so the collision test can use the rotated
                            // bounds.
                            obstacle.rotatedMatrix = rotateObstacle(obstacle)
                            canvas.drawBitmap(obstacle.bitmap, obstacle.rotatedMatrix, null)
                        }
                        obstacle.angle = obstacle.angle + ((ballTap.getDuration(obstacle.type, pvc.gameLevel) * obstacle.dir) * deltaTime)
                        if (obstacle.angle > 360) obstacle.angle = obstacle.angle - 360
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.Line, ObstacleType.DoubleLine -> {
                        // Wrap: a tile moving right whose left edge reaches one tile width jumps
                        // back three widths, and one moving left that is fully off the left edge
                        // jumps forward three widths. Example with 1080 px tiles: one reaching
                        // 1086 moves to -2154.
                        val newPosX = obstacle.position.x + (obstacle.speed * obstacle.dir) * deltaTime
                        if (obstacle.dir == 1f) {
                            if ((newPosX - obstacle.bitmap.width) >= 0) {
                                obstacle.setLeft(newPosX  - (obstacle.bitmap.width * 3f))
                            } else {
                                obstacle.setLeft(newPosX)
                            }
                        } else {
                            if ((newPosX + obstacle.bitmap.width) <= 0) {
                                obstacle.setLeft( obstacle.bitmap.width * 3f + newPosX)
                            } else {
                                obstacle.setLeft(newPosX)
                            }
                        }
                        if (!obstacle.isHidden) canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.Spike -> {
                        if (obstacle.angle > 360) obstacle.angle = obstacle.angle - 360
                        // Each spike stays in its half, between half a spike width from the screen
                        // edge and a quarter spike width from the middle, reversing and spinning
                        // the other way at each limit.
                        val leftMinX = ballTap.spikeSize.width * 0.5f
                        val leftMaxX = (screenSize.width * 0.5f) - (ballTap.spikeSize.width * 0.25f)
                        val rightMinX = (screenSize.width * 0.5f) + (ballTap.spikeSize.width * 0.25f)
                        val rightMaxX = screenSize.width - (ballTap.spikeSize.width * 0.5f)
                        if (obstacle.isLeft) {
                            if (obstacle.dir == 1f && obstacle.center().x >= leftMaxX) {
                                obstacle.dir = -obstacle.dir
                                obstacle.centerX = leftMaxX
                            }
                            if (obstacle.dir == -1f && obstacle.center().x <= leftMinX) {
                                obstacle.dir = -obstacle.dir
                                obstacle.centerX = leftMinX
                            }
                        } else {
                            if (obstacle.dir == -1f && obstacle.center().x <= rightMinX) {
                                obstacle.dir = -obstacle.dir
                                obstacle.centerX = rightMinX
                            }
                            if (obstacle.dir == 1f && obstacle.center().x >= rightMaxX) {
                                obstacle.dir = -obstacle.dir
                                obstacle.centerX = rightMaxX
                            }
                        }
                        if (!obstacle.isHidden) canvas.drawBitmap(obstacle.bitmap, rotateObstacle(obstacle), null)
                        obstacle.angle = obstacle.angle + ((ballTap.getDuration(obstacle.type, pvc.gameLevel) * obstacle.dir) * deltaTime)
                        if (obstacle.angle > 360) obstacle.angle = obstacle.angle - 360
                        // Moves 2 dp per normalised frame in its current direction.
                        obstacle.centerX = obstacle.center().x + Global.getDP(2) * obstacle.dir * deltaTime
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.DeathRay -> {
                        // Colour-filtered paint while the ray is still active and animating
                        val p = if (!obstacle.completed && obstacle.maxFrames > 0) obstacle.paint else null
                        if (!obstacle.completed) {
                            if (obstacle.maxFrames > 0) {
                                // The counter counts frames, not deltaTime: every 241 frames the
                                // ray takes a new random level colour, and it is hidden, and so
                                // cannot be hit, for the first 10 frames of each cycle, including
                                // the first 10 after it is created.
                                obstacle.counter++
                                if (obstacle.counter > 240) {
                                    obstacle.counter = 0
                                    obstacle.hexColor = colorHexes.random()
                                    obstacle.paint.colorFilter = android.graphics.PorterDuffColorFilter(obstacle.hexColor, PorterDuff.Mode.MULTIPLY)
                                }
                                obstacle.isHidden = obstacle.counter < 10
                                // Slow frame animation: only advance every N normalized frames
                                if (animFrameAdvance) {
                                    obstacle.frame++
                                    if (obstacle.frame >= obstacle.maxFrames) {
                                        obstacle.frame = 0
                                    }
                                    obstacle.bitmap = deathRayFrames[obstacle.frame]
                                }
                            }
                            if (!obstacle.isHidden) canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, p)
                        }
                        obstacle.position.y += newPositionY
                    }
                    // Waits delayInFrames frames, then plays the 20-frame fire animation while
                    // moving its ball; once the ball is off either side, or is a hidden popped
                    // bubble, it goes back to the muzzle and the wait restarts. The right cannon's
                    // first wait uses cannon2Delay, then it switches to cannon1Delay like the left
                    // one.
                    ObstacleType.Cannon -> {
                        if (!obstacle.isHidden) {
                            obstacle.bitmap = cannonFrames[0]
                            if (obstacle.counter < obstacle.delayInFrames) {
                                obstacle.counter++
                            } else {
                                if (obstacle.delayInFrames == ballTap.cannon2Delay) {
                                    obstacle.delayInFrames = ballTap.cannon1Delay
                                }
                                //play sounds
                                if (obstacle.frame == 0 && obstacle.center().y > 0 && obstacle.center().y < screenSize.height) {
                                    sfx?.play("bt_cannon", soundIsOn)
                                }
                                // Past the last frame the rest frame is shown until the ball
                                // leaves.
                                if (obstacle.frame >= obstacle.maxFrames) {
                                    obstacle.bitmap = cannonFrames[0]
                                } else {
                                    obstacle.bitmap = cannonFrames[obstacle.frame]
                                }
                                obstacle.frame++
                                if (obstacle.subObj != null) {

                                    var ballX = Global.getDP(25).toFloat()
                                    var ballY = Global.getDP(25) * 0.5f

                                    if (!obstacle.subObj!!.isHidden) {
                                        obstacle.subObj!!.position.x+= (obstacle.subObj!!.xSpeed * deltaTime)
                                        // Subtracting ySpeed moves the ball up the screen.
                                        obstacle.subObj!!.position.y-= (obstacle.subObj!!.ySpeed * deltaTime)
                                        canvas.drawBitmap(obstacle.subObj!!.bitmap, obstacle.subObj!!.position.x, obstacle.subObj!!.position.y, null)
                                        val hidden1 = obstacle.subObj!!.right() < 0
                                        val hidden2 = obstacle.subObj!!.left() > screenSize.width
                                        if (hidden1 || hidden2) {
                                            // Cannons right of centre use the right-hand muzzle
                                            // offsets.
                                            if (obstacle.position.x > (screenSize.width * 0.5f)) {
                                                ballX = Global.getDP(52).toFloat()
                                                ballY = Global.getDP(11).toFloat()
                                            }
                                            obstacle.subObj!!.centerX = (obstacle.center().x - (obstacle.bitmap.width * 0.5f)) + ballX
                                            obstacle.subObj!!.centerY = obstacle.center().y - ballY
                                            obstacle.counter = 0
                                            obstacle.frame = 0
                                        }
                                    } else {
                                        obstacle.subObj!!.centerX = (obstacle.center().x - (obstacle.bitmap.width * 0.5f)) + ballX
                                        obstacle.subObj!!.centerY = obstacle.center().y - ballY
                                        obstacle.subObj!!.isHidden = false
                                        obstacle.counter = 0
                                        obstacle.frame = 0
                                    }
                                }
                            }
                            val cannonBitmap: Bitmap =
                                if (obstacle.position.x > (screenSize.width * 0.5f))
                                    // Right-side cannons draw the mirrored frame; frame keeps
                                    // counting past 19 while the ball flies, so the index is
                                    // clamped.
                                    cannonFramesFlipped[obstacle.frame.coerceIn(0, cannonFramesFlipped.lastIndex)]
                                else
                                    obstacle.bitmap
                            canvas.drawBitmap(cannonBitmap, obstacle.position.x, obstacle.position.y, null)
                        }
                        // The ball scrolls with its cannon every frame, even while hidden or
                        // waiting.
                        obstacle.subObj!!.position.y += newPositionY
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.Finger -> {
                        if (!obstacle.isHidden) {
                            canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                        }
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.DeathNodes -> {
                        if (!obstacle.isHidden) {
                            canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                        }
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.Changer -> {
                        if (!obstacle.isHidden) {
                            // Slow frame animation: only advance every N normalized frames
                            if (animFrameAdvance) {
                                obstacle.frame++
                                if (obstacle.frame >= obstacle.maxFrames) {
                                    obstacle.frame = 0
                                }
                                // The frame row follows the swatch colour's index in
                                // startColorHexes.
                                val colorIndex = getColorIndex(obstacle.hexColor)
                                if (colorIndex != -1) {
                                    val frames = changerBitmaps[colorIndex]
                                    obstacle.bitmap = frames[obstacle.frame]
                                }
                            }
                            canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                        }
                        obstacle.position.y += newPositionY
                    }
                    // Rows work as a conveyor: while still, only the column 2 swatch animates, and
                    // the end of its 30-frame loop starts the whole row moving. Moving swatches
                    // shift left by speed each frame; when the one now in column 6 has moved ten
                    // frames, the row stops and snaps to column centres.
                    ObstacleType.MultiChanger -> {
                        if (obstacle.isMoving) {
                            obstacle.counter++
                            obstacle.centerX = (obstacle.center().x + obstacle.speed)
                            // After the shift, column 6 holds the swatch that came from column 7,
                            // and ten frames equal one column's travel.
                            if (obstacle.col == 6 && obstacle.counter == 10) {
                                setMultiChangerMoving(obstacle.row, false)
                            }
                        } else {
                            if (obstacle.col == 2 && animFrameAdvance) {    //only the swatch in column 2 animates
                                obstacle.frame++
                                if (obstacle.frame >= obstacle.maxFrames) {
                                    obstacle.frame = 0
                                    setMultiChangerMoving(obstacle.row, true)
                                }
                                val colorIndex = getColorIndex(obstacle.hexColor)
                                if (colorIndex != -1) {
                                    val frames = changerBitmaps[colorIndex]
                                    obstacle.bitmap = frames[obstacle.frame]
                                }
                            }
                        }
                        if (!obstacle.isHidden) {
                            canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                        }
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.Pickup -> {
                        if (!obstacle.isHidden) {
                            // Slow frame animation: only advance every N normalized frames
                            if (animFrameAdvance) {
                                obstacle.frame++
                                if (obstacle.frame >= obstacle.maxFrames) {
                                    obstacle.frame = 0
                                }
                                obstacle.bitmap = pickupFrames[obstacle.frame]
                            }
                            canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                        }
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.Star -> {
                        if (!obstacle.isHidden) {
                            // Slow frame animation: only advance every N normalized frames
                            if (animFrameAdvance) {
                                obstacle.frame++
                                if (obstacle.frame >= obstacle.maxFrames) {
                                    obstacle.frame = 0
                                }
                                obstacle.bitmap = starFrames[obstacle.frame]
                            }
                            canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                        }
                        obstacle.position.y += newPositionY
                    }
                    ObstacleType.FinishLine -> {
                        if (!obstacle.isHidden) {
                            canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                        }
                        obstacle.position.y += newPositionY
                    }
                    // The plane covers the width plus its own and the logo's width in 360
                    // normalised frames, six seconds at 60 fps, then wraps to the right edge.
                    // Engine volume is 1 at mid-screen and falls linearly to 0 at the top and
                    // bottom edges.
                    ObstacleType.Plane -> {
                        if (!obstacle.isHidden) {
                            // Slow frame animation: only advance every N normalized frames
                            if (animFrameAdvance) {
                                obstacle.frame++
                                if (obstacle.frame >= obstacle.maxFrames) {
                                    obstacle.frame = 0
                                }
                                obstacle.bitmap = planeFrames[obstacle.frame]
                            }
                            if (obstacle.position.x <= -(ballTap.planeSize.width + ballTap.logoPickupSize.width) ) {
                                obstacle.position.x = screenSize.width.toFloat()
                            } else if (obstacle.bottom() > 0) {
                                // Example on a 2000 px screen: centre y 500 gives 0.5, 1000 gives
                                // 1, 1500 gives 0.5.
                                var vol = obstacle.center().y / (screenSize.height * 0.5f)
                                if (obstacle.center().y > (screenSize.height * 0.5f)) {
                                    vol = (screenSize.height - obstacle.center().y) / (screenSize.height * 0.5f)
                                }
                                if (vol > 1f) vol = 1f
                                if (vol < 0f) vol = 0f
                                sfx?.setVolume(planeLoopSound, soundIsOn, vol)
                            }
                            canvas.drawBitmap(obstacle.bitmap, obstacle.position.x, obstacle.position.y, null)
                            if (obstacle.subObj != null) {
                                // The logo is moved to the plane's right side every frame.
                                obstacle.subObj!!.setLeft(obstacle.right())
                                obstacle.subObj!!.setTop(obstacle.top())
                                canvas.drawBitmap(obstacle.subObj!!.bitmap, obstacle.subObj!!.position.x, obstacle.subObj!!.position.y, null)
                            }
                        } else {
                            // A hidden plane keeps its loop stopped.
                            sfx?.stopLoop(planeLoopSound)
                        }
                        val time = 360f
                        val speed = (screenSize.width + (ballTap.planeSize.width + ballTap.logoPickupSize.width)) / time
                        obstacle.position.x -= (deltaTime * speed)
                        obstacle.position.y += newPositionY
                    }
                    else -> {
                    }
                }
            }
        }
    }

    // Starts or stops every swatch in one row. Starting shifts each column index down by one and
    // resets its move counter; stopping wraps the swatch that left column 0 (now -1) to column 7
    // off the right edge, shows it again, and snaps every swatch to its column centre, removing
    // any gap left by the step-wise movement.
    private fun setMultiChangerMoving(row:Int, isMoving:Boolean) {
        for (i in 0 until obstacles.size) {
            val obstacle = obstacles[i]
            if (obstacle.type == ObstacleType.MultiChanger && obstacle.row == row) {
                obstacle.isMoving = isMoving
                if (isMoving) {
                    obstacle.col--
                    obstacle.counter = 0
                } else {
                    if (obstacle.col == -1) {
                        obstacle.col = 7  //reset
                        obstacle.isHidden = false
                    }
                    val sectionWidth = screenSize.width / 5f
                    obstacle.frame = 0
                    obstacle.centerX = (0.5f * sectionWidth) + (obstacle.col * sectionWidth)
                }
            }
        }
    }

    // Rotation about the bitmap centre, then translation to the object's position;
    // getRotatedBitmapPixel applies the opposite rotation to read pixels.
    private fun rotateObstacle(obstacle: EGBTObstacle):Matrix {
        val transform = Matrix()
        transform.setRotate(obstacle.angle, obstacle.bitmap.width / 2f, obstacle.bitmap.height / 2f)
        transform.postTranslate(obstacle.position.x, obstacle.position.y)
        return transform
    }

    // Paints one frame: background, then obstacles (which also moves them), then the player on
    // top. A null canvas skips the frame, and every lock is matched by unlockCanvasAndPost.
    private fun draw() {
        if (!isRunning || !holder.surface.isValid) return

        // Hardware-accelerated canvas
        val canvas = holder.lockHardwareCanvas() ?: return

        drawBGGradient(canvas)
        drawObstacle(canvas)
        drawPlayer(canvas)

        holder.unlockCanvasAndPost(canvas)
    }

    // Draws the ball tinted with the player's colour plus its three trail ghosts, and ends the
    // game once the ball has dropped below the screen.
    private fun drawPlayer(canvas: Canvas) {
        if (!player.isHidden) {
            // Player fell below the bottom of the screen
            if (player.position.y > screenSize.height) {
                // This is where a fall past the bottom turns into the end sequence.
                sfx?.play("bt_hit", soundIsOn)
                endGame()
                return
            }

            // Only rebuild the colour filter when the player's colour actually changes
            if (player.hexColor != lastPlayerColor) {
                // SRC_IN keeps the bitmap's alpha and replaces its colour, so the ball art takes
                // the player's colour.
                playerColorFilter = android.graphics.PorterDuffColorFilter(
                    player.hexColor, PorterDuff.Mode.SRC_IN
                )
                lastPlayerColor = player.hexColor
            }
            player.paint.colorFilter = playerColorFilter

            canvas.drawBitmap(player.bitmap, player.position.x, player.position.y, player.paint)

            // Trail ghosts — all reuse player.paint (same filter applies automatically)
            for (i in player.trails.indices) {
                val b = player.trails[i]
                // Trail offset grows with speed: at gravity -40 the ghosts sit 40, 100 and 180 px
                // below the ball for i = 0, 1, 2; while falling they trail above it.
                val distBetweenTrails = player.gravity * (i + 4) * ((i + 1) * 0.25f)
                canvas.drawBitmap(
                    b,
                    player.center().x - b.width * 0.5f,
                    player.position.y - distBetweenTrails,
                    player.paint
                )
            }
        }
    }

    // Renders the gradient once into a screen-sized bitmap; with null positions the colours are
    // spread evenly from top to bottom, so the MIRROR mode never shows.
    private fun buildGradient() {
        val w = screenSize.width
        val h = screenSize.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val paint = Paint().apply {
            shader = LinearGradient(
                0f, 0f, 0f, screenSize.height.toFloat(),
                gradientColors, null, Shader.TileMode.MIRROR
            )
        }
        c.drawPaint(paint)
        gradientBitmap = bmp
        gradientDirty = false
    }

    // Rebuilds on the first draw and after each colour change, then copies the cached bitmap each
    // frame.
    private fun drawBGGradient(canvas: Canvas) {
        if (gradientDirty) buildGradient()
        gradientBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }


}
