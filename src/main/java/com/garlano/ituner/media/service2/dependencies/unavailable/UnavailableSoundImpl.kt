/*
 * Plays the bundled unavailable-station MP3 once through a single MediaPlayer, guarded by one lock
 * that all three methods share. playWarning replaces any earlier player, stopWarning only stops
 * it, and release frees it and clears the field.
 */
package com.garlano.ituner.media.service2.dependencies.unavailable

import android.content.Context
import android.media.MediaPlayer
import android.util.Log

import java.io.IOException

private const val TAG = "UnavailableSound"

class UnavailableSoundImpl(private val context: Context) : UnavailableSound {

    // region Unavailable Sound functions

    private var mediaPlayer: MediaPlayer? = null
    private val stateLock = Any()

    override fun playWarning(onComplete: () -> Unit) {
        synchronized(stateLock) {
            mediaPlayer?.release()
            // openFd sits outside the try, so its IOException goes to the caller. A failure in
            // prepare is only logged and leaves the unprepared player in mediaPlayer until the
            // next call or release.
            val afd = context.assets.openFd("station_not_available.mp3")
            try {
                val player = MediaPlayer()
                mediaPlayer = player
                player.apply {
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    isLooping = false
                    setOnCompletionListener { onComplete() }
                    prepare()
                    start()
                }
            } catch (e: IOException) {
                Log.d(TAG, "Error playing the unavailable sound")
            } finally {
                // The player keeps its own copy of the descriptor
                afd.close()
            }
        }
    }

    override fun release() {
        synchronized(stateLock) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    override fun stopWarning() {
        synchronized(stateLock) {
            try {
                // stop throws IllegalStateException in states where stopping is not allowed, for
                // example after a failed prepare, and catching it lets stopWarning be called at
                // any time.
                mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    // endregion
}
