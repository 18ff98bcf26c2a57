/*
 * Declares the callbacks EDUUserFragment implements for the loaded profile, error codes, messages
 * and successful unbinding.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.edu.bean.EDUUser;

public interface UserView extends NetworkErrorHandler {

    void showUser(EDUUser user);

    void showError(int i, String s);

    void showMessage(String message);

    void onUnbindSuccess();

}
