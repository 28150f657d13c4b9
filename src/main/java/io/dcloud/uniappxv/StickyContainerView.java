/*
 * Sticky header host that stores offsets, translations, its section, parent container and push-up
 * headers for other sticky code to read and write. Its z-index follows its section when it has
 * one. Touches go both to normal child dispatch and to a gesture detector whose listener drives
 * the original scroll view while attachSticky is set. destroy drops the section, parent and scroll
 * view references after the parent teardown.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import io.dcloud.uniappxv.ui.OverflowViewGroup;

public final class StickyContainerView extends OverflowViewGroup implements StickyViewHost {
    public final GestureDetector gestureDetector;
    public boolean translation;
    public ViewGroup originalScrollView;
    /**
     * ScrollGestureListener reads this; gestures are forwarded to originalScrollView only while it
     * is true.
     */
    public boolean attachSticky;
    public int offsetTop;
    public int stickyTop;
    public float stickyTranslationX;
    public float stickyTranslationY;
    public StickySection stickySection;
    public StickyHeaderContainer parentContainer;
    public StickyViewHost pushUpStickyHeader;
    public StickyViewHost expectPushUpStickyHeader;
    public OverflowViewGroup stickyView;
    public int zIndex2;
    public String id;

    public StickyContainerView(Context context2) {
        super(context2);
        // Defaults to this view's toString() text until setId replaces it.
        id = toString();
        // Hosts itself as the sticky view unless setStickyView supplies another.
        stickyView = this;
        // The listener keeps this view as its owner so it can read attachSticky and
        // originalScrollView on each gesture.
        final var scrollGestureListener = new ScrollGestureListener(this);

        gestureDetector = new GestureDetector(getContext(), scrollGestureListener);
    }

    public String getStringId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }

    public int getOffsetTop() {
        return offsetTop;
    }

    public void setOffsetTop(int value) {
        offsetTop = value;
    }

    public int getStickyTop() {
        return stickyTop;
    }

    public void setStickyTop(int value) {
        stickyTop = value;
    }

    public float getStickyTranslationX() {
        return stickyTranslationX;
    }

    public void setStickyTranslationX(float stickyTranslationX2) {
        stickyTranslationX = stickyTranslationX2;
    }

    public float getStickyTranslationY() {
        return stickyTranslationY;
    }

    public void setStickyTranslationY(float value) {
        stickyTranslationY = value;
    }

    @Override
    public OverflowViewGroup getStickyView() {
        return stickyView;
    }

    public void setStickyView(OverflowViewGroup stickyView2) {
        stickyView = stickyView2;
    }

    @Override
    public int getZIndex() {
        // With a section, the z-index is the negated section index, so section 3 gives -3, which
        // is lower than section 0's 0. zIndex2 applies only when no section is set.
        return getStickySection() != null ? -getStickySection().getIndex() : zIndex2;
    }

    @Override
    public void setZIndex(int value) {
        zIndex2 = value;
    }

    public StickySection getStickySection() {
        return stickySection;
    }

    public void setStickySection(StickySection stickySection2) {
        stickySection = stickySection2;
    }

    public void setTranslation(boolean value) {
        translation = value;
    }

    public HeaderManager getHeaderManager() {
        return null;
    }

    public void setHeaderManager(HeaderManager value) {}

    public StickyHeaderContainer getParentContainer() {
        return parentContainer;
    }

    public void setParentContainer(StickyHeaderContainer value) {
        parentContainer = value;
    }

    public StickyViewHost getPushUpStickyHeader() {
        return pushUpStickyHeader;
    }

    public void setPushUpStickyHeader(StickyViewHost value) {
        pushUpStickyHeader = value;
    }

    public StickyViewHost getExpectPushUpStickyHeader() {
        return expectPushUpStickyHeader;
    }

    public void setExpectPushUpStickyHeader(StickyViewHost value) {
        expectPushUpStickyHeader = value;
    }

    public ViewGroup getOriginalScrollView() {
        return originalScrollView;
    }

    public void setOriginalScrollView(ViewGroup value) {
        originalScrollView = value;
    }

    public void setAttachSticky(boolean value) {
        attachSticky = value;
    }

    public void setSectionFirstHeader(boolean flag) {}

    public void setSectionLastHeader(boolean flag) {}

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // The non-short-circuit | makes the detector see every event even after children handled
        // it; the event counts as consumed if either side did.
        return super.dispatchTouchEvent(event) | gestureDetector.onTouchEvent(event);
    }

    @Override
    public void destroy() {
        // Parent teardown runs first, then these references are cleared so the view stops holding
        // the section, container and scroll view.
        super.destroy();
        getHeaderManager();
        setHeaderManager(null);
        setStickySection(null);
        setParentContainer(null);
        setOriginalScrollView(null);
    }
}
