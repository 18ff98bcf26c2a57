/*
 * Renders a political resume timeline in which each row shows an entry's start date and
 * description. Rows alternate between two layouts by position, and a blank spacer appears only
 * under the last entry.
 */
package com.obrenia.yongpai.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.politic.PoliticalResumeItemBean;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class PoliticalResumeAdapter extends ArrayAdapter<PoliticalResumeItemBean> {

    private Context context;

    private int layoutResId;

    private List<PoliticalResumeItemBean> resumeItems = new ArrayList<>();


    public PoliticalResumeAdapter(Context context, int resource,
                                  List<PoliticalResumeItemBean> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        this.resumeItems = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = null;
        // Even positions (0, 2, …) use the constructor's layout and odd positions the second
        // resume item layout. A new view is inflated each call, so convertView is not reused.
        if (position % 2 == 0) {
            mView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        } else {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.politic_leader_resume_item2, null);
        }
        TextView month_tv = (TextView)ViewCache.findCachedView(mView, R.id.tv_month);
        TextView month_desc_tv = (TextView)ViewCache.findCachedView(mView, R.id.tv_month_desc);
        View ll_blank = ViewCache.findCachedView(mView, R.id.ll_blank);
        month_tv.setText(resumeItems.get(position).getStartDate());
        month_desc_tv.setText(resumeItems.get(position).getInfo());
        // The spacer shows only on the final row; in a five-entry list, only position 4 shows it.
        if (position == resumeItems.size() - 1) {
            ll_blank.setVisibility(View.VISIBLE);
        } else {
            ll_blank.setVisibility(View.GONE);
        }
        return mView;
    }
}
