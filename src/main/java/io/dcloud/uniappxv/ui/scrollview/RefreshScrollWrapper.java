/*
 * Wraps a ScrollContainerView in an OverflowRefreshLayout that adds pull-to-refresh, and presents
 * the pair as one ScrollContainer. View-level calls such as alpha, visibility, background,
 * invalidate and getAndroidView go to the refresh layout, which is the view actually placed in the
 * hierarchy. Scrolling, child and parent calls go to the inner scroll view. The refresh header
 * setup in applyRefreshThreshold and attachRefreshHeader reads the refreshThreshold,
 * maxDragDistance, layoutSize and primaryColor fields, so those should be set before a header is
 * attached.
 */
package io.dcloud.uniappxv.ui.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import app.scroll.tasks.ViewScrollTask;
import io.dcloud.uniappxv.PositionedLayoutParams;
import io.dcloud.uniappxv.ParentNestedScrollListener;
import io.dcloud.uniappxv.RefreshHeader;
import io.dcloud.uniappxv.ScrollContainer;
import io.dcloud.uniappxv.RefreshContainer;
import io.dcloud.uniappxv.RefreshPlaceholderView;
import io.dcloud.uniappxv.StickyContainerView;
import io.dcloud.uniappxv.BoundsListener;
import io.dcloud.uniappxv.UniNativeLayout;
import io.dcloud.uniappxv.ViewContainer;
import io.dcloud.uniappxv.NativeView;
import io.dcloud.uniappxv.OverflowLayer;
import io.dcloud.uniappxv.StickyViewHost;
import io.dcloud.uniappxv.ScrollEventHandler;
import io.dcloud.uniappxv.RefreshHeaderView;
import io.dcloud.uniappxv.NativeRichTextView;
import io.dcloud.uniappxv.ui.OverflowViewGroup;
import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout;
import io.dcloud.uniappxv.utils.ValueHelper;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class RefreshScrollWrapper implements ScrollContainer, BoundsListener {
    /**
     * Null until setLayoutSize runs; attachRefreshHeader re-measures the refresh layout with it
     * only when it is present.
     */
    public UniNativeLayout layoutSize;
    public final ScrollContainerView scrollView;
    /**
     * Pull distance in pixels that triggers a refresh; values of 0 or less are passed to headers
     * as a trigger offset of -1.
     */
    public float refreshThreshold;
    /**
     * Any value of 0 or less, including the initial -1, means unset, and headers then get a max
     * drag rate of 2.5.
     */
    public float maxDragDistance;
    public final OverflowRefreshLayout refreshLayout;
    /**
     * When null, attachRefreshHeader leaves the refresh layout's primary color unchanged.
     */
    public Integer primaryColor;

    /**
     * The refresh layout is built around the given scroll view. It starts with refresh enabled, a
     * drag rate of 0.6, a rebound duration of 550 and a decelerating rebound with factor 1.3. The
     * threshold starts at 45 converted by ValueHelper.value2px.
     */
    public RefreshScrollWrapper(Context context, ScrollContainerView scrollView) {
        this.scrollView = scrollView;
        this.refreshLayout = new OverflowRefreshLayout(context, scrollView);
        this.refreshThreshold = (float)ValueHelper.INSTANCE.value2px(45.0F);
        this.maxDragDistance = -1.0F;
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setDragRate(0.6F);
        this.refreshLayout.setReboundDuration(550);
        this.refreshLayout.setReboundInterpolator(new DecelerateInterpolator(1.3F));
    }

    /**
     * Stores the threshold and pushes it to whatever header is currently attached. Only the
     * placeholder branch recomputes the max drag rate; the RefreshContainer branch sets only the
     * trigger offset and the layout threshold.
     */
    public final void applyRefreshThreshold(float thresholdPx) {
        this.refreshThreshold = thresholdPx;
        RefreshHeader header = this.refreshLayout.getRefreshHeader();
        if (header instanceof RefreshContainer) {
            ((RefreshContainer)header).setTriggerOffset(thresholdPx > 0.0F ? (int)thresholdPx : -1);
            this.refreshLayout.setRefresherThreshold(thresholdPx);
        } else if (header instanceof RefreshPlaceholderView) {
            RefreshPlaceholderView placeholder = (RefreshPlaceholderView)header;
            // Reads the field that was just assigned, so a threshold of 0 or less falls back to 45
            // converted by value2px as the placeholder height.
            int height = (int)(this.refreshThreshold > 0.0F ? this.refreshThreshold : ValueHelper.INSTANCE.value2px(Float.valueOf(45.0F)));
            placeholder.setRefreshHeight(height);
            // A trigger rate of 1.0 means the trigger point equals the placeholder height set just
            // above.
            this.refreshLayout.setHeaderTriggerRate(1.0F);
            if (this.maxDragDistance > 0.0F) {
                // Converts the absolute max drag distance into a multiple of the header height.
                // For example, a distance of 180 over a height of 90 gives a rate of 2.0.
                this.refreshLayout.setMaxDragRate(this.maxDragDistance / (float)placeholder.getRefreshHeight());
            } else {
                this.refreshLayout.setMaxDragRate(2.5F);
            }
        } else {
            this.refreshLayout.setRefresherThreshold(thresholdPx);
        }

    }

    /**
     * Does nothing for a null header. Otherwise it registers the header as refresh listener,
     * derives trigger and drag rates from the header type, installs it, re-lays out the refresh
     * layout if a size is known, and applies primaryColor.
     */
    public final void attachRefreshHeader(RefreshHeaderView existingHeader) {
        if (existingHeader != null) {
            this.refreshLayout.setOnRefreshListener(existingHeader);
            float maxDragRate;
            if (existingHeader instanceof RefreshContainer) {
                ((RefreshContainer)existingHeader).setTriggerOffset(this.refreshThreshold > 0.0F ? (int)this.refreshThreshold : -1);
                // The rates below divide by this height, so a height of 1 or less skips them and
                // leaves the previously set rates in place.
                float height = ((RefreshContainer)existingHeader).getRefreshHeight();
                if (height > 1.0F) {
                    // For example, a threshold of 90 over a height of 60 gives a trigger rate of
                    // 1.5. A max drag distance of 150 over that height gives a max drag rate of
                    // 2.5.
                    float triggerRate = this.refreshThreshold / height;
                    if (this.maxDragDistance > 0.0F) {
                        maxDragRate = this.maxDragDistance / height;
                    } else {
                        maxDragRate = 2.5F;
                    }

                    this.refreshLayout.setHeaderTriggerRate(triggerRate);
                    this.refreshLayout.setMaxDragRate(maxDragRate);
                }

                // A RefreshContainer decides for itself whether refresh is enabled; every other
                // header type forces it on.
                this.refreshLayout.setEnableRefresh(((RefreshContainer)existingHeader).getEnableRefresh());
            } else if (existingHeader instanceof RefreshPlaceholderView) {
                RefreshPlaceholderView placeholder = (RefreshPlaceholderView)existingHeader;
                // Same fallback as in applyRefreshThreshold: a threshold of 0 or less gives a
                // height of 45 converted by value2px.
                int height = (int)(this.refreshThreshold > 0.0F ? this.refreshThreshold : ValueHelper.INSTANCE.value2px(Float.valueOf(45.0F)));
                placeholder.setRefreshHeight(height);
                this.refreshLayout.setHeaderTriggerRate(1.0F);
                if (this.maxDragDistance > 0.0F) {
                    this.refreshLayout.setMaxDragRate(this.maxDragDistance / (float)placeholder.getRefreshHeight());
                } else {
                    this.refreshLayout.setMaxDragRate(2.5F);
                }

                this.refreshLayout.setEnableRefresh(true);
            } else {
                this.refreshLayout.setEnableRefresh(true);
            }

            this.refreshLayout.setRefreshHeader(existingHeader);
            UniNativeLayout size = this.layoutSize;
            if (size != null) {
                // Measures with EXACTLY specs and lays out at the stored bounds right away, so the
                // new header gets real geometry without waiting for a layout pass. For example,
                // left 10, top 20, width 300 and height 500 give layout(10, 20, 310, 520).
                int spec_w = View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY);
                int spec_h = View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY);
                this.refreshLayout.measure(spec_w, spec_h);
                int loc_left = size.left;
                int loc_top = size.top;
                this.refreshLayout.layout(loc_left, loc_top, loc_left + size.width, loc_top + size.height);
            }

            Number color = this.primaryColor;
            if (color != null) {
                int intValue = color.intValue();
                this.refreshLayout.setPrimaryColor(intValue);
            }
        }

    }

    /**
     * The argument is used only as a null check. Any non-null value clears the listener and the
     * header, whichever header is installed.
     */
    public final void detachRefreshHeader(RefreshHeaderView existingHeader) {
        if (existingHeader != null) {
            this.refreshLayout.setOnRefreshListener(null);
            this.refreshLayout.setRefreshHeader(null);
        }

    }

    /**
     * Posting to the refresh layout runs the ViewScrollTask later, through the view's message
     * queue, rather than during the current call.
     */
    public void postStickyUpdate(OverflowViewGroup overflowViewGroup, int speed, int distance, int acceleration) {
        Runnable mtask = new ViewScrollTask(overflowViewGroup, this, speed, distance, acceleration);
        this.refreshLayout.post(mtask);
    }

    /**
     * Moves a view into the refresh layout's sticky header layout, sized targetWidth by viewHeight
     * and offset through translation.
     */
    public static void attachStickyView(View view, RefreshScrollWrapper wrapper, int targetWidth, int viewHeight, int x, int y) {
        // An OverflowLayer first detaches its overflow child from its current parent, before the
        // view itself leaves that parent.
        OverflowLayer overflowLayer = view instanceof OverflowLayer ? (OverflowLayer)view : null;
        if (overflowLayer != null) {
            ViewParent parent = view.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup)parent : null;
            overflowLayer.removeOverflowChild(viewGroup);
        }

        ViewParent parent = view.getParent();
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup)parent : null;
        // An Android view can have only one parent, and addView below would throw if the view were
        // still attached elsewhere.
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }

        ViewGroup stickyHeaderLayout = wrapper.refreshLayout.getStickyHeaderLayout();
        // Without a sticky header layout, the view stays detached from every parent but still
        // receives the translation below.
        if (stickyHeaderLayout != null) {
            stickyHeaderLayout.addView(view, new ViewGroup.LayoutParams(targetWidth, viewHeight));
        }

        // StickyHeaderManager passes the top offset as x and the left offset as y.
        view.setTranslationY((float)x);
        view.setTranslationX((float)y);
        if (view instanceof StickyContainerView) {
            // Copies the applied translation into the sticky container so it keeps the offsets it
            // was placed at.
            StickyContainerView stickyHost = (StickyContainerView)view;
            stickyHost.setStickyTranslationY(view.getTranslationY());
            stickyHost.setStickyTranslationX(view.getTranslationX());
        }

    }

    @Override
    public boolean isDisplayed() {
        // Reports the scroll view's fixed flag.
        return this.scrollView.getFixedValue();
    }

    @Override
    public float getAlpha() {
        return this.refreshLayout.getAlpha();
    }

    @Override
    public ViewContainer getParentView() {
        return this.scrollView.getParentView();
    }

    @Override
    public int getVisibility() {
        return this.refreshLayout.getVisibility();
    }

    @Override
    public ViewGroup getAndroidView() {
        // The refresh layout, not the scroll view, is the view callers insert into their
        // hierarchy.
        return this.refreshLayout;
    }

    @Override
    public void invalidate2() {
        // Unlike invalidate, this repaints the inner scroll view rather than the refresh layout.
        this.scrollView.invalidate();
    }

    @Override
    public UniNativeLayout getLayoutSize() {
        return this.layoutSize;
    }

    @Override
    public void setParentView(ViewContainer viewContainer) {
        this.scrollView.setParentView(viewContainer);
    }

    @Override
    public void invalidate() {
        this.refreshLayout.invalidate();
    }

    @Override
    public boolean isScrollAtStart() {
        return this.scrollView.isScrollAtStart();
    }

    @Override
    public void addChild(NativeView child, NativeView relativeView) {
        this.scrollView.addChild(child, relativeView);
    }

    @Override
    public void setAlpha(float alpha) {
        this.refreshLayout.setAlpha(alpha);
    }

    @Override
    public void onDetach() {
        this.scrollView.onDetach();
    }

    @Override
    public void addChildView(View view, int index) {
        this.scrollView.addChildView(view, index);
    }

    @Override
    public void setRenderMode(int mode) {
        this.scrollView.setRenderMode(mode);
    }

    @Override
    public void removeChild(NativeView childView) {
        this.scrollView.removeChild(childView);
    }

    @Override
    public void reset() {
        this.scrollView.reset();
    }

    @Override
    public void setBackground(Drawable background) {
        this.refreshLayout.setBackground(background);
    }

    /**
     * Positions the refresh layout at the given bounds and fills it with the scroll view.
     * layoutSize must be non-null, since its fields are read right away.
     */
    @Override
    public void setLayoutSize(UniNativeLayout layoutSize) {
        this.layoutSize = layoutSize;
        View target = this.refreshLayout;
        ViewGroup.LayoutParams currentParams = target.getLayoutParams();
        PositionedLayoutParams positioned = currentParams instanceof PositionedLayoutParams ? (PositionedLayoutParams)currentParams : null;
        PositionedLayoutParams params = positioned;
        // Existing PositionedLayoutParams are reused and updated in place; any other params type
        // is replaced with new ones.
        if (positioned == null) {
            params = new PositionedLayoutParams(layoutSize.left, layoutSize.top, layoutSize.width, layoutSize.height);
        }

        params.x = layoutSize.left;
        params.y = layoutSize.top;
        // Marked anchored only when the refresh layout already has a parent at the time of this
        // call.
        params.anchored = this.refreshLayout.getParent() != null;
        params.width = layoutSize.width;
        params.height = layoutSize.height;
        target = this.refreshLayout;
        // Reused params are already installed, so a layout request is enough; new params need
        // setLayoutParams.
        if (currentParams != params) {
            target.setLayoutParams(params);
        } else {
            target.requestLayout();
        }

        // The scroll view sits inside the refresh layout, so it gets the same width and height at
        // origin (0, 0). For example, a 300 by 500 layout at (10, 20) gives the scroll view (0, 0,
        // 300, 500).
        this.scrollView.setLayoutSize(new UniNativeLayout(0, 0, layoutSize.width, layoutSize.height));
        int spec_w = View.MeasureSpec.makeMeasureSpec(layoutSize.width, View.MeasureSpec.EXACTLY);
        int spec_h = View.MeasureSpec.makeMeasureSpec(layoutSize.height, View.MeasureSpec.EXACTLY);
        // Measures and lays out immediately so the refresh layout's bounds are correct right after
        // this call, not only after the next layout pass.
        this.refreshLayout.measure(spec_w, spec_h);
        View layoutTarget = this.refreshLayout;
        int left = layoutSize.left;
        int top = layoutSize.top;
        int right = left + layoutSize.width;
        int bottom = top + layoutSize.height;
        layoutTarget.layout(left, top, right, bottom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        this.scrollView.setPadding(left, top, right, bottom);
    }

    @Override
    public void setParentNestedScrollListener(ParentNestedScrollListener listener) {
        this.scrollView.setParentNestedScrollListener(listener);
    }

    @Override
    public void setScrollContentSize(UniNativeLayout size) {
        this.scrollView.setScrollContentSize(size);
    }

    @Override
    public void setVisibility(int visibility) {
        this.refreshLayout.setVisibility(visibility);
    }

    @Override
    public void setInsets(int left, int top, int right, int bottom) {
        this.scrollView.setInsets(left, top, right, bottom);
    }

    @Override
    public boolean containsChild(NativeView childView) {
        return this.scrollView.containsChild(childView);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Draws only the scroll view onto the canvas, without the refresh header.
        this.scrollView.draw(canvas);
    }

    @Override
    public boolean getAndroidOverscroll() {
        return this.scrollView.getAndroidOverscroll();
    }

    @Override
    public List getChildren() {
        return this.scrollView.getChildren();
    }

    @Override
    public float getLowerLengthPx() {
        return this.scrollView.getLowerLengthPx();
    }

    @Override
    public ViewGroup getRealParentView() {
        return this.scrollView.getRealParentView();
    }

    @Override
    public int getRenderNodeCount() {
        return this.scrollView.getRenderNodeCount();
    }

    @Override
    public int getScrollAssociativeContainer() {
        return this.scrollView.getScrollAssociativeContainer();
    }

    @Override
    public int getScrollDirectionValue() {
        return this.scrollView.getScrollDirectionValue();
    }

    @Override
    public int getScrollHeight() {
        return this.scrollView.getScrollHeight();
    }

    @Override
    public int getScrollWidth() {
        return this.scrollView.getScrollWidth();
    }

    @Override
    public int getScrollX() {
        return this.scrollView.getScrollX();
    }

    @Override
    public int getScrollY() {
        return this.scrollView.getScrollY();
    }

    @Override
    public ViewGroup getScrollerView() {
        return this.scrollView.getScrollerView();
    }

    @Override
    public float getUpperLengthPx() {
        return this.scrollView.getUpperLengthPx();
    }

    @Override
    public int getZIndex() {
        return this.scrollView.getZIndex();
    }

    @Override
    public void insertChild(NativeView child, int index) {
        this.scrollView.insertChild(child, index);
    }

    @Override
    public boolean isRealNativeView() {
        // Always true, because the refresh layout is a real Android view.
        return true;
    }

    @Override
    public boolean isScrollAtEnd() {
        return this.scrollView.isScrollAtEnd();
    }

    @Override
    public void removeScrollListener(NativeRichTextView listener) {
        this.scrollView.removeScrollListener(listener);
    }

    @Override
    public void scrollBy(int x, int y, boolean animated) {
        this.scrollView.scrollBy(x, y, animated);
    }

    @Override
    public void setAndroidOverscroll(boolean value) {
        this.scrollView.setAndroidOverscroll(value);
    }

    @Override
    public void setAndroidScrollbarDraggable(boolean draggable) {
        this.scrollView.setAndroidScrollbarDraggable(draggable);
    }

    @Override
    public void setBounces(boolean bounces) {
        this.scrollView.setBounces(bounces);
    }

    @Override
    public void setFixed(boolean fixed) {
        this.scrollView.setFixed(fixed);
    }

    @Override
    public void setLowerLength(float length) {
        this.scrollView.setLowerLength(length);
    }

    @Override
    public void setRealParentView(ViewGroup parentView) {
        this.scrollView.setRealParentView(parentView);
    }

    @Override
    public void setRenderNodeCount(int count) {
        this.scrollView.setRenderNodeCount(count);
    }

    @Override
    public void setScrollAssociativeContainer(int value) {
        this.scrollView.setScrollAssociativeContainer(value);
    }

    @Override
    public void setScrollControlLocked(boolean value) {
        this.scrollView.setScrollControlLocked(value);
    }

    @Override
    public void setScrollDirection(int direction) {
        this.scrollView.setScrollDirection(direction);
    }

    @Override
    public void setUpperLength(float length) {
        this.scrollView.setUpperLength(length);
    }

    @Override
    public void setZIndex(int zIndex) {
        this.scrollView.setZIndex(zIndex);
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        this.scrollView.setScrollEnabled(enabled);
    }

    @Override
    public void addScrollListener(NativeRichTextView listener) {
        this.scrollView.addScrollListener(listener);
    }

    @Override
    public void scrollTo2(final int x, final int y, boolean animated) {
        // Forwards to the animated variant with a duration of -1 and no completion callback.
        this.scrollView.scrollToAnimated(x, y, animated, -1L, (Function0)null);
    }

    @Override
    public void scrollToAnimated(final int x, final int y, boolean animated, long duration, Function0 callback) {
        this.scrollView.scrollToAnimated(x, y, animated, duration, callback);
    }

    @Override
    public void scrollToPx(float px, boolean animated) {
        this.scrollView.scrollToPx(px, animated);
    }

    @Override
    public void flingPx(float vel, boolean isX) {
        this.scrollView.flingPx(vel, isX);
    }

    @Override
    public void setScrollListener(ScrollEventHandler handler) {
        this.scrollView.setScrollListener(handler);
    }

    @Override
    public void destroy() {
        // Clears only the scroll view's parent references; the refresh layout and its header are
        // left as they are.
        ScrollContainerView view = this.scrollView;
        view.setParentView((ViewContainer)null);
        view.setRealParentView((ViewGroup)null);
    }

    @Override
    public void onAttach() {
        // No attach handling is needed.
    }
}
