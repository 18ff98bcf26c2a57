/*
 * Lets the user pick one work area from a grid of buttons and opens JobAreaQueryListActivity for
 * it. onCreateView starts the area request on a background thread. The callback posts message 101
 * with the list, or 102 with the error text, to a handler that either builds the button grid or
 * shows a toast. Buttons are laid out three per row, and areaButtons keeps them in area order.
 * selectButton records the clicked position in selectedIndex, which the query button uses to look
 * up the area code.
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
import android.widget.LinearLayout;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.activity.JobAreaQueryListActivity;
import com.obrenia.yongpai.JobPart.bean.AreaBean;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.widget.CustomButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class QueryFragment3 extends JobBaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_job_diqu)
    private LinearLayout areaContainer;

    /**
     * Index i here matches index i in areas, because buttons are added row by row, left to right.
     * Placeholder buttons past the end of areas sit at the tail.
     */
    ArrayList<CustomButton> areaButtons = new ArrayList<CustomButton>();
    List<AreaBean> areas = new ArrayList<AreaBean>();


    /**
     * Compares each button with equals, marks only the matching one selected and stores its index.
     * A view that is not in the list clears every selection and leaves selectedIndex as it was.
     */
    private void selectButton(View v) {
        for (int i = 0; i < areaButtons.size(); i++) {
            if (v.equals(areaButtons.get(i))) {
                areaButtons.get(i).setSelect(true);
                selectedIndex = i;
            } else {
                areaButtons.get(i).setSelect(false);
            }
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // The 101 message is sent only from onSuccess, where obj is the
                    // List<AreaBean>.
                    setAreas((List<AreaBean>) msg.obj);
                    break;
                case 102:
                    ToastUtil.showToast(activity, msg.obj.toString());
                    break;
            }
        }
    };

    private void setAreas(List<AreaBean> areas) {
        // The field is replaced by the callback's list rather than filled from it.
        this.areas = areas;
        renderAreaButtons();
    }

    private void loadAreas() {
        // Emptying both lists before the request keeps button positions aligned with the new
        // areas.
        areaButtons.clear();
        areas.clear();
        requestAreas();
    }

    private void requestAreas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                jobApis.getAreaList(new ResultCallback<List<AreaBean>>() {
                    @Override
                    public void onError(int code, String error) {
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = error;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(List<AreaBean> areaBeanList) {
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = areaBeanList;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts at 0, matching the first button that renderAreaButtons marks selected.
     */
    private int selectedIndex = 0;

    private void renderAreaButtons() {
        // rowNum is the ceiling of size/3. With 7 areas, 7/3 = 2 and the remainder 1 adds a row,
        // giving 3 rows. With 6 areas there are exactly 2 rows, and with none there are 0 rows and
        // nothing is added.
        int rowNum = areas.size() / 3;
        if (areas.size() % 3 != 0) {
            rowNum += 1;
        }
        LinearLayout.LayoutParams params;
        LinearLayout.LayoutParams params1;


        for (int i = 0; i < rowNum; i++) {
            LinearLayout child = new LinearLayout(getActivity());
            child.setOrientation(LinearLayout.HORIZONTAL);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 20);

            // Every row gets three buttons, so the columns stay aligned. Width 0 with weight 1
            // splits each row into equal thirds.
            for (int j = 0; j < 3; j++) {
                final CustomButton b = new CustomButton(getActivity());
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectButton(v);
                    }
                });

                params1 = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1
                );
                params1.setMargins(40,0,40,0);

                child.addView(b, params1);

                // A position i*3+j past the last area gets an invisible button that still takes
                // its space. With 7 areas, positions 7 and 8 in the third row are hidden.
                if (i * 3 + j >= areas.size()) {
                    b.setVisibility(View.INVISIBLE);
                } else {
                    b.setText(areas.get(i * 3 + j).getName());
                }


                areaButtons.add(b);
                // The first button is preselected to match selectedIndex's initial value of 0.
                if (i == 0 && j == 0) {
                    b.setSelect(true);
                }
            }

            areaContainer.addView(child, params);
        }
    }

    @Override
    public void loadData() {

    }


    @Override
    public void refreshView() {
    }


    @OnClick(value = {R.id.btn_query,})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query:
                // Skips the query while the area list is empty or not yet loaded, where any index
                // would be out of range.
                if (selectedIndex >= areas.size()) {
                    break;
                }
                Intent intent = new Intent(activity,JobAreaQueryListActivity.class);
                intent.putExtra("area_code",areas.get(selectedIndex).getCode());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }
        LinearLayout x_container = (LinearLayout) inflater.inflate(R.layout.fragment_job_diqu, container, false);

        ViewUtils.inject(this, x_container);

        // Called once per view creation. Both lists are reset before the request so that the grid
        // is rebuilt from scratch.
        loadAreas();

        return x_container;
    }
}
