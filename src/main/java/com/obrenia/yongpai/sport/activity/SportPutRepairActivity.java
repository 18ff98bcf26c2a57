/*
 * Lets the user mark which devices of a venue need repair and send one report through
 * RepairPresenter. onCreate copies the venue's devices into a checkable list, or hides the list
 * and status row when there are none so a report can still go out with no devices. The adapter's
 * check listener keeps selectedItems and selectedCount in step and updates the reminder text. A
 * throttled tap on the repair layout sends the selection together with the user id, nickname and
 * mobile read from prefs.
 */
package com.obrenia.yongpai.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.sport.adapter.DeviceAdapter;
import com.obrenia.yongpai.sport.bean.DeviceItem;
import com.obrenia.yongpai.sport.bean.RepairVenue;
import com.obrenia.yongpai.sport.presenter.RepairPresenter;
import com.obrenia.yongpai.sport.view.RefreshCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Repair report screen for one venue. The venue comes from the serializable "NAME" extra, and the
 * result of the submit comes back through onRepairSubmitted.
 */
public class SportPutRepairActivity extends BaseActivityV2 implements RefreshCallback {
    @ViewInject(R.id.list_device) private ListView deviceList;
    @ViewInject(R.id.ly_repair) private LinearLayout repairLayout;
    @ViewInject(R.id.ll_status) private LinearLayout statusLayout;
    @ViewInject(R.id.tv_remind) private TextView remindText;

    private String userId;
    private String userNickname;
    private String mobile;
    private RepairVenue venue;
    private List<DeviceItem> deviceItems;
    private List<DeviceItem> selectedItems;
    private DeviceAdapter deviceAdapter;
    private RepairPresenter repairPresenter;
    private int selectedCount = 0;

    @Override
    protected View getRightButton() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return venue.getName();
    }

    @Override
    protected int getTitleTextColor() {
        return R.color.black;
    }

    @Override
    protected int getTitleBarColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected boolean useDetailBackIcon() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; it is null when the extra is missing, which the branch
        // below and the click handler both test.
        venue = (RepairVenue) getIntent().getSerializableExtra("NAME");
        setContentView(R.layout.activity_sportputrepair);
        ViewUtils.inject(this);
        deviceItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        // A null venue, a null item list and an empty item list all take the else branch.
        if(venue != null && venue.getItems() != null && venue.getItems().size() > 0){
            deviceItems.addAll(venue.getItems());
            // The adapter works on deviceItems, a list of its own, not on the venue's list.
            deviceAdapter = new DeviceAdapter(deviceItems, this);
            deviceList.setAdapter(deviceAdapter);
            deviceAdapter.setCheckListener(new DeviceAdapter.OnDeviceCheckListener() {
                @Override
                public void onCheckChanged(boolean isChecked, DeviceItem item) {
                    // selectedCount tracks selectedItems.size(); for example, checking two devices
                    // and unchecking one leaves one item and a count of 1 in the reminder text.
                    if(isChecked){
                        selectedItems.add(item);
                        selectedCount++;
                    }else{
                        // remove drops the first element equal to item, so the list and the count
                        // only stay matched while each check change is reported once.
                        selectedItems.remove(item);
                        selectedCount--;
                    }
                    remindText.setText("您选择了"+selectedCount+"项器材报修");
                }
            });
        }else{
            deviceList.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            remindText.setText("暂无设备信息，可直接上报");
        }

        // The activity fills both parameters; it is the RefreshCallback whose onRepairSubmitted
        // closes this screen.
        repairPresenter = new RepairPresenter(this,this);

        // Each value is null when the key is absent and goes to submitRepair as it is.
        userId = prefs.getString("user_id", null);
        userNickname = prefs.getString("user_nickname", null);
        mobile = prefs.getString("mobile", null);
        setupListeners();
    }

    private void setupListeners(){
        repairLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // selectedItems may be empty here, and the report is sent anyway.
                if(venue != null){
                    repairPresenter.submitRepair(venue, userId, venue.getVenueId(), userNickname, mobile, selectedItems);
                }
            }
        });
    }

    //提交报修后回调
    @Override
    public void onRepairSubmitted() {
        // finish closes the report screen once the presenter reports success.
        ToastUtil.showToast(context,"报修成功");
        finish();
    }
}
