/*
 * Picks the HTTP client and image loader that match FrameworkConfig. getHttpClient reads httpType
 * on every call and returns that implementation's shared instance, so changing the setting
 * switches clients later. getImageLoader builds its loader on the first call only; after that a
 * change to imageLoaderType has no effect.
 */
package com.pl.framework;

import com.pl.framework.http.base.HttpClient;
import com.pl.framework.http.impl.OkHttpClientImpl;
import com.pl.framework.http.impl.XUtilsHttpClient;
import com.pl.framework.image.callback.ImageLoaderDelegate;
import com.pl.framework.image.loaders.FrescoImageLoader;
import com.pl.framework.image.loaders.GlideImageLoader;
import com.pl.framework.image.loaders.PicassoImageLoader;
import com.pl.framework.image.loaders.UniversalImageLoader;
import com.pl.framework.image.loaders.XUtilsImageLoader;

/**
 * @ClassName: ServiceFactory
 */
public class ServiceFactory {

	private static ImageLoaderDelegate imageLoader;

	public static HttpClient getHttpClient() {
		HttpClient httpClient;
		switch (FrameworkConfig.httpType) {
			case OKHTTP:
				httpClient = OkHttpClientImpl.getInstance();
				break;
			case XUTILS3:
			// Any other value falls back to xUtils.
			default:
				httpClient = XUtilsHttpClient.getInstance();
				break;
		}
		return httpClient;
	}

	public static ImageLoaderDelegate getImageLoader() {
		if (imageLoader == null) {
			switch (FrameworkConfig.imageLoaderType) {
				case PICASSO:
					imageLoader = new PicassoImageLoader();
					break;
				case GLIDE:
					imageLoader = new GlideImageLoader();
					break;
				case FRESCO:
					imageLoader = new FrescoImageLoader();
					break;
				case UNIVERSAL:
					imageLoader = new UniversalImageLoader();
					break;
				case XUTILS3:
				// Any unlisted type falls back to the xUtils loader.
				default:
					imageLoader = new XUtilsImageLoader();
					break;
			}
		}
		return imageLoader;
	}

}
