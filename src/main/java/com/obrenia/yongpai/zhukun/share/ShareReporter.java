/*
 * Reports a finished share to the backend and shows the success toast that the server's reply
 * calls for. Both report methods turn the platform into a label with getMediaName. reportShare
 * posts a form through SportApiHelper's shared client, while reportEduShare sends a signed GET
 * through the RequestSender built in the constructor. Failures end silently in both, and the
 * toasts use the application context rather than an activity.
 */
package com.obrenia.yongpai.zhukun.share;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.sport.api.SportApiHelper;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pl.framework.ServiceFactory;
import com.pl.yongpai.callback.RequestSender;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.edu.bean.EDUCommentResultJson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ShareReporter {

    /**
     * Used only by reportEduShare. reportShare sends through SportApiHelper's shared client
     * instead.
     */
    private RequestSender client;

    public ShareReporter(Context context) {
        client = new RequestSender(context, ServiceFactory.getHttpClient());
        client.setUserAgent(AppUtil.buildSystemInfo(context));
    }

    @Nullable
    private String getMediaName(SHARE_MEDIA media) {
        String type = null;
        if (media == SHARE_MEDIA.WEIXIN) {
            type = "微信";
        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            type = "微信";
        } else if (media == SHARE_MEDIA.QQ) {
            type = "QQ";
        } else if (media == SHARE_MEDIA.QZONE) {
            type = "QQ";
        } else if (media == SHARE_MEDIA.SINA) {
            type = "新浪";
        }
        return type;
    }

    public void reportShare(SHARE_MEDIA media, String userId, String newsId, String deviceId, String token) {
        String type = getMediaName(media);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("deviceId", deviceId);
        params.addBodyParameter("token",token);
        String shareUrl = "http://api.newsportal.example/news/api/local/share_news";
        // onFailure is empty, so a network error gives the user no feedback.
        SportApiHelper.getSharedClient().send(HttpRequest.HttpMethod.POST, shareUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                MyBaseJson baseJson;
                int ret;
                // A malformed body, a null parse result, or a ret that is not a number all throw a
                // RuntimeException here. The callback then returns without a toast.
                try {
                    baseJson = gson.fromJson(responseInfo.result, MyBaseJson.class);
                    ret = Integer.parseInt(baseJson.getRet());
                } catch (RuntimeException e) {
                    return;
                }
                // Only ret 0 counts as success. A positive getShowAddScore, e.g. 5, adds "+5" and
                // the points word to the toast.
                if (ret == 0) {
                    if (baseJson.getShowAddScore() > 0) {
                        ToastUtil.showToast(AppApplication.getContext(), "分享成功 +" + String.valueOf(baseJson.getShowAddScore()) + "积分");
                    }else {
                        ToastUtil.showToast(AppApplication.getContext(),"分享成功");
                    }
                }
            }
        });
    }

    public void reportEduShare(String newsId, SHARE_MEDIA media, String userId, String studentId) {
        String type = getMediaName(media);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("newsId", newsId);
        params.put("type", type);
        // The signature covers only newsId, type and the millisecond timestamp. userId and
        // studentId are put afterwards, so they are not part of what signParams sees. Moving those
        // two puts above this line would change the signature.
        params.put("nonceStr", System.currentTimeMillis());
        params.put("sign", AppUtil.signParams(params));

        params.put("userId", userId);
        params.put("studentId", studentId);

        String shareUrl = "http://api.newsportal.example/app-boot/api/classroom/v1/share";
        client.get(shareUrl, params, new ShakeJsonResponseCallback() {
            @Override
            public void onError(String s) {
            }

            // The outcome is handled in onServerError. When status is 0, the body is parsed as
            // BaseJson with EDUCommentResultJson data, and a positive score, e.g. 2, adds "+2" and
            // the study-hours word to the toast.
            @Override
            public void onServerError(int status, String errMsg, String responseString) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseJson<EDUCommentResultJson>>() {
                }.getType();
                BaseJson<EDUCommentResultJson> baseJson = gson.fromJson(responseString, type);
                if (status == 0) {
                    if (baseJson.getData().getScore() > 0) {
                        ToastUtil.showToast(AppApplication.getContext(), "分享成功 +" + baseJson.getData().getScore() + "学时");
                    }else {
                        ToastUtil.showToast(AppApplication.getContext(),"分享成功");
                    }
                }
            }
        });
    }

}
