/*
 * Screen listing unfinished video downloads. In onResume it binds to VideoCacheService and in
 * onPause it unbinds, registering a CacheListener while bound. That listener passes progress to
 * the presenter and, on count changes, reloads the list and toggles the bottom bar. Edit mode
 * shows checkboxes, a select-all title button and a delete bar. Outside edit mode, item clicks
 * pause or resume one video, and the status bar pauses or resumes all of them. Every service call
 * is silently dropped while cacheService is null.
 */
package com.obrenia.yongpai.videoCache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在缓存的（视频）活动界面
 *
 */
@SuppressWarnings("unused")
public class VideoCachingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CachingCallback {

    @ViewInject(R.id.ll_video_caching)
    private LinearLayout ll_video_caching;
    @ViewInject(R.id.iv_video_caching_status)
    private ImageView iv_video_caching_status;
    @ViewInject(R.id.tv_video_caching_status)
    private TextView tv_video_caching_status;
    @ViewInject(R.id.lv_video_caching)
    private ListView listView;
    @ViewInject(R.id.tv_video_caching_delete)
    private TextView tv_video_caching_delete;

    private TextView editButton;
    private TextView selectAllButton;

    /**
     * Non-null only between onServiceConnected and unbinding or disconnect.
     */
    private VideoCacheService cacheService;
    private ServiceConnection serviceConnection;

    private VideoCachingPresenter presenter;
    /**
     * updateItems clears and refills this same list rather than replacing it.
     */
    private List<VideoCacheGbxxBean> cacheItems;
    private CachingVideoAdapter adapter;

