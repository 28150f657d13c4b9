/*
 * A contract for an object that exposes an OverflowViewGroup through getStickyView.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.ui.OverflowViewGroup;

public interface StickyViewHost {
    OverflowViewGroup getStickyView();
}
