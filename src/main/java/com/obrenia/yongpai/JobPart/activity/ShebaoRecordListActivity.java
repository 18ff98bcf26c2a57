/*
 * Shows the social-insurance subsidy application records fetched for the loaded user info list, as
 * a list of tappable rows. On creation it fetches the user info list on a single background
 * thread. It then uses that list to fetch the records, and posts the result or error to the
 * inherited handler as message 101 or 102. onSuccess rebuilds the rows from records and onFailure
 * reveals the empty layout. An OK result from a record's detail screen reloads the list. onDestroy
 * shuts down the executor, and loadRecords checks for that before queueing work.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.bean.UserInfoBean;
import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.collector.ActivityStackManager;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 社保记录列表
 */
public class ShebaoRecordListActivity extends JobBaseActivity implements View.OnClickListener{

	/**
	 * Created in onCreate before onLoadMore shows it, so onSuccess and onFailure can call
	 * isShowing on it once loading has started.
	 */
	protected LoadingDialog loadingDialog2;
	@ViewInject(R.id.ll_shebao_record_list)
	LinearLayout recordList;
	/**
	 * Made visible by onFailure; showRecords never changes its visibility.
	 */
	@ViewInject(R.id.ll_no_record)
	LinearLayout noRecordLayout;
	/**
	 * Made visible by showRecords only when at least one row is added.
	 */
	@ViewInject(R.id.tv_sbjl)
	TextView headerText;
	@ViewInject(R.id.TextViewNotic)
	AutoScrollTextView noticeText;
	
	/**
	 * A single worker thread, so the user info fetch and the record fetch run in queue order,
	 * never side by side.
	 */
	ExecutorService executor;
	
	/**
	 * The records currently shown; cleared at the start of each loadRecords and refilled by
	 * onSuccess.
	 */
	List<ShebaoDetailBean> records=new ArrayList<>();
	/**
	 * Maps status code to label; each loadRecords puts the same six keys again, so the map never
	 * grows past six entries.
	 */
	Map<Integer, String> stateNames=new HashMap<>();
	
	/**
	 * Filled by the user info fetch in onLoadMore and passed whole to every record fetch.
	 */
	List<UserInfoBean> userInfos=new ArrayList<>();
	
	@Override
	protected String getTitleText() {
		return "创业者社会保险补贴";
	}

	/**
	 * Hides the loading dialog if it is still open and shows the empty-state layout, leaving any
	 * existing rows in place.
	 */
	@Override
	protected void onFailure(Object obj) {
		if(loadingDialog2.isShowing()){
			loadingDialog2.dismiss();
		}
		noRecordLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Expects obj to be the List of ShebaoDetailBean from a record fetch. It appends that list to
	 * records, which loadRecords emptied before the fetch, then rebuilds every row.
	 */
	@Override
	protected void onSuccess(Object obj) {
		if(loadingDialog2.isShowing()){
			loadingDialog2.dismiss();
		}
		records.addAll((List<ShebaoDetailBean>)obj);
		showRecords();
	}

	/**
	 * Any result of RESULT_OK reloads the records without checking requestCode; in this class only
	 * ShebaoDetailClickListener starts an activity for a result, with request code 101.
	 */
	@Override
	protected void onActivityResult(int requestCode,int code,Intent intent){
		if(code==RESULT_OK){
			loadRecords();
		}
	}
	
	@Override
	@OnClick({ R.id.btn_shenqing })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shenqing:
			// Started without a result, so returning from the address screen does not reload the
			// list.
			Intent intent=new Intent(this, ShebaoAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_shebao_record);
		ActivityStackManager.getInstance().push(this);
		// Injects the @ViewInject fields and binds the @OnClick handler; every view access after
		// this line depends on it running first.
		ViewUtils.inject(this);
		noticeText.prepare(getWindowManager());
		noticeText.startScroll();
		// The dialog and the executor must exist before onLoadMore, which uses both.
		loadingDialog2 = new LoadingDialog(this);
		executor = Executors.newSingleThreadExecutor();
		onLoadMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After shutdown the executor takes no new tasks; loadRecords checks isShutdown so a late
		// reload does not submit to it.
		executor.shutdown();
	}
	/**
	 * Shows the loading dialog, then fetches the user info list on the executor. Success appends
	 * the list to userInfos and chains into loadRecords; an error goes to onFailure. The Runnable
	 * is wrapped in a Thread object, but the executor only calls its run method on its own worker.
	 */
	private void onLoadMore() {
		loadingDialog2.setMessage("正在加载...");
		loadingDialog2.show();
		executor.execute(new Thread(new Runnable() {
			
			@Override
			public void run() {
				jobApis.getUserInfoList(new ResultCallback<List<UserInfoBean>>() {
					
					@Override
					public void onSuccess(List<UserInfoBean> data) {
						userInfos.addAll(data);
						loadRecords();
					}
					
					@Override
					public void onError(int errorCode, final String msg) {
						onFailure(msg);
					}
				});
			}
		}));
	}
	
