/*
 * Loads and posts comments for classroom news items over HTTP and passes the results to a
 * CommentView. Each request goes through the inherited requestSender, and the reply arrives in
 * onServerError. There, code 0 means success and the body is parsed with Gson into the matching
 * JSON type, while any other code goes to view.showError. submitComment reads the stored user id,
 * token and device id, plus the student id that UserPresenter.checkStudentExists stores, when one
 * is present.
 */
package com.pl.yongpai.edu.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.bean.EDUCommentResultJson;
import com.pl.yongpai.edu.view.CommentView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentPresenter extends BaseComponent {
    private CommentView view;

    public CommentPresenter(Context context, CommentView view) {
        super(context);
        this.view = view;
    }

    /**
     * Token and user id come from the inherited utils store and fall back to an empty string, so
     * requests still go out when no value is stored.
     */
    private String getToken() {
        return utils.getString("token", "");
    }

    private String getStudentId() {
        return SharedPrefsUtils.getString(context, "edu_student_id", "");
    }

    private String getDeviceId() {
        return AppUtil.getDeviceId(context);
    }

    private String getUserId() {
        return utils.getString("user_id", "");
    }

    /**
     * Requests one page of 20 top-level comments for newsId and passes the list to the view with
     * the same page number. Transport failures reach onError, which leaves the view unchanged.
     */
    public void loadComments(String newsId, int page) {
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/comment/page";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("newsId", newsId);
        params.put("pageNo", page);
        params.put("pageSize", 20);
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int what, String msg, String responseJson) {
                switch (what) {
                    case 0:
                        BaseJson<EDUCommentDetailJson> resultJson = new Gson().fromJson(responseJson,
                                new TypeToken<BaseJson<EDUCommentDetailJson>>(){}.getType());
                        List<EDUCommentJson> comments = resultJson.getData().getList();
                        view.showComments(comments, page);
                        break;
                    default:
                        view.showError(what, msg);
                        break;
                }
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    /**
     * Sends only commentId and page, with no page size. On success the view is given page + 1; for
     * example, loading page 1 reports 2.
     */
    public void loadChildComments(String newsId, String commentId, int page) {
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/comment/childs";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", commentId);
        params.put("pageNo", page);
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int what, String msg, String responseJson) {
                switch (what) {
                    case 0:
                        BaseJson<EDUCommentChildJson> resultJson = new Gson().fromJson(responseJson,
                                new TypeToken<BaseJson<EDUCommentChildJson>>(){}.getType());
                        List<EDUChildCommentDetailJson> comments = resultJson.getData().getList();
                        view.showChildComments(comments, page + 1);
                        break;
                    default:
                        view.showError(what, msg);
                        break;
                }
            }

            @Override
            public void onError(String s) {
                // Transport failures are reported with code -1.
                view.showError(-1, s);
            }
        });
    }

    /**
     * Posts a new comment, or a reply to commentId when isReply is true. The sign is computed over
     * newsId, userId, deviceId, token and nonceStr only. comment, studentId and commentId are
     * added after signing, so they are not covered by it.
     */
    public void submitComment(String newsId, String commentContent, final boolean isReply, final String commentId) {
        String userId = getUserId();
        String deviceId = getDeviceId();
        String studentId = getStudentId();
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/comment/save";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("newsId", newsId);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("token", getToken());
        // The current time in milliseconds, so each request signs a different set of values.
        params.put("nonceStr", System.currentTimeMillis());
        // Computed from the map as it stands at this call, so it has to come after the five signed
        // fields and before the remaining fields are added.
        String sign = AppUtil.signParams(params);
        params.put("sign", sign);
        params.put("comment", commentContent);
        // studentId is sent only when checkStudentExists has already stored one.
        if (!TextUtils.isEmpty(studentId)) {
            params.put("studentId", studentId);
        }
        if (isReply) {
            params.put("commentId", commentId);
        }
        final String comment = commentContent;
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int what, String msg, String responseJson) {
                switch (what) {
                    case 0:
                        BaseJson<EDUCommentResultJson> resultJson = new Gson().fromJson(responseJson, new TypeToken<BaseJson<EDUCommentResultJson>>(){}.getType());
                        // For a reply, the view gets the parent commentId first and the new
                        // comment's id second. For a top-level comment, the new id comes first and
                        // the second argument is an empty string.
                        if (isReply) {
                            view.showCommentResult(commentId, resultJson.getData().getId(), comment, resultJson.getData().getScore());
                        } else {
                            view.showCommentResult(resultJson.getData().getId(), "", comment, resultJson.getData().getScore());
                        }
                        break;
                    default:
                        view.showError(what, msg);
                        break;
                }
            }

            @Override
            public void onError(String s) {
                view.showError(-1, s);
            }
        });
    }
}
