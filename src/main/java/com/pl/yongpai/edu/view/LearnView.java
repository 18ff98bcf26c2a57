/*
 * Declares the callbacks EDULearnFragment implements to receive a page of videos and the banner
 * guide list from NewsPresenter.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.edu.bean.EDUGuideJson;
import com.pl.yongpai.edu.bean.EDUVideoPageJson;

import java.util.List;

public interface LearnView extends NetworkErrorHandler {

    void showVideoPage(EDUVideoPageJson json);

    void showGuides(List<EDUGuideJson> guides);

}
