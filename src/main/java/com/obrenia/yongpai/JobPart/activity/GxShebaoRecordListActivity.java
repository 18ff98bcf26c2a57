/*
 * Shows a list of application records fetched in two steps: onCreate calls onLoadMore, which asks
 * jobApis for the user info list, and its success callback calls loadRecords, which asks for the
 * records belonging to those users. Both requests are submitted to one single-thread executor, and
 * the record result is posted to the inherited handler as message 101 or 102, which calls
 * onSuccess or onFailure here. onSuccess fills records, and renderRecords turns each record into a
 * tappable row. A row opens GxShebaoShengbaoActivity for a result, and a RESULT_OK return runs
 * loadRecords again with the users already fetched.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.bean.GxShebaoDetailBean;
import com.obrenia.yongpai.JobPart.bean.UserInfoBean;
import com.obrenia.yongpai.collector.ActivityStackManager;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GxShebaoRecordListActivity extends JobBaseActivity implements View.OnClickListener {
    /**
     * Single worker thread, created in onCreate and shut down in onDestroy; loadRecords checks it
     * before submitting more work.
     */
    ExecutorService executor;
    /**
     * Appended to only in onSuccess and cleared at the start of each loadRecords, so a reload
     * replaces the list rather than growing it.
     */
    List<GxShebaoDetailBean> records = new ArrayList<>();
    Map<Integer, String> stateNames = new HashMap<>();
    /**
     * Appended once by the user-info callback and passed unchanged to every later record query,
     * including reloads from onActivityResult.
     */
    List<UserInfoBean> users = new ArrayList<>();
    @ViewInject(R.id.tv_sbjl)
    TextView titleText;
    @ViewInject(R.id.ll_shebao_record_list)
    LinearLayout recordListLayout;
    @ViewInject(R.id.ll_no_record)
    LinearLayout noRecordLayout;

    protected LoadingDialog progressDialog;


    /**
     * Click handler bound to one record; each row gets its own instance, so a tap forwards that
     * row's bean.
     */
    class RecordItemClickListener implements View.OnClickListener{
        GxShebaoDetailBean bean;
        public RecordItemClickListener(GxShebaoDetailBean bean){ this.bean = bean;}

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GxShebaoRecordListActivity.this, GxShebaoShengbaoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            bundle.putString("from","1");
            intent.putExtras(bundle);
            // onActivityResult does not look at this request code and reloads on any RESULT_OK.
            startActivityForResult(intent, 101);

        }
    }

    private void onLoadMore(){
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
        // The Thread is used only as a Runnable here, so its body runs on the executor's worker
        // thread.
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                jobApis.queryUserInfo(new ResultCallback<List<UserInfoBean>>() {
                    @Override
                    public void onError(int code, String obj) {
                        // A failed user query never reaches loadRecords, so only the empty-state
                        // layout is shown and no record request is made.
                        onFailure(obj);
                    }

                    @Override
                    public void onSuccess(List<UserInfoBean> obj) {
                        users.addAll(obj);
                        loadRecords();
                    }
                });
            }
        }));
    }

    private void loadRecords(){
        // Once onDestroy has shut the executor down, execute would throw
        // RejectedExecutionException, so a late callback or activity result stops here.
        if(executor.isShutdown()){
            return;
        }
        records.clear();
        // audit state code -> display text
        stateNames.put(1, "预审");
        stateNames.put(2, "预审不过");
        stateNames.put(3, "预审补件");
        stateNames.put(21, "受理");
        stateNames.put(31, "审核通过");
        stateNames.put(50,"办结");
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                jobApis.queryGxShebaoRecords(users, new ResultCallback<List<GxShebaoDetailBean>>() {
                    @Override
                    public void onError(int code, String obj) {

                        Message m = new Message();
                        m.what = 102;
                        m.obj = obj;
                        // JobBaseActivity's handler maps 102 to onFailure and 101 to onSuccess,
                        // and delivers them on the main thread that created it.
                        handler.sendMessage(m);
                    }

                    @Override
                    public void onSuccess(List<GxShebaoDetailBean> obj) {

                        Message m = new Message();
                        m.what = 101;
                        m.obj = obj;
                        handler.sendMessage(m);
                    }
                });
            }
        }));
    }

    private void renderRecords(){
        // Earlier rows are removed first because onSuccess calls this after every load, and the
        // rows would otherwise pile up.
        recordListLayout.removeAllViews();
        for(int i = 0; i < records.size(); i++){
            LinearLayout itemLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.item_shebao_record, null);
            TextView itemTime = (TextView)itemLayout.findViewById(R.id.tv_shebao_item_time);
            TextView itemName = (TextView)itemLayout.findViewById(R.id.tv_shebao_item_name);
            TextView itemState = (TextView)itemLayout.findViewById(R.id.tv_shebao_item_state);
            TextView itemDetail = (TextView)itemLayout.findViewById(R.id.tv_shebao_item_detail);
            GxShebaoDetailBean record = records.get(i);
            // shrq is read as yyyyMMdd: characters 0-3 become the year, 4-5 the month and 6-7 the
            // day, each followed by 年, 月 or 日. A non-empty value shorter than eight characters
            // makes substring throw, and an empty one leaves the time view as inflated.
            if(!record.getShrq().equals(""))
            {
                StringBuilder sb = new StringBuilder(record.getShrq().substring(0,4));
                sb.append("年").append(record.getShrq().substring(4,6)).append("月").append(record.getShrq().substring(6,8)).append("日");
                itemTime.setText(sb.toString());
            }
            itemName.setText(record.getShr());
            // Codes 1 and 21 and any unlisted code share one background color; 2, 3, 31 and 50
            // each get their own.
            switch(record.getShzt()){
                case 1:
                    itemState.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
                    break;
                case 2:
                    itemState.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbuguo));
                    break;
                case 3:
                    itemState.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbujian));
                    break;
                case 21:
                    itemState.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
                    break;
                case 31:
                    itemState.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_tongguo));
                    break;
                case 50:
                    itemState.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_banjie));
                    break;
                default:
                    itemState.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
            }
            // A code with no entry in stateNames gets null from the map, so the row shows no state
            // text.
            itemState.setText(stateNames.get(record.getShzt()));
            itemDetail.setText(record.getShsm());
            itemLayout.setOnClickListener(new RecordItemClickListener(records.get(i)));
            recordListLayout.addView(itemLayout);
            // This runs for every row but only the first call changes anything; with an empty list
            // the header is not made visible here.
            titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getTitleText() {
        return "高校毕业生就业补贴";
    }

    @Override
    protected void onFailure(Object message) {
        // The empty-state layout is shown on any failure, but rows from an earlier successful load
        // stay in place.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        noRecordLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSuccess(Object value) {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        // value is the list posted as message 101 in loadRecords.
        records.addAll((List<GxShebaoDetailBean>) value);
        noRecordLayout.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        renderRecords();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cached users are reused, so the user query is not repeated.
        if(RESULT_OK == resultCode)
            loadRecords();
    }

    /**
     * ViewUtils.inject in onCreate binds the btn_shenqing click to this method through the
     * annotation.
     */
    @OnClick(R.id.btn_shenqing)
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_shenqing:
                startActivity(new Intent(this, GxShebaoAddressActivity.class));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before ViewUtils.inject so the injected views exist. It also runs the
        // base class's setContentView, which creates the jobApis that onLoadMore uses.
        setContentView(R.layout.activity_gxshebao_record);
        ActivityStackManager.getInstance().push(this);
        ViewUtils.inject(this);
        progressDialog = new LoadingDialog(this);
        // The dialog and the executor must exist before onLoadMore shows the one and submits to
        // the other.
        executor = Executors.newSingleThreadExecutor();
        onLoadMore();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks already queued still run after shutdown, but from here on loadRecords refuses new
        // ones.
        executor.shutdown();
    }
}