	/**
	 * Clears records, fills the status labels and queues the record fetch for all of userInfos.
	 * Results are not applied here: success posts message 101 carrying the list, and failure posts
	 * 102 carrying the error text.
	 */
	private void loadRecords() {
		if(executor.isShutdown()){
			return;
		}
		records.clear();
		// These are the six codes showRecords knows; any other code has no entry and gets no
		// label.
		stateNames.put(1, "预审");
		stateNames.put(2, "预审不过");
		stateNames.put(3, "预审补件");
		stateNames.put(21, "受理");
		stateNames.put(31, "审核通过");
		stateNames.put(50, "办结");
		
		executor.execute(new Thread(new Runnable() {
			
			@Override
			public void run() {
				jobApis.getShebaoRecordList(userInfos, new ResultCallback<List<ShebaoDetailBean>>() {
					
					@Override
					public void onSuccess(List<ShebaoDetailBean> data) {
						Message msg=new Message();
						msg.what=101;
						msg.obj=data;
						handler.sendMessage(msg);						
					}
					
					@Override
					public void onError(int errorCode, final String msg) {
						Message msg2=new Message();
						msg2.what=102;
						msg2.obj=msg;
						handler.sendMessage(msg2);						
					}
				});
			}
		}));		
	}
	/**
	 * Removes every row, then inflates one row per record, showing its date, reviewer, status and
	 * note, with a click listener for that record. With an empty records list only the removal
	 * happens, and the header keeps its previous visibility.
	 */
	private void showRecords() {
		recordList.removeAllViews();
		for(int i=0;i<records.size();i++){
			LinearLayout row=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_shebao_record, null);
			TextView timeView=(TextView) row.findViewById(R.id.tv_shebao_item_time);
			TextView nameView=(TextView) row.findViewById(R.id.tv_shebao_item_name);
			TextView stateView=(TextView) row.findViewById(R.id.tv_shebao_item_state);
			TextView detailView=(TextView) row.findViewById(R.id.tv_shebao_item_detail);
			
			ShebaoDetailBean record=records.get(i);
			
			// An empty shrq leaves the time cell at its layout default. Otherwise shrq is cut into
			// three fixed slices, so it needs at least eight characters: "12345678" becomes
			// "1234年56月78日".
			if(!record.getShrq().equals("")){
				StringBuilder sb=new StringBuilder(record.getShrq().substring(0, 4));
				sb.append("年").append(record.getShrq().substring(4, 6)).append("月")
				.append(record.getShrq().substring(6, 8)).append("日");
				timeView.setText(sb.toString());
			}
			
			nameView.setText(record.getShr());
			// Codes 1 and 21 and any unlisted code share one background color; each other known
			// code has its own.
			switch(record.getShzt()){
			case 1://预审
				stateView.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
				break;
			case 2://预审不过
				stateView.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbuguo));
				break;
			case 3://预审补件
				stateView.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbujian));
				break;					
			case 21://受理
				stateView.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
				break;
			case 31://审核通过
				stateView.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_tongguo));
				break;
			case 50://办结
				stateView.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_banjie));
				break;
			default://预审
				stateView.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
				break;
			}
			stateView.setText(stateNames.get(record.getShzt()));
			detailView.setText(record.getShsm());
			// Each row gets its own listener holding that row's record, so a tap opens the
			// matching detail.
			row.setOnClickListener(new ShebaoDetailClickListener(records.get(i)));
			recordList.addView(row);
			headerText.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Opens ShebaoShengbaoActivity with the captured record as the Serializable extra "data" and
	 * "from" set to "1". It uses request code 101, so an OK result reloads the list through
	 * onActivityResult.
	 */
	class ShebaoDetailClickListener implements View.OnClickListener {
		ShebaoDetailBean record;
		public ShebaoDetailClickListener(ShebaoDetailBean record){
			this.record=record;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ShebaoRecordListActivity.this, ShebaoShengbaoActivity.class);
			Bundle data=new Bundle();
			data.putSerializable("data", record);
			data.putString("from", "1");
			intent.putExtras(data);
			startActivityForResult(intent, 101);
		}
		
	}
}
