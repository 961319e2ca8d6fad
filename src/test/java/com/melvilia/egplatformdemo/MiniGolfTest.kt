package com.melvilia.egplatformdemo

import com.melvilia.egplatform.game.mini_golf.EGMGSprite
import com.melvilia.egplatform.game.mini_golf.EGMiniGolfView
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MiniGolfTest {
    private lateinit var app: AppDriver

    @Before fun start() { app = AppDriver() }
    @After fun stop() { app.close() }

    private fun s(line: String) { app.step(line); println("> $line\n" + app.report()) }
    private fun mg() = app.current as EGMiniGolfView
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(o: Any, n: String): T = o.javaClass.getDeclaredField(n).apply { isAccessible = true }.get(o) as T
    private fun st() {
        val v = mg(); val g = v.gameView
        val ball = field<EGMGSprite>(g, "ball"); val tee = field<EGMGSprite>(g, "teeSprite"); val putter = field<EGMGSprite>(g, "putter")
        println("STATE ${g.appState} hole=${v.gameHole} sec=${v.holeSection} strokes=${v.gameStrokes} score=${v.gameScore} ball=${ball.center()} hid=${ball.isHidden} tee=${tee.left()},${tee.top()},${tee.right()},${tee.bottom()} putter=${putter.center()} ang=${putter.lastAngle} gv=${g.width}x${g.height} vel=${ball.body?.linearVelocity}")
    }

    private fun open() {
        s("frames paused")
        s("seed 7")
        s("type textField demo1")
        s("tap launchButton")
        repeat(4) { app.step("drag tableView 100 300 100 10") }
        s("tap promoButton 0")
        s("tap playButton")
        s("tap tutButton")
        s("tap continueButton")
    }
    private fun ball() = field<EGMGSprite>(mg().gameView, "ball")
    private fun putter() = field<EGMGSprite>(mg().gameView, "putter")
    private fun call(n: String, vararg a: Any): Any? {
        val g = mg().gameView
        val m = g.javaClass.declaredMethods.first { it.name == n && it.parameterCount == a.size }.apply { isAccessible = true }
        return m.invoke(g, *a)
    }

    @Test fun explore() {
        open()
        s("tap continueButton")
        var b = ball().center()
        s("drag gameOuterView ${b.x} ${b.y} ${b.x} ${b.y + 90}")
        s("wait 1000"); st()
        b = ball().center()
        s("drag gameOuterView ${b.x} ${b.y} ${b.x} ${b.y + 90}")
        st()
        repeat(6) { s("wait 1000"); st() }
        println("HOLEPOINT " + call("getHolePoint"))
        val a0 = putter().lastAngle
        s("drag gameOuterView 100 300 130 300"); println("AIM +30 " + (putter().lastAngle - a0))
        val a1 = putter().lastAngle
        s("drag gameOuterView 100 300 160 300"); println("AIM +60 " + (putter().lastAngle - a1))
        val a2 = putter().lastAngle
        s("drag gameOuterView 100 300 70 300"); println("AIM -30 " + (putter().lastAngle - a2))
        val a3 = putter().lastAngle
        s("drag gameOuterView 100 300 110 300"); println("AIM +10 " + (putter().lastAngle - a3))
        val a4 = putter().lastAngle
        s("drag gameOuterView 100 300 120 300"); println("AIM +20 " + (putter().lastAngle - a4))
        s("shot mg1")
    }

    @Test fun drive() {
        open()
        for (h in 1..9) {
            s("tap continueButton"); st()
            val v = mg()
            if (h == 1 || h == 4 || h == 7) v.holeSection = 1
            ball().setCenter(call("getHolePoint") as android.graphics.PointF)
            call("syncBallBodyToSprite")
            v.gameView.appState = com.melvilia.egplatform.game.mini_golf.EGMiniGolf.State.BallMoving
            s("wait 4000"); st()
        }
        s("tap continueButton")
        s("wait 4000")
        println("SAVESTATS " + app.server.requestCount("/saveStats") + " " + app.server.player("demo1").game(12).stats)
        repeat(6) { if (app.views("continueButton").isNotEmpty()) s("tap continueButton") }
        s("tap quitGameButton")
    }
}
