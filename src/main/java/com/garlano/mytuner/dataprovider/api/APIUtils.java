package com.garlano.mytuner.dataprovider.api;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.AppPlaybackEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppPodcastEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppSongEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppUsageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APIUtils {

    /**
     * Retrieves all AppPlaybackEvents from the database and converts them into dictionaries ready
     * for transmission to the Mytuner API.
     *
     * @return A list of dictionaries representing all events in the database ready to be sent
     * to the Mytuner API.
     * Returns null if the database contains no events, or if no events list could be obtained.
     */
    public static List<HashMap<String,Object>> getAllPlaybackEvents(DaoSession daoSession ) {
        // Returns null, not an empty list, when there is nothing to send, so callers must
        // null-check.
        List<AppPlaybackEvent> playbackEvents = AppPlaybackEvent.getAll(daoSession);
        if (playbackEvents == null || playbackEvents.isEmpty()) {
            return null;
        }

        List<HashMap<String,Object>> eventDictionaries = new ArrayList<>();
        for (AppPlaybackEvent event : playbackEvents) {
            HashMap<String,Object> dict = new HashMap<>();
            dict.put("radio_id", event.getRadio());
            dict.put("stream_id", event.getStream());
            dict.put("success", event.getSuccess());
            dict.put("start_date", event.getStartDate());
            dict.put("end_date", event.getEndDate());
            dict.put("connecting_date", event.getPlayDate());
            dict.put("error_description", event.getErrorDescription());
            dict.put("has_metadata", event.getMetadata());
            dict.put("source", event.getSource());
            eventDictionaries.add(dict);
        }
        return eventDictionaries;
    }

    /**
     * Retrieves all AppPodcastEvents from the database and converts them into dictionaries ready
     * for transmission to the Mytuner API.
     *
     * @return A list of dictionaries representing all events in the database ready to be sent
     * to the Mytuner API.
     * Returns null if no events list could be obtained.
     */
    public static List<HashMap<String,Object>> getAllPodcastEvents(DaoSession daoSession) {
        List<AppPodcastEvent> podcastEvents = AppPodcastEvent.getAll(daoSession);
        // Unlike the other getters, an empty event list yields an empty list rather than null.
        if (podcastEvents == null) {
            return null;
        }
        List<HashMap<String,Object>> eventDictionaries = new ArrayList<>();
        for (AppPodcastEvent event : podcastEvents) {
            HashMap<String, Object> dict = new HashMap<>();
            dict.put("podcast_id", event.getPodcastId());
            dict.put("episode_id", event.getEpisodeId());
            dict.put("start_date", event.getStartDate());
            dict.put("connecting_date", event.getPlayDate());
            dict.put("time_played", event.getTimePlayed());
            dict.put("success", event.getSuccess());
            eventDictionaries.add(dict);
        }
        return eventDictionaries;
    }

    /**
     * Retrieves all AppSongEvents from the database and converts them into dictionaries ready
     * for transmission to the Mytuner API.
     *
     * @return A list of dictionaries representing all events in the database ready to be sent
     * to the Mytuner API.
     * Returns null if the database contains no events, or if no events list could be obtained.
     */
    public static List<HashMap<String,Object>> getAllSongEvents(DaoSession daoSession) {
        List<AppSongEvent> songEvents = AppSongEvent.getAll(daoSession);
        if (songEvents == null || songEvents.isEmpty()) {
            return null;
        }

        List<HashMap<String,Object>> eventDictionaries = new ArrayList<>();
        for (AppSongEvent event : songEvents) {
            HashMap<String,Object> dict = new HashMap<>();
            dict.put("radio_id", event.getRadio());
            dict.put("song_id", event.getSong());
            dict.put("start_date", event.getStartDate());
            dict.put("end_date", event.getEndDate());
            dict.put("was_zapping", event.getWasZapping());
            dict.put("metadata", event.getMetadata());
            eventDictionaries.add(dict);
        }
        return eventDictionaries;
    }

    /**
     * Retrieves all AppUsageEvents from the database and converts them into dictionaries ready
     * for transmission to the Mytuner API.
     *
     * @return A list of dictionaries representing all events in the database ready to be sent
     * to the Mytuner API.
     * Returns null if the database contains no events, or if no events list could be obtained.
     */
    public static List<HashMap<String, Object>> getAllUsageEvents(DaoSession daoSession) {
        List<AppUsageEvent> usageEvents = AppUsageEvent.getAll(daoSession);
        if (usageEvents == null || usageEvents.isEmpty()) {
            return null;
        }
        // Usage events are merged per session id: startup events set start_date and the others set
        // end_date, so one map is produced per session.
        HashMap<String, HashMap<String, Object>> sessionMap = new HashMap<>();
        List<HashMap<String, Object>> eventDictionaries = new ArrayList<>();
        for (AppUsageEvent event : usageEvents) {
            String sessionId = event.getSessionId();
            // A null session id is a valid HashMap key, so all such events fold into a single
            // session.
            HashMap<String, Object> sessionHashMap =
                    sessionMap.containsKey(sessionId) ?
                            sessionMap.get(sessionId) :
                            new HashMap<String, Object>();

            // getStartup is unboxed here; a null value would throw.
            if (event.getStartup()) {
                sessionHashMap.put("start_date", event.getDate());
            } else {
                // A stored date of "0" is sent as an explicit null end_date; getDate must not be
                // null here.
                if (event.getDate().equals("0")) {
                    sessionHashMap.put("end_date", null);
                } else {
                    // If a session has several end events, the last one in list order wins; the
                    // same holds for start_date.
                    sessionHashMap.put("end_date", event.getDate());
                }
            }

            sessionMap.put(sessionId, sessionHashMap);
        }

        // HashMap iteration order is unspecified, so sessions are returned in no particular order.
        for (HashMap<String, Object> sessionHashMap : sessionMap.values()) {
            // Only log application usage events which have a start date
            if (sessionHashMap.containsKey("start_date")) {
                eventDictionaries.add(sessionHashMap);
            }
        }

        return eventDictionaries;
    }
}
