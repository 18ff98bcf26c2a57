/*
 * One past score exchange: the order number and time, a status text, statusFild, the item's title
 * and image, and the price paid as an int score plus a double cash amount. All fields are plain
 * values with no checks.
 */
package com.obrenia.yongpai.bean.score.orders;

import com.obrenia.yongpai.bean.BaseBean;

public class ExchangeHistoryBean extends BaseBean {
    private String orderNo;
    private String orderTime;
    private String orderStatus;
    /**
     * The spelling statusFild must stay as is, because getStatusFild and setStatusFild are named
     * after it.
     */
    private String statusFild;
    private String title;
    private String image;
    private int score;
    /**
     * cash is a double, so an amount such as 0.1 is held only approximately. Format it before
     * showing it, as ExchangeListAdapter does for its own cash value.
     */
    private double cash;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStatusFild() {
        return statusFild;
    }

    public void setStatusFild(String statusFild) {
        this.statusFild = statusFild;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }
}
