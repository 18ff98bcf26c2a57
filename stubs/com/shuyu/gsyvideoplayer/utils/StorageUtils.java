// Stand-in for GSYVideoPlayer (library not served; its player is native ijkplayer): the video cache folder.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getIndividualCacheDirectory(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }
}
