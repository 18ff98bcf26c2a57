/*
 * Sits in front of an HttpClient. get and post first run checkPreconditions, and only when nothing
 * blocks do they pass the call on and return the client's RequestHandle. A request is blocked, and
 * null returned, in two cases: the device reports no network, which shows a toast and posts an
 * InterruptEvent on the default EventBus; or the URL matches an ApiUrls entry while the isLogined
 * preference is false, which opens the login screen. Callers must handle a null handle, and a
 * blocked request's callback is never passed to the client.
 */
package com.pl.yongpai.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.pl.base.event.InterruptEvent;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.framework.http.base.HttpCallback;
import com.pl.framework.http.base.HttpClient;
import com.pl.framework.http.base.RequestHandle;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.Random;

public class RequestSender {
    private Context context;
    private HttpClient httpRequester;
    private int requestCode;

    public RequestSender(Context context, HttpClient httpRequester) {
        this.context = context;
        this.httpRequester = httpRequester;
        // Random value from 0 to 65534, used as the request code when the login screen is started
        // for result from an Activity context.
        this.requestCode = new Random().nextInt(65535);
    }

    /**
     * Returns true when the request must not be sent: there is no network, or the URL
     * needs a logged-in user and the login screen was opened instead.
     */
    private boolean checkPreconditions(String url) {
        boolean blocked = false;
        if (!AppUtil.isNetworkAvailable(this.context)) {
            ToastUtil.showToast(this.context, R.string.toast_error_network);
            EventBus.getDefault().post(new InterruptEvent(InterruptEvent.YPIterruptType.NET_WORK_ERROR));
            blocked = true;
        } else if (isApiUrl(url) && !SharedPrefsUtils
                .getBoolean(this.context, "isLogined", false)) {
            Intent intent = new Intent(this.context, MyUserLoginActivity.class);
            intent.putExtra("invoke_by_other_activity", true);
            // Only an Activity can start for result; any other context needs
            // FLAG_ACTIVITY_NEW_TASK to launch an activity.
            if ((this.context instanceof Activity)) {
                ((Activity) this.context).startActivityForResult(intent, this.requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }
            ToastUtil.showToast(this.context, R.string.toast_request_login);
            blocked = true;
        }
        return blocked;
    }

    private boolean isApiUrl(String url) {
        String[] apiUrls = ApiUrls.urls;
        int j = apiUrls.length;
        // Linear scan that returns true at the first entry contained in url, and false once every
        // entry has been checked.
        for (int i = 0; ; i += 1) {
            if (i >= j) {
                return false;
            }
            String apiUrl = apiUrls[i];
            if (url.contains(apiUrl)) {
                return true;
            }
        }
    }

    public RequestHandle post(String url, Map<String, Object> params,
            HttpCallback callback) {
        if (!checkPreconditions(url)) {
            return this.httpRequester.post(url, params, callback);
        }
        return null;
    }

    public void setUserAgent(String userAgent) {
        this.httpRequester.setUserAgent(userAgent);
    }

    public RequestHandle get(String url, Map<String, Object> params,
            HttpCallback callback) {
        if (!checkPreconditions(url)) {
            return this.httpRequester.get(url, params, callback);
        }
        return null;
    }
}
