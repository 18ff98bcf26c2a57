/*
 * Shows DropItem names as TextView rows through an ArrayAdapter backed by either a list or an
 * array, whichever constructor was used. It keeps a selected item and colors the row whose id
 * equals that item's id differently from the others. Every row shares one click listener that
 * reads the row's position from its tag, selects it with a refresh, and then passes the click to
 * the optional OnItemClickListener.
 */
package com.ht.expandtabview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DropItemAdapter extends ArrayAdapter<DropItem>
{
  private Context context;
  private DropItemAdapter.OnItemClickListener itemClickListener;
  private DropItem[] itemArray;
  private List<DropItem> items;
  private View.OnClickListener clickListener;
  private float textSize;
  private DropItem selectedItem;

  /**
   * -1 means nothing chosen; selectedItem stays null until a select call succeeds.
   */
  private int selectedPosition = -1;

  public DropItemAdapter(Context context, List<DropItem> items)
  {
    super(context, com.ht.expandtabview.R.layout.choose_item, items);
    this.context = context;
    this.items = items;
    createClickListener();
  }

  public DropItemAdapter(Context context, DropItem[] itemArray)
  {
    super(context, com.ht.expandtabview.R.layout.choose_item, itemArray);
    this.context = context;
    this.itemArray = itemArray;
    createClickListener();
  }

  private void createClickListener()
  {
    this.clickListener = new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // The tag is reset in getView on every bind, so a recycled row reports its current
        // position.
        DropItemAdapter.this.selectedPosition = ((Integer)view.getTag()).intValue();
        DropItemAdapter.this.selectPosition(DropItemAdapter.this.selectedPosition);
        if (DropItemAdapter.this.itemClickListener != null)
          DropItemAdapter.this.itemClickListener.onItemClick(view, DropItemAdapter.this.selectedPosition);
      }
    };
  }

  public void setTextSize(float textSize)
  {
    this.textSize = textSize;
  }

  /**
   * Same as selectPosition but without a refresh, for use before the adapter is attached. A
   * position at or past the end leaves the old selection in place.
   */
  public void selectWithoutNotify(int position)
  {
    // The list is checked first; with a list-backed adapter an out-of-range position falls to the
    // array branch, which finds no array and changes nothing.
    if ((this.items != null) && (position < this.items.size()))
    {
      this.selectedPosition = position;
      this.selectedItem = this.items.get(this.selectedPosition);
    }
    else if ((this.itemArray != null) && (position < this.itemArray.length))
    {
      this.selectedPosition = position;
      this.selectedItem = this.itemArray[this.selectedPosition];
    }
  }

  public void selectPosition(int position)
  {
    if ((this.items != null) && (position < this.items.size()))
    {
      this.selectedPosition = position;
      this.selectedItem = this.items.get(this.selectedPosition);
      notifyDataSetChanged();
    }
    else if ((this.itemArray != null) && (position < this.itemArray.length))
    {
      this.selectedPosition = position;
      this.selectedItem = this.itemArray[this.selectedPosition];
      notifyDataSetChanged();
    }
  }

  public void setItemClickListener(DropItemAdapter.OnItemClickListener itemClickListener)
  {
    this.itemClickListener = itemClickListener;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    TextView textView;
    // Reuses the recycled row when given; the layout's root view must be a TextView for the cast.
    if (convertView == null)
      textView = (TextView)LayoutInflater.from(this.context).inflate(com.ht.expandtabview.R.layout.choose_item, parent, false);
    else
      textView = (TextView)convertView;
    textView.setTag(Integer.valueOf(position));
    DropItem dropItem = null;
    // When a list is set, the array is never consulted.
    if (this.items != null)
    {
      if (position < this.items.size())
        dropItem = this.items.get(position);
    }
    else if ((this.itemArray != null) && (position < this.itemArray.length))
      dropItem = this.itemArray[position];
    textView.setText(dropItem.getName());
    // textSize is in sp.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
    // Matching is by id with equals, so every row whose id equals the selected one gets the
    // highlight color.
    if ((this.selectedItem != null) && (dropItem != null) && (this.selectedItem.getId().equals(dropItem.getId())))
      textView.setTextColor(ContextCompat.getColor(this.context, com.ht.expandtabview.R.color.choose_item_text_color));
    else
      textView.setTextColor(ContextCompat.getColor(this.context, com.ht.expandtabview.R.color.expand_text_selector));
    // Left padding of 20 raw pixels.
    textView.setPadding(20, 0, 0, 0);
    textView.setOnClickListener(this.clickListener);
    return textView;
  }

  public static abstract interface OnItemClickListener
  {
    public abstract void onItemClick(View view, int position);
  }
}
