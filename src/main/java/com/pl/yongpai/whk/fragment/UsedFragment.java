/*
 * Shows a paged, pull-to-refresh list of coupons fetched through PackageOrderPresenter with status
 * value 1, and opens CouponsDetailActivity for a tapped row. PagingListHelper turns pull and
 * scroll gestures into the refresh and load-more callbacks. onNetError, showListError and
 * showCoupons each first call prepareNextPage on that helper. Tag 1 results replace the list,
 * other tags add a page, and error tag 2002 leads to login, after which a 1214 result reloads the
 * list.
 */
package com.pl.yongpai.whk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.whk.adapter.CouponsAdapter;
import com.pl.yongpai.whk.activity.CouponsDetailActivity;
import com.pl.yongpai.whk.json.CouponsJson;
import com.pl.yongpai.whk.presenter.PackageOrderPresenter;
import com.pl.yongpai.whk.view.CouponListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:使用过的fragment
 * <p/>
 */
public class UsedFragment extends BaseFragment implements CouponListView {

    private PullToRefreshListView listView;

    /**
     * The list instance given to CouponsAdapter; code here only mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private List<CouponsJson> coupons;
    private CouponsAdapter adapter;

    private PagingListHelper pageHelper;

    private PackageOrderPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything in this block is made once; a recreated view reuses contentView along with
        // the adapter, presenter and helper tied to it.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_used, null);
            ViewUtils.inject(this, contentView);
            listView = (PullToRefreshListView) contentView.findViewById(R.id.freshlist);

            coupons = new ArrayList<>();
            adapter = new CouponsAdapter(coupons, getContext());
            presenter = new PackageOrderPresenter(getActivity(), this);

            // Status 1 must match in refresh, load-more, lazyLoad and the post-login reload so all
            // pages and reloads ask for the same status.
            pageHelper = new PagingListHelper(getContext(), listView, adapter, null, 20, "UsedFragment", new PagingListHelper.PagingCallback() {
                @Override
                public void onRefresh() {
                    presenter.loadOrders(1);
                }

                @Override
                public void onLoadMore(int pager) {
                    presenter.loadOrdersPage(1, pager);
                }

                @Override
                public void onItemClick(View view, int position) {
                    // position is taken as a direct index into coupons, so it must be the adapter
                    // position; the coupon's oid is passed as COUPONSID.
                    Intent intent = new Intent(getContext(), CouponsDetailActivity.class);
                    intent.putExtra("COUPONSID", coupons.get(position).getOid());
                    startActivity(intent);
                }
            });

        }
        // The kept view may still belong to an older container, and Android will not add a view
        // that already has a parent, so it is removed first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void appendCoupons(List<CouponsJson> results) {
        if (results != null && !results.isEmpty()) {
            coupons.addAll(results);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetError() {
        pageHelper.prepareNextPage();
    }

    @Override
    public void showListError(String error, int tag) {
        pageHelper.prepareNextPage();
        ToastUtil.showToast(getContext(), error);
        switch (tag) {
            // Code 2002 opens the login screen, and request 1012 reloads the list after a login.
            case 2002:
                Intent intent = new Intent(getContext(), MyUserLoginActivity.class);
                startActivityForResult(intent, 1012);
                break;
            default:
                break;
        }
    }

    @Override
    public void showCoupons(List<CouponsJson> results, int tag) {
        pageHelper.prepareNextPage();
        // Tag 1 means a fresh load: with 6 rows shown and 3 returned, 3 remain. The notify after
        // clear is needed for an empty result, because appendCoupons then skips notifying.
        if (tag == 1) {
            coupons.clear();
            adapter.notifyDataSetChanged();
            appendCoupons(results);
        } else {
            // Any other tag is a further page: null or empty calls showError on the helper,
            // otherwise rows are added, e.g. 20 plus 7 gives 27.
            if (results == null || results.isEmpty()) {
                pageHelper.showError();
            } else {
                appendCoupons(results);
            }
        }
    }

    @Override
    public void resetState() {

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Requests the first page, as onRefresh does, after the base class step.
        presenter.loadOrders(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only after a successful login (1214), not when the login is
        // cancelled.
        if (requestCode == 1012 && resultCode == 1214) {
            presenter.loadOrders(1);
        }
    }

}
