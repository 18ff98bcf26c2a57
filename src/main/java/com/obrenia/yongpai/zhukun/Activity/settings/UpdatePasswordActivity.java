/*
 * Lets a user change their password. It validates the three inputs locally, then posts a signed
 * request with the user id, the old password and the new password. When the reply's ret is 0 it
 * clears the stored "pwd" and closes the screen. Otherwise it shows the server message, or the
 * exception text if parsing fails.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码,输入旧密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.et_old_password)
	private EditText et_old_password;//旧密码
	@ViewInject(R.id.et_new_password)
	private EditText et_new_password;//新密码
	@ViewInject(R.id.et_qrnew_password)
	private EditText et_qrnew_password;//确认新密码
	
	private String oldPassword;//旧密码
	private String newPassword;//新密码
	private String qrNewpassword;//确认新密码
	private String userId;
	/**
	 * Created in onCreate with a 10-second timeout and the built system info.
	 */
	private HttpUtils httpUtils;

	private void readUserId() {
		userId = sp.getString("user_id", "");
	}
	
	private void checkUpdate(){
		pd.setMessage("提交中");
		pd.show();
		
		Map<String,String> map=new HashMap<String,String>();
		map.put("userId", userId);
		map.put("oldPassword", oldPassword);
		// The confirmation value is sent; onClick has already checked that it equals the new
		// password.
		map.put("newPassword", qrNewpassword);
		
		// Uses the stored server time, or the current time in milliseconds if none is stored.
		String globalDateitem = sp.getString("server_time", System.currentTimeMillis() + "");
		map.put("globalDateitem", globalDateitem);
		// The signature is computed over the map before "sign" is added, so it covers userId, both
		// passwords and globalDateitem.
		String sign = AppUtil.signTestParams(map);
		map.put("sign", sign);//签名
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news/api/app/update_password", 
				HttpHelper.createBodyParams(map),new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Any exception from dismissing the dialog is only printed, so the toast still
				// shows.
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtil.showToast(UpdatePasswordActivity.this, R.string.toast_error_connect);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Gson mGson=new Gson();
					MyBaseJson mBaseJsonData = mGson.fromJson(responseInfo.result, MyBaseJson.class);
				
					// A non-numeric or missing ret throws, and the catch below shows the exception
					// message.
					switch (Integer.parseInt(mBaseJsonData.getRet())) {
					case 0:
						sp.put("pwd", "");
						ToastUtil.showToast(UpdatePasswordActivity.this, "密码修改成功");
						finish();
						break;

					default:
						if (mBaseJsonData.getMsg()!=null) {
							ToastUtil.showToast(UpdatePasswordActivity.this, mBaseJsonData.getMsg());
						}
						break;
					}
				} catch (Exception e) {
					ToastUtil.showToast(UpdatePasswordActivity.this, e.getMessage());
				}
			}
		});
	}

	@Override
	protected String initTitleCenterString() {
		return "修改密码";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
	
	@OnClick({R.id.btn_commit})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit://提交修改密码
			oldPassword=et_old_password.getText().toString().trim();
			newPassword=et_new_password.getText().toString().trim();
			qrNewpassword=et_qrnew_password.getText().toString().trim();
			// Checks run in order and only the first failure shows a toast. For example, "abc12"
			// typed in both new fields passes the match check but fails the 6-character minimum.
			if(oldPassword==null || oldPassword.isEmpty()){
				ToastUtil.showToast(this, "旧密码不能为空");
			}else if(newPassword==null || newPassword.isEmpty()){
				ToastUtil.showToast(this, "新密码不能为空");
			}else if(qrNewpassword==null || qrNewpassword.isEmpty()){
				ToastUtil.showToast(this, "确认新密码不能空");
			}else if(!newPassword.equals(qrNewpassword)){
				ToastUtil.showToast(this, "输入的新密码与确认新密码不一致");
			}else if(!(qrNewpassword.length()>=6 && newPassword.length()>=6)){
				ToastUtil.showToast(this, "输入的新密码长度少于6个字符");
			}else{
				checkUpdate();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		ViewUtils.inject(this);
		httpUtils=new HttpUtils(10*1000,AppUtil.buildSystemInfo(this));
		readUserId();
	}
}
