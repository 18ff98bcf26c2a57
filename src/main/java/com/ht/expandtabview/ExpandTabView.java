/*
 * Tab bar whose ToggleButtons each open their own content view in one shared PopupWindow shown
 * just below this view. setValue builds, for each view, a RelativeLayout wrapper painted with the
 * mask color plus a tab; the bar holds the tabs and an underline image sits beneath it. A tab
 * click unchecks the previous tab, records selectedIndex and calls togglePopup, which opens, swaps
 * or closes the popup. Content views that implement PopupContent get onShow and onHide, and a
 * click on the wrapper outside the content closes the popup.
 */
package com.ht.expandtabview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout
  implements PopupWindow.OnDismissListener
{
  private Context context;
  private final int defaultIndex = 0;
  private int dividerDrawable;
  private int underlineDrawable;
  private int menuBackgroundColor = Color.WHITE;
  private int maskColor = -2004318072;
  private int menuTextSelector;
  /**
   * Used as a raw pixel size when applied to the tabs.
   */
  private int menuTextSize = 14;
  private int menuSelector;
  private PopupWindow popupWindow;
  private LinearLayout tabContainer;
  private List<String> values = new ArrayList<>();
  private ArrayList<RelativeLayout> contentLayouts = new ArrayList<>();
  private ArrayList<ToggleButton> toggleButtons = new ArrayList<>();
  private OnTabSelectListener buttonClickListener;
  private ToggleButton selectedButton;
  private int screenWidth;
  private int screenHeight;
  private int selectedIndex;

  public ExpandTabView(Context context)
  {
    super(context);
    // Built in code, only the text selector gets a resource; the other resource fields keep their
    // defaults.
    this.menuTextSelector = R.color.expand_text_selector;
    init(context);
  }

  public ExpandTabView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    // Attributes are read before init because init uses menuBackgroundColor and underlineDrawable.
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ExpandTabView);
    this.underlineDrawable = typedArray.getResourceId(R.styleable.ExpandTabView_etunderlineDrawable, R.drawable.divider_x_sport);
    this.dividerDrawable = typedArray.getResourceId(R.styleable.ExpandTabView_etdividerDrawable, R.drawable.divider_y_sport);
    this.menuBackgroundColor = typedArray.getColor(R.styleable.ExpandTabView_etmenuBackgroundColor, this.menuBackgroundColor);
    this.maskColor = typedArray.getColor(R.styleable.ExpandTabView_etmaskColor, this.maskColor);
    this.menuTextSize = typedArray.getDimensionPixelSize(R.styleable.ExpandTabView_etmenuTextSize, this.menuTextSize);
    this.menuSelector = typedArray.getResourceId(R.styleable.ExpandTabView_etmenuSelector, R.drawable.expand_tab_selector);
    this.menuTextSelector = typedArray.getResourceId(R.styleable.ExpandTabView_etmenuTextSelector, R.color.expand_text_selector);
    typedArray.recycle();
    init(context);
  }

  private void init(Context context)
  {
    this.context = context;
    // The context must be an Activity or these casts throw.
    this.screenWidth = ((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth();
    this.screenHeight = ((Activity)this.context).getWindowManager().getDefaultDisplay().getHeight();

    setOrientation(LinearLayout.VERTICAL);

    this.tabContainer = new LinearLayout(this.context);

    this.tabContainer.setOrientation(HORIZONTAL);
    this.tabContainer.setBackgroundColor(this.menuBackgroundColor);
    // The tab row is the first child and the underline the second.
    addView(this.tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    ImageView underline = new ImageView(this.context);

    underline.setImageResource(this.underlineDrawable);
    addView(underline, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  private void togglePopup()
  {
    if (this.popupWindow == null)
    {
      // Created on the first tab click, sized to the full screen, not focusable, and closable by
      // outside touches.
      this.popupWindow = new PopupWindow(this.contentLayouts.get(this.selectedIndex), this.screenWidth, this.screenHeight);
      this.popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
      this.popupWindow.setFocusable(false);
      this.popupWindow.setOutsideTouchable(true);
    }
    // A ToggleButton flips its checked state before its click listener runs, so checked here means
    // the user asked to open.
    if (this.selectedButton.isChecked())
    {
      if (!this.popupWindow.isShowing())
      {
        showPopup(this.selectedIndex);
        return;
      }
      // Open with another tab: hide the current content, then dismiss; onDismiss shows the new
      // content and removes itself as listener.
      notifyContentHidden();
      this.popupWindow.setOnDismissListener(this);
      this.popupWindow.dismiss();
      return;
    }
    // The tab was unchecked, so the popup closes if open.
    if (this.popupWindow.isShowing())
    {
      this.popupWindow.dismiss();
      notifyContentHidden();
    }
  }

  private void showPopup(int index)
  {
    // onShow goes to the content at selectedIndex rather than index; every caller passes
    // selectedIndex.
    View contentView = this.contentLayouts.get(this.selectedIndex).getChildAt(0);
    if ((contentView instanceof PopupContent))
      ((PopupContent)contentView).onShow();
    if (this.popupWindow.getContentView() != this.contentLayouts.get(index))
      this.popupWindow.setContentView(this.contentLayouts.get(index));
    this.popupWindow.showAsDropDown(this, 0, 0);
  }

  private void notifyContentHidden()
  {
    // The popup's root is one of the RelativeLayout wrappers from setValue, and its first child is
    // the caller's view.
    View contentView = ((RelativeLayout)this.popupWindow.getContentView()).getChildAt(0);
    if ((contentView instanceof PopupContent))
      ((PopupContent)contentView).onHide();
  }

  public String getTitle(int index)
  {
    String title = "";
    // An index past the end yields an empty title.
    if ((index < this.toggleButtons.size()) && (this.toggleButtons.get(index).getText() != null))
      title = this.toggleButtons.get(index).getText().toString();
    return title;
  }

  public boolean dismissPopup()
  {
    boolean dismissed = false;
    if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
    {
      this.popupWindow.dismiss();
      notifyContentHidden();
      // Unchecking the tab lets its next click open the popup again.
      if (this.selectedButton != null)
        this.selectedButton.setChecked(false);
      dismissed = true;
    }
    return dismissed;
  }

  public void onDismiss()
  {
    // Runs only when togglePopup registered this listener while switching tabs; clearing it
    // afterwards stops ordinary dismisses from reopening the popup.
    showPopup(this.selectedIndex);
    this.popupWindow.setOnDismissListener(null);
  }

  public void setOnButtonClickListener(OnTabSelectListener buttonClickListener)
  {
    this.buttonClickListener = buttonClickListener;
  }

  public void setTitle(String title)
  {
  }

  public void setTitle(String title, int index)
  {
    if (index < this.toggleButtons.size())
      this.toggleButtons.get(index).setText(title);
  }

  public void setValue(List<String> values, List<View> views)
  {
    // The view count drives the loop, so values needs at least as many entries.
    int viewCount = views.size();
    if (this.context != null)
    {
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.values = values;
      for (int i = 0; i < viewCount; i += 1)
      {
        RelativeLayout contentLayout = new RelativeLayout(this.context);
        int j = (int)(0.5D * this.screenHeight);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(views.get(i),params);
        this.contentLayouts.add(contentLayout);
        contentLayout.setTag(Integer.valueOf(0));
        ToggleButton toggleButton = (ToggleButton)inflater.inflate(R.layout.toggle_button, this.tabContainer, false);
        toggleButton.setBackgroundResource(this.menuSelector);
        toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.menuTextSize);
        toggleButton.setTextColor(ContextCompat.getColorStateList(this.context, this.menuTextSelector));
        this.tabContainer.addView(toggleButton);
        ImageView divider = new ImageView(this.context);
        divider.setImageResource(this.dividerDrawable);

        // Dividers go only between tabs. Example: three views give two dividers.
        if (i < viewCount - 1)
          this.tabContainer.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.toggleButtons.add(toggleButton);
        // toggleButtons and contentLayouts grow together in this loop, so a tab's tag is also its
        // content wrapper's index.
        toggleButton.setTag(Integer.valueOf(this.toggleButtons.size() - 1));
        toggleButton.setText(this.values.get(i));
        contentLayout.setOnClickListener(new OnClickListener()
        {
          public void onClick(View view)
          {
            // Clicks that reach the wrapper rather than being handled by the content view close
            // the popup.
            dismissPopup();
          }
        });
        // 遮罩背景色
        contentLayout.setBackgroundColor(maskColor);
        toggleButton.setOnClickListener(new OnClickListener()
        {
          public void onClick(View view)
          {
            ToggleButton clickedButton = (ToggleButton)view;
            // Keeps one tab checked at a time; setChecked does not trigger the click listener.
            if ((selectedButton != null) && (selectedButton != clickedButton))
              selectedButton.setChecked(false);
            selectedButton = clickedButton;
            selectedIndex = ((Integer)selectedButton.getTag()).intValue();
            togglePopup();
            // The listener hears only about tabs being opened, not closed.
            if ((buttonClickListener != null) && (clickedButton.isChecked()))
              buttonClickListener.onSelect(selectedIndex);
          }
        });
      }
    }
  }

  public static abstract interface OnTabSelectListener
  {
    public abstract void onSelect(int index);
  }
}
