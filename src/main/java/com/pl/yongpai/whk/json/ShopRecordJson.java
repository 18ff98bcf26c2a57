/*
 * One purchase record with an int type, thumbnail, title, price and gmt_pay, all read-only. The
 * price stays text, so no number parsing happens here.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class ShopRecordJson implements Serializable {

    private int type;
    private String thumbnail;
    private String title;
    private String price;
    private String gmt_pay;

    public int getType() {
        return type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getGmt_pay() {
        return gmt_pay;
    }
}
