/*
 * Screen where a user writes a text report, attaches up to nine photos from the camera or gallery,
 * submits it, and sees a list of earlier reports fetched from the server. Photos are copied into a
 * folder on external storage and compressed there. Each photo is kept as a map in photoItems, with
 * the "+" add item kept last; the grid adapter and the pick popup send choices back through the
 * shared handler. Submitting runs checkAndSubmit, which uploads each photo that has no "url" yet.
 * Each upload success re-enters submitContent, which posts the report only once every photo has a
 * url. After success the form and its local files are cleared and the list is reloaded, while the
 * uploading and submitState flags block duplicate submissions in between.
 */
package com.obrenia.yongpai.activity.reportstuff;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.MapListAdapter;
import com.obrenia.yongpai.adapter.ReportStuffGridAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.FileSizeUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.ImagePickPopup;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.obrenia.yongpai.zhukun.BeanJson.FileUploadJson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我要报料
 */
public class ReportStuffListActivity extends BaseActivity{
	
	private LinearLayout reportLayout;
	private TextView stuffTitleView;
	
	/**
	 * Message codes handled by handler; MSG_PHOTO_CHANGED, MSG_PHOTO_OPTION and MSG_RESTORE_UI are
	 * passed to the grid adapter and pick popup, so all codes must stay distinct.
	 */
	private final int MSG_LOAD_LIST=1;
	private final int MSG_REFRESH_LIST=2;
	private final int MSG_PHOTO_CHANGED=3;
	private final int MSG_SUBMIT_DONE=4;
	
	/**
	 * Request code for the gallery pick result in onActivityResult; REQUEST_CAPTURE below is the
	 * camera counterpart.
	 */
	private final int REQUEST_PICK_IMAGE=10;			//相册
	private final int MSG_SUBMIT=12;
	private final int MSG_PHOTO_OPTION=13;
	
	private final int REQUEST_CAPTURE=14;				//照相机
	private final int MSG_RESTORE_UI=15;
	
	/**
	 * True from an accepted submit click until the submit flow ends or fails; while it is set,
	 * further clicks only show a toast.
	 */
	protected  boolean uploading=false;
	/**
	 * Set to 1 just before submitReport is called from submitContent and back to 0 when that
	 * request ends, so several upload callbacks arriving together still post the report once.
	 */
	private int submitState=0;					//0:未提交 1：已提交
	
	/**
	 * Static, so the one-second click window is shared by every instance of this screen.
	 */
	private static long lastClickTime=0;
	private EditText contentEdit;				//报料内容
	private ReportStuffGridAdapter photoAdapter;
	
	private Button submitButton;
	
	private TextView fileSizeView;
	private LinearLayout originalImgLayout;
	private boolean originalChecked;
	private ImageView checkedIcon;
	
	/**
	 * Each entry holds the keys "num", "value" and "key" built in fillStuffList.
	 */
	private List<Map<String,Object>> stuffList=new ArrayList<Map<String,Object>>();
	private OtherListView stuffListView;
	private MapListAdapter stuffAdapter;
	private LinearLayout noStuffLayout;
	private LinearLayout stuffLayout;
	
	private OtherGridView photoGridView;
	/**
	 * Grid items: one "cross" item for the add button plus one "photo" item per picture, with
	 * paths "img" (compressed) and "imgsrc" (original), their sizes, and "url" once uploaded.
	 */
	private List<Map<String,Object>> photoItems=new ArrayList<Map<String,Object>>();
	private ImagePickPopup popupWindow;
	
	/**
	 * Both are set together by createCaptureUri from one random name; the compressed file gets a
	 * leading underscore.
	 */
	private Uri compressedUri=null;			//压缩后的图像
	private Uri originalUri=null;			//原始图像
	
	private String storageDir=null;			//存储位置路径
	private Uri stuffDirUri;									//文件存放路径
	
	/**
	 * Toggled by the title click; see the listener in initViews.
	 */
	private boolean sectionExpanded=false;
	
	/**
	 * System UI flags captured in onCreate and put back after the pick popup closes.
	 */
	private int savedUiVisibility=0;
	
