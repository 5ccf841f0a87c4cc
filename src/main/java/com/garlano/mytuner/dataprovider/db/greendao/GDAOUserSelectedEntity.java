/*
 * One row of the user_selected_entities table: a Long id, Integer type and subtype, a Long
 * timestamp and an Integer n_ord. Every field is a boxed type, so each may be null. The
 * constructor takes them in that same order.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "user_selected_entities".
 */
public class GDAOUserSelectedEntity {

    private Long id;
    /**
     * Boxed Integer, so a missing type is null rather than 0.
     */
    private Integer type;
    private Integer subtype;
    /**
     * Held as a Long, so values beyond the int range fit.
     */
    private Long timestamp;
    private Integer n_ord;

    public GDAOUserSelectedEntity() {
    }

    public GDAOUserSelectedEntity(Long id, Integer type, Integer subtype, Long timestamp, Integer n_ord) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.timestamp = timestamp;
        this.n_ord = n_ord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSubtype() {
        return subtype;
    }

    public void setSubtype(Integer subtype) {
        this.subtype = subtype;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getN_ord() {
        return n_ord;
    }

    public void setN_ord(Integer n_ord) {
        this.n_ord = n_ord;
    }

}
