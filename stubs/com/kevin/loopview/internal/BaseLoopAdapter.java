// Stand-in for kevin LoopView's BaseLoopAdapter (library not served): one ImageView page per item, its
// image loaded with Glide; a tap on a page is reported to the OnItemClickListener.
package com.kevin.loopview.internal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Builds one center-cropped ImageView per item and loads its imgUrl with Glide. A tap passes the
 * same position for both position arguments, and a null item list counts as zero pages.
 */
public class BaseLoopAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(PagerAdapter parent, View view, int position, int pagePosition);
    }

    private final LoopData data;
    private OnItemClickListener onItemClickListener;

    public BaseLoopAdapter(LoopData data) {
        this.data = data;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return data.items == null ? 0 : data.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView page = new ImageView(container.getContext());
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, position, position);
            }
        });
        Glide.with(container.getContext()).load(data.items.get(position).imgUrl).into(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
