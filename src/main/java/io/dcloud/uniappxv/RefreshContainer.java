package io.dcloud.uniappxv;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

public final class RefreshContainer extends RefreshHeaderView {
    public final UniNativeBaseView refresher;
    public final boolean enableRefresh;
    public int triggerOffset;

    public RefreshContainer(View view, UniNativeBaseView refresher, ScrollEventHandler scrollEventHandler, boolean enableRefresh) {
        super(getViewContext(view), scrollEventHandler, 0);
        this.refresher = refresher;
        this.enableRefresh = enableRefresh;
        this.triggerOffset = -1;
        addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    private static Context getViewContext(View view) {
        return view.getContext();
    }

    public final boolean getEnableRefresh() {
        return this.enableRefresh;
    }

    public final int getRefreshHeight() {
        UniNativeLayout nativeLayout = this.refresher.getNativeLayout();
        if (nativeLayout != null) {
            return nativeLayout.height;
        } else {
            return -2;
        }
    }

    public final int getRefreshWidth() {
        UniNativeLayout nativeLayout = this.refresher.getNativeLayout();
        if (nativeLayout != null) {
            return nativeLayout.width;
        } else {
            return -1;
        }
    }

    public final UniNativeBaseView getRefresher() {
        return this.refresher;
    }

    @Override
    public int getTriggerOffset() {
        return this.triggerOffset;
    }

    public final void setTriggerOffset(int i) {
        this.triggerOffset = i;
    }
}
