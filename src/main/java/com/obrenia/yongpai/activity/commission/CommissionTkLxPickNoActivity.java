/*
 * Lets the user choose where a practice run starts. The stored quiz config's total is split into
 * groups of ten shown in a grid, and the highest question number in the stored RightCountList
 * decides whether a continue button appears. The grid and the button both pass a 1-based index as
 * "iniCurSubJectIndex" to the quiz screen and finish this one. When the stored progress reaches
 * the total, the progress entries are cleared first.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.PickNoAdapter;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionTkLxPickNoActivity extends BaseActivity {

    @ViewInject(value = R.id.gv_no)
    private GridView gridView;
    @ViewInject(value = R.id.tv_tklx_next)
    private TextView nextButton;

    /**
     * Highest answered question number; 0 means nothing to resume and hides the continue button.
     */
    int currentNo = 0;

    private List<Map<String,Object>> items = new ArrayList<>();
    private PickNoAdapter adapter;


    @Override
    protected String initTitleCenterString() {
        return "学习题库";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_tklx_pickno);

        ViewUtils.inject(this);

        initView();
    }

    private void initView() {
        String configStr = sp.getString("jwdt_answer_config", "");
        if (!StringUtils.isEmpty(configStr)) {
            CommissionBean bean = JsonUtils.fromJson2(configStr, CommissionBean.class);
            if (bean != null) {
                int totalCount = bean.getTotalCount();
                if (totalCount > 0) {
                    buildRanges(totalCount);

                    // e.g. ["1:1","2:0","5:1"] gives 5, so the button reads 第6题 and resumes at
                    // question 6.
                    currentNo = getMaxAnsweredNo();
                    // 若已答尽次数则自动清除记录
                    if (currentNo > 0 && currentNo >= totalCount) {
                        currentNo = 0;
                        resetProgress();
                    }
                }
            }
        }

        if (currentNo > 0) {
            nextButton.setText("继续答题(第" + (currentNo + 1) + "题)");
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startQuiz(currentNo + 1);

            }
        });

        // items is empty when no config is stored or the total is not positive, leaving the grid
        // blank.
        adapter = new PickNoAdapter(this, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "value" is the group's first question, e.g. 11 for the 11-20 group, stored as an
                // Integer and unboxed by the cast.
                startQuiz((int) items.get(position).get("value"));

            }
        });
    }

    // 每10题一组
    private void buildRanges(int total) {
        // e.g. total 25 gives 1-10, 11-20 and 21-25; with total 20 the last group comes from the
        // first branch but reads the same, 11-20.
        for (int i = 1; i <= total; i += 10) {

            if (total < (i + 10)) {
                Map<String,Object> item = new HashMap<>();
                item.put("value", i);
                item.put("name",String.valueOf(i) + "-" + String.valueOf(total) + "题");
                items.add(item);
            } else {
                Map<String,Object> item = new HashMap<>();
                item.put("value", i);
                item.put("name", String.valueOf(i) + "-" + String.valueOf(i + 9) + "题");
                items.add(item);
            }

        }

    }

    private void resetProgress() {

        sp.put("RightCountList", "");
        sp.put("RightCount", 0);
    }

    /**
     * The quiz screen treats index 1 as a restart and clears stored progress.
     */
    private void startQuiz(int index) {
        Intent intent = new Intent(CommissionTkLxPickNoActivity.this,
                CommissionTkLxActivity.class);
        intent.putExtra("iniCurSubJectIndex", index);
        startActivity(intent);
        finish();
    }

    private int getMaxAnsweredNo() {
        Gson gson = new Gson();

        // Gson returns null for the empty string a reset stores, which the null check below
        // covers.
        List<String> listRc = gson.fromJson(sp.getString("RightCountList", ""),
                new TypeToken<List<String>>() {
                }.getType());

        int maxNo = 0;
        if (listRc != null && listRc.size() > 0) {
            for (String str : listRc) {
                // Only the question number before ':' counts here; the stored right count is
                // ignored.
                String[] cp = str.split(":");
                String no = cp[0];

                maxNo = Integer.parseInt(no) > maxNo ? Integer.parseInt(no)
                        : maxNo;
            }
        }

        return maxNo;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}
