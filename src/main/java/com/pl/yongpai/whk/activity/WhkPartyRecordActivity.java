/*
 * Shows the user's activity records as a paged pull-to-refresh list. onCreate builds the
 * presenter, adapter and PagingListHelper, shows a loading dialog and asks for page 1. Refresh
 * requests page 1 again, and load-more requests the index the helper supplies. The presenter
 * answers through showPartyRecords or showRecordError, and both reset the helper for the next page
 * and close the loading dialog. Page 1 replaces the list, while later pages are appended.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.whk.adapter.PartyRecordAdapter;
import com.pl.yongpai.whk.json.PartyRecordJson;
import com.pl.yongpai.whk.presenter.PartyRecordRequest;
import com.pl.yongpai.whk.view.PartyRecordView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WhkPartyRecordActivity extends YPBaseActivity implements PartyRecordView{
    @ViewInject(R.id.reshlist)
    private PullToRefreshListView listView;
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.tv_remind)
    private TextView remindText;
    @ViewInject(R.id.iv_icon)
    private ImageView emptyIcon;

    private LoadingDialog loadingDialog;
    private PagingListHelper pageHelper;
    private List<PartyRecordJson> records;
    private PartyRecordAdapter adapter;
    /**
     * Created at the start of initPaging, before any callback or onCreate asks it for a page.
     */
    private PartyRecordRequest presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_partyrecord);
        ViewUtils.inject(this);
        initTitleBar();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载......");
        initPaging();
        loadingDialog.show();
        // The loading dialog opened just before is closed in whichever callback answers.
        presenter.loadPartyRecords(1);
    }

    private void initPaging() {
        presenter=new PartyRecordRequest(this,this);
        records=new ArrayList<>();
        adapter=new PartyRecordAdapter(this,records);
        listView.setAdapter(adapter);
        // The helper connects pull-to-refresh and load-more on listView to the callbacks below;
        // item clicks do nothing.
        pageHelper = new PagingListHelper(
                this,
                listView,
                adapter,
                null,
                20,
                "WhkPartyRecordActivity",
                new PagingListHelper.PagingCallback() {
                    @Override
                    public void onRefresh() {
                        presenter.loadPartyRecords(1);
                    }
                    @Override
                    public void onLoadMore(int index) {
                        presenter.loadPartyRecords(index);
                    }
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                }
        );
    }

    void onBackClicked(View v){
        finish();
    }

    private void appendRecords(List<PartyRecordJson> records){
        // Null or empty input does nothing, so the adapter is only notified when rows are actually
        // added.
        if (records == null || records.isEmpty()) {
            return;
        }
        this.records.addAll(records);
        adapter.notifyDataSetChanged();
    }

    private void initTitleBar(){
        titleBar.getTv_center().setText("我的活动");
        ImageView leftImage = new ImageView(this);
        leftImage.setImageResource(R.drawable.back_black);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftImage.setPadding(20, 20, 20, 20);
        leftImage.setOnClickListener(this::onBackClicked);
        titleBar.setBt_left(leftImage);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }

    @Override
    public void showRecordError(int errorCode, String error) {
        // Called on errors as well as successes, so the helper is ready for another load either
        // way.
        pageHelper.prepareNextPage();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtil.showToast(this, error);
        // Code 2002 also opens the login screen; every other code only shows the toast.
        switch (errorCode) {
            case 2002:
                startActivity(new Intent(this, MyUserLoginActivity.class));
                break;
        }
    }

    @Override
    public void showPartyRecords(List<PartyRecordJson> records, int pageIndex) {
        pageHelper.prepareNextPage();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Page 1 clears everything loaded earlier, whether it came from the first load or a
        // refresh.
        if (pageIndex == 1) {
            this.records.clear();
            if (records == null || records.isEmpty()) {
                // An empty first page hides the list and shows the reminder text and icon in its
                // place.
                listView.setVisibility(View.GONE);
                remindText.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
            } else {
                appendRecords(records);
            }
        } else  if (records == null || records.isEmpty()) {
            // An empty later page makes the helper show its error state, and the rows already
            // loaded stay.
            pageHelper.showError();
        } else {
            appendRecords(records);
        }
    }
}
