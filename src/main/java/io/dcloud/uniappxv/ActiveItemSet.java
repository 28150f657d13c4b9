/*
 * Keeps an insertion-ordered set of blur drawers. markPending flags for redraw each drawer that is
 * enabled and has a positive blur radius.
 */
package io.dcloud.uniappxv;

import java.util.LinkedHashSet;

public final class ActiveItemSet {
    public final LinkedHashSet<BackdropBlurDrawer> items = new LinkedHashSet<>();

    public final void markPending() {
        for (BackdropBlurDrawer item : items) {
            if (!item.disabled && item.blurRadius > 0f) {
                item.invalidated = true;
            }
        }
    }
}
