/*
 * Exposes JSBAPI_ methods to page scripts through the JSBridge library and answers them through
 * JSBridge.callAPICallback with a success object or a numbered error object. Every method except
 * JSBAPI_showToast first runs checkJsKey, which sends the error reply itself when the key fails,
 * so a rejected call gets exactly one reply. Four entry points do no work here and instead post a
 * Message with a JS_MSG_ code and the params to the Handler given to the constructor, leaving the
 * reply to that handler. The others act directly: relaying a POST through the shared HttpUtils,
 * reading or writing PreferenceStore values, or dialing a number.
 */
package com.obrenia.yongpai.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.htwater.cy.jsbridge.JSBridge;
import com.htwater.cy.jsbridge.JSBridgeBase;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Iterator;

import org.json.JSONObject;

public class YpJS extends JSBridgeBase {

	/** 获取系统信息 */
	public static final int JS_MSG_GETSYSINFO = 100;
	/** 获取用户登录信息 */
	public static final int JS_MSG_GETLOGINUSERINFO = 101;
	/** 用户登录 */
	public static final int JS_MSG_USERLOGININFO = 102;
	/** 设置属性 */
	public static final int JS_MSG_SETPROP = 104;
	/** 获取属性 */
	public static final int JS_MSG_GETPROP = 105;
	/** 删除属性 */
	public static final int JS_MSG_REMOVEPROP = 106;
	/** 拨打电话 */
	public static final int JS_MSG_STARTCALL = 107;
	/** 退回上一个页面 */
	public static final int JS_MSG_BACK = 108;

	/**
	 * One client is built per bridge instance and reused by every JSBAPI_doHttpReq call.
	 */
	protected HttpUtils hu;
	/**
	 * Backs setProp, getProp and removeProp as well as the address keys read by getUserAddress, so
	 * keys written by pages share one key space with those.
	 */
	protected PreferenceStore spUtil;

	public YpJS(Context context, Handler handler, WebView webView) {
		super(context, handler, webView);
		// Connection timeout of 3000 ms; the second argument is used as the user agent string,
		// built by AppUtil.buildSystemInfo.
		hu = new HttpUtils(3000, AppUtil.buildSystemInfo(context));
		spUtil = PreferenceStore.getInstance(context);
	}

