/*
 * Contract for a scrollable container view. It exposes the underlying ViewGroup, scroll position
 * and content size, and scrolling by units or pixels, animated scrolling and fling. It also covers
 * enable and lock switches, overscroll, upper and lower lengths, direction, listeners and an
 * associative container id. Its single default method, setBounces, maps straight onto the scroller
 * view's over-scroll mode.
 */
package io.dcloud.uniappxv;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

public interface ScrollContainer extends ViewContainer {

	ScrollContainerCompanion Companion = ScrollContainerCompanion.INSTANCE;

	ViewGroup getScrollerView();

	float getUpperLengthPx();

	void addScrollListener(NativeRichTextView listener);

	void removeScrollListener(NativeRichTextView listener);

	void setScrollListener(ScrollEventHandler listener);

	void scrollBy(int unitX, int unitY, boolean isSmooth);

	void scrollTo2(int unitX, int unitY, boolean isSmooth);

	void scrollToPx(float pxTopOrLeft, boolean isSmooth);

	void scrollToAnimated(int startX, int startY, boolean isInfinite, long duration, Function0<kotlin.Unit> listener);

	void flingPx(float velocity, boolean isVertical);

	void setScrollEnabled(boolean enabled);

	void setScrollControlLocked(boolean enabled);

	void setAndroidOverscroll(boolean enabled);

	boolean getAndroidOverscroll();

	void setAndroidScrollbarDraggable(boolean enabled);

	void setLowerLength(float length);

	void setUpperLength(float length);

	float getLowerLengthPx();

	int getScrollX();

	int getScrollY();

	int getScrollWidth();

	int getScrollHeight();

	boolean isScrollAtEnd();

	boolean isScrollAtStart();

	int getScrollDirectionValue();

	void setScrollDirection(int direction);

	void setScrollAssociativeContainer(int containerId);

	int getScrollAssociativeContainer();

	void setParentNestedScrollListener(ParentNestedScrollListener listener);

	default void setBounces(boolean enabled) {
		// Enabled maps to OVER_SCROLL_ALWAYS (0) and disabled to OVER_SCROLL_NEVER (2); the
		// content-dependent mode (1) is never chosen here.
		getScrollerView().setOverScrollMode(enabled ? 0 : 2);
	}

	void setScrollContentSize(UniNativeLayout uniSize);
}
