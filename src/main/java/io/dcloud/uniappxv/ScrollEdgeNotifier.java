/*
 * Holds a lazily created list of ScrollEventHandler entries and forwards scroll-edge events to
 * each entry's element. dispatchScrollToLower and dispatchScrollToUpper differ only in event name,
 * detail type and raw code: 103 for lower, 102 for upper. An entry is served only if it has a host
 * view, its element has a listener for that event name and the element is a
 * UniScrollViewElementImpl. Every other entry is skipped without notice.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.UniScrollToLowerEvent;
import io.dcloud.uniappxv.runtime.UniScrollToLowerEventDetail;
import io.dcloud.uniappxv.runtime.UniScrollToUpperEvent;
import io.dcloud.uniappxv.runtime.UniScrollToUpperEventDetail;
import io.dcloud.uniappxv.runtime.UniScrollViewElementImpl;
import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ScrollEdgeNotifier {
    public final Lazy items;

    public ScrollEdgeNotifier(ScrollContainerView owner) {
        // The ArrayList is built on the first read of items, not at construction.
        this.items = LazyKt.lazy(ScrollEdgeNotifier::createItems);
    }

    public static final List createItems() {
        return new ArrayList();
    }

    public final void dispatchScrollToLower(String direction) {
        Iterator it = ((List) this.items.getValue()).iterator();
        while (it.hasNext()) {
            ScrollEventHandler item = (ScrollEventHandler) it.next();
            if (item.getHostView() != null) {
                UniElementImpl targetElement = item.getElement();
                // containsEvent decides whether this element is notified at all.
                if (targetElement == null || !targetElement.containsEvent("scrolltolower")) {
                    continue;
                } else {
                    UniElementImpl target = item.getElement();
                    UniScrollViewElementImpl sV = target instanceof UniScrollViewElementImpl ? (UniScrollViewElementImpl) target : null;
                    if (sV == null) {
                        continue;
                    }
                    // The typed event object is built only when containsKotlinEvent also reports a
                    // listener; otherwise null goes along with the raw code and the direction,
                    // which is passed through unchanged.
                    sV.dispatchScrollEdgeEventRaw(103, direction, (target == null || !target.containsKotlinEvent("scrolltolower")) ? null : new UniScrollToLowerEvent("scrolltolower", new UniScrollToLowerEventDetail(direction)));
                }
            }
        }
    }

    public final void dispatchScrollToUpper(String direction) {
        Iterator it = ((List) this.items.getValue()).iterator();
        while (it.hasNext()) {
            ScrollEventHandler item = (ScrollEventHandler) it.next();
            if (item.getHostView() != null) {
                UniElementImpl targetElement = item.getElement();
                if (targetElement == null || !targetElement.containsEvent("scrolltoupper")) {
                    continue;
                } else {
                    UniElementImpl target = item.getElement();
                    UniScrollViewElementImpl sV = target instanceof UniScrollViewElementImpl ? (UniScrollViewElementImpl) target : null;
                    if (sV == null) {
                        continue;
                    }
                    sV.dispatchScrollEdgeEventRaw(102, direction, (target == null || !target.containsKotlinEvent("scrolltoupper")) ? null : new UniScrollToUpperEvent("scrolltoupper", new UniScrollToUpperEventDetail(direction)));
                }
            }
        }
    }
}
