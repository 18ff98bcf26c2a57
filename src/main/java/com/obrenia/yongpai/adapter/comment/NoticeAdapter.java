/*
 * Shows notices as rows holding a tag label and the notice text, built on ArrayAdapter with a
 * caller-given row layout. getView reuses recycled rows through a holder on the view tag and picks
 * the label's text, color and background from the notice's type string.
 */
package com.obrenia.yongpai.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.interact.NoticeBean;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends ArrayAdapter<NoticeBean> {


	/**
	 * Overwritten by the constructor; the same list also goes to ArrayAdapter, which supplies the
	 * row count.
	 */
	private List<NoticeBean> items = new ArrayList<NoticeBean>();
	private int layoutId;
	private Context context;

	public NoticeAdapter(Context context, int item_layoutId,
			List<NoticeBean> items) {
		super(context, item_layoutId, items);
		this.layoutId = item_layoutId;
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		NoticeViewHolder holder;

		if (convertView == null) {

			holder = new NoticeViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(layoutId,
					null);

			holder.tagText = ViewCache.findCachedView(convertView,
					R.id.tv_notice_tag);
			holder.contentText = ViewCache.findCachedView(convertView,
					R.id.tv_notice_name);

			convertView.setTag(holder);

		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}
		// Type "0" gets the 置顶 label in red; any other type, such as "1", gets the 公告 label in
		// blue. Both branches set text, color and background, so a recycled row is fully restyled.
		if(items.get(position).getType().equals("0")){
			holder.tagText.setText("置顶");
			holder.tagText.setTextColor(context.getResources().getColor(R.color.my_item_sub_title_red_color));
			holder.tagText.setBackgroundResource(R.drawable.border_redbg_10);
			
		}else{
			holder.tagText.setText("公告");
			holder.tagText.setTextColor(context.getResources().getColor(R.color.circle_blue_color));
			holder.tagText.setBackgroundResource(R.drawable.border_bluebg_3);
		}

		holder.contentText.setText(items.get(position).getNotice());
		return convertView;

	}

	static class NoticeViewHolder {
		TextView tagText;
		TextView contentText;
	}
}
