/*
 * Runs a brick-breaking game on a SurfaceView. It loads sprite bitmaps and the level JSON, lays
 * out blocks, and moves balls, drops and background circles. It also resolves collisions and
 * scoring, and paints every frame. A Choreographer frame callback started by resume runs update
 * and then draw, and appState decides which parts move and what touches do. Blocks live in two
 * lists: blockArray holds the play field and poolArray holds rows waiting below, which paddle
 * bounces pull into the field. Score, lives, counters, effects and end screens all go through the
 * hosting EGBlockOutView, and initSurface must run before initLevel.
 */
package com.melvilia.egplatform.game.block_out

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Size
import android.view.Choreographer
import android.view.MotionEvent
import android.view.SurfaceView
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale

import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.utils.EGSpriteObj
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGPrefs

import java.util.Collections
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Game state is held in plain mutable fields with no locking. The multiplier timer's background
 * task reaches it only through runOnUiThread, and delayed steps come back through Handler posts on
 * the main looper.
 */
@SuppressLint("ViewConstructor")
class EGBOSurfaceView : SurfaceView {

    // hosting game screen
    var pvc: EGBlockOutView = context as EGBlockOutView

    // level
    private var allLevels = JSONArray()

    // ----- sprites & sprite arrays

    // bg sprites
    private var bgAccentArray: MutableList<EGBOAccent> = ArrayList()

    /**
     * Unscaled source image; addBgCircles scales a separate copy for each circle size, so this
     * must be loaded before addBgCircles runs.
     */
    private lateinit var bgAccent: Bitmap

    // border
    private lateinit var border: EGBOBorder

    // paddle
    private lateinit var paddle: EGBOPaddle

    // balls
    lateinit var ball0: Bitmap
    lateinit var ball1: Bitmap
    /**
     * Balls in play. addBall(true) clears the list first and loseBall moves isPrimary to another
     * ball, so one ball carries the primary flag at a time. Lost balls stay here, inactive, until
     * moveBalls removes them on a later Play frame.
     */
    private var ballArray: MutableList<EGBOBall> = ArrayList()

    // blocks
    private lateinit var block0: Bitmap
    private lateinit var block1: Bitmap
    private lateinit var block2: Bitmap
    private lateinit var block3: Bitmap
    private lateinit var block4: Bitmap
    private lateinit var block5: Bitmap
    /**
     * Blocks on the play field, and the only blocks balls can hit. Top-section blocks start here,
     * and pool blocks join through moveBlockFromPool.
     */
    private var blockArray: MutableList<EGBOBlock> = ArrayList()
    /**
     * Bottom-section blocks waiting their turn, in level-file order, so index 0 is the next pool
     * block to be lifted. Rows 0 to 2 show faintly and deeper rows are hidden.
     */
    private var poolArray: MutableList<EGBOBlock> = ArrayList()
    /**
     * Paddle bounces since the last row shift; separate from the hitCount fields that each ball
     * and each block carry.
     */
    private var hitCount: Int = 0
    /**
     * Paddle bounces needed before pool rows move; reset to a random 4 to 8 after every shift.
     */
    private var shiftTarget = 4

    // drops (the positive & negative scores, et al.)
    private lateinit var drop0: Bitmap
    private lateinit var drop1: Bitmap
    private lateinit var drop2: Bitmap
    private lateinit var drop3: Bitmap
    private lateinit var drop4: Bitmap
    private lateinit var drop5: Bitmap
    private lateinit var drop6: Bitmap
    private lateinit var drop7: Bitmap
    private lateinit var drop8: Bitmap
    private lateinit var drop9: Bitmap
    private lateinit var drop10: Bitmap
    /**
     * Pickups thrown from logo blocks; moveDrops removes those that are caught or that leave the
     * screen.
     */
    private var dropArray: MutableList<EGBODrop> = ArrayList()

    // multi x sprites
    private lateinit var multi2x: Bitmap
    private lateinit var multi3x: Bitmap
    /**
     * Repeating one-second timer for the 2x/3x multiplier; startMultiTimer replaces it and
     * stopMultiTimer cancels it.
     */
    private var multiTimer: Timer? = null
    /**
     * Seconds ticked on the current multiplier; the multiplier resets when this reaches 10.
     */
    private var multiTime: Int = 0
    /**
     * Single reused 2x/3x badge. Its bitmap swaps between multi2x and multi3x, and it pulses while
     * fadeIn or fadeOut is set.
     */
    private var multiSprite = EGBOMulti()
    private var multiplier: Int = 1 // score multiplier from the double/triple points drops

    // catches (images of drops that are 'caught' by user which give them feedback)
    private lateinit var catch0: Bitmap
    private lateinit var catch1: Bitmap
    private lateinit var catch2: Bitmap
    private lateinit var catch3: Bitmap
    private lateinit var catch4: Bitmap
    private lateinit var catch5: Bitmap
    private lateinit var catch6: Bitmap
    private lateinit var catch7: Bitmap
    private lateinit var catch8: Bitmap
    private lateinit var catch9: Bitmap
    private lateinit var catch10: Bitmap
    /**
     * Feedback sprites rising from the paddle after a catch or the multi-ball bonus; each one
     * removes itself once faded out.
     */
    private var catchArray: MutableList<EGBOCatch> = ArrayList()

    // extra ball bonus
    private lateinit var multiBallBonus: Bitmap

    // paddles
    lateinit var paddleSmall: Bitmap
    lateinit var paddleBig: Bitmap
    lateinit var paddleNormal: Bitmap

    // ----- surface view

    var sfx: EGAudio? = null
    /**
     * Set by resume and cleared by pause; both the frame callback and draw stop doing work while
     * it is false.
     */
    var isRunning = false
    /**
     * Balls and drops move only in Play. The paddle follows drags in GetReady and Play, and
     * lifting the finger in GetReady launches the ball.
     */
    private var appState = EGBlockOut.State.Menu
    private lateinit var screenSize: Size

    // ----- managers

    val dynManager = EGDynManager()
    /**
     * Supplies the sprite sizes, block types and points, drop choices and slope list used
     * throughout this view.
     */
    val blockOut = EGBlockOut()

    // ----- prefs

    private var soundIsOn = true

    // ----- choreographer for FPS targeting

    private var choreographer: Choreographer? = null
    private var deltaTime: Float = 1f // Frame time relative to a 60 fps frame
    private var lastFrameTime: Long = 0 // Stores the last frame time for calculating deltaTime

    // ----- bg rect

    private lateinit var bgOuterRect: Rect

    // ----- general

    private val random: Random = Random()

    // reused for drawing the catch sprites
    private val catchMatrix = Matrix()

    // reused for drawing the power-ball trail; the paint's alpha is set per trail sprite
    private val trailMatrix = Matrix()
    private val trailPaint = Paint()


    // background gradient, rebuilt whenever gradientColors changes
    private var gradientBitmap: Bitmap? = null
    private var gradientDirty = true

    /**
     * Must hold at least two colors before the first draw, since LinearGradient rejects fewer.
     * Setting it only marks the cached bitmap stale; the next draw rebuilds it.
     */
    var gradientColors: IntArray = intArrayOf()
        set(value) {
            field = value
            gradientDirty = true
        }


    // MARK: - Init

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Sets up the surface for a screen of the given size and then loads all content. screenSize
     * and bgOuterRect must be set before createContent, because border, paddle and circle
     * placement read them. Returns this so calls can be chained, and passes on JSONException from
     * the level file.
     */
    @Throws(JSONException::class)
    fun initSurface(width: Int, height: Int): EGBOSurfaceView {
        // Keeps the surface behind the window, using a format with an 8-bit alpha channel so
        // sprite transparency survives.
        this.setZOrderOnTop(false)
        this.holder.setFormat(PixelFormat.RGBA_8888)

        // size
        this.screenSize = Size(width, height)
        // Full-screen rectangle that the background circles bounce inside.
        this.bgOuterRect = Rect(Global.getDP(0), Global.getDP(0), screenSize.width, screenSize.height)

        // sound
        soundIsOn = EGPrefs.getBoolean("bo_sound", true)
        // A repeat call releases the earlier EGAudio before creating its replacement.
        sfx?.release()
        // The preload list covers every sound name that sfx.play is called with in this class; the
        // trailing lambda does nothing.
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId).also { audio ->
            audio.preload(
                listOf("bo_big_paddle", "bo_bomb", "bo_extra_life", "bo_logo",
                    "bo_lose_ball", "bo_lose_life", "bo_multi_ball", "bo_multi_double", "bo_multi_triple",
                    "bo_one_hit", "bo_two_hit", "bo_three_hit", "bo_paddle", "bo_points", "bo_power_ball",
                    "bo_slow", "bo_small_paddle", "bo_solid", "bo_wall")
            ) {}
        }

        createContent()

