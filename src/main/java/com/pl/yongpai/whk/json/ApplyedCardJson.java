/*
 * Read-only summary of an applied card: number, name, type, icon and a boxed status. The status
 * reads null rather than 0 when unset, so callers comparing it must guard for null.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class ApplyedCardJson implements Serializable {

    private String cardNo;
    private String cardName;
    private String cardType;
    private String icon;
    private Integer status;

    public String getCardNo() {
        return cardNo;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getStatus() {
        return status;
    }
}
