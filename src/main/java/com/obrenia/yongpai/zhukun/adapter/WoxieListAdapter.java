/*
 * Shows GbWoxieList items in RecommendViewHolder rows of type 1, which hides the person-name view,
 * so bindWoxie fills only the title, article time and praise and comment counts. A click on a row
 * opens the woxie detail screen with the item's url and gid as extras.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoxieDetailActivity;
import com.obrenia.yongpai.zhukun.Model.GbWoxieList;

import java.util.List;

public class WoxieListAdapter extends ArrayAdapter<GbWoxieList> {

	private int layoutResource;
	private Context context;

	/**
	 * Takes a raw List and passes it on unchecked, so its elements must be GbWoxieList or the cast
	 * fails when getItem's result is used.
	 */
	@SuppressWarnings("unchecked")
	public WoxieListAdapter(Context context, int resource,
			@SuppressWarnings("rawtypes") List objects) {
		super(context, resource, objects);
		this.layoutResource = resource;
		this.context = context;
	}

	private void bindWoxie(GbWoxieList woxie, RecommendViewHolder holder) {

		holder.getTitleView().setText(woxie.getTitle() + "");
		holder.getTimeView().setText(woxie.getArticletime() + "");
		holder.getPraiseCountView().setText(woxie.getPraise() + "");
		holder.getCommentView().setText(woxie.getPinlun() + "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GbWoxieList woxie = getItem(position);

		View view = null;

		RecommendViewHolder holder;

		if (convertView == null) {

			view = LayoutInflater.from(getContext()).inflate(layoutResource,
					null);
			holder = new RecommendViewHolder(getContext(), view, 1);

			view.setTag(holder);

		} else {

			view = convertView;
			holder = (RecommendViewHolder) view.getTag();
		}

		bindWoxie(woxie, holder);

		// Set on every getView, replacing the holder's own type-based listener, so a recycled row
		// opens the item it now shows with both "woxie_url" and "woxie_id".
		view.setOnClickListener(new WoxieClickListener(woxie.getUrl(), woxie
				.getGid()));

		return view;

	}

	class WoxieClickListener implements View.OnClickListener {

		String url;
		String id;

		public WoxieClickListener(String url, String id) {
			this.url = url;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GbxxWoxieDetailActivity.class);

			intent.putExtra("woxie_url", url);
			intent.putExtra("woxie_id", id);

			context.startActivity(intent);
		}

	}
}
