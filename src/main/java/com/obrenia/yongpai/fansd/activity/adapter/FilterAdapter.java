/*
 * Fills a RecyclerView list of filter labels for a popup, colours the label that matches the
 * current selection and reports taps by position to an OnItemSelectedListener. The constructor
 * fixes the filter mode and the selected index, and bindItem uses them to look up the selected
 * text in one of two fixed label lists. The listener has to be set before rows are bound, because
 * click handlers are attached only during binding.
 */
package com.obrenia.yongpai.fansd.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    private List<String> items;

    private Context context;

    private LayoutInflater inflater;

    private OnItemSelectedListener listener;

    /**
     * selectedIndex is an index into one of these three-item lists, so it must be 0 to 2;
     * typeLabels is used unless filterType is "time".
     */
    private static final List<String> typeLabels = new ArrayList<String>(Arrays.asList("全部", "收入", "支出"));
    private static final List<String> dateLabels = new ArrayList<String>(Arrays.asList("今日", "本周", "本月"));

    private int selectedIndex;

    private String filterType;

    public FilterAdapter(List<String> items, Context context, String filterType, int selectedIndex) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filterType = filterType;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_popwindow_score, null);
        return new FilterViewHolder(view);
    }

    public void bindItem(FilterViewHolder holder, int position) {
        holder.label.setText(items.get(position));

        String dateText;
        String typeText;
        // Example: filterType "time" with selectedIndex 1 gives dateText 本周, so the row reading 本周
        // gets score_detail_text and the rest get the unselected colour; typeText is then empty
        // and is compared as 全部, so a row reading 全部 would also be highlighted.
        if(filterType.equals("time")){
            dateText = dateLabels.get(selectedIndex);
            typeText = "";
        }else{
            typeText = typeLabels.get(selectedIndex);
            dateText = "";
        }

        // 当前选中项高亮显示
        if(!(typeText.equals("") ? "全部" : typeText).equals(items.get(position)) && !dateText.equals(items.get(position))){
            holder.label.setTextColor(context.getResources().getColor(R.color.scroe_unselect_text));
        }else{
            holder.label.setTextColor(context.getResources().getColor(R.color.score_detail_text));
        }

        // Rows bound while no listener is set get no click handler until they are bound again.
        if(listener != null) {
            holder.itemView.setOnClickListener(new ValueClickListener<Integer>(position) {

                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    listener.onItemSelected(position);
                }
            });
        }
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder{

        private TextView label;

        public FilterViewHolder(View itemView) {
            super(itemView);
            label = (TextView)itemView.findViewById(R.id.tv_item);
        }

    }

    @Override
    public int getItemCount() {
        return (items.size() > 0 || items == null)? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    /** 监听列表Item选中回调 **/
    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }
}
