/*
 * Runs an online social-insurance application form: it fills picker options, checks the form,
 * submits it, and uploads a photo that is taken or picked and then cropped. onCreate reads the
 * caller's extras and starts option loading on a single-thread executor. When an existing record
 * arrives as the "data" extra, the form is filled from it, its photo is loaded, and mode "1" makes
 * it read-only. Worker callbacks post numbered messages to resultHandler or to the inherited
 * handler, and picker popups post their choices to the local handler, so loaded data and choices
 * reach the views on the main thread. A submit sends codes from buildBeans; on success a second
 * save sends the on-screen labels from buildBeans2, and the user is sent to the record list.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.bean.CodeNameBean;
import com.obrenia.yongpai.JobPart.bean.GxJigouBean;
import com.obrenia.yongpai.JobPart.bean.GxRylbBean;
import com.obrenia.yongpai.JobPart.bean.GxShebaoDetailBean;
import com.obrenia.yongpai.JobPart.widget.CascadePickerPopup;
import com.obrenia.yongpai.JobPart.widget.DatePickerPopup;
import com.obrenia.yongpai.JobPart.widget.PromptDialog;
import com.obrenia.yongpai.collector.ActivityStackManager;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.FileSizeUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 社保在线申报界面
 * 
 */
public class GxShebaoShengbaoActivity extends JobBaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so it is shared by every instance of this screen; holds the MMddHHmmss stamp of the
	 * last cropped photo, which goes into the upload file name.
	 */
	public static String photoTimestamp = null;
	@ViewInject(R.id.tv_shebao_item_name)
	TextView tvShebaoItemName;
	@ViewInject(R.id.tv_shebao_zysx)
	TextView tvShebaoZysx;
	@ViewInject(R.id.tv_shebao_zynr)
	TextView tvShebaoZynr;
	/**
	 * Base64 JPEG of the current photo, set after a crop in Intent_date or when a saved photo
	 * arrives as message 103.
	 */
	private String photoBase64;
	/**
	 * Top-level list from the first getJigouList call; its indexes line up with subJigouListBeans,
	 * areaItems and subAreaItems.
	 */
	private List<GxJigouBean> JigouList;
	private Uri uriCut; // 裁剪
	private Uri compressedPhoto;
	private ActivityStackManager activityStackManager;
	private String byxxName;
	private String actionValue;
	private String jyzsCode;
	private String jyzsName;
	private String personTypeValue;
	private String educationValue;
	/**
	 * Set to 1 after a successful submit and to 2 when an existing record is opened.
	 */
	private int fromflag;
	private boolean isCal;
	private boolean flag;
	/**
	 * Commitment flag sent on submit, "1" or "0". Only the checkbox listener writes it, so it
	 * stays null until the box changes state.
	 */
	private String isshusString;
	/**
	 * Record number used for photo upload and download; taken from the existing record, or from
	 * the submit reply in onSuccess.
	 */
	private String applicationNo;
	/**
	 * "1" means view-only mode (see onLoadMore and the title); null or any other value is the
	 * editable form.
	 */
	private String fromMode;
	private CascadePickerPopup listPopup;
	GxShebaoDetailBean beans;
	String actinKey;
	String personTypeKey;
	String educationKey;
	String areaKey;
	String areaSubKey;
	ExecutorService es;
	@ViewInject(R.id.btn_next)
	Button btnNext;
	@ViewInject(R.id.et_shebao_dwqc)
	EditText tvShebaoDwqc;
	@ViewInject(R.id.et_shebao_jgdm)
	EditText tvShebaoJgdm;
	@ViewInject(R.id.et_shebao_yyzz)
	EditText tvShebaoYyzz;
	@ViewInject(R.id.tv_shebao_jyzs)
	TextView tvShebaoJyzs;
	@ViewInject(R.id.et_shebao_sfz)
	EditText etShebaoSfz;
	@ViewInject(R.id.et_shebao_xm)
	EditText tvShebaoXm;
	@ViewInject(R.id.tv_shebao_byxx)
	TextView tvShebaoByxx;
	@ViewInject(R.id.tv_shebao_xl)
	TextView tvShebaoXl;
	@ViewInject(R.id.tv_shebao_byrq)
	TextView tvShebaoByrq;
	@ViewInject(R.id.tv_shebao_rylb)
	TextView tvShebaoRylb;
	@ViewInject(R.id.ck_shebao_shushi)
	CheckBox checkBox;
	@ViewInject(R.id.rl_shebao_shushi)
	RelativeLayout rlShebaoShushi;
	@ViewInject(R.id.ll_top)
	LinearLayout llTop;
	@ViewInject(R.id.message)
	TextView tvShebaoMessage;
	@ViewInject(R.id.ll_shebao_zt)
	LinearLayout llShebaoZt;
	@ViewInject(R.id.tv_shebao_item_state)
	TextView tvShebaoItemState;
	/**
	 * Each request code is handed to a popup and comes back as the Message.what the picker handler
	 * switches on, so these values must stay distinct. fromUi is the code on which system UI is
	 * restored.
	 */
	private final int typeRequest = 11; //从业类型请求码
	private final int personTypeRequest = 12;
	private final int educationRequest = 13;
	private final int areaAddress = 7;
	private final int fromUi = 8;
	private final int dateRequest = 200;
	/**
	 * Status code to label, filled in initData and used for the state text; a code not in it gives
	 * a null label.
	 */
	Map<Integer, String> map = new HashMap<Integer, String>();
	private String todayDate = null;
	private String startValue = "";
	private String selectedDate = "";
	private String endValue = "";
	private String startTime = "";
	private String endTime = "";
	private String startDate = "";
	private String endDate = "";
	private int oldSystemUiVisibility = 0;
	/**
	 * One sub-list per top-level entry, at the same index as JigouList. loadSubJigou first fills
	 * it with nulls, and each LoadJigou answer replaces its own slot.
	 */
	private List<List<GxJigouBean>> subJigouListBeans = new ArrayList<List<GxJigouBean>>();
	/**
	 * Fields that isFormComplete requires to be non-empty; filled once by initEditText.
	 */
	private List<TextView> tvList = new ArrayList<TextView>();
	/**
	 * Number of LoadJigou answers so far; compared with JigouList.size() to tell when every
	 * sub-list is in.
	 */
	private int loadingFlag = 0;
	private DatePickerPopup datePickerPopup = null;
	/**
	 * Each picker takes a list of row maps plus a descriptor map whose "key" and "value" entries
	 * name the row-map keys that hold the label and the code.
	 */
	private List<Map<String,Object>> typeItems = new ArrayList<Map<String,Object>>();
	private Map<String, Object> typeItemMap = new HashMap<String, Object>();
	private List<Map<String,Object>> personTypeItems = new ArrayList<Map<String, Object>>();
	private Map<String, Object> personTypeMap = new HashMap<String, Object>();
	private List<Map<String,Object>> educationItems = new ArrayList<Map<String, Object>>();
	private Map<String, Object> educationMap = new HashMap<String, Object>();
	//办理社保的区域
	private List<Map<String, Object>> areaItems = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> subAreaItems = new ArrayList<List<Map<String, Object>>>();
	private Map<String, Object> areaKeyMap = new HashMap<String, Object>();
	private Map<String, Object> subAreaKeyMap = new HashMap<String, Object>();

	// JobBaseActivity's handler (101 onSuccess, 102 onFailure), which the picker handler below hides
	private final Handler baseHandler = super.handler;

	// 选择器弹窗返回的结果
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case fromUi:
				restoreUiVisibility();
				break;
			case typeRequest:
				String actinKeys = msg.getData().getString("itemKey");
				String actionValues = msg.getData().getString("itemValue");
				String itemKeySubs = msg.getData().getString("itemsubKey");
				String timeValue = msg.getData().getString("itemsubValue");
				setTypeSelection(actinKeys, actionValues, itemKeySubs, timeValue);
				break;
			case personTypeRequest:
				String personkey = msg.getData().getString("itemKey");
				String persoValue = msg.getData().getString("itemValue");
				String personSubKey = msg.getData().getString("itemsubKey");
				String personSubValue = msg.getData().getString("itemsubValue");
				// An empty value is treated as a disqualifying choice: the toast says the
				// applicant cannot apply, and the stored selection and the field are left as they
				// were.
				if(persoValue.equals("")){
					ToastUtil.showToast(GxShebaoShengbaoActivity.this, "很抱歉，根据您此栏填写内容，您不符合申报条件，谢谢参与。");
				}else{
					setPersonType(personkey, persoValue, personSubKey, personSubValue);
				}
				break;
			case educationRequest:
				String XlKey = msg.getData().getString("itemKey");
				String xlValue = msg.getData().getString("itemValue");
				String xlSubKey = msg.getData().getString("itemsubKey");
				String xlSubValue = msg.getData().getString("itemsubValue");
				if(xlValue.equals("")){
					ToastUtil.showToast(GxShebaoShengbaoActivity.this, "很抱歉，根据您此栏填写内容，您不符合申报条件，谢谢参与。");
				}else{
					setEducation(XlKey, xlValue, xlSubKey, xlSubValue);
				}
				break;
			case dateRequest:
				todayDate = msg.getData().getString("date");
				// todayDate keeps the hyphens because the date popups get it back as their start
				// value; only the shown text has them removed.
				tvShebaoByrq.setText(todayDate.replace("-", ""));
				break;
			default:
				break;
			}
		};
	};

	// 接口请求返回的结果
	Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Top-level list arrived; each entry's sub-list is fetched next, and message 6 follows
			// once all are in.
			case 5:
				JigouList = (List<GxJigouBean>) msg.obj;
				loadSubJigou();
				break;
			case 6:
				// Posted by LoadJigou after the last sub-list answer, so buildArea sees every slot
				// filled.
				buildArea();
				break;
			case 10:
				buildPersonType((List) msg.obj);
				break;
			// These 101 and 102 belong to resultHandler and mean photo upload success and an error
			// text; they are separate from the base handler's codes.
			case 101:
				Bitmap bitmap = (Bitmap) msg.obj;
				changeUploadStatus(bitmap);
				ToastUtil.showToast(GxShebaoShengbaoActivity.this, "上传成功");
				break;
			case 102:
				String message = (String) msg.obj;
				ToastUtil.showToast(GxShebaoShengbaoActivity.this, message);
				break;
			case 103:
				// The saved photo from loadPhoto is kept as Base64 and also decoded to mark the
				// upload state.
				photoBase64 = (String) msg.obj;
				Bitmap bitmapRecord = decodeBase64(photoBase64);
				changeUploadStatus(bitmapRecord);
				break;
			case 105:
				String interPhoto = (String) msg.obj;
				// Shows the given text and, once confirmed, opens the record list and finishes
				// every activity on the stack.
				new PromptDialog.Builder(GxShebaoShengbaoActivity.this)
				.setMessage(interPhoto)
				.setButton("确定", new PromptDialog.ButtonClickListener() {
					@Override
					public void onButtonClick(Dialog dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(GxShebaoShengbaoActivity.this, GxShebaoRecordListActivity.class);
						startActivity(intent);
						activityStackManager.finishAll();
					}
				}).show2();
				break;
			case 106:
				tvShebaoMessage.setText((String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	public static Bitmap decodeBase64(String base64) {
		byte[] input = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(input, 0, input.length);
	}

	/**
	 * Compresses to JPEG at quality 100 and encodes with DEFAULT flags, which insert line breaks;
	 * removeWhitespace then strips them so the result is a single line. Any exception is swallowed
	 * and null is returned.
	 */
	public static String encodeBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		String reString = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			baos.flush();
			baos.close();		
			byte[] byteArray = baos.toByteArray();
			reString = Base64.encodeToString(byteArray, Base64.DEFAULT);
			reString = removeWhitespace(reString);
		} catch (Exception e) {
		} finally {
			try {
				baos.flush();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return reString;
	}

	/**
	 * 剪裁之后的操作
	 * 
	 * @param data
	 */
	private void Intent_date(Intent data) {
		// startCrop sets return-data, so the crop activity hands back the bitmap itself in the
		// "data" extra. The upload name is "shebao" plus ten timestamp digits plus ".jpg".
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
			photoTimestamp = currentTimestamp();
			try {
				photoBase64 = encodeBase64(bitmap);

				uploadPhoto(bitmap, "shebao" + photoTimestamp + ".jpg",
						photoBase64);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on a fresh thread rather than on es, so it does not queue behind option loading. The
	 * result reaches resultHandler as 101 carrying the bitmap or 102 carrying the error text.
	 */
	private void uploadPhoto(final Bitmap bitmap,
			final String shebaoTimestamp, final String photoBase64) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				jobApis.uploadShebaoPhoto(applicationNo, shebaoTimestamp, photoBase64, new ResultCallback<String>() {

					@Override
					public void onError(int code, String msg) {
						Message message = new Message(); 
						message.what = 102;
						message.obj = msg;
						resultHandler.sendMessage(message);

					}

					@Override
					public void onSuccess(String data) {
						Message message = new Message();
						message.what = 101;
						message.obj = bitmap;
						resultHandler.sendMessage(message);

					}
				});
			}
		}).start();
	}

	/**
	 * The label goes to the view and to educationKey, which the picker uses as its preselected
	 * row; the code goes to educationValue, which buildBeans submits. The sub arguments are not
	 * stored.
	 */
	private void setEducation(String xl, String xlValue,String xlSub, String xlValueSub ){
		educationKey = xl; 
		tvShebaoXl.setText(educationKey);
		educationValue = xlValue;
	}

	/**
	 * Appends rows, so a second call would add duplicates. For an existing record the row whose
	 * code equals its xl is applied through setEducation; otherwise educationKey defaults to the
	 * first row's label without changing the view. Needs a non-empty list.
	 */
	private void buildEducation(List<CodeNameBean> xl) {
		for (int i = 0; i < xl.size(); i++) {
			Map<String, Object> xlMap = new HashMap<String, Object>();
			xlMap.put("xlName", xl.get(i).getName());
			xlMap.put("xlValue", xl.get(i).getCode());
			this.educationItems.add(xlMap);
		}
		educationMap.put("key", "xlName");
		educationMap.put("value", "xlValue");
		if (beans != null && beans.getXl() != null) {
			for (int i = 0; i < educationItems.size(); i++) {
				String xlValue = (String) educationItems.get(i).get(
						(String) educationMap.get("value")).toString();
				if (xlValue.equals(beans.getXl())) {
					String xlString = (String) educationItems.get(i)
							.get((String) educationMap.get("key")).toString();
					setEducation(xlString, xlValue, null,
							null);
				}
			}
			// No row matched the record's code, so the picker starts on the first row.
			if (this.educationKey == null) {
				this.educationKey = (String) educationItems.get(0).get(
						(String) educationMap.get("key"));
			}
		} else {
			this.educationKey = (String) educationItems.get(0).get(
					(String) educationMap.get("key"));
		}

	}

	/**
	 * 压缩图片
	 * 
	 * @throws IOException
	 */
	private boolean saveBitmap(Bitmap pBitmap, long maxSize, String pPath) throws IOException {
	    // Chooses a JPEG quality by trial on an in-memory stream, then writes the bitmap at that
	    // quality to pPath. It tries 90 first, then 50, and searches downward from whichever side
	    // of maxSize 50 falls on.
	    ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
	    int fittingQuality = 100;
	    int outPutQuality = 90; //设置图片显示质量，100为质量最高
	    // If quality 90 already fits under maxSize, no further trial runs and 90 is used for the
	    // file.
	    pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outPutStream);
	    
	    if (outPutStream.toByteArray().length > maxSize){ //输出的图片大于maxSize的情况就压缩
	        outPutStream.reset();
	        pBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outPutStream);
	        if (outPutStream.toByteArray().length > maxSize){ //还是太大了就多压缩些
	            outPutQuality = 50;
	            // Even 50 is too big, so it steps down by 10 (40, 30, 20, 10, 0) until the output
	            // is under maxSize.
	            do {
	                if (outPutQuality <= 0) {
	                    outPutQuality = 100;
	                    break;
	                }
	                outPutQuality -= 10;
	                outPutStream.reset();
	                pBitmap.compress(Bitmap.CompressFormat.JPEG, outPutQuality, outPutStream);
	            } while (outPutStream.toByteArray().length >= maxSize);
	        } else {
	            // 质量50已足够小，从90往下找第一个小于maxSize的质量
	            while (outPutQuality >= 50) {
	                outPutQuality -= 10;
	                outPutStream.reset();
	                pBitmap.compress(Bitmap.CompressFormat.JPEG, outPutQuality, outPutStream);
	                if (outPutStream.toByteArray().length < maxSize) {
	                    fittingQuality = outPutQuality;
	                    break;
	                }
	            }
	            // Example with maxSize 1,024,000: 90 gives 1,300,000 bytes and 50 gives 600,000;
	            // then 80 gives 1,100,000 and 70 gives 950,000, so 70 is used. Trials run at 80,
	            // 70, 60, 50 and 40, and since 50 fits the search ends by 50 at the latest.
	            outPutQuality = fittingQuality;
	        }
	    }
	    outPutStream.close();
	    
	    // Returns false only when writing the file throws; the trial steps above do not affect the
	    // result.
	    boolean compressSuccess;
	    try {
	        BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(pPath));
	        pBitmap.compress(Bitmap.CompressFormat.JPEG, outPutQuality, outStream);
	        outStream.flush();
	        outStream.close();
	        compressSuccess = true;
	    } catch (Exception e){
	        e.printStackTrace();
	        compressSuccess = false;
	    }
	    return compressSuccess;
	}
	

	/**
	 * 根据BitMap大小加载图片
	 * 解决”java.lang.OutOfMemoryError: bitmap size exceeds VM budget“,即：图片过大超出虚拟机内存的错误
	 * 
	 * @param photofile 图片文件
	 * @param compressedPhotoUri 压缩后保存的路径
	 * @return
	 */
	private boolean compressPhoto(File photofile, String compressedPhotoUri) {
		// The first decode reads only the bounds into outWidth and outHeight, so a later pass can
		// size inSampleSize without loading pixels.
		BitmapFactory.Options opts = null;
		if (photofile.exists()) {
			String filePath = photofile.getPath();
			FileSizeUtils.getFileSize(filePath, 2);  //文件的大小
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;  //只返回图片尺寸，不加载图片
			BitmapFactory.decodeFile(photofile.getAbsolutePath(), opts);
			try {
				opts.inJustDecodeBounds = false;
				//获取图片
				Bitmap bitmap = BitmapFactory.decodeFile(photofile.getAbsolutePath(), opts);					
				// 1000 * 1024 is a target of 1,024,000 bytes, passed to saveBitmap as maxSize.
				return saveBitmap(bitmap, 1000 * 1024, compressedPhotoUri);	
			} catch (Exception | OutOfMemoryError e) {
				// Full decode or save failed (OutOfMemoryError included), so it retries with a
				// sample size of the longer side divided by 2000, at least 1. Example: 4000x3000
				// gives 2, decoding about 2000x1500.
				opts.inJustDecodeBounds = false;
				if (opts.outWidth > opts.outHeight){
					opts.inSampleSize = (int) (opts.outWidth / 2000F);
				} else {
					opts.inSampleSize = (int) (opts.outHeight / 2000F);
				}
				if (opts.inSampleSize <= 0) opts.inSampleSize = 1;
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(photofile.getAbsolutePath(), opts);
					return saveBitmap(bitmap, 1000 * 1024, compressedPhotoUri);
				} catch (Exception | OutOfMemoryError e2) {
					// Second attempt failed too, so it divides by 1000 instead; the same 4000x3000
					// photo gives 4, about 1000x750.
					opts.inJustDecodeBounds = false;
					if (opts.outWidth > opts.outHeight){
						opts.inSampleSize = (int) (opts.outWidth / 1000F);
					} else {
						opts.inSampleSize = (int) (opts.outHeight / 1000F);
					}
					if (opts.inSampleSize <= 0) opts.inSampleSize = 1;
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(photofile.getAbsolutePath(), opts);
						return saveBitmap(bitmap, 1000 * 1024, compressedPhotoUri);
					} catch (Exception | OutOfMemoryError e3){
						Log.e("compressPhoto", e3.getMessage());
					}
				}				
			}					
		}
		// Reached when the file does not exist or all three attempts failed.
		return false;
	}

	/**
	 * The pattern matches runs of whitespace and also empty spans, which are replaced with
	 * nothing, so every whitespace character is removed: "ab\ncd" becomes "abcd". Null gives an
	 * empty string.
	 */
	public static String removeWhitespace(String input) {
		if (input != null) {
			Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
			Matcher matcher = pattern.matcher(input);
			return matcher.replaceAll("");
		}
		return "";
	}

	/**
	 * 查看模式下禁止编辑，否则允许填写
	 */
	private void onLoadMore() {
		// In view mode the status header is shown, the submit button and notes are hidden, and
		// every input is disabled; any other mode, null included, shows the editable form.
		if(fromMode != null && fromMode.equals("1")){	
			llTop.setVisibility(View.VISIBLE);
			llShebaoZt.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
			tvShebaoZysx.setVisibility(View.GONE);
			tvShebaoZynr.setVisibility(View.GONE);
			tvShebaoDwqc.setEnabled(false);
			tvShebaoJgdm.setEnabled(false);
			etShebaoSfz.setEnabled(false);
			tvShebaoXm.setEnabled(false);
			tvShebaoYyzz.setEnabled(false);
			tvShebaoByrq.setEnabled(false);
			tvShebaoRylb.setEnabled(false);
			tvShebaoByxx.setEnabled(false);
			tvShebaoXl.setEnabled(false);
			checkBox.setEnabled(false);
			rlShebaoShushi.setEnabled(false);
		}else{
			llTop.setVisibility(View.GONE);
			llShebaoZt.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
			tvShebaoZysx.setVisibility(View.VISIBLE);
			tvShebaoZynr.setVisibility(View.VISIBLE);
			tvShebaoDwqc.setEnabled(true);
			tvShebaoJgdm.setEnabled(true);
			etShebaoSfz.setEnabled(true);
			tvShebaoXm.setEnabled(true);
			tvShebaoYyzz.setEnabled(true);
			tvShebaoByrq.setEnabled(true);
			tvShebaoRylb.setEnabled(true);
			tvShebaoByxx.setEnabled(true);
			tvShebaoXl.setEnabled(true);
			checkBox.setEnabled(true);
			rlShebaoShushi.setEnabled(true);
		}		
	}

	/**
	 * Marks in flag that a photo has been uploaded or loaded.
	 */
	private void changeUploadStatus(Bitmap bitmap) {
		flag = true;
	}

	/**
	 * 删除文件
	 * 
	 * @param fileUri
	 */
	private void deleteFile(Uri fileUri) {
		// Deletes by the Uri's path, so it suits file Uris.
		deleteFileByPath(fileUri.getPath());
	}

	/**
	 * Same split as setEducation: the label is shown and used as the picker's preselection, and
	 * the code in personTypeValue is what buildBeans submits.
	 */
	private void setPersonType(String key, String value, String subKey, String subValue){
		personTypeKey = key;
		tvShebaoRylb.setText(personTypeKey);
		personTypeValue = value;
		
	}

	/**
	 * Same building and matching as buildEducation, against the record's rylb code; needs at least
	 * one entry.
	 */
	private void buildPersonType(List<CodeNameBean> rylb){
		for(int i =0; i<rylb.size(); i++){
			Map<String, Object> rylbMap = new HashMap<String, Object>();
			rylbMap.put("rylbName", rylb.get(i).getName());
			rylbMap.put("rylbValue", rylb.get(i).getCode());
			this.personTypeItems.add(rylbMap);
		}
		personTypeMap.put("key", "rylbName");
		personTypeMap.put("value", "rylbValue");
		if(beans != null && beans.getRylb() != null){
			for(int i =0; i< personTypeItems.size(); i++){
				String xlValue = (String) personTypeItems.get(i).get(
						(String)personTypeMap.get("value")).toString();
				if(xlValue.equals(beans.getRylb())){
					String rylbString = personTypeItems.get(i).get((String) personTypeMap.get("key")).toString();
					setPersonType(rylbString, xlValue, null, null);
				}
			}
			if(this.personTypeKey == null){
				this.personTypeKey = (String)personTypeItems.get(0).get((String)this.personTypeMap.get("key"));	
			}
		}else{
			this.personTypeKey = (String)personTypeItems.get(0).get((String)this.personTypeMap.get("key"));	
		}
		
	}

	/**
	 * Keeps only the top-level key and value from the typeRequest picker; the sub key and value
	 * are not stored.
	 */
	private void setTypeSelection(String actinKey, String actionValue,
			String itemKey, String itemValue) {
		this.actinKey = actinKey;
		this.actionValue = actionValue;
	}

	/**
	 * Checks names in a fixed order and the first substring hit wins; a name with none of them
	 * gets the general notice. Example: a name containing 余姚 gets gx_shebao_yy_wxts.
	 */
	private String getAreaWarning(String areaString2) {
		String weixin = "";
		if(areaString2.contains("慈溪")){
			weixin = getResources().getString(R.string.gx_shebao_cx_wxts);
		}else if(areaString2.contains("宁海")){
			weixin = getResources().getString(R.string.gx_shebao_nh_wxts);
		}else if(areaString2.contains("象山")){
			weixin = getResources().getString(R.string.gx_shebao_xs_wxts);
		}else if(areaString2.contains("余姚")){
			weixin = getResources().getString(R.string.gx_shebao_yy_wxts);
		}else if(areaString2.contains("奉化")){
			weixin = getResources().getString(R.string.gx_shebao_fh_wxts);
		}else{
			weixin = getResources().getString(R.string.gx_shebao_wxts);
		}
		return weixin;
	}

	/**
	 * A non-empty sub-area wins: its name is shown and its code becomes jyzsCode, which buildBeans
	 * submits as sbarea. Otherwise the top-level area's name and code are used. The notice text
	 * follows the chosen name.
	 */
	private void setArea(String areaKey, String areaValue,
			String areaSubKey, String areaSubValue) {
		this.areaKey = areaKey;
		this.areaSubKey = areaSubKey;
		if((this.areaKey != null && !areaKey.isEmpty()) && (this.areaSubKey != null && !areaSubKey.isEmpty()) ){
			this.tvShebaoJyzs.setText(areaSubKey);
			jyzsName = areaSubKey;
			this.jyzsCode = areaSubValue;
		}else{
			this.tvShebaoJyzs.setText(areaKey);
			jyzsName = areaKey;
			this.jyzsCode = areaValue;
		}
		String weixin = getAreaWarning(jyzsName);
		this.tvShebaoMessage.setText(weixin);
	}

	/**
	 * 承诺勾选状态同步到申报数据
	 */
	private void initCheckBoxListener() {
		// Registered in onCreate before initData, so checking the box for a saved record also sets
		// isshusString. It fires only on a change, so a box that starts and stays unchecked leaves
		// the flag null.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isshusString = "1";
				} else {
					isshusString = "0";
				}
			}
		});
	}

	private void deleteFileByPath(String path) {
		try {
			// A null or empty path and a missing file are skipped; the result of delete is not
			// checked.
			if (path != null && path.length() > 0) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fixed four-level list with codes 11, 12, 21 and 31. initData maps the same codes back to
	 * labels, so the two lists must stay in step.
	 */
	private void buildEducation() {
		List<CodeNameBean> xl = new ArrayList<CodeNameBean>();
		CodeNameBean bsxl = new CodeNameBean();
		bsxl.setName("博士");
		bsxl.setCode("11");
		xl.add(bsxl);
		CodeNameBean ssxl = new CodeNameBean();
		ssxl.setName("硕士");
		ssxl.setCode("12");
		xl.add(ssxl);
		CodeNameBean dxl = new CodeNameBean();
		dxl.setName("大学");
		dxl.setCode("21");
		xl.add(dxl);
		CodeNameBean dz = new CodeNameBean();
		dz.setName("大专");
		dz.setCode("31");
		xl.add(dz);
		buildEducation(xl);
	}

	/**
	 * Fetches the saved photo for applicationNo on a fresh thread and posts it as 103. On error
	 * nothing is posted, so flag and photoBase64 keep their earlier values.
	 */
	private void loadPhoto() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				jobApis.getShebaoPhoto(applicationNo, new ResultCallback<String>() {
					
					@Override
					public void onError(int code, String msg) {
						
					}
					
					@Override
					public void onSuccess(String data) {
						Message message = new Message();
						message.what = 103;
						message.obj = data;
						resultHandler.sendMessage(message);
					}
				});
				
			}
		}).start();
		
	}

	/**
	 * Needs beans to be non-null; it copies the saved record into the fields and sets the
	 * checkbox, the education label and the status badge.
	 */
	private void initData() {
		int i = 0;
		map.put(1, "预审");
		map.put(2, "预审不过");
		map.put(3, "预审补件");
		map.put(21, "受理");
		map.put(31, "审核通过");
		map.put(50, "办结");
		tvShebaoDwqc.setText(beans.getDwqc());
		tvShebaoJgdm.setText(beans.getJgdm());	
		tvShebaoXm.setText(beans.getXm());
		etShebaoSfz.setText(beans.getSfz());
		tvShebaoYyzz.setText(beans.getYyzz());
		tvShebaoByrq.setText(beans.getByrq());
		tvShebaoByxx.setText(beans.getByxx());	
		if(beans.getIsshus() != null && beans.getIsshus().equals("1")){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		// The code is mapped to an index and then to a label: "21" gives 2 and then 大学. An unknown
		// code gives -1, which falls back to 博士.
		String str = beans.getXl();
		switch (str) {
		case "21":
			i = 2;
			break;
		case "12":
			i = 1;
			break;
		case "11":
			i = 0;
			break;
		case "31":
			i = 3;
			break;
		default:
			i = -1;
			break;
		}
		switch (i) {
		case 2:
			tvShebaoXl.setText("大学");
			break;
		case 1:
			tvShebaoXl.setText("硕士");
			break;
		case 0:
			tvShebaoXl.setText("博士");
			break;
		case 3:
			tvShebaoXl.setText("大专");
			break;
		default:
			tvShebaoXl.setText("博士");
			break;
		}
		tvShebaoItemName.setText(beans.getShr());
		// Colour per status: 1, 21 and any unlisted code share the pre-check colour. The label
		// comes from map and is null for an unlisted code.
		switch (beans.getShzt()) {
		case 1:
			tvShebaoItemState
					.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
			break;
		case 2:
			tvShebaoItemState
			.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbuguo));
			
			break;
		case 3:
			tvShebaoItemState
			.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbujian));
			break;
		case 21:
			tvShebaoItemState
			.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
			break;
		case 31:
			tvShebaoItemState
			.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_tongguo));
			break;
		case 50:
			tvShebaoItemState
			.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_banjie));
			break;
		default:
			tvShebaoItemState
			.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
			break;
		}
		tvShebaoItemState.setText(map
				.get(beans.getShzt()));
	}

	/**
	 * Runs after every sub-list is in. It builds one top-level row per entry and, at the same
	 * index, the rows of its sub-list. A saved record's sbarea is matched only against sub-area
	 * codes; on a hit setArea shows it and the picker keys point to that pair.
	 */
	private void buildArea(){
		for(int i =0; i<JigouList.size(); i++){
			Map<String, Object> areaMap = new HashMap<String, Object>();
			areaMap.put("areaname", JigouList.get(i).getName());
			areaMap.put("areacode", JigouList.get(i).getCode());
			areaItems.add(areaMap);
			LogUtils.d(areaMap.toString());
			List<Map<String, Object>> listSub = new ArrayList<Map<String, Object>>();
			// Needs a non-null list at every index, which holds because LoadJigou turns errors
			// into empty lists.
			for(int j = 0; j< subJigouListBeans.get(i).size(); j++){
				Map<String, Object> itemMap = new HashMap<String, Object>();
				itemMap.put("subname", subJigouListBeans.get(i).get(j).getName());
				itemMap.put("subcode", subJigouListBeans.get(i).get(j).getCode());
				listSub.add(itemMap);
				LogUtils.d(itemMap.toString());
			}
			subAreaItems.add(listSub);
		}
		areaKeyMap.put("key", "areaname");
		areaKeyMap.put("value", "areacode");
		subAreaKeyMap.put("key", "subname");
		subAreaKeyMap.put("value", "subcode");
		if(beans != null && beans.getSbarea() != null){
			for(int i =0; i< subAreaItems.size(); i++){
				for(int j = 0; j<subAreaItems.get(i).size();j++){
					String sbareaValue = subAreaItems.get(i).get(j).get((String)subAreaKeyMap.get("value")).toString();
					if(sbareaValue.equals(beans.getSbarea())){
						String sbareaString = subAreaItems.get(i).get(j).get((String) subAreaKeyMap.get("key")).toString();
						String sbareaValue1 = areaItems.get(i).get((String)areaKeyMap.get("value")).toString();
						String subString = areaItems.get(i).get((String) areaKeyMap.get("key")).toString();
						setArea(subString, sbareaValue1, sbareaString, sbareaValue);
						areaKey = subString;
						areaSubKey = sbareaString;	
					}
				}					
			}	
			// When nothing matched, the picker defaults to the first area and its first sub-area.
			// This expects at least one area; an empty first sub-list leaves areaSubKey unset.
			if(this.areaKey == null || this.areaSubKey == null){
				this.areaKey = (String)areaItems.get(0).get((String)areaKeyMap.get("key"));
				if(!subAreaItems.get(0).isEmpty())
					this.areaSubKey = (String)subAreaItems.get(0).get(0).get((String)subAreaKeyMap.get("key"));	
			}
		}else{
			// New form: the picker defaults to the first area, so JigouList must not be empty.
			this.areaKey = (String)areaItems.get(0).get((String)areaKeyMap.get("key"));
			if(!subAreaItems.get(0).isEmpty())
				this.areaSubKey = (String)subAreaItems.get(0).get(0).get((String)subAreaKeyMap.get("key"));	
		}
	}

	/**
	 * Reserves a null slot per index first so that LoadJigou can set its slot by index. Each fetch
	 * is queued on es. After onDestroy has shut es down it returns, because execute would then be
	 * rejected.
	 */
	private void loadSubJigou() {
		if (es.isShutdown()) return;
		for (int i = 0; i < JigouList.size(); i++) {
			subJigouListBeans.add(null);
			es.execute(new LoadJigou(i));
		}
	}

	/**
	 * Builds a window ten years either side of selectedDate: a selected year Y gives startDate in
	 * Y-10 and endDate in Y+10, because the calendar moves -10 and then +20. todayDate is today
	 * and is the initial value for the date popups.
	 */
	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseDate(selectedDate,"yyyy-M-d"));
		todayDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		selectedDate = DateUtils.formatDate(calendar.getTime(),"yyyy-M-d");
		calendar.add(Calendar.YEAR, -10);
		startDate = DateUtils.formatDate(calendar.getTime(),"yyyy-M-d");
		calendar.add(Calendar.YEAR, 20);
		endDate = DateUtils.formatDate(calendar.getTime(),"yyyy-M-d");
	}

	/**
	 * 显示毕业院校、就业指导机构及注意事项，并请求可选数据
	 */
	private void loadOptions() {
		// If a centre name came from the caller, it is shown with its notes and the education
		// options are built locally. Otherwise the centre list is fetched, and the flow runs 5,
		// loadSubJigou, 6, buildArea. The person-type list is always fetched, filtered by jyzsCode
		// and byxxName. Both go through the single-thread es, so the tasks start one after another
		// in this order.
		if(byxxName != null && !byxxName.equals("")){
			tvShebaoByxx.setText(byxxName);
		}
		if(jyzsName != null && !jyzsName.equals("")){
			tvShebaoJyzs.setText(jyzsName);
			// Notes depend on the centre name: one text for 慈溪, one shared by 宁海 and 余姚, and a
			// general one for any other name.
			if(jyzsName.contains("慈溪")){
				tvShebaoZysx.setText("注意事项：");
				tvShebaoZynr.setText(getResources().getString(R.string.gx_shebao_cx));
			}else if(jyzsName.contains("宁海") || jyzsName.contains("余姚")){
				tvShebaoZysx.setText("注意事项：");
				tvShebaoZynr.setText(getResources().getString(R.string.gx_shebao_nhyy));
			}else{
				tvShebaoZysx.setText("注意事项：");
				tvShebaoZynr.setText(getResources().getString(R.string.gx_shebao_zysx));
			}
			buildEducation();
		}else{
			es.execute(new Runnable() {
				
				@Override
				public void run() {
					jobApis.getJigouList((GxJigouBean) null, new ResultCallback<List<GxJigouBean>>() {

						@Override
						public void onError(int code, String msg) {
							Message message = new Message();
							message.what = 102;
							message.obj = msg;
							// Unlike the other errors, this one goes to the base handler, which
							// shows it through onFailure.
							baseHandler.sendMessage(message);
						}

						@Override
						public void onSuccess(List<GxJigouBean> data) {
							Message message = new Message();
							message.what = 5;
							message.obj = data;
							resultHandler.sendMessage(message);
						}
					});
				}
			});
		}
		
		es.execute(new Runnable() {
			@Override
			public void run() {
				jobApis.getRylbList(jyzsCode,  byxxName, new ResultCallback<List<GxRylbBean>>() {

					@Override
					public void onError(int code, String msg) {
						Message message = new Message();
						message.what = 102;
						message.obj = msg;
						resultHandler.sendMessage(message);
					}

					@Override
					public void onSuccess(List<GxRylbBean> data) {
						Message message = new Message();
						message.what = 10;
						message.obj = data;
						resultHandler.sendMessage(message);
					}
				});
				
			}
		});
	}

	/**
	 * 初始化全部需手动校验的输入框，用于校验是否全填写
	 */
	private void initEditText(){
		tvList.add(tvShebaoDwqc);
		tvList.add(etShebaoSfz);
		tvList.add(tvShebaoXm);
		tvList.add(tvShebaoYyzz);
		tvList.add(tvShebaoByrq);
		tvList.add(tvShebaoXl);
		tvList.add(tvShebaoRylb);
	}

	/**
	 * Expects uriCut and compressedPhoto to be set before the camera result arrives. The file at
	 * uriCut is written in compressed form to compressedPhoto's path.
	 */
	private boolean compressTakenPhoto() {
		return compressPhoto(new File(uriCut.getPath()), compressedPhoto.getPath());
	}

	/**
	 * Submits the code-based bean. Success goes to the base handler as 101, so onSuccess receives
	 * the reply and stores it as applicationNo.
	 */
	private void submitApplication() {
		es.execute(new Runnable() {			
			@Override
			public void run() {
				jobApis.submitShebao(buildBeans(), new ResultCallback<String>() {

					@Override
					public void onError(int code, String msg) {
						ToastUtil.showToast(GxShebaoShengbaoActivity.this,msg);
					}

					@Override
					public void onSuccess(String data) {
						Message message = new Message();
						message.what = 101;
						message.obj = data;							
						baseHandler.sendMessage(message);

					}
				});
			}
		});
	}

	/**
	 * Builds the submitted bean with codes: the area code, the education and person-type codes
	 * from the pickers, and isshusString from the checkbox. An existing record keeps its nm; a new
	 * form sends an empty one.
	 */
	private GxShebaoDetailBean buildBeans(){
		GxShebaoDetailBean beans = new GxShebaoDetailBean();
		if(this.beans != null){
			beans.setNm(this.beans.getNm());
		}else{
			beans.setNm("");
		}
		beans.setDwqc(tvShebaoDwqc.getText().toString());
		beans.setJgdm(tvShebaoJgdm.getText().toString());	
		beans.setYyzz(tvShebaoYyzz.getText().toString().trim());
		beans.setSbarea(this.jyzsCode);
		beans.setSfz(etShebaoSfz.getText().toString());
		beans.setXm(tvShebaoXm.getText().toString());
		beans.setByxx(this.byxxName);
		beans.setXl(this.educationValue);
		beans.setByrq(tvShebaoByrq.getText().toString().trim());
		beans.setRylb(this.personTypeValue);
		beans.setIsshus(this.isshusString);
		return beans;			
	}

	/**
	 * Uses the texts as shown on screen, labels rather than codes, all trimmed, for
	 * saveShebaoDetail after a successful submit. nm stays unset for a new form, and isshus is not
	 * set.
	 */
	private GxShebaoDetailBean buildBeans2(){
		GxShebaoDetailBean beans = new GxShebaoDetailBean();
		if(this.beans != null){
			beans.setNm(this.beans.getNm());
		}
		beans.setDwqc(tvShebaoDwqc.getText().toString().trim());
		beans.setJgdm(tvShebaoJgdm.getText().toString().trim());	
		beans.setYyzz(tvShebaoYyzz.getText().toString().trim());
		beans.setSbarea(tvShebaoJyzs.getText().toString().trim());
		beans.setSfz(etShebaoSfz.getText().toString().trim());
		beans.setXm(tvShebaoXm.getText().toString().trim());
		beans.setByxx(tvShebaoByxx.getText().toString().trim());
		beans.setXl(tvShebaoXl.getText().toString().trim());
		beans.setByrq(tvShebaoByrq.getText().toString().trim());
		beans.setRylb(tvShebaoRylb.getText().toString().trim());
		return beans;
	}

	/**
	 * 所有输入框已填写且已勾选承诺时返回true
	 */
	private boolean isFormComplete() {
		// Every listed field must be non-empty and the box must be checked. The box is tested
		// inside the loop, so an unchecked box fails on the first field.
		boolean complete = false;
		for (int i = 0; i < tvList.size(); i++) {
			if (tvList.get(i).getText().toString().equals("") || !checkBox.isChecked()) {
				return complete;
			}
		}
		complete = true;
		return complete;
	}

	/**
	 * 隐藏系统导航栏
	 */
	private void hideNavigationBar() {
		// Hides the navigation bar while a popup is open; restoreUiVisibility later applies
		// oldSystemUiVisibility, which starts at 0, when the fromUi message arrives.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				decorView.setSystemUiVisibility(uiOptions);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示系统导航栏
	 */
	private void restoreUiVisibility() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(oldSystemUiVisibility);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Month, day, hour, minute and second as ten digits with no year, in the default locale and
	 * time zone.
	 */
	private String currentTimestamp() {
		return new SimpleDateFormat("MMddHHmmss").format(new Date(System
				.currentTimeMillis()));
	}

	/**
	 * Uses the focused view's window token; with no focused view nothing happens.
	 */
	private void hideKeyboard() {
		try {
			// 隐藏软键盘
			View v = getCurrentFocus();
			if (v != null) {
				IBinder token = v.getWindowToken();
				if (token != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(token,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTitleText() {
		return "在线申请";
	}

	/**
	 * Asks the system crop activity for a 2:3 crop scaled to 200x300 and returned inline, which
	 * Intent_date reads when request 106 comes back.
	 */
	public void startCrop(Uri uriTemp) {
		// 启动系统裁剪程序
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// 这里用照片的路径就可以
		cropIntent.setDataAndType(uriTemp, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 2);
		cropIntent.putExtra("aspectY", 3);
		cropIntent.putExtra("outputX", 200);
		cropIntent.putExtra("outputY", 300);
		cropIntent.putExtra("return-data", true);
		this.startActivityForResult(cropIntent, 106);
	}

	@Override
	protected void onFailure(Object data) {
		ToastUtil.showToast(GxShebaoShengbaoActivity.this, data.toString());
	}

	@Override
	protected void onSuccess(Object data) {
		// The submit reply is stored as the application number. Confirming the dialog opens the
		// record list and clears the stack, while the label-based copy is saved on es at the same
		// time.
		applicationNo = (String) data;
		fromflag = 1;
		isCal = true;
		hideKeyboard();
		String message = getResources().getString(R.string.gx_shebao_wxts);
		new PromptDialog.Builder(this)
		.setMessage(message)
		.setButton("确定", new PromptDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(Dialog dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(GxShebaoShengbaoActivity.this, GxShebaoRecordListActivity.class);
				startActivity(intent);
				activityStackManager.finishAll();
			}
		}).show2();
		es.execute(new Runnable() {
			
			@Override
			public void run() {
				jobApis.saveShebaoDetail(buildBeans2());			
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 105 is a picked image that goes on to cropping. 106 is the crop result and is handled
		// whenever data is present, whatever the resultCode. 110 is the camera: the photo is
		// cropped only after compression succeeds, and on failure or cancel both temp files are
		// deleted.
		switch (requestCode) {
		case 105:
			if (resultCode == RESULT_OK) {
				// 启动裁剪系统裁剪
				startCrop(data.getData());
			}
			break;
		case 106:// 裁剪之后返回的图片
			if( data != null){
				Intent_date(data);
			}
			break;
		case 110:// 拍照返回的照片路径
			if (resultCode == RESULT_OK) {
				//判断照片成功压缩后，才进行裁剪
				boolean success = compressTakenPhoto();
				if (!success) {
					if (compressedPhoto != null) {
						deleteFile(compressedPhoto);
					}
					if (uriCut != null) {
						deleteFile(uriCut);
					}
					ToastUtil.showToast(GxShebaoShengbaoActivity.this, "拍照失败");
				}else {
					startCrop(uriCut);
				}				
				
			}else{
				if (compressedPhoto != null) {
					deleteFile(compressedPhoto);
				}
				if (uriCut != null) {
					deleteFile(uriCut);
				}
				ToastUtil.showToast(GxShebaoShengbaoActivity.this, "拍照失败");
			}

			break;
		default:
			break;

		}
		// Passed on so the base class also sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@OnClick({R.id.btn_next, R.id.tv_shebao_rylb, R.id.tv_shebao_byrq, R.id.tv_shebao_cylx,
			R.id.tv_shebao_clsj, R.id.rl_shebao_shushi, R.id.tv_shebao_xl, 2131755461})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shebao_xl:
			// Each popup gets the local handler, its request code and fromUi, and the current key
			// preselects a row. The navigation bar and the keyboard are hidden while it is open.
			listPopup = new CascadePickerPopup(this, handler, educationRequest, fromUi, educationItems, null, educationKey, null, educationMap, null);
			listPopup.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			listPopup.setOutsideTouchable(true);
			hideNavigationBar();
			hideKeyboard();
			break;
		case R.id.tv_shebao_rylb:
			listPopup = new CascadePickerPopup(this, handler, personTypeRequest, fromUi, personTypeItems, null, personTypeKey, null, personTypeMap, null);
			listPopup.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			listPopup.setOutsideTouchable(true);
			hideNavigationBar();
			hideKeyboard();
			break;
		case R.id.tv_shebao_byrq:
			// Both date fields open the same popup, start at todayDate and report under
			// dateRequest, so the result always lands in tvShebaoByrq.
			datePickerPopup = new DatePickerPopup(this, handler,dateRequest,fromUi,todayDate);
			datePickerPopup.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			datePickerPopup.setOutsideTouchable(true);
			hideNavigationBar();
			hideKeyboard();
			break;
		case R.id.btn_next:
			// When incomplete, a missing commitment is reported first and empty fields second.
			if (isFormComplete()) {
				submitApplication();
			} else if(!checkBox.isChecked()){
				ToastUtil.showToast(this, "请先勾选本人承诺以上信息真实无误，再提交");
			}else{
				ToastUtil.showToast(this, "请填写完整");
			}
			break;
		case R.id.tv_shebao_cylx:
			listPopup = new CascadePickerPopup(this, handler, typeRequest, fromUi, typeItems, null, actinKey, null, typeItemMap,null);
			listPopup.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			listPopup.setOutsideTouchable(true);
			hideNavigationBar();
			hideKeyboard();
			break;
		case R.id.rl_shebao_shushi:
			// Toggles through the checkbox so that its listener updates isshusString.
			if(checkBox.isChecked()){
				checkBox.setChecked(false);
			}else{
				checkBox.setChecked(true);
			}
			break;
		case R.id.tv_shebao_clsj:
			datePickerPopup = new DatePickerPopup(this, handler,dateRequest,fromUi,todayDate);
			datePickerPopup.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			datePickerPopup.setOutsideTouchable(true);
			hideNavigationBar();
			hideKeyboard();
			break;
			
		default:
			break;
		}

	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Order matters: views are injected before any field is touched, es exists before
		// loadOptions queues work, and the extras are read before loadOptions uses them. The
		// listener is set before initData checks the box, and onLoadMore runs last so view mode
		// locks the filled fields.
		super.onCreate(savedInstanceState);
		
		//存放activity
		activityStackManager = ActivityStackManager.getInstance();
		// Pushed so that finishAll after a submit also closes this screen.
		activityStackManager.push(this);
		setContentView(R.layout.activity_gxshebao_shengbao);
		ViewUtils.inject(this);
		es = Executors.newSingleThreadExecutor();
		initEditText();
		fromMode = getIntent().getStringExtra("from");
		jyzsCode = getIntent().getStringExtra("selectJyzsCode");
		jyzsName = getIntent().getStringExtra("selectJyzsName");
		byxxName = getIntent().getStringExtra("byyxName");
		setTitleText(fromMode != null && fromMode.equals("1") ? "查看申报详情" : "在线申请");
		beans = (GxShebaoDetailBean) getIntent()
				.getSerializableExtra("data");
		loadOptions();
		initDate();
		initCheckBoxListener();
		if (beans != null) {
			fromflag = 2;
			applicationNo = beans.getNm();
			loadPhoto();
			initData();
		}
		onLoadMore();
	}

	@Override
	protected void onDestroy() {
		// Stops new work; loadSubJigou checks isShutdown, so it does not try to queue more after
		// this.
		es.shutdown();
		super.onDestroy();
	}

	/**
	 * Fetches the sub-list for entry i of JigouList. An error counts as an empty sub-list, so the
	 * answer count still reaches JigouList.size().
	 */
	class LoadJigou implements Runnable {
		int i;
		public LoadJigou(int index) {
			i = index;
		}
		@Override
		public void run() {
			jobApis.getJigouList((GxJigouBean) JigouList.get(i),
					new ResultCallback<List<GxJigouBean>>() {

						@Override
						public void onError(int code, String msg) {
							onSuccess(new ArrayList<GxJigouBean>());
						}

						@Override
						public void onSuccess(List<GxJigouBean> data) {
							subJigouListBeans.set(i, data);
							// Counts answered sub-lists; a failed one counts as empty. buildArea
							// runs only when every top-level entry has returned.
							loadingFlag = loadingFlag + 1;
							if (loadingFlag == JigouList.size()) {
								Message message = new Message();
								message.what = 6;
								resultHandler.sendMessage(message);
							}
						}
					});
		}

	}
}
