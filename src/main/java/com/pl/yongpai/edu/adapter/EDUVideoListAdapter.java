/*
 * Shows a flat list of education items as a grid of two items per row. getCount turns the item
 * count into a row count, and getView takes the two-item slice for its row from the shared list.
 * It fills the left and right halves from that slice and hides the right half when the slice holds
 * only one item. Row views are reused through a ViewHolder stored as a keyed tag. When a click
 * listener has been set, each half reports its own item to it.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.utils.DensityUtils;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.edu.bean.EDUVideoListJson;
import com.pl.yongpai.image.UiHelper;

import java.util.List;

public class EDUVideoListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference and not copied, so changes to the caller's list show up in later getCount
     * and getView calls.
     */
    private List<EDUVideoListJson> videos;
    private Context context;
    /**
     * Optional; it is read while rows are bound, so it only affects rows bound after it has been
     * set.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(EDUVideoListJson bean);
    }

    public EDUVideoListAdapter(Context context, List<EDUVideoListJson> videos) {
        inflater = LayoutInflater.from(context);
        this.videos = videos;
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // each row shows two items
    @Override
    public int getCount() {
        // Rounds the item count up to whole rows: 5 items give 5/2+1 = 3 rows, 4 items give 2
        // rows, and a null or empty list gives 0.
        if (videos != null && videos.size() > 0) {
            if (videos.size() % 2 > 0) {
                return videos.size() / 2 + 1;
            } else {
                return videos.size() / 2;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is stored under the layout id as the tag key, so a recycled view without that
        // tag is inflated again rather than cast.
        if ((convertView == null) || (convertView.getTag(R.layout.item_learn_education) == null)) {
            viewHolder = new ViewHolder();
            // With a null parent the root's layout params in the XML are not applied.
            convertView = inflater.inflate(R.layout.item_learn_education, null);
            viewHolder.imageLeft = (ImageView) convertView.findViewById(R.id.iv_default_left);
            viewHolder.titleLeft = (TextView) convertView.findViewById(R.id.tv_title_left);
            viewHolder.typeLeft = (TextView) convertView.findViewById(R.id.tv_type_left);
            viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.iv_default_right);
            viewHolder.titleRight = (TextView) convertView.findViewById(R.id.tv_title_right);
            viewHolder.typeRight = (TextView) convertView.findViewById(R.id.tv_type_right);
            viewHolder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.ll_left);
            viewHolder.layoutRight = (LinearLayout) convertView.findViewById(R.id.ll_right);
            convertView.setTag(R.layout.item_learn_education, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.layout.item_learn_education);
        }
        // Only the first row gets 20 px of top padding; other rows keep the layout's 4dp padding.
        if (position == 0) {
            // 20 is raw pixels, not dp, and the left, right and bottom padding become 0 for this
            // row.
            convertView.setPadding(0, 20, 0, 0);
        } else {
            // Sets 4dp on all four sides, which also clears the first-row padding from a recycled
            // view.
            int padding = DensityUtils.dp2px(context, 4);
            convertView.setPadding(padding, padding, padding, padding);
        }

        int count = 2;
        // lastsize is the number of items left from this row's first index; with 5 items, row 2
        // gives 5-4=1 and count becomes 1, while row 1 gives 3 and count stays 2.
        int lastsize = videos.size() - (position * 2);
        if ((lastsize) < 2)
            count = lastsize;

        // For row 2 of 5 this is subList(4, 5); the slice is backed by the adapter's list.
        List<EDUVideoListJson> items = videos.subList(position * 2, position * 2 + count);

        if (items.size() > 0) {
            viewHolder.layoutLeft.setVisibility(View.VISIBLE);
            UiHelper.displayImageWithDefault(context, viewHolder.imageLeft, items.get(0).getImage(), R.drawable.default_news_img_1);
            viewHolder.titleLeft.setText(items.get(0).getTitle());
            // Type 0 is labelled as a video (视频); every other type is labelled as an article (文章).
            if (items.get(0).getType() == 0) {
                viewHolder.typeLeft.setText("视频");
            } else {
                viewHolder.typeLeft.setText("文章");
            }
            // Captured as final so the click callback reports this row's item and not whatever the
            // view shows after reuse.
            final EDUVideoListJson bean = items.get(0);
            if (itemClickListener != null) {
                viewHolder.layoutLeft.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        itemClickListener.onItemClick(bean);
                    }
                });
            }
            if (items.size() > 1) {
                viewHolder.layoutRight.setVisibility(View.VISIBLE);
                final EDUVideoListJson newBean = items.get(1);
                UiHelper.displayImageWithDefault(context, viewHolder.imageRight, items.get(1).getImage(), R.drawable.default_news_img_1);
                viewHolder.titleRight.setText(items.get(1).getTitle());
                if (items.get(1).getType() == 0) {
                    viewHolder.typeRight.setText("视频");
                } else {
                    viewHolder.typeRight.setText("文章");
                }
                if (itemClickListener != null) {
                    viewHolder.layoutRight.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            itemClickListener.onItemClick(newBean);
                        }
                    });
                }
            } else {
                // A recycled view may still show a right item from an earlier row. INVISIBLE hides
                // it while keeping its space in the layout.
                viewHolder.layoutRight.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Holds the eight child views found once per inflated row, so later binds skip findViewById.
     */
    class ViewHolder {
        private ImageView imageLeft, imageRight;
        private TextView titleLeft, titleRight, typeLeft, typeRight;
        private LinearLayout layoutLeft, layoutRight;
    }
}
