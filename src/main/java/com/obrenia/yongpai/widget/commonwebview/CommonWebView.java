/*
 * WebView subclass used as a general in-app browser. Construction applies web settings, a text
 * zoom from stored preferences, a JavaScript bridge, and its own chrome, page and download
 * clients. When a page finishes loading, injected scripts make images with an xSrc attribute open
 * a native image viewer, and rewrite links that start with a configured short-link prefix to the
 * app's scheme. Link taps go through UrlRouter or the phone dialer rather than letting the WebView
 * navigate itself. Progress, load errors and fullscreen video are reported to an optional
 * CommonWebViewListener set with iniWebView, and hosts call doPause and doResume from their own
 * lifecycle.
 */
package com.obrenia.yongpai.widget.commonwebview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.utils.JsResourceInterceptor;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.UrlRouter;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.seldenia.iluqiao.R;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommonWebView extends WebView {
	/**
	 * Bridge exposed to page scripts as window.imagelistner; only methods annotated with
	 * android.webkit.JavascriptInterface can be called from JavaScript.
	 */
	public class JavascriptInterface{
		private Context context;
		public JavascriptInterface(Context context) {
			this.context = context;
		}
		@android.webkit.JavascriptInterface
		public void openImage(String json,String CurrentImage){
			Intent intent = new Intent();
			intent.putExtra("json", json);
			intent.putExtra("curimg", CurrentImage);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
		}
	}
	
	private static final boolean DEFAULT_AUTOHIDE=false;
	/**
	 * Whether the view hides itself on a load error and shows itself again when a page finishes
	 * without error; read from the first styleable attribute in init.
	 */
	private boolean m_autohide=DEFAULT_AUTOHIDE;
	private Context m_context;
	private CommonWebViewListener m_progresslistener;
	private CommonWebViewTitleReceiveListener m_titleReceiveListener;
	/**
	 * Container the host supplies for fullscreen video; customView is the view the page asked to
	 * show in it, or null when none is showing.
	 */
	private FrameLayout m_fullscreenvideo;
	private View customView;
	/**
	 * Returned by getTitle until the page sends its own title through onReceivedTitle.
	 */
	private String title="示例资讯";
	
	/**
	 * Every constructor ends in init, so settings and clients are applied however the view is
	 * created or inflated.
	 */
	@TargetApi(21)
	public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr);
	}

	@TargetApi(11)
	public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr,
			boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
		init(context, attrs, defStyleAttr);
	}

	public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}
	
	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs,0);
	}

	public CommonWebView(Context context) {
		super(context);
		init(context, null,0);
	}
	
	/**
	 * Injects a script that first collects the xSrc attribute of every img into a JSON string of
	 * the form {"urls":[{"url":...},...]}. It then gives each such image an onclick that copies
	 * xSrc into src and calls openImage with the list and the tapped image's src. Images without
	 * xSrc are skipped in both loops, so they neither appear in the list nor open the viewer. It
	 * runs from onPageFinished, so only images present at that moment get handlers.
	 */
	private void addImageClickListner() {    
	    // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去    
	    loadUrl("javascript:(function(){" +    
	            "var objs = document.getElementsByTagName(\"img\"); " +
	            "var urls = \"{ \\\"urls\\\" : [\";" +
	            "var isfirst = true;" +
	            "for(var i=0;i<objs.length;i++)  " +    
	            "{ " +
	              "if(!objs[i].getAttribute(\"xSrc\")) continue;" +
	              "if(isfirst) "+ 
	              " {" + 
	              "isfirst = false;" +
	              "urls = urls + \"{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;" +
	              "} else {" +
	              "urls = urls + \",{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;" +
	              "}" +
	            "}" +
	            "urls = urls + \"]}\"    ;" +
	            "for(var i=0;i<objs.length;i++)  " +    
	            "{ " +
	              "if(!objs[i].getAttribute(\"xSrc\")) continue;" +    
	            "    objs[i].onclick=function()  " +    
	            "    {  " +    
	                "        var src=this.getAttribute(\"xSrc\");" +
	                "        if(src) this.setAttribute(\"src\",src);" +
	                "        window.imagelistner.openImage(urls, this.src);  " +    
	            "    }  " +    
	            "}" +    
	            "})()");    
	}
	
	
	private void iniWebSettings(){
		getSettings().setJavaScriptEnabled(true);
		//修改编码，不然有乱码
		getSettings().setDefaultTextEncodingName("utf-8");
		if(Build.VERSION.SDK_INT>=21){
			// On API 21 and up, lets secure pages load some plain HTTP content instead of blocking
			// it all.
			getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		WebSettings webSettings=getSettings();   
		// Application缓存api    
		webSettings.setAppCacheEnabled(true);    
		String appCachePath = getContext().getCacheDir().getAbsolutePath();    
		webSettings.setAppCachePath(appCachePath);    
		// App cache limit of 8 * 1024 * 1024 = 8388608 bytes, stored in the app's cache directory.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);    
		// 数据库    
		webSettings.setDatabaseEnabled(true);    
		// 启用Web SQL Database,通过Java的getDatabasePath()获取存放数据库文件的全路径名    
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);    
		String databasePath = getContext().getDatabasePath("database").getAbsolutePath();    
		webSettings.setDatabasePath(databasePath);    
		//DOM存储API    
		webSettings.setDomStorageEnabled(true);    
		//文件存取    
		webSettings.setAllowFileAccess(true);    
		//JS自动打开窗口    
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);    
		// 地理位置    
		//启用地理定位,初始值是: false    
		webSettings.setGeolocationEnabled(true);    
		//设置存放地理定位信息的文件路径(保存地理位置的数据库), 初始值是:null    
		webSettings.setGeolocationDatabasePath(getContext().getCacheDir().getAbsolutePath());    
		
		if(Build.VERSION.SDK_INT>=19){
			// Network images stay blocked until onPageFinished unblocks them, so page text renders
			// before image downloads start.
			getSettings().setBlockNetworkImage(true);
		}
		// 第3方插件    
		webSettings.setPluginState(WebSettings.PluginState.ON);    
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);    
		//支持viewport宽度    
		webSettings.setUseWideViewPort(true);    
		// 缩放至屏幕大小    
		webSettings.setLoadWithOverviewMode(true);    
		// 排版适应屏幕    
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);    
		webSettings.setSupportZoom(true);    
		webSettings.setBuiltInZoomControls(true);    
		// On API 11 and up, built-in zoom stays active but the on-screen zoom buttons are hidden.
		// Older versions hide the buttons through getZoomButtonsController found by reflection,
		// and a failure there only prints the stack trace.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){    
		    webSettings.setDisplayZoomControls(false);//得到去除缩放按钮的效果    
		}else{    
		    try {    
		        ((ZoomButtonsController) Class.forName("android.webkit.WebView").getMethod("getZoomButtonsController")
		                .invoke(this, true)).getZoomControls().setVisibility(View.GONE);    
		    } catch (Exception e) {    
		        e.printStackTrace();    
		    }    
		} 

		this.requestFocusFromTouch();
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		m_context=context;
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs, R.styleable.CommonWebView, defStyleAttr, 0);
		// Index 0 is the first attribute of the CommonWebView styleable; with no matching
		// attribute the default false is kept.
		m_autohide = typedArray.getBoolean(0, DEFAULT_AUTOHIDE);
		typedArray.recycle();
		
		
		// The name must match window.imagelistner, which the injected image script calls.
		addJavascriptInterface(new JavascriptInterface(m_context), "imagelistner"); // js中用window.imagelistner.openImage()方法传递数据到本地java中   

		 setVerticalScrollbarOverlay(false); 
		
		iniWebSettings();
		// The stored font size is a percentage for setTextZoom, where 100 is normal; for example,
		// 120 renders text at 120%. Below API 14 the value is ignored.
		int fontSize=PreferenceStore.getInstance(m_context).getInt("fontSize", 100);
		if(Build.VERSION.SDK_INT>=14){
			getSettings().setTextZoom(fontSize);
		}
		
		
		// The client fields are initialized before the constructor body runs, so they are already
		// set when init attaches them here.
		setWebChromeClient(webChromeClient);
		setWebViewClient(webViewClient);
		setDownloadListener(downloadListener);
	}
	
    /**
     * Pauses the page; below API 11, onPause is looked up by reflection, and any reflection
     * failure is only logged.
     */
    public void doPause( ){  
        if(Build.VERSION.SDK_INT >= 11) {  
            onPause() ;  
        } else {  
            try {  
                this.getClass().getMethod( "onPause" ).invoke( this , (Object[]) null );  
            } catch (InvocationTargetException e) {  
                e.printStackTrace();  
            } catch (NoSuchMethodException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }  
        }  
    } 
    
    /**
     * Counterpart of doPause, resuming the page the same way.
     */
    public void doResume( ){  
        if (Build.VERSION.SDK_INT>=11){  
            onResume();  
        } else {  
            try {  
                this.getClass().getMethod("onResume").invoke(this, (Object[]) null);  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            } catch (InvocationTargetException e) {  
                e.printStackTrace();  
            } catch (NoSuchMethodException e) {  
                e.printStackTrace();  
            }  
        }  
    } 
	
	public FrameLayout getFullScreenvideo() {
		return m_fullscreenvideo;
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	/**
	 * Leaves fullscreen video through the chrome client's own hide path, which restores portrait
	 * orientation and the web view.
	 */
	public void hideCustomView(){
		webChromeClient.onHideCustomView();
	}
	
	public boolean inCustomView() {
		return (customView != null);
	}
	
	/**
	 * Sets the listener for progress, page finish, error, link and orientation callbacks; until it
	 * is set, those events are dropped.
	 */
	public void iniWebView(CommonWebViewListener progresslistener){
		m_progresslistener=progresslistener;
	}
	
	public boolean isAutohide() {
		return m_autohide;
	}
	
	public void setAutohide(boolean autohide) {
		if(m_autohide!=autohide){
			m_autohide = autohide;
		}
	}
	
	public void setFullScreenvideo(FrameLayout fullscreenvideo) {
		m_fullscreenvideo = fullscreenvideo;
	}
	
	public void setOnTitleReceiveListener(CommonWebViewTitleReceiveListener titleReceiveListener){
		m_titleReceiveListener=titleReceiveListener;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Chrome client for fullscreen video, geolocation prompts, progress and titles; it shares
	 * customView and m_fullscreenvideo with the outer view.
	 */
	private WebChromeClient webChromeClient=new WebChromeClient(){
		private View videoloading;
		WebChromeClient.CustomViewCallback customViewCallback;
		// Always requests portrait. If a custom view is showing, it also detaches that view, hides
		// the container, tells the page through the saved callback, and shows the web view again.
		private void doHideCustomView() {
			if(m_progresslistener!=null)
				m_progresslistener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (customView != null) {
				if (customView != null) {
					customView.setVisibility(View.GONE);
					if (m_fullscreenvideo != null)
						m_fullscreenvideo.removeView(customView);
					customView = null;
				}
				if (m_fullscreenvideo != null)
					m_fullscreenvideo.setVisibility(View.GONE);
				if (customViewCallback != null)
					customViewCallback.onCustomViewHidden();
				CommonWebView.this.setVisibility(View.VISIBLE);
			}
		}
		// Requests landscape and hides the web view. A second request while a view is already
		// showing is refused at once through its callback. With no container set, the new view is
		// not attached and the web view stays hidden.
		private void doShowCustomView(View view,
                CustomViewCallback customViewCallback) {
			if(m_progresslistener!=null)
				m_progresslistener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			CommonWebView.this.setVisibility(View.GONE);
			if (customView != null) {
				customViewCallback.onCustomViewHidden();
			} else if (m_fullscreenvideo != null) {
				m_fullscreenvideo.addView(view);
				customView = view;
				this.customViewCallback = customViewCallback;
				m_fullscreenvideo.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public View getVideoLoadingProgressView()
		  {
		    // The progress view is inflated on the first request and reused for later videos.
		    if (this.videoloading == null)
		      this.videoloading = LayoutInflater.from(CommonWebView.this.m_context).inflate(R.layout.video_loading_progress, null);
		    return this.videoloading;
		  }
		
		@Override  
		public void onGeolocationPermissionsShowPrompt(String origin,  
		        GeolocationPermissions.Callback callback) {  
		    // Shows a dialog naming the requesting origin. OK grants access, while Cancel or
		    // dismissing denies it. The last argument false means the answer is not remembered, so
		    // the prompt appears again on the next request.
		    super.onGeolocationPermissionsShowPrompt(origin, callback);  
		    final String requestOrigin = origin;
		    final GeolocationPermissions.Callback permissionCallback = callback;
		    new AlertDialog.Builder(m_context)
		            .setMessage(requestOrigin + " 请求获取您的位置信息")
		            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    permissionCallback.invoke(requestOrigin, true, false);
		                }
		            })
		            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    permissionCallback.invoke(requestOrigin, false, false);
		                }
		            })
		            .setOnCancelListener(new DialogInterface.OnCancelListener() {
		                @Override
		                public void onCancel(DialogInterface dialog) {
		                    permissionCallback.invoke(requestOrigin, false, false);
		                }
		            })
		            .show();
		} 
		
		@Override
		public void onHideCustomView() {
			doHideCustomView();
			super.onHideCustomView();
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(m_progresslistener!=null)
				m_progresslistener.onProgressChanged(newProgress);
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
			if(m_titleReceiveListener!=null)
				m_titleReceiveListener.onReceivedIcon(icon);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Stores the page title for getTitle before notifying the listener.
			setTitle(title);
			if(m_titleReceiveListener!=null)
				m_titleReceiveListener.onReceivedTitle(title);
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			doShowCustomView(view, callback);
			super.onShowCustomView(view, callback);
		}
		
	};
	
	/**
	 * Downloads are not handled in the view: the URL goes to whichever app can view it, and if
	 * none exists the error is only logged.
	 */
	private DownloadListener downloadListener=new DownloadListener() {
		
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);    
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			try {
				m_context.startActivity(intent); 
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};
	
	private WebViewClient webViewClient=new WebViewClient(){
		// Maps failed URLs to the time, in milliseconds, until which they keep the error state.
		// Together with bReceivedError, this stops a quick reload of a failing page from clearing
		// the error.
		Map<String, Long> urlMap=new HashMap<String, Long>();
		// True from the first error of a load until onPageStarted for a URL that has not failed
		// recently.
		boolean bReceivedError=false;
		@Override
		public void onPageFinished(WebView view, String url) {
			if (Build.VERSION.SDK_INT >= 19) {
				// 解决图片不显示
				view.getSettings().setBlockNetworkImage(false);
			}
			// After an error the finished page gets no visibility change, no image script and no
			// onPageFinished callback.
			if(!bReceivedError){
				if(m_autohide){
					view.setVisibility(View.VISIBLE);
				}
				// html加载完成之后，添加监听图片的点击js函数    
			    addImageClickListner(); 
			    if(m_progresslistener!=null)
			    	m_progresslistener.onPageFinished();
			}
			AppConf conf = AppApplication.confApp;
			String mlink = "https://your-app-id.mlinks.cc/your-link";//默认短链接
			// Short-link prefix from the app configuration, with a built-in default when the
			// configuration or its value is missing.
			if(conf != null && conf.getBaseConfJson() != null && !TextUtils.isEmpty(conf.getBaseConfJson().getMlink())){
				mlink = conf.getBaseConfJson().getMlink();
			}
			// The script replaces the first occurrence of the prefix in each link's href with the
			// app scheme prefix, so taps on those links reach shouldOverrideUrlLoading as
			// app-scheme URLs.
			String tmpls="var aLink = document.getElementsByTagName(\"a\");";
			tmpls+="if(aLink.length>0){";
			tmpls+="for(i=0;i<aLink.length;i++){";
			tmpls+="if(aLink[i].getAttribute(\"href\"))aLink[i].setAttribute(\"href\",aLink[i].getAttribute(\"href\").replace(\"" + mlink + "\",\"yongpai://app\"));";
			tmpls+="}}";
			loadUrl("javascript:"+tmpls);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Expired entries are purged first, so the lookup below only sees failures from the
			// last 500 ms. Example: a URL fails at time 1000 and is stored until 1500. Restarting
			// it at 1200 keeps bReceivedError true, but at 1600 the entry is removed and the flag
			// resets.
			clearTimeoutInfo();
			// 近期加载失败的地址保留错误状态
			if(!urlMap.containsKey(url)){
				bReceivedError=false;
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The listener hears only the first error of a load, even if several resources fail.
			if(!bReceivedError){
				bReceivedError=true;
				if(m_progresslistener!=null)
					m_progresslistener.onPageError();
			}
			if(m_autohide){
				view.setVisibility(View.GONE);
			}
			// Keeps the failing URL in the error state until 500 ms from now.
			urlMap.put(failingUrl, new Date().getTime()+500);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error stops the load; no prompt is shown.
			handler.cancel();
		}
		
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}
		
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,WebResourceRequest request) {
			WebResourceResponse response=null;
			String url=request.getUrl().toString();
			// Requests to this fixed host prefix get an empty text/plain response, so nothing from
			// it reaches the page. Other URLs go to JsResourceInterceptor first and then to the
			// default handling.
			if(url!=null && url.startsWith("http://wap.zjtoolbarc60.10086.cn")){
				ByteArrayInputStream example_jquery_js;
				try {
					example_jquery_js = new ByteArrayInputStream("".getBytes("UTF-8"));
					return new WebResourceResponse("text/plain","utf-8", example_jquery_js);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			response=JsResourceInterceptor.interceptRequest(view,request,m_context);
			if(response==null){
		        response = super.shouldInterceptRequest(view, request);
		    }
			return response;
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
			WebResourceResponse response=null;
			if(url!=null && url.startsWith("http://wap.zjtoolbarc60.10086.cn")){
				ByteArrayInputStream example_jquery_js;
				try {
					example_jquery_js = new ByteArrayInputStream("".getBytes("UTF-8"));
					return new WebResourceResponse("text/plain","utf-8", example_jquery_js);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			response=JsResourceInterceptor.interceptRequest(view,url,m_context);
			if(response==null){
		        response = super.shouldInterceptRequest(view, url);
		    }
			return response;
		}
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer API form delegates to the string version, so both share one set of rules.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer with the number filled in, rather than placing the call.
			if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
				Intent i2 = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				m_context.startActivity(i2);
			} else {
				HitTestResult hitTestResult = view.getHitTestResult();
				// A non-zero hit-test type means the navigation came from something the user
				// touched. Such URLs go to UrlRouter first; if it declines, http and https URLs
				// are reported to the listener and loaded here. Type 0 (unknown) covers redirects
				// and script navigation. Those pass only for http or yongpai URLs, or for file
				// URLs when the current page is itself a file URL.
				if (hitTestResult != null && hitTestResult.getType() != 0) {
					if (!new UrlRouter(m_context).handleUrl(url)
							&& !TextUtils.isEmpty(url)
							&& (url.startsWith("http://") ||
							 url.startsWith("https://"))) {
						if(m_progresslistener!=null)
							m_progresslistener.shouldOverrideUrlLoading(url);
						view.loadUrl(url);
					}
				} else if (!TextUtils.isEmpty(url)
						&& ((url.startsWith("file") && view.getUrl() != null && view.getUrl().startsWith("file"))
						|| url.startsWith("http") || url.startsWith("yongpai"))) {
					if (!new UrlRouter(m_context).handleUrl(url)) {
						view.loadUrl(url);
					}
				}
			}
			// Always true, so the WebView never follows a URL by itself; every load goes through
			// view.loadUrl above, and anything unmatched is dropped.
			return true;
		}
		
		// Removes URLs whose error time has passed; iterator.remove is used because removing from
		// a HashMap while looping over its keys would otherwise throw.
		private void clearTimeoutInfo(){
			Iterator<String> iterator=urlMap.keySet().iterator();
			while(iterator.hasNext()){
				if(urlMap.get(iterator.next())<new Date().getTime())
					iterator.remove();
			}
		}
	};
}
