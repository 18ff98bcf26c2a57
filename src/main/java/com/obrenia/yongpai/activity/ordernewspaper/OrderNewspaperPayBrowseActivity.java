/*
 * Shows an already-paid newspaper order in read-only form. onCreate turns the intent extras into a
 * list of paper maps and an optional recipient map. initViews then fills the recipient fields and
 * the list adapter, and it calls updateTotal. updateTotal first writes each paper's price fields
 * back into its map through computePrices, then adds them up for the paid-total line. The layout
 * must be set before initViews, because the view lookups depend on it.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.PaperListAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.utils.DateUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订报纸，预览页面，主要用于查看已经支付的订单
 */
public class OrderNewspaperPayBrowseActivity extends BaseActivity {

    private RelativeLayout personContainer; // 收件人信息容器
    private LinearLayout noPersonLayout; // 没有收件人信息时显示
    private LinearLayout personInfoLayout; // 显示已经选择的收件人

    /**
     * This map stays empty unless the "user" extra is present. Emptiness decides whether the
     * recipient block or the no-recipient block is shown.
     */
    private Map<String, Object> userInfo = new HashMap<String, Object>();
    private List<Map<String, Object>> paperList = new ArrayList<Map<String, Object>>();

    /********************************** Forms **********************************/
    private TextView orderIdView = null; // 订单号
    private TextView addTimeView = null; // 订单时间
    private TextView nameView = null; // 收件人姓名
    private TextView mobileView = null; // 收件人手机
    private TextView addressView = null; // 收件人地址

    private TextView totalView = null; // 订单金额
    private LinearLayout orderLayout = null; // 订单信息汇总项
    private ListView listView = null; // 所有订阅
    private PaperListAdapter adapter = null;

    /**
     * The mobile must be non-null. With 7 or more characters it keeps the first 3 and the last 4
     * characters, so "13812345678" becomes "138***5678". Shorter values are returned unchanged.
     */
    private String maskMobile(String mobile) {
        String result = mobile;
        if (mobile.length() >= 7) {
            result = mobile.substring(0, 3) + "***" + mobile.substring(mobile.length() - 4, mobile.length());
        }
        return result;
    }

    /**
     * Init the views for display.
     */
    private void initViews() {

        // 获取收件人界面控件
        orderIdView = (TextView) findViewById(R.id.tv_check_orderid);
        addTimeView = (TextView) findViewById(R.id.tv_check_addtime);
        nameView = (TextView) findViewById(R.id.tv_check_username);
        mobileView = (TextView) findViewById(R.id.tv_check_mobile);
        addressView = (TextView) findViewById(R.id.tv_check_address);

        // 订单信息
        totalView = (TextView) findViewById(R.id.tv_order_total);
        personContainer = (RelativeLayout) findViewById(R.id.rl_person);
        noPersonLayout = (LinearLayout) findViewById(R.id.ll_no_person);
        personInfoLayout = (LinearLayout) findViewById(R.id.ll_person);
        orderLayout = (LinearLayout) findViewById(R.id.rl_order);

        // 清单界面显示适配器
        listView = (ListView) findViewById(R.id.lv_check);
        adapter = new PaperListAdapter(this, paperList);
        listView.setAdapter(adapter);

        // 收件人信息初始化
        if (!userInfo.isEmpty()) {
            orderIdView.setText((String) userInfo.get("orderid"));
            // The saved time is parsed with the pattern yyyy-M-d H:m, keeping hours and minutes.
            addTimeView.setText(DateUtils.formatDate(DateUtils.parseDate((String) userInfo.get("addtime"), "yyyy-M-d H:m"), "yyyy-MM-dd HH:mm"));
            nameView.setText((String) userInfo.get("name"));
            mobileView.setText(maskMobile((String) userInfo.get("mobile")));
            addressView.setText((String) userInfo.get("address"));

            // 切换收件人显示
            noPersonLayout.setVisibility(View.GONE);
            personInfoLayout.setVisibility(View.VISIBLE);
        } else {
            personInfoLayout.setVisibility(View.GONE);
            noPersonLayout.setVisibility(View.VISIBLE);
        }

        // 初始化报纸列表，价格金额
        updateTotal();
    }

    // 更新当前的报纸金额情况
    private void updateTotal() {
        // The per-paper fields are recomputed first, so "pricesum" is current before it is summed.
        if (paperList.size() > 0) {
            computePrices(); // 更新报纸金额
            double price = 0;
            boolean control = false;
            for (Map<String, Object> map : paperList) {
                // Each pricesum is formatted to two decimals and then parsed. A value that fails
                // to parse is logged and skipped, and the remaining papers are still added.
                String priceSum = OrderNewspaperMainActivity.formatDecimal((String) map.get("pricesum"), "0.00"); // 总金额
                try {
                    price += Double.parseDouble(priceSum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                control = true;
            }

            // control becomes true on the first loop pass, so the order summary is shown whenever
            // the list is non-empty.
            if (control) {
                totalView.setText("已支付：￥" + OrderNewspaperMainActivity.formatDecimal(price, "0.00"));
                orderLayout.setVisibility(View.VISIBLE);
            } else {
                orderLayout.setVisibility(View.GONE);
            }
        } else {
            orderLayout.setVisibility(View.GONE);
        }
    }

    // 基于订报件数，计算每种报纸的最终金额
    private void computePrices() {
        // Each map receives "pricesum", which updateTotal sums, and "pricesum_text", a ￥-prefixed
        // display string. Both come from calcPrice applied to the map's price, monthnum and num
        // strings.
        for (Map<String, Object> map : paperList) {
            double sum = OrderNewspaperMainActivity.calcPrice((String) map.get("price"), (String) map.get("monthnum"), (String) map.get("num"));
            map.put("pricesum", OrderNewspaperMainActivity.formatDecimal(sum, "0.00"));
            map.put("pricesum_text", "￥" + OrderNewspaperMainActivity.formatDecimal(sum, "#.##"));
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "已支付订单";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 初始化参数
        Bundle extras = getIntent().getExtras();
        // "count" must be a numeric string in the extras, or parseInt throws. Papers are read from
        // the 1-based keys "paper1".."paperN"; for example, a count of 2 reads paper1 and then
        // paper2, in that order.
        int count = Integer.parseInt(extras.getString("count")); // 报纸数目
        for (int i = 1; i <= count; i++) {
            NewspaperInfo newspaperInfo = new NewspaperInfo();
            newspaperInfo = (NewspaperInfo) extras.get("paper" + String.valueOf(i));
            paperList.add(newspaperInfo.getMap());
        }

        // The "user" extra is optional; without it, userInfo stays empty.
        if (extras.containsKey("user")) {
            NewspaperInfo newspaperInfo = new NewspaperInfo();
            newspaperInfo = (NewspaperInfo) extras.get("user");
            userInfo = newspaperInfo.getMap();
        }

        // The content view must be set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_order_newspaper_pay_browse);

        // 初始化界面控件显示
        initViews();
    }
}
