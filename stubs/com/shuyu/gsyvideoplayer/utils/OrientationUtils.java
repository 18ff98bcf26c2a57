// Stand-in for GSYVideoPlayer (library not served; its player is native ijkplayer): screen rotation helper (none is kept here).
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
}
