/*
 * Collects stateless static helpers used across the app: screen metrics, device identification,
 * cache-directory selection, request signing, network checks, package version lookups, view
 * styling, image display and crash-log upload. Device identification chains getDeviceId,
 * getDeviceIdSafe and generateDeviceUuid, each falling back to the next. getCacheDirectory prefers
 * getExternalDirectory and falls back to getInternalDirectory, and both of those create the
 * directory on demand. The two displayImage overloads send URLs ending in "gif" through an
 * MD5-keyed file in the app cache directory and hand every other URL to the given loader.
 * uploadExceptionLog combines buildSystemInfo, getDeviceId and getErrorInfoFromException into one
 * POST.
 */
package com.obrenia.yongpai.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.AppApplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pl.yongpai.ImageLoadCallback;
import com.pl.yongpai.ImageLoader2;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AppUtil {
	
	/**
	 * Reads the default display's metrics into a fresh DisplayMetrics and returns the width in
	 * pixels; getScreenHeight does the same for height.
	 */
	public static int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
	
	public static int getScreenHeight(Context ctx) {
	    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics dm = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(dm);
	    return dm.heightPixels;
	}
	
	/**
	 * @param ctx Application Context
	 * @return Return Device ID
	 */
	public static String getDeviceId(Context ctx) {
		PhoneInfoHelper phoneInfoHelper = new PhoneInfoHelper(ctx);
		try {
			PhoneInfoHelper.PhoneInfo phoneInfo = phoneInfoHelper.getPhoneInfo();
			if (phoneInfo != null) {
				// Picks the first usable id in the order deviceId, secondaryId, subscriberId,
				// alternateId, where usable means non-null, non-empty and not equal to the fixed
				// sentinel string; if none qualifies it falls through to getDeviceIdSafe.
				return (phoneInfo.deviceId != null && !phoneInfo.deviceId.isEmpty() && !phoneInfo.deviceId.equals("\u6ca1\u6709")) ?
						phoneInfo.deviceId :
						(phoneInfo.secondaryId != null && !phoneInfo.secondaryId.isEmpty() && !phoneInfo.secondaryId.equals("\u6ca1\u6709")) ?
								phoneInfo.secondaryId :
								(phoneInfo.subscriberId != null && !phoneInfo.subscriberId.isEmpty() && !phoneInfo.subscriberId.equals("\u6ca1\u6709")) ?
										phoneInfo.subscriberId :
										(phoneInfo.alternateId != null && !phoneInfo.alternateId.isEmpty() && !phoneInfo.alternateId.equals("\u6ca1\u6709")) ?
												phoneInfo.alternateId :
												getDeviceIdSafe(ctx);
			}
			// A null PhoneInfo and any exception from the helper (caught below) both end in the
			// generated UUID.
			return getDeviceIdSafe(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getDeviceIdSafe(ctx);
	}
	
	/**
	 * Wraps generateDeviceUuid and turns an UnsupportedEncodingException into a null result; other
	 * exceptions are not caught here.
	 */
	public static String getDeviceIdSafe(Context context) {
		String Id = null;
        try {
			Id = generateDeviceUuid(context);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return Id;
    }

	public static String generateDeviceUuid(Context context) throws UnsupportedEncodingException {

		String uniqueId = null;
		String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The ANDROID_ID is used unless it equals this fixed constant, in which case the telephony
		// device id is tried instead.
		if (!"9774d56d682e549c".equals(androidId)) {
			// nameUUIDFromBytes builds a type 3 (MD5-based) UUID, so the same ANDROID_ID always
			// yields the same id string.
			uniqueId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();

		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId != null) {
				uniqueId = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
			} else {
				// With no telephony device id the result is a random UUID, so in this case the id
				// differs on every call.
				uniqueId = UUID.randomUUID().toString();
			}
		}
		if (uniqueId == null) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			uniqueId = UUID.nameUUIDFromBytes(mac.getBytes("utf8")).toString();
		}

		return uniqueId;
    }

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Returns null when the Wi-Fi service is unavailable; the system service is looked up on
		// the application context.
		return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
	}

    /**
	 * @param fileName 可为空，或具体的文件夹名称（用于Android/data/package name/files目录下的细分）
	* @param ctx 传递的是Application Context
	 * @return Return File Directory
	 */
	public static File getCacheDirectory(Context ctx, String fileName) {
		// External storage is tried first; getExternalDirectory returns null only when storage is
		// not mounted, and then the internal directory is used.
		File dir = getExternalDirectory(ctx, fileName);
		if (dir == null) {
			dir = getInternalDirectory(ctx, fileName);
		}
		if (dir == null) {
			Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
		} else {
			// Both helpers already try mkdirs, so this is a second attempt; on failure the
			// directory is still returned, possibly nonexistent.
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
				}
			}
		}
		return dir;
	}

	public static String getProcessName(Context context, int currentPID) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		// Linear scan of the running app processes; null when the system returns no list or no
		// process has the given pid.
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == currentPID) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 * 签名
	 */
	public static final String signParams(Map<String, Object> params) {
		// 将参数以参数名的字典升序排序
		List<String> keys = new ArrayList<String>(params.keySet());
		// Keys are sorted by String.compareTo, which is case-sensitive code-unit order, e.g. "B"
		// sorts before "a".
		Collections.sort(keys, new Comparator<String>() {
	    	@Override
	    	public int compare(String lhs, String rhs) {
	    		return lhs.compareTo(rhs);
	    	}
	    });
		
	    StringBuffer sb = new StringBuffer();
	    for(String key : keys) {
	    	// Concatenates key and value with no separator, e.g. {b=2, a=1} gives "a1b2"; every
	    	// value must be non-null because toString is called on it.
	    	sb.append(key+params.get(key).toString());
	    }
	    
	    String appSecret = "YOUR_SIGN_SECRET";
	    
		// The fixed app secret is appended last and the whole string is hashed by Md5Util.md5,
		// giving 32 uppercase hex characters.
		return Md5Util.md5(sb.append(appSecret).toString());
	}
	
	/**
	 * Same signing steps as signParams but with the test secret; the raw Map means every key must
	 * be a String or the sort throws ClassCastException.
	 */
	public static final String signTestParams(Map params) {
		// 将参数以参数名的字典升序排序
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys, new Comparator<String>() {
	    	@Override
	    	public int compare(String lhs, String rhs) {
	    		return lhs.compareTo(rhs);
	    	}
	    });
		
	    StringBuffer sb = new StringBuffer();
	    for(String key : keys) {
	    	sb.append(key+params.get(key).toString());
	    }
	    
	    String appSecret = "YOUR_TEST_SIGN_SECRET";
	    
		return Md5Util.md5(sb.append(appSecret).toString());
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isLoggedIn(Context context) {
	    return PreferenceStore.getInstance(context).getBoolean("isLogined", false);
	}

	public static boolean isJsonString(String text) {
		// Only the first and last characters are checked, e.g. "{a" is false and "[x]" is true;
		// the text is not parsed and must be non-null.
		if (text.startsWith("{") && text.endsWith("}")) return true;
		if (text.startsWith("[") && text.endsWith("]")) return true;
		return false;
	}

	public static String formatMegabytes(long size) {
		// size / 1024 is long division, so kilobytes are truncated before the float step:
		// 1,500,000 bytes gives 1464, then 1.4296875, formatted to one decimal as "1.4".
		float mb = size / 1024 / 1024F;
		return String.format("%.1f", mb).toString();
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		if (ctx != null) {
			ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nias = connManager.getActiveNetworkInfo();
			// False for a null context or when there is no active network; otherwise the active
			// network's isAvailable flag.
			if (nias != null) return nias.isAvailable();
		}
		return false;
	}

	public static boolean isWifiConnected(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and its type is TYPE_WIFI.
		if (activeNetInfo != null &&
						activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

/**
		 * 手机内置存储
		* 随应用走的卸载它也就没了
		 */
		public static File getInternalDirectory(Context ctx, String fileName) {
			File dir;
			// An empty name selects the internal cache dir; otherwise a subfolder of the internal
			// files dir named fileName.
			if (TextUtils.isEmpty(fileName))
	            dir = ctx.getCacheDir();
	        else
	            dir = new File(ctx.getFilesDir(), fileName);
		// exists() short-circuits mkdirs(); on failure the uncreated File is logged and still
		// returned, never null.
		if (dir.exists() || dir.mkdirs()) {
			return dir;
		}
		Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
		return dir;
	}
	
	/**
	* 外部存储目录
	 */
	public static File getExternalDirectory(Context ctx, String fileName) {
		// 默认整个包下，如果传入指定的，就在下面创建（相当于细分）
	    File dir = null;
	    // Returns null when external storage is not in the "mounted" state, which lets
	    // getCacheDirectory fall back to internal storage.
	    if ("mounted".equals(Environment.getExternalStorageState())) {
	        // An empty name selects the external cache dir; otherwise getExternalFilesDir treats
	        // fileName as the type subfolder.
	        if (TextUtils.isEmpty(fileName)) {
	            dir = ctx.getExternalCacheDir();
	        } else {
	            dir = ctx.getExternalFilesDir(fileName);
	        }
	        // 备用防为空
	        if (dir == null) {
	        	// When the platform returns null, the path is built by hand under the external
	        	// storage root, e.g. Android/data/<package>/cache/<fileName>.
	        	dir = new File(Environment.getExternalStorageDirectory(),
		             "Android/data/" + ctx.getPackageName() + "/cache/" +  fileName);
	        }
	        if (dir == null) {
	            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
	        } else {
	            if (!dir.exists()) {
	                if (!dir.mkdirs()) {
	                    Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
	                }
	            }
	        }
	    } else {
	        Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
	    }
	    return dir;
	}
	
	/**
	 * 返回版本名称
	 */
	public static String getAppVersionName(Context ctx) {
		// Stays empty if the package lookup throws NameNotFoundException.
		String appVersionName = "";
		PackageManager packageManager = ctx.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}
	
	/**
	 * 返回版本号
	 */
	public static int getAppVersionCode(Context ctx) {
		// Stays 0 if the package lookup throws NameNotFoundException.
		int appVersionCode = 0;
		PackageManager packageManager = ctx.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			appVersionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}

/**
		 * Create Rounded Corner Background
		* @param color hex color
		 * @return GradientDrawable, or null for an empty color
		 */
		public static Drawable createRoundedBackground(String color) {
			// Custom Background
	        GradientDrawable myGrad = null;
			// The color goes through parseColor, so an unparseable value yields opaque black; the
			// corner radius is 5 pixels.
			if (!TextUtils.isEmpty(color)) {
				myGrad = new GradientDrawable();
				myGrad.setColor(AppUtil.parseColor(color));
	            myGrad.setCornerRadius(5);
	        }
	        return myGrad;
		}
	
	/**
	 * @return String Object
	 */
	public static String getErrorInfoFromException(Exception e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			// Writes the full stack trace, causes included, into an in-memory string and wraps it
			// in CRLF line breaks.
			return "\r\n" + sw.toString() + "\r\n";
		} catch (Exception e2) {
			return "bad getErrorInfoFromException";
		}
	}

	/**
	 * 将手机号中间四位设置成星号，用于隐私保护
	 * @param mobile 手机号字符串
	 * @return 中间四位为星号的手机号字符串
	 */
	public static String maskPhoneNumber(String mobile) {
		if (mobile == null || mobile.isEmpty()) return null;
		// Eleven or more characters keep the first three and the characters at indexes 7 to 10,
		// e.g. "13812345678" becomes "138****5678"; anything past the eleventh character is
		// dropped.
		if (mobile.length() >= 11) {
			
			return mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
		} else {
			// Shorter input is padded with asterisks and cut to 11 characters, e.g. "12345"
			// becomes "12345******"; null or empty input returns null.
			mobile = mobile + "***********";
			return mobile.substring(0, 11);
		}
		
	}
	

    
    /**
     * 调用系统拨号
     * @param context 上下文
     * @param tel 电话
     */
    public static void dialPhone(Context context, String tel) {
    	try {
			String scheme = "tel:";
	    	// Prefixes "tel:" only when missing, so "tel:12345" and "12345" give the same URI.
	    	tel = tel.startsWith(scheme) ? tel : scheme + tel;
			Uri uri = Uri.parse(tel);
			// 激活系统的拨号组件
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			// NEW_TASK lets this start from a non-Activity context such as the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as no app handling ACTION_CALL or a missing permission, only shows
			// a toast instead of propagating.
			ToastUtil.showToast(context, "\u672a\u5339\u914d\u5230\u53ef\u7528\u7684\u62e8\u53f7\u8f6f\u4ef6");
		}
    }
    
    public static int parseColor(String colorStr) {
        // Opaque black is the default for empty or unparseable input.
        int color = 0xff000000;
        try {
        	if (!TextUtils.isEmpty(colorStr)) {
				// Normalizes three forms to the "#" syntax: "0xff8800" and "ff8800" both become
				// "#ff8800", and "#ff8800" is passed as is.
				if (colorStr.startsWith("0x")) {
					color = Color.parseColor("#" + colorStr.substring(2));
				} else if (colorStr.charAt(0) == '#') {
					color = Color.parseColor(colorStr);
				} else {
					color = Color.parseColor("#" + colorStr);
				}
			}
        } catch (IllegalArgumentException ex) {
        }
        
        return color;
    }
    
    public static void setStyledText(TextView tv, String text, String color,
    		String borderColor, int style) {
    	// Empty text hides the view entirely and skips all styling.
    	if (TextUtils.isEmpty(text)) {
    		tv.setVisibility(View.GONE);
    		return;
    	}
        tv.setVisibility(View.VISIBLE);
    	tv.setText(text);
    	if (TextUtils.isEmpty(borderColor)) {
		}
    	// Custom Background
        GradientDrawable myGrad = new GradientDrawable();
        switch (style) {
            // Style 2 fills the background with the color and switches the text to white.
            case 2:
				myGrad.setColor(AppUtil.parseColor(color));
	            color = "ffffff";
	            break;
            default:
            	// Every other style keeps a transparent fill with a 1-pixel border in the color,
            	// and the text uses the same color.
            	myGrad.setColor(0);
            	myGrad.setStroke(1, AppUtil.parseColor(color));
            	break;
        }
        myGrad.setCornerRadius(5);
        tv.setTextColor(AppUtil.parseColor(color));
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
			tv.setBackground(myGrad);
		} else {
			tv.setBackgroundDrawable(myGrad);
		}
    }
    
    public static void displayImage(final BitmapUtils bitmapUtils, final ImageView imageView,
    		final String url, final BitmapLoadCallBack<ImageView> callback) {
    	// Only URLs ending in "gif" take the GIF path, and then imageView must be a GifImageView
    	// or the cast throws ClassCastException.
    	if (!TextUtils.isEmpty(url) && url.endsWith("gif")) {
        	Context appContext = AppApplication.getContext();
			// The cache file name is the lowercase MD5 of the full URL, so one URL maps to one
			// file in the app's internal cache dir.
			File cacheFile = new File(appContext.getCacheDir(), Md5Util.md5Lower(url));
			final GifImageView gifView = (GifImageView) imageView;
			// A cached file is decoded directly with no network call; if decoding fails the URL is
			// handed to bitmapUtils instead.
			if (cacheFile.exists()) {
				try {
					GifDrawable gifdb = new GifDrawable(cacheFile.getAbsolutePath());
					gifView.setImageDrawable(gifdb);
				} catch (Exception e) {
					bitmapUtils.display(imageView, url, callback);
					e.printStackTrace();
				}
			} else {
			// Downloads to the cache file path first, then decodes the downloaded file on success;
			// both a failed download and a failed decode fall back to bitmapUtils.
			HttpHelper.getHttpUtils().download(url, cacheFile.getAbsolutePath(), new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						try {
						GifDrawable gifdb;
						gifdb = new GifDrawable(responseInfo.result.getAbsolutePath());
						gifView.setImageDrawable(gifdb);
						} catch (Exception e) {
							bitmapUtils.display(imageView, url, callback);
							e.printStackTrace();
						}
					}
	
					@Override
					public void onFailure(HttpException error, String msg) {
						bitmapUtils.display(imageView, url, callback);
					}
				});
			}
        } else {
        	// Non-GIF or empty URLs go straight to bitmapUtils.
        	bitmapUtils.display(imageView, url, callback);
        }
    }
    
    /**
     * Same GIF caching and fallback flow as the BitmapUtils overload, with ImageLoader2 as both
     * the fallback and the non-GIF loader.
     */
    public static void displayImage(final ImageLoader2 imageLoader, final ImageView imageView,
    		final String url, final ImageLoadCallback<ImageView> callback) {
    	if (!TextUtils.isEmpty(url) && url.endsWith("gif")) {
        	Context appContext = AppApplication.getContext();
			File cacheFile = new File(appContext.getCacheDir(), Md5Util.md5Lower(url));
			final GifImageView gifView = (GifImageView) imageView;
			if (cacheFile.exists()) {
				try {
					GifDrawable gifdb = new GifDrawable(cacheFile.getAbsolutePath());
					gifView.setImageDrawable(gifdb);
				} catch (Exception e) {
					imageLoader.display(imageView, url, callback);
					e.printStackTrace();
				}
			} else {
			HttpHelper.getHttpUtils().download(url, cacheFile.getAbsolutePath(), new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						try {
						GifDrawable gifdb = new GifDrawable(responseInfo.result.getAbsolutePath());
						gifView.setImageDrawable(gifdb);
						} catch (Exception e) {
							imageLoader.display(imageView, url, callback);
							e.printStackTrace();
						}
					}
	
					@Override
					public void onFailure(HttpException error, String msg) {
						imageLoader.display(imageView, url, callback);
					}
				});
			}
        } else {
        	imageLoader.display(imageView, url, callback);
        }
    }

	/**
	 * 返回整个Activity实例
	 * @param context 上下文
	 * @return Activity实例
     */
    public static Activity getActivity(Context context) {
    	Activity activity = null;
    	if (context == null) {
			return null;
		}

		if (context instanceof Activity) {
			activity = (Activity) context;
		} else if (context instanceof  ContextWrapper) {
			// Unwraps ContextWrapper layers through getBaseContext recursively until an Activity
			// is found; any other context type yields null.
			activity = getActivity(((ContextWrapper)context).getBaseContext());
		}
    	return activity;
    }

	/**
	 * 返回Activity实例
	 * @return Activity object
	 */
	public static Activity findActivity(Context context) {
	    // Same unwrapping as getActivity, written with early returns.
	    if (context == null) {
            return null;
        } else if (context instanceof Activity) {
	        return (Activity) context;
	    } else if (context instanceof ContextWrapper) {
	        return findActivity(((ContextWrapper) context).getBaseContext());
	    }
	
	    return null;
	}

	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static Drawable getDrawableById(Context ctx, int drawableId) {
		// From API 21 the drawable is resolved against the context's theme; earlier versions use
		// the call without a theme.
		if (Build.VERSION.SDK_INT >= 21) {
			return ctx.getResources().getDrawable(drawableId, ctx.getTheme());
		}
		return ctx.getResources().getDrawable(drawableId);
	}

	/**
	 * Builds a semicolon-separated line, e.g. "System:Android; Version:23; Model:X1;
	 * AppVersion:1.0; AppBuild:5; ", from Build, getAppVersionName and getAppVersionCode.
	 */
	public static final String buildSystemInfo(Context ctx) {
	    String SYSTEM = "System:Android; ";
	    String VERSION = "Version:" + Build.VERSION.SDK_INT + "; ";
	    String MODEL = "Model:" + AppUtil.getDeviceModel() + "; ";
	    String APP_VERSION = "AppVersion:" + AppUtil.getAppVersionName(ctx) + "; ";
	    String APP_VERSION_CODE = "AppBuild:" + AppUtil.getAppVersionCode(ctx) + "; ";
	    return SYSTEM + VERSION + MODEL + APP_VERSION + APP_VERSION_CODE;
	}

	public static void uploadExceptionLog(Context context, Exception ex, String remark) {
        // The HttpUtils gets a connection timeout of 30 * 100 = 3000 ms and the buildSystemInfo
        // string as its user agent.
        HttpUtils httpUtils = new HttpUtils(30 * 100, AppUtil.buildSystemInfo(context));
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        // userId falls back to an empty string when no user id is stored.
        params.addBodyParameter("userId", preferenceStore.getString("user_id", ""));
        params.addBodyParameter("deviceId", AppUtil.getDeviceId(context));
        params.addBodyParameter("callStack", AppUtil.getErrorInfoFromException(ex));
        params.addBodyParameter("remarkData", remark);

		// Both callbacks are empty, so the outcome of the upload is not reported to the caller.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/news/api/app/saveExceptionLog",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                        }
                    });

	}
}
