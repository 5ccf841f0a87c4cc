/*
 * Holds one operations row: a nullable Long id that GDAOOperationDao binds, reads back and sets
 * after insert.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "operations".
 */
public class GDAOOperation {

    private Long id;

    public GDAOOperation() {
    }

    public GDAOOperation(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
