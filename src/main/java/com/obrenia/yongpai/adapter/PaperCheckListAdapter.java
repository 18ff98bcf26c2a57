/*
 * Renders one read-only summary row per paper: a cover image fetched by URL, the name, the copy
 * count, the subscription span and the total price. Each row is filled from a map whose values are
 * read as Strings under imageurl, papername, num, monthbegin, monthend, monthnum and pricesum. A
 * fresh row view is inflated for every position instead of reusing convertView.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.os.Handler;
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

public class PaperCheckListAdapter extends BaseAdapter{
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater inflater=null;
	private Handler handler;
	private int type;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	
	public PaperCheckListAdapter(Context _context,List<Map<String, Object>> _items,Handler _handler,int type) {
		items = _items;
		context = _context;
		this.handler=_handler;
		this.type=type;
		// BitmapUtils fetches and caches the cover images shown in each row.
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
			
			if (imageView != null) {
				// The plain display call is used, so the image uses BitmapUtils' default loading
				// settings.
				bitmapUtils.display(imageView, (String) items.get(position).get("imageurl"));
			}
			if (nameView != null) {
				nameView.setText((String) items.get(position).get("papername"));
			}
			if (numView != null) {
				// The count is prefixed with a multiplication sign, so "3" shows as "×3".
				numView.setText("×"+(String) items.get(position).get("num"));
			}
			if (monthView != null) {
				String monthbegin=(String) items.get(position).get("monthbegin");
				String monthend=(String) items.get(position).get("monthend");
				String monthnum=(String) items.get(position).get("monthnum");
				// Both ends are parsed with the pattern yyyy-M-d and printed as yyyy年M月, so the
				// day is dropped, and the text reads "从 start 到 end 止，共 N 个月", meaning from start
				// to end, N months in total. monthnum is shown exactly as stored and is not
				// computed from the two dates.
				monthView.setText("从"+DateUtils.formatDate(DateUtils.parseDate(monthbegin,"yyyy-M-d"),"yyyy年M月")+"到"+
						DateUtils.formatDate(DateUtils.parseDate(monthend,"yyyy-M-d"),"yyyy年M月")+"止，共"+monthnum+"个月");
			}
			if (sumView != null) {
				// An absent pricesum appears as "¥null" through string concatenation.
				sumView.setText("¥"+(String) items.get(position).get("pricesum"));
			}
			
		}
		return view;
	}
}
