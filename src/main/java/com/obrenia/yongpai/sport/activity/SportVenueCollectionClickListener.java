package com.obrenia.yongpai.sport.activity;

import android.view.View;

/**
 * Sends clicks to the instance method onEditModeClick. The edit and cancel listeners call
 * onEditClick and onCancelClick instead.
 */
final class SportVenueCollectionClickListener
implements View.OnClickListener {
    private final SportVenueCollectionActivity activity;

    private SportVenueCollectionClickListener(SportVenueCollectionActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SportVenueCollectionActivity activity) {
        return new SportVenueCollectionClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onEditModeClick(view);
    }
}
