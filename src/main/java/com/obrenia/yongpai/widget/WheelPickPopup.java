/*
 * Shows one or two linked wheels for picking an item and a sub-item from lists of maps, and
 * reports the result through a caller's Handler. firstMapping and subMapping hold, under "key" and
 * "value", the map field names that give each entry's key and label. setupItems fills the first
 * wheel and preselects selectedKey, then updateSubItems fills the second wheel from the
 * subDataList entry at the same index; turning the first wheel rebuilds the second. Submit posts a
 * submitWhat message with the chosen keys and labels, and every dismiss posts dismissWhat.
 */
package com.obrenia.yongpai.widget;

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

public class WheelPickPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;

    private View contentView;

    private ViewFlipper flipper;

    private WheelView firstWheel;

    private WheelView subWheel;

    private Button submitButton;

    private Button cancelButton;

    private Handler handler;

    private int submitWhat;

    private int dismissWhat;

    private Map<String, Object> firstMapping;

    private Map<String, Object> subMapping;

    /**
     * The constructor replaces this empty list with its argument, which may be null; a null or
     * empty list hides the first wheel.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * Indexed in parallel with dataList: entry i holds the sub-items for first-wheel item i.
     */
    private List<List<Map<String, Object>>> subDataList = new ArrayList<List<Map<String, Object>>>();

    /**
     * firstLabels and firstKeys share indexes with the first wheel's items.
     */
    private List<String> firstLabels = new ArrayList<String>();

    private List<String> firstKeys = new ArrayList<String>();

    /**
     * Rebuilt by updateSubItems each time the first wheel changes; subKeys shares its indexes.
     */
    private List<String> subLabels = new ArrayList<String>();

    private List<String> subKeys = new ArrayList<String>();

    /**
     * Row height in dp; 0 or less keeps the adapter's default height.
     */
    private int textHeight = 0;

    // 默认提交，取消的消息常量
    public WheelPickPopup(Activity activity, Handler handler, int submitWhat,
            int dismissWhat, List<Map<String, Object>> dataList,
            List<List<Map<String, Object>>> subDataList, String selectedKey, String selectedSubKey,
            Map<String, Object> firstMapping, Map<String, Object> subMapping,
            int textHeight) {
        this.activity = activity;
        this.handler = handler;
        this.submitWhat = submitWhat;
        this.dismissWhat = dismissWhat;
        this.dataList = dataList;
        this.subDataList = subDataList;
        this.firstMapping = firstMapping;
        this.subMapping = subMapping;
        this.textHeight = textHeight;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.wheelpickcommon, null);
        flipper = new ViewFlipper(activity);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButton = (Button) contentView.findViewById(R.id.submit);
        cancelButton = (Button) contentView.findViewById(R.id.cancel);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        firstWheel = (WheelView) contentView.findViewById(R.id.wheel_items);
        subWheel = (WheelView) contentView.findViewById(R.id.wheel_subitems);

        // Runs before the change listener is added, so setting the initial selection here cannot
        // reach refreshSubWheel through that listener.
        setupItems(selectedKey, selectedSubKey);

        firstWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshSubWheel(firstWheel, subWheel);
            }
        });

        flipper.addView(contentView);
        flipper.setFlipInterval(6000 * 1000);
        setContentView(flipper);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00));
        update();
    }

    private void setupItems(String selectedKey, String selectedSubKey) {
        int currentItem = 0;
        int currentSubItem = -1;
        if (dataList != null && dataList.size() > 0) {
            // selectedKey must be non-null here, because equals is called on it for every item.
            String firstItemKey = (String) firstMapping.get("key");
            String firstItemValue = (String) firstMapping.get("value");
            int firstIndex = 0;
            boolean isSelect = false;
            // firstIndex stops counting at the first matching key, so the first match wins: keys
            // a, b, c with selectedKey b give index 1, and with no match currentItem stays 0.
            for (Map<String, Object> item : dataList) {
                firstLabels.add((String) item.get(firstItemValue));
                firstKeys.add((String) item.get(firstItemKey));
                if (selectedKey.equals(item.get(firstItemKey))) {
                    isSelect = true;
                    currentItem = firstIndex;
                    // currentSubItem records the matched index so the sub wheel opens on that
                    // group; it stays -1 when nothing matches.
                    currentSubItem = currentItem;
                }
                if (!isSelect) {
                    firstIndex++;
                }
            }
            if (isSelect) {
                currentItem = firstIndex;
            }
            firstWheel.setViewAdapter(new HighlightWheelAdapter(activity,
                    firstLabels.toArray(new String[firstLabels.size()]), currentItem));
            firstWheel.setCurrentItem(currentItem);
        } else {
            firstWheel.setVisibility(View.GONE);
        }
        // 未选中时子列表跟随第一项
        updateSubItems(Math.max(currentSubItem, 0), selectedSubKey);
    }

    private void refreshSubWheel(WheelView firstWheel, WheelView subWheel) {
        if (subDataList != null && subDataList.size() > 0) {
            // The current sub key is read before the lists are rebuilt, so the same key stays
            // selected if the new group also contains it; otherwise the sub wheel goes back to 0.
            updateSubItems(firstWheel.getCurrentItem(),
                    subKeys.isEmpty() ? "" : subKeys.get(subWheel.getCurrentItem()));
        }
    }

    private void updateSubItems(int currentItem, String selectedSubKey) {
        int currentSubItem = 0;
        if (subDataList != null && subDataList.size() > 0) {
            String subItemKey = (String) subMapping.get("key");
            String subItemValue = (String) subMapping.get("value");
            subLabels.clear();
            subKeys.clear();
            int subIndex = 0;
            boolean isSelect = false;
            // currentItem must be a valid index into subDataList and selectedSubKey must be
            // non-null; matching works as in setupItems, where the first match wins and no match
            // selects 0.
            for (Map<String, Object> subItem : subDataList.get(currentItem)) {
                subLabels.add((String) subItem.get(subItemValue));
                subKeys.add((String) subItem.get(subItemKey));
                if (selectedSubKey.equals(subItem.get(subItemKey))) {
                    isSelect = true;
                }
                if (!isSelect) {
                    subIndex++;
                }
            }
            if (isSelect) {
                currentSubItem = subIndex;
            }
            subWheel.setViewAdapter(new HighlightWheelAdapter(activity,
                    subLabels.toArray(new String[subLabels.size()]), currentSubItem));
            subWheel.setCurrentItem(currentSubItem);
        } else {
            subWheel.setVisibility(View.GONE);
        }
    }

    class HighlightWheelAdapter extends ArrayWheelAdapter<String> {

        /**
         * Index drawn in black, fixed at construction; it does not follow later wheel scrolling.
         */
        int selectedIndex;

        int currentIndex;

        public HighlightWheelAdapter(Context context, String[] items,
                int selectedIndex) {
            super(context, items);
            this.selectedIndex = selectedIndex;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentIndex == selectedIndex) {
                view.setTextColor(context.getResources().getColor(
                        R.color.black));
            }
            view.setTypeface(Typeface.SANS_SERIF);
            if (textHeight > 0) {
                // textHeight is in dp and is converted to pixels for the row height.
                view.setHeight(DensityUtils.dpToPx(context, textHeight)); // dp
            }
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records which index is being rendered so configureTextView can compare it with
            // selectedIndex.
            currentIndex = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal, including after submit or cancel, posts dismissWhat; handler must be
        // non-null.
        Message msg = new Message();
        msg.what = dismissWhat;
        handler.sendMessage(msg);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // 发送自定义提交消息
                Message msg = new Message();
                msg.what = submitWhat;
                Bundle data = new Bundle();
                // Entries are added only for visible, non-empty wheels, so a hidden wheel leaves
                // its itemKey/itemValue or itemsubKey/itemsubValue entries out of the Bundle.
                if (firstWheel.getVisibility() == View.VISIBLE) {
                    if (firstLabels.size() > 0) {
                        data.putString("itemKey",
                                firstKeys.get(firstWheel.getCurrentItem()));
                        data.putString("itemValue",
                                firstLabels.get(firstWheel.getCurrentItem()));
                    }
                }
                if (subWheel.getVisibility() == View.VISIBLE) {
                    if (subLabels.size() > 0) {
                        data.putString("itemsubKey",
                                subKeys.get(subWheel.getCurrentItem()));
                        data.putString("itemsubValue",
                                subLabels.get(subWheel.getCurrentItem()));
                    }
                }
                msg.setData(data);
                handler.sendMessage(msg);
                // The submit message is sent before dismiss, so the handler receives submitWhat
                // followed by dismissWhat.
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Flipping starts only after the window has been placed on screen.
        super.showAtLocation(parent, gravity, x, y);
        flipper.startFlipping();
    }
}