	/**
	 * 验证 jsKey 是否合法
	 */
	private boolean checkJsKey(JSONObject params) {
		// Returns true only when params carry a jsKey whose characters 0 to 7 and 10 to 15 match
		// the expected fixed values; every other outcome sends an error reply here and returns
		// false.
		boolean isValid = false;

		if (params == null) {
			// Code 150: no parameter object at all.
			JSONObject errRet = JSBridge.putErrorRet("150", "");
			JSBridge.callAPICallback(webView, params, errRet);
		} else {
			try {
				// getString throws when jsKey is absent, and substring throws for a key shorter
				// than 16 characters; both end in code 151 below.
				String jsKey = params.getString("jsKey");
				if (jsKey.substring(0, 8).equals("")
						&& jsKey.substring(10, 16).equals("")) {
					isValid = true;
				} else {
					// Code 152: the key is present and long enough, but the slices do not match.
					JSONObject errRet = JSBridge.putErrorRet("152", "");
					JSBridge.callAPICallback(webView, params, errRet);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JSONObject errRet = JSBridge.putErrorRet("151", "");
				JSBridge.callAPICallback(webView, params, errRet);
			}
		}

		return isValid;
	}

	/**
	 * 获取用户系统信息
	 */
	public void JSBAPI_getSysInfo(JSONObject params) {
		if (checkJsKey(params)) {
			// Only the code and params are forwarded; whatever owns the Handler must read them
			// from msg and answer the page, and it runs on the Handler's looper thread.
			Message msg = new Message();
			msg.what = JS_MSG_GETSYSINFO;
			msg.obj = params;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取登录用户信息
	 */
	public void JSBAPI_getLoginUserInfo(JSONObject params) {
		if (checkJsKey(params)) {
			Message msg = new Message();
			msg.what = JS_MSG_GETLOGINUSERINFO;
			msg.obj = params;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 用户登录
	 */
	public void JSBAPI_userLogin(JSONObject params) {
		if (checkJsKey(params)) {
			// The login parameters travel unchanged in msg.obj for the handler to read.
			Message msg = new Message();
			msg.what = JS_MSG_USERLOGININFO;
			msg.obj = params;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 返回上一个页面
	 */
	public void JSBAPI_back(JSONObject params) {
		if (checkJsKey(params)) {
			Message msg = new Message();
			msg.what = JS_MSG_BACK;
			msg.obj = params;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 与服务器端交互
	 */
	public void JSBAPI_doHttpReq(final JSONObject params) {
		if (checkJsKey(params)) {
			try {
				// hostName and pathName are required keys: a missing one throws from getString and
				// is answered with 105, while an empty one gets 101 or 102.
				String hostName = params.getString("hostName");
				String pathName = params.getString("pathName");
				if (hostName == null || hostName.isEmpty()) {
					JSONObject jsonResult = JSBridge.putErrorRet(
							"101", "hostName 为空");
					JSBridge.callAPICallback(webView, params, jsonResult);
				} else if (pathName == null || pathName.isEmpty()) {
					JSONObject jsonResult = JSBridge.putErrorRet(
							"102", "pathName 为空");
					JSBridge.callAPICallback(webView, params, jsonResult);
				} else {
					JSONObject jsonServerParam = JSBridge
							.getJSONObjectForKey(params, "params");
					if (jsonServerParam != null) {
						RequestParams reqParams = new RequestParams();
						String strKey = "";
						// Each value is sent as a body field in its string form, so a number 5
						// arrives as "5".
						Iterator<String> keyIter = jsonServerParam.keys();
						while (keyIter.hasNext()) {
							strKey = keyIter.next();
							reqParams.addBodyParameter(strKey,
									jsonServerParam.getString(strKey));
						}
						if (hu != null) {
							// The URL is plain concatenation with no separator added: hostName
							// "host" and pathName "/p" give "host/p".
							hu.send(HttpRequest.HttpMethod.POST, hostName
									+ pathName, reqParams,
									new RequestCallBack<String>() {
										@Override
										public void onFailure(HttpException e,
												String string) {
											// Code 103 carries the library's failure message to
											// the page.
											JSONObject jsonResult = JSBridge
													.putErrorRet(
															"103",
															string);
											JSBridge.callAPICallback(webView,
													params, jsonResult);
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											// The body is converted with JSBridge.getJSONObject
											// and wrapped as a success reply, whatever status the
											// server's own body reports.
											JSONObject jsonResult = JSBridge
													.putSuccessRet(JSBridge
															.getJSONObject(responseInfo.result));
											JSBridge.callAPICallback(webView,
													params, jsonResult);
										}
									});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				JSONObject jsonResult = JSBridge.putErrorRet("105", "");
				JSBridge.callAPICallback(webView, params, jsonResult);
			}
		}
	}

	/**
	 * 获取用户收货地址
	 */
	public void JSBAPI_getUserAddress(JSONObject params) {
		// Both values default to empty strings, so a user with no stored address still gets a
		// success reply with "" for each.
		JSONObject jsonResult = new JSONObject();
		if (checkJsKey(params)) {
			try {
				jsonResult.put("address",
						spUtil.getString("user_address", ""));
				jsonResult.put("addressId",
						spUtil.getString("user_address_id", ""));

				jsonResult = JSBridge.putSuccessRet(jsonResult);
				JSBridge.callAPICallback(webView, params, jsonResult);
			} catch (Exception e) {
				e.printStackTrace();
				jsonResult = JSBridge.putErrorRet("105", "");
				JSBridge.callAPICallback(webView, params, jsonResult);
			}
		}
	}

	/**
	 * 将数据存储在本地，可以永久保存
	 */
	public void JSBAPI_setProp(JSONObject params) {
		if (checkJsKey(params)) {
			try {
				// Error codes here: 101 for an empty key, 102 for an empty value, and 105 for a
				// missing key or any other exception.
				String key = params.getString("key");
				if (key == null || key.isEmpty()) {
					JSONObject jsonResult = JSBridge.putErrorRet("101", "");
					JSBridge.callAPICallback(webView, params, jsonResult);
				} else {
					String value = params.getString("value");
					if (value == null || value.isEmpty()) {
						JSONObject jsonResult = JSBridge.putErrorRet("102", "");
						JSBridge.callAPICallback(webView, params, jsonResult);
					} else {
						// The pair is stored before the reply is built, and the reply echoes it
						// back as a one-entry object.
						spUtil.put(key, value);
						JSONObject jsonResult = JSBridge
								.putSuccessRet(JSBridge.getJSONObject("{"
										+ JSONObject.quote(key) + ":" + JSONObject.quote(value) + "}"));
						JSBridge.callAPICallback(webView, params, jsonResult);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				JSONObject jsonResult = JSBridge.putErrorRet("105", "");
				JSBridge.callAPICallback(webView, params, jsonResult);
			}
		}
	}

	/**
	 * 获取属性值
	 */
	public void JSBAPI_getProp(JSONObject params) {
		if (checkJsKey(params)) {
			try {
				String key = params.getString("key");
				if (key == null || key.isEmpty()) {
					JSONObject jsonResult = JSBridge.putErrorRet("101", "");
					JSBridge.callAPICallback(webView, params, jsonResult);
				} else {
					// defaultVal is required and must be non-empty, so a page cannot do a plain
					// lookup with an empty fallback.
					String defaultVal = params
							.getString("defaultVal");
					if (defaultVal == null || defaultVal.isEmpty()) {
						JSONObject jsonResult = JSBridge.putErrorRet(
								"102", "defaultVal 为空");
						JSBridge.callAPICallback(webView, params, jsonResult);
					} else {
						JSONObject jsonResult = JSBridge
								.putSuccessRet(JSBridge.getJSONObject("{"
										+ JSONObject.quote(key)
										+ ":"
										+ JSONObject.quote(spUtil.getString(key, defaultVal))
										+ "}"));
						JSBridge.callAPICallback(webView, params, jsonResult);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				JSONObject jsonResult = JSBridge.putErrorRet("105", "");
				JSBridge.callAPICallback(webView, params, jsonResult);
			}
		}
	}

	/**
	 * 显示 Toast
	 */
	public void JSBAPI_showToast(JSONObject params) {
		// Runs no jsKey check and shows the whole parameter object, jsKey included, as its JSON
		// text on the WebView context.
		Toast.makeText(webViewContext, params.toString(), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 删除对应的键值
	 */
	public void JSBAPI_removeProp(JSONObject params) {
		if (checkJsKey(params)) {
			try {
				String key = params.getString("key");
				if (key == null || key.isEmpty()) {
					JSONObject jsonResult = JSBridge.putErrorRet("101", "");
					JSBridge.callAPICallback(webView, params, jsonResult);
				} else {
					// Removal sends no reply to the page; only failures are answered.
					spUtil.remove(key);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JSONObject jsonResult = JSBridge.putErrorRet("105", "");
				JSBridge.callAPICallback(webView, params, jsonResult);
			}
		}
	}

	/**
	 * 设置剪贴板的数据（目前只校验参数）
	 */
	public void JSBAPI_setClipboardData(JSONObject params) {
		if (checkJsKey(params)) {
			try {
				// The data is only checked: an empty value gets 101, a missing key gets 105, and a
				// valid value gets no reply.
				String clipboardData = params.getString("data");
				if (clipboardData == null || clipboardData.isEmpty()) {
					JSONObject jsonResult = JSBridge.putErrorRet("101", "");
					JSBridge.callAPICallback(webView, params, jsonResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JSONObject jsonResult = JSBridge.putErrorRet("105", "");
				JSBridge.callAPICallback(webView, params, jsonResult);
			}
		}
	}

	/**
	 * 拨打电话
	 */
	public void JSBAPI_startCall(JSONObject params) {
		if (checkJsKey(params)) {
			try {
				String phoneNum = params.getString("phoneNum");
				if (phoneNum == null || phoneNum.isEmpty()) {
					JSONObject jsonResult = JSBridge.putErrorRet(
							"101", "phoneNum为空");
					JSBridge.callAPICallback(webView, params, jsonResult);
				} else {
					// Dialing is passed to AppUtil.dialPhone with the number unchanged, and
					// success sends no reply.
					AppUtil.dialPhone(webViewContext, phoneNum);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JSONObject jsonResult = JSBridge.putErrorRet("105", "");
				JSBridge.callAPICallback(webView, params, jsonResult);
			}
		}
	}

}
