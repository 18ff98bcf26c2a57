/*
 * Builds a two-level job-type picker: a fixed first group with an empty title and a single "不限"
 * child, followed by groups and children fetched from jobApis. onLoadMore requests the groups from
 * a worker thread. On success, startChildLoading starts one GroupLoadTask thread per server group,
 * and each task stores its children at the group's index in childPositions. pendingGroups counts
 * the requests still outstanding, and whichever request brings it to zero posts message 102, so
 * addItemViews builds all rows at once on handler5's thread. Picking a leaf returns it as
 * "gongzhong". Picking a branch opens JobQueryListActivity, and its RESULT_OK reply is passed back
 * to the caller.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class JobSelectGanweiActivity extends JobBaseActivity {

    @ViewInject(R.id.ll_content)
    LinearLayout contentLayout;

    /**
     * Group list. Index 0 is the fixed local group, and indices from 1 onward hold the groups
     * returned by the server.
     */
    private List<GongZhongBean> positions = new ArrayList<>();
    /**
     * Children for each group, aligned by index with positions. Slot 0 holds the fixed "不限" list;
     * every other slot starts as a null placeholder until its task stores a list there.
     */
    private List<ArrayList<GongZhongBean>> childPositions = new ArrayList<>();
    /**
     * Number of group child requests not yet finished. Only the callback whose decrement reaches
     * zero posts the ready message.
     */
    private AtomicInteger pendingGroups = new AtomicInteger();

    /**
     * Message 102 is posted after the children of every group have loaded or failed. All rows are then
     * built on the thread that owns this handler.
     */
    private Handler handler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    addItemViews();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 设置子项标题
     *
     * @param view
     * @param title
     */
    private void setChildTitle(LinearLayout view, String title) {
        TextView titleView = (TextView) view.findViewById(R.id.tv_item_job_select_child);
        titleView.setText(title);
    }

    /**
     * Both lists are cleared first so that they start aligned. The fixed group and its single
     * child are added before any server data, which places server groups at index 1 and above.
     */
    private void onLoadMore() {

        positions.clear();
        childPositions.clear();

        //是否限工种
        GongZhongBean title = new GongZhongBean();
        title.setTitle("");
        title.setCode("0");
        positions.add(title);

        ArrayList<GongZhongBean> des = new ArrayList<>();
        GongZhongBean desc = new GongZhongBean();
        desc.setTitle("不限");
        desc.setCode("");
        des.add(desc);
        childPositions.add(des);

        //加载岗位列表信息
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                jobApis.getGongZhongGroups(new ResultCallback<List<GongZhongBean>>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showToast(JobSelectGanweiActivity.this, errorMessage);
                        // When the group request fails, no children are loaded, and the rows show
                        // only the fixed group with its "不限" child.
                        postItemsReady();
                    }

                    @Override
                    public void onSuccess(List<GongZhongBean> result) {
                        positions.addAll(result);
                        startChildLoading();
                    }
                });

            }
        });
        // The group request is issued from a separate thread, and no rows exist until message 102
        // reaches handler5.
        thread.start();

    }

    private void postItemsReady() {
        Message message = new Message();
        message.what = 102;
        handler5.sendMessage(message);
    }

    private void startChildLoading() {
        // Index 0 is the fixed group, so the server group count is positions.size() - 1. For
        // example, 3 fetched groups give a size of 4, a counter of 3 and tasks for indices 1 to 3.
        pendingGroups.set(positions.size() - 1);
        // With no server groups there is no task to decrement the counter to zero, so the ready
        // message is posted here instead.
        if (pendingGroups.get() <= 0) {
            postItemsReady();
        }
        for (int i = 1; i < positions.size(); i++) {
            // Tasks are constructed in index order on this thread, and each constructor appends
            // one placeholder. Slot i therefore exists before task i calls set(i).
            GroupLoadTask groupLoadTask = new GroupLoadTask(i);
            Thread thread = new Thread(groupLoadTask);
            thread.start();
        }
    }

    /**
     * 设置岗位组标题
     *
     * @param view
     * @param title
     */
    private void bindGroupItem(LinearLayout view, String title) {
        TextView titleView = (TextView) view.findViewById(R.id.tv_item_job_select_group);
        titleView.setText(title);
    }


    private void addItemViews() {

        LinearLayout itemView = null;
        int itemId = R.layout.item_job_select_ganwei_grop;
        for (int i = 0; i < positions.size(); i++) {
            itemView = (LinearLayout) LayoutInflater.from(this).inflate(itemId, null);
            // The divider is hidden on the first group only, so nothing separates it from the top
            // of the list.
            if (i == 0) {
                ((LinearLayout) itemView.findViewById(R.id.ll_item_job_divide)).setVisibility(View.GONE);
            }

            bindGroupItem(itemView, positions.get(i).getTitle());
            contentLayout.addView(itemView);

            //添加岗位子项描述
            for (int j = 0; i < childPositions.size(); j++) {
                if (j >= childPositions.get(i).size()) {
                    break;
                }

                GongZhongBean desc = childPositions.get(i).get(j);
                itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_job_select_child, null);
                // A child with count 0 is a final choice, as PositionClickListener treats it. Its
                // arrow is made INVISIBLE rather than GONE, so the row keeps its layout space.
                if (desc.getCount() == 0) {
                    ImageView img = (ImageView) itemView.findViewById(R.id.item_job_select_arrow);
                    img.setVisibility(View.INVISIBLE);
                }
                setChildTitle(itemView, desc.getTitle());
                itemView.setOnClickListener(new PositionClickListener(desc));
                contentLayout.addView(itemView);

            }

        }

    }

    class PositionClickListener implements View.OnClickListener {
        private GongZhongBean position;

        public PositionClickListener(GongZhongBean position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A count of 0 returns the item directly as "gongzhong". Otherwise the query list
            // opens for that item with request code 101 and "is_from_gr" set, and its answer
            // arrives in onActivityResult.
            if (position.getCount() == 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("gongzhong", position);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(JobSelectGanweiActivity.this, JobQueryListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ganwei", position);
                intent.putExtras(bundle);
                intent.putExtra("is_from_gr", true);
                JobSelectGanweiActivity.this.startActivityForResult(intent, 101);
            }

        }
    }


    class GroupLoadTask implements Runnable {

        private int index = 0;


        public GroupLoadTask(int index) {
            childPositions.add(null);
            this.index = index;
        }

        @Override
        public void run() {
            jobApis.getGongZhongChildren(positions.get(index).getCode(), new ResultCallback<List<GongZhongBean>>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtil.showToast(JobSelectGanweiActivity.this, errorMessage);
                    // A failed group still receives an empty list and still decrements the
                    // counter. The ready message is therefore posted even when some requests fail,
                    // and that group shows only its title.
                    childPositions.set(index, new ArrayList<GongZhongBean>());
                    if (pendingGroups.decrementAndGet() == 0) {
                        postItemsReady();
                    }
                }

                @Override
                public void onSuccess(List<GongZhongBean> result) {
                    // The result is copied into an ArrayList because childPositions stores
                    // ArrayList slots.
                    ArrayList<GongZhongBean> gongZhongList = new ArrayList<>();
                    gongZhongList.addAll(result);
                    childPositions.set(index, gongZhongList);
                    // Only the last task to finish posts 102.
                    if (pendingGroups.decrementAndGet() == 0) {
                        postItemsReady();
                    }
                }
            });
        }
    }

    @Override
    protected String getTitleText() {
        return "选择岗位";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 101 is passed on. Its "gongzhong" extra is wrapped
        // into this screen's own result, so the caller reads it under the same key as a direct
        // pick.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            //岗位搜索完毕，返回上一页
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("gongzhong", (GongZhongBean) data.getSerializableExtra("gongzhong"));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_select_ganwei);
        ViewUtils.inject(this);
        // Rows are not built here. addItemViews runs later, when message 102 arrives.
        onLoadMore();
    }
}
