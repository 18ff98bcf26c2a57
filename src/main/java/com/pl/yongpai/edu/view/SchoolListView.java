/*
 * Declares the callbacks for a screen that shows the school list, an error code with its message,
 * or a plain message.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.edu.bean.SchoolsJson;

import java.util.List;

public interface SchoolListView extends NetworkErrorHandler {

    void showSchools(List<SchoolsJson> schools);

    void showError(int errorCode, String message);

    void showMessage(String message);

}
