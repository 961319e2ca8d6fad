package com.melvilia.egplatformdemo

import android.graphics.PointF
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.game.block_out.EGBOBall
import com.melvilia.egplatform.game.block_out.EGBOBlock
import com.melvilia.egplatform.game.block_out.EGBODrop
import com.melvilia.egplatform.game.block_out.EGBOPaddle
import com.melvilia.egplatform.game.block_out.EGBOSurfaceView
import com.melvilia.egplatform.game.block_out.EGBlockOut
import com.melvilia.egplatform.game.block_out.EGBlockOutView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Block Out (game 13). The stand-in's bo_levels.json: level 1's grid (rows from the top,
 * five columns) is TwoHit, OneHit, Bomb, OneHit, TwoHit / OneHit, Logo, OneHit, Logo, OneHit /
 * empty, OneHit, Solid, OneHit, empty, with no pool; its drops are points, extra ball, 2x
 * (positive) and small paddle (negative). The rules tests call the surface's own steps (hits,
 * catches, lost balls) on that level with the clock held, then let it run.
 */
@RunWith(RobolectricTestRunner::class)
class BlockOutTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /** From the host through the game list and Block Out's title screen to level 1, ball on the paddle. */
    private fun openLevel() {
        app.step("frames paused")
        app.step("type textField demo1")
        app.step("tap launchButton")
        app.step("scroll tableView 12")
        app.step("tap promoButton 0")
        app.step("tap playButton")
        app.step("tap tutButton")
        // The daily challenge comes first on the first play, then the get-ready panel.
        app.step("tap continueButton")
        app.step("wait 3000")
        assertEquals("EGBlockOutView", app.screen())
        assertEquals(EGBlockOut.State.GetReady, get("appState"))
    }

    private val game get() = app.current as EGBlockOutView
    private val sv: EGBOSurfaceView get() = game.gameView
    @Suppress("UNCHECKED_CAST")
    private fun <T> get(name: String): T = EGBOSurfaceView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(sv) as T
    private fun set(name: String, value: Any?) = EGBOSurfaceView::class.java.getDeclaredField(name).apply { isAccessible = true }.set(sv, value)
    private fun call(name: String, vararg args: Any?): Any? =
        EGBOSurfaceView::class.java.declaredMethods.first { it.name == name && it.parameterCount == args.size }.apply { isAccessible = true }.invoke(sv, *args)

    private fun blocks(): MutableList<EGBOBlock> = get("blockArray")
    private fun balls(): MutableList<EGBOBall> = get("ballArray")
    private fun block(row: Int, col: Int) = blocks().first { it.row == row && it.col == col }
    private fun hit(block: EGBOBlock, ball: EGBOBall = EGBOBall()) = call("doHitBlock", block, ball)
    private fun text(id: String) = app.texts(app.view(id))
    /** As after a launch: the ball on the paddle in play (the clock held, so it does not move). */
    private fun play() { set("appState", EGBlockOut.State.Play); balls()[0].isActive = true }

    /** A drop of that kind falling onto the paddle's middle, moved one step. */
    private fun catchDrop(type: EGBODrop.Category) {
        val paddle: EGBOPaddle = get("paddle")
        val drop = EGBODrop().apply {
            this.type = type
            bitmap = call("getDropTexture", type) as android.graphics.Bitmap
            dy = 1f
            position = PointF(paddle.center().x - bitmap.width / 2f, paddle.top() - bitmap.height / 2f)
        }
        get<MutableList<EGBODrop>>("dropArray").add(drop)
        call("moveDrops")
    }

    /** The daily challenge and achievement cards after a round, one Continue each (once it shows), up to the end view; returns their texts. */
    private fun dismissRewards(): List<String> {
        val cards = mutableListOf<String>()
        repeat(12) {
            if (app.views("quitGameButton").isNotEmpty()) return@repeat
            if (app.views("continueButton").isNotEmpty()) { cards += text("dailyChallengeText"); app.step("tap continueButton") } else app.step("wait 1000")
        }
        return cards
    }

    @Test fun playingOutTheLivesEndsTheGameSavesStatsAndQuitGoesToTheTitle() {
        openLevel()
        assertEquals(listOf("1", "0", "3"), listOf(text("lvlValue"), text("scoreValue"), text("livesValue")))
        assertEquals(13, blocks().size)
        // Drag the paddle left (the finger's moves, 54 px, before it lifts); lifting launches the ball.
        val x0 = get<EGBOPaddle>("paddle").left()
        app.step("drag gameOuterView 160 300 100 300")
        assertEquals(x0 - 54f, get<EGBOPaddle>("paddle").left(), 1f)
        var launches = 1
        while (app.server.requestCount("/saveStats") == 0 && launches < 40) {
            app.step("wait 1000")
            if (get<Any>("appState") == EGBlockOut.State.GetReady) { app.step("touch gameOuterView 160 300"); launches++ }
        }
        assertEquals("0", text("livesValue"))
        assertTrue(Global.isGameOver)
        assertTrue(blocks().isEmpty())

        assertEquals(1, app.server.requestCount("/saveStats"))
        val ug = app.server.player("demo1").game(13)
        assertEquals(game.gameScore, ug.stats.getInt("best_score"))
        assertTrue(game.gameScore > 0)
        assertEquals(0, ug.stats.getInt("highest_level"))
        assertEquals(game.numBlocksDestroyed, ug.achievements.getInt("destroy_blocks"))
        assertTrue(game.numBlocksDestroyed > 0)
        assertEquals(0, ug.achievements.getInt("complete_levels"))

        dismissRewards()
        app.step("tap quitGameButton")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun pauseHoldsTheBallNewGameStartsLevelOneAgainAndQuitLeaves() {
        openLevel()
        app.step("drag gameOuterView 160 300 100 300")
        app.step("tap pauseButton")
        val ball = balls()[0]
        val at = PointF(ball.center().x, ball.center().y)
        app.step("wait 2000")
        assertFalse(sv.isRunning)
        assertEquals(at, ball.center())

        app.step("tap newGame")
        app.step("tap continueButton")
        app.step("wait 3000")
        assertEquals(listOf("1", "0", "3"), listOf(text("lvlValue"), text("scoreValue"), text("livesValue")))
        assertEquals(EGBlockOut.State.GetReady, get<Any>("appState"))
        assertEquals(13, blocks().size)

        app.step("tap pauseButton")
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
        assertEquals(0, app.server.requestCount("/saveStats"))
    }

    @Test fun blocksBreakByTheirHitCountSolidsTakeOnlyAPowerBallAndABombClearsItsNeighbours() {
        openLevel()
        play()
        // A TwoHit shows the OneHit face after one hit and breaks on the second; each hit scores 50.
        val twoHit = block(0, 0)
        hit(twoHit)
        assertFalse(twoHit.isHidden)
        assertEquals(get<Any>("block0"), twoHit.bitmap)
        hit(twoHit)
        assertTrue(twoHit.isHidden)
        assertFalse(twoHit in blocks())
        assertEquals(listOf(100, 1), listOf(game.gameScore, game.numBlocksDestroyed))

        // A Solid shrugs off a normal ball; a power ball turns it into a Logo, and breaks a TwoHit at once.
        val power = EGBOBall().apply { state = EGBOBall.PickupState.Power }
        hit(block(2, 2))
        assertEquals(EGBOBlock.Category.Solid, block(2, 2).type)
        assertEquals(100, game.gameScore)
        hit(block(2, 2), power)
        assertEquals(EGBOBlock.Category.Logo, block(2, 2).type)
        hit(block(0, 4), power)
        assertFalse(blocks().any { it.row == 0 && it.col == 4 })

        // The bomb clears its 3x3: itself, both row-0 neighbours and three below it. The two Logos
        // among them throw drops. Row 2 stays.
        val before = game.gameScore
        hit(block(0, 2))
        assertEquals(listOf(Pair(1, 0), Pair(1, 4), Pair(2, 1), Pair(2, 2), Pair(2, 3)), blocks().map { it.row to it.col }.sortedWith(compareBy({ it.first }, { it.second })))
        assertEquals(before + 6 * 50, game.gameScore)
        assertEquals(2, get<List<EGBODrop>>("dropArray").size)
        assertEquals(1, game.numBombsDetonated)
        assertEquals("EGBlockOutView", app.screen())
    }

    @Test fun caughtDropsTakeEffect() {
        openLevel()
        play()
        val paddle: EGBOPaddle = get("paddle")
        catchDrop(EGBODrop.Category.Points)
        assertEquals(listOf(1000, 1), listOf(game.gameScore, game.logosCaught))
        catchDrop(EGBODrop.Category.Life)
        assertEquals(listOf(4, 1), listOf(game.gameLives, game.numExtraLivesCaught))
        // Lose life: the ball in play goes, and a life with it.
        catchDrop(EGBODrop.Category.LoseLife)
        assertEquals(listOf(3, 1), listOf(game.gameLives, game.numLivesLost))
        assertEquals(EGBlockOut.State.Wait, get<Any>("appState"))
        play()
        catchDrop(EGBODrop.Category.BigPaddle)
        assertEquals(listOf(EGBOPaddle.PickupState.Big, paddle.bigW), listOf(paddle.state, paddle.bitmap.width))
        catchDrop(EGBODrop.Category.SmallPaddle)
        assertEquals(listOf(EGBOPaddle.PickupState.Small, paddle.smallW), listOf(paddle.state, paddle.bitmap.width))
        catchDrop(EGBODrop.Category.PowerBall)
        assertEquals(EGBOBall.PickupState.Power, balls()[0].state)
        catchDrop(EGBODrop.Category.ExtraBall)
        assertEquals(2, balls().size)
        // 2x doubles a block's 50 points.
        catchDrop(EGBODrop.Category.DoublePoints)
        hit(block(0, 1))
        assertEquals(1100, game.gameScore)
        // Slow puts every ball back to its start speed.
        balls().forEach { it.moveSpeed = it.startSpeed * 2 }
        catchDrop(EGBODrop.Category.Slow)
        assertTrue(balls().all { it.moveSpeed == it.startSpeed })
        assertEquals(9, game.numDropsCaught)
        assertTrue(get<List<EGBODrop>>("dropArray").isEmpty())
        assertEquals("3", text("livesValue"))
        // Lose life with two balls in play: both go, and one life with them.
        catchDrop(EGBODrop.Category.LoseLife)
        assertEquals(listOf(2, 2), listOf(game.gameLives, game.numLivesLost))
        assertTrue(balls().none { it.isActive })
    }

    @Test fun theLastBallCostsALifeAndTheLastLifeEndsTheGame() {
        openLevel()
        play()
        call("addBall", false)
        val (first, second) = balls()
        // With two balls in play, losing the primary hands its part to the other: no life lost.
        call("loseBall", first)
        assertTrue(second.isPrimary)
        assertEquals(3, game.gameLives)
        // The next frame's move drops the lost ball from play.
        call("moveBalls")
        assertEquals(listOf(second), balls())
        call("loseBall", second)
        assertEquals(listOf(2, 1), listOf(game.gameLives, game.numLivesLost))
        assertEquals(EGBlockOut.State.Wait, get<Any>("appState"))
        // A second later the ball sits on the paddle for the next launch.
        app.step("wait 1000")
        assertEquals(EGBlockOut.State.GetReady, get<Any>("appState"))
        assertFalse(second.isHidden)

        play()
        game.gameLives = 1
        call("loseBall", balls()[0])
        assertEquals(0, game.gameLives)
        assertTrue(Global.isGameOver)
        app.step("wait 3000")
        assertEquals(1, app.server.requestCount("/saveStats"))
        val ug = app.server.player("demo1").game(13)
        assertEquals(0, ug.stats.getInt("highest_level"))
        assertEquals(listOf(0, 0), listOf(ug.achievements.getInt("complete_levels"), ug.achievements.getInt("complete_no_lives_lost")))
        assertTrue(app.views("quitGameButton").isNotEmpty() || app.views("continueButton").isNotEmpty())
    }

    @Test fun aClearedLevelPaysItsBallBonusSavesTheLevelAndContinueOpensTheNext() {
        openLevel()
        play()
        call("addBall", false)
        var before = 0
        // The Solid does not count: the level is over once every other block is gone.
        while (blocks().any { it.type != EGBOBlock.Category.Solid }) {
            before = game.gameScore
            hit(blocks().first { it.type != EGBOBlock.Category.Solid })
        }
        assertEquals(EGBlockOut.State.Wait, get<Any>("appState"))
        // The last block's 50, then 1000 for each of the two balls in play.
        assertEquals(before + 50 + 2 * 1000, game.gameScore)

        app.step("wait 4000")
        assertEquals(1, app.server.requestCount("/saveStats"))
        val ug = app.server.player("demo1").game(13)
        assertEquals(1, ug.stats.getInt("highest_level"))
        assertEquals(game.gameScore, ug.stats.getInt("best_score"))
        assertEquals(1, ug.achievements.getInt("complete_levels"))
        assertEquals(1, ug.achievements.getInt("complete_no_lives_lost"))
        assertEquals(1, ug.achievements.getInt("detonate_bombs"))

        assertTrue(dismissRewards().contains("Complete no lives lost: 1"))
        app.step("tap continueButton")
        app.step("wait 3000")
        assertEquals(listOf("2", "0", "3"), listOf(text("lvlValue"), text("scoreValue"), text("livesValue")))
        // Level 2: a top grid of 10 blocks and a pool of 10 below.
        assertEquals(listOf(10, 10), listOf(blocks().size, get<List<EGBOBlock>>("poolArray").size))
    }
}
