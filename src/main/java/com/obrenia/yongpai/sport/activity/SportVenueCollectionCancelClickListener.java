package com.obrenia.yongpai.sport.activity;

import android.view.View;

/**
 * Forwards clicks to the activity's onCancelClick with the clicked view, and holds
 * the activity strongly.
 */
final class SportVenueCollectionCancelClickListener
implements View.OnClickListener {
    private final SportVenueCollectionActivity activity;

    private SportVenueCollectionCancelClickListener(SportVenueCollectionActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SportVenueCollectionActivity activity) {
        return new SportVenueCollectionCancelClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCancelClick(view);
    }
}
