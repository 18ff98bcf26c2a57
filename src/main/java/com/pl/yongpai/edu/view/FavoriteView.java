/*
 * Declares the callbacks that deliver paged favorite entries, the empty state, removal results and
 * messages to a screen, along with NetworkErrorHandler's callbacks.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.edu.bean.EDUFavorite;
import com.pl.yongpai.edu.bean.StatusBean;

import java.util.List;

public interface FavoriteView extends NetworkErrorHandler {

    void showFavorites(List<StatusBean<EDUFavorite>> result, int pageIndex);

    void showEmpty();

    void showRemoveResult(String s);

    void showMessage(String message);

}
