/*
 * Share callback activity; all its behaviour is inherited from the umeng base class.
 */
package com.seldenia.iluqiao;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
