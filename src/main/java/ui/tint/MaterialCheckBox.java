/*
 * A check box that can tint itself from the theme. When material theme colors are turned on, it
 * builds and caches a four-state tint list from the theme's activated, on-surface and surface
 * colors, and applies it through TintCompat. On attach the flag is checked again, and the tint is
 * applied only if no tint list has been set meanwhile.
 */
package ui.tint;

import support.StatsReporter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import chat.mindway.pro.R;

import widget.PageBuilder;

import compat.TintCompat;

public final class MaterialCheckBox extends PageBuilder {
    /**
     * Built once on first use and cached; a later theme change does not rebuild it.
     */
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;
    /**
     * Row order must match the colors array: enabled checked, enabled unchecked, disabled checked,
     * disabled unchecked.
     */
    public static final int[][] stateSets = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Leaves any tint list already set by other code in place.
        if (useMaterialThemeColors && TintCompat.getTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            TintCompat.setTintList(this, getMaterialThemeColorsTintList());
        } else {
            TintCompat.setTintList(this, null);
        }
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int[] colors = new int[4];
            int activated = StatsReporter.resolveColor(this, R.attr.colorControlActivated);
            int onSurface = StatsReporter.resolveColor(this, R.attr.colorOnSurface);
            int surface = StatsReporter.resolveColor(this, R.attr.colorSurface);
            // Entries follow the stateSets order; both disabled states share the same 0.38 blend
            // of on-surface with surface.
            colors[0] = StatsReporter.blendColors(1.0f, surface, activated);
            colors[1] = StatsReporter.blendColors(0.54f, surface, onSurface);
            colors[2] = StatsReporter.blendColors(0.38f, surface, onSurface);
            colors[3] = StatsReporter.blendColors(0.38f, surface, onSurface);
            this.tintList = new ColorStateList(stateSets, colors);
        }
        return tintList;
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
