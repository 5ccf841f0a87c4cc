/*
 * One row of the stream table: an id, a radio value, an address, quality, rank and a params_json
 * text, with plain getters and setters. getOrderedParamsJson parses params_json as a flat JSON
 * object and hands its members back as string pairs.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity mapped to table "stream".
 */
public class GDAOStream {

    private Long id;
    private Long radio;
    private String url;
    private Long quality;
    private Long rank;
    /**
     * Read by getOrderedParamsJson as a JSON object. Null or an empty string means no pairs.
     */
    private String params_json;

    public GDAOStream() {
    }

    public GDAOStream(Long id, Long radio, String url, Long quality, Long rank, String params_json) {
        this.id = id;
        this.radio = radio;
        this.url = url;
        this.quality = quality;
        this.rank = rank;
        this.params_json = params_json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRadio() {
        return radio;
    }

    public void setRadio(Long radio) {
        this.radio = radio;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getQuality() {
        return quality;
    }

    public void setQuality(Long quality) {
        this.quality = quality;
    }

    public Long getRank() {
        return rank;
    }

    public void setRank(Long rank) {
        this.rank = rank;
    }

    public String getParams_json() {
        return params_json;
    }

    public void setParams_json(String params_json) {
        this.params_json = params_json;
    }

    // KEEP METHODS - put your custom methods here

    /** The stored address; the catalogue keeps it as is. */
    public String deObfuscate() {
        return url;
    }

    /** The query parameters of params_json, in the order they are written there. */
    public Iterable<Map.Entry<String, String>> getOrderedParamsJson() {
        // A new LinkedHashMap on each call keeps pairs in the order they are put and shares
        // nothing between calls.
        Map<String, String> params = new LinkedHashMap<>();
        if (params_json != null && !params_json.isEmpty()) {
            try {
                JSONObject json = new JSONObject(params_json);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                // On a parse or read failure the error is logged with the stream id, and the pairs
                // gathered so far are still returned. Bad text therefore yields an empty or
                // partial result rather than an exception.
                Log.w("GDAOStream", "Bad params_json for stream " + id, e);
            }
        }
        // Returns the map's entry set. For example, {"a":"1","b":"2"} yields a=1 and b=2.
        return params.entrySet();
    }
    // KEEP METHODS END

}
