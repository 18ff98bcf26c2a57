/*
 * Settings screen that shows stored preferences (push switch, image download without Wi‑Fi, font
 * size), login state, cache size and app update status, and sends taps to sub-screens. On create
 * it reads login state and then either takes a version passed in the launching intent and starts
 * the update flow at once, or posts the current version code to the update endpoint. Each resume
 * refreshes the download status and the total cache size. Clearing the cache deletes the same
 * directory list that calCache built, so calCache must have run first. A forced update writes
 * has_finished_forced_update=false, and while that flag stays false the back key shuts the whole
 * app down.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.ShowADActivity;
import com.obrenia.yongpai.readStatus.ReadStatus;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoCache.VideoCacheGbxxBean;
import com.obrenia.yongpai.videoplayer.PlayProgressCache;
import com.obrenia.yongpai.widget.CustomAlertDialog;
import com.obrenia.yongpai.widget.DialogUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.VersionJson;
import com.obrenia.yongpai.zhukun.Model.MyVersion;
import com.obrenia.yongpai.zhukun.Service.UpdateService;
import com.obrenia.yongpai.zhukun.UmLogin.UmLoginManager;
import com.obrenia.yongpai.zhukun.widget.SwitchView;
import com.obrenia.yongpai.zhukun.widget.VersionUpdateDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySettingActivity extends BaseActivity
		implements View.OnClickListener, UmLoginManager.LoginFallback {

	@ViewInject(R.id.tv_font_size)
	TextView mTv_font_size;//字体大小
	@ViewInject(R.id.switch_tuisong)
	SwitchView mSwitch_tuisong;//推送状态
	@ViewInject(R.id.switch_wifi)
	SwitchView mSwitch_wifi;//wifi状态
	
	@ViewInject(R.id.tv_version_update)
	TextView mTv_version_update;//是否更新标记
	
	@ViewInject(R.id.img_version_update)
	ImageView mImg_version_update;//是否新版本标记
	
	@ViewInject(R.id.tv_cache_size)
	TextView mTv_cache_size;//缓存大小
	
	@ViewInject(R.id.tv_password_update)
	TextView mPassword_update;//修改密码
	
	@ViewInject(R.id.setting_btn_logout)
	Button btn_logout;//退出登录按钮
	private UmLoginManager umLoginManager;

	/**
	 * Stored switch states, read once in initSwitch; the listeners write changes straight to
	 * preferences.
	 */
	private boolean isOpenTX,isOpenWIFI;

	/**
	 * Read from preferences by getLoginStatus at create and again after the login screen returns
	 * with request code 100; the account and user-info rows check it.
	 */
	private boolean isLogined;	
	/**
	 * Stored login platform type; when it is empty the password-change row is shown for a
	 * logged-in user, otherwise that row is hidden.
	 */
	private String primaryType;
	
	/**
	 * Latest version info, set from the launching intent or from the update response;
	 * updateVersion and startUpdate_type0 read its type, url, name and detail.
	 */
	private MyVersion mVersion;
	
	private DbUtils dbUtils;
	
	/**
	 * UpdateService intent, created at the end of onCreate and used to stop that service when the
	 * app is shut down.
	 */
	private Intent intent;
	
	private CustomAlertDialog dialog;
	
	/**
	 * Set only by showVersionMsg, which runs when the server reports an update (ret/100 == 0);
	 * until then tapping the version row does nothing.
	 */
	private boolean version_check=false;
	
	/**
	 * Directories that calCache measures and clearCache deletes; calCache clears and refills it on
	 * every call.
	 */
	private List<File> list=new ArrayList<File>();
	
	/**
	 * Set by calCache; the cache row opens the clear dialog only when at least 1 MiB was measured.
	 */
	private boolean file_haveCache=false;
	

	/**
	 * The logout button is shown only when logged in; the password row is shown only for a
	 * logged-in user whose um_user_type is empty.
	 */
	private void getLoginStatus() {
		isLogined=sp.getBoolean("isLogined", false);
		if (isLogined) {
			primaryType = sp.getString("um_user_type", "");
			if(primaryType.equals("")){
				mPassword_update.setVisibility(View.VISIBLE);
			}else{
				mPassword_update.setVisibility(View.GONE);
			}
			btn_logout.setVisibility(View.VISIBLE);
		} else {
			btn_logout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. With is_getui true,
	 * onCreate skips the server check and runs updateVersion with the version passed here.
	 */
	public static void start(Context context,MyVersion myVersion,Boolean is_getui){
		Intent intent = new Intent(context, MySettingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("version", myVersion);
		bundle.putBoolean("is_getui_update", is_getui);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	private void showVersionMsg(MyVersion myVersion){
		// While a download is running, download_state controls this row, so the new-version marker
		// is not shown.
		if(!DownloadActivity.isRunning){
			mImg_version_update.setVisibility(View.VISIBLE);
			mTv_version_update.setVisibility(View.INVISIBLE);
		}
		version_check=true;
		// A null argument keeps the previous mVersion, but version_check is still set to true.
		if(myVersion!=null){
			mVersion=myVersion;//最新版本
		}
	}
	
	
	/**
	 * Sums the folder sizes of the six directories. A total below 1024*1024 bytes counts as no
	 * cache: for example 800 KB shows "无缓存" and disables clearing, while 3 MB shows the formatted
	 * size and enables it. Any exception leaves the label and flag as they were.
	 */
	private void calCache(){
		try {
			list.clear();
			list.add(getCacheDir());//缓存目录
			list.add(getExternalCacheDir());//外部缓存目录
			// These paths are resolved under the external storage root.
			list.add(new File(Environment.getExternalStorageDirectory(),"/iluqiao/apks"));//下载APK缓存
			list.add(new File(Environment.getExternalStorageDirectory(),"/iluqiao/temp"));//临时File缓存
			list.add(new File(Environment.getExternalStorageDirectory(),"/iluqiao/stuff"));//缓存文件
			list.add(com.shuyu.gsyvideoplayer.utils.StorageUtils.getIndividualCacheDirectory(getApplicationContext()));
			long cacheSize=0;
			for (int i = 0; i < list.size(); i++) {
				cacheSize+=FileSizeUtils.getFolderSize(list.get(i));
			}
			if(cacheSize < 1024 * 1024) {
				mTv_cache_size.setText("无缓存");
				file_haveCache=false;
			} else{
				mTv_cache_size.setText(FileSizeUtils.formatFileSize(cacheSize));
				file_haveCache=true;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Acts only while DownloadActivity is running. It hides the marker and shows either "download
	 * done, please install" or "downloading", depending on UpdateService.isDownloadDone.
	 */
	private void download_state(){
		if(DownloadActivity.isRunning){
			mImg_version_update.setVisibility(View.INVISIBLE);
			if(UpdateService.isDownloadDone){
				mTv_version_update.setText("下载完成,请安装");
			}else{
				mTv_version_update.setText("正在下载");
			}
			mTv_version_update.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Push defaults to on and download without Wi‑Fi to off when nothing is stored. Each listener
	 * saves the new state before it toggles the switch view.
	 */
	private void initSwitch() {
		isOpenTX=sp.getBoolean("is_tuisong", true);
		isOpenWIFI=sp.getBoolean("down_img_without_wifi", false);
		mSwitch_tuisong.setOpened(isOpenTX);
		mSwitch_wifi.setOpened(isOpenWIFI);
		mSwitch_tuisong.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void onOpened(View view) {
				sp.put("is_tuisong", true);
				mSwitch_tuisong.toggleSwitch(true);
			}
			@Override
			public void onClosed(View view) {
				sp.put("is_tuisong", false);
				mSwitch_tuisong.toggleSwitch(false);
			}
		});
		mSwitch_wifi.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void onOpened(View view) {
				sp.put("down_img_without_wifi", true);
				mSwitch_wifi.toggleSwitch(true);
			}
			@Override
			public void onClosed(View view) {
				sp.put("down_img_without_wifi", false);
				mSwitch_wifi.toggleSwitch(false);
			}
		});
	}
	
	private void showFontSize(){
		// Maps the stored percentage to a label: 85, 100, 110 and 125 become small, medium, large
		// and extra large. Any other value leaves the label text unchanged. It runs in onStart, so
		// the label refreshes after returning from FontSettingActivity.
		int fontSize = sp.getInt("fontSize", 100);
		switch (fontSize) {
		case 85:
			mTv_font_size.setText("小");
			break;
		case 100:
			mTv_font_size.setText("中");
			break;
		case 110:
			mTv_font_size.setText("大");
			break;
		case 125:
			mTv_font_size.setText("特大");
			break;
		default:
			break;
		}
	}
	
	private void clearCache(){
		dialog= DialogUtils.showConfirmDialog(MySettingActivity.this,"", "是否清除缓存？", "确定", "取消", new DialogUtils.OnButtonClickListener() {
			@Override
			public void onButtonClick(int which) {
				switch (which) {
				// On confirm (which 1) it deletes each non-null directory, drops the
				// VideoCacheGbxxBean table, clears the player and play-progress caches, and then
				// calls calCache so the label and file_haveCache reflect the result.
				case 1:
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i)!=null){
							FileUtils.deleteFile(list.get(i).getAbsolutePath());
						}
					}
					try {
						dbUtils.dropTable(VideoCacheGbxxBean.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					GSYVideoManager.clearAllDefaultCache(MySettingActivity.this);
					PlayProgressCache.getInstance().clear();
					calCache();
					break;
				case 2:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		});
		dialog.show();
	}
	
	private void updateVersion(){
		// Type 0 is a forced update; any other type opens the optional update dialog.
		if(mVersion.getType() == 0){//强制更新
			startUpdate_type0();
		}else{//非强制更新
			new VersionUpdateDialog(MySettingActivity.this,mVersion).show();
		}
	}
	
	private void startUpdate_type0(){
		// The flag is cleared before the dialog appears, so from here on the back key exits the
		// app until the flag is set true again.
		sp.put("has_finished_forced_update", false);
		try {
			dbUtils.save(mVersion);//存储'是否已完成强制更新'的记录
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog=DialogUtils.showConfirmDialog(this, "版本重大升级,请更新后使用", mVersion.getDetail(), "下载", "关闭应用", new DialogUtils.OnButtonClickListener() {
			@Override
			public void onButtonClick(int which) {
				switch (which) {
				case 1:
					//开始下载
					Intent intent = new Intent(MySettingActivity.this,DownloadActivity.class);
					intent.putExtra("down_url", mVersion.getUrl());
					intent.putExtra("apk_name", mVersion.getVersionName());
					// latest_apk_name is stored so that a later tap on the version row can reopen
					// DownloadActivity with the same name.
					sp.put("latest_apk_name", mVersion.getVersionName());
					startActivity(intent);
					break;
				case 2:
					stopService(MySettingActivity.this.intent);
					AppApplication.finishProgram();
					break;
				default:
					break;
				}
			}
		});
		// The dialog cannot be cancelled, so the user must pick download or close app.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the login manager for the third-party auth callback. Request code
		// 100 is the login screen started from onClick.
		umLoginManager.onActivityResult2(requestCode, resultCode, data);
		if (100 == requestCode) {
			getLoginStatus();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "设置";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@OnClick({ R.id.img_setting_back, R.id.settings_rl_account,R.id.settings_rl_userinfo,
			R.id.settings_rl_font,R.id.rl_cache,R.id.rl_version_update,R.id.rl_welcome_page,R.id.rl_contact_us,
			R.id.setting_btn_logout })
	@Override
	public void onClick(View v) {
		// Cases that only choose a target set intent, and the shared startActivity at the end
		// starts it. Cases that start something themselves return early so nothing is started
		// twice.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.img_setting_back:
			finish();
			break;
		case R.id.settings_rl_account:
			if(isLogined){
				intent = new Intent(this, AccountSettingActivity.class);
			}else{
				ToastUtil.showToast(MySettingActivity.this, "请您先登录");
				intent=new Intent(this,MyUserLoginActivity.class);
				startActivityForResult(intent, 100);
				return;
			}
			break;
		case R.id.settings_rl_userinfo:
			if(isLogined){
				intent = new Intent(this, UserInfoSettingActivity.class);
			}else{
				intent=new Intent(this,MyUserLoginActivity.class);
				ToastUtil.showToast(MySettingActivity.this, "请您先登录");
				startActivityForResult(intent, 100);
				return;
			}
			break;
		case R.id.settings_rl_font:
			intent = new Intent(this, FontSettingActivity.class);
			break;
		case R.id.rl_cache://清除缓存
			if(file_haveCache){
				clearCache();
			}
			break;
		case R.id.rl_version_update:
			//正在下载时跳到下载页面
			if(DownloadActivity.isRunning){
				intent = new Intent(MySettingActivity.this,DownloadActivity.class);
				String apkName = sp.getString("latest_apk_name", "");
				intent.putExtra("apk_name", apkName);
				startActivity(intent);
				return;
			}
			if(version_check){//如果已经检查更新
				updateVersion();
			}
			break;
		case R.id.rl_welcome_page://欢迎页面
			intent=new Intent(this, ShowADActivity.class);
			break;
		case R.id.rl_contact_us://联系
			intent=new Intent(this, ContactUsActivity.class);
			break;
		case R.id.setting_btn_logout:
			//注销登录
			SHARE_MEDIA media = SHARE_MEDIA.convertToEmun(sp.getString("um_user_type", ""));
			umLoginManager.deleteAuth(media);//清除授权
			setResult(10240);
			clearLoginData();
			finish();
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
		setContentView(R.layout.activity_settings);
		// Injection must come before initSwitch and getLoginStatus, which use the injected views.
		ViewUtils.inject(this);
		dbUtils=DbUtilsProvider.getAccountDb(this);
		RelativeLayout settings_account=(RelativeLayout) findViewById(R.id.settings_rl_account);
		RelativeLayout settings_font=(RelativeLayout) findViewById(R.id.settings_rl_font);
		settings_account.setOnClickListener(this);
		settings_font.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		umLoginManager = new UmLoginManager(this, savedInstanceState);
		umLoginManager.setFallback(this);
		initSwitch();
		getLoginStatus();
		
		// A version passed in the launching intent goes straight to updateVersion without any
		// server check.
		Boolean is_getui=getIntent().getBooleanExtra("is_getui_update", false);
		if(is_getui){
			mVersion=(MyVersion) getIntent().getSerializableExtra("version");//获取个推跳转过来的版本信息
			updateVersion();
		}else{
			checkUpdate();
		}
		
		intent=new Intent(MySettingActivity.this,UpdateService.class);
	}

	@Override
	protected void onDestroy() {
		umLoginManager.release2();
		super.onDestroy();
		Log.d("Tag", "onDestroy()---------------->");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The default is true, so a missing key means no forced update is pending. If the flag
			// is false, back stops UpdateService, exits the program and consumes the key.
			if(!sp.getBoolean("has_finished_forced_update", true)){//强制更新未完成
				stopService(intent);
				AppApplication.finishProgram();
				return true;
			}
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Refreshes status after returning from other screens, for example after a download starts
		// or after the cache changes elsewhere.
		super.onResume();
		download_state();
		calCache();
	}

	@Override
	public void onPlatform(String platform) {
		LogUtils.w("Logout:" + platform +"suc logout");
	}

	@Override
	public void onFailed(String error) {
		LogUtils.w("Logout:" + error);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		umLoginManager.saveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		showFontSize();
	}
	
	private void clearLoginData() {
		// The user id is read before it is cleared because the per-user keys are prefixed with it,
		// as in "<id>:tuisong". Every ReadStatus row is deleted; a failure is only logged.
		String userId = sp.getString("user_id", "");
		sp.put("isLogined", false);
		sp.put("user_id", "");
		sp.put("token", "");
		sp.put("is_save_cadre", false);
		sp.put(userId + ":tuisong", 0);
		sp.put(userId + ":huiping", 0);
		sp.put("total_score", 0);
		sp.put("um_user_type", "");
		DbUtils db=DbUtilsProvider.getAccountDb(this);
		try {
			db.deleteAll(ReadStatus.class);
		} catch (DbException e) {
			LogUtils.d("报料删除失败");
		}
	}
	
	/**
	 * Posts the installed version code with type "1". The reply's ret is divided by 100: "0" gives
	 * 0 (an update exists), while "100" or "250" give 1 or 2 and show "已是最新版本". Other results,
	 * parse errors and network failures leave the row unchanged.
	 */
	private void checkUpdate(){
		int version=  AppUtil.getAppVersionCode(this);//获取当前版本号
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", version+"");
		params.addBodyParameter("type", "1");
		hu.send(HttpRequest.HttpMethod.POST, "https://api.news.example/news/api/app/get_update",params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Gson mGson=new Gson();
					VersionJson versionJson = mGson.fromJson(responseInfo.result, VersionJson.class);
					
					switch (Integer.parseInt(versionJson.getRet())/100) {
					case 0://有更新
						MyVersion myVersion = versionJson.getData();
						showVersionMsg(myVersion);
						break;
					case 1://无更新
					case 2:
						mTv_version_update.setText("已是最新版本");
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		});
	}

}
