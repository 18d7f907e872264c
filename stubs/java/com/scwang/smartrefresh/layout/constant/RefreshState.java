package com.scwang.smartrefresh.layout.constant;

/** Stand-in for SmartRefreshLayout's RefreshState (library not served): where the layout is in a pull/refresh/load cycle. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading;

    public boolean isDragging() {
        return this == PullDownToRefresh || this == ReleaseToRefresh || this == PullUpToLoad || this == ReleaseToLoad;
    }
}
