/*
 * Renders reward history rows with reward time, image, name, received date and tip, using muted
 * colors for expired rewards. The constructor resolves three colors once. getView chooses the
 * layout and the color set from the bean's expiry flag, then wires the arrow area to report the
 * row position through RewardItemListener.
 */
package com.obrenia.yongpai.adapter.score.orders;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.score.orders.RewardHistoryBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardHistoryAdapter extends ArrayAdapter<RewardHistoryBean>{

    private Context context;

    private int layoutResId;

    private RewardItemListener listener;

    private List<RewardHistoryBean>  rewards = new ArrayList<RewardHistoryBean>();

    private int pageSize = 10;

    private BitmapUtils bitmapUtils;

    private int normalTextColor;

    private int expiredTextColor;

    private int highlightColor;

    public RewardHistoryAdapter(Context context, int resource, List<RewardHistoryBean> objects, int
            pageSize, RewardItemListener listener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.rewards = objects;
        this.pageSize = pageSize;
        this.bitmapUtils = new BitmapUtils(context);
        this.listener = listener;
        // The colors are resolved once so getView only assigns ints. Normal and expired colors are
        // fixed hex values, and the highlight comes from the yellow color resource; it is used
        // only for the tip of unexpired rewards.
        normalTextColor = Color.parseColor("#101010");
        expiredTextColor = Color.parseColor("#666666");
        highlightColor = context.getResources().getColor(R.color.yellow);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout test checks == 1 while the color test checks == 0. So 1 gives the overtime
        // layout with expired colors, 0 gives the default layout with normal colors, and any other
        // value gives the default layout with expired colors.
        if (rewards.get(position).getIsExpried() == 1) {
            convertView = LayoutInflater.from(getContext()).inflate
                    (R.layout.score_order_prize_overtime_item, null);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        }

        TextView tv_prize_time = (TextView)ViewCache.findCachedView(convertView, R.id.tv_prize_time);
        ImageView iv_prize = (ImageView)ViewCache.findCachedView(convertView, R.id.iv_prize);
        TextView tv_prize_name = (TextView)ViewCache.findCachedView(convertView, R.id.tv_prize_name);
        LinearLayout ll_prize_arraw = (LinearLayout)ViewCache.findCachedView(convertView, R.id.ll_prize_arraw);
        TextView tv_prize_time_get = (TextView)ViewCache.findCachedView(convertView,
                R.id.tv_prize_time_get);
        TextView tv_prize_time_title = (TextView)ViewCache.findCachedView(convertView,
                R.id.tv_prize_time_title);
        TextView tv_prize_tip = (TextView)ViewCache.findCachedView(convertView, R.id.tv_prize_tip);
        tv_prize_time.setText(rewards.get(position).getRewardTime());
        // The image is requested only for a non-empty URL.
        if (!StringUtils.isEmpty(rewards.get(position).getImage())) {
            bitmapUtils.display(iv_prize, rewards.get(position).getImage());
        }
        tv_prize_name.setText(rewards.get(position).getTitle());

        if (rewards.get(position).getIsExpried() == 0) {
            tv_prize_tip.setTextColor(highlightColor);
            tv_prize_time.setTextColor(normalTextColor);
            tv_prize_name.setTextColor(normalTextColor);
            tv_prize_time_get.setTextColor(normalTextColor);
            tv_prize_time_title.setTextColor(normalTextColor);
        } else {
            tv_prize_tip.setTextColor(expiredTextColor);
            tv_prize_time.setTextColor(expiredTextColor);
            tv_prize_name.setTextColor(expiredTextColor);
            tv_prize_time_get.setTextColor(expiredTextColor);
            tv_prize_time_title.setTextColor(expiredTextColor);
        }

        tv_prize_time_get.setText(rewards.get(position).getRewardDate());
        // Only the arrow area is clickable; it reports the position captured at bind time.
        ll_prize_arraw.setOnClickListener(new RewardClickListener(position));
        return convertView;
    }

    /**
     * Host callback that receives the adapter position of the tapped reward.
     */
    public interface RewardItemListener {
        void onItemClick(int position);
    }


    class RewardClickListener implements View.OnClickListener {

        private int position;

        public RewardClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(position);
        }
    }
}
