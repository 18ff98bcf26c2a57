/*
 * A popup of score detail filter options. Picking one records it as the type or time index, works
 * out the start date, shows the loading dialog and asks the request for the first page again. The
 * other filter's index stays as the constructor gave it, so both conditions go into every query.
 * The type index picks the label sent from typeOptions. The time index picks today, the week start
 * or the month start, and the range always ends today.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obrenia.yongpai.fansd.activity.adapter.FilterAdapter;
import com.obrenia.yongpai.fansd.activity.request.ScoreDetailRequest;
import com.obrenia.yongpai.fansd.activity.score.ScoreCallback;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;

import java.util.Arrays;
import java.util.List;

/**
 * 积分明细的筛选弹窗（"item" 收支类型 / "time" 时间范围）。选中一项后按新的条件重新查询第一页，
 * 结果经 ScoreCallback 回到页面，页面再读取 getSelectedIndex() 并关闭弹窗。
 */
public class ScorePopupWindow extends PopupWindow implements FilterAdapter.OnItemSelectedListener {

    /**
     * Indexed by itemIndex, which has to stay within 0..2 for get to succeed; the item options
     * shown must follow this order.
     */
    private static final List<String> typeOptions = Arrays.asList("全部", "收入", "支出");

    private int itemIndex;
    private int timeIndex;
    private int selectedIndex;
    private String filterType;
    private ScoreDetailRequest request;
    private LoadingDialog pd;

    public ScorePopupWindow(Context context, List<String> options, int itemIndex, int timeIndex,
            ScoreDetailRequest request, String filterType, ScoreCallback callback, LoadingDialog pd) {
        super(LayoutInflater.from(context).inflate(R.layout.popwindow_score, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.itemIndex = itemIndex;
        this.timeIndex = timeIndex;
        this.request = request;
        this.filterType = filterType;
        this.pd = pd;
        // The adapter highlights this index at first, so it comes from the filter this popup
        // edits.
        this.selectedIndex = "time".equals(filterType) ? timeIndex : itemIndex;
        RecyclerView list = (RecyclerView) getContentView().findViewById(R.id.rv_score_popup);
        list.setLayoutManager(new LinearLayoutManager(context));
        FilterAdapter adapter = new FilterAdapter(options, context, filterType, selectedIndex);
        adapter.setSelectListener(this);
        list.setAdapter(adapter);
        setOutsideTouchable(true);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onItemSelected(int position) {
        selectedIndex = position;
        if ("time".equals(filterType)) {
            timeIndex = position;
        } else {
            itemIndex = position;
        }
        DateUtils dates = new DateUtils();
        // Example: timeIndex 1 queries from the week start, 2 from the month start, and 0 or any
        // other value covers today only.
        String start = timeIndex == 1 ? dates.getWeekStart() : timeIndex == 2 ? dates.getMonthStart() : dates.getToday();
        if (pd != null) {
            pd.show();
        }
        // Page 1 restarts the list under the new filters.
        request.fetchScoreDetail(typeOptions.get(itemIndex), start, dates.getToday(), 1, true);
    }
}
