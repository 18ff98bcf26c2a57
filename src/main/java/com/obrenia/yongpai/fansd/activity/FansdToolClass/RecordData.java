/*
 * Mutable holder of one record row: an int id plus title and time strings. An unset id reads 0.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

public class RecordData {
    private int id;
    private String title;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
