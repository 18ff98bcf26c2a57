/*
 * Loads pages of the user's own comments, of the child comments under one comment, and of comments
 * addressed to the user. Each method posts paging parameters and the token read through BaseApi.
 * It parses the body into a PageJson with a TypeToken, so the list element type survives generic
 * erasure, and passes the whole page object, not just its list, to a Callback2. Connection
 * failures report -2 with a localized connect-error string from resources. Parse failures print
 * the stack trace and report -1 with an empty message. Only a ret that parses to 0 counts as
 * success.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.bean.PersonalCommentChild;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCommentApi extends BaseApi {

    public PersonalCommentApi(Context context) {
        super(context);
    }

    /**
     * 我的评论
     *
     * @param pageSize
     * @param pageNo
     * @param callback
     */
    public void getMyComments(int pageSize, int pageNo,
                              final Callback2<PageJson<List<PersonalComment>>> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // userId and token come from stored preferences through BaseApi, so both are empty strings
        // when nothing has been saved.
        params.put("userId", getUserId());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("token", getToken());

        http.send(HttpRequest.HttpMethod.POST,
                "",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // -2 separates a transport failure from a parse failure (-1), and the
                        // message is already localized text ready to show.
                        callback.onError(-2, context.getResources()
                                .getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            PageJson<List<PersonalComment>> json = gson.fromJson(responseInfo.result,
                                    new TypeToken<PageJson<List<PersonalComment>>>() {
                                    }.getType());
                            // ret "200", for example, goes to onError with code 200 and the server
                            // message. A non-numeric ret throws in parseInt and ends in the catch
                            // as -1.
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                    callback.onSuccess(json);
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(json.getRet())
                                            , json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            // The printed trace is the only record kept of why a body could not be
                            // parsed; the callback gets just -1 and an empty message.
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * 评论的子评论
     *
     * @param commentId
     * @param pageSize
     * @param pageNo
     * @param callback
     */
    public void getMyChildComments(String commentId, int pageSize, int pageNo,
                              final Callback2<PageJson<List<PersonalCommentChild>>> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends the parent comment id under the key commentid together with paging and token;
        // unlike the other two calls in this class it sends no userId.
        params.put("commentid", commentId);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("token", getToken());

        http.send(HttpRequest.HttpMethod.POST,
                "http://api.newsapp.example/news2/api/app/my_child_review_comment_v3",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onError(-2, context.getResources()
                                .getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            PageJson<List<PersonalCommentChild>> json = gson.fromJson(responseInfo.result,
                                    new TypeToken<PageJson<List<PersonalCommentChild>>>() {
                                    }.getType());
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                    callback.onSuccess(json);
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(json.getRet())
                                            , json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * 评论我的
     *
     * @param pageSize
     * @param pageNo
     * @param callback
     */
    public void getMyReviewComments(int pageSize, int pageNo,
                              final Callback2<PageJson<List<PersonalComment>>> callback) {
        // Uses the same parameters as getMyComments but a different endpoint, and its result is
        // handled the same way.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", getUserId());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("token", getToken());

        http.send(HttpRequest.HttpMethod.POST,
                "http://api.newsapp.example/news2/api/app/my_review_comment_v3",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onError(-2, context.getResources()
                                .getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            PageJson<List<PersonalComment>> json = gson.fromJson(responseInfo.result,
                                    new TypeToken<PageJson<List<PersonalComment>>>() {
                                    }.getType());
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                    callback.onSuccess(json);
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(json.getRet())
                                            , json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }
                });
    }


}
