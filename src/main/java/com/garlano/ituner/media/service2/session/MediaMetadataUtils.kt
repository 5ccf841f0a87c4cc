/*
 * Converts between app playables and MediaMetadataCompat for the media session. toMetadata writes
 * two parallel sets of fields. Private extra keys hold the playable's own title, subtitle, icon
 * and seekability. The standard display keys let song metadata override the subtitle and artwork.
 * fromMetadataToPlayable reads the extras and music keys back into a MediaServicePlayable, and
 * fromMetadataToDisplayInfo reads the display keys. toDisplayInfo builds display info straight
 * from a playable, without going through metadata.
 */
package com.garlano.ituner.media.service2.session

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

import com.garlano.ituner.media.service2.session.mapping.MediaServiceDisplayPlayable
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.media.service2.session.mapping.MediaServicePlayable
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.google.android.exoplayer2.C

object MediaMetadataUtils {

    /**
     * These custom keys keep the playable's own title, subtitle and icon apart from the display
     * keys, which may show song info instead.
     */
    private const val EXTRA_PLAYABLE_TITLE =
        "tordato.media.metadata.PLAYABLE_TITLE"

    private const val EXTRA_PLAYABLE_SUBTITLE =
        "tordato.media.metadata.PLAYABLE_SUBTITLE"

    private const val EXTRA_PLAYABLE_ICON_URI =
        "tordato.media.metadata.PLAYABLE_ICON_URI"

    private const val EXTRA_PLAYABLE_IS_SEEKABLE =
        "tordato.media.metadata.PLAYABLE_IS_SEEKABLE"

