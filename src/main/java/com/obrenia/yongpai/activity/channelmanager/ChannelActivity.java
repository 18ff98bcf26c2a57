/*
 * Lets the user edit their channel list, with the selected channels in a draggable grid and the
 * remaining channels in a second grid, both loaded from ChannelManager. Tapping a movable item
 * takes a bitmap snapshot of it and appends its channel to the other grid's adapter with
 * setShowLast(false). After a 50 ms delay the snapshot is slid, on an overlay in the window's
 * decor view, to the other grid's last visible cell, and then the source adapter's removeSelected
 * is called. isAnimating blocks clicks while a move is pending. Back or the arrow waits 200 ms,
 * saves the selected list if hasChanged is set, and leaves.
 */
package com.obrenia.yongpai.activity.channelmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ChannelAdapter;
import com.obrenia.yongpai.adapter.UserChannelAdapter;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.service.ChannelManager;
import com.obrenia.yongpai.widget.drag_grid.DragGrid;
import com.obrenia.yongpai.widget.drag_grid.DragListener;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.seldenia.iluqiao.R;
import com.pl.base.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, DragListener {
    private DragGrid userGrid;
    private OtherGridView otherGrid;
    ChannelAdapter otherAdapter;
    UserChannelAdapter channelAdapter;
    private TextView editorView;
    private ImageView arrowView;
    /**
     * Toggled by the editor button and copied into channelAdapter; finishChannelEdit later reads
     * the adapter's copy to choose how to exit.
     */
    private boolean isEditing;

    List<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
    List<ChannelItem> userChannels = new ArrayList<ChannelItem>();
    /**
     * Number of selected channels whose is_static is 1. User-grid positions below this count are
     * treated as fixed: clicks there move nothing, and swaps into them do not set hasChanged.
     */
    private int staticCount;

    /**
     * Gates saving in saveChannelOrder; it is set by any grid click and by qualifying swaps, and
     * is never cleared.
     */
    private boolean hasChanged;
    boolean isAnimating = false;
    /**
     * Set by onBackPressed and cleared in finishChannelEdit, so only one delayed exit is queued at
     * a time.
     */
    boolean isExiting = false;
    private View rootView;
    public static String TAG = "ChannelActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        rootView = findViewById(R.id.root_view);
        ActivityHelper.attach(this);
        // initViews must run first, because loadChannels calls setAdapter and listener setters on
        // userGrid and otherGrid.
        initViews();
        loadChannels();
    }

    /**
     * 获取已选和未选频道
     */
    private void loadChannels() {
        userChannels = ChannelManager.getInstance().getSelectedChannels();
        otherChannels = ChannelManager.getInstance().getUnselectedChannels();
        channelAdapter = new UserChannelAdapter(this, userChannels);
        userGrid.setAdapter(channelAdapter);

        // staticCount starts at 0 and is only raised here, once per onCreate. Example: three
        // channels with is_static 1 give staticCount 3, which leaves positions 0 to 2 fixed.
        for (int i = 0; i < userChannels.size(); i++) {
            if (1 == (userChannels.get(i).getIs_static())) {
                staticCount += 1;
            }
        }
        userGrid.setStaticNum(staticCount);

        //设置栏目  所有栏目的适配器
        otherAdapter = new ChannelAdapter(this, otherChannels);
        otherGrid.setAdapter(otherAdapter);

        //设置GRIDVIEW的点击事件
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
        userGrid.setOnMyDragListener(this);
    }

    private void initViews() {
        editorView = (TextView) findViewById(R.id.tv_editor);
        // Flips edit mode, redraws the selected grid so the adapter can show its edit state, and
        // swaps the button label.
        editorView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                isEditing = !isEditing;
                channelAdapter.setEditing(isEditing);
                channelAdapter.notifyDataSetChanged();

                if (isEditing) {
                    editorView.setText("  完成  ");
                } else {
                    editorView.setText("排序删除");
                }
            }
        });

        userGrid = (DragGrid) findViewById(R.id.userGridView);
        otherGrid = (OtherGridView) findViewById(R.id.otherGridView);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the arrow through onBackPressed so it gets the same delayed save-and-exit
                // path.
                onBackPressed();
            }
        });
    }

    /** 加载出动画层 */
    private ViewGroup addAnimationLayer() {
        // Adds a full-screen LinearLayout to the decor view so the snapshot draws above both
        // grids; onAnimationEnd removes it again.
        ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animContainer = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animContainer.setLayoutParams(layoutParams);
        decorView.addView(animContainer);
        return animContainer;
    }

    /**
     * 将截图添加到动画层
     */
    private View addViewAtOffset(ViewGroup container, View snapshot, int[] fromLoc) {
        // The layer fills the window, so window coordinates can be used directly as the snapshot's
        // left and top margins.
        int x = fromLoc[0];
        int y = fromLoc[1];
        container.addView(snapshot);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        snapshot.setLayoutParams(layoutParams);
        return snapshot;
    }

    /** 创建移动的ITEM对应的ViewBitmap，用于动画 */
    private ImageView createDragSnapshot(View view) {
        // Destroying the old cache forces a fresh render. The bitmap is copied with createBitmap
        // because the cache is released once the drawing cache is disabled.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        // 禁用drawing cache
        view.setDrawingCacheEnabled(false);
        ImageView image = new ImageView(this);
        image.setImageBitmap(cache);
        return image;
    }


    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemSwapped(int fromPosition, int toPosition) {
        if (!hasChanged) {
            // Example with staticCount 2: a swap to position 1 fails the test, while a swap from 3
            // to 2 sets hasChanged. Position 0 never qualifies, even when staticCount is 0.
            if (toPosition > 0 && toPosition > (staticCount - 1) && fromPosition != toPosition) {
                hasChanged = true;
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // isAnimating is set when a move is scheduled and cleared in onAnimationEnd. It blocks clicks
        // from then until the move has finished.
        if (!isAnimating) { // 防止频繁点击

            // This is set before the grid or position is checked, so any accepted click marks the
            // list as changed.
            if (!hasChanged) {
                hasChanged = true;
            }

            switch (parent.getId()) {
                case R.id.userGridView:
                    // Only items past the fixed area can leave the selected grid.
                    if (position > staticCount - 1) {
                        // 获得截图，添加到动画层
                        final ImageView animImage = createDragSnapshot(view);
                        if (animImage != null) {
                            TextView textView = (TextView) view.findViewById(R.id.tv_item);
                            final int[] startLocation = new int[2];
                            textView.getLocationInWindow(startLocation);
                            final ChannelItem channel = ((UserChannelAdapter) parent.getAdapter()).getChannel(position); // 获取点击的频道内容
                            // The flag is raised before the delayed task is posted, so a second
                            // tap during the 50 ms wait is already ignored.
                            isAnimating = true;
                            otherAdapter.setShowLast(false);
                            // The channel is appended with its last cell hidden, so a target cell
                            // exists to measure; onAnimationEnd shows it again with
                            // setShowLast(true).
                            otherAdapter.addChannel(channel);

                            // The delay gives the grid time to lay out the newly added cell before
                            // its location is read.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int[] endLocation = new int[2];
                                        otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation); // 获取终点的坐标
                                        animateItemMove(animImage, startLocation, endLocation, channel, userGrid);
                                        channelAdapter.setDragPosition(position);
                                    } catch (Exception e) {
                                        isAnimating = false;
                                    }
                                }
                            }, 50L);

                        }
                    }
                    break;
                // Unlike the selected grid, every position here can move.
                case R.id.otherGridView:
                    // 获得截图，添加到动画层
                    final ImageView animImage = createDragSnapshot(view);
                    if (animImage != null) {
                        TextView textView = (TextView) view.findViewById(R.id.tv_item);
                        final int[] startLocation = new int[2];
                        textView.getLocationInWindow(startLocation); // 获取点击的坐标
                        final ChannelItem channel = ((ChannelAdapter) parent.getAdapter()).getChannel(position); // 获取点击的频道内容
                        isAnimating = true;
                        channelAdapter.setShowLast(false);
                        channelAdapter.addChannel(channel);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    userGrid.getChildAt(userGrid.getLastVisiblePosition()).getLocationInWindow(endLocation); // 获取终点的坐标
                                    animateItemMove(animImage, startLocation, endLocation, channel, otherGrid);
                                    // Records which item onAnimationEnd's removeSelected call acts
                                    // on.
                                    otherAdapter.setSelectedPosition(position);
                                } catch (Exception e) {
                                    isAnimating = false;
                                }
                            }
                        }, 50L);
                    }
                    break;
            }
        }
    }
    
    /** 调整动画位置 */
    private void animateItemMove(final View child, int[] start, int[] end, final ChannelItem channel,
                                 final GridView gridView) {

        // 取得截图在窗口中的位置并放入动画层
        int[] srcLoc = new int[2];
        // The snapshot's window position becomes its margin in the overlay.
        child.getLocationInWindow(srcLoc);
        final ViewGroup container = addAnimationLayer();
        final View animView = addViewAtOffset(container, child, srcLoc);

        // 使用平移动画
        TranslateAnimation anim = new TranslateAnimation(start[0], end[0], start[1], end[1]);
        anim.setDuration(300L);
        AnimationSet animationSet = new AnimationSet(true);
        // The snapshot does not stay at the end point; it is removed in onAnimationEnd in any
        // case.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(anim);
        animView.startAnimation(animationSet);

        // 动画监听器
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.removeView(animView); // 从动画层中去除
                ((ViewGroup) getWindow().getDecorView()).removeView(container);

                // The source grid decides the direction, because only the selected grid is a
                // DragGrid.
                if (gridView instanceof DragGrid) { // 从用户栏目移到其他栏目
                    otherAdapter.setShowLast(true);
                    otherAdapter.notifyDataSetChanged();
                    channelAdapter.removeSelected();
                } else { // 从其他栏目移到用户栏目
                    channelAdapter.setShowLast(true);
                    channelAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelected();
                }

                isAnimating = false; // 恢复启用频繁点击

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!isExiting) { // 防止多按事件被多次调用
            isExiting = true;
            // The 200 ms delay comes before the save and finish; isExiting makes repeated presses
            // during it do nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishChannelEdit();
                }
            }, 200L);
        }
    }

    private void saveChannelOrder() {
        if (hasChanged) { // 频道栏目被改变
            // Only the user adapter's current list is saved; the unselected list is never saved
            // here.
            ChannelManager.getInstance().saveCheckedChannels(channelAdapter.getChannels());
        }
    }

    /** 频道编辑结束时调用 */
    private void finishChannelEdit() {
        // The save runs before either exit path.
        saveChannelOrder();
        isExiting = false;

        // In edit mode the screen returns result code 10 with an intent naming HomeActivity and
        // finishes; otherwise the default back behaviour runs. The slide transition is applied
        // after both paths.
        if (channelAdapter.isEditing()) {
            setResult(10, new Intent(this, HomeActivity.class));
            finish();
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 退出切换动画
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
