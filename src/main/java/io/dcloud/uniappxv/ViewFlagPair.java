/*
 * An immutable pairing of a view with a boolean enabled flag.
 */
package io.dcloud.uniappxv;

import android.view.View;

public final class ViewFlagPair {
    public final View view;
    public final boolean enabled;

    public ViewFlagPair(View view, boolean enabled) {
        this.view = view;
        this.enabled = enabled;
    }
}
