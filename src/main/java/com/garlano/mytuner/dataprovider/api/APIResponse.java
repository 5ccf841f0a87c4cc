/*
 * Gson binds the API's JSON replies onto these nested classes by the key in each @SerializedName,
 * so a Java field name can differ from its wire name. Each top-level reply extends BaseResponse
 * and so also carries error_code and error_message. Item classes such as SearchResult,
 * RadioMetadata or APIPodcast appear only nested inside replies. Keys absent from the JSON leave
 * primitive fields at 0 or false and object fields at null, which is why the helper methods check
 * for null or emptiness before trusting a value.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * APIResponse
 * <p>
 * Holds classes that are serializable class representations of the API's JSON
 * response objects
 */
@SuppressWarnings ( "WeakerAccess" )
public class APIResponse
{

    /*******************************************************
     *
     * Shared
     *
     *******************************************************/

    public static class BaseResponse
    {

        /**
         * Read together with each reply's own fields; when the key is missing the code stays 0.
         */
        @SerializedName ( "error_code" )
        public int mErrorCode;

        @SerializedName ( "error_message" )
        public String mErrorMessage;
    }

    /*******************************************************
     *
     * App Settings
     *
     *******************************************************/

    public static class AppBanner
    {
        @SerializedName ( "id" )
        public long mId;

        @SerializedName ( "image_url" )
        public String mImageUrl;

        @SerializedName ( "link" )
        public String mLink;
    }

    public static class AppSettings extends BaseResponse
    {
        @SerializedName ( "settings" )
        public AppSettingsValues mSettings;
    }

    public static class AppSettingsValues
    {
        /**
         * A key containing dots is matched literally as one flat key, not as a path into nested
         * objects.
         */
        @SerializedName ( "rater.enabled" )
        public int mRaterEnabled;

        @SerializedName ( "rater.minimum_sessions" )
        public int mRaterMinimumSessions;

        @SerializedName ( "rater.zapping_count" )
        public int mRaterZappingCount;
    }

    public static class Geolocation extends BaseResponse
    {
        @SerializedName ( "country_code" )
        public String mCountryCode;

        @SerializedName ( "latitude" )
        public double mLatitude;

        @SerializedName ( "longitude" )
        public double mLongitude;

        @SerializedName ( "geolocation_codes" )
        public String[] mCodes;
    }

    public static class RadioList extends BaseResponse
    {
        /**
         * The elements are boxed Longs, so a JSON null inside the array becomes a null element
         * instead of failing as a primitive would.
         */
        @SerializedName ( "radios" )
        public Long[] mRadioIds;
    }

    public static class RegisterDevice extends BaseResponse
    {
        @SerializedName ( "device_token" )
        public String mDeviceToken;
    }

    public static class CheckAppInvites extends BaseResponse
    {
        @SerializedName ( "invite_accepted" )
        public boolean mInviteAccepted;
    }


    /*******************************************************
     *
     * Search
     *
     *******************************************************/

    public static class Search extends BaseResponse
    {
        @SerializedName ( "search_results" )
        public List<SearchResult> mSearchResults;
    }

    public static class SearchResult
    {
        @SerializedName ( "id" )
        public long mId;

        @SerializedName ( "name" )
        public String mName;

        @SerializedName ( "type" )
        public String mType;

        @SerializedName ( "artist_name" )
        public String mArtistName;

        @SerializedName ( "artwork_url" )
        public String mArtworkUrl;

        /**
         * True only for a non-null, non-empty name; type, artist and artwork are not looked at.
         * For example, a name of "" fails, while a result with only a name passes.
         */
        public boolean isValidPodcast()
        {
            return ( mName != null ) && ( !mName.isEmpty() );
        }
    }


    /*******************************************************
     *
     * Metadata
     *
     *******************************************************/

    public static class Metadata extends BaseResponse
    {
        /**
         * When Gson builds the object through its no-argument constructor and the key is absent,
         * this starts as an empty list, so callers can iterate without a null check in that case.
         */
        @SerializedName ( "radios_metadata" )
        public List<RadioMetadata> radiosMetadata = new ArrayList<>();
    }

    public static class RadioMetadata
    {

        @SerializedName ( "no_metadata_available" )
        public boolean noMetadataAvailable;

        /**
         * Boxed so that a missing song id reads as null rather than 0; isValid relies on that
         * null.
         */
        @SerializedName ( "itunes_song_id" )
        public Long itunesSongId;

        @SerializedName ( "artist_name" )
        public String artistName;

        @SerializedName ( "track_name" )
        public String trackName;

