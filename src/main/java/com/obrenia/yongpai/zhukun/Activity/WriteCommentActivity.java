/*
 * Screen for writing a comment on a video whose id and title arrive as the "Video_id" and
 * "Video_title" extras. Tapping commit shows the loading dialog and calls submitComment.
 * submitComment rejects blank input, builds a signed parameter map from the stored user id, token
 * and server time plus the device id, and posts it. The response code divided by 100 picks the
 * outcome: success reopens the comment list and closes this screen, and code class 3 sends the
 * user to login. onCreate must run first, because it creates the dialog, HTTP client and
 * preference store that submitComment uses.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.Map;

public class WriteCommentActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.et_write_comment_content)
    EditText commentInput;
    private LoadingDialog loadingDialog;
    private HttpUtils httpUtils;
    private PreferenceStore prefs;
    private void submitComment(){
        String commentCon = commentInput.getText().toString().trim();
        Log.d("Tag",commentCon);
        // Input is trimmed first, so whitespace-only text counts as empty; the dialog shown by
        // onClick is dismissed before returning.
        if(commentCon.length()<1){
            ToastUtil.showToast(this, "您还未填写评论");
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            return;
        }
        String userId = readUserId();
        String deviceId = readDeviceId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("newsId", getVideoId());
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("token", getToken());
        // Falls back to the device clock in milliseconds when no server_time has been stored.
        params.put("globalDateitem", prefs.getString("server_time",
                System.currentTimeMillis() + ""));
        // The signature covers only the entries added so far. Content and title go in afterwards,
        // so moving those puts above this line changes the signed set.
        params.put("sign", AppUtil.signTestParams(params));
        params.put("content", commentCon);
        params.put("title",getVideoTitle());
        loadingDialog.setMessage("正在提交");
        loadingDialog.show();
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/news/api/app/add_video_comments",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                            loadingDialog.dismiss();
                            ToastUtil.showToast(WriteCommentActivity.this, "评论失败，请再次尝试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            loadingDialog.dismiss();
                            Gson gson = new Gson();
                            MyBaseJson base = gson.fromJson(responseInfo.result,
                                    MyBaseJson.class);
                            // ret is grouped by hundreds: "0" or "99" is success, "201" shows the
                            // server message, "301" opens login, "501" shows the message, and 4xx
                            // or anything else does nothing. A null body or a non-numeric ret
                            // throws and is caught with no message.
                            switch (Integer.parseInt(base.getRet()) / 100) {
                                case 0:
                                    ToastUtil.showToast(getApplication(), "评论成功");
                                    // The comment list is opened with a single string joining the
                                    // markers video_title and video_id with their values, and then
                                    // this screen finishes.
                                    CommentV2Activity.launch(WriteCommentActivity.this, "video_title"+WriteCommentActivity.this.getVideoTitle()+"video_id"+WriteCommentActivity.this.getVideoId(), true);
                                    finish();
                                    break;
                                case 1:
                                case 2:
                                    ToastUtil.showToast(WriteCommentActivity.this,
                                            base.getMsg());
                                    break;
                                case 3:
                                    navigateToLogin();
                                    ToastUtil.showToast(WriteCommentActivity.this,
                                            "账号异常,请重新登陆");
                                    break;
                                case 5:
                                    ToastUtil.showToast(WriteCommentActivity.this,
                                            base.getMsg());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }

                });
    }


    /**
     * Both extras are read from the launching intent on each call, so they are null if the caller
     * did not set them.
     */
    private String getVideoTitle(){
        return getIntent().getStringExtra("Video_title");
    }

    private String getToken() {
        return prefs.getString("token", "");
    }

    private String readDeviceId() {
        return AppUtil.getDeviceIdSafe(this);
    }

    private String readUserId() {
        return prefs.getString("user_id", "");
    }

    private void navigateToLogin() {
        Intent intent = new Intent(WriteCommentActivity.this, MyUserLoginActivity.class);
        // Flags the login screen as launched from another screen; it is started for a result with
        // request code 1213.
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, 1213);
    }

    @Override
    @OnClick({R.id.rl_write_comment_commit, R.id.rl_write_comment_cancle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_write_comment_commit:
                // The dialog is shown before validation, so every early exit in submitComment must
                // dismiss it.
                loadingDialog.setMessage("正在发布");
                loadingDialog.show();
                submitComment();
                break;
            case R.id.rl_write_comment_cancle:
                finish();
                break;
            default:
                break;
        }
    }

    public String getVideoId(){
        return getIntent().getStringExtra("Video_id");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_write_comment);
        ViewUtils.inject(this);
        loadingDialog = new LoadingDialog(this);
        // Requests time out after 10000 ms.
        httpUtils = new HttpUtils(10000, AppUtil.buildSystemInfo(this));
        prefs = PreferenceStore.getInstance(this);
    }
}
