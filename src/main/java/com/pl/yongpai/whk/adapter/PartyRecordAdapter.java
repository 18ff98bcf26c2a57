/*
 * Shows PartyRecordJson entries in item_whk_party rows. Each row has an image, a start-end time
 * range, a title, a reminder label and a status badge. getView caches a PartyHolder under the
 * item_whk_party tag key and reuses it for recycled views. The constructor takes the Context first
 * and the list second, unlike the other adapters in this package.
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
import com.pl.yongpai.whk.json.PartyRecordJson;

import java.util.List;

public class PartyRecordAdapter extends BaseAdapter {

    private List<PartyRecordJson> records;
    private Context context;
    private LayoutInflater inflater;

    public PartyRecordAdapter(Context context, List<PartyRecordJson> records){
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return records!=null&&!records.isEmpty()?records.size():0;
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
        PartyHolder holder;
        // A fresh row and holder are built when there is no view to reuse or the view has no
        // holder under the item_whk_party key.
        if(convertView==null||convertView.getTag(R.layout.item_whk_party)==null){
            convertView = inflater.inflate(R.layout.item_whk_party,null);
            holder = new PartyHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            holder.statusView = (TextView)convertView.findViewById(R.id.tv_status);
            holder.remindView = (TextView)convertView.findViewById(R.id.tv_remind);
            convertView.setTag(R.layout.item_whk_party,holder);
        }else{
            holder = (PartyHolder)convertView.getTag(R.layout.item_whk_party);
        }
        PartyRecordJson item = records.get(position);
        // default_news_img_1 is passed to UiHelper as the fallback for the record's image URL.
        UiHelper.displayImageWithDefault(context,holder.icon,item.getImgurl(),R.drawable.default_news_img_1);
        holder.dateView.setText(item.getStart_time()+"-"+item.getEnd_time());
        holder.titleView.setText(item.getTitle());
        // is_whk equal to 1 shows the reminder label; any other value hides it. It is set on every
        // bind, so a reused row never keeps the previous record's label.
        if(item.getIs_whk()==1){
            holder.remindView.setVisibility(View.VISIBLE);
        }else{
            holder.remindView.setVisibility(View.GONE);
        }

        // Status 0 (未开始) and 2 (已结束) use the gray border, and 1 (进行中) uses the green one. Any
        // other status leaves the text and background the row had before.
        switch (item.getStatus()){
            case 0:
                holder.statusView.setText("未开始");
                holder.statusView.setBackgroundResource(R.drawable.border_whk_party_gray);
                break;
            case 1:
                holder.statusView.setText("进行中");
                holder.statusView.setBackgroundResource(R.drawable.border_whk_party_green);
                break;
            case 2:
                holder.statusView.setText("已结束");
                holder.statusView.setBackgroundResource(R.drawable.border_whk_party_gray);
                break;
        }
        return convertView;
    }

    class PartyHolder{
        private ImageView icon;
        private TextView dateView;
        private TextView titleView;
        private TextView statusView;
        private TextView remindView;
    }
}
