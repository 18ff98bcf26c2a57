/*
 * Shows a two-column grid of three menu entries and opens a different screen for each tapped
 * position: ShebaoRecordListActivity, GxShebaoRecordListActivity or QyWdGWActivity. onCreate
 * builds the entry list first and then hands it to a GridAdapter, whose click listener routes by
 * position.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrenia.yongpai.JobPart.adapter.GridAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiuyeChuangyeActivity extends JobBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rv_jiuye_menu)
    RecyclerView menuView;
    private RecyclerView.LayoutManager layoutManager;
    private GridAdapter menuAdapter;
    private List<Map<String,Object>> menuItems = new ArrayList<>();

    /**
     * Positions follow the order in which onLoadMore adds entries. A position outside 0-2 does
     * nothing, so a fourth entry also needs a matching case here.
     */
    private GridAdapter.OnGridItemClickListener itemClickListener = new GridAdapter.OnGridItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch(position){
                case 0:
                    Intent intent_shebao = new Intent(JiuyeChuangyeActivity.this,ShebaoRecordListActivity.class);
                    startActivity(intent_shebao);
                    break;
                case 1:
                    Intent intent = new Intent(JiuyeChuangyeActivity.this,GxShebaoRecordListActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    Intent intent_wd = new Intent(JiuyeChuangyeActivity.this, QyWdGWActivity.class);
                    startActivity(intent_wd);
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
    }
    @Override
    protected String getTitleText() {
        return "就业创业";
    }

    /**
     * Each entry holds a label under "name" and a drawable resource id under "img", and the list
     * order decides the grid position. A second call would add the three entries again.
     */
    private void onLoadMore() {
        Map<String,Object> map = new HashMap<>();
        map.put("name", "创业者社保补贴");
        map.put("img", R.drawable.jiuye_butie);
        menuItems.add(map);
        Map<String,Object> map1 = new HashMap<>();
        map1.put("name","高校毕业生就业补贴");
        map1.put("img",R.drawable.sh_gxbt);
        menuItems.add(map1);
        Map<String,Object> map2 = new HashMap<>();
        map2.put("name","企业稳定岗位补贴资格查询");
        map2.put("img",R.drawable.life_qywd);
        menuItems.add(map2);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiuye_chuangye);
        ViewUtils.inject(this);
        onLoadMore();
        // Two columns with three entries give two rows, and the second row holds only the third
        // entry.
        layoutManager = new GridLayoutManager(this,2);
        menuView.setLayoutManager(layoutManager);
        // menuItems is filled before this line, so the adapter receives the complete list.
        menuAdapter = new GridAdapter(this,menuItems);
        menuAdapter.setOnItemClickListener(itemClickListener);
        menuView.setAdapter(menuAdapter);
    }

}
