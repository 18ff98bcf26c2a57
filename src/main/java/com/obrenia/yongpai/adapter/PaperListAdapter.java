/*
 * Shows a read-only list of ordered papers, using the check-list row layout with the check icon
 * hidden and the sum in the normal text colour. Each row is inflated fresh and filled from a map
 * of String values under imageurl, papername, num, monthbegin, monthend, monthnum and pricesum. No
 * Handler is taken, so a tap on a row raises no message.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperListAdapter extends BaseAdapter{
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater inflater=null;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	
	public PaperListAdapter(Context _context,List<Map<String, Object>> _items) {
		items = _items;
		context = _context;
		// BitmapUtils fetches and caches the cover shown in each row.
		bitmapUtils = new BitmapUtils(_context);
		displayConfig = new BitmapDisplayConfig();
		inflater = LayoutInflater.from(_context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		if (inflater != null) {
			view = inflater.inflate(R.layout.orderpaper_check_list_item, null);
			ImageView checkImageView = (ImageView) view .findViewById(R.id.iv_check_paper);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_paper);
			TextView nameView = (TextView) view.findViewById(R.id.tv_paper_name);
			TextView numView = (TextView) view.findViewById(R.id.tv_paper_num);
			TextView monthView = (TextView) view.findViewById(R.id.tv_paper_month);
			TextView sumView = (TextView) view.findViewById(R.id.tv_paper_sum);
			
			if (checkImageView != null) {
				// GONE also removes the icon's space from the row, unlike INVISIBLE.
				checkImageView.setVisibility(View.GONE);
			}
			
			if (imageView != null) {
				// The call passes no display config, so default loading settings apply.
				bitmapUtils.display(imageView, (String) items.get(position).get("imageurl"));
			}
			if (nameView != null) {
				nameView.setText((String) items.get(position).get("papername"));
			}
			if (numView != null) {
				// For example, a stored "2" appears as "×2".
				numView.setText("×"+(String) items.get(position).get("num"));
			}
			if (monthView != null) {
				String monthbegin=(String) items.get(position).get("monthbegin");
				String monthend=(String) items.get(position).get("monthend");
				String monthnum=(String) items.get(position).get("monthnum");
				// Both dates are parsed with yyyy-M-d and printed as yyyy年M月, which drops the day.
				// The text reads "from start to end, N months in total", and N is monthnum as
				// stored, not a count worked out from the dates.
				monthView.setText("从"+DateUtils.formatDate(DateUtils.parseDate(monthbegin,"yyyy-M-d"),"yyyy年M月")+"到"+
						DateUtils.formatDate(DateUtils.parseDate(monthend,"yyyy-M-d"),"yyyy年M月")+"止，共"+monthnum+"个月");
			}
			if (sumView != null) {
				// The colour is fixed here, so the sum does not take whatever colour the shared
				// layout declares.
				sumView.setTextColor(context.getResources().getColor(R.color.text_color));
				// An absent pricesum appears as "¥null" through string concatenation.
				sumView.setText("¥"+(String) items.get(position).get("pricesum"));
			}
		}
		return view;
	}
}