        @SerializedName ( "artwork_url_small" )
        public String artworkUrlSmall;

        @SerializedName ( "artwork_url_large" )
        public String artworkUrlLarge;

        @SerializedName ( "preview_url" )
        public String previewUrl;

        @SerializedName ( "metadata" )
        public String metadata;

        @SerializedName ( "radio_id" )
        public int radioId;

        /**
         * How long, in milliseconds, the server's metadata stays valid before it is asked again.
         */
        @SerializedName ( "metadttl" )
        public long metadttl;

        /**
         * Both conditions must hold. For example, no_metadata_available false with metadata ""
         * gives false, and metadata "X" with the flag set to true also gives false.
         */
        public boolean isPlayingMusic()
        {
            boolean validBooleanField = ! noMetadataAvailable;
            boolean validMetadataField = ( metadata != null ) && ( ! metadata.isEmpty() );
            return validBooleanField && validMetadataField;
        }

        /**
         * Requires the five fields needed to show a song. artworkUrlSmall, metadata and the flag
         * are not checked, so they may still be null or set when this returns true.
         */
        public boolean isValid()
        {
            return ( itunesSongId != null ) &&
                    ( trackName != null ) &&
                    ( artistName != null ) &&
                    ( artworkUrlLarge != null ) &&
                    ( previewUrl != null );
        }

        @Override
        public String toString()
        {
            return String.format( Locale.US, "noMetadataAvailable => %s; artist => %s; => track => %s",
                    noMetadataAvailable, artistName, trackName );
        }
    }


    /*******************************************************
     *
     * Home
     *
     *******************************************************/

    public static class Home extends BaseResponse
    {
        @SerializedName ( "tabs" )
        public List<HomeTab> mTabs;
    }

    // A named tab whose list mixes items of either kind; key and name are passed through as
    // received.
    public static class HomeTab
    {
        @SerializedName ( "key" )
        public String mKey;

        @SerializedName ( "name" )
        public String mName;

        @SerializedName ( "list" )
        public List<HomeTabItem> mTabItems;
    }

    public static class HomeTabItem
    {
        /**
         * Both fields are objects, so an item that carries only a radio or only a podcast leaves
         * the other field null.
         */
        @SerializedName ( "radio" )
        public Long mRadioId;

        @SerializedName ( "podcast" )
        public APIPodcast mPodcast;
    }


    public static class PodcastTops extends BaseResponse
    {
        @SerializedName ( "tops" )
        public List<APIPodcast> mPodcasts;
    }

    /*******************************************************
     *
     * Podcast Info
     *
     *******************************************************/

    public static class PodcastInfo extends BaseResponse
    {
        @SerializedName ( "podcast" )
        public APIPodcastInfo mPodcast;
    }

    public static class PodcastEpisodes extends BaseResponse
    {
        @SerializedName ( "episodes" )
        public List<APIPodcastEpisode> mEpisodes;
    }

    public static class PodcastsRelated extends BaseResponse
    {
        @SerializedName ( "podcasts" )
        public List<APIPodcast> mPodcasts;
    }


    // One podcast as it appears inside the home tabs, the tops list and the related list. Its
    // position is a primitive and reads 0 when absent.
    public static class APIPodcast
    {
        @SerializedName ( "podcast_id" )
        public long mId;

        @SerializedName ( "position" )
        public int mPosition;

        @SerializedName ( "artwork_url" )
        public String mArtworkUrl;

        @SerializedName ( "artist_name" )
        public String mArtistName;

        @SerializedName ( "name" )
        public String mName;
    }

    // Same keys as APIPodcast plus description, returned for a single podcast's details.
    public static class APIPodcastInfo
    {
        @SerializedName ( "podcast_id" )
        public long mId;

        @SerializedName ( "position" )
        public int mPosition;

        @SerializedName ( "artwork_url" )
        public String mArtworkUrl;

        @SerializedName ( "artist_name" )
        public String mArtistName;

        @SerializedName ( "name" )
        public String mName;

        @SerializedName ( "description" )
        public String mDescription;
    }

    public static class APIPodcastEpisode
    {
        /**
         * The id and date are boxed and read as null when absent, while rank is primitive and
         * reads as 0.
         */
        @SerializedName ( "id" )
        public Long mId;

        @SerializedName ( "rank" )
        public long mRanking;

        @SerializedName ( "title" )
        public String mTitle;

        @SerializedName ( "parsed_date" )
        public Long mParsedDateSeconds;

        @SerializedName ( "media_url" )
        public String mMediaUrl;
    }

}
