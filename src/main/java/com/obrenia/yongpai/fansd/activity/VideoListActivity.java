/*
 * Loads a paged list of videos for one column and shows them in an XListView with pull-to-refresh
 * and load-more. onCreate reads the title and columnId from the intent, then initList sets up the
 * list and requests page 1. Each reply is appended to the shared dataList, and the one adapter is
 * notified in onLoadFinished. Tapping a row reads that video's saved playback record from the
 * account database and starts VideoActivity with its URLs, durations, sizes and resume position.
 * The pageNo field tracks the last requested page and is rolled back when a later page fails.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdToolShared;
import com.obrenia.yongpai.fansd.activity.Json.VideoLJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListActivity extends BaseActivity implements XListView.RefreshListener{
	@ViewInject(R.id.videoXlistView)
	private XListView listView;
	private String title;
	private int columnId;

	private ArrayList<HashMap<String, Object>> dataList;
	SimpleAdapter adapter;
	VideoLJson videoJson ;
	/**
	 * Rows requested per page; the server total is compared with dataList size to stop loading
	 * more.
	 */
	private final int pageSize = 10;
	private int pageNo;

	/**
	 * Playback state for the clicked video, filled by loadPlayLog just before it is put into the
	 * intent.
	 */
	private int  currentId,seekTo,recValue;
	/**
	 * Each call appends the page's rows to dataList, which the one adapter shows whole. A page-1
	 * reply replaces the rows.
	 */
	private void requestList(int pageSize,final int pageNo){
		final RequestParams params = new RequestParams();
		
		pd.show();
		// The inner query's separators are written as %26 so they travel inside the outer url
		// parameter as ampersands instead of splitting the outer query.
		String url="http://www.nbstudy.gov.cn/it2/Json.jsp?url="
				+ "http://www.nbstudy.gov.cn/it2/GET_DIRECTORY_LIST.jsp?columnId="+columnId+"%26pageSize="+pageSize+"%26pageNo="+pageNo;
		hu.send(HttpRequest.HttpMethod.POST, url,params, 
				new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
				Gson gson = new Gson();
				// Stored in a field, so each reply replaces the previous one.
				videoJson = gson.fromJson(responseInfo.result, VideoLJson.class);
				if(videoJson.getRet()==0){
					if(pageNo==1){
						dataList.clear();
					}
					for(int i=0;i<videoJson.getData().size();i++){
						HashMap<String,Object> item = new HashMap<String, Object>();
						item.put("img", ""+videoJson.getData().get(i).getVideoImg());
						item.put("title", ""+videoJson.getData().get(i).getName());
						/** 需要考虑 处理 多个视频地址 引用字段 */
						item.put("BaseURI", ""+videoJson.getData().get(i).getVideoUrl().get(0).getBaseUrl());
					
						// The three lists are built from the same url entries in the same order,
						// so index k in URI, DURATION and SIZE describes one part; for example, an
						// entry with 3 urls gives three lists of length 3.
						ArrayList<String> u_uri = new ArrayList<String>();
						for(int j1=0;j1<videoJson.getData().get(i).getVideoUrl().get(0).getUrl().size();j1++){
						u_uri.add(videoJson.getData().get(i).getVideoUrl().get(0).getUrl().get(j1).getUrl());
						}
						
						ArrayList<String> u_du = new ArrayList<String>();
						for(int j2=0;j2<videoJson.getData().get(i).getVideoUrl().get(0).getUrl().size();j2++){
						u_du.add(videoJson.getData().get(i).getVideoUrl().get(0).getUrl().get(j2).getDuration());
						}
						
						ArrayList<String> u_si = new ArrayList<String>();
						for(int j3=0;j3<videoJson.getData().get(i).getVideoUrl().get(0).getUrl().size();j3++){
						u_si.add(videoJson.getData().get(i).getVideoUrl().get(0).getUrl().get(j3).getSize());
						}
						
						/** 子项数组 */
						item.put("URI", u_uri);
						item.put("DURATION", u_du);
						item.put("SIZE", u_si);
														
						
						String z_id = videoJson.getData().get(i).getVideoId();
						item.put("videoId", z_id);
						
						Log.i("java", "baseuri: "+item.get("BaseURI"));
						dataList.add(item);
					}
					// Load-more is turned off once the row count reaches the server total; for
					// example, with recTotal 23, the third page brings dataList to 23 and stops
					// further paging.
					if(dataList.size()==videoJson.getRecTotal()){
						listView.setPullLoadEnable(false);
					}
					// The listener is set again on each reply; it reads dataList at click time, so
					// it sees every page loaded so far.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(
								AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(VideoListActivity.this,VideoActivity.class);
							intent.putExtra("from", 1);
							// Rows are read at position-1, so the click position runs one ahead of
							// the dataList index.
							intent.putExtra("BaseURI", ""+dataList.get(position-1).get("BaseURI"));
							//根据url读取数据库中的历史播放数据
							loadPlayLog(""+dataList.get(position-1).get("BaseURI"));
							intent.putExtra("currentURIID", currentId);
							intent.putExtra("seekto", seekTo);
							intent.putExtra("rec",recValue);
							
							Object shareImg = dataList.get(position-1).get("img");
							if(shareImg!=null){
								FansdToolShared.sharedText = shareImg.toString();
								intent.putExtra("img", shareImg.toString());
							}
							ImageView iv = (ImageView) view.findViewById(R.id.videolistchild_img);

							// The clicked row's image is handed over through a static field of
							// FansdToolShared rather than through the intent.
							FansdToolShared.sharedDrawable = iv.getDrawable();
						
							
							// The lists were stored as Object in the row map, so they are cast
							// back to ArrayList<String> for the intent.
							intent.putStringArrayListExtra("URI", (ArrayList<String>) dataList.get(position - 1).get("URI"));
							intent.putStringArrayListExtra("DURATION", (ArrayList<String>) dataList.get(position - 1).get("DURATION"));
							intent.putStringArrayListExtra("SIZE", (ArrayList<String>) dataList.get(position - 1).get("SIZE"));

							

							intent.putExtra("title", ""+dataList.get(position-1).get("title"));
							// The same video id is put under both "video_id" and "videoId".
							intent.putExtra("video_id", ""+dataList.get(position-1).get("videoId"));
							intent.putExtra("videoId", ""+dataList.get(position-1).get("videoId"));
							startActivity(intent);
						}
					});
					// The adapter is created only on the first successful reply; later pages just
					// add to dataList and rely on notifyDataSetChanged in onLoadFinished.
					if(adapter==null){
					adapter = new SimpleAdapter(VideoListActivity.this,
							dataList, 
							R.layout.layout_videolist_child, 
							new String[]{"img","title"}, 
							new int[]{R.id.videolistchild_img,R.id.videolistchild_title}){
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							// A new row view is inflated only when there is no recycled one;
							// either way the image and title are set again from dataList for this
							// position.
							if(convertView==null){
								convertView = LayoutInflater.from(VideoListActivity.this).inflate(
										R.layout.layout_videolist_child, parent,false);
							}
							Log.i("img"+position, ""+dataList.get(position).get("img"));
							bu.display(convertView.findViewById(R.id.videolistchild_img), ""+dataList.get(position).get("img"));
							((TextView)convertView.findViewById(R.id.videolistchild_title)).setText(""+dataList.get(position).get("title"));
							return convertView;
						}
					};
					listView.setAdapter(adapter);
					}
				}else{
					// A non-zero ret shows a prompt to bind again and opens
					// CadreLearnBindingActivity instead of changing the list.
					Toast.makeText(VideoListActivity.this, "请重新绑定", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(VideoListActivity.this,CadreLearnBindingActivity.class);
					startActivity(intent);
				}
				// Runs after both branches so the refresh and load-more indicators stop even when
				// the reply is rejected.
				onLoadFinished();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
				// A failed later page steps pageNo back so the next load-more asks for the same
				// page again, e.g. page 3 fails and pageNo returns to 2. If pageNo has changed
				// since this request, for example after a refresh set it to 1, it is left alone.
				if(pageNo>1 && VideoListActivity.this.pageNo==pageNo){
					VideoListActivity.this.pageNo = pageNo-1;
				}
				onLoadFinished();
			}
		});
	}
	/**
	 * 根据视频地址读取播放记录
	 * @param baseUrl
	 */
	private  void loadPlayLog(String baseUrl){
		DbUtils db =  DbUtilsProvider.getAccountDb(this);
		
		// The three values are reset first, so a video with no saved record, or a database error,
		// starts from zero instead of keeping the previous click's values.
		currentId = 0;
		seekTo = 0;
		recValue =0;
		try {
			List<VideoLog> vList = db.findAll(Selector.from(VideoLog.class).where("baseUrl", "=", baseUrl));
			
			// When several records share the base URL, only the first one returned is used.
			if(vList != null && vList.size() > 0){
				currentId = vList.get(0).getCurrentId();
				seekTo = vList.get(0).getSeekto();
				recValue = vList.get(0).getRec();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void initList(){
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime("2");
		// dataList must exist before the first request, because its callbacks append to it and the
		// adapter is built on it.
		dataList = new ArrayList<HashMap<String,Object>>();
		pageNo = 1;
		requestList(pageSize, pageNo);//第一次加载
	}
	/**
	 * Stops both indicators whatever started the load; the adapter null check covers replies that
	 * arrive before any successful page has created it.
	 */
	private void onLoadFinished() {
		listView.stopRefresh();  
		listView.stopLoadMore(); 
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	private String readIntentTitle() {
		Intent intent = getIntent();
		String temp = intent.getStringExtra("title");
		// Sets columnId as a side effect, with 0 when the extra is missing; it must run before
		// initList because the request URL uses columnId.
		columnId = intent.getIntExtra("columnId", 0);
		return temp;
	}
	@Override
	public void onRefresh() {
		// An earlier full load may have turned loading off, so it is turned back on. The page-1
		// reply replaces the old rows, and the indicators stop when the reply arrives.
		listView.setPullLoadEnable(true);
		pageNo = 1;
		requestList(pageSize, pageNo);
	}
	@Override
	public void onLoadMore() {
		// The page number is advanced before sending; onFailure reverts it if that page fails.
		pageNo = pageNo+1;
		requestList(pageSize, pageNo);
	}
	@Override
	protected String initTitleCenterString() {
		return title;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = readIntentTitle();
		pd = new LoadingDialog (this);
		setContentView(R.layout.activity_vediolist);
		ViewUtils.inject(this);
		pd = new LoadingDialog(VideoListActivity.this);
		initList();
	}

}
