/*
 * Base activity whose network-failure handler only shows the network error toast and resets
 * nothing else.
 */
package com.pl.yongpai.base;

import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseActivity;

public class YPBaseActivity extends BaseActivity implements NetworkErrorHandler {

    @Override
    public void resetState() {
        ToastUtil.showToast(this, R.string.toast_error_network);
    }
}
