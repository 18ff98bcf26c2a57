/*
 * Forwards each click to SportVenueCollectionActivity.onEditClick with the clicked view, which
 * lets the activity keep the handler as a package-private method.
 */
package com.obrenia.yongpai.sport.activity;

import android.view.View;

/**
 * Forwards clicks to the activity's onEditClick, passing along the
 * clicked view.
 */
final class SportVenueCollectionEditClickListener
implements View.OnClickListener {
    /**
     * This is a strong reference, so the activity stays reachable as long as the view holds this
     * listener.
     */
    private final SportVenueCollectionActivity activity;

    private SportVenueCollectionEditClickListener(SportVenueCollectionActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this factory is the only way to create one.
     */
    public static View.OnClickListener create(SportVenueCollectionActivity activity) {
        return new SportVenueCollectionEditClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onEditClick(view);
    }
}
