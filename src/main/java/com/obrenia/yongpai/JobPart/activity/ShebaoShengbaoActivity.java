/*
 * Runs a form screen that collects the fields of one application and submits them, or shows an
 * existing record read-only when the intent extra "from" is "1". onCreate reads the intent extras,
 * starts background loads on a single-thread executor and, when a "data" extra is present, fills
 * the form from it. Each background call reports by posting a Message to resultHandler, whose
 * what-codes route the result to the matching fill step. Picker popups answer through
 * pickerHandler. On submit, canSubmit checks the required views and the yes/no flags, and
 * submitApplication sends the coded values from buildSubmitBean. Photos travel as single-line
 * Base64 JPEG: camera capture is compressed to a file, cropped by the system crop activity, then
 * uploaded.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.bean.CodeNameBean;
import com.obrenia.yongpai.JobPart.bean.CylxBean;
import com.obrenia.yongpai.JobPart.bean.JigouBean;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.widget.CascadePickerPopup;
import com.obrenia.yongpai.JobPart.widget.DatePickerPopup;
import com.obrenia.yongpai.JobPart.widget.PromptDialog;
import com.obrenia.yongpai.collector.ActivityStackManager;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.FileSizeUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.ListItem;
import com.obrenia.yongpai.widget.QuickActionPopup;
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

public class ShebaoShengbaoActivity extends JobBaseActivity implements View.OnClickListener {

	/**
	 * Shown only in read-only mode; initViewState sets its visibility.
	 */
	@ViewInject(R.id.ll_top)
	LinearLayout topLayout; //顶部提示信息父布局
	
	@ViewInject(R.id.message)
	TextView messageText; //顶部提示信息
	
	/**
	 * Visible only in read-only mode, where fillDetailFields puts the status and reviewer text
	 * into it.
	 */
	@ViewInject(R.id.ll_shebao_zt)
	LinearLayout statusLayout; //状态栏父布局
	
	@ViewInject(R.id.tv_shebao_item_state)
	TextView itemStateText; //状态
	
	@ViewInject(R.id.tv_shebao_item_name)
	TextView itemNameText; //审核人
	
	@ViewInject(R.id.tv_shebao_clsj)
	TextView dateText; //日期
	
	@ViewInject(R.id.tv_shebao_zysx)
	TextView noticeTitleText; //注意事项标题
	
	@ViewInject(R.id.tv_shebao_zynr)
	TextView noticeContentText; //注意事项内容
	
	/**
	 * Hidden in read-only mode, so a viewed record cannot be resubmitted.
	 */
	@ViewInject(R.id.btn_next)
	Button nextButton; //提交按钮
	
	/**
	 * This edit is in requiredViews only while companyNameLayout is visible; onCylxSelected adds
	 * it or removes it as that layout's visibility changes.
	 */
	@ViewInject(R.id.et_shebao_dwqc)
	EditText companyNameEdit; //单位全称编辑框
	
	@ViewInject(R.id.ll_shebao_dwqc)
	LinearLayout companyNameLayout; //单位全称父布局
	
	@ViewInject(R.id.et_shebao_lxfs)
	EditText contactEdit; //联系方式编辑框
	
	/**
	 * Shows cylxName; the matching code for submission is kept in cylxCode.
	 */
	@ViewInject(R.id.tv_shebao_cylx)
	TextView cylxText;
	
	/**
	 * Shows the institution name (jyzsName); jyzsCode holds the code that is sent.
	 */
	@ViewInject(R.id.tv_shebao_jyzs)
	TextView jyzsText;
	
	@ViewInject(R.id.et_shebao_sfz)
	EditText idCardEdit; //身份证号
	
	@ViewInject(R.id.et_shebao_xm)
	EditText nameEdit; //姓名
	
	@ViewInject(R.id.tv_shebao_rylb)
	TextView rylbText; //人员类别
	
	/**
	 * Tapping this layout dims the window and opens cbdatePopup.
	 */
	@ViewInject(R.id.ll_shebao_cbdate)
	LinearLayout cbdateLayout;
	
	@ViewInject(R.id.tv_shebao_cbdate)
	TextView cbdateText;
	
	@ViewInject(R.id.ll_shebao_yjje)
	LinearLayout yjjeLayout;
	
	@ViewInject(R.id.tv_shebao_yjje)
	TextView yjjeText;
	
	@ViewInject(R.id.ll_shebao_shushi)
	LinearLayout shushiLayout;
	
	@ViewInject(R.id.tv_shebao_shushi)
	TextView shushiText;
	
	@ViewInject(R.id.rl_shebao_cbdate)
	RelativeLayout cbdateRelLayout;
	
	@ViewInject(R.id.rl_shebao_yjje)
	RelativeLayout yjjeRelLayout;
	
	@ViewInject(R.id.rl_shebao_shushi)
	RelativeLayout shushiRelLayout;
	
	/**
	 * Each popup holds the same two ListItem objects, created in initOptions.
	 */
	private QuickActionPopup cbdatePopup; //是/否下拉框
	private QuickActionPopup yjjePopup; //是/否下拉框
	private QuickActionPopup shushiPopup; //是/否下拉框
	/**
	 * One index shared by all three popups. Every item click first clears the highlight at this
	 * index, then stores the new position here.
	 */
	private int selectedIndex; //选中的下拉列表项索引值
	
	/**
	 * Request codes double as Message.what values when the pickers report back to pickerHandler.
	 */
	private final int cylxRequestCode = 11; //参与类型选择结果
	private final int rylbRequestCode = 12; //人员类别选择结果
	
	private final int defaultPickerCode = 7;
	/**
	 * pickerHandler treats this code as a no-op.
	 */
	private final int pickerFlagCode = 8;
	/**
	 * pickerHandler reads the chosen date from the "date" bundle entry under this code.
	 */
	private final int datePickerCode = 200; //日期选择结果
	
	private CascadePickerPopup rylbPicker; //列表选择器
	private DatePickerPopup datePicker; //日期选择器
	
	private String rylbCode; //人员类别的code
	private String cylxCode; //参与类型的code
	private String jyzsCode;
	
	String rylbName; //人员类别
	String cylxName; //参与类型
	private String jyzsName;
	
	String areaName; //所选区域名称
	String subAreaName; //所选下级机构名称
	
	/**
	 * Format yyyy-MM-dd. initDates sets it to today, it is passed to DatePickerPopup as the
	 * starting value, and pickerHandler replaces it after each pick.
	 */
	private String currentDate = null; //所选日期

	private boolean applied; //是否已经提交申请
	/**
	 * Key passed to the photo upload and fetch calls; it comes from detail.getNm() or from the
	 * response to a submission.
	 */
	private String personName; //申报记录的nm
	
	ShebaoDetailBean detail; //申报详情信息Bean
	
	private List<JigouBean> areas; //所有区域 
	/**
	 * Index-aligned with areas. loadJigouAreas fills it with null placeholders, and each
	 * JigouLoadTask later overwrites its own slot.
	 */
	private List<List<JigouBean>> jigouByArea = new ArrayList<>(); //各区域下的机构
	
	/**
	 * Compared with "1" in onCreate and initViewState to choose the read-only view.
	 */
	private String fromSource; //"1"：查看申报详情
	
	private int pageMode; //1：刚提交成功；2：查看已有申报
	/**
	 * canSubmit rejects the form if any view here has empty text.
	 */
	private List<TextView> requiredViews = new ArrayList<>(); //需要必填的控件

	private String photoBase64; //照片的base64编码
	/**
	 * Set for every cropped photo and used to build the uploaded file name.
	 */
	public static String photoTimestamp = null; //照片时间戳
	
	/**
	 * Counts JigouLoadTask replies; when it reaches areas.size(), message 6 triggers
	 * fillJyzsItems.
	 */
	private int loadedAreaCount = 0; //已加载完机构的区域数
	
	/**
	 * A single thread, so queued tasks run one at a time in submission order. Created in onCreate
	 * and shut down in onDestroy.
	 */
	ExecutorService executor;
	
	/**
	 * The three flags use -1 for no choice yet, 1 for the first popup item and 0 for the second.
	 * buildSubmitBean sends them as "-1", "1" or "0".
	 */
	private int cbdateFlag = -1; //是否连续参保满12个月
	private int yjjeFlag = -1;
	private int shushiFlag = -1; //本人承诺信息属实
	
	/**
	 * Maps a record status code to its label; fillDetailFields fills it.
	 */
	Map<Integer, String> stateNames = new HashMap<>();
	
	/**
	 * compressCameraPhoto writes the compressed camera image to this path; onActivityResult
	 * deletes the file on failure.
	 */
	private Uri cropUri; //压缩后照片的保存uri
	private Uri cameraUri; //拍照后的图片保存uri
	
	private ActivityStackManager appManager;
	
	/**
	 * Set by markPhotoUploaded after a successful upload or after a stored photo is fetched.
	 */
	private boolean photoUploaded; //照片是否已上传
	
	private String lastCbdateText = "";
	private String todayText = "";
	private String lastYjjeText = "";
	private String lastShushiText = "";
	private String lastRylbText = "";
	private String tenYearsAgoText = ""; //10年前的日期
	private String twentyYearsAfterText = ""; //10年后的日期
	
	/**
	 * restoreSystemUi writes this back. At its default of 0 no system UI flags are set, which
	 * clears the hide-navigation flag.
	 */
	private int savedUiVisibility = 0; //保存的ui可见性
	
	/**
	 * Decodes Base64 with the DEFAULT flag and then the image bytes. BitmapFactory returns null
	 * when the bytes are not an image; resultHandler uses this for message 103.
	 */
	public static Bitmap decodeBitmap(String base64) {
        byte[] bitmapArray;
        bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
     }
	
	/**
	 * 位图转base64
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null when bitmap is null or encoding throws; otherwise returns a quality-100
        // JPEG as one line of Base64.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the written bytes.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);              
                // The DEFAULT flag wraps the output with line breaks; they are stripped so the
                // upload carries a single unbroken string.
                result = removeWhitespace(result);
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
	}
	
	//处理裁剪返回的结果
	private void handleCropResult(Intent data) {
        // Reads the bitmap that the crop activity put in the "data" extra; startCrop asks for it
        // with return-data. Extras that are null are ignored.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            //照片时间戳
        	photoTimestamp = formatTimestamp();
            try {
        		
        		photoBase64 = bitmapToBase64(photo);
        		
            	uploadPhoto(photo, "shebao" + photoTimestamp + ".jpg", photoBase64);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    }
	
	/**
	 * The upload runs on a new thread. Both outcomes are posted to resultHandler, 101 with the
	 * bitmap and 102 with the error text, so the toasts and state changes happen on the handler's
	 * thread.
	 */
	private void uploadPhoto(final Bitmap bitmap, final String fileName, final String base64) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				jobApis.uploadShebaoPhoto(personName, fileName, base64, new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						Message msg = new Message();
						msg.what = 101;
						msg.obj = bitmap;
						resultHandler.sendMessage(msg);
					}

					@Override
					public void onError(int code, String message) {
						Message msg = new Message();
						msg.what = 102;
						msg.obj = message;
						resultHandler.sendMessage(msg);
					}

				});
			}
		}).start();
	}
	
	/**
	 * Builds the yes/no popup behind cbdateText. A click moves the highlight, copies the item
	 * title into the text view and turns the item's action id into cbdateFlag: id 1 ("是") gives 1
	 * and id 0 ("否") gives 0.
	 */
	private void initCbdatePicker(ListItem item1, ListItem item2) {
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_bottom);
		// setCompoundDrawables draws nothing unless bounds are set. Left 0, top 2dp, right 18dp,
		// bottom 18dp gives an arrow 18dp wide and 16dp tall.
		drawable.setBounds(0, DensityUtils.dpToPx(this, 2.0F), DensityUtils.dpToPx(this, 18.0F), DensityUtils.dpToPx(this, 18.0F));
		cbdateText.setCompoundDrawables(null, null, drawable, null);
		cbdateText.setPadding(0, 0, DensityUtils.dpToPx(this, 3.0F), 0);
		cbdatePopup = new QuickActionPopup(this, 1);
		cbdatePopup.addItem(item1);
		cbdatePopup.addItem(item2);
		cbdatePopup.setItemClickListener(new QuickActionPopup.OnItemClickListener() {

			@Override
			public void onItemClick(QuickActionPopup source, int position, int actionId) {
				cbdatePopup.setItemSelected(selectedIndex, false);
				cbdatePopup.getItem(selectedIndex).setSelected(false);
				ListItem item = cbdatePopup.getItem(position);
				item.setSelected(true);
				cbdatePopup.setItemSelected(position, true);
				selectedIndex = position;
				if (cbdateText != null) {
					cbdateText.setText(item.getTitle());
				}
				if(actionId == 1) {
					cbdateFlag = 1;
				}
				else if(actionId == 0) {
					cbdateFlag = 0;
				}
				cbdatePopup.dismiss();
			}
		});
		
		// Undoes the 0.7 window alpha that onClick sets before showing the popup.
		cbdatePopup.setDismissCallback(new QuickActionPopup.OnDismissCallback() {
			@Override
			public void onDismissed() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Same popup setup as initCbdatePicker, for yjjeText; it records the choice in yjjeFlag.
	 */
	private void initYjjePicker(ListItem item1, ListItem item2) {
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_bottom);
		drawable.setBounds(0, DensityUtils.dpToPx(this, 2.0F), DensityUtils.dpToPx(this, 18.0F), DensityUtils.dpToPx(this, 18.0F));
		yjjeText.setCompoundDrawables(null, null, drawable, null);
		yjjeText.setPadding(0, 0, DensityUtils.dpToPx(this, 3.0F), 0);
		yjjePopup = new QuickActionPopup(this, 1);
		yjjePopup.addItem(item1);
		yjjePopup.addItem(item2);
		yjjePopup.setItemClickListener(new QuickActionPopup.OnItemClickListener() {

			@Override
			public void onItemClick(QuickActionPopup source, int position, int actionId) {
				yjjePopup.setItemSelected(selectedIndex, false);
				yjjePopup.getItem(selectedIndex).setSelected(false);
				ListItem item = cbdatePopup.getItem(position);
				item.setSelected(true);
				yjjePopup.setItemSelected(position, true);
				selectedIndex = position;
				if (yjjeText != null) {
					yjjeText.setText(item.getTitle());
				}
				if(actionId == 1) {
					yjjeFlag = 1;
				}
				else if(actionId == 0) {
					yjjeFlag = 0;
				}
				yjjePopup.dismiss();
			}
		});
		
		// Restores full window alpha after the dimmed popup closes.
		yjjePopup.setDismissCallback(new QuickActionPopup.OnDismissCallback() {
			@Override
			public void onDismissed() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Same popup setup as initCbdatePicker, for shushiText. shushiFlag must end at 1 before
	 * canSubmit allows a submission.
	 */
	private void initShushiPicker(ListItem item1, ListItem item2) {
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_bottom);
		drawable.setBounds(0, DensityUtils.dpToPx(this, 2.0F), DensityUtils.dpToPx(this, 18.0F), DensityUtils.dpToPx(this, 18.0F));
		shushiText.setCompoundDrawables(null, null, drawable, null);
		shushiText.setPadding(0, 0, DensityUtils.dpToPx(this, 3.0F), 0);
		shushiPopup = new QuickActionPopup(this, 1);
		shushiPopup.addItem(item1);
		shushiPopup.addItem(item2);
		shushiPopup.setItemClickListener(new QuickActionPopup.OnItemClickListener() {

			@Override
			public void onItemClick(QuickActionPopup source, int position, int actionId) {
				shushiPopup.setItemSelected(selectedIndex, false);
				shushiPopup.getItem(selectedIndex).setSelected(false);
				ListItem item = cbdatePopup.getItem(position);
				item.setSelected(true);
				shushiPopup.setItemSelected(position, true);
				selectedIndex = position;
				if (shushiText != null) {
					shushiText.setText(item.getTitle());
				}
				if(actionId == 1) {
					shushiFlag = 1;
				}
				else if(actionId == 0) {
					shushiFlag = 0;
				}
				shushiPopup.dismiss();
			}
		});
		
		// Restores full window alpha after the dimmed popup closes.
		shushiPopup.setDismissCallback(new QuickActionPopup.OnDismissCallback() {
			@Override
			public void onDismissed() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Each picker entry is a map. The paired keys map names the entry that holds the display name
	 * ("key") and the one that holds the code ("value"); both are handed to CascadePickerPopup.
	 */
	private List<Map<String, Object>> cylxItems = new ArrayList<>();
	private Map<String, Object> cylxKeys = new HashMap<>();
	private List<Map<String, Object>> rylbItems = new ArrayList<>();
	private Map<String, Object> rylbKeys = new HashMap<>();
	private List<Map<String, Object>> areaItems = new ArrayList<>();
	private List<List<Map<String, Object>>> subAreaItems = new ArrayList<>();
	private Map<String, Object> areaKeys = new HashMap<>();
	private Map<String, Object> subAreaKeys = new HashMap<>();
	
	/**
	 * key is the display name and value the code; the sub-key arguments are not read. Two names
	 * hide the company-name row and drop it from the required list; any other name shows it again.
	 * The contains check stops it being added twice.
	 */
	private void onCylxSelected(String key, String value, String subkey, String subvalue) {
		cylxName = key;
		cylxText.setText(key);
		cylxCode = value;
		if(key.equals("网络创业") || key.equals("村级电商")) {
			companyNameLayout.setVisibility(View.GONE);
			requiredViews.remove(companyNameEdit);
		}
		else {
			companyNameLayout.setVisibility(View.VISIBLE);
			if(!requiredViews.contains(companyNameEdit)) {
				requiredViews.add(companyNameEdit);
			}
		}
	}
	
	/**
	 * Entries are appended, so each call adds to any earlier items. When detail carries a code,
	 * each item whose code matches goes through onCylxSelected, so the last match wins. If nothing
	 * matches, or there is no detail, only cylxName is set to the first item, which becomes the
	 * picker's initial selection. cylxText and cylxCode stay unset in that case, and an empty list
	 * makes get(0) throw.
	 */
	private void fillCylxItems(List<CodeNameBean> cylxBeans) {
		for(int i = 0; i < cylxBeans.size(); i++) {
			Map<String, Object> item = new HashMap<>();
			item.put("cylxName", cylxBeans.get(i).getName());
			item.put("cylxValue", cylxBeans.get(i).getCode());
			cylxItems.add(item);
		}
		
		cylxKeys.put("key", "cylxName");
		cylxKeys.put("value", "cylxValue");
		
		if(detail != null && detail.getCylx() != null) {
			for(int i = 0; i < cylxItems.size(); i++) {
				String cylxValue = cylxItems.get(i).get(cylxKeys.get("value")).toString();
				if(cylxValue.equals(detail.getCylx())) {
					String cylxKey = cylxItems.get(i).get(cylxKeys.get("key")).toString();
					// The assignment inside the call sets cylxName before onCylxSelected runs.
					onCylxSelected(cylxName = cylxKey, cylxValue, null, null);
				}
			}
			if(cylxName == null) {
				cylxName = (String) cylxItems.get(0).get(cylxKeys.get("key"));
			}
		}
		else {
			cylxName = (String) cylxItems.get(0).get(cylxKeys.get("key"));
		}
	}
	
	/**
	 * Stores the chosen display name and code; the sub-key arguments are ignored.
	 */
	private void onRylbSelected(String key, String value, String subkey, String subvalue) {
		rylbName = key;
		rylbText.setText(key);
		rylbCode = value;
	}
	
	/**
	 * Same pattern as fillCylxItems: append items, preselect the item whose code matches
	 * detail.getRylb(), and otherwise set only rylbName to the first entry. An empty list makes
	 * get(0) throw.
	 */
	private void fillRylbItems(List<CodeNameBean> rylbBean) {
		for(int i = 0; i < rylbBean.size(); i++) {
			Map<String, Object> item = new HashMap<>();
			item.put("rylbName", rylbBean.get(i).getName());
			item.put("rylbValue", rylbBean.get(i).getCode());
			rylbItems.add(item);
		}
		
		rylbKeys.put("key", "rylbName");
		rylbKeys.put("value", "rylbValue");
		
		if(detail != null && detail.getRylb() != null) {
			for(int i = 0; i < rylbItems.size(); i++) {
				String rylbValue = rylbItems.get(i).get(rylbKeys.get("value")).toString();
				if(rylbValue.equals(detail.getRylb())) {
					String rylbKey = rylbItems.get(i).get(rylbKeys.get("key")).toString();
					onRylbSelected(rylbName = rylbKey, rylbValue, null, null);
				}
			}
			if(rylbName == null) {
				rylbName = (String) rylbItems.get(0).get(rylbKeys.get("key"));
			}
		}
		else {
			rylbName = (String) rylbItems.get(0).get(rylbKeys.get("key"));
		}
	}
	
	/**
	 * key and value describe the area; subkey and subvalue describe the institution, which becomes
	 * the shown text and the code that is sent. The top message shows the tip chosen from the
	 * institution name, so subkey must be non-null.
	 */
	private void onJyzsSelected(String key, String value, String subkey, String subvalue) {
		areaName = key;
		subAreaName = subkey;
		this.jyzsName = subkey;
		jyzsText.setText(subkey);
		jyzsCode = subvalue;
		String infoMessage = getRegionTip(jyzsName);
		messageText.setText(infoMessage);
	}
	
	/**
	 * Expects jigouByArea to hold one list for each entry of areas, in the same order. After this
	 * runs, subAreaItems.get(i) belongs to areaItems.get(i). If the first area has no
	 * institutions, subAreaName stays unset.
	 */
	private void fillJyzsItems() {
		// Builds areaItems and subAreaItems side by side, so index i in both refers to the same
		// area.
		for(int i = 0; i < areas.size(); i++) {
			Map<String, Object> item = new HashMap<>();
			item.put("areaname", areas.get(i).getName());
			item.put("areacode", areas.get(i).getCode());
			areaItems.add(item);
			LogUtils.d(item.toString());
			List<Map<String, Object>> areaEntry = new ArrayList<>();
			for(int j = 0; j < jigouByArea.get(i).size(); j++) {
				Map<String, Object> subitem = new HashMap<>();
				subitem.put("subname", jigouByArea.get(i).get(j).getName());
				subitem.put("subcode", jigouByArea.get(i).get(j).getCode());
				areaEntry.add(subitem);
				LogUtils.d(subitem.toString());
			}
			subAreaItems.add(areaEntry);
		}
		
		areaKeys.put("key", "areaname");
		areaKeys.put("value", "areacode");
		subAreaKeys.put("key", "subname");
		subAreaKeys.put("value", "subcode");
		
		// Searches every institution of every area for the code in detail. A match selects both
		// the institution and its area.
		if(detail != null && detail.getJyzs() != null) {
			for(int i = 0; i < subAreaItems.size(); i++) {
				for(int j = 0; j < subAreaItems.get(i).size(); j++) {
					
					String jyzsValue = subAreaItems.get(i).get(j).get(subAreaKeys.get("value")).toString();
					//与详情中的code相同时选中该项
					if(jyzsValue.equals(detail.getJyzs())) {
						String subJyzsKey = subAreaItems.get(i).get(j).get(subAreaKeys.get("key")).toString();
						String areaValue = areaItems.get(i).get(areaKeys.get("value")).toString();
						String areaKey = areaItems.get(i).get(areaKeys.get("key")).toString();
						
						onJyzsSelected(areaKey, areaValue, subJyzsKey, jyzsValue);
						areaName = areaKey;
						subAreaName = subJyzsKey;
					}
				}
			}
			// Falls back to the first area, and to that area's first institution when it has one.
			if(areaName == null || subAreaName == null) {
				areaName = (String) areaItems.get(0).get(areaKeys.get("key"));
				if(!subAreaItems.get(0).isEmpty()) {
					subAreaName = (String) subAreaItems.get(0).get(0).get(subAreaKeys.get("key"));
				}
			}
		}
		else {
			areaName = (String) areaItems.get(0).get(areaKeys.get("key"));
			if(!subAreaItems.get(0).isEmpty()) {
				subAreaName = (String) subAreaItems.get(0).get(0).get(subAreaKeys.get("key"));
			}
		}
	}
	
	/**
	 * Chooses the person-category list by the first substring found in jyzsName, tested in this
	 * order: "慈溪", "宁海", "象山", "奉化", "余姚", then a default list. Every list ends with an entry
	 * whose code is empty; pickerHandler refuses that entry with a toast instead of selecting it.
	 * jyzsName must be non-null, and loadCodeLists calls this only when it is non-empty.
	 */
	private void buildRylbOptions() {
		List<CodeNameBean> rylbList = new ArrayList<>();
		if(jyzsName.contains("慈溪")) {
			CodeNameBean onlyItem = new CodeNameBean();
			onlyItem.setName("慈溪户籍城镇失业人员");
			onlyItem.setCode("21");
			rylbList.add(onlyItem);
			CodeNameBean tJunItem = new CodeNameBean();
			tJunItem.setName("复退军人");
			tJunItem.setCode("22");
			rylbList.add(tJunItem);
			CodeNameBean dzBssItem = new CodeNameBean();
			dzBssItem.setName("大中专毕业生");
			dzBssItem.setCode("23");
			rylbList.add(dzBssItem);
			CodeNameBean tUserItem = new CodeNameBean();
			tUserItem.setName("创业培训合格人员");
			tUserItem.setCode("24");
			rylbList.add(tUserItem);
			CodeNameBean nonItem = new CodeNameBean();
			nonItem.setName("非上述类型");
			nonItem.setCode("");
			rylbList.add(nonItem);
		}
		else if(jyzsName.contains("宁海")) {
			CodeNameBean haItem = new CodeNameBean();
			haItem.setName("本地户籍人员");
			haItem.setCode("2");
			rylbList.add(haItem);
			CodeNameBean highItem = new CodeNameBean();
			highItem.setName("5年内高校毕业生");
			highItem.setCode("3");
			rylbList.add(highItem);
			CodeNameBean nonItem = new CodeNameBean();
			nonItem.setName("非上述类型");
			nonItem.setCode("");
			rylbList.add(nonItem);
		}
		else if(jyzsName.contains("象山")) {
			CodeNameBean nhaItem = new CodeNameBean();
			nhaItem.setName("宁波户籍人员(非5年内高校毕业生)");
			nhaItem.setCode("1");
			rylbList.add(nhaItem);
			CodeNameBean ckBssItem = new CodeNameBean();
			ckBssItem.setName("5年内高校毕业生");
			ckBssItem.setCode("3");
			rylbList.add(ckBssItem);
			CodeNameBean nonItem = new CodeNameBean();
			nonItem.setName("非上述类型");
			nonItem.setCode("");
			rylbList.add(nonItem);
		}
		else if(jyzsName.contains("奉化")) {
			CodeNameBean haItem = new CodeNameBean();
			haItem.setName("本地户籍人员");
			haItem.setCode("2");
			rylbList.add(haItem);
			CodeNameBean highItem = new CodeNameBean();
			highItem.setName("5年内高校毕业生");
			highItem.setCode("3");
			rylbList.add(highItem);
			CodeNameBean nonItem = new CodeNameBean();
			nonItem.setName("非上述类型");
			nonItem.setCode("");
			rylbList.add(nonItem);
		}
		else if(jyzsName.contains("余姚")) {
			CodeNameBean haItem = new CodeNameBean();
			haItem.setName("本地户籍人员");
			haItem.setCode("2");
			rylbList.add(haItem);
			CodeNameBean highItem = new CodeNameBean();
			highItem.setName("5年内高校毕业生");
			highItem.setCode("3");
			rylbList.add(highItem);
			CodeNameBean nonItem = new CodeNameBean();
			nonItem.setName("非上述类型");
			nonItem.setCode("");
			rylbList.add(nonItem);
		}
		else {
			CodeNameBean nhaItem = new CodeNameBean();
			nhaItem.setName("宁波户籍人员(非5年内高校毕业生)");
			nhaItem.setCode("1");
			rylbList.add(nhaItem);
			CodeNameBean ckBssItem = new CodeNameBean();
			ckBssItem.setName("5年内高校毕业生");
			ckBssItem.setCode("3");
			rylbList.add(ckBssItem);
			CodeNameBean nonItem = new CodeNameBean();
			nonItem.setName("非上述类型");
			nonItem.setCode("");
			rylbList.add(nonItem);
		}		
		fillRylbItems(rylbList);
	}
	
	/**
	 * Resets the shared index. The two ListItem instances are the same objects in all three
	 * popups, so an item's selected flag set through one popup is also seen by the others.
	 */
	private void initOptions() {
		selectedIndex = 0;
		ListItem item1 = new ListItem(1, "是");
		ListItem item2 = new ListItem(0, "否");
		initCbdatePicker(item1, item2);
		initYjjePicker(item1, item2);
		initShushiPicker(item1, item2);
	}
	
	/**
	 * 根据页面来源切换查看/编辑状态
	 */
	private void initViewState() {
		// Read-only mode shows the top message and status rows, hides the submit button and the
		// notice, and disables every input. companyNameEdit is toggled only while its row is
		// visible, so this must run after fillDetailFields has set that row's visibility.
		if(fromSource != null && fromSource.equals("1")) {
			topLayout.setVisibility(View.VISIBLE);
			statusLayout.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			noticeTitleText.setVisibility(View.GONE);
			noticeContentText.setVisibility(View.GONE);
			if(companyNameLayout.getVisibility() == View.VISIBLE) {
				companyNameEdit.setEnabled(false);
			}
			contactEdit.setEnabled(false);
			idCardEdit.setEnabled(false);
			nameEdit.setEnabled(false);
			cylxText.setEnabled(false);
			jyzsText.setEnabled(false);
			rylbText.setEnabled(false);
			dateText.setEnabled(false);
			cbdateLayout.setEnabled(false);
			yjjeLayout.setEnabled(false);
			shushiLayout.setEnabled(false);
			cbdateRelLayout.setEnabled(false);
			yjjeRelLayout.setEnabled(false);
			shushiRelLayout.setEnabled(false);
		}
		else {
			topLayout.setVisibility(View.GONE);
			statusLayout.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			noticeTitleText.setVisibility(View.VISIBLE);
			noticeContentText.setVisibility(View.VISIBLE);
			if(companyNameLayout.getVisibility() == View.VISIBLE) {
				companyNameEdit.setEnabled(true);
			}
			contactEdit.setEnabled(true);
			idCardEdit.setEnabled(true);
			nameEdit.setEnabled(true);
			cylxText.setEnabled(true);
			jyzsText.setEnabled(true);
			rylbText.setEnabled(true);
			dateText.setEnabled(true);
			cbdateLayout.setEnabled(true);
			yjjeLayout.setEnabled(true);
			shushiLayout.setEnabled(true);
			cbdateRelLayout.setEnabled(true);
			yjjeRelLayout.setEnabled(true);
			shushiRelLayout.setEnabled(true);
		}
	}
	
	@Override
	protected String getTitleText() {
		// Returned for the base class; onCreate then overrides it with setTitleText.
		return "在线申请";
	}
	
	@Override
	@OnClick({R.id.btn_next, R.id.tv_shebao_rylb, R.id.tv_shebao_cylx, R.id.tv_shebao_clsj,
			R.id.rl_shebao_shushi, 2131755461, R.id.ll_shebao_cbdate, R.id.ll_shebao_yjje, 2131755819,
			2131755822, R.id.ll_shebao_shushi})
	public void onClick(View v) {
		
		// Fetched once. Only the popup cases change its alpha and write it back.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		switch(v.getId()) {
		case R.id.btn_next:
			// When the form is rejected, the toast names the first failing rule, in the same order
			// canSubmit tests them. The 12-month rule is skipped for names containing "慈溪" or
			// "宁海". For example, with a name containing "宁海", cbdateFlag -1, shushiFlag 1 and an
			// empty name field, the message asks to complete the form.
			if(canSubmit()) {
				submitApplication();
			}
			else {
				if(cbdateFlag != 1 && (jyzsName == null || !jyzsName.contains("慈溪") && !jyzsName.contains("宁海"))) {
					ToastUtil.showToast(this, "您未满足连续参保满12个月条件，不符合申报条件");
				}
				else if(shushiFlag != 1) {
					ToastUtil.showToast(this, "请先选本人承诺以上信息真实无误，再提交");
				}
				else {
					ToastUtil.showToast(this, "请填写完整");
				}
				
			}
			break;
		case R.id.tv_shebao_rylb:
			// The same rylbPicker field holds both cascade pickers. The request code passed here
			// tells pickerHandler which field the answer belongs to.
			rylbPicker = new CascadePickerPopup(this, pickerHandler, rylbRequestCode, 
					pickerFlagCode, rylbItems, 
					null, rylbName, 
					null, rylbKeys, null);
			rylbPicker.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			rylbPicker.setOutsideTouchable(true);
			// Hides the navigation bar while the popup is up. pickerHandler restores it only on
			// the cases that break out of its switch.
			hideSystemUi();
			hideKeyboard();
			break;
		case R.id.tv_shebao_cylx:
			rylbPicker = new CascadePickerPopup(this, pickerHandler, cylxRequestCode,
					pickerFlagCode, cylxItems, 
					null, cylxName, 
					null, cylxKeys, null);
			rylbPicker.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			rylbPicker.setOutsideTouchable(true);
			hideSystemUi();
			hideKeyboard();
			break;
		case R.id.tv_shebao_clsj:
			// currentDate is passed as the picker's starting date.
			datePicker = new DatePickerPopup(this, pickerHandler, datePickerCode, 
					8, currentDate);
			datePicker.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			datePicker.setOutsideTouchable(true);
			hideSystemUi();
			hideKeyboard();
			break;
		case R.id.ll_shebao_cbdate:
			// Dims the window behind the popup; the popup's dismiss callback restores alpha 1.
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			cbdatePopup.show(cbdateText);
			cbdatePopup.setAnimationMode(5);

			break;
		case R.id.ll_shebao_yjje:
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			yjjePopup.show(yjjeText);
			yjjePopup.setAnimationMode(5);
			break;
		case R.id.ll_shebao_shushi:
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			shushiPopup.show(shushiText);
			shushiPopup.setAnimationMode(5);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSuccess(Object response) {
		// The response string is kept as personName, the key later used for photo calls.
		personName = (String) response;
		pageMode = 1; //切换已提交成功状态
		applied = true;
		
		hideKeyboard();
		String infoMessage = getRegionTip(jyzsName);
		// Pressing the button opens the record list and then calls finishAll on the activity stack
		// manager, which this activity joined in onCreate.
		new PromptDialog.Builder(ShebaoShengbaoActivity.this).setMessage(infoMessage).setButton("确定", new PromptDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(Dialog dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(ShebaoShengbaoActivity.this, ShebaoRecordListActivity.class);
				startActivity(it);
				appManager.finishAll();
			}
		}).show2();
		
		// buildDetailBean fills a display copy of the record, holding shown names rather than
		// codes, and it is passed to saveShebaoRecord on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				jobApis.saveShebaoRecord(buildDetailBean());
			}
		}).start();
	}
	
	@Override
	protected void onFailure(Object response) {
		// Shows the failure response as a toast via toString, so response must be non-null.
		ToastUtil.showToast(this, response.toString());
	}
	
	/**
	 * Unlike buildSubmitBean, this copies the visible texts, so the type, institution and category
	 * fields hold display names. The date loses its dots: text shaped yyyy.MM.dd becomes yyyyMMdd.
	 */
	private ShebaoDetailBean buildDetailBean() {
		ShebaoDetailBean bean = new ShebaoDetailBean();
		
		if(detail != null) {
			bean.setNm(detail.getNm()); //唯一识别码
		}
		bean.setDwqc(companyNameEdit.getText().toString()); //单位全称
		bean.setLxfs(contactEdit.getText().toString()); //联系方式
		bean.setCylx(cylxText.getText().toString()); //参与类型
		bean.setJyzs(jyzsText.getText().toString());
		bean.setClsj(dateText.getText().toString().replace(".", ""));
		bean.setSfz(idCardEdit.getText().toString()); //身份证
		bean.setXm(nameEdit.getText().toString()); //姓名
		bean.setRylb(rylbText.getText().toString()); //人员类别

		bean.setSbyq("");
		bean.setSbyz("");
		return bean;
	}
	
	private String[] yesNoOptions = new String[]{"是", "否"};
	
	/**
	 * Sends codes rather than labels. nm is empty for a new application, and dwqc is set only
	 * while the company-name row is visible. Dots are stripped from the date so it is sent as
	 * yyyyMMdd, the form fillDetailFields expects to read back.
	 */
	private ShebaoDetailBean buildSubmitBean() {
		ShebaoDetailBean bean = new ShebaoDetailBean();
		
		if(detail != null) {
			bean.setNm(detail.getNm()); //唯一识别码
		}
		else {
			bean.setNm("");
		}
		
		if(companyNameLayout.getVisibility() == View.VISIBLE) {
			bean.setDwqc(companyNameEdit.getText().toString()); //单位全称
		}
		bean.setLxfs(contactEdit.getText().toString()); //联系方式
		bean.setCylx(cylxCode); //参与类型

		bean.setJyzs(jyzsCode);
		bean.setClsj(dateText.getText().toString().replace(".", ""));
		bean.setSfz(idCardEdit.getText().toString()); //身份证
		bean.setXm(nameEdit.getText().toString()); //姓名
		bean.setRylb(rylbCode); //人员类别
		bean.setIscbm(Integer.toString(cbdateFlag));
		bean.setIsyj(Integer.toString(yjjeFlag));
		bean.setIsshus(Integer.toString(shushiFlag)); //属实

		bean.setLxfs(contactEdit.getText().toString());
		return bean;
	}
	
	/**
	 * Because && binds tighter than ||, the 12-month check reads as cbdateFlag != 1 && (jyzsName
	 * == null || neither substring present). For example, a name containing "慈溪" makes that clause
	 * false whatever cbdateFlag is. The flag tests sit inside the loop, so an empty requiredViews
	 * list returns true without checking them. collectRequiredViews adds six views, and
	 * onCylxSelected removes only companyNameEdit, so the list does not become empty.
	 */
	private boolean canSubmit() {
		for(int i = 0; i < requiredViews.size(); i++) {
			if(requiredViews.get(i).getText().toString().equals("") || shushiFlag != 1
					|| (cbdateFlag != 1 && (jyzsName == null || !jyzsName.contains("慈溪") && !jyzsName.contains("宁海")))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Runs in onCreate before any data arrives. companyNameEdit is included only if its row is
	 * visible in the inflated layout; onCylxSelected corrects this later.
	 */
	private void collectRequiredViews() {
		if(companyNameLayout.getVisibility() == View.VISIBLE) {
			requiredViews.add(companyNameEdit);
		}
		requiredViews.add(idCardEdit);
		requiredViews.add(nameEdit);
		requiredViews.add(cylxText);
		requiredViews.add(jyzsText);
		requiredViews.add(dateText);
		requiredViews.add(rylbText);
	}
	
	private void submitApplication() {
		// The success result goes to the inherited handler as 101, which is separate from
		// resultHandler, where 101 means a photo upload. The error toast is raised from inside the
		// callback.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				jobApis.submitShebao(buildSubmitBean(), new ResultCallback<String>() {
					@Override
					public void onError(int code, String msg) {
						ToastUtil.showToast(ShebaoShengbaoActivity.this, msg);
					}

					@Override
					public void onSuccess(String response) {
						Message msg = new Message();
						msg.what = 101;
						msg.obj = response;
						handler.sendMessage(msg);
					}
				});
			}
		});
	}

	private static final int CROP_PICTURE = 106;
    
    private static final int TAKE_PHOTO = 110;
    
    public void startCrop(Uri uri) { 
        // Asks the system crop activity for a 1:1.5 crop scaled to 200×300, which keeps that
        // ratio. return-data makes it return the bitmap in the "data" extra, which
        // handleCropResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1.5);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PICTURE);
    }

	private static final int CROP_FROM_CAMERA = 105;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TAKE_PHOTO compresses the capture to cropUri and then crops cameraUri. On cancel or a
		// failed compression both files are deleted. CROP_PICTURE handles any non-null data
		// whatever resultCode says. CROP_FROM_CAMERA crops a picked image's URI.
		switch (requestCode) {
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				if(compressCameraPhoto()) {
					startCrop(cameraUri);
				}
				else {
					if(cropUri != null) {
						deleteUriFile(cropUri);
					}
					if(cameraUri != null) {
						deleteUriFile(cameraUri);
					}
					ToastUtil.showToast(this, "拍照失败");
				}
			} 
			else {
				if(cropUri != null) {
					deleteUriFile(cropUri);
				}
				if(cameraUri != null) {
					deleteUriFile(cameraUri);
				}
				ToastUtil.showToast(this, "拍照失败");
			}
			break;
		case CROP_PICTURE:
			if (data != null) {
				handleCropResult(data);
			}
			break;
		case CROP_FROM_CAMERA:
			if(resultCode == RESULT_OK) {
				startCrop(data.getData());
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private boolean compressCameraPhoto() {
		// Needs both cameraUri and cropUri to be non-null.
		File file = new File(cameraUri.getPath());
		return compressPhoto(file, cropUri.getPath());
	}
	
	/**
	 * Returns false when the source file is missing. The first decode with inJustDecodeBounds
	 * returns no bitmap but fills outWidth and outHeight. If a full decode or save throws,
	 * including OutOfMemoryError, it retries with a sample size of the longer side divided by
	 * 2000, then by 1000; results below 1 are raised to 1. For example, a 4000×3000 photo gives
	 * 4000/2000 = 2 on the first retry.
	 */
	private boolean compressPhoto(File fileSrc, String savePath) {
		boolean saved;
		if(fileSrc.exists()) {
			FileSizeUtils.getFileSize(fileSrc.getPath(), 2);
			    	
	    	BitmapFactory.Options bfo = new BitmapFactory.Options();
	    	bfo.inJustDecodeBounds = true;
	    	Bitmap photoBitmap = BitmapFactory.decodeFile(fileSrc.getAbsolutePath(), bfo);
	    	int outWidth = 0;
	    	int outHeight = 0;
	    	try {
	    		bfo.inJustDecodeBounds = false;
	    		photoBitmap = BitmapFactory.decodeFile(fileSrc.getAbsolutePath(), bfo);
	    		/**压缩后保存**/
	    		saved = compressAndSave(photoBitmap, 1024*1000, savePath);
	    	}
	    	catch(Exception | OutOfMemoryError e1) {
	    		//失败时按长边缩小采样后重试
	    		bfo.inJustDecodeBounds = false;
				outWidth = bfo.outWidth;
				outHeight = bfo.outHeight;
				int insize = (int) ((outWidth > outHeight ? outWidth
						: outHeight) / 2000.0F);
				if (insize <= 0) {
					insize = 1;
				}
				bfo.inSampleSize = insize;
				try {
					photoBitmap = BitmapFactory.decodeFile(
							fileSrc.getAbsolutePath(), bfo);
					saved = compressAndSave(photoBitmap, 1024*1000, savePath);
				} catch (Exception | OutOfMemoryError e2) {
					bfo.inJustDecodeBounds = false;
					outWidth = bfo.outWidth;
					outHeight = bfo.outHeight;
					insize = (int) ((outWidth > outHeight ? outWidth
							: outHeight) / 1000.0F);
					if (insize <= 0) {
						insize = 1;
					}
					bfo.inSampleSize = insize;
					try {
						photoBitmap = BitmapFactory.decodeFile(fileSrc.getAbsolutePath(), 
								bfo);
						saved = compressAndSave(photoBitmap, 1024*1000, savePath);
					} catch (Exception | OutOfMemoryError e3) {
						Log.e("compressPhoto", e3.getMessage());
						saved = false;
					}
				}
			}
			// compressAndSave has already recycled the bitmap it saved; the isRecycled check stops
			// a second recycle.
			try {
				if (photoBitmap != null
						&& !photoBitmap.isRecycled()) {
					photoBitmap.recycle();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			saved = false;
		}
		return saved;
	}
	
	/**
	 * Returns an empty result for null input. The pattern's \s* alternative also matches empty
	 * runs, but replacing with "" still removes every whitespace character.
	 */
	public static String removeWhitespace(String content) {

		String dest = "";
		if (content != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(content);
			dest = m.replaceAll("");
		}
		return dest;
	}
	

	/**
	 * 图片压缩，将bitmap保存至path
	 * @param bitmap
	 * @param maxByte 最大尺寸，单位bytes
	 */
	private boolean compressAndSave(Bitmap bitmap, long maxByte, 
			String savePath) throws IOException {
		
		// Limit here is 1024*1000 = 1,024,000 bytes. If quality 90 fits, 90 is kept. If 90 is too
		// big but 50 fits, it tries 80, 70, 60 and 50 and keeps the first that fits. If 50 is also
		// too big, it steps down 40, 30, 20, 10 and 0, and if none fits it falls back to 100. The
		// bitmap is then written once more at the chosen quality and recycled, so callers must not
		// use it afterwards.
		int fallbackQuality = 100;
		int quality = 90;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		if (baos.toByteArray().length > maxByte) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			if (baos.toByteArray().length > maxByte) {
				quality = 50;
				do {
					if (quality <= 0) {
						quality = 100;
						break;
					}
					quality -= 10;
					baos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				} while (baos.toByteArray().length >= maxByte);
			} 
			else {
				while (quality >= 50) {
					quality -= 10;
					baos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					if (baos.toByteArray().length < maxByte) {
						fallbackQuality = quality;
						break;
					}
				}
				quality = fallbackQuality;
			}
		}
		baos.close();
		boolean success;
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(savePath));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();
			success = true;
		} catch(Exception e) {
			e.printStackTrace();
			success = false;
		}
		try {
			if (bitmap != null
					&& !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 根据uri删除对应文件
	 * @param uri
	 */
	private void deleteUriFile(Uri uri) {
		// Deletes by the URI's path component; URIs whose path is not a file path find no file to
		// delete.
		deleteFileAtPath(uri.getPath());
	}
	
	/**
	 * 删除指定路径的文件
	 * @param path
	 */
	private void deleteFileAtPath(String path) {
		// Null or empty paths and missing files are skipped; the result of delete is not checked,
		// and exceptions are only printed.
		try {
			if(path != null && path.length() > 0) {
				File file = new File(path);
				if(file.exists()) {
					file.delete();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 在API11及以上的版本，隐藏导航栏
	 */
	private void hideSystemUi() {
		try {
			// HONEYCOMB is API level 11; the check guards setSystemUiVisibility, which earlier
			// versions lack.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在API11及以上的版本，恢复系统UI
	 */
	private void restoreSystemUi() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().getDecorView()
						.setSystemUiVisibility(savedUiVisibility);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		try {
			// Without a focused view that has a window token there is no keyboard to close, so
			// nothing happens.
			View view = getCurrentFocus();
			if (view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(iBinder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 选择器弹出窗的Handler
	 */
	private Handler pickerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Bundle entries are "itemKey" and "itemValue" for the chosen item, plus sub-entries
			// that these single-level pickers do not use. An empty itemValue for the person
			// category shows a refusal toast and keeps the earlier selection. The type and date
			// cases return before restoreSystemUi, so only the no-op and person-category cases
			// restore the navigation bar.
			switch (msg.what) {
			case pickerFlagCode:
				break;
			case rylbRequestCode:
			{
				if(msg.getData().getString("itemValue").equals("")) {
					ToastUtil.showToast(ShebaoShengbaoActivity.this, "很抱歉，根据您此栏填写内容，您不符合申报条件，谢谢参与。");
					break;
				}
				onRylbSelected(msg.getData().getString("itemKey"), 
									 msg.getData().getString("itemValue"), 
									 msg.getData().getString("itemsubKey"), 
									 msg.getData().getString("itemsubValue"));
				break;
			}
			case cylxRequestCode:
			{
				onCylxSelected(msg.getData().getString("itemKey"), 
							   msg.getData().getString("itemValue"), 
							   msg.getData().getString("itemsubKey"), 
							   msg.getData().getString("itemsubValue"));
				return;
			}
			case datePickerCode: //日期选择完毕
				currentDate = msg.getData().getString("date");
				// Stored as yyyy-MM-dd and shown as yyyy.MM.dd; buildSubmitBean later removes the
				// dots.
				dateText.setText(currentDate.replace("-", "."));
				return;
			default:
				return;
			}
			restoreSystemUi();
		}
	};

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 101 upload done, 102 error text, 103 fetched photo as Base64, 5 area list
			// loaded, 9 type list loaded, 6 every area's institutions loaded.
			switch (msg.what) {
			//上传照片成功
			case 101:
				markPhotoUploaded((Bitmap)msg.obj);
				ToastUtil.showToast(ShebaoShengbaoActivity.this, "上传成功");
				break;
			//上传照片失败
			case 102:
				ToastUtil.showToast(ShebaoShengbaoActivity.this, (String) msg.obj);
				break;
			case 103: //获取照片结果
				photoBase64 = (String) msg.obj;
				Bitmap bitmap = decodeBitmap(photoBase64);
				markPhotoUploaded(bitmap);
				break;
			//区域列表加载完成
			case 5:
				areas = (List<JigouBean>) msg.obj;
				// Starts one institution request per area; their replies eventually produce
				// message 6.
				loadJigouAreas();
				break;
			//参与类型列表加载完成
			case 9:
				fillCylxItems((List) msg.obj);
				break;
			//各区域机构加载完成
			case 6:
				fillJyzsItems();
				break;
			default:
				break;
			}
		}
	};
	
	private String formatTimestamp() {
		// Ten digits: month, day, hour, minute and second in the default locale and time zone.
		String format = "MMddHHmmss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Joins the stack that onSuccess later clears with finishAll.
		appManager = ActivityStackManager.getInstance();
		appManager.push(this);
		
		setContentView(R.layout.activity_shebao_shengbao);

		ViewUtils.inject(this); // 注意：这一句必须放在setContentView之后
		// Must exist before collectRequiredViews' data loads and before loadCodeLists, which
		// queues work on it.
		executor = Executors.newSingleThreadExecutor();
		
		// 为需要必填的控件编制列表
		collectRequiredViews();
		
		fromSource = getIntent().getStringExtra("from");
		
		jyzsCode = getIntent().getStringExtra("selectJyzsCode");
		// Read before loadCodeLists, which branches on whether an institution was already chosen.
		jyzsName = getIntent().getStringExtra("selectJyzsName");
		
		String title = "";
		if(fromSource != null && fromSource.equals("1")) {
			title = "查看申报详情";
		}
		else {
			title = "在线申请";
		}
		setTitleText(title);
		
		loadCodeLists();
		
		initDates();
		
		initOptions();
		
		// A record passed in switches to view mode 2. Its nm is used to fetch the stored photo,
		// and its fields fill the form before initViewState reads the company row's visibility.
		detail = (ShebaoDetailBean) getIntent().getSerializableExtra("data");
		
		if(detail != null) {
			pageMode = 2;
			personName = detail.getNm();
			loadPhoto();
			fillDetailFields();
		}
		
		initViewState();

	}
	
	@Override
	protected void onDestroy() {
		// shutdown lets queued tasks finish but refuses new ones; loadJigouAreas checks isShutdown
		// so it does not submit after this.
		executor.shutdown();
		super.onDestroy();
	}
	
	private void loadPhoto() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Only success is reported, as message 103 carrying the Base64 text; errors leave
				// the form without a photo.
				jobApis.getShebaoPhoto(personName, new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						Message msg = new Message();
						msg.what = 103;
						msg.obj = response;
						resultHandler.sendMessage(msg);
					}

					@Override
					public void onError(int code, String message) {
					}
				});
				
			}
		}).start();
	}
	
	/**
	 * The company row is shown only when dwqc is non-empty. The flags show "是" only for the exact
	 * string "1". getRylb() must be non-null, because a switch on a null String throws
	 * NullPointerException; unknown codes fall back to the first label.
	 */
	private void fillDetailFields() { //填充界面上的各字段
		stateNames.put(1, "预审");
		stateNames.put(2, "预审不过");
		stateNames.put(3, "预审补件");
		stateNames.put(21, "受理");
		stateNames.put(31, "审核通过");
		stateNames.put(50, "办结");
		
		if(detail.getDwqc() != null && !detail.getDwqc().equals("")) {
			companyNameEdit.setText(detail.getDwqc());
			companyNameLayout.setVisibility(View.VISIBLE);
		}
		else {
			companyNameLayout.setVisibility(View.GONE);
		}
		contactEdit.setText(detail.getLxfs());
		// Inserting at 6 before 4 keeps the second index valid: yyyyMMdd becomes yyyyMM.dd and
		// then yyyy.MM.dd. A value shorter than six characters throws.
		dateText.setText(new StringBuilder(detail.getClsj()).insert(6, ".").insert(4, ".").toString());
		nameEdit.setText(detail.getXm());
		idCardEdit.setText(detail.getSfz());
		if(detail.getIscbm() != null && detail.getIscbm().equals("1")) {
			cbdateText.setText("是");
		}
		else {
			cbdateText.setText("否");
		}
		if(detail.getIsyj() != null && detail.getIsyj().equals("1")) {
			yjjeText.setText("是");
		}
		else {
			yjjeText.setText("否");
		}
		if(detail.getIsshus() != null && detail.getIsshus().equals("1")) {
			shushiText.setText("是");
		}
		else {
			shushiText.setText("否");
		}
		switch(detail.getRylb()) {
		case "1":
			rylbText.setText("宁波户籍人员(非5年内高校毕业生)");
			break;
		case "2":
			rylbText.setText("本地户籍人员");
			break;
		case "3":
			rylbText.setText("5年内高校毕业生");
			break;
		case "21":
			rylbText.setText("本地户籍城镇失业人员");
			break;
		case "22":
			rylbText.setText("复退军人");
			break;
		case "23":
			rylbText.setText("大中专毕业生");
			break;
		case "24":
			rylbText.setText("创业培训合格人员");
			break;
		default:
			rylbText.setText("宁波户籍人员(非5年内高校毕业生)");
			break;
		}
		itemNameText.setText(detail.getShr());
		
		// Codes 1 and 21 share a colour with the default. A code missing from stateNames gives
		// null, and the label then shows no text.
		switch(detail.getShzt()) {
		case 50:
			itemStateText.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_banjie));
			break;
		case 31:
			itemStateText.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_tongguo));
			break;
		case 1:
			itemStateText.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
			break;
		case 2:
			itemStateText.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbuguo));
			break;
		case 3:
			itemStateText.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbujian));
			break;
		case 21:
			itemStateText.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
			break;
		default:
			itemStateText.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
			break;
		}
		itemStateText.setText(stateNames.get(detail.getShzt()));
	}
	
	/**
	 * 加载各区域的机构
	 */
	private void loadJigouAreas() {
		// execute on a shut-down executor throws RejectedExecutionException, so late replies after
		// onDestroy stop here.
		if(executor.isShutdown()) {
			return;
		}
		for (int i = 0; i < areas.size(); i++) {
			// Adds a null slot first so the task's set(areaIndex, …) has an index to replace.
			jigouByArea.add(null);
			executor.execute(new JigouLoadTask(i));
		}
	}
	
	/**
	 * 初始化日期信息
	 */
	private void initDates() {
		// The calendar is shifted by -10 years and then by +20 on the same instance, so the second
		// value lands ten years after the starting time, not twenty.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseDate(todayText, "yyyy-M-d"));

		Date date = new Date();
		currentDate = DateUtils.formatDate(date, "yyyy-MM-dd"); //当前日期

		todayText = DateUtils.formatDate(calendar.getTime(), "yyyy-M-d");
		
		calendar.add(Calendar.YEAR, -10);
		tenYearsAgoText = DateUtils.formatDate(calendar.getTime(), "yyyy-M-d"); //十年前
		
		calendar.add(Calendar.YEAR, 20);
		twentyYearsAfterText = DateUtils.formatDate(calendar.getTime(), "yyyy-M-d"); //十年后
	}
	
	private void loadCodeLists() {
		// With a preset institution name, the notice and the person-category list are chosen
		// locally by substring. Otherwise the top-level area list is fetched, with a null parent,
		// which leads to message 5, then the per-area loads, then message 6. The type list is
		// always fetched and arrives as message 9.
		if(jyzsName != null && !jyzsName.equals("")) {
			jyzsText.setText(jyzsName);
			
			if(jyzsName.contains("慈溪")) {
				noticeTitleText.setText("慈溪注意事项：");
				noticeContentText.setText(getResources().getString(R.string.shebao_qtcx));
			}
			else if(jyzsName.contains("宁海")) {
				noticeTitleText.setText("宁海注意事项：");
				noticeContentText.setText(getResources().getString(R.string.shebao_qtnh));
			}
			else if(jyzsName.contains("象山")) {
				noticeTitleText.setText("象山注意事项：");
				noticeContentText.setText(getResources().getString(R.string.shebao_qtxs));
			}
			else {
				noticeTitleText.setText("注意事项：");
				noticeContentText.setText(getResources().getString(R.string.shebao_qtzy));
			}
			
			buildRylbOptions();
		}
		else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					jobApis.getJigouList((JigouBean) null, new ResultCallback<List<JigouBean>>() {
	
						@Override
						public void onSuccess(List<JigouBean> response) {
							Message msg = new Message();
							msg.what = 5;
							msg.obj = response;
							resultHandler.sendMessage(msg);
						}
	
						@Override
						public void onError(int code, String message) {
							Message msg = new Message();
							msg.what = 102;
							msg.obj = message;
							// This error goes to the inherited handler, not resultHandler.
							handler.sendMessage(msg);
						}
					});
				}
			});
		}
		
		executor.execute(new Runnable() {
			@Override
			public void run() {
				jobApis.getShebaoCylx(new ResultCallback<List<CylxBean>>() {
					@Override
					public void onSuccess(List<CylxBean> response) {
						Message msg = new Message();
						msg.what = 9;
						msg.obj = response;
						resultHandler.sendMessage(msg);
					}

					@Override
					public void onError(int code, String message) {
						Message msg = new Message();
						msg.what = 102;
						msg.obj = message;
						resultHandler.sendMessage(msg);
						
					}
				});
			}
		});
	}
	
	/**
	 * Fetches the institutions of one area, chosen by index into areas, and stores them in the
	 * matching slot of jigouByArea.
	 */
	class JigouLoadTask implements Runnable {
		int areaIndex;
		public JigouLoadTask(int areaIndex) {
			this.areaIndex = areaIndex;
		}
		
		@Override
		public void run() {
			jobApis.getJigouList(areas.get(areaIndex),
					new ResultCallback<List<JigouBean>>() {
				@Override
				public void onSuccess(List<JigouBean> response) {
					jigouByArea.set(areaIndex, response);
					
					// Message 6 is posted once every area has answered; a failed area counts as
					// empty. If the area list is empty, fillJyzsItems is never reached.
					loadedAreaCount ++;
					if(loadedAreaCount == areas.size()) {
						Message msg = new Message();
						msg.what = 6;
						resultHandler.sendMessage(msg);
					}
				}
				
				@Override
				public void onError(int code, String message) {
					// Reports the error as a toast, then records the area as empty through
					// onSuccess so the reply count still reaches areas.size().
					Message msg = new Message();
					msg.what = 102;
					msg.obj = message;
					resultHandler.sendMessage(msg);
					onSuccess(new ArrayList<JigouBean>());
				}
			});
		}
	}
	
	private void markPhotoUploaded(Bitmap photo) {
		// Only sets the flag.
		photoUploaded = true;
	}
	
	private String getRegionTip(String region) {
		// Tests substrings in a fixed order and the first match wins; any other name gets the
		// default tip. region must be non-null.
		if(region.contains("慈溪")) {
			return getResources().getString(R.string.shebao_cxtip);
		}
		else if(region.contains("宁海")) {
			return getResources().getString(R.string.shebao_nhtip);
		}
		else if(region.contains("象山")) {
			return getResources().getString(R.string.shebao_xstip);
		}
		else if(region.contains("余姚")) {
			return getResources().getString(R.string.shebao_yytip);
		}
		else if(region.contains("奉化")) {
			return getResources().getString(R.string.shebao_fhtip);
		}
		else {
			return getResources().getString(R.string.shebao_bjtip);
		}
	}
}
