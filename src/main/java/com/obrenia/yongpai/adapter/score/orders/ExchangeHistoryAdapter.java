/*
 * Renders exchange order history rows: order number and time, item image and title, a price line
 * that combines score and cash, and a status text. getView picks a separate layout for orders
 * whose status is "3" and fills both price text views from one colored span string. It also wires
 * the arrow area to report the row position through ExchangeItemListener.
 */
package com.obrenia.yongpai.adapter.score.orders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.bean.score.orders.ExchangeHistoryBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeHistoryAdapter  extends ArrayAdapter<ExchangeHistoryBean>{

    private Context context;

    private int layoutResId;

    private ExchangeItemListener listener;

    private List<ExchangeHistoryBean>  exchanges = new ArrayList<ExchangeHistoryBean>();

    private int pageSize = 10;

    private BitmapUtils bitmapUtils;

    public ExchangeHistoryAdapter(Context context, int resource, List<ExchangeHistoryBean>
            objects, int pageSize, ExchangeItemListener listener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.exchanges = objects;
        this.pageSize = pageSize;
        this.bitmapUtils = new BitmapUtils(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getOrderStatus() must be non-null, since equals is called on it. Status "3" uses the
        // overtime layout and every other status the constructor's layout, so a fresh view is
        // inflated each call rather than reusing convertView.
        if (exchanges.get(position).getOrderStatus().equals("3")) {
            convertView = LayoutInflater.from(getContext()).inflate
                    (R.layout.score_order_shop_overtime_item, null);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        }

        TextView tv_orderNo = (TextView)ViewCache.findCachedView(convertView, R.id.tv_orderNo);
        TextView tv_order_date = (TextView)ViewCache.findCachedView(convertView, R.id.tv_order_date);
        ImageView iv_item_image = (ImageView)ViewCache.findCachedView(convertView, R.id.iv_item_image);
        TextView tv_item_title = (TextView)ViewCache.findCachedView(convertView, R.id.tv_item_title);

        RelativeLayout ll_prize_arraw = (RelativeLayout)ViewCache.findCachedView(convertView, R.id
                .ll_prize_arraw);
        ImageView iv_item_flag_b = (ImageView)ViewCache.findCachedView(convertView, R.id
                .iv_item_flag_B);
        TextView tv_item_value_b = (TextView)ViewCache.findCachedView(convertView, R.id
                .tv_item_value_B);

        LinearLayout ll_cost = (LinearLayout)ViewCache.findCachedView(convertView, R.id.ll_cost);

        ImageView iv_item_flag = (ImageView)ViewCache.findCachedView(convertView, R.id
                .iv_item_flag);
        TextView tv_item_value = (TextView)ViewCache.findCachedView(convertView, R.id
                .tv_item_value);
        TextView tv_go_desc = (TextView)ViewCache.findCachedView(convertView, R.id.tv_go_desc);

        tv_orderNo.setText(exchanges.get(position).getOrderNo());
        tv_order_date.setText(exchanges.get(position).getOrderTime());

        // The image is requested only for a non-empty URL; otherwise the image view keeps whatever
        // the inflated layout shows.
        if (!StringUtils.isEmpty(exchanges.get(position).getImage())) {
            bitmapUtils.display(iv_item_image, exchanges.get(position).getImage());
        }
        tv_item_title.setText(exchanges.get(position).getTitle());
        // Both score flag icons appear only for a positive score and are hidden for zero or
        // negative scores.
        if (exchanges.get(position).getScore() > 0) {
            iv_item_flag_b.setVisibility(View.VISIBLE);
            iv_item_flag.setVisibility(View.VISIBLE);
        } else {
            iv_item_flag_b.setVisibility(View.GONE);
            iv_item_flag.setVisibility(View.GONE);
        }
        // Builds the price text: the score digits, then " + " when cash is also positive, then "¥"
        // plus the cash formatted with the "0.00" pattern. length marks where the score digits end
        // and stays 0 when there is no score.
        String hhb = "";
        int length = 0;
        if (exchanges.get(position).getScore() > 0) {
            hhb += exchanges.get(position).getScore();
            length = hhb.length();
            if (exchanges.get(position).getCash() > 0) {
                hhb += " + ";
            }
        }
        if (exchanges.get(position).getCash() > 0) {
            hhb += "¥" + OrderNewspaperMainActivity.formatDecimal(exchanges.get(position).getCash(), "0.00");
        }

        // Span layout: score on 0..length, " +" on length..length+2, and the rest from length+2,
        // including the space before "¥". For example, score 200 with cash shown as 5.50 gives
        // "200 + ¥5.50", colored 0–3, 3–5 and 5–11. Score alone ("200") skips the last two spans,
        // because hhb.length() equals length. Cash alone takes the else branch, which colors the
        // whole string, and with neither the string and span are empty.
        SpannableStringBuilder ss = new SpannableStringBuilder(hhb);
        if (length > 0) {
            ss.setSpan(new ForegroundColorSpan(0xFFEA5A1E), 0, length, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            if (exchanges.get(position).getCash() > 0) {
                ss.setSpan(new ForegroundColorSpan(0xFF666666), length, length +2, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (hhb.length() > length) {
                ss.setSpan(new ForegroundColorSpan(0xFFCD3333), length+2, hhb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            ss.setSpan(new ForegroundColorSpan(0xFFCD3333), length, hhb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The same span string goes to both value views, and the cost row is made visible for
        // every order.
        tv_item_value_b.setText(ss);
        tv_item_value.setText(ss);
        ll_cost.setVisibility(View.VISIBLE);
        tv_go_desc.setText(exchanges.get(position).getStatusFild());
        // Only the arrow area is clickable; it reports the position captured at bind time.
        ll_prize_arraw.setOnClickListener(new ExchangeClickListener(position));

        return convertView;
    }

    /**
     * Host callback that receives the adapter position of the tapped order.
     */
    public interface ExchangeItemListener {
        void onExchangeClick(int position);
    }

    class ExchangeClickListener implements View.OnClickListener {
        private int position;

        public ExchangeClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onExchangeClick(position);
        }
    }
}
