/*
 * Shows a declaration-place picker. On create it loads a top-level list of entries on a
 * single-thread executor, then one sub-list per entry, and once every sub-list has answered it
 * builds the two-level map lists that CascadePickerPopup displays. Results come back as messages:
 * dataHandler takes code 5 (the top list, which starts the sub-list loads) and code 6 (all
 * sub-lists done), and uiHandler takes the popup's code 7 (a choice) and 8 (restore the system
 * UI). showSelection writes the choice to the screen and to selectedJyzsCode, which the next
 * button passes on together with the school name.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.bean.GxJigouBean;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.widget.CascadePickerPopup;
import com.obrenia.yongpai.JobPart.widget.DatePickerPopup;
import com.obrenia.yongpai.collector.ActivityStackManager;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GxShebaoAddressActivity extends JobBaseActivity implements View.OnClickListener {

    /**
     * Single thread, so the top-list load and every JigouTask run one after another in the order
     * they were submitted; it is shut down in onDestroy.
     */
    ExecutorService executor;

    @ViewInject(R.id.tv_attention_msg)
    TextView attentionMsgView;
    @ViewInject(R.id.tv_shebao_jyzs)
    TextView jyzsView;
    @ViewInject(R.id.et_shebao_byyx)
    EditText byyxEdit;

    /**
     * Top-level entries from the first load; set by DataHandler on code 5 and indexed in step with
     * jigouLists, areaItems and subAreaItems.
     */
    private List<GxJigouBean> jigouList;
    /**
     * Code of the entry shown in jyzsView, set only by showSelection and passed to the next
     * screen.
     */
    private String selectedJyzsCode;
    /**
     * Rebuilt on each click of jyzsView, starting at the current areaName and subAreaName.
     */
    private CascadePickerPopup popup;
    /**
     * Both handlers are built when the activity is constructed, so they use the main thread's
     * looper, and they refer back to this activity only weakly.
     */
    private final Handler dataHandler = new DataHandler(this);
    private final Handler uiHandler = new UiHandler(this);
    /**
     * Slot i holds the sub-list for jigouList.get(i) and stays null until that task answers; a
     * failed load leaves it empty.
     */
    private List<List<GxJigouBean>> jigouLists = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Counts answered sub-list loads. A failed load is reported and counts as an empty sub-list, so
     * what 6 is sent once every task has answered.
     */
    private int loadedCount = 0;
    private DatePickerPopup picker = null;

    /**
     * One map per top-level entry with keys areaname and areacode; areaKeys tells the picker which
     * key is the label (key) and which is the code (value).
     */
    private List<Map<String, Object>> areaItems = new ArrayList<>();
    /**
     * Per area, the list of maps with keys subname and subcode, described the same way by
     * subAreaKeys.
     */
    private List<List<Map<String, Object>>> subAreaItems = new ArrayList<>();
    private Map<String, Object> areaKeys = new HashMap<>();
    private Map<String, Object> subAreaKeys = new HashMap<>();
    /**
     * Current picker position by label; the popup opens here and showSelection moves it.
     */
    String areaName;
    String subAreaName;

    ShebaoDetailBean shebaoDetail;

    /**
     * A null parent asks for the top level; on success the list goes to dataHandler as code 5.
     * Errors go as code 102 to handler, a field this class does not declare, which DataHandler
     * never receives, so no sub-list load starts.
     */
    private void loadJigou() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                jobApis.getGxJigouList(null, new ResultCallback<List<GxJigouBean>>() {
                    @Override
                    public void onSuccess(List<GxJigouBean> result) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = result;
                        dataHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = errMsg;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    private void loadSubAreas() {
        // execute on a shut-down executor throws RejectedExecutionException, so once onDestroy has
        // run, no tasks are queued.
        if (executor.isShutdown()) return;
        if (jigouList != null && jigouList.size() > 0) {
            for (int i = 0; i < jigouList.size(); i++) {
                // A null placeholder per index lets each task fill its own slot with set(index,
                // ...), whatever order the answers come back in.
                jigouLists.add(null);
                executor.execute(new JigouTask(i));
            }
        }
    }

    /**
     * Loads the sub-list for jigouList entry index. When loadedCount reaches jigouList.size(),
     * code 6 is sent; for example, with 3 entries the third answer, in any order, triggers
     * onLoadMore.
     */
    class JigouTask implements Runnable {

        int index;

        public JigouTask(int i) {
            index = i;
        }

        @Override
        public void run() {
            jobApis.getGxJigouList(jigouList.get(index), new ResultCallback<List<GxJigouBean>>() {
                @Override
                public void onSuccess(List<GxJigouBean> result) {
                    jigouLists.set(index, result);
                    loadedCount++;
                    // all sub lists loaded
                    if (loadedCount == jigouList.size()) {
                        Message msg = new Message();
                        msg.what = 6;
                        dataHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtil.showToast(GxShebaoAddressActivity.this, errMsg);
                    // Routing through onSuccess keeps slot filling and counting in one place.
                    onSuccess(new ArrayList<GxJigouBean>());
                }
            });
        }
    }

    /**
     * Turns jigouList and jigouLists into the picker's map lists, then sets the initial selection;
     * it runs on code 6, so every slot of jigouLists has been answered.
     */
    private void onLoadMore() {
        for (int i = 0; i < jigouList.size(); i++) {
            Map<String, Object> a = new HashMap<>();
            a.put("areaname", jigouList.get(i).getName());
            a.put("areacode", jigouList.get(i).getCode());
            areaItems.add(a);
            List<Map<String, Object>> subAreas = new ArrayList<>();
            // subAreaItems gets an entry only for a non-null slot; index alignment with areaItems
            // relies on every answered slot being non-null, which failed loads keep by storing an
            // empty list.
            if (jigouLists != null && jigouLists.get(i) != null) {
                for (int j = 0; j < jigouLists.get(i).size(); j++) {
                    Map<String, Object> s = new HashMap<>();
                    s.put("subname", jigouLists.get(i).get(j).getName());
                    s.put("subcode", jigouLists.get(i).get(j).getCode());
                    subAreas.add(s);
                }
                subAreaItems.add(subAreas);
            }
        }
        // These key maps let the popup read labels and codes without knowing the key names.
        areaKeys.put("key", "areaname");
        areaKeys.put("value", "areacode");
        subAreaKeys.put("key", "subname");
        subAreaKeys.put("value", "subcode");

        // preselect the stored jyzs entry, else fall back to the first one
        if (shebaoDetail != null && shebaoDetail.getJyzs() != null) {
            for (int i = 0; i < subAreaItems.size(); i++) {
                for (int j = 0; j < subAreaItems.get(i).size(); j++) {
                    // Matching is by code: the stored jyzs is compared with each subcode. On a
                    // match showSelection fills jyzsView and the fields; the loop keeps going, so
                    // a later entry with the same code wins.
                    String subNameId = subAreaItems.get(i).get(j).get((String) subAreaKeys.get("value")).toString();
                    if (subNameId.equals(shebaoDetail.getJyzs())) {
                        String subName = subAreaItems.get(i).get(j).get((String) subAreaKeys.get("key")).toString();
                        String areaNameId = areaItems.get(i).get((String) areaKeys.get("value")).toString();
                        String areaName = areaItems.get(i).get((String) areaKeys.get("key")).toString();
                        showSelection(areaName, areaNameId, subName, subNameId);
                        this.areaName = areaName;
                        subAreaName = subName;
                    }
                }
            }
            // With no match, the first area and its first sub-entry become the picker's starting
            // point, but jyzsView stays empty. areaItems must be non-empty here; an empty first
            // sub-list leaves subAreaName unset.
            if (areaName == null || subAreaName == null) {
                areaName = (String) areaItems.get(0).get((String) areaKeys.get("key"));
                if (!subAreaItems.get(0).isEmpty()) {
                    subAreaName = (String) subAreaItems.get(0).get(0).get((String) subAreaKeys.get("key"));
                }
            }
        } else {
            // Without a stored value the start is the first area and its first sub-entry, as in
            // the no-match case, and jyzsView stays empty until the user chooses.
            areaName = (String) areaItems.get(0).get((String) areaKeys.get("key"));
            if (!subAreaItems.get(0).isEmpty()) {
                subAreaName = (String) subAreaItems.get(0).get(0).get((String) subAreaKeys.get("key"));
            }
        }
    }

    /**
     * The sub-entry is shown when both labels are non-empty, otherwise the area alone;
     * selectedJyzsCode follows whichever label is shown. The attention text is picked by substring
     * of the area label. A null area, or any other area, gives the tongchou text.
     */
    private void showSelection(String key1, String value1, String key2, String value2) {
        // Storing both labels makes the next popup open at this choice.
        areaName = key1;
        subAreaName = key2;
        if (key1 == null || key1.isEmpty() || key2 == null || key2.isEmpty()) {
            jyzsView.setText(key1);
            selectedJyzsCode = value1;
        } else {
            jyzsView.setText(key2);
            selectedJyzsCode = value2;
        }

        if (key1 != null) {
            if (key1.contains("宁海") || key1.contains("余姚")) {
                attentionMsgView.setText(getResources().getString(R.string.gx_nhyy_zysx));
            } else if (key1.contains("慈溪")) {
                attentionMsgView.setText(getResources().getString(R.string.gx_cx_zysx));
            } else {
                attentionMsgView.setText(getResources().getString(R.string.gx_tongchou_zysx));
            }
        } else {
            attentionMsgView.setText(getResources().getString(R.string.gx_tongchou_zysx));
        }
    }

    private void registerTextViews() {
        textViews.add(jyzsView);
    }

    @Override
    protected String getTitleText() {
        return "在线申请";
    }

    @Override
    @OnClick({R.id.tv_shebao_jyzs, R.id.btn_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shebao_jyzs:
                // areaItems is filled only once code 6 has been handled, so before that the user
                // only sees a loading toast.
                if (areaItems != null && areaItems.size() > 0) {
                    // 7 and 8 are the what values UiHandler handles: 7 carries the choice in its
                    // data bundle, 8 restores the system UI hidden below.
                    popup = new CascadePickerPopup(this, uiHandler,
                            7, 8, areaItems, subAreaItems, areaName, subAreaName, areaKeys, subAreaKeys);
                    popup.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popup.setOutsideTouchable(true);

                    // Navigation and keyboard are hidden so they do not cover the bottom popup.
                    hideSystemUi();
                    hideKeyboard();
                } else {
                    ToastUtil.showToast(this, "正在获取数据...");
                }
                break;
            case R.id.btn_next:
                String jyzsValue = jyzsView.getText().toString().trim();
                String byyxValue = byyxEdit.getText().toString().trim();
                // Both fields are checked after trimming, and only both non-empty move on.
                if (jyzsValue.equals("") && byyxValue.equals("")) {
                    ToastUtil.showToast(this, "您还没填写信息");
                } else if (jyzsValue.equals("") && !byyxValue.equals("")) {
                    ToastUtil.showToast(this, "请先选择申报地点");
                } else if (byyxValue.equals("") && !jyzsValue.equals("")) {
                    ToastUtil.showToast(this, "请先填写院校全称");
                } else {
                    // jyzsView is filled only by showSelection, which sets selectedJyzsCode at the
                    // same time, so the code passed here belongs to the name shown.
                    Intent intent = new Intent(this, GxShebaoShengbaoActivity.class);
                    intent.putExtra("selectJyzsCode", selectedJyzsCode);
                    intent.putExtra("selectJyzsName", jyzsView.getText().toString().trim());
                    intent.putExtra("byyxName", byyxEdit.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep a finished activity
     * reachable; once the activity is collected, the message is dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<GxShebaoAddressActivity> activityRef;

        public UiHandler(GxShebaoAddressActivity act) {
            activityRef = new WeakReference<GxShebaoAddressActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            final GxShebaoAddressActivity act = activityRef.get();
            if (act != null) {
                switch (msg.what) {
                    case 7:
                        // itemKey and itemValue are the area label and code, and itemsubKey and
                        // itemsubValue are the sub-entry label and code, in the order
                        // showSelection takes them.
                        act.showSelection(msg.getData().getString("itemKey"), msg.getData().getString("itemValue"),
                                msg.getData().getString("itemsubKey"), msg.getData().getString("itemsubValue"));
                        break;
                    case 8:
                        act.restoreSystemUi();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Same weak-reference pattern as UiHandler, here for the load results.
     */
    private static class DataHandler extends Handler {
        private final WeakReference<GxShebaoAddressActivity> activityRef;

        public DataHandler(GxShebaoAddressActivity act) {
            activityRef = new WeakReference<GxShebaoAddressActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            final GxShebaoAddressActivity act = activityRef.get();
            if (act != null) {
                switch (msg.what) {
                    case 5:
                        // Unchecked cast: code 5 is sent only by loadJigou, and always with a
                        // List<GxJigouBean>.
                        act.jigouList = (List<GxJigouBean>) msg.obj;
                        act.loadSubAreas();
                        break;
                    case 6:
                        act.onLoadMore();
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
        ActivityStackManager.getInstance().push(this);
        setContentView(R.layout.activity_gxshebao_address);
        ViewUtils.inject(this);
        // The executor must exist before loadJigou queues its task.
        executor = Executors.newSingleThreadExecutor();
        registerTextViews();
        loadJigou();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both queues keeps a late code 5, 6, 7 or 8 from reaching views after destroy;
        // shutdown lets queued tasks finish but refuses new ones, which loadSubAreas checks.
        if (dataHandler != null)
            dataHandler.removeCallbacksAndMessages(null);
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);
        if (executor != null)
            executor.shutdown();
    }

    /**
     * Never changed from 0, so restoreSystemUi clears every visibility flag that hideSystemUi set.
     */
    private int systemUiFlags = 0;

    private void hideKeyboard() {
        try {
            // Only a focused view gives a window token to hide the soft keyboard from; with no
            // focus nothing happens.
            View v = getCurrentFocus();
            if (v != null) {
                IBinder iBinder = v.getWindowToken();
                if (iBinder != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSystemUi() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreSystemUi() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
