/*
 * Login screen offering account/password login plus WeChat, Sina Weibo and QQ authorization
 * through UmLoginManager. Both paths end in doLogin, which posts a typed request ("local", "wx",
 * "qq" or "wb") to the user_login endpoint. On success, handleLoginResult copies the returned
 * profile, cadre data and feature flags into preferences and sets result 1214. finishAfterDelay
 * then runs a sign-in call before closing. onCreate must run first, because it creates
 * preferences, httpUtils and umLoginHelper, which every other path uses. A successful registration
 * (request 1126) feeds its credentials back and logs in automatically.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.api.UserApi;
import com.obrenia.yongpai.callback.JsonCallBack;
import com.obrenia.yongpai.utils.SignInHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ChannelHelper;
import com.obrenia.yongpai.widget.SignDialog;
import com.obrenia.yongpai.zhukun.BeanJson.LoginJson;
import com.obrenia.yongpai.zhukun.Model.GbxxUser;
import com.obrenia.yongpai.zhukun.Model.UserBaceInfo;
import com.obrenia.yongpai.zhukun.UmLogin.UmLoginManager;
import com.obrenia.yongpai.zhukun.UmLogin.UmUser;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.image.UiHelper;
import com.umeng.qq.tencent.Tencent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Timer;
import java.util.TimerTask;

public class MyUserLoginActivity extends BaseActivity implements View.OnClickListener ,
		UmLoginManager.LoginListener {

	private PreferenceStore preferences;
	private UmLoginManager umLoginHelper;

    /**
     * Set to true when a third-party authorization starts and cleared in onResume. Being static,
     * it is shared by every instance of this screen.
     */
    public static boolean thirdPartyLoginPending = false;
    @ViewInject(R.id.login_et_username)
    private EditText usernameInput;
    @ViewInject(R.id.login_et_password)
    private EditText passwordInput;
    /**
     * 友盟授权回调相关字段
     */
    private String nickname;
    /**
     * Filled by onLoginSuccess and sent by doLogin for non-local types.
     */
    private String imageUrl;
    private String openId;
    /**
     * Filled from the inputs in attemptLocalLogin or from registration data in onActivityResult.
     * doLogin reads these fields rather than taking parameters.
     */
    private String username;
    private String password;
    /**
     * Prevents overlapping login requests: set at the start of doLogin and cleared in both of its
     * callbacks.
     */
    private boolean requestInProgress = false;
	/**
	 * Created in onCreate with a 10000 ms timeout.
	 */
	private HttpUtils httpUtils;

	private void setupLoginOptions() {
        LinearLayout wxLoginOption = (LinearLayout) findViewById(R.id.layout_wx_login);
        LinearLayout sinaLoginOption = (LinearLayout) findViewById(R.id.layout_sina_login);
        LinearLayout qqLoginOption = (LinearLayout) findViewById(R.id.layout_qq_login);
        wxLoginOption.setOnClickListener(this);
        sinaLoginOption.setOnClickListener(this);
        qqLoginOption.setOnClickListener(this);
    }

    /**
     * Static entry point. When sessionExpired is true, it marks the user as logged out and shows a
     * toast before launching. The fromOtherActivity flag becomes an extra that handleLoginResult
     * reads.
     */
    public static void startLogin(Context context, boolean fromOtherActivity, boolean sessionExpired) {
        
        if (sessionExpired) {
            PreferenceStore.getInstance(context).put("isLogined", false);
            ToastUtil.showToast(context, "账号异常,请重新登录");
        }

        Intent intent = new Intent(context, MyUserLoginActivity.class);
        if (fromOtherActivity) {
            intent.putExtra("invoke_by_other_activity", true);
        }
        context.startActivity(intent);
    }

    /**
     * 登录结果处理
     * @param loginJson
     */
    private void handleLoginResult(LoginJson loginJson) {
        // Each profile field overwrites the value stored under its fixed key, and isLogined is set
        // to true last.
        UserBaceInfo userInfo = loginJson.getData();
        preferences.put("accountId",userInfo.getUsername());
        preferences.put("user_nickname", userInfo.getNickname());
        preferences.put("user_image_url", userInfo.getIcon());
        preferences.put("user_login_type", userInfo.getType());
        preferences.put("user_integral", userInfo.getScore());
        preferences.put("user_recommed_code", userInfo.getRecommendcode());
        preferences.put("integral_mark", userInfo.getIntegralMark());
        // A null sex, "男" or "1" stores 1, and "女" or "0" stores 0. Any other value, for example
        // "2", writes nothing, so the previous user_sex stays.
        if (userInfo.getSex() == null || userInfo.getSex().equals("男") || userInfo.getSex().equals("1")) {
            preferences.put("user_sex", 1);
        } else if (userInfo.getSex().equals("女") || userInfo.getSex().equals("0")) {
            preferences.put("user_sex", 0);
        }
        preferences.put("true_name",userInfo.getTruename());
        preferences.put("id_card", userInfo.getIc());
        preferences.put("user_id",userInfo.getUserid());
        preferences.put("otherRecommendCode", userInfo.getOtherRecommendcode());//他人的推荐码
        preferences.put("token", userInfo.getToken());
        preferences.put("mobile", userInfo.getMobile());
        preferences.put("isLogined", true);

        // Three outcomes. If cadre data is present with a phone, all gbxx keys are saved and
        // is_save_cadre is true. If it is present with a null or empty phone, only is_save_cadre
        // is set to false and the old gbxx values remain. If it is absent, every gbxx key is
        // cleared to "" and the flag is set to false.
        GbxxUser cadre = loginJson.getCadre();
        if (cadre != null) {
            if (cadre.getPhone() == null || cadre.getPhone().equals("")) {
                preferences.put("is_save_cadre", false);
            } else {
                preferences.put("is_save_cadre", true);
                preferences.put("gbxx_card_no", cadre.getCardNo());
                preferences.put("gbxx_user_name", cadre.getUserName());
                preferences.put("gbxx_user_department", cadre.getDepartment());
                preferences.put("gbxx_user_positon", cadre.getPosition());
                preferences.put("gbxx_user_phone", cadre.getPhone());
            }

        } else {
            preferences.put("gbxx_card_no", "");
            preferences.put("gbxx_user_name", "");
            preferences.put("gbxx_user_department", "");
            preferences.put("gbxx_user_positon", "");
            preferences.put("gbxx_user_phone", "");
            preferences.put("is_save_cadre", false);
        }
        // These feature flags go to the SharedPrefsUtils store rather than PreferenceStore, and
        // each is forced to false when the response carries no whk block.
        if (loginJson.getWhk() != null) {
            SharedPrefsUtils.putValue(MyUserLoginActivity.this, "is_whk", loginJson.getWhk().is_whk());
            SharedPrefsUtils.putValue(MyUserLoginActivity.this, "is_score_conversion", loginJson.getWhk().is_score_conversion());
            SharedPrefsUtils.putValue(MyUserLoginActivity.this, "is_shop", loginJson.getWhk().is_shop());
        }else {
            SharedPrefsUtils.putValue(MyUserLoginActivity.this, "is_whk", false);
            SharedPrefsUtils.putValue(MyUserLoginActivity.this, "is_score_conversion", false);
            SharedPrefsUtils.putValue(MyUserLoginActivity.this, "is_shop", false);
        }
        // Result 1214 is set whether or not another activity opened this screen. The finish is
        // then deferred until the sign-in call settles.
        if (getIntent().getBooleanExtra("invoke_by_other_activity", false)) {
            setResult(1214);
            finishAfterDelay();
        } else {
            setResult(1214);
            finishAfterDelay();
        }
    }
    
    private void addRegisterButton() {
        // The button is sized from screen height. A 1920 px screen gives 160 px high and 220 px
        // wide, with a 15 px right margin.
        int height = AppUtil.getScreenHeight(this) / 12;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                height + 60, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, 15, 0);
        getTitlebar().setBt_custom(createRegisterView(), layoutParams);
    }

    private void doLogin(final String type) {
        // Calls made while a request is outstanding are silently dropped.
        if (!requestInProgress) {
            requestInProgress = true;
            RequestParams requestParams = new RequestParams();
            // "local" sends the typed credentials and the device id. Every other type sends the
            // third-party identity saved by onLoginSuccess.
            if (type.equals("local")) {
                requestParams.addBodyParameter("username", username);
                requestParams.addBodyParameter("password", password);
                requestParams.addBodyParameter("deviceId", readDeviceId());
            } else {
                requestParams.addBodyParameter("openId", openId);
                requestParams.addBodyParameter("nickname", nickname);
                requestParams.addBodyParameter("icon", imageUrl);
            }
            requestParams.addBodyParameter("type", type);

            //投放渠道参数
            requestParams.addBodyParameter("channel", new ChannelHelper().getChannelCode(this));

            // Debug log of the request, with the password masked.
            Log.d("tag", "https://api.news-portal.example/news/api/portal/user_login?username="+ username+ "&password=***"+"&deviceId="+readDeviceId()
                    +  "&type=" + type + "&token=" + getToken() + "&openId=" + openId);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news-portal.example/news/api/portal/user_login",
                    requestParams, new JsonCallBack(){

                        @Override
                        public void onResult(int stateCode, String content, String jsonStr) {
                            // Both callbacks dismiss pd first. attemptLocalLogin shows it, but the
                            // registration auto-login path does not, hence the isShowing check.
                            if (null != pd && pd.isShowing()) {
                                pd.dismiss();
                            }

                            requestInProgress = false;
                            Gson gson = new Gson();
                            // Code 0 is success. 10086 shows the server message through UiHelper,
                            // and every other code shows it through ToastUtil.
                            switch (stateCode) {
                                case 0:
                                    LoginJson loginJson = gson.fromJson(jsonStr, LoginJson.class);

                                    // This stores whatever the username field holds (for
                                    // third-party logins, whatever it was last set to), and
                                    // handleLoginResult then overwrites it with the server's
                                    // username. The stored password is cleared.
                                    preferences.put("accountId",username);
                                    preferences.put("pwd", "");
                                    if (type.equals("local")) {
                                    }
                                    handleLoginResult(loginJson);
                                    break;
                                case 10086:
                                    UiHelper.showToast(MyUserLoginActivity.this, content);
                                    break;
                                default:
                                    ToastUtil.showToast(MyUserLoginActivity.this, content);
                                    break;
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            if (null != pd && pd.isShowing()) {
                                pd.dismiss();
                            }
                            requestInProgress = false;
                            ToastUtil.showToast(MyUserLoginActivity.this, "服务器发生错误");
                        }
                    });
        }
    }

    
    /**
     * Tapping the text opens registration with request code 1126, which onActivityResult handles.
     */
    private View createRegisterView() {
        TextView registerView = new TextView(this, null);
        registerView.setText("快速注册");
        registerView.setTextSize(16);
        registerView.setTextColor(Color.WHITE);
        registerView.setGravity(Gravity.CENTER);
        registerView.setSingleLine(true);
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyUserLoginActivity.this,
                        MyUserRegisterActivity.class);
                startActivityForResult(intent, 1126);
            }
        });
        return registerView;
    }
    
    private void attemptLocalLogin() {
	    // The inputs are copied into the fields that doLogin reads. An empty field or no network
	    // stops here with a toast, and no request is sent.
	    username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "用户名或密码不能为空！");
            return;
        }else {
            if (AppUtil.isNetworkAvailable(this)) {
                pd.setMessage("正在登录...");
                pd.show();
                doLogin("local");
            }else {
                ToastUtil.showToast(this, R.string.toast_error_network);
            }
        }
    }

    private void finishAfterDelay() {
        // If sign-in reports an error, the screen closes at once. If it succeeds, the sign-in
        // dialog stays up for 2000 ms, then a Timer dismisses it and closes the screen.
        SignInHelper.signIn(new UserApi(this), this, new Callback2<SignDialog>() {
            @Override
            public void onError(int code, String msg) {
                MyUserLoginActivity.this.finish();
            }

            @Override
            public void onSuccess(final SignDialog dialog) {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer is cancelled inside its only task so that its thread ends
                        // after this single run.
                        timer.cancel();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        MyUserLoginActivity.this.finish();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Only supplies the token part of the debug log line.
     */
    private String getToken() {
        return "";
    }
    
    private String readDeviceId() {
        return AppUtil.getDeviceId(this);
    }
    
    /**
     * 第三方授权登录成功后的回调函数，传递用户信息
     * @param user 传递的用户信息参数
     * @param platform 授权开放平台
     */
    @Override
    public void onLoginSuccess(UmUser user, SHARE_MEDIA platform) {
        // The identity is kept both in fields, which doLogin reads, and in preferences under the
        // profile keys that handleLoginResult later overwrites.
        nickname = user.getNickname();
        imageUrl = user.getImge_url();
        openId = user.getOpenId();
        preferences.put("user_nickname", nickname);
        preferences.put("user_image_url", imageUrl);
        preferences.put("open_id", openId);
        preferences.put("um_user_type", platform.toString());
        
        Intent intent = new Intent(MyUserLoginActivity.this,
                HomeActivity.class);
        intent.putExtra("is_invoke_by_login_activity", true);
        String loginParam = null;
        // Maps the platform to the server's login type. A platform not listed leaves loginParam
        // null.
        switch (platform) {
            case WEIXIN:
                loginParam = "wx";
                break;
            case QQ:
                loginParam = "qq";
                break;
            case SINA:
                loginParam = "wb";
                break;
        }
        doLogin(loginParam);
    }

    /**
     * 授权失败的回调函数
     * @param msg 登录失败的提示信息
     */
    @Override
    public void onLoginFailed(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * 检测设备是否安装了 QQ的客户端
     * @param argContext Context
     * @return
     */
    public boolean isQqSsoSupported(Context argContext) {
        // Builds a Tencent client from a fixed app id and asks whether SSO login through an
        // installed client is available. onClick refuses QQ login when it is not.
        Tencent argLibTencent = Tencent.createInstance("tencentYOUR_QQ_APP_ID", argContext);
        return argLibTencent.isSupportSSOLogin(this);
    }

    @Override
    protected String initTitleCenterString() {
        return "登录掌上新闻";
    }

    @Override
	protected View initTitleLeftButton() {
		ImageView backButton = new ImageView(this);
		backButton = new ImageView(this);
        // bCommonFlag chooses between the light and dark back icon.
        if (bCommonFlag) {
            backButton.setImageResource(R.drawable.back_icon);
        } else {
            backButton.setImageResource(R.drawable.back_black);
        }
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View event) {
                // Result 10240 marks a user-cancelled login, distinct from the 1214 set on
                // success.
                setResult(10240);
				finish();
			}
		});
		return backButton;
	}

	@Override
    protected View initTitleRightButton() {
        // The register button is installed into the title bar as a side effect, so this returns no
        // right-side view.
        addRegisterButton();
	    return null;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI and umLoginHelper so that third-party authorization
        // can complete, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        umLoginHelper.onActivityResult2(requestCode, resultCode, data);
		
		// A successful registration returns 11260953 with the new name and password. They fill the
		// inputs and trigger a login with no progress dialog shown.
		if (requestCode == 1126 
		        && resultCode == 11260953) {
            usernameInput.setText(data.getStringExtra(MyUserRegisterActivity.EXTRA_NAME));
            passwordInput.setText(data.getStringExtra(MyUserRegisterActivity.EXTRA_PASSWORD));
            username = usernameInput.getText().toString();
            password = passwordInput.getText().toString();
            
            if (AppUtil.isNetworkAvailable(this)) {
                doLogin("local");
            }else {
                ToastUtil.showToast(this, R.string.toast_error_network);
            }
        }
	}
	/**
	 * The third-party cases are reached through the listeners set in setupLoginOptions. When QQ
	 * SSO is unsupported, the method returns before the pending flag is set. Only forget-password
	 * opens an activity here.
	 */
	@OnClick({R.id.img_forget_psd,R.id.login_bt_login})
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.img_forget_psd://忘记密码
			intent = new Intent(this, MyUserPassWordUpdateActivity.class);
			break;
		case R.id.login_bt_login:
            attemptLocalLogin();
			break;
        case R.id.layout_wx_login:
            umLoginHelper.login(SHARE_MEDIA.WEIXIN);
            thirdPartyLoginPending = true;
            break;
        case R.id.layout_sina_login:
            umLoginHelper.login(SHARE_MEDIA.SINA);
            thirdPartyLoginPending = true;
            break;
        case R.id.layout_qq_login:
            if (!isQqSsoSupported(getApplicationContext())) {
                ToastUtil.showToast(this, "请安装正确的QQ客户端");
                return;
            }
            umLoginHelper.login(SHARE_MEDIA.QQ);
            thirdPartyLoginPending = true;
            break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_new);
		// Injection fills usernameInput and passwordInput, which the prefill below needs, and
		// binds the @OnClick ids.
		ViewUtils.inject(this);
        setupLoginOptions();
        preferences = PreferenceStore.getInstance(this);
		httpUtils = new HttpUtils(10000, AppUtil.buildSystemInfo(this));
        umLoginHelper = new UmLoginManager(this, savedInstanceState);
        umLoginHelper.setListener(this);

        // The last account is prefilled only after a local login. The "local" default means a
        // first launch also tries, getting "" when no accountId is stored.
        String loginType = preferences.getString("user_login_type", "local");
        if (loginType.equals("local")) {
            usernameInput.setText(preferences.getString("accountId", ""));
        }
        
	}

    @Override
    protected void onDestroy() {
	    // The login helper and the share API are both released before the base teardown.
	    umLoginHelper.release2();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
	    super.onResume();

        // Clears the shared flag once the screen is back in front.
        if (thirdPartyLoginPending) {
            thirdPartyLoginPending = false;
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the login helper and UMShareAPI persist their authorization state across
        // recreation.
        umLoginHelper.saveInstanceState(outState);
	    UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
