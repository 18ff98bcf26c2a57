/*
 * Supplies one colored tile per DirectoryBean, labeled with the directory name. Each getView call
 * inflates a new tile, so recycled views passed in are not reused.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class DirectoryAdapter extends BaseAdapter {
    private List<DirectoryBean> directories;
    /**
     * Tile backgrounds cycle through these eight color resources by position.
     */
    private int[] colors = new int[] { R.color.wokan1, R.color.wokan2,
            R.color.wokan3, R.color.wokan4, R.color.wokan5, R.color.wokan6,
            R.color.wokan7, R.color.wokan8 };
    private Context context;

    public DirectoryAdapter(Context context, List<DirectoryBean> directories) {
        this.directories = directories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int i) {
        return directories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id stays tied to a directory only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(
                R.layout.gridview_learn_isee_item, null);
        TextView item = (TextView) view.findViewById(R.id.learn_isee_grid_item);
        item.setText(directories.get(i).getDirectoryName());
        // For example, position 9 gives 9 % 8 = 1, the second color, so tiles 1 and 9 share a
        // color.
        item.setBackgroundResource(colors[i % 8]);
        // Tile height is half of the screen width minus 45 dp converted to pixels. On a 1080 px
        // screen where 45 dp is 135 px, this gives (1080 - 135) / 2 = 472 px after integer
        // division.
        item.setHeight((AppUtil.getScreenWidth(context) - DensityUtils
                .dpToPx(context, 45.0F)) / 2);
        return view;
    }
}
