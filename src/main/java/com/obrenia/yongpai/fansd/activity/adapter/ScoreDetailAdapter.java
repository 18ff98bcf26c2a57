/*
 * Backs an AdapterView with a list of score records, one row each showing a signed point change, a
 * time and a type. getView inflates a row only when no recycled view is offered and stores its
 * three TextViews in a ScoreViewHolder kept as the view's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.obrenia.yongpai.fansd.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.beanJson.score.ScoreDetailBean;
import com.seldenia.iluqiao.R;

import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter {

    private List<ScoreDetailBean> details;

    private LayoutInflater inflater;

    public ScoreDetailAdapter(List<ScoreDetailBean> details, Context context) {
        this.details = details;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (details.size() > 0 || details == null) ? details.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder = null;

        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_scoredetail, parent, false);
            holder = new ScoreViewHolder();
            holder.scoreText = (TextView)convertView.findViewById(R.id.tv_score);
            holder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
            holder.typeText = (TextView)convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        }else{
            holder = (ScoreViewHolder)convertView.getTag();
        }

        // The score text must parse as an int or getView throws NumberFormatException; only
        // positive values get a plus sign, e.g. "5" shows +5分, "-3" shows -3分 and "0" shows 0分.
        int score = Integer.parseInt(details.get(position).getScore());
        if(score > 0){
            holder.scoreText.setText("+" + score + "分");
        }else{
            holder.scoreText.setText(score + "分");
        }

        holder.timeText.setText(details.get(position).getTime());
        holder.typeText.setText(details.get(position).getType());

        return convertView;
    }

    public static class ScoreViewHolder {
        private TextView scoreText;

        private TextView typeText;

        private TextView timeText;
    }
}
