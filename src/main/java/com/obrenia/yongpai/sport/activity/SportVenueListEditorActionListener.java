/*
 * Routes keyboard editor actions from a text field to SportVenueListActivity.onSearchAction and
 * returns that method's answer to the TextView.
 */
package com.obrenia.yongpai.sport.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SportVenueListEditorActionListener
implements TextView.OnEditorActionListener {
    private final SportVenueListActivity activity;

    private SportVenueListEditorActionListener(SportVenueListActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(SportVenueListActivity activity) {
        return new SportVenueListEditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The boolean is returned unchanged, and true tells the TextView the action was consumed.
        // The keyEvent is null when the action comes from an IME action rather than an Enter key.
        return this.activity.onSearchAction(textView, actionId, keyEvent);
    }
}
