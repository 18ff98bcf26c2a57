/*
 * Shows a fixed list of education levels as tappable rows and returns the tapped one to the
 * caller. onCreate injects the views. onLoadMore then pairs the name and level arrays into
 * XueliBean objects, and addEducationItems inflates one row for each bean. A tap puts that bean
 * under the extra key "xueli", sets RESULT_OK and closes the screen.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.bean.XueliBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class JobSelectXlActivity extends JobBaseActivity {

    @ViewInject(R.id.ll_content)
    LinearLayout contentLayout;

    String[] educationNames = new String[]{"博士", "硕士", "大学", "大专", "中专(中技)", "技校", "高中", "职高", "初中", "小学", "其他", "不限"};
    /**
     * Levels pair with educationNames by index. Both arrays hold twelve entries and must keep the
     * same length, because onLoadMore reads educationLevels[i] for every name index i.
     */
    String[] educationLevels = new String[]{"11", "12", "21", "31", "40", "50", "61", "62", "70", "80", "90", ""};

    private List<XueliBean> educations = new ArrayList<>();

    /**
     * 设置子项标题并隐藏箭头
     *
     * @param view
     * @param title
     */
    private void bindChildItem(LinearLayout view, String title) {
        TextView titleView = (TextView) view.findViewById(R.id.tv_item_job_select_child);
        titleView.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_job_select_arrow);
        // The arrow is removed because each education row is a final choice.
        imageView.setVisibility(View.GONE);
    }

    /**
     * Appends without clearing the list, so calling it a second time would add every level again.
     */
    private void onLoadMore() {

        //加载文化程度列表信息
        for (int i = 0; i < educationNames.length; i++) {
            XueliBean xueliBean = new XueliBean();
            xueliBean.setTitle(educationNames[i]);
            xueliBean.setLevel(educationLevels[i]);
            educations.add(xueliBean);
        }

    }

    private void addEducationItems() {
        LinearLayout itemView = null;
        int itemId = R.layout.item_job_select_child;
        for (int i = 0; i < educations.size(); i++) {
            itemView = (LinearLayout) LayoutInflater.from(this).inflate(itemId, null);
            bindChildItem(itemView, educations.get(i).getTitle());
            // Each listener keeps its own bean, so a tap returns the level of that row.
            itemView.setOnClickListener(new EducationClickListener(educations.get(i)));
            contentLayout.addView(itemView);
        }
    }


    @Override
    protected String getTitleText() {
        return "选择文化程度";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the job-type screen layout; this screen only needs the ll_content container from
        // it.
        setContentView(R.layout.activity_job_select_ganwei);
        ViewUtils.inject(this);
        onLoadMore();
        addEducationItems();
    }

    class EducationClickListener implements View.OnClickListener {

        XueliBean education;

        public EducationClickListener(XueliBean education) {
            this.education = education;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("xueli", education);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
