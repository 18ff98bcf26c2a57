package com.pl.yongpai.widget.loopView;

/**
 * One banner page: its image, its title (desc), and an optional label with the label's colour
 * ("#rrggbb").
 */
public class LoopItem {
    private String img;
    private String desc;
    private String lable;
    private String lableColor;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getLableColor() {
        return lableColor;
    }

    public void setLableColor(String lableColor) {
        this.lableColor = lableColor;
    }
}
