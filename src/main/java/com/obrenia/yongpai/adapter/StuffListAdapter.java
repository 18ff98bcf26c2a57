/*
 * Shows StuffListBean rows as single-line titles colored by read state, and keeps ReadStatusDao in
 * step. getData gives the title, getRead the state, and getId the store key. A known state is
 * pushed into the store. An unknown (null) state is read from the store and set on the bean, so
 * later binds of that item take the known-state path.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.readStatus.ReadStatusDao;
import com.seldenia.iluqiao.R;

import java.util.List;

public class StuffListAdapter extends BaseAdapter {
    private Context context;
    private List<StuffListBean> items;
    private LayoutInflater inflater = null;

    /**
     * The list is held by reference, so later changes by the caller appear after a notify.
     */
    public StuffListAdapter(Context context, List<StuffListBean> error) {
        this.items = error;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        // convertView is ignored and a new row is inflated for each position.
        View convertView = null;

        if (null != this.inflater) {
            StuffListBean attachmentBean = items.get(position);
            convertView = this.inflater.inflate(R.layout.item_reportstuff_layout, null);

            TextView verTitle = (TextView) convertView.findViewById(R.id.vertitle);
            verTitle.setSingleLine(true);
            verTitle.setEllipsize(TextUtils.TruncateAt.END);
            verTitle.setText(attachmentBean.getData());

            Integer read = attachmentBean.getRead();
            if (null != read) {
                // Only 1 counts as read, and any other non-null value counts as unread.
                if (Integer.valueOf(read.toString()).intValue() == 1) {
                    verTitle.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_gray));
                    // A read item updates an existing record only. An unread item creates a record
                    // with status 0 and the extra argument 10, or sets an existing one to 0.
                    if (ReadStatusDao.exists(attachmentBean.getId())) {
                        ReadStatusDao.updateStatus(attachmentBean.getId(), 1);
                    }
                } else {
                    verTitle.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_title));
                    if (!ReadStatusDao.exists(attachmentBean.getId())) {
                        ReadStatusDao.saveStatus(attachmentBean.getId(), 0, 10);
                    } else {
                        ReadStatusDao.updateStatus(attachmentBean.getId(), 0);
                    }
                }
            } else {
                // isRead gets the same extra argument 10 as saveStatus. The answer is stored on
                // the bean, which also changes the caller's object.
                if (ReadStatusDao.isRead(attachmentBean.getId(), 10)) {
                    verTitle.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_gray));
                    attachmentBean.setRead(1);
                } else {
                    verTitle.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_title));
                    attachmentBean.setRead(0);
                }
            }
        }

        return convertView;
    }
}
