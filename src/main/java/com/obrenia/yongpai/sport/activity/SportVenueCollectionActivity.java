/*
 * Shows the user's favourited venues as a paged, pull-to-refresh list and lets them select and
 * remove entries. Pages are requested through the presenter, and its onCollectionLoaded callback
 * merges each result into collectionList, the list the adapter displays. An edit mode, toggled by
 * the title-bar button built in getRightButton, makes item taps toggle a per-item checked flag
 * instead of opening the venue detail screen, and shows the select-all and delete controls. A
 * delete click sends the checked venue ids to the presenter; the onFailure callback then removes
 * the matching rows and saves their favourite flag as false.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.sport.adapter.CollectionAdapter;
import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;
import com.obrenia.yongpai.sport.presenter.CollectionPresenter;
import com.obrenia.yongpai.sport.view.CollectionCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.PagingListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动-场馆收藏Activity
 */

public class SportVenueCollectionActivity extends BaseActivityV2 implements CollectionCallback {
    private String userId;
    /**
     * Page number of the latest request; onCollectionLoaded replaces the list instead of appending
     * to it only while this is 1.
     */
    private int page = 1;
    private PagingListHelper pageLoader;
    private CollectionAdapter adapter;
    private CollectionPresenter presenter;

    /**
     * Venue ids of the checked rows, rebuilt from scratch on each delete click.
     */
    private List<String> selectedIds;
    /**
     * Checked rows handed to the presenter for removal; onFailure drops each of them from
     * collectionList and then empties this list.
     */
    private List<LocalCollectionInfo> deletingInfos;
    /**
     * Backing data for the adapter: this same instance is given to CollectionAdapter, and the
     * activity edits it in place and then calls notifyDataSetChanged.
     */
    private List<LocalCollectionInfo> collectionList;

