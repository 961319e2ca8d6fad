package com.melvilia.egplatformdemo

import android.view.ViewGroup
import androidx.core.view.children
import com.melvilia.egplatform.game.color_corral.EGCCContainer
import com.melvilia.egplatform.game.color_corral.EGCCLevels
import com.melvilia.egplatform.game.color_corral.EGColorCorral
import com.melvilia.egplatform.utils.EGPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Color Corral (game 7). The level follows the saved highest_level: demo2 has none
 * (level 1, the hand-made two bottles with the help pointer), demo1 has 5 (level 6, generated:
 * six bottles, four colours, two empty).
 */
@RunWith(RobolectricTestRunner::class)
class ColorCorralTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    /** From the host through the game list and Color Corral's title screen to the player's level. */
    private fun openLevel(code: String) {
        // Level 1's help pointer bounces for ever.
        app.step("frames paused")
        app.step("type textField $code")
        app.step("tap launchButton")
        app.step("drag tableView 100 300 100 20")
        app.step("drag tableView 100 300 100 20")
        app.step("tap promoButton 1")
        app.step("tap playButton")
        app.step("tap tutButton")
        // The daily challenge comes first on the first play.
        app.step("tap continueButton")
        assertEquals("EGColorCorralView", app.screen())
    }

    private fun bottles() = (app.view("gameView") as ViewGroup).children.filterIsInstance<EGCCContainer>().toList()
    /** Each bottle's colours, bottom first. */
    private fun colours() = bottles().map { b -> b.fillItems.map { it.colorIndex } }
    /** A bottle's tap area is an unnamed button over it (steps/color_corral.txt touches it). */
    private fun tap(i: Int) { bottles()[i].button.performClick(); app.settle() }
    private fun pour(from: Int, to: Int) { tap(from); tap(to) }
    private fun text(id: String) = app.texts(app.view(id))

    @Test fun levelOneWithItsHelpEndsSavesStatsAndContinueOpensLevelTwo() {
        openLevel("demo2")
        assertEquals("1", text("levelValue"))
        assertEquals(listOf(listOf(0, 0, 0), listOf(0)), colours())
        assertEquals("Tap a bottle to pick up its top colour.", text("helpText"))
        assertTrue(app.view("helpPointer").isShown)
        // Level 1 has no undo or restart.
        assertTrue(app.views("butUndo").isEmpty())

        tap(1)
        assertEquals("Tap another bottle to pour.", text("helpText"))
        tap(0)
        assertEquals(listOf(listOf(0, 0, 0, 0), listOf()), colours())
        // A bottle of four of one colour gets its label.
        assertTrue(bottles()[0].labelImage.isShown)

        // Every bottle sorted: the level ends and its stats go to the server.
        app.step("wait 3000")
        app.step("wait 3000")
        assertEquals(1, app.server.requestCount("/saveStats"))
        val ug = app.server.player("demo2").game(7)
        assertEquals(1, ug.stats.getInt("highest_level"))
        assertEquals(1, ug.achievements.getInt("complete_levels"))
        assertEquals(1, ug.achievements.getInt("complete_no_undos"))
        assertEquals(1, ug.achievements.getInt("fill_containers"))

        repeat(6) { if (app.views("dailyHeader").isNotEmpty()) app.step("tap continueButton") }
        assertTrue(app.views("quitGameButton").isNotEmpty())
        app.step("tap continueButton")
        assertEquals("2", text("levelValue"))
        assertEquals(EGCCLevels().levelArray[1], colours())
        assertEquals("3", text("butUndo"))

        // The pause switches write the game's prefs; Quit goes back to the title screen.
        app.step("tap butPause")
        app.step("tap pauseSwitch 0")
        assertFalse(EGPrefs.getBoolean("cc_sound", true))
        app.step("tap quitGame")
        assertEquals("EGGameTitleView", app.screen())
    }

    @Test fun aPourNeedsRoomAndAMatchingTopAndUndoTakesItBack() {
        openLevel("demo1")
        assertEquals("6", text("levelValue"))
        val generated = EGColorCorral().getColorList(6, 6).chunked(4) + listOf(listOf(), listOf())
        assertEquals(generated, colours())
        assertEquals(listOf(listOf(1, 0, 1, 0), listOf(2, 0, 1, 3), listOf(0, 3, 1, 2), listOf(3, 2, 2, 3)), generated.take(4))

        // Onto a full bottle: refused.
        pour(0, 1)
        assertEquals(generated, colours())
        // Into an empty bottle.
        pour(1, 4)
        assertEquals(listOf(listOf(2, 0, 1), listOf(3)), colours().let { listOf(it[1], it[4]) })
        // Onto another colour (0 onto 1): refused.
        pour(0, 1)
        assertEquals(listOf(1, 0, 1, 0), colours()[0])
        assertEquals(listOf(2, 0, 1), colours()[1])
        // Onto the same colour.
        pour(3, 4)
        assertEquals(listOf(listOf(3, 2, 2), listOf(3, 3)), colours().let { listOf(it[3], it[4]) })

        app.step("tap butUndo")
        assertEquals(listOf(listOf(3, 2, 2, 3), listOf(3)), colours().let { listOf(it[3], it[4]) })
        assertEquals("2", text("butUndo"))

        // Three undos a level: the fourth is refused.
        pour(3, 4)
        app.step("tap butUndo")
        pour(3, 4)
        app.step("tap butUndo")
        assertEquals("0", text("butUndo"))
        pour(3, 4)
        app.step("tap butUndo")
        assertEquals(listOf(3, 3), colours()[4])

        // Restart deals the same level again, with the undos back.
        app.step("tap butRestart")
        app.step("wait 2000")
        assertEquals(generated, colours())
        assertEquals("3", text("butUndo"))
        assertEquals(0, app.server.requestCount("/saveStats"))
    }

    @Test fun generatedLevelsHoldFourOfEachColourAndRepeatFromTheirSeed() {
        val cc = EGColorCorral()
        assertEquals(listOf(2, 4, 5, 6, 6, 16), listOf(cc.getNumContainers(1, 0), cc.getNumContainers(3, 4),
            cc.getNumContainers(5, 0), cc.getNumContainers(6, 0), cc.getNumContainers(14, 0), cc.getNumContainers(250, 0)))
        assertEquals(listOf(1, 2, 3), listOf(cc.getNumShelves(5), cc.getNumShelves(6), cc.getNumShelves(11)))

        // Two bottles stay empty; from 16 bottles on, three.
        for ((bottles, level) in listOf(6 to 6, 16 to 250)) {
            val list = cc.getColorList(bottles, level)
            val colours = bottles - if (bottles <= 15) 2 else 3
            assertEquals((0 until colours).associateWith { 4 }, list.groupingBy { it }.eachCount().toSortedMap())
            assertEquals(list, cc.getColorList(bottles, level))
        }
        assertNotEquals(cc.getColorList(6, 6), cc.getColorList(6, 7))
    }
}
