/*
 * Drives a report detail screen through a BaoliaoDetailView: it loads the report, its comment
 * pages and the replies under one comment, posts comments or replies, and toggles likes on the
 * report or on a reply. Each call posts a parameter map via the inherited requestSender and maps
 * the reply flag to one view callback. Flag 0 means success, and any other flag forwards the
 * server message. Network failures in onError go to the same callback as that message. The
 * presenter keeps no state besides the view.
 */
package com.pl.yongpai.user.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.JsonResponseCallback;
import com.pl.yongpai.image.GsonFactory;
import com.pl.yongpai.user.bean.BaoliaoDetail;
import com.pl.yongpai.user.view.BaoliaoDetailView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentPresenter extends BaseComponent {

  private BaoliaoDetailView view;

  public CommentPresenter(Context context, BaoliaoDetailView view) {
    super(context);
    this.view = view;
  }

  /**
   * On flag 0 the view gets back the clicked view, list position and requested status; any other
   * flag or a network failure sends the message to onFollowed.
   */
  public void toggleChildLike(final View clickedView, final int position, final String commentId, final int status) {
    Map<String, Object> params = new HashMap<>();
    params.put("userId", utils.getString("user_id", ""));
    params.put("deviceId", AppUtil.getDeviceId(context));
    params.put("cid", commentId);
    params.put("status", status);
    requestSender.post("http://api.newsapp.example/news2/api/region/child_likes", params, new JsonResponseCallback() {
      @Override
      public void onServerError(int code, String msg, String response) {
        switch (code) {
          case 0: {
            view.onPraiseResult(clickedView, position, status);
            break;
          }
          default:
            view.onFollowed(msg);
            break;
        }

      }

      @Override
      public void onError(String error) {
        view.onFollowed(error);
      }
    });
  }

  /**
   * Same endpoint and parameters as the post-level like in CirclePresenter, keyed by baoliaoId;
   * errors go to showPraiseError.
   */
  public void toggleLike(final View clickedView, String baoliaoId, final int status) {
    Map<String, Object> params = new HashMap<>();
    params.put("userId", utils.getString("user_id", ""));
    params.put("deviceId", AppUtil.getDeviceId(context));
    params.put("baoliaoId", baoliaoId);
    params.put("status", status);
    requestSender.post("http://api.newsapp.example/news2/api/region/likes", params, new JsonResponseCallback() {
      @Override
      public void onServerError(int flag, String msg, String response) {
        switch (flag) {
          case 0: {
            view.onPraiseClick(clickedView, status);
            break;
          }
          default:
            view.showPraiseError(msg);
            break;
        }

      }

      @Override
      public void onError(String error) {
        view.showPraiseError(error);
      }
    });
  }

  public void loadMaterialDetail(String baoliaoId) {
    Map<String, Object> map = new HashMap<>();
    map.put("userId", utils.getString("user_id", ""));
    map.put("token", utils.getString("token", ""));
    map.put("bid", baoliaoId);  //曝料id
    requestSender.post("http://api.newsapp.example/news/api/region/reported_material_detail_v4", map, new JsonResponseCallback() {
      @Override
      public void onServerError(int flag, String msg, String response) {
        // The body is parsed before the flag is checked, and with the GsonFactory instance rather
        // than a default Gson.
        Gson gson = GsonFactory.createGson();
        ResultJson<BaoliaoDetail> responseBean = gson.fromJson(response, new TypeToken<ResultJson<BaoliaoDetail>>() {
        }.getType());
        switch (flag) {
          case 0:
            // Flag 0 with missing data shows the same fixed message as flag 100, so the view sees
            // no difference between the two.
            if (responseBean != null && responseBean.getData() != null) {
              view.showDetail(responseBean.getData());
            } else {
              view.showToast("数据为空");
            }
            break;
          case 100:
            view.showToast("数据为空");
            break;
          default:
            view.showToast(msg);
        }

      }

      @Override
      public void onError(String error) {
        view.showToast(error);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
      }
    });
  }

  public void loadCommentPage(String baoliaoId, final int pageNo, int pageSize) {
    Map<String, Object> params = new HashMap<>();
    params.put("deviceId", AppUtil.getDeviceId(context));
    params.put("baoliaoId", baoliaoId);
    params.put("pageNo", pageNo);
    params.put("pageSize", pageSize);
    requestSender.post("http://api.newsapp.example/news2/api/region/comment_page", params, new JsonResponseCallback() {
      @Override
      public void onServerError(int flag, String msg, String response) {
        switch (flag) {
          case 0:
          // Flag 110 is parsed exactly like flag 0 here, unlike the reply page below, where it
          // goes straight to showError.
          case 110: {
            final Gson gson = new Gson();
            PageJson<List<PostCommentBean>> commentPage = gson.fromJson(response, new TypeToken<PageJson<List<PostCommentBean>>>() {
            }.getType());
            List<PostCommentBean> content = commentPage == null ? null : commentPage.getData();
            // Both empty branches end in hideLoading, so only a non-empty list reaches
            // showComments; for example, pageNo 1 with an empty list takes the final else, and
            // pageNo 3 with an empty list takes the first branch.
            if ((content == null || content.isEmpty()) & (pageNo > 1)) {
              view.hideLoading();
            } else if (commentPage != null && content != null && !content.isEmpty()) {
              view.showComments(pageNo, content);
            } else {
              view.hideLoading();
            }
            break;
          }
          default:
            view.showErrorMessage(msg);
        }
      }

      @Override
      public void onError(String error) {
        view.showErrorMessage(error);
      }
    });
  }

  public void loadChildCommentPage(String baoliaoId, final String commentId, final int pageNo, int pageSize) {
    Map<String, Object> params = new HashMap<>();
    params.put("deviceId", AppUtil.getDeviceId(context));
    params.put("baoliaoId", baoliaoId);
    params.put("cid", commentId);
    params.put("pageNo", pageNo);
    params.put("pageSize", pageSize);
    requestSender.post("http://api.newsapp.example/news2/api/region/child_comment_page", params, new JsonResponseCallback() {
      @Override
      public void onServerError(int flag, String msg, String response) {
        switch (flag) {
          case 0: {
            final Gson gson = new Gson();
            PageJson<List<PostCommentChildBean>> replyPage = gson.fromJson(response, new TypeToken<PageJson<List<PostCommentChildBean>>>() {
            }.getType());
            List<PostCommentChildBean> content = replyPage == null ? null : replyPage.getData();
            // A missing or empty reply list is reported through showError just like flag 110;
            // commentId is passed back with the replies to identify their parent comment.
            if (replyPage == null || content == null || content.isEmpty()) {

              view.showError();
            } else {

              view.showReplies(commentId, pageNo, content);
            }
            break;
          }
          case 110: {
            view.showError();
            break;
          }
          default:
            view.onCommentDeleted(msg);
        }
      }

      @Override
      public void onError(String error) {
        view.onCommentDeleted(error);
      }
    });
  }

  public void postComment(String baoliaoId, final String parentId, final String comment) {
    Map<String, Object> params = new HashMap<>();
    params.put("userId", utils.getString("user_id", ""));
    params.put("token", utils.getString("token", ""));
    params.put("baoliaoId", baoliaoId);
    // server_time is read as a string; when none is stored, the current epoch milliseconds are
    // sent as text instead.
    params.put("globalDateitem", utils.getString("server_time", System.currentTimeMillis() + ""));
    // The sign is computed from the map as it stands here, before parentId and comment are added,
    // so moving those puts above this line changes what signTestParams receives.
    params.put("sign", AppUtil.signTestParams(params));

    // An empty parentId leaves the key out, and the callback then treats the post as top-level.
    if (!TextUtils.isEmpty(parentId)) params.put("parentId", parentId);

    params.put("comment", comment);
    requestSender.post("http://api.newsapp.example/news2/api/region/comment", params, new JsonResponseCallback() {
      @Override
      public void onServerError(int flag, String msg, String response) {
        switch (flag) {
          case 0: {
            Gson gson = new Gson();
            ResponseCommentComit commit = gson.fromJson(response, ResponseCommentComit.class);
            // The new comment's id comes from the response: a top-level comment passes it first
            // with null second, and a reply passes parentId first and the new id second. A null
            // parse calls nothing.
            if (commit != null) {
              if (TextUtils.isEmpty(parentId)) {
                view.onReplySubmitted(commit.getId(), null, comment);
              } else {
                view.onReplySubmitted(parentId, commit.getId(), comment);
              }
            }
            break;
          }
          // Flag 103 goes to onCommentsEmpty; any other non-zero flag or a network error sends its
          // message to onUnfollowed.
          case 103: {
            view.onCommentsEmpty();
            break;
          }
          default:
            view.onUnfollowed(msg);
        }
      }

      @Override
      public void onError(String error) {
        view.onUnfollowed(error);
      }
    });
  }
}
