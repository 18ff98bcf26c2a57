/*
 * Loads the mall item list in pages of 20 without any user credentials. loadShopMall asks for page
 * 1 and loadShopMallPage for a given page. Both parse the same paged reply and call
 * showShopMallList with the list and a page number, so the view can tell the first page from later
 * ones by that number. Server and transport errors reach showShopMallError with only the message.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.json.ShopMallJson;
import com.pl.yongpai.whk.view.ShopMallView;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 商城商品请求
 * 
 */
public class ShopMallRequest extends BaseComponent {

	private ShopMallView listener;

	public ShopMallRequest(Activity context, ShopMallView listener) {
		super(context);

		this.listener = listener;
	}
	
	/**
	 * 获取商品列表
	 */
	public void loadShopMall() {
		// 参数列表
		Map<String, Object> params = new HashMap<>();
		// Page 1 is fixed here and also passed back as the literal 1 on success, so both must
		// change together.
		params.put("pageNo", 1);
		params.put("pageSize", 20);

		requestSender.post("http://api.citycard.example/card/api/v1/mall/page", params,
				new ShakeJsonResponseCallback() {

					@Override
					public void onServerError(int code, String message,
							String dataJson) {
						switch (code) {
						case 0:
							// Not wrapped in a try, so a Gson exception is not caught in this
							// callback.
							BaseJson<PageJson<ShopMallJson>> json = new Gson()
									.fromJson(
											dataJson,
											new TypeToken<BaseJson<PageJson<ShopMallJson>>>() {
											}.getType());

							listener.showShopMallList(json.getData().getList(), 1);
							break;
						default:
							listener.showShopMallError(message);
							break;
						}
					}

					@Override
					public void onError(String message) {
						 listener.showShopMallError(message);
					}
				});
	}

	/**
	 * Same request as loadShopMall except for the page number; for example, pageNo 2 with pageSize
	 * 20 asks for the second block of 20 items.
	 */
	public void loadShopMallPage(int pageNo) {
		// 参数列表
		Map<String, Object> params = new HashMap<>();
		// pageNo is sent unchecked and captured by the callback to be echoed back to the view.
		params.put("pageNo", pageNo);
		params.put("pageSize", 20);

		requestSender.post("http://api.citycard.example/card/api/v1/mall/page", params,
				new ShakeJsonResponseCallback() {

					@Override
					public void onServerError(int code, String message,
							String dataJson) {
						switch (code) {
						case 0:
							BaseJson<PageJson<ShopMallJson>> json = new Gson()
									.fromJson(
											dataJson,
											new TypeToken<BaseJson<PageJson<ShopMallJson>>>() {
											}.getType());

							listener.showShopMallList(json.getData().getList(), pageNo);
							break;
						default:
							listener.showShopMallError(message);
							break;
						}
					}

					@Override
					public void onError(String message) {
                        listener.showShopMallError(message);
					}
				});
	}

}
