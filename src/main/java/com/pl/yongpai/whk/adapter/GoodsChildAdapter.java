/*
 * Lists GoodsChildJson entries in item_whk_show rows, with a start time, an end time, the current
 * price and, when it differs, a crossed-out market price. getView builds each row from scratch and
 * reads the item directly into local views, without a holder.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.whk.json.GoodsChildJson;

import java.util.List;

public class GoodsChildAdapter  extends BaseAdapter {

    private List<GoodsChildJson> goodsList;
    private Context context;
    private LayoutInflater inflater;

    public GoodsChildAdapter(List<GoodsChildJson> goodsList,Context context){
        this.goodsList = goodsList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return goodsList!=null&&!goodsList.isEmpty()?goodsList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Because of this, no
        // state such as visibility or paint flags carries over from an earlier row.
        convertView = inflater.inflate(R.layout.item_whk_show,null);
        TextView startView = (TextView)convertView.findViewById(R.id.tv_start);
        TextView endView  = (TextView)convertView.findViewById(R.id.tv_end);
        TextView priceView = (TextView)convertView.findViewById(R.id.tv_current_price);
        TextView oldView = (TextView)convertView.findViewById(R.id.tv_old_price);
        TextView buyView = (TextView)convertView.findViewById(R.id.tv_buy);
        GoodsChildJson item = goodsList.get(position);
        startView.setText(item.getBeginHm());
        // The end time is followed by the literal text 散场.
        endView.setText(item.getEndHm()+"散场");
        priceView.setText(String.valueOf(item.getPrice()));
        // Equal prices hide the old-price view. Different prices show the market price next to the
        // current one.
        if(item.getPrice()==item.getMarketPrice()){
            oldView.setVisibility(View.GONE);
        }else{
            oldView.setVisibility(View.VISIBLE);
            oldView.setText(String.valueOf(item.getMarketPrice()));
            // setFlags replaces the paint's flags with only the strike-through flag, which draws a
            // line through the old price.
            oldView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        return convertView;
    }
}
