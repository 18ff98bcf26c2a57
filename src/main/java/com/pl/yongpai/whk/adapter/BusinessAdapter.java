/*
 * Binds a list of ShopMallJson entries to rows built from item_whk_business, each showing a
 * thumbnail, a title, a price string and a begin-end date range. getCount turns a null list into
 * zero rows, and getView fills a BusinessHolder of four view references before writing the item's
 * fields into them. The price format depends on the item's type code. The list is held by
 * reference, not copied, so the adapter reads whatever the caller's list contains at the time a
 * row is drawn.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.whk.json.ShopMallJson;

import java.util.List;

public class BusinessAdapter extends BaseAdapter {

    private List<ShopMallJson> items;
    private Context context;
    private LayoutInflater inflater;

    public BusinessAdapter(List<ShopMallJson> items, Context context){
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, so getView and getItem are only reached
        // with positions of a non-null list.
        return (items!=null&&items.size()>0)?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusinessHolder holder;
        // A new row and holder are built when there is no view to reuse or the view carries no
        // holder under the item_whk_business tag key; otherwise the cached holder is taken from
        // that key.
        if(convertView==null||convertView.getTag(R.layout.item_whk_business)==null){
            holder = new BusinessHolder();
            convertView = inflater.inflate(R.layout.item_whk_business,null);
            holder.image = (ImageView)convertView.findViewById(R.id.iv_img);
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(R.layout.item_whk_shopmall,holder);
        }else holder = (BusinessHolder)convertView.getTag(R.layout.item_whk_business);
        ShopMallJson item = items.get(position);
        // default_news_img_1 is passed as the fallback image for the thumbnail.
        UiHelper.displayImageWithDefault(context,holder.image,item.getThumbnail(),R.drawable.default_news_img_1);
        holder.nameView.setText(item.getTitle());
        // Type 1 shows a range, e.g. low 10 and high 30 give "10~30"; type 2 shows the paid price
        // and type 3 the discount price; any other type leaves priceView with whatever text it
        // already had.
        switch (item.getType()){
            case 1:
                holder.priceView.setText(item.getLow_price()+"~"+item.getHeight_price());
                break;
            case 2:
                holder.priceView.setText(String.valueOf(item.getPaid_price()));
                break;
            case 3:
                holder.priceView.setText(String.valueOf(item.getDiscount_price()));
                break;
        }
        // Begin and end dates are joined with a hyphen, e.g. "a" and "b" give "a-b".
        holder.dateView.setText(item.getBegin_date()+"-"+item.getEnd_date());

        return convertView;
    }

    class BusinessHolder{
        private ImageView image;
        private TextView nameView;
        private TextView priceView;
        private TextView dateView;
    }


}
