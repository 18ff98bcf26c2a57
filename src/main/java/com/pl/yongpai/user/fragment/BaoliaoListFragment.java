/*
 * Shows a paged, pull-to-refresh list of report posts for one circle, with an optional circle
 * header, inline video playback, image preview and praise toggling. onCreateView builds everything
 * once: it reads circleId and the title flag from the arguments, creates the shared hotposts list,
 * presenter and praise store, then initHeader and resetState wire up the adapter, video helper and
 * pager and request the first page. The presenter reports back through the HotpostListView
 * methods, each of which calls hideLoading. Those callbacks clear and fill the same hotposts list
 * the adapter reads.
 */
package com.pl.yongpai.user.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.values.BackPressedEvent;
import com.obrenia.yongpai.values.RightButtonClickEvent;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.yongpai.common.Checkable;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.pl.yongpai.news.listener.ItemBinder;
import com.pl.yongpai.user.activity.BaoliaoDetailActivity2;
import com.pl.yongpai.user.hotpost.HotpostAdapter;
import com.pl.yongpai.user.presenter.CirclePresenter;
import com.pl.yongpai.user.view.HotpostListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaoliaoListFragment extends BaseFragment implements Checkable,HotpostListView{

	@BindView(R.id.pull_to_refresh)
	PullToRefreshListView pull_to_refresh;
	@BindView(R.id.rl_title)
	RelativeLayout rl_title;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.iv_titlebar_left)
	ImageView iv_titlebar_left;
	@BindView(R.id.tv_titlebar_right)
	TextView tv_titlebar_right;
	private String circleId;
	private FrameLayout videoContainer; 
	private HotpostAdapter adapter;
	private VideoPlayerHelper videoManager;
	private View headerView;
	private LoadingDialog loadingDialog;
	private PraiseHelper praiseStore;
	private HeaderViewHolder headerHolder;
	/**
	 * Minimum gap in milliseconds between automatic refreshes in setEventBusEnabled.
	 * lastRefreshTime starts at 0, so the first enable always passes this check.
	 */
	private long refreshInterval = 10000;
	private long lastRefreshTime;
	
	class HeaderViewHolder{
		@BindView(R.id.ll_title)
		public LinearLayout ll_title;
		@BindView(R.id.iv_titlebar_left)
		public ImageView iv_titlebar_left_header;
		@BindView(R.id.tv_titlebar_right)
		public TextView tv_titlebar_right_header;
		@BindView(R.id.iv_circle_icon)
		public CircleImageView iv_circle_icon;
		@BindView(R.id.tv_circle_name)
		public TextView tv_circle_name;
		@BindView(R.id.tv_circle_desc)
		public TextView tv_circle_desc;
	}
	
	/**
	 * Binds the first video of the post at this position. It relies on the adapter only calling
	 * this for rows that carry at least one video.
	 */
	final void playVideo(int position, View view,
                             FrameLayout wrapper, ImageView thumbImage) {
		HotpostBean hotpost = hotposts.get(position);
		if (hotpost != null && videoManager != null) {
			videoManager.bindVideo(position, view, wrapper, thumbImage,
					hotpost.getTitle(),
					hotpost.getVidios().get(0).getUrl());
		}
	}
	
	private void initHeader(LayoutInflater inflater){
		 // Without the title flag no header is inflated and no click listeners are set, so
		 // headerView and headerHolder stay null.
		 if(showTitle){
			headerView = inflater.inflate(R.layout.layout_circle_header, null);
			headerHolder = new HeaderViewHolder();
			ButterKnife.bind(headerHolder, headerView);
	        headerHolder.iv_titlebar_left_header.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View view) {
					getActivity().finish();
				}
			});
	        headerHolder.tv_titlebar_right_header.setText("报料");
	        headerHolder.tv_titlebar_right_header.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View view) {
					// Calls the subscriber method directly rather than posting an event; it still
					// only acts while isEventRegistered is true.
					OnRightButtonClick(new RightButtonClickEvent());
				}
			});
	        // The fragment's own title bar gets the same two actions as the header's, because
	        // rl_title takes over once the header scrolls away.
	        iv_titlebar_left.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View view) {
					getActivity().finish();
				}
			});
	        tv_titlebar_right.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View view) {
					OnRightButtonClick(new RightButtonClickEvent());
				}
			});
	     }
	}
	
	private HotpostAdapter.ItemActionListener actionListener = new HotpostAdapter.ItemActionListener() {
		@Override
		public void onItemClick(int position) {
			if (position < 0 || position >= hotposts.size()) {
				return;
			}
			HotpostBean hotpost = hotposts.get(position);
			if (hotpost != null) {
				BaoliaoDetailActivity2.start(hostActivity, hotpost.getBaoliaoId(), 10281);
			}
		}

		@Override
		public void onUserClick(int position) {
		}

		@Override
		public void onImageClick(int position, int imageRow) {
			if (position < 0 || position >= hotposts.size()) {
				return;
			}
			HotpostBean hotpost = hotposts.get(position);
			if (hotpost != null) {
				List<HotpostimageBean> images = hotpost.getImages();
				if (images != null && !images.isEmpty()) {
					// An imageRow outside the image list falls back to the first image instead of
					// being ignored.
					if (imageRow >= 0 && imageRow < images.size()) {
						showImagePreview(images, imageRow);
					} else {
						showImagePreview(images, 0);
					}
				}
			}
		}


		@Override
		public void onCommentClick(View view, int position) {
			
		}

		@Override
		public void onPraiseClick(View view, int position) {
			if (position < 0 || position >= hotposts.size()) {
				return;
			}
			// Praising requires the isLogined preference; otherwise the login screen opens and
			// nothing is sent.
			if (PreferenceStore.getInstance(hostActivity).getBoolean("isLogined", false)) {
				HotpostBean hotpost = hotposts.get(position);
				if (hotpost != null) {
					int recentState =  praiseStore.getPraiseState(hotpost.getBaoliaoId());
					// A stored state of -1 means no local record, so the server flag is used.
					// Example: stored -1 and getIs_praise 0 give state 0, so type 1 is sent
					// (praise). A stored 1 gives type 0 (cancel).
					int state =  -1 == recentState ?  hotpost.getIs_praise() : recentState;
					// Dismissed by hideLoading when the presenter answers through onHotpostPraised
					// or an error callback.
					loadingDialog.show();
					int type = state == 0 ? 1 : 0;
					presenter.toggleLike(view,hotpost, type);
				}
			}else{
				startLogin();
			}
		}
	};
	
	private void showImagePreview(List<HotpostimageBean> urls, int index) {
		if (urls != null && urls.size() > index) {
			// Builds {"urls":[{"url":"a"},{"url":"b"}]} for two images. A leading comma is added
			// only after the first entry. The image at index is passed separately as curimg.
			String json = "{\"urls\":[";
			for (int i = 0; i < urls.size(); i++) {
				if (i == 0)
					json = json + "{\"url\":\""
							+ urls.get(i).getImage()
							+ "\"}";
				else
					json = json + ",{\"url\":\""
							+ urls.get(i).getImage()
							+ "\"}";
			}
			json = json + "]}";
			Intent it = new Intent();
			it.putExtra("json", json);
			it.putExtra("curimg", urls.get(index).getImage());
			it.setClass(getActivity(), ShowWebImageActivity.class);
			startActivity(it);
		}
	}

    private void resetState() {
		loadingDialog = new LoadingDialog(hostActivity);
		// Stays 0 unless the host is HomeActivity, where the tab height is used as the video play
		// position.
		int playPosition = 0;
		if (hostActivity instanceof HomeActivity) {
			// 如果是从首页而来
			HomeActivity context = (HomeActivity) hostActivity;
			videoContainer = context.getVideoContainer();
			playPosition = context.getTabHeight();
		} else if (hostActivity instanceof FragmentActivity) {
			FragmentActivity context = (FragmentActivity) hostActivity;
			videoContainer = context.getVideoContainer();
		}
		// The video helper exists only when the host provides a video container. Every later use
		// of videoManager checks for null.
		if(videoContainer != null){
			videoManager = new VideoPlayerHelper(hostActivity, videoContainer,
				this.getClass().getName(), false, false,new VideoPlayerHelper.Callback2() {
			 @Override
			 public void onEvent() {
				// adapter is assigned just below. This callback only reads it when a video event
				// arrives after setup.
				adapter.notifyDataSetChanged();
			}});
			videoManager.setPlayPosition(playPosition);
		}
			// The adapter keeps the hotposts list itself, so the clear and addAll in
			// onHotpostsLoaded show up after notifyDataSetChanged.
			adapter = new HotpostAdapter(hostActivity, hotposts,praiseStore, new ItemBinder() {

					@Override
					public void bindItem(int position, View view,
							FrameLayout wrapper, ImageView thumbImage) {
						playVideo(position, view, wrapper, thumbImage);
					}
			}, actionListener);
			
			pull_to_refresh.getRefreshableView().setDividerHeight(1);
			pull_to_refresh.getRefreshableView().setDivider(AppUtil.getDrawableById(hostActivity, R.drawable.divider_x_grey));
	
			pull_to_refresh.setOnScrollListener(new XListView.ScrollListener() {
				@Override
				public void onViewScrolled(View arg0) {
				}
			    @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
			    	  if(showTitle){
			    		 // Item 1 shows the compact title bar and item 0 hides it. Positions above
			    		 // 1 leave it as it was, so it stays visible while scrolling further down.
			    		 if(firstVisibleItem == 1){
			    			 rl_title.setVisibility(View.VISIBLE);
			    		 }else if(firstVisibleItem < 1){
			    			 rl_title.setVisibility(View.GONE);
			    		 }
			    	  }
			    	  if (BaoliaoListFragment.this.videoManager != null) {
		                    // The list's header count is passed so the helper can map visible
		                    // positions to post indexes.
		                    BaoliaoListFragment.this.videoManager.onScroll(firstVisibleItem, visibleItemCount,pull_to_refresh.getRefreshableView().getHeaderViewsCount());
			    	  }
                }
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
               }
			});
			View[] extraViews = null;
			if (headerView != null) {
				extraViews = new View[] { headerView };
			}
			// Must run after the adapter is created, because the pager attaches it. The header is
			// passed as an extra view only when it was inflated.
			paginator = new PagingListHelper(hostActivity,pull_to_refresh, adapter,extraViews, PAGE_SIZE, this.getClass().getName(), new PagingListHelper.PagingCallback() {
				@Override
				public void onRefresh() {
					// A refresh reloads page 1 and the circle info together. onHotpostsLoaded
					// clears the list when page 1 arrives.
					presenter.loadRebellionPage(1, PAGE_SIZE); //分页查询
					presenter.loadCircleHome(circleId); //查询圈子信息
				}
				
				 @Override
			    public void onLoadMore(int newPage) {
			    	presenter.loadRebellionPage(newPage, PAGE_SIZE); //分页查询
			    }
				
				@Override
				public void onItemClick(View view, int position) {
					HotpostBean hotpost = hotposts.get(position);
					if (hotpost != null) {
						BaoliaoDetailActivity2.start(hostActivity, hotpost.getBaoliaoId(), 10281);
					}
				}
			});
	
			// Initial load on first view creation, bypassing the pager's refresh callback.
			presenter.loadRebellionPage(1,PAGE_SIZE);
			
			presenter.loadCircleHome(circleId);
	}
	
	
	private CirclePresenter presenter;
	private List<HotpostBean> hotposts;
	private final int PAGE_SIZE = 20;
	private PagingListHelper paginator;
	private boolean showTitle; 
	
	
	/**
	 * Every presenter callback goes through here, so both loadingDialog and paginator must already
	 * exist from resetState. prepareNextPage runs even when no dialog was showing.
	 */
	private void hideLoading(){
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		paginator.prepareNextPage();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnRightButtonClick(RightButtonClickEvent event) {
		// The title-bar clicks call this directly, so the check also blocks clicks while events
		// are not registered.
		if (isEventRegistered()) {
			if (PreferenceStore.getInstance(hostActivity).getBoolean("isLogined", false)) {
				Bundle bundle = new Bundle();
				// Opens the publishing fragment in a FragmentActivity with its own title bar,
				// titled 报料.
				bundle.putBoolean(FragmentActivity.EXTRA_IS_REQUEST_TITLE_BAR, true);
				bundle.putString(FragmentActivity.EXTRA_TITLE, "报料");
				bundle.putBoolean("isOpen", true);
				FragmentActivity.start(hostActivity,BaoliaoFragment.class, bundle);
			} else {
				startLogin();
			}
		}
	}
	
	private void startLogin(){
		Intent intent = new Intent(getActivity(),MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivity(intent);
	}
	
	@Override
	protected void setEventBusEnabled(boolean enabled) {
		super.setEventBusEnabled(enabled);
		if (enabled) {
			Bundle bundle = getArguments();
		    if(bundle!=null){
		       circleId = bundle.getString("circleId");
		    }
		   if (videoManager != null) {
				// The tag combines the class name and circleId, so each circle's list gets its own
				// player tag.
				videoManager.setTag(BaoliaoListFragment.class
						.getSimpleName() + circleId);
				videoManager.setCallback(new VideoPlayerHelper.Callback2() {
					@Override
					public void onEvent() {
						BaoliaoListFragment.this.adapter
								.notifyDataSetChanged();
					}
				});
			}
		   long now = System.currentTimeMillis();
			// Example: 12000 ms after the last refresh with the list scrolled to the top, a
			// refresh starts and the time is stored. If the list is not at the top, nothing
			// happens and lastRefreshTime is unchanged, so the next enable checks again.
			if (now - lastRefreshTime > refreshInterval) {
				ListView listView = pull_to_refresh.getRefreshableView();
				if (listView.getFirstVisiblePosition() == 0) {
					pull_to_refresh.setRefreshing();
					lastRefreshTime = now;
				}
			}
		}else{
			 if(videoManager!=null){
			     videoManager.onResume();
				 adapter.notifyDataSetChanged();
			 }
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10281 is the request code used when opening BaoliaoDetailActivity2. Rows are redrawn on
		// return.
		if(requestCode == 10281){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBackPress(BackPressedEvent event) {
		// While a video plays this handler does nothing. Otherwise it finishes a FragmentActivity
		// host, but only when events are registered.
		if (videoManager == null || !videoManager.isPlaying()) {// 处于未播放的状态
			if (hostActivity instanceof FragmentActivity) {
				if (isEventRegistered()) {
					hostActivity.finish();
				}
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		  // Returns no view when there is no container. Otherwise contentView is kept, so later
		  // calls reuse it without rebinding or reloading.
		  if (null == container) {
		  return null;
	      }
		  
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_circle_baoliao_list, container, false);
			ButterKnife.bind(this,contentView);
			 Bundle bundle = getArguments();
		     if(bundle!=null){
		        circleId = bundle.getString("circleId");
		        showTitle = bundle.getBoolean("isrequesttitle");
		     }
			hotposts = new ArrayList<HotpostBean>();
			presenter = new CirclePresenter(hostActivity,this);
			// This praise store is shared with the adapter and read in onPraiseClick, so local
			// praise changes override the server flags.
			praiseStore = new PraiseHelper(hostActivity, 3);
			initHeader(inflater);
			resetState();
		}
		return contentView;
	}
	
	@Override
	public void onNetError() {
		hideLoading();
	}

	@Override
	public void showToast(String message) {
		hideLoading();
		if(!TextUtils.isEmpty(message)){
		   ToastUtil.showToast(hostActivity, message);
		}
	}

	@Override
	public void showCircleInfo(CircleBean circle) {
		// Only the header variant shows circle info, and it sets the compact title text at the
		// same time.
		if(circle!=null && showTitle && headerHolder.ll_title !=null){
			headerHolder.ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(circle.getName());
			UiHelper.displayImage(hostActivity, headerHolder.iv_circle_icon,circle.getIcon());
			headerHolder.tv_circle_name.setText(circle.getName());
			headerHolder.tv_circle_desc.setText(circle.getIntroduce());
			UiHelper.loadBitmapWithListener(hostActivity, circle.getBackground_image(),new ImageLoadCallback() {
				@Override
				public void onLoadFailed(ImageView imageView, String message) {
					// If the background image fails to load, a bundled drawable is used instead.
					headerHolder.ll_title.setBackgroundResource(R.drawable.cicle_bg);
				}
				@Override
				public void onDrawableLoaded(ImageView imageView, Drawable drawable) {
					headerHolder.ll_title.setBackgroundDrawable(drawable);
				}
			});
		}
	}
	
	@Override
	public void showErrorToast(String message) {
		hideLoading();
		ToastUtil.showToast(hostActivity, message);
	}
	
	@Override
	public void onCircleError(String message) {
   
	}

	@Override
	public void onHotpostsLoaded(int position, List<HotpostBean> hotposts) {
		hideLoading();
		// Position is the page number: page 1 replaces the list and records the refresh time in
		// the pager. Later pages append.
		if(1 == position){
		      this.hotposts.clear();
		      paginator.saveLastModified();
		}
		if (hotposts != null && !hotposts.isEmpty()) {
			this.hotposts.addAll(hotposts);
		}else{
			// An empty or null page signals the pager's error or end state; the list already shown
			// is kept.
			paginator.showError();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHotpostPraised(View view,HotpostBean hotpost, int state) {
		hideLoading();
		// The new state is stored locally first, so the drawable update and later clicks see it
		// before any reload.
		praiseStore.savePraise(hotpost.getBaoliaoId(), state);
		praiseStore.updatePraiseTextDrawable(hotpost.getBaoliaoId(), hotpost.getIs_praise(), hotpost.getPraise(), (TextView)view, R.drawable.yidianzan, R.drawable.dianzan_icon, 0);
		ToastUtil.showToast(hostActivity, state == 0 ? "取消点赞成功" : "点赞成功");
	}

	@Override
	public boolean isChecked() {
		// Reports whether a video is playing; onBackPress checks the same condition before
		// finishing the host.
		return videoManager != null && videoManager.isPlaying();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (videoManager != null) {
			videoManager.onDestroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoManager != null) {
			videoManager.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		  if (videoManager != null) {
			  // Registers the video helper's receiver again on each resume, alongside the helper's
			  // onPause in onPause.
			  videoManager.registerReceiver();
		  }
		  if(isEventRegistered()){
			  setUserVisibleHint(true);
		  }
	}

}
