/*
 * Extends NativeView with text hooks. They toggle user selection, receive a prepared text Layout,
 * and set and read the vertical alignment as a string.
 */
package io.dcloud.uniappxv;

import android.text.Layout;

public interface SelectableTextView extends NativeView {
    boolean getUserSelectEnabled();

    void setNativeLayout(Layout textLayout);

    void setUserSelect(boolean enabled);

    void setVerticalAlign(String alignValue);

    String getVerticalAlignValue();
}
