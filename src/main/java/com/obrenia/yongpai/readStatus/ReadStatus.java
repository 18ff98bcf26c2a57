/*
 * Records the read state of an item as a row in the ReadStatus table, keyed by the item's string
 * id and carrying the status and a type code.
 */
package com.obrenia.yongpai.readStatus;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Whether an item was read (status 1) or not (0), per item id and type code.
 */
@Table(name = "ReadStatus")
public class ReadStatus {
    /**
     * The caller supplies the id and the database does not generate it, so saving the same id
     * again refers to the same row.
     */
    @Id
    @NoAutoIncrement
    private String id;
    @Column(column = "status")
    private int status;
    @Column(column = "type")
    private int type;

    /**
     * The no-argument constructor lets the database library create instances when it reads rows.
     */
    public ReadStatus() {
    }

    /**
     * This constructor is the only place type is set, and the class has no getter for it.
     */
    public ReadStatus(String id, int status, int type) {
        this.id = id;
        this.status = status;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
