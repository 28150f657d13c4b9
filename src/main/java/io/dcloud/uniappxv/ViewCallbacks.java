/*
 * A pair of visibility callbacks, onShow and onHide, that implementers must provide.
 */
package io.dcloud.uniappxv;

public interface ViewCallbacks {

    void onHide();

    void onShow();
}
