/*
 * Shows a list of score menu entries, filling each row with the entry's image, title and subtitle,
 * and reports taps by position through MenuItemListener. getView refills a recycled row when the
 * list supplies one and inflates the configured layout otherwise.
 */
package com.obrenia.yongpai.adapter.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.score.ScoreMenuBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreMenuAdapter  extends ArrayAdapter<ScoreMenuBean> {

    private Context context;

    private int layoutResId;

    private MenuItemListener listener;

    private List<ScoreMenuBean>  menuItems = new ArrayList<ScoreMenuBean>();

    private int pageSize = 10;

    private BitmapUtils bitmapUtils;

    public ScoreMenuAdapter(Context context, int resource, List<ScoreMenuBean> objects, MenuItemListener listener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.menuItems = objects;
        this.bitmapUtils = new BitmapUtils(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; every position ends up with the same
        // layout, so a recycled row is refilled in place.
        if (convertView == null) {
            if (position == 0) {
                convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            }
        }
        TextView title = (TextView)ViewCache.findCachedView(convertView, R.id.score_listview_text);
        TextView subTitle = (TextView)ViewCache.findCachedView(convertView, R.id.score_listview_sm_text);
        ImageView iv_icon = (ImageView)ViewCache.findCachedView(convertView, R.id.iv_icon);
        menuItems.get(position).getTag();

        bitmapUtils.display(iv_icon, menuItems.get(position).getImage());
        title.setText(menuItems.get(position).getTitle());
        subTitle.setText(menuItems.get(position).getSubTitle());
        // The whole row is the click target. A new listener bound to this position replaces
        // whatever listener the recycled row carried from its earlier position.
        convertView.setOnClickListener(new MenuItemClickListener(position));
        return convertView;
    }



    /**
     * Host callback that receives the adapter position of the tapped menu row.
     */
    public interface MenuItemListener {
        void onItemSelected(int position);
    }

    class MenuItemClickListener implements View.OnClickListener {

        private int position;

        public MenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onItemSelected(position);
        }
    }
}
