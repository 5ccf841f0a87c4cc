/*
 * One row of the tops table: a Long id plus text name, artist, stream_url, image_url and
 * country_code, all nullable. Values are set through the constructor or the setters, and the class
 * holds no other logic. The six-argument constructor takes the values in field order with id
 * first. The no-argument constructor leaves every field null until a setter runs.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "tops".
 */
public class GDAOTop {

    /**
     * Boxed Long, so a row built without arguments has no id until one is set.
     */
    private Long id;
    private String name;
    private String artist;
    /**
     * Kept as plain text, so nothing here checks that it is a well-formed address.
     */
    private String stream_url;
    private String image_url;
    /**
     * Plain text, with no format enforced by this class.
     */
    private String country_code;

    public GDAOTop() {
    }

    public GDAOTop(Long id, String name, String artist, String stream_url, String image_url, String country_code) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.stream_url = stream_url;
        this.image_url = image_url;
        this.country_code = country_code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

}
