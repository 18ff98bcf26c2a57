/*
 * Wraps UMShareAPI third-party login and de-authorization for one Activity, and shows a progress
 * dialog while a request runs. login and deleteAuth both send their results to the shared
 * authListener. On success it builds a UmUser from the profile data for the LoginListener, and it
 * reports removals to the LoginFallback. The constructor re-attaches any auth result carried in
 * the saved Bundle. The host Activity must forward its result, save-state and destroy events
 * through onActivityResult2, saveInstanceState and release2 so the SDK can deliver callbacks.
 */
package com.obrenia.yongpai.zhukun.UmLogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

public class UmLoginManager {
    private Activity activity;
    /**
     * One dialog is created in the constructor and shared by the restore listener and
     * authListener. Each of them shows it on onStart and closes it on completion, error or cancel.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced with a fresh UmUser on each successful authListener completion, so fields from a
     * previous login are not carried into the next report.
     */
    private UmUser user = null;
    public LoginListener listener;
    public LoginFallback fallback;

    public UmLoginManager(final Activity activity, Bundle saveInstance) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(this.activity);
        // Recovers an auth flow that was interrupted when the Activity was recreated. This
        // listener only toasts the outcome and closes the dialog; it never notifies listener or
        // fallback.
        UMShareAPI.get(this.activity).fetchAuthResultWithBundle(this.activity, saveInstance, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                SocializeUtils.safeShowDialog(progressDialog);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ToastUtil.showToast(activity, "onRestoreInstanceState Authorize succeed");
                SocializeUtils.safeCloseDialog(progressDialog);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable error) {
                ToastUtil.showToast(activity, "onRestoreInstanceState Authorize onError");
                SocializeUtils.safeCloseDialog(progressDialog);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtil.showToast(activity, "onRestoreInstanceState Authorize onCancel");
                SocializeUtils.safeCloseDialog(progressDialog);
            }
        });
    }

    /**
     * Shared by login and deleteAuth. The action argument tells which kind of request finished, so
     * one listener serves both.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            SocializeUtils.safeCloseDialog(progressDialog);

            user = new UmUser();

            switch (action) {
                case UMAuthListener.ACTION_AUTHORIZE:
                case UMAuthListener.ACTION_GET_PROFILE:
                    // Each platform names its user id key differently: WEIXIN and QQ send "openid"
                    // and SINA sends "uid". For any other platform the user keeps a null id and an
                    // empty nickname, but it is still reported as a success.
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        user.saveUserInfo(data.get("openid"), data.get("name"), data.get("iconurl"));
                    } else if (platform == SHARE_MEDIA.SINA) {
                        user.saveUserInfo(data.get("uid"), data.get("name"), data.get("iconurl"));
                    } else if (platform == SHARE_MEDIA.QQ) {
                        user.saveUserInfo(data.get("openid"), data.get("name"), data.get("iconurl"));
                    }
                    // setListener must have been called before login, because listener is used
                    // here without a null check.
                    listener.onLoginSuccess(user, platform);
                    break;
                case UMAuthListener.ACTION_DELETE:
                    // The fallback receives the platform's string form, or null when no platform
                    // was given. setFallback must have been called before deleteAuth.
                    if (platform != null)
                        fallback.onPlatform(platform.toString());
                    else
                        fallback.onPlatform(null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable error) {
            SocializeUtils.safeCloseDialog(progressDialog);

            switch (action) {
                case UMAuthListener.ACTION_AUTHORIZE:
                case UMAuthListener.ACTION_GET_PROFILE:
                    String errorMsg = null;
                    // Only WEIXIN, QQ and SINA map to a localized resource message. For any other
                    // platform errorMsg stays null.
                    switch (platform) {
                        case WEIXIN:
                            errorMsg = activity.getResources().getString(R.string.login_error_wx);
                            break;
                        case QQ:
                            errorMsg = activity.getResources().getString(R.string.login_error_qq);
                            break;
                        case SINA:
                            errorMsg = activity.getResources().getString(R.string.login_error_wb);
                            break;
                    }

                    // An empty or missing resource message falls back to the SDK's exception text.
                    if (TextUtils.isEmpty(errorMsg)) {
                        listener.onLoginFailed(error.getMessage());
                    } else {
                        listener.onLoginFailed(errorMsg);
                    }


                    break;
                case UMAuthListener.ACTION_DELETE:
                    fallback.onFailed(error.getMessage());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(progressDialog);
            // Only a cancelled authorization clears the login activity's static pending flag.
            // Cancelled profile fetches and deletions leave it unchanged.
            switch (action) {
                case UMAuthListener.ACTION_AUTHORIZE:
                    MyUserLoginActivity.thirdPartyLoginPending = false;
                    break;
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(progressDialog);
        }
    };

    public interface LoginListener {
        void onLoginSuccess(UmUser user, SHARE_MEDIA platform);

        void onLoginFailed(String message);
    }

    public interface LoginFallback {
        void onPlatform(String platformSrt);

        void onFailed(String message);
    }

    /**
     * Frees the UMShareAPI resources held for this Activity; call it when the host Activity is
     * destroyed.
     */
    public void release2() {
        UMShareAPI.get(this.activity).release();
    }

    /**
     * 回调函数
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Must be called from the host Activity's onActivityResult, because the SDK receives the
        // platform login screen's result through this forwarding before authListener fires.
        UMShareAPI.get(this.activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存实例数据
     */
    public void saveInstanceState(Bundle outState) {
        // Pairs with the Bundle passed to the constructor: the state saved here is what
        // fetchAuthResultWithBundle restores after the Activity is recreated.
        UMShareAPI.get(this.activity).onSaveInstanceState(outState);
    }

    /**
     * 设置登录成功监听器
     */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }


    /**
     * 设置移除成功监听器
     */
    public void setFallback(LoginFallback fallback) {
        this.fallback = fallback;
    }


    /**
     * 第三方登录
     */
    public void login(SHARE_MEDIA platform) {
        // Requests authorization plus profile data. The results arrive on authListener as
        // ACTION_AUTHORIZE or ACTION_GET_PROFILE.
        UMShareAPI.get(this.activity).getPlatformInfo(this.activity, platform, authListener);
    }

    /**
     * 删除授权
     */
    public void deleteAuth(SHARE_MEDIA platform) {
        // The result arrives on authListener as ACTION_DELETE and is routed to the fallback.
        UMShareAPI.get(this.activity).deleteOauth(this.activity, platform, authListener);
    }
}
