package com.obrenia.yongpai.readStatus;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 已读标记：id 为带类型前缀的条目 id，status 1 为已读
 */
@Table(name = "ReadStatus")
public class ReadStatus {

    @Id
    @NoAutoIncrement
    private String id;
    private int status;
    private int type;

    public ReadStatus() {
    }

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

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
