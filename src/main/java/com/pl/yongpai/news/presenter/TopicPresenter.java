/*
 * Fetches a topic's detail and its paged news list for a TopicView. loadTopic posts the topic id;
 * on result 0 with data it shows the detail, and any other outcome goes to showError.
 * loadTopicNews posts the paging parameters and hides the loading indicator first. It then
 * branches on the ret field parsed from the JSON body, not on the callback's result code.
 */
package com.pl.yongpai.news.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.JsonResponseCallback;
import com.pl.yongpai.news.json.TopicDetailBean;
import com.pl.yongpai.news.json.TopicNewsListJson;
import com.pl.yongpai.news.view.TopicView;

import java.util.HashMap;
import java.util.Map;

public class TopicPresenter extends BaseComponent {

    private TopicView listener;

    private int topicId;

    public TopicPresenter(Activity context, int topicId, TopicView listener) {
        super(context);
        this.topicId = topicId;
        this.listener = listener;
    }

    /**
     * The view gets either the server message or, through onError(String), the raw string passed
     * there.
     */
    public void loadTopic(int topicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", topicId);
        requestSender.post("http://api.citynews.example/news/api/city/topic_list", params, new JsonResponseCallback() {
            @Override
            public void onServerError(int result, String msg, String json) {
                switch (result) {
                    case 0:
                        ResultJson<TopicDetailBean> resultJson = new Gson().fromJson(json, new TypeToken<ResultJson<TopicDetailBean>>() {
                        }.getType());
                        // A parsed body without data is treated like a failure and shows the
                        // server message.
                        if (null != resultJson && null != resultJson.getData()) {
                            listener.showTopicDetail(resultJson.getData());
                        } else {
                            listener.showError(msg);
                        }
                        break;
                    default:
                        listener.showError(msg);
                        break;
                }
            }

            @Override
            public void onError(String json) {
                listener.showError(json);
            }
        });
    }

    public void loadTopicNews(int topicId, String modTime, final int pageNo, final int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("topicId", topicId);
        // modTime is sent under the key newsId.
        params.put("newsId", modTime);
        requestSender.post("http://api.citynews.example/news/api/city/get_topic_list_v4", params, new JsonResponseCallback() {
            @Override
            public void onServerError(int result, String msg, String json) {
                listener.hideLoading();
                TopicNewsListJson baseJson = new Gson().fromJson(json, TopicNewsListJson.class);
                // The body's ret must be a numeric string for Integer.parseInt. Code 100 shows the
                // loading indicator again, 200 does nothing, and any other code toasts the body's
                // own msg.
                switch (Integer.parseInt(baseJson.getRet())) {
                    case 0:
                        listener.showTopicNews(baseJson, pageNo);
                        break;
                    case 100:
                        listener.showLoading();
                        break;
                    case 200:
                        break;
                    default:
                        ToastUtil.showToast(context, baseJson.getMsg());
                        break;
                }
            }

            @Override
            public void onError(String json) {
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Thrown errors still hide the loading indicator.
                listener.hideLoading();
            }
        });
    }

}
