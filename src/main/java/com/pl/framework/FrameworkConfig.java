/*
 * Holds process-wide settings that ServiceFactory reads to choose the HTTP and image-loading
 * backends.
 */
package com.pl.framework;

import android.app.Application;

import com.pl.framework.http.HttpType;
import com.pl.framework.image.ImageLoaderType;

import org.xutils.x;

/**
 * @ClassName: FrameworkConfig
 */
public class FrameworkConfig {
	public static boolean debug = false;
	public static HttpType httpType = HttpType.XUTILS3;
	public static ImageLoaderType imageLoaderType = ImageLoaderType.XUTILS3;

	public static void init(Application application, boolean isDebug, HttpType http, ImageLoaderType imageLoader) {
		debug = isDebug;
		httpType = http;
		imageLoaderType = imageLoader;
		// xUtils' x.Ext is initialised only when the image loader type is XUTILS3.
		switch (imageLoaderType) {
			case XUTILS3:
				x.Ext.init(application);
				x.Ext.setDebug(debug);
				break;
			default:
				break;
		}
	}

}
