/*
 * Lists the user's saved addresses and lets them add, edit, delete or mark one as default. Each
 * network call runs as a task on a single-thread executor. Its success callback posts a numbered
 * message to ManagerHandler, which updates the shared addresses list shown by the adapter and
 * switches between the list and the empty-state view. Delete and set-default first open a
 * confirmation dialog through showConfirm. The deleting and settingDefault flags, with
 * deletePosition and defaultPosition, carry the chosen row from the click to the handler and block
 * a second request of the same kind while one is pending.
 */
package com.obrenia.yongpai.activity.shouhuoaddress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.adapter.AddressListAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.AddressApi;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.TipDialog;
import com.obrenia.yongpai.widget.swipemenulistview.PullToRefreshSwipeListView;
import com.obrenia.yongpai.widget.swipemenulistview.SwipeMenu;
import com.obrenia.yongpai.widget.swipemenulistview.SwipeMenuCreator;
import com.obrenia.yongpai.widget.swipemenulistview.SwipeMenuItem;
import com.obrenia.yongpai.widget.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddressManagerActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.address_nodata)
    private TextView noDataView;
    @ViewInject(R.id.newadress_listview)
    private PullToRefreshSwipeListView listView;

    /**
     * Built over the same addresses list, so the handler can replace or edit the list's contents
     * in place and then only needs to call notifyDataSetChanged.
     */
    private AddressListAdapter adapter;
    private List<AddressBean> addresses;
    private AddressApi addressApi;
    /**
     * Single-thread executor: load, delete and set-default tasks run one at a time in the order
     * they were submitted; it is created in onCreate and shut down in onDestroy.
     */
    ExecutorService executor;

    /**
     * Passed to the adapter when it is built, and set back to 0 when the last address is deleted.
     */
    private int listType = 0;

    private SwipeMenuCreator menuCreator;

    /**
     * Receives the result messages posted from the request callbacks and applies them to the list
     * and views.
     */
    private final Handler handler = new ManagerHandler(this);

    /**
     * True from a swipe-menu delete click until the dialog is cancelled, the request fails, or the
     * handler removes the row; while it is true, further delete clicks are ignored.
     */
    private boolean deleting = false;
    /**
     * Index of the row chosen for deletion; set on each delete click before the dialog opens, and
     * read by the handler's case 103 to remove that row.
     */
    private int deletePosition = 1;

    /**
     * Guards set-default the same way deleting guards delete: it is cleared on cancel, on error,
     * or by the handler's case 104.
     */
    private boolean settingDefault = false;
    /**
     * Row index that the handler's case 104 marks as the new default.
     */
    private int defaultPosition = 1;

    /**
     * Broadcast actions passed to registerReceiver; handleReceiver reloads the list when either
     * one arrives.
     */
    private String[] refreshActions = new String[]{
            "address.refresh",
            "editaddress.refresh"
    };

    @Override
    @OnClick({R.id.btn_add_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address: {
                // Opens the editor with "from" set to "0" and no address data, whereas a row click
                // passes "1" together with the tapped bean.
                Intent intent = new Intent(this,
                        AddOrUpdateAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Holds the activity through a weak reference so pending messages don't keep it alive; if it
     * has already been collected when a message arrives, the message is dropped.
     */
    private static class ManagerHandler extends Handler {
        private final WeakReference<AddressManagerActivity> activityRef;

        public ManagerHandler(AddressManagerActivity activity) {
            activityRef = new WeakReference<AddressManagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddressManagerActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // address list loaded
                    case 101: {
                        List<AddressBean> list = (List<AddressBean>) msg.obj;
                        // Every loaded bean gets edit type 0 before it replaces the current
                        // contents; a null or empty result only swaps in the empty view and leaves
                        // the old entries in the list.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setIsEditType(0);
                            }
                            activityRef.get().addresses.clear();
                            activityRef.get().addresses.addAll(list);
                            if (activityRef.get().adapter != null) {
                                activityRef.get().adapter.notifyDataSetChanged();
                            } else if (activityRef.get().adapter != null) {
                                activityRef.get().adapter.notifyDataSetChanged();
                            }
                            activityRef.get().noDataView.setVisibility(View.GONE);
                            activityRef.get().listView.setVisibility(View.VISIBLE);
                        } else {
                            activityRef.get().noDataView.setVisibility(View.VISIBLE);
                            activityRef.get().listView.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // address deleted
                    case 103: {
                        // Removes by index, so deletePosition must still point at the same row;
                        // for example, deleting position 2 of [A, B, C] leaves [A, B]. If this
                        // removal empties the list, the empty view is shown and listType goes back
                        // to 0.
                        activityRef.get().addresses.remove(activityRef.get().deletePosition);
                        if (activityRef.get().adapter != null) {
                            activityRef.get().adapter.notifyDataSetChanged();
                        }
                        activityRef.get().deleting = false;

                        if (activityRef.get().addresses != null && activityRef.get().addresses.size() > 0) {
                            activityRef.get().noDataView.setVisibility(View.GONE);
                            activityRef.get().listView.setVisibility(View.VISIBLE);
                        } else {
                            activityRef.get().noDataView.setVisibility(View.VISIBLE);
                            activityRef.get().listView.setVisibility(View.GONE);
                            activityRef.get().listType = 0;
                        }
                        ToastUtil.showToast(activityRef.get(), "删除成功");
                        break;
                    }
                    // default address set
                    case 104: {
                        // Clears the flag on every address, then sets it on the row at
                        // defaultPosition, all without reloading from the server; for example,
                        // [A="1", B="0", C="0"] with defaultPosition 2 becomes [A="0", B="0",
                        // C="1"].
                        if (activityRef.get().addresses != null && activityRef.get().addresses.size() > 0) {
                            for (AddressBean address : activityRef.get().addresses) {
                                address.setIs_default_address("0");
                            }
                        }
                        activityRef.get().addresses.get(activityRef.get().defaultPosition)
                                .setIs_default_address("1");
                        activityRef.get().adapter.notifyDataSetChanged();
                        activityRef.get().settingDefault = false;
                        ToastUtil.showToast(activityRef.get(), "设置成功");
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        ViewUtils.inject(this);
        // Created before refreshList, which submits the first load task to it.
        executor = Executors.newSingleThreadExecutor();
        registerReceiver(refreshActions);
        // setupList has to run before the load because it creates addressApi, the addresses list
        // and the adapter that the load and its handler use.
        setupList();
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdown refuses new tasks but lets queued ones finish; their results still reach
            // the handler, which drops them if the activity has been collected.
            executor.shutdown();
        }
    }

    private void setupList() {
        addressApi = new AddressApi(this);
        addresses = new ArrayList<AddressBean>();
        adapter = new AddressListAdapter(this, addresses, listType);

        // Pull-to-refresh is turned off; the list reloads only on create and when a refresh
        // broadcast arrives.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped bean is passed whole as a Serializable extra, with "from" set to "1",
                // so the editor gets its current fields without another request.
                AddressBean address = (AddressBean) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(AddressManagerActivity.this,
                        AddOrUpdateAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("addressdata", address);
                bundle.putString("from", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        bindAdapterCallbacks();

        // Each row gets a single red delete item, 60 dp wide and converted to pixels, which is why
        // index 0 in menuItemListener stands for delete.
        menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xCD, 0x33, 0x33)));
                deleteItem.setWidth(DensityUtils.dipToPx(AddressManagerActivity.this, 60.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addItem(deleteItem);
            }
        };

        ((SwipeMenuListView) listView.getRefreshableView())
                .setMenuCreator(menuCreator);
        ((SwipeMenuListView) listView.getRefreshableView())
                .setOnMenuItemClickListener(menuItemListener);

    }

    /**
     * Handles only index 0: it records the row position and opens the confirmation with
     * operateCode 1 and no checkbox to reset on cancel.
     */
    private SwipeMenuListView.OnMenuItemClickListener menuItemListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (index) {
                case 0:
                    if (!deleting) {
                        deleting = true;
                        deletePosition = position;
                        showConfirm(addresses.get(position),
                                1,
                                "是否确认删除该地址？", null);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Shows pd and queues the delete call. On error it closes pd, clears deleting and shows the
     * server's message; on success removing the row is left to the handler's case 103.
     */
    private void deleteAddress(final AddressBean address) {
        pd.setMessage("正在删除...");
        pd.show();
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                addressApi.deleteAddress(address.getId(),
                        new ResultCallback<String>() {
                            @Override
                            public void onError(int errno, String errstr) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                deleting = false;
                                ToastUtil.showToast(AddressManagerActivity.this,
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

    // operateCode: 0 sets the address as default, anything else deletes it
    private void showConfirm(final AddressBean address,
                             final int operateCode, final String msg,
                             final CheckBox checkBox) {
        // Confirming picks the action by operateCode; cancelling unchecks the passed checkbox, if
        // any, and clears the matching in-progress flag so the action can be tried again.
        TipDialog dialog = new TipDialog(this, msg,
                new TipDialog.OnTipClickListener() {

                    @Override
                    public void onSure() {
                        if (operateCode == 0) {
                            setDefaultAddress(address);
                        } else {
                            deleteAddress(address);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (checkBox != null) {
                            checkBox.setChecked(false);
                        }
                        if (operateCode == 0) {
                            settingDefault = false;
                        } else {
                            deleting = false;
                        }
                    }
                });
        // A touch outside the dialog does not close it, so the in-progress flag is not left set by
        // an accidental tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void refreshList() {
        loadAddresses();
    }

    /**
     * Follows the same flow as deleteAddress but calls setDefaultAddress; success posts 104, whose
     * handler moves the default flag locally.
     */
    private void setDefaultAddress(final AddressBean address) {
        pd.setMessage("正在提交...");
        pd.show();
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                addressApi.setDefaultAddress(address.getId(),
                        new ResultCallback<String>() {
                            @Override
                            public void onError(int errno, String errstr) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                settingDefault = false;
                                ToastUtil.showToast(AddressManagerActivity.this,
                                        errstr);
                            }

                            @Override
                            public void onSuccess(String object) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Message msg = new Message();
                                msg.what = 104;
                                msg.obj = object;
                                handler.sendMessage(msg);
                            }
                        });
            }
        });
        executor.execute(thread);
    }

    /**
     * The loaded list reaches the handler as msg.obj; on error no message is shown here, and the
     * empty view replaces the list.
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
                        noDataView.setVisibility(View.VISIBLE);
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
        // A tap on a row's default checkbox is accepted only while no set-default request is
        // pending; the checkbox is passed on so a cancelled dialog can uncheck it.
        adapter.setListener(new AddressListAdapter.OnAddressActionListener() {

            @Override
            public void onDefaultClick(AddressBean address, CheckBox view,
                                       int position) {
                if (!settingDefault) {
                    settingDefault = true;
                    defaultPosition = position;
                    showConfirm(address, 0,
                            "是否将该地址设置成默认地址？", view);
                }
            }
        });
    }


    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Both actions trigger the same full reload from the server.
        String action = intent.getAction();
        if ("address.refresh".equals(action)) {
            refreshList();
        } else if ("editaddress.refresh".equals(action)) {
            refreshList();
        }
    }


    @Override
    protected String initTitleCenterString() {
        return "地址管理";
    }

    @Override
    protected View initTitleRightButton() {
        // This screen has no right-hand title button.
        return null;
    }
}
