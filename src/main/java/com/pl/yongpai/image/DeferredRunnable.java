/*
 * Runnable that calls scrollToTop on the PagingListHelper it was created for, so that scroll can
 * be handed to anything taking a Runnable.
 */
package com.pl.yongpai.image;

final class DeferredRunnable implements Runnable {
    private final PagingListHelper target;

    private DeferredRunnable(PagingListHelper owner) {
        this.target = owner;
    }

    public static Runnable create(PagingListHelper owner) {
        return new DeferredRunnable(owner);
    }

    @Override
    public void run() {
        this.target.scrollToTop();
    }
}
