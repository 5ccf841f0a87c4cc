/*
 * Declares a player that runs at a local or remote playback location, with nullable listeners for
 * state, metadata and remote connection, plus transport controls, seeking and an equalizer preset.
 * An item is described by ItemInfo and handed to prepareDataSource, and switchPlayer moves
 * playback between the two locations.
 */
package com.garlano.ituner.media.player

import com.garlano.ituner.media.player.listeners.MetadataListener
import com.garlano.ituner.media.player.listeners.PlayerStateListener
import com.garlano.ituner.media.player.listeners.RemoteConnectionListener

interface LocalRemotePlayer {
    enum class PlaybackLocation { LOCAL, REMOTE }

    fun getStateListener(): PlayerStateListener?
    fun setStateListener(listener: PlayerStateListener?)
    fun getMetadataListener(): MetadataListener?
    fun setMetadataListener(listener: MetadataListener?)
    fun removeMetadataListener()
    fun getRemoteConnectionListener(): RemoteConnectionListener?
    fun setRemoteConnectionListener(listener: RemoteConnectionListener?)

    val isPlaying: Boolean
    val isUsingLocalPlayer: Boolean

    fun prepareDataSource(itemToPlay: ItemInfo)

    fun play()
    fun pause()
    fun stop()
    fun release()
    fun reset()

    fun switchPlayer(newLocation: PlaybackLocation)

    val duration: Long
    val currentPosition: Long
    fun seekToDefaultPosition()
    fun seekTo(position: Long)

    fun changeEqualizerPreset(preset: Short)

    /**
     * Carries the stream address, whether seeking applies to it, display text and an optional
     * image URL.
     */
    class ItemInfo(val streamToPlay: String, val isSeekable: Boolean, val title: String, val subtitle: String, val imageUrl: String?)
}
