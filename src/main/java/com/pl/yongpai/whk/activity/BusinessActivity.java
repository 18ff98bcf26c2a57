/*
 * Shows one merchant's name, address and phone above a pull-to-refresh, paged list of its items,
 * all fetched through BusinessPresenter using the integer "shopId" extra. onCreate injects the
 * views, builds the list, opens a loading dialog and requests both the merchant details and page
 * 1. The presenter answers through showBusiness and showShopMalls, and either one closes the
 * dialog. PagingListHelper turns refresh and load-more gestures into presenter calls with a page
 * number. shopList is the single backing store shared by the adapter and the item-click handler.
 */
package com.pl.yongpai.whk.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.whk.adapter.BusinessAdapter;
import com.pl.yongpai.whk.json.BusinessJson;
import com.pl.yongpai.whk.json.ShopMallJson;
import com.pl.yongpai.whk.presenter.BusinessPresenter;
import com.pl.yongpai.whk.view.BusinessView;
import com.pl.yongpai.widget.CustomTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class BusinessActivity extends YPBaseActivity implements BusinessView {

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tv_address)
    private TextView addressText;
    @ViewInject(R.id.tv_phone)
    private TextView phoneText;


    @ViewInject(R.id.fresh)
    private PullToRefreshListView refreshListView;


    private BusinessAdapter shopAdapter;
    private List<ShopMallJson> shopList;

    private BusinessPresenter shopPresenter;
    private int shopId;

    private PagingListHelper pagedListHelper;

    private LoadingDialog loadingDialog;

    private static String TAG = "BusinessActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_business);

        // Injection must come before initTitleBar and initList, because both read @ViewInject
        // fields that are null until this runs.
        ViewUtils.inject(this);

        initTitleBar();

        // initList creates shopPresenter and reads shopId, so it has to run before the two load
        // calls below.
        initList();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Both requests go out together, and the dialog closes on whichever answer arrives first.
        shopPresenter.loadBusinessInfo(shopId);
        shopPresenter.loadShopPage(1,shopId);
    }

    private void initTitleBar() {

        titleBar.getTv_center().setText("商家详情");

        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.back_black);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setPadding(20, 20, 20, 20);
        back.setOnClickListener(this::onBackClick);

        titleBar.setBt_left(back);

        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }

    void onBackClick(View view) {
        finish();
    }

    /**
     * Receives the RxPermissions grant result. ACTION_DIAL only opens the dialer with the number
     * filled in. The number is whatever phoneText shows at that moment, so it is empty until
     * showBusiness has run.
     */
    void callPhone(Boolean granted) {
        if (granted) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneText.getText().toString()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else {
            ToastUtil.showToast(BusinessActivity.this,"请打开通话权限");
        }
    }

    @OnClick(R.id.tv_phone)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_phone:
                // Asks for CALL_PHONE at tap time and passes the boolean result to callPhone.
                new RxPermissions(this).request(new String[]{Manifest.permission.CALL_PHONE}).subscribe(this::callPhone);
                break;
        }
    }

    /**
     * A null or empty page is skipped, so the adapter is only notified when rows are actually
     * added.
     */
    private void appendShops(List<ShopMallJson> json) {
        if (json != null && !json.isEmpty()) {
            shopList.addAll(json);
            shopAdapter.notifyDataSetChanged();
        }
    }

    private void initList() {
        shopPresenter = new BusinessPresenter(BusinessActivity.this,this);

        // Falls back to 0 when the launching intent has no "shopId" extra.
        shopId = getIntent().getIntExtra("shopId",0);

        shopList = new ArrayList<>();
        shopAdapter = new BusinessAdapter(shopList, this);

        // Hands the list view, adapter and a page size of 20 to the helper. The callback routes
        // refresh to page 1 and load-more to the page number the helper supplies, both for the
        // same shopId.
        pagedListHelper = new PagingListHelper(this, this.refreshListView, this.shopAdapter, null, 20, TAG, new PagingListHelper.PagingCallback() {
            @Override
            public void onRefresh() {
                shopPresenter.loadShopPage(1,shopId);
            }

            @Override
            public void onLoadMore(int page) {
                shopPresenter.loadShopPage(page,shopId);
            }

            @Override
            public void onItemClick(View view, int position) {
                Intent mIntent = new Intent(BusinessActivity.this,WhkShopDetailActivity.class);
                // Passes the tapped item's id to the detail screen under the key "shopmall".
                mIntent.putExtra("shopmall",shopList.get(position).getId());
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void showBusiness(BusinessJson businessJson) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        nameText.setText(businessJson.getShopName());
        addressText.setText(businessJson.getAddress());
        phoneText.setText(businessJson.getTel());
    }

    @Override
    public void showShopMalls(List<ShopMallJson> shopMallJson, int page) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Runs before the branch below, so the helper is readied for the next page on every
        // response, including an empty one.
        pagedListHelper.prepareNextPage();
        // Page 1 (the first load or a refresh) replaces the list. Later pages append. For example,
        // page 3 with no items shows the helper's error state and leaves the current rows
        // untouched.
        if (page == 1) {
            shopList.clear();
            // Notifies right after clearing, so the view shows an empty list even when the new
            // first page has no items to append.
            shopAdapter.notifyDataSetChanged();
            appendShops(shopMallJson);
        } else {
            if (shopMallJson == null || shopMallJson.isEmpty()) {
                pagedListHelper.showError();
            } else {
                appendShops(shopMallJson);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if no response arrived before the screen was destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
