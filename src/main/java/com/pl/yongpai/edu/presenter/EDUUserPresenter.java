/*
 * Sends the stored student to two classroom endpoints and reports each result to a UserView.
 * loadUser fetches the student's details, and unbindStudent removes the binding for the current
 * user. Both read the student id saved under "edu_student_id". In both callbacks, error 0 in the
 * parsed body counts as success.
 */
package com.pl.yongpai.edu.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.edu.bean.EDUUser;
import com.pl.yongpai.edu.view.UserView;
import com.pl.yongpai.json.BaseJson2;
import com.pl.yongpai.json.ResultJson2;

import java.util.HashMap;
import java.util.Map;

public class EDUUserPresenter extends BaseComponent {

  private UserView view;

  public EDUUserPresenter(Context context, UserView view) {
    super(context);
    this.view = view;
  }

  /**
   * 数据加载
   */
  public void loadUser() {
    Map<String, Object> params = new HashMap<>(1);
    // Null is sent when no student has been bound yet.
    params.put("studentId", SharedPrefsUtils.getString(context, "edu_student_id", null));
    requestSender.post("https://api.classroom.example/app-boot/api/classroom/v1/me", params,
        new ShakeJsonResponseCallback() {
      @Override public void onServerError(int error, String errorMsg, String t) {
        Gson gson = new Gson();
        // The raw body t is parsed into ResultJson2, and its own error field, not the callback's
        // error argument, decides the outcome.
        ResultJson2<EDUUser> json = gson.fromJson(t, new TypeToken<ResultJson2<EDUUser>>() {
        }.getType());
        // If parsing gives null, no view method is called.
        if (json != null) {
          switch (json.getError()) {
            case 0:
              // Success without data is reported through showMessage, like any other error.
              if (json.getData() != null) {
                view.showUser(json.getData());
              } else {
                view.showMessage(errorMsg);
              }
              break;

            default:
              view.showMessage(errorMsg);
              break;
          }
        }
      }

      @Override public void onError(String errorMsg) {
        view.showMessage(errorMsg);
      }
    });
  }

  public void unbindStudent() {
    Map<String, Object> params = new HashMap<>(2);
    // The user id comes from PreferenceStore, and the student id comes from SharedPrefsUtils.
    params.put("userId", PreferenceStore.getInstance(context).getString("user_id", null));
    params.put("studentId", SharedPrefsUtils.getString(context, "edu_student_id", null));
    requestSender.post("https://api.classroom.example/app-boot/api/classroom/v1/unband", params,
        new ShakeJsonResponseCallback() {
          @Override public void onServerError(int error, String errorMsg, String t) {
            Gson gson = new Gson();
            BaseJson2 json = gson.fromJson(t, BaseJson2.class);
            if (json != null) {
              switch (json.getError()) {
                case 0:
                  view.onUnbindSuccess();
                  break;

                default:
                  // Passes on the error code from the body, so the view can branch on it.
                  view.showError(json.getError(), errorMsg);
                  break;
              }
            }
          }

          @Override public void onError(String errorMsg) {
            // -1 marks a request failure, as opposed to a code from the server.
            view.showError(-1, errorMsg);
          }
        });
  }
}
