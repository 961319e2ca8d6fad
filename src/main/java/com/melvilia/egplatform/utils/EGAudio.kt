/*
 * Plays one game's short .m4a sounds, loaded from filesDir/egplatform/<gameId>, through a single
 * SoundPool. preload starts loading each new name and counts finished loads through the pool's
 * listener, then calls onComplete once the count reaches the number of names requested. The play
 * methods look up names in soundIds and return a stream id, or -1 when sound is disabled or the
 * name was never loaded, and the stop and volume methods ignore -1.
 */
package com.melvilia.egplatform.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import java.io.File

class EGAudio(context: Context, private val gameId: Int, maxStreams: Int = 20) {

    private val soundPool: SoundPool
    val audioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()

    private var gameDir: File
    /**
     * A name gets an entry only once its load has been started, so names whose file is missing
     * stay absent and play returns -1 for them.
     */
    private val soundIds = mutableMapOf<String, Int>() // name -> soundId
    private var soundReward = -1
    private var preloadComplete: (() -> Unit)? = null
    private var soundsLoaded = 0
    private var soundsToLoad = 0

    init {
        soundPool = SoundPool.Builder()
            .setMaxStreams(maxStreams)
            .setAudioAttributes(audioAttributes)
            .build()
        gameDir = File(File(context.filesDir, "egplatform"), gameId.toString())
        // Every finished load is counted, whatever its status, so a failed load still lets
        // onComplete fire.
        soundPool.setOnLoadCompleteListener { _, _, _ ->
            soundsLoaded++
            if (soundsLoaded == soundsToLoad) {
                preloadComplete?.invoke()
            }
        }
    }

    /**
     * Preload all .m4a files by base name (no extension).
     */
    fun preload(soundNames: List<String>, onComplete: () -> Unit) {
        // Only one completion callback is held at a time, so a new preload replaces the callback
        // of any earlier preload that has not finished.
        preloadComplete = onComplete
        soundsToLoad = soundNames.size
        soundsLoaded = 0

        for (name in soundNames) {
            // No load event will come for cached names or missing files, so they are counted here.
            // For example, with three names where one is cached and one has no file, the count is
            // 2 after this loop and the listener's event brings it to 3.
            if (soundIds.containsKey(name)) {
                soundsLoaded++
                continue
            }
            val file = File(gameDir, name + ".m4a")
            if (!file.exists()) {
                soundsLoaded++
                continue
            }
            soundIds[name] = soundPool.load(file.absolutePath, 1)
        }

        // This handles the case where nothing had to be loaded, such as an empty list, where 0
        // equals 0.
        if (soundsLoaded == soundsToLoad) {
            preloadComplete?.invoke()
        }
    }

    /**
     * Play a preloaded .m4a sound by name. Returns streamId.
     */
    fun play(name: String, enabled: Boolean, vol: Float = 1f): Int {
        if (!enabled) return -1
        // The arguments are left and right volume, priority 0, loop 0 (play once) and rate 1.
        return soundIds[name]?.let { soundPool.play(it, vol, vol, 0, 0, 1f) } ?: -1
    }

    /**
     * Play a preloaded .m4a sound by name, looping. Returns streamId.
     */
    fun playLoop(name: String, enabled: Boolean, vol: Float = 1f, loops: Int = -1): Int {
        if (!enabled) return -1
        // The default loops value of -1 repeats the sound until the stream is stopped.
        return soundIds[name]?.let { soundPool.play(it, vol, vol, 0, loops, 1f) } ?: -1
    }

    /**
     * Stop a specific loop stream.
     */
    fun stopLoop(soundId: Int) {
        if (soundId != -1) soundPool.stop(soundId)
    }

    /**
     * Set volume for a playing stream.
     */
    fun setVolume(streamId: Int, enabled: Boolean, vol: Float) {
        if (enabled && streamId != -1) {
            soundPool.setVolume(streamId, vol, vol)
        }
    }

    fun stop(streamId: Int) {
        if (streamId != -1) {
            soundPool.stop(streamId)
        }
    }

    fun release() {
        soundPool.release()
        // Clearing soundIds after the release makes later play calls return -1 instead of reaching
        // the released pool.
        soundIds.clear()
        preloadComplete = null
    }
}
