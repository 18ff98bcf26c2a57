/*
 * Caches the five text views of a recommendation row and applies its recommendation type. Type 1
 * hides the recommender's name, and the click listener it installs opens one of two detail screens
 * by type. Adapters fill the views through the getters.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWojianDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoxieDetailActivity;
import com.seldenia.iluqiao.R;

public class RecommendViewHolder {

	private TextView titleView;
	private TextView personNameView;
	private TextView commentView;
	private TextView praiseCountView;
	private TextView timeView;

	private int recommendType;
	private View itemView;
	private Context context;

	public RecommendViewHolder(Context context, View itemView,
			int recommendType) {
		this.itemView = itemView;
		this.recommendType = recommendType;
		this.context = context;

		// findViews must run first, because applyRecommendType reads personNameView and would
		// otherwise meet null.
		findViews();
		applyRecommendType();
		setClickListener();
	}

	public void findViews() {
		titleView = (TextView) itemView.findViewById(R.id.tv_recomment_title);
		personNameView = (TextView) itemView
				.findViewById(R.id.tv_recomment_person_name);
		commentView = (TextView) itemView
				.findViewById(R.id.tv_recomment_comment);
		praiseCountView = (TextView) itemView
				.findViewById(R.id.tv_recomment_dianzang_count);
		timeView = (TextView) itemView.findViewById(R.id.tv_recomment_time);

	}

	public void setClickListener() {
		// The adapters in this package replace this listener when they call setOnClickListener on
		// the same row later in getView.
		itemView.setOnClickListener(new RecommendClickListener(recommendType));
	}

	public void applyRecommendType() {
		if (recommendType == 1)
			personNameView.setVisibility(View.GONE);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getPersonNameView() {
		return personNameView;
	}

	public TextView getCommentView() {
		return commentView;
	}

	public TextView getPraiseCountView() {
		return praiseCountView;
	}

	public TextView getTimeView() {
		return timeView;
	}

	class RecommendClickListener implements View.OnClickListener {

		int type;

		public RecommendClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {

			Intent intent;
			// Type 0 opens the wojian detail screen and any other value opens the woxie one. No
			// extras are attached, so the detail screen gets no item id from here.
			if (type == 0) {
				intent = new Intent(context, GbxxWojianDetailActivity.class);
			} else {
				intent = new Intent(context, GbxxWoxieDetailActivity.class);
			}
			context.startActivity(intent);
		}

	}

}
