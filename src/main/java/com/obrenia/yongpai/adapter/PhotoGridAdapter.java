/*
 * Fills a grid from maps keyed by "flag". Rows flagged "photo" show an image loaded from "img",
 * plus a delete icon when "delflag" is "1". Every other row shows a drawn cross instead. Taps do
 * not change the list here. They post a Message with what set to messageWhat, and the cell
 * position and flag in its Bundle, so the handler decides what to add or delete. removePhotos lets
 * that handler clear every photo cell.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrenia.yongpai.view.CrossView;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private int messageWhat;
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private LayoutInflater inflater = null;
    private int layoutRes;
    private BitmapUtils bitmapUtils;

    public PhotoGridAdapter(Context context, List<Map<String, Object>> items, Handler handler, int messageWhat) {
        this.items = items;
        this.context = context;
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(this.context);
        this.layoutRes = R.layout.reportstuff_grid_item;
    }

    /**
     * Removes every row flagged "photo" and keeps the rest, such as cross cells. The caller must
     * notify the adapter afterward.
     */
    public void removePhotos() {
        // iterate backwards so removal does not disturb the remaining indices
        for (int i = items.size() - 1; i >= 0; i--) {
            if ("photo".equals((String) items.get(i).get("flag")))
                items.remove(i);
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh cell is inflated on every call, so nothing from an earlier bind carries over.
        View convertView = null;
        if (null != this.inflater) {
            convertView = this.inflater.inflate(this.layoutRes, null);

            RelativeLayout rvPhoto = (RelativeLayout) convertView.findViewById(R.id.rv_photo);
            RelativeLayout rvCross = (RelativeLayout) convertView.findViewById(R.id.rv_cross);
            RelativeLayout rvCrossImg = (RelativeLayout) convertView.findViewById(R.id.rv_crossImg);
            ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_reportstuff_photo);
            ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_reportstuff_delete);

            if ("photo".equals((String) this.items.get(position).get("flag"))) {
                rvCross.setVisibility(View.GONE);
                rvPhoto.setVisibility(View.VISIBLE);
                if ("1".equals((String) this.items.get(position).get("delflag"))) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }

                if (items.get(position).containsKey("img")) {
                    // This setting lives on the shared BitmapUtils instance and is reapplied
                    // before each load. A photo row without "img" is left without an image.
                    this.bitmapUtils.configDefaultShowOriginal(false);
                    this.bitmapUtils.display(ivPhoto, (String) this.items.get(position).get("img"));
                }

            } else {
                rvPhoto.setVisibility(View.GONE);
                rvCross.setVisibility(View.VISIBLE);
                // A new CrossView goes into each freshly inflated cell, so crosses never pile up
                // in one container. Its color comes from a color resource.
                CrossView crossView = new CrossView(this.context, this.context.getResources().getColor(R.color.reportstuff_crossimg_bgcolor));
                crossView.setPwidth(4);
                rvCrossImg.addView(crossView);
            }
            // Both listeners are attached whatever the row kind, and the flag sent with the
            // message tells the handler which kind was tapped.
            ivDelete.setOnClickListener(new PositionClickListener(position));
            rvCrossImg.setOnClickListener(new PositionClickListener(position));
        }
        return convertView;
    }

    /**
     * Holds the position the cell was bound with. It matches the list only until the list changes
     * without the grid being redrawn.
     */
    class PositionClickListener implements View.OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Both values are sent as strings. Tapping the third cell sends "point" = "2". A row
            // with no flag sends "flag" = "null" through String.valueOf.
            Message msg = new Message();
            msg.what = messageWhat;

            Bundle data = new Bundle();
            data.putString("point", String.valueOf(this.position));
            data.putString("flag", String.valueOf(items.get(this.position).get("flag")));
            msg.setData(data);

            // The click is resolved entirely by the handler passed to the constructor.
            handler.sendMessage(msg);
        }
    }
}
