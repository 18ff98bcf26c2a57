/*
 * Shows a server-configured entrance image that opens CommissionDtMainActivity when tapped.
 * onCreate builds the view and starts loadAnswerConfig. The HTTP callback never touches the view
 * directly: it posts message 101 with the parsed CommissionBean, or 102 when there is nothing to
 * show. ActivityHandler then calls showImage or hides the image on the main thread, where the
 * handler was created. The handler holds the activity only weakly, so a reply that arrives after
 * the activity has been collected is dropped.
 */
package com.obrenia.yongpai.activity.probity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.commission.CommissionDtMainActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.beanJson.commission.AnswerConfigJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.base.util.LogUtil;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProbityEntranceActivity extends AppCompatActivity {

    private CommissionApi loadingDialog;
    private HttpUtils httpUtils;

    ExecutorService executor;
    @ViewInject(R.id.iv_entrance)
    private ImageView entranceImage;
    private final Handler handler = new ActivityHandler(this);

    /**
     * 101 carries the loaded config and shows the entrance image; any other message hides it.
     */
    private static class ActivityHandler extends Handler {

        /**
         * Weak so that a pending message or a late HTTP reply does not keep a finished activity
         * alive; get() returns null once the activity has been collected.
         */
        private final WeakReference<ProbityEntranceActivity> activityRef;

        public ActivityHandler(ProbityEntranceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {

                switch (msg.what) {
                    case 101:
                        // The cast holds because loadAnswerConfig only attaches json.getData() to
                        // what 101.
                        CommissionBean bean = (CommissionBean) msg.obj;
                        activityRef.get().showImage(bean.getImgUrl());
                        break;
                    default:
                        // Reached for 102, which loadAnswerConfig sends on a nonzero error code,
                        // null data or a parse exception.
                        activityRef.get().entranceImage.setVisibility(View.GONE);
                        break;
                }

            }
        }
    }

    /**
     * Asks the server for the answer config and routes the result through the handler. A network
     * failure is only logged, so no message is sent and the image keeps its layout state; an
     * unparsable body or missing data is logged and hides the image.
     */
    private void loadAnswerConfig() {
        Map<String, Object> map = new HashMap<String, Object>();
        // An empty lastModify and the installed version code are the only parameters, turned into
        // the request body by HttpHelper.
        map.put("lastModify", "");
        map.put("appBuild", AppUtil.getAppVersionCode(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsportal.example/yp2/jw/get_answer_config", HttpHelper.createBodyParams(map), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.log(s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    // A body Gson cannot parse throws here, and an empty body yields null so
                    // json.getError() throws; both end in the catch below.
                    AnswerConfigJson json = new Gson().fromJson(stringResponseInfo.result, AnswerConfigJson.class);
                    // Only error 0 counts as success; for example, error 1 falls to default and
                    // hides the image.
                    switch (json.getError()) {
                        case 0:
                            // Success without data is handled like an error, so the image is
                            // hidden instead of left empty.
                            if (json.getData() == null) {
                                handler.sendEmptyMessage(102);
                                break;
                            }
                            Message msg = new Message();
                            msg.what = 101;
                            msg.obj = json.getData();
                            handler.sendMessage(msg);
                            break;
                        default:
                            handler.sendEmptyMessage(102);
                            break;
                    }

                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    handler.sendEmptyMessage(102);
                }
            }
        });

    }

    /**
     * An empty URL leaves the image as laid out, with no picture loaded and no click listener, so
     * tapping it does nothing.
     */
    private void showImage(String imgUrl) {
        if (!StringUtils.isEmpty(imgUrl)) {
            UiHelper.displayImage(this, entranceImage, imgUrl);
            entranceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProbityEntranceActivity.this, CommissionDtMainActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_probity_entrance);
        // Fills the @ViewInject field entranceImage from the layout just set, so it must follow
        // setContentView.
        ViewUtils.inject(this);

        loadingDialog = new CommissionApi(this);

        // Must be set before loadAnswerConfig, which sends its request through httpUtils.
        httpUtils = HttpHelper.getHttpUtils();

        executor = Executors.newSingleThreadExecutor();
        loadAnswerConfig();
    }
}
