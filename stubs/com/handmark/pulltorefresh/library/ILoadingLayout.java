// Stand-in for Android-PullToRefresh's ILoadingLayout (library not served): the labels of the pull header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
