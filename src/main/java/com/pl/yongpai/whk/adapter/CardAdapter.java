/*
 * Binds CardJson entries to item_whk_cardlist rows. Each row shows the card name on a background
 * chosen from that name, either a check box or a status icon depending on isApply, and an optional
 * icon loaded by URL. getView caches a CardHolder of five view references on the row under the
 * item_whk_cardlist tag key and reuses it when Android hands back a recycled view.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.whk.json.CardJson;

import java.util.List;

public class CardAdapter extends BaseAdapter {


    private List<CardJson> cards;
    private Context context;
    private LayoutInflater inflater;

    public CardAdapter(List<CardJson> cards,Context context){
        this.cards = cards;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        return cards!=null&&cards.size()>0?cards.size():0;
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CardHolder holder;
        // Reuse happens only when the recycled view carries a holder under the item_whk_cardlist
        // key. Every bind sets visibility on checkBox, statusIcon and icon, so a reused row does
        // not keep the previous card's visibility.
        if(view==null||view.getTag(R.layout.item_whk_cardlist)==null){
            holder = new CardHolder();
            view = inflater.inflate(R.layout.item_whk_cardlist,null);
            holder.nameView = (TextView)view.findViewById(R.id.tv_name);
            holder.statusIcon = (ImageView)view.findViewById(R.id.iv_status);
            holder.icon = (ImageView)view.findViewById(R.id.iv_icon);
            holder.itemLayout = (RelativeLayout)view.findViewById(R.id.rl_item);
            holder.checkBox = (TextView)view.findViewById(R.id.cb_check);
            view.setTag(R.layout.item_whk_cardlist,holder);
        }else holder = (CardHolder)view.getTag(R.layout.item_whk_cardlist);
        CardJson item = cards.get(i);
        // Names beginning with the literal 文化卡 get whk_img_wenhuaka; every other name gets
        // whk_img_yinhangka.
        if(item.getCardName().startsWith("文化卡")){
            holder.itemLayout.setBackgroundResource(R.drawable.whk_img_wenhuaka);
        }else{
            holder.itemLayout.setBackgroundResource(R.drawable.whk_img_yinhangka);
        }
        holder.nameView.setText(cards.get(i).getCardName());
        // When isApply is true the check box is shown and the status icon hidden; otherwise it is
        // the reverse.
        if(item.isApply())
            {
                holder.statusIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // Status 0 and 1 select the two check backgrounds; any other status leaves the
                // background that the row already had.
                if(item.getStatus()==0){
                    holder.checkBox.setBackgroundResource(R.drawable.border_whk_list_check);
                }else if(item.getStatus()==1){
                    holder.checkBox.setBackgroundResource(R.drawable.background_whk_card);
                }
            }else
            {
                holder.checkBox.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
        // A null icon URL hides the icon view; any non-null value shows it and hands the URL to
        // UiHelper.
        if (item.getIcon() != null) {
        holder.icon.setVisibility(View.VISIBLE);
        UiHelper.displayImage(context,holder.icon,item.getIcon());
        } else holder.icon.setVisibility(View.GONE);

        return view;
    }

    public class CardHolder{
        private ImageView icon;
        private TextView nameView;
        private ImageView statusIcon;
        private RelativeLayout itemLayout;
        private TextView checkBox;
    }
}
