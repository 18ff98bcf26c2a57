/*
 * Shows CouponsJson entries in item_fragment_coupons rows. Each row gets an icon and a price line
 * chosen by the coupon type, plus a date range, a shop name and a title. getView caches a
 * CouponHolder, which also holds a divider view, on the row under the item_fragment_coupons tag
 * key. It reuses that holder when the recycled view carries one.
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
import com.pl.yongpai.whk.json.CouponsJson;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {

    private List<CouponsJson> coupons;
    private Context context;
    private LayoutInflater inflater;

    public CouponsAdapter(List<CouponsJson> coupons, Context context){
        this.coupons = coupons;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return coupons!=null&&!coupons.isEmpty()?coupons.size():0;
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponHolder holder;
        // Reuse needs the holder stored under the item_fragment_coupons key; a view without it is
        // replaced by a fresh inflation.
        if(convertView==null||convertView.getTag(R.layout.item_fragment_coupons)==null){
            convertView = inflater.inflate(R.layout.item_fragment_coupons,null);
            holder = new CouponHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
            holder.addressView  = (TextView)convertView.findViewById(R.id.tv_address);
            holder.divider =  convertView.findViewById(R.id.view);
            convertView.setTag(R.layout.item_fragment_coupons,holder);
        }else{
            holder  = (CouponHolder)convertView.getTag(R.layout.item_fragment_coupons);
        }
        CouponsJson item = coupons.get(position);
        // Type 1 shows the price with 元, e.g. 50 gives "50元"; type 2 shows the_price followed by
        // 元代金券; type 3 shows the discount followed by 折, e.g. 8.5 gives "8.5折". Any other type
        // leaves the icon and price text from the row's previous use.
        switch (item.getType()){
            case 1:
                holder.icon.setImageResource(R.drawable.whk_menpiao_icon);
                holder.priceView.setText(String.valueOf(item.getPrice())+"元");
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.whk_diyongquan_icon);
                holder.priceView.setText(String.valueOf(item.getThe_price())+"元代金券");
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.whk_zhekouquan_icon);
                holder.priceView.setText(String.valueOf(item.getDiscount())+"折");
                break;
        }
        // Dates are joined with a hyphen between the begin and end values.
        holder.dateView.setText(item.getBegin_date()+"-"+item.getEnd_date());
        holder.addressView.setText(item.getShop_name());
        holder.titleView.setText(item.getTitle());
        // The divider is switched to a software layer, so it is drawn without hardware
        // acceleration; this runs on every bind, including reused rows.
        holder.divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return convertView;
    }

    /**
     * Fields are package-private and are filled once, when the row is inflated.
     */
    class CouponHolder{
        ImageView icon;
        TextView titleView;
        TextView addressView;
        TextView priceView;
        TextView dateView;
        View divider;
    }
}
