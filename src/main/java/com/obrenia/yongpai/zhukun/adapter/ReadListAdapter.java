/*
 * Shows GbRead items as article rows with a cover image, title, comment and praise counts, update
 * time and an optional coloured tag. getView inflates a row only when none is recycled and keeps a
 * ReadViewHolder in its tag. The holder is an inner class and loads covers through the adapter's
 * single BitmapUtils.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class ReadListAdapter extends ArrayAdapter<GbRead> {

	private int layoutResource;
	private BitmapUtils imageLoader;

	public ReadListAdapter(Context context, int resource, List<GbRead> objects) {
		super(context, resource, objects);
		this.layoutResource = resource;
		imageLoader = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GbRead read = getItem(position);
		View view = null;

		ReadViewHolder holder = null;

		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(layoutResource,
					null);
			holder = new ReadViewHolder(view);
			view.setTag(holder);

		} else {

			view = convertView;
			holder = (ReadViewHolder) view.getTag();
		}

		holder.bind(read);

		return view;
	}

	class ReadViewHolder {

		ImageView coverView;
		ImageView praiseIconView;
		TextView titleView;
		TextView commentCountView;
		TextView praiseCountView;
		TextView timeView;
		TextView tagView;
		
		
		View itemView;
		
		
		public ReadViewHolder(View view) {
			this.itemView=view;
			findViews();
		}
		
		public void findViews() {
			coverView = (ImageView) itemView
					.findViewById(R.id.iv_gbxx_iread);
			praiseIconView = (ImageView) itemView
					.findViewById(R.id.iv_gbxx_iread_item_dianzang);
			titleView = (TextView) itemView
					.findViewById(R.id.tv_gbxx_iread_title);
			commentCountView = (TextView) itemView
					.findViewById(R.id.tv_gbxx_iread_childcomment);
			praiseCountView = (TextView) itemView
					.findViewById(R.id.tv_gbxx_iread_item_dianzang_count);
			timeView = (TextView) itemView
					.findViewById(R.id.tv_gbxx_iread_item_time);
			tagView=(TextView) itemView.findViewById(R.id.tv_gbxx_hot);
			
		}
		
		/**
		 * Every view is set on each call, since a recycled row still shows the previous item's
		 * cover, text and tag until they are overwritten. A null or empty cover URL falls back to
		 * a bundled drawable instead of loading.
		 */
		public void bind(GbRead read){
			
			// 设置封面
			if (read.getTb1() != null && !read.getTb1().isEmpty())
				imageLoader.display(coverView, read.getTb1());
			else
				coverView.setImageResource(R.drawable.gbxx_pai_02);

			titleView.setText(read.getTitle());
			commentCountView.setText(read.getPinlun() + "");
			praiseCountView.setText(read.getPraise() + "");
			timeView.setText(read.getUpdatetime());
				
			// A null or empty tag hides the label with GONE. Otherwise the label is made visible
			// again, which a recycled row needs after an earlier item hid it, and it gets a
			// rounded background built from the tag colour.
			if(TextUtils.isEmpty(read.getTag())){
				tagView.setVisibility(View.GONE);
			}else{
				tagView.setVisibility(View.VISIBLE);
				tagView.setText(read.getTag());
				tagView.setBackgroundDrawable(AppUtil.createRoundedBackground(read.getTagColor()));
			}

		}
	}

}
