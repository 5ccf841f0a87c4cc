package com.garlano.ituner.media.player.listeners

/** Receives the stream's ICY metadata (e.g. "Artist - Title") as it changes. */
interface MetadataListener {
    /**
     * Raw text as the stream sends it, not split into artist and title.
     */
    fun onMetadataUpdate(icyMetadata: String)
}