    @JvmStatic
    fun fromMetadataToDisplayInfo(
        metadata: MediaMetadataCompat?,
    ): MediaServiceDisplayPlayable? {
        metadata ?: return null

        // Throws if the metadata has no parseable media id or lacks the display title or subtitle;
        // only metadata built from a non-null playable carries them. A missing icon gives "".
        val id = fromMetadataToId(metadata)!!
        val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)!!
        val subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)!!
        val uri = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI) ?: ""

        return MediaServiceDisplayPlayable(
            id,
            title,
            subtitle,
            uri,
        )
    }

    @JvmStatic
    fun fromMetadataToId(
        metadata: MediaMetadataCompat?,
    ): MediaServiceMediaId? {
        // Reads the media id key and parses it with MediaServiceMediaId.fromMediaId; a null
        // metadata passes a null string to it.
        return MediaServiceMediaId.fromMediaId(metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
    }

    @JvmStatic
    fun fromMetadataToPlayable(
        metadata: MediaMetadataCompat?,
    ): MediaServicePlayable? {
        metadata ?: return null

        // Without a parseable id this returns null, whereas fromMetadataToDisplayInfo throws in
        // that case.
        val id = fromMetadataToId(metadata) ?: return null
        // Title and subtitle come from the extra keys, so they stay the playable's own even while
        // the display keys show song info; either may be null.
        val title = metadata.getString(EXTRA_PLAYABLE_TITLE)
        val subtitle = metadata.getString(EXTRA_PLAYABLE_SUBTITLE)
        val artworkUrl = metadata.getString(EXTRA_PLAYABLE_ICON_URI) ?: ""
        // Seekability is stored as a long, 1 for podcast episodes and 0 otherwise; a missing key
        // reads as 0 and so means not seekable.
        val isSeekable = metadata.getLong(EXTRA_PLAYABLE_IS_SEEKABLE) != 0L
        // A C.TIME_UNSET duration written by toMetadata passes through unchanged; a missing key
        // reads as 0.
        val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)

        val musicTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        val musicArtist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        val musicArtworkUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
        // Music metadata is rebuilt only when title, artist and art URI are all present; the raw
        // metadata is not stored in metadata, so it is always null here.
        val musicMetadata = if (musicTitle != null && musicArtist != null && musicArtworkUrl != null) {
            MusicMetadata(
                musicArtist,
                musicTitle,
                musicArtworkUrl,
                null,
            )
        } else {
            null
        }

        return MediaServicePlayable(
            id,
            title,
            subtitle,
            artworkUrl,
            isSeekable,
            duration,
            musicMetadata,
        )
    }

    @JvmStatic
    fun toDisplayInfo(
        context: Context,
        playable: Playable?,
        metadata: MusicMetadata?,
    ): MediaServiceDisplayPlayable? {
        playable ?: return null

        // Uses the song display string only when it is non-empty; otherwise it uses the playable's
        // subtitle.
        val subtitle = metadata?.displayString?.takeIf { it.isNotEmpty() } ?: playable.getSubTitle(context).toString()

        // Throws if fromMediaId returns null for the playable's mediaID. Artwork falls back from
        // the album cover to the playable's image URL, then to an empty string.
        return MediaServiceDisplayPlayable(
            MediaServiceMediaId.fromMediaId(playable.mediaID)!!,
            playable.getTitle(context).toString(),
            subtitle,
            metadata?.albumCoverUrl ?: playable.getImageURL(true) ?: "",
        )
    }

    @JvmStatic
    fun toMetadata(
        context: Context,
        playable: Playable?,
        duration: Long? = null,
        metadata: MusicMetadata? = null,
    ): MediaMetadataCompat? {
        playable ?: return null

        // Fills a fresh builder through the overload below; a null playable gives null rather than
        // blanked metadata.
        return toMetadata(context, MediaMetadataCompat.Builder(), playable, duration, metadata).build()
    }

    @JvmStatic
    fun toMetadata(
        context: Context,
        builder: MediaMetadataCompat.Builder,
        playable: Playable?,
        duration: Long? = null,
        metadata: MusicMetadata? = null,
    ): MediaMetadataCompat.Builder {
        // For a null playable, each key the non-null path writes is set to null or 0, so a reused
        // builder keeps none of the previous playable's fields.
        playable ?: run {
            builder
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, null)
                .putText(EXTRA_PLAYABLE_TITLE, null)
                .putText(EXTRA_PLAYABLE_SUBTITLE, null)
                .putString(EXTRA_PLAYABLE_ICON_URI, null)
                .putLong(EXTRA_PLAYABLE_IS_SEEKABLE, 0)

                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)

                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, null)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, null)
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, null)

                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, null)
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, null)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, null)

            return builder
        }

        // C.TIME_UNSET marks an unknown duration (radios are live streams)
        val durationFix = if (playable is Radio) {
            C.TIME_UNSET
        } else {
            // Non-radio playables keep the given duration, or C.TIME_UNSET when none is passed;
            // any duration passed for a Radio is ignored.
            duration ?: C.TIME_UNSET
        }

        val playableTitle = playable.getTitle(context)
        val playableSubTitle = playable.getSubTitle(context)
        val playableImageUrl = playable.getImageURL(true)

        val musicTitle = metadata?.song
        val musicArtist = metadata?.artist
        val musicImageUrl = metadata?.albumCoverUrl

        val displayArtist = metadata?.displayString

        // A blank song display string falls back to the playable subtitle; for example, "  " shows
        // the playable's subtitle. The same rule picks the artwork below, falling back to the
        // playable's image when the album cover is blank.
        val displaySubtitle = if (displayArtist.isNullOrBlank()) {
            playableSubTitle
        } else {
            metadata?.displayString
        }
        val displayArtworkUrl = if (musicImageUrl.isNullOrBlank()) {
            playableImageUrl
        } else {
            metadata?.albumCoverUrl
        }

        // The music keys are written even when null, so song fields from an earlier call on the
        // same builder are cleared. fromMetadataToPlayable rebuilds MusicMetadata only when all
        // three are set.
        return builder
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playable.mediaID)
            .putText(EXTRA_PLAYABLE_TITLE, playableTitle)
            .putText(EXTRA_PLAYABLE_SUBTITLE, playableSubTitle)
            .putString(EXTRA_PLAYABLE_ICON_URI, playableImageUrl)
            .putLong(EXTRA_PLAYABLE_IS_SEEKABLE, if (playable is PodcastEpisode) 1 else 0)

            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationFix)

            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, musicTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, musicArtist)
            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, musicImageUrl)

            .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playableTitle)
            .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, displaySubtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, displayArtworkUrl)
    }
}
