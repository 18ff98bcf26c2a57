package com.obrenia.yongpai.gbxx;

import android.view.View;

final class PagerSingletonClickListener implements View.OnClickListener {

    /**
     * The listener holds no state, so one shared instance serves every view.
     */
    private static final PagerSingletonClickListener INSTANCE =
            new PagerSingletonClickListener();

    /**
     * Protects perimeter of singleton class.
     */
    private PagerSingletonClickListener() {
        // No impl.
    }

    /**
     * Access to Singleton Instance.
     *
     * @return get single instance
     */
    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        // Relies only on the static onMoreClicked and the clicked view; no fragment reference is
        // kept.
        PagerFragment.onMoreClicked(view);
    }
}
