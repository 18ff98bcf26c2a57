/*
 * Carries an int show value and a url string on top of BaseJson; both fields are protected, so
 * subclasses and classes in this package can read them without the getters.
 */
package com.obrenia.yongpai.beanJson;

public class AnniversaryshowJson extends BaseJson
{
    protected int show;
    protected String url;

    /**
     * @return the show
     */
    public int getShow()
    {
        return show;
    }

    /**
     * @return the url
     */
    public String getUrl()
    {
        return url;
    }

    public void setShow(int show)
    {
        this.show = show;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
