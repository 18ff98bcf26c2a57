/*
 * Shows a web page or an HTML snippet in a CommonWebView, under a title bar with back, close and
 * share buttons. Callers use the startActivity overloads, which pack the extras that onCreate
 * reads back. loadData then either turns the url into a loadable address and loads it through a
 * JSBridge, or, for types starting with loadDataWithBaseURL, builds HTML from preferences. Titles
 * received from the page feed the share text. mHandler answers bridge requests by message code:
 * 100 for device info, 101 for login info, 102 for login and 108 for back. A login result of 1214
 * resends code 101 with the saved request.
 */
package com.obrenia.yongpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htwater.cy.jsbridge.JSBridge;
import com.htwater.cy.jsbridge.JSBridgeCallback;
import com.htwater.cy.jsbridge.JSBridgeHandler;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewTitleReceiveListener;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;

public class CommonWebViewActivity extends BaseActivity{
	/** 标题 **/
	public static final String TITLE = "title";
	/** 地址  本地的为 newsId**/
	public static final String URL = "url";
	public static final String TYPE = "type";
	public static final String ISHIDETITLEBAR = "ishidetitlebar";
	public static final String ISHIDDENSHARE = "isHiddenShare";
    public static final String ISSHAREADDSCORE = "isShareAddScore";
	public static final String NEWSID = "newsId";
    private String url = null;
	private String title = null;
	private String type = null;
	private boolean isHiddenShare;
    private boolean isShareAddScore;
	private String newsId = "";
	private String detail;
	private ShareDialog shareUtils;
    private JSBridge jsBridge;
    private boolean isOveride;
    /**
     * Default height before onCreate sets it to one twelfth of the screen height, and only for a
     * non-empty type that does not start with loadDataWithBaseURL.
     */
    private int barHeight = 50;

	@Override
	protected String initTitleCenterString() {
		return title;
	}
	
	private static final String Tag = "ComWeb";

