/*
 * Callbacks that a list screen implements to receive circle info, pages of posts, praise results
 * and messages from its presenter. In BaoliaoListFragment, the position argument of
 * onHotpostsLoaded is used as the page number.
 */
package com.pl.yongpai.user.view;

import android.view.View;

import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;

import java.util.List;

public interface HotpostListView {
   public void showToast(String message);
   
   public void showCircleInfo(CircleBean circle);

   public void showErrorToast(String message);

   public void onCircleError(String message);

   public void onHotpostsLoaded(int position, List<HotpostBean> hotposts);

   public void onHotpostPraised(View view,HotpostBean hotpost, int state);
}
