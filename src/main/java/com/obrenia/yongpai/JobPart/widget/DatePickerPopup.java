/*
 * A popup with year, month and day wheels that returns a chosen date through a Handler. The year
 * wheel spans the hundred years up to the current year, so year index 100 is the current year. The
 * day wheel is rebuilt by onDateChanged whenever any wheel changes, so its length matches the
 * chosen month. selectedDate holds the choice as an unpadded year-month-day string. Submit sends
 * it zero-padded under "date", and every dismiss sends the cancel code.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.wheel.widget.adapters.NumericWheelAdapter;
import com.seldenia.iluqiao.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Default wheel positions: year index 80 is 20 years before the current year, month index 5 is
     * the sixth month, and day index 14 is the 15th.
     */
    private int yearIndex = 80, monthIndex = 5, dayIndex = 14;
    private View view;
    private Activity activity;
    @SuppressWarnings("deprecation")
    private WheelView yearWheel, monthWheel, dayWheel;
    private Button submitButton, cancelButton;
    private Handler handler;
    private int submitWhat, cancelWhat;
    private String selectedDate;
    // date selector view
    private ViewFlipper flipper;
    private SelectedNumericAdapter dayAdapter, yearAdapter, monthAdapter;

    @SuppressWarnings("deprecation")
    public DatePickerPopup(Activity activity, Handler handler, int submitWhat, int cancelWhat, String date) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.submitWhat = submitWhat;
        this.cancelWhat = cancelWhat;
        // Normalized first so the split below gets three numeric parts. For null or malformed
        // input it holds today's date.
        this.selectedDate = normalizeDate(date);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.wheelpickdate, null);

        flipper = new ViewFlipper(activity);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        yearWheel = (WheelView) view.findViewById(R.id.year);
        monthWheel = (WheelView) view.findViewById(R.id.month);
        dayWheel = (WheelView) view.findViewById(R.id.day);

        submitButton = (Button) view.findViewById(R.id.submit);
        cancelButton = (Button) view.findViewById(R.id.cancel);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();

        OnWheelChangedListener wheellistener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onDateChanged(yearWheel, monthWheel, dayWheel);
            }
        };

        int curYear = calendar.get(Calendar.YEAR);

        if (selectedDate != null && selectedDate.contains("-")) {
            @SuppressWarnings("MismatchedReadAndWriteOfArray")
            String[] yearMonthDay = selectedDate.split("-");
            // Converts the year to a wheel index, so a year 30 years before the current one gives
            // 100 - 30 = 70. The month and day become zero-based indices.
            yearIndex = 100 - (curYear - Integer.parseInt(yearMonthDay[0]));
            monthIndex = Integer.parseInt(yearMonthDay[1]) - 1;
            dayIndex = Integer.parseInt(yearMonthDay[2]) - 1;
        }
        monthAdapter = new SelectedNumericAdapter(activity, 1, 12, 5);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(monthIndex);
        monthWheel.addChangingListener(wheellistener);


        yearAdapter = new SelectedNumericAdapter(activity, curYear - 100, curYear, 80);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(yearIndex);
        yearWheel.addChangingListener(wheellistener);

        // The day adapter only exists after this first call, so the day position can be set only
        // afterwards. The day listener is attached last, so this setCurrentItem does not reach
        // onDateChanged, and the second explicit call is what records the restored day in
        // selectedDate.
        onDateChanged(yearWheel, monthWheel, dayWheel);
        dayWheel.setCurrentItem(dayIndex);

        onDateChanged(yearWheel, monthWheel, dayWheel);
        dayWheel.addChangingListener(wheellistener);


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
     * Left-pads the year to four digits and the month and day to two; for example, month "3"
     * becomes "003".substring(1) = "03". It then parses the result and reformats it without
     * padding as year-M-d. Null, empty, fewer than three dash-separated parts, or an exception
     * thrown in the block all leave the current date as the result.
     */
    public static String normalizeDate(String d) {
        Date date = new Date();
        try {
            if (d != null) {
                if (d.length() > 0) {
                    String[] dates = d.split("-");
                    if (dates.length > 2) {
                        for (int i = 0; i < 3; i++) {
                            if (i == 0) {
                                dates[i] = ("0000" + dates[i]).substring(dates[i].length());
                            } else {
                                dates[i] = ("00" + dates[i]).substring(dates[i].length());
                            }
                        }
                        date = DateUtils.parseDate(dates[0] + "-" + dates[1] + "-" + dates[2], "yyyy-MM-dd");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Errrr", e.getMessage());
        }
        return DateUtils.formatDate(date, "yyyy-M-d");
    }

    /**
     * Works out the month length for the chosen year and month, rebuilds the day wheel with that
     * many days, clamps the selected day to it and stores the result in selectedDate.
     */
    private void onDateChanged(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        int yearNum = yearWheel.getCurrentItem();
        int monthNum = monthWheel.getCurrentItem();

        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 before the year and month change, so a lenient Calendar cannot roll
        // over into the next month, for example when today is the 31st and a 30-day month is
        // chosen.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The calendar year is the shown year of curYear - 100 + index. Index 80 gives calendar
        // year curYear - 20.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + yearNum);
        calendar.set(Calendar.MONTH, monthNum);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Today's zero-based day is passed as the adapter's current value.
        dayAdapter = new SelectedNumericAdapter(activity, 1, lastDay, today - 1);
        dayWheel.setViewAdapter(dayAdapter);

        // Keeps the same day when it exists, otherwise takes the last day: day 31 (index 30)
        // moving to a 30-day month gives min(30, 31) - 1 = 29, which is day 30.
        int old = Math.min(lastDay, dayWheel.getCurrentItem() + 1) - 1;
        dayWheel.setCurrentItem(old, true);

        selectedDate = calendar.get(Calendar.YEAR) + "-" + (monthWheel.getCurrentItem() + 1) + "-" + (dayWheel.getCurrentItem() + 1);
    }

    public void dismiss() {
        Message msg = new Message();
        msg.what = cancelWhat;
        handler.sendMessage(msg);
        super.dismiss();
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit:
                Message msg = new Message();
                msg.what = submitWhat;
                Bundle bundle = new Bundle();

                // Re-parses the unpadded selectedDate so the sent value has a two-digit month and
                // day.
                bundle.putString("date", DateUtils.formatDate(DateUtils.parseDate(selectedDate, "yyyy-M-d"), "yyyy-MM-dd"));
                msg.setData(bundle);
                handler.sendMessage(msg);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    /**
     * Starts the flipper only once the popup is showing. The flipper holds just the one inflated
     * view.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        flipper.startFlipping();
    }

    /**
     * Numeric wheel adapter with sans-serif text at size 20; getItemText records the last
     * requested index in currentItem.
     */
    private class SelectedNumericAdapter extends NumericWheelAdapter {
        int currentItem;
        int currentValue;

        public SelectedNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(20);
        }

        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        public CharSequence getItemText(int index) {
            currentItem = index;
            return super.getItemText(index);
        }
    }
}
