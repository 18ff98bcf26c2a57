/*
 * Loads the user's package payment records in pages of 20 and hands each list to a ShopRecordView.
 * loadPackageRecords always asks for page 1 and ends in showShopRecords, while
 * loadPackageRecordsPage asks for the given page and ends in appendShopRecords. Both read the user
 * id and token from the inherited utils store. Failures of any kind appear as a toast on the
 * context instead of going to the view.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.json.ShopRecordJson;
import com.pl.yongpai.whk.view.ShopRecordView;

import java.util.HashMap;
import java.util.Map;

/**
 *@Description 套餐支付记录请求
 *
 */
public class PackageRecordRequest extends BaseComponent {

	/**
	 * Only the success path uses the view; every error path shows a toast instead.
	 */
	private ShopRecordView listener;

	public PackageRecordRequest(Activity context, ShopRecordView listener) {
		super(context);
		
		this.listener = listener;
	}
	
	public void loadPackageRecords(){
		// 参数列表
		Map<String, Object> params = new HashMap<>();
		// Page 1 and size 20 are fixed here; loadPackageRecordsPage uses the same size, so its
		// page 2 follows directly after these 20 items.
		params.put("pageNo", 1);
		params.put("pageSize", 20);
		params.put("userId", utils.getString("user_id", ""));
		params.put("token", utils.getString("token", ""));
		
		requestSender.post("http://api.citycard.example/card/api/v1/package/record/pay", params,
				new ShakeJsonResponseCallback() {

					@Override
					public void onServerError(int code, String message,
							String dataJson) {
						switch (code) {
						case 0:
							Gson gson = new Gson();
							
							// Parsing and delivery share one try, so a malformed body, a missing
							// data object or an exception thrown inside showShopRecords all end in
							// the same parse-failure toast.
							try {
								BaseJson<PageJson<ShopRecordJson>>  json = gson
								.fromJson(
										dataJson,
										new TypeToken<BaseJson<PageJson<ShopRecordJson>>>(){}
												.getType());
								
								listener.showShopRecords(json.getData().getList());
							} catch (Exception e) {
								ToastUtil.showToast(context, "json解析失败");
							}

							break;
						default:
							// For a non-zero code the server message becomes a toast, and the view
							// receives nothing.
							ToastUtil.showToast(context, message);
							break;
						}
					}

					@Override
					public void onError(String message) {
						ToastUtil.showToast(context, message);
					}
				});
	}
	
	public void loadPackageRecordsPage(int pageNo){
		// 参数列表
		Map<String, Object> params = new HashMap<>();
		// pageNo is sent as given, with no check on its range.
		params.put("pageNo", pageNo);
		params.put("pageSize", 20);
		params.put("userId", utils.getString("user_id", ""));
		params.put("token", utils.getString("token", ""));
		
		requestSender.post("http://api.citycard.example/card/api/v1/package/record/pay", params,
				new ShakeJsonResponseCallback() {

					@Override
					public void onServerError(int code, String message,
							String dataJson) {
						switch (code) {
						case 0:
							Gson gson = new Gson();
							try {
								BaseJson<PageJson<ShopRecordJson>> json = gson.fromJson(
										dataJson,
										new TypeToken<BaseJson<PageJson<ShopRecordJson>>>() {
										}.getType());
								
								// Page results go to appendShopRecords instead of showShopRecords;
								// the parse and the catch otherwise match the first-page load.
								listener.appendShopRecords(json.getData().getList());
							} catch (Exception e) {
								ToastUtil.showToast(context, "json解析失败");
							}
							

							break;
						default:
							ToastUtil.showToast(context, message);
							break;
						}
					}

					@Override
					public void onError(String message) {
						ToastUtil.showToast(context, message);
					}
				});
	}

}
