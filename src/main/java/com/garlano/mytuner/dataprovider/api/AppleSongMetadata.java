/*
 * Holds one looked-up song and cannot change after construction. The constructor rewrites the
 * artwork URL so that each size token of the form NxNb requests a 400-pixel square image.
 */
package com.garlano.mytuner.dataprovider.api;

import java.util.Locale;

/**
 * Helper class for holding fetched metadata about an Apple song.
 */
public class AppleSongMetadata {

    private final long trackId;
    private final String trackName;
    private final String artist;
    private final String artworkUrl;
    private final String countryCode;
    private final String previewUrl;

    public static final int DEFAULT_ARTWORK_SIZE_PX = 400;

    /**
     * Matches size tokens such as 60x60b. replaceAll changes every match, so .../60x60bb.jpg
     * becomes .../400x400bb.jpg, keeping the trailing b.
     */
    private static final String SIZE_REGEX = "\\d+x\\d+b";
    private static final String SIZE_TARGET_FORMAT = "%1$dx%1$db";


    // Empty object, used as zero instance of this class.
    public static final AppleSongMetadata EMPTY = new AppleSongMetadata(0L, "", "", "", "", "");

    /**
     * A null artwork URL is stored as "", and a URL with no size token is stored unchanged.
     */
    public AppleSongMetadata(long trackId, String trackName, String artist, String artworkUrl,
                             String countryCode, String previewUrl) {
        this.trackId = trackId;
        this.trackName = trackName;
        this.artist = artist;
        this.artworkUrl = calculateArtworkUrl(artworkUrl, DEFAULT_ARTWORK_SIZE_PX);
        this.countryCode = countryCode;
        this.previewUrl = previewUrl;
    }

    private static String calculateArtworkUrl(String artworkUrl, @SuppressWarnings("SameParameterValue") int sizePx) {
        // The format uses its single argument twice, so 400 gives 400x400b. Locale.US keeps the
        // digits ASCII whatever the device locale.
        String sizeReplacement = String.format(Locale.US, SIZE_TARGET_FORMAT, sizePx);
        return artworkUrl != null ? artworkUrl.replaceAll(SIZE_REGEX, sizeReplacement) : "";
    }

    public String getArtist() {
        return artist;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public long getTrackId() {
        return trackId;
    }

    public String getTrackName() {
        return trackName;
    }

}
