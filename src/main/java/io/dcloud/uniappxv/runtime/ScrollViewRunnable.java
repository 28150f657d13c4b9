/*
 * Defers setting one scroll-view property until run. The mode selects one of nineteen static
 * UniScrollViewElementImpl setters, and the stored value goes to it uncast. Each instance carries
 * one element, one value and one mode, so every property change needs its own instance. Nothing is
 * returned to the caller.
 */
package io.dcloud.uniappxv.runtime;

import io.dcloud.uniappxv.Runnable2;

public final class ScrollViewRunnable implements Runnable2 {
    public final int mode;
    public final UniScrollViewElementImpl impl;
    /**
     * Typed Object because every setter here takes Object; this class does no conversion.
     */
    public final Object value;

    public ScrollViewRunnable(UniScrollViewElementImpl impl, Object value, int mode) {
        this.mode = mode;
        this.impl = impl;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The refresher settings are spread over modes 0, 2, 4, 6, 8 and 16 plus the
                // default rather than grouped together. Check each number against this switch
                // before reusing or adding one.
                UniScrollViewElementImpl.applyRefresherMaxDragDistance(impl, value);
                break;
            case 1:
                UniScrollViewElementImpl.applyAssociativeContainer(impl, value);
                break;
            case 2:
                UniScrollViewElementImpl.applyRefresherThreshold(impl, value);
                break;
            case 3:
                UniScrollViewElementImpl.applyScrollIntoView(impl, value);
                break;
            case 4:
                UniScrollViewElementImpl.applyRefresherDefaultStyle(impl, value);
                break;
            case 5:
                UniScrollViewElementImpl.applyUpperThreshold(impl, value);
                break;
            case 6:
                UniScrollViewElementImpl.applyRefresherColor(impl, value);
                break;
            case 7:
                UniScrollViewElementImpl.applyAndroidScrollbarDraggable(impl, value);
                break;
            case 8:
                UniScrollViewElementImpl.applyRefresherBackground(impl, value);
                break;
            case 9:
                UniScrollViewElementImpl.applyScrollWithAnimation(impl, value);
                break;
            case 10:
                UniScrollViewElementImpl.applyBounces(impl, value);
                break;
            case 11:
                UniScrollViewElementImpl.applyScrollLeft(impl, value);
                break;
            case 12:
                UniScrollViewElementImpl.applyScrollTop(impl, value);
                break;
            case 13:
                UniScrollViewElementImpl.applyShowScrollbar(impl, value);
                break;
            case 14:
                UniScrollViewElementImpl.applyAndroidOverScroll(impl, value);
                break;
            case 15:
                UniScrollViewElementImpl.applyDirection(impl, value);
                break;
            case 16:
                UniScrollViewElementImpl.applyRefresherTriggered(impl, value);
                break;
            case 17:
                UniScrollViewElementImpl.applyLowerThreshold(impl, value);
                break;
            // Mode 18 and every value outside 0 to 17, negatives included, reach
            // applyRefresherEnabled. A wrong mode therefore changes that setting instead of
            // failing.
            default:
                UniScrollViewElementImpl.applyRefresherEnabled(impl, value);
                break;
        }
    }
}
