// Stand-in for the Umeng social SDK (closed SDK, not served; WeChat/QQ/Weibo are not reachable here): a tap on a share board entry (platform null for added buttons).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}
