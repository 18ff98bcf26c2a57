package com.pl.yongpai.image;

/**
 * Wraps the helper's scroll-to-top as a Runnable so it can be posted and run later.
 */
final class DeferredRunnable implements Runnable {
    private final PagingListHelper target;

    private DeferredRunnable(PagingListHelper paramBitmapHelper) {
        this.target = paramBitmapHelper;
    }

    public static Runnable create(PagingListHelper paramBitmapHelper) {
        return new DeferredRunnable(paramBitmapHelper);
    }

    @Override
    public void run() {
        this.target.scrollToTop();
    }
}
