/*
 * Receives the latest user info object, an error text with its result code, or a call to show
 * loading.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.UserInfoJson;

/**
 * 描述:获取用户最新信息的view
 * <p/>
 */
public interface UserInfoView extends NetworkErrorHandler {

    void showUserInfo(UserInfoJson userInfoJson);

    void showUserInfoError(String error, int recode);

    void showUserInfoLoading();

}
