package com.obrenia.yongpai.zhukun.Activity.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.ht.zxing_library.encoding.QrCodeEncoder;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

/**
 * 我的二维码
 */
public class RQActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_rq)
	private ImageView mIv_rq;
	
	/**
     * 根据字符串生成二维码
     */
    private Bitmap createImage(String string) {
        string = string.trim();
        Bitmap bitmap = null;
        try {
            // Returns null when the encoder throws WriterException; onCreate checks for that.
            bitmap = QrCodeEncoder.createQrCode(string);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

	@Override
	protected String initTitleCenterString() {
		return "我的二维码";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rq);
		ViewUtils.inject(this);
		
        StringBuilder mBuilder=new StringBuilder();
        mBuilder.append("yp://qrcode/userinfo?usrid=");
        // With no stored id the string is empty, and the link is still encoded without a value.
        mBuilder.append(sp.getString("user_id", ""));
        Bitmap qrBitmap = createImage(mBuilder.toString());
        if (qrBitmap == null) {
        	ToastUtil.showToast(RQActivity.this, "账号异常，请重新登录");
		} else {
			mIv_rq.setImageBitmap(qrBitmap);
		}
        // The division happens first: a 1080-pixel-wide screen gives 1080/5*4 = 864.
        int size = AppUtil.getScreenWidth(this) / 5 * 4;
        mIv_rq.getLayoutParams().width = size;
        mIv_rq.getLayoutParams().height = size;

	}
}
