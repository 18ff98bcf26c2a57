/*
 * Shows a pull-to-refresh list of past shake activities. The first lazyLoad shows a loading dialog
 * and asks ShakeListPresenter for the list, and a pull gesture asks for it again. The presenter
 * answers through onListLoaded, onError or onNetError, and each of them hides the dialog and ends
 * the refresh. Tapping an item opens a web page for that activity's id.
 */
package com.pl.yongpai.shake.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.shake.adapter.ShakeListAdapter;
import com.obrenia.yongpai.shake.json.ShakeListJson;
import com.obrenia.yongpai.shake.listener.ShakeListCallback;
import com.obrenia.yongpai.shake.presenter.ShakeListPresenter;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.shake.ShakeActivity;

import java.util.ArrayList;
import java.util.List;

public class ShakeListHistoryFragment extends BaseFragment implements ShakeListCallback {
    private LoadingDialog loadingDialog;
    @BindView(R.id.reshlist)
    PullToRefreshListView reshlist;

    private ShakeListPresenter presenter;
    private ShakeListAdapter adapter;
    /**
     * Backs the adapter; loads replace its contents in place, so the adapter keeps seeing the same
     * list instance.
     */
    private List<ShakeListJson> items;

    /**
     * Runs once, from the first onCreateView after binding and presenter creation; lazyLoad
     * depends on the loadingDialog created here.
     */
    private void resetState() {
        loadingDialog = new LoadingDialog(hostActivity);
        loadingDialog.setMessage("正在加载");
        items = new ArrayList<>();
        adapter = new ShakeListAdapter(items, hostActivity);
        reshlist.setAdapter(adapter);
        reshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                presenter.loadList();
            }
        });
        final ListView listView = reshlist.getRefreshableView();
        reshlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the ListView's header views, so they are subtracted to index
                // items. Example: with 1 header, position 1 maps to items[0].
                int headerViewsCount = listView.getHeaderViewsCount();
                ShakeListJson data = items.get(position - headerViewsCount);
                if (data != null) {
                    String webUrl = "http://news.example/news_vue/webView/index.html#/shakeReward?rewardId="
                            + data.getId();
                    CommonWebViewActivity.startActivity(hostActivity, webUrl, data.getTitle(), "", true);
                }
            }
        });
    }

    @Override
    public void onNetError() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // After a network failure the refresh indicator closes 500 ms later instead of at once.
        reshlist.postDelayed(new Runnable() {

            @Override
            public void run() {
                reshlist.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onError(String msg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtil.showToast(hostActivity, msg);
        reshlist.onRefreshComplete();
    }

    @Override
    public void onListLoaded(List<ShakeListJson> list) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        reshlist.onRefreshComplete();
        // A null or empty result keeps the previous items and only shows a toast.
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToast(hostActivity, "暂无活动");
        }
    }

    @Override
    protected void setEventBusEnabled(boolean isEnable) {
        super.setEventBusEnabled(isEnable);
        if (isEnable && hostActivity instanceof ShakeActivity) {
            ((ShakeActivity) hostActivity).getTitleBar().setCenterText("历史活动");
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadingDialog.show();
        presenter.loadList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same caching as ShakeFragment: inflate and set up only once, then detach the cached view
        // from its old parent before returning it.
        if (container == null)
            return null;
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.activity_shakelist, container, false);
            ButterKnife.bind(this, contentView);
            presenter = new ShakeListPresenter(this, hostActivity);
            resetState();
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }
}
