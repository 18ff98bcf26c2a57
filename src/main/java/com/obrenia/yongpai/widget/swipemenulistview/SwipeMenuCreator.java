/*
 * Single-method callback that receives a SwipeMenu to fill with items.
 */
package com.obrenia.yongpai.widget.swipemenulistview;

/**
 * 生成Item的侧滑menu.
 *
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
