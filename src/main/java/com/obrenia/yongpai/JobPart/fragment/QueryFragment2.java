/*
 * Collects optional filters for a personal job search and opens JobGrQueryListActivity with them.
 * Gender comes from a three-option check group and the category code from a text field. Education
 * level and area come from picker activities started with request codes 10101 and 10103.
 * onActivityResult stores the picked bean, shows its name on the button and reveals a clear
 * control. On query, each filter is added as an extra only when it is set, so the list screen
 * receives just the chosen criteria.
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrenia.yongpai.JobPart.activity.JobGrQueryListActivity;
import com.obrenia.yongpai.JobPart.activity.JobSelectAreaActivity;
import com.obrenia.yongpai.JobPart.activity.JobSelectXlActivity;
import com.obrenia.yongpai.JobPart.bean.AreaBean;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.JobPart.bean.XueliBean;
import com.obrenia.yongpai.JobPart.widget.MyCheckGroup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;

public class QueryFragment2 extends JobBaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ll_checkbox_container)
    LinearLayout checkboxContainer;
    private MyCheckGroup sexCheckGroup;
    @ViewInject(R.id.btn_select_xueli)
    Button xueliButton;
    @ViewInject(R.id.et_select_ganwei)
    EditText ganweiEdit;

    private XueliBean selectedXueli = null;

    private GongZhongBean selectedGongzhong = null;

    /**
     * The option order fixes the check ids at 0, 1 and 2. onClick treats the third entry, id 2, as
     * no gender filter.
     */
    private void initSexGroup() {
        String[] gender = new String[]{"男", "女", "不限"};

        ArrayList<String> s = new ArrayList<>();

        for (int i = 0; i < gender.length; i++) {
            s.add(gender[i]);
        }

        // The group is added to the injected container, so this must run after ViewUtils.inject.
        sexCheckGroup = new MyCheckGroup(activity, s, 0);

        checkboxContainer.addView(sexCheckGroup);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshView() {

    }

    @ViewInject(R.id.btn_select_area)
    Button areaButton;
    @ViewInject(R.id.ll_delete_xl)
    LinearLayout deleteXlLayout;
    @ViewInject(R.id.ll_delete_dq)
    LinearLayout deleteAreaLayout;

    private AreaBean selectedArea = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10101:
                // A cancelled picker leaves the previous selection and button text unchanged.
                if(resultCode == Activity.RESULT_OK){
                    // data is read only on RESULT_OK, and the picked bean is taken from the
                    // "xueli" extra.
                    selectedXueli = (XueliBean) data.getSerializableExtra("xueli");
                    xueliButton.setText(selectedXueli.getTitle());
                    deleteXlLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 10103:
                if(resultCode == Activity.RESULT_OK){
                    // The picked area arrives under the "area" key, and its name replaces the
                    // button label.
                    selectedArea = (AreaBean) data.getSerializableExtra("area");
                    areaButton.setText(selectedArea.getName());
                    deleteAreaLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @OnClick(value = {
            R.id.btn_query,
            R.id.btn_select_xueli,
            R.id.ll_delete_xl,
            R.id.btn_select_area,
            R.id.ll_delete_dq,
            R.id.btn_select_ganwei
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query:
                Intent intent = new Intent(activity,JobGrQueryListActivity.class);
                // Check id 2 sends no sex extra. Ids 0 and 1 are shifted by one, so the first
                // option sends sex=1 and the second sends sex=2.
                if(sexCheckGroup.getCheckid() != 2)
                    intent.putExtra("sex", sexCheckGroup.getCheckid() + 1);
                // The text is trimmed, so whitespace-only input counts as empty and adds no
                // gongzhong_code.
                if(!ganweiEdit.getText().toString().trim().isEmpty())
                    intent.putExtra("gongzhong_code", ganweiEdit.getText().toString().trim());
                // A cleared or never-picked education sends no xueli_level. The same rule applies
                // to area_code below.
                if(selectedXueli!=null)
                    intent.putExtra("xueli_level",selectedXueli.getLevel());
                if(selectedArea != null)
                    intent.putExtra("area_code",selectedArea.getCode());

                activity.startActivity(intent);
                break;
            case R.id.btn_select_xueli:
                Intent intent1 = new Intent(activity, JobSelectXlActivity.class);
                // Launched on the host activity with request code 10101, the code onActivityResult
                // matches for education.
                activity.startActivityForResult(intent1,10101);
                break;
            case R.id.ll_delete_xl:
                // Clearing resets the label, drops the selection so no xueli_level is sent, and
                // hides the clear control again.
                xueliButton.setText("请选择文化程度");
                selectedXueli = null;
                deleteXlLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_select_area:
                Intent intent3 = new Intent(activity, JobSelectAreaActivity.class);
                activity.startActivityForResult(intent3, 10103);
                break;
            case R.id.ll_delete_dq:
                // Clearing the area resets the label, drops the selection so no area_code is sent,
                // and hides its clear control.
                areaButton.setText("请选择工作地区");
                selectedArea = null;
                deleteAreaLayout.setVisibility(View.GONE);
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
        LinearLayout x_container = (LinearLayout) inflater.inflate(R.layout.fragment_job_geren, container, false);

        ViewUtils.inject(this, x_container);

        // Runs after injection because it adds the check group to checkboxContainer.
        initSexGroup();

        return x_container;
    }
}
