/*
 * ArrayAdapter over job posts: each row shows the post description, employer, closing date and
 * total headcount. Tapping a row opens JobDetailActivity with the bean under ganwei, and a
 * background task reports the view through JobApis. Near the end of a list of at least 20 rows,
 * getView asks OnLoadMoreListener for more. Reports run on a one-thread pool whose thread may time
 * out when idle, and a successful report's result is posted to handler, which ignores it.
 */
package com.obrenia.yongpai.JobPart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.activity.JobDetailActivity;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JobListAdapter extends ArrayAdapter<GanweiDetailBean> {

    private List<GanweiDetailBean> jobs = new ArrayList<>();
    private Context context;
    private int itemLayoutRes;
    private OnLoadMoreListener loadMoreListener;
    ExecutorService executor;
    protected JobApis api;

    public JobListAdapter(Context context, int resource, List<GanweiDetailBean> objects) {
        super(context, resource, objects);
        this.itemLayoutRes = resource;
        this.context = context;
        // One core thread, an unbounded queue and allowCoreThreadTimeOut: reports run one at a
        // time, and the thread ends after 60 idle seconds and is recreated for the next task.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        api = new JobApis(this.context);
        // A null or empty list leaves jobs as the adapter's own empty list. Its size then stays 0,
        // so the load-more check in getView uses getCount() instead.
        if (objects != null && objects.size() > 0)
            this.jobs = objects;
    }


    /**
     * Errors show as a toast from the callback, and success goes to handler as code 101.
     */
    private void fetchJob(final String jobId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                api.reportJobView(jobId, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.showToast(context, errMsg);
                    }
                });
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // ask for the next page when the list nears its end
        if(getCount() >= 20 && position == getCount() - 10) {
            // This runs each time row getCount() - 10 is bound, so scrolling back over it asks
            // again. For example, with 20 rows, binding row 10 requests more. loadMoreListener
            // must be set once 20 rows exist.
            loadMoreListener.onLoadMore();
        }

        final GanweiDetailBean item = getItem(position);

        JobItemHolder holder;
        if (contentView != null) {
            // A recycled row already carries its holder as its tag, so views are looked up only
            // once per inflated row.
            holder = (JobItemHolder) contentView.getTag();
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(itemLayoutRes, null);
            holder = new JobItemHolder(contentView);
            contentView.setTag(holder);
        }
        holder.bind(item);
        // A new listener on every bind ties the click to the item shown now, not the one the row
        // held before.
        contentView.setOnClickListener(new JobItemClickListener(item));
        return contentView;
    }

    /**
     * Created with the adapter, on the looper of the thread that builds it.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // results are currently not handled
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    class JobItemHolder {
        private View itemView;
        private TextView titleView;
        private TextView areaView;
        private TextView countView;
        private TextView timeView;

        public JobItemHolder(View itemView) {
            this.itemView = itemView;
            bindViews();
        }

        private void bindViews() {
            titleView = (TextView) itemView.findViewById(R.id.tv_job_item_title);
            areaView = (TextView) itemView.findViewById(R.id.tv_job_item_area);
            countView = (TextView) itemView.findViewById(R.id.tv_job_item_count_sex);
            timeView = (TextView) itemView.findViewById(R.id.tv_job_item_time);
        }

        private void bind(GanweiDetailBean job) {
            titleView.setText(job.getGwms());
            areaView.setText(job.getDwmc());
            // yyyyMMdd -> yyyy-MM-dd
            StringBuilder sb = new StringBuilder(job.getJzrq());
            // Inserting at 6 before 4 keeps the first offset valid: 12345678 becomes 123456-78,
            // then 1234-56-78; the value needs at least 6 characters.
            sb.insert(6, "-");
            sb.insert(4, "-");
            timeView.setText("截止:" + sb.toString());
            // The three headcount strings are parsed and summed as ints before the suffix is
            // appended; for example, 2, 1 and 0 give 3人, and each must be a valid integer.
            countView.setText(Integer.parseInt(job.getZprs()) + Integer.parseInt(job.getZprsm()) + Integer.parseInt(job.getZprsw()) + "人");
        }
    }

    class JobItemClickListener implements View.OnClickListener {

        private GanweiDetailBean job;

        public JobItemClickListener(GanweiDetailBean job) {
            this.job = job;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, JobDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ganwei", job);
            intent.putExtras(bundle);
            context.startActivity(intent);
            // The detail screen starts before the view is reported, so the report's outcome does
            // not affect navigation.
            fetchJob(job.getXxbh());
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
