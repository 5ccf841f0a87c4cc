/*
 * Requests music-stream audio focus through the AndroidX compat layer and forwards system focus
 * changes to a caller's listener. Each requestFocus call builds a new full-gain request wrapping
 * that listener and stores it. abandonFocus then abandons whichever request was stored last, so
 * the two methods share that field, and abandon does nothing until a request has been made.
 */
package com.garlano.ituner.media.service2.dependencies.audiofocus

import android.content.Context
import android.media.AudioManager

import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import timber.log.Timber

class AudioFocusManagerImpl(context: Context) : AudioFocusManager {
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var focusRequest: AudioFocusRequestCompat? = null

    /**
     * Every loss kind, including short ducking losses, is reported as a plain loss. Only a full
     * gain is reported as a gain, and other change codes are ignored.
     */
    private fun buildListener(listener: AudioFocusManager.OnFocusListener): AudioManager.OnAudioFocusChangeListener {
        return AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Timber.d("on focus lost => $focusChange")
                    listener.onFocusLost()
                }
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Timber.d("on focus gained => $focusChange")
                    listener.onFocusGained()
                }
            }
        }
    }

    override fun abandonFocus() {
        Timber.d("abandoned focus")

        // Before any requestFocus call there is no request to abandon, so the call is skipped.
        if (focusRequest != null) {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest!!)
        }
    }

    override fun requestFocus(listener: AudioFocusManager.OnFocusListener): Boolean {
        Timber.d("requested focus")

            val audioAttributesCompat = AudioAttributesCompat.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()

            // TODO: support other types?
            focusRequest = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributesCompat)
                .setOnAudioFocusChangeListener(buildListener(listener))
                .setWillPauseWhenDucked(false)
                .build()


            // True only when the request is granted; a delayed or failed request returns false.
            val requestResult = AudioManagerCompat.requestAudioFocus(audioManager, focusRequest!!)

            return requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

}
