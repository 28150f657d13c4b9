/*
 * Supplies a view's outline from its RoundedBorderDrawable owner, so shadows and outline clipping
 * follow the border shape. The radii are first rescaled to the current bounds. Uniform radii give
 * a round rect using the top-left radius. Below API 30, non-uniform radii fall back to a plain
 * rect. From API 30, the owner's background path is used, and it is rebuilt first when it is
 * stale.
 */
package io.dcloud.uniappxv;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundedOutlineProvider extends ViewOutlineProvider {

    public final RoundedBorderDrawable owner;

    public RoundedOutlineProvider(RoundedBorderDrawable owner) {
        this.owner = owner;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        this.owner.updateScaledRadii(new RectF(this.owner.getBounds()));
        if (this.owner.uniformRadii && this.owner.radii != null) {
            Rect bounds = this.owner.getBounds();
            CornerRadii cornerRadii = this.owner.radii;
            Float f = (Float) cornerRadii.cornerRadii.get(CornerType.TOP_LEFT);
            // A missing top-left entry means radius 0, which gives a plain rectangle.
            outline.setRoundRect(bounds, f != null ? f.floatValue() : 0.0f);
            return;
        }
        // Outline.setPath exists only from API 30, so earlier versions cannot take the background
        // path.
        if (Build.VERSION.SDK_INT < 30) {
            if (this.owner.uniformRadii && this.owner.radii != null) {
                Rect bounds2 = this.owner.getBounds();
                CornerRadii cornerRadii2 = this.owner.radii;
                Float f2 = (Float) cornerRadii2.cornerRadii.get(CornerType.TOP_LEFT);
                outline.setRoundRect(bounds2, f2 != null ? f2.floatValue() : 0.0f);
                return;
            }
            outline.setRoundRect(this.owner.getBounds(), 0.0f);
            return;
        }
        // Rebuild the path when the inner rect no longer matches the view size.
        boolean z = false;
        // A difference of more than 2 px in either dimension counts as stale. For example, an
        // inner width of 100 against a view width of 103 forces a rebuild, while 101 does not.
        if (Math.abs(this.owner.innerRect.width() - view.getWidth()) > 2.0f || Math.abs(this.owner.innerRect.height() - view.getHeight()) > 2.0f) {
            z = true;
        }
        if (this.owner.backgroundPath.isEmpty() || z) {
            this.owner.pathsDirty = true;
            this.owner.updatePaths();
        }
        outline.setPath(this.owner.backgroundPath);
    }
}
