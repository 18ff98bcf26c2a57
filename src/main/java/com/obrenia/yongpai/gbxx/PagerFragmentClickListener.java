package com.obrenia.yongpai.gbxx;

import android.view.View;

/*package*/
final class PagerFragmentClickListener implements View.OnClickListener {

    /**
     * The fragment whose finishHost receives every click; it is fixed when the listener is
     * created.
     */
    private final PagerFragment pagerFragment;

    /**
     * Protects perimeter of class.
     */
    private PagerFragmentClickListener(final PagerFragment pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    /**
     * Create instance.
     */
    public static View.OnClickListener create(final PagerFragment instance) {
        // Each call wraps the given fragment in a new listener, and this is the only way to
        // construct one.
        return new PagerFragmentClickListener(instance);
    }

    @Override
    public void onClick(final View view) {
        // Passes the clicked view through to the fragment unchanged.
        this.pagerFragment.finishHost(view);
    }
}
