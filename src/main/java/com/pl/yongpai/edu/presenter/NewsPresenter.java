/*
 * Loads the classroom index page by page and hands its guides and videos to a LearnView. A code-0
 * reply is parsed with Gson; any other code shows the server message as a toast.
 */
package com.pl.yongpai.edu.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.edu.bean.EDUNewsJson;
import com.pl.yongpai.edu.view.LearnView;

import java.util.HashMap;
import java.util.Map;

public class NewsPresenter extends BaseComponent {
    private LearnView view;

    public NewsPresenter(Context context, LearnView view) {
        super(context);
        this.view = view;
    }

    /**
     * pageNo is final so the callback can still read it after the request returns.
     */
    public void loadIndex(final int pageNo) {
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/index";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int what, String msg, String responseJson) {
                switch (what) {
                    case 0:
                        BaseJson<EDUNewsJson> resultJson = new Gson().fromJson(responseJson, new TypeToken<BaseJson<EDUNewsJson>>(){}.getType());
                        // Guides are shown only with the first page. Every successful page, page 1
                        // included, passes its videos to showVideoPage.
                        if (pageNo == 1) {
                            view.showGuides(resultJson.getData().getGuides());
                        }
                        view.showVideoPage(resultJson.getData().getVideos());
                        break;
                    default:
                        ToastUtil.showToast(context, msg);
                        break;
                }
            }

            // Transport failures leave the view unchanged.
            @Override
            public void onError(String s) {

            }
        });
    }
}
