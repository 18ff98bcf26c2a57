/*
 * Shows job categories in an ExpandableListView. onCreateView inflates and injects the layout,
 * starts the category request, and then attaches a JobExpandableAdapter backed by jobItems and
 * groupItems. The request runs on a new thread. On success the categories are appended to jobItems
 * and message 101 is posted to the handler, which makes the adapter redraw. The adapter reports a
 * chosen category through onQuery, which opens JobQueryListActivity for that code.
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.adapter.JobExpandableAdapter;
import com.obrenia.yongpai.JobPart.activity.JobQueryListActivity;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class QueryFragment1 extends JobBaseFragment implements JobExpandableAdapter.OnQueryListener {

    @ViewInject(R.id.listview_job)
    ExpandableListView listView;

    JobExpandableAdapter adapter;
    /**
     * Both lists are handed to the adapter by reference, so they are cleared and filled in place
     * rather than replaced.
     */
    List<GongZhongBean> jobItems = new ArrayList<>();
    ArrayList<ArrayList<GongZhongBean>> groupItems = new ArrayList<>();


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there, where notifying the adapter is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void requestJobList() {
        // Cleared first so that a repeated request does not append a second copy of the
        // categories.
        jobItems.clear();
        groupItems.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                jobApis.getGongZhongList(new ResultCallback<List<GongZhongBean>>() {
                    @Override
                    public void onError(int code, String error) {
                        ToastUtil.showToast(activity, "失败");
                    }

                    @Override
                    public void onSuccess(List<GongZhongBean> gongZhongBeanList) {
                        // The list is filled on the callback's thread, and the adapter is told
                        // only afterwards through message 101.
                        jobItems.addAll(gongZhongBeanList);
                        Message msg = new Message();
                        msg.what = 101;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    private void initList() {
        listView.setGroupIndicator(null);
        adapter = new JobExpandableAdapter(getActivity(), jobItems, groupItems);
        adapter.setQueryListener(this);
        listView.setAdapter(adapter);


    }


    @Override
    public void loadData() {

    }


    @Override
    public void onQuery(String code) {

        // Only the code is set, with count 0. The bean travels to the list screen as the "ganwei"
        // extra.
        GongZhongBean g = new GongZhongBean();
        g.setCode(code);
        g.setCount(0);
        Intent i = new Intent(activity, JobQueryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ganwei", g);
        i.putExtras(bundle);
        startActivity(i);

    }

    @Override
    public void refreshView() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null container means there is no parent to inflate into, so no view is created and
        // none of the list setup runs.
        if (container == null) {
            return null;
        }
        LinearLayout x_container = (LinearLayout) inflater.inflate(R.layout.fragment_job_gangwei, container, false);

        ViewUtils.inject(this, x_container);

        rootView = x_container;

        // The request is started before initList creates the adapter. This works because results
        // reach the adapter only through the handler message, which is processed after
        // onCreateView returns on the main thread.
        requestJobList();
        initList();

        return x_container;
    }
}
