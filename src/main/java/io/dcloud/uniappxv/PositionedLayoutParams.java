/*
 * Layout params that carry an x/y position alongside the width and height passed to
 * ViewGroup.LayoutParams. The two flags stay false until set.
 */
package io.dcloud.uniappxv;

import android.view.ViewGroup;

public final class PositionedLayoutParams extends ViewGroup.LayoutParams {
    public int x;
    public int y;
    public boolean anchored;
    public boolean explicitLayout;

    public PositionedLayoutParams(int x, int y, int width, int height) {
        super(width, height);
        this.x = x;
        this.y = y;
    }
}
