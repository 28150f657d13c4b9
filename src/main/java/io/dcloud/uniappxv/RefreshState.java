/*
 * Pull-to-refresh and pull-up-to-load phases, from idle through finished.
 */
package io.dcloud.uniappxv;

/**
 * Refresh state.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish;
}
