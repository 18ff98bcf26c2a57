/*
 * Screen that lists transaction records in pages of 20 through PagingListHelper and
 * PackageRecordRequest. The first page arrives in showShopRecords, which replaces the rows or
 * shows the empty layout. Later pages arrive in appendShopRecords, which adds rows after the
 * current ones. Both calls end with prepareNextPage. Unlike the shop list, this screen shows no
 * loading dialog.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.whk.adapter.ShopRecordAdapter;
import com.pl.yongpai.whk.json.ShopRecordJson;
import com.pl.yongpai.whk.presenter.PackageRecordRequest;
import com.pl.yongpai.whk.view.ShopRecordView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WhkShopRecordActivity extends YPBaseActivity implements ShopRecordView {
    @ViewInject(R.id.reshlist)
    private PullToRefreshListView listView;
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.iv_noparty)
    private LinearLayout emptyLayout;

    /**
     * Passed to PagingListHelper as its tag.
     */
    private final String tag="WhkRecordActivity";

    private List<ShopRecordJson> records;
    private ShopRecordAdapter adapter;
    private PagingListHelper pagingHelper;
    private PackageRecordRequest presenter;


    private void initList(){
        records=new ArrayList<>();
        adapter=new ShopRecordAdapter(records,this);
        pagingHelper=new PagingListHelper(this,listView,adapter,null,20,tag,new PagingListHelper.PagingCallback() {
            @Override
            public void onRefresh() {
                // Refresh asks the presenter for the first page again. That answer goes to
                // showShopRecords, which replaces the rows.
                presenter.loadPackageRecords();
            }

            @Override
            public void onLoadMore(int page) {
                presenter.loadPackageRecordsPage(page);
            }

            // Rows do not respond to taps.
            @Override
            public void onItemClick(View itemView, int position) {
            }
        });
    }


    void onBackClick(View view){
        finish();
    }


    private void initTitleBar(){
        titleBar.getTv_center().setText("交易记录");
        ImageView back=new ImageView(this);
        back.setPadding(20,20,20,20);
        back.setImageResource(R.drawable.back_black);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(this::onBackClick);
        titleBar.setBt_left(back);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }


    @Override
    public void showShopRecords(List<ShopRecordJson> shopRecordJsons) {
        // A null or empty first page hides the list and shows the empty layout. The records list
        // is left unchanged in this case.
        if(null==shopRecordJsons||shopRecordJsons.isEmpty()){
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Clear and addAll update the same list the activity keeps, then the adapter is
            // notified.
            records.clear();
            records.addAll(shopRecordJsons);
            adapter.notifyDataSetChanged();
        }
        // Called on both branches, so paging continues even after an empty first page.
        pagingHelper.prepareNextPage();
    }


    @Override
    public void appendShopRecords(List<ShopRecordJson> shopRecordJsons) {
        // A null or empty page calls showError and keeps the current rows. Otherwise the new rows
        // are added after the current ones.
        if(null==shopRecordJsons||shopRecordJsons.isEmpty()){
            pagingHelper.showError();
        }else{
            records.addAll(shopRecordJsons);
            adapter.notifyDataSetChanged();
        }
        // Also runs after an empty page, once showError has been called.
        pagingHelper.prepareNextPage();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_record);
        ViewUtils.inject(this);
        initTitleBar();
        // The presenter is created before initList, and its callbacks read the field when they
        // run. The first load is requested only after the list and the helper exist.
        presenter=new PackageRecordRequest(this,this);
        initList();
        presenter.loadPackageRecords();
    }
}
