/*
 * Shows one image full screen, decoded from the Base64 text in the "base64" extra, and closes when
 * the image is tapped.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.seldenia.iluqiao.R;

/**
 * 在线申领-图片查看
 *
 */
public class ShebaoPhotoActivity extends Activity {

	ImageView photoView;

	String base64Data;

	public static Bitmap decodeBase64Image(String base64Data) {
		// Flag 0 is Base64.DEFAULT. decodeByteArray returns null when the bytes are not an image,
		// which leaves the view empty.
		byte[] decodedBytes = Base64.decode(base64Data, 0);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}

	private void loadFromIntent() {
		base64Data = getIntent().getStringExtra("base64");
		showPhoto();
	}

	private void showPhoto() {

		photoView = (ImageView) findViewById(R.id.iv_photo);
		photoView.setImageBitmap(decodeBase64Image(base64Data));
		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shebao_photo);
		loadFromIntent();

	}
}
