// Stand-in for SmartRefreshLayout's RefreshLayout (library not served): a layout that can be refreshed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
