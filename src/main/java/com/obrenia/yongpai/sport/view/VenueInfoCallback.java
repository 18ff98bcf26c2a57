/*
 * Callback for a loaded VenueInfo and for changes to its favorite state.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.VenueInfo;

public interface VenueInfoCallback {
    void onVenueInfoLoaded(VenueInfo venue);

    void onFavoriteChanged(boolean favored);
}
