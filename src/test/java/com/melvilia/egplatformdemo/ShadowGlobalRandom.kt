package com.melvilia.egplatformdemo

import com.melvilia.egplatform.Global
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Random

/**
 * Global.getRandom seeds a new Random with the clock at each call, so no run repeats another
 * (robolectric.properties names this shadow). After the runner's "seed <n>" step the seeds come
 * from one Random seeded with n instead, and a steps file plays the same game each time; until
 * then they come from the clock, as in Global.
 */
@Implements(Global::class)
class ShadowGlobalRandom {
    companion object {
        var seeds: Random? = null
    }

    @Implementation
    fun getRandom(lower: Int, upper: Int): Int =
        Random(seeds?.nextLong() ?: System.nanoTime()).nextInt(upper + 1 - lower) + lower
}
