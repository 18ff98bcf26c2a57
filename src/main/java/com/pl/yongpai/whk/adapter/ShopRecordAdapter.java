/*
 * Shows ShopRecordJson entries in item_whk_record rows with an image, a title, a payment time and
 * a price. getView caches a ShopRecordHolder under the item_whk_record tag key and reuses it for
 * recycled views. The image source depends on the record's type.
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
import com.pl.yongpai.whk.json.ShopRecordJson;

import java.util.List;

public class ShopRecordAdapter extends BaseAdapter {
    private List<ShopRecordJson> records;
    private Context context;
    private LayoutInflater inflater;

    public ShopRecordAdapter(List<ShopRecordJson> records,Context context){
        this.records = records;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return records!=null&&records.size()>0?records.size():0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopRecordHolder holder;
        // A fresh row and holder are built when there is no view or the view has no holder under
        // the item_whk_record key.
        if(convertView==null||convertView.getTag(R.layout.item_whk_record)==null){
            holder = new ShopRecordHolder();
            convertView = inflater.inflate(R.layout.item_whk_record,null);
            holder.image = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
            convertView.setTag(R.layout.item_whk_record,holder);
        }else{
            holder = (ShopRecordHolder)convertView.getTag(R.layout.item_whk_record);
        }
        // Type 1 loads the record's thumbnail URL through UiHelper. Type 2 shows the fixed
        // whk_jilu_icon drawable. Any other type leaves the image the row had before.
        switch (records.get(position).getType()){
            case 1:
                UiHelper.displayImage(context,holder.image,records.get(position).getThumbnail());
                break;
            case 2:
                holder.image.setImageResource(R.drawable.whk_jilu_icon);
                break;
        }
        // Price, payment time and title are written on every bind, each read again through
        // records.get(position).
        holder.priceView.setText(records.get(position).getPrice());
        holder.dateView.setText(records.get(position).getGmt_pay());
        holder.nameView.setText(records.get(position).getTitle());
        return convertView;
    }

    class ShopRecordHolder{
        private ImageView image;
        private TextView nameView;
        private TextView dateView;
        private TextView priceView;
    }
}
