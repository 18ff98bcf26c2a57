/*
 * Builds a learning page with four video cards, and a short reading list below them. onCreateView
 * inflates the layout once and caches it. On that first pass bindVideoViews wires the cards and
 * calls loadVideos, whose successful response fills the cards and then starts loadVideoCounts to
 * refresh comment and like counts. bindListView runs on every onCreateView and loads a three-item
 * reading list into gbReads. Tapping a card calls loadVideoLog, which reads saved playback
 * progress from the local database into shared fields. The handler then launches the player with
 * request code 130, and the return from the player reloads the videos.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdToolShared;
import com.obrenia.yongpai.fansd.activity.Json.VideoJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.LearnISeeActivity;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadListActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbReadListJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.adapter.ReadListAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class CadreLearnBlockFragment extends MyBaseFragment {

    /**
     * Clickable containers for cards one to four, in the same order as card1 to card4. Their click
     * listeners are set only in the success path of loadVideos.
     */
    LinearLayout videoBtn;
    LinearLayout videoBtn1;
    LinearLayout videoBtn2;
    LinearLayout videoBtn3;

	/**
	 * Card n shows entry n-1 of the server's video list. loadVideoCounts depends on this order
	 * matching the order of videoIds.
	 */
	VideoCard card1;
	VideoCard card2;
	VideoCard card3;
	VideoCard card4;
	private ListView listView;

	private ReadListAdapter adapter;
    
    /**
     * These three fields are written by loadVideoLog and read by the click handler straight after
     * it. They carry the lookup result instead of a return value, so the two steps must stay in
     * that order.
     */
    private int currentId;
    private int seekTo;
    private int rec;
	boolean loaded = false;

	/**
	 * Video ids in card order, kept as strings so they can be compared with the video_id strings
	 * in the counts response. loadVideos fills them and loadVideoCounts reads them.
	 */
	String[] videoIds={"","","",""};
	/**
	 * Backing list for the reading-list adapter. It is changed in place (clear, then addAll) so
	 * the adapter built on it sees the new rows.
	 */
	private List<GbRead> gbReads = new ArrayList<GbRead>();
	/**
	 * Shared by every loadReadList call. A first failure at 1 retries and moves it to 2, a second
	 * retries and moves it to 3, and a third stops. So at most two retries happen over the
	 * fragment's lifetime, not per load.
	 */
	private int retryCount = 1;

	/**
	 * Builds a new adapter over the same gbReads list, sets up item taps and the "show more" row,
	 * and starts the request. This runs on every onCreateView, including when the cached root view
	 * is reused.
	 */
	private void bindListView(View view) {
		listView = (ListView) view.findViewById(R.id.lv_gbread);
		adapter = new ReadListAdapter(getActivity(),
				R.layout.item_gbxx_iread, gbReads);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes gbReads directly. This works because the adapter was built
				// on this same list and no header views are added.
				GbRead gbRead = gbReads.get(position);
				GbxxReadDetailActivity.startDetail(getActivity(), gbRead);
			}
		});
		listView.setAdapter(adapter);
		// Called after setAdapter so that the success callback can notify an adapter that is
		// already attached.
		loadReadList();

		((RelativeLayout) view.findViewById(R.id.rl_gbread_showmore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GbxxReadListActivity.class);
                startActivity(intent);
            }
        });
	}

	/**
	 * Looks up stored progress for one video's base URL in the account database. Only the first
	 * matching row is used. With no row, or a database error, currentId, seekTo and rec all stay
	 * 0, so the player is sent 0, 0, 0.
	 */
	private void loadVideoLog(String uri) {

		DbUtils utils = DbUtilsProvider.getAccountDb(getActivity());
		utils.configAllowTransaction(true);
		// Reset before the query so that values from a previously tapped video never leak into
		// this one.
		currentId=0;
		seekTo=0;
		rec=0;
		try {
			List<VideoLog> lst = utils.findAll(Selector.from(VideoLog.class).
					where("baseUrl", "=", uri)
			);
			if (null != lst && lst.size() > 0){
				currentId = lst.get(0).getCurrentId();
				seekTo = lst.get(0).getSeekto();
				rec = lst.get(0).getRec();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		Log.i("vjj",""+currentId);

	}

	private void initExtras(View view) {

    }




	/**
	 * Creates the four cards and binds their views. Ids without a suffix go to card1, and ids with
	 * suffixes 1, 2 and 3 go to cards 2 to 4. Only then does it request the video list, because
	 * the response callback writes straight into these views.
	 */
	private void bindVideoViews( View view) {

		((RelativeLayout) view.findViewById(R.id.learnisee)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LearnISeeActivity.class);
                startActivity(intent);
            }
        });

		// The cards must exist before the lookups below assign their fields.
		card1 = new VideoCard();
		card2 = new VideoCard();
		card3 = new VideoCard();
		card4 = new VideoCard();


		card1.cover = (ImageView) view.findViewById(R.id.img_sy_wk);
		card2.cover = (ImageView) view.findViewById(R.id.img_sy_wk1);
		card3.cover = (ImageView) view.findViewById(R.id.img_sy_wk2);
		card4.cover = (ImageView) view.findViewById(R.id.img_sy_wk3);


		card1.title = (TextView) view.findViewById(R.id.learnblock_title);
		card2.title = (TextView) view.findViewById(R.id.learnblock_title1);
		card3.title = (TextView) view.findViewById(R.id.learnblock_title2);
		card4.title = (TextView) view.findViewById(R.id.learnblock_title3);

		card1.thumbs=(TextView)view.findViewById(R.id.dianzhan_show);
		card2.thumbs=(TextView)view.findViewById(R.id.dianzhan_show1);
		card3.thumbs=(TextView)view.findViewById(R.id.dianzhan_show2);
		card4.thumbs=(TextView)view.findViewById(R.id.dianzhan_show3);

		card1.comments=(TextView)view.findViewById(R.id.pinglun_show);
		card2.comments=(TextView)view.findViewById(R.id.pinglun_show1);
		card3.comments=(TextView)view.findViewById(R.id.pinglun_show2);
		card4.comments=(TextView)view.findViewById(R.id.pinglun_show3);

		card1.duration=(TextView)view.findViewById(R.id.howlong);
		card2.duration=(TextView)view.findViewById(R.id.howlong1);
		card3.duration=(TextView)view.findViewById(R.id.howlong2);
		card4.duration=(TextView)view.findViewById(R.id.howlong3);

        videoBtn=(LinearLayout)view.findViewById(R.id.videobtn);
        videoBtn1=(LinearLayout)view.findViewById(R.id.videobtn_1);
        videoBtn2=(LinearLayout)view.findViewById(R.id.videobtn_2);
        videoBtn3=(LinearLayout)view.findViewById(R.id.videobtn_3);

        // Called last so that every card view and button is bound before any response can arrive.
        loadVideos();
	}

	/**
	 * Shows the loading dialog and posts an empty request for the video list. On success it fills
	 * the cards, sets the four click handlers and stores the ids, then asks for fresh counts. It
	 * runs at first creation and again whenever the player returns with request code 130.
	 */
	private void loadVideos() {
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();


		RequestParams params = new RequestParams();

		// Uses the shared httpUtils field. After loadReadList has run, this is the 18000 ms
		// instance that method created.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.nbstudy.gov.cn/it2/Json.jsp?url=http://www.nbstudy.gov.cn/it2/GET_LEARNING.jsp",
				params,
				new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg){
			// The toast and the dialog dismissal happen only while the host activity is still
			// attached and not finishing.
			if(getActivity() != null && !getActivity().isFinishing()){
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
				hideProgress();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
            // The dialog is hidden at once, so it does not wait for the counts request started
            // further down.
            hideProgress();
			try {
				Gson gson = new Gson();

				// A ret of 0 means success. The code then reads entries 0 to 3 of the video list.
				// A list with fewer than four entries throws IndexOutOfBoundsException, which the
				// catch below turns into a toast.
				final VideoJson videoJson = gson.fromJson(responseInfo.result, VideoJson.class);

				if (0 == videoJson.getRet()) {

					// Entries 0 to 3 map to card1 to card4. The counts set here are later
					// overwritten if loadVideoCounts succeeds.
					bitmapUtils.display(card1.cover,videoJson.getVideo().get(0).getVideoImg());
					bitmapUtils.display(card2.cover,videoJson.getVideo().get(1).getVideoImg());
					bitmapUtils.display(card3.cover,videoJson.getVideo().get(2).getVideoImg());
					bitmapUtils.display(card4.cover,videoJson.getVideo().get(3).getVideoImg());

					card1.title.setText(videoJson.getVideo().get(0).getName() + "");
					card2.title.setText(videoJson.getVideo().get(1).getName() + "");
					card3.title.setText(videoJson.getVideo().get(2).getName() + "");
					card4.title.setText(videoJson.getVideo().get(3).getName() + "");
					card1.comments.setText(videoJson.getVideo().get(0).getCommentNum() + "");
					card2.comments.setText(videoJson.getVideo().get(1).getCommentNum() + "");
					card3.comments.setText(videoJson.getVideo().get(2).getCommentNum() + "");
					card4.comments.setText(videoJson.getVideo().get(3).getCommentNum() + "");
                    card1.thumbs.setText(videoJson.getVideo().get(0).getThumbNum() + "");
					card2.thumbs.setText(videoJson.getVideo().get(1).getThumbNum() + "");
					card3.thumbs.setText(videoJson.getVideo().get(2).getThumbNum() + "");
					card4.thumbs.setText(videoJson.getVideo().get(3).getThumbNum() + "");

					// The duration value is shown with a minutes suffix appended.
					card1.duration.setText(videoJson.getVideo().get(0).getVideoTime() + "分钟");
					card2.duration.setText(videoJson.getVideo().get(1).getVideoTime() + "分钟");
					card3.duration.setText(videoJson.getVideo().get(2).getVideoTime() + "分钟");
					card4.duration.setText(videoJson.getVideo().get(3).getVideoTime() + "分钟");

					// videoJson is captured final, so each handler uses the response that
					// installed it. A later reload replaces all four listeners with ones bound to
					// the newer data.
					videoBtn.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(), VideoActivity.class);

								// Of the four handlers, only this first one adds the "from" extra.
								i.putExtra("from", 0);
								String temp = "";
								// Only the first videoUrl entry of the video is used, both for the
								// base URI and for the segment lists below.
								temp = "" + videoJson.getVideo().get(0).getVideoUrl().get(0).getBaseUrl();

								i.putExtra("BaseURI", temp);

								// Must run before the three extras below are read, because it
								// fills currentId, seekTo and rec as a side effect.
								loadVideoLog(videoJson.getVideo().get(0).getVideoUrl().get(0).getBaseUrl());
								i.putExtra("currentURIID", currentId);
								i.putExtra("seekto", seekTo);
								i.putExtra("rec", rec);
								Log.i("java", "baseuri: " + videoJson.getVideo().get(0).getVideoUrl().get(0).getBaseUrl());
								// URI, DURATION and SIZE are built by the same loop over the same
								// url entries, so index k in each list describes the same segment.
								// For example, three entries give three-element lists that are
								// aligned by position.
								ArrayList<String> bfdz = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(0).getVideoUrl().get(0).getUrl().size(); index++) {
									bfdz.add(videoJson.getVideo().get(0).getVideoUrl().get(0).getUrl().get(index).getUrl());
								}
								// The image URL and the card's current drawable are also handed
								// over through static fields of FansdToolShared. These hold
								// whichever card was tapped last.
								FansdToolShared.sharedText = videoJson.getVideo().get(0).getVideoImg();
								i.putExtra("img", videoJson.getVideo().get(0).getVideoImg());


								ArrayList<String> duration = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(0).getVideoUrl().get(0).getUrl().size(); index++) {
									duration.add(videoJson.getVideo().get(0).getVideoUrl().get(0).getUrl().get(index).getDuration());
								}
								i.putStringArrayListExtra("DURATION", duration);

								ArrayList<String> size = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(0).getVideoUrl().get(0).getUrl().size(); index++) {
									size.add(videoJson.getVideo().get(0).getVideoUrl().get(0).getUrl().get(index).getSize());
								}
								i.putStringArrayListExtra("SIZE", size);
								FansdToolShared.sharedDrawable = card1.cover.getDrawable();
								i.putExtra("title", videoJson.getVideo().get(0).getName());
								i.putStringArrayListExtra("URI", bfdz);

								// The same id is sent under both the "videoId" and "video_id"
								// keys.
								i.putExtra("videoId", videoJson.getVideo().get(0).getVideoId());

								i.putExtra("video_id", videoJson.getVideo().get(0).getVideoId());

								// Request code 130 is the one onActivityResult checks before
								// reloading the videos.
								startActivityForResult(i, 130);
							}
						}
					);

					// Same steps as the first card, for entry 1 and card2, but without the "from"
					// extra.
					videoBtn1.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(), VideoActivity.class);

								String temp = "";
								temp = "" + videoJson.getVideo().get(1).getVideoUrl().get(0).getBaseUrl();

								i.putExtra("BaseURI", temp);
								loadVideoLog(videoJson.getVideo().get(1).getVideoUrl().get(0).getBaseUrl());
								i.putExtra("currentURIID", currentId);
								i.putExtra("seekto", seekTo);
								i.putExtra("rec", rec);
								ArrayList<String> bfdz = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(1).getVideoUrl().get(0).getUrl().size(); index++) {
									bfdz.add(videoJson.getVideo().get(1).getVideoUrl().get(0).getUrl().get(index).getUrl());
								}

								ArrayList<String> dur = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(1).getVideoUrl().get(0).getUrl().size(); index++) {
									dur.add(videoJson.getVideo().get(1).getVideoUrl().get(0).getUrl().get(index).getDuration());
								}
								i.putStringArrayListExtra("DURATION", dur);

								ArrayList<String> size = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(1).getVideoUrl().get(0).getUrl().size(); index++) {
									size.add(videoJson.getVideo().get(1).getVideoUrl().get(0).getUrl().get(index).getSize());
								}
								i.putStringArrayListExtra("SIZE", size);

								FansdToolShared.sharedText = videoJson.getVideo().get(1).getVideoImg();
								i.putExtra("img", videoJson.getVideo().get(1).getVideoImg());


								FansdToolShared.sharedDrawable = card2.cover.getDrawable();

								i.putExtra("videoId", videoJson.getVideo().get(1).getVideoId());

								i.putExtra("title", videoJson.getVideo().get(1).getName());

								i.putStringArrayListExtra("URI", bfdz);
								i.putExtra("video_id", videoJson.getVideo().get(1).getVideoId());
								startActivityForResult(i, 130);
							}
						}
					);

					// Same steps for entry 2 and card3.
					videoBtn2.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(), VideoActivity.class);
								String temp = "";
								temp = "" + videoJson.getVideo().get(2).getVideoUrl().get(0).getBaseUrl();
								i.putExtra("BaseURI", temp);

								loadVideoLog(videoJson.getVideo().get(2).getVideoUrl().get(0).getBaseUrl());
								i.putExtra("currentURIID", currentId);
								i.putExtra("seekto", seekTo);
								i.putExtra("rec", rec);
								ArrayList<String> bfdz = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(2).getVideoUrl().get(0).getUrl().size(); index++) {
									bfdz.add(videoJson.getVideo().get(2).getVideoUrl().get(0).getUrl().get(index).getUrl());
								}
								i.putExtra("videoId", videoJson.getVideo().get(2).getVideoId());

								ArrayList<String> dur = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(2).getVideoUrl().get(0).getUrl().size(); index++) {
									dur.add(videoJson.getVideo().get(2).getVideoUrl().get(0).getUrl().get(index).getDuration());
								}
								i.putStringArrayListExtra("DURATION", dur);

								ArrayList<String> size = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(2).getVideoUrl().get(0).getUrl().size(); index++) {
									size.add(videoJson.getVideo().get(2).getVideoUrl().get(0).getUrl().get(index).getSize());
								}
								i.putStringArrayListExtra("SIZE", size);

								FansdToolShared.sharedText = videoJson.getVideo().get(2).getVideoImg();
								i.putExtra("img", videoJson.getVideo().get(2).getVideoImg());
								FansdToolShared.sharedDrawable = card3.cover.getDrawable();
								i.putExtra("title", videoJson.getVideo().get(2).getName());

								i.putStringArrayListExtra("URI", bfdz);
								i.putExtra("video_id", videoJson.getVideo().get(2).getVideoId());
								startActivityForResult(i, 130);

							}
						}
					);

					// Same steps for entry 3 and card4.
					videoBtn3.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(), VideoActivity.class);
								String temp = "";
								temp = "" + videoJson.getVideo().get(3).getVideoUrl().get(0).getBaseUrl();

								i.putExtra("BaseURI", temp);
								loadVideoLog(videoJson.getVideo().get(3).getVideoUrl().get(0).getBaseUrl());
								i.putExtra("currentURIID", currentId);
								i.putExtra("seekto", seekTo);
								i.putExtra("rec", rec);
								ArrayList<String> bfdz = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(3).getVideoUrl().get(0).getUrl().size(); index++) {
									bfdz.add(videoJson.getVideo().get(3).getVideoUrl().get(0).getUrl().get(index).getUrl());
								}

								ArrayList<String> duration = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(3).getVideoUrl().get(0).getUrl().size(); index++) {
									duration.add(videoJson.getVideo().get(3).getVideoUrl().get(0).getUrl().get(index).getDuration());
								}
								i.putStringArrayListExtra("DURATION", duration);

								ArrayList<String> size = new ArrayList<String>();
								for(int index=0; index<videoJson.getVideo().get(3).getVideoUrl().get(0).getUrl().size(); index++) {
									size.add(videoJson.getVideo().get(3).getVideoUrl().get(0).getUrl().get(index).getSize());
								}
								i.putStringArrayListExtra("SIZE", size);

								FansdToolShared.sharedText = videoJson.getVideo().get(3).getVideoImg();
								i.putExtra("img", videoJson.getVideo().get(3).getVideoImg());


								FansdToolShared.sharedDrawable = card4.cover.getDrawable();

								i.putExtra("videoId", videoJson.getVideo().get(3).getVideoId());
								i.putStringArrayListExtra("URI", bfdz);

								i.putExtra("title", videoJson.getVideo().get(3).getName());
								i.putExtra("video_id", videoJson.getVideo().get(3).getVideoId());




								startActivityForResult(i, 130);
							}
						}
					);

					// The ids are stored as strings through concatenation so they can be compared
					// with equals against the string video_id in the counts response.
					videoIds[0]=""+videoJson.getVideo().get(0).getVideoId();
					videoIds[1]=""+videoJson.getVideo().get(1).getVideoId();
					videoIds[2]=""+videoJson.getVideo().get(2).getVideoId();
					videoIds[3]=""+videoJson.getVideo().get(3).getVideoId();

					// Started only after videoIds is filled, because the request body is built
					// from it.
					loadVideoCounts();
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), "请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
					startActivity(intent);
				}

			} catch (Exception e) {
				// Catches parse errors and short lists alike. The dialog was already dismissed at
				// the start of onSuccess.
				if (getActivity() != null) Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

		);
	}


    @Override
    public void loadData() {

	}

	/**
	 * Does nothing when the fragment is detached or no dialog exists. It dismisses the dialog only
	 * if it is showing, so calling it twice is harmless.
	 */
	private void hideProgress(){
		if(getActivity() == null || loadingDialog == null){
			return;
		}
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/**
	 * Posts the four ids as one comma-separated value, then copies the returned comment and like
	 * counts onto the cards whose ids match.
	 */
	private void loadVideoCounts(){
		RequestParams params = new RequestParams();
		String temp=videoIds[0];
		System.out.print("time----"+videoIds[0]);
		// The first id seeds the string, so the loop starts at 1 and no leading comma is produced.
		// For example, ids 12, 15, 7 and 30 give "12,15,7,30".
		for(int i=1;i<4;i++){
			temp=temp+","+videoIds[i];
			System.out.print("time----"+videoIds[i]);
		}

		params.addBodyParameter("videoIds",temp);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.newsapp.example/news/api/luqiao/get_vedio_number",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg){
						// On failure the cards keep the counts from the video list response.
						hideProgress();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
						Gson gson = new Gson();

						TmpJson tmpJson = gson.fromJson(responseInfo.result, TmpJson.class);
						int ret = tmpJson.getRet();
						System.out.println("time---------------------"+responseInfo.result);
						// A non-zero ret leaves the cards unchanged.
						if(ret==0){

							VideoCard[] videoCards={card1,card2,card3,card4};
							// Each returned entry is compared with all four ids, so the order of
							// the response does not matter. An id missing from the response leaves
							// its card as it was. If two cards share an id, both are updated. A
							// null video_id throws NullPointerException on equals, which lands in
							// the catch.
							for(int i=0;i<tmpJson.getData().size();i++){
								for(int j=0;j<videoIds.length;j++) {
									if (tmpJson.getData().get(i).getVideo_id().equals(videoIds[j])) {
										videoCards[j].comments.setText(tmpJson.getData().get(i).getCount_pinlun() + "");
										videoCards[j].thumbs.setText(tmpJson.getData().get(i).getCount_praise() + "");

									}
								}
							}
							hideProgress();
						}
						} catch (Exception e) {
							// Any exception during parsing or matching still dismisses the dialog.
							hideProgress();
						}

					}
				});
	}

	/**
	 * Returns silently when there is no network. Otherwise it asks for page 1 with 3 items and, on
	 * success, replaces gbReads and resizes the list view to fit the rows.
	 */
	private void loadReadList() {
		if (!AppUtil.isNetworkAvailable(getActivity())) {
			return;
		}
		final RequestParams params = new RequestParams();

		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "3");

		// Replaces the shared httpUtils field with an instance using an 18000 ms timeout, built
		// with system info from AppUtil. Later calls to loadVideos reuse this instance.
		httpUtils = new HttpUtils(18000, AppUtil.buildSystemInfo(getActivity()));

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.newsapp.example/news/api/luqiao/get_read_news_list",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						//重试加载
						if(retryCount < 3) {
							// The new request is sent before the counter is incremented, so the
							// counter counts retries already issued.
							loadReadList();
							retryCount++;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();

						try {
							GbReadListJson gbReadListJson = gson.fromJson(responseInfo.result, GbReadListJson.class);
							// ret arrives as a string and is parsed to an int. A non-numeric value
							// throws NumberFormatException, and the empty catch ignores it.
							int code = Integer.parseInt(gbReadListJson.getRet());
							gbReadListJson.getMsg();

							// Integer division groups the codes. For example, "0" gives 0 and the
							// list is loaded, while "200" gives 2 and the response is ignored. Any
							// value from -99 to 99 lands in case 0.
							switch (code / 100) {
								case 0:
									gbReads.clear();
									gbReads.addAll(gbReadListJson.getData());
									adapter.notifyDataSetChanged();
									// The list height is recomputed after the data changes so that
									// all new rows are shown.
									setListViewHeight(listView, adapter);

									break;
								default:
									break;
							}
						} catch (Exception e) {
						}
					}

				});
	}

	/**
	 * Sums each item's height, measured with unspecified size specs, then adds one divider height
	 * between each pair of items. For example, three rows of 120 px with 2 px dividers give 360 +
	 * 2 × 2 = 364 px.
	 */
	public void setListViewHeight(ListView listView, ArrayAdapter adapter){
		if(listView == null) return;
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) { // adapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() *(adapter.getCount() - 1)); //listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

    @Override
    public void onVisible() {

    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		// Any return from the player with this code reloads the videos, whatever the result code
		// or data. This refreshes titles and counts after watching.
		if(requestCode==130){
			loadVideos();
			Log.i("fuck","ok");
		}

	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("java","fuck");
        // With no container there is nothing to attach to, so no view is returned.
        if (container == null) {
            return null;
        }

        // rootView is kept between calls, so inflation, view injection and card binding happen
        // only on the first call. Later calls reuse the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_learnblock,
                    container, false);
            ViewUtils.inject(this,rootView);


			bindVideoViews(rootView);
			initExtras(rootView);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
		// Runs in both branches, so the reading list is requested again each time the view is
		// created.
		bindListView(rootView);
        return rootView;
    }


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * One entry of the counts response. Gson fills it by the field names count_pinlun,
	 * count_praise and video_id. video_id is matched as a string against videoIds.
	 */
	public class TmpJsonData extends BaseBean{
		int count_pinlun;
		int count_praise;
		String video_id;

		public int getCount_pinlun() {
			return count_pinlun;
		}

		public int getCount_praise() {
			return count_praise;
		}

		public String getVideo_id() {
			return video_id;
		}

		public void setCount_pinlun(int count_pinlun) {
			this.count_pinlun = count_pinlun;
		}

		public void setCount_praise(int count_praise) {
			this.count_praise = count_praise;
		}

		public void setVideo_id(String video_id) {
			this.video_id = video_id;
		}

	}

	/**
	 * Envelope of the counts response. A ret of 0 means data holds one entry per video.
	 */
	public class TmpJson extends BaseBean{
		List<TmpJsonData>data;
		int ret;

		public List<TmpJsonData> getData() {
			return data;
		}

		public int getRet() {
			return ret;
		}

		public void setData(List<TmpJsonData> data) {
			this.data = data;
		}

		public void setRet(int ret) {
			this.ret = ret;
		}
	}

	/**
	 * Holds the five views of one card, assigned in bindVideoViews. This lets loadVideoCounts
	 * address cards by index through an array.
	 */
	final public class VideoCard {
		ImageView cover;
		TextView title;
		TextView duration;
		TextView thumbs;
		TextView comments;
	}
}
