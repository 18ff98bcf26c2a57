/*
 * Connects a two-level dropdown to SportVenueListActivity. On each selection it hands the activity
 * both option lists together with the chosen indices, so onSportTypeSelected can resolve the
 * picked entries itself.
 */
package com.obrenia.yongpai.sport.activity;

import com.ht.expandtabview.DropdownView2;

import java.util.List;

final class SportVenueListFilterListener
implements DropdownView2.OnRegionSelectListener {
    private final SportVenueListActivity activity;
    /**
     * Both lists are stored as given, not copied. Changes the caller makes to either list later
     * are therefore seen when a selection arrives.
     */
    private final List firstList;
    private final List secondList;

    private SportVenueListFilterListener(SportVenueListActivity activity, List firstList, List secondList) {
        this.activity = activity;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    public static DropdownView2.OnRegionSelectListener create(SportVenueListActivity activity, List firstList, List secondList) {
        return new SportVenueListFilterListener(activity, firstList, secondList);
    }

    @Override
    public void onSelect(int firstIndex, int secondIndex) {
        // The indices are passed without bounds checks against the two lists.
        this.activity.onSportTypeSelected(this.firstList, this.secondList, firstIndex, secondIndex);
    }
}
