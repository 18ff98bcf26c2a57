/*
 * Handles the requests behind the video detail screen: loading the detail with its hot comments,
 * saving study progress, loading replies, posting comments and toggling favourites. Each method
 * builds a parameter map from the stored token, user id, student id and device id, then posts it.
 * In the callback, error 0 is treated as success and the result goes to the VideoDetailView; other
 * codes go to showError. It also sizes a ListView to fit every comment row.
 */
package com.pl.yongpai.edu.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.edu.adapter.CommentAdapter;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.bean.EDUCommentResultJson;
import com.pl.yongpai.edu.bean.EDUStudyJson;
import com.pl.yongpai.edu.bean.EDUVideoDetailJson;
import com.pl.yongpai.edu.view.VideoDetailView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDUVideoPresenter extends BaseComponent {

  private VideoDetailView view;

  public EDUVideoPresenter(Context context, VideoDetailView view) {
    super(context);
    this.view = view;
  }

  /**
   * Token and user id come from the base component's utils store, with "" when missing.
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
   * 重新获取ListView的高度
   */
  public void adjustListHeight(ListView lv, CommentAdapter adapter) {
    if (lv != null) {
      // Example: three rows of 100 px and a 2 px divider give 300 + 2 × 2 = 304 px, the full
      // content height with no scrolling.
      int totalHeight = 0;//记录总高度
      for (int i = 0; i < adapter.getCount(); i++) {
        //计算子控件的宽高
        View item = adapter.getView(i, null, lv);
        // measure(0, 0) passes unspecified specs, so each row reports its natural size.
        item.measure(0, 0);
        totalHeight += item.getMeasuredHeight();
      }
      //得到布局参数
      ViewGroup.LayoutParams params = lv.getLayoutParams();
      //item总高度+间隔总高度赋值为ListView的param的高度
      params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1));
      //将高度重新赋值给控件
      lv.setLayoutParams(params);
    }
  }

  /**
   * 新闻详情
   */
  public void loadDetail(String id) {
    Map<String, Object> params = new HashMap<>();
    params.put("newsId", id);
    params.put("userId", getUserId());
    params.put("studentId", getStudentId());

    requestSender.post("https://api.classroom.example/app-boot/api/classroom/v1/app/detail", params,
        new ShakeJsonResponseCallback() {
      @Override public void onServerError(int error, String errorMsg, String t) {
        // Branches on the callback's error argument, and only then parses the body.
        switch (error) {
          case 0:
            Gson gson = new Gson();
            BaseJson<EDUVideoDetailJson> json =
                gson.fromJson(t, new TypeToken<BaseJson<EDUVideoDetailJson>>() {
                }.getType());
            view.showVideoDetail(json.getData());
            // The hot comments arrive inside the detail data and are passed on separately.
            List<EDUCommentJson> comments = json.getData().getHot();
            view.showComments(comments);
            break;

          default:
            view.showError(error, errorMsg);
            break;
        }
      }

      @Override public void onError(String errorMsg) {
        view.showError(-1, errorMsg);
      }
    });
  }

  public void saveStudyProgress(String id, int playTime, int videoTime) {
    Map<String, Object> params = new HashMap<>();
    params.put("newsId", id);
    params.put("userId", getUserId());
    params.put("playTime", playTime);
    params.put("totalTime", videoTime);
    params.put("token", getToken());
    params.put("nonceStr", System.currentTimeMillis());
    // The signature is computed at this point, over newsId, userId, playTime, totalTime, token and
    // nonceStr; studentId is put after it.
    params.put("sign", AppUtil.signParams(params));
    params.put("studentId", getStudentId());
    requestSender.post("https://api.classroom.example/app-boot/api/classroom/v1/study", params,
        new ShakeJsonResponseCallback() {
          @Override public void onServerError(int error, String errorMsg, String t) {
            Gson gson = new Gson();
            BaseJson<EDUStudyJson> json =
                gson.fromJson(t, new TypeToken<BaseJson<EDUStudyJson>>() {
                }.getType());
            // The toast appears only on success when the server awards a positive score.
            if (error == 0 && json.getData().getScore() > 0) {
              ToastUtil.showToast(context, "恭喜您，获得" + json.getData().getScore() + "");
            }
          }

          @Override public void onError(String errorMsg) {
          }
        });
  }

  /**
   * 评论的子评论
   */
  public void loadChildComments(String newsId, String commentId, int pageNo) {
    Map<String, Object> params = new HashMap<>();
    params.put("", commentId);
    params.put("pageNo", pageNo);
    requestSender.post("https://api.classroom.example/app-boot/api/classroom/v1/comment/childs", params,
        new ShakeJsonResponseCallback() {
          @Override public void onServerError(int error, String errorMsg, String t) {
            switch (error) {
              case 0:
                Gson gson = new Gson();
                BaseJson<EDUCommentChildJson> json =
                    gson.fromJson(t, new TypeToken<BaseJson<EDUCommentChildJson>>() {
                    }.getType());
                List<EDUChildCommentDetailJson> comments = json.getData().getList();
                // Passes pageNo + 1, so the view knows which page to ask for next.
                view.showChildComments(comments, pageNo + 1);
                break;

              default:
                view.showError(error, errorMsg);
                break;
            }
          }

          @Override public void onError(String errorMsg) {
            view.showError(-1, errorMsg);
          }
        });
  }

  public void saveComment(String newsId, String comment, boolean isChild, String commentId) {
    String userId = getUserId();
    String deviceId = getDeviceId();
    String studentId = getStudentId();
    Map<String, Object> params = new HashMap<>();
    params.put("newsId", newsId);
    params.put("userId", userId);
    params.put("deviceId", deviceId);
    params.put("nonceStr", System.currentTimeMillis());
    params.put("token", getToken());
    // Signed over newsId, userId, deviceId, nonceStr and token; comment, studentId and commentId
    // are put after the signature.
    params.put("sign", AppUtil.signParams(params));

    params.put("comment", comment);
    // studentId is sent only when a student is bound.
    if (!TextUtils.isEmpty(studentId)) {
      params.put("studentId", studentId);
    }

    if (isChild) {
      params.put("commentId", commentId);
    }

    requestSender.post("https://api.classroom.example/app-boot/api/classroom/v1/comment/save", params,
        new ShakeJsonResponseCallback() {
          @Override public void onServerError(int error, String errorMsg, String t) {
            switch (error) {
              case 0:
                Gson gson = new Gson();
                BaseJson<EDUCommentResultJson> json =
                    gson.fromJson(t, new TypeToken<BaseJson<EDUCommentResultJson>>() {
                    }.getType());

                // For a reply, the parent comment id goes first and the new id second; for a
                // top-level comment, the new id goes first and the second argument is "".
                if (isChild) {
                  view.showCommentResult(commentId, json.getData().getId(), comment,
                      json.getData().getScore());
                } else {
                  view.showCommentResult(json.getData().getId(), "", comment,
                      json.getData().getScore());
                }
                break;

              default:
                view.showError(error, errorMsg);
                break;
            }
          }

          @Override public void onError(String errorMsg) {
          }
        });
  }

  public void saveCollection(String newsId, boolean isFavorite) {
    Map<String, Object> params = new HashMap<>();
    params.put("newsId", newsId);
    params.put("userId", getUserId());
    params.put("deviceId", getDeviceId());
    params.put("token", getToken());

    // isFavorite is the current state, so true sends status 0 to remove the favourite and false
    // sends status 1 to add it.
    if (isFavorite) {
      // 取消收藏
      params.put("status", 0);
    } else {
      // 收藏
      params.put("status", 1);
    }
    if (!TextUtils.isEmpty(getStudentId())) {
      params.put("studentId", getStudentId());
    }

    requestSender.post("https://api.classroom.example/app-boot/api/classroom/v1/collection/save", params,
        new ShakeJsonResponseCallback() {
          @Override public void onServerError(int error, String errorMsg, String t) {
            switch (error) {
              case 0:
                // On success the view gets the flipped state, for example true when isFavorite was
                // false.
                view.setFavorite(!isFavorite);
                break;

              default:
                view.showError(error, errorMsg);
                break;
            }
          }

          @Override public void onError(String errorMsg) {
          }
        });
  }
}
