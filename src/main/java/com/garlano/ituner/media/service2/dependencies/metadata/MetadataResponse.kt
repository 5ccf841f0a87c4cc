/*
 * Holds one song-metadata lookup result, whose identity is the artist and song alone, and can turn
 * it into session metadata.
 */
package com.garlano.ituner.media.service2.dependencies.metadata

import com.garlano.ituner.media.service2.session.MusicMetadata
import java.util.Date

class MetadataResponse(
    val artist: String,
    val song: String,
    val albumCoverUrl: String,
    val rawMetadata: String,
    val itunesSongId: Long,
    val itunesPreviewStream: String,
    val countryCode: String,
    val requestDate: Date
) {

    /**
     * Two responses for the same artist and song are equal even when their cover URL, country code
     * or request date differ.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MetadataResponse) {
            artist == other.artist && song == other.song
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return 31 * artist.hashCode() + song.hashCode()
    }

    val isEmpty: Boolean
        get() = artist.isEmpty() || song.isEmpty()

    companion object {
        // Artist and song are empty, so the result always reports isEmpty.
        fun emptyResponse(countryCode: String, requestDate: Date): MetadataResponse {
            return MetadataResponse("", "", "", "", 0, "", countryCode, requestDate)
        }
    }
}

/** The song part of the response, as the session shows it. */
fun MetadataResponse.toMusicMetadata(): MusicMetadata = MusicMetadata(artist, song, albumCoverUrl, rawMetadata)
