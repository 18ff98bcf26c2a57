package com.pl.yongpai.widget.loopView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.pl.yongpai.image.UiHelper;

import java.util.List;

/**
 * The pages of a banner: each item's image, filling the page. The list is the caller's own, so a
 * refill of it followed by notifyDataSetChanged() shows the new items.
 */
public class LoopAdapter extends PagerAdapter {
    private final Context context;
    private final List<LoopItem> items;

    public LoopAdapter(Context context, RollPagerView pager, List<LoopItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        UiHelper.displayImage(context, image, items.get(position).getImg());
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt after a refill, so stale images never stay on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
