package com.melvilia.egplatformdemo

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start command (README): runs the app with the steps of the file named by -Dsteps=<file>,
 * printing after each step the current activity and the texts on screen. Not a test: surefire
 * runs it only when it is named with -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun run() {
        val steps = File(System.getProperty("steps").orEmpty())
        require(steps.isFile) { "name a steps file: -Dsteps=<file>" }
        val driver = AppDriver()
        try {
            println(driver.report())
            for (line in steps.readLines()) {
                if (!driver.step(line)) continue
                println("> ${line.trim()}")
                println(driver.report())
            }
        } finally {
            driver.close()
        }
    }
}
