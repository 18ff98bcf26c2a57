/*
 * Loads one mall item's details by id and sends either the parsed detail or an error message to a
 * ShopDetailView. Server codes other than 0 and transport failures both pass only their message
 * through, and the code is dropped.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.ShopDetailJson;
import com.pl.yongpai.whk.view.ShopDetailView;

import java.util.HashMap;
import java.util.Map;

/**
 *@Description 商品详情请求
 *
 */
public class ShopDetailRequest extends BaseComponent {

	private ShopDetailView listener;

	public ShopDetailRequest(Activity context, ShopDetailView listener) {
		super(context);
		
		this.listener = listener;
	}
	
	/**
	 * 获取商品详情
	 * @param id 商品id
	 */
	public void loadShopDetail(String id){
		// 参数列表
		Map<String, Object> params = new HashMap<>();
		// Only the id is sent, with no user id, token or sign.
		params.put("id", id);
		
		requestSender.post("http://api.citycard.example/card/api/v1/mall/detail", params,
				new ShakeJsonResponseCallback() {

					@Override
					public void onServerError(int code, String message,
							String dataJson) {
						switch (code) {
						case 0:
							// The try also covers the showShopDetail call, so an exception thrown
							// by the view is reported as a parse failure.
							try{
								Gson gson = new Gson();

								BaseJson<ShopDetailJson> json = gson.fromJson(dataJson,
										new TypeToken<BaseJson<ShopDetailJson>>(){}.getType());

								listener.showShopDetail(json.getData());
							}catch(Exception e){
								listener.showShopDetailError("json解析失败");
							}
							break;
						default:
							// Non-zero codes show the server's message; the code itself does not
							// reach the view.
							listener.showShopDetailError(message);
							break;
						}
					}

					@Override
					public void onError(String message) {
						listener.showShopDetailError(message);
					}
				});
	}

}
