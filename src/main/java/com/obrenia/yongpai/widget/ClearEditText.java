/*
 * Shows a clear icon in the right compound-drawable slot of an EditText while it holds text, and
 * empties the field when a touch is released over that icon. clearDrawable holds the icon object.
 * Text changes, focus changes and the clear tap either show it through updateClearIcon or hide it
 * and reset the field to null, so the next show loads the drawable again. clearIcon is the
 * resource to load, with 0 meaning the default search-clear drawable. clearIconDisplay makes the
 * icon follow only the text, ignoring focus. A static helper builds a horizontal shake animation.
 */
package com.obrenia.yongpai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.seldenia.iluqiao.R;

public class ClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener {

    /**
     * updateClearIcon treats this field as the icon: non-null is taken as "shown".
     */
    private Drawable clearDrawable;

    private boolean clearIconDisplay;

    private int clearIcon = 0;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The CycleInterpolator runs a sine over the 0 to 10 px translation, so the view swings about
     * 10 px either side. With counts 5 that is five swings within the 1000 ms.
     */
    public static Animation createShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片

        clearDrawable = getCompoundDrawables()[2];

        // Any right drawable set by the layout is taken as the current icon, so this call removes
        // it from the right slot. Resetting the field afterwards makes the first show load
        // clearIcon.
        updateClearIcon(false, clearIcon);
        clearDrawable = null;
        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    /**
     * Does nothing when the requested visibility already matches whether clearDrawable is set.
     * Otherwise it loads the icon if needed; a non-zero id is also saved in clearIcon. It then
     * replaces only the right slot and keeps the left, top and bottom drawables.
     */
    protected void updateClearIcon(boolean visible, int icon) {
        if (visible != (clearDrawable != null)) {
            if (clearDrawable == null) {
                if (icon == 0) {
                    clearDrawable = getResources().getDrawable(
                            R.drawable.search_textclear);
                } else {
                    clearDrawable = getResources().getDrawable(icon);
                    clearIcon = icon;
                }

            }
            // setCompoundDrawables uses the bounds exactly as given, so the intrinsic size is set
            // here first.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                    clearDrawable.getIntrinsicHeight());
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], visible ? clearDrawable : null,
                    getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (clearIconDisplay) {
            updateClearIcon(getText().length() > 0, clearIcon);
            return;
        }
        if (hasFocus) {
            updateClearIcon(getText().length() > 0, clearIcon);
        } else {
            updateClearIcon(false, clearIcon);
            // Resetting the reference lets later calls see the icon as hidden.
            clearDrawable = null;
        }
    }

    /**
     * The signature matches both TextWatcher and TextView's own onTextChanged, so this can run
     * twice per edit. A repeat call does nothing because the state already matches.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        if (s.length() > 0) {
            updateClearIcon(s.length() > 0, clearIcon);
        } else {
            updateClearIcon(false, clearIcon);
            clearDrawable = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: width 400, right padding 20 and a 40 px icon mean a release with 340 < x < 380
        // clears the text. setText("") runs onTextChanged, which hides the icon. The event still
        // reaches super.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                    clearDrawable = null;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Only stored here. It takes effect the next time the icon is loaded, which happens while
     * clearDrawable is null.
     */
    public void setClearIcon(int clearIconR) {
        clearIcon = clearIconR;
    }

    public void setClearIconDisplay(boolean clearIconDisplay) {
        this.clearIconDisplay = clearIconDisplay;
    }

    /**
     * If the icon is already shown and show is true, nothing changes, even when iconR differs.
     */
    public void setClearIconShow(boolean show, int iconR) {
        updateClearIcon(show, iconR);
    }

    public void setShakeAnimation() {

        this.setAnimation(createShakeAnimation(5));
    }

}
