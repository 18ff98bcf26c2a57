/*
 * Screen that shows a paged list of shop items, 20 per page, driven by PagingListHelper. Pull to
 * refresh reloads page 1, and scrolling asks for later pages. ShopMallRequest answers each request
 * through showShopMallList or showShopMallError. The loading dialog is shown before every request
 * and dismissed in both callbacks. Tapping a row opens WhkShopDetailActivity with that row's id
 * under the "shopmall" extra, which is the key that activity reads.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.whk.adapter.ShopMallAdapter;
import com.pl.yongpai.whk.json.ShopMallJson;
import com.pl.yongpai.whk.presenter.ShopMallRequest;
import com.pl.yongpai.whk.view.ShopMallView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WhkShopMallActivity extends YPBaseActivity implements ShopMallView{
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.freshList)
    private PullToRefreshListView listView;

    private PagingListHelper pagingHelper;
    /**
     * The activity changes this list only in place, with clear and addAll, and notifies the
     * adapter after each change.
     */
    private List<ShopMallJson> shopMalls;
    private ShopMallAdapter adapter;
    private ShopMallRequest presenter;
    private LoadingDialog loadingDialog;


    private void initTitleBar(){
        titleBar.getTv_center().setText("文化卡商城");
        ImageView back=new ImageView(this);
        back.setImageResource(R.drawable.back_black);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setPadding(20,20,20, 20);
        back.setOnClickListener(this::onBackClick);
        titleBar.setBt_left(back);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }


    void onBackClick(View back){
        finish();
    }


    /**
     * A null or empty page is ignored. Otherwise its rows are added after the current ones and the
     * adapter is notified.
     */
    private void appendShopMalls(List<ShopMallJson> shopMallJsons){
        if(null==shopMallJsons||shopMallJsons.isEmpty()){
            return;
        }
        shopMalls.addAll(shopMallJsons);
        adapter.notifyDataSetChanged();
    }


    private void initList(){
        shopMalls=new ArrayList<>();
        adapter=new ShopMallAdapter(shopMalls,this);
        // Passes 20 as the page size and the class name as the tag. Both refresh and load more
        // show the loading dialog before each request.
        pagingHelper=new PagingListHelper(this,listView,adapter,null,20,"WhkShopMallActivity", new PagingListHelper.PagingCallback() {
            @Override
            public void onRefresh() {
                loadingDialog.show();
                presenter.loadShopMall();
            }

            @Override
            public void onLoadMore(int page) {
                loadingDialog.show();
                presenter.loadShopMallPage(page);
            }

            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent=new Intent(WhkShopMallActivity.this,WhkShopDetailActivity.class);
                // The position indexes shopMalls directly to choose the id sent to the detail
                // screen.
                intent.putExtra("shopmall",shopMalls.get(position).getId());
                startActivity(intent);
            }
        });
    }


    @Override
    public void showShopMallError(String errorMsg) {
        // An error also ends the pull-to-refresh animation, so the list stops showing its refresh
        // state.
        loadingDialog.dismiss();
        listView.onRefreshComplete();
        ToastUtil.showToast(this, errorMsg);
    }


    @Override
    public void showShopMallList(List<ShopMallJson> shopMallJsons, int pageIndex) {
        loadingDialog.dismiss();
        // prepareNextPage runs for every answered page, before the rows change.
        pagingHelper.prepareNextPage();
        // Page 1 replaces the list: it clears, notifies, then appends, and an empty page 1 simply
        // leaves the list empty. A later empty page, for example page 3, calls showError and keeps
        // the current rows.
        if(1==pageIndex){
            shopMalls.clear();
            adapter.notifyDataSetChanged();
            appendShopMalls(shopMallJsons);
        }else if(null==shopMallJsons||shopMallJsons.isEmpty()){
            pagingHelper.showError();
        }else{
            appendShopMalls(shopMallJsons);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_shopmall);
        ViewUtils.inject(this);
        // The presenter and the dialog are built before initList, because the paging callbacks use
        // both.
        presenter=new ShopMallRequest(this,this);
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setMessage("正在加载数据......");
        initTitleBar();
        initList();
        loadingDialog.show();
        presenter.loadShopMall();
    }
}
