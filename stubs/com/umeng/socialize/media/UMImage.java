// Stand-in for the Umeng social SDK (closed SDK, not served; WeChat/QQ/Weibo are not reachable here): a share thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle { SCALE }

    public CompressStyle compressStyle;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, byte[] data) {
    }

    public UMImage(Context context, int resId) {
    }
}
