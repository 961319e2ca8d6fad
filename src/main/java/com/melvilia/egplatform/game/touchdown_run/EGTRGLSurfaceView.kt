/*
 * Runs a lane-based runner game on an OpenGL ES 2.0 surface, where a scrolling field of background
 * tiles carries pooled defenders and pickups down the screen while swipes move a runner between
 * five lanes. initSurface must be called first: it starts sound preloading, records the screen
 * size and installs the inner renderer. On the GL thread, onSurfaceCreated builds every texture
 * and sprite, and onDrawFrame smooths a frame-time factor, steps the state machine held in
 * appState, sorts the objects and draws three sprite lists in order. appState is shared with
 * onTouch on the UI thread and with pvc, which receives score, marker and touchdown updates
 * through calls that are often posted to the main looper. Meeting the marker goal turns new rows
 * into an end zone and field goal for a touchdown run, while hitting a defender plays a tackle
 * animation and the tackled placard.
 */
package com.melvilia.egplatform.game.touchdown_run

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.View
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.game.utils.EGOpenGLHelper
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGPrefs
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.text.NumberFormat
import java.util.Locale
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class EGTRGLSurfaceView (context: Context, val game: EGGame, val userGame: EGUserGame) : GLSurfaceView(context), View.OnTouchListener {

    /**
     * The constructor context must be an EGTouchdownRunView, because this cast throws for any
     * other context; every score, marker, pause and dialog update goes through it.
     */
    var pvc: EGTouchdownRunView = context as EGTouchdownRunView
    /**
     * Background rows are drawn first and without blending, then gameObjects (the runner plus a
     * pool of 40 defenders and pickups) and then uiObjects (placards and the continue button),
     * both with alpha blending.
     */
    private val bgTileObjects: MutableList<EGTRGameObj> = mutableListOf()
    private val gameObjects: MutableList<EGTRGameObj> = mutableListOf()
    private val uiObjects: MutableList<EGTRGameObj> = mutableListOf()
    /**
     * Collects deltaTime until it reaches 1.85, which makes animFrameAdvance true for a single
     * frame: at 60 fps (deltaTime 1) that is every second frame, and at 30 fps (deltaTime 2) it is
     * every frame.
     */
    private var animAccumulator = 0f
    private var animFrameAdvance = false
    /**
     * Lane index from 0 to 4, with 2 as the middle; it becomes pixels as pos * runnerSize/2 +
     * runnerSize/4, so lane 2 on a 1080-wide screen gives 2*216 + 108 = 540.
     */
    private var runnerXPos: Float = 2f
    /**
     * Replaced in createBgTiles by minus half a tile height.
     */
    private var bgTileStartY: Float = 667f
    /**
     * Pixels the field moves per 60 Hz frame, before scaling by deltaTime; createBgTiles sets it
     * to 2.45% of the tile height.
     */
    private var scrollSpeed: Float = 5f
    var gameScore = 0
    var gameDistance = 0f
    /**
     * When markersCollected reaches markersNeeded, moveBgTiles stops spawning objects and turns
     * the next recycled rows into the end zone and then the field goal.
     */
    private var markersNeeded = 10
    private var markersCollected = 0
    private var sfxReady = false
    private var pendingFadeInRunner = false
    var numTouchdowns = 0
    var isPaused = false
    /**
     * Flips between 0 and 1 on each touchdown and is passed to chooseAnim, so the celebrations
     * alternate between scoreFrames0 and scoreFrames1.
     */
    private var lastCeleb = 1
    private var isSwipeOn = false
    /**
     * markerStreak counts pickups in a row; markerMP multiplies pickup points, goes up after each
     * pickup to a cap of 10, and drops back to 1 when a pickup scrolls past the runner.
     */
    private var markerStreak = 1
    private var markerMP = 1
    /**
     * Stream id returned by playLoop, or -1 when no loop is running.
     */
    private var musicStreamId = -1
    private var musicIsPlaying = false

    /**
     * GL texture names in load order; entries 0 to 3 are the background textures that bgTile,
     * bgTileDirt, bgEndzone and bgFieldGoal index.
     */
    private val allTextures = mutableListOf<Int>()
    /**
     * glGenTextures writes each name into the slot passed to loadTexture; indexed loads take slots
     * 0 to 112 in order.
     */
    private val textureIds = IntArray(118)
    private var frameCounter = 0
    private val runFrames: MutableList<Int> = mutableListOf()
    private val tackleBlockerFrames: MutableList<Int> = mutableListOf()
    private val tackleSliderFrames: MutableList<Int> = mutableListOf()
    private val scoreFrames0: MutableList<Int> = mutableListOf()
    private val scoreFrames1: MutableList<Int> = mutableListOf()
    /**
     * Indexes into allTextures, matching the order in which createBgTiles loads td_tile_0 to
     * td_tile_3.
     */
    private var bgTile = 0
    private var bgTileDirt = 1
    private var bgEndzone = 2
    private var bgFieldGoal = 3
    private var runRight = 0
    private var runLeft = 0
    private var blockerTexture = 0
    private var sliderTexture = 0
    private var pickupTexture = 0
    /**
     * The runner is one object that stays in gameObjects for the life of the view; each run resets
     * its fields instead of making a new object.
     */
    private val runner = EGTRGameObj()
    private var touchdownTexture = 0
    private val touchdown = EGTRGameObj()
    private var tackledTexture = 0
    /**
     * Rebuilt in createGameObjects; callers always read the field, so they see the current object.
     */
    private var tackled = EGTRGameObj()
    private var continueTexture = 0
    private var continueButton = EGTRGameObj()
    /**
     * Set in initSurface before setRenderer, and read on the GL thread by createContent and every
     * layout calculation.
     */
    private lateinit var screenSize: Size
    /**
     * Two fifths of the screen width, e.g. 432 px on a 1080-wide screen; it is the side of the
     * runner, every defender and every pickup, and half of it is one lane width.
     */
    private var runnerSize = 0f
    private var runnerMoveDistance = 0f
    private var touchX1 = 0f
    private var touchX2 = 0f
    private var touchdownRun = EGTouchdownRun()
    private val gameUtils = EGGameUtils()
    /**
     * Set when the first recycled row after the marker goal becomes the end zone; later rows
     * become field goals, and no new objects spawn.
     */
    private var endzonePlaced = false
    /**
     * Frame time in 60 Hz frames (1.0 at 60 fps, 2.0 at 30 fps), averaged over five clamped
     * samples so a single slow frame does not jerk the scroll.
     */
    private var deltaTime: Float = 1f
    private val deltaTimeBuffer = FloatArray(5) { 1f } // 5-frame buffer
    private var deltaTimeIndex = 0
    /**
     * Measured in yards per 60 Hz frame: a yard is a fifth of a tile height, so with scroll
     * 0.0245h per frame this works out to 0.0245*60*5/60 = 0.1225 yards, whatever the screen size.
     */
    private var distPerFrame = 0f // rate that background moves down screen
    /**
     * Yards run since the current run began; it is added to gameScore when the runner is tackled
     * or moves on to the next run.
     */
    private var levelDistance = 0f
    /**
     * Set to 3 for a blocker and 4 for a slider, the values chooseAnim maps to tackleBlockerFrames
     * and tackleSliderFrames.
     */
    private var tackledBy = 0
    private var lastNumBlockers = 0
    /**
     * The levelDistance yard at which the last pickup spawned; addGameObjectsToBgTile requires 10
     * yards since then before it spawns another.
     */
    private var lastPickup = 0
    /**
     * The bottom of the last background row when it was created; any row whose top reaches this
     * wraps back to the top of the column.
     */
    private var bgResetY: Float = 0f
    /**
     * Written on the GL thread by the update code, on the UI thread by onTouch and
     * restartFromTackled, and also readable by pvc.
     */
    var appState: EGTouchdownRun.State = EGTouchdownRun.State.None
    private lateinit var renderer: TRGLRenderer
    /**
     * Created again in initSurface and released and cleared in onDetachedFromWindow, so every use
     * goes through a safe call.
     */
    private var sfx: com.melvilia.egplatform.utils.EGAudio? = null
    private val dynManager = EGDynManager()
    /**
     * Read from preferences in initSurface and passed to every play call.
     */
    private var soundIsOn = true // track sound on/off


    /**
     * Must run once, with the pixel size of the surface, before the view is shown; it returns this
     * for chaining, and any exception is logged and the view is still returned.
     */
    fun initSurface(width: Int, height: Int): EGTRGLSurfaceView {
        try {
            soundIsOn = EGPrefs.getBoolean("td_sound", true)
            // Initialize SFX
            sfx?.release()
            sfxReady = false
            musicIsPlaying = false
            sfx = com.melvilia.egplatform.utils.EGAudio(com.melvilia.egplatform.Global.appContext, game.gameId)
            val specs = listOf(
                "td_blocker", "td_slider", "td_swipe", "td_pickup",
                "td_whistle", "td_win", "td_tackle", "td_music"
            )
            
            // The callback marks the sounds ready and, if fadeMusicIn ran before loading ended and
            // left a pending flag, starts the music then.
            sfx?.preload(specs) {
                sfxReady = true
                if (pendingFadeInRunner) {
                    pendingFadeInRunner = false
                    // Posting starts the deferred music on the main thread. The runner fade-in
                    // itself already ran on the GL thread.
                    android.os.Handler(android.os.Looper.getMainLooper()).post {
                        fadeMusicIn()
                    }
                }
            }
            this.setOnTouchListener(this)
            // Stored before setRenderer, because that starts the GL thread, whose onSurfaceCreated
            // reads the size in createContent.
            this.screenSize = Size(width, height)
            // GLSurfaceView needs the client version set before setRenderer.
            this.setEGLContextClientVersion(2)
            this.renderer = TRGLRenderer()
            this.setRenderer(renderer)
            // Continuous rendering is the game loop; onDrawFrame returns at once while isPaused is
            // set.
            this.renderMode = RENDERMODE_CONTINUOUSLY
        } catch (e: Exception) {
            Log.e("EGPLATFORM", "Error initializing GLSurfaceView: ${e.message}")
        }
        return this
    }

    /**
     * An inner class, so it reads and changes the view's game state directly; all of its callbacks
     * run on the GL thread.
     */
    inner class TRGLRenderer : Renderer {
        private val glHelper = EGOpenGLHelper()
        /**
         * Room for one quad, four vertices of three floats each; it is refilled for every sprite.
         */
        private val vertexBuffer: FloatBuffer = ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        /**
         * The four UV corners are written once and shared by every quad; drawTexture only rewinds
         * the buffer.
         */
        private val textureCoordinatesBuffer: FloatBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(floatArrayOf(0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f))
        private var lastFrameTime: Long = 0
        private var program = 0
        private var positionHandle = 0
        private var alphaHandle = -1
        private var textureCoordinatesHandle = 0
        /**
         * Keyed by texture but always filled from the same uniform name, so every entry holds the
         * same location; only the first lookup for each texture queries GL.
         */
        private val textureUniformHandleCache = HashMap<Int, Int>()  // Cache for uniform handles

        /**
         * Runs again whenever GL creates a new context, so createContent clears its lists before
         * it loads textures again.
         */
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f)
            // Textures can only be generated while a GL context is current, which is why content
            // is built here and not in initSurface.
            createContent()
            val vertexShaderCode = """
        attribute vec4 a_Position;
        attribute vec2 a_TextureCoordinates;
        varying vec2 v_TextureCoordinates;
                    
        void main() {
            v_TextureCoordinates = a_TextureCoordinates;
            gl_Position = a_Position;
        }
    """.trimIndent()

            // fragment shader applies the sprite's alpha value
            val fragmentShaderCode = """
            precision mediump float;
            uniform sampler2D u_TextureUnits[1];
            varying vec2 v_TextureCoordinates;
            uniform float u_Alpha;
            
            void main() {
                vec4 texColor = texture2D(u_TextureUnits[0], v_TextureCoordinates);
                texColor.a *= u_Alpha;
                gl_FragColor = texColor;
            }
        """.trimIndent()

            program = glHelper.createProgram(vertexShaderCode, fragmentShaderCode)
            // This is the only program, so it stays bound for every draw call.
            GLES20.glUseProgram(program)

            // Cache attribute and uniform handles
            positionHandle = GLES20.glGetAttribLocation(program, "a_Position")
            // drawTexture sets this alpha uniform once per sprite.
            alphaHandle = GLES20.glGetUniformLocation(program, "u_Alpha")
            textureCoordinatesHandle = GLES20.glGetAttribLocation(
                program,
                "a_TextureCoordinates"
            )
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
        }

        override fun onDrawFrame(gl: GL10?) {
            // lastFrameTime is not updated while paused, so the first frame after a resume sees a
            // long gap, which the clamp below limits to two frames.
            if (isPaused) return  // go back up to top of loop
            val currentTime = System.nanoTime()

            if (lastFrameTime != 0L) {
                // Nanoseconds to seconds, times 60: a 16.7 ms frame gives about 1.0 and a 33.3 ms
                // frame about 2.0.
                val rawDelta = (currentTime - lastFrameTime) / 1_000_000_000f * 60f
                // Clamp DeltaTime
                val clampedDelta = rawDelta.coerceIn(0.5f, 2f)
                deltaTimeBuffer[deltaTimeIndex] = clampedDelta
                deltaTimeIndex = (deltaTimeIndex + 1) % deltaTimeBuffer.size
                // Calculate the smoothed deltaTime as the average of all values in the buffer
                deltaTime = deltaTimeBuffer.average().toFloat()
            }
            lastFrameTime = currentTime

            animAccumulator += deltaTime
            if (animAccumulator >= 1.85f) {
                animAccumulator = 0f
                animFrameAdvance = true
            } else {
                animFrameAdvance = false
            }
            // State is updated before the sort and before drawing, so every frame draws the
            // positions worked out in that frame.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            updateGameState()       // change appState
            updatePriorities()      // sorts z index
            drawBgTiles()           // draw background first
            drawGameObjects()       // draw runner and game pieces second
            drawUI()                // draw anything on top
        }

        /**
         * Tiles are opaque JPEGs drawn with blending off, so their alpha has no visible effect.
         */
        private fun drawBgTiles() {
            for (sprite in bgTileObjects) {
                if (sprite.isActive) drawTexture(sprite)
            }
        }

        /**
         * The runner must be active as well as visible; doRunner moves, animates and fades it
         * before it is drawn, and the other objects only fade, through fadeSprite.
         */
        private fun drawGameObjects() {
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            for (sprite in gameObjects) {
                if (sprite.type == EGTouchdownRun.ObjType.Runner) {
                    if (!sprite.isHidden && sprite.isActive) {
                        doRunner(sprite)
                        drawTexture(sprite)
                    }
                } else {
                    if (!sprite.isHidden) {
                        if (sprite.isFading) fadeSprite(sprite)
                        drawTexture(sprite)
                    }
                }
            }
            GLES20.glDisable(GLES20.GL_BLEND)
        }

        private fun drawUI() {
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            for (sprite in uiObjects) {
                if (!sprite.isHidden) {
                    drawTexture(sprite)
                }
            }
            GLES20.glDisable(GLES20.GL_BLEND)
        }

        /**
         * Binds the sprite's texture to unit 0, sets the alpha uniform, fills the quad from
         * getTextureVertices using the sprite's position and original size, and draws it as a
         * four-vertex triangle fan.
         */
        private fun drawTexture(sprite: EGTRGameObj) {
            // Get or create the uniform handle for this texture unit
            val uniformName = "u_TextureUnits[0]"
            // drop the texture value by 1 because they start from 1 not 0
            val textureUniformHandle = textureUniformHandleCache.getOrPut(sprite.texture - 1) {
                GLES20.glGetUniformLocation(program, uniformName)
            }

            // Bind the texture unit
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sprite.texture)
            // the sampler reads texture unit 0
            GLES20.glUniform1i(textureUniformHandle, 0)
            // The shader multiplies the texture alpha by this value, which is how fades show on
            // blended layers.
            GLES20.glUniform1f(alphaHandle, sprite.alpha)

            val vertices =
                glHelper.getTextureVertices(screenSize, sprite.position.x, sprite.position.y, sprite.origWidth, sprite.origHeight)
            // put moves the buffer position to its end, so it is rewound to let GL read from the
            // first vertex.
            vertexBuffer.put(vertices).position(0)
            textureCoordinatesBuffer.position(0)

            GLES20.glEnableVertexAttribArray(positionHandle)
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
            GLES20.glEnableVertexAttribArray(textureCoordinatesHandle)
            GLES20.glVertexAttribPointer(
                textureCoordinatesHandle,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                textureCoordinatesBuffer
            )

            // Draw the rectangle
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)

            // Clean up only once
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sprite.texture)
            GLES20.glDisableVertexAttribArray(positionHandle)
            GLES20.glDisableVertexAttribArray(alphaHandle)
            GLES20.glDisableVertexAttribArray(textureCoordinatesHandle)
        }

        /**
         * Steps alpha linearly by alphaSpeed * deltaTime and snaps to targetAlpha on overshoot; at
         * -3/60 per frame a fade from 1 to 0 takes 20 frames at 60 Hz.
         */
        private fun fadeSprite(sprite: EGTRGameObj) {
            if (!sprite.isFading) {
                sprite.alpha = sprite.targetAlpha
            } else if (sprite.alpha != sprite.targetAlpha) {
                sprite.alpha += sprite.alphaSpeed * deltaTime
                if (sprite.alphaSpeed > 0f && sprite.alpha > sprite.targetAlpha ||
                    sprite.alphaSpeed < 0f && sprite.alpha < sprite.targetAlpha
                ) {
                    sprite.isFading = false
                    sprite.alpha = sprite.targetAlpha
                }
            } else {
                sprite.isFading = false
            }
        }

        /**
         * StartPause lasts only one frame: music stops and the state becomes Pause, which
         * updateGameState ignores, so nothing scrolls while frames are still drawn.
         */
        private fun startPauseGame() {
            fadeMusicOut()
            appState = EGTouchdownRun.State.Pause
        }

        /**
         * Makes pausing possible again and restarts the music loop.
         */
        private fun endPauseGame() {
            appState = EGTouchdownRun.State.Play
            pvc.isPausable = true
            fadeMusicIn()
        }

        /**
         * One-shot states (FirstPlay, Restart, RestartShowDaily, ContinueToNextRun, StartPause,
         * EndPause) do their work and move on in the same frame; Play, EndzoneRush and the placard
         * states run every frame until their handler changes appState.
         */
        private fun updateGameState() {
            when (appState) {
                EGTouchdownRun.State.FirstPlay -> {
                    // Wait is not a moving state, so only the runner's fade runs until doRunner
                    // finishes it and sets Play.
                    appState = EGTouchdownRun.State.Wait
                    resetGameVars()
                    fadeInRunner()
                }
                EGTouchdownRun.State.Restart -> {
                    // resetGame leaves the state at FadeOut or ShowDaily, so this branch runs
                    // once.
                    resetGameVars()
                    resetGame(false)
                }
                EGTouchdownRun.State.RestartShowDaily -> {
                    resetGameVars()
                    resetGame(true)
                    appState = EGTouchdownRun.State.ShowDaily
                }
                EGTouchdownRun.State.ContinueToNextRun -> {
                    // Banks the yards of the run just won, then sets a new marker goal from
                    // numTouchdowns; gameScore and numTouchdowns carry on.
                    gameScore += levelDistance.toInt()
                    resetLevelVars()
                    resetGame(false)
                }
                EGTouchdownRun.State.Play -> {
                    updateSprites()
                }
                EGTouchdownRun.State.EndzoneRush -> {
                    // Background and objects stop here; only the runner climbs toward the end
                    // zone.
                    moveRunner()
                }
                EGTouchdownRun.State.StartPause -> {
                    startPauseGame()
                }
                EGTouchdownRun.State.EndPause -> {
                    endPauseGame()
                }
                EGTouchdownRun.State.ShowTouchdown -> {
                    // The true flag makes the placard show the continue button when it lands, not
                    // the tackle scoreboard.
                    animatePlacardIn(touchdown, true)
                }
                EGTouchdownRun.State.HideTouchdown -> {
                    animatePlacardOut(touchdown)
                }
                EGTouchdownRun.State.ShowTackled -> {
                    animatePlacardIn(tackled, false)
                }
                EGTouchdownRun.State.HideTackled -> {
                    animatePlacardOut(tackled)
                }
                else -> {}
            }
        }

        /**
         * Rows move first because they spawn objects at their own new position in the same frame.
         */
        private fun updateSprites() {
            moveBgTiles()
            moveGameObjects()
        }
    }

    // EGTRGLSurfaceView Functions

    private fun createContent() {
        // Lists are cleared so that building again on a new GL context does not add duplicates;
        // background textures must load first, because the later loads use allTextures.size as
        // their slot and the fixed indexes 0 to 3 refer to the tiles.
        lastPickup = 0
        allTextures.clear()
        runFrames.clear()
        tackleBlockerFrames.clear()
        tackleSliderFrames.clear()
        scoreFrames0.clear()
        scoreFrames1.clear()
        uiObjects.clear()
        // The single textures load into textureIds slot 0; their old names are no slot indexes.
        runRight = 0; runLeft = 0; blockerTexture = 0; sliderTexture = 0
        pickupTexture = 0; touchdownTexture = 0; tackledTexture = 0; continueTexture = 0
        createBgTiles()
        createRunner()
    }

    /**
     * Tiles span the full width and are half as tall; e.g. on 1080x2340 a tile is 1080x540 and the
     * row count is 2340/540 + 4 = 8 after truncation.
     */
    private fun createBgTiles() {
        bgTileObjects.clear()
        val tileSize = getBgTileSize()
        // create background tiles
        for (i in 0..3) {
            // textures
            val s = String.format(Locale.US, "td_tile_%d", i)
            // Load textures from bitmap helper
            val texture = loadTexture(
                i,
                textureIds,
                s,
                "jpg",
                tileSize.width,
                tileSize.height
            )
            // The first four entries of allTextures are these tiles, in the order td_tile_0 to
            // td_tile_3.
            allTextures.add(texture)
        }
        // set starting bg tile y position offscreen
        bgTileStartY = -(tileSize.height * 0.5f)
        // calculate scroll speed - distance pixels move
        scrollSpeed = tileSize.height * 0.0245f
        // calc rate backgound tiles move down screen
        val distPerSec = scrollSpeed * 60.0f // pixels per second
        // Five yards per tile.
        val yard = tileSize.height / 5f
        val yardsPerSec = distPerSec / yard // movement in yards per second
        distPerFrame = yardsPerSec / 60f
        // The four extra rows keep wrapping and retexturing off screen.
        val numBgRows = (screenSize.height.toFloat() / tileSize.height + 4).toInt()
        for (i in 0 until numBgRows) {
            // Results below 3 pick the dirt tile, the same rule resetBgTileObjects and moveBgTiles
            // use.
            val rnd = com.melvilia.egplatform.Global.getRandom(1, 10)
            var myTexture = EGTouchdownRun.BgTile.Tile.ordinal
            var type = EGTouchdownRun.ObjType.Tile
            if (rnd < 3) {
                myTexture = EGTouchdownRun.BgTile.Dirt.ordinal
                type = EGTouchdownRun.ObjType.Dirt
            }

            val sprite = EGTRGameObj()
            sprite.type = type
            val spriteX = screenSize.width * 0.5f
            // Rows start half a tile above the top and follow one another at tile spacing: -270,
            // 270, 810, and so on on the example screen.
            val spriteY = bgTileStartY + i.toFloat() * tileSize.height
            sprite.position = PointF(spriteX, spriteY)
            sprite.isActive = true
            sprite.isHidden = false
            sprite.zPosition = i.toFloat()  // lowest z index, draw behind everything
            sprite.origWidth = tileSize.width.toFloat()
            sprite.origHeight = tileSize.height.toFloat()
            sprite.texture = allTextures[myTexture]
            bgTileObjects.add(sprite)
        }
        if (bgTileObjects.isNotEmpty()) {
            val lastBgTile = bgTileObjects[bgTileObjects.size - 1]
            // With rows moving down, the last row reaches this line first, once the field has
            // moved one tile height.
            bgResetY = lastBgTile.bottom()
        }
    }

    private fun createRunner() {
        gameObjects.clear()
        // 2/5 of the width, so half a runner (one lane) is a fifth of the screen and the five lane
        // centres sit at 10%, 30%, 50%, 70% and 90% of the width.
        runnerSize = screenSize.width / 5.0f * 2f
        runnerMoveDistance = runnerSize * .5f
        // Load textures from bitmap helper
        // tackle textures
        for (i in 0..1) {
            // Each animation frame takes the next textureIds slot after the ones used so far.
            val textureIndex = allTextures.size
            val s = String.format(Locale.US, "td_tackle_%d", i)
            val texture = loadTexture(
                textureIndex,
                textureIds,
                s,
                "png",
                runnerSize.toInt(),
                runnerSize.toInt()
            )
            allTextures.add(texture)
            // The frame lists end up with 2, 2, 15, 40 and 50 entries; chooseAnim picks from them.
            tackleBlockerFrames.add(texture)
        }
        // slider tackle
        for (i in 0..1) {
            val textureIndex = allTextures.size
            val s = String.format(Locale.US, "td_tackle_1_%d", i)
            val texture =loadTexture(
                textureIndex,
                textureIds,
                s,
                "png",
                runnerSize.toInt(),
                runnerSize.toInt()
            )
            allTextures.add(texture)
            tackleSliderFrames.add(texture)
        }
        // Crank them out 0 - 14
        for (i in 0..14) {
            val textureIndex = allTextures.size
            val s = String.format(Locale.US, "td_run_%d", i)
            val texture=loadTexture(
                textureIndex,
                textureIds,
                s,
                "png",
                runnerSize.toInt(),
                runnerSize.toInt()
            )
            allTextures.add(texture)
            runFrames.add(texture)
        }
        // score 0 animations, 40 images 0 - 39
        for (i in 0..39) {
            val textureIndex = allTextures.size
            val s = String.format(Locale.US, "td_score_0_%d", i)
            val texture=loadTexture(
                textureIndex,
                textureIds,
                s,
                "png",
                runnerSize.toInt(),
                runnerSize.toInt()
            )
            allTextures.add(texture)
            scoreFrames0.add(texture)
        }
        // score 1 animations, 50 images 0 - 49
        for (i in 0..49) {
            val textureIndex = allTextures.size
            val s = String.format(Locale.US, "td_score_1_%d", i)
            val texture=loadTexture(
                textureIndex,
                textureIds,
                s,
                "png",
                runnerSize.toInt(),
                runnerSize.toInt()
            )
            allTextures.add(texture)
            scoreFrames1.add(texture)
        }
        // run right/left
        runRight=loadTexture(
            runRight,
            textureIds,
            "td_right",
            "png",
            runnerSize.toInt(),
            runnerSize.toInt()
        )
        allTextures.add(runRight)
        runLeft=loadTexture(
            runLeft,
            textureIds,
            "td_left",
            "png",
            runnerSize.toInt(),
            runnerSize.toInt()
        )
        allTextures.add(runLeft)
        // Lane 2 gives the screen centre, e.g. 540 on a 1080-wide screen.
        val runnerStartX = runnerXPos * (runnerSize * 0.5f) + runnerSize * 0.25f
        runner.type = EGTouchdownRun.ObjType.Runner
        val startY = screenSize.height * 0.75f
        runner.position = PointF(runnerStartX, startY)
        // Stays hidden and inactive until fadeInRunner shows it.
        runner.isActive = false
        runner.isHidden = true
        runner.zPosition = 30.0f
        runner.origWidth = runnerSize
        runner.origHeight = runnerSize
        runner.texture = runFrames[0]
        // A twelfth of a lane-change step per frame: on 1080 wide it is 36 px against a 216 px
        // lane, so a swipe takes six 60 Hz frames.
        val speedX = screenSize.width / 5f / 6f
        runner.speed = PointF(speedX, 0f)
        runner.targetPos = PointF(runnerStartX, 0f)
        runner.alpha = 0f
        runner.targetAlpha = 1f
        // doRunner adds this once per drawn frame without deltaTime, so a fade-in takes about ten
        // frames.
        runner.alphaSpeed = 0.1f
        runner.isFading = false
        gameObjects.add(runner)
        // now create game objects and load their textures
        createGameObjects()
    }

    private fun createGameObjects() {
        // remaining textures defense, touchdown, and bg tiles
        blockerTexture=loadTexture(
            blockerTexture,
            textureIds,
            "td_defense_0",
            "png",
            runnerSize.toInt(),
            runnerSize.toInt()
        )
        allTextures.add(blockerTexture)
        sliderTexture=loadTexture(
            sliderTexture,
            textureIds,
            "td_defense_1",
            "png",
            runnerSize.toInt(),
            runnerSize.toInt()
        )
        allTextures.add(sliderTexture)
        pickupTexture=loadTexture(
            pickupTexture,
            textureIds,
            "td_pickup_0",
            "png",
            runnerSize.toInt(),
            runnerSize.toInt()
        )
        allTextures.add(pickupTexture)
        // Both placards share this height, which lets restartFromTackled use touchdown.origHeight
        // for the tackled placard.
        val placardHeight = screenSize.width * touchdownRun.endGameRatio
        val continueHeight = screenSize.width / touchdownRun.continueRatio

        touchdownTexture=loadTexture(
            touchdownTexture,
            textureIds,
            "td_touchdown",
            "png",
            screenSize.width,
            placardHeight.toInt()
        )
        allTextures.add(touchdownTexture)
        tackledTexture=loadTexture(
            tackledTexture,
            textureIds,
            "td_tackled",
            "png",
            screenSize.width,
            placardHeight.toInt()
        )
        allTextures.add(tackledTexture)
        continueTexture=loadTexture(
            continueTexture,
            textureIds,
            "td_continue",
            "png",
            screenSize.width,
            continueHeight.toInt()
        )
        allTextures.add(continueTexture)
        // Every object starts as a hidden Blocker; getGameObjFromPool hands out the first hidden
        // one, and formation cells are skipped when none is left.
        val numObjects = 40 // creates the max on screen for the runner
        for (i in 0 until numObjects) {

            val sprite = EGTRGameObj()
            sprite.type = EGTouchdownRun.ObjType.Blocker
            sprite.position.x = screenSize.width * 0.5f
            // Objects move down with growing y, so a bottom edge at 0 parks the sprite just above
            // the visible screen.
            sprite.setBottom(0f)
            sprite.isActive = false
            sprite.isHidden = true
            sprite.zPosition = i.toFloat()
            sprite.origWidth = runnerSize
            sprite.origHeight = runnerSize
            sprite.texture = blockerTexture
            gameObjects.add(sprite)
        }
        // touchdown sprite added last so it draws on top
        touchdown.type = EGTouchdownRun.ObjType.Touchdown
        touchdown.position.x = screenSize.width * 0.5f
        touchdown.setBottom(0f)
        touchdown.isActive = false
        touchdown.isHidden = true
        touchdown.zPosition = gameObjects.size.toFloat()
        touchdown.origWidth = screenSize.width.toFloat()
        touchdown.origHeight = placardHeight
        touchdown.texture = touchdownTexture
        uiObjects.add(touchdown)
        // add tackled placard
        tackled = EGTRGameObj()
        tackled.type = EGTouchdownRun.ObjType.Tackled
        tackled.position.x = screenSize.width * 0.5f
        tackled.setBottom(0f)
        tackled.isActive = false
        tackled.isHidden = true
        tackled.zPosition = gameObjects.size.toFloat()
        tackled.origWidth = screenSize.width.toFloat()
        tackled.origHeight = placardHeight
        tackled.texture = tackledTexture
        uiObjects.add(tackled)

        // set continue button
        continueButton = EGTRGameObj()
        continueButton.type = EGTouchdownRun.ObjType.Continue
        continueButton.position.x = screenSize.width * 0.5f
        // Sits below the centred placard: screen centre plus half the placard height plus 30 dp.
        continueButton.position.y = screenSize.height * .5f + touchdown.origHeight * 0.5f + com.melvilia.egplatform.Global.getDP(30)
        // Active but hidden until animatePlacardIn lands the touchdown placard.
        continueButton.isActive = true
        continueButton.isHidden = true
        continueButton.zPosition = gameObjects.size.toFloat()
        continueButton.origWidth = screenSize.width.toFloat()
        continueButton.origHeight = continueHeight
        continueButton.texture = continueTexture
        uiObjects.add(continueButton)
    }

    /**
     * Resets only the per-run values; the marker goal grows with numTouchdowns through
     * getTargetMarkers.
     */
    private fun resetLevelVars() {
        levelDistance = 0f
        markersNeeded = getTargetMarkers()
        markersCollected = 0
        markerStreak = 0
        markerMP = 1
        pvc.updateMarkers(markersCollected, markersNeeded)
        endzonePlaced = false
    }

    /**
     * Resets the whole game, then the per-run values.
     */
    private fun resetGameVars() {
        com.melvilia.egplatform.Global.isGameOver = false
        pvc.initChallengeCounters()
        numTouchdowns = 0
        gameScore = 0
        gameDistance = 0f
        markerStreak = 0
        markerMP = 1
        pvc.updateScore(gameScore)
        pvc.updateTDS(numTouchdowns)
        resetLevelVars()
    }

    /**
     * The goal is 3 markers before the first touchdown, then 4, 5, 6, then 7 for 4-5 touchdowns, 8
     * for 6-7, 9 for 8-9 and 10 after that; a daily streak of 15 or more with the perk preference
     * on (default true) takes one off, e.g. 3 becomes 2.
     */
    private fun getTargetMarkers(): Int
    {
        var retVal = 3
        if (numTouchdowns >= 1) {
            if (numTouchdowns == 1) retVal = 4
            else if (numTouchdowns == 2) retVal = 5
            else if (numTouchdowns == 3) retVal = 6
            else if (4 <= numTouchdowns && numTouchdowns < 6) retVal = 7
            else if (6 <= numTouchdowns && numTouchdowns < 8) retVal = 8
            else if (8 <= numTouchdowns && numTouchdowns < 10) retVal = 9
            else retVal = 10
        }
        // check for perk
        val dailyStreakTotal = userGame.currentStreak
        val streakPerk = EGPrefs.getBoolean("td_streak_perk", true)
        if (dailyStreakTotal >= 15 && streakPerk) retVal -= 1 // reduce by 1
        return retVal
    }

    /**
     * In both branches the state stays at FadeOut until the runner's fade-in ends in doRunner and
     * sets Play, unless showDaily hands the flow to pvc.
     */
    private fun resetGame(showDaily: Boolean) {
        resetBgTileObjects()
        resetUI()
        appState = EGTouchdownRun.State.FadeOut
        if (gameObjects.isEmpty()) {
            if (showDaily) {
                pvc.showDaily()
                appState = EGTouchdownRun.State.ShowDaily
            } else {
                fadeInRunner()
            }
            return
        }
        resetGameObjects()
        if (showDaily) {
            pvc.showDaily()
            appState = EGTouchdownRun.State.ShowDaily
        } else {
            fadeInRunner()
        }
    }

    private fun resetUI() {
        tackled.setBottom(0f)
        tackled.isActive = false
        tackled.isHidden = true
        touchdown.setBottom(0f)
        touchdown.isActive = false
        touchdown.isHidden = true
        continueButton.isHidden = true
    }

    /**
     * Rows keep their positions but get their texture rolled again, which also clears end zone and
     * field goal types so the next run does not stop at once in moveBgTiles.
     */
    private fun resetBgTileObjects() {
        for (i in 0 until bgTileObjects.size) {
            val rnd = com.melvilia.egplatform.Global.getRandom(1, 10)
            val sprite = bgTileObjects[i]
            var myTexture = EGTouchdownRun.BgTile.Tile.ordinal
            var type = EGTouchdownRun.ObjType.Tile
            if (rnd < 3) {
                myTexture = EGTouchdownRun.BgTile.Dirt.ordinal
                type = EGTouchdownRun.ObjType.Dirt
            }
            sprite.isActive = true
            sprite.isHidden = false
            sprite.alpha = 1f
            sprite.targetAlpha = 1f
            sprite.isFading = false
            sprite.zPosition = i.toFloat() // lowest z index, draw behind everything
            sprite.texture = allTextures[myTexture]
            sprite.type = type
        }
    }

    /**
     * Parks every object other than the runner below the screen, hidden and typed Blocker again,
     * and puts the runner back hidden and transparent in lane 2.
     */
    private fun resetGameObjects() {
        for (i in 0 until gameObjects.size) {
            val sprite = gameObjects[i]
            val type = sprite.type
            if (type != EGTouchdownRun.ObjType.Runner) {
                sprite.position.x = screenSize.width * 0.5f
                // This is the same line at which moveGameObjects recycles an object.
                sprite.position.y = screenSize.height + runnerSize
                sprite.isHidden = true
                sprite.alpha = 1f
                sprite.targetAlpha = 1f
                sprite.isFading = false
                sprite.type = EGTouchdownRun.ObjType.Blocker
                sprite.zPosition = i.toFloat()
            } else {
                // run to start position
                runnerXPos = 2f  // start in middle
                val runnerStartX = runnerXPos * (runnerSize * .5f) + runnerSize * 0.25f
                runner.targetPos = PointF(runnerStartX, 0f)
                runner.alpha = 0f
                runner.targetAlpha = 1f
                runner.alphaSpeed = 0.1f
                runner.isFading = false
                runner.isActive = false
                runner.isHidden = true
                val startY = screenSize.height * 0.75f
                runner.position = PointF(runnerStartX, startY)
                runner.texture = runFrames[0]
            }
        }
    }

    /**
     * Runs every Play frame once the end zone is placed and hides any object still above y =
     * -runnerSize/2, so rows that spawned before the goal was met never scroll into the end zone.
     */
    private fun removeBlockersFromEndZone() {
        for (i in 0 until gameObjects.size) {
            val sprite = gameObjects[i]
            if (sprite.position.y < -(runnerSize * 0.5f)) sprite.isHidden = true
        }
    }

    /**
     * Picks one of the empty cells (value 0) at random, e.g. [1,0,2,0,1] gives a choice of 1 or 3;
     * with no empty cell it returns 0, which the caller only uses if cell 0 is empty.
     */
    private fun getPickupSpot(formation: Array<Int>): Int {
        // choose one of the open lanes in the formation for the pickup
        var indexArray = mutableListOf<Int>()
        for (i in 0..formation.size - 1) {
            if (formation[i] == 0) indexArray.add(i) // found an empty space
        }
        var purePickupSpot = 0
        if (indexArray.size > 1) {
            val rnd = com.melvilia.egplatform.Global.getRandom(0, indexArray.size - 1)
            purePickupSpot = indexArray[rnd]
        } else if (indexArray.size == 1) {
            purePickupSpot = indexArray[0]
        }
        return purePickupSpot
    }

    /**
     * Touchdown multiplier: 1 for 0-1 touchdowns, then 1 + n/2 (2 for 2-3, 3 for 4-5), and 10 from
     * 18 on.
     */
    private fun getTDMultiplier(): Int {
        var mp = 1
        if (numTouchdowns >= 2) {
            mp = 1 + numTouchdowns / 2
            if (numTouchdowns >= 18) mp = 10
        }
        return mp
    }

    /**
     * 0 and 1 match lastCeleb, 3 and 4 match tackledBy, and any other value, such as the 2
     * doRunner uses, gives the run cycle.
     */
    private fun chooseAnim(whichAnim: Int): List<Int>
    {
        when (whichAnim) {
            0 -> return scoreFrames0
            1 -> return scoreFrames1
            3 -> return tackleBlockerFrames
            4 -> return tackleSliderFrames
            else -> return runFrames
        }
    }

    /**
     * Called from doRunner once the tackle frames end: it banks the run's yards, then starts the
     * placard drop that animatePlacardIn handles in ShowTackled.
     */
    private fun showTackled() {
        // player was tackled, give them some points for their distance
        gameDistance += levelDistance
        gameScore += levelDistance.toInt()
        runner.animFrame = 0
        val ttlDistance = (screenSize.height * 0.5f + tackled.origHeight * 0.5f + com.melvilia.egplatform.Global.getDP(
            20
        ))
        // Nine 60 Hz frames, so the drop takes about 0.15 s at any screen size.
        val numFrames = (0.15f * 60f) // run to top and then to center
        val speed = ttlDistance / numFrames
        tackled.animState = EGTouchdownRun.AnimState.AfterTarget
        tackled.speed = PointF(0f, speed)
        val targetY = (screenSize.height * 0.5f + com.melvilia.egplatform.Global.getDP(20))
        tackled.targetPos = PointF(0f, targetY) // bounce
        tackled.isActive = true
        tackled.isHidden = false
        // pvc's particle effect works with views, which Android only allows on the main thread, so
        // it is posted there.
        val myLooper = Looper.getMainLooper()
        val myHandler = Handler(myLooper)
        myHandler.postDelayed({
            // start it after blocker hits for emphasis
            pvc.playDirtPFX(runner.left(), runner.top() + runnerSize * 0.25f)
        }, 0)
        appState = EGTouchdownRun.State.ShowTackled
    }

    /**
     * Each row moves down by scaledScroll; once its top reaches bgResetY it is placed above the
     * row at the next index (wrapping to 0), which is the row that wrapped before it.
     */
    private fun moveBgTiles() {
        val scaledScroll = scrollSpeed * deltaTime
        for (i in 0 until bgTileObjects.size) {
            val sprite = bgTileObjects[i]
            val spriteAbove = bgTileObjects[getBgTileAbove(i)]
            // The field goal row stops at y = 0 and switches to EndzoneRush; from then on
            // updateSprites is not called, so the field stops.
            if (sprite.type == EGTouchdownRun.ObjType.FieldGoal) {
                var targetY = (sprite.position.y) + scaledScroll
                val stopY = 0f
                if (targetY > stopY) {
                    targetY = stopY
                    sprite.position.y = targetY
                    appState = EGTouchdownRun.State.EndzoneRush
                    // fade out remaining game objects
                    for (j in 0 until gameObjects.size) {
                        val obj = gameObjects[j]
                        if (obj.type != EGTouchdownRun.ObjType.Runner) {
                            obj.isFading = true
                            obj.alpha = 1f
                            obj.targetAlpha = 0f
                            // fade out per 60 Hz frame; deltaTime scales it to the display
                            obj.alphaSpeed = -(3f / 60f)
                        }
                    }
                }
            }

            var moveToY = (sprite.top()) + scaledScroll
            sprite.setTop(moveToY)
            // wraps to top of screen from spriteAbove
            if (sprite.top() >= bgResetY) {
                // set position above spriteAbove, then choose the bg tile
                moveToY = spriteAbove.top() - (sprite.origHeight - scaledScroll)
                sprite.setTop(moveToY)
                // After the goal the first wrapped row becomes the end zone and the rows after it
                // field goals, with no objects spawned on them.
                if (markersCollected >= markersNeeded) {
                    if (endzonePlaced) {
                        sprite.type = EGTouchdownRun.ObjType.FieldGoal
                        sprite.texture = allTextures[bgFieldGoal]
                    } else {
                        sprite.type = EGTouchdownRun.ObjType.EndZone
                        sprite.texture = allTextures[bgEndzone]
                        endzonePlaced = true
                    }
                } else {
                    // choose the bgTile normal or dirt
                    val rnd = com.melvilia.egplatform.Global.getRandom(1, 10)
                    if (rnd < 3) {
                        sprite.type = EGTouchdownRun.ObjType.Dirt
                        sprite.texture = allTextures[bgTileDirt]
                    } else {
                        sprite.type = EGTouchdownRun.ObjType.Tile
                        sprite.texture = allTextures[bgTile]
                    }
                    // choose a formation and populate tile
                    addGameObjectsToBgTile(sprite)
                }
            }
        }
        // keep track of level distance
        levelDistance += distPerFrame * deltaTime
        pvc.updateScore(gameScore + levelDistance.toInt())
    }

    /**
     * Width by half the width, e.g. 1080x540.
     */
    private fun getBgTileSize(): Size {
        val width = screenSize.width
        val height = (screenSize.width * .5f).toInt()
        return Size(width, height)
    }

    /**
     * Makes a texture name in textureIds[index], loads the named image through dynManager, scales
     * it to width x height, uploads it with linear filtering and recycles the scaled copy; it must
     * run on the GL thread and throws if GL gave name 0.
     */
    private fun loadTexture(index: Int, textureIds: IntArray, fileName: String, fileType: String, width: Int, height: Int): Int {
        GLES20.glGenTextures(1, textureIds, index)
        val bitmap = dynManager.getBitmapFromDocs(context, game, fileName, fileType)
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[index])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, scaledBitmap, 0)
        scaledBitmap.recycle()
        val texture = textureIds[index]
        if (texture == 0) {
            throw RuntimeException("Error generating texture name.")
        }
        return texture
    }

    /**
     * Circular next index: with 8 rows, 3 gives 4 and 7 gives 0.
     */
    private fun getBgTileAbove(index: Int): Int {
        var retVal = 0
        if (index != bgTileObjects.size - 1) retVal = index + 1
        return retVal
    }

    /**
     * Runs on the UI thread; it returns true so the view keeps the gesture and receives ACTION_UP
     * after ACTION_DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                touchX1 = event.x
            }
            MotionEvent.ACTION_UP -> {
                touchX2 = event.x
                // touch touchdown continue
                if (appState == EGTouchdownRun.State.Touchdown) {
                    // From the resting centre to fully above the top edge, covered in 9 frames.
                    val ttlDistance = (screenSize.height * 0.5f + touchdown.origHeight * 0.5f)
                    val numFrames = 9f
                    val speed = ttlDistance / numFrames
                    touchdown.speed = PointF(0f, -speed)
                    touchdown.targetPos = PointF(0f, -(touchdown.origHeight * 0.5f))
                    continueButton.isHidden = true
                    appState = EGTouchdownRun.State.HideTouchdown
                }

                // move the runner
                if (isSwipeOn) {
                    val delta = touchX2 - touchX1
                    // A horizontal travel of more than 150 px between down and up counts as a
                    // swipe; shorter drags and taps do not move the runner.
                    if (delta > 150)
                        swipe(1)
                    else if (delta < -150)
                        swipe(-1)
                }
            }
        }
        return true
    }

    /**
     * Only sets a new target lane within 0 to 4; e.g. a right swipe from lane 4 gives 5 and is
     * ignored, and doRunner slides the runner to the target over the next frames.
     */
    private fun swipe(direction: Int) {
        // direction is displacement 1 or -1
        val destPos = runnerXPos + direction
        var swipeIt = false
        if (direction > 0 && destPos <= 4f && isSwipeOn) swipeIt = true
        if (direction < 0 && destPos >= 0f && isSwipeOn) swipeIt = true
        if (swipeIt) {
            runnerXPos = destPos
            val newRunnerXPos = runnerXPos * (runnerSize * .5f) + runnerSize * 0.25f
            runner.targetPos = PointF(newRunnerXPos, 0f)

            sfx?.play("td_swipe", soundIsOn)
        }
    }

    /**
     * Returns the first hidden object in the current list order, which the Play sort by y keeps
     * changing, or null when all of them are visible.
     */
    private fun getGameObjFromPool(): EGTRGameObj? {
        var mySprite: EGTRGameObj? = null // handle to return
        for (i in 0 until gameObjects.size) {
            val sprite = gameObjects[i]
            if (sprite.isHidden) {
                mySprite = sprite
                break
            }
        }
        return mySprite
    }

    /**
     * Picks a random formation from index 1 on, because formation 0 is pickup only, and fills its
     * cells from the pool at this row's position: 1 and 2 become defenders, and the chosen empty
     * cell may hold a pickup.
     */
    private fun addGameObjectsToBgTile(bg: EGTRGameObj) {
        // choose a random formation
        var upperBlockerFormation = touchdownRun.formations.size
        // After a four-blocker row the choice is narrowed to indices 1 to maxBlockers3.
        if (lastNumBlockers == 4) { // trying to prevent 4 blockers in a row, reduce range down
            upperBlockerFormation = touchdownRun.maxBlockers3 + 1
        }
        // choose a formation 1 - x because 0 is pickup only
        val formationIndex = com.melvilia.egplatform.Global.getRandom(1, upperBlockerFormation - 1)
        // get array from touchdownRun
        val formationArray = touchdownRun.formations[formationIndex]
        // get lane open for pickup spot
        val pickupSpot = getPickupSpot(formationArray)
        // update lastNumBlockers so algorithm can prevent overages of 4 blockers in a row
        lastNumBlockers = touchdownRun.getNumBlockers(formationArray)
        // grab sprites from the pool
        if (markersCollected < markersNeeded && !endzonePlaced) {
            for (i in formationArray.indices) {
                val objType = formationArray[i]
                when (objType) {
                    0 -> {
                        if (i == pickupSpot) {
                            // check to see if we have a pickup but only once in a while
                            val yardsSinceLastPickup = levelDistance.toInt() - lastPickup
                            // at least 10 yards since the last pickup and a random chance to pop
                            val chanceOfPickup = com.melvilia.egplatform.Global.getRandom(0, 10)
                            // At least 10 yards since the last pickup, plus a draw of 3 or less
                            // from getRandom(0, 10).
                            if (yardsSinceLastPickup >= 10 && chanceOfPickup <= 3) {
                                lastPickup = levelDistance.toInt()
                                // place a pickup
                                val mySprite = getGameObjFromPool()
                                // set properties
                                mySprite?.let {
                                    mySprite.type = EGTouchdownRun.ObjType.Pickup
                                    mySprite.leftPos= touchdownRun.getLeftPos(formationArray, i)
                                    mySprite.rightPos = touchdownRun.getRightPos(formationArray, i)
                                    mySprite.direction = 1f
                                    mySprite.slideSpeed = 0f
                                    mySprite.isHidden = false
                                    mySprite.type = EGTouchdownRun.ObjType.Pickup
                                    mySprite.texture = pickupTexture
                                    mySprite.passedRunner = false
                                    // move pickup to position
                                    mySprite.position.x = touchdownRun.getGameObjX((i + 1).toFloat(), runnerSize)
                                    // Pickups spawn two runner sizes above the row, while
                                    // defenders spawn at the row itself.
                                    mySprite.position.y = (bg.position.y - (runnerSize * 2f))
                                }
                            }
                        }
                    }
                    1, 2 -> {
                        // place a defender
                        val mySprite = getGameObjFromPool()
                        // set properties
                        mySprite?.let {
                            mySprite.type = touchdownRun.getObjType(objType)
                            mySprite.leftPos = touchdownRun.getLeftPos(formationArray, i)
                            mySprite.rightPos = touchdownRun.getRightPos(formationArray, i)
                            mySprite.direction = touchdownRun.getDirection(formationArray, i)
                            // The slide speed comes from touchdownRun using 60 and the user's game
                            // record.
                            mySprite.slideSpeed = touchdownRun.getSlideSpeed(60f, userGame)
                            mySprite.isHidden = false
                            mySprite.passedRunner = false
                            mySprite.texture = getGameObjTexture(mySprite.type)

                            // move defender to position
                            mySprite.position.x = touchdownRun.getGameObjX((i + 1).toFloat(), runnerSize)
                            mySprite.position.y = bg.position.y
                        }
                    }
                }
            }
        }
    }

    /**
     * Every visible object other than the runner moves down by the scroll and gets its x from
     * getSpriteX; it is then checked for passing the runner, for going off screen, and for hitting
     * the runner.
     */
    private fun moveGameObjects() {
        val scaledScroll = scrollSpeed * deltaTime

        if (endzonePlaced) removeBlockersFromEndZone()
        // move runner and blockers
        for (i in 0 until gameObjects.size) {
            val sprite = gameObjects[i]
            // get the number of frames in a second and move over those
            // can't get here with Runner type
            if (!sprite.isHidden && sprite.type != EGTouchdownRun.ObjType.Runner) {
                sprite.position.y += scaledScroll
                sprite.position.x = touchdownRun.getSpriteX(sprite, runnerSize, deltaTime)

                // reset marker multiplier if a pickup passes the runner
                if (sprite.position.y >= runner.position.y + com.melvilia.egplatform.Global.getDP(
                        20
                    )
                ) {
                    if (sprite.type == EGTouchdownRun.ObjType.Pickup && !sprite.passedRunner) {
                        // missed pickup, reset multiplier
                        markerStreak = 0
                        markerMP = 1
                    }
                    sprite.passedRunner = true
                }
                // mark for recycle when off screen
                if (sprite.position.y >= screenSize.height + runnerSize) {
                    sprite.isHidden = true
                    sprite.texture = blockerTexture // put this back if it was a slider
                    // park it above the screen
                    sprite.position.x = screenSize.width * 0.5f
                    sprite.position.y = -runnerSize
                }
                if (!sprite.isHidden) {
                    // see if the runner hits an obstacle either pickup or sliding blocker
                    var obstacleDist = com.melvilia.egplatform.Global.getDP(
                        15
                    ).toFloat()
                    if (sprite.type == EGTouchdownRun.ObjType.Slider)
                        obstacleDist = com.melvilia.egplatform.Global.getDP(20).toFloat()
                    else if (sprite.type == EGTouchdownRun.ObjType.Pickup)
                        obstacleDist = com.melvilia.egplatform.Global.getDP(25).toFloat()
                    val distFromObstacle = gameUtils.getDistance(
                        PointF(runner.position.x, runner.position.y),
                        PointF(sprite.position.x, sprite.position.y)
                    ).toFloat()
                    if (distFromObstacle <= obstacleDist) {
                        // remove the sprite from the screen
                        sprite.isHidden = true
                        // A defender hit ends the run: the runner snaps to the defender's x,
                        // swipes and pausing stop, the music stops, and Tackled makes doRunner
                        // play the tackle frames.
                        if (sprite.type != EGTouchdownRun.ObjType.Pickup) {
                            com.melvilia.egplatform.Global.isGameOver = true
                            pvc.isPausable = false
                            // get hit, we lost, stop
                            // snap the runner to the obstacle and stop lateral movement
                            runner.position.x = sprite.position.x
                            runner.targetPos = PointF(runner.position.x, 0f)
                            isSwipeOn = false
                            fadeMusicOut()
                            if (sprite.type == EGTouchdownRun.ObjType.Blocker) {
                                sfx?.play("td_blocker", soundIsOn)
                                tackledBy = 3
                            } else if (sprite.type == EGTouchdownRun.ObjType.Slider) {
                                sfx?.play("td_slider", soundIsOn)
                                tackledBy = 4
                            }
                            appState = EGTouchdownRun.State.Tackled
                            runner.animFrame = 0
                        } else {
                            // we passed through an open area and snagged a pickup
                            sfx?.play("td_pickup", soundIsOn)
                            // For example markerMP 3 gives 300; a streak of 3 or more with the
                            // perk adds 10% (330), and 7 or more adds another 20% on that total
                            // (396).
                            var pointsToAdd = 100
                            pointsToAdd *= markerMP
                            // check for perks
                            val dailyStreakTotal = userGame.currentStreak
                            val streakPerk = EGPrefs.getBoolean("td_streak_perk", true)
                            if (dailyStreakTotal >= 3 && streakPerk) {
                                pointsToAdd += (pointsToAdd * 0.1f).toInt()
                            }
                            if (dailyStreakTotal >= 7 && streakPerk) {
                                pointsToAdd += (pointsToAdd * 0.2f).toInt()
                            }
                            gameScore += pointsToAdd
                            pvc.updateScore(gameScore + levelDistance.toInt())
                            if (markersCollected == 0 && numTouchdowns == 0) pvc.dailyCounters["score_before_marker"] =
                                gameScore + levelDistance.toInt()
                            val myText = "+${
                                NumberFormat.getNumberInstance(Locale.US).format(pointsToAdd)
                            }"
                            // pvc's text effect works with views, so it runs on the main thread.
                            val myHandler = Handler(Looper.getMainLooper())
                            myHandler.postDelayed({
                                // start one PFX above runner
                                pvc.showPoints(myText, sprite.left(), sprite.top(), runnerSize * .5f)
                            }, 0)

                            markersCollected++
                            pvc.achievementCounters["collect_markers"] =
                                (pvc.achievementCounters["collect_markers"] ?: 0) + 1
                            markerStreak++
                            // set daily hi score if beat daily
                            if (markerStreak > (pvc.dailyCounters["markers_in_a_row"] ?: 0)) pvc.dailyCounters["markers_in_a_row"] =
                                markerStreak
                            // The multiplier rises after being used, so a run of pickups pays 100,
                            // 200, 300 and so on, up to 1000.
                            if (markerMP < 10) markerMP++
                            pvc.updateMarkers(markersCollected, markersNeeded)
                        }
                    }
                }
            }
        }
    }

    private fun getGameObjTexture(objType: EGTouchdownRun.ObjType): Int {
        if (objType == EGTouchdownRun.ObjType.Blocker) return blockerTexture
        return sliderTexture
    }

    /**
     * Draw order is the list order, so sorting by y draws objects lower on screen last and in
     * front; zPosition plays no part in this.
     */
    private fun updatePriorities() {
        // update the zPosition
        if (appState == EGTouchdownRun.State.Play) {
            gameObjects.sortBy { it.position.y }
        }
    }

    /**
     * Picks the frame list for the state, slides the runner toward targetPos.x at speed.x *
     * deltaTime, shows the left or right texture while it slides, and advances animation frames
     * only when it stops; a finished fade-in sets Play.
     */
    private fun doRunner(sprite: EGTRGameObj) {
        // default to the run frames
        var myFrames: List<Int> = chooseAnim(2)
        if (appState == EGTouchdownRun.State.Tackled) {
            myFrames = chooseAnim(tackledBy)
        }
        var isMoving = false // players is already at their x position or not
        // In other states (Wait, FadeOut, Pause) only the fade code below runs.
        if (appState == EGTouchdownRun.State.Play ||
            appState == EGTouchdownRun.State.EndzoneRush ||
            appState == EGTouchdownRun.State.Touchdown ||
            appState == EGTouchdownRun.State.ShowTouchdown ||
            appState == EGTouchdownRun.State.Tackled) {

            // animate
            if (appState == EGTouchdownRun.State.Touchdown ||
                appState == EGTouchdownRun.State.ShowTouchdown
            ) myFrames = chooseAnim(lastCeleb)
            // move horizontally to grid
            if (sprite.targetPos.x > sprite.position.x) {
                // move right
                isMoving = true
                sprite.texture = runRight
                var tempX = sprite.position.x + ((sprite.speed.x) * deltaTime)

                if (tempX > sprite.targetPos.x) {
                    tempX = sprite.targetPos.x
                    isMoving = false
                }
                sprite.position.x = tempX
            } else if (sprite.targetPos.x < sprite.position.x) {
                // move left
                isMoving = true
                sprite.texture = runLeft
                var tempX = sprite.position.x - ((sprite.speed.x) * deltaTime)
                if (tempX < sprite.targetPos.x) {
                    tempX = sprite.targetPos.x
                    isMoving = false
                }
                sprite.position.x = tempX
            }
            // set the runner texture for score run animation
            // don't animate while moving left or right
            if (animFrameAdvance && !isMoving) {
                var nextFrame = sprite.animFrame + 1
                if (nextFrame >= myFrames.size) {
                    // Tackle frames play once: the last frame is held and showTackled changes the
                    // state, so this branch does not repeat.
                    if (appState == EGTouchdownRun.State.Tackled) {
                        nextFrame = sprite.animFrame
                        showTackled()
                    } else {
                        // Run and celebration frames loop; with 15 run frames changing every
                        // second 60 Hz frame, a cycle takes about half a second.
                        nextFrame = 0  // cycle frames 0 - 14
                    }
                }
                sprite.animFrame = nextFrame
                sprite.texture = myFrames[sprite.animFrame]
            }
        }
        // check for fading
        if (sprite.isFading) {
            if (sprite.alpha != sprite.targetAlpha) {
                sprite.alpha += sprite.alphaSpeed
                if ((sprite.alphaSpeed > 0f && sprite.alpha > sprite.targetAlpha)
                    || (sprite.alphaSpeed < 0f && sprite.alpha < sprite.targetAlpha)
                ) {
                    sprite.isFading = false
                    sprite.alpha = sprite.targetAlpha
                    sprite.isFading = false
                    // The end of the fade-in starts the run: swipes are enabled, the run's yards
                    // and pickup spacing are reset, and Play begins.
                    isSwipeOn = true
                    lastPickup = 0
                    levelDistance = 0f
                    appState = EGTouchdownRun.State.Play
                    pvc.isPausable = true
                }
            }
        } else sprite.alpha = sprite.targetAlpha
    }

    /**
     * Three phases with a bounce: AfterTarget moves down to centre + 20 dp, BeforeTarget moves up
     * 30 dp in 9 frames, and Target moves down 10 dp, so the placard ends exactly at the screen
     * centre.
     */
    private fun animatePlacardIn(sprite: EGTRGameObj, fromTouchDown: Boolean) {
        val animState = sprite.animState
        var tempY: Float
        when (animState) {
            EGTouchdownRun.AnimState.AfterTarget -> {
                // animating off bottom of screen moving up
                tempY = sprite.position.y + (sprite.speed.y * deltaTime)
                if (tempY > sprite.targetPos.y) {
                    tempY = sprite.targetPos.y
                    val ttlDistance = com.melvilia.egplatform.Global.getDP(30)
                    val numFrames = 9f
                    val speed = ttlDistance / numFrames
                    sprite.animState = EGTouchdownRun.AnimState.BeforeTarget
                    sprite.speed = PointF(0f, -speed)
                    sprite.targetPos = PointF(0f, sprite.position.y - ttlDistance)
                }
                sprite.position.y = tempY
            }
            EGTouchdownRun.AnimState.BeforeTarget -> {
                // animating off above the screen moving down
                tempY = sprite.position.y + (sprite.speed.y * deltaTime)
                if (tempY < sprite.targetPos.y) {
                    tempY = sprite.targetPos.y
                    val ttlDistance = com.melvilia.egplatform.Global.getDP(10)
                    val numFrames = 9f
                    val speed = ttlDistance / numFrames
                    sprite.animState = EGTouchdownRun.AnimState.Target
                    sprite.speed = PointF(0f, speed)
                    sprite.targetPos =
                        PointF(0f, sprite.position.y + ttlDistance) // bounce
                }
                sprite.position.y = tempY
            }
            EGTouchdownRun.AnimState.Target -> {
                // animating off below the target moving up
                tempY = sprite.position.y + (sprite.speed.y * deltaTime)
                if (tempY > sprite.targetPos.y) {
                    tempY = sprite.targetPos.y
                    sprite.animState = EGTouchdownRun.AnimState.None
                    sprite.speed = PointF(0f, 0f)
                    sprite.targetPos = PointF(0f, 0f)
                    // A touchdown placard waits for a tap with the continue button showing; a
                    // tackled placard hands over to pvc's scoreboard on the main thread.
                    if (fromTouchDown) {
                        continueButton.isHidden = false
                        appState = EGTouchdownRun.State.Touchdown
                    } else {
                        sprite.animState = EGTouchdownRun.AnimState.None
                        // didn't come from touchdown, came from tackled for scoreboard
                        val myLooper = Looper.getMainLooper()
                        val myHandler = Handler(myLooper)
                        myHandler.postDelayed({
                            pvc.showTackled(runner, runnerSize)
                        }, 0)
                    }
                }
                sprite.position.y = tempY
            }
            else -> {}
        }
    }

    /**
     * Moves the placard by its negative speed until it passes targetPos, which is fully above the
     * screen; a touchdown placard then leads to the next run, and a tackled one restarts the game
     * and shows the daily screen.
     */
    private fun animatePlacardOut(sprite: EGTRGameObj) {
        var tempY: Float
        // animating off bottom of screen moving down
        tempY = sprite.position.y + (sprite.speed.y * deltaTime)
        // current position  plus speed means we are reducing from current position by y
        if (tempY < sprite.targetPos.y) {
            tempY = sprite.targetPos.y
            sprite.speed = PointF(0f, 0f)
            sprite.targetPos = PointF(0f, 0f)
            if (sprite.type == EGTouchdownRun.ObjType.Touchdown) {
                continueToNextRun()
            } else {
                appState = EGTouchdownRun.State.RestartShowDaily
            }
        }
        sprite.position.y = tempY
    }


    /**
     * Starts the music loop once; it may be called before the sounds finish loading, in which case
     * the pending flag makes the preload callback call it again.
     */
    fun fadeMusicIn() {
        if (!sfxReady) {
            // Queue a deferred fade-in which will execute when SFX is ready
            pendingFadeInRunner = true
            return
        }
        if (!musicIsPlaying) {
            // Use playLoop with loop count -1 for infinite looping
            musicStreamId = sfx?.playLoop("td_music", soundIsOn, 1f, -1) ?: -1
            musicIsPlaying = true
        }
    }

    /**
     * Stops the running loop; calling it again does nothing until fadeMusicIn sets musicIsPlaying
     * once more.
     */
    fun fadeMusicOut() {
        if (musicIsPlaying) {
            // stop the music loop
            sfx?.stopLoop(musicStreamId)
            musicIsPlaying = false
        }
    }

    /**
     * Releases the sound player with the view; any later sound call does nothing because sfx is
     * null.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sfx?.release()
        sfx = null
        sfxReady = false
        musicIsPlaying = false
    }


    /**
     * Moves the runner up by the scroll amount until its y reaches one tile height (540 on a
     * 1080-wide screen); at that point it scores and the touchdown placard starts to drop.
     */
    private fun moveRunner() {
        // was onscreen and as far down as will go
        val scaledScroll = scrollSpeed * deltaTime
        var nextPosY = runner.position.y - scaledScroll
        val stopY = getBgTileSize().height.toFloat()
        if (nextPosY <= stopY) nextPosY = stopY
        runner.position.y = nextPosY
        if (runner.position.y <= stopY) {
            // made a touchdown
            fadeMusicOut()
            pvc.isPausable = false
            if (lastCeleb == 1) lastCeleb = 0 else lastCeleb = 1
            sfx?.play("td_win", soundIsOn)
            // The count goes up before the multiplier is read, so the first touchdown scores at
            // ×1, the second and third at ×2, and the fourth at ×3.
            numTouchdowns++
            pvc.dailyCounters["tds_single_game"] = numTouchdowns
            pvc.achievementCounters["get_touchdowns"] =
                (pvc.achievementCounters["get_touchdowns"] ?: 0) + 1
            var myPoints = touchdownRun.touchdownPoints
            val dailyStreakTotal = userGame.currentStreak
            val streakPerk = EGPrefs.getBoolean("td_streak_perk", true)
            // A daily streak of 10 or more with the perk preference on adds 250 to the base
            // touchdown points before the multiplier.
            if (dailyStreakTotal >= 10 && streakPerk) {
                myPoints = touchdownRun.touchdownPoints + 250
            }
            gameScore += getTDMultiplier() * myPoints
            gameDistance += levelDistance
            if (numTouchdowns == 1) pvc.dailyCounters["score_after_1_td"] =
                gameScore + levelDistance.toInt()
            pvc.updateScore(gameScore + levelDistance.toInt())
            pvc.updateTDS(numTouchdowns)
            // The same 9-frame drop that showTackled uses, this time for the touchdown placard.
            val ttlDistance =
                (screenSize.height * 0.5f + touchdown.origHeight * 0.5f + com.melvilia.egplatform.Global.getDP(
                    20
                ))
            val numFrames = (0.15f * 60f)
            val speed = ttlDistance / numFrames
            touchdown.animState = EGTouchdownRun.AnimState.AfterTarget
            touchdown.speed = PointF(0f, speed)
            val targetY = (screenSize.height * 0.5f + com.melvilia.egplatform.Global.getDP(20))
            touchdown.targetPos = PointF(0f, targetY) // bounce
            touchdown.isActive = true
            touchdown.isHidden = false
            appState = EGTouchdownRun.State.ShowTouchdown
        }
    }

    /**
     * Shows the runner transparent in lane 2 at three quarters of the screen height and starts its
     * fade; doRunner finishes the fade and moves to Play.
     */
    fun fadeInRunner() {
        // now get the runner moving
        fadeMusicIn()
        runnerXPos = 2f  // start in middle
        val runnerStartX = runnerXPos * (runnerSize * .5f) + runnerSize * 0.25f
        runner.isActive = true
        runner.isHidden = false
        runner.targetPos = PointF(runnerStartX, 0f)
        runner.alpha = 0f
        runner.targetAlpha = 1f
        runner.alphaSpeed = 0.1f
        runner.isFading = true
        val startY = screenSize.height * 0.75f
        runner.position = PointF(runnerStartX, startY)
        runner.texture = runFrames[0]
    }

    /**
     * Sends the tackled placard up and off screen in 9 frames; the placards share one height, so
     * touchdown.origHeight gives the right distance.
     */
    fun restartFromTackled() {
        // put tackled back down through hole, offscreen
        val height = screenSize.height * 0.5f + touchdown.origHeight * 0.5f
        val numFrames = 9.0f
        val speed = height / numFrames
        tackled.speed = PointF(0f, -speed)
        tackled.targetPos = PointF(0f, -(tackled.origHeight * 0.5f))
        appState = EGTouchdownRun.State.HideTackled
    }

    /**
     * updateGameState picks this state up on the next frame.
     */
    private fun continueToNextRun() {
        appState = EGTouchdownRun.State.ContinueToNextRun
    }

}
