/*
 * Shows a fixed list of work areas as tappable rows and returns the tapped area to the caller.
 * onCreate injects the views. onLoadMore then turns the paired name and code arrays into AreaBean
 * objects, and addAreaItems inflates one row for each bean. A tap puts that bean under the extra
 * key "area", sets RESULT_OK and closes the screen.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.bean.AreaBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class JobSelectAreaActivity extends JobBaseActivity {

    @ViewInject(R.id.ll_content)
    LinearLayout contentLayout;

    String[] areaNames = new String[]{"不限", "市区", "慈溪市", "余姚市", "奉化市", "宁海县", "象山县", "市外"};
    /**
     * Codes pair with areaNames by index. Both arrays hold eight entries and must keep the same
     * length, because onLoadMore reads areaCodes[i] for every name index i.
     */
    String[] areaCodes = new String[]{"A1", "A2", "82", "81", "83", "26", "25", "A3"};

    private List<AreaBean> areas = new ArrayList<>();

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
        // The arrow is removed because each row here is a final choice with no further level
        // behind it.
        imageView.setVisibility(View.GONE);
    }

    /**
     * Appends to areas without clearing it first, so a second call would add every area again and
     * addAreaItems would show duplicate rows.
     */
    private void onLoadMore() {

        //加载地址信息
        for (int i = 0; i < areaNames.length; i++) {
            AreaBean areaBean = new AreaBean();
            areaBean.setName(areaNames[i]);
            areaBean.setCode(areaCodes[i]);
            areas.add(areaBean);
        }

    }

    private void addAreaItems() {
        LinearLayout itemView = null;
        int itemId = R.layout.item_job_select_child;
        for (int i = 0; i < areas.size(); i++) {
            itemView = (LinearLayout) LayoutInflater.from(this).inflate(itemId, null);
            bindChildItem(itemView, areas.get(i).getName());
            // Each listener keeps its own bean, so a tap returns the area of that row and not the
            // last one the loop touched.
            itemView.setOnClickListener(new AreaClickListener(areas.get(i)));
            contentLayout.addView(itemView);
        }
    }

    @Override
    protected String getTitleText() {
        return "选择工作地区";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_select_area);
        // Injection must follow setContentView so that contentLayout can be found, and it must
        // come before addAreaItems, which adds rows to that layout.
        ViewUtils.inject(this);
        onLoadMore();
        addAreaItems();
    }

    class AreaClickListener implements View.OnClickListener {

        AreaBean area;

        public AreaClickListener(AreaBean area) {
            this.area = area;
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("area", area);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
