/*
 * Refresh header that only reserves vertical space: it stays invisible, transparent and
 * non-clickable, and measures to the parent's width and a stored height that is never below 1.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.view.View;

public final class RefreshPlaceholderView extends RefreshHeaderView {
    public int refreshHeight;

    public RefreshPlaceholderView(Context context, ScrollEventHandler scrollController2, int refreshHeight2) {
        super(context, scrollController2, 0);
        refreshHeight = Math.max(refreshHeight2, 1);
        setVisibility(View.INVISIBLE);
        setAlpha(0f);
        setClickable(false);
    }

    public int getRefreshHeight() {
        return refreshHeight;
    }

    public void setRefreshHeight(final int refreshHeight2) {
        // Values of 0 or below become 1; layout is requested only when the clamped value actually
        // changes.
        int value = Math.max(refreshHeight2, 1);
        if (refreshHeight != value) {
            refreshHeight = value;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored; for example, refreshHeight 120 measures 120 tall whatever
        // the parent offers.
        setMeasuredDimension(width, refreshHeight);
    }
}
