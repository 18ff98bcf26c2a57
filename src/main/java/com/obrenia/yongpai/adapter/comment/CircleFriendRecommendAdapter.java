/*
 * Backs a list of recommended circles with rows showing an icon, name, join count and a join
 * button whose look depends on whether the item is marked as joined. It extends ArrayAdapter,
 * which supplies the count and items from the list handed to super, while getView reads the same
 * list through its own field. A tap on the button of a row not yet joined reaches the caller's
 * OnJoinClickListener with that row's position. The adapter never changes isJoin itself, so the
 * button only switches state once the caller updates the bean and the list is redrawn.
 */
package com.obrenia.yongpai.adapter.comment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleFriendRecommendAdapter extends ArrayAdapter<CircleFriendRecommendBean> {

	private List<CircleFriendRecommendBean> items = new ArrayList<CircleFriendRecommendBean>();
	private int layoutId;
	private Context context;
	private BitmapUtils imageLoader = null;
	/**
	 * Caller-supplied callback for join taps; it gets the row position, which the caller maps back
	 * into its own list.
	 */
	private OnJoinClickListener listener;
	
	public interface OnJoinClickListener{
		public void onJoinClick(int position);
	}
	
	
	public CircleFriendRecommendAdapter(Context context, int item_layoutId,
			List<CircleFriendRecommendBean> items , OnJoinClickListener listener) {
		super(context, item_layoutId, items);
		this.layoutId = item_layoutId;
		this.context = context;
		this.items = items;
		this.listener = listener;
		// Each adapter builds its own loader; failed loads fall back to default_news_img_1,
		// matching the empty-icon case in getView.
		imageLoader = new BitmapUtils(context);
		imageLoader.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RecommendViewHolder holder;

		// New rows are inflated from the layout id given to the constructor, which must contain
		// the four ids looked up below; recycled rows reuse the holder stored in the tag.
		if (convertView == null) {

			holder = new RecommendViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(layoutId,
					null);

			holder.iconView = ViewCache.findCachedView(convertView,
					R.id.iv_circle_icon);
			holder.nameText = ViewCache.findCachedView(convertView,
					R.id.tv_circle_name);
			holder.joinPeopleText = ViewCache.findCachedView(convertView,
					R.id.tv_circle_join_people);
			holder.joinText = ViewCache.findCachedView(convertView,
					R.id.tv_join);

			convertView.setTag(holder);

		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		
		// An empty icon shows default_news_img_1 in place of a loaded image.
		if (!StringUtils.isEmpty(items.get(position).getIcon())) {
			imageLoader.display(holder.iconView, items.get(position).getIcon());
		} else {
			holder.iconView.setImageResource(R.drawable.default_news_img_1);
		}
		holder.nameText.setText(items.get(position).getName());
		holder.joinPeopleText.setText(String.valueOf(items.get(position)
				.getJoin_people()));
		// isJoin 1 shows the joined text on a grey button with no listener; any other value, such
		// as 0, shows the join text in red with a listener bound to this position.
		if(1 == items.get(position).getIsJoin()){
			holder.joinText.setText("已加入");
			holder.joinText.setBackgroundResource(R.drawable.interact_join_bg_button_normal);
			holder.joinText.setTextColor(Color.parseColor("#939393"));
			// drop a join listener left over from a recycled row
			holder.joinText.setOnClickListener(null);
		}else{
			holder.joinText.setText("加入");
			holder.joinText.setBackgroundResource(R.drawable.score_copy_bg_button_enable_normal);
			holder.joinText.setTextColor(context.getResources().getColor(R.color.my_item_sub_title_red_color));
			
			// A fresh listener is made on every bind, so a recycled row reports its current
			// position rather than the one it had before.
			holder.joinText.setOnClickListener(new JoinClickListener(position));
		}

		return convertView;

	}

	/**
	 * Captures the position at bind time and hands it to the adapter's listener on click.
	 */
	class JoinClickListener implements View.OnClickListener{
		
		private int position;
		public JoinClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			listener.onJoinClick(position);
		}
		
	}
	
	
	static class RecommendViewHolder {
		CircleImageView iconView;
		TextView nameText;
		TextView joinPeopleText;
		TextView joinText;
	}
}
