/*
 * Drives the paper-choosing grid, where each cell shows a cover, a name, yearly and monthly
 * prices, copy and month counts, a running sum and a check mark whose state comes from the item
 * map. Unlike the other adapters, it recycles cells through a ViewHolder, so every bind has to set
 * each view again. Taps on the add icon and on the check mark both become Handler messages with
 * different what codes, each carrying the row index and the current checked value. The Handler is
 * then left to change the list, and clear empties it without a redraw.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperGridAdapter extends BaseAdapter{
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater inflater=null;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	private Handler handler;
	/**
	 * Sent when the add icon is tapped.
	 */
	private int checkedWhat;
	/**
	 * Sent when the check mark is tapped.
	 */
	private int uncheckedWhat;
	
	/**
	 * 构造
	 * @param _context
	 * @param _items
	 * @param _checkedWhat 添加报刊
	 * @param _uncheckedWhat 取消添加报刊
	 */
	public PaperGridAdapter(Context _context,List<Map<String, Object>> _items,Handler _handler, int _checkedWhat, int _uncheckedWhat) {
		context = _context;
		this.handler=_handler;
		this.checkedWhat=_checkedWhat;
		this.uncheckedWhat=_uncheckedWhat;
		inflater = LayoutInflater.from(_context);
		items = _items;
		bitmapUtils = new BitmapUtils(_context);
		displayConfig = new BitmapDisplayConfig();
		// The same placeholder drawable is shown both while a cover is loading and when loading
		// fails.
		Drawable imageUnSelected = context.getResources().getDrawable(R.drawable.db_tongyong);
		displayConfig.setLoadFailedDrawable(imageUnSelected);
		displayConfig.setLoadingDrawable(imageUnSelected);
		
	}
	
	// 价格转换(#.##)
    private String formatPrice(String priceString) {    
    	// The pattern #.## keeps at most two decimals and drops trailing zeros: "12.50" becomes
    	// "12.5元", "12" becomes "12元", and "3.456" becomes "3.46元".
    	DecimalFormat df = new DecimalFormat("#.##");
    	// A null or non-numeric string throws here, so yprice and mprice must be numeric strings.
    	double d = Double.parseDouble(priceString);
    	return df.format(d) + "元";
    }
    
    public void clear() {
    	// Does not notify observers; the caller must trigger the redraw.
    	items.clear();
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
		ViewHolder holder=null;
		// Child lookups are done only when a new cell is inflated, and a recycled cell brings back
		// its holder through its tag.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.orderpaper_main_grid_item, null);
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_paper_name);
			holder.checkedView=(ImageView) convertView.findViewById(R.id.iv_checked);
			holder.addView=(ImageView) convertView.findViewById(R.id.iv_add);
			holder.imageView=(ImageView) convertView.findViewById(R.id.iv_paper);
			holder.yearPriceView=(TextView) convertView.findViewById(R.id.tv_paper_year_price);
			holder.monthPriceView=(TextView) convertView.findViewById(R.id.tv_paper_month_price);
			holder.numView=(TextView) convertView.findViewById(R.id.tv_paper_num);
			holder.monthNumView=(TextView) convertView.findViewById(R.id.tv_paper_monthnum);
			holder.priceSumView=(TextView) convertView.findViewById(R.id.tv_paper_pricesum);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		if (holder.addView != null) {
			// Listeners are rebuilt on every bind so that a recycled cell reports its current
			// position rather than the one it was first built for.
			holder.addView.setOnClickListener(new CheckClickListener(position,checkedWhat));
		}
		
		if (holder.checkedView != null) {
			// checked "1" shows the normal mark, "2" the grey mark, and any other value or no
			// value hides it. Each branch sets visibility, so a recycled cell never keeps an
			// earlier mark.
			if ("1".equals((String) items.get(position).get("checked"))) {
				holder.checkedView .setImageResource(R.drawable.db_check);
				holder.checkedView.setVisibility(View.VISIBLE);
			} else if ("2".equals((String) items.get(position).get("checked"))) {
				holder.checkedView .setImageResource(R.drawable.db_check_grey);
				holder.checkedView.setVisibility(View.VISIBLE);
			} else {
				holder.checkedView.setVisibility(View.GONE);
			}
			// A mark set to GONE is neither laid out nor touchable, so uncheckedWhat only comes
			// from rows whose checked value is "1" or "2".
			holder.checkedView.setOnClickListener(new CheckClickListener(position,uncheckedWhat));
		}
		
		if (holder.nameView != null) {
			holder.nameView.setText((String) items.get(position).get("papername"));
		}
		if (holder.imageView != null) {
			// A non-empty imageurl is loaded with the placeholder config. Otherwise imageurl_resid
			// must hold an Integer resource id, because unboxing a missing one throws.
			if (items.get(position).containsKey("imageurl")) {
				String url = (String) items.get(position).get("imageurl");
				if (url!=null && url.length()>0) {
					bitmapUtils.configDefaultShowOriginal(false);
					bitmapUtils.display(holder.imageView, url,displayConfig);
				} else {
					holder.imageView
							.setImageResource((Integer) items.get(position).get("imageurl_resid"));
				}
			} else {
				holder.imageView
						.setImageResource((Integer) items.get(position).get("imageurl_resid"));
			}
		}
		if (holder.yearPriceView != null) {
			holder.yearPriceView.setText(formatPrice((String) items.get(position).get("yprice")));
		}
		if (holder.monthPriceView != null) {
			holder.monthPriceView.setText(formatPrice((String) items.get(position).get("mprice")));
		}
		if (holder.numView != null) {
			holder.numView.setText((String) items.get(position).get("num_text"));
		}
		if (holder.monthNumView != null) {
			holder.monthNumView.setText((String) items.get(position).get("monthnum_text"));
		}
		if (holder.priceSumView != null) {
			// pricesum_text must be present because toString is called on it, and an empty value
			// shows "0元".
			if (TextUtils.isEmpty(items.get(position).get("pricesum_text").toString())) {
				holder.priceSumView.setText("0元");
			}else {
				holder.priceSumView.setText((String) items.get(position).get("pricesum_text"));
				// When a sum is shown, rows whose checked value is "0" use the normal text colour,
				// and every other value uses the title-bar colour.
				if ("0".equals((String) items.get(position).get("checked"))) {
					holder.priceSumView.
					setTextColor(context.getResources().getColor(R.color.text_color));
				}else {
					holder.priceSumView.
					setTextColor(context.getResources().getColor(R.color.bg_titlebar));
				}
			}
		}
		return convertView;
	}

	class CheckClickListener implements View.OnClickListener{
		private int position;
		private int messageWhat;
		
		/**
		 * 构造
		 * @param position
		 * @param messageWhat
		 */
		public CheckClickListener(int position, int messageWhat){
			this.position = position;
			this.messageWhat = messageWhat;
		}
		
		@Override
		public void onClick(View arg0) {
			Message message = new Message();
			message.what = messageWhat;
			Bundle bundle = new Bundle();
			bundle.putString("point", String.valueOf(position));
			// String.valueOf turns a missing checked value into the text "null" instead of
			// throwing.
			bundle.putString("checked", String.valueOf(items.get(position).get("checked")));
			message.setData(bundle);
			handler.sendMessage(message);
		}
		
	}
	
	/**
	 * Caches one cell's child views. Any field is null when the layout lacks that id, and every
	 * use above checks for this.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView nameView;
		ImageView checkedView;
		ImageView addView;
		TextView yearPriceView;
		TextView monthPriceView;
		TextView numView;
		TextView monthNumView;
		TextView priceSumView;
	}
}
