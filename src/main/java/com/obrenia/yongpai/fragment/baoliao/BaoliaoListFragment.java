/*
 * Shows the report list that RequestStuffApi.requestStuffList returns for the stored user, in a
 * pull-to-refresh list, and opens a tapped entry in ReportStuffBrowseActivity. The view is
 * inflated and wired once in onCreateView. updateViews, a pull gesture and a BaoliaoSubmittedEvent
 * all lead to loadData3, which replaces the contents of the shared beans list that the adapter
 * draws from. A tap records the entry as read in ReadStatusDao before opening it, and the event
 * subscription lives only between onStart and onStop.
 */
package com.obrenia.yongpai.fragment.baoliao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.adapter.StuffListAdapter;
import com.obrenia.yongpai.activity.reportstuff.ReportStuffBrowseActivity;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.readStatus.ReadStatusDao;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.event.BaoliaoSubmittedEvent;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaoliaoListFragment extends BaseFragment {

    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pullToRefresh;

    private StuffListAdapter adapter;
    /**
     * Handed to the adapter by reference and refilled in place, so notifyDataSetChanged shows the
     * new rows without a new adapter.
     */
    private List<StuffListBean> beans;
    private RequestStuffApi api;
    private XFooterView footerView;

    @Override
    public void loadData() {

    }

    @Override
    public void updateViews() {
        // Both callbacks of loadData3 dismiss this dialog, on success and on error alike.
        loadingDialog.show();
        loadData3();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent to attach to, no view is created and nothing is wired.
        if (container == null)
            return null;
        // rootView is kept across view recreation, so inflation, injection, the api instance and
        // initView happen only the first time; later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_baoliao_list, container, false);
            // Injection must come before initView, which reads the pullToRefresh field that the
            // @ViewInject annotation fills.
            ViewUtils.inject(this, rootView);
            api = new RequestStuffApi();

            initView();
        }
        return rootView;
    }

    private void initView() {
        ListView refreshableView = pullToRefresh.getRefreshableView();

        // footerView
        footerView = new XFooterView(activity);
        footerView.setState(0);

        footerView.hide();

        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while a footer load or a pull refresh is running, so the two
                // never overlap.
                if ((!footerView.isLoading())
                        && !pullToRefresh.isRefreshing()) {
                    footerView.setState(2);
                    loadMore();
                }
            }
        });
        // Passing false makes the footer non-selectable, so the item click listener is not fired
        // for it.
        refreshableView.addFooterView(footerView, null, false);

        refreshableView.setDivider(getResources().getDrawable(R.drawable.divider_x));

        beans = new ArrayList<>();
        adapter = new StuffListAdapter(activity, beans);
        pullToRefresh.setAdapter(adapter);

        // 顶部下拉刷新
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!footerView.isLoading()) {
                    loadData3();
                }
            }
        });

        // itemClick
        pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = pullToRefresh.getRefreshableView();
                int headerViewsCount = listView.getHeaderViewsCount();
                // Converts the list position to a beans index by removing header rows; for
                // example, with one header a tap at position 3 reads beans index 2.
                int index = position - headerViewsCount;

                StuffListBean bean = beans.get(index);

                if (bean != null) {
                    // 插入读取状态
                    if (ReadStatusDao.exists(bean.getId())) {
                        if (!ReadStatusDao.isRead(bean.getId(), 10)) {
                            ReadStatusDao.updateStatus(bean.getId(), 1);
                        }
                    } else {
                        ReadStatusDao.saveStatus(bean.getId(), 1, 10);
                    }

                    openDetail(bean);
                }
            }
        });

    }

    /**
     * Packs the bean's data, id and read flag into a NewspaperInfo map and sends it, serialized
     * under the "stuff" extra, to ReportStuffBrowseActivity.
     */
    private void openDetail(StuffListBean bean) {
        NewspaperInfo info = new NewspaperInfo();

        Map<String, Object> mapInfo = new HashMap<>();

        mapInfo.put("num","");
        mapInfo.put("value", bean.getData());
        mapInfo.put("key", bean.getId());
        mapInfo.put("readStatus", bean.getRead());

        info.setMap(mapInfo);

        Intent intent = new Intent(getActivity(), ReportStuffBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stuff", info);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Both callbacks end the pull-to-refresh state and close the loading dialog if it is showing.
     */
    private void loadData3() {
        api.requestStuffList(new ResultCallback<StuffListJson>() {

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast(getActivity(), "数据刷新失败");
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                pullToRefresh.onRefreshComplete();
            }

            @Override
            public void onSuccess(StuffListJson result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Clearing first makes a refresh replace the rows rather than append to them; a
                // null result, sent for server code 100, or empty data leaves the list empty.
                beans.clear();
                if (null != result) {
                    List<StuffListBean> data = result.getData();
                    if ((null != data) && (!data.isEmpty()))
                        beans.addAll(data);
                }
                adapter.notifyDataSetChanged();
                pullToRefresh.onRefreshComplete();
            }
        });
    }

    private void loadMore() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a submission event posted while the fragment is
        // stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread because updateViews shows a dialog and the reload updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(BaoliaoSubmittedEvent event) {
        updateViews();
    }
}
