/*
 * Shows a grid of upload thumbnails followed by one add cell, never more than maxCount cells in
 * total. Cells are recycled through a ViewHolder kept in the view tag. Thumbnails load from each
 * file's compressed path through BitmapUtils, with a default image when a load fails. Delete and
 * add taps go to the listener given to the constructor. The adapter only reads the list, so the
 * listener must change it and then notify.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrenia.yongpai.oss.UpLoadFile;
import com.obrenia.yongpai.widget.RatioImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.seldenia.iluqiao.R;

import java.util.List;

public class UploadGridAdapter extends BaseAdapter {
    private Context context;
    private List<UpLoadFile> items;
    private int maxCount;
    private OnUploadActionListener listener;

    private LayoutInflater inflater = null;

    private BitmapUtils bitmapUtils;

    public UploadGridAdapter(Context context, List<UpLoadFile> error, int maxCount, OnUploadActionListener listener) {
        this.context = context;
        this.items = error;
        this.maxCount = maxCount;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // Items plus one add cell, capped at maxCount. With maxCount 9, 3 files give 4 cells and 8
        // files give 9. With 9 files the count is 9, so position 9, the add cell, is never asked
        // for and the add cell disappears.
        return this.items.size() + 1 > this.maxCount ? this.maxCount : this.items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The position just past the last file is the add cell, which has no item.
        return position == this.items.size() ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // With no parent there is nothing to inflate into, so no view is returned.
        if (parent == null) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.item_upload, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.rv_photo);
            holder.photo = (RatioImageView) view.findViewById(R.id.iv_reportstuff_photo);
            // The ratio is set once when the holder is created, not on each bind.
            holder.photo.setScale(1, 1);
            holder.deleteButton = (ImageView) view.findViewById(R.id.iv_reportstuff_delete);
            holder.crossView = (RatioImageView) view.findViewById(R.id.crossView);
            holder.crossView.setScale(1, 1);
            holder.playIcon = (ImageView) view.findViewById(R.id.iv_play);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets all three visibilities, so a recycled view never keeps the state of the
        // cell it showed before.
        if (position == this.items.size()) {
            holder.container.setVisibility(View.GONE);
            holder.crossView.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        } else {
            UpLoadFile info = this.items.get(position);
            // Type 1 shows the play icon, and every other type hides it.
            switch (info.getType()) {
                case 1:
                    holder.playIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.playIcon.setVisibility(View.GONE);
                    break;
            }
            holder.crossView.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            this.bitmapUtils.configDefaultShowOriginal(false);
            // On success the loaded bitmap is set. On failure the fixed default drawable replaces
            // whatever image the recycled view held.
            this.bitmapUtils.display(holder.photo, info.getCompress(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container,
                                            String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    displayBitmap(container, uri, bitmap, config, from);
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    displayDefault(container, uri, drawable);
                }

                public void displayBitmap(ImageView container,
                                          String uri, Bitmap bitmap,
                                          BitmapDisplayConfig config,
                                          BitmapLoadFrom from) {
                    container.setImageBitmap(bitmap);
                }

                public void displayDefault(ImageView container, String uri, Drawable drawable) {
                    container.setImageResource(R.drawable.default_news_img_1);
                }
            });
        }

        // Listeners are set again on each bind, so a recycled view reports the position it shows
        // now. The listener must not be null.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });

        holder.crossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick();
            }
        });

        return view;
    }

    class ViewHolder {
        public RelativeLayout container;
        public RatioImageView photo;
        public ImageView deleteButton;
        public RatioImageView crossView;
        public ImageView playIcon;
    }

    public interface OnUploadActionListener {
        void onDeleteClick(int position);

        void onAddClick();
    }
}
