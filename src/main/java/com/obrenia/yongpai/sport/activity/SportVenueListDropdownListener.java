/*
 * Passes the position chosen in a single-list dropdown to
 * SportVenueListActivity.onRequestTypeSelected.
 */
package com.obrenia.yongpai.sport.activity;

import com.ht.expandtabview.DropdownView1;

final class SportVenueListDropdownListener
implements DropdownView1.OnSelectListener {
    private final SportVenueListActivity activity;

    private SportVenueListDropdownListener(SportVenueListActivity activity) {
        this.activity = activity;
    }

    public static DropdownView1.OnSelectListener create(SportVenueListActivity activity) {
        return new SportVenueListDropdownListener(activity);
    }

    @Override
    public void onSelect(int position) {
        // The position is forwarded unchanged, with no range check in this class.
        this.activity.onRequestTypeSelected(position);
    }
}
