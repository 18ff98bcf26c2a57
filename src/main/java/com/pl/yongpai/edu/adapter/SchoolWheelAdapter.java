/*
 * Feeds a wheel widget the names from a list of schools. getItemsCount gives the list size, and
 * getItemText gives the name at an index, turning a null name into empty text.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;

import com.obrenia.yongpai.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.pl.yongpai.edu.bean.SchoolsJson;

import java.util.List;

/**
 * @Dec 类描述：学校适配器
 */
public class SchoolWheelAdapter extends AbstractWheelTextAdapter {

    private List<SchoolsJson> schools;

    /**
     * Constructor
     */
    protected SchoolWheelAdapter(Context context, List<SchoolsJson> schools) {
        super(context);
        this.schools = schools;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index outside 0..size-1 returns null instead of throwing.
        if (index >= 0 && index < schools.size()) {
            SchoolsJson json = schools.get(index);
            // A null name fails this check and is shown as empty text below.
            if (json.getName() instanceof CharSequence) {
                return json.getName();
            }

            return json.getName() == null ? "" : json.getName().toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return schools.size();
    }
}