        return this
    }

    // MARK: - Bitmaps

    private fun loadBitmaps() {

        //--- bitmap options

        val options = BitmapFactory.Options()
        options.inMutable = true

        // bg accent
        bgAccent = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_bg_accent", "png")

        //--- ball

        ball0 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_ball_0", "png")
        // Each sprite is loaded at file size and then scaled, with filtering, to the size blockOut
        // defines; the scaled copy replaces the field's value.
        ball0 = ball0.scale(blockOut.ballSize, blockOut.ballSize, true)

        ball1 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_ball_1", "png")
        ball1 = ball1.scale(blockOut.ballSize, blockOut.ballSize, true)

        //--- blocks

        block0 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_block_0", "png")
        block0 = block0.scale(blockOut.blockW, blockOut.blockH, true)

        block1 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_block_1", "png")
        block1 = block1.scale(blockOut.blockW, blockOut.blockH, true)

        block2 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_block_2", "png")
        block2 = block2.scale(blockOut.blockW, blockOut.blockH, true)

        block3 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_block_3", "png")
        block3 = block3.scale(blockOut.blockW, blockOut.blockH, true)

        block4 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_block_4", "png")
        block4 = block4.scale(blockOut.blockW, blockOut.blockH, true)

        block5 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_block_5", "png")
        block5 = block5.scale(blockOut.blockW, blockOut.blockH, true)

        //--- drops

        drop0 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_0", "png")
        drop0 = drop0.scale(blockOut.dropW, blockOut.dropH, true)

        drop1 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_1", "png")
        drop1 = drop1.scale(blockOut.dropW, blockOut.dropH, true)

        drop2 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_2", "png")
        drop2 = drop2.scale(blockOut.dropW, blockOut.dropH, true)

        drop3 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_3", "png")
        drop3 = drop3.scale(blockOut.dropW, blockOut.dropH, true)

        drop4 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_4", "png")
        drop4 = drop4.scale(blockOut.dropW, blockOut.dropH, true)

        drop5 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_5", "png")
        drop5 = drop5.scale(blockOut.dropW, blockOut.dropH, true)

        drop6 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_6", "png")
        drop6 = drop6.scale(blockOut.dropW, blockOut.dropH, true)

        drop7 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_7", "png")
        drop7 = drop7.scale(blockOut.dropW, blockOut.dropH, true)

        drop8 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_8", "png")
        drop8 = drop8.scale(blockOut.dropW, blockOut.dropH, true)

        drop9 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_9", "png")
        drop9 = drop9.scale(blockOut.dropW, blockOut.dropH, true)

        drop10 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_drop_10", "png")
        drop10 = drop10.scale(blockOut.dropW, blockOut.dropH, true)

        //--- catches

        catch0 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_0", "png")
        // Catch images stay at file size; drawCatches scales them every frame from catchSize and
        // the sprite's scalePct.
        catch1 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_1", "png")
        catch2 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_2", "png")
        catch3 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_3", "png")
        catch4 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_4", "png")
        catch5 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_5", "png")
        catch6 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_6", "png")
        catch7 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_7", "png")
        catch8 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_8", "png")
        catch9 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_9", "png")
        catch10 = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_catch_10", "png")

        //--- multi x 2/3

        multi2x = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_multi_2x", "png")
        // Both badges share one size, so startMultiTimer can swap them and recentre with the same
        // math.
        multi2x = multi2x.scale(blockOut.multiW, blockOut.multiH, true)

        multi3x = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_multi_3x", "png")
        multi3x = multi3x.scale(blockOut.multiW, blockOut.multiH, true)

        //--- multi ball bonus

        multiBallBonus = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_ball_bonus", "png")
        // Scaled to a square blockW by blockW, unlike the block sprites.
        multiBallBonus = multiBallBonus.scale(blockOut.blockW, blockOut.blockW, true)
    }

    // MARK: - Content

    @Throws(JSONException::class)
    private fun createContent() {

        // level data ---------------------------

        val levelStr = dynManager.getJsonFromDocs(
            GameLaunchContext.game,
            context,
            "bo_levels.json"
        )

        // A missing file becomes an empty object that has no data key, so the next line throws
        // JSONException, which initSurface passes on.
        val levels = JSONObject(levelStr ?: "{}")
        // Level N is read from index N - 1 by populateBlocks and throwDrop; each entry is an
        // object holding the top and bottom block arrays and the drop settings.
        allLevels = levels["data"] as JSONArray

        // bitmaps ------------------------------

        loadBitmaps()

        // sprites that exist with every level

        multiSprite.isHidden = true

        // Order matters: the circles need bgAccent from loadBitmaps, and addPaddle positions the
        // paddle against the border built just before it.
        addBgCircles()
        addBorder()
        addPaddle()


        // remove bgView
        pvc.hideBgView()
    }


    // MARK: - Level

    fun initLevel() {
        // Starts the level in pvc.gameLevel from a blank scene. The score goes back to zero, the
        // paddle is centred, one unlaunched primary ball is placed on it, and fresh blocks are
        // laid out. The state then becomes GetReady, so the next finger lift launches the ball.
        // The paddle must be centred before addBall, which places the ball on the paddle.
        pvc.enableHudButtons(true)
        pvc.setLevelComplete(false)
        resetShiftTarget()
        resetSceneToBlank()
        pvc.setLevel()
        pvc.gameScore = 0
        pvc.updateScore()
        resetPaddleToCenter()
        paddle.isHidden = false
        addBall(true)
        addBlocks()
        appState = EGBlockOut.State.GetReady
        pvc.isPausable = true
    }


    // MARK: - Mechanics

    private fun resetShiftTarget() {
        hitCount = 0
        // IntRange.random is inclusive, so the next shift comes after 4, 5, 6, 7 or 8 paddle
        // bounces.
        shiftTarget = (4..8).random()
    }

    /**
     * Empties every per-level sprite list. The paddle, border, background circles and multiplier
     * badge are kept.
     */
    fun resetSceneToBlank() {
        ballArray.clear()
        blockArray.clear()
        dropArray.clear()
        poolArray.clear()
        catchArray.clear()
    }

    /**
     * Counts non-solid blocks on the field and in the pool. throwDrop uses this count, so a logo
     * block that is the last breakable one throws no drop.
     */
    private fun getNumBlocksLeft(): Int {
        var numBlocks = 0
        for (block in blockArray) {
            if (block.type != EGBOBlock.Category.Solid) {
                numBlocks++
            }
        }
        for (block in poolArray) {
            if (block.type != EGBOBlock.Category.Solid) {
                numBlocks++
            }
        }
        return numBlocks
    }

    /**
     * The level ends only when no non-solid block is on the field and the pool is empty. Any pool
     * block, even a solid one, keeps the level going.
     */
    private fun isLevelOver(): Boolean {
        var noBlocksLeft = true
        for (block in blockArray) {
            if (block.type != EGBOBlock.Category.Solid) {
                noBlocksLeft = false
                break
            }
        }
        return poolArray.isEmpty() && noBlocksLeft
    }

    /**
     * Per-frame loop. It converts the gap since the last frame into deltaTime, measured in 60 fps
     * frames, then runs update and draw. A 33.3 ms gap at 30 fps gives 2.0, and an 8.3 ms gap at
     * 120 fps gives 0.5. Longer stalls are clamped to 2.0, so a hitch cannot throw sprites far.
     */
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // After pause clears isRunning, a callback that was already queued returns without
            // reposting itself, which ends the loop.
            if (isRunning) {
                // Calculate the time delta in seconds and then convert to a fraction of 60 FPS
                deltaTime = ((frameTimeNanos - lastFrameTime) / 1_000_000_000.0f) * 60.0f

                // Clamp the deltaTime to avoid extreme values during frame drops or quick returns
                deltaTime = deltaTime.coerceIn(0.5f, 2.0f)

                lastFrameTime = frameTimeNanos

                // Call the main update and draw methods
                update()
                draw()

                // Request the next frame
                choreographer?.postFrameCallback(this)
            }
        }
    }

    // MARK: - Lifecycle

    fun resume() {
        // The guard stops a second resume from posting a second callback, which would run update
        // twice per frame. lastFrameTime is seeded from System.nanoTime, the clock Choreographer
        // frame times use, so the first deltaTime is small.
        if (!isRunning) {
            isRunning = true

            // Initialize the last frame time
            lastFrameTime = System.nanoTime()

            // Use the main Looper for the Choreographer
            choreographer = Choreographer.getInstance()

            // Post the first frame callback to start the loop
            choreographer?.postFrameCallback(frameCallback)
        }
    }

    /**
     * Stops the loop so update and draw no longer run. Pickup and multiplier timers are not
     * touched here.
     */
    fun pause() {
        isRunning = false
        choreographer?.removeFrameCallback(frameCallback)
    }


    // MARK: - Game Loop

    private fun update() {
        // Background circles drift in every state, menus and pauses included, for as long as the
        // loop runs.
        moveAccents()

        when (appState) {
            // States
            EGBlockOut.State.Menu,
            EGBlockOut.State.FirstPlay,
            EGBlockOut.State.GetReady,
            EGBlockOut.State.End,
            EGBlockOut.State.Pause,
            EGBlockOut.State.EndPause,
            EGBlockOut.State.Wait -> {

            }

            // Only Play moves balls and drops, so every collision, score and pickup happens in
            // this state.
            EGBlockOut.State.Play -> {
                moveBalls()
                moveDrops()
            }
        }
    }


    // MARK: - bg Accents

    private fun addBgCircles() {
        // Builds four drifting circles from bgAccent, with bigger circles moving slower. Sizes of
        // 80 to 220 dp are paired with speeds of 0.6 down to 0.3 of startSpeed, and each circle
        // starts at a fixed fraction of the screen. Clearing first keeps a repeat call from
        // stacking circles.
        bgAccentArray.clear()

        // fixed values

        val bgAccentSpeed = floatArrayOf(0.60f, 0.50f, 0.40f, 0.30f)
        val bgAccentSize = arrayOf(
            Global.getDP(80),
            Global.getDP(120),
            Global.getDP(180),
            Global.getDP(220)
        )

        // dynamic start points

        var startPos = arrayOfNulls<PointF>(4)
        // On a 1000 by 2000 screen, the first circle starts centred at (800, 600).
        startPos[0] = PointF(bgOuterRect.width() * 0.80f, bgOuterRect.height() * 0.30f)
        startPos[1] = PointF(bgOuterRect.width() * 0.35f, bgOuterRect.height() * 0.25f)
        startPos[2] = PointF(bgOuterRect.width() * 0.30f, bgOuterRect.height() * 0.60f)
        startPos[3] = PointF(bgOuterRect.width() * 0.90f, bgOuterRect.height() * 0.90f)

        // circles

        for (i in bgAccentSize.indices) {
            // values
            val accentSize = bgAccentSize[i]
            val pos = startPos[i] as PointF
            val speed = bgAccentSpeed[i]

            // sprite
            val accent = EGBOAccent()

            // Each axis gets its own random sign, so a circle can start heading along any of the
            // four diagonals.
            accent.dx = getDir()
            accent.dy = getDir()
            accent.moveSpeed = accent.startSpeed * speed
            accent.bitmap = bgAccent.scale(accentSize, accentSize)

            accent.setCenterX(pos.x)
            accent.setCenterY(pos.y)
            // Later, larger circles sit further back, with z values of 0, -1, -2 and -3.
            accent.zPosition = 0f - i

            bgAccentArray.add(accent)
        }
    }
    /**
     * Returns 1 or -1 with even odds: rolls 1 to 5 keep 1, and rolls 6 to 10 give -1.
     */
    private fun getDir(): Float {
        val rnd = (1..10).random()
        var dir = 1.0f
        if (rnd > 5) {
            dir = -1.0f
        }
        return dir
    }
    private fun moveAccents() {
        if (bgAccentArray.isNotEmpty()) {
            for (i in bgAccentArray.indices) {
                val accent = bgAccentArray[i]

                // dx and dy stay at ±1 and only flip sign, so each axis moves moveSpeed per 60 fps
                // frame, scaled by deltaTime.
                val dx = accent.dx * accent.moveSpeed * deltaTime
                val dy = accent.dy * accent.moveSpeed * deltaTime

                accent.setCenter(PointF(accent.center().x + dx, accent.center().y + dy))

                checkAccentCollisions(accent)
            }
        }
    }
    /**
     * Bounces a circle off the screen edges by pointing its direction back inside. Testing the
     * direction as well as the overlap stops a circle still past an edge from flipping back out.
     */
    private fun checkAccentCollisions(accent: EGBOAccent) {
        if (accent.left() < bgOuterRect.left && accent.dx < 0f) {
            accent.setLeft(bgOuterRect.left + 0.1f)                  // offset avoids sticking
            accent.dx = 1.0f
        }
        if (accent.right() > bgOuterRect.right && accent.dx > 0f) {
            accent.setRight(bgOuterRect.right - 0.1f)                // offset avoids sticking
            accent.dx = -1.0f
        }
        if (accent.top() < bgOuterRect.top && accent.dy < 0f) {
            accent.setTop(bgOuterRect.top + 0.1f)                    // offset avoids sticking
            accent.dy = 1.0f
        }
        if (accent.bottom() > bgOuterRect.bottom && accent.dy > 0f) {
            accent.setBottom(bgOuterRect.bottom - 0.1f)              // offset avoids sticking
            accent.dy = -1.0f
        }
    }


    // MARK: - Border

    private fun addBorder() {
        //--- bitmap options

        val options = BitmapFactory.Options()
        options.inMutable = true

        //---

        border = EGBOBorder()

        // The border image is scaled to the border sprite's own size and centred on screen. The
        // paddle, the ball's start, the block layout and drop bounces are all measured from its
        // edges.
        var image = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_border", "png")
        image = image.scale(border.width, border.height, true)

        //--- sprite position

        val leftPos = (screenSize.width * 0.50f) - (border.width * 0.50f)
        val topPos = (screenSize.height * 0.50f) - (border.height * 0.50f)

        //---

        border.isActive = true
        border.position = PointF(leftPos, topPos)
        border.zPosition = 1f
        border.bitmap = image
    }


    // MARK: - Paddle

    private fun resetPaddle() {
        // centers the paddle, hides it and restores the normal bitmap
        resetPaddleToCenter()
        // The paddle stays hidden until initLevel shows it, so nothing is drawn there before a
        // level starts.
        paddle.isActive = true
        paddle.isHidden = true
        paddle.bitmap = paddleNormal
    }

    /**
     * Loads the small, big and normal paddle images at one shared height, so the paddle's bitmap
     * can switch width without rescaling.
     */
    private fun addPaddle() {
        //--- bitmap options

        val options = BitmapFactory.Options()
        options.inMutable = true

        //--- paddle creation

        paddle = EGBOPaddle()

        paddleSmall = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_paddle_2", "png")
        paddleSmall = paddleSmall.scale(paddle.smallW, paddle.startH, true)

        paddleBig = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_paddle_1", "png")
        paddleBig = paddleBig.scale(paddle.bigW, paddle.startH, true)

        paddleNormal = dynManager.getBitmapFromDocs(context, GameLaunchContext.game, "bo_paddle_0", "png")
        paddleNormal = paddleNormal.scale(paddle.normalW, paddle.startH, true)

        //--- reset

        resetPaddle()

        //--- layering & references

        paddle.zPosition = 2f
        paddle.c = pvc
        paddle.sv = this
    }

    /**
     * Restores the normal width, stops any pickup timer through stopTimer(false), and centres the
     * paddle horizontally. normalW is used because the bitmap was just reset to normal.
     */
    private fun resetPaddleToCenter() {
        //--- ensure normal size

        paddle.bitmap = paddleNormal

        //--- ensure no timers

        paddle.stopTimer(false)

        //--- position

        val leftPos = screenSize.width * 0.5f - paddle.normalW * 0.5f
        // Places the paddle's bottom startY above the border's bottom edge: its top is startH +
        // startY above that edge.
        val topPos = (border.top() + border.height) - (paddle.startH + paddle.startY)
        paddle.position = PointF(leftPos, topPos)
    }


    // MARK: - Ball

    private fun addBall(isPrimary: Boolean) {
        //--- ball reset

        if (isPrimary) {
            // A primary ball replaces every ball in the list; an extra ball is added beside the
            // existing ones.
            ballArray.clear()
        }

        //--- ball set

        val ball = EGBOBall()

        //--- sprite

        ball.bitmap = ball0

        //--- position

        ball.setCenterX(paddle.center().x)
        // Rests 0.1 px above the paddle's top, centred on it, so the paddle test sees no overlap.
        ball.setBottom(paddle.top() - 0.1f)
        ball.zPosition = 3f

        //--- active & moving

        ball.isPrimary = isPrimary
        ball.moveSpeed = ball.startSpeed
        ball.sv = this
        ball.c = pvc
        // Extra balls are live at once. The primary ball is made active by onTouchEvent when it is
        // launched.
        if (!isPrimary) {
            ball.isActive = true
        }

        //--- set array

        ballArray.add(ball)
    }

    /**
     * Returns the first ball flagged primary, or null when there is none, for example after
     * resetSceneToBlank.
     */
    private fun getPrimaryBall(): EGBOBall? {
        for (ball in ballArray) {
            if (ball.isPrimary) {
                return ball
            }
        }
        return null
    }

    /**
     * Moves each ball by dx and dy times moveSpeed and deltaTime, then tests walls, paddle and
     * blocks in that order. It walks the list backwards, so removeAt(i) for a lost ball does not
     * shift the balls still to be visited.
     */
    private fun moveBalls() {
        if (ballArray.isNotEmpty()) {
            val myRange = ballArray.indices
            for (i in myRange.last downTo myRange.first) {
                // Checked again for every ball, because a collision can end Play partway through
                // the loop. A lost life or a cleared level that empties ballArray both do this.
                // Breaking here avoids indexing the emptied list.
                if (appState == EGBlockOut.State.Play) {
                    val ball = ballArray[i]
                    if (ball.isActive) {
                        // Power-ball mode: record a trail sample every other frame.
                        if (ball.state == EGBOBall.PickupState.Power) {
                            ball.trailFrameCounter += 1
                            if (ball.trailFrameCounter >= 2) {
                                // Trail samples go into a ring buffer at trailIndex, one every
                                // second frame, and overwrite the oldest sample once the buffer is
                                // full. drawBalls reads them back newest first.
                                ball.trailPositions[ball.trailIndex] =
                                    PointF(ball.center().x, ball.center().y)
                                ball.trailIndex = (ball.trailIndex + 1) % ball.trailPositions.size
                                ball.trailFrameCounter = 0
                            }
                        }
                        // positioning
                        val dx = ball.dx * ball.moveSpeed * deltaTime
                        val dy = ball.dy * ball.moveSpeed * deltaTime

                        // Save the old position for continuous collision detection
                        val lastPos = ball.center()

                        // Update the position based on movement
                        ball.setCenter(PointF(ball.center().x + dx, ball.center().y + dy))
                        // Counts frames since the last paddle bounce; checkBlock uses it to spot a
                        // ball stuck bouncing among solid blocks.
                        ball.loop += 1

                        // Handle wall collisions, paddle collisions, and block collisions
                        checkWallCollisions(ball)
                        checkPaddleCollisions(ball)
                        // lastPos is the centre before the move. Passing it lets checkBlock sweep
                        // the whole step and catch blocks thinner than one frame's movement.
                        checkBlockCollisions(ball, lastPos)  // Pass the last position

                    } else {
                        // Inactive balls met during Play have been lost, so they are removed here.
                        ballArray.removeAt(i)
                    }
                } else {
                    break
                }
            }
        }
    }

    /**
     * Retires one ball by hiding it, making it inactive and returning it to normal state. Losing
     * the primary ball cancels the multiplier, then either promotes another live ball or costs a
     * life. Losing an extra ball only plays the effect. The lose-life sound plays in every case.
     */
    private fun loseBall(ball: EGBOBall) {
        val numBalls = ballArray.size
        ball.bitmap = ball0
        ball.isHidden = true
        ball.isActive = false
        // Reset state so the trail effect doesn't leak between lives.
        ball.state = EGBOBall.PickupState.Normal
        if (ball.isPrimary) {
            stopMultiTimer(true)
            // Picks the first other ball that is still active; balls already lost this frame are
            // inactive and are skipped.
            val nextBall = ballArray.firstOrNull { it !== ball && it.isActive }
            if (numBalls == 1 || nextBall == null) {
                doLoseLife(ball)
            } else {
                // need to promote the next ball
                ball.isPrimary = false
                // The next ball is the first one still in play.
                nextBall.isPrimary = true
                nextBall.isActive = true
                playLoseBall(ball)
            }
        } else {
            playLoseBall(ball)
        }
        sfx?.play("bo_lose_life", soundIsOn)
    }

    /**
     * The effect plays where the ball crossed the border's bottom edge.
     */
    private fun playLoseBall(ball: EGBOBall) {
        // feedback
        val pos = PointF(ball.center().x, border.bottom())
        pvc.playLoseBallPFX(pos)
    }


    // MARK: - Blocks

    private fun addBlocks() {
        blockArray.clear()
        poolArray.clear()

        //---

        var myLevel = pvc.gameLevel - 1

        // fallthrough:
        // past the final level, wrap around through
        // the levels starting at index 10
        if (myLevel >= allLevels.length()) {
            // Needs more than 10 levels in the file. With 30 levels, level 31 gives 31 % 20 + 10 =
            // 21, and level 40 gives 0 + 10 = 10. Play therefore cycles through indexes 10 to 29
            // and never revisits the first ten.
            myLevel = (pvc.gameLevel % (allLevels.length() - 10)) + 10
        }

        // Top blocks go straight into play, and bottom blocks fill the pool.
        populateBlocks(true, myLevel)
        populateBlocks(false, myLevel)
    }

    /**
     * Turns one section of the level into blocks. Each entry holds a block type number; anything
     * else, or -1, leaves an empty cell. Top blocks fade in to full alpha and are hittable at
     * once. Bottom blocks start inactive in the pool: rows 0 to 2 fade in faintly, and deeper rows
     * are hidden.
     */
    private fun populateBlocks(isTop: Boolean, index: Int) {
        val startLeft = border.left()
        // The bottom section starts three block heights above the border's bottom; the top section
        // starts two block heights below the border's top.
        var startTop = border.bottom() - (blockOut.blockH * 3)
        if (isTop) {
            startTop = border.top() + (blockOut.blockH * 2)
        }
        //---
        val levelDefault = JSONObject()
        // JSONArray.get throws for an index past the end, so callers must keep index inside
        // allLevels. A non-object entry falls back to an empty object.
        val levelData = allLevels.get(index) as? JSONObject ?: levelDefault
        val topDefault = JSONArray()
        val bottomDefault = JSONArray()
        // A missing top or bottom key throws from JSONObject.get; a value of another type becomes
        // an empty section.
        val topArray = levelData.get("top") as? JSONArray ?: topDefault
        val bottomArray = levelData.get("bottom") as? JSONArray ?: bottomDefault
        val sectionArray = if (isTop) topArray else bottomArray
        // loop & create objs
        for (i in 0 until sectionArray.length()) {
            // Row and column come from pvc's helpers with 5 passed in. Subtracting 1 makes them
            // zero-based, matching the rows that moveBlockFromPool and shiftBlockRowsUp compare
            // against.
            var row = pvc.getRowFromPos(i, 5) - 1  // needs to be zero indexed for sprite pool swap
            var col = pvc.getColFromPos(i, 5) - 1
            val intDefault = -1
            val intAny: Any? = sectionArray.get(i)
            // Only Int entries become blocks. A JSON null, a string or -1 leaves the cell empty,
            // but the grid position still advances with i.
            val typeAsInt = intAny as? Int ?: intDefault
            // --- create sprite
            if (typeAsInt != -1) {
                // settings
                val xPos = startLeft + (col.toFloat() * blockOut.blockW)
                val yPos = startTop + (row.toFloat() * blockOut.blockH)
                val type = blockOut.getBlockTypeFromInt(typeAsInt)
                val bitmap = getBlockTexture(type)
                // block
                val block = EGBOBlock()
                block.bitmap = bitmap
                block.setLeft(xPos)
                block.setTop(yPos)
                block.zPosition = 10f
                block.type = type
                //
                block.row = row
                block.col = col
                block.points = blockOut.getBlockPoints(block.type)
                //
                block.fadeIn = true
                // add
                if (!isTop) {
                    block.isActive = false
                    block.currentAlpha = 0f
                    block.targetAlpha = 0f
                    // Pool rows 0, 1 and 2 fade to 30, 20 and 10 percent of full alpha (76.5, 51
                    // and 25.5); any other row keeps a target of 0.
                    when (row) {
                        0 -> block.targetAlpha = ((255 * 0.30f).toFloat())
                        1 -> block.targetAlpha = ((255 * 0.20f).toFloat())
                        2 -> block.targetAlpha = ((255 * 0.10f).toFloat())
                    }
                    // alphaStep is the target divided by 60, so a fade takes 60 frames at
                    // deltaTime 1; for row 0 that is 1.275 per frame.
                    block.alphaStep = block.targetAlpha / 60.0f
                    // Rows past 2 stay invisible and unfaded until shiftBlockRowsUp brings them to
                    // row 2 or above.
                    if (row > 2) {
                        block.isHidden = true
                        block.fadeIn = false
                    }
                    poolArray.add(block)
                } else {
                    // Top blocks can be hit as soon as they exist, even while still fading in.
                    block.isActive = true
                    block.currentAlpha = 0f
                    block.targetAlpha = 255f
                    block.alphaStep = block.targetAlpha / 60.0f
                    blockArray.add(block)
                }
            }
        }
    }

    /**
     * Called from drawBlocks. Slides a block up by moveStep per 60 fps frame until its centre
     * reaches targetPos, then snaps it there and fixes its alpha. Only a block heading to full
     * alpha, meaning one lifted onto the field, is made active. A lifting block therefore cannot
     * be hit until it lands, and pool blocks shifting up stay inactive.
     */
    private fun animateBlockUp(block: EGBOBlock) {
        if (block.center().y <= block.targetPos.y) {
            block.setCenterY(block.targetPos.y)
            block.isMoving = false
            if (block.targetAlpha == 255f) {
                block.isActive = true
            }
            block.paint.alpha = block.targetAlpha.toInt()
            block.currentAlpha = block.targetAlpha
        } else {
            block.setCenterY(block.center().y - (block.moveStep * deltaTime))
        }
    }

    /**
     * Lifts the head of the pool onto the field, but only if it sits in pool row 0. It slides up
     * to the first free row of its column in the top section, fading to full alpha over 18 frames.
     * When the head is in a deeper row nothing happens, so repeated calls stop after the row-0
     * blocks.
     */
    private fun moveBlockFromPool() {
        if (poolArray.isNotEmpty()) {
            var block = poolArray[0]
            //
            if (block.row == 0) {
                val moveToPos = getMoveToPos(block)

                // begin step 1

                val startLeft = border.left() + (block.bitmap.width * 0.5f)
                val startTop = border.top() + (block.bitmap.height * 2.5f)
                val xPos = startLeft + (moveToPos.second.toFloat() * block.bitmap.width)
                val yPos = startTop + (moveToPos.first.toFloat() * block.bitmap.height)
                block.targetPos = PointF(xPos, yPos)
                block.isMoving = true
                // The distance is divided by 18, so the climb takes about 18 frames at deltaTime
                // 1; a 360 px climb moves 20 px per frame.
                block.moveStep = (block.center().y - block.targetPos.y) / 18f
                block.fadeIn = true
                block.targetAlpha = 255f
                block.alphaStep = block.targetAlpha / 18f

                // add sprite

                blockArray.add(block)

                // remove from pool

                poolArray.removeAt(0)

                // begin step 2

                block.row = moveToPos.first
                // Setting row and col after the block joins blockArray lets getMoveToPos, for a
                // later pool block in the same column, stack it one row further down.
                block.col = moveToPos.second

                // end step 2
            }
        }
    }

    /**
     * Moves every remaining pool block up one row and retargets it to the bottom-section layout,
     * sliding over 30 frames. Rows that reach 2 or above are shown at 30, 20 or 10 percent alpha.
     * Deeper rows stay hidden with a target alpha of 0.
     */
    private fun shiftBlockRowsUp() {
        // Centre of bottom-section row 0: 2.5 block heights above the border's bottom, and half a
        // block in from its left.
        val startTop = border.bottom() - (blockOut.blockH * 2.5f)
        val startLeft = border.left() + (blockOut.blockW * 0.5f)
        //
        if (poolArray.size >= 0) {
            for (i in 0 until poolArray.size) {
                val block = poolArray[i]
                // Runs after the row-0 blocks have been lifted, so the old row 1 becomes the new
                // row 0 and is next in line.
                block.row -= 1
                if (block.row <= 2) {
                    block.isHidden = false
                }
                val xPos = startLeft + (block.col.toFloat() * block.bitmap.width)
                val yPos = startTop + (block.row.toFloat() * block.bitmap.height)
                block.targetPos = PointF(xPos, yPos)
                block.isMoving = true
                block.moveStep = (block.center().y - block.targetPos.y) / 30f
                var myAlpha = 0f
                when (block.row) {
                    0 -> myAlpha = (255 * 0.30f).toFloat()
                    1 -> myAlpha = (255 * 0.20f).toFloat()
                    2 -> myAlpha = (255 * 0.10f).toFloat()
                }
                block.targetAlpha = myAlpha
                block.alphaStep = block.targetAlpha / 30f
                block.fadeIn = true
                if (block.row > 2) {
                    block.isHidden = true
                }
            }
        }
    }

    /**
     * Maps each category to its bitmap. doHitBlock also uses block0, block1 and block4 directly to
     * show damage and solid-to-logo changes.
     */
    private fun getBlockTexture(type: EGBOBlock.Category): Bitmap {
        return when (type) {
            EGBOBlock.Category.OneHit -> block0
            EGBOBlock.Category.TwoHit -> block1
            EGBOBlock.Category.ThreeHit -> block2
            EGBOBlock.Category.Solid -> block3
            EGBOBlock.Category.Logo -> block4
            EGBOBlock.Category.Bomb -> block5
        }
    }

    /**
     * Finds where a lifted block lands: one row below the lowest field block in its column, or row
     * 0 if the column is empty. With field blocks at rows 0, 1 and 3 in column 2, a column-2 block
     * lands in row 4, even though row 2 is free.
     */
    private fun getMoveToPos(blockToMove: EGBOBlock): Pair<Int, Int> {
        val newPos: Pair<Int, Int>
        //
        val posArray = ArrayList<Pair<Int, Int>>()
        //
        for (i in blockArray) {
            if (i.col == blockToMove.col) {
                posArray.add(Pair(i.row, i.col))
            }
        }
        //
        if (posArray.isEmpty()) {
            newPos = Pair(0, blockToMove.col)
        } else {
            // Sort by row in descending order using sortedByDescending
            val sortedPos = posArray.sortedByDescending { it.first } // Sort by row (first item in pair)
            val top = sortedPos[0]
            newPos = Pair(top.first + 1, top.second) // Create a new pair with row + 1
        }
        //
        return newPos
    }

    /**
     * Collects the bomb block plus every field block in the eight cells around it, matched by row
     * and column. Only blockArray is searched, so pool blocks are never caught in a blast.
     */
    private fun getBlocksToBomb(bombBlock: EGBOBlock): List<EGBOBlock> {
        val blocks = mutableListOf(bombBlock)
        for (block in this.blockArray) {
            if ((block.row == bombBlock.row - 1 && block.col == bombBlock.col - 1) || ((block.row == bombBlock.row - 1 && block.col == bombBlock.col) || ((block.row == bombBlock.row - 1 && block.col == bombBlock.col + 1) || ((block.row == bombBlock.row && block.col == bombBlock.col - 1) || ((block.row == bombBlock.row && block.col == bombBlock.col + 1) || ((block.row == bombBlock.row + 1 && block.col == bombBlock.col - 1) || ((block.row == bombBlock.row + 1 && block.col == bombBlock.col) || (block.row == bombBlock.row + 1 && block.col == bombBlock.col + 1)))))))) {
                blocks.add(block)
            }
        }
        return blocks
    }

    /**
     * Adds the block's points times the pickup multiplier, doubled again when currentStreak is at
     * least 5 and the streak-perk pref is on (it defaults to on). A 10-point block under triple
     * points with a streak of 6 adds 10 × 3 × 2 = 60.
     */
    private fun addScoreFromBlockHit(block: EGBOBlock) {
        val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("bo_streak_perk", true)
        var mp = 1
        if (dailyStreakTotal >= 5 && streakPerk) {
            mp = 2
        }
        pvc.gameScore += (block.points * multiplier * mp)
        pvc.updateScore()
    }

    /**
     * Applies one ball hit according to block type. Multi-hit blocks score on every hit and show
     * damage by swapping to lower-tier bitmaps, and a power ball finishes two- and three-hit
     * blocks at once. Blocks hidden here are pruned later by playHitBlock, which also checks for
     * the level's end.
     */
    private fun doHitBlock(block: EGBOBlock, ball: EGBOBall) {
        // Counted before the switch, so the first hit on a TwoHit block sees 1.
        block.hitCount += 1
        when (block.type) {
            EGBOBlock.Category.OneHit -> {
                block.isHidden = true
                addScoreFromBlockHit(block)
                playHitBlock(block, false)
                sfx?.play("bo_one_hit", soundIsOn)
            }
            EGBOBlock.Category.TwoHit -> {
                // Power balls destroy TwoHit blocks with a single hit.
                if (ball.state == EGBOBall.PickupState.Power) {
                    block.isHidden = true
                    addScoreFromBlockHit(block)
                    playHitBlock(block, false)
                    sfx?.play("bo_one_hit", soundIsOn)
                } else if (block.hitCount == 2) {
                    block.isHidden = true
                    addScoreFromBlockHit(block)
                    playHitBlock(block, false)
                    sfx?.play("bo_one_hit", soundIsOn)
                } else if (block.hitCount == 1) {
                    // After one hit, a TwoHit block looks like a OneHit block but keeps its type,
                    // so the next hit destroys it through hitCount 2.
                    block.bitmap = block0
                    addScoreFromBlockHit(block)
                    playHitBlockEffectOnly(block)
                    sfx?.play("bo_two_hit", soundIsOn)
                }
            }
            EGBOBlock.Category.ThreeHit -> {
                if (ball.state == EGBOBall.PickupState.Power) {
                    block.isHidden = true
                    addScoreFromBlockHit(block)
                    playHitBlock(block, false)
                    sfx?.play("bo_one_hit", soundIsOn)
                } else {
                    if (block.hitCount == 1) {
                        // Three-hit blocks step down through the two-hit and one-hit images as
                        // hitCount reaches 1 and then 2.
                        block.bitmap = block1
                        addScoreFromBlockHit(block)
                        playHitBlockEffectOnly(block)
                        sfx?.play("bo_three_hit", soundIsOn)
                    } else if (block.hitCount == 2) {
                        block.bitmap = block0
                        addScoreFromBlockHit(block)
                        playHitBlockEffectOnly(block)
                        sfx?.play("bo_two_hit", soundIsOn)
                    } else if (block.hitCount == 3) {
                        block.isHidden = true
                        addScoreFromBlockHit(block)
                        playHitBlock(block, false)
                        sfx?.play("bo_one_hit", soundIsOn)
                    }
                }
            }
            EGBOBlock.Category.Solid -> {
                // solid blocks only turn into logo blocks when hit by a power ball
                if (ball.state == EGBOBall.PickupState.Power) {
                    // A solid block hit by a power ball becomes a logo block, which then counts as
                    // breakable and throws a drop when hit.
                    block.bitmap = block4
                    block.type = EGBOBlock.Category.Logo
                    sfx?.play("bo_one_hit", soundIsOn)
                } else {
                    sfx?.play("bo_solid", soundIsOn)
                }
            }
            EGBOBlock.Category.Logo -> {
                // Logo hits score first; throwDrop then hides the block and runs playHitBlock
                // itself.
                addScoreFromBlockHit(block)
                throwDrop(block)
                sfx?.play("bo_logo", soundIsOn)
            }
            EGBOBlock.Category.Bomb -> {
                // Every block in the blast, the bomb included, adds the bomb's own points once.
                // Solid neighbours turn into logo blocks instead of breaking. Logo neighbours
                // throw their drop, and that call hides them and runs playHitBlock for them.
                for (bombBlock in getBlocksToBomb(block)) {
                    if (bombBlock.type == EGBOBlock.Category.Solid) {
                        addScoreFromBlockHit(block)
                        bombBlock.bitmap = block4
                        bombBlock.type = EGBOBlock.Category.Logo
                    } else {
                        bombBlock.isHidden = true
                        addScoreFromBlockHit(block)
                        // --- account for logo drops when bombed
                        if (bombBlock.type == EGBOBlock.Category.Logo) {
                            throwDrop(bombBlock)
                        }
                    }
                }
                playHitBlock(block, isBomb = true)
                sfx?.play("bo_bomb", soundIsOn)
            }
        }
    }

    /**
     * Removes hidden blocks from the field, walking from the end so that removals do not shift
     * indexes not yet visited.
     */
    private fun removeBlocks() {
        val myRange = blockArray.indices
        if (!myRange.isEmpty()) {
            var i: Int = myRange.last
            while (true) {
                val block = blockArray[i]
                if (block.isHidden) {
                    blockArray.removeAt(i)
                }
                if (i == myRange.first) {
                    break
                }
                i--
            }
        }
    }

    /**
     * Plays the destroy effect, counts the block, prunes hidden blocks, and checks whether the
     * level is cleared. Does nothing outside Play, so hits that land after the state has changed
     * are not counted again.
     */
    private fun playHitBlock(block: EGBOBlock, isBomb: Boolean) {
        if (appState == EGBlockOut.State.Play) {
            var pfxName = "block"
            var delay: Long = 1000
            // Incremented once per call, so a whole bomb blast counts as one destroyed block here;
            // logo blocks in the blast add more through their own throwDrop calls.
            pvc.numBlocksDestroyed += 1
            // special case for bomb
            if (isBomb) {
                pfxName = "bomb"
                pvc.numBombsDetonated += 1
            }
            // ---  account for logo drops in the tabulated counts (overrides others)
            if (block.type == EGBOBlock.Category.Logo) {
                pfxName = "drop"
                delay = 2000
            }
            //--- start
            when (pfxName) {
                "bomb" -> pvc.playBombPFX(block.center())
                "drop" -> pvc.playDropPFX(block.center())
                "block" -> pvc.playBlockPFX(block.center())
            }
            //--- end
            removeBlocks()
            // On a cleared level, the HUD is disabled, the win and complete flags are set, and the
            // state becomes Wait so balls and drops stop. The scene is then cleared.
            val levelOver = isLevelOver()
            if (levelOver) {
                pvc.enableHudButtons(false)
                pvc.isPausable = false
                pvc.setDidWin(true)
                // Read before resetSceneToBlank empties the list.
                val totalBalls = ballArray.size
                pvc.setLevelComplete(true)
                appState = EGBlockOut.State.Wait
                paddle.isHidden = true
                resetSceneToBlank()
                // With more than one ball, each ball adds pointsPerBall times the multiplier and
                // the bonus sprite plays. Its fade-out in fadeOutCatchSprite then opens the end
                // screen. For example, with 3 balls, 100 points per ball and double points, the
                // bonus is 600.
                if (totalBalls > 1) {
                    pvc.gameScore += (blockOut.pointsPerBall * totalBalls * multiplier)
                    pvc.updateScore()
                    playMultiBallBonus()
                } else {
                    // With a single ball, the end screen opens after 1 second, or after 2 seconds
                    // when the last block was a logo block.
                    Handler(Looper.getMainLooper()).postDelayed({
                        pvc.animateEndGameIn()
                    }, delay) // delay here is set above
                }
            }
        }
    }

    /**
     * Shows a hit effect without removing or counting the block; used for damaged multi-hit
     * blocks.
     */
    private fun playHitBlockEffectOnly(block: EGBOBlock) {
        pvc.playBlockPFX(block.center())
    }

    /**
     * Spawns a random pickup from a logo block, then hides the block and runs playHitBlock; the
     * last breakable block throws nothing. The drop type comes from the level's posDrops or
     * negDrops lists, with posChance as a percent. Levels past the end of the file use blockOut's
     * default choices.
     */
    private fun throwDrop(block: EGBOBlock) {
        if (getNumBlocksLeft() > 1) {
            // default choices, replaced by the level's own drops when the level is defined
            var dropChoices: MutableList<EGBODrop.Category> =
                blockOut.getDropChoices(pvc.gameLevel, pvc.gameLives, ballArray)
            // Uses gameLevel - 1 without the wrap-around that addBlocks applies, so wrapped levels
            // keep the default choices.
            val index = pvc.gameLevel - 1
            if (index < allLevels.length()) {
                val levelData = allLevels.get(index) as JSONObject
                //--- positive drops
                val posDropArray = levelData.get("posDrops") as? JSONArray ?: JSONArray()
                val posDrops = blockOut.getDropCatArrayFromInts(
                    posDropArray,
                    pvc.gameLives,
                    true,
                    pvc.gameLevel,
                    ballArray,
                    dropArray
                )
                //--- negative drops
                val negDropArray = levelData.get("negDrops") as? JSONArray ?: JSONArray()
                val negDrops = blockOut.getDropCatArrayFromInts(
                    negDropArray,
                    pvc.gameLives,
                    false,
                    pvc.gameLevel,
                    ballArray,
                    dropArray
                )
                //---
                val posChance = levelData.get("posChance") as? Int ?: 0
                // With posChance 70, rolls of 1 to 70 pick a positive drop and 71 to 100 a
                // negative one. A non-Int posChance counts as 0. The chosen list must not be
                // empty, since random() throws on an empty list.
                val rnd = (1..100).random()
                dropChoices = if (rnd <= posChance) posDrops else negDrops
            }
            Collections.shuffle(dropChoices)
            val dropType = dropChoices.random()
            val bitmap = getDropTexture(dropType)
            val drop = EGBODrop()
            //
            drop.bitmap = bitmap
            drop.position = block.position
            drop.zPosition = 100f
            drop.type = dropType
            //
            drop.dx = 1.0f
            // The drop starts with a dy between -80 and -60, which moveDrops treats as the rising
            // phase, and a dx of ±1. Rolls of 5 to 10 flip dx, so the drop heads left six times in
            // ten.
            drop.dy = -(60..80).random().toFloat()
            //
            if (((1..10).random()) >= 5) {
                drop.dx = -(drop.dx)
            }
            // append
            dropArray.add(drop)
            block.isHidden = true
            playHitBlock(block, false)
        } else {
            // Last breakable block: it is hidden and destroyed with the one-hit sound, and
            // playHitBlock can then end the level.
            block.isHidden = true
            playHitBlock(block, false)
            sfx?.play("bo_one_hit", soundIsOn)
        }
    }

    /**
     * Moves each drop through a rise and then a fall, bounces it off the border's sides, tests for
     * a catch by the paddle and applies the pickup. Drops that are caught or leave the screen are
     * removed. The list is walked backwards, so removeAt(i) keeps the remaining indexes valid.
     */
    private fun moveDrops() {
        val myRange = dropArray.indices
        for (i in myRange.last downTo myRange.first) {
            // A LoseLife pickup can reach doLoseLife, whose removeDrops empties the list partway
            // through the loop. This check, and the one before removeAt, keep the loop from
            // indexing the cleared list.
            if (dropArray.isNotEmpty()) {
                val drop = dropArray[i]
                var yDistToMove: Float
                // up or down
                if (drop.dy < 0.0f) {
                    // Rising phase. yCounter grows by 0.6 per 60 fps frame, and each frame's rise,
                    // |upSpeed × interval × yCounter| × deltaTime, is both added to dy and
                    // subtracted from y. The drop therefore climbs roughly |dy| pixels in total
                    // (60 to 80, plus the last step) before switching to the fall.
                    val yVelocity = drop.upSpeed * drop.interval
                    drop.yCounter += deltaTime * 0.6f
                    if (drop.dy >= 0.0) {
                        drop.yCounter = 0f
                    }
                    yDistToMove = (yVelocity * drop.yCounter).absoluteValue * deltaTime
                    drop.dy += yDistToMove
                } else {
                    // Falling phase. yCounter starts where the rise left it and drops by 0.6 per
                    // frame, so the per-frame move keeps shrinking. Subtracting that move from y
                    // turns the drop downward and speeds it up over time.
                    drop.yCounter -= deltaTime * 0.6f
                    val yVelocity = drop.downSpeed * drop.interval
                    yDistToMove = (drop.yCounter + yVelocity) * deltaTime
                }
                // move down
                val tempY = drop.position.y - yDistToMove
                // New y minus half the bitmap height; the catch test compares this with the
                // paddle's top.
                val tempBotY = tempY - (drop.bitmap.height * 0.5f)
                drop.position.y = tempY
                // Only the edge the drop is heading toward is tested, and the drop is pinned to
                // that edge as dx flips.
                if (drop.dx > 0.0f) {
                    if (drop.right() >= border.right()) {
                        drop.dx = -(drop.dx)
                        drop.setRight(border.right())
                    }
                } else {
                    if (drop.left() < border.left()) {
                        drop.dx = -(drop.dx)
                        drop.setLeft(border.left())
                    }
                }
                // Horizontal drift is 1 px per 60 fps frame.
                drop.position.x += drop.dx * deltaTime
                // paddle catch
                var removeIt = false
                // A catch needs the drop to reach the paddle's bottom line while tempBotY is at or
                // above the paddle's top, and the two must overlap horizontally.
                if (drop.bottom() >= paddle.bottom()) {
                    if (tempBotY <= paddle.top()) {
                        if (drop.right() >= paddle.left()) {
                            if (drop.left() < paddle.right()) {
                                // we have a hit
                                removeIt = true
                                // feedback
                                playCatchDrop(drop)
                                // Streak perks (pref on): at 3 or more, points pickups double and
                                // the big paddle lasts 15 instead of 10. The power ball needs a
                                // streak of 15 to get 15 instead of 10.
                                val dailyStreakTotal = GameLaunchContext.userGame.currentStreak
                                val streakPerk = EGPrefs.getBoolean("bo_streak_perk", true)
                                // do this
                                when (drop.type) {
                                    EGBODrop.Category.Points -> {
                                        pvc.logosCaught += 1
                                        var points = blockOut.pointsPickup
                                        if (dailyStreakTotal >= 3 && streakPerk) {
                                            points = blockOut.pointsPickup * 2
                                        }
                                        pvc.gameScore += points
                                        pvc.updateScore()
                                        sfx?.play("bo_points", soundIsOn)
                                    }
                                    EGBODrop.Category.Life -> {
                                        pvc.numExtraLivesCaught += 1
                                        pvc.gameLives += 1
                                        pvc.updateLives()
                                        sfx?.play("bo_extra_life", soundIsOn)
                                    }
                                    EGBODrop.Category.BigPaddle -> {
                                        var maxTime = 10
                                        if (dailyStreakTotal >= 3 && streakPerk) {
                                            maxTime = 15
                                        }
                                        paddle.makeBig(maxTime)
                                        sfx?.play("bo_big_paddle", soundIsOn)
                                    }
                                    EGBODrop.Category.PowerBall -> {
                                        // A power pickup needs a primary ball; with none, the drop
                                        // is still caught but has no effect.
                                        val activeBall = getPrimaryBall()
                                        if (activeBall != null) {
                                            var maxTime = 10
                                            if (dailyStreakTotal >= 15 && streakPerk) {
                                                maxTime = 15
                                            }
                                            activeBall.makePower(maxTime)
                                            sfx?.play("bo_power_ball", soundIsOn)
                                        }
                                    }
                                    EGBODrop.Category.Missile -> {
                                        // not implemented
                                    }
                                    EGBODrop.Category.LoseLife -> {
                                        //--- every ball in play is lost
                                        if (ballArray.isNotEmpty()) {
                                            // Every ball is lost and each plays the lose sound.
                                            // With balls [A, P] where P is primary, P is lost
                                            // first and A is promoted. A is then lost with no
                                            // active ball left, so doLoseLife runs.
                                            for (j in ballArray.indices.reversed()) {
                                                val ball = ballArray[j]
                                                loseBall(ball)
                                            }
                                        } else {
                                            val ball = getPrimaryBall()
                                            if (ball != null) {
                                                ball.isHidden = true
                                                ball.isActive = false
                                                doLoseLife(ball)
                                            }
                                        }
                                    }
                                    EGBODrop.Category.SmallPaddle -> {
                                        paddle.makeSmall()
                                        sfx?.play("bo_small_paddle", soundIsOn)
                                    }
                                    EGBODrop.Category.ExtraBall -> {
                                        addBall(false)
                                        sfx?.play("bo_multi_ball", soundIsOn)
                                    }
                                    EGBODrop.Category.DoublePoints -> {
                                        // A new multiplier replaces the old one, and
                                        // startMultiTimer restarts the ten-second count.
                                        multiplier = 2
                                        startMultiTimer()
                                        sfx?.play("bo_multi_double", soundIsOn)
                                    }
                                    EGBODrop.Category.TriplePoints -> {
                                        multiplier = 3
                                        startMultiTimer()
                                        sfx?.play("bo_multi_triple", soundIsOn)
                                    }
                                    EGBODrop.Category.Slow -> {
                                        slowDownBalls()
                                        sfx?.play("bo_slow", soundIsOn)
                                    }
                                }
                            }
                        }
                    }
                }
                // A drop leaves once its top passes above or below the screen or once it is caught.
                if (drop.top() < 0f || drop.top() > screenSize.height || removeIt) {
                    // Checks again because doLoseLife may have emptied the list during this drop's
                    // catch.
                    if (dropArray.isNotEmpty()) {
                        dropArray.removeAt(i)
                    }
                }
            }
        }
    }

    /**
     * Slow pickups return every ball to its starting speed and restart its count toward the next
     * speed-up.
     */
    private fun slowDownBalls() {
        for (i in ballArray) {
            i.moveSpeed = i.startSpeed
            i.hitCount = 0
        }
    }

    /**
     * Catch images map one to one onto drop categories, in the same order as getDropTexture.
     */
    private fun getCatchTexture(type: EGBODrop.Category): Bitmap {
        return when (type) {
            EGBODrop.Category.Points -> catch0
            EGBODrop.Category.Life -> catch1
            EGBODrop.Category.BigPaddle -> catch2
            EGBODrop.Category.PowerBall -> catch3
            EGBODrop.Category.Missile -> catch4
            EGBODrop.Category.LoseLife -> catch5
            EGBODrop.Category.SmallPaddle -> catch6
            EGBODrop.Category.ExtraBall -> catch7
            EGBODrop.Category.DoublePoints -> catch8
            EGBODrop.Category.TriplePoints -> catch9
            EGBODrop.Category.Slow -> catch10
        }
    }

    private fun getDropTexture(type: EGBODrop.Category): Bitmap {
        return when (type) {
            EGBODrop.Category.Points -> drop0
            EGBODrop.Category.Life -> drop1
            EGBODrop.Category.BigPaddle -> drop2
            EGBODrop.Category.PowerBall -> drop3
            EGBODrop.Category.Missile -> drop4
            EGBODrop.Category.LoseLife -> drop5
            EGBODrop.Category.SmallPaddle -> drop6
            EGBODrop.Category.ExtraBall -> drop7
            EGBODrop.Category.DoublePoints -> drop8
            EGBODrop.Category.TriplePoints -> drop9
            EGBODrop.Category.Slow -> drop10
        }
    }

    private fun removeDrops() {
        dropArray.clear()
    }

    /**
     * Floats the bonus image up from the paddle as a catch sprite. It rises one bitmap height at
     * 20 px per frame, then fades by 8.5 alpha per frame, about 30 frames from 255. Its removal
     * after fading is what opens the end screen, since the level is already over.
     */
    private fun playMultiBallBonus() {
        val sprite = EGBOCatch().also {
            it.bitmap = multiBallBonus
            it.startBitmap = it.bitmap
            // settings
            it.startX = paddle.center().x
            it.scalePct = 1.0f
            it.scaleStep = 0.005f
            it.setCenterX(it.startX)
            it.setCenterY(paddle.top())
            it.targetPos.y = paddle.top() - it.bitmap.height
            it.moveStep = 20f // speed
            // go
            it.isMoving = true
            it.currentAlpha = 255f
            it.targetAlpha = 0f
            it.alphaStep = 8.5f
            it.paint.alpha = it.currentAlpha.toInt() // starting alpha
            it.isHidden = false
        }
        // append
        catchArray.add(sprite)
    }

    /**
     * Counts the catch and, for every type except LoseLife, shows the pickup's image rising from
     * the paddle with the same motion as the multi-ball bonus.
     */
    private fun playCatchDrop(drop: EGBODrop) {
        //--- tally
        pvc.numDropsCaught += 1

        //--- override show if loseBall()
        if (drop.type != EGBODrop.Category.LoseLife) {
            //--- show
            val sprite = EGBOCatch().also {
                it.bitmap = getCatchTexture(drop.type)
                it.startBitmap = it.bitmap
                // settings
                it.startX = paddle.center().x
                it.scalePct = 1.0f
                it.scaleStep = 0.005f
                it.setCenterX(it.startX)
                it.setCenterY(paddle.top())
                it.targetPos.y = paddle.top() - it.bitmap.height
                it.moveStep = 20f // speed
                // go
                it.isMoving = true
                it.currentAlpha = 255f
                it.targetAlpha = 0f
                it.alphaStep = 8.5f
                it.paint.alpha = it.currentAlpha.toInt() // starting alpha
                it.isHidden = false
            }
            // append
            catchArray.add(sprite)
        }
    }

    /**
     * Fades a catch sprite by alphaStep per 60 fps frame. At or below its target, the sprite
     * removes itself from catchArray and, if the level is over, posts the end screen to the main
     * looper. drawCatches walks backwards, so this removal does not make it skip or misindex
     * sprites.
     */
    private fun fadeOutCatchSprite(sprite: EGBOCatch) {
        if (sprite.currentAlpha > sprite.targetAlpha) {
            sprite.paint.alpha = sprite.currentAlpha.toInt()
            sprite.currentAlpha -= (sprite.alphaStep * deltaTime)
        } else {
            var index = -1
            for (i in 0 until catchArray.size) {
                val catchSprite = catchArray[i]
                if (catchSprite == sprite) {
                    index = i
                }
            }
            if (index != -1) {
                catchArray.removeAt(index)
            }
            if (isLevelOver()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    pvc.animateEndGameIn()
                }, 0)
            }
        }
    }

    /**
     * Raises a catch sprite until its centre reaches targetPos, snaps it there, and starts its
     * fade 100 ms later through the main looper.
     */
    private fun animateCatchUp(sprite: EGBOCatch) {
        if (sprite.center().y <= sprite.targetPos.y) {
            sprite.setCenterY(sprite.targetPos.y)
            sprite.isMoving = false
            Handler(Looper.getMainLooper()).postDelayed({
                sprite.fadeOut = true
            }, 100)
        } else {
            sprite.setCenterY(sprite.center().y - (sprite.moveStep * deltaTime))
        }
    }

    // Shows the 2x/3x sprite above the paddle and ticks the multiplier
    // down once a second; the multiplier resets after 10 ticks.
    private fun startMultiTimer() {
        // did start
        stopMultiTimer(false)
        // the bitmap image
        multiSprite.bitmap = multi2x
        if (multiplier == 3) {
            multiSprite.bitmap = multi3x
        }
        // the position
        multiSprite.setCenterX(screenSize.width * 0.5f)
        multiSprite.setCenterY(paddle.top() - multiSprite.bitmap.height)
        // the fade in
        multiSprite.currentAlpha = 0f
        multiSprite.targetAlpha = 255f
        // The badge pulses, taking 12 frames up to full alpha and 12 back down, repeating through
        // fadeInMultiSprite and fadeOutMultiSprite; those steps ignore deltaTime.
        multiSprite.alphaStep = multiSprite.targetAlpha / 12f
        multiSprite.paint.alpha = multiSprite.currentAlpha.toInt()
        multiSprite.fadeIn = true
        // make visible
        multiSprite.isHidden = false
        // A fresh Timer is created every time, after stopMultiTimer has cancelled the previous
        // one.
        multiTimer = Timer()
        val tt1: TimerTask = object : TimerTask() {
            override fun run() {
                (pvc as Activity).runOnUiThread {
                    doMultiTimer()
                }
            }
        }
        // The first tick runs at once, so multiTime is 1 straight away and the 10th tick, at 9
        // seconds, ends the multiplier.
        multiTimer!!.schedule(tt1, 0, 1000)
        // end
    }

    /**
     * Cancels the multiplier timer and hides the badge by zeroing its paint alpha and stopping its
     * pulse; isHidden stays false. Passing true also returns scoring to 1x, as happens when time
     * runs out or the primary ball is lost.
     */
    private fun stopMultiTimer(resetMultiplier: Boolean) {
        if (multiTimer != null) {
            multiSprite.fadeIn = false
            multiSprite.fadeOut = false
            multiSprite.paint.alpha = 0
            multiTime = 0
            if (resetMultiplier) {
                multiplier = 1
            }
            multiTimer!!.cancel()
        }
    }

    /**
     * Runs once a second on the UI thread and ends the multiplier at 10 ticks.
     */
    fun doMultiTimer() {
        multiTime += 1
        if (multiTime >= 10) {
            stopMultiTimer(true)
        }
    }

    /**
     * Takes a life for the given ball, but only while in Play. It moves the state to Wait, which
     * stops balls and drops, and clears the drops. At zero lives it flags game over and disables
     * the HUD before playLoseLife schedules the next step.
     */
    private fun doLoseLife(ball: EGBOBall) {
        if (appState == EGBlockOut.State.Play) {
            var gameOver = false
            pvc.gameLives -= 1
            pvc.updateLives()
            appState = EGBlockOut.State.Wait
            pvc.numLivesLost += 1
            removeDrops()
            ball.isHidden = true
            if (pvc.gameLives == 0) {
                gameOver = true
                Global.isGameOver = true
                paddle.isHidden = true
                pvc.enableHudButtons(false)
                pvc.isPausable = false
            }
            playLoseLife(ball, gameOver)
        }
    }

    /**
     * Plays the loss effect and pauses any running pickup timers. One second later it either opens
     * the end screen on game over or returns to GetReady. In GetReady the paddle is centred and
     * the same ball rests on it at starting speed.
     */
    private fun playLoseLife(ball: EGBOBall, gameOver: Boolean) {
        // begin
        // the ball should already be hidden at this point
        val pos = PointF(ball.center().x, border.bottom())
        pvc.playLoseBallPFX(pos)
        // pause any running pickup timers
        if (paddle.pickupTime > 0) {
            // onTouchEvent makes the matching pauseResumeTimer calls when the ball is launched
            // again.
            paddle.pauseResumeTimer()
        }
        if (ball.pickupTime > 0) {
            ball.pauseResumeTimer()
        }
        // end
        val mainLooper = Looper.getMainLooper()
        Handler(mainLooper).postDelayed({
            if (gameOver) {
                paddle.isHidden = true
                resetSceneToBlank()
                pvc.animateEndGameIn()
            } else {
                appState = EGBlockOut.State.GetReady
                // paddle
                paddle.isHidden = false
                resetPaddleToCenter()
                // ball
                ball.isHidden = false
                ball.setCenterX(paddle.center().x)
                ball.hitCount = 0
                ball.moveSpeed = ball.startSpeed
                ball.setBottom(paddle.top() - 0.1f)
            }
        }, 1000)
    }

    /**
     * Counts only field blocks; checkPaddleCollisions forces a row shift when this is zero,
     * meaning every field block left is solid.
     */
    private fun getNumHitableBlocksLeft(): Int {
        var numBlocks = 0
        for (block in this.blockArray) {
            if (block.type != EGBOBlock.Category.Solid) {
                numBlocks++
            }
        }
        return numBlocks
    }


    /**
     * Every getMaxHits wall or block hits, the ball speeds up by 0.5 dp, as long as it is below
     * getMaxSpeed; paddle bounces are not counted. The cap is checked before adding, so speed can
     * pass it by less than 0.5 dp.
     */
    private fun countHits(ball: EGBOBall) {
        ball.hitCount += 1
        if (ball.hitCount >= getMaxHits()) {
            if (ball.moveSpeed < getMaxSpeed()) {
                ball.moveSpeed += 0.5f * Global.getDP(1)
            }
            ball.hitCount = 0
        }
    }

    /**
     * Hits needed per speed-up fall as the level rises: 60 for levels 1 to 5, down to 10 after
     * level 40. Level 0 or below also gets 10.
     */
    private fun getMaxHits(): Int {
        return when (pvc.gameLevel) {
            in 1..5 -> 60
            in 6..10 -> 50
            in 11..20 -> 40
            in 21..30 -> 30
            in 31..40 -> 20
            else -> 10
        }
    }

    /**
     * Speed caps in dp units: 5.5 up to level 20, 6.5 up to 40, 7 up to 60, and 8 beyond.
     */
    private fun getMaxSpeed(): Float {
        return when {
            pvc.gameLevel in 1..20 -> (5.5f * Global.getDP(1))
            pvc.gameLevel in 21..40 -> (6.5f * Global.getDP(1))
            pvc.gameLevel in 41..60 -> (7.0f * Global.getDP(1))
            else -> (8.0f * Global.getDP(1))
        }
    }

    /**
     * Bounces the ball off the border's left, top and right edges, counting one hit and playing
     * one sound per frame however many edges it touched. On the top edge the randomizer is added
     * before the flip, so a dy of -1.0 with 0.05 becomes 0.95. Passing the bottom edge loses the
     * ball.
     */
    private fun checkWallCollisions(ball: EGBOBall) {
        if (ball.isActive) {
            // Random offset in [-0.09, 0.09) for slight angle adjustments on the top-wall bounce
            val randomizer = random.nextFloat() * 0.18f - 0.09f

            var didHitWall = false  // Flag to track if a wall was hit, whether it's a wall or the top

            // Left wall collision check (check before it bounces back in)
            if (ball.left() < border.left()) {
                // Horizontal hit logic (left wall)
                if (ball.dx >= -0.11 && ball.dx <= 0.11f) {
                    // A near-vertical ball, with dx within ±0.11, gets a fixed 0.2 away from the
                    // wall so it cannot slide along the edge.
                    ball.dx = 0.2f  // Ensure horizontal movement on low dx hits
                } else {
                    ball.dx = -(ball.dx)  // Reverse horizontal direction
                }

                // Adjust position so the ball doesn't stick to the wall (keep it fully on-screen)
                ball.setLeft(border.left())

                didHitWall = true  // Set flag for side wall hit
            }

            // Top wall collision check (check before it bounces back in)
            if (ball.top() < border.top()) {
                // Ensure the ball is within the boundary (top edge)
                ball.setTop(border.top())

                // Reverse vertical direction and apply slight angle for non-stuck bounces
                ball.dy = -(ball.dy + randomizer)  // Adjust the dy with randomizer, applying negative

                // Mark wall hit so it counts like a side wall
                didHitWall = true
            }

            // Right wall collision check (check before it bounces back in)
            if (ball.right() > border.right()) {
                // Horizontal hit logic (right wall)
                if (ball.dx >= -0.11 && ball.dx <= 0.11f) {
                    ball.dx = -0.2f  // Ensure horizontal movement on low dx hits
                } else {
                    ball.dx = -(ball.dx)  // Reverse horizontal direction
                }
                // Adjust position so the ball doesn't stick to the wall (keep it fully on-screen)
                ball.setRight(border.right())

                didHitWall = true  // Set flag for side wall hit
            }

            // Call countHits directly if it hits any wall (side or top)
            if (didHitWall) {
                sfx?.play("bo_wall",soundIsOn)
                countHits(ball)
            }

            // Bottom wall collision check (check after all boundaries)
            if (ball.bottom() > border.bottom()) {
                ball.setTop(border.bottom())
                // loseBall marks the ball inactive, and moveBalls removes it on a later Play
                // frame.
                loseBall(ball)
            }
        }
    }

    /**
     * Bounces the ball off the paddle when the ball's bottom has passed the paddle's top by less
     * than one ball height and the two overlap horizontally, with 3 px of slack. Balls that have
     * sunk deeper fall through. Each bounce counts toward the next pool shift and sets dx from
     * where the ball struck.
     */
    private fun checkPaddleCollisions(ball: EGBOBall) {
        // Calculate the absolute distance from the ball's bottom to the paddle's top
        val amountPastPaddle = abs(paddle.top() - ball.bottom())

        // Check if the ball's bottom is below the paddle's top, and if it's within the paddle's horizontal bounds
        if (ball.bottom() > paddle.top() && ball.right() + 3.0 > paddle.left() && ball.left() - 3.0 < paddle.right()) {
            // Ensure the ball's collision is within a reasonable distance from the paddle
            if (amountPastPaddle < ball.bitmap.height) {
                // Counts paddle bounces toward the row shift, not toward ball speed.
                hitCount += 1
                // Check if it's time to shift blocks
                if (hitCount == shiftTarget || getNumHitableBlocksLeft() == 0) {
                    // Makes five lifts from the pool, then one shift of the remaining rows and a
                    // new random target. moveBlockFromPool does nothing once the head of the pool
                    // is no longer in row 0.
                    for (i in 0..4) {
                        moveBlockFromPool()
                        if (i == 4) {
                            shiftBlockRowsUp()
                            resetShiftTarget()
                        }
                    }
                }

                // Place the ball just above the paddle's top to avoid overlap
                ball.setBottom(paddle.top())

                // Randomizer logic for slight variation in ball movement (between 1 and 5)
                val randomizer = (1..5).random().toFloat()

                // Horizontal bounce based on where the ball hits the paddle
                val ballHitSpot: Float = ball.center().x - (paddle.center().x + randomizer) // Incorporate randomness
                // dx scales with the offset from the paddle's centre, shifted by a random 1 to 5
                // px. On a 100 px paddle, a ball 30 px right of centre with a 5 px shift gets dx =
                // 3 × 25 / 100 = 0.75. Near the ends, dx reaches about ±1.5.
                val dirX = 3.0f * ballHitSpot / paddle.bitmap.width
                ball.dx = dirX

                // Reverse vertical direction
                ball.dy = -(ball.dy)

                // Reset loop for potential future collisions
                ball.loop = 0
                // A paddle bounce clears the stuck-ball counters that checkBlock keeps.
                ball.loopCount = 0

                sfx?.play("bo_paddle",soundIsOn)
            }
        }
    }

    /**
     * Tests the ball against visible, active field blocks and handles only the first block hit
     * this frame. Falling balls scan from the start of the list and rising balls from its end.
     * Returning straight after doHitBlock avoids iterating a list that the hit may have pruned.
     */
    private fun checkBlockCollisions(ball: EGBOBall, lastPos: PointF) {
        if (ball.dy > 0f) {
            // Moving down: check the blocks in order
            for (i in 0 until blockArray.size) {
                val block = blockArray[i]
                if (!block.isHidden) {
                    if (block.isActive) {
                        val hitBlock = checkBlock(ball, block, lastPos)
                        if (hitBlock) {
                            doHitBlock(block, ball)
                            return
                        }
                    }
                }
            }
            return
        }

        // Moving up: check the blocks starting from the last one
        val myRange = blockArray.indices
        for (i in myRange.last downTo myRange.first) {
            val block = blockArray[i]
            if (!block.isHidden) {
                if (block.isActive) {
                    val hitBlock = checkBlock(ball, block, lastPos)
                    if (hitBlock) {
                        doHitBlock(block, ball)
                        return
                    }
                }
            }
        }
    }

    /**
     * Swept collision of the ball's centre against the block grown by half the ball's size on each
     * side. If the step starts inside the box, the ball is pushed out through the side with the
     * least overlap. Otherwise the slab method finds the first moment in the step when the path
     * enters the box, and the ball is reflected on that axis. Returns true when a hit was handled.
     */
    private fun checkBlock(ball: EGBOBall, block: EGBOBlock, lastPos: PointF): Boolean {
        // Calculate the padded rectangle to account for the ball's width and height
        val ballHalfW = ball.bitmap.width * 0.5f
        val ballHalfH = ball.bitmap.height * 0.5f

        val expandedLeft = block.left() - ballHalfW
        val expandedRight = block.right() + ballHalfW
        val expandedTop = block.top() - ballHalfH
        val expandedBottom = block.bottom() + ballHalfH

        // Calculate ball's movement per frame
        val dx = ball.dx * ball.moveSpeed * deltaTime
        // Recomputes the step moveBalls just applied, so the swept path runs from lastPos to the
        // ball's current centre.
        val dy = ball.dy * ball.moveSpeed * deltaTime

        // Get the ball's last and new positions
        val startX = lastPos.x
        val startY = lastPos.y
        val endX = startX + dx
        val endY = startY + dy

        // Check if the ball starts inside the expanded block
        if ((startX > expandedLeft && startX < expandedRight) &&
            (startY > expandedTop && startY < expandedBottom)) {
            // Ball is already inside the block, handle immediate collision
            val overlapLeft = startX - expandedLeft
            // For example, overlaps of 2 left, 30 right, 10 top and 20 bottom push the ball out to
            // the left, with dx made negative.
            val overlapRight = expandedRight - startX
            val overlapTop = startY - expandedTop
            val overlapBottom = expandedBottom - startY

            // Find the smallest overlap to determine collision direction
            val minOverlap = minOf(overlapLeft, overlapRight, overlapTop, overlapBottom)

            when {
                minOverlap == overlapLeft -> {
                    ball.dx = -abs(ball.dx)
                    ball.setRight(block.left() - 0.5f)
                }
                minOverlap == overlapRight -> {
                    ball.dx = abs(ball.dx)
                    ball.setLeft(block.right() + 0.5f)
                }
                minOverlap == overlapTop -> {
                    ball.dy = -abs(ball.dy)
                    ball.setBottom(block.top() - 0.5f)
                }
                minOverlap == overlapBottom -> {
                    ball.dy = abs(ball.dy)
                    ball.setTop(block.bottom() + 0.5f)
                }
            }

            countHits(ball)
            return true
        }

        // If the ball didn't start inside the block, we proceed to sub-frame collision detection
        var tFirst = 0.0f
        // tFirst and tLast bound the part of this step during which the path is inside the box on
        // every axis tested so far.
        var tLast = 1.0f
        var hitAxis = -1  // 0 = X-axis, 1 = Y-axis

        // With startX 0, dx 10 and box edges at 4 and 20, t1 is 0.4 and t2 is 2, so entry on X
        // happens at 0.4 of the step.
        if (dx != 0f) {
            // Calculate entry and exit times along the X-axis
            val t1 = (expandedLeft - startX) / dx
            val t2 = (expandedRight - startX) / dx
            val tMin = min(t1, t2)
            val tMax = max(t1, t2)
            if (tMin > tFirst) {
                tFirst = tMin
                hitAxis = 0  // X-axis collision
            }
            tLast = min(tLast, tMax)
        } else {
            // If no horizontal movement, check if ball is within the expanded left/right bounds
            if (startX <= expandedLeft || startX >= expandedRight) {
                return false  // Ball doesn't overlap horizontally and will never hit
            }
        }

        if (dy != 0f) {
            // Calculate entry and exit times along the Y-axis
            val t1 = (expandedTop - startY) / dy
            val t2 = (expandedBottom - startY) / dy
            val tMin = min(t1, t2)
            val tMax = max(t1, t2)
            // The axis whose entry comes last is the one crossed to get in, so it decides the
            // bounce.
            if (tMin > tFirst) {
                tFirst = tMin
                hitAxis = 1  // Y-axis collision
            }
            tLast = min(tLast, tMax)
        } else {
            // If no vertical movement, check if the ball is within the expanded top/bottom bounds
            if (startY <= expandedTop || startY >= expandedBottom) {
                return false  // Ball doesn't overlap vertically and will never hit
            }
        }

        // If no valid collision occurred within this frame, return false
        if (tFirst > tLast || tFirst > 1.0f || tFirst < 0.0f) {
            // No hit when entry comes after exit, or falls outside this step.
            return false
        }

        // Calculate the collision point using the earliest time of contact
        val contactX = startX + dx * tFirst
        val contactY = startY + dy * tFirst

        // Resolve the collision based on the axis where the collision occurred
        when (hitAxis) {
            0 -> { // X-axis collision, reverse horizontal velocity
                ball.dx = -ball.dx
                // Reposition the ball precisely at the collision point along the X-axis
                if (dx > 0) {
                    ball.setRight(block.left() - 0.5f)  // Offset to avoid overlap
                } else {
                    ball.setLeft(block.right() + 0.5f)  // Offset to avoid overlap
                }
                // Ensure the ball's Y position reflects the current contact point
                ball.setCenter(PointF(ball.center().x, contactY))
            }
            1 -> { // Y-axis collision, reverse vertical velocity
                // When hit a Solid we are concerned with the ball being 'stuck' in trajectory
                // We increment loop until it's 'time out' for the ball
                // Then we give it a little nudge by adding additional trajectory
                if (block.type == EGBOBlock.Category.Solid && ((ball.loop / 60f) >= 10.0f)) {
                    // After 600 frames without a paddle bounce (loop / 60 ≥ 10), a vertical bounce
                    // off a solid block also takes a random slope from blockOut.slopeList for dx,
                    // keeping dx's sign. It counts as one stuck event.
                    val tSlope = blockOut.slopeList.random()
                    ball.dx = if (ball.dx < 0f) tSlope * -1 else tSlope
                    ball.loop = 0
                    ball.loopCount += 1
                }
                ball.dy = -ball.dy
                // Reposition the ball precisely at the collision point along the Y-axis
                if (dy > 0) {
                    ball.setBottom(block.top() - 0.5f)  // Offset to avoid overlap
                } else {
                    ball.setTop(block.bottom() + 0.5f)  // Offset to avoid overlap
                }
                // Ensure the ball's X position reflects the current contact point
                ball.setCenter(PointF(contactX, ball.center().y))
            }
        }

        // The ball is stuck in the Solids
        if (ball.loopCount >= 4) {
            // After four stuck events without a paddle bounce, the ball returns to the paddle in
            // GetReady, like a new serve with no life lost. Returning false skips counting a hit.
            appState = EGBlockOut.State.GetReady
            // paddle
            paddle.isHidden = false
            paddle.setCenterX(screenSize.width * 0.5f)
            // ball
            ball.isHidden = false
            ball.setCenterX(screenSize.width * 0.5f)
            ball.hitCount = 0
            ball.moveSpeed = ball.startSpeed
            ball.setBottom(paddle.top() - 0.1f)
            ball.loop = 0
            ball.loopCount = 0
            return false
        }


        // Collision has been handled, count the hit and return true
        countHits(ball)
        return true
    }

    // MARK: - Touch Events

    private var initialX: Float = 0f

    /**
     * Dragging moves the paddle by the finger's raw x change since the last event, kept inside the
     * border. A finger lift in GetReady launches the primary ball. Every event is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = event.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                if (appState == EGBlockOut.State.GetReady || appState == EGBlockOut.State.Play) {
                    if (pvc.gameLives != 0) {
                        // Movement is relative, so where the finger starts does not matter, only
                        // how far it moves.
                        val paddleX = paddle.position.x + (event.rawX - initialX)
                        initialX = event.rawX

                        val pPos = PointF(paddleX, paddle.top())

                        val minX = border.left()
                        // These limits keep the whole paddle, at its current width, inside the
                        // border.
                        val maxX = border.right() - paddle.bitmap.width

                        if (pPos.x <= minX) pPos.x = minX
                        if (pPos.x >= maxX) pPos.x = maxX

                        paddle.position = pPos


                        // Before launch, the resting ball rides along with the paddle.
                        if (appState == EGBlockOut.State.GetReady) {
                            // Move the ball with respect to the paddle's horizontal center
                            val primaryBall = getPrimaryBall()
                            primaryBall?.setCenterX(paddle.center().x)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (appState == EGBlockOut.State.GetReady) {
                    if (pvc.gameLives != 0) {
                        // Launch the ball by setting it active
                        val ball = getPrimaryBall()
                        if (ball != null) {
                            // Play starts the moment the finger lifts, with the primary ball made
                            // active.
                            appState = EGBlockOut.State.Play
                            ball.isActive = true
                            // end pause
                            if (ball.pickupTime > 0) {
                                // Pickup timers that playLoseLife paused are resumed at launch.
                                ball.pauseResumeTimer()
                            }
                            if (paddle.pickupTime > 0) {
                                paddle.pauseResumeTimer()
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    // MARK: - Drawing

    /**
     * Draws the cached background gradient, rebuilding it first when the colors changed.
     */
    private fun drawBGGradient(canvas: Canvas) {
        if (gradientDirty) buildGradient()
        gradientBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
    }

    /**
     * Draws each visible ball at its position. A power ball first gets its trail samples, newest
     * first, at shrinking scale and fading alpha. The ball itself is then drawn at double size,
     * and every image is centred on its point.
     */
    private fun drawBalls(canvas: Canvas) {
        // Power ball sizing & trail tuning.
        val powerScale = 2.0f              // primary ball is 2x normal size
        // Per-sample scale and alpha decay, so the trail tapers and fades.
        val trailScaleFalloff = 0.22f      // tail samples shrink by this much per step
        // Base alpha at sample[0] (newest).
        val trailBaseAlpha = 200
        val trailAlphaFalloff = 0.12f      // per-step alpha decay

        for (ball in ballArray) {
            if (!ball.isHidden) {
                if (ball.state == EGBOBall.PickupState.Power) {
                    val size = ball.trailPositions.size
                    for (i in 0 until size) {
                        // Walk backwards from the most recent entry so i=0 is newest, i=size-1 oldest.
                        val idx = (ball.trailIndex - 1 - i + size) % size
                        // Reads the ring buffer newest first: with 5 slots and trailIndex 2, i =
                        // 0, 1 and 2 read slots 1, 0 and 4. Unfilled slots are null and skipped,
                        // so a new power ball's trail grows in.
                        val pos = ball.trailPositions[idx] ?: continue
                        // Sample i is drawn at scale 1.8 - 0.22i and alpha 200 × (1 - 0.12i). The
                        // newest sample gets 1.8 and 200; the fifth (i = 4) gets 0.92 and 104.
                        val trailScale = (powerScale - 0.2f) - (i * trailScaleFalloff)
                        // Older samples fade more so the newest stays brightest.
                        val trailAlpha = (trailBaseAlpha * (1f - i * trailAlphaFalloff))
                            .toInt()
                            .coerceAtLeast(0)
                        val w = ball.bitmap.width * trailScale
                        val h = ball.bitmap.height * trailScale
                        trailPaint.alpha = trailAlpha
                        val trailLeft = pos.x - (w * 0.5f)
                        val trailTop = pos.y - (h * 0.5f)
                        // The matrix scales first, then translates the scaled image so that its
                        // centre lands on the sample.
                        trailMatrix.reset()
                        trailMatrix.postScale(trailScale, trailScale)
                        trailMatrix.postTranslate(trailLeft, trailTop)
                        canvas.drawBitmap(ball.bitmap, trailMatrix, trailPaint)
                    }
                    val w = ball.bitmap.width * powerScale
                    val h = ball.bitmap.height * powerScale
                    val scLeft = ball.center().x - (w * 0.5f)
                    val scTop = ball.center().y - (h * 0.5f)
                    trailMatrix.reset()
                    trailMatrix.postScale(powerScale, powerScale)
                    trailMatrix.postTranslate(scLeft, scTop)
                    // Reset alpha before the main draw so the last trail alpha
                    // doesn't leak into the primary sprite.
                    trailPaint.alpha = 0xFF
                    canvas.drawBitmap(ball.bitmap, trailMatrix, trailPaint)
                } else {
                    canvas.drawBitmap(ball.bitmap, ball.left(), ball.top(), null)
                }
            }
        }
    }

    private fun drawBorder(canvas: Canvas) {
        if (!border.isHidden) {
            if (border.fadeIn) {
                fadeInSprite(border)
            }
            if (border.fadeOut) {
                fadeOutSprite(border)
            }
            canvas.drawBitmap(border.bitmap, border.left(), border.top(), border.paint)
        }
    }

    private fun drawPaddle(canvas: Canvas) {
        // Skips drawing until addPaddle has set the lateinit paddle.
        if (::paddle.isInitialized) {
            if (!paddle.isHidden) {
                if (paddle.fadeIn) {
                    fadeInSprite(paddle)
                }
                if (paddle.fadeOut) {
                    fadeOutSprite(paddle)
                }
                canvas.drawBitmap(paddle.bitmap, paddle.left(), paddle.top(), paddle.paint)
            }
        }
    }

    /**
     * Block fades and upward slides advance here during drawing, so they move only while the loop
     * runs. Field blocks are drawn before pool blocks.
     */
    private fun drawBlocks(canvas: Canvas) {
        var block: EGBOBlock
        for (i in 0 until blockArray.size) {
            // guard against the list having been cleared
            if (blockArray.isNotEmpty()) {
                block = blockArray[i]
                if (!block.isHidden) {
                    if (block.fadeIn) {
                        fadeInSprite(block)
                    }
                    if (block.fadeOut) {
                        fadeOutSprite(block)
                    }
                    if (block.isMoving) {
                        animateBlockUp(block)
                    }
                    canvas.drawBitmap(block.bitmap, block.left(), block.top(), block.paint)
                }
            }
        }
        for (i in 0 until poolArray.size) {
            // guard against the list having been cleared
            if (poolArray.isNotEmpty()) {
                block = poolArray[i]
                if (!block.isHidden) {
                    if (block.fadeIn) {
                        fadeInSprite(block)
                    }
                    if (block.fadeOut) {
                        fadeOutSprite(block)
                    }
                    if (block.isMoving) {
                        animateBlockUp(block)
                    }
                    canvas.drawBitmap(block.bitmap, block.left(), block.top(), block.paint)
                }
            }
        }
    }

    private fun drawDrops(canvas: Canvas) {
        var drop: EGBODrop
        for (i in 0 until dropArray.size) {
            drop = dropArray[i]
            if (!drop.isHidden) {
                if (drop.fadeIn) {
                    fadeInSprite(drop)
                }
                if (drop.fadeOut) {
                    fadeOutSprite(drop)
                }
                canvas.drawBitmap(drop.bitmap, drop.left(), drop.top(), drop.paint)
            }
        }
    }

    private fun drawMultiSprite(canvas: Canvas) {
        if (!multiSprite.isHidden) {
            if (multiSprite.fadeIn) {
                fadeInMultiSprite(multiSprite)
            }
            if (multiSprite.fadeOut) {
                fadeOutMultiSprite(multiSprite)
            }
            canvas.drawBitmap(
                multiSprite.bitmap,
                multiSprite.left(),
                multiSprite.top(),
                multiSprite.paint
            )
        }
    }

    private fun drawCatches(canvas: Canvas) {
        // drawn back to front, scaled around their center with a matrix
        val myRange = catchArray.indices
        // Walks backwards because fadeOutCatchSprite can remove the current sprite.
        for (i in myRange.last downTo myRange.first) {
            val obj = catchArray[i]
            if (!obj.isHidden) {
                if (obj.isMoving) {
                    // While rising, the sprite also grows by scaleStep (0.005) each frame, not
                    // scaled by deltaTime.
                    animateCatchUp(obj)
                    obj.scalePct += obj.scaleStep
                    obj.setCenterX(obj.startX) // override to keep straight up
                }
                if (obj.fadeOut) {
                    fadeOutCatchSprite(obj)
                }
                // The drawn size is catchSize × scalePct whatever the image's own size. With
                // catchSize 100 and scalePct 1.1, a 200 px wide image is drawn at scale 0.55,
                // making it 110 px wide.
                val targetSize = blockOut.catchSize * obj.scalePct
                val bitmapScale = targetSize / obj.startBitmap.width
                val drawLeft = obj.center().x - (targetSize * 0.5f)
                val drawTop = obj.center().y - (targetSize * 0.5f)
                catchMatrix.reset()
                catchMatrix.postScale(bitmapScale, bitmapScale)
                catchMatrix.postTranslate(drawLeft, drawTop)
                canvas.drawBitmap(obj.startBitmap, catchMatrix, obj.paint)
            }
        }
    }

    private fun drawBGAccents(canvas: Canvas) {
        for (i in 0 until bgAccentArray.size) {
            val obj = bgAccentArray[i]
            if (!obj.isHidden) {
                if (obj.fadeIn) {
                    fadeInSprite(obj)
                }
                if (obj.fadeOut) {
                    fadeOutSprite(obj)
                }
                canvas.drawBitmap(obj.bitmap, obj.left(), obj.top(), obj.paint)
            }
        }
    }

    /**
     * Paints one frame back to front, so balls pass under blocks and catch sprites sit on top of
     * everything. The frame is skipped while paused or before the surface is valid.
     */
    private fun draw() {
        // view check
        if (!isRunning || !holder.surface.isValid) {
            return
        }
        // canvas lock
        val canvas = holder.lockHardwareCanvas()
        // ------ order is important
        drawBGGradient(canvas)
        drawBGAccents(canvas)
        drawBorder(canvas)
        drawPaddle(canvas)
        drawBalls(canvas)
        drawBlocks(canvas)
        drawDrops(canvas)
        drawMultiSprite(canvas)
        drawCatches(canvas)
        // ------
        // unlock & post
        holder.unlockCanvasAndPost(canvas)
    }


    // MARK: - Sprite Handling

    private fun fadeInMultiSprite(sprite: EGSpriteObj) {
        // On reaching full alpha the badge flips straight into a fade-out, and fadeOutMultiSprite
        // flips it back at zero. The badge therefore blinks until stopMultiTimer clears both
        // flags.
        if (sprite.currentAlpha < sprite.targetAlpha) {
            sprite.paint.alpha = sprite.currentAlpha.toInt()
            sprite.currentAlpha += (sprite.alphaStep)
        } else {
            sprite.fadeIn = false
            sprite.fadeOut = true
            sprite.currentAlpha = 255f
            sprite.targetAlpha = 0f
        }
    }

    private fun fadeOutMultiSprite(sprite: EGSpriteObj) {
        if (sprite.currentAlpha > sprite.targetAlpha) {
            sprite.paint.alpha = sprite.currentAlpha.toInt()
            sprite.currentAlpha -= (sprite.alphaStep)
        } else {
            sprite.fadeIn = true
            sprite.fadeOut = false
            sprite.currentAlpha = 0f
            sprite.targetAlpha = 255f
        }
    }

    /**
     * Raises alpha by alphaStep per 60 fps frame until it reaches targetAlpha, then clamps it and
     * clears fadeIn.
     */
    private fun fadeInSprite(sprite: EGSpriteObj) {
        if (sprite.currentAlpha < sprite.targetAlpha) {
            sprite.paint.alpha = sprite.currentAlpha.toInt()
            sprite.currentAlpha += (sprite.alphaStep * deltaTime)
        } else {
            sprite.fadeIn = false
            sprite.currentAlpha = sprite.targetAlpha
        }
    }

    /**
     * Lowers alpha by alphaStep per 60 fps frame toward targetAlpha, then clamps it and clears
     * fadeOut.
     */
    private fun fadeOutSprite(sprite: EGSpriteObj) {
        if (sprite.currentAlpha > sprite.targetAlpha) {
            sprite.paint.alpha = sprite.currentAlpha.toInt()
            sprite.currentAlpha -= (sprite.alphaStep * deltaTime)
        } else {
            sprite.fadeOut = false
            sprite.currentAlpha = sprite.targetAlpha
        }
    }

    /**
     * Renders the vertical gradient once into a screen-sized bitmap, so each frame only copies it.
     * Null positions spread the colors evenly from top to bottom. The gradient spans exactly the
     * bitmap height, so MIRROR tiling never shows.
     */
    private fun buildGradient() {
        val w = screenSize.width
        val h = screenSize.height

        // Create a bitmap to hold the gradient
        val bmp = createBitmap(w, h)
        val canvas = Canvas(bmp)
        val paint = Paint()

        // vertical gradient over the full screen height
        val shader = LinearGradient(
            0f,
            0f,
            0f,
            screenSize.height.toFloat(),
            gradientColors,
            null,
            Shader.TileMode.MIRROR
        )
        paint.shader = shader

        canvas.drawPaint(paint)

        // Clearing the flag stops further rebuilds until gradientColors is set again.
        gradientBitmap = bmp
        gradientDirty = false
    }

}
