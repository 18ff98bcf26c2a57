/*
 * Loads an answer configuration in the background and shows an account name and help for it.
 * onCreate shows a loading dialog and queues a CommissionApi request on a single-thread executor,
 * passing the stored last-modify time. On success the bean is passed as message 101 to
 * ResultHandler, which saves it as JSON, sets the title and blNotLogin, and may open the help
 * page. onResume rebuilds the shown account name from preference keys every time the screen
 * becomes visible. Clicks open other screens or a help page built from the saved configuration.
 */
package com.obrenia.yongpai.activity.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.JsonUtils;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommissionDtMainActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.rl_qhzh_jwks)
    RelativeLayout jwksLayout;
    @ViewInject(R.id.tv_qhzh_name)
    TextView nameView;
    @ViewInject(R.id.tv_center)
    TextView titleView;

    private String lastModifyTime;
    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;
    private LoadingDialog loadingDialog;
    private PreferenceStore preferences;
    private boolean hasJwksInfo; //是否已有账号信息

    private CommissionApi dataService;
    /**
     * A Handler created with no looper binds to the thread that builds the activity, the main
     * thread, so handleMessage can touch views.
     */
    private final Handler resultHandler = new ResultHandler(this);
    private boolean blNotLogin = false;
    /**
     * Single-threaded, so config requests run one at a time in order. onDestroy shuts it down,
     * which rejects new tasks but lets a queued one finish.
     */
    ExecutorService executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_main);
        ViewUtils.inject(this);
        preferences = PreferenceStore.getInstance(this);
        loadingDialog = new LoadingDialog(this);
        httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        bitmapUtils = new BitmapUtils(this);
        dataService = new CommissionApi(this);
        // The executor must exist before refreshData, because requestCommissionData submits to it.
        executor = Executors.newSingleThreadExecutor();

        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateJwksView();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * 联网获取数据
     */
    private void refreshData() {
        requestCommissionData();
    }


    @Override
    @OnClick({R.id.img_news_back, R.id.ll_jwdt_jwks, R.id.ll_jwdt_tklx, R.id.tv_qhzh_go, R.id.iv_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_news_back: //返回
                finish();
                break;
            case R.id.ll_jwdt_tklx:
                Intent mIntent0 = new Intent(this, CommissionTkLxPickNoActivity.class);
                startActivity(mIntent0);
                break;
            case R.id.ll_jwdt_jwks:
                CommonWebViewActivity.startActivity(this, "http://news.example/yp_news_vue/webView/index.html#/jwDetail", "", "");
                break;
            case R.id.tv_qhzh_go: //选择账号
                Intent mIntent2 = new Intent(this, CommissionTestLoginActivity.class);
                startActivity(mIntent2);
                break;
            case R.id.iv_help: //帮助
                // Help needs both a stored jwks_description and a stored jwdt_answer_config. The
                // page title comes from the config's subtitle, and an empty subtitle does nothing.
                if(!StringUtils.isEmpty(preferences.getString("jwks_description", ""))){ //有帮助内容
                    String jwDtJsonStr = preferences.getString("jwdt_answer_config", "");
                    if(!StringUtils.isEmpty(jwDtJsonStr)){
                        Gson gson = new Gson();
                        CommissionBean mBean = gson.fromJson(jwDtJsonStr, new TypeToken<CommissionBean>(){}.getType());
                        if(!StringUtils.isEmpty(mBean.getSubTitle())){
                            openHelpPage(mBean.getSubTitle());
                        }
                    }else{
                        ToastUtil.showToast(this, "暂无帮助");
                    }
                }else{
                    ToastUtil.showToast(this, "暂无帮助");
                }

                break;
        }
    }

    private void openHelpPage(String title) {
        Intent mIntent = new Intent(this, CommonWebViewActivity.class);
        Bundle mBun = new Bundle();
        // The url is empty; the type key tells CommonWebViewActivity how to load the page.
        mBun.putString("url", "");
        mBun.putString("title", title);
        mBun.putString("type", "loadDataWithBaseURL_jwhelp");
        mIntent.putExtras(mBun);
        startActivity(mIntent);
    }


    /**
     * 刷新账号信息
     */
    private void updateJwksView() {
        // Three cases decide the name. If a cadre is saved and the account has not changed, the
        // gbxx_ values are copied into the jwks_ keys. If the account has changed, only the phone
        // is refreshed, and only when the saved cadre's card number matches the selected one.
        // Otherwise the name is blanked and hasJwksInfo cleared. jwksLayout is hidden in all three
        // cases.
        if(preferences.getBoolean("is_save_cadre", false) && !preferences.getBoolean("jwks_is_change", false)) { //已保存干部信息且未改变
            String id_no = preferences.getString("gbxx_card_no", "");
            String phone = preferences.getString("gbxx_user_phone", "");
            String nameStr = preferences.getString("gbxx_user_name", "");
            String departName = preferences.getString("gbxx_user_department", "");
            String positonName = preferences.getString("gbxx_user_positon", "");

            preferences.put("jwks_card_no", id_no);
            preferences.put("jwks_user_name", nameStr);
            preferences.put("jwks_user_department", departName);
            preferences.put("jwks_user_positon", positonName);
            preferences.put("jwks_user_phone", phone);

            jwksLayout.setVisibility(View.GONE);
            nameView.setText(preferences.getString("jwks_user_name", ""));
            hasJwksInfo = true;
        }else if(preferences.getBoolean("jwks_is_change", false)){ //改变过
            if(preferences.getBoolean("is_save_cadre", false)){ //已保存干部信息
                String id_no = preferences.getString("gbxx_card_no", "");
                String phone = preferences.getString("gbxx_user_phone", "");

                String selected_idno = preferences.getString("jwks_card_no", "");
                if(id_no.equals(selected_idno)){
                    preferences.put("jwks_user_phone", phone);
                }
            }
            jwksLayout.setVisibility(View.GONE);
            nameView.setText(preferences.getString("jwks_user_name", ""));
            hasJwksInfo = true;
        }else{ //没改变过
            jwksLayout.setVisibility(View.GONE);
            nameView.setText("");
            hasJwksInfo = false;
        }
    }

    /**
     * 联网获取答题配置数据
     */
    private void requestCommissionData() {
        loadingDialog.setMessage("正在初始化数据...");
        loadingDialog.show();

        // The stored time is passed so the API can compare versions; nothing in this class writes
        // answer_config_lastmodify.
        lastModifyTime = preferences.getString("answer_config_lastmodify", "");
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback may run off the main thread, so the result is handed to
                // resultHandler rather than applied here.
                dataService.getAnswerConfig(lastModifyTime, new ResultCallback<CommissionBean>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(CommissionBean obj) {
                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        Message message = new Message();
                        // 101 is the only code ResultHandler acts on.
                        message.what = 101;
                        message.obj = obj;
                        resultHandler.sendMessage(message);
                    }
                });
            }
        }));
    }

    private static class ResultHandler extends Handler {
        private final WeakReference<CommissionDtMainActivity> activityRef;

        public ResultHandler(CommissionDtMainActivity activity) {
            activityRef = new WeakReference<CommissionDtMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the activity weakly; once the activity has been collected, late
            // messages are dropped.
            if (activityRef.get() == null)
                return;

            switch (msg.what) {
                case 101:
                    CommissionBean mBean = (CommissionBean) msg.obj;
                   if(mBean != null){
                       // The saved JSON is what the help click later parses back with Gson.
                       activityRef.get().preferences.put("jwdt_answer_config", JsonUtils.toJson3(mBean));
                       activityRef.get().titleView.setText(mBean.getTitle());
                       activityRef.get().blNotLogin = mBean.isBlNotLogin();

                       if(mBean.getSubTitle() != null && mBean.getDescription() != null){
                           // The help page opens by itself only when the description differs from
                           // the stored one, which is then saved. Example: on the first run the
                           // stored value is empty, so the page opens; a later run with the same
                           // description does not open it.
                           if(!activityRef.get().preferences.getString("jwks_description", "").equals(mBean.getDescription())){ //描述改变
                               activityRef.get().preferences.put("jwks_description", mBean.getDescription());
                               activityRef.get().openHelpPage(mBean.getSubTitle());
                           }
                       }

                   }
                    break;
            }
        }
    }

}
