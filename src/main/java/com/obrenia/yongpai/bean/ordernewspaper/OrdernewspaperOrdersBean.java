/*
 * One newspaper order. It inherits the buyer's name, phones, city and address from
 * OrdernewspaperPersonBean and adds the order id, the time added, the total price and the ordered
 * lines in child.
 */
package com.obrenia.yongpai.bean.ordernewspaper;

import java.util.List;

public class OrdernewspaperOrdersBean extends OrdernewspaperPersonBean {
    private String orderid;
    private String addtime;
    /**
     * The price is kept as a String, so any sum must parse it first.
     */
    private String totalPrice;
    private List<OrdernewspaperOrderInfoBean> child;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<OrdernewspaperOrderInfoBean> getChild() {
        return child;
    }

    public void setChild(List<OrdernewspaperOrderInfoBean> child) {
        this.child = child;
    }
}
