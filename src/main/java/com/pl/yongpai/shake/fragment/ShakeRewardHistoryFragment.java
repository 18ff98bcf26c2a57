/*
 * Shows a paged, pull-to-refresh list of orders, with a no-record layout in place of the list when
 * the first page comes back empty. The view is inflated and wired once, then reused by later
 * onCreateView calls. lazyLoad shows a loading dialog and asks the OrderPresenter for page 1. The
 * presenter answers through the OrderView callbacks showOrders, hideProgress, showError and
 * onNetError. Refresh and load-more from the PagingListHelper request pages of 20 through the same
 * presenter, and tapping a row opens the order detail screen for that order.
 */
package com.pl.yongpai.shake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.shake.ShakOrderDetailActivity;
import com.obrenia.yongpai.shake.adapter.ShakeOrderAdapter;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.shake.ShakeActivity;
import com.pl.yongpai.shake.presenter.OrderPresenter;
import com.pl.yongpai.shake.view.OrderView;

import java.util.ArrayList;
import java.util.List;

public class ShakeRewardHistoryFragment extends BaseFragment implements OrderView {
	@BindView(R.id.lv_prize)
	PullToRefreshListView lv_prize;

	@BindView(R.id.ll_no_record)
	LinearLayout ll_no_record;
	private ShakeOrderAdapter rewardAdapter;
	private OrderPresenter orderPresenter;
	private PagingListHelper pageLoader;
	private LoadingDialog loadingDialog;
	private List<ShakeOrderJson> orders = new ArrayList<>();

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no container no view is built, so the binding, presenter and list setup below do
		// not happen either.
		if (container == null) {
			return null;
		}
		// contentView is kept across calls, so binding, presenter creation and list setup run only
		// on the first inflation.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_score_order_prize, container, false);
			ButterKnife.bind(this, contentView);
			orderPresenter = new OrderPresenter(hostActivity, this);
			setupList();
		}
		//缓存的contentView需要判断是否已经被加入到parent中，若有则需要移除
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void setupList() {
		rewardAdapter = new ShakeOrderAdapter(hostActivity, R.layout.score_order_prize_item, orders);
		// The helper gets the same page size of 20 that every loadOrders call below asks for; a
		// refresh always goes back to page 1.
		pageLoader = new PagingListHelper(hostActivity, lv_prize, rewardAdapter, null, 20, getClass().getName(), new PagingListHelper.PagingCallback() {

			@Override
			public void onRefresh() {
				orderPresenter.loadOrders(1, 20);
			}

			@Override
			public void onLoadMore(int page) {
				orderPresenter.loadOrders(page, 20);
			}

			@Override
			public void onItemClick(View view, int position) {
				// The position is used directly as an index into orders, the list the adapter was
				// built on, and the order travels to the detail screen as the "order" extra.
				ShakeOrderJson bean = orders.get(position);
				if (bean != null) {
					Intent intent = new Intent(hostActivity, ShakOrderDetailActivity.class);
					intent.putExtra("order", bean);
					startActivity(intent);
				}
			}
		});
		loadingDialog = new LoadingDialog(hostActivity);
		loadingDialog.setMessage("正在加载");
	}

	@Override
	protected void setEventBusEnabled(boolean enabled) {
		super.setEventBusEnabled(enabled);
		// The title bar text is changed only when the event bus is being enabled and the host is a
		// ShakeActivity.
		if (enabled && hostActivity instanceof ShakeActivity) {
			((ShakeActivity) hostActivity).getTitleBar().setCenterText("中奖纪录");
		}
	}

	@Override
	public void resetState() {
		// Only a network-error toast is shown; the list contents and the paging state stay as they
		// are.
		ToastUtil.showToast(hostActivity, R.string.toast_error_network);
	}

	@Override
	public void showOrders(List<ShakeOrderJson> orders, int pageIndex) {
		boolean empty = false;
		// Page 1 replaces the list and alone can switch to the no-record view. Later pages only
		// append, so an empty page 3 keeps the list visible. A null or empty page 1 hides lv_prize
		// and shows ll_no_record.
		if (pageIndex == 1) {
			this.orders.clear();
			empty = orders == null || orders.isEmpty();
		}
		if (orders != null) {
			this.orders.addAll(orders);
		}
		rewardAdapter.notifyDataSetChanged();
		if (empty) {
			lv_prize.setVisibility(View.GONE);
			ll_no_record.setVisibility(View.VISIBLE);
		} else {
			lv_prize.setVisibility(View.VISIBLE);
			ll_no_record.setVisibility(View.GONE);
		}
	}

	@Override
	public void showError() {
		pageLoader.showError();
	}

	@Override
	public void hideProgress() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// This runs on every finished load, even when the dialog was not showing, so the paging
		// helper is readied for the next page each time.
		pageLoader.prepareNextPage();
	}

	@Override
	public void onNetError() {
		// A network error takes the same path as a normal finish: the dialog is dismissed and
		// paging is readied, but no error text is shown.
		hideProgress();
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// This needs onCreateView to have built the view first, because loadingDialog and
		// orderPresenter are created there.
		loadingDialog.show();
		orderPresenter.loadOrders(1, 20);
	}
}
