package com.obrenia.yongpai.sport.activity;

import com.ht.expandtabview.DropdownView1;

/**
 * Uses the same interface as SportVenueListDropdownListener but sends the position to
 * onCategorySelected, without a range check.
 */
final class SportVenueListTabListener
implements DropdownView1.OnSelectListener {
    private final SportVenueListActivity activity;

    private SportVenueListTabListener(SportVenueListActivity activity) {
        this.activity = activity;
    }

    public static DropdownView1.OnSelectListener create(SportVenueListActivity activity) {
        return new SportVenueListTabListener(activity);
    }

    @Override
    public void onSelect(int position) {
        this.activity.onCategorySelected(position);
    }
}