	@Override
	protected View initTitleLeftButton() {
		ImageView iv_left = new ImageView(this);
		// bCommonFlag is set to true in onCreate before setContentView, so the dark icon is used
		// whenever that has already run.
		if(bCommonFlag){
			iv_left.setImageResource(R.drawable.back_icon);
		}else{
			iv_left.setImageResource(R.drawable.back_white_n);
		}
        iv_left.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back walks the page history first and only finishes the activity once there is
				// no history left.
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					finish();
				}
			}
		});
		// The close button is added for an empty type or any type not starting with
		// loadDataWithBaseURL. The title sizing in onCreate needs a non-empty type, so an empty
		// type gets the button but not the narrowed title.
		if(TextUtils.isEmpty(type)||!type.startsWith("loadDataWithBaseURL"))
		  addLeftCloseButton();
		return iv_left;
	}

	private void addLeftCloseButton() {
		// Computes its own local bar height rather than using the field. For example, a screen
		// height of 1920 gives 160, so the button is 160 high with a left margin of 155, next to
		// the back button.
		int tb = AppUtil.getScreenHeight(this);
		int barHeight = tb / 12;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, barHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(barHeight-5, 0, 0, 0);
		getTitlebar().setBt_custom(initCloseButton(), params);
	}
	
	private View initCloseButton(){
		ImageView iv_left = new ImageView(this,null);
		if(bCommonFlag){
			iv_left.setImageResource(R.drawable.close);
		}else{
			iv_left.setImageResource(R.drawable.sh_close);
		}
		iv_left.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the back button, this skips the page history and pauses the WebView
				// before finishing.
				onClosePage();
			}
		});
		return iv_left;
	}
	
	public static void startActivity(Context context,String newsId,String url, String title,String type){
		startActivity(context, newsId, url, title, type, false);
	}

	public static void startActivity(Context context,String url, String title,String type){
		startActivity(context,"", url, title, type, false);
	}

	public static void startActivity(Context context,String url, String title,String type,boolean isHiddenShare){
		startActivity(context, "", url, title, type, isHiddenShare,false);
	}
	public static void startActivity(Context context,String newsId,String url, String title,
											String type,boolean isHiddenShare){
		startActivity(context, newsId, url, title, type, isHiddenShare,false);
	}
	/**
	 * All shorter overloads end here. Missing values default to an empty newsId and false for both
	 * flags. NEW_TASK lets callers pass a non-activity context.
	 */
	public static void startActivity(Context context,String newsId,String url, String title,
			String type,boolean isHiddenShare,boolean isShareAddScore) {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString(NEWSID, newsId);
		bundle.putString(URL, url);
		bundle.putString(TITLE, title);
		bundle.putString(TYPE, type);
		bundle.putBoolean(ISHIDDENSHARE, isHiddenShare);
        bundle.putBoolean(ISSHAREADDSCORE, isShareAddScore);

		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	

	private LinearLayout ll_parent_webview;
	private CommonWebView mWebView;
	private ProgressBar pb_loading;
    /**视频*/
    private FrameLayout fullscreen_video;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		setConfigCallback(mWindowManager);
		url = getIntent().getStringExtra(URL);
		title = getIntent().getStringExtra(TITLE);
		type = getIntent().getStringExtra(TYPE);
		isHiddenShare = getIntent().getBooleanExtra(ISHIDDENSHARE, false);
        isShareAddScore = getIntent().getBooleanExtra(ISSHAREADDSCORE, false);
		// newsId has no default, so it is null when started without this extra, replacing the
		// field's initial empty string.
		newsId = getIntent().getStringExtra(NEWSID);
		if(getIntent().getBooleanExtra(ISHIDETITLEBAR, false)){
			isHideTitlebar = true;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}else{
			isHideTitlebar = false;
		}
        bCommonFlag = true;
		setContentView(R.layout.activity_life_browse);
		
		// The title is narrowed to leave room for the back, close and share buttons on both sides.
		// With a bar height of 160, each side margin is 160*2-15 = 305, and long titles are
		// shortened in the middle.
		if(!TextUtils.isEmpty(type)&&!type.startsWith("loadDataWithBaseURL")){
			int tb = AppUtil.getScreenHeight(this);
			barHeight = tb / 12;
			TextView tv_center = getTitlebar().getTv_center();
			if(tv_center != null){
			
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
				lp.setMargins(barHeight*2-15, 0, barHeight*2-15, 0);
				tv_center.setSingleLine(true);
				tv_center.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				tv_center.setLayoutParams(lp);
			}
		}
		
		// Runs after setContentView because it looks up the views from activity_life_browse.
		loadData();
	}
	//按钮点击敏感度
	public abstract class ThrottledClickListener implements View.OnClickListener {

	    private long lastClickTime = 0;

	    @Override
	    public void onClick(View v) {

	        long now = Calendar.getInstance().getTimeInMillis();

	        //在1秒内的快速连续点击会被忽视
	        if (now - lastClickTime > 1000) {

	            lastClickTime = now;

	            onThrottledClick(v);
	        }
	    }

	    /**
	     * 这里添加代码以处理点击事件
	     */
	    public abstract void onThrottledClick(View v);
	}
	
	@Override
	protected View initTitleRightButton() {
		ImageView btnR = null;
		// The share button is left out when sharing is hidden or the type is "qr". A null return
		// then means no right button.
		if(!isHiddenShare&&!"qr".equals(type)){
		    btnR = new ImageView(this);
			if(bCommonFlag){
				btnR.setImageResource(R.drawable.share);
			}else{
				btnR.setImageResource(R.drawable.fenxiang_n_white);
			}
	        btnR.setScaleType(ImageView.ScaleType.CENTER);
	        btnR.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					LogUtils.e("openShareFun");
					openShareFun();
				}
			});
		}
		return btnR;
	}
	
	private void loadData() {
        fullscreen_video = (FrameLayout)findViewById(R.id.fullscreen_video);
		ll_parent_webview = (LinearLayout)findViewById(R.id.ll_parent_webview);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

		mWebView = (CommonWebView) findViewById(R.id.webview_news);
		
		mWebView.iniWebView(new CommonWebViewListener(){

			@Override
			public void onPageFinished() {
				// Sets the bar to GONE. onProgressChanged only re-shows it from INVISIBLE, so it
				// stays hidden after the first finished load.
				pb_loading.setVisibility(View.GONE);
                // jsBridge exists only on the url branch of this method, so pages loaded from HTML
                // data get no load notice.
                if(jsBridge!=null) {
                    jsBridge.send("nativeJSHandler",
                            JSBridge.putKeyValue(null, "data", "html is loaded."),
                            new JSBridgeCallback() {
                                @Override
                                public void callBack(JSONObject data) {
                                }
                            });
                }
			}

			@Override
			public void onPageError() {
				// Any page error replaces the page with the bundled error page from assets.
				mWebView.loadUrl("file:///android_asset/error.html");
			}

			@Override
			public void onProgressChanged(int newProgress) {
                if(newProgress==100){
					pb_loading.setVisibility(View.INVISIBLE);
				}else{
					if(View.INVISIBLE == pb_loading.getVisibility()){
						pb_loading.setVisibility(View.VISIBLE);
					}
					pb_loading.setProgress(newProgress);
				}
			}

            @Override
            public void setScreenOrientation(int requestedOrientation) {
                doSetScreenOrientation(requestedOrientation);
            }

            @Override
			public void shouldOverrideUrlLoading(String url) {
				// This flag is never cleared, so after the first overridden navigation, received
				// titles no longer change the title or share text.
				isOveride = true;
			}
		});
		
		mWebView.setOnTitleReceiveListener(new CommonWebViewTitleReceiveListener() {
			
			@Override
			public void onReceivedTitle(String title) {
				if(!isOveride){
					// The title from the intent wins. The page title fills it only when it is
					// empty, and a fixed default string is used when both are empty. detail takes
					// the page title if there is one, otherwise the title.
					if(TextUtils.isEmpty(CommonWebViewActivity.this.title)){
						if(TextUtils.isEmpty(title))
							CommonWebViewActivity.this.title = "甬派";
						else
							CommonWebViewActivity.this.title = title;
					}
					if(!TextUtils.isEmpty(title))
						CommonWebViewActivity.this.detail = title;
					else
						CommonWebViewActivity.this.detail = CommonWebViewActivity.this.title;
					
					// Builds the share dialog only once, with the url as loaded. openShareFun
					// later builds a new one from the WebView's current address.
					initUmShare();
				}
			}
			@Override
			public void onReceivedIcon(Bitmap bitmap) { 
			}
		});
		mWebView.setFullScreenvideo(fullscreen_video);
		if(TextUtils.isEmpty(type)||!type.startsWith("loadDataWithBaseURL")){
			if(!TextUtils.isEmpty(type)&&"ad".equals(type)){
				if(url.startsWith("local")){
					url = url.substring(url.indexOf(":")+1);
					isNews = true;
					url = "http://api.newsapp.example/news/get_news_detail_html?newsId="+url;
				}else if(url.startsWith("www.")){
					url = "http://"+url;
			     }
			}else if(url.startsWith("www.")){
				url = "http://"+url;
		     }else if(!url.startsWith("http")){
		    	isNews = true;
		     	url = "http://api.newsapp.example/news/get_news_detail_html?newsId="+url;
		     }
			// mHandler is passed to the bridge, so the message codes handled there come through
			// this bridge. The empty handler ignores generic messages from the page.
			jsBridge = new JSBridge(getApplicationContext(),mHandler,mWebView,"com.obrenia.yongpai.jsbridge.");
			jsBridge.init(this, new JSBridgeHandler() {
				@Override
				public void hanlder(JSONObject data, JSBridgeCallback callback) {
				}
			});
			jsBridge.loadHTML(url);
		}else{
			// HTML data mode hides the right-hand share button. Only the
			// "loadDataWithBaseURL_jwhelp" type loads content. It wraps the stored
			// "jwks_description" text, which defaults to empty, in a UTF-8 page that scales images
			// to the screen width.
			getTitlebar().getBt_right().setVisibility(View.GONE);
			if("loadDataWithBaseURL_jwhelp".equals(type)){
                String data = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>"+sp.getString("jwks_description", "")+"</body></html>";
                mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                mWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
			}
		}
	}
	private boolean isNews;
	private void onClosePage() {
	        mWebView.doPause();
	        finish();
	}

	/**
	 * 分享
	 */
	final void openShareFun() {
		// Uses the WebView's current URL, so sharing follows in-page navigation. The title and
		// detail are those set by onReceivedTitle.
		shareUtils = new ShareDialog(this,newsId,mWebView.getUrl(), title,detail);

		if (shareUtils != null) {
			shareUtils.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first leaves a custom view such as full-screen video, then goes back in history.
	    // Otherwise it falls through to the default handling, and true is returned only when the
	    // key was handled here.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
	    	mWebView.hideCustomView();
	    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
	        mWebView.goBack();
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	    return true;
	}
    
    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the WebView's pause state in step with the activity lifecycle.
        mWebView.doPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mWebView.doResume();
    }
    
    /**
     * Walks a chain of private fields through reflection and sets the window manager on the static
     * object found there. It does nothing if that object is null. If any field lookup or access
     * throws, the exception is caught and ignored. onDestroy calls this with null to drop the
     * reference.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);

        } catch (Exception e) {
        }
    }
    
    @Override  
    protected void onDestroy() { 
    	if(mHandler!=null){
    		// Drops pending messages and nulls the handler, so a late bridge message cannot reach
    		// a destroyed WebView.
    		mHandler.removeCallbacksAndMessages(null);
    		mHandler = null;
    	}
    	if(mWebView!=null){
    		try {
    			// The WebView is detached from its parent and emptied before destroy. Any
    			// exception is only logged, so cleanup continues.
    			ll_parent_webview.removeView(mWebView);
	    		mWebView.removeAllViews();
		    	mWebView.destroy();
			} catch (Exception e) {
				Log.e("ComWeb_onDestroy",e.getMessage());
			}
    	}
    	// Runs before super.onDestroy.
    	setConfigCallback(null);
    	super.onDestroy();
    	
    } 
    
    private void initUmShare() {
    	if(shareUtils==null){
    		shareUtils = new ShareDialog(this,newsId,url,title,detail);
    	}
    }


    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //设备信息
                case 100:{
                    // msg.obj is the bridge request, which callAPICallback uses to answer the
                    // page. On any error while building the reply, the page gets error code "101"
                    // instead of device details.
                    JSONObject obj = (JSONObject)msg.obj;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("system", "Android");
                        jsonObject.put("sysversion", Build.VERSION.RELEASE);
                        jsonObject.put("model", Build.MODEL);
                        jsonObject.put("version", AppUtil.getAppVersionName(CommonWebViewActivity.this.getApplicationContext()));
                        jsonObject.put("build", AppUtil.getAppVersionCode(CommonWebViewActivity.this.getApplicationContext()));
                        jsonObject.put("deviceid", AppUtil.getDeviceId(CommonWebViewActivity.this.getApplicationContext()));
                        jsonObject = JSBridge.putSuccessRet(jsonObject);
                    } catch (Exception e) {
                        Log.e("ComWeb_hdl_"+1,e.getMessage());
                        jsonObject = JSBridge.putErrorRet("101","出现错误");
                    }
                    JSBridge.callAPICallback(mWebView,obj,jsonObject);
                }break;
                //登录信息
                case 101:{
                    // When logged in, this answers with stored user fields, each defaulting to
                    // empty. Otherwise it keeps the request and opens login, and onActivityResult
                    // later resends code 101 with it.
                    if (sp.getBoolean("isLogined", false)) {
                        JSONObject obj = (JSONObject)msg.obj;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("userid", sp.getString("user_id", ""));
                            jsonObject.put("nickname", sp.getString("user_nickname", ""));
                            jsonObject.put("icon", sp.getString("user_image_url", ""));
                            jsonObject.put("token", sp.getString("token", ""));
                            jsonObject = JSBridge.putSuccessRet(jsonObject);
                        } catch (Exception e) {
                            Log.e("ComWeb_hdl_"+2,e.getMessage());
                            jsonObject = JSBridge.putErrorRet("101","出现错误");
                        }
                        JSBridge.callAPICallback(mWebView,obj,jsonObject);
                    }else{
                        inObject = (JSONObject)msg.obj;
                        TurnToLoginActivity();
                    }
                }break;
                //登录
                case 102:{
                    // Always opens login, even if already logged in, and keeps the request for the
                    // 1214 result.
                    inObject = (JSONObject)msg.obj;
                    TurnToLoginActivity();
                }break;
                //返回
                case 108:{
                    // Same behaviour as the title bar back button, but asked for by the page.
                    if(mWebView.canGoBack()){
                        mWebView.goBack();
                    }else
                        finish();
                }break;
            }
        }
    };
	
	/**
	 * Holds one pending request at a time. A newer login request replaces an older one before the
	 * result arrives.
	 */
	private JSONObject inObject;
	private void TurnToLoginActivity() {
		Intent intent = new Intent(CommonWebViewActivity.this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		ToastUtil.showToast(CommonWebViewActivity.this, "请您先登录");
		// The request code is not checked in onActivityResult; only the result code matters there.
		startActivityForResult(intent, 1213);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The share SDK only receives activity results when score-on-share is enabled.
        if(isShareAddScore)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			// 登录成功 
			case 1214:
				
                // A result of 1214 replays code 101 with the saved request, which answers the page
                // with the login info now stored. If the preference still says not logged in, it
                // opens login again.
                Message msg = new Message();
                msg.what = 101;
                msg.obj = inObject;
                mHandler.sendMessage(msg);
				break;
		}
	}
}
