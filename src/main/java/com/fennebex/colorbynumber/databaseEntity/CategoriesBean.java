/*
 * Holds one category row for greenDAO, which persists each field as a column and reads and writes
 * it through these accessors; Gson can also fill it from category_json.json by field name.
 */
package com.fennebex.colorbynumber.databaseEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A template category; the tabs of the 3D library are ordered by sequence.
 */
@Entity
public class CategoriesBean {
    /**
     * Null until the row is inserted, when greenDAO assigns the next key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String localName;
    private int sequence;

    public CategoriesBean() {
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

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
