/*
 * Single-column dropdown panel for ExpandTabView. It inflates its layout into itself, fills a
 * ListView with a DropItemAdapter over the given array, marks the first item as chosen, and
 * reports each row click as a position to the OnSelectListener. onMeasure caps the list at 60
 * percent of the screen height.
 */
package com.ht.expandtabview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class DropdownView1 extends RelativeLayout
  implements PopupContent
{
  private DropItem[] items;
  private Context context;
  private int screenHeight;
  private DropItemAdapter adapter;
  private ListView listView;
  private OnSelectListener selectListener;

  public DropdownView1(Context context, DropItem[] items)
  {
    super(context);
    this.items = items;
    init(context);
  }

  private void init(Context context)
  {
    this.context = context;
    // The context must be an Activity or this cast throws.
    this.screenHeight = ((Activity)this.context).getWindowManager().getDefaultDisplay().getHeight();
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
    inflate(com.ht.expandtabview.R.layout.view_distance, this, true);
    setBackgroundResource(com.ht.expandtabview.R.color.bg_dropdown);
    this.listView = ((ListView)findViewById(com.ht.expandtabview.R.id.listView));
    this.adapter = new DropItemAdapter(context, this.items);
    this.adapter.setTextSize(17.0F);
    // Done before setAdapter, so no refresh is needed.
    this.adapter.selectWithoutNotify(0);
    this.listView.setAdapter(this.adapter);
    this.adapter.setItemClickListener(new DropItemAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        // By this point the adapter has already highlighted the clicked row through
        // selectPosition.
        if (DropdownView1.this.selectListener != null)
          DropdownView1.this.selectListener.onSelect(position);
      }
    });
  }

  @Override
  public void onHide()
  {
  }

  @Override
  public void onShow()
  {
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int listHeight = this.listView.getMeasuredHeight();
    // Example: a 1920-pixel screen gives a cap of 1152. The new height goes into the layout
    // params, so it applies on a later measure, not the one just finished.
    int maxHeight = (int)(0.6D * this.screenHeight);
    this.listView.getLayoutParams().height = Math.min(listHeight, maxHeight);
  }

  public void setOnSelectListener(OnSelectListener selectListener)
  {
    this.selectListener = selectListener;
  }

  public static abstract interface OnSelectListener
  {
    public abstract void onSelect(int position);
  }
}
