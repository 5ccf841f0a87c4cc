/*
 * Holds one radio_list row: a nullable Long id, a name and a nullable Integer rank, each null when
 * its column is NULL.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "radio_list".
 */
public class GDAORadioList {

    private Long id;
    private String name;
    /**
     * Integer rather than Long, so GDAORadioListDao reads it with getInt and widens it to long
     * when binding.
     */
    private Integer rank;

    public GDAORadioList() {
    }

    public GDAORadioList(Long id, String name, Integer rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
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

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

}
