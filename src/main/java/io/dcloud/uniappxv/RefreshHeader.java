package io.dcloud.uniappxv;

import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout;

/**
 * 刷新的Header
 */
public interface RefreshHeader {

    int getTriggerOffset();

    /** The header's view, which the refresh layout adds, measures and moves. */
    android.view.View getView();

    void setRefreshKernel(SpinnerRefreshLayout refreshKernel);

    void onMoving(boolean b, float v, int offsetY, int headerHeight, int maxDragHeight);

    BoolFlag getSpinnerStyle();

    int onFinish(OverflowRefreshLayout uniScrollView);
}
