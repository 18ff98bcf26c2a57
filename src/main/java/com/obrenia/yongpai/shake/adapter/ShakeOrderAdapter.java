/*
 * Binds prize order records to rows built from the layout resource passed in, showing the prize
 * time, image, name, reward date and a tip line. Each getView call inflates a fresh row and fills
 * it from the item at that position, so no state carries over between rows. The record's type
 * picks the text colors: type 0 gives a yellow tip over normal text, and any other type puts every
 * line in the active color.
 */
package com.obrenia.yongpai.shake.adapter;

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
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShakeOrderAdapter extends ArrayAdapter<ShakeOrderJson> {

    /**
     * The initial empty list is replaced in the constructor by the caller's list, which is also
     * the one given to the ArrayAdapter superclass, so both read the same items.
     */
    private List<ShakeOrderJson> items = new ArrayList<>();
    private Context context;
    private int normalColor;
    private int activeColor;
    private int yellowColor;
    private int layoutRes;

    public ShakeOrderAdapter(Context context, int resource, List<ShakeOrderJson> items) {
        super(context, resource, items);
        this.layoutRes = resource;
        this.context = context;
        this.items = items;
        normalColor = Color.parseColor("");
        activeColor = Color.parseColor("");
        yellowColor = context.getResources().getColor(R.color.yellow);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every row is inflated anew, which is why no earlier image or
        // color has to be cleared.
        View view = LayoutInflater.from(getContext()).inflate(
                layoutRes, null);
        TextView prizeTime = ViewCache.findCachedView(view,
                R.id.tv_prize_time);
        ImageView prizeImage = ViewCache.findCachedView(view, R.id.iv_prize);
        TextView prizeName = ViewCache.findCachedView(view,
                R.id.tv_prize_name);
        LinearLayout prizeArrow = ViewCache.findCachedView(view,
                R.id.ll_prize_arraw);
        TextView timeGet = ViewCache.findCachedView(view,
                R.id.tv_prize_time_get);
        TextView timeTitle = ViewCache.findCachedView(view,
                R.id.tv_prize_time_title);
        TextView prizeTip = ViewCache.findCachedView(view,
                R.id.tv_prize_tip);

        prizeTime.setText(items.get(position).getTime());
        // The image is loaded only when the record has one; otherwise the fresh row keeps whatever
        // its layout shows by default.
        if (!StringUtils.isEmpty(items.get(position).getImage())) {
            UiHelper.displayImage(context, prizeImage, items.get(position).getImage());
        }

        prizeName.setText(items.get(position).getTitle());
        if (items.get(position).getType() == 0) {
            prizeTip.setTextColor(yellowColor);
            prizeTime.setTextColor(normalColor);
            prizeName.setTextColor(normalColor);
            timeGet.setTextColor(normalColor);
            timeTitle.setTextColor(normalColor);
        } else {
            prizeTip.setTextColor(activeColor);
            prizeTime.setTextColor(activeColor);
            prizeName.setTextColor(activeColor);
            timeGet.setTextColor(activeColor);
            timeTitle.setTextColor(activeColor);
        }
        timeGet.setText(items.get(position).getRewardDate());
        return view;
    }
}
