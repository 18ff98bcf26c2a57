/*
 * Callback activity; all its behaviour is inherited from the umeng base class.
 */
package com.seldenia.iluqiao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
