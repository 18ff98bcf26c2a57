/*
 * Backs a list of shake entries with rows that show an image, a title, a status badge and a
 * start~end time range. getView reuses recycled rows through a ViewHolder kept in each row's tag,
 * so the four child lookups happen only when a row is first inflated. Every later bind rewrites
 * the fields from the item at that position. Images go through UiHelper with a fallback drawable.
 */
package com.obrenia.yongpai.shake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.shake.json.ShakeListJson;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.ImageLoader2;
import com.pl.yongpai.ImageLoaderFactory;
import com.pl.yongpai.image.UiHelper;

import java.util.List;

public class ShakeListAdapter extends BaseAdapter {

    /**
     * Held by reference to the caller's list and may be null, which getCount reports as an empty
     * list.
     */
    private List<ShakeListJson> items;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader2 settings;

    public ShakeListAdapter(List<ShakeListJson> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        settings = ImageLoaderFactory.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the list view asks for no rows.
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shakelist, null);
            holder.image = convertView.findViewById(R.id.iv_pic);
            holder.status = convertView.findViewById(R.id.tv_status);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.time = convertView.findViewById(R.id.tv_time);
            // Storing the holder in the tag is what lets the else branch recover it when the row
            // is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShakeListJson item = items.get(position);
        // Status 1 gets the green border and 0 or 2 the gray one; any other value leaves the badge
        // as the recycled row last had it.
        switch (item.getStatus()) {
            case 0:
                holder.status.setText("");
                holder.status.setBackgroundResource(R.drawable.border_gray);
                break;
            case 1:
                holder.status.setText("");
                holder.status.setBackgroundResource(R.drawable.border_green);
                break;
            case 2:
                holder.status.setText("");
                holder.status.setBackgroundResource(R.drawable.border_gray);
                break;
        }
        UiHelper.displayImageWithDefault(context, holder.image, item.getImage(), R.drawable.shake_icon);
        holder.title.setText(item.getTitle());
        String start = item.getStart_time();
        String end = item.getEnd_time();
        // Joins the two times with a tilde, e.g. "09:00" and "10:00" become "09:00~10:00"; a null
        // time shows as "null".
        holder.time.setText(start + "~" + end);
        return convertView;
    }

    class ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView status;
        private TextView time;
    }
}
