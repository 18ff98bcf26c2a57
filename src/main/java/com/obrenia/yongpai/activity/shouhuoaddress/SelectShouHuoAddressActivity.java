/*
 * Shows the user's addresses so one can be picked, either to hand back to the caller or to submit
 * as the address for a reward. The "returnselect" extra decides what a row tap does: 0 sends
 * setRewardAddress on a single-thread executor and closes the screen when message 103 arrives, and
 * any other value returns the bean through setResult. The list loads on create and again on each
 * refresh broadcast. A successful load posts message 101, and SelectHandler uses it to refill the
 * shared addresses list behind the adapter. The title's right button opens AddressManagerActivity.
 */
package com.obrenia.yongpai.activity.shouhuoaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.adapter.AddressListAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.AddressApi;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.swipemenulistview.PullToRefreshSwipeListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectShouHuoAddressActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.address_nodata_ll)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.newadress_listview)
    private PullToRefreshSwipeListView listView;

    private AddressListAdapter adapter;
    private AddressListAdapter fallbackAdapter;
    private List<AddressBean> addresses;
    private AddressApi addressApi;
    ExecutorService executor;
    /**
     * Read from the "rewardId" extra (0 if absent) and sent with the chosen address id in
     * setRewardAddress.
     */
    private int rewardId;
    /**
     * Read from the "returnselect" extra (0 if absent): 0 means submit the choice to the server,
     * and any other value means return the bean to the caller.
     */
    private int returnSelect;

    /**
     * Passed to the adapter; the handler gives each loaded bean edit type 2.
     */
    private int listType = 2;

    private final Handler handler = new SelectHandler(this);

    private String[] refreshActions = new String[]{
            "address.refresh",
            "editaddress.refresh"
    };

    @Override
    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Weak reference as in the manager screen: messages that arrive after the activity is
     * collected are ignored.
     */
    private static class SelectHandler extends Handler {
        private final WeakReference<SelectShouHuoAddressActivity> activityRef;

        public SelectHandler(SelectShouHuoAddressActivity activity) {
            activityRef = new WeakReference<SelectShouHuoAddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectShouHuoAddressActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // address list loaded
                    case 101: {
                        List<AddressBean> list = (List<AddressBean>) msg.obj;
                        // A null or empty result only shows the empty layout and hides the list,
                        // leaving the old entries in place.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setIsEditType(2);
                            }
                            activityRef.get().addresses.clear();
                            activityRef.get().addresses.addAll(list);
                            if (activityRef.get().adapter != null) {
                                activityRef.get().adapter.notifyDataSetChanged();
                            } else if (activityRef.get().fallbackAdapter != null) {
                                activityRef.get().fallbackAdapter.notifyDataSetChanged();
                            }
                            activityRef.get().noDataLayout.setVisibility(View.GONE);
                            activityRef.get().listView.setVisibility(View.VISIBLE);
                        } else {
                            activityRef.get().noDataLayout.setVisibility(View.VISIBLE);
                            activityRef.get().listView.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // reward address submitted
                    case 103:
                        // Reached only after setRewardAddress succeeds; the screen closes without
                        // setting a result.
                        activityRef.get().finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shouhuo_address);
        ViewUtils.inject(this);
        executor = Executors.newSingleThreadExecutor();
        registerReceiver(refreshActions);
        rewardId = getIntent().getIntExtra("rewardId", 0);
        // Both extras are read here, before any row can be tapped, and both default to 0.
        returnSelect = getIntent().getIntExtra("returnselect", 0);
        setupList();
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // Queued tasks still finish after shutdown, and their messages are dropped if the
            // activity has been collected.
            executor.shutdown();
        }
    }

    private void setupList() {
        addressApi = new AddressApi(this);
        addresses = new ArrayList<AddressBean>();
        adapter = new AddressListAdapter(this, addresses, listType);

        // Pull-to-refresh is turned off; reloads come only from create and from handleReceiver.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AddressBean address = (AddressBean) parent
                        .getItemAtPosition(position);
                // With returnselect 0 the tap submits the reward address and waits for the server;
                // otherwise the screen returns the bean at once with no request.
                if (returnSelect == 0) {
                    selectAddress(address);
                } else {
                    returnResult(address);
                }
            }
        });

        bindAdapterCallbacks();
    }

    private void returnResult(AddressBean address) {
        Intent intent = new Intent();
        // The bean goes back under the key "productBack" with RESULT_OK, and the screen then
        // finishes.
        intent.putExtra("productBack", address);
        this.setIntent(intent);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void refreshList() {
        loadAddresses();
    }

    /**
     * Submits the chosen address for rewardId with an empty third argument. On error the screen
     * stays open and shows the server's message; on success message 103 closes it.
     */
    private void selectAddress(final AddressBean address) {
        pd.setMessage("正在提交...");
        pd.show();
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                addressApi.setRewardAddress(rewardId, address.getId(), "",
                        new ResultCallback<String>() {
                            @Override
                            public void onError(int errno, String errstr) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                ToastUtil.showToast(SelectShouHuoAddressActivity.this,
                                        errstr);
                            }

                            @Override
                            public void onSuccess(String object) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Message msg = new Message();
                                msg.what = 103;
                                msg.obj = object;
                                handler.sendMessage(msg);
                            }
                        });
            }
        });
        executor.execute(thread);

    }

    /**
     * Unlike the manager screen, a load error here also shows the server's message before the
     * empty layout replaces the list.
     */
    private void loadAddresses() {
        pd.setMessage("正在加载...");
        pd.show();
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                addressApi.getAddressList(new ResultCallback<List<AddressBean>>() {
                    @Override
                    public void onError(int errno, String errstr) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        ToastUtil.showToast(SelectShouHuoAddressActivity.this,
                                errstr);
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<AddressBean> object) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = object;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
        executor.execute(thread);
    }

    private void bindAdapterCallbacks() {
        adapter.setListener(new AddressListAdapter.OnAddressActionListener() {

            @Override
            public void onDefaultClick(AddressBean address, CheckBox view,
                                       int position) {
            }
        });
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        String action = intent.getAction();
        // Either refresh action reloads the whole list from the server.
        if ("address.refresh".equals(action)) {
            refreshList();
        } else if ("editaddress.refresh".equals(action)) {
            refreshList();
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "选择收货地址";
    }

    @Override
    protected View initTitleRightButton() {
        TextView btn = new TextView(this);
        btn.setTextColor(getResources()
                .getColor(android.R.color.white));
        btn.setText("管理");
        btn.setGravity(Gravity.CENTER);
        // getDimensionPixelOffset already returns pixels, so the size is set in px units to avoid
        // scaling it a second time.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(
                        R.dimen.text_size_1));
        // Opens the address manager without asking for a result.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectShouHuoAddressActivity.this,
                        AddressManagerActivity.class);
                startActivity(intent);
            }
        });
        return btn;
    }

}
