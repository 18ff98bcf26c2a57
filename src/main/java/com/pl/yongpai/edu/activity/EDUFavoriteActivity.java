/*
 * Lists the user's favorites in a paged pull-to-refresh list, each wrapped in a StatusBean whose
 * status of 0 or 1 marks whether it is selected in edit mode. The title bar's edit button switches
 * the adapter between two modes. In browse mode a tap opens the item as a video or news page; in
 * edit mode taps toggle selection and a bottom bar offers select-all and delete. Loads and deletes
 * go through the presenter with the loading dialog shown, and its callbacks dismiss the dialog
 * before updating the shared favorites list and redrawing.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;
import com.pl.base.util.DensityUtil2;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.edu.adapter.EDUFavoriteAdapter;
import com.pl.yongpai.edu.bean.EDUFavorite;
import com.pl.yongpai.edu.bean.StatusBean;
import com.pl.yongpai.edu.presenter.FavoritePresenter;
import com.pl.yongpai.edu.view.FavoriteView;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class EDUFavoriteActivity extends YPBaseActivity implements FavoriteView {

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    @BindView(R.id.tv_select)
    TextView tv_select;

    @BindView(R.id.tv_delte)
    TextView tv_delte;

    @BindView(R.id.pull_to_refresh)
    PullToRefreshListView pullToRefreshListView;

    private PagingListHelper listPager;
    private EDUFavoriteAdapter adapter;
    private List<StatusBean<EDUFavorite>> favorites;// 收藏列表
    private List<StatusBean<EDUFavorite>> pendingFavorites;
    private FavoritePresenter presenter;
    private LoadingDialog loadingDialog;
    private TextView editButton;

    private boolean allSelected; // 是否全选
    /**
     * Used both as the pager's page size and as the size requested from the presenter, which keeps
     * the two in step.
     */
    private int pageSize = 20;

    public static void start(Context context){
        Intent intent = new Intent(context, EDUFavoriteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_favorite);
        ButterKnife.bind(this);

        presenter = new FavoritePresenter(this, this);
        // The dialog and list are created before initList, which hands the list to the adapter and
        // shows the dialog from its paging callbacks.
        loadingDialog = new LoadingDialog(activity);
        favorites = new ArrayList<>();
        pendingFavorites = new ArrayList<>();

        initTitleBar();
        initList();

        // The first page is requested at once, and showFavorites or showMessage dismisses the
        // dialog.
        loadingDialog.show();
        presenter.loadFavorites(1, pageSize);
    }

    /**
     * Flips status with XOR 1, so 0 becomes 1 and 1 becomes 0. Toggling any item while allSelected
     * is set clears the flag and resets the label, so the next select-all press selects everything
     * again.
     */
    private void toggleSelection(StatusBean<EDUFavorite> news) {
        news.setStatus(news.getStatus() ^ 1); // toggle
        if (allSelected) {
            allSelected = !allSelected;
            tv_select.setText("全选");
        }
    }

    private void initList(){
        adapter = new EDUFavoriteAdapter(activity, favorites);
        pullToRefreshListView.setDividerDrawable(null);
        // There are no header views, and the full class name serves as the key.
        listPager = new PagingListHelper(activity, pullToRefreshListView, adapter, null, pageSize, this.getClass().getName(),
                new PagingListHelper.PagingCallback() {
                    @Override
                    public void onRefresh() {
                        loadingDialog.show();
                        presenter.loadFavorites(1, pageSize);
                    }

                    @Override
                    public void onLoadMore(int page) {
                        loadingDialog.show();
                        presenter.loadFavorites(page, pageSize);
                    }

                    @Override
                    public void onItemClick(View item, int position) {
                        // In edit mode a tap toggles that item, with a guard against positions
                        // past the end of the list.
                        if (adapter.isEditMode()) { // edit mode
                            if (favorites.size() > position) {
                                StatusBean<EDUFavorite> status = favorites.get(position);
                                toggleSelection(status);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Outside edit mode the favorite's type picks the screen: 0 opens the
                            // video detail, 1 opens the news page, and any other type does
                            // nothing.
                            EDUFavorite favorite = favorites.get(position).getBean();
                            switch (favorite.getType()){
                                case 0:
                                    EDUVideoDetailActivity.start(EDUFavoriteActivity.this, favorite.getNewsId());
                                    break;
                                case 1:
                                    EDUNewsActivity.start(EDUFavoriteActivity.this, favorite.getNewsId());
                                    break;
                            }
                        }
                    }
                });
    }

    private void initTitleBar(){
        titleBar.setBt_left_back(this, R.drawable.back_green);
        titleBar.setCenterText("我的收藏");
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        // 10 dp is converted to pixels and used as the padding on all four sides of the edit
        // button.
        int padding = DensityUtil2.dpToPx(activity, 10.0F);
        editButton = new TextView(activity);
        editButton.setPadding(padding, padding, padding, padding);
        editButton.setTextColor(0xff52ae84);

        editButton.setText("编辑");
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode hides the bottom bar and restores pull-from-start refresh.
                // Entering edit mode shows the bar and turns pulling off while items are being
                // selected.
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                    editButton.setText("编辑");
                    ll_bottom.setVisibility(View.GONE);
                    listPager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    adapter.setEditMode(true);
                    editButton.setText("取消");
                    ll_bottom.setVisibility(View.VISIBLE);
                    listPager.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                adapter.notifyDataSetChanged();
            }
        });
        titleBar.setBt_right(editButton);
    }

    /**
     * Flips allSelected and writes the matching status to every loaded item: 1 after select-all, 0
     * after deselect. The label is updated to match, and the caller redraws.
     */
    private void toggleSelectAll(){
        allSelected = !allSelected;
        int status;
        if (allSelected) {
            status = 1;
            tv_select.setText("取消全选");
        } else {
            status = 0;
            tv_select.setText("全选");
        }
        for (int i = 0; i < favorites.size(); i++) {
            StatusBean<EDUFavorite> newsStatus = favorites.get(i);
            newsStatus.setStatus(status);
        }
    }

    @Override
    public void showEmpty() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        // Shows the success toast and redraws; the list itself is not changed here.
        ToastUtil.showToast(activity, "删除成功");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        // Readies the pager for another attempt and shows a fixed connection-error string instead
        // of msg.
        listPager.prepareNextPage();
        ToastUtil.showToast(activity, R.string.toast_error_connect);
    }

    @Override
    public void showFavorites(List<StatusBean<EDUFavorite>> favoriteList, int totalPages) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        listPager.prepareNextPage();

        // A totalPages value of 1 clears the list first, so the response replaces it; any other
        // value appends. The list is redrawn even when nothing new arrived.
        if (1 == totalPages) {
            favorites.clear();
        }

        if (favoriteList != null && !favoriteList.isEmpty()) {
            favorites.addAll(favoriteList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRemoveResult(String message) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        ToastUtil.showToast(activity, message);
    }

    @OnClick({R.id.tv_select, R.id.tv_delte})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                toggleSelectAll();
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_delte:
                loadingDialog.show();
                // The whole list is passed with its statuses, and the presenter decides which
                // items count as selected.
                presenter.deleteFavorites(favorites);
                break;
            default:
                break;
        }
    }
}