    @ViewInject(R.id.lv_venuecollection)
    private PullToRefreshListView venueListView;
    @ViewInject(R.id.sport_venuecollection_allcheck)
    private LinearLayout allCheckLayout;
    @ViewInject(R.id.cb_sport_venuecollection_allcheck)
    private CheckBox allCheckBox;
    @ViewInject(R.id.tv_sport_venuecollection_allcheck)
    private TextView allCheckText;
    @ViewInject(R.id.tv_sport_venuecollection_delete)
    private TextView deleteText;
    /**
     * Title-bar edit/cancel button; it is created in getRightButton rather than injected, and
     * setEditMode relies on it already existing.
     */
    private TextView editText;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_sport_venuecollection);

        ViewUtils.inject(this);

        // A missing user id stays null and is still passed to every load and cancel request.
        userId = prefs.getString("user_id", null);
        collectionList = new ArrayList<>();
        deletingInfos = new ArrayList<>();

        adapter = new CollectionAdapter(collectionList, context);
        venueListView.setAdapter(adapter);

        bindClicks(new int[]{R.id.sport_venuecollection_allcheck, R.id.tv_sport_venuecollection_delete});

        presenter = new CollectionPresenter(this, this);
        // pageLoader is created only later, by initList. onCollectionLoaded dereferences it,
        // so results must arrive after onCreate has finished.
        presenter.loadCollections(userId, page);

        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initList() {
        pageLoader = new PagingListHelper(this, venueListView, adapter, null, 20, "SportVenueCollectionActivity", new PagingListHelper.PagingCallback() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes onCollectionLoaded clear the old rows before it adds
                // the fresh first page.
                page = 1;
                presenter.loadCollections(userId, 1);
            }

            @Override
            public void onLoadMore(int currPage) {
                // The helper supplies the page number; storing it makes onCollectionLoaded append
                // to the list instead of clearing it.
                page = currPage;
                presenter.loadCollections(userId, page);
            }

            @Override
            public void onItemClick(View view, int position) {
                final LocalCollectionInfo collectionInfo = collectionList.get(position);

                // In edit mode a tap only flips the row's checked flag, on the bean and on the
                // visible CheckBox, so no full redraw is needed.
                if (adapter.getEditMode()) {
                    if (view != null) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.tv_sport_check);
                        boolean isChecked = collectionInfo.isChecked();
                        collectionInfo.setChecked(!isChecked);
                        checkBox.setChecked(!isChecked);

                        // Recomputes select-all from every row: with three rows and two checked,
                        // tapping the third makes the result true, and the label switches to the
                        // deselect wording.
                        boolean isAllChecked = true;
                        for (int i = 0; i < collectionList.size(); i++) {
                            boolean isInnerChecked = collectionList.get(i).isChecked();
                            if (!isInnerChecked) {
                                isAllChecked = false;
                            }
                        }
                        setAllChecked(isAllChecked);
                    }
                } else {
                    // 进入场馆详情界面
                    Intent intent = new Intent(SportVenueCollectionActivity.this, SportVenueDetailActivity.class);
                    // Only the venue id is sent; the detail screen loads everything else from it.
                    intent.putExtra("venueId", collectionInfo.getVenue_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Keeps the select-all label and CheckBox in step with the given state; it does not change any
     * row.
     */
    private void setAllChecked(boolean isAllChecked) {
        if (isAllChecked) {
            allCheckText.setText("取消全选");
        } else {
            allCheckText.setText("全选");
        }
        allCheckBox.setChecked(isAllChecked);
    }

    final void onEditModeClick(View v) {
        setEditMode(true);
    }

    void onEditClick(View v) {
        // 进入编辑模式
        setEditMode(true);
    }

    void onCancelClick(View v) {
        setEditMode(false);
    }

    /**
     * Each call swaps editText's listener, so the same button alternates between entering and
     * leaving edit mode; the adapter is told the new mode and redrawn.
     */
    private void setEditMode(boolean enterEditMode) {
        if (enterEditMode) {
            editText.setText("取消");
            allCheckLayout.setVisibility(View.VISIBLE);
            allCheckBox.setVisibility(View.VISIBLE);
            allCheckText.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);

            editText.setOnClickListener(v -> onCancelClick(v));
        } else {
            editText.setText("编辑");
            allCheckLayout.setVisibility(View.GONE);
            allCheckBox.setVisibility(View.GONE);
            allCheckText.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            editText.setOnClickListener(v -> onEditClick(v));
        }
        adapter.setEditMode(enterEditMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View getRightButton() {
        editText = new TextView(context);
        editText.setText("编辑");
        editText.setGravity(Gravity.CENTER);
        // Starts with the listener that enters edit mode; setEditMode replaces it on every toggle.
        editText.setOnClickListener(v -> onEditModeClick(v));
        return editText;
    }

    @Override
    protected String getTitleText() {
        return "场馆收藏";
    }

    @Override
    protected int getTitleTextColor() {
        return R.color.black;
    }

    @Override
    protected int getTitleBarColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected boolean useDetailBackIcon() {
        return true;
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.sport_venuecollection_allcheck:
                // The state is read before toggling: an unchecked box means every row gets
                // checked, and a checked box means every row gets cleared.
                boolean isChecked = allCheckBox.isChecked();
                setAllChecked(!isChecked);
                for (int i = 0; i < collectionList.size(); i++) {
                    LocalCollectionInfo collectionInfo = collectionList.get(i);
                    if (!isChecked) {
                        collectionInfo.setChecked(true);
                    } else {
                        collectionInfo.setChecked(false);
                    }
                }
                // Only the beans were changed, so the list must be redrawn to show the new checks.
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_sport_venuecollection_delete:
                // Rows go into deletingInfos here, before the request is sent, so the callback can
                // remove them afterwards.
                selectedIds = new ArrayList<>();
                for (int i = 0; i < collectionList.size(); i++) {
                    LocalCollectionInfo collectionInfo = collectionList.get(i);
                    boolean venueIsChecked = collectionInfo.isChecked();
                    if (venueIsChecked) {
                        String id = collectionInfo.getVenue_id();
                        selectedIds.add(id);
                        deletingInfos.add(collectionInfo);
                    }
                }
                // If nothing is checked, a toast asks the user to pick items and no request is
                // sent.
                if (selectedIds == null || selectedIds.isEmpty()) {
                    ToastUtil.showToast(context, "请选择要删除的选项", Toast.LENGTH_SHORT);
                } else {
                    presenter.cancelCollections(selectedIds, userId);
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMsg) {
        ToastUtil.showToast(context, "删除成功", Toast.LENGTH_SHORT);

        // Each pending row leaves the displayed list, and its favourite flag is saved as false
        // through the presenter.
        for (LocalCollectionInfo info : deletingInfos) {
            collectionList.remove(info);
            presenter.saveCollection(info.getVenue_id(), false);
        }
        deletingInfos.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCollectionLoaded(List<LocalCollectionInfo> collections) {
        // This runs before the empty check, so the helper is prepared for the next page on every
        // result, empty ones included.
        pageLoader.prepareNextPage();
        if (collections != null && !collections.isEmpty()) {
            // Copies the checked flag from rows already shown to incoming rows with the same
            // venue_id, so a refresh keeps selections: a checked venue reloaded on page 1 comes
            // back checked even though the old rows are cleared right after. This takes rows ×
            // results comparisons.
            for (int i = 0; i < collections.size(); i ++) {
                for (int j = 0; j < collectionList.size(); j ++) {
                    if (collections.get(i).getVenue_id().equals(collectionList.get(j).getVenue_id())) {
                        collections.get(i).setChecked(collectionList.get(j).isChecked());
                    }
                }
            }
        }
        if (page == 1) {
            collectionList.clear();
        }

        // A null or empty result shows the helper's error state and leaves the list as it stands
        // after the page-1 clear.
        if (collections == null || collections.isEmpty()) {
            pageLoader.showError();
        } else {
            collectionList.addAll(collections);
            adapter.notifyDataSetChanged();
        }
    }
}