	/**
	 * Routes adapter, popup, upload and button events onto methods of this activity;
	 * MSG_SUBMIT_DONE is sent once per successful upload, so submitContent may run several times
	 * for one submit.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_LIST:{
				requestStuffList();
			}
			break;
			case MSG_REFRESH_LIST:{
				updateListState();
			}
			break;
			case MSG_PHOTO_CHANGED:{
				// "point" is the item's index in photoItems, and "flag" tells whether it is the
				// add item or a photo.
				onPhotoAction(msg.getData().getString("point"),
						(String)msg.getData().get("flag"));
			}
			break;
			case MSG_SUBMIT_DONE:{
				submitContent();
			}
			break;
			case MSG_SUBMIT:{
				checkAndSubmit();
			}
			break;
			case MSG_PHOTO_OPTION:{
				handleOption(msg.getData().getString("type"));
			}
			break;
			case MSG_RESTORE_UI:{
				restoreSystemUi();
			}
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 打开爆料的详情
	 * @param position
	 */
	private void openStuffDetail(int position){
		// position indexes stuffList directly, so this relies on the list view showing items in
		// the same order.
		Map<String,Object> data=stuffList.get(position);
		NewspaperInfo info=new NewspaperInfo();
		info.setMap(data);
		Intent i = new Intent(ReportStuffListActivity.this,
				ReportStuffBrowseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stuff", info);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	/**
	 * 上传图片
	 */
	private void uploadImage(final int index,String photoPath){
		
		// Sends the file as multipart field "images"; index is the item's position in photoItems,
		// add item included, so the returned url lands on the right map.
		RequestParams params = new RequestParams("UTF-8");
		File file = new File(photoPath);
		params.addBodyParameter("images", file, file.getName(),"application/octet-stream", "UTF-8");
		hu.send(HttpRequest.HttpMethod.POST, 
				"http://cms.newsapp.example/FileServer/servlet/UploadFile", 
				params, 
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(ReportStuffListActivity.this, msg);
						contentEdit.setEnabled(true);
						uploading = false;
						try{
							pd.dismiss();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson=new Gson();
						List<String> photos=null;
						try{
							// Only the first url in the reply is used; an empty or unparsable
							// reply goes to the failure branch below.
							FileUploadJson uploadJson=gson.fromJson(responseInfo.result, FileUploadJson.class);
							if(uploadJson != null){
								photos=uploadJson.getUrl();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						if(photos != null
								&& photos.size() > 0){
							// Stores the url and posts MSG_SUBMIT_DONE, which lets submitContent
							// check whether every photo is now uploaded.
							setPhotoUrl(index, photos.get(0));
						}else{
							ToastUtil.showToast(ReportStuffListActivity.this, "上传图片失败");
							contentEdit.setEnabled(true);
							uploading = false;
							try{
								pd.dismiss();
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
		});
	}
	
	/**
	 * 填充数据列表
	 * @param json
	 */
	private void fillStuffList(StuffListJson json){
		// Both the backing list and the adapter's own items are cleared, so old rows do not
		// survive a reload.
		stuffList.clear();
		stuffAdapter.clearItems();
		if(json != null){
			json.setTotal(json.getData().size());
		}
		Map<String,Object> item;
		for(StuffListBean bean: json.getData()){
			item=new HashMap<String, Object>();
			item.put("num", "");
			// value carries the report text and key its id; num is left empty.
			item.put("value", bean.getData());
			item.put("key", bean.getId());
			stuffList.add(item);
		}
		updateListState();
	}
	
	@SuppressWarnings("unused")
	private void copyFile(File oldfile,String newPath){
		try{
			// Copies in 1 KB chunks; nothing happens if the source does not exist, and any I/O
			// error is only logged.
			int bytesum=0;
			int byteread=0;
			if(oldfile.exists()){
				InputStream inStream=new FileInputStream(oldfile);
				FileOutputStream fs=null;
				try{
					fs=new FileOutputStream(newPath);
					byte[] buffer=new byte[1024];
					while((byteread=inStream.read(buffer))!=-1){
						bytesum+=byteread;
						fs.write(buffer,0,byteread);
					}
				}finally{
					if(fs!=null){
						fs.close();
					}
					inStream.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 处理选项: "1"拍照, "2"相册
	 */
	private void handleOption(String option){
		// Both choices go through canAddPhoto; the camera check is done here, while the gallery
		// check is inside onAlbumClick.
		if("1".equals(option)){
			if(canAddPhoto()){
				takePhoto();
			}
		}else if("2".equals(option)){
			onAlbumClick();
		}
	}
	
	/**
	 * 提交报料信息(内容及图片列表）
	 * @param content
	 * @param photos
	 */
	private void submitReport(String content,String photos){
		// Empty content ends the flow here, resetting the same flags and dialog as a failed
		// request.
		if(content==null||content.length()==0){								//内容为空
			ToastUtil.showToast(ReportStuffListActivity.this, "内容为空，不能上报");
			contentEdit.setEnabled(true);
			uploading = false;
			submitState = 0;
			try{
				pd.dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{																//有内容
			// token, userId and server time are read from stored preferences, with the current
			// time as fallback when no server time is saved.
			Map<String,String> params=new HashMap<String,String>();
			params.put("imageList", photos);
			params.put("token", sp.getString("token", ""));
			params.put("userId", sp.getString("user_id",""));
			params.put("globalDateitem", sp.getString("server_time",""+System.currentTimeMillis()));
			// The signature is computed before content is added, so content is not among the
			// signed values; moving this line changes what is signed.
			params.put("sign", AppUtil.signTestParams(params));
			params.put("content", content);
			
			hu.send(HttpRequest.HttpMethod.POST, 
					"https://api.newsapp.example/news/api/portal/record_source", 
					HttpHelper.createBodyParams(params), 
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showToast(ReportStuffListActivity.this, msg);
							contentEdit.setEnabled(true);
							uploading = false;
							submitState = 0;
							try{
								pd.dismiss();
							}catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson=new Gson();
							
							try {
								BaseJson json=gson.fromJson(responseInfo.result, BaseJson.class);
								// A ret of 0 means success; any other code shows the server
								// message. Either way the form is re-enabled and the flags reset
								// below, and a parse error such as a null json or non-numeric ret
								// lands in the catch with the same reset.
								switch (Integer.parseInt(json.getRet())) {
								case 0:{
									finishSubmit(false);
								}break;
								default:
									ToastUtil.showToast(ReportStuffListActivity.this, json.getMsg());
									break;
								}
								contentEdit.setEnabled(true);
								uploading = false;
								submitState = 0;
								try{
									pd.dismiss();
								}catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								ToastUtil.showToast(ReportStuffListActivity.this, e.getMessage());
								contentEdit.setEnabled(true);
								uploading = false;
								submitState = 0;
								try{
									pd.dismiss();
								}catch (Exception e1) {
									 e1.printStackTrace();
								}
							}
						}
			});
		}
	}
	
	/**
	 * 报料完成
	 * @param tipsOn
	 */
	private void finishSubmit(boolean tipsOn){
		// Clears the form and its local photo files before the list is requested again; tipsOn
		// true, as used from initViews, skips the success toast.
		resetForm();
		if(tipsOn==false)
			ToastUtil.showToast(ReportStuffListActivity.this, "报料成功");
		
		Message msg=new Message();
		msg.what=MSG_LOAD_LIST;
		handler.sendMessage(msg);
	}
	
	/**
	 * 压缩图片(大小不超过maxSize)并保存,完成后回收bmp
	 * @param bmp
	 * @param maxSize
	 * @param outfile
	 * @throws IOException
	 */
	private boolean compressBitmap(Bitmap bmp,long maxSize,String outfile) throws IOException {
	    boolean rc = true;
    	// Example with maxSize 500 KB: quality 90 gives 700 KB and 50 gives 400 KB, so the
    	// else-branch loop tries 80 (600 KB), 70 (520 KB) and 60 (450 KB) and saves at 60.
    	int quality = 90;
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	bmp.compress(CompressFormat.JPEG, quality, os);

    	// Only a result above maxSize starts the search; otherwise the file is written at 90.
    	if (os.toByteArray().length > maxSize) {
    		//计算得到合适的百分比
    		os.reset();
    		bmp.compress(CompressFormat.JPEG, 50, os);
    		if (os.toByteArray().length > maxSize) {
    			//取大约1/2的压缩后的尺寸
    			quality = 50;
	    		while(true){
	    			if(quality <= 0){
	    				quality = 100;
	    				break;
	    			}
	        		os.reset();
	        		quality -= 10;
	        		bmp.compress(CompressFormat.JPEG, quality, os);
	        		if(os.toByteArray().length < maxSize){
	        			break;
	        		}
	        	}
    		} else {
    			boolean found = false;
	    		// Tries 80, 70, 60, 50 and finally 40, stopping at the first size below maxSize.
	    		while(quality >= 50){
	        		os.reset();
	        		quality -= 10;
	        		bmp.compress(CompressFormat.JPEG, quality, os);
	        		if(os.toByteArray().length < maxSize){
	        			found = true;
	        			break;
	        		}
	        	}
	    		//未找到合适的质量时使用100
	    		if(!found){
	    			quality = 100;
	    		}
    		}
    	}
    	os.close();

	    try {
		    // The bitmap is encoded a final time straight to the file at the chosen quality. It is
		    // recycled afterwards even if writing fails, so callers must not reuse it.
		    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outfile));  ////设置保存路径
		    try {
			    bmp.compress(CompressFormat.JPEG, quality, bos);
			    bos.flush();
		    } finally {
			    bos.close();
		    }
	    } catch (Exception e) {
	    	rc = false;
			e.printStackTrace();
		}finally{
			try {
				if(bmp != null && !bmp.isRecycled()){
					bmp.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return rc;
	}
	
	/**
	 * 复制并压缩相册中选取的图片
	 * 
	 * @param uri
	 */
	private boolean copyPickedImage(Uri uri){
		boolean rc = false;
		String[] proj = { MediaStore.Images.Media.DATA };
		String path = null;
		Cursor cursor = null;
		try {  
            // Reads the file path from the media provider's DATA column; if the query fails or
            // gives no path, nothing is copied and false is returned.
            cursor = this.getContentResolver().query(uri, null, null, null, null);  
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
            cursor.moveToFirst();  
            path = cursor.getString(column_index);
        } catch (Exception e) {  
        	e.printStackTrace();
        } finally{
        	if(cursor != null){
            	try {
            		cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
		if (path != null) {
			File photoFile = new File(path);
			if (photoFile.exists()) {
				// The untouched source goes to originalUri and the compressed copy to
				// compressedUri, so both paths exist for addPhotoItem.
				copyFile(photoFile, originalUri.getPath());
				rc = compressPhoto(photoFile, compressedUri.getPath());
			}
		}
		return rc;
	}
	
	/**
	 * 产生指定长度的随机数（int)
	 * @param len
	 * @return
	 */
	private String randomDigits(int len){
		// Each position is a digit from 0 to 9, so leading zeros are possible, e.g. "042917" for
		// len 6.
		String rand="";
		Random rd=new Random();
		for(int i=0;i<len;i++){
			rand+=String.valueOf(rd.nextInt(10));
		}
		return rand;
	}
	
	/**
	 * 当上传成功时，把对应item的url记录
	 * @param index:当前图片列表下标（包括按钮项）
	 * @param url：上传图片服务器返回的url
	 */
	private void setPhotoUrl(int index,String url){
		// index counts the add item too, matching the counter in uploadPendingPhotos.
		photoItems.get(index).put("url", url);
		Message msg=new Message();
		msg.what=MSG_SUBMIT_DONE;
		handler.sendMessage(msg);
	}
	
	/**
	 * 删除uri对应的文件
	 * 
	 * @param uruPath
	 */
	private void deleteUriFile(Uri uruPath) {
		deleteLocalFile(uruPath.getPath());
	}
	
	private void deleteLocalFile(String path){
		try {
			// Null or empty paths and missing files are ignored; errors are only logged.
			if(path != null && path.length() >0){
				File file = new File(path);
				if(file.exists()){	file.delete(); }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onPhotoAction(String point,String flag){
		if("cross".equals(flag)) {					//当前item是“+”不是图片
			
			// The popup reports the chosen option through MSG_PHOTO_OPTION and its closing through
			// MSG_RESTORE_UI.
			popupWindow = new ImagePickPopup(ReportStuffListActivity.this, handler, MSG_PHOTO_OPTION,
					MSG_RESTORE_UI);
			popupWindow.showAtLocation((View) findViewById(R.id.bt_reportstuff), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setOutsideTouchable(true);
			hideKeyboard();
			//全屏:(覆盖滑动)
			setLowProfileUi();
		
		}else if("photo".equals(flag)){							//当前item是图片
			// Removing the item and deleting its two files keeps the grid and storage in step; the
			// size label is then recomputed.
			String img=(String) photoItems.get(Integer.parseInt(point)).get("img");
			String imgsrc=(String) photoItems.get(Integer.parseInt(point)).get("imgsrc");
			photoItems.remove(Integer.parseInt(point));
			
			deleteLocalFile(img);
			deleteLocalFile(imgsrc);
			
			photoAdapter.notifyDataSetChanged();
			photoGridView.postInvalidate();
			
			updateFileSize();
		}
	}
	
	/**
	 * 压缩图片
	 * @param sourceFile
	 * @param outputFile
	 */
	private boolean compressPhoto(File sourceFile,String outputFile){
		boolean rc = false;
		if(sourceFile.exists()){
			Bitmap pressBitmap = null;
			FileSizeUtils.getFileSize(sourceFile.getPath(),2);
			//创建缩略图的方法：
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// This first decode only fills outWidth and outHeight, which the fallback sample sizes
			// below use.
			options.inJustDecodeBounds = true; 
			
			//确定图片原始尺寸
			pressBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options); 
			try{
				options.inJustDecodeBounds = false;	
				// A full-size decode may throw OutOfMemoryError, which the Throwable catch turns
				// into a downsampled retry.
				pressBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
				rc = compressBitmap(pressBitmap, 500*1024, outputFile);
			}catch(Throwable e){
				options.inJustDecodeBounds = false;
				// Example: a 4000x3000 image gives 4000 / 2000 = 2, so it is decoded at half size;
				// an image whose longer side is under 2000 gets 1.
				int beWidth = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
				int be = (int)(beWidth / 2000.0f);  
				options.inSampleSize = be <= 0 ? 1 : be;
				try {
					//再次尺寸压缩
					pressBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
					rc = compressBitmap(pressBitmap, 500*1024, outputFile);
				} catch (Throwable e1) {
					//第二次尺寸压缩
					options.inJustDecodeBounds = false;
					int beWidth1 = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
					// The second retry divides by 1000 instead, e.g. 4000 / 1000 = 4, a quarter of
					// the width and height.
					int be1 = (int)(beWidth1 / 1000.0f);  
					options.inSampleSize = be1 <= 0 ? 1 : be1;
					try {
						pressBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
						rc = compressBitmap(pressBitmap, 500*1024, outputFile);
					} catch (Throwable e2) {
						Log.e("compressPhoto", e2.getMessage());
					}
				}
			}
			
			try {
				// compressBitmap already recycles the bitmap it gets; this check covers a bitmap
				// that was decoded but never passed on.
				if(pressBitmap != null && !pressBitmap.isRecycled()){
					pressBitmap.recycle();
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			pressBitmap = null;
		}
		return rc;
	}
	
	/**
	 * 打开相机
	 */
	private void takePhoto(){
		createCaptureUri();
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
	    //指定存储路径，这样就可以保存原图了
	    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);  
	    startActivityForResult(imageCaptureIntent, REQUEST_CAPTURE);
	}
	
	/**
	 * 检查是否包含html标签
	 */
	private boolean containsIllegalTag(String content){
		// Any text between < and > counts, so plain text such as "1 <2> 3" is also rejected; the
		// empty string from stripHtml's error path counts as a change too.
		if(!content.equals(stripHtml(content))){
			return true;
		}
		return false;
	}
	
	/**
	  * @param content
	  * @return 删除Html标签
	  */
	private String stripHtml(String content) {
		String result="";
		try {
			// Script and style blocks are removed together with their contents before the generic
			// pattern strips the remaining tags; on any exception the result is an empty string.
			String scriptRegex="<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			String styleRegex="<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
			String htmlRegex="<[^>]+>";
			
			Pattern pScript=Pattern.compile(scriptRegex,Pattern.CASE_INSENSITIVE);
			Matcher mScript=pScript.matcher(content);
			content = mScript.replaceAll("");
			
			Pattern pStyle=Pattern.compile(styleRegex,Pattern.CASE_INSENSITIVE);
			Matcher mStyle=pStyle.matcher(content);
			content = mStyle.replaceAll("");
			
			Pattern pHtml=Pattern.compile(htmlRegex,Pattern.CASE_INSENSITIVE);
			Matcher mHtml=pHtml.matcher(content);
			content = mHtml.replaceAll("");
			result=content;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 检查并提交 
	 */
	private void checkAndSubmit(){
		String content=contentEdit.getText().toString();
		if(contentEdit.getText()!=null&&contentEdit.getText().length()!=0){			//有内容
			//包含html标签
			if(containsIllegalTag(content)){
				ToastUtil.showToast(ReportStuffListActivity.this, "包含非法标签");
				uploading = false;
				return;
			}
			// The progress dialog shown here is dismissed by the success, failure and
			// empty-content paths of the upload and submit callbacks.
			pd.show();
			contentEdit.setEnabled(false);									//切断内容
			// The add item is counted in photoItems, so a size above 1 means at least one photo is
			// attached.
			int imgSize=photoItems.size();
			if(imgSize>1){
				uploadPendingPhotos();
			}else{
				submitReport(content,"");					//发布内容
			}
		}else{																//无内容
			ToastUtil.showToast(ReportStuffListActivity.this, "请输入报料信息");
			contentEdit.setFocusable(true);
			uploading = false;
		}
	}
	
	/**
	 * 提交内容
	 */
	private void submitContent(){
		
		String content=contentEdit.getText().toString();
		List<String> photos=new ArrayList<String>();
		
		boolean allUploaded=true;
		// Stops at the first photo without a url; submission then waits for a later
		// MSG_SUBMIT_DONE from another upload.
		for(Map<String,Object> map:photoItems){
			if("photo".equals(map.get("flag"))){
				if(map.containsKey("url"))
					photos.add((String) map.get("url"));
				else{
					allUploaded=false;
					break;
				}
			}
		}
		if(allUploaded){
			Gson gson=new Gson();
			// Urls are sent as a JSON array string, e.g. ["u1","u2"], or [] when there are no
			// photos.
			String str=gson.toJson(photos).toString();
			if(submitState==0){
				submitState=1;
				submitReport(content,str);					//发布内容
			}
		}else{
			ToastUtil.showToast(ReportStuffListActivity.this, "上传图片中...");
		}
	}
	
	/** 
	 * @Description: 初始化各个控件、组件
	 * */
	private void initViews() {
		//初始化第一个item
		//1.原图 2.压缩图 3.压缩后尺寸 4.原图尺寸 5.操作标记
		Map<String,Object> item=new Hashtable<String, Object>();
		// The add item is put in first; addPhotoItem inserts photos before it so it stays last.
		item.put("flag", "cross");
		item.put("delflag", "");					//删除标记
		item.put("img","");
		
		photoItems.add(item);
		
		//报料列表
		reportLayout=(LinearLayout) findViewById(R.id.ll_reportstuff);
		
		stuffTitleView=(TextView) findViewById(R.id.tv_stuff);
		
		noStuffLayout=(LinearLayout) findViewById(R.id.layout_nostuff);
		stuffLayout=(LinearLayout) findViewById(R.id.layout_stuff);
		
		checkedIcon=(ImageView) findViewById(R.id.iv_checked);
		
		fileSizeView=(TextView) findViewById(R.id.tv_filesize);
		originalImgLayout=(LinearLayout) findViewById(R.id.lv_originalimg);
		
		
		stuffListView=(OtherListView) findViewById(R.id.lv_reportstuff);
		stuffAdapter=new MapListAdapter(this, stuffList);
		
		photoGridView=(OtherGridView) findViewById(R.id.gv_photo);
		photoAdapter=new ReportStuffGridAdapter(ReportStuffListActivity.this, 
				photoItems, handler, MSG_PHOTO_CHANGED);
		
		
		submitButton=(Button) findViewById(R.id.bt_reportstuff);
		contentEdit=(EditText) findViewById(R.id.stuff_content);
		
		stuffTitleView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Since sectionExpanded starts false, the first click hides reportLayout and later
				// clicks alternate between shown and hidden.
				if(sectionExpanded){
					reportLayout.setVisibility(View.VISIBLE);
				}else{
					reportLayout.setVisibility(View.GONE);
				}
				sectionExpanded=!sectionExpanded?true:false;
				
			}
		});
		
		originalImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//原图、压缩图切换
				if(originalChecked)
					checkedIcon.setImageResource(R.drawable.fontset_n);
				else
					checkedIcon.setImageResource(R.drawable.fontset_p);
				
				// The size label follows this choice, and uploadPendingPhotos sends the original
				// files when it is true.
				originalChecked=!originalChecked;
				updateFileSize();
			}
		});
		
		stuffListView.setAdapter(stuffAdapter);
		stuffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openStuffDetail(position);
			}
		});
		
		photoGridView.setAdapter(photoAdapter);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks less than one second after the last accepted click are dropped before the
				// uploading flag is checked.
				if(isRapidClick()){return;}
				if(uploading == false){
					uploading = true;
					Message msg=new Message();
					msg.what=MSG_SUBMIT;
					handler.sendMessage(msg);
				}else{
					ToastUtil.showToast(ReportStuffListActivity.this, "不能重复提交");
				}
			}
		});
		
		// Empties the form and posts MSG_LOAD_LIST, so the first list load happens on start
		// without a toast.
		finishSubmit(true);
	}
	
	private void updateListState(){
		stuffAdapter.notifyDataSetChanged();
		stuffListView.postInvalidate();
		
		// Shows either the list or the empty placeholder.
		if(stuffList!=null&&stuffList.size()>0){
			stuffLayout.setVisibility(View.VISIBLE);
			noStuffLayout.setVisibility(View.GONE);
		}
		else{
			noStuffLayout.setVisibility(View.VISIBLE);
			stuffLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 上传图片
	 */
	private void uploadPendingPhotos(){
		// o counts every item, add item included, so it equals the item's index in photoItems.
		int o=0;
		boolean allUploaded=true;
		for(Map<String,Object> map:photoItems){
			if("photo".equals(map.get("flag"))){
				if(!map.containsKey("url")){
					allUploaded=false;
					// originalChecked picks the original ("imgsrc") or the compressed ("img")
					// file; each upload is sent without waiting for the others.
					if(originalChecked){
						uploadImage(o, (String) map.get("imgsrc"));
					}else{
						uploadImage(o, (String) map.get("img"));
					}
				}
			}
			o++;
		}
		
		// With no pending uploads the submit continues at once; otherwise each upload success
		// posts MSG_SUBMIT_DONE.
		if(allUploaded){
			Message msg=new Message();
			msg.what=MSG_SUBMIT_DONE;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取报料列表
	 */
	private void requestStuffList(){
		RequestParams params=new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id",""));
		
		hu.send(HttpRequest.HttpMethod.POST,
				"https://api.newsapp.example/news/api/portal/reported_material_list",
				params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(ReportStuffListActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				Gson gson=new Gson();
				
				try {
					StuffListJson json=gson.fromJson(responseInfo.result, StuffListJson.class);
					switch (Integer.parseInt(json.getRet())) {
					case 0:{
						fillStuffList(json);
					}break;
					// Code 100 is ignored without a message; other nonzero codes show the server
					// text.
					case 100:
						break;
					default:
						ToastUtil.showToast(ReportStuffListActivity.this, json.getMsg());
						break;
					}
				} catch (Exception e) {
					ToastUtil.showToast(ReportStuffListActivity.this, e.getMessage());
				}
				
			}
	   });
	}
	
	private void resetForm(){
		//清空所有数据
		contentEdit.setText("");
		fileSizeView.setText("");
		
		//删除已上传图片
		if(photoItems.size()>0){
			for(Map<String,Object> map:photoItems){
				if("photo".equals((String)map.get("flag"))){
					deleteLocalFile((String) map.get("img"));
					deleteLocalFile((String) map.get("imgsrc"));
				}
			}
		}
		if(photoItems.size() > 0){
			for(int i=photoItems.size()-1; i>=0; i--){
				if("photo".equals((String)photoItems.get(i).get("flag"))){
					photoItems.remove(i);
				}
			}
		}
		photoAdapter.removePhotos();
		photoAdapter.notifyDataSetChanged();
		photoGridView.postInvalidate();
		
		//获取数据
		stuffList.clear();
		stuffAdapter.clearItems();
		stuffAdapter.notifyDataSetChanged();
		stuffListView.postInvalidate();
	}
	
	/**
	 * 隐藏系统导航栏，完全实现遮盖的效果
	 */
	@SuppressWarnings("deprecation")
	private void setLowProfileUi(){
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				// Hides the navigation bar while the popup is open; restoreSystemUi puts back the
				// flags captured in onCreate.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}    

	}
	
	private void restoreSystemUi(){
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hideKeyboard(){
		try {
			//隐藏键盘
			View view = getCurrentFocus();
			if (view != null) {
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    IBinder binder = view.getWindowToken();
			    if(binder != null){
			    	 imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 相册才使用
	 */
	private void onAlbumClick() {
		if (canAddPhoto()) {
			openGallery();
		}
		
	}
	
	private boolean canAddPhoto() {
		// The count includes the add item, so ten items means nine photos, the most allowed.
		if (photoItems.size() > 9) {										//ITEM数目多于9
			ToastUtil.showToast(ReportStuffListActivity.this, "不能多于9张图片");
			return false;
		}
		return true;
	}
	
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}
	
	/**
	 * 添加图片项到列表
	 */
	private void addPhotoItem(){
		Map<String,Object> item=new HashMap<String, Object>();
		item.put("flag", "photo");
		item.put("img", compressedUri.getPath());						//压缩后路径
		item.put("imgsrc",originalUri.getPath());						//原图路径
		item.put("delflag", "1");
		
		// Sizes are stored as strings and summed by updateFileSize.
		item.put("imgsize", String.valueOf(
				FileSizeUtils.getFileSize(compressedUri.getPath(), 2)));
		item.put("imgsrcsize", String.valueOf(
				FileSizeUtils.getFileSize(originalUri.getPath(), 2)));
		
		// Inserting before the last item keeps the add button at the end of the grid.
		photoItems.add(photoItems.size()-1,item);
		
		photoAdapter.notifyDataSetChanged();
		photoGridView.postInvalidate();
		updateFileSize();
	}
	
	/**
	 * 更新文件大小
	 */
	private void updateFileSize(){
		double imgSize=0;
		double imgSrcSize=0;
		boolean sizeChanged=false;
		
		for(Map<String,Object> map:photoItems){
			
			if("photo".equals(map.get("flag"))){
				// The label is cleared only when no photo exists; a photo whose size fails to
				// parse adds nothing but still keeps the label shown.
				sizeChanged=true;
				try{
					imgSize+=Double.parseDouble((String)map.get("imgsize"));
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					imgSrcSize+=Double.parseDouble((String)map.get("imgsrcsize"));
					sizeChanged=true;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		if(sizeChanged){
			// "#.00" keeps two decimals, e.g. 123.456 gives "(123.46K)" and 0.5 gives "(.50K)".
			DecimalFormat df=new DecimalFormat("#.00");
			if(originalChecked){
				fileSizeView.setText("("+df.format(imgSrcSize)+"K)");
			}else{
				fileSizeView.setText("("+df.format(imgSize)+"K)");
			}
		}else{
			fileSizeView.setText("");
		}
		
	}
	
	/**
	 * 初始化存储目录（sd卡）
	 */
	private void prepareStorageDir(){
		// stuffDirUri stays null when external storage is not mounted.
		if(isSdCardMounted()){
			storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			File tmpPath=new File(storageDir+File.separator+"newsapp"+ File.separator+"stuff" + File.separator);
			if(!tmpPath.exists()){ tmpPath.mkdirs(); } 
			stuffDirUri=Uri.fromFile(tmpPath);					//文件夹uri
		}
	}
	
	/**
	 * 判断SD卡是否存在[当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 * 
	 * @return
	 */
	private boolean isSdCardMounted() {
		boolean mounted = true;
		String storageState = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only or removed states return false.
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			mounted = false;
		}
		return mounted;
	}
	
	/**
	 * 得到随机文件名称
	 * @return
	 */
	private String randomFileName(){
		return randomDigits(6);
	}
	
	/**
	 * 压缩拍摄的图像
	 */
	private boolean compressCapturedPhoto(){
		boolean rc = false;
		if (originalUri != null) {
			File photoFile = new File(originalUri.getPath());
			if (photoFile.exists()) {
				rc = compressPhoto(photoFile, compressedUri.getPath());
			}
		}
		return rc;
	}
		
	public Uri createCaptureUri() {
		// The folder is prepared the first time through, and again whenever storageDir is still
		// unset.
		if(storageDir==null||storageDir.length()==0){
			prepareStorageDir();
		}
		String tmpName=randomFileName();
		
		// Example: the name 123456 gives "_123456.jpg" for the compressed copy and "123456.jpg"
		// for the original in the same folder.
		compressedUri=Uri.withAppendedPath(stuffDirUri, "_"+tmpName+".jpg");		//压缩后
		originalUri=Uri.withAppendedPath(stuffDirUri, tmpName+".jpg");				//原图
		
		return originalUri;
	}
	
	/**
	 * 防止重复点击
	 * 
	 * @return
	 */
	public boolean isRapidClick() {
		long currentTime = System.currentTimeMillis();
		long tmp = currentTime - lastClickTime;
		boolean rc = false;
		// The first click after start passes, as lastClickTime begins at 0; a rejected click does
		// not move lastClickTime, so the window counts from the last accepted click.
		if (0 < tmp && tmp < 1000) {
			rc = true;
		} else {
			lastClickTime = currentTime;
		}
		return rc;
	}

	@Override
	protected String initTitleCenterString() {
		return "报料";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CAPTURE:
				//执行照片拍摄之后
	            	if(resultCode==RESULT_OK){
	            		// On a compression failure or a cancelled capture, both files for this
	            		// name are deleted so no stray files are left.
	            		if(compressCapturedPhoto()){			//压缩成功
		            		addPhotoItem();
		            	}else{
		            		//提示删除
		            		if(compressedUri!=null){
		            			deleteUriFile(compressedUri);
		            		}
		            		if(originalUri!=null){
		            			deleteUriFile(originalUri);
		            		}
		            		
		            		ToastUtil.showToast(ReportStuffListActivity.this, "拍照失败");
		            	}
	            	}else{
	            		if(compressedUri!=null){
	            			deleteUriFile(compressedUri);
	            		}
	            		if(originalUri!=null){
	            			deleteUriFile(originalUri);
	            		}
	            		
	            		ToastUtil.showToast(ReportStuffListActivity.this, "拍照失败");
	            	}
				break;
	        case REQUEST_PICK_IMAGE:
	            if (resultCode == RESULT_OK) {
	            	// New file names are created first, so the picked image has targets for its
	            	// copy and its compressed version.
	            	createCaptureUri();
	            	if (copyPickedImage(data.getData())) {			//压缩成功
	            		addPhotoItem();
	            	}else{
	            		if(compressedUri!=null){
	            			deleteUriFile(compressedUri);
	            		}
	            		if(originalUri!=null){
	            			deleteUriFile(originalUri);
	            		}
	            		
	            		ToastUtil.showToast(ReportStuffListActivity.this, "选取相册文件失败");
	            	}
	            }
	            break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_stuff_list);
		initViews();
		
		if (Build.VERSION.SDK_INT >= 11) {
			// Saved after initViews so restoreSystemUi can return to the starting flags.
			savedUiVisibility =getWindow().getDecorView().getSystemUiVisibility();
		} 
	}
	
	@Override
	protected void onDestroy() {
		// Deletes the local copies of photos that no successful submit has cleared.
		if(photoItems.size()>0){
			for(Map<String,Object> map:photoItems){
				if("photo".equals((String)map.get("flag"))){
					deleteLocalFile((String) map.get("img"));
					deleteLocalFile((String) map.get("imgsrc"));
				}
			}
		}
		super.onDestroy();
	}

}
