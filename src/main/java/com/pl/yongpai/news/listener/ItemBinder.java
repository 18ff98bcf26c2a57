/*
 * Contract for binding a list item's layout, container frame and icon at a given position.
 */
package com.pl.yongpai.news.listener;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 为指定位置的列表项绑定布局、容器和图标
 */
public interface ItemBinder {
    void bindItem(int position, View layout, FrameLayout container, ImageView imgIcon);
}
