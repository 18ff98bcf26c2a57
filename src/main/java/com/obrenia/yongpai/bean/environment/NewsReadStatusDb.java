/*
 * Stores a row in the xUtils table rivernewsreadstatusdb, keyed by newsid, with an int type
 * column. Two instances are equal only when both newsid and type match.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "rivernewsreadstatusdb")
public class NewsReadStatusDb extends BaseBean {

    @Id
    @NoAutoIncrement
    private String newsid;

    @Column(column = "type")
    private int type;

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if((obj == null) || !(obj instanceof NewsReadStatusDb))
        {
            return false;
        }
        NewsReadStatusDb db = (NewsReadStatusDb) obj;
        // This object's newsid must be non-null or a NullPointerException is thrown. A null newsid
        // on the other object just yields false. Two rows with the same newsid but types 1 and 2
        // are unequal.
        if(!this.getNewsid().equals(db.getNewsid()))
        {
            return false;
        }else if(this.getType() != db.getType()){
            return false;
        }
        return true;
    }

    public String getNewsid() {
        return newsid;
    }

    public int getType() {
        return type;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
