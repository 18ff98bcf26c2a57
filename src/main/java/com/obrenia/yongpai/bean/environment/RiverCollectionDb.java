/*
 * Stores a river entry in the xUtils table rivercollectiondb, one row per id, with county, level,
 * rivername, sortid and town columns. Equality depends on id alone, so two objects with the same
 * id count as one entry whatever their other fields hold.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "rivercollectiondb")
public class RiverCollectionDb extends BaseBean {

    @Column(column = "county")
    private String County;

    @Column(column = "level")
    private String Level;

    @Id
    @Column(column = "id")
    @NoAutoIncrement
    private String id;

    @Column(column = "rivername")
    private String RiverName;

    /**
     * A plain int column, so it reads 0 until setSortId is called.
     */
    @Column(column = "sortid")
    private int SortId;

    @Column(column = "town")
    private String Town;

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if((obj == null) || !(obj instanceof RiverCollectionDb))
        {
            return false;
        }
        RiverCollectionDb db = (RiverCollectionDb) obj;
        // Only id decides equality; county, level, name, sortid and town are ignored. This
        // object's id must be non-null or a NullPointerException is thrown.
        if(!this.getId().equals(db.getId()))
        {
            return false;
        }
        return true;
    }

    public String getCounty() {
        return County;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return Level;
    }

    public String getRiverName() {
        return RiverName;
    }

    public int getSortId() {
        return SortId;
    }

    public String getTown() {
        return Town;
    }

    public void setCounty(String County) {
        this.County = County;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public void setRiverName(String RiverName) {
        this.RiverName = RiverName;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }

    public void setTown(String town) {
        Town = town;
    }
}
