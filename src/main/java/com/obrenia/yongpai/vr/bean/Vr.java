/*
 * Carries the fields of one VR entry through plain getters and setters that do no checks:
 * duration, video_image and video_url as strings, and width and height as ints. It extends
 * BaseBean and adds no behaviour of its own.
 */
package com.obrenia.yongpai.vr.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class Vr extends BaseBean
{
    /**
     * Kept as a String, so a caller that needs a number must parse it.
     */
    private String duration;
    private int height;
    private String video_image;
    private String video_url;
    private int width;

    public String getDuration()
    {
        return duration;
    }

    public int getHeight()
    {
        return height;
    }

    public String getVideo_image()
    {
        return video_image;
    }

    public String getVideo_url()
    {
        return video_url;
    }

    public int getWidth()
    {
        return width;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setVideo_image(String video_image)
    {
        this.video_image = video_image;
    }

    public void setVideo_url(String video_url)
    {
        this.video_url = video_url;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }
}
