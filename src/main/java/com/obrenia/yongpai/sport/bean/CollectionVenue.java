/*
 * Remembers, per venue, whether it is collected, as rows of the local "collectionVenue" table
 * keyed by venue id.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "collectionVenue")
public class CollectionVenue extends BaseBean {

    /**
     * Primary key that the database does not generate, so venueId must be set before the row is
     * saved.
     */
    @Id
    @NoAutoIncrement
    protected String venueId;
    protected boolean isCollection;

    /**
     * A no-argument constructor is needed when instances are created reflectively, as when rows
     * are read back.
     */
    public CollectionVenue(){
        super();
    }

    public CollectionVenue(String venueId,boolean isCollection){
        super();
        this.venueId = venueId;
        this.isCollection = isCollection;
    }

    public String getVenueId() {
        return venueId;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }
}
