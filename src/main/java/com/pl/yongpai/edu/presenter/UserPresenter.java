/*
 * Reads the signed-in user's classroom student record and reports it to a DownloadView.
 * checkStudentExists looks the record up by user id and stores the returned student id in shared
 * preferences. loadScore later sends that stored id to fetch the score, so calling it before any
 * id is stored sends a null studentId.
 */
package com.pl.yongpai.edu.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.edu.bean.EDUUser;
import com.pl.yongpai.edu.view.DownloadView;
import com.pl.yongpai.json.ResultJson2;

import java.util.HashMap;
import java.util.Map;

public class UserPresenter extends BaseComponent {
    private DownloadView view;

    public UserPresenter(Context context, DownloadView view) {
        super(context);
        this.view = view;
    }

    /**
     * Judges the reply by the error field in the parsed body, not by the callback code. If the
     * body parses to null, nothing is shown.
     */
    public void loadScore() {
        String studentId = SharedPrefsUtils.getString(context, "edu_student_id", null);
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/me";
        Map<String, Object> params = new HashMap<>(1);
        params.put("studentId", studentId);
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int what, String msg, String responseJson) {
                ResultJson2<EDUUser> resultJson = new Gson().fromJson(responseJson,
                        new TypeToken<ResultJson2<EDUUser>>(){}.getType());
                if (resultJson != null) {
                    switch (resultJson.getError()) {
                        case 0:
                            // A success reply without data shows the server message instead of a
                            // score.
                            if (resultJson.getData() != null) {
                                view.setProgress(resultJson.getData().getScore());
                            } else {
                                view.showMessage(msg);
                            }
                            break;
                        default:
                            view.showMessage(msg);
                            break;
                    }
                }
            }

            @Override
            public void onError(String error) {
                view.showMessage(error);
            }
        });
    }

    /**
     * Stores the server's student id for loadScore and CommentPresenter. onFinish runs on every
     * code-0 reply, even when the body or its data is null and nothing is stored.
     */
    public void checkStudentExists() {
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/student/exists";
        Map<String, Object> params = new HashMap<String, Object>();
        // The record is looked up by the user id from the inherited utils store, which is empty
        // when unset.
        params.put("userId", utils.getString("user_id", ""));
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int what, String msg, String responseJson) {
                switch (what) {
                    case 0:
                        BaseJson<EDUUser> resultJson = new Gson().fromJson(responseJson,
                                new TypeToken<BaseJson<EDUUser>>(){}.getType());
                        if (resultJson != null && resultJson.getData() != null) {
                            SharedPrefsUtils.putValue(context, "edu_student_id", resultJson.getData().getStudentId());
                        }
                        view.onFinish();
                        break;
                    default:
                        view.showError(what, msg);
                        break;
                }
            }

            @Override
            public void onError(String s) {
                // Transport failures are passed to showError with code 0.
                view.showError(0, s);
            }
        });
    }
}
