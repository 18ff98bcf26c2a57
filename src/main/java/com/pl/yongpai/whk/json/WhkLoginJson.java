/*
 * Holds three yes/no flags: whether the user is a merchant, whether they have held a meeting and
 * whether they can exchange points. Each flag is a primitive boolean, so it reads false until its
 * setter runs and can never be null.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class WhkLoginJson implements Serializable {

    private boolean is_shop;// 是否是商户
    private boolean is_whk;// 是否在微会客进行过会议
    private boolean is_score_conversion;// 是否可以兑换积分
    
    public boolean is_shop() {
        return is_shop;
    }
    public boolean is_whk() {
        return is_whk;
    }
    public boolean is_score_conversion() {
        return is_score_conversion;
    }
    public void setIs_shop(boolean is_shop) {
        this.is_shop = is_shop;
    }
    public void setIs_whk(boolean is_whk) {
        this.is_whk = is_whk;
    }
    public void setIs_score_conversion(boolean is_score_conversion) {
        this.is_score_conversion = is_score_conversion;
    }
    


}
