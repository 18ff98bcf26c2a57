/*
 * Fetches community post data from the server and hands results to a HotpostListView: a paged post
 * list, a like toggle on a post, and a circle's home info. Each method builds a parameter map,
 * posts it through the inherited requestSender, and handles the reply in a JsonResponseCallback.
 * Every server reply, success included, arrives in onServerError with its flag, and flag 0 is
 * treated as success. Session values are read from the inherited utils store.
 */
package com.pl.yongpai.user.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.beanJson.interact.CircleHomeListJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.JsonResponseCallback;
import com.pl.yongpai.user.view.HotpostListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CirclePresenter extends BaseComponent {

  private HotpostListView view;

  public CirclePresenter(Context context, HotpostListView view) {
    super(context);
    this.view = view;
  }

  /**
   * pageNo is final so the callback can report which page each result belongs to.
   */
  public void loadRebellionPage(final int pageNo, int pageSize) {
    Map<String, Object> params = new HashMap<>();
    params.put("pageNo", pageNo);
    params.put("pageSize", pageSize);
    // Credentials are added only when logged in; anonymous requests carry just the paging values.
    if (utils.getBoolean("isLogined", false)) {
      params.put("userId", utils.getString("user_id", ""));
      params.put("token", utils.getString("token", ""));
      params.put("deviceId", AppUtil.getDeviceId(context));
    }
    requestSender.post("http://api.newsapp.example/news2/api/region/rebellion_page", params, new JsonResponseCallback() {
      @Override
      public void onServerError(int flag, String msg, String response) {
        switch (flag) {
          case 0: {
            final Gson gson = new Gson();
            ResultJson<List<HotpostBean>> result = gson.fromJson(response, new TypeToken<ResultJson<List<HotpostBean>>>() {
            }.getType());
            // When the body parses to null the view gets no callback at all, whereas flag 110
            // below reports the page with a null list.
            if (result != null) {
              view.onHotpostsLoaded(pageNo, result.getData());
            }
            break;
          }
          case 110: {
            view.onHotpostsLoaded(pageNo, null);
            break;
          }
          default:
            view.showErrorToast(msg);
        }
      }

      @Override
      public void onError(String error) {
        view.showErrorToast(error);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
      }
    });
  }

  /**
   * userId is always sent, falling back to an empty string when none is stored; on flag 0 the view
   * gets the clicked view, the post and the requested status back unchanged.
   */
  public void toggleLike(final View clickedView, final HotpostBean hotpost, final int status) {
    Map<String, Object> params = new HashMap<>();
    params.put("userId", utils.getString("user_id", ""));
    params.put("deviceId", AppUtil.getDeviceId(context));
    params.put("baoliaoId", hotpost.getBaoliaoId());
    params.put("status", status);
    requestSender.post("http://api.newsapp.example/news2/api/region/likes", params, new JsonResponseCallback() {
      @Override
      public void onServerError(int flag, String msg, String response) {
        switch (flag) {
          case 0:
            view.onHotpostPraised(clickedView, hotpost, status);
            break;
          default:
            view.showToast(msg);
        }
      }

      @Override
      public void onError(String error) {
        view.showToast(error);
      }
    });
  }

  public void loadCircleHome(String circleId) {
    Map<String, Object> params = new HashMap<>();
    if (utils.getBoolean("isLogined", false)) {
      params.put("userId", utils.getString("user_id", ""));
      params.put("token", utils.getString("token", ""));
    }
    // deviceId is sent whether or not the user is logged in, and paging is fixed to the first 20
    // items with lastModify 0.
    params.put("deviceId", AppUtil.getDeviceId(context));
    params.put("id", circleId);
    params.put("pageNo", 1);
    params.put("pageSize", 20);
    params.put("lastModify", 0);
    requestSender.post("http://api.newsapp.example/news2/api/region/circle_home", params, new JsonResponseCallback() {
      @Override
      public void onServerError(int flag, String msg, String response) {
        switch (flag) {
          case 0: {
            final Gson gson = new Gson();
            CircleHomeListJson listJson = gson.fromJson(response, CircleHomeListJson.class);
            CircleBean circle = null;
            if (listJson != null) {
              circle = listJson.getCircle();
              view.showCircleInfo(circle);
            } else {
              view.showCircleInfo((CircleBean) null);
            }
            break;
          }
          default:
            view.onCircleError(msg);
        }
      }

      @Override
      public void onError(String error) {
        view.onCircleError(error);
      }
    });
  }
}
