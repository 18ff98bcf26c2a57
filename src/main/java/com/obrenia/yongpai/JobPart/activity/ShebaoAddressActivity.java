/*
 * Builds a two-level picker of insurance locations and passes the chosen one to the next step.
 * onCreate queues a request for the top-level JigouBean list on a single-thread executor. Its
 * result arrives as message 5 on DataHandler, which stores jigouList and queues one JigouLoadTask
 * per entry to fetch that entry's children. When the last child lookup answers, message 6 runs
 * onLoadMore, which turns both levels into the map lists CascadePickerPopup reads and chooses the
 * starting selection. The popup's choice comes back through PickerHandler, and btn_next forwards
 * the chosen code and name to ShebaoShengbaoActivity.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.bean.JigouBean;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.widget.CascadePickerPopup;
import com.obrenia.yongpai.collector.ActivityStackManager;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线申领-选择参保地点
 *
 */
public class ShebaoAddressActivity extends JobBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_shebao_jyzs)
	TextView tvJyzs;

	/**
	 * Both handlers are static classes that hold only a WeakReference, so queued messages do not
	 * keep a finished activity reachable; onDestroy also clears their queues.
	 */
	private final Handler listHandler = new DataHandler(this);
	private final Handler pickerHandler = new PickerHandler(this);
	/**
	 * Restored by exitImmersiveMode; nothing in this class changes it, so exiting sets the system
	 * UI flags back to 0.
	 */
	private int originalUiVisibility = 0;

	private List<JigouBean> jigouList;
	/**
	 * The children of jigouList.get(i) are kept at index i; loadJigouLists fills the list with
	 * null placeholders so each JigouLoadTask can set its own slot whatever order the answers come
	 * in.
	 */
	private List<List<JigouBean>> jigouListsByArea = new ArrayList<List<JigouBean>>();

	private List<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Number of child lookups answered so far, failures included; it is never reset, so it relies
	 * on loadAreaList running once per activity.
	 */
	private int loadedCount = 0;
	
	String selectedAreaName,selectedSubName;
	private CascadePickerPopup areaPopup;
	private String selectedJyzsCode;
	private LoadingDialog dialog = null;
	ShebaoDetailBean shebaoDetail;
	
	/**
	 * Parallel lists: areaSubItems.get(i) holds the children of areaItems.get(i). An area is only
	 * added with at least one valid child, so every inner list is non-empty.
	 */
	private List<Map<String, Object>> areaItems = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> areaSubItems = new ArrayList<List<Map<String, Object>>>();
	/**
	 * These tell the popup which map entries hold the display name ("key") and the code ("value");
	 * onLoadMore reads through them too.
	 */
	private Map<String,Object> areaKeys = new HashMap<String,Object>();
	private Map<String,Object> subKeys = new HashMap<String,Object>();
	
	ExecutorService executor;

	/**
	 * The area code is not kept: the child's name becomes the shown text and the child's code
	 * becomes the value btn_next sends on.
	 */
	private void selectArea(String key, String value, String subKey, String subValue) {
		selectedAreaName = key;
		selectedSubName = subKey;
		tvJyzs.setText(subKey);
		selectedJyzsCode = subValue;
	}

	/**
	 * Example: three areas where the second lookup failed (empty list), the first has one child
	 * with an empty code and one valid child, and the third has two valid children; the first and
	 * third areas are kept, the second is dropped, and the first area's list holds one child.
	 */
	private void onLoadMore() {

		for (int i = 0; i < jigouList.size(); i++) {
			if (StringUtils.isEmpty(jigouList.get(i).getName()) || StringUtils.isEmpty(jigouList.get(i).getCode())) {
				continue;
			}

			Map<String, Object> areaItem = new HashMap<String, Object>();
			areaItem.put("areaname", jigouList.get(i).getName());
			areaItem.put("areacode", jigouList.get(i).getCode());

			List<Map<String, Object>> areaSubs = new ArrayList<Map<String, Object>>();
			boolean subValid = false;

			for (int j = 0; j < jigouListsByArea.get(i).size(); j++) {
				if (StringUtils.isEmpty(jigouListsByArea.get(i).get(j).getCode())
						|| StringUtils.isEmpty(jigouListsByArea.get(i).get(j).getName())) {
					continue;
				}

				Map<String, Object> areaSub = new HashMap<String, Object>();
				areaSub.put("subname", jigouListsByArea.get(i).get(j).getName());
				areaSub.put("subcode", jigouListsByArea.get(i).get(j).getCode());
				areaSubs.add(areaSub);

				subValid = true;
			}

			if (subValid) {
				this.areaItems.add(areaItem);
				this.areaSubItems.add(areaSubs);
			}
		}

		areaKeys.put("key", "areaname");
		areaKeys.put("value", "areacode");
		subKeys.put("key", "subname");
		subKeys.put("value", "subcode");
		if (areaItems.isEmpty())
			return;
		
		// With a saved jyzs code, every child whose code equals it goes through selectArea, which
		// also sets tvJyzs and selectedJyzsCode; the loop does not stop at a match, so the last
		// match wins.
		if(shebaoDetail!=null && shebaoDetail.getJyzs()!=null){
			//for area sub spinner list
	        for(int i=0;i<areaSubItems.size();i++){
	        	for(int j=0;j<areaSubItems.get(i).size();j++){
	        		String areaSubValue = areaSubItems.get(i).get(j).get(subKeys.get("value")).toString();
	        		if(areaSubValue.equals(shebaoDetail.getJyzs())){
        				String areaValue = areaItems.get(i).get(areaKeys.get("value")).toString();
	        			String areaKey = areaItems.get(i).get(areaKeys.get("key")).toString();
	        			String areaSubKey = areaSubItems.get(i).get(j).get(subKeys.get("key")).toString();
	        			selectArea(areaKey, areaValue, areaSubKey, areaSubValue);
	        			selectedAreaName = areaKey;
	        			selectedSubName = areaSubKey;
		        	}
	        	}
	        }
	        // No match: only the picker's starting position falls back to the first area and its
	        // first child, while tvJyzs stays empty, so btn_next still asks for a choice.
	        if(selectedAreaName==null || selectedSubName==null){
        		selectedAreaName = (String) areaItems.get(0).get(areaKeys.get("key"));
        		selectedSubName = (String) areaSubItems.get(0).get(0).get(subKeys.get("key"));
        	}
		}else{
			// The first area and its first child exist here because areaItems is non-empty and
			// each kept area has a child.
			selectedAreaName = (String) areaItems.get(0).get(areaKeys.get("key"));
    		selectedSubName = (String) areaSubItems.get(0).get(0).get(subKeys.get("key"));
		}
		
	}

	private void loadJigouLists() {

		// onDestroy shuts the executor down; a message 5 that still arrives afterwards would
		// otherwise make execute throw RejectedExecutionException.
		if (executor.isShutdown())
			return;
		if (jigouList != null && jigouList.size() > 0) {
			for (int i = 0; i < jigouList.size(); i++) {
				// The placeholder gives set(index, ...) a slot. The single-thread executor starts
				// the tasks one at a time in index order.
				jigouListsByArea.add(null);
				executor.execute(new JigouLoadTask(i));
			}
		}
	}

	/**
	 * 获取地区列表信息
	 *
	 */
	private void loadAreaList() {
		// The request is started from the executor thread. Success goes to listHandler as message
		// 5 with the list as obj; failure goes to handler, not listHandler, as message 102 with
		// the error text.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				jobApis.getJigouList(null, new ResultCallback<List<JigouBean>>() {
					@Override
					public void onError(int status, String msg) {
						Message message = new Message();
						message.what = 102;
						message.obj = msg;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(List<JigouBean> response) {

						Message message = new Message();
						message.what = 5;
						message.obj = response;
						listHandler.sendMessage(message);
					}

				});
			}
		});
	}

	private void collectTextViews() {
		textViews.add(tvJyzs);
	}

	/**
	 * 进入沉浸模式
	 *
	 */
	private void enterImmersiveMode() {
		try {
			// Hides the navigation bar while the picker is up; message 8 on pickerHandler undoes
			// it through exitImmersiveMode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 退出沉浸模式
	 *
	 */
	private void exitImmersiveMode() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 关闭输入法
	 *
	 */
	private void hideKeyboard() {
		try {
			View v = getCurrentFocus();
			// Without a focused view that has a window token there is no keyboard to close, so the
			// call is skipped.
			if (v != null) {
				IBinder binder = v.getWindowToken();
				if (binder != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected String getTitleText() {
		return "在线申请";
	}

	/**
	 * Step 2. CLICKED event process
	 */
	@Override
	@OnClick({ R.id.tv_shebao_jyzs, R.id.btn_next})
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_shebao_jyzs:
				// The else branch is also reached when onLoadMore dropped every area, in which
				// case the toast is shown on every click.
				if (areaItems != null && areaItems.size()>0) {
					// 7 and 8 are the message codes PickerHandler maps to selectArea and
					// exitImmersiveMode; the popup opens on selectedAreaName and selectedSubName.
					areaPopup = new CascadePickerPopup(
							ShebaoAddressActivity.this,
							pickerHandler,
							7,
							8,
							areaItems, areaSubItems, selectedAreaName, selectedSubName, areaKeys, subKeys);
					
					areaPopup.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
					areaPopup.setOutsideTouchable(true);
					enterImmersiveMode();
					hideKeyboard();
				} else {
					// The picker data is only ready once every area lookup has answered. Until
					// then this toast is shown instead.
					ToastUtil.showToast(this, "正在获取数据...");
				}
				break;
			case R.id.btn_next:
				// Blank text means nothing was picked yet; selectArea sets the text and
				// selectedJyzsCode together, so the name and code sent on come from the same
				// choice.
				if(!tvJyzs.getText().toString().trim().equals("")){ 
				 Intent it = new Intent(ShebaoAddressActivity.this, ShebaoShengbaoActivity.class);
				 it.putExtra("selectJyzsCode", selectedJyzsCode);
				 it.putExtra("selectJyzsName", tvJyzs.getText().toString().trim());
				 startActivity(it);
		        }else{
                   ToastUtil.showToast(ShebaoAddressActivity.this,"请先选择申报地点");
		        }
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		ActivityStackManager.getInstance().push(this);
		setContentView(R.layout.activity_shebao_address);
		ViewUtils.inject(this);

		executor = Executors.newSingleThreadExecutor();

		collectTextViews();

		loadAreaList();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so neither handler reaches the activity after destruction;
		// shutdownNow interrupts the executor thread and keeps queued tasks from starting.
		if (listHandler != null)
			listHandler.removeCallbacksAndMessages(null);
		if (pickerHandler != null)
			pickerHandler.removeCallbacksAndMessages(null);
		if (executor != null)
			executor.shutdownNow();

	}

	private class JigouLoadTask implements Runnable {

		int index;

		public JigouLoadTask(int index) {
			super();
			this.index = index;
		}

		@Override
		public void run() {
			// Asks for the children of the area at index; each task writes only that index of
			// jigouListsByArea.
			jobApis.getJigouList(jigouList.get(index), new ResultCallback<List<JigouBean>>() {
				@Override
				public void onError(int status, String msg) {
					ToastUtil.showToast(ShebaoAddressActivity.this, msg);
					onSuccess(new ArrayList<JigouBean>());
				}

				@Override
				public void onSuccess(List<JigouBean> response) {
					// loadedCount counts answered lookups; a failed area counts as empty and is left
					// out of the picker, so message 6 is sent once every area has answered.
					jigouListsByArea.set(index, response);
					loadedCount++;
					if (loadedCount == jigouList.size()) {
						Message msg = new Message();
						msg.what = 6;
						listHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * Created during activity construction without a Looper argument, so it runs on that thread:
	 * message 5 stores the top list and starts the child lookups, and message 6 builds the picker
	 * data.
	 */
	private static class DataHandler extends Handler {

		private final WeakReference<ShebaoAddressActivity> activityRef;

		public DataHandler(ShebaoAddressActivity activity) {
			activityRef = new WeakReference<ShebaoAddressActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// The activity may already have been collected; the message is then dropped.
			if (activityRef.get() == null)
				return;

			switch (msg.what) {
				case 5:
					// 获取参保地点列表成功
					activityRef.get().jigouList = (List<JigouBean>) msg.obj;
					activityRef.get().loadJigouLists();
					break;
				case 6:
					// 参保机构查询成功
					activityRef.get().onLoadMore();
					break;

				default:
					break;
			}
		}
	}

	private static class PickerHandler extends Handler {

		private final WeakReference<ShebaoAddressActivity> activityRef;

		public PickerHandler(ShebaoAddressActivity activity) {
			activityRef = new WeakReference<ShebaoAddressActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() == null)
				return;

			switch (msg.what) {
				case 7:
					// Message 7 carries the picked area and child in its data Bundle under
					// itemKey, itemValue, itemsubKey and itemsubValue.
					activityRef.get().selectArea(msg.getData().getString("itemKey"), msg.getData().getString(
							"itemValue"), msg.getData().getString("itemsubKey"),msg.getData().getString(
									"itemsubValue"));
					break;
				case 8:
					activityRef.get().exitImmersiveMode();
					break;
				default:
					break;
			}
		}

	}
	
}
