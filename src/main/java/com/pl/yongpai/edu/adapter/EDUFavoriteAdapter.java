/*
 * Shows favorites as rows with a checkbox, an image and a title. Each item is a StatusBean: its
 * status marks selection, with 1 checking the box, and its bean carries the favorite. setEditMode
 * only flips a flag that getView reads, so the list must be redrawn before checkboxes appear or
 * hide.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.edu.bean.EDUFavorite;
import com.pl.yongpai.edu.bean.StatusBean;
import com.pl.yongpai.image.UiHelper;

import java.util.List;

public class EDUFavoriteAdapter extends BaseAdapter {


    private Context context;

    private List<StatusBean<EDUFavorite>> favorites;

    private boolean editMode;


    public EDUFavoriteAdapter(Context context, List<StatusBean<EDUFavorite>> favorites) {
        this.context = context;
        this.favorites = favorites;
    }


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // ButterKnife.bind fills the holder's annotated fields through the generated binding
        // class. The holder is kept in the tag so that reused rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.edu_item_favorite, null, false);
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StatusBean<EDUFavorite> statusBean = favorites.get(position);
        // A null entry returns the row as it is, without touching its checkbox, title or image.
        if (statusBean == null)
            return convertView;
        if (editMode)
            holder.cb.setVisibility(View.VISIBLE);
        else holder.cb.setVisibility(View.GONE);
        // Any status other than 1, including 0, leaves the box unchecked.
        holder.cb.setChecked(statusBean.getStatus() == 1);
        EDUFavorite favorite = statusBean.getBean();
        // Title and image are updated only when the bean is present.
        if (favorite != null) {
            holder.tv_title.setText(favorite.getTitle());
            UiHelper.displayImage(context, holder.iv, favorite.getImage());
        }
        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.cb)
        public CheckBox cb;

        @BindView(R.id.iv)
        public ImageView iv;

        @BindView(R.id.tv_title)
        public TextView tv_title;

    }


}
