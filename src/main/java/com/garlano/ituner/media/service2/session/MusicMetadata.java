/*
 * Holds immutable track metadata: artist, song, cover URL and raw text. Equality looks only at
 * artist and song, so two values that differ only in cover URL or raw text compare equal. isEmpty
 * and getDisplayString treat a missing or empty artist or song as no metadata.
 */
package com.garlano.ituner.media.service2.session;

public class MusicMetadata {

    private final String artist;
    private final String song;
    private final String albumCoverUrl;
    private final String rawMetadata;

    public MusicMetadata(String artist, String song, String albumCoverUrl, String rawMetadata){
        this.artist = artist;
        this.song = song;
        this.albumCoverUrl = albumCoverUrl;
        this.rawMetadata = rawMetadata;
    }

    /**
     * True when both strings are null, or both are non-null and equal; a single null gives false.
     */
    private static boolean stringEquals(String str1, String str2) {
        return str1 == null && str2 == null || (str1 != null && str1.equals(str2));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MusicMetadata) {
            MusicMetadata metadata = (MusicMetadata) o;
            return stringEquals(artist, metadata.artist) && stringEquals(song, metadata.song);
        }
        return false;
    }

    public String getAlbumCoverUrl() {
        return albumCoverUrl;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * For example, artist "A" and song "B" give "A — B". The result is null whenever isEmpty is
     * true, such as when the song is "".
     */
    public String getDisplayString() {
        return !isEmpty() ? (artist + " — " + song) : null;
    }

    public String getRawMetadata() {
        return rawMetadata;
    }

    public String getSong() {
        return song;
    }

    public boolean isEmpty(){
        return !(artist != null && !artist.isEmpty() && song != null && !song.isEmpty());
    }


}
