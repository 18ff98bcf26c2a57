/*
 * Two-level picker: the left list shows firstItems and the right list shows the group of
 * groupedItems at the chosen first index. Nothing is built until setData, which stores both lists
 * and runs init. Clicking a left row refills the shared secondItems list in place and refreshes
 * the right list; if that group is empty it reports (first, -1) at once, otherwise it waits for a
 * right-row click, which reports (first, second).
 */
package com.ht.expandtabview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

public class DropdownView2 extends LinearLayout
  implements PopupContent
{
  private Context context;
  private int screenHeight;
  private List<DropItem> firstItems;
  private List<List<DropItem>> groupedItems;
  private ListView firstListView;
  private ListView secondListView;
  private DropItemAdapter firstAdapter;
  private DropItemAdapter secondAdapter;
  private DropdownView2.OnRegionSelectListener selectListener;
  /**
   * This same list object is handed to the second adapter, so clearing and refilling it plus
   * notifyDataSetChanged changes the right list without a new adapter.
   */
  private List<DropItem> secondItems = new LinkedList<>();
  private int selectedFirstIndex = 0;
  /**
   * -1 means no second-level choice.
   */
  private int selectedSecondIndex = -1;

  public DropdownView2(Context context)
  {
    super(context);
    // The constructors only keep the context; setData builds the view.
    this.context = context;
  }

  public DropdownView2(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    this.context = context;
  }

  private void init(Context context)
  {
    // The stored context must be an Activity or this cast throws.
    this.screenHeight = ((Activity)this.context).getWindowManager().getDefaultDisplay().getHeight();
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
    inflate(com.ht.expandtabview.R.layout.view_region, this, true);
    this.firstListView = ((ListView)findViewById(com.ht.expandtabview.R.id.listView));
    this.secondListView = ((ListView)findViewById(com.ht.expandtabview.R.id.listView2));
    setBackgroundResource(com.ht.expandtabview.R.color.bg_dropdown);
    this.firstAdapter = new DropItemAdapter(context, this.firstItems);
    this.firstAdapter.setTextSize(17.0F);
    this.firstAdapter.selectWithoutNotify(this.selectedFirstIndex);
    this.firstListView.setAdapter(this.firstAdapter);
    this.firstAdapter.setItemClickListener(new DropItemAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        DropdownView2.this.selectedFirstIndex = position;
        DropdownView2.this.secondItems.clear();
        // A first index with no matching group leaves the right list empty.
        if (position < DropdownView2.this.groupedItems.size())
          DropdownView2.this.secondItems.addAll(DropdownView2.this.groupedItems.get(position));
        // An empty group is a complete choice, so it is reported right away; selectedSecondIndex
        // is reset only when a listener is set.
        if ((DropdownView2.this.secondItems.isEmpty()) && (DropdownView2.this.selectListener != null))
        {
          DropdownView2.this.selectedSecondIndex = -1;
          DropdownView2.this.selectListener.onSelect(DropdownView2.this.selectedFirstIndex, DropdownView2.this.selectedSecondIndex);
        }
        // The second adapter's selected item is not cleared, so a row in the new group with the
        // same id stays highlighted.
        DropdownView2.this.secondAdapter.notifyDataSetChanged();
      }
    });
    // Loads the starting group before the second adapter is built from the same list.
    if (this.selectedFirstIndex < this.groupedItems.size())
      this.secondItems.addAll(this.groupedItems.get(this.selectedFirstIndex));
    this.secondAdapter = new DropItemAdapter(context, this.secondItems);
    this.secondAdapter.setTextSize(17.0F);
    this.secondListView.setAdapter(this.secondAdapter);
    this.secondAdapter.setItemClickListener(new DropItemAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        if (DropdownView2.this.selectListener != null)
        {
          // The index is stored only when a listener is present.
          DropdownView2.this.selectedSecondIndex = position;
          DropdownView2.this.selectListener.onSelect(DropdownView2.this.selectedFirstIndex, DropdownView2.this.selectedSecondIndex);
        }
      }
    });
    setDefaultSelect();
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
    // Only the left list is capped. Example: a 1280-pixel screen gives 768; the value applies on a
    // later measure.
    int listHeight = this.firstListView.getMeasuredHeight();
    int maxHeight = (int)(0.6D * this.screenHeight);
    this.firstListView.getLayoutParams().height = Math.min(listHeight, maxHeight);
  }

  public void setData(List<DropItem> firstItems, List<List<DropItem>> groupedItems)
  {
    this.firstItems = firstItems;
    this.groupedItems = groupedItems;
    init(this.context);
  }

  public void setDefaultSelect()
  {
    this.firstListView.setSelection(this.selectedFirstIndex);
    this.secondListView.setSelection(this.selectedSecondIndex);
  }

  public void setOnSelectListener(DropdownView2.OnRegionSelectListener selectListener)
  {
    this.selectListener = selectListener;
  }

  public static abstract interface OnRegionSelectListener
  {
    public abstract void onSelect(int firstIndex, int secondIndex);
  }
}
