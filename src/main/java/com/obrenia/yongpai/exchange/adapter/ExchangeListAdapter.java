/*
 * Fills each cell of the score shop grid from an ExchangeListItemBean. Cells are reused through
 * convertView, and ViewCache.findCachedView looks up their child views. The image is loaded with
 * xUtils BitmapUtils, and the price text is put together from the item's score and cash.
 */
package com.obrenia.yongpai.exchange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeListItemBean;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

/**
 * Score shop grid cells: image, title, price (score and/or cash) and the count left.
 */
public class ExchangeListAdapter extends ArrayAdapter<ExchangeListItemBean> {

    private int layoutResId;

    /**
     * This is the same list given to the superclass, and getView indexes it directly by position.
     */
    private List<ExchangeListItemBean> items;

    private BitmapUtils bitmapUtils;

    public ExchangeListAdapter(Context context, int resource, List<ExchangeListItemBean> objects,
            int pageSize, ExchangeItemListener listener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.items = objects;
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        }
        ExchangeListItemBean item = items.get(position);
        ImageView image = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_item_image);
        TextView title = (TextView) ViewCache.findCachedView(convertView, R.id.tv_item_title);
        TextView value = (TextView) ViewCache.findCachedView(convertView, R.id.tv_item_value);
        TextView left = (TextView) ViewCache.findCachedView(convertView, R.id.tv_item_left);
        // An empty image clears the ImageView, so a reused cell does not keep the picture of its
        // previous item.
        if (!StringUtils.isEmpty(item.getImage())) {
            bitmapUtils.display(image, item.getImage());
        } else {
            image.setImageDrawable(null);
        }
        title.setText(item.getTitle());
        // Score 100 with cash 0 gives "100积分". Score 0 with cash 5 gives "¥" followed by 5
        // formatted with the pattern 0.00. When both are above 0, the two parts are joined with "
        // + ", and when both are 0 the text stays empty.
        String price = "";
        if (item.getScore() > 0) {
            price += item.getScore() + "积分";
            // The separator is added only when a cash part will follow, so a price in score alone
            // has no trailing plus.
            if (item.getCash() > 0) {
                price += " + ";
            }
        }
        if (item.getCash() > 0) {
            price += "¥" + OrderNewspaperMainActivity.formatDecimal(item.getCash(), "0.00");
        }
        value.setText(price);
        // The count is appended as is, so 0 shows as "剩余0".
        left.setText("剩余" + item.getLeftCount());
        return convertView;
    }

    public interface ExchangeItemListener {
    }
}
