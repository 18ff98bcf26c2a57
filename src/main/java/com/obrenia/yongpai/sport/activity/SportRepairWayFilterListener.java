/*
 * Connects a two-level dropdown to SportRepairWayActivity. On each selection it hands the activity
 * both option lists together with the chosen indices, so the activity can look up the picked
 * entries itself.
 */
package com.obrenia.yongpai.sport.activity;

import com.ht.expandtabview.DropdownView2;

import java.util.List;

final class SportRepairWayFilterListener
implements DropdownView2.OnRegionSelectListener {
    private final SportRepairWayActivity activity;
    /**
     * Both lists are stored as given, not copied. Changes the caller makes to either list later
     * are therefore seen when a selection arrives.
     */
    private final List firstList;
    private final List secondList;

    private SportRepairWayFilterListener(SportRepairWayActivity activity, List firstList, List secondList) {
        this.activity = activity;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    public static DropdownView2.OnRegionSelectListener create(SportRepairWayActivity activity, List firstList, List secondList) {
        return new SportRepairWayFilterListener(activity, firstList, secondList);
    }

    @Override
    public void onSelect(int firstIndex, int secondIndex) {
        // The indices are passed without bounds checks against the two lists.
        this.activity.onAreaSelected(this.firstList, this.secondList, firstIndex, secondIndex);
    }
}
