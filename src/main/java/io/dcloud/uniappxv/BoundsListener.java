/*
 * Callback contract for four height values, plus a reset.
 */
package io.dcloud.uniappxv;

public interface BoundsListener {
    void setInsets(int headerHeight2, int stickyHeaderHeight2, int embedHeaderHeight2, int footerHeight2);

    void reset();
}
