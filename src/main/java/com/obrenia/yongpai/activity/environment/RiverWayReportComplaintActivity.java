/*
 * Collects a river complaint or report from a form and posts it to a server, optionally with up to
 * five photos. Photos come from the camera or the gallery. Each one is saved as a full-size copy
 * plus a JPEG squeezed toward 200 KB, and is tracked in photoItems ahead of a trailing "add" tile.
 * All UI events are routed through one Handler. Submitting validates the form, uploads the
 * compressed photos when any exist, then sends the form fields with the returned picture list.
 * Success clears the form, deletes the local files and finishes. The submitting flag blocks repeat
 * taps until a request ends.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.ReportStuffGridAdapter;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverFileUploadJson;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.FileSizeUtils;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.obrenia.yongpai.widget.ImagePickPopup;
import com.obrenia.yongpai.zhukun.widget.SwitchView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class RiverWayReportComplaintActivity extends CommonActivity {
	
	private final static int MSG_GRID_CLICK = 3;
	private final static int MSG_RESERVED = 4;
	private final static int REQUEST_PICK_PHOTO = 10;
	private final static int MSG_SUBMIT = 12;
	private final static int MSG_PHOTO_SOURCE = 13;
	private final static int REQUEST_TAKE_PHOTO = 14;
	private final static int MSG_SHOW_SYSTEM_UI = 15;
	private final static int MSG_SUBMIT_DONE = 16;
	
	private Uri photoDirUri;
	private String reportType;
	
	
	private RiverListBean river;
	
	/**
	 * Grid model shared with the adapter: each map has "flag" set to "cross" for the add tile or
	 * "photo" for a picture, with "img" as the compressed path and "imgsrc" as the full-size path.
	 * The cross tile stays last.
	 */
	private List<Map<String, Object>> photoItems = new ArrayList<Map<String, Object>>();
	
	/**
	 * Set on the first submit tap and cleared by every path that ends a submit attempt, so a
	 * second tap meanwhile only shows a toast.
	 */
	protected boolean submitting = false;
	
	@ViewInject(R.id.tv_river_title)
	private TextView riverTitleText;
	@ViewInject(R.id.tv_river_name)
	private TextView riverNameText;
	
	@ViewInject(R.id.et_name)
	private EditText nameEdit;
	
	@ViewInject(R.id.et_tel)
	private EditText phoneEdit;
	@ViewInject(R.id.et_title)
	private EditText titleEdit;
	@ViewInject(R.id.et_content)
	private EditText contentEdit;
	
	@ViewInject(R.id.gv_photo)
	private OtherGridView photoGrid;
	@ViewInject(R.id.switch_anonymous)
	private SwitchView anonymousSwitch;
	/**
	 * Sent as IsAnonymous "1" or "0"; kept in step with the switch by its listener.
	 */
	private boolean anonymous = true;
	
	private ReportStuffGridAdapter adapter;
	private ImagePickPopup imagePickPopup;

	/**
	 * Paths for the photo being added now: compressedUri receives the shrunk JPEG, captureUri the
	 * camera output or the gallery copy. Both are reset by preparePhotoUris.
	 */
	private Uri compressedUri = null;
	private Uri captureUri = null;
	
	private String storageDir = null;
	
	@Override
	public void initViews() 
	{
		ViewUtils.inject(this);
		
		setTitleBarColor(Color.parseColor("#24b562"));
		setViewText(rightIcon, "提交");
		// reportType, read from the intent in onCreate, is built into every label and hint, so it
		// must be set before this runs.
		setTitleText("我要"+reportType);
		setRightVisibility(View.VISIBLE);
		
		
		nameEdit.setHint(reportType+"人姓名");
		phoneEdit.setHint(reportType+"人手机");
		titleEdit.setHint(reportType+"主题");
		contentEdit.setHint(reportType+"内容");
	
		riverTitleText.setText(reportType+"河道");
		
		if(river != null)
		{
			riverNameText.setText(river.getRiverName());
		}
		
		// The phone field cannot be edited; it always shows the number saved in preferences, or is
		// empty when none is saved.
		phoneEdit.setEnabled(false);
		phoneEdit.setText(prefs.getString("riverway_ownphone", ""));
		
		// The add tile is the only item at start, so photoItems.size() is the photo count plus one
		// everywhere below.
		Map<String, Object> item0 = new Hashtable<String, Object>();
		item0.put("flag", "cross");
		item0.put("delflag", "");
		item0.put("img", "");
		photoItems.add(item0);
		
		// The adapter gets the handler so grid taps come back as MSG_GRID_CLICK messages.
		adapter = new ReportStuffGridAdapter(this, photoItems, handler, 3);
		photoGrid.setAdapter(adapter);
		
		// Photos can only be attached for the "投诉" type; for other types the grid is hidden and
		// size stays 1, so no upload happens.
		if(reportType.equals("投诉"))
		{
			photoGrid.setVisibility(View.VISIBLE);
		}
		else
		{
			photoGrid.setVisibility(View.GONE);
		}
		
		anonymousSwitch.setOpened(anonymous);
		anonymousSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void onOpened(View switchView) {
				anonymous = true;
				anonymousSwitch.setOpened(anonymous);
			}

			@Override
			public void onClosed(View switchView) {
				anonymous = false;
				anonymousSwitch.setOpened(anonymous);
			}
		});
		
	}
	
	@Override
	protected void bindRightButton()
	{
		if(rightButton != null)
		{
			rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) 
				{
					if(!isFastClick())
					{
						if(!submitting)
						{
							// The flag is set before the message is queued, so a second tap that
							// lands before checkAndSubmit runs is already refused.
							submitting = true;
							
							handler.sendEmptyMessage(MSG_SUBMIT);
						}
						else
						{
							ToastUtil.showToast(RiverWayReportComplaintActivity.this, "不能重复提交");
						}
					}
				}
			});
			
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if(getIntent().getExtras().containsKey("river"))
			river = (RiverListBean) getIntent().getSerializableExtra("river");
		
		reportType = getIntent().getStringExtra("type");
		
		setContentView(R.layout.activity_river_way_report_complaint);
		
	}
	
	
	
	/**
	 * Single dispatch point: the grid adapter and the image popup post their events here by
	 * message code.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case MSG_GRID_CLICK:
				{
					// The adapter puts the tapped position in "point" as a string and the item's
					// flag in "flag".
					handleClick(msg.getData().getString("point"), (String)msg.getData().get("flag"));
					
					break;
				}
				case MSG_SUBMIT:
				{
					checkAndSubmit();
					
					break;
				}
				case MSG_PHOTO_SOURCE:
				{
					final String type = msg.getData().getString("type");
					
					onPhotoSourceSelected(type);
					
					break;
				}
				case MSG_SHOW_SYSTEM_UI:
					
					showSystemUi();
					break;
					
				case MSG_SUBMIT_DONE:
					
					finishAfterSubmit();
					break;
			}
		};
	};
	
	/**
	 * A tap on the add tile opens the source popup; a tap on a photo removes it at once and
	 * deletes both of its files.
	 */
	private void handleClick(String num, String flag) 
	{
		if ("cross".equals(flag)) //"添加"按钮
		{
			imagePickPopup = new ImagePickPopup(this, handler, MSG_PHOTO_SOURCE, MSG_SHOW_SYSTEM_UI);
			imagePickPopup.showAtLocation((View) findViewById(R.id.et_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			imagePickPopup.setOutsideTouchable(true);
			
			hideKeyboard();
			hideSystemUi();
			
		} 
		else if ("photo".equals(flag)) //照片
		{
			// num is the grid position as text and indexes photoItems directly, since grid order
			// matches the list.
			String imgname = (String) photoItems.get(Integer.parseInt(num)).get("img");
			String srcname = (String) photoItems.get(Integer.parseInt(num)).get("imgsrc");
			
			photoItems.remove(Integer.parseInt(num));
			
			deleteLocalFile(imgname);
			deleteLocalFile(srcname);
			
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Sends the form as a POST body. picList is the server's list of uploaded pictures, or null
	 * when there are none.
	 */
	private void submitComplaint(List<Object> picList)
	{
		loadingDialog.show();
		
		String picListString = "";
		
		// With no pictures the field goes out as an empty string rather than "[]".
		if(picList != null && picList.size()>0)
		{
			Gson gson = new Gson();
			picListString = gson.toJson(picList);
		}
		
		RequestParams params = new RequestParams("UTF-8");
	
		params.addBodyParameter("riverID", river.getID());
		params.addBodyParameter("topic", titleEdit.getText().toString());
		params.addBodyParameter("contents", contentEdit.getText().toString());
		params.addBodyParameter("complainName", nameEdit.getText().toString());
		params.addBodyParameter("ComplainPhone", phoneEdit.getText().toString());
		
		if(anonymous)
			params.addBodyParameter("IsAnonymous", "1");
		else
			params.addBodyParameter("IsAnonymous", "0");
		
		params.addBodyParameter("IsLocation", "0");
		params.addBodyParameter("location", "");
		
		params.addBodyParameter("type", reportType);
		
		params.addBodyParameter("picList", picListString);
		
		new ApiRequest<>(new ApiCallback() 
		{

			@Override
			public void onResult(boolean result, BaseJson json) 
			{
				// Only a successful result finishes the screen; onFinish always releases the
				// submit lock and hides the dialog.
				if(result)
					handler.sendEmptyMessage(MSG_SUBMIT_DONE);
			}

			@Override
			public void onFinish()
			{
				submitting = false;
				loadingDialog.hide();
			}
		}).send(httpUtils, "http://203.0.113.10:8080/shjTest/addComplain!publical", params, BaseJson.class);
		
	}
	
	private void finishAfterSubmit()
	{	
		resetForm();
		finish();
	}
	
	/**
	 * Clears title and content and deletes every photo's files. The name and phone fields are left
	 * as they are.
	 */
	private void resetForm()
	{
		contentEdit.setText("");
		titleEdit.setText("");
	
		if(photoItems.size() > 0)
		{
			for(Map<String, Object> map : photoItems)
			{
				if("photo".equals((String)map.get("flag")))
				{
					deleteLocalFile((String) map.get("img"));
					deleteLocalFile((String) map.get("imgsrc"));
				}
			}
			
			// Removal runs backwards so earlier indices stay valid; the cross tile is kept.
			for(int i=photoItems.size()-1; i>=0; i--)
			{
				if("photo".equals((String)photoItems.get(i).get("flag")))
					photoItems.remove(i);
			}
		}
		adapter.removePhotos();
		adapter.notifyDataSetChanged();
	}
	
	private void checkAndSubmit()
	{
		if(validateInput() == false)
			submitting = false;
		else
		{
			loadingDialog.show();
			
			// A size above 1 means at least one photo besides the add tile.
			if(photoItems.size()>1)
				uploadPhotosThenSubmit();
			else
				submitComplaint(null);
		}	
	}
	
	/**
	 * Byte-for-byte copy in 1 KB chunks. It does nothing if the source is missing, and errors are
	 * only printed, so callers cannot tell the copy failed.
	 */
	private void copyFile(File inputFile, String outName)
	{
		if(inputFile.exists())
		{
			try 
			{
				InputStream inStream = new FileInputStream(inputFile);
				FileOutputStream fs = new FileOutputStream(outName);
				int bytereaded = 0;
				byte[] buffer = new byte[1024];
				while ((bytereaded = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, bytereaded);
				}
				fs.close();
				inStream.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false and shows one toast for the first problem, checked in the order river, name,
	 * phone, title, content, then HTML tags. The tag check runs only when all four fields are
	 * filled.
	 */
	private boolean validateInput() 
	{
		boolean checkedOk = true;
		
		if(river == null)
		{
			checkedOk = false;
			ToastUtil.showToast(RiverWayReportComplaintActivity.this, "请先选择河道");
		}
		else
		{
			String name = nameEdit.getText().toString();
			String tel = phoneEdit.getText().toString();
			String title = titleEdit.getText().toString();
	        String content = contentEdit.getText().toString();
	        
			// This check alone decides the empty-field result; the chain below only picks which
			// message to show.
			if (StringUtils.isEmpty(name) || StringUtils.isEmpty(tel) || StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
				checkedOk = false;
			}
			
			if (StringUtils.isEmpty(name)) 
			{
				nameEdit.setFocusable(true);
				ToastUtil.showToast(RiverWayReportComplaintActivity.this, "请输入"+reportType+"人姓名");
			} 
			else if (StringUtils.isEmpty(tel)) 
			{
				phoneEdit.setFocusable(true);
				ToastUtil.showToast(RiverWayReportComplaintActivity.this, "请输入"+reportType+"人手机");
			} 
			else if (StringUtils.isEmpty(title)) 
			{
				titleEdit.setFocusable(true);
				ToastUtil.showToast(RiverWayReportComplaintActivity.this, "请输入"+reportType+"主题");
			} 
			else if(StringUtils.isEmpty(content))
			{
				contentEdit.setFocusable(true);
				ToastUtil.showToast(RiverWayReportComplaintActivity.this, "请输入"+reportType+"内容");
			}
			else if(hasIllegalTags(content))
			{
				checkedOk = false;
				contentEdit.setFocusable(true);
				ToastUtil.showToast(RiverWayReportComplaintActivity.this, reportType+"内容包含非法标签");
			}
		}
		
		return checkedOk;
	}
	
	/**
	 * Multipart upload of every compressed photo as file1..fileN, with the count in picNumber.
	 * With two photos the parts are file1 and file2, and picNumber is "2".
	 */
	private void uploadPhotosThenSubmit()
	{
		if(photoItems.size()>1)
		{
			RequestParams params = new RequestParams("UTF-8");
			
			int cnt = 0;
			for(Map<String, Object> object : photoItems)
			{
				if("photo".equals((String)object.get("flag")))//找到图片
				{

					cnt++;
					String flag = "file" + String.valueOf(cnt) ;
					
					File file = new File((String) object.get("img"));
					String imgName = file.getName();	
					params.addBodyParameter(flag, file, imgName, "application/octet-stream", "UTF-8");
				}
			}
			
			params.addQueryStringParameter("picNumber", String.valueOf(cnt));
			
			
			// Three minutes, 180000 ms, set on the shared client before the upload is sent.
			httpUtils.configTimeout(3*60*1000);
			
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/shjTest/picUploadServlet?path=complain", params, new RequestCallBack<String>() 
			{

				@Override
				public void onFailure(HttpException error, String msg) 
				{
					submitting = false;
					loadingDialog.hide();
					
					ToastUtil.showToast(RiverWayReportComplaintActivity.this, error.getMessage());
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) 
				{
					// The dialog is hidden here, and submitComplaint shows it again for the second
					// request.
					loadingDialog.hide();
					
					Gson gson = new Gson();	
					RiverFileUploadJson uploadJson = gson.fromJson(responseInfo.result, RiverFileUploadJson.class);
					
					// Ret "0" means success; any other value ends the attempt and shows the
					// server's message, or a default text when the message is empty.
					if(uploadJson.getRet().equals("0"))
					{
						submitComplaint(uploadJson.getPiclist());
					}
					else
					{
						submitting = false;
						
						if(!StringUtils.isEmpty(uploadJson.getMsg()))
							ToastUtil.showToast(RiverWayReportComplaintActivity.this, uploadJson.getMsg());
						else
							ToastUtil.showToast(RiverWayReportComplaintActivity.this, "发送错误，投诉失败");
					}
					
				}
			});
		}
		else
		{
			submitComplaint(null);
		}
		
		
		
	}
	
	/**
	 * Type "1" from the popup means camera and "2" means gallery. Both paths are checked against
	 * the photo limit first.
	 */
	private void onPhotoSourceSelected(String type) 
	{
		if ("1".equals(type)) 
		{
			if(checkPhotoCount())
				openCamera();
		} 
		else if ("2".equals(type)) 
		{
			openGalleryIfAllowed();
		} 

	}
	
	private void openCamera() 
	{	
		preparePhotoUris();
			
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		startActivityForResult(imageCaptureIntent, REQUEST_TAKE_PHOTO);
	}
	
	private void openGalleryIfAllowed()
	{
		
		if(checkPhotoCount())
			openGallery();
	}
	/**
	 * Size counts the add tile, so a size of 6 means five photos are already attached and a sixth
	 * is refused.
	 */
	private boolean checkPhotoCount()
	{
		boolean okCount = true;
		if(photoItems.size()>5)
		{
			okCount = false;
			ToastUtil.showToast(RiverWayReportComplaintActivity.this, "不能多于5张图片");
		}
		return okCount;
	}
	private void openGallery()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, null);  
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}
	
	/**
	 * Inserts before the last element so the add tile stays at the end. The file sizes are stored
	 * for the adapter, using FileSizeUtils mode 2.
	 */
	private void addPhotoItem()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", "photo");
		map.put("img", compressedUri.getPath());
		map.put("imgsrc", captureUri.getPath());
		map.put("delflag", "1");
		
		map.put("imgsize", String.valueOf(FileSizeUtils.getFileSize(compressedUri.getPath(), 2)));
		
		map.put("imgsrcsize", String.valueOf(FileSizeUtils.getFileSize(captureUri.getPath(), 2)));
		
		photoItems.add(photoItems.size()-1, map);
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Both names share one six-digit random stem; for a stem of 123456 the files are _123456.jpg
	 * (compressed) and 123456.jpg (full size). The directory is created on first use.
	 */
	public Uri preparePhotoUris()
	{
		if(storageDir == null || storageDir.length() == 0)
			prepareStorageDir();
		

		String rand = randomName();
		
		compressedUri = Uri.withAppendedPath(photoDirUri, "_" + rand + ".jpg");

		captureUri = Uri.withAppendedPath(photoDirUri, rand + ".jpg");
		
		return captureUri;
	}
	
	private void prepareStorageDir() 
	{
		// When external storage is not mounted, storageDir and photoDirUri are left unset.
		if (!isStorageMounted()) 
		{
			return;
		}

		storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

		File photoDirFile = new File(storageDir + "/iluqiao/stuff" + File.separator);
		if (!photoDirFile.exists())
		{
			photoDirFile.mkdirs();
		}
		
		
		photoDirUri = Uri.fromFile(photoDirFile);
	}
	
	/**
	 * Looks up the picked image's file path through MediaStore's DATA column. It copies that file
	 * to captureUri and compresses it into compressedUri, and returns the compression result.
	 */
	private boolean copyPhotoFromUri(Uri uri)
	{
		boolean isOk = false;
		
		String[] proj = { MediaStore.Images.Media.DATA };
		
		String realPath = null;
		Cursor cursor = null;
		try 
		{
			cursor = getContentResolver().query(uri, null, null, null, null);
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			realPath = cursor.getString(index);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(cursor!=null)
					cursor.close();
			}
			catch(Exception cursorException)
			{
				cursorException.printStackTrace();
			}
		}
		
		File copyFromFile = null;
		
		if(realPath != null)
		{
			 copyFromFile = new File(realPath);
			 
			if(copyFromFile.exists())
			{
				copyFile(copyFromFile, captureUri.getPath());
				
				isOk = compressPhoto(copyFromFile, compressedUri.getPath());
			}
		}
		
		return isOk;
	}
	
	/**
	 * The camera has already written to captureUri; this only produces the compressed version
	 * beside it.
	 */
	private boolean captureCompressed()
	{
		boolean isOk = false;
		
		File file = null;
		
		if (captureUri != null) 
		{
			file = new File(captureUri.getPath());
			if (file.exists()) 
			{
				isOk = compressPhoto(file, compressedUri.getPath());
			} 
		}
		
		return isOk;
	}
	
	/**
	 * Decodes the image and hands it to compressBitmap. If decoding or compressing throws, for
	 * example when memory runs out, it retries at reduced resolution.
	 */
	private boolean compressPhoto(File file, String newName) 
	{
		boolean isOk = false;
		
		if (file.exists()) 
		{
			FileSizeUtils.getFileSize(file.getPath(), 2);
			
			BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight, which the fallback sample sizes
			// are computed from.
			factoryOptions.inJustDecodeBounds = true;//不去真的解析图片,获取图片的头部信息
			
			Bitmap tempImage = BitmapFactory.decodeFile(file.getAbsolutePath(), factoryOptions);//返回的bitmap为null
			try
			{
				factoryOptions.inJustDecodeBounds = false;
				tempImage = BitmapFactory.decodeFile(file.getAbsolutePath(), factoryOptions);//返回实际的bitmap
				isOk = compressBitmap(tempImage, 200*1024, newName);
			}
			catch(Throwable e)
			{
				factoryOptions.inJustDecodeBounds = false;
				// First fallback: downsample by the longest side over 2000. A 4000x3000 image
				// gives inSampleSize 2, and anything under 4000 px on its longest side gives 1.
				int idx = (int)((factoryOptions.outWidth > factoryOptions.outHeight ? factoryOptions.outWidth : factoryOptions.outHeight) / 2000.0F);
				
				factoryOptions.inSampleSize = idx > 0 ? idx : 1;
				
				try
				{
					tempImage = BitmapFactory.decodeFile(file.getAbsolutePath(), factoryOptions);
					isOk = compressBitmap(tempImage, 200*1024, newName);
				}
				catch(Throwable e2)
				{
					factoryOptions.inJustDecodeBounds = false;
					
					// Second fallback is coarser: 4000/1000 gives inSampleSize 4 for the same
					// image.
					int count = (int) ((factoryOptions.outWidth > factoryOptions.outHeight ? factoryOptions.outWidth : factoryOptions.outHeight) / 1000.0F);
					
					factoryOptions.inSampleSize = count > 0 ? count : 1;
					
					try
					{
						tempImage = BitmapFactory.decodeFile(file.getAbsolutePath(), factoryOptions);
						isOk = compressBitmap(tempImage, 200*1024, newName);
					}
					catch(Exception e3)
					{
						Log.e("compressPhoto", e3.getMessage());
						
						isOk = false;
					}
					
				}
				
			}
			
			// Recycled here as well, in case a bitmap was decoded but compressBitmap never reached
			// its own recycle.
			try
			{
				if(tempImage != null && !tempImage.isRecycled())
					tempImage.recycle();
			}
			catch(Exception recycleException)
			{
				recycleException.printStackTrace();
			}
		}
		else
		{
			isOk = false;
		}
		
		return isOk;
	}

	/**
	 * Picks a JPEG quality that keeps the output under maxSize, writes the file at that quality
	 * and recycles the bitmap. 90 is kept when it already fits.
	 */
	private boolean compressBitmap(Bitmap image, long maxSize, String newName) throws IOException
	{
		boolean isOk = false;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int quality = 90;
		int foundQuality = 100;

		image.compress(Bitmap.CompressFormat.JPEG, 90, baos);

		int imageSize = baos.toByteArray().length;

		if (imageSize > maxSize) 
		{
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			
			int curSize = baos.toByteArray().length;
			
			// Still too big at 50: keep lowering from 40 in steps of 10 until the size is under
			// maxSize.
			if (curSize > maxSize) 
			{
				quality = 50;
				while (true) 
				{
					if(quality <= 0)
					{
						quality = 100;
						break;
					}
					quality -= 10;
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 尝试更低质量
					int size = baos.toByteArray().length;
					if(size < maxSize)
						break;
				}
			}
			else
			{
				// Quality 50 fits, so search downward from 90 for the highest quality that fits.
				// If 90 gives 300 KB and 80, 70 and 60 give 260, 220 and 190 KB, the file is
				// written at 60.
				while (quality>=50) 
				{
					quality -= 10;
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, quality,
							baos); // 尝试更低质量
					int size = baos.toByteArray().length;
					if(size<maxSize){
						foundQuality=quality;
						break;
					}
				}
				quality = foundQuality;
			}
		}

		
		baos.close();

		
		try 
		{
			BufferedOutputStream bs = new BufferedOutputStream(
					new FileOutputStream(newName));
			// Compresses once more at the chosen quality, this time straight into the file; the
			// earlier passes only measured sizes.
			image.compress(Bitmap.CompressFormat.JPEG, quality, bs);
			bs.flush();
			bs.close();
			
			isOk = true;
		}
		catch(Exception bsException)
		{
			bsException.printStackTrace();
			isOk = false;
		}
		finally
		{
			try
			{
				if(image != null && !image.isRecycled())
					image.recycle();
			}
			catch(Exception recycleException)
			{
				recycleException.printStackTrace();
			}
		}
		
		return isOk;
		
	}
	
	private void deleteUriFile(Uri uri)
	{
		deleteLocalFile(uri.getPath());
	}
	
	/**
	 * Ignores null or empty names and missing files; a failed delete is not reported.
	 */
	private void deleteLocalFile(String fileName) 
	{
		try 
		{
			if (fileName != null && fileName.length()>0) 
			{
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Content counts as containing tags when stripping changes it. "a<b>c" strips to "ac" and is
	 * rejected, while "a < b" has no closing bracket and passes.
	 */
	private boolean hasIllegalTags(String content)
	{
		String stripStripedString = "";
		
		stripStripedString = stripHtml(content);
		
		if (content.equals(stripStripedString)) 
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Removes script and style blocks with their bodies first, then any remaining <...> tag. An
	 * exception returns an empty string.
	 */
	private String stripHtml(String content)
	{
		String str = "";
		try
		{
			String html = content;
			//过滤 script 标签  
			html = Pattern.compile("<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("");
			//过滤 style 标签  
			html = Pattern.compile("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("");
			//过滤 html 标签  
			str = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return str;
	}
	
	/** 
     * 随机产生长度为6的数字 
     */  
	private String randomName()
	{
		return randomDigits(6);
	}
	
    private String randomDigits(int n) {  
        String str = "";  
        Random r = new Random();  
        for (int i = 0; i < n; i++) {  
            str += String.valueOf(r.nextInt(10));  
        }  
        return str;  
    }
    
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		switch (requestCode) 
		{
	
			case REQUEST_PICK_PHOTO:
			{
				
				if (resultCode == RESULT_OK) 
				{
					// The gallery path needs fresh target paths here; the camera path got its own
					// in openCamera before launch.
					preparePhotoUris();
					boolean copyOK = copyPhotoFromUri(data.getData());
					if(copyOK)
					{
						addPhotoItem();
					}
					else
					{
						// On failure both target paths are deleted, so a half-written copy or
						// compressed file is not left behind.
						if(compressedUri != null)
						{
							deleteUriFile(compressedUri);
						}
						if(captureUri != null)
						{
							deleteUriFile(captureUri);
						}
						
						ToastUtil.showToast(RiverWayReportComplaintActivity.this, "选取相册文件失败");
					}
					
				}
				break;
				
			}
			
			case REQUEST_TAKE_PHOTO: 
			{
				
				if (resultCode == RESULT_OK) 
				{
					boolean copyOK = captureCompressed();
					if(copyOK)
					{
						addPhotoItem();
					}
					else
					{
						if(compressedUri != null)
						{
							deleteUriFile(compressedUri);
						}
						if(captureUri != null)
						{
							deleteUriFile(captureUri);
						}
						ToastUtil.showToast(RiverWayReportComplaintActivity.this, "拍照失败");
					}
				}
				else
				{
					// A cancelled or failed capture may still have left a file at captureUri, so
					// both paths are cleared.
					if(compressedUri != null)
					{
						deleteUriFile(compressedUri);
					}
					if(captureUri != null)
					{
						deleteUriFile(captureUri);
					}
					
					ToastUtil.showToast(RiverWayReportComplaintActivity.this, "拍照失败");
				}
				
				break;
				
			}
			
			default:
			{
				break;
			}
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 判断存储卡是否已挂载
	 */
	private boolean isStorageMounted() 
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	@Override
	public void onDestroy()
	{
		// Deletes the local files of every attached photo that was not already cleared by a submit
		// or a removal.
		if(photoItems.size() > 0)
		{
			for(Map<String, Object> map : photoItems)
			{
				if("photo".equals((String)map.get("flag")))
				{
					deleteLocalFile((String) map.get("img"));
					deleteLocalFile((String) map.get("imgsrc"));
				}
			}
		}
		
		super.onDestroy();
	}
	
	
	
}
