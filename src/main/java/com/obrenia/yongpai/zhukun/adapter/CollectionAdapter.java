/*
 * Shows Collection items as swipeable rows, each with a title plus a delete button and a delete
 * image that close and dismiss that row in the given SwipeListView. When the row for the last list
 * element is built, getView calls the OnReachEndListener, so setListener is expected to run before
 * the list first draws.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.obrenia.yongpai.bean.Collection;
import com.seldenia.iluqiao.R;

import java.util.List;

public class CollectionAdapter extends ArrayAdapter<Collection> {
	private int layoutRes;
	private TextView titleView;
	private SwipeListView swipeListView;
	private OnReachEndListener listener;
	private List<Collection> collections;

	public CollectionAdapter(Context context, int layoutRes,List<Collection> collections,SwipeListView swipeListView) {
		super(context, layoutRes, collections);
		this.layoutRes = layoutRes;
		this.swipeListView = swipeListView;
		this.collections = collections;
	}

	public void setListener(OnReachEndListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Fires whenever the last element's row is built, so scrolling back to the end can call
		// onReachEnd again.
		if (position == collections.size()-1) {
			listener.onReachEnd();
		}
		Collection collection = getItem(position);
		// A new row is inflated on every call; convertView is not reused.
		View view= LayoutInflater.from(getContext()).inflate(layoutRes,
				null);
		titleView = (TextView) view.findViewById(R.id.tv_collection_title);
		titleView.setText(collection.getTitle());
		
		Button button = (Button) view.findViewById(R.id.btn_delete);
		ImageView imageView = (ImageView) view.findViewById(R.id.img_delete);
		// One listener serves both delete controls, so each acts on the same position.
		DeleteClickListener listener2 = new DeleteClickListener(position);
		button.setOnClickListener(listener2);
		imageView.setOnClickListener(listener2);
		return view;
	}

	class DeleteClickListener implements OnClickListener {
		private int position;

		public DeleteClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			swipeListView.closeAnimate(position);
			swipeListView.dismiss(position);

		}

	}

	public interface OnReachEndListener {
		public void onReachEnd();
	}
}
