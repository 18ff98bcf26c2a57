/*
 * Binds a list of CircleFriendBean items into ListView rows, each showing an icon, a name, a
 * join-people count and an optional label. The constructor keeps the caller's list by reference
 * and creates one BitmapUtils loader with a fallback image for failed loads. getView reuses
 * recycled rows through a holder stored in the view tag and rewrites every child view from the
 * item at that position.
 */
package com.obrenia.yongpai.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.interact.CircleFriendBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleFriendAdapter extends BaseAdapter{

	/**
	 * Replaced by the constructor's list, so the adapter reads and indexes the caller's list
	 * directly; getCount follows that list's current size.
	 */
	private List<CircleFriendBean> items = new ArrayList<CircleFriendBean>();
	private Context context;
	private LayoutInflater inflater = null;
	private BitmapUtils bitmapUtils;
	public CircleFriendAdapter(Context context,List<CircleFriendBean> items){
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		// One loader per adapter; failed loads fall back to default_news_img_1, the same image
		// getView uses for an empty icon.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		
		CircleFriendViewHolder holder;
		
		// A null convertView means no recycled row is available: inflate a new one, look up its
		// four child views once and keep them in a holder on the tag; otherwise reuse the holder
		// already there.
		if(convertView == null){
			
			holder = new CircleFriendViewHolder();
			
			convertView = inflater.inflate(R.layout.interact_circlefriend_item, null);
			
			holder.iconView = (CircleImageView)ViewCache.findCachedView(convertView, R.id.iv_circle_icon);
			holder.nameText = (TextView)ViewCache.findCachedView(convertView, R.id.tv_circle_name);
			holder.joinPeopleText = (TextView)ViewCache.findCachedView(convertView, R.id.tv_circle_join_people);
			holder.joinText = (TextView)ViewCache.findCachedView(convertView, R.id.tv_join);
			
			convertView.setTag(holder);
			
		}else{
			holder  = (CircleFriendViewHolder)convertView.getTag();
		}
		
		// An empty icon skips display and shows the default image instead.
		if(!StringUtils.isEmpty(items.get(position).getIcon())){
			bitmapUtils.display(holder.iconView, items.get(position).getIcon());
		}else{
			holder.iconView.setImageResource(R.drawable.default_news_img_1);
		}
		holder.nameText.setText(items.get(position).getName());
		holder.joinPeopleText.setText(String.valueOf(items.get(position).getJoin_people()));
		// Each branch sets visibility, text, background and text color, so a recycled row never
		// keeps the label state of the item it showed before; newtag 1 shows the 新 label in red,
		// any other value, such as 0, hides it.
		if(1 == items.get(position).getNewtag()){
			holder.joinText.setVisibility(View.VISIBLE);
			holder.joinText.setText("新");
			holder.joinText.setBackgroundResource(R.drawable.border_redbg_10);
			holder.joinText.setTextColor(context.getResources().getColor(R.color.my_item_sub_title_red_color));
		}else{
			holder.joinText.setVisibility(View.GONE);
			holder.joinText.setText("");
			holder.joinText.setBackgroundResource(R.drawable.border_white_all_bg);
			holder.joinText.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views so a recycled row skips the lookups.
	 */
	static class CircleFriendViewHolder{
		CircleImageView iconView;
		TextView nameText;
		TextView joinPeopleText;
		TextView joinText;
	}

}
