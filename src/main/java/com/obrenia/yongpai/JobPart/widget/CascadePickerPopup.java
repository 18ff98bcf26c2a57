/*
 * A popup with two linked wheels: the first lists first-level items, and the second lists the
 * children of the first-level item currently selected. Each item is a map, and firstMapping and
 * secondMapping name, under "key" and "value", the entries that hold an item's key and its label.
 * The constructor fills the first wheel and then the second, preselecting the entries whose key
 * equals the passed last values. Each change of the first wheel rebuilds the second. Results go
 * out as Handler messages: submit sends the selected keys and labels in a Bundle, and every
 * dismiss sends the cancel code.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.wheel.widget.adapters.ArrayWheelAdapter;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CascadePickerPopup 级联选择弹窗类
 */
@SuppressWarnings("unchecked")
public class CascadePickerPopup extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private View view;
	private ViewFlipper flipper;
	private Button cancelButton;
	private Button submitButton;
	private WheelView firstWheel;
	private WheelView secondWheel;
	private Handler handler;
	private int submitWhat;
	private int cancelWhat;
	private List<Map<String, Object>> firstLevelItems = new ArrayList<Map<String, Object>>();
	/**
	 * secondLevelItems.get(i) holds the children of the first-level item at wheel position i,
	 * because updateSecondLevel indexes it by the first wheel's position.
	 */
	private List<List<Map<String, Object>>> secondLevelItems = new ArrayList<List<Map<String, Object>>>();
	private Map<String, Object> firstMapping;
	private Map<String, Object> secondMapping;
	/**
	 * Parallel lists: index i of a label list and its key list describe the same item, which is
	 * also wheel position i. The second pair is cleared and rebuilt for each first-level
	 * selection.
	 */
	private List<String> firstLabels = new ArrayList<String>();
	private List<String> firstKeys = new ArrayList<String>(); 
	private List<String> secondLabels = new ArrayList<String>();
	private List<String> secondKeys = new ArrayList<String>();
	
	@SuppressWarnings("deprecation")
	public CascadePickerPopup(Activity activity, Handler handler, int submitWhat, int cancelWhat,
			List<Map<String, Object>> firstLevelItems, List<List<Map<String, Object>>> secondLevelItems,
			String lastFirstValue, String lastSecondValue,
			Map<String, Object> firstMapping, Map<String, Object> secondMapping) {
		this.activity = activity;
		this.handler = handler;
		this.submitWhat = submitWhat;
		this.cancelWhat = cancelWhat;
		this.firstLevelItems = firstLevelItems;
		this.secondLevelItems = secondLevelItems;
		this.firstMapping = firstMapping;
		this.secondMapping = secondMapping;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.wheelpickcommon, null);

		flipper = new ViewFlipper(activity);
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		submitButton = (Button) view.findViewById(R.id.submit);
		cancelButton = (Button) view.findViewById(R.id.cancel);

		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		firstWheel = (WheelView) view.findViewById(R.id.wheel_items);
		secondWheel = (WheelView) view.findViewById(R.id.wheel_subitems);

		// Both wheels must be looked up before this call, since it sets adapters on both.
		updateFirstLevel(lastFirstValue, lastSecondValue);

		// 当联动菜单更改时，修改子级内容
		firstWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onLinkageChanged(firstWheel, secondWheel);
			}
		});

		flipper.addView(view);
		flipper.setFlipInterval(6000000);
		this.setContentView(flipper);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.update();
	}
	
	/**
	 * Rebuilds the second wheel for first-level position firstWheelIndex and selects the first
	 * child whose key equals lastSecondValue, or position 0 when none does. The counter stops at
	 * the first match, so for child keys A, B, C and lastSecondValue B, subValueIndex ends at 1.
	 * The wheel shows the keys, while secondLabels keeps the labels for the submit Bundle.
	 * lastSecondValue must be non-null when children exist, since equals is called on it. With no
	 * second-level lists the wheel is hidden instead.
	 */
	private void updateSecondLevel(int firstWheelIndex, String lastSecondValue) {
		if (secondLevelItems != null && secondLevelItems.size() > 0) {
			int subValueIndex = 0;
			boolean isFoundSubValue = false;
			String subKeyMapping = (String) secondMapping.get("key");
			String subValueMapping = (String) secondMapping.get("value");
			secondLabels.clear();
			secondKeys.clear();
			for (Map<String, Object> item : secondLevelItems.get(firstWheelIndex)) {
				secondLabels.add((String) item.get(subValueMapping));
				secondKeys.add((String) item.get(subKeyMapping));
				if(lastSecondValue.equals((String)item.get(subKeyMapping))) {
					isFoundSubValue = true;
				}
				if (!isFoundSubValue) {
					subValueIndex++;
				}
			}
			// Without a match the counter has run up to the list size, so it is reset to the first
			// position.
			if (!isFoundSubValue) {
				subValueIndex = 0;
			}

			// init pick item
			String[] items = secondKeys.toArray(new String[secondKeys.size()]);

			secondWheel.setViewAdapter(new SelectedArrayAdapter(activity, items, subValueIndex));
			secondWheel.setCurrentItem(subValueIndex);
		} else {
			secondWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the key shown on the second wheel before updateSecondLevel clears secondKeys, so a
	 * child with the same key under the new parent stays selected. When no keys have been built
	 * yet, it passes an empty string instead.
	 */
	private void onLinkageChanged(WheelView wheelView1, WheelView wheelView2) { 
		int itemOneIndex = wheelView1.getCurrentItem();

		if (secondLevelItems != null) {
			updateSecondLevel(itemOneIndex, secondKeys.isEmpty() ? "" : secondKeys.get(wheelView2.getCurrentItem()));
		}
	}

	/**
	 * Fills firstLabels and firstKeys from every first-level item, selects the first item whose
	 * key equals lastFirstValue (position 0 if none), and then builds the second wheel for that
	 * item. The lists are appended to without clearing, and this runs only once, from the
	 * constructor. itemOneIndex changes only on a match, so with no first-level items the second
	 * level is still built for index 0.
	 */
	private void updateFirstLevel(String lastFirstValue, String lastSecondValue) {  
		int itemOneIndex = 0;
		if (firstLevelItems != null && firstLevelItems.size() > 0) {
			int firstValueIndex = 0;
			boolean isFoundFirstValue = false;

			String keyMapping = (String) firstMapping.get("key");
			String valueMapping = (String) firstMapping.get("value");
			for (Map<String, Object> item : firstLevelItems) {
				firstLabels.add((String) item.get(valueMapping));
				firstKeys.add((String) item.get(keyMapping));
				
				if(lastFirstValue.equals((String)item.get(keyMapping))) {
					itemOneIndex = firstValueIndex;
					isFoundFirstValue = true; 
				}
				if (!isFoundFirstValue) {
					firstValueIndex++;
				}
			}
			if (!isFoundFirstValue) {
				firstValueIndex = 0;
			}

			// init pick item
			String[] items = firstKeys.toArray(new String[firstKeys.size()]);
			firstWheel.setViewAdapter(new SelectedArrayAdapter(activity, items, firstValueIndex));
			firstWheel.setCurrentItem(firstValueIndex);
		} else {
			firstWheel.setVisibility(View.GONE);
		}
		updateSecondLevel(itemOneIndex, lastSecondValue);
	}
	 
	/**
	 * Runs on every dismissal, including the one that follows a submit, so a submit produces the
	 * submit message followed by the cancel message.
	 */
	public void dismiss() {
		Message msg = new Message();
		msg.what = cancelWhat;
		handler.sendMessage(msg);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Message msg = new Message();
			msg.what = submitWhat;
			  
			Bundle bundle = new Bundle();
			// Reads each key and label at the wheel's current position, which matches list
			// position because the adapter was built from the key list. A Bundle entry is present
			// only for a wheel that is visible and has items.
			if (firstWheel.getVisibility() == View.VISIBLE && firstLabels.size() > 0) {
				bundle.putString("itemKey", firstKeys.get(firstWheel.getCurrentItem()));
				bundle.putString("itemValue", firstLabels.get(firstWheel.getCurrentItem()));
			}
			if (secondWheel.getVisibility() == View.VISIBLE && secondLabels.size() > 0) {
				bundle.putString("itemsubKey", secondKeys.get(secondWheel.getCurrentItem()));
				bundle.putString("itemsubValue", secondLabels.get(secondWheel.getCurrentItem()));

			}

			msg.setData(bundle);
			handler.sendMessage(msg);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		flipper.startFlipping();
	}

	/**
	 * Records the index being built in getItem, so configureTextView can color a row black when
	 * that index equals the position preselected at construction. Every row gets a sans-serif
	 * face, at most two lines and a height of 50dp.
	 */
	class SelectedArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;

		public SelectedArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(20);
		}

		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(context.getResources().getColor(R.color.black));
			}
			view.setTypeface(Typeface.SANS_SERIF);
			view.setMaxLines(2);
			view.setHeight(DensityUtils.dip2px(context, 50f));
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