    /**
     * Shared by item clicks and the pause/resume-all bar, so a click on either within 1000 ms of
     * an accepted click on the other is rejected.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_caching);
        ViewUtils.inject(this);

        cacheItems = new ArrayList<VideoCacheGbxxBean>();
        adapter = new CachingVideoAdapter(this, cacheItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        presenter = new VideoCachingPresenter(this, this);

        createSelectAllButton();
    }

    private void createSelectAllButton() {
        // Built once here; setEditMode places it in the title bar's left slot on entering edit
        // mode.
        selectAllButton = new TextView(this);
        selectAllButton.setText("全选");
        selectAllButton.setGravity(Gravity.CENTER);
        selectAllButton.setBackgroundResource(R.color.transparent);
        selectAllButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        selectAllButton.setTextColor(getResources().getColor(R.color.white));
        selectAllButton.setOnClickListener(SelectAllClickListener.create(this));
    }

    final void selectAll(View view) {
        // Only sets checks. Nothing here clears them again.
        for (int i = 0; i < cacheItems.size(); i++) {
            cacheItems.get(i).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    final void onEditButtonClick(View v) {
        setEditMode(true);
    }

    final void enterEditMode(View view) {
        setEditMode(true);
    }

    final void exitEditMode(View view) {
        setEditMode(false);
    }

    /**
     * editButton is assigned only in initTitleRightButton, so that must have run before this.
     * Leaving edit mode shows the bottom bar only when items exist.
     */
    private void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            editButton.setText("取消");
            editButton.setOnClickListener(ExitEditModeClickListener.create(this));
            getTitlebar().setBt_left(selectAllButton);
            tv_video_caching_delete.setVisibility(View.VISIBLE);
            setBottomVisible(false);
        } else {
            editButton.setText("编辑");
            editButton.setOnClickListener(EnterEditModeClickListener.create(this));
            getTitlebar().setBt_left(initTitleLeftButton());
            tv_video_caching_delete.setVisibility(View.GONE);
            setBottomVisible(!cacheItems.isEmpty());
        }
        adapter.setEditMode(isEditMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoCacheGbxxBean data = cacheItems.get(position);
        if (adapter.isEditMode()) {
            // Changes the bean and the row's checkbox directly instead of refreshing the whole
            // adapter.
            if (view != null) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_video_caching);
                boolean isChecked = data.isChecked();
                data.setChecked(!isChecked);
                cb.setChecked(!isChecked);
            }
        } else {
            long clickTime = System.currentTimeMillis();
            // The window is strict: after an accepted click at 5000 ms, one at 5600 is refused and
            // leaves lastClickTime at 5000, so one at 6000 passes.
            if (clickTime - lastClickTime < 1000) {
                ToastUtil.showToast(this, "请不要频繁点击");
                return;
            }

            lastClickTime = clickTime;

            if (data.getIsPause() == 0) {
                pauseVideo(data.getVideoId());
            } else {
                if (view != null) {
                    TextView tv_item_video_caching_status = (TextView) view.findViewById(R.id.tv_item_video_caching_status);
                    // The row text is changed at once, before the service runs startCaching.
                    tv_item_video_caching_status.setText("下载等待");
                }
                resumeVideo(data.getVideoId());
            }
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "正在缓存";
    }

    @Override
    protected View initTitleRightButton() {
        editButton = new TextView(this);
        editButton.setText("编辑");
        editButton.setGravity(Gravity.CENTER);
        editButton.setBackgroundResource(R.color.transparent);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editButton.setTextColor(getResources().getColor(R.color.white));
        editButton.setOnClickListener(EditButtonClickListener.create(this));
        return editButton;
    }

    /**
     * The xUtils annotation routes clicks on these two ids to this method after ViewUtils.inject.
     */
    @OnClick({R.id.ll_video_caching_status, R.id.tv_video_caching_delete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_video_caching_status:
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 1000) {
                    ToastUtil.showToast(this, "请不要频繁点击");
                    return;
                }

                lastClickTime = clickTime;

                // The action is chosen by the label updateItems last set: "全部开始" appears only when
                // no item is running.
                if ("全部开始".equals(tv_video_caching_status.getText())) {
                    resumeAllCaching();
                } else {
                    pauseAllCaching();
                }
                break;
            case R.id.tv_video_caching_delete:
                List<String> needDeletedIds = new ArrayList<String>();
                for (int i = 0; i < cacheItems.size(); i++) {
                    VideoCacheGbxxBean data = cacheItems.get(i);
                    if (data.isChecked()) {
                        needDeletedIds.add(data.getVideoId());
                    }
                }

                // With nothing checked, an empty array is still passed, and the service still
                // reruns startCaching.
                if (cacheService != null) {
                    cacheService.deleteVideos(needDeletedIds.toArray(new String[needDeletedIds.size()]));
                }
                break;
        }
    }

    public void pauseVideo(String videoId) {
        if (cacheService == null) {
            return;
        }
        cacheService.pauseVideo(videoId);
    }

    public void resumeVideo(String videoId) {
        if (cacheService == null) {
            return;
        }
        cacheService.resumeVideo(videoId);
    }

    public void setBottomVisible(boolean visible) {
        if (visible) {
            if (ll_video_caching.getVisibility() != View.VISIBLE) {
                ll_video_caching.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_video_caching.getVisibility() != View.GONE) {
                ll_video_caching.setVisibility(View.GONE);
            }
        }
    }

    public void pauseAllCaching() {
        if (cacheService == null) {
            return;
        }
        cacheService.pauseAll();
    }

    public void resumeAllCaching() {
        if (cacheService == null) {
            return;
        }
        cacheService.resumeAll();
    }

    @Override
    public void updateItemProgress(String videoId, long totalSize, long currentSize, String currentSizeStr) {
        // Only visible rows exist as children, so rows outside this range are not redrawn.
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        for (int i = 0; i < cacheItems.size(); i++) {
            VideoCacheGbxxBean data = cacheItems.get(i);
            if (data == null || !videoId.equals(data.getVideoId())) {
                continue;
            }

            if (i < start || i > end) {
                return;
            }

            // Children are indexed from the first visible row: with start 3, item 5 is child 2.
            View view = listView.getChildAt(i - start);
            if (view == null) {
                return;
            }

            TextView size = (TextView) view.findViewById(R.id.tv_item_video_caching_size);
            TextView status = (TextView) view.findViewById(R.id.tv_item_video_caching_status);
            SeekBar sb = (SeekBar) view.findViewById(R.id.sb_video_caching);

            size.setText(currentSizeStr);
            status.setText("下载中");
            // The bar shows a percentage: 300 of 1200 bytes gives 25.
            sb.setProgress((int) (currentSize * 100L / totalSize));
            break;
        }
    }

    @Override
    public void updateItems(List<VideoCacheGbxxBean> updatedList) {
        boolean isRunning = false;
        if (updatedList != null && !updatedList.isEmpty()) {
            // Copies each old item's checked flag onto the new bean with the same videoId, so a
            // refresh keeps the selection.
            for (int i = 0; i < updatedList.size(); i++) {
                for (int j = 0; j < cacheItems.size(); j++) {
                    if (updatedList.get(i).getVideoId().equals(cacheItems.get(j).getVideoId())) {
                        updatedList.get(i).setChecked(cacheItems.get(j).isChecked());
                    }
                }
            }
        }
        cacheItems.clear();
        if (updatedList != null && !updatedList.isEmpty()) {
            cacheItems.addAll(updatedList);
        }

        for (int i = 0; i < updatedList.size(); i++) {
            // Any unpaused item counts as running. An empty list shows the play icon and "全部开始".
            if (updatedList.get(i).getIsPause() == 0) {
                isRunning = true;
                break;
            }
        }

        if (isRunning) {
            iv_video_caching_status.setImageDrawable(AppUtil.getDrawableById(this, R.drawable.stop));
            tv_video_caching_status.setText("全部暂停");
        } else {
            iv_video_caching_status.setImageDrawable(AppUtil.getDrawableById(this, R.drawable.play));
            tv_video_caching_status.setText("全部开始");
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads the list before binding, so rows show even before the service connects.
        presenter.loadCachingVideos();

        serviceConnection = new CacheServiceConnection();
        Intent serviceIntent = new Intent(this, VideoCacheService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, which triggers its onCreate
        // and reloadLists.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (cacheService != null) {
            // The listener is cleared before unbinding, so the service stops calling into this
            // activity while it is paused.
            cacheService.setListener(null);
        }
        unbindService(serviceConnection);
        serviceConnection = null;
    }

    class CacheServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast to LocalBinder works only because the service runs in this process and
            // returns its own binder.
            cacheService = ((VideoCacheService.LocalBinder) binder).getService();

            cacheService.setListener(new VideoCacheService.CacheListener() {

                @Override
                public void onProgress(String videoId, int cursor, long total, long progress) {
                    presenter.notifyCachingProgress(videoId, total, progress);
                }

                @Override
                public void onCountChanged(int count) {
                    // In edit mode the bottom bar stays hidden whatever the count is.
                    if (!adapter.isEditMode()) {
                        if (count == 0) {
                            setBottomVisible(false);
                        } else {
                            setBottomVisible(true);
                        }
                    }
                    presenter.loadCachingVideos();
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference turns every service wrapper method into a no-op.
            cacheService = null;
        }
    }
}
