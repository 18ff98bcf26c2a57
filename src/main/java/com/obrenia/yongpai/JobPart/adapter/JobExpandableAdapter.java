/*
 * Expandable-list adapter for job categories: groups come from one list, and each group's children
 * come from the list at the same index in children. Every group and child row is inflated anew on
 * each call, ignoring convertView. Tapping a group row, or a child's query label, passes that
 * entry's code to the OnQueryListener, while tapping elsewhere on a child opens
 * JobQueryListActivity with the child bean under the extra ganwei.
 */
package com.obrenia.yongpai.JobPart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.activity.JobQueryListActivity;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class JobExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<GongZhongBean> groups;
    private List<ArrayList<GongZhongBean>> children;
    private OnQueryListener listener;

    public JobExpandableAdapter(Context context, List<GongZhongBean> groups, List<ArrayList<GongZhongBean>> childs) {
        this.context = context;
        this.groups = groups;
        this.children = childs;
    }

    public void setQueryListener(OnQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null child list yields null here instead of an exception.
        return (children.get(groupPosition) != null) ? children.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0 and hasStableIds is false, so the list works by position.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GongZhongBean gz = children.get(groupPosition).get(childPosition);
        LinearLayout child = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_job_child, null);
        TextView titleView = (TextView) child.findViewById(R.id.tv_child_title);
        TextView countView = (TextView) child.findViewById(R.id.tv_child_count);
        TextView queryView = (TextView) child.findViewById(R.id.tv_child_query);
        titleView.setText(gz.getTitle());
        // A zero count leaves the label as inflated, so only non-zero counts are shown in
        // brackets; for example, 12 gives (12).
        if (gz.getCount() != 0)
            countView.setText("(" + gz.getCount() + ")");
        child.setOnClickListener(new ChildClickListener(gz));
        // The query label has its own listener, so tapping it queries by code instead of opening
        // the detail list.
        queryView.setOnClickListener(new QueryClickListener(gz.getCode()));
        queryView.setVisibility(View.VISIBLE);
        return child;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty children list gives 0 for every group; otherwise children must hold a
        // non-null list at groupPosition.
        return (children == null || children.size() <= 0) ? 0 : children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GongZhongBean g = groups.get(groupPosition);
        LinearLayout group = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_job_group, null);
        ImageView indicateView = (ImageView) group.findViewById(R.id.iv_group_indicate);
        TextView titleView = (TextView) group.findViewById(R.id.tv_group_title);
        TextView countView = (TextView) group.findViewById(R.id.tv_group_count);
        TextView queryView = (TextView) group.findViewById(R.id.tv_group_query);
        LinearLayout gll = (LinearLayout) group.findViewById(R.id.ll_job_group);
        // The whole group row queries by code; the query label is hidden, and the arrow is set to
        // point right for every group.
        gll.setOnClickListener(new QueryClickListener(g.getCode()));
        indicateView.setImageResource(R.drawable.arrow_right);
        queryView.setVisibility(View.GONE);
        titleView.setText(g.getTitle());
        // Unlike children, groups show the count even when it is 0.
        countView.setText("(" + g.getCount() + ")");
        return group;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildClickListener implements View.OnClickListener {

        GongZhongBean bean;

        public ChildClickListener(GongZhongBean gongZhongBean) {
            bean = gongZhongBean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, JobQueryListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ganwei", bean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * listener must be set through setQueryListener before any row is tapped, since onClick calls
     * it without a null check.
     */
    class QueryClickListener implements View.OnClickListener {

        private String code;

        public QueryClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            listener.onQuery(code);
        }
    }

    public interface OnQueryListener {
        void onQuery(String code);
    }
}
