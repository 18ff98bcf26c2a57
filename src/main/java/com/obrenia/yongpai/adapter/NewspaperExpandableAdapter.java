/*
 * Feeds an expandable list of newspaper pages in which each group and child is a map whose
 * 'vernum' and 'vertitle' entries fill two text views. childData runs parallel to groupData, so
 * the child list for group n sits at index n. Both lists are read directly, without null guards,
 * in the count and getter methods. Every group and child view is inflated anew, and the recycled
 * view passed in is not used.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewspaperExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater = null;
	private List<Map<String, Object>> groupData = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();
	private Context context;
	/**
	 * The given lists replace the empty defaults and are held by reference, so later changes made
	 * by the caller appear after notifyDataSetChanged.
	 */
	public NewspaperExpandableAdapter(Context context,List<Map<String, Object>> group, List<List<Map<String, Object>>> child){
		groupData = group;
		childData = child;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPositon, int childPosition, boolean arg2,
			View view, ViewGroup parent) {
		View subview = null;
		// When the inflater is missing or this group's child list is null or empty, no view is
		// built and null is returned.
		if (inflater != null&& childData.get(groupPositon)!=null
				&&childData.get(groupPositon).size() > 0) {
			subview = inflater.inflate(R.layout.newspaper_list_subitem, null);
			TextView vernumTextView = (TextView)subview.findViewById(R.id.vernum);
			TextView vertitleTextView = (TextView)subview.findViewById(R.id.vertitle);
			// Each key is optional, and a missing one leaves the text from the layout. Present
			// values must be Strings, or the cast throws ClassCastException.
			if(childData.get(groupPositon).get(childPosition).containsKey("vernum")){
				vernumTextView.setText((String)childData.get(groupPositon).get(childPosition).get("vernum"));
			}
			
			if(childData.get(groupPositon).get(childPosition).containsKey("vertitle")){
				vertitleTextView.setText((String)childData.get(groupPositon).get(childPosition).get("vertitle"));
			}

		}
		return subview;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupView = null;
        if (inflater != null) {
          // Group values are cast to String, so 'vernum' and 'vertitle' must hold Strings.
          groupView = inflater.inflate(R.layout.newspaper_list_item, null);
          ((TextView) groupView.findViewById(R.id.vernum)).setText((String)groupData.get(groupPosition).get("vernum"));
          ((TextView) groupView.findViewById(R.id.vertitle)).setText((String)groupData.get(groupPosition).get("vertitle"));
          ImageView arraw = (ImageView)groupView.findViewById(R.id.arrawimgview);
          // An expanded group gets the selected background colour and a down arrow, while a
          // collapsed one gets a transparent background and a right arrow. Both states are set in
          // full on each fresh view.
          if(isExpanded){
        	 //展开
        	  groupView.setBackgroundColor(context.getResources().getColor(R.color.newspaper_item_selected_bg));
        	  arraw.setImageResource(R.drawable.arrow_down);
          }else{
        	//合并
        	  groupView.setBackgroundResource(android.R.color.transparent);
        	  arraw.setImageResource(R.drawable.arrow_right);
          }
            
		}
		return groupView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Every child is selectable, so child click handling receives taps on any child row.
		return true;
	}

}
