/*
 * Collects three document photos for the application, each picked from the gallery, cropped and
 * kept as Base64 text. A click stores the slot index in pickIndex and starts a gallery pick
 * (request 101). Its result starts a crop (request 102), and the crop result fills that slot's
 * view, writes the image to a timestamped file and records its Base64 string and file name. Slots
 * 0, 1 and 2 are the sfz, hkb and yyzz views, in the order initPhotoSlots adds them.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.obrenia.yongpai.zhukun.util.BitmapSaver;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在线申领-上传申报材料
 *
 */
public class ShebaoCailiaoActivity extends JobBaseActivity implements View.OnClickListener {

	/**
	 * Static, so the timestamp and path of the latest crop are shared across instances; each crop
	 * overwrites them.
	 */
	public static String photoTimestamp = null;
	public static String photoPath = null;

	@ViewInject(R.id.iv_photo_sfz)
	ImageView sfzView;
	@ViewInject(R.id.iv_photo_hkb)
	ImageView hkbView;
	@ViewInject(R.id.iv_photo_yyzz)
	ImageView yyzzView;

	/**
	 * Three parallel lists indexed by slot; initPhotoSlots pre-fills them so set(pickIndex, ...)
	 * works. base64List stays null and fileNameList keeps a.jpg, b.jpg or c.jpg until that slot
	 * gets a photo.
	 */
	List<ImageView> photoViews = new ArrayList<ImageView>();
	List<String> base64List = new ArrayList<String>();
	List<String> fileNameList = new ArrayList<String>();

	public int pickIndex;
	public String shebaoName;

	/**
	 * Encodes as JPEG at quality 100 and returns Base64 with the line breaks removed, or null if
	 * anything throws, for example on a null bitmap.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			baos.flush();
			baos.close();

			byte[] bitmapBytes = baos.toByteArray();
			// Base64.DEFAULT wraps the output into lines, which removeWhitespace strips again.
			result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			result = removeWhitespace(result);
		} catch (Exception e) {
			// encoding failed, result stays null
		} finally {
			try {
				baos.flush();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String removeWhitespace(String str) {
		String result = "";
		if (str != null) {
			// \s* also matches empty runs, which replaceAll replaces with nothing, so in effect
			// every whitespace character is removed: "ab\ncd" becomes "abcd". A null input gives
			// the empty string.
			String regex = "\\s*|\t|\r|\n";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			result = m.replaceAll("");
		}

		return result;
	}

	private void pickPhoto(int index) {
		// Kept in a field because onActivityResult only gets the request code; the crop result is
		// stored in this slot.
		pickIndex = index;
		Intent intent = new Intent(Intent.ACTION_PICK, null);

		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		startActivityForResult(intent, 101);
	}

	private void handleCropResult(Intent result) {

		Bundle extras = result.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			photoViews.get(pickIndex).setImageBitmap(photo);
			// Ten digits for month, day, hour, minute and second, so two crops within one second
			// get the same name.
			photoTimestamp = new SimpleDateFormat("MMddHHmmss").format(new Date(System.currentTimeMillis()));
			photoPath = "/iluqiao/temp/shebao" + ShebaoCailiaoActivity.photoTimestamp + ".jpg";
			BitmapSaver.saveBitmap(photo, photoPath);

			// Only the name of f is used, which is "shebao" plus the timestamp plus ".jpg".
			File f = new File(Environment.getExternalStorageDirectory(), photoPath);

			try {
				String imageBase64 = ShebaoCailiaoActivity.bitmapToBase64(photo);
				base64List.set(pickIndex, imageBase64);
				fileNameList.set(pickIndex, f.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void onLoadMore() {
		Intent intent = getIntent();
		// Reads the "sbnm" extra into shebaoName; nothing else is loaded here.
		shebaoName = intent.getStringExtra("sbnm");
	}

	private void initPhotoSlots() {
		photoViews.add(sfzView);
		photoViews.add(hkbView);
		photoViews.add(yyzzView);

		base64List.add(null);
		base64List.add(null);
		base64List.add(null);

		fileNameList.add("a.jpg");
		fileNameList.add("b.jpg");
		fileNameList.add("c.jpg");
	}

	private void submitMaterials() {
	}

	@Override
	protected String getTitleText() {
		return "上传申报材料";
	}

	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		// return-data asks the crop screen to put the bitmap into the result extras under "data",
		// which handleCropResult reads.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 102);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 101:

				// A cancelled pick brings no image, so the crop only starts on RESULT_OK.
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					cropPhoto(uri);
				}

				break;
			case 102:

				// The crop result is checked for data only, not for resultCode; handleCropResult
				// also does nothing when the extras are missing.
				if (data != null) {
					handleCropResult(data);
				}

				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@OnClick({ R.id.rl_add_photo_sfz, R.id.btn_add_photo_sfz, R.id.rl_add_photo_hkb, R.id.btn_add_photo_hkb,
			R.id.rl_add_photo_yyzz, R.id.btn_add_photo_yyzz, R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				submitMaterials();
				break;
			case R.id.rl_add_photo_sfz:
				pickPhoto(0);
				break;
			case R.id.btn_add_photo_sfz:
				pickPhoto(0);
				break;
			case R.id.rl_add_photo_hkb:
				pickPhoto(1);
				break;
			case R.id.btn_add_photo_hkb:
				pickPhoto(1);
				break;
			case R.id.rl_add_photo_yyzz:
				pickPhoto(2);
				break;
			case R.id.btn_add_photo_yyzz:
				pickPhoto(2);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shebao_shengbao_cailiao);
		ViewUtils.inject(this);

		initPhotoSlots();

		onLoadMore();

	}
}
