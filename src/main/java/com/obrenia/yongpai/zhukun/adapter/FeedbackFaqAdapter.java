/*
 * Shows each FeedbackFaq as one row that carries only its title, inflating the given layout for
 * new rows and reusing recycled ones.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Model.FeedbackFaq;
import com.seldenia.iluqiao.R;

import java.util.List;

public class FeedbackFaqAdapter extends ArrayAdapter<FeedbackFaq> {
	
	private int layoutResource;
	
	public FeedbackFaqAdapter(Context ctx, int resource, List<FeedbackFaq> data) {
		super(ctx, resource, data);
		layoutResource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackFaq faq = getItem(position);
		View faqView = null;
		// A recycled row is reused as it is; its title is always overwritten below, so no stale
		// FAQ title survives.
		if(convertView == null) {
			faqView = LayoutInflater.from(getContext()).inflate(layoutResource, null);
		} else {
			faqView = convertView;
		}
		
		TextView titleView = (TextView) faqView.findViewById(R.id.tv_faq_title);
		titleView.setText(faq.getTitle());
		
		return faqView;
	}

}
